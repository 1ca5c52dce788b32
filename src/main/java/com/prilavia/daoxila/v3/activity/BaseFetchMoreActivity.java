/*
 * Serves as a base activity for list screens. It inflates a shared layout holding an
 * XRecyclerView, sets up a state view controller and a toolbar header, then leaves recycler setup
 * and data loading to subclasses. onCreate keeps a fixed order: views, toolbar, recycler, data.
 * The activity is registered as a collection observer for its whole lifetime, from onCreate to
 * onDestroy.
 */
package com.prilavia.daoxila.v3.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.controller.StateViewController;
import com.prilavia.daoxila.v3.manger.CollectionManger;
import com.prilavia.daoxila.v3.manger.CollectionObserver;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFetchMoreActivity extends PrilaviaBaseActivity implements CollectionObserver {

    private XRecyclerView mRecyclerView;
    protected CommonHeaderController mHeaderController;
    private StateViewController mStateViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fetch_more);
        // Paired with the unregister call in onDestroy, so the manager never keeps a destroyed
        // activity.
        CollectionManger.INSTANCE.registCollectionObserver(this);
        initView();
        initToolbar();
        // Must follow initView, which assigns mRecyclerView, and initToolbar, so subclasses'
        // initData can already call setTitle.
        initRecyclerView(mRecyclerView);
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_fetch_more);
        mRecyclerView.setHasFixedSize(true);

        mStateViewController = new StateViewController(this);
        // The retry button in the state views calls retry(), which does nothing unless a subclass
        // overrides it.
        mStateViewController.setOnRetryClickListener(new StateViewController.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                retry();
            }
        });
    }

    protected void showNoData() {
        mStateViewController.showNoData();
    }

    protected void showNoNetWork() {
        mStateViewController.showNoNetwork();
    }

    protected void showLoadingView() {
        mStateViewController.showLoading();
    }

    protected void removeAllStateView() {
        mStateViewController.removeAllState();
    }


    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void initToolbar() {
        mHeaderController = new CommonHeaderController(this, false);
        mHeaderController.setupToolbar(this);
    }

    /**
     * Both setTitle overloads go through mHeaderController, so they work only after initToolbar
     * has run in onCreate.
     */
    @Override
    public void setTitle(int resId) {
        mHeaderController.setTitle(getString(resId));
    }

    public void setTitle(String title) {
        mHeaderController.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_common_header, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity and the "more" item opens the header's flow menu. Every
        // branch reports the item as handled.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.more:
                mHeaderController.showFlowMenu();
                break;
            default:
                return true;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        CollectionManger.INSTANCE.unregistCollectionObserver(this);
        super.onDestroy();
    }

    protected void retry() {

    }

    protected abstract void initData();

    public abstract void initRecyclerView(XRecyclerView recyclerView);

    /**
     * Collection events are ignored by default. Subclasses override this to react.
     */
    @Override
    public void onCollection(@NotNull String type, @NotNull String id, @NotNull String name, String errorMsg) {

    }
}
