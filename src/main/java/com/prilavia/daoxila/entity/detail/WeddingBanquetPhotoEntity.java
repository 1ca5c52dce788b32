/*
 * A named group of banquet photos held as BannerEntity items.
 */
package com.prilavia.daoxila.entity.detail;

import java.util.ArrayList;

public class WeddingBanquetPhotoEntity {

    public String name;

    public ArrayList<BannerEntity> bannerList;

}
