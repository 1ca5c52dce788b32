/*
 * Holds one wedding-banquet label as three strings: type, label text and targetId.
 */
package com.prilavia.daoxila.entity.category;

/**
 *
 * 婚宴:{type:2; label:标签名; targetId: '特色/bestValue*综合实力/new*最热/brand*品牌'}
 */
public class MarriageLabelEntity  {

    public String type;
    public String label;
    public String targetId;
}
