/*
 * Shows a paged list of guide entries chosen by the type and uid passed in the intent, with a
 * full-page loading animation on the first load and an empty-state view when nothing is held.
 * onCreate reads the extras, sets the title, builds the list and loading view, then subscribes to
 * the view model, and initLoadingView must run before initData because showLoading uses its views.
 * The adapter and the observer share one data list: each successful result appends to it, and
 * scrolling to the end asks the view model for the next page, which arrives through the same
 * observer.
 */
package com.prilavia.daoxila.activity.guide;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.PersonUserGuideAdapter;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.viewmodel.PersonGuideListViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

public class SellerGuideListActivity extends PrilaviaBaseActivity {

    /**
     * Intent extra key for the list type: "1" or "2" picks the toolbar title, and the value is
     * also handed to the view model.
     */
    public static final String VIEW_TYPE = "viewType";
    /**
     * Intent extra key for the uid handed to the view model together with the type.
     */
    public static final String VIEW_UID = "viewUid";

    private Toolbar toolbar;
    private View loading_whole_page;
    private ImageView loading_iv;
    private View noDataView;
    private XRecyclerView list;

    private PersonUserGuideAdapter adapter;
    private ArrayList<GuideEntity> data = new ArrayList<>();

    private PersonGuideListViewModel viewModel;

    private AnimationDrawable tweenAnimationDrawable;

    private String viewType, viewUid;

    /**
     * True until the first result (success or error) arrives, so only the first load shows the
     * full-page animation.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpmUtils.spmSynThreadForJson(this, "26.327.2285.6953.16316");
        setContentView(R.layout.activity_my_guide_list_layout);

        initIntentData();
        initToolbar();
        initView();
        initLoadingView();
        initData();
    }

    private void initIntentData() {
        viewType = getIntent().getStringExtra(VIEW_TYPE);
        viewUid = getIntent().getStringExtra(VIEW_UID);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Any value other than "2", including a missing extra (null), gets the same "all articles"
        // title as "1".
        if ("1".equals(viewType)) {
            toolbarTitle.setText("全部文章");
        } else if ("2".equals(viewType)) {
            toolbarTitle.setText("全部问答");
        } else {
            toolbarTitle.setText("全部文章");
        }
        ((Toolbar) findViewById(R.id.tool_bar)).setNavigationOnClickListener(v -> finish());
    }

    private void initView() {

        noDataView = findViewById(R.id.no_data_view);

        list = findViewById(R.id.pull_to_refresh_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so onRefresh stays empty and paging is driven only by
        // onLoadMore.
        list.setPullRefreshEnabled(false);
        list.setHasFixedSize(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                //加载更多
                viewModel.fetchMore();
            }
        });

        // The adapter keeps this same list instance, so appending to the field and calling
        // notifyDataSetChanged is enough to show new pages.
        adapter = new PersonUserGuideAdapter(this, data);
        list.setAdapter(adapter);

    }

    private void initData() {
        if (isLoading) {
            showLoading();
        }

        viewModel = ViewModelProviders.of(this).get(PersonGuideListViewModel.class);
        viewModel.init(viewType, viewUid);

        // This local variable shadows the field, so the observer reaches the accumulated list
        // through this.data.
        LiveData<DataResource<ArrayList<GuideEntity>>> data = viewModel.refreshData();
        data.observe(this, arrayListDataResource -> {
            // Only SUCCESS and ERROR change the screen; any other status falls to default and is
            // ignored.
            switch (arrayListDataResource.status) {
                case SUCCESS: {
                    //首次加载完成
                    hideLoading();
                    isLoading = false;
                    //加载更多完成
                    list.loadMoreComplete();
                    // A null or empty page means the end has been reached: for example, 10 items
                    // are shown, the next page returns 0 items, and the footer switches to "no
                    // more" while the 10 items stay.
                    if (arrayListDataResource.data != null && arrayListDataResource.data.size() > 0) {
                        this.data.addAll(arrayListDataResource.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        //已无更多数据
                        list.noMoreLoading();
                    }
                    // Visibility depends on the total held, not on the latest page, so an empty
                    // later page never hides earlier items.
                    if (this.data.size() > 0) {
                        showDataView();
                    } else {
                        showNoDataView();
                    }
                    break;
                }
                case ERROR: {
                    //首次加载完成
                    hideLoading();
                    isLoading = false;
                    //加载更多完成
                    list.loadMoreComplete();
                    //请求失败
                    viewModel.fail();
                    break;
                }
                default: {
                    break;
                }
            }
        });
    }

    private void showDataView() {
        noDataView.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    private void showNoDataView() {
        noDataView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the list keeps its place in the layout while the empty
        // view covers it.
        list.setVisibility(View.INVISIBLE);
    }

    private void initLoadingView() {
        loading_whole_page = findViewById(R.id.loading_whole_page);
        loading_iv = loading_whole_page.findViewById(R.id.loadding_anim_img);
        // The cast needs the loading_anim resource to be a frame animation, or it throws
        // ClassCastException.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }

    @Override
    public void showLoading() {
        // The visibility guard makes repeated calls harmless, and post delays starting the
        // animation until the image view has handled its queued work.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }

    @Override
    public void hideLoading() {
        // Calling this when the page is already hidden does nothing, so SUCCESS and ERROR can call
        // it on every result.
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }

    }
}
