/*
 * Handles taps on the seller's impression-tag flow layout. Every tap sends an SPM tracking event
 * tagged with the activity's type and seller id. An item tap also changes that tag's count,
 * relabels the tag, and reports the tag name to the activity. The `view` must be an
 * ExpandableFlowLayout, because OnItemClick casts it to one.
 */
package com.prilavia.daoxila.v3.activity.seller

import android.view.View

import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.v3.entity.seller.SellerDetailEntity
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.v3.widget.ExpandableFlowLayout

class AppraiseTagClickListener(private val view:View,private val activity:SellerActivity,private val detail:SellerDetailEntity) :ExpandableFlowLayout.OnItemClickListener{
    override fun OnShowAllClick() {
        SpmUtils.spmSynThreadForJson(activity, "26.532.2413.7325.16688",
            JSONObjectBulider().setCid(activity.mType).setSid(activity.mSid).builder())
    }

    override fun OnItemClick(position: Int) {
        SpmUtils.spmSynThreadForJson(activity, "26.532.2413.7326.16689",
            JSONObjectBulider().setCid(activity.mType).setSid(activity.mSid).builder())
        val tag=detail.impressTags?.get(position)!!
        // Toggling a tag adjusts its displayed count by one
        if((view as ExpandableFlowLayout).getItemChecked(position)){
            // A checked item raises the count and an unchecked one lowers it, so "5" becomes "6"
            // or "4". A count that is not an integer string makes parseInt throw.
            tag.count="" + ((Integer.parseInt(tag.count)+1)).toString()
        }else{
            tag.count="" + ((Integer.parseInt(tag.count)-1)).toString()
        }
        view.setItemText(tag.tagName+"("+tag.count+")",position)
        activity.clickAppraiseTag(activity.mSid, tag.tagName)
    }
}
