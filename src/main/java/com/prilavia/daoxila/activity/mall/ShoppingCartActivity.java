/*
 * Shows the shopping cart screen. It loads wares from the local cart when the user is logged out,
 * or from the server when logged in. The wares are listed with checkable rows, and the screen
 * keeps a running total of the checked ones. A toggle switches between checkout mode and an
 * editing mode where checked wares are deleted. Checked rows are kept as positions into waresData,
 * so every path that replaces or removes wares clears those positions and unchecks the adapter
 * before refreshOrderButtonState recomputes the total. onGetCartDatas receives every load or sync
 * result and broadcasts the new entry count through CartCountChangeObservable; an empty cart shows
 * a paged grid of recommended goods instead.
 */
package com.prilavia.daoxila.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.adapter.mall.CartItemListAdapter;
import com.prilavia.daoxila.adapter.mall.MallAdapter;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.CartDataEntity;
import com.prilavia.daoxila.entity.mall.MallGoodsEntity;
import com.prilavia.daoxila.entity.mall.WareInCart;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.mall.LocalShoppingCart;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the subtitle toggle and the order/delete button; onClick
 * tells them apart by view id.
 */
public class ShoppingCartActivity extends PrilaviaBaseActivity implements OnClickListener {

    /**
     * Public and static, so code outside this instance can set it to force a reload on the next
     * onResume. Every successful local load, server load, server sync or post-login sync resets it
     * to false, while failed loads leave it true so the next resume tries again.
     */
    public static boolean needRefreshCart = true; //为 true 时在 onResume 中重新获取购物车数据。
    /**
     * Backs the item adapter. It is changed in place with clear, addAll and removeAll and is never
     * reassigned, so the adapter keeps working on the same list object.
     */
    private ArrayList<WareInCart> waresData = new ArrayList<>();
    private CartItemListAdapter adapter;
    private LinearLayout fullCartLayout;
    private TextView subTitle;//管理/完成 切换按钮
    private Button orderOrDelete; //购物车编辑状态下更改为删除的按钮。
    private LinearLayout orderInfos; //编辑状态下需要隐藏的结算相关的元素。
    private XRecyclerView emptyCartListView;
    private MallAdapter recommendAdapter;
    private TextView sumPrice;
    private CheckBox checkAll;
    /**
     * Holds positions into waresData, not ware objects, so the entries go stale as soon as the
     * list is replaced or shortened. The contains checks before each add keep every position in
     * the list at most once.
     */
    private ArrayList<Integer> checkedWaresIndex = new ArrayList<>();
    /**
     * Lets onActivityResult tell the order confirmation result apart from the login result.
     */
    private final static int REQUEST_CODE_FOR_CHECK_ORDER = 793;
    /**
     * Page number for the recommended goods request. It starts at 1 and goes up only after a
     * successful parse, so a failed page is asked for again on the next load-more.
     */
    private int currentPage = 1;
    private CommonDialog deleteConfirmDialog;
    /**
     * Set by any count change and cleared after a fresh load. onStop pushes the cart to the server
     * only while it is set.
     */
    private boolean hasChangeCartData = false;
    /**
     * Read once in onCreate and again only when the login screen returns OK. It decides whether
     * every load, delete and checkout goes through the local cart or the server.
     */
    private boolean hasLogin;
    private boolean isEditingCart = false;
    /**
     * Becomes true when a loaded ware has a status other than 0 or a store_nums of 0 or less. The
     * adapter's editing mode is switched only while it is true.
     */
    private boolean hasInvalidWares;


