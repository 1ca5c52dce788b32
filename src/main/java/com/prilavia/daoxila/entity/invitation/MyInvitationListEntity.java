/*
 * Summary row for one user invitation: names, music, template, links, cover and avatar, all
 * strings, so status is compared as raw text.
 */
package com.prilavia.daoxila.entity.invitation;

public class MyInvitationListEntity {
	public String inid;
	public String bride;// 新娘名字
	public String groom;// 新郎名字
	public String musicID;
	public String musicUrl;
	public String tid;
	public String shareUrl;
	public String preViewUrl;
	public String templateZip;
	public String status;// 制作状态：待制作 (wait)、制作中 (proceeding)、待发布
	// (wait-publish)、已发布(published)
	public String coverUrl;// 模板封面图
	public String headPicUrl;// 用户头像
}
