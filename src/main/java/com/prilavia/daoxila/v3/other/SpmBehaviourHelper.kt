/*
 * Turns each tracked page view or click into one function that sends a single event through
 * SpmBehaviourUtils.spmBehaviour. Every function passes a fixed dotted code and a BehaviourBuilder
 * result with an action code and a seller code bound to mSid. The four functions that take mType
 * and mTid also add category and tag codes. In all eleven functions the action `1-5-N` and the
 * seller `4-1-N` share the same N, so both numbers must be chosen together for a new event. No
 * state is shared and the calls need no order.
 */
package com.prilavia.daoxila.v3.other

import com.prilavia.daoxila.utils.SpmBehaviourUtils
import com.prilavia.daoxila.utils.SpmBehaviourUtils.BehaviourBuilder

object SpmBehaviourHelper {

    ///----------------商详------------------------///
    fun pageMerchantBehaviour(mType: String?, mTid: String?, mSid: String) {
        // Category and tag receive mType and mTid as given, even when they are null. Only mSid
        // must be non-null, as required by the signature.
        SpmBehaviourUtils.spmBehaviour(
            "26.433.1972.5887.15250",
            BehaviourBuilder().action("1-5-1")
                .category("2-2-1",mType)
                .tag("3-2-1",mTid)
                .seller("4-1-1",mSid)
                .build()
        )
    }

    /**
     * This is a seller-only event with no category or tag, unlike pageMerchantBehaviour.
     */
    fun pageBanquethallBehaviour(mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.432.1971.5884.15247",
            BehaviourBuilder().action("1-5-4")
                .seller("4-1-4", mSid)
                .build()
        )
    }

    fun pageSeriesBehaviour(mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.431.1970.5883.15246",
            BehaviourBuilder().action("1-5-5")
                .seller("4-1-5", mSid)
                .build()
        )
    }

    fun pageCaseBehaviour(mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.431.1969.5882.15245",
            BehaviourBuilder().action("1-5-6")
                .seller("4-1-6", mSid)
                .build()
        )
    }

    /**
     * Shares the dotted prefix 26.433.1972 with pageMerchantBehaviour and clickSalesBehaviour; the
     * three differ only in the fourth and fifth parts.
     */
    fun clickGiftBehaviour(mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.433.1972.5886.15249",
            BehaviourBuilder().action("1-5-2")
                .seller("4-1-2", mSid)
                .build()
        )
    }

    fun clickSalesBehaviour(mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.433.1972.5885.15248",
            BehaviourBuilder().action("1-5-3")
                .seller("4-1-3", mSid)
                .build()
        )
    }


    ///----------------收藏------------------------///
    fun clickMerchantCollectionBehaviour(mType: String?, mTid: String?, mSid: String) {
        // All three collection events send the same dotted code, so only the action, category, tag
        // and seller codes tell them apart.
        SpmBehaviourUtils.spmBehaviour(
            "26.430.1968.5881.15244",
            BehaviourBuilder().action("1-5-7")
                .category("2-2-2",mType)
                .tag("3-2-2",mTid)
                .seller("4-1-7",mSid)
                .build()
        )
    }

    /**
     * This event uses category and tag suffix 3. The merchant collection event uses 2 and the case
     * collection event uses 4.
     */
    fun clickSeriesCollectionBehaviour(mType: String?, mTid: String?, mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.430.1968.5881.15244",
            BehaviourBuilder().action("1-5-8")
                .category("2-2-3",mType)
                .tag("3-2-3",mTid)
                .seller("4-1-8",mSid)
                .build()
        )
    }

    fun clickCaseCollectionBehaviour(mType: String?, mTid: String?, mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.430.1968.5881.15244",
            BehaviourBuilder().action("1-5-9")
                .category("2-2-4",mType)
                .tag("3-2-4",mTid)
                .seller("4-1-9",mSid)
                .build()
        )
    }

    ///----------------联系商家------------------------///
    fun clickCallBehaviour(mSid: String) {
        // This code and the one in clickLearnMoreBehaviour share their first three parts and
        // differ in the fourth and fifth.
        SpmBehaviourUtils.spmBehaviour(
            "26.430.1968.5880.15243",
            BehaviourBuilder().action("1-5-10")
                .seller("4-1-10",mSid)
                .build()
        )
    }



    fun clickLearnMoreBehaviour(mSid: String) {
        SpmBehaviourUtils.spmBehaviour(
            "26.430.1968.5879.15242",
            BehaviourBuilder().action("1-5-11")
                .seller("4-1-11",mSid)
                .build()
        )

    }

}