    /**
     * Formats with two decimals and at least one integer digit, and US symbols keep the decimal
     * separator a dot on any device locale; for example 0.5f gives "0.50" and 59.699997f rounds to
     * "59.70".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpmUtils.spmSynThread(ShoppingCartActivity.this, "26.320.1665.4971.14334");
        setContentView(R.layout.activity_mall_shopping_cart);
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setNavigationOnClickListener(v -> ShoppingCartActivity.this.finish());
        // Captured before the first load, because requestDataForCartList branches on it.
        hasLogin = CommonUtils.isLogin();
        ((TextView) findViewById(R.id.page_title)).setText("购物车");
        subTitle = ((TextView) findViewById(R.id.next));
        subTitle.setOnClickListener(this);

        fullCartLayout = ((LinearLayout) findViewById(R.id.full_cart_layout));
        checkAll = findViewById(R.id.check_all);
        orderOrDelete = findViewById(R.id.order);
        orderOrDelete.setOnClickListener(this);
        sumPrice = findViewById(R.id.sum_price);
        orderInfos = findViewById(R.id.order_infos);

        RecyclerView itemListView = findViewById(R.id.shopping_cart_items);
        adapter = new CartItemListAdapter(this, waresData);

        ((SimpleItemAnimator) itemListView.getItemAnimator()).setSupportsChangeAnimations(false);
        itemListView.setAdapter(adapter);
        itemListView.setLayoutManager(new LinearLayoutManager(ShoppingCartActivity.this));

        //商品增删减事件监听
        adapter.setItemEventListener(new CartItemListAdapter.ItemEventListener() {
            @Override
            public void onItemCountChanged(int position, int count) {
                // Marks the cart dirty so onStop will sync it. The row subtotal is the parsed
                // sell_price times the new count; for example "19.90" with count 3 gives "59.70".
                hasChangeCartData = true;
                waresData.get(position).count = count;
                waresData.get(position).sum = fnum.format(Float.valueOf(waresData.get(position).sell_price) * count);
                // Only checked rows feed the total, so an unchecked row's count change leaves the
                // total as it is.
                if (checkedWaresIndex.contains(position)) {
                    refreshOrderButtonState();
                }
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                if (isChecked) {
                    if (!checkedWaresIndex.contains(position)) {
                        checkedWaresIndex.add(position);
                    }
                } else {
                    // Boxing the position makes this call List.remove(Object), which removes the
                    // matching value; a bare int would call remove(int) and remove whatever sits
                    // at that index instead.
                    checkedWaresIndex.remove(new Integer(position));
                }
                // Recomputes the total and the button state, and syncs the check-all box with the
                // adapter.
                refreshOrderButtonState();
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ShoppingCartActivity.this, MallDetailActivity.class);
                intent.putExtra("goods_id_key", waresData.get(position).goods_id);
                startActivity(intent);
            }
        });

        checkAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled by the time this listener runs, so isChecked reports
                // the new state.
                if (checkAll.isChecked()) {
                    adapter.setAllChecked();
                    // Outside editing mode adapter.setAllChecked and the index list only take
                    // wares with status 0 and stock above 0, so the total and the checkout skip
                    // invalid wares.
                    if (!isEditingCart) {
                        //非编辑状态下只能包含有效的宝贝(status == 0 且有库存)。
                        for (int i = 0; i < waresData.size(); i++) {
                            if (!checkedWaresIndex.contains(i) && waresData.get(i).status == 0 && waresData.get(i).store_nums > 0) {
                                checkedWaresIndex.add(i);
                            }
                        }
                    } else {
                        //编辑状态下包含所有宝贝
                        for (int i = 0; i < waresData.size(); i++) {
                            // In editing mode invalid wares are selectable too, so they can be
                            // picked for deletion.
                            if (!checkedWaresIndex.contains(i)) {
                                checkedWaresIndex.add(i);
                            }
                        }
                    }
                } else {
                    // Clearing the adapter and the index list together keeps the checkboxes and
                    // the total in agreement.
                    adapter.setAllUnchecked();
                    checkedWaresIndex.clear();
                }
                refreshOrderButtonState();
            }
        });
        // A logged-out user's load sets needRefreshCart to false right away, so the onResume that
        // follows skips a second load; for a logged-in user the flag stays true until the server
        // answers.
        requestDataForCartList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a previous load failed or the flag was set from outside.
        if (ShoppingCartActivity.needRefreshCart ) {
            requestDataForCartList();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes back on leaving the screen: straight to the local cart when logged out, or as a
        // server sync when logged in.
        if (!hasLogin) {
            //当未登录时,将数据同步到本地的购物车数据中。
            LocalShoppingCart.syncLocalCartDatas(this, waresData);
        } else {
            //当用户登录后,有数据变化且购物车不为空时再进行同步。
            if (hasChangeCartData && waresData.size() > 0) {
                // Sends benchmark "0"; a successful sync's returned cart replaces waresData.
                syncCart(false);
            }
        }
    }

    /**
     * Fills the cart either from the local store, synchronously, or from the server,
     * asynchronously; both paths end in onGetCartDatas.
     */
    private void requestDataForCartList() {
        if (!hasLogin) {
            onGetCartDatas(LocalShoppingCart.getLocalCartDatas(this));
            ShoppingCartActivity.needRefreshCart = false;
            hasChangeCartData = false;
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest syncRequest = new PrilaviaStringRequest("https://app.wedding-mall.example/owner/mall/cartList", json, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult response) {
                ShoppingCartActivity.needRefreshCart = false;
                hasChangeCartData = false;
                Gson gson = new Gson();
                // The response data is parsed into the generic wrapper, and the baobei list of its
                // result becomes the new cart.
                PrilaviaDataEntity<CartDataEntity> result = gson.fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<CartDataEntity>>() {
                }.getType());
                CartDataEntity cartData = result.result;
                onGetCartDatas(cartData.baobei);
                //服务器返回提示消息时展示
                if (!TextUtils.isEmpty(cartData.tips)) {
                    CommonToast.showToast(ShoppingCartActivity.this, cartData.tips);
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult response) {
                // A failure leaves needRefreshCart as it was, so the next onResume retries the
                // load.
                CommonToast.showToast(ShoppingCartActivity.this, R.drawable.common_fail, "加载失败");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonToast.showToast(ShoppingCartActivity.this, R.drawable.common_fail, "加载失败");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(syncRequest, this);
    }

    /**
     * Replaces the whole cart with the given list, where null counts as empty. It then resets the
     * selection, chooses the full or empty layout and broadcasts the new entry count.
     */
    private void onGetCartDatas(ArrayList<WareInCart> wares) {
        waresData.clear();
        if(wares!=null){
            waresData.addAll(wares);
        }
        // The loop stops at the first invalid ware, because one is enough to set the flag.
        for(int i = 0; i < waresData.size(); i++){
            if(waresData.get(i).status != 0 || waresData.get(i).store_nums <= 0){
                hasInvalidWares = true;
                break;
            }
        }
        // Positions from the old list would point at the wrong wares after the replacement, so the
        // selection is cleared before the total is recomputed.
        checkedWaresIndex.clear();
        adapter.setAllUnchecked();
        refreshOrderButtonState();
        if (waresData.size() <= 0) {
            showEmptyCart();
        } else {
            showFullCart();
        }
        // Observers receive the number of entries in waresData, not the sum of their counts.
        CartCountChangeObservable.notifyCartCountChanged(waresData.size());
    }

    /**
     * Shows the ware list and the manage toggle, and hides the recommendation grid if it has been
     * built.
     */
    private void showFullCart() {
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText("管理");
        fullCartLayout.setVisibility(View.VISIBLE);
        if (emptyCartListView != null) {
            emptyCartListView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the recommendation grid the first time the cart is empty; later calls only scroll it
     * back to the top.
     */
    private void showEmptyCart() {
        //初始化展示购物车为空时展示的页面
        if (emptyCartListView == null) {
            emptyCartListView = ((XRecyclerView) findViewById(R.id.empty_cart_list));
            emptyCartListView.setLayoutManager(new GridLayoutManager(this, 2));
            emptyCartListView.addItemDecoration(new OrderSuccessActivity.MyItemDecoration(this, OrientationHelper.VERTICAL));
            emptyCartListView.setPullRefreshEnabled(false);
            emptyCartListView.setHasFixedSize(true);
            LinearLayout headerOfListView = (LinearLayout) LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.item_header_of_empty_cart_list_view, null);
            emptyCartListView.addHeaderView(headerOfListView);
            recommendAdapter = new MallAdapter();
            emptyCartListView.setAdapter(recommendAdapter);
            // onRefresh stays empty because pull-to-refresh is turned off above; only load-more
            // triggers requests.
            emptyCartListView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    getRecommendGoodsList(false);
                }
            });
        } else {
            emptyCartListView.scrollToPosition(0);
        }
        subTitle.setVisibility(View.INVISIBLE);
        fullCartLayout.setVisibility(View.GONE);
        emptyCartListView.setVisibility(View.VISIBLE);
        // Uses refresh false, so each call appends the page currentPage points at to whatever is
        // already shown.
        getRecommendGoodsList(false);
    }

