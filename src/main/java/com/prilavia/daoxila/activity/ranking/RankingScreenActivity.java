/*
 * Shows a tag picker with two modes, rankings and merchants, switched by the top tabs, beside a
 * vertical list of categories on the left. On creation it reads the category id from the intent
 * and requests the city's category list. On success it fires two tag requests, and each of their
 * callbacks calls initTab, which builds the left tabs and selects the one matching cid. Both the
 * top tabs and the left tabs call setCheckedFragment, which sets cid from the selected category,
 * clears the selection and fills the grid from the active mode's tag list. The search button
 * checks a minimum tag count, records tracking events and opens a result screen with the chosen
 * tags and cid.
 */
package com.prilavia.daoxila.activity.ranking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.ranking.CategoryTagItemAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.FixedGridView;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.customview.VerticalTabLayout;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.entity.ranking.CategoryTagEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.other.ReserveXSYHelper;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * @Description: 榜单
 */
public class RankingScreenActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the category id; initData reads it and both search methods pass it on
     * to the result screen.
     */
    public static final String CID = "cid";
    public static final String CHOOSE_TAGS = "chooseTags";
    public static final String CHOOSE_TAG_IDS = "chooseTagIds";
    private FixedGridView gv_tag_list;
    private CategoryTagItemAdapter categoryTagItemAdapter;
    /**
     * Current category id. It starts from the intent extra (default "1") and is then replaced by
     * setCheckedFragment with the selected left tab's category id; it drives tag matching,
     * tracking and the result intent.
     */
    private String cid;
    private List<String> titles = new ArrayList<>();
    /**
     * Tag groups for ranking mode, one entry per category, matched to the current category by
     * entity.cid; tag responses append to this list.
     */
    private List<CategoryTagEntity> rankingCategoryTagList = new ArrayList<>();
    /**
     * Tag groups for merchant mode, filled and matched the same way as the ranking list.
     */
    private List<CategoryTagEntity> sellerCategoryTagList = new ArrayList<>();
    /**
     * Ids of the selected tags, kept in step with chooseTags by the grid click handler and cleared
     * on every setCheckedFragment call.
     */
    private ArrayList chooseTagIds = new ArrayList();
    private ArrayList chooseTags = new ArrayList();
    private TextView bt_search_ranking;
    private TopSlidingTabs tabs;
    /**
     * Mode index from the top tabs: 0 is ranking mode and 1 is merchant mode; initData sets it to
     * 0 to match setCheckedIndex(0).
     */
    private int currentFragmentIndex = -1;
    private LinearLayout ll_content;
    private TextView tv_series;
    /**
     * Position of the selected left category tab, kept so that switching the top tab reloads tags
     * for the same category.
     */
    private int currentLeftTabIndex;

    /**
     * Categories returned for the current city; the left tab titles and each position's cid come
     * from here.
     */
    private List<CategoryEntity> rankingCategoryList = new ArrayList<>();
    private TextView tv_title;
    private Toolbar toolbar;//设置标题的工具栏
    private View noDataview;//无标签数据时显示的布局
    LinearLayout ll_content_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_screen_layout);
        SpmUtils.spmSynThread(this, "26.384.1831.5631.14994");
        // Order matters: initData creates the adapter that initView binds to the grid, and
        // initListener needs toolbar and gv_tag_list, which the earlier calls assign.
        initData();
        initToolbar();
        initView();
        initListener();
    }

    private void initData() {
        cid = getIntent().getStringExtra(CID);
        // A missing or empty extra falls back to "1", so cid is non-null before the cid.equals
        // comparisons in initTab and setCheckedFragment.
        if(TextUtils.isEmpty(cid)){
            cid = "1";
        }
        categoryTagItemAdapter = new CategoryTagItemAdapter(this);
        currentFragmentIndex = 0;
    }

    private void initToolbar() {
        ll_content_view =  findViewById(R.id.ll_content_view);
        toolbar = findViewById(R.id.toolbar);
        tabs = toolbar.findViewById(R.id.tab);
        tabs.setVisibility(View.VISIBLE);
        tabs.setShouldExpand(false);

        tabs.setTabs(new String[]{"排行榜", "商家"});
        tabs.setCheckedIndex(0);
        tabs.setShouldExpand(true);
        // Switching the top tab changes the mode, the button label ("View rankings" or "View
        // merchants") and the hint text. It then calls setCheckedFragment for the current left
        // category, which also drops any selected tags.
        tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                currentFragmentIndex = index;
                if (currentFragmentIndex == 0) {
                    bt_search_ranking.setText("查看榜单");
                    tv_series.setText("选择如下关键词可根据您的要求，筛选合适的排行榜给您");
                } else if (currentFragmentIndex == 1) {
                    // This tracking event is sent only when merchant mode is entered.
                    SpmUtils.spmSynThread(RankingScreenActivity.this, "26.384.2026.6075.15438");
                    bt_search_ranking.setText("查看商家");
                    tv_series.setText("选择如下关键词可根据您的要求，筛选合适的商家给您");
                }
                setCheckedFragment(currentLeftTabIndex);
            }
        });
    }

    private void initView() {
        noDataview = findViewById(R.id.layoutId_no_data);
        ll_content = findViewById(R.id.ll_content);
        tv_series = findViewById(R.id.tv_series);
        // The content area stays hidden until initTab shows it once tag data or a tag failure has
        // arrived.
        ll_content.setVisibility(View.GONE);
        tv_title = findViewById(R.id.title);
        tv_title.setText("智能筛选");
        tv_title.setVisibility(View.GONE);

        gv_tag_list = findViewById(R.id.gv_tag_list);
        bt_search_ranking = findViewById(R.id.bt_search_ranking);
        bt_search_ranking.setOnClickListener(this);
        gv_tag_list.setAdapter(categoryTagItemAdapter);
        // Starts the request chain; categories, tabs and tags all fill in later from network
        // callbacks.
        getRankingCategoryListByCity();


    }
    /**
     * Runs from every tag request callback, success or failure, so it can run once for each of the
     * two tag responses. It rebuilds titles and finds the left tab whose category cid equals cid;
     * cid "0" selects the first tab. Example: cid "3" with categories "1", "2", "3" gives
     * currentLeftTabIndex 2.
     */
    private void initTab() {
        if(rankingCategoryList.size()>0) {
            ll_content_view.setVisibility(View.VISIBLE);
            titles.clear();
            for (int i = 0; i < rankingCategoryList.size(); i++) {
                titles.add(i, rankingCategoryList.get(i).name);
                if ("0".equals(cid)) {
                    currentLeftTabIndex = 0;
                } else if (cid.equals(rankingCategoryList.get(i).cid)) {
                    currentLeftTabIndex = rankingCategoryList.indexOf(rankingCategoryList.get(i));
                }
            }
        }
        // Runs even when no categories came back; hideLoading ends the loading state that each tag
        // request starts.
        ll_content.setVisibility(View.VISIBLE);
        hideLoading();

        final VerticalTabLayout layout = findViewById(R.id.tablayout);
        final VerticalTabLayout tabIconlayout = findViewById(R.id.icon_tablayout);
        layout.setTabAdapter(new MyTabAdapter(titles));
        // Selecting a left tab records its position, moves the icon layout to the same position
        // and reloads the grid for that category.
        layout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                currentLeftTabIndex = position;
                tabIconlayout.setTabSelected(position);

                setCheckedFragment(position);

            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
        if (TextUtils.isEmpty(cid)) {
            currentLeftTabIndex = 0;
        }
        // The initial selection needs a category at currentLeftTabIndex, so it is skipped when the
        // list is empty.
        if (rankingCategoryList.size() > 0) {
            layout.setTabSelected(currentLeftTabIndex);
            setCheckedFragment(currentLeftTabIndex);
        }
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping a tag toggles it, with a limit of 8. At 8 selected, tapping a selected tag
        // deselects it, while tapping an unselected one only shows the "at most 8 tags" toast.
        // Below 8, chiceState flips the adapter's state, and the id and name are added if absent
        // and removed if present. Ids and names always change together, so the two lists stay
        // parallel.
        gv_tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chooseTagIds != null) {
                    if (chooseTagIds.size() == 8) {
                        if (chooseTagIds.contains(categoryTagItemAdapter.tagEntityList.get(position).tagId)) {
                            categoryTagItemAdapter.chiceState(position);
                            chooseTagIds.remove(categoryTagItemAdapter.tagEntityList.get(position).tagId);
                            chooseTags.remove(categoryTagItemAdapter.tagEntityList.get(position).tagName);
                        } else {
                            CommonToast.showToast(RankingScreenActivity.this, "最多选择8个标签噢~");
                        }
                    } else if (chooseTagIds.size() < 8) {
                        categoryTagItemAdapter.chiceState(position);
                        if (!chooseTagIds.contains(categoryTagItemAdapter.tagEntityList.get(position).tagId)) {
                            chooseTagIds.add(categoryTagItemAdapter.tagEntityList.get(position).tagId);
                            chooseTags.add(categoryTagItemAdapter.tagEntityList.get(position).tagName);
                        } else {
                            chooseTagIds.remove(categoryTagItemAdapter.tagEntityList.get(position).tagId);
                            chooseTags.remove(categoryTagItemAdapter.tagEntityList.get(position).tagName);
                        }
                    } else {
                        categoryTagItemAdapter.chiceState(position);
                        chooseTagIds.add(categoryTagItemAdapter.tagEntityList.get(position).tagId);
                        chooseTags.add(categoryTagItemAdapter.tagEntityList.get(position).tagName);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener; the current mode decides which
        // search runs.
        switch (v.getId()) {
            case R.id.bt_search_ranking:
                if (currentFragmentIndex == 0) {
                    searchRankingForTag();
                } else if (currentFragmentIndex == 1) {
                    searchSellerForTag();
                }
                break;
        }
    }


    /**
     * 排行榜标签搜索
     **/
    private void searchRankingForTag() {
        // Ranking search needs at least 3 tags. Example: with 2 selected only the toast appears
        // and nothing opens.
        if (chooseTagIds.size() < 3) {
            CommonToast.showToast(RankingScreenActivity.this, "最少选择3个标签噢~");
        } else {
            // Tracking event tagged with the current category id.
            SpmUtils.spmSynThread(this, "26.384.1831.5630.14993", cid);
            // For cids 1, 2, 3, 9, 16, 7, 4 and 6 it adds a helper entry whose string joins the
            // city pinyin from SpUtil with a per-category segment and a ranking suffix. Any other
            // cid skips this step.
            if("1".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hssy_phb_znsx_ckbd", "1", null);
            }else if("2".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hlch_phb_znsx_ckbd", "1", null);
            }else if("3".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hyjd_phb_znsx_ckbd", "1", null);
            }else if("9".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hslf_phb_znsx_ckbd", "1", null);
            }else if("16".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_zbss_phb_znsx_ckbd", "1", null);
            }else if("7".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hyhl_phb_znsx_ckbd", "1", null);
            }else if("4".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_qqlp_phb_znsx_ckbd", "1", null);
            }else if("6".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hc_phb_znsx_ckbd", "1", null);
            }
            // The behaviour event carries the category id and the selected tag ids joined by
            // CommonUtils.listToString.
            SpmBehaviourUtils.spmBehaviour("26.384.1973.5888.15251", new SpmBehaviourUtils.BehaviourBuilder()
                    .action("1-4-3")
                    .category("2-1-3", cid)
                    .tag("3-1-2", CommonUtils.listToString(chooseTagIds))
                    .build());
            // The result screen receives the ids under "tagIds", the names under "tags" and the
            // category id under CID.
            Intent intent = new Intent(this, RankingListForTagActivity.class);
            intent.putStringArrayListExtra("tagIds", chooseTagIds);
            intent.putStringArrayListExtra("tags", chooseTags);
            intent.putExtra(CID, cid);
            startActivity(intent);
        }
    }

    /**
     * 商家标签搜索
     **/
    private void searchSellerForTag() {
        // Merchant search needs at least one selected tag.
        if (chooseTagIds.size() < 1) {
            CommonToast.showToast(RankingScreenActivity.this, "最少选择1个标签噢~");
        } else {
            // Uses the same cid-to-segment mapping as the ranking search, with a merchant suffix;
            // any other cid skips it.
            if("1".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hssy_phb_znsx_cksj", "1", null);
            }else if("2".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hlch_phb_znsx_cksj", "1", null);
            }else if("3".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hyjd_phb_znsx_cksj", "1", null);
            }else if("9".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hslf_phb_znsx_cksj", "1", null);
            }else if("16".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_zbss_phb_znsx_cksj", "1", null);
            }else if("7".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hyhl_phb_znsx_cksj", "1", null);
            }else if("4".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_qqlp_phb_znsx_cksj", "1", null);
            }else if("6".equals(cid)) {
                ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_"+SpUtil.getInstance().getCityPinyin()+"_hc_phb_znsx_cksj", "1", null);
            }
            // Merchant behaviour event, built like the ranking one but with its own codes.
            SpmBehaviourUtils.spmBehaviour("26.384.1973.6329.15692", new SpmBehaviourUtils.BehaviourBuilder()
                    .action("1-4-9")
                    .category("2-1-9", cid)
                    .tag("3-1-3", CommonUtils.listToString(chooseTagIds))
                    .build());
            // Same extras as the ranking search, sent to the merchant result screen.
            Intent intent = new Intent(this, SellerListForTagActivity.class);
            intent.putStringArrayListExtra("tagIds", chooseTagIds);
            intent.putStringArrayListExtra("tags", chooseTags);
            intent.putExtra(CID, cid);
            startActivity(intent);
        }
    }

    /**
     * 配置排行榜二级分类，通过当前定位城市
     */
    private void getRankingCategoryListByCity() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The city code comes from SpUtil, so the category list depends on the stored city.
            jsonObject.put("cityCode", SpUtil.getInstance().getCityCode());
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.example/outer/rankinglist/getCid", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String message, PrilaviaBaseResult result) {
                    try {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<CategoryEntity>> bean = gson.fromJson(result.getData(),
                                new TypeToken<PrilaviaDataEntity<List<CategoryEntity>>>() {
                                }.getType());
                        // A non-empty result replaces the category list and starts both tag
                        // requests. An empty result, a failure or an error starts neither, so
                        // initTab never runs and the content stays hidden.
                        if (bean.result.size() > 0) {
                            rankingCategoryList.clear();
                            rankingCategoryList.addAll(bean.result);
                            getRankingCategoryTags();
                            getSellerCategoryTags();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message, PrilaviaBaseResult result) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 排行榜標簽 sug
     */
    private void getRankingCategoryTags() {
        // Each tag request starts the loading state; initTab or a parse error ends it.
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.example/outer/tags/getTags", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String message, PrilaviaBaseResult result) {
                    try {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<CategoryTagEntity>> bean = gson.fromJson(result.getData(),
                                new TypeToken<PrilaviaDataEntity<List<CategoryTagEntity>>>() {
                                }.getType());
                        // New groups are appended, not swapped in, so a later response adds to
                        // what is already there.
                        if (bean.result != null && bean.result.size() > 0) {
                            rankingCategoryTagList.addAll(bean.result);
                        }
                        // Called whether or not any tags came back, so the left tabs appear after
                        // the first tag response. The second response rebuilds them and reselects
                        // with all tags received by then.
                        initTab();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse error, loading ends without building the tabs.
                        hideLoading();
                    }
                }

                @Override
                public void onFailure(String message, PrilaviaBaseResult result) {
                    // On failure the tabs are still built, so the categories show and the grid
                    // shows noDataview for any category without tags.
                    initTab();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    initTab();
                }
            }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 商家標簽 sug
     */
    private void getSellerCategoryTags() {
        // Mirrors the ranking tag request, but fills sellerCategoryTagList from the store service
        // tag endpoint.
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.example/outer/tags/getStoreServiceTags", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String message, PrilaviaBaseResult result) {
                    try {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<CategoryTagEntity>> bean = gson.fromJson(result.getData(),
                                new TypeToken<PrilaviaDataEntity<List<CategoryTagEntity>>>() {
                                }.getType());
                        if (bean.result.size() > 0) {
                            sellerCategoryTagList.addAll(bean.result);
                        }
                        // Same as the ranking callback: the tabs are rebuilt with whatever tags
                        // have arrived so far.
                        initTab();

                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoading();
                    }
                }

                @Override
                public void onFailure(String message, PrilaviaBaseResult result) {
                    initTab();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    initTab();
                }
            }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中左侧tab change grid data
     *
     * @param index
     */
    private void setCheckedFragment(int index) {
        // cid follows the selected category, so the search methods and tag matching use it.
        if (rankingCategoryList.size() > 0) {
            cid = rankingCategoryList.get(index).cid;
        }
        // Tags belong to one category and mode, so the grid and the selection are emptied before
        // refilling.
        categoryTagItemAdapter.tagEntityList.clear();
        chooseTagIds.clear();
        chooseTags.clear();
        // The grid takes the tags of the first group in the active mode's list whose cid matches.
        // Example: mode 1 and cid "2", with groups for "1" and "2", loads group "2"'s tags.
        if (currentFragmentIndex == 0) {
            if (rankingCategoryTagList.size() > 0) {
                bt_search_ranking.setText("查看榜单");
                for (CategoryTagEntity entity : rankingCategoryTagList) {
                    if (cid.equals(entity.cid)) {
                        categoryTagItemAdapter.tagEntityList.addAll(entity.tags);
                        break;
                    }
                }
            }
        } else if (currentFragmentIndex == 1) {
            if (sellerCategoryTagList.size() > 0) {
                bt_search_ranking.setText("查看商家");
                for (CategoryTagEntity entity : sellerCategoryTagList) {
                    if (cid.equals(entity.cid)) {
                        categoryTagItemAdapter.tagEntityList.addAll(entity.tags);
                        break;
                    }
                }
            }
        }
        // An empty grid swaps in noDataview; otherwise the adapter is notified and its
        // initClickList runs on the refilled list.
        if (categoryTagItemAdapter.tagEntityList.size() > 0) {
            noDataview.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            categoryTagItemAdapter.notifyDataSetChanged();
            categoryTagItemAdapter.initClickList();
        } else {
            noDataview.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        }


    }

    /**
     * Feeds the left vertical tabs. It holds the same titles list as the activity, so initTab's
     * clear and refill are what each position reads.
     */
    private class MyTabAdapter implements TabAdapter {
        List<String> titles;

        public MyTabAdapter(List<String> list) {
            titles = list;
            Collections.addAll(titles);
        }

        @Override
        public ITabView.TabIcon getIcon(int position) {
            // Selected and normal gradient drawables, placed at the start with margin 25 and sized
            // 3dp by 15dp through dp2px.
            return new ITabView.TabIcon.Builder()
                    .setIcon(R.drawable.background_ranking_seller_left_tab_line_gradient, R.drawable.background_ranking_seller_left_tab_line_gradient_normal)
                    .setIconGravity(Gravity.START)
                    .setIconMargin(25)
                    .setIconSize(dp2px(3), dp2px(15))
                    .build();
        }

        @Override
        public ITabView.TabTitle getTitle(int position) {
            String string = titles.get(position);
            // Titles are 14 in size, colored #FF0037 when selected and #333333 otherwise.
            return new ITabView.TabTitle.Builder()
                    .setContent(string)
                    .setTextSize(14)
                    .setTextColor(Color.parseColor("#FF0037"), Color.parseColor("#333333"))
                    .build();
        }

        @Override
        public int getBackground(int position) {
            return -1;
        }

        @Override
        public int getCount() {
            // The tab count follows the shared titles list, one tab per category.
            return titles.size();
        }

        @Override
        public ITabView.TabBadge getBadge(int position) {
            return null;
        }

    }

    /**
     * Converts dp to pixels using the display density, adding 0.5 so the int cast rounds. Example:
     * 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    protected int dp2px(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Icon-only tab adapter: it returns no title, and its icon margin of 10 is converted through
     * dp2px.
     */
    private class MyTabIconAdapter implements TabAdapter {
        List<String> titles;

        public MyTabIconAdapter(List<String> list) {
            titles = list;
        }

        @Override
        public ITabView.TabIcon getIcon(int position) {
            return new ITabView.TabIcon.Builder()
                    .setIcon(R.drawable.background_ranking_seller_left_tab_line_gradient, R.drawable.background_ranking_seller_left_tab_line_gradient_normal)
                    .setIconGravity(Gravity.START)
                    .setIconMargin(dp2px(10))
                    .setIconSize(dp2px(3), dp2px(15))
                    .build();
        }

        @Override
        public ITabView.TabTitle getTitle(int position) {

            return null;
        }

        @Override
        public int getBackground(int position) {
            return -1;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public ITabView.TabBadge getBadge(int position) {
            return null;
        }

    }
}
