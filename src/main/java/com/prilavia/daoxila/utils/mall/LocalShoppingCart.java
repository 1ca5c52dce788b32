/*
 * Keeps the shopping cart in a static in-memory list backed by a JSON string in the
 * ShoppingCartDataList preferences, and posts that list to the server for syncing.
 * getLocalCartDatas loads the list, getLocalCartCount loads it lazily, and syncLocalCartDatas
 * replaces and saves it. joinLocalCart and getWareCountById use the static list directly, so a
 * loader or syncLocalCartDatas must run first. Wares are keyed by type: "goods" by goods_id and
 * "product" by product_id.
 */
package com.prilavia.daoxila.utils.mall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.CartDataEntity;
import com.prilavia.daoxila.entity.mall.WareInCart;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:本地购物车数据的缓存，以及与服务端的同步
 */
public class LocalShoppingCart {

    /**
     * Shared cache for all methods; null means not yet loaded or just cleared.
     */
    private static ArrayList<WareInCart> localWaresInCart;

    /**
     * 获取本地购物车中的数据
     *
     * @param context
     * @return
     */
    public static ArrayList<WareInCart> getLocalCartDatas(Context context) {
        // Each call reloads from preferences and replaces the cache, discarding any in-memory
        // changes that were not saved.
        SharedPreferences shoppingCartPref = context.getSharedPreferences("ShoppingCartDataList", Context.MODE_PRIVATE);
        String wareDataJson = shoppingCartPref.getString("waresDataJson", null);
        // A missing or empty stored string yields a new empty list rather than null.
        if (!TextUtils.isEmpty(wareDataJson)) {  //存在缓存数据
            Gson gson = new Gson();
            localWaresInCart = gson.fromJson(wareDataJson, new TypeToken<ArrayList<WareInCart>>() {
            }.getType());
        } else {
            localWaresInCart = new ArrayList<WareInCart>();
        }
        return localWaresInCart;
    }


    /**
     * 获得本地缓存的购物车商品总数
     *
     * @param context
     * @return
     */
    public static int getLocalCartCount(Context context) {
        // Loads on first use or after clearLocalCart.
        if (localWaresInCart == null) {
            localWaresInCart = getLocalCartDatas(context);
        }
        return localWaresInCart.size();
    }


    /**
     * 将本地缓存的购物车数据保存至本地
     *
     * @param context
     * @param wares
     * @return
     */
    public static boolean syncLocalCartDatas(Context context, ArrayList<WareInCart> wares) {
        // The cache becomes the caller's list itself, so later edits to that list change the cache
        // before the next save.
        localWaresInCart = wares;

        Gson gson = new Gson();
        String waresDataJson = gson.toJson(wares);


        SharedPreferences.Editor editor = context.getSharedPreferences("ShoppingCartDataList", Context.MODE_PRIVATE).edit();
        editor.putString("waresDataJson", waresDataJson);
        // commit writes synchronously and returns whether the write succeeded, which becomes this
        // method's result.
        return editor.commit();
    }


    /**
     * 往本地购物车中添加商品
     *
     * @param context
     * @param goods
     * @return
     */
    public static boolean joinLocalCart(Context context, WareInCart goods) {
        int count;
        // A ware of the same type and id is merged by adding its count and price sum; otherwise
        // the new ware is appended. A type other than goods or product changes nothing, but the
        // list is still saved.
        if (goods.type.equals("goods")) {  //添加的是商品
            boolean hasSameGood = false;
            for (int i = 0; i < localWaresInCart.size(); i++) {
                if (localWaresInCart.get(i).type.equals("goods") && localWaresInCart.get(i).goods_id.equals(goods.goods_id)) {  //购物车中存在此商品
                    hasSameGood = true;
                    count = localWaresInCart.get(i).count + goods.count;
                    localWaresInCart.get(i).count = count;

                    // Locale.US keeps the decimal point a dot so Float.valueOf can parse the sum
                    // later. Example: sums "12.50" and "3.2" give "15.70".
                    DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
                    String sum = df.format(Float.valueOf(localWaresInCart.get(i).sum) + Float.valueOf(goods.sum));
                    localWaresInCart.get(i).sum = sum;
                    break;
                }
            }
            if (!hasSameGood) {
                localWaresInCart.add(goods);
            }
        } else if (goods.type.equals("product")) {
            boolean hasSameSet = false;
            for (int i = 0; i < localWaresInCart.size(); i++) {
                // Same merge as for goods, keyed by product_id.
                if (localWaresInCart.get(i).type.equals("product") && localWaresInCart.get(i).product_id.equals(goods.product_id)) {  //购物车中存在此套餐
                    hasSameSet = true;
                    count = localWaresInCart.get(i).count + goods.count;
                    localWaresInCart.get(i).count = count;

                    DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
                    String sum = df.format(Float.valueOf(localWaresInCart.get(i).sum) + Float.valueOf(goods.sum));
                    localWaresInCart.get(i).sum = sum;
                    break;
                }
            }
            if (!hasSameSet) {
                localWaresInCart.add(goods);
            }
        }
        return syncLocalCartDatas(context, localWaresInCart);
    }


