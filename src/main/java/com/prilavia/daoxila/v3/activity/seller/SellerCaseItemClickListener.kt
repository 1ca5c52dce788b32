/*
 * Handles a tap on one case in the seller's case list. It logs an SPM event carrying the type, the
 * seller id and the tapped case's id. It then opens the wedding case screen with every case id
 * from weddingCaseEntity.data and the tapped position.
 */
package com.prilavia.daoxila.v3.activity.seller

import android.view.View

import com.prilavia.daoxila.entity.common.WeddingCaseEntity
import com.prilavia.daoxila.listener.OnItemClickListener
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.entity.seller.SellerCaseEntity
import com.prilavia.daoxila.v3.other.JSONObjectBulider

class SellerCaseItemClickListener(private val weddingCaseEntity: SellerCaseEntity,private val activity:SellerActivity,private val caseList:ArrayList<SellerCaseEntity>) : OnItemClickListener {

    override fun onItemClick(view: View?, position: Int) {
        // position indexes weddingCaseEntity.data, so it must lie within that list or the lookup
        // throws.
        SpmUtils.spmSynThreadForJson(activity, "26.532.2403.7307.16670",
                JSONObjectBulider().setCid(activity.mType).setSid(activity.mSid).setEid(weddingCaseEntity.data[position].caseId).builder());
        V3Router.startWeddingCaseActivity(activity, activity.mType ?: "", ArrayList<String>(weddingCaseEntity.data.map{item -> item.caseId}),position)

    }
}
