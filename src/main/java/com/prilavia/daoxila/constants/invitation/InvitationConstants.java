/*
 * Fixed layout values for an invitation page: its width and height, 1080 by 1728, and the point
 * where the hotel address should be placed.
 */
package com.prilavia.daoxila.constants.invitation;

/**
 * 邀请函基本设置
 */
public class InvitationConstants {
    /**
     * 酒店地址应该落在的位置：横坐标
     */
    public static final int HOTEL_ADDRESS_POSITION_X = 996;
    /**
     * 酒店地址应该落在的位置：纵坐标
     */
    public static final int HOTEL_ADDRESS_POSITION_Y = 1109;

    public static final int PAGE_WIDTH = 1080;

    public static final int PAGE_HEIGHT = 1728;

}
