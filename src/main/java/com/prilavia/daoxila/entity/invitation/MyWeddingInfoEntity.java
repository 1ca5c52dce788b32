/*
 * Serializable wedding details: bride, groom, waddress, headPicUrl, wcoord, wtime with its two
 * message strings, wlocation and cardMsg.
 */
package com.prilavia.daoxila.entity.invitation;

import java.io.Serializable;

public class MyWeddingInfoEntity implements Serializable{
	public String bride;
	public String groom;
	public String waddress;// 婚礼地址
	public String headPicUrl;
	public String wcoord;
	public String wtime;
	public String wtimeMsg;
	public String wtimeMsgN;
	public String wlocation;// 具体地址
	public String cardMsg;
}
