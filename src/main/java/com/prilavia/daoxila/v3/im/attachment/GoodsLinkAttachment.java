/*
 * Sends the same goods payload as GoodsAttachment under the TYPE_IM_GOODS_LINK type code.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

/**
 * 商品链接（商品名、ICON)
 */
public class GoodsLinkAttachment extends GoodsAttachment {
    public GoodsLinkAttachment() {
        super(CustomAttachmentType.TYPE_IM_GOODS_LINK);
    }

    /**
     * Covariant override, so chaining returns this subclass.
     */
    @Override
    public GoodsLinkAttachment setGoodsEntity(WeddingGoodsEntity goodsEntity) {
        this.goodsEntity = goodsEntity;
        return this;
    }


}
