/*
 * Adds only a list of simple key and value parameters to the shared goods detail fields.
 */
package com.prilavia.daoxila.v3.entity.seller;

import com.prilavia.daoxila.v3.entity.SeriesParamsBean;

import java.util.ArrayList;

/**
 * Description   : 精品
 */
public class ParamsGoodsFine extends GoodsDetailBaseEntity {
    public ArrayList<SeriesParamsBean> goodsSimpleAttr;
}
