/*
 * One advert's display text, picture URL and jump type, with an AdvertParamsEntity holding its
 * extra parameters.
 */
package com.prilavia.daoxila.v3.entity;

import com.prilavia.daoxila.entity.home.SuperEntity;

public class AdV3ResultEntity extends SuperEntity {

    public String name;//广告名称
    public String picUrl; //广告图片url
    public String description;//描述
    public String slogan;//标语
    public String type;//跳转类型

    public AdvertParamsEntity extra;
}
