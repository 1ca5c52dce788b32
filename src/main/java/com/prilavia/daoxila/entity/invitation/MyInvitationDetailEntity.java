/*
 * Serializable full invitation: ids, music, links, status, its pages and the wedding info, whose
 * types are also Serializable.
 */
package com.prilavia.daoxila.entity.invitation;

import java.io.Serializable;
import java.util.ArrayList;

public class MyInvitationDetailEntity implements Serializable{
	public String inid;
	public String musicID;
	public String musicUrl;
	public String tid;
	public String shareUrl;
	public String preViewUrl;
	public String status;
	public ArrayList<MyInvitationPageEntity> pageList;
	public MyWeddingInfoEntity myInfo;
}
