package com.prilavia.daoxila.v3.entity;

import java.io.Serializable;
import java.util.List;

public class UserCommentBean implements Serializable {

    public String user_avatar;
    public String user_nickname;
    public String score;//评论分值
    /**
     * The flag fields hold text, and the existing comments define "1" as the set value. Null or
     * any other value is not "1".
     */
    public String is_good;//是否为好评  1=>好评
    public String comment_time;
    public String contents;//内容
    public String recontents;//商家回复的内容
    public String is_anony;//是否匿名  1=>匿名
    public String gid;//GID

    public String pic;//评论默认的第一张图片
    public List<String> imgs;//评论图片数组
    public String check_status;//rq评论状态 1 => 审核不过
    public String tag_id;//标签id
    public String tag_name;//标签名称
    public String categoryId;
    public String id;
    public String sid;
    public String gname;
    public String goodsPic;
    public String price;//gname |price

    public String title;

}
