/*
 * A tag with its name, count and acceptance flag, each kept as a string.
 */
package com.prilavia.daoxila.v3.entity;

public class ImpressTagBean {

    public String isAccept;
    public String count;
    public String tagName;
}
