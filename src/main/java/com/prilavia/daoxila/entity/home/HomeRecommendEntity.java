/*
 * Adds a list of SuperEntity items to the seller fields; the list starts as an empty ArrayList, so
 * HomeJsonDeserializer can append to it directly.
 */
package com.prilavia.daoxila.entity.home;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendEntity extends WeddingSellerEntity {
    public List<SuperEntity> list = new ArrayList<SuperEntity>();

}
