/*
 * A bottom-anchored dialog where the user picks one value for each spec of a goods detail and a
 * quantity, then confirms through a listener. initData must store a GoodsDetailEntity before the
 * dialog is shown, because almost every method dereferences goodsDetail with !!. Tapping a tag
 * updates that spec's selectedIndex. updateSelectedUI then resolves the single matching Product,
 * and setPropertyItemEnable disables values that no remaining product carries. A new detail, or a
 * sell-data change that alters the product count, sets isUpdate, so the next show() rebuilds the
 * views and restores the quantity.
 */
package com.prilavia.daoxila.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.adapter.mall.CartItemListAdapter.WareAmountPicker
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout
import com.prilavia.daoxila.customview.flow_tag_widget.OnInitSelectedPosition
import com.prilavia.daoxila.entity.mall.GoodsDetailEntity
import com.prilavia.daoxila.entity.mall.Product
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.extensions.loadUrl
import com.prilavia.daoxila.utils.extensions.toast

class GoodsChoseSizeDialog(context: Context,val style:Int=R.style.dialog): Dialog(context,style), View.OnClickListener {


    /**
     * Decides what the join-cart button does in onClick; it is changed only through
     * setDialogShowType.
     */
    private var showType =SHOW_DOUBLE
    private var goodsDetail: GoodsDetailEntity? = null
    /**
     * Cleared whenever the selection or the spec rows change, and set by updateSelectedUI only
     * when queryProduct finds exactly one product for a complete selection.
     */
    var selectedProduct: Product? = null
    /**
     * Follows the amount picker through its listener, is reset to 1 for new data and is capped to
     * the selected product's stock in updateSellData.
     */
    var goodsNums = 1
    private lateinit var amountPicker: WareAmountPicker
    /**
     * Tells show() to rebuild the views with initView and push goodsNums back into the picker.
     */
    private var isUpdate = false
    /**
     * Empty until the first initData call, which lets initData tell the first load apart from
     * later reloads.
     */
    private var mUpdateTime: String = ""
    private var listener: GoodsChoseListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View.inflate(context, R.layout.dialog_goods_size, null))
        setCanceledOnTouchOutside(true) //设置弹窗外点击消失
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setWindowAnimations(R.style.dialog_style) //添加动画
        window?.setGravity(Gravity.BOTTOM)
        // Dialog.show() runs onCreate on its first call, so the views are built here only if
        // initData came first.
        if (goodsDetail != null){
            initView()
        }
    }

    private fun initView() {
        val close = findViewById<ImageView>(R.id.goods_size_close)
        close.setOnClickListener(this)
        findViewById<TextView>(R.id.goods_size_join_car).setOnClickListener(this)
        findViewById<TextView>(R.id.goods_size_buy_now).setOnClickListener(this)
        amountPicker = findViewById(R.id.goods_size_change_num)
        goodsDetail!!.let {
            // The picker's upper bound starts at the goods-level stock and is switched to a
            // product's stock once one is resolved.
            amountPicker.setMaxAmount(it.store_nums.toInt())
            amountPicker.setOnAmountChangedListener(object : WareAmountPicker.OnAmountChangedListener {
                override fun onAmountChanged(amount: Int) {
                    goodsNums  = amount
                }
            })
            if (it.photo.isNotEmpty()) {
                findViewById<ImageView>(R.id.goods_size_image).loadUrl(it.photo[0])
            }
            findViewById<TextView>(R.id.goods_size_price).text = "￥" + it.sell_price
            findViewById<TextView>(R.id.goods_size_left_counts).text = "库存" + it.store_nums + "件"
            // The summary text is built before the tag rows, from whatever selectedIndex values
            // the detail already holds.
            findViewById<TextView>(R.id.goods_size_choosed).text = genTypeText()
            genTypeUI()
        }
    }

    fun initData(detail: GoodsDetailEntity) {
        // The first load has mUpdateTime empty, so only a later detail with a different
        // update_time or a different detail object resets the selection and count and marks the
        // views for rebuilding.
        if (mUpdateTime != "" && (mUpdateTime != detail.update_time || goodsDetail !== detail)){
            isUpdate = true
            goodsNums = 1
            selectedProduct = null
        }
        // Always records the latest detail and time, even when nothing was reset.
        mUpdateTime = detail.update_time
        goodsDetail = detail
    }

    fun isInitedData(): Boolean {
        return goodsDetail != null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.goods_size_buy_now -> {
                // A repeated tap within the debounce window is dropped, so a listener is not fired
                // twice.
                if (CommonUtils.isFastDoubleClick()){
                    return
                }
                toSubmitOrder()
            }
            R.id.goods_size_join_car -> {
                if (CommonUtils.isFastDoubleClick()){
                    return
                }
                // In buy-now mode the only visible button is this one, labelled 确定, so it submits
                // the order instead.
                when (showType) {
                    SHOW_DOUBLE, SHOW_JOIN_CAR -> {
                        toRequestJoinCar()
                    }
                    SHOW_BUY_NOW -> {
                        toSubmitOrder()
                    }
                }
            }
            R.id.goods_size_close -> {
                this.dismiss()
            }
        }
    }

    private fun toRequestJoinCar() {
        goodsDetail!!.let {
            if (it.isAllSelected()){
                // The dialog closes once every spec is chosen, even when no single product
                // matched; in that case the listener is not called.
                if (selectedProduct != null){
                    listener?.onJoinCart()
                }
                this.dismiss()
            }else{
                context.toast("请选择商品属性")
            }
        }
    }

    private fun toSubmitOrder() {
        goodsDetail!!.let {
            if (it.isAllSelected()){
                if (selectedProduct != null){
                    listener?.submitOrder()
                }
                this.dismiss()
            }else{
                context.toast("请选择商品属性")
            }
        }
    }

    /**
     * With colour values [red, blue] at index 1 and size values [S, M] at index 0, the result is
     * 已选 "blue" "S". If size has no selection, the result is 请选择 followed by the size spec's name.
     */
    fun genTypeText(): String {
        goodsDetail!!.let {
            if (it.spec_list.isEmpty()){
                return "选择项为空"
            }
            val sb = StringBuilder()
            if (it.isAllSelected()){
                sb.append("已选")
                it.spec_list.forEach { spec ->
                    sb.append(" \"${spec.value[spec.selectedIndex]}\"")
                }
            }else{
                sb.append("请选择")
                it.spec_list.forEach { spec ->
                    if (!spec.isSelected()){
                        sb.append(" ${spec.name}")
                    }
                }
            }
            return  sb.toString()
        }
    }


    fun genTypeUI(){
        goodsDetail!!.let {
            if (it.spec_list.isEmpty()){
                return
            }
            // Each rebuild discards the old rows, so row i in goods_size_items always belongs to
            // spec_list[i], which setPropertyItemEnable relies on.
            findViewById<LinearLayout>(R.id.goods_size_items).removeAllViews()
            selectedProduct = null
            it.spec_list.forEach { spec ->
                val typeItem = View.inflate(context, R.layout.item_goods_size_layout, null)
                val adapter = TagAdapter<String>(context)
                typeItem.findViewById<FlowTagLayout>(R.id.goods_size_item_tags).setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE)
                typeItem.findViewById<FlowTagLayout>(R.id.goods_size_item_tags).adapter = adapter
                typeItem.findViewById<FlowTagLayout>(R.id.goods_size_item_tags).setOnTagSelectListener { parent, selectedList ->
                    spec.selectedIndex = -1
                    if (selectedList.size > 0){
                        spec.selectedIndex = selectedList[0]
                    }
                    updateSelectedUI()
                    setPropertyItemEnable()
                }
                typeItem.findViewById<TextView>(R.id.goods_size_item_title).text = spec.name
                findViewById<LinearLayout>(R.id.goods_size_items).addView(typeItem)
                // The adapter is filled after its row is attached, and its notifyDataSetChanged
                // makes the FlowTagLayout draw the tags.
                adapter.clearAndAddAll(spec.value)
            }
            // This first pass disables values that have no product given any selections already
            // held in the detail.
            setPropertyItemEnable()
        }
    }

    internal fun updateSelectedUI() {
        findViewById<TextView>(R.id.goods_size_choosed).text = genTypeText()
        selectedProduct = null
        goodsDetail!!.let {
            if (it.isAllSelected()) {
                // When no product or several products match, selectedProduct stays null and the
                // price and stock texts keep their previous values.
                selectedProduct = queryProduct()
                if (selectedProduct != null) {
                    setProductText()
                }
            } else {
                setGoodsText()
            }
        }
    }

    private fun setProductText() {
        selectedProduct!!.let {
            findViewById<TextView>(R.id.goods_size_price).text = "￥" + it.sell_price
            findViewById<TextView>(R.id.goods_size_left_counts).text = "库存" + it.store_nums + "件"
            amountPicker.setMaxAmount(it.store_nums.toInt())
        }
    }

    private fun setGoodsText() {
        goodsDetail!!.let {
            findViewById<TextView>(R.id.goods_size_price).text = "￥" + it.sell_price
            findViewById<TextView>(R.id.goods_size_left_counts).text = "库存" + it.store_nums + "件"
            amountPicker.setMaxAmount(it.store_nums.toInt())
        }
    }

    //根据其他已选规格，禁用没有对应商品的选项
    internal fun setPropertyItemEnable() {
        try {
            goodsDetail!!.let {
                it.spec_list.forEachIndexed { index, spec ->
                    val exceptSelected = it.spec_list.filterIndexed { i, specSelected -> i != index && specSelected.isSelected() }
                    var leftProducts: List<Product> = it.products
                    exceptSelected.forEach { prePro ->
                        leftProducts = leftProducts.filter { it.spec.split("_").contains(prePro.value[prePro.selectedIndex]) }
                    }
                    // With M selected for size and products "red_M" and "blue_L", colour values
                    // [red, blue] map to [true, false], so blue is disabled.
                    spec.value.map { value -> leftProducts.any { record -> record.spec.split("_").contains(value) } }.forEachIndexed { itemIndex, item ->
                        val view = findViewById<LinearLayout>(R.id.goods_size_items).getChildAt(index)
                        view.findViewById<FlowTagLayout>(R.id.goods_size_item_tags).setItemEnable(itemIndex,item,spec.selectedIndex)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is only reached after isAllSelected, so every selectedIndex is used directly to narrow
     * the products one spec at a time.
     */
    private fun queryProduct(): Product? {
        goodsDetail!!.let {
            if (it.products.isEmpty()){
                return null
            }
            var leftProducts: List<Product> = it.products
            it.spec_list.forEach { preSpec ->
                leftProducts = leftProducts.filter { it.spec.split("_").contains(preSpec.value[preSpec.selectedIndex]) }
            }
            // Two products carrying every selected value count as no match, just like zero
            // products.
            return if (leftProducts.size == 1){
                leftProducts[0]
            }else{
                null
            }
        }
    }

    /**
     * isSelectedPosition always returns false, so the adapter itself marks no tag as checked.
     */
    private inner class TagAdapter<T>(private val mContext: Context) : BaseAdapter(), OnInitSelectedPosition {
        private val mDataList: MutableList<T>

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItem(position: Int): T {
            return mDataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun isSelectedPosition(position: Int): Boolean {
            return false
        }

        fun onlyAddAll(datas: List<T>) {
            mDataList.addAll(datas)
            notifyDataSetChanged()
        }

        fun clearAndAddAll(datas: List<T>) {
            mDataList.clear()
            onlyAddAll(datas)
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view =
                    View.inflate(mContext, R.layout.goods_size_flow_tag_item, null)
            val item = mDataList[position]
            if (item is String) {
                view.findViewById<TextView>(R.id.goods_size_item_tv).text = item
            }
            val tvTitle = view.findViewById<TextView>(R.id.goods_size_item_tv)
            return view
        }

        init {
            mDataList = mutableListOf<T>()
        }
    }


    /**
     * The buttons are looked up by id, so this is only valid once the dialog's content view has
     * been set in onCreate.
     */
    fun setDialogShowType(type: Int) {
        showType = type
        if (type == SHOW_DOUBLE){
            findViewById<TextView>(R.id.goods_size_buy_now).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goods_size_join_car).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goods_size_join_car).text = "加入购物车"
        }else if (type == SHOW_JOIN_CAR || type == SHOW_BUY_NOW){
            findViewById<TextView>(R.id.goods_size_buy_now).visibility = View.GONE
            findViewById<TextView>(R.id.goods_size_join_car).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goods_size_join_car).text = "确定"
        }
    }

    fun updateSellData(products: List<Product>) {
        goodsDetail!!.let {
            // An equal product count is taken as the same product set. The stored selection is
            // re-found by product_id, and the quantity is lowered if the new stock is smaller.
            if (it.products.size == products.size){
                it.products = products
                if (selectedProduct != null){
                    val find = it.products.firstOrNull { selectedProduct!!.product_id == it.product_id }
                    if (find != null){
                        selectedProduct = find
                        if (selectedProduct!!.store_nums.toInt() < goodsNums){
                            goodsNums = selectedProduct!!.store_nums.toInt()
                        }
                    }
                }
            }else{
                // A different count clears the selection, calls initSelectData on the detail and
                // defers the view rebuild to the next show().
                goodsNums = 1
                selectedProduct = null
                it.products = products
                it.initSelectData()
                isUpdate = true
            }
        }

    }

    override fun show() {
        // super.show() runs first so that onCreate has set the content view before initView looks
        // up views.
        super.show()
        if (isUpdate){
            initView()
            amountPicker.setAmount(goodsNums)
            isUpdate = false
        }
        if (selectedProduct != null){
            // Shows the selected product's price and stock, which may have been refreshed by
            // updateSellData.
            setProductText()
        }
    }

    /**
     * These are the values accepted by setDialogShowType; SHOW_DOUBLE is the default mode.
     */
    companion object {

        val SHOW_JOIN_CAR = 0
        val SHOW_BUY_NOW = 1
        val SHOW_DOUBLE = 2
    }

    fun setGoodsChoseListener(listener: GoodsChoseListener) {
        this.listener = listener
    }



    /**
     * The callbacks carry no arguments; the chosen product and quantity are available through the
     * public selectedProduct and goodsNums fields.
     */
    interface GoodsChoseListener{
        fun onJoinCart()
        fun submitOrder()
    }
}
