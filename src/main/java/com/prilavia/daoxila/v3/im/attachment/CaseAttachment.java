/*
 * Carries a case card in a custom message, parsed into and packed from an IMCaseEntity. Its
 * getters read the entity's fields and return empty strings when no entity is set. The type-taking
 * constructor lets a subclass reuse all of this under another type code.
 */
package com.prilavia.daoxila.v3.im.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.v3.entity.im.IMCaseEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

/**
 * 案例链接
 */
public class CaseAttachment extends CustomAttachment {


    /**
     * 案例描述
     */
    public IMCaseEntity caseEntity;

    public CaseAttachment() {
        super(CustomAttachmentType.TYPE_IM_CASE);
    }

    /**
     * Used by CaseLinkAttachment to send the same payload under a different type.
     */
    public CaseAttachment(int type) {
        super(type);
    }

    public CaseAttachment setCaseEntity(IMCaseEntity caseEntity) {
        this.caseEntity = caseEntity;
        return this;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Goes through a JSON string so fastjson maps keys onto the entity's fields by name.
        caseEntity = JSON.parseObject(JSON.toJSONString(data), IMCaseEntity.class);

    }

    @Override
    protected JSONObject packData() {
        if (caseEntity != null) {
            return (JSONObject) JSON.toJSON(caseEntity);
        }
        return null;
    }


    public String getTitle() {
        if (caseEntity != null) {
            return caseEntity.title;
        }
        return "";
    }

    public String getCid() {
        if (caseEntity != null) {
            return caseEntity.cid;
        }
        return "";
    }

    public String getCaseId() {
        if (caseEntity != null) {
            return caseEntity.caseId;
        }
        return "";
    }

    /**
     * Prefers cover and falls back to picUrl when cover is null or empty. For example, cover ""
     * with picUrl "a.jpg" gives "a.jpg". The fallback value is returned even if it is null.
     */
    public String getPicUrl() {
        if (caseEntity != null) {
            if (!TextUtils.isEmpty(caseEntity.cover)) {
                return caseEntity.cover;
            }
            return caseEntity.picUrl;
        }
        return "";
    }

    public String getSid() {
        if (caseEntity != null) {
            return caseEntity.sid;
        }
        return "";
    }
}