    /**
     * 请求推荐商品列表
     *
     * @param refresh 是否用结果替换现有数据(否则追加)
     */
    private void getRecommendGoodsList(final boolean refresh) {
        // Hides any loading indicator before the network check, so nothing keeps spinning when
        // there is no connection.
        hideLoading();
        if (!NetUtils.isNet(this)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Asks for 10 goods per page.
            json.put("limit", 10);
            json.put("page", currentPage);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.wedding-mall.example/outer/mall/recommendGoods", json,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String tag, PrilaviaBaseResult result) {
                            hideLoading();
                            try {
                                Gson gson = new Gson();
                                PrilaviaDataEntity<List<MallGoodsEntity>> entity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<MallGoodsEntity>>>() {
                                }.getType());
                                List<MallGoodsEntity> goodsList = entity.result;
                                // An empty page leaves the adapter untouched, but currentPage
                                // still advances below.
                                if (goodsList.size() > 0) {
                                    if (refresh) {
                                        recommendAdapter.updateData(goodsList);
                                    } else {
                                        recommendAdapter.addData(goodsList);
                                    }
                                }

                                // Page 1 is the initial load rather than a load-more, so the
                                // footer is completed only for later pages.
                                if (currentPage != 1) {
                                    emptyCartListView.loadMoreComplete();
                                }
                                currentPage++;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (currentPage != 1) {
                                    emptyCartListView.loadMoreComplete();
                                }
                                CommonToast.showToast(ShoppingCartActivity.this, R.drawable.common_fail, "加载失败");
                            }
                        }

