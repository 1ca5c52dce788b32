package com.prilavia.daoxila.entity.common;

import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.entity.note.NoteAuthorEntity;
import com.prilavia.daoxila.entity.note.NoteCoverEntity;
import com.prilavia.daoxila.entity.note.NoteTagEntity;

import java.util.List;

/**
 * Counts and flags arrive as strings. isCollect, isLike, isGood and isTop use "0"/"1". status runs
 * from 1 to 4 and postType from 1 to 3, as listed below. Parse collectNum and likeNum before any
 * arithmetic.
 */
public class WeddingNoteEntity extends SuperEntity {

    /**
     * 日记ID
     **/
    public String id;

    /**
     * cover : {"type":"mp4","videoTotalTime":10,"width":648,"height":432}
     * tagName : []
     * isCollect : 0
     * isLike : 0
     * auditStatus : 1
     */
    /**
     * 日记封面
     **/
    public NoteCoverEntity cover;
    /**
     * 日记标签
     **/
    public List<NoteTagEntity> tagName;
    /**
     * 0 否 1 是
     **/
    public String isCollect;
    /**
     * 0 否 1 是
     **/
    public String isLike;
    public String auditStatus;
    /**
     * 日记标题
     **/
    public String title;
    /**
     * 1普通 2精华 3话题
     **/
    public String postType;
    /**
     * 0 否 1 是
     **/
    public String isGood;
    /**
     * 0 否 1 是
     **/
    public String isTop;
    /**
     * 收藏数量
     **/
    public String collectNum;
    /**
     * 点赞数量
     **/
    public String likeNum;
    /**
     * 历史日志状态 1 成功、2 失败、3 待审核、4 保存到草稿
     **/
    public String status;

    /**
     * 用户信息
     **/
    public NoteAuthorEntity author;
}
