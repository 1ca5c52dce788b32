/*
 * Builds one JSONObject of parameters through chained setters, each writing a fixed key and
 * returning the same builder. A key is written only when it is absent, so the first call for a key
 * wins and later calls are ignored. Any exception thrown by put is swallowed, leaving that key
 * unset. builder() hands out the live object, so setter calls made after it still change what the
 * caller holds.
 */
package com.prilavia.daoxila.v3.other;

import org.json.JSONObject;

/**
 * 生成JSONObject 带建造者模式
 */
public class JSONObjectBulider {
    /**
     * One object per builder, created in the constructor and never replaced.
     */
    private JSONObject jsonObject;
    public JSONObjectBulider() {
        jsonObject = new JSONObject();
    }

    /**
     * Returns the same instance every time, not a copy. For example, calling setTag after
     * builder() still adds "tag" to the object already returned.
     */
    public JSONObject builder() {
        return jsonObject;
    }

    /**
     * Every setter checks this before writing, which is why the first value for a key sticks. For
     * example, setUserid("a").setUserid("b") leaves userid as "a".
     */
    private boolean hasKey(String key) {
        return jsonObject.has(key);
    }
    /**
     * 城市id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setCityCode(final String value) {
        try {
            if (!hasKey("citycode")) {
                // With org.json, a null value removes the mapping instead of storing it. So
                // setCityCode(null) leaves citycode absent, and a later call can still set it.
                jsonObject.put("citycode", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 用户id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setUserid(final String value) {
        try {
            if (!hasKey("userid")) {
                jsonObject.put("userid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 货源id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setCid(final String value) {
        try {
            if (!hasKey("cid")) {
                jsonObject.put("cid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 卖家Rid
     * @param value
     * @return
     */
    public JSONObjectBulider setRid(final String value) {
        try {
            if (!hasKey("rid")) {
                jsonObject.put("rid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    /**
     * 卖家Sid
     * @param value
     * @return
     */
    public JSONObjectBulider setSid(final String value) {
        try {
            if (!hasKey("sid")) {
                jsonObject.put("sid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * send：发送表单提交
     * phonelink：表单中打电话链接
     * 文章 article ，问答 qa
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setAction(final String value) {
        try {
            if (!hasKey("action")) {
                jsonObject.put("action", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    /**
     * Key spelling varies between setters: lowercase here, "columnID", "topicID" and "caseNavID"
     * elsewhere. The exact strings in each put are what end up in the JSON.
     */
    public JSONObjectBulider setCategory(final String value) {
        try {
            if (!hasKey("category")) {
                jsonObject.put("category", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    public JSONObjectBulider setSeller(final String value) {
        try {
            if (!hasKey("seller")) {
                jsonObject.put("seller", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    public JSONObjectBulider setTag(final String value) {
        try {
            if (!hasKey("tag")) {
                jsonObject.put("tag", value);
            }
        } catch (Exception e) {
        }
        return this;
    }


    /**
     * 曝光id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setGid(final String value) {
        try {
            if (!hasKey("gid")) {
                jsonObject.put("gid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }


    /**
     * 当经由文章/问答访问商户/设计师/租婚纱时传入此参数
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setEid(final String value) {
        try {
            if (!hasKey("eid")) {
                jsonObject.put("eid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 推荐栏目id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setColumnId(final String value) {
        try {
            if (!hasKey("columnID")) {
                jsonObject.put("columnID", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 案例专题id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setTopicId(final String value) {
        try {
            if (!hasKey("topicID")) {
                jsonObject.put("topicID", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 案例筛选条件的父分类ID
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setCaseNavId(final String value) {
        try {
            if (!hasKey("caseNavID")) {
                jsonObject.put("caseNavID", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 商户展示位id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setPosition(final int value) {
        try {
            if (!hasKey("position")) {
                // Stored as a JSON number, unlike setErrorCode, which stores text.
                jsonObject.put("position", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 操作系统平台
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setDevice(final String value) {
        try {
            if (!hasKey("device")) {
                jsonObject.put("device", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 文章/问答id
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setArticleId(final String value) {
        try {
            if (!hasKey("articleId")) {
                jsonObject.put("articleId", value);
            }
        } catch (Exception e) {
        }
        return this;
    }


    /**
     * VPV归因
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setCert(final String value) {
        try {
            if (!hasKey("_cert")) {
                jsonObject.put("_cert", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * IM默认消息id
     * @param value
     * @return
     */
    public JSONObjectBulider setImid(final String value) {
        try {
            if (!hasKey("_imid")) {
                jsonObject.put("_imid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    /**
     * 设备id
     * @param value
     * @return
     */
    public JSONObjectBulider setDeviceid(final String value) {
        try {
            // "_device" and the "device" key written by setDevice are distinct keys. Each keeps
            // its own first-wins rule, and both can appear in one object.
            if (!hasKey("_device")) {
                jsonObject.put("_device", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     *商城分类id
     * @param value
     * @return
     */
    public JSONObjectBulider setMallCid(final String value) {
        try {
            if (!hasKey("_mcid")) {
                jsonObject.put("_mcid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     *商城品牌id
     * @param value
     * @return
     */
    public JSONObjectBulider setMallGid(final String value) {
        try {
            if (!hasKey("_mgid")) {
                jsonObject.put("_mgid", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 错误码
     * @param value
     * @return
     */
    public JSONObjectBulider setErrorCode(final int value) {
        // The int is turned into text before storing, so 404 is stored as the string "404", not
        // the number 404.
        try {
            if (!hasKey("_ecode")) {
                jsonObject.put("_ecode", value + "");
            }
        } catch (Exception e) {
        }
        return this;
    }

    public JSONObjectBulider setIMToken(final String value) {
        try {
            if (!hasKey("_imtoken")) {
                // "_imtoken" and "_imkey" (next setter) follow the same rule: written once, and
                // silently skipped if the key is already present.
                jsonObject.put("_imtoken", value);
            }
        } catch (Exception e) {
        }
        return this;
    }

    public JSONObjectBulider setIMKey(final String value) {
        try {
            if (!hasKey("_imkey")) {
                jsonObject.put("_imkey", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    /**
     * 当前tab的文本
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setTabName(final String value) {
        try {
            if (!hasKey("_tabname")) {
                jsonObject.put("_tabname", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    /**
     * 当前tab的序号
     *
     * @param value
     * @return
     */
    public JSONObjectBulider setTabIndex(final int value) {
        try {
            if (!hasKey("_tabindex")) {
                // Only key presence is checked, never the value, so an index of 0 is stored like
                // any other number.
                jsonObject.put("_tabindex", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
    /**
     * 是否为精选品牌
     * @param value
     * @return
     */
    public JSONObjectBulider setIsRefined(final int value) {
        try {
            if (!hasKey("_isRefined")) {
                // Stored as a plain int; the builder imposes no 0/1 range.
                jsonObject.put("_isRefined", value);
            }
        } catch (Exception e) {
        }
        return this;
    }
}
