package com.prilavia.daoxila.entity;

/**
 * A push message's custom content: its type and, in data, a JSON string of PushParamsEntity.
 */
public class PushEntity {
    public String type;
    public String data;

    /** The ids a push type opens its screen with. */
    public static class PushParamsEntity {
        public String cid;
        public String sid;
        public String gid;
        public String caseId;
        public String chartID;
        public String articleID;
        public String topicID;
        public String url;
    }
}
