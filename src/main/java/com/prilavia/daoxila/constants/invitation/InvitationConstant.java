/*
 * Holds string constants for reading an invitation template: the config.json file name, the JSON
 * item and key names looked up inside it, and a prefix for image names. Each value is a fixed
 * public static final string, so renaming one changes which key or file is read.
 */
package com.prilavia.daoxila.constants.invitation;

public class InvitationConstant {

    public static final String CONFIG_JSON_FILE_NAME = "config.json";
    public static final String CONFIG_JSON_ITEM_DYNAMIC_EFFECT = "dynamicEffects";
    public static final String CONFIG_JSON_KEY_THUMBNAIL = "thumbnail";
    public static final String CONFIG_JSON_KEY_CONTENT_TEXT = "contentText";
    public static final String CONFIG_JSON_KEY_POSITION_ID = "positionId";
    public static final String CONFIG_JSON_KEY_IMAGE_ARRAY = "imageArray";
    public static final String CONFIG_JSON_KEY_TEXT_ARRAY = "textArray";
    public static final String CONFIG_JSON_KEY_A = "a";
    public static final String CONFIG_JSON_KEY_B = "b";
    public static final String CONFIG_JSON_KEY_C = "c";
    public static final String CONFIG_JSON_KEY_D = "d";
    public static final String CONFIG_JSON_KEY_TX = "tx";
    public static final String CONFIG_JSON_KEY_TY = "ty";


    public static final String IMAGE_NAME_PREFIX = "positionid_";

}