                        @Override
                        public void onFailure(String tag, PrilaviaBaseResult response) {
                            hideLoading();
                            if (currentPage == 1) {
                                hideLoading();
                            } else {
                                emptyCartListView.loadMoreComplete();
                            }
                            CommonToast.showToast(ShoppingCartActivity.this, R.drawable.common_fail, "加载失败");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    if (currentPage == 1) {
                        hideLoading();
                    } else {
                        emptyCartListView.loadMoreComplete();
                    }
                    CommonToast.showToast(ShoppingCartActivity.this, R.drawable.common_fail, "加载失败");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request, ShoppingCartActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order:
                // Ignores repeat taps that isFastDoubleClick reports as too quick.
                if(CommonUtils.isFastDoubleClick()){
                    return;
                }
                if (isEditingCart) {
                    showDeleteConfirmDialog();
                } else {
                    SpmUtils.spmSynThread(ShoppingCartActivity.this, "26.320.1665.4970.14333");
                    goAccounting();
                }

                break;
            case R.id.next:
                // One tap flips between checkout mode (label "结算", totals visible) and delete mode
                // (label "删除", totals hidden).
                isEditingCart = !isEditingCart;
                if (isEditingCart) {
                    subTitle.setText("完成");
                    orderOrDelete.setText("删除");
                    orderInfos.setVisibility(View.INVISIBLE);
                } else {
                    subTitle.setText("管理");
                    orderOrDelete.setText("结算");
                    orderInfos.setVisibility(View.VISIBLE);
                }
                // The adapter switches editing mode only when the cart holds invalid wares.
                if(hasInvalidWares){
                    adapter.setEditingMode(isEditingCart);
                }
                // The selection is kept across the toggle, so the button state and total are
                // recomputed under the new mode.
                refreshOrderButtonState();
                break;
        }
    }

    /**
     * The dialog is built once and reused. Its cancel button dismisses it, and its confirm button
     * runs deleteWares.
     */
    private void showDeleteConfirmDialog() {
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new CommonDialog(ShoppingCartActivity.this, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfirmDialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteWares();
                }
            }, null, "确定要删除商品吗", "取消", "确定");
        }
        deleteConfirmDialog.show();
    }

    /**
     * 删除选中的商品
     */
    private void deleteWares() {

        // Collects the ware objects before anything is removed, because each removal would shift
        // the positions that checkedWaresIndex refers to.
        final ArrayList<WareInCart> deleteList = new ArrayList<>();
        for (int i = 0; i < checkedWaresIndex.size(); i++) {
            deleteList.add(waresData.get(checkedWaresIndex.get(i)));
        }
        if (!hasLogin) {
            // Removes by object equality, so the positions in checkedWaresIndex are not needed
            // after this point.
            waresData.removeAll(deleteList);
            checkedWaresIndex.clear();
            adapter.setAllUnchecked();
            refreshOrderButtonState();
            if (waresData.size() == 0) {
                showEmptyCart();
            }
            // A logged-out delete is saved to the local cart at once instead of waiting for
            // onStop.
            LocalShoppingCart.syncLocalCartDatas(ShoppingCartActivity.this, waresData);
            CartCountChangeObservable.notifyCartCountChanged(waresData.size());
        } else {
            JSONObject json = new JSONObject();
            try {
                JSONArray goods = new JSONArray();
                for (int i = 0; i < deleteList.size(); i++) {
                    // The server takes ids split by type; a ware whose type is neither "goods" nor
                    // "product" goes into neither array.
                    if (deleteList.get(i).type.equals("goods")) {
                        goods.put(deleteList.get(i).id);
                    }
                }
                JSONArray product = new JSONArray();
                for (int i = 0; i < deleteList.size(); i++) {
                    if (deleteList.get(i).type.equals("product")) {
                        product.put(deleteList.get(i).id);
                    }
                }
                json.put("userid", CommonUtils.getUserId());
                json.put("goods", goods);
                json.put("product", product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The shown list changes only after the server confirms the delete; on failure the
            // cart and the selection stay as they were.
            PrilaviaStringRequest deleteRequest = new PrilaviaStringRequest("https://app.wedding-mall.example/owner/mall/removeCart", json, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult response) {
                    CommonToast.showToast(ShoppingCartActivity.this, "删除成功");

                    waresData.removeAll(deleteList);

                    checkedWaresIndex.clear();
                    adapter.setAllUnchecked();
                    refreshOrderButtonState();
                    if (waresData.size() == 0) {
                        showEmptyCart();
                    }
                    CartCountChangeObservable.notifyCartCountChanged(waresData.size());
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult response) {
                    CommonToast.showToast(ShoppingCartActivity.this, R.drawable.common_fail, "删除失败");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonToast.showToast(ShoppingCartActivity.this, R.drawable.common_fail, "删除失败");
                }
            });

            PrilaviaRequestManager.getInstance(this).addRequest(deleteRequest, this);
        }
    }


    /**
     * Sends a logged-out user to login. For a logged-in user it gathers the checked wares grouped
     * by seller and opens order confirmation with them.
     */
    private void goAccounting() {
        if (!hasLogin) {
            // After login, request code GO_TO_LOGIN brings control back to onActivityResult, which retries
            // the checkout.
            startActivityForResult(new Intent(this, LoginActivity.class), PrilaviaRequestCode.GO_TO_LOGIN);
        } else {
            //将选中的商品按照 相同商家的商品放在一起。
            ArrayList<WareInCart> selectedWares = new ArrayList<>();
            // Wares of the same seller end up next to each other, and sellers keep the order of
            // their first appearance. For example, checked wares A1, B1, A2 in cart order become
            // [A1, B1] after two passes; for A2, j=0 matches seller A and sets setFlag, and at the
            // last slot B1 differs, so A2 is inserted at index 1, giving [A1, A2, B1].
            for (int i = 0; i < waresData.size(); i++) {
                if (checkedWaresIndex.contains(i)) {
                    WareInCart wareInCart = waresData.get(i);
                    if(selectedWares.size() > 0){
                        boolean setFlag = false;
                        for (int j = 0; j < selectedWares.size(); j++) {
                            // The last slot decides the placement when no earlier slot has.
                            if (j == selectedWares.size() - 1) {
                                //如果当前的位置已经到了最后一个商家。
                                if (selectedWares.get(j).seller_id.equals(wareInCart.seller_id)) {
                                    //跟最后一个已经相同 直接放到最后一个。
                                    selectedWares.add(wareInCart);
                                } else {
                                    //如果在中途已经进入过条件,说明 已经有相同商家的商品被放入的集合中 直接在前一个集合的后面插入商品。
                                    if (setFlag) {
                                        // Inserting at the last index puts the ware just before
                                        // the final element, which is right after the matching
                                        // seller group.
                                        selectedWares.add(j, wareInCart);
                                    } else {
                                        //直到最后一个都不符合 直接将当前商品放到最后,作为另一个商家的最后一个。
                                        selectedWares.add(wareInCart);
                                    }
                                }
                                break;
                            } else {
                                //当前的位置有可能已经包含了第一个相同商家的商品
                                if (selectedWares.get(j).seller_id.equals(wareInCart.seller_id)) {
                                    // Records that the scan has reached this ware's seller group;
                                    // the first later slot with another seller is where the ware
                                    // belongs.
                                    setFlag = true;
                                } else {
                                    //如果当前的位置还没包含第一个相同的商家的商品
                                    if (setFlag) {
                                        //到当前位置已经可以确定是相同商家(前一个存在相同商家)的商品
                                        selectedWares.add(j, wareInCart);
                                        // The ware is now placed, so the scan stops before it can
                                        // be added a second time.
                                        break;
                                    }
                                }
                            }
                        }
                    }else {
                        selectedWares.add(wareInCart);
                    }
                }
            }
            // The result comes back to onActivityResult under REQUEST_CODE_FOR_CHECK_ORDER.
            Intent intent = new Intent(this, OrderManagingActivity.class);
            intent.putExtra("buy_list", selectedWares);
            startActivityForResult(intent, REQUEST_CODE_FOR_CHECK_ORDER);
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        }
    }

    /**
     * 将购物车同步到服务器
     *
     * @param calculatePrice 对应请求参数 benchmark
     */
    private void syncCart(boolean calculatePrice) {

            // This is a second reference to waresData, not a copy, so it reflects the cart exactly
            // as it stands when the sync is built.
            ArrayList<WareInCart> oldCartDatas = waresData;
            JSONObject json = new JSONObject();
            try {
                JSONArray goods = new JSONArray();
                JSONArray product = new JSONArray();
                for (int i = 0; i < oldCartDatas.size(); i++) {
                    if (oldCartDatas.get(i).type.equals("goods")) {
                        JSONObject item = new JSONObject();
                        // Sync sends goods_id or product_id by type, while deleteWares sends the
                        // ware's id field.
                        item.put("id", oldCartDatas.get(i).goods_id);
                        item.put("num", oldCartDatas.get(i).count);
                        goods.put(item);
                    } else if (oldCartDatas.get(i).type.equals("product")) {
                        JSONObject item = new JSONObject();
                        item.put("id", oldCartDatas.get(i).product_id);
                        item.put("num", oldCartDatas.get(i).count);
                        product.put(item);
                    }
                }
                json.put("userid", CommonUtils.getUserId());
                json.put("goods", goods);
                json.put("product", product);
                // The benchmark parameter is sent as the string "1" or "0".
                json.put("benchmark", calculatePrice ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrilaviaStringRequest syncRequest = new PrilaviaStringRequest("https://app.wedding-mall.example/owner/mall/syncCart", json, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult response) {
                    ShoppingCartActivity.needRefreshCart = false;
                    Gson gson = new Gson();
                    PrilaviaDataEntity<CartDataEntity> result = gson.fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<CartDataEntity>>() {
                    }.getType());

                    CartDataEntity cartData = result.result;
                    // The server's returned cart replaces the shown one and resets the selection.
                    // A failed sync is ignored and the local list stays as it was.
                    onGetCartDatas(cartData.baobei);
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(syncRequest, this);
        }

    /**
     * The button is enabled only when something is checked. The total caps each quantity at its
     * stock; for example, "10.00" with count 5 and store_nums 3 adds 30.00, and an empty selection
     * shows "¥0.00".
     */
    private void refreshOrderButtonState() {
        orderOrDelete.setEnabled(checkedWaresIndex.size() > 0);
        checkAll.setChecked(adapter.isAllChecked());
        float sum = 0f;
        for (int i = 0; i < checkedWaresIndex.size(); i++) {
            WareInCart item = waresData.get(checkedWaresIndex.get(i));
            sum += Float.valueOf(item.sell_price) * Math.min(item.count, item.store_nums);
        }
        sumPrice.setText("¥" + fnum.format(sum));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PrilaviaRequestCode.GO_TO_LOGIN:
                if (resultCode == RESULT_OK) {
                    // The login state is re-read, because RESULT_OK alone does not prove that
                    // isLogin now returns true.
                    hasLogin = CommonUtils.isLogin();
                    if (hasLogin) {
                        // When LocalShoppingCart.syncCartData succeeds, its list replaces the cart
                        // through onGetCartDatas.
                        LocalShoppingCart.syncCartData(ShoppingCartActivity.this, new LocalShoppingCart.OnSyncCartResult() {
                            @Override
                            public void onSyncSuccess(ArrayList<WareInCart> cartDatas) {
                                ShoppingCartActivity.needRefreshCart = false;
                                onGetCartDatas(cartDatas);
                            }

                            @Override
                            public void onSyncFail(String message) {
                                CommonToast.showToast(ShoppingCartActivity.this, message);
                            }
                        });
                    }
                    // This runs at once, before the asynchronous cart sync answers, so it uses the
                    // current waresData and selection. If isLogin still returns false, it opens
                    // the login screen again.
                    goAccounting();
                }
                break;
            case REQUEST_CODE_FOR_CHECK_ORDER: {
                System.out.println("从订单确认页返回到了购物车,这时应该刷新购物车列表");
                // Only a successful order clears the selection and reloads the cart; backing out
                // of the order screen keeps both.
                if (resultCode == RESULT_OK) {
                    checkedWaresIndex.clear();
                    adapter.setAllUnchecked();
                    requestDataForCartList();
                }
            }
        }
    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A process-wide, static registry of cart count listeners. An observer stays registered until
     * unListen is called, and registering the same observer twice makes it receive each
     * notification twice.
     */
    public static class CartCountChangeObservable {

        private static ArrayList<CartCountChangeObserver> observers = new ArrayList<>();

        public static void listen(CartCountChangeObserver observer) {
            observers.add(observer);
        }

        public static void unListen(CartCountChangeObserver observer) {
            observers.remove(observer);
        }

        /**
         * Calls each observer in registration order, on the caller's thread.
         */
        public static void notifyCartCountChanged(int cartCount) {
            for (CartCountChangeObserver observer : observers) {
                observer.onCartCountChanged(cartCount);
            }
        }
    }

    /**
     * Implemented by anything that shows the cart size; the value passed is the number of cart
     * entries.
     */
    public interface CartCountChangeObserver {
        void onCartCountChanged(int cartCount);
    }
}
