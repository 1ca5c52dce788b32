/*
 * Result of a follow request: a success flag and the huguan value.
 */
package com.prilavia.daoxila.entity.guide;

public class FollowSuccessEntity {

    /**是否关注成功*/
    public String flag;
    /**是否互关*/
    public String huguan;
}
