/*
 * Holds an opening message and a list of links, each pairing a qid with its display text.
 */
package com.prilavia.daoxila.v3.entity.im;

import java.io.Serializable;
import java.util.List;

/**
 * 欢迎语
 */
public class MsgWelcomeEntity implements Serializable {
    public String msg; // 开场白

    public List<LinkBean> link;

    public static class LinkBean implements Serializable {
        public String qid;
        public String txt;
    }
}
