/*
 * Generic goods detail that keeps simple parameters as key and value pairs and detail parameters
 * as ComplexSeriesParamsBean entries.
 */
package com.prilavia.daoxila.v3.entity.seller;

import com.prilavia.daoxila.v3.entity.ComplexSeriesParamsBean;
import com.prilavia.daoxila.v3.entity.SeriesParamsBean;

import java.util.ArrayList;

public class ParamsCommon extends GoodsDetailBaseEntity {


    public ArrayList<SeriesParamsBean> goodsSimpleAttr;
    public ArrayList<ComplexSeriesParamsBean> goodsDetailAttr;

}