    /**
     * 通过商品id得到购物车中的该道具的数量
     *
     * @param id
     * @return
     */
    public static int getWareCountById(String id, boolean is_set) {
        // Returns the count of the first ware with the matching type and id, or 0 when none
        // matches.
        int count = 0;
        for (int i = 0; i < localWaresInCart.size(); i++) {
            if (is_set) {  //此道具的id是套餐id
                if (localWaresInCart.get(i).type.equals("product") && localWaresInCart.get(i).product_id.equals(id)) {  //购物车中存在此道具
                    count = localWaresInCart.get(i).count;
                    break;
                }
            } else {  //此道具的id是商品id
                if (localWaresInCart.get(i).type.equals("goods") && localWaresInCart.get(i).goods_id.equals(id)) {  //购物车中存在此道具
                    count = localWaresInCart.get(i).count;
                    break;
                }
            }
        }
        return count;
    }


    /**
     * 清除掉本地缓存的购物车中的所有数据
     */
    public static boolean clearLocalCart(Context context) {
        // Nulling the cache makes the next getLocalCartCount reload, which finds no stored string
        // and starts an empty list.
        localWaresInCart = null;
        SharedPreferences.Editor editor = context.getSharedPreferences("ShoppingCartDataList", Context.MODE_PRIVATE).edit();
        editor.remove("waresDataJson");
        return editor.commit();
    }


    /**
     * 同步服务端和本地缓存中的购物车数据
     */
    public static void syncCartData(Activity context, @Nullable final OnSyncCartResult onSyncCartResult) {
        ArrayList<WareInCart> waresInLocalCart = localWaresInCart;
        JSONObject params = new JSONObject();
        // When the cache is null or empty, nothing is sent and no callback fires.
        if (waresInLocalCart != null && waresInLocalCart.size() > 0) {
            try {
                // Goods and products go into separate arrays of {id, num} objects; wares of any
                // other type are left out.
                JSONArray goodsParams = new JSONArray();
                JSONArray productParams = new JSONArray();
                for (int i = 0; i < waresInLocalCart.size(); i++) {
                    if (waresInLocalCart.get(i).type.equals("goods")) {
                        JSONObject good = new JSONObject();
                        good.put("id", waresInLocalCart.get(i).goods_id);
                        good.put("num", waresInLocalCart.get(i).count);
                        goodsParams.put(good);
                    } else if (waresInLocalCart.get(i).type.equals("product")) {
                        JSONObject product = new JSONObject();
                        product.put("id", waresInLocalCart.get(i).product_id);
                        product.put("num", waresInLocalCart.get(i).count);
                        productParams.put(product);
                    }
                }
                params.put("userid", CommonUtils.getUserId());
                params.put("goods", goodsParams);
                params.put("product", productParams);
                params.put("benchmark", "1");

            } catch (JSONException e) {
                // A JSON error is only logged, and the request is still sent with whatever fields
                // were set.
                e.printStackTrace();
            }

            String syncUrl = "https://api.example/owner/mall/syncCart";
            PrilaviaStringRequest syncCartRequest = new PrilaviaStringRequest(syncUrl, params, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                    Gson gson = new Gson();
                    // The response data is parsed as an entity wrapping CartDataEntity, and its
                    // baobei list is the server's cart. That list goes to the callback without
                    // being written to the local cache here.
                    PrilaviaDataEntity<CartDataEntity> cartDataEntity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<CartDataEntity>>() {
                    }.getType());
                    CartDataEntity cartData = cartDataEntity.result;
                    if (onSyncCartResult != null) {
                        onSyncCartResult.onSyncSuccess(cartData.baobei);
                    }
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                    // A server-side failure reports the result message; a network error below
                    // reports the Volley error message instead.
                    if (onSyncCartResult != null) {
                        onSyncCartResult.onSyncFail(prilaviaBaseResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (onSyncCartResult != null) {
                        onSyncCartResult.onSyncFail(error.getMessage());
                    }
                }
            });

            PrilaviaRequestManager.getInstance(context).addRequest(syncCartRequest, context);
        }

    }

    /**
     * 同步购物车数据结果监听（包括成功取到数据，和请求失败两种情况）
     */
    public interface OnSyncCartResult {
        /**
         * 同步购物车数据成功
         *
         * @param serverWaresInCart
         */
        void onSyncSuccess(ArrayList<WareInCart> serverWaresInCart);

        /**
         * 同步购物车数据失败
         *
         * @param msg
         */
        void onSyncFail(String msg);
    }

}
