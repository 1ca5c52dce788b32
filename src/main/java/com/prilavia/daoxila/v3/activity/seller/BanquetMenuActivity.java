/*
 * Shows a seller's banquet menus for the id passed in the intent. initData reads the intent
 * extras, logs a page event, then either calls requestData or shows the no-network view. A
 * successful response is parsed with Gson into a MenuListEntity, kept in fields and handed to
 * processData. When the entity's sellerId equals "1", each menu becomes a card that expands to a
 * pager of dish lists, with two menu variants per page and one card open at a time. Otherwise only
 * plain title rows are listed. A JSON-building, parsing, server or network failure ends in the
 * no-data view.
 */
package com.prilavia.daoxila.v3.activity.seller;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.detail.BanquetMenu;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.adapter.DetailMenuItemAdapter;
import com.prilavia.daoxila.v3.entity.MenuListEntity;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.BanquetMenuViewPager;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BanquetMenuActivity extends BaseDetailActivity {
    /**
     * Holds -1 when the extra is absent, meaning no card starts expanded; any other value is used
     * as a child index of mLayoutMenu, which follows the order of the returned menu list.
     */
    private int mIndex;//传入的index,根据index定位展开哪个view
    private String mSid;
    private List<BanquetMenu> mBanquetMenus;
    private View mViewContent;
    /**
     * Assigned in onSuccess before processData runs, because processData reads its sellerId to
     * choose the layout.
     */
    private MenuListEntity menuListEntity;
    /**
     * Container that processData fills with one child per menu; the click handlers walk its
     * children to collapse the other cards.
     */
    private LinearLayout mLayoutMenu;

    @Override
    protected View onCreateView() {
        mViewContent = View.inflate(this, R.layout.activity_wedding_banquet_menu_layout_v3,null);
        initViews(mViewContent);
        return mViewContent;
    }
    private void initViews(View viewContent) {
        mLayoutMenu = viewContent.findViewById(R.id.layout_menu);
    }
    @Override
    protected void initData() {
        mSid = getIntent().getStringExtra("sid");
        mIndex = getIntent().getIntExtra("menu_index", -1);

        setTitle(getString(R.string.banquet_menu));
        SpmUtils.spmSynThreadForJson(this, "26.532.2405.7311.16674", new JSONObjectBulider().setCid("3").setSid(mSid).builder());
        // A missing sid also leads to the no-network view, even when the device is online.
        if (NetUtils.isNet(this) && mSid != null) {
            requestData();
        } else {
            this.showNoNetwork();
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        try {
            JSONObject json = new JSONObject();
            json.put("sid", mSid);
            PrilaviaStringRequest request =
                    new PrilaviaStringRequest("https://api.example/outer/banquet/menuList", json, new ResponseListener() {

                        @Override
                        public void onSuccess(String url, PrilaviaBaseResult result) throws JSONException {
                            try {
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the full generic type
                                // PrilaviaDataEntity<MenuListEntity>, so Gson can build the nested
                                // result object despite type erasure. A null result or menuList
                                // throws inside this try and ends in showNoData instead of a
                                // crash.
                                PrilaviaDataEntity<MenuListEntity> dataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<MenuListEntity>>() {}.getType());
                                menuListEntity = dataEntity.result;
                                mBanquetMenus = dataEntity.result.menuList;
                                processData(mBanquetMenus);
                            }catch (Exception e){
                                showNoData();
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(String url, PrilaviaBaseResult result) {
                            showNoData();
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showNoData();

                        }
                    });
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        } catch (JSONException e) {
            showNoData();
            e.printStackTrace();
        }
    }

    private void processData(List<BanquetMenu> data) {
        // TextUtils.equals treats a null sellerId as unequal to "1", so a missing id falls through
        // to the plain title list.
        if (TextUtils.equals(menuListEntity.sellerId,"1")){ // sellerId为1，展示可展开的菜单
            for (BanquetMenu banquetMenu : data) {
                mLayoutMenu.addView(getMenuView(banquetMenu));
            }
            // The child at mIndex is the card built from data.get(mIndex), since cards are added
            // in list order; it is opened the same way a click would open it.
            if (mIndex != -1) {
                mLayoutMenu.getChildAt(mIndex).findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
                mLayoutMenu.getChildAt(mIndex).setSelected(true);
            }
        }else{//否则添加未认领的布局
            // Each row shows only a menu title; there is no price or pager in this layout.
            for (int i = 0; i < data.size(); i++) {
                View view = LayoutInflater.from(BanquetMenuActivity.this).inflate(R.layout.no_claim_list_item, mLayoutMenu,false);
                TextView textView = view.findViewById(R.id.no_claim_item_tv);
                textView.setText(data.get(i).title);
                View divider = view.findViewById(R.id.menu_list_divider);

                mLayoutMenu.addView(view);
                // Only the last row hides its divider, so a list of three shows dividers under the
                // first two rows.
                if (i == data.size() -1){
                    divider.setVisibility(View.GONE);
                }
            }
        }
        // Runs for both layouts once all rows are added, replacing any loading or error view with
        // the content.
        removeAllStateView();
        mHeaderController.setHeaderTransparent(false);
    }

    /**
     * 每个主类别
     */
    private View getMenuView(BanquetMenu banquetMenu) {
        final View view = View.inflate(this, R.layout.item_wedding_banquet_menu_layout_v3, null);
        LinearLayout layoutTitle = view.findViewById(R.id.layout_title);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        final LinearLayout layoutMenu = view.findViewById(R.id.layout_menu);
        final BanquetMenuViewPager viewPager = view.findViewById(R.id.vp_menu);
        CirclePageIndicator pageIndicator = view.findViewById(R.id.vp_indicator);

        pageIndicator.setFillColor(ContextCompat.getColor(this,R.color.banquet_menu_indicator_fill_color_v3));
        pageIndicator.setPageColor(ContextCompat.getColor(this,R.color.banquet_menu_indicator_page_color_v3));
        pageIndicator.setStrokeWidth(0);
        pageIndicator.setRadius(CommonUtils.dp2px(this, 5));

        tvTitle.setText(banquetMenu.title);
        tvPrice.setText(String.format("¥%s/桌",banquetMenu.price));

        viewPager.setAdapter(new DetailMenuItemAdapter(getDetailMenuViews(banquetMenu)));
        pageIndicator.setViewPager(viewPager);
        // Tapping a title toggles its own card. Opening one first collapses and deselects every
        // card in mLayoutMenu, so at most one stays open; closing touches only this card.
        layoutTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(BanquetMenuActivity.this, "26.532.2405.7310.16673", new JSONObjectBulider().setCid("3").setSid(mSid).builder());
                // isShown is true only when the view and all its ancestors are visible, so a card
                // whose dish area is visible reads as open here.
                if (layoutMenu.isShown()) {
                    layoutMenu.setVisibility(View.GONE);
                    view.setSelected(false);
                } else {
                    for (int index = 0; index < mLayoutMenu.getChildCount(); index++) {
                        mLayoutMenu.getChildAt(index).setSelected(false);
                        mLayoutMenu.getChildAt(index).findViewById(R.id.layout_menu).setVisibility(View.GONE);
                    }
                    layoutMenu.setVisibility(View.VISIBLE);
                    view.setSelected(true);
                }
            }
        });
        return view;
    }

    private List<View> getDetailMenuViews(BanquetMenu banquetMenu){
        List<String> list = banquetMenu.menuList;
        // Rounds up, because each page holds two menu variants: 5 variants give 2 + 1 = 3 pages, 4
        // give 2 pages, and an empty list gives no pages.
        int count = list.size() / 2 +  list.size() % 2;
        List<View> dataList = new ArrayList<>();
        for(int i = 0; i < count; i++){
            dataList.add(getDetailView(list,i));
        }
        return dataList;
    }
    /**
     * 具体菜品
     */
    @SuppressLint("SetTextI18n")
    private View getDetailView(List<String> menuList, int position) {
        View view = View.inflate(this, R.layout.wedding_banquet_menu_detail_layout_v3, null);
        TextView tvMenuTitle1 = view.findViewById(R.id.tv_first_title);
        TextView tvMenuTitle2 = view.findViewById(R.id.tv_second_title);
        LinearLayout layoutMenu1 = view.findViewById(R.id.layout_first_menu);//第一个位置的菜单的集合
        LinearLayout layoutMenu2 = view.findViewById(R.id.layout_second_menu);//第二个位置的菜单的集合
        View viewDivider = view.findViewById(R.id.view_divider);
        // The position 0 branch yields the same letters as the general formula, since 0 * 2 is 0.
        if (position == 0) { // 第一页为A、B
            tvMenuTitle1.setText(String.format("M E N U - %c", position +65));// 65 A 66 B
            tvMenuTitle2.setText(String.format("M E N U - %c", position +66));
        }else{
            // Page letters come from character codes: position 1 gives 67 and 68, printed as C and
            // D.
            tvMenuTitle1.setText(String.format("M E N U - %c", position*2 +65));
            tvMenuTitle2.setText(String.format("M E N U - %c", position*2 + 66));// 0 A 1 B 2 C 3 D
        }

        //list中每个子view逐一添加
        ArrayList<String> firstMenuData = getFirstMenuData(menuList, position);
        for (String menuData : firstMenuData) {
            layoutMenu1.addView(getMenuName(menuData));
        }
        // A null result means this page has no right-hand variant, which happens on the last page
        // when the variant count is odd.
        if (getSecondMenuData(menuList, position) != null) {
            ArrayList<String> secondMenuData = getSecondMenuData(menuList, position);
            for (String menuData : secondMenuData) {
                layoutMenu2.addView(getMenuName(menuData));
            }
        } else {
            // Hiding both the second title and the divider leaves a single left-hand menu on the
            // page.
            tvMenuTitle2.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 菜单详情view，每道菜一个textview
     */
    private TextView getMenuName(String data) {
        TextView tvMenuName = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // setMargins takes pixels, so the 15 below each dish is not scaled by screen density.
        lp.setMargins(0, 0, 0, 15);
        tvMenuName.setTextColor(getResources().getColor(R.color.banquet_menu_content_tv_color));
        // Text size is given in sp, so it follows the user's font-size setting.
        tvMenuName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvMenuName.setLayoutParams(lp);
        tvMenuName.setText(data);
        return tvMenuName;
    }


    /**
     * 获取左边每个MENU的菜单
     */
    private ArrayList<String> getFirstMenuData(List<String> menuList,int position) {
        ArrayList<String> firstMenuDataList = new ArrayList<>();
        String firstMenuData;
        // Both branches read index position * 2; for position 2 that is the fifth variant.
        if (position == 0) {
            firstMenuData = menuList.get(0);
        }else{
            firstMenuData = menuList.get(position *2 );
        }
        // Dishes are separated by the full-width semicolon "；": "X；Y；Z" gives three rows.
        // String.split drops trailing empty pieces, while an empty string still yields one empty
        // row.
        String[] splitedFirstData = firstMenuData.split("；");
        for (String str : splitedFirstData) {
            firstMenuDataList.add(str);
        }
        return firstMenuDataList;
    }

    /**
     * 获取右边每个MENU的菜单
     */
    private ArrayList<String> getSecondMenuData(List<String> menuList,int position) {
        //当menuList.size()==1,对应的就只有M E N U - A ，没有 M E N U - B
        if (menuList.size() == 1) {
            return null;
        }
        ArrayList<String> secondMenuDataList = new ArrayList<>();
        String secondMenuData;
        if (position ==0){
            secondMenuData = menuList.get(1);
        }else{
            try {
                // position * 2 + 1 can run past the end on the last page: with 3 variants,
                // position 1 asks for index 3, and the caught exception returns null.
                secondMenuData = menuList.get(position * 2 +1);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
        // Uses the same full-width separator as the left-hand list, one TextView per resulting
        // piece.
        String[] splitedSecondData = secondMenuData.split("；");
        for (String str : splitedSecondData) {
            secondMenuDataList.add(str);
        }
        return secondMenuDataList;
    }

    @Override
    protected boolean isShowAppointBar() {
        return false;
    }
}
