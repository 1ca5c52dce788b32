/*
 * Holds two counts, collectNum and qaNum, kept as strings rather than numbers.
 */
package com.prilavia.daoxila.entity.home;

public class GuideCollectCountEntity {

    public String collectNum;
    public String qaNum;

}
