/*
 * Holds one ranking list's id, name, intro, cover and tagName strings.
 */
package com.prilavia.daoxila.entity.ranking;

/**
 * 描述：三级排行榜--相关的流量较高的排行榜列表
 */
public class FlowListEntity {
    public String id;
    public String name;
    public String intro;
    public String cover;
    public String tagName;
}
