package com.prilavia.daoxila.entity;

import java.io.Serializable;

/**
 * The signed-in user as the login, auto-login and my-info requests return it.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userid;
    public String username;
    public String headPicUrl;
    public String mobile;
    /** The wedding date, yyyy-MM-dd. */
    public String hqdate;
    /** "1" when this login registered a new user. */
    public String isReg;
    /** "0" when the wedding-date page should be offered after sign-in. */
    public String aiHLShow;
    /** IM account of the user and of the official service account. */
    public String accid;
    public String imServiceId;
    public String imTxtBid;
    public String imPicBid;
}
