/*
 * Sends an SPM click event tagged with the seller activity's type and seller id. It then opens the
 * ranking detail screen for rankBean's rankId.
 */
package com.prilavia.daoxila.v3.activity.seller

import android.view.View

import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.entity.MerchantRankBean
import com.prilavia.daoxila.v3.other.JSONObjectBulider

class RankClickListener(private val rankBean: MerchantRankBean,private val activity: SellerActivity):View.OnClickListener{

    override fun onClick(view: View?) {
        SpmUtils.spmSynThreadForJson(activity, "26.532.2418.7333.16696",
            JSONObjectBulider().setCid(activity.mType).setSid(activity.mSid).builder())

        V3Router.startRankingDetailActivtiy(activity,"",rankBean.rankId)
    }
}
