/*
 * One description entry: text plus video and picture URLs, which may be empty.
 */
package com.prilavia.daoxila.entity.common;

public class DetailDescEntity {

    /**
     * text : 啊啊啊
     * videoUrl :
     * picUrl :
     */

    public String text;
    public String videoUrl;
    public String picUrl;
}
