/*
 * Plain data holder for nine string switches, one each for a named feature or ad slot.
 */
package com.prilavia.daoxila.entity;

public class AppSwitchEntity {
    public String homeAd;
    public String mallAd;
    public String topicAd;
    public String myAd;
    public String forceLogin;
    public String homeNews;
    public String mall;
    public String lvpai;
    public String marriageMv;
}
