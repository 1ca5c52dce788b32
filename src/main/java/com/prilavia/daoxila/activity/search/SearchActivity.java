/*
 * Runs the search screen. It shows saved history, ad tags and hot words until a search starts,
 * then swaps that layout for a three-tab ViewPager of results. A search starts from the keyboard
 * action, the no-network retry, or a tap on a history or hot-word tag. Each path saves the keyword
 * to history and builds a fresh pager adapter. A Timer and main-thread Handler cycle the input
 * hint through the hot words every five seconds, and typing or leaving the screen stops the cycle.
 * History is a JSON list of strings kept under one preferences key.
 */
package com.prilavia.daoxila.activity.search;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.search.SearchAdTagItemAdapter;
import com.prilavia.daoxila.adapter.search.SearchFragmentStatePagerAdapter;
import com.prilavia.daoxila.adapter.search.SearchHotTagItemAdapter;
import com.prilavia.daoxila.adapter.search.SearchTagItemAdapter;
import com.prilavia.daoxila.blurbehind.BlurBehind;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout;
import com.prilavia.daoxila.customview.flow_tag_widget.OnTagClickListener;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.search.SearchHotWordEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    private LinearLayout ll_record_tag;
    private FlowTagLayout gv_ad_list;
    private FlowTagLayout gv_tag_list;
    private FlowTagLayout gv_search_hot_list;
    private OnTouchViewPager viewPager;
    private TopSlidingTabs tabs;
    private EditText searchEdit;
    private InputMethodManager inputMethodManager;
    private SearchFragmentStatePagerAdapter adapter;
    private View commonNoNetwork;
    private ImageView searchClear;
    private LinearLayout toolbar;
    private View searchLayout;
    /**
     * Most characters the input keeps; afterTextChanged cuts anything past this.
     */
    private int mMaxLenth = 20;

    private String[] tabsText = {"商品", "商家", "排行榜"};
    /**
     * Pairs by index with tabsText: the adapter gets these ids in tab order, so both arrays must
     * keep the same length and order.
     */
    private String[] tabsId = {"2", "1", "3"};
    private String SEARCH_HISTORY_KEY = "search_history";
    /**
     * In-memory copy of the history, newest first; putTags updates it and writes it back to
     * preferences.
     */
    private List<String> searchTagList = new ArrayList<>();
    private SearchTagItemAdapter searchTagItemAdapter;
    private SearchHotTagItemAdapter searchHotTagItemAdapter;
    private SearchAdTagItemAdapter searchAdTagItemAdapter;
    private Gson mGson = new Gson();
    /**
     * Hot words from the last successful request; the hint rotation reads them by index.
     */
    ArrayList<SearchHotWordEntity> searchHotWordlist;
    /**
     * Index of the next hot word to show as hint; setSearchHintText moves it on and cancelTimer
     * resets it to 0.
     */
    private int count = 0;
    private Timer timer;
    /**
     * Created on the main thread, so messages sent from the Timer thread are handled on the UI
     * thread, where the hint may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The timer can tick before any hot words arrive or after the list is empty; it is
                // stopped then.
                if (searchHotWordlist == null || searchHotWordlist.isEmpty()) {
                    cancelTimer();
                    return;
                }
                // Example with three hot words: ticks at 0 s, 5 s and 10 s show words 0, 1 and 2.
                // At 15 s count is 3, so the timer is restarted, count goes back to 0, and the new
                // timer fires at once with word 0.
                if (count < searchHotWordlist.size()) {
                    setSearchHintText(searchHotWordlist.get(count).hotWord);
                } else {
                    cancelTimer();
                    startTimer();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Reports the page view through SpmUtils with a fixed event code.
        SpmUtils.spmSynThread(this, "26.384.1835.5635.14998");
        BlurBehind.getInstance().withFilterColor(Color.parseColor("#ffffff")).setBackground(this);
        // Views must be found first, because initTagListData and initListener use the fields set
        // here.
        initView();
        initTagListData();
        initListener();
    }

    /**
     * Sets up the three tag rows with no selection mode and 10dp spacing, then loads history from
     * preferences and starts the ad and hot-word requests. Those requests fill their rows later,
     * from their callbacks.
     */
    private void initTagListData() {
        gv_tag_list.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
        gv_tag_list.setVerticalSpace(CommonUtils.dp2px(this, 10));
        gv_tag_list.setHorizontalSpace(CommonUtils.dp2px(this, 10));

        gv_ad_list.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
        gv_ad_list.setVerticalSpace(CommonUtils.dp2px(this, 10));
        gv_ad_list.setHorizontalSpace(CommonUtils.dp2px(this, 10));

        gv_search_hot_list.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
        gv_search_hot_list.setVerticalSpace(CommonUtils.dp2px(this, 10));
        gv_search_hot_list.setHorizontalSpace(CommonUtils.dp2px(this, 10));

        searchTagItemAdapter = new SearchTagItemAdapter(this);
        searchAdTagItemAdapter = new SearchAdTagItemAdapter(this);
        searchHotTagItemAdapter = new SearchHotTagItemAdapter(this);

        gv_tag_list.setAdapter(searchTagItemAdapter);
        gv_ad_list.setAdapter(searchAdTagItemAdapter);
        gv_search_hot_list.setAdapter(searchHotTagItemAdapter);

        // Reads history at once from storage; the two calls after it are asynchronous.
        getTags();
        getSearchAdList();
        getSearchHotWordList();
    }

    private void initView() {
        toolbar = this.findViewById(R.id.search_toolbar);
        ll_record_tag = this.findViewById(R.id.ll_record_tag);
        gv_ad_list = this.findViewById(R.id.gv_ad_list);
        gv_tag_list = this.findViewById(R.id.gv_tag_list);
        gv_search_hot_list = this.findViewById(R.id.gv_search_hot_list);

        findViewById(R.id.search_cancel).setOnClickListener(this);
        searchEdit = this.findViewById(R.id.search_edit);
        inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);

        commonNoNetwork = this.findViewById(R.id.common_no_network);
        searchClear = findViewById(R.id.search_clear);
        searchClear.setOnClickListener(this);
        searchLayout = this.findViewById(R.id.search_layout);

        // Tabs and pager start invisible, so only the suggestion layout shows until the first
        // search.
        tabs = this.findViewById(R.id.tabs);
        tabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = this.findViewById(R.id.pager);
        tabs.setShouldExpand(false);
        viewPager.setScrollAble(true);

        tabs.setTabs(tabsText);
        // A limit of 3 keeps all three result pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        tabs.setCheckedIndex(0);
        tabs.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
                viewPager.setCurrentItem(index);
            }
        });
        //右滑 左滑ViewPager(OnTouchViewPager)
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabs.setCheckedIndex(position);
                tabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The 300 ms delay gives the field time to be laid out before the keyboard is asked for.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(searchEdit, 0);
            }
        }, 300);

        //输入框监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            private int selectionEnd = 0;

            // Moves the cursor to the end on every change, so the cut in afterTextChanged begins
            // at the limit and runs to the end. cou ends up as the full text length.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                cou = before + count;
                searchEdit.setSelection(searchEdit.length());
                cou = searchEdit.length();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: pasting to reach 23 characters with the cursor at the end deletes
                // positions 20 to 23, which leaves 20 characters.
                if (cou > mMaxLenth) {
                    selectionEnd = searchEdit.getSelectionEnd();
                    editable.delete(mMaxLenth, selectionEnd);
                }

                // Typing stops the hint rotation. Clearing the field hides the results and shows
                // the suggestion layout again, but does not restart the rotation; only the clear
                // button does.
                if (editable.length() > 0) {
                    cancelTimer();
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                    hideAllViews();
                }
            }
        });

        //输入框右下角点击键盘搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled. The method returns false either way, so the
                // event still goes on to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String search_key = textView.getText().toString();
                    if (TextUtils.isEmpty(search_key)) {
                        CommonToast.showToast(SearchActivity.this, "请输入搜索关键字");
                    } else {
                        // Every new search starts on the first tab.
                        viewPager.setCurrentItem(0);
                        tabs.setCheckedIndex(0);
                        // While the edit field clears focus, the toolbar is allowed to take focus
                        // itself before its children. The normal order is put back afterwards.
                        toolbar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                        searchEdit.clearFocus();
                        // Shows the suggestion layout; initRequest then hides it again when it
                        // shows the results.
                        hideAllViews();
                        toolbar.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        addHistory(search_key);
                        initRequest(search_key);
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // Retry on the no-network view repeats the search with the current input text. It follows
        // the keyboard-search steps but does not reset the tab or hide the keyboard.
        commonNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonNoNetwork.setVisibility(View.GONE);
                final String search_key = searchEdit.getText().toString();
                if (TextUtils.isEmpty(search_key)) {
                    CommonToast.showToast(SearchActivity.this, "请输入搜索关键字");
                } else {
                    toolbar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    searchEdit.clearFocus();
                    hideAllViews();
                    toolbar.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    addHistory(search_key);
                    initRequest(search_key);
                }
            }
        });

        gv_tag_list.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                CommonUtils.closeKeyboard(SearchActivity.this);
                // The position indexes searchTagList, which is the same list the history adapter
                // was last given.
                String search_key = searchTagList.get(position);
                searchEdit.setText(search_key);
                searchEdit.setSelection(search_key.length());
                addHistory(search_key);
                initRequest(search_key);
            }
        });

        gv_ad_list.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                CommonUtils.closeKeyboard(SearchActivity.this);

                // The tapped ad opens through V3Router using its own type and extra, so it does
                // not go through the search path.
                AdV3ResultEntity entity = searchAdTagItemAdapter.list.get(position);
                V3Router.startAdvertDetailNew(SearchActivity.this, entity.type, entity.extra);
                SpmUtils.spmSynThreadForJson(SearchActivity.this, "60.626.2889.9929.19304");

            }
        });

        // A hot-word tap sets the input to the word. It then searches by the word's cid and tag
        // with an empty keyword, matching what initRequest does when typed text equals a hot word.
        gv_search_hot_list.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                CommonUtils.closeKeyboard(SearchActivity.this);
                final String search_key = searchHotTagItemAdapter.list.get(position).hotWord;
                String cid = searchHotTagItemAdapter.list.get(position).cid;
                String tag = searchHotTagItemAdapter.list.get(position).tag;

                searchEdit.setText(search_key);
                searchEdit.setSelection(search_key.length());
                addHistory(search_key);
                initViewPager("", cid, tag);

                JSONObject jsonObject = new JSONObjectBulider().setCid(cid).builder();
                SpmUtils.spmSynThreadForJson(SearchActivity.this, "60.626.2889.9928.19303", jsonObject);
            }
        });
    }

    /**
     * Shows the results and hides the suggestions. Each call builds a new adapter, so all three
     * tabs load again with the new keyword, cid and tag. It also reports a tracking event with the
     * keyword.
     */
    private void initViewPager(String search_key, String cid, String tag) {
        tabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);

        adapter = new SearchFragmentStatePagerAdapter(getSupportFragmentManager(), tabsId, search_key, cid, tag);
        viewPager.setAdapter(adapter);
        SpmUtils.spmSynThread(this, "26.384.1834.5634.14997", search_key);
    }

    /**
     * If the typed text exactly matches a loaded hot word, that word's cid and tag are used and
     * the keyword is sent empty. Example: typing a hot word that has cid "7" searches with ("",
     * "7", its tag); any other text searches with (text, "", ""). Only the first match counts.
     */
    private void initRequest(String search_key) {

        String cid = "";
        String tag = "";

        for (SearchHotWordEntity entity : searchHotTagItemAdapter.list) {
            if (search_key.equals(entity.hotWord)) {
                cid = entity.cid;
                tag = entity.tag;
                search_key = "";
                break;
            }
        }
        initViewPager(search_key, cid, tag);
    }


    private void addHistory(String search_key) {
        putTags(search_key);
    }

    @Override
    public void onClick(View view) {
        // Clearing restarts the hint rotation, returns to the first tab, empties the input, and
        // brings the keyboard back after the same 300 ms delay. Emptying the text also triggers
        // afterTextChanged, which hides the results.
        switch (view.getId()) {
            case R.id.search_clear:
                startTimer();
                viewPager.setCurrentItem(0);
                tabs.setCheckedIndex(0);
                searchEdit.setText("");
                searchEdit.requestFocus();
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(searchEdit, 0);
                    }
                }, 300);
                break;
            // Cancel and Back both stop the timer and hide the keyboard before finishing, and then
            // run the same exit animation.
            case R.id.search_cancel:
                cancelTimer();
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                finish();
                overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; auto-repeated back events go to the default handling.
        // Returning true means onBackPressed is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelTimer();
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            finish();
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches from results back to the suggestion layout; GONE also frees the space the tabs and
     * pager took up.
     */
    private void hideAllViews() {
        tabs.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 取得缓存并显示
     */
    private void getTags() {
        // Reads the history stored by putTags. When nothing is stored or the parsed list is null
        // or empty, the history row is hidden and searchTagList stays as it was.
        String historyJson = SpUtil.getInstance().getString(SEARCH_HISTORY_KEY, "");
        List<String> list = mGson.fromJson(historyJson, new TypeToken<List<String>>() {
        }.getType());
        if (list != null && list.size() > 0) {
            searchLayout.setVisibility(View.VISIBLE);
            ll_record_tag.setVisibility(View.VISIBLE);
            searchTagList = list;
            searchTagItemAdapter.setData(searchTagList);
        } else {
            ll_record_tag.setVisibility(View.GONE);
        }
    }


    /**
     * 提交缓存
     */
    private void putTags(String keyword) {
        // Moves a repeated keyword to the front instead of keeping two copies, then keeps at most
        // nine. Example: with [b, a, c], searching "a" gives [a, b, c]; a tenth distinct keyword
        // pushes out the oldest.
        if (searchTagList != null) {
            if (searchTagList.contains(keyword)) {
                searchTagList.remove(keyword);
            }
            searchTagList.add(0, keyword);
            if (searchTagList.size() > 9) {
                searchTagList = searchTagList.subList(0, 9);
            }
            // Saves the JSON list with apply(), so the disk write is asynchronous, then refreshes
            // the history row.
            SpUtil.getInstance().save(SEARCH_HISTORY_KEY, mGson.toJson(searchTagList)).apply();
            searchTagItemAdapter.setData(searchTagList);
        }
    }

    /**
     * Asks for ads for position id 44 and category 0, sent with the current user id. A
     * JSONException while building the body is only logged, and the request is still sent.
     */
    private void getSearchAdList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("positionIds", "44");
            jsonObject.put("categoryId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/outer/ad/getAdList", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {

                // Any parse or cast error is caught and logged, so a bad response leaves the ad
                // row as it was. The failure and error callbacks do nothing.
                try {
                    if (!TextUtils.isEmpty(result.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<AdCategoryEntity>> prilaviaDataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                        }.getType());
                        ArrayList<AdCategoryEntity> resultList = (ArrayList<AdCategoryEntity>) prilaviaDataEntity.result;
                        if (resultList != null && resultList.size() > 0) {
                            // Each category sets the row's visibility in turn, and any category
                            // with ads replaces the adapter data. The row therefore ends in the
                            // state set by the last category.
                            for (int i = 0; i < resultList.size(); i++) {
                                AdCategoryEntity adCategoryEntity = resultList.get(i);
                                if (adCategoryEntity.adList.size() > 0) {
                                    searchLayout.setVisibility(View.VISIBLE);
                                    gv_ad_list.setVisibility(View.VISIBLE);
                                    searchAdTagItemAdapter.setData(adCategoryEntity.adList);
                                } else {
                                    gv_ad_list.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Queues the request through the shared manager, with this activity passed along with it.
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    /**
     * Loads the hot words with an empty JSON body. When the list is non-empty it starts the hint
     * rotation and shows the hot-word row; errors are caught and logged.
     */
    private void getSearchHotWordList() {
        JSONObject jsonObject = new JSONObject();
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/outer/config/searchHotWord", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {

                try {
                    if (!TextUtils.isEmpty(result.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<SearchHotWordEntity>> prilaviaDataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<SearchHotWordEntity>>>() {
                        }.getType());
                        // Stored on the field so the Handler and initRequest can read the same
                        // list the adapter shows.
                        searchHotWordlist = (ArrayList<SearchHotWordEntity>) prilaviaDataEntity.result;
                        if (searchHotWordlist != null && searchHotWordlist.size() > 0) {
                            // Starts the first hint rotation; the first tick runs at once.
                            startTimer();
                            searchLayout.setVisibility(View.VISIBLE);
                            gv_search_hot_list.setVisibility(View.VISIBLE);
                            searchHotTagItemAdapter.setData(searchHotWordlist);
                        } else {
                            gv_search_hot_list.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    /**
     * Resets the index so the next rotation starts from the first hot word. The field keeps
     * pointing at the cancelled Timer until startTimer replaces it.
     */
    private void cancelTimer() {
        count = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Each call creates a new Timer whose first run is immediate, followed by a run every 5000 ms.
     * Each run posts a message with what set to 1 to the main-thread handler.
     */
    private void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                message.obj = handler.sendMessage(message);
            }
        }, 0, 5000);
    }

    /**
     * Fades the input with an alpha animation while setting the hint, then moves to the next hot
     * word.
     */
    private void setSearchHintText(String hintText) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.textview_alpha);
        searchEdit.startAnimation(anim);
        searchEdit.setHint(hintText);
        count++;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelTimer();
    }
}
