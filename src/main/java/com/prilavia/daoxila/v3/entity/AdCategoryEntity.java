/*
 * Groups a titled set of AdV3ResultEntity adverts under one positionId.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.List;

public class AdCategoryEntity {

    public String positionId;
    public String title;
    public List<AdV3ResultEntity> adList;

}
