/*
 * A filter bar with three drop-down menus (area, sort, screening) that together build one shared
 * map of request parameters under the keys "area", "sort" and "fq", passing that same map to the
 * OnItemSelectedListener after each choice. Construction inflates the layout, wires the views and
 * starts a network request for the area list, and the area menu stays disabled until that request
 * succeeds. Popups are created lazily on first click and shown below anchorView, or below
 * view_line when no anchor is set. Choosing the sort item at position 3 while both stored
 * coordinates are zero first goes through a permission check and a location lookup before it is
 * applied. Permission checks, locating, dialogs and titles all go through the activity field,
 * which only setActivity assigns.
 */
package com.prilavia.daoxila.customview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.weddinglist.WeddingBanquetStoreCount;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.LocationManager;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.utils.TypeUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSellerScreeningBar extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener {

    private LinearLayout mLayoutArea;
    private LinearLayout mLayoutSort;
    private LinearLayout mLayoutScreening;
    private TextView mTvSort;
    private TextView mTvArea;
    private TextView mTvScreening;
    private BanquetScreeningPopupWindow mScreeningPopupWindow;
    private PrilaviaSortTypePopupWindow mSortPopupWindow;
    private PrilaviaSortTypePopupWindow mAreaPopupWindow;

    private String cid;
    private Drawable upOrangeArrow;
    private Drawable downGrayArrow;
    private OnItemSelectedListener mListener;

    private String[] mSort;
    private String[] mArea;
    private ArrayList<WeddingBanquetStoreCount.Area> mAreaValue;
    private String[] mSortValue;
    private Activity activity;
    /**
     * Index of the sort item last applied by setCurrentIndexData; used to restore the popup's
     * highlight when a location-dependent choice cannot be applied yet.
     */
    private int currentSortPosition;
    private int currentIndex;
    /**
     * Shared parameter map: each menu writes or removes only its own key, so selections in one
     * menu survive changes in another. The listener receives this same instance each time.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private LocationManager locationManager;
    RankingAllSellerActivity allSellerActivity;
    CommonDialog commonDialog;
    /**
     * The distance sort checks only the two location permissions. If either is missing, the
     * location dialog is shown instead of locating.
     */
    protected  String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    public View view_line;
    View anchorView;
    /**
     * Both shorter constructors chain here, so every instance inflates its layout, then runs
     * initView, then initData, which starts the area request immediately. initView must run first
     * because initData's callbacks enable or disable mLayoutArea.
     */
    public AllSellerScreeningBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mView = View.inflate(context, R.layout.view_all_seller_screening_bar, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mView, layoutParams);
        initView();
        initData();
    }
    /**
     * When set, all three popups drop below this view instead of view_line.
     */
    public void setAnchorView(View anchorView){
        this.anchorView = anchorView;
    }
    public AllSellerScreeningBar(@NonNull Context context) {
        this(context, null);
    }

    public AllSellerScreeningBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置类目id
     * @param cid 类目id
     */
    public void setCid(String cid){
        this.cid = cid;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }
    /**
     * Has an effect only when the activity is a RankingAllSellerActivity; otherwise the title is
     * left alone.
     */
    private void setActivityTitle(String title) {
        if (activity instanceof RankingAllSellerActivity) {
            ((RankingAllSellerActivity) activity).tv_title.setText(title);
        }
    }
    /**
     * Any missing permission leads to the dialog pointing at system settings rather than a runtime
     * permission request; locating starts only when the list is empty.
     */
    private void checkLocationPermissions(String... permissions) {
        List<String> deniedPermissions = findDeniedPermissions(permissions);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            showLocationDialog();
        } else {
            startLocating();
        }
    }
    /**
     * A permission is listed when it is not granted, or when the system reports that a rationale
     * should be shown for it. The returned list is never null, so an empty list means locating may
     * start.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }
    /**
     * The loading dialog is shown only for a RankingAllSellerActivity, which is also when
     * allSellerActivity is assigned. On an empty adcode a failure toast is shown and the sort
     * stays as it was; otherwise the remembered currentIndex is applied through
     * setCurrentIndexData.
     */
    private void startLocating() {
        if (activity instanceof RankingAllSellerActivity) {
            allSellerActivity = (RankingAllSellerActivity) activity;
            allSellerActivity.showLoadingDialog("定位中…", false);
        }
        locationManager = new LocationManager();
        locationManager.locatePosition(activity, new LocationManager.LocateCompleteListener() {
            @Override
            public void updateCity(String adcode) {
                if (activity instanceof RankingAllSellerActivity) {
                    allSellerActivity.dismissLoadingDialog();
                }
                if (TextUtils.isEmpty(adcode)) {
                    CommonToast.showToast(activity, "定位失败，请重试！");
                } else {
                    setCurrentIndexData(currentIndex);
                }
            }
        });
    }
    /**
     * The first button only dismisses the dialog; the second opens system settings without
     * dismissing it.
     */
    private void showLocationDialog() {
        commonDialog = new CommonDialog(activity, new OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            }
        }, null, "您的定位功能未开启，无法查询距离您最近的商家噢～", "取消", "去开启");
        commonDialog.show();
    }
    private void initView() {
        view_line = findViewById(R.id.view_line);
        mLayoutArea = findViewById(R.id.layout_city);
        mLayoutSort = findViewById(R.id.layout_sort);
        mLayoutScreening = findViewById(R.id.layout_screening);
        mTvArea = findViewById(R.id.tv_city);
        mTvSort = findViewById(R.id.tv_sort);
        mTvScreening = findViewById(R.id.tv_screening);

        mLayoutArea.setOnClickListener(this);
        mLayoutArea.setEnabled(false);        // 从接口获取数据完成前，设置为disable
        mLayoutSort.setOnClickListener(this);
        mLayoutScreening.setOnClickListener(this);

        // setBounds is needed because setCompoundDrawables draws with the drawable's current
        // bounds; using the intrinsic size makes the arrows render at their natural dimensions.
        upOrangeArrow = getResources().getDrawable(R.drawable.screen_arrow_up_selected);
        upOrangeArrow.setBounds(0, 0, upOrangeArrow.getIntrinsicWidth(), upOrangeArrow.getIntrinsicHeight());
        downGrayArrow = getResources().getDrawable(R.drawable.screen_arrow_down);
        downGrayArrow.setBounds(0, 0, downGrayArrow.getIntrinsicWidth(), downGrayArrow.getIntrinsicHeight());
    }

    /**
     * mSort holds labels and mSortValue the matching parameter values, read from two resource
     * arrays that must line up index by index, since setCurrentIndexData reads both with the same
     * index.
     */
    private void initData() {
        mSort = getResources().getStringArray(R.array.all_seller_sort_menu_items);
        mSortValue = getResources().getStringArray(R.array.allseller_sort_menu_items_values);

        // 获取商家区域
        JSONObject requestParams = new JSONObject();
        // The local JSONObject named requestParams is empty and shadows the field, so the
        // statistics request carries none of the current filter values.
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/outer/search/statistics",
                requestParams, new ResponseListener() {
            @Override
            public void onSuccess(String date, PrilaviaBaseResult result) throws JSONException {
                try {
                    // Parsing errors, including a missing result or area list, are caught and
                    // printed, which leaves the area menu disabled.
                    PrilaviaDataEntity pageInfoResult = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<WeddingBanquetStoreCount>>() {
                    }.getType());
                    // An extra leading entry with an empty code and the overall total is placed
                    // before the server's areas, and mArea gets the same names in the same order,
                    // so one menu position indexes both lists. Example: two server areas give
                    // three menu names; picking position 0, the added entry, removes "area"
                    // because its code is empty.
                    mAreaValue = new ArrayList<> ();
                    mAreaValue.add(new WeddingBanquetStoreCount.Area("","全城",((WeddingBanquetStoreCount)pageInfoResult.result).total));
                    mAreaValue.addAll(((WeddingBanquetStoreCount)pageInfoResult.result).area);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("全城");
                    for (WeddingBanquetStoreCount.Area area : ((WeddingBanquetStoreCount) pageInfoResult.result).area) {
                        arrayList.add(area.name);
                    }
                    mArea = arrayList.toArray(new String[] {});
                    mLayoutArea.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String date, PrilaviaBaseResult result) {
                mLayoutArea.setEnabled(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayoutArea.setEnabled(false);
            }
        });

        PrilaviaRequestManager.getInstance(getContext()).addRequest(request, this);
    }
    /**
     * Records the index, moves the popup highlight, marks the sort label active, then writes or
     * removes "sort" and notifies the listener. It dereferences mSortPopupWindow, so it is reached
     * only after the sort popup exists, either from its item callback or from the location
     * callback that item starts. An empty value in mSortValue removes the key instead of sending
     * an empty value.
     */
    private void setCurrentIndexData(int index){
        currentSortPosition = index;
        mSortPopupWindow.setSelectedItem(currentSortPosition);
        mTvSort.setCompoundDrawables(null, null, upOrangeArrow, null);
        mTvSort.setTextColor(ContextCompat.getColor(getContext(), R.color.font_gold));
        if(!TextUtils.isEmpty(mSortValue[index])) {
            requestParams.put("sort",  mSortValue[index]);
        } else {
            requestParams.remove("sort");
        }
        mTvSort.setText(mSort[index]);

        if (mListener != null) {
            mListener.onItemSelected(requestParams);
        }
        mTvSort.setSelected(true);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()) {
           case R.id.layout_city:                 // 区域
               // Each menu click first reports a tracking event with cid and switches the title to
               // the category title; choosing an item or dismissing later restores the fixed list
               // title.
               SpmUtils.spmSynThread(activity, "26.384.1993.6271.15634", cid);
               setActivityTitle(TypeUtils.getTitleByType(cid)+"商家");
               if (mAreaPopupWindow == null) {
                   // Built once from mArea; the area layout is disabled until the area request
                   // succeeds, so by the first click mArea has been filled.
                   mAreaPopupWindow = new PrilaviaSortTypePopupWindow(getContext(), mArea, 0);
                   mAreaPopupWindow.setOnMenuItemClickListener(new PrilaviaSortTypePopupWindow.OnMenuItemClickListener() {
                       @Override
                       public void onMenuItemSelected(int position) {
                           setActivityTitle("查看全部商家");
                           mTvArea.setCompoundDrawables(null, null, upOrangeArrow, null);
                           mTvArea.setTextColor(ContextCompat.getColor(getContext(), R.color.wedding_categroy_checked_text_color));
                           // The position indexes mAreaValue, whose names match the menu's labels
                           // one for one.
                           if (!TextUtils.isEmpty(mAreaValue.get(position).code)) {
                               requestParams.put("area",  mAreaValue.get(position).code);
                           } else {
                               requestParams.remove("area");
                           }
                           mTvArea.setText(mAreaValue.get(position).name);

                           if (mListener != null) {
                               mListener.onItemSelected(requestParams);
                           }
                       }
                   });
               }
               mTvArea.setSelected(true);
               // Replaced on every click. Dismissal clears the selected state of both the area and
               // sort labels, then the area label keeps the active styling only while an "area"
               // value is set.
               mAreaPopupWindow.setOnDismissListener(new OnDismissListener() {
                   @Override
                   public void onDismiss() {
                       setActivityTitle("查看全部商家");
                       AllSellerScreeningBar.this.onDismiss();
                       if (TextUtils.isEmpty(requestParams.get("area"))) {
                           mTvArea.setTextColor(ContextCompat.getColor(getContext(), R.color.font_black));
                           mTvArea.setCompoundDrawables(null, null, downGrayArrow, null);
                       } else {
                           mTvArea.setTextColor(ContextCompat.getColor(getContext(), R.color.wedding_categroy_checked_text_color));
                           mTvArea.setCompoundDrawables(null, null, upOrangeArrow, null);
                       }
                   }
               });
               if (anchorView != null) {
                   mAreaPopupWindow.showAsDropDown(anchorView, 0, 0);
               } else {
                   mAreaPopupWindow.showAsDropDown(view_line, 0, 0);
               }
               break;
           case R.id.layout_sort:                   // 排序
               SpmUtils.spmSynThread(activity, "26.384.1993.6270.15633", cid);
               setActivityTitle(TypeUtils.getTitleByType(cid)+"商家");
               if (mSortPopupWindow == null) {
                   mSortPopupWindow = new PrilaviaSortTypePopupWindow(getContext(), mSort, 0);
                   mSortPopupWindow.setOnMenuItemClickListener(new PrilaviaSortTypePopupWindow.OnMenuItemClickListener() {
                       @Override
                       public void onMenuItemSelected(int position) {
                             // Remembered so startLocating can apply this item after a location
                             // fix arrives.
                             currentIndex = position;
                           // Position 3 needs a location: when both stored coordinates are zero,
                           // the highlight goes back to the applied item and a location attempt
                           // starts, which applies currentIndex once a non-empty adcode arrives.
                           // With a known position the item is applied at once.
                           if (position == 3) {
                               if (AppInfo.getInstace().getLongitude() == 0 && AppInfo.getInstace().getLatitude() == 0) {
                                   mSortPopupWindow.setSelectedItem(currentSortPosition);
                                   // Runtime permissions exist only from Android 6.0 (API 23), so
                                   // older versions locate directly.
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                       checkLocationPermissions(needPermissions);
                                   } else {
                                       startLocating();
                                   }
                               } else {
                                   setCurrentIndexData(position);
                               }
                           } else {
                               setCurrentIndexData(position);
                           }
                       }
                   });
               }
               // Reset each time the popup opens, as for the area menu; the sort label stays
               // highlighted only while a "sort" value is set.
               mSortPopupWindow.setOnDismissListener(new OnDismissListener() {
                   @Override
                   public void onDismiss() {
                       setActivityTitle("查看全部商家");
                       AllSellerScreeningBar.this.onDismiss();
                       if (TextUtils.isEmpty(requestParams.get("sort"))) {
                           mTvSort.setTextColor(ContextCompat.getColor(getContext(), R.color.font_black));
                           mTvSort.setCompoundDrawables(null, null, downGrayArrow, null);
                       } else {
                           mTvSort.setTextColor(ContextCompat.getColor(getContext(), R.color.wedding_categroy_checked_text_color));
                           mTvSort.setCompoundDrawables(null, null, upOrangeArrow, null);
                       }
                   }
               });
               if (anchorView != null) {
                   mSortPopupWindow.showAsDropDown(anchorView, 0, 0);
               } else {
                   mSortPopupWindow.showAsDropDown(view_line, 0, 0);
               }

               break;
           case R.id.layout_screening:                  // 筛选
               SpmUtils.spmSynThread(activity, "26.384.1993.6269.15632", cid);
               setActivityTitle(TypeUtils.getTitleByType(cid)+"商家");
               if (mScreeningPopupWindow == null) {
                   // This popup and both of its listeners are set up only once, on the first
                   // click.
                   mScreeningPopupWindow = new BanquetScreeningPopupWindow(getContext(), cid);
                   mScreeningPopupWindow.setOnItemsSelectedListner(new BanquetScreeningPopupWindow.OnItemsSelectedListener() {
                       @Override
                       public void onItemsSelected(HashMap<String, String> menuSelectionIndexes) {
                           setActivityTitle("查看全部商家");
                           mTvScreening.setTextColor(ContextCompat.getColor(getContext(), R.color.wedding_categroy_checked_text_color));
                           mTvScreening.setCompoundDrawables(null, null, upOrangeArrow, null);
                           // Selections are joined as key:value pairs separated by commas, and the
                           // trailing comma is cut off. Example: {a=1, b=2} gives "a:1,b:2" in
                           // HashMap iteration order; an empty map removes "fq" instead.
                           if (menuSelectionIndexes.size() > 0) {
                               StringBuilder stringBuilder = new StringBuilder();
                               for (Map.Entry<String, String> entry : menuSelectionIndexes.entrySet()) {
                                   stringBuilder.append(entry.getKey());
                                   stringBuilder.append(":");
                                   stringBuilder.append(entry.getValue());
                                   stringBuilder.append(",");
                               }
                               String resultStr = stringBuilder.toString();
                               requestParams.put("fq",  resultStr.substring(0, resultStr.length() - 1));
                           } else {
                               requestParams.remove("fq");
                           }

                           if (mListener != null) {
                               mListener.onItemSelected(requestParams);
                           }
                       }
                   });

                   mScreeningPopupWindow.setOnDismissListener(new OnDismissListener() {
                       @Override
                       public void onDismiss() {
                           setActivityTitle("查看全部商家");
                           if (TextUtils.isEmpty(requestParams.get("fq"))) {
                               mTvScreening.setTextColor(ContextCompat.getColor(getContext(), R.color.font_black));
                               mTvScreening.setCompoundDrawables(null, null, downGrayArrow, null);
                           } else {
                               mTvScreening.setTextColor(ContextCompat.getColor(getContext(), R.color.wedding_categroy_checked_text_color));
                               mTvScreening.setCompoundDrawables(null, null, upOrangeArrow, null);
                           }
                       }
                   });

               }
               mTvScreening.setSelected(true);
               if (anchorView != null) {
                   mScreeningPopupWindow.showAsDropDown(anchorView, 0, 0);
               } else {
                   mScreeningPopupWindow.showAsDropDown(view_line, 0, 0);
               }
               break;
       }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Dismissal hook called by the area and sort popups' listeners; it clears only the selected
     * state of those two labels.
     */
    @Override
    public void onDismiss() {
        mTvArea.setSelected(false);
        mTvSort.setSelected(false);
    }

    /**
     * Receives the shared parameter map after each area, sort or screening choice, and after a
     * successful location for a deferred sort choice.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(HashMap<String, String> params);
    }
}
