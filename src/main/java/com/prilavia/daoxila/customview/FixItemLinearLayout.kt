/*
 * Shows every item of a BaseAdapter as a direct child of this LinearLayout, with no scrolling and
 * no view recycling. A DataSetObserver registered in setAdapter calls reloadData on each change
 * notification, which rebuilds all children from the adapter. SimpleFixAdapter keeps its items in
 * a list and sends that notification whenever the list changes.
 */
package com.prilavia.daoxila.customview

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout

/**
 * 用于结果界面推荐的固定个数不滑动的可以的BaseAdapter
 */
class FixItemLinearLayout : LinearLayout {


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var mAdapter: BaseAdapter? = null

    /**
     * Uses the view's own LinearLayout params when it has them; otherwise the view wraps its
     * content in both directions.
     */
    private fun addItemViewWithWeight(view: View, params: LinearLayout.LayoutParams? = null) {
        this@FixItemLinearLayout.addView(view, params ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }


    /**
     * Unhooking the old adapter first stops its later changes from rebuilding this layout. No
     * children are built here; they appear on the new adapter's next notifyDataSetChanged, for
     * example from onlyAddAll.
     */
    fun setAdapter(adapter: BaseAdapter) {
        mAdapter?.unregisterDataSetObserver(mDataSetObserver)
        this@FixItemLinearLayout.removeAllViews()
        mAdapter = adapter
        mAdapter?.registerDataSetObserver(mDataSetObserver)
    }

    private val mDataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            reloadData()
        }
    }

    /**
     * Rebuilds from scratch on every change. Passing null as convertView makes the adapter create
     * a new view for each position, so 3 items give exactly 3 children.
     */
    internal fun reloadData() {
        this@FixItemLinearLayout.removeAllViews()
        for (i in 0 until mAdapter!!.count) {
            val view = mAdapter!!.getView(i, null, this@FixItemLinearLayout)
            addItemViewWithWeight(view, view.layoutParams as LinearLayout.LayoutParams?)
        }
    }


    abstract class SimpleFixAdapter<T>(): BaseAdapter() {

        private val dataList = ArrayList<T>()

        abstract fun bindData(view: View?, bean: T, position: Int)

        abstract fun createView(position: Int): View

        /**
         * Each call builds a new view with createView and then fills it with bindData, so
         * convertView is never reused.
         */
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = createView(position)
            bindData(view, dataList[position], position)
            return view
        }

        override fun getItem(position: Int): T {
            return dataList[position]
        }

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = dataList.size

        fun onlyAddAll(datas: List<T>) {
            dataList.addAll(datas)
            notifyDataSetChanged()
        }

        /**
         * Clears first and then delegates, so only one change notification is sent. After 3 items,
         * passing a list of 2 leaves 2 children.
         */
        fun clearAndAddAll(datas: List<T>) {
            dataList.clear()
            onlyAddAll(datas)
        }
    }
}
