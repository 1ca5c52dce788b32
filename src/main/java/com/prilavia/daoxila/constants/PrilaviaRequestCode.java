/*
 * Integer codes that tag a request so the matching callback can tell which one came back, such as
 * a started screen's result or a runtime permission answer. The values run from 101 to 130 without
 * gaps or repeats. A repeated value would let two requests be mistaken for each other, so a new
 * code should take an unused number. Because these are static final ints, they are copied into
 * callers, so a changed value takes effect only after those callers are rebuilt.
 */
package com.prilavia.daoxila.constants;

/**
 * 监听回调之类的的Key值
 */
public class PrilaviaRequestCode {

	//到登录页面
	//登录成功后刷新页面
	public static final int GO_TO_LOGIN=101;
	//退出登录
	public static final int GO_TO_LOGOUT=102;
	
	/**
	 * Unlike its neighbours it has no description. Only its value, 103, identifies it to the
	 * handler that checks it.
	 */
	public static final int GO_TO_COLLECT_OR_FOLLOW_CLICK=103;
	//api23以上动态权限申请
	public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE=104;
	//app强制升级
	public static final int APP_IS_UPGRADE=105;
	//到邀请函预览页面
	public static final int GO_TO_PREVIEW_INVISTATION=106;
	//保存婚礼资料
	public static final int GO_TO_SAVE_WEDDING_INFO=107;
	//去编辑邀请函封面照片
	public static final int GO_TO_EDIT_INVITATION_COVER=108;
	//去创建新邀请函
	public static final int GO_TO_CREATE_INVITATION_PAGE=109;
	//返回到编辑邀请函主页面
	public static final int GO_TO_EDIT_NEW_INVITATION_PAGE=110;
	//避免招待統計为空，去招待統計页面
	public static final int GO_TO_EDIT_GUEST_STATISTICS_PAGE=111;
	//去选择音乐
	public static final int GO_TO_CHOOSE_MUSIC_PAGE=112;
	//招待统计中去增加宾客
	public static final int GO_TO_GUEST=113;
	//去我的邀请函列表
	public static final int GO_TO_MY_INVITATIONS_LIST=114;
	//重新进入编辑页面去修改出发地结束地
	public static final int GO_TO_EDIT_PAGE=115;
	//删除邀请函，我的邀请函列表中回到our婚礼邀请函编辑页面
	public static final int GO_TO_INVITATION_SETTING_PAGE=116;
	//邀请函页面封面页动画效果
	public static final int GO_TO_INVITATION_PAGE_ANIMATION_PAGE=117;
	//邀请函业页面进入到选择邀请函风格
	public static final int GO_TO_PICK_INVITATION_FORMAT_PAGE=118;
	//酒店地址获取地图经纬度
	public static final int GO_TO_LOCATE_HOTEL_IN_MAP=119;
	//去婚礼小记话廷详情
	public static final int GO_TO_TOPIC_DETAIL=120;
	//去设置的基本资料
	public static final int GO_TO_MY_INFO_PAGE=121;
	//去设置我的婚期页面
	public static final int GO_TO_MY_WEDDING_DATE_PAGE=122;
	//需要返回到订单详情的跳转参数
	public static final int GO_TO_ORDER_DETAIL=123;
	//去订单管理
	public static final int GO_TO_ORDER_MANAGE_PAGE=124;
	//去用户协议页面
	public static final int GO_TO_USER_PROTOCOL_PAGE=125;
	//去修改昵称的页面
	public static final int GO_TO_EDIT_NICKNAME_PAGE=126;
	//去榜单筛选页面
	public static final int GO_TO_EDIT_RANKING_SCREEN_PAGE=127;
	/**
	 * 粉丝跟关注列表页
     */
	public static final int GO_TO_FANS_FOLLOW_LIST_PAGE=128;
	/**
	 * 足迹按钮
	 */
	public static final int GO_TO_FOOTPRINT_PAGE=129;
	/**
	 * 修改ID
	 */
    public static final int GO_TO_USERIDOPTION_PAGE=130;
}
