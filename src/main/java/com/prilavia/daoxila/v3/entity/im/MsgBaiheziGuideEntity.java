/*
 * Holds a message text and a list of links, each pairing a cid with display text.
 */
package com.prilavia.daoxila.v3.entity.im;

import java.io.Serializable;
import java.util.List;

/**
 * 陪产推荐文章
 *
 */
public class MsgBaiheziGuideEntity implements Serializable {

    public String msg;
    public List<ImGuideLinkBean> link;

    public static class ImGuideLinkBean implements Serializable {

        public String cid;
        public String txt;
    }
}
