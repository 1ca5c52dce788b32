/*
 * Builds the JSON payload for behaviour tracking events and hands it, with an spm code, to the
 * JSON reporting path in SpmUtils using the application context. BehaviourBuilder collects up to
 * five optional groups (action, category, tag, seller, screening), each a small string map.
 * build() nests whichever groups were set under fixed keys in one JSONObject. Callers chain the
 * setters, call build(), and pass the result to spmBehaviour.
 */
package com.prilavia.daoxila.utils;

import android.text.TextUtils;

import com.prilavia.daoxila.PrilaviaApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpmBehaviourUtils extends SpmUtils {


    public static void spmBehaviour(String spm, JSONObject extJson) {
        // extJson is passed on as is, and spmSynThreadForJson writes uuid, userid and citycode
        // into that same object before sending.
        spmSynThreadForJson(PrilaviaApplication.context, spm, extJson);
    }


    public static class BehaviourBuilder {
        private HashMap<String, String> actionMap;
        private HashMap<String, String> categoryMap;
        private HashMap<String, String> tagMap;
        private HashMap<String, String> sellerMap;
        private HashMap<String, String> screeningMap;

        /**
         * Throws when the group's map is already set, so each group can be given once per builder.
         * A call skipped for an empty name leaves the map null, so a later call for the same group
         * is still allowed.
         */
        private void checkNotNull(Map map) {
            if (map != null) {
                throw new IllegalStateException("不要重复指定行为类型");
            }
        }

        public BehaviourBuilder action(String actionName) {
            checkNotNull(actionMap);
            if (TextUtils.isEmpty(actionName)) return this;
            actionMap = new HashMap<>();
            actionMap.put("type", actionName);
            return this;
        }

        public BehaviourBuilder category(String cate, String id) {
            checkNotNull(categoryMap);
            if (TextUtils.isEmpty(cate)) return this;
            categoryMap = new HashMap<>();
            categoryMap.put("type", cate);
            // A missing id becomes "0", so category("c", null) yields {type=c, cid=0}; tag and
            // seller do the same with tid and sid.
            if (TextUtils.isEmpty(id)) id = "0";
            categoryMap.put("cid", id);
            return this;
        }

        public BehaviourBuilder tag(String tag, String id) {
            checkNotNull(tagMap);
            if (TextUtils.isEmpty(tag)) return this;
            tagMap = new HashMap<>();
            tagMap.put("type", tag);
            if (TextUtils.isEmpty(id)) id = "0";
            tagMap.put("tid", id);
            return this;

        }

        public BehaviourBuilder seller(String type, String shopid) {
            checkNotNull(sellerMap);
            if (TextUtils.isEmpty(type)) return this;
            sellerMap = new HashMap<>();
            sellerMap.put("type", type);
            if (TextUtils.isEmpty(shopid)) shopid = "0";
            sellerMap.put("sid", shopid);
            return this;

        }

        /**
         * The map is stored as given, not copied, and a null argument leaves the group unset and
         * open to another call.
         */
        public BehaviourBuilder screening(HashMap<String, String> screeningMap) {
            checkNotNull(this.screeningMap);
            this.screeningMap = screeningMap;
            return this;

        }

        /**
         * Only groups that were set appear, and with none set the result is an empty JSONObject.
         * Example: action("click") plus tag("t", "") builds
         * {"action":{"type":"click"},"tag":{"type":"t","tid":"0"}}, and screening goes under "_q".
         */
        public JSONObject build() {
            HashMap hashMap = new HashMap<String, HashMap<String, String>>();

            if (actionMap != null) {
                hashMap.put("action", actionMap);
            }
            if (categoryMap != null) {
                hashMap.put("category", categoryMap);
            }
            if (tagMap != null) {
                hashMap.put("tag", tagMap);
            }
            if (sellerMap != null) {
                hashMap.put("seller", sellerMap);
            }
            if (screeningMap != null) {
                hashMap.put("_q", screeningMap);
            }

            return new JSONObject(hashMap);

        }


    }


}
