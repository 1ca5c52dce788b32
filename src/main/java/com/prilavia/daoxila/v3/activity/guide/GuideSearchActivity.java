/*
 * Provides a guide search screen. It offers keyword tags from SearchTagsViewModel and loads paged
 * results through GuideRecommendViewModel into an XRecyclerView. A search can start from an intent
 * extra, the keyboard's search action, or a tag tap, and each path ends in doSearch. The results
 * view model, its observer, the list and its backing array are created lazily on the first search
 * and reused for later ones. The isLoadingMore flag is shared between the load-more listener and
 * the observer. It decides whether status changes use the blocking dialog or the list footer, and
 * whether old results are replaced or extended. Emptying the text box hides the results and shows
 * the tags again.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.adapter.GuideTagsAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.viewmodel.GuideRecommendViewModel;
import com.prilavia.daoxila.v3.viewmodel.SearchTagsViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

public class GuideSearchActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    public static final String KEY_SEARCH_WORD = "key_search_word";

    private EditText searchEdit;
    private InputMethodManager inputMethodManager;
    private TextView searchCancel;
    /**
     * Set to true by onLoadMore and reset to false by doSearch, so the observer can tell a next
     * page from a fresh search.
     */
    private boolean isLoadingMore;
    private ImageView searchClear;
    private View searchRecommendView;
    private FlowTagLayout searchTags;

    /**
     * Stays null until the tag request succeeds; tag clicks index into it by position.
     */
    private String[] tags;

    private XRecyclerView list;
    private GuideListAdapter adapter;
    /**
     * The adapter holds this same list instance, so clearing or adding to it followed by
     * notifyDataSetChanged updates the view.
     */
    private ArrayList<GuideEntity> results;
    private Observer<DataResource<ArrayList<GuideEntity>>> searchResultObserver;
    private String search_word;

    private GuideRecommendViewModel searchViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_search);

        search_word = getIntent().getStringExtra(KEY_SEARCH_WORD);

        // initView reads search_word to decide whether to raise the keyboard, so the extra must be
        // read before it.
        initView();
        initSearchKeys();

        // Opening with a keyword skips the tags and searches at once; otherwise the tags are shown
        // and the user types.
        if (!TextUtils.isEmpty(search_word)) {
            searchRecommendView.setVisibility(View.GONE);
            searchEdit.setText(search_word);
            // Puts the cursor after the prefilled keyword.
            searchEdit.setSelection(search_word.length());
            searchEdit.clearFocus();

            doSearch(search_word);
        } else {
            searchRecommendView.setVisibility(View.VISIBLE);
        }

        SpmUtils.spmSynThread(this, "26.381.1812.5596.14959");
    }

    private void initView() {
        searchEdit = findViewById(R.id.search_edit);

        inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is raised only when there is no keyword to search, and showing it is
        // deferred 300 ms after the focus request.
        if (TextUtils.isEmpty(search_word)) {
            searchEdit.requestFocus();
            searchEdit.postDelayed(() -> inputMethodManager.showSoftInput(searchEdit, 0), 300);
        }

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // results is null until the first search succeeds, hence the null check before
                // clearing on empty text.
                if (s.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                    searchRecommendView.setVisibility(View.VISIBLE);
                    if (results != null && results.size() > 0) {
                        results.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // An empty query is consumed with a toast and returns true; a real query runs the search
        // and returns false, so the action is not marked as handled.
        searchEdit.setOnEditorActionListener((v, actionId, evt) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(v.getText())) {
                    CommonToast.showToast(this, "请输入搜索关键字");
                    return true;
                }
                searchEdit.clearFocus();

                doSearch(v.getText().toString());
            }
            return false;
        });

        searchClear = findViewById(R.id.search_clear);
        searchClear.setOnClickListener(this);

        searchCancel = findViewById(R.id.search_cancel);
        searchCancel.setOnClickListener(this);

        searchRecommendView = findViewById(R.id.search_recommend_view);
        searchTags = findViewById(R.id.search_tags);
        // Converts 15 dp to pixels for both gaps between tags.
        searchTags.setVerticalSpace(CommonUtils.dp2px(this, 15));
        searchTags.setHorizontalSpace(CommonUtils.dp2px(this, 15));
        // Tag views exist only after tags has been filled, so position always indexes a loaded
        // array.
        searchTags.setOnTagClickListener((parent, view, position) -> {
            SpmUtils.spmSynThread(this, "26.381.1812.5595.14958");
            searchEdit.setText(tags[position]);
            searchEdit.setSelection(tags[position].length());
            searchEdit.clearFocus();
            doSearch(tags[position]);
        });
    }

    private void initSearchKeys() {
        final SearchTagsViewModel tagsViewModel = ViewModelProviders.of(this).get(SearchTagsViewModel.class);
        tagsViewModel.fetchTagList();
        tagsViewModel.getResult().observe(this, tagsResource -> {
            switch (tagsResource.status) {
                case LOADING:
                    break;
                case SUCCESS:
                    // Copies the list into an array for GuideTagsAdapter; an empty list gives zero
                    // tags, and LOADING or ERROR leave the current tags as they are.
                    tags = new String[tagsResource.data.size()];
                    for (int i = 0; i < tags.length; i++) {
                        tags[i] = tagsResource.data.get(i);
                    }
                    GuideTagsAdapter adapter = new GuideTagsAdapter(this, tags);
                    searchTags.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                    break;
                case ERROR:
                    break;
            }
        });
    }

    /**
     * Runs only from the observer on the first non-paging SUCCESS, which is why list, adapter and
     * results are null before any result arrives.
     */
    private void initList() {
        list = findViewById(R.id.list);
        // Only paging is used here; onRefresh is left empty.
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Set before fetchMore so the statuses that follow update the footer and append,
                // instead of showing the dialog and replacing.
                isLoadingMore = true;
                searchViewModel.fetchMore();
            }
        });

        adapter = new GuideListAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        results = new ArrayList<>();
        adapter.setData(results);
        adapter.setTagClickable(false);
        adapter.setOnItemClickListener(new SimpleGuideOnItemClickImp());
    }

    private void doSearch(String keyword) {
        // Reports the keyword along with the event code.
        SpmUtils.spmSynThread(this, "26.381.1812.6273.15636", keyword);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // A new search is never paging, so its SUCCESS replaces the current results and resets the
        // list.
        isLoadingMore = false;

        // The observer is registered only once, on the first search; later searches re-initialise
        // the same view model and call refresh, and the existing observer receives the results.
        if (null == searchViewModel) {
            searchViewModel = ViewModelProviders.of(this).get(GuideRecommendViewModel.class);
            searchResultObserver = resource -> {
                switch (resource.status) {
                    case LOADING:
                        if (!isLoadingMore) {
                            showLoadingDialog();
                        }
                        break;
                    case SUCCESS:
                        if (!isLoadingMore) {
                            // On the first result the list is built, and it starts empty. After
                            // that the previous query's results are cleared before the new ones
                            // are added, and paging starts over.
                            if (null == list) {
                                initList();
                            } else {
                                results.clear();
                                list.reset();
                            }
                        }

                        // Paged results are appended to the earlier ones; a fresh search has just
                        // cleared them or created an empty list.
                        results.addAll(resource.data);

                        adapter.notifyDataSetChanged();

                        // This branch runs only when the whole list is empty, not when a load-more
                        // page brings nothing new. It stops paging until the next search and brings
                        // the tags back.
                        if (results.size() == 0) {
                            list.noMoreLoading();
                            searchRecommendView.setVisibility(View.VISIBLE);
                            CommonToast.showToast(this, "什么也没找到,换个内容试试");
                        } else {
                            searchRecommendView.setVisibility(View.GONE);
                        }

                        // Ends whichever indicator this request started: the list footer for
                        // paging, the dialog for a new search.
                        if (isLoadingMore) {
                            list.loadMoreComplete();
                        } else {
                            dismissLoadingDialog();
                        }
                        break;
                    case ERROR:
                        // Errors show no message; the current results stay and only the loading
                        // indicator is ended.
                        if (isLoadingMore) {
                            list.loadMoreComplete();
                        } else {
                            dismissLoadingDialog();
                        }
                        break;
                }
            };
            searchViewModel.initForSearch(keyword, "0");
            searchViewModel.getResult().observe(this, searchResultObserver);
        } else {
            searchViewModel.initForSearch(keyword, "0");
            searchViewModel.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                finish();
                break;
            case R.id.search_clear:
                // Setting empty text fires the watcher's empty branch, which shows the tags and
                // clears any results.
                searchEdit.setText("");
                searchEdit.requestFocus();
                searchEdit.postDelayed(() -> inputMethodManager.showSoftInput(searchEdit, 0), 300);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit, including the cancel button, uses the activity_exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }
}
