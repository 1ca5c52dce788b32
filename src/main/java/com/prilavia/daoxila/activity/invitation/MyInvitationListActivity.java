/*
 * Shows the user's invitations in a two-column paged list, opens one in the editor or the share
 * screen, and lets the user check several and delete them in one request. requestDataForPage
 * appends pages using currentPage, which only a parsed response advances and resetData sets back
 * to 1; page 1 decides between the list and the empty view, while later pages only finish the
 * load-more footer. A toolbar item, visible only while the adapter holds items, toggles a delete
 * mode that swaps the guest-statistics bar for a select-all/delete bar and turns off loading more.
 * A successful delete, or a RESULT_OK return from the editor, clears the list and reloads it from
 * page 1. Side requests refresh the guest count on every resume and fetch the wedding info once,
 * storing it in the shared PrilaviaApplication.myWeddingInfo.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.invitation.MyInvitationListAdapter;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.CommingCountEntity;
import com.prilavia.daoxila.entity.invitation.MyInvitationListEntity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.listener.OnDeleteSuccessListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.invitation.DownLoadTemplateTask;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.utils.invitation.ZipUtil;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的请柬列表
 */
public class MyInvitationListActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    public final static String TAG = "com.prilavia.daoxila.activity.invitation.MyInvitationListActivity";
    private Toolbar toolbar;
    private MenuItem menuItem;    // 管理
    private XRecyclerView listView;
    private View commonNoNetWorkView;
    private View noDataView;
    private MyInvitationListAdapter adapter;

    /**
     * Next page to request. It starts at 1, rises only after a response parses, and goes back to 1
     * only through resetData; page 1 alone shows the full-screen loader and chooses between the
     * list and the empty view.
     */
    private int currentPage = 1;
    @BindView(R.id.tv_obselete_invitations)
    TextView tv_obselete_invitations;
    public RelativeLayout rl_bottom_tool;      // 底部工具栏 全选 删除
    public TextView tv_select_all;          // 全选
    public TextView tv_delete;              // 删除

    private CommonDialog deleteDialog;

    /**
     * True while delete mode is on; enterDeleteView sets it (only when the adapter exists),
     * backFromDeleteView clears it, and the toolbar toggle reads it to pick the direction.
     */
    private boolean currentIsDelete = false;

    /**
     * Remembers the select-all toggle so a second tap unchecks everything; leaving delete mode
     * resets it to false.
     */
    private boolean isCheckALl = false;

    // 来宾统计
    public RelativeLayout rl_guest_statistics;
    private TextView tv_guest_total_count;

    /**
     * Only message 100 is handled: it hides the soft keyboard from the list's window if the input
     * method is active. onResume posts it with a 10 ms delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    InputMethodManager ipm =
                            (InputMethodManager) listView.getContext()
                                    .getSystemService(INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    if (ipm.isActive()) {
                        ipm.hideSoftInputFromWindow(listView.getApplicationWindowToken(), 0);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation_list_v2_layout);
        SpmUtils.spmSynThread(this, "26.557.2630.8241.17604");
        // Must run before initView, which sets a click listener on the bound
        // tv_obselete_invitations and would otherwise hit a null field.
        ButterKnife.bind(this);
        initToolbar();
        initView();
        requestDataForPage();
        getUserWeddingInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取总来宾数 为了刷新
        getGuestStatisticsTotalCount();
        handler.sendEmptyMessageDelayed(100, 10);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.common_orange));
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_invitation_manage);
        menuItem = toolbar.getMenu().findItem(R.id.invitation_manage);
        // The manage item starts hidden; isShowMenu shows it once a response leaves at least one
        // item in the adapter.
        menuItem.setVisible(false);
        toolbar.showOverflowMenu();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.invitation_manage) {
                    // The title and both bars are switched from the mode before the flip, then
                    // changeDeleteView flips it: entering shows "取消" and the bottom bar, leaving
                    // shows "管理" and the statistics bar again.
                    if (!currentIsDelete) {
                        item.setTitle("取消");
                        rl_guest_statistics.setVisibility(View.GONE);
                        rl_bottom_tool.setVisibility(View.VISIBLE);
                    } else {
                        item.setTitle("管理");
                        rl_guest_statistics.setVisibility(View.VISIBLE);
                        rl_bottom_tool.setVisibility(View.GONE);
                    }
                    changeDeleteView();
                }
                // Every menu click is reported as handled, including items other than the manage
                // item.
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = toolbar.findViewById(R.id.tv_toolbar_title);
        tv_title.setText(R.string.title_of_my_invitation_list);
    }

    private void initView() {
        noDataView = findViewById(R.id.no_invitation_list_view);
        commonNoNetWorkView = findViewById(R.id.network_not_available);
        // List
        listView = findViewById(R.id.pull_to_refresh_recycler_view);
        // Pull-to-refresh is off, so onRefresh below stays empty and new data arrives only through
        // load-more or an explicit reload.
        listView.setPullRefreshEnabled(false);
        listView.setLayoutManager(new GridLayoutManager(this, 2));

        // 底部工具栏 全选 删除
        rl_bottom_tool = findViewById(R.id.rl_bottom_tool);
        // The select-all/delete bar stays hidden until delete mode is entered from the toolbar.
        rl_bottom_tool.setVisibility(View.GONE);
        tv_select_all = findViewById(R.id.tv_select_all);
        tv_delete = findViewById(R.id.tv_delete);
        tv_select_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        rl_guest_statistics = findViewById(R.id.rl_guest_statistics);
        tv_guest_total_count = findViewById(R.id.tv_guest_total_count);
        rl_guest_statistics.setOnClickListener(this);
        tv_guest_total_count.setOnClickListener(this);
        tv_obselete_invitations.setOnClickListener(this);

        adapter = new MyInvitationListAdapter(this);
        listView.setAdapter(adapter);

        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // currentPage already points past the last loaded page, so this asks for the
                // following one.
                requestDataForPage();
            }
        });

        adapter.setOnItemClickListener(new MyInvitationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // 根据tid去下载模板压缩包
                final MyInvitationListEntity entity = adapter.data.get(position);
                String templateZip = entity.templateZip;
                // Keeps the part after the last slash, e.g. a/b/c.zip gives c.zip; with no slash
                // lastIndexOf returns -1 and the whole string is kept.
                final String zipFileName = templateZip.substring(templateZip.lastIndexOf("/") + 1);
                final Intent intent = new Intent(MyInvitationListActivity.this, CreateInvitationPageActivity.class);
                // 标记正在编辑已经创建好的请柬页
                intent.putExtra("is_editing_old_invitation", true);
                intent.putExtra("is_from_my_invitation", true);
                intent.putExtra("inid", entity.inid);
                // An already downloaded template opens the editor at once; otherwise it is
                // downloaded first. Both paths start the editor with request code GO_TO_CREATE_INVITATION_PAGE, which
                // onActivityResult uses to reload the list.
                if (InvitationFilePathUtils.hasDownLoadedTemplateByTid(MyInvitationListActivity.this, entity.tid)) {
                    // 清除内存重新加载资源文件
                    Glide.get(MyInvitationListActivity.this).clearMemory();
                    System.gc();
                    startActivityForResult(intent, PrilaviaRequestCode.GO_TO_CREATE_INVITATION_PAGE);
                } else {
                    // The loading dialog stays up during the download; both listener methods below
                    // dismiss it.
                    showLoadingDialog("");
                    DownLoadTemplateTask downLoadTemplateTask = new DownLoadTemplateTask(MyInvitationListActivity.this, null, new DownLoadTemplateTask.OnDownLoadListener() {
                        @Override
                        public void onDownLoadFinish() {
                            // 解压 编辑已选择的模板 后携带信息 传递给CreateInvitationPageActivity
                            ZipUtil.unzipTemplateZipFile(MyInvitationListActivity.this,
                                    adapter.data.get(position).tid, zipFileName);
                            // Sets this activity's own result for its caller before the editor is
                            // started.
                            MyInvitationListActivity.this.setResult(RESULT_OK);
                            dismissLoadingDialog();
                            // 清除内存重新加载资源文件
                            Glide.get(MyInvitationListActivity.this).clearMemory();
                            System.gc();
                            startActivityForResult(intent, PrilaviaRequestCode.GO_TO_CREATE_INVITATION_PAGE);
                        }

                        @Override
                        public void onDownLoadCanceled() {
                            // 取消下载
                            dismissLoadingDialog();
                            // A canceled download only shows a toast; the editor is not opened.
                            CommonToast.showToast(MyInvitationListActivity.this, "下载模板资源失败");
                        }
                    });

                    // The task receives three strings in this order: the template zip path from
                    // the entity, the local folder built from the tid, and the file name taken
                    // from that path.
                    downLoadTemplateTask.execute(new String[]{templateZip, InvitationFilePathUtils.generateTemplateFolderPathByTid(MyInvitationListActivity.this, entity.tid), zipFileName});

                }
            }

            @Override
            public void onShareClick(View v, int position) {
                MyInvitationListEntity entity = adapter.data.get(position);
                if (entity != null) {
                    Intent intent = new Intent(MyInvitationListActivity.this, InvitationShareActivity.class);
                    intent.putExtra("inid", entity.inid);
                    intent.putExtra("share_url", entity.shareUrl);
                    // Default share title joins both names, e.g. groom A and bride B give
                    // A和B的婚礼邀请.
                    intent.putExtra("default_share_title", entity.groom + "和" + entity.bride + "的婚礼邀请");
                    startActivity(intent);
                }
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying does something only when a network is available: it empties the list
                // and restarts from page 1, otherwise the no-network view stays.
                if (NetUtils.isNet(MyInvitationListActivity.this)) {
                    resetData();
                    requestDataForPage();
                }

            }
        });

        adapter.setOnDeleteItemCheckChangedListener(new MyInvitationListAdapter.OnDeleteItemCheckChangedListener() {
            @Override
            public void onDeleteItemCheckChange() {
                // The delete button is enabled and orange only while at least one item is checked,
                // grey and disabled when none is.
                if (adapter.getWillDeletedDataSet().size() > 0) {
                    // 删除
                    tv_delete.setEnabled(true);
                    tv_delete.setTextColor(getResources().getColor(R.color.common_orange));
                } else {
                    tv_delete.setEnabled(false);
                    tv_delete.setTextColor(getResources().getColor(R.color.font_gray));
                }
            }
        });
        adapter.setOnDeleteSuccessListener(new OnDeleteSuccessListener() {
            @Override
            public void onDeleteSuccess(int deletePosition) {
                // A delete reported by the adapter takes the screen out of delete mode.
                backFromDeleteView();
            }
        });
    }

    /**
     * Always hides the no-network view, then shows the list on true or the empty view on false;
     * the hidden list is made INVISIBLE rather than GONE.
     */
    private void initData(boolean isSuccess) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isSuccess) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoNetworkView() {
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);
    }

    private void requestDataForPage() {
        // Without a network no request is sent and the no-network view replaces the list; with
        // one, the list is made visible first so an earlier empty or no-network view is cleared.
        if (!NetUtils.isNet(this)) {
            showNoNetworkView();
            return;
        } else {
            initData(true);
        }

        // Only the first page shows the full-screen loader; later pages use the list's load-more
        // footer.
        if (currentPage == 1) {
            showLoading();
        }

        try {
            // The request body carries the user id and the page number.
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            params.put("page", currentPage);
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://api.invitation.example/owner/invitationV2/myList", params
                    , new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult result) {
                    hideLoading();
                    try {
                        PrilaviaDataEntity<List<MyInvitationListEntity>> prilaviaDataEntity = new Gson().fromJson(result.getData(),
                                new TypeToken<PrilaviaDataEntity<List<MyInvitationListEntity>>>() {
                                }.getType());
                        List<MyInvitationListEntity> datas = prilaviaDataEntity.result;
                        // Results are appended, never replacing, so a fresh load needs resetData
                        // before this call.
                        if (datas.size() > 0) {
                            adapter.data.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                        if (currentPage == 1) {
                            if (datas.size() > 0) {
                                initData(true);
                            } else {
                                // When the first page comes back empty, the user is treated as
                                // having no invitations. The stored wedding fields are removed
                                // from preferences and from the shared
                                // PrilaviaApplication.myWeddingInfo together.
                                SpUtil.getInstance().remove("groom")
                                        .remove("bride")
                                        .remove("wtime")
                                        .remove("wtimeMsg")
                                        .remove("wtimeMsgN")
                                        .remove("waddress").apply();
                                // Nulls fields on the existing shared object, which
                                // getUserWeddingInfo may already have replaced.
                                PrilaviaApplication.myWeddingInfo.groom = null;
                                PrilaviaApplication.myWeddingInfo.bride = null;
                                PrilaviaApplication.myWeddingInfo.wtime = null;
                                PrilaviaApplication.myWeddingInfo.wtimeMsg = null;
                                PrilaviaApplication.myWeddingInfo.wtimeMsgN = null;
                                PrilaviaApplication.myWeddingInfo.waddress = null;
                                initData(false);
                            }
                        } else {
                            // Pages after the first end the load-more state whether they returned
                            // items or not.
                            listView.loadMoreComplete();
                            listView.setLoadMoreTextState();
                        }
                        // The page advances even when it came back empty, so the next load-more
                        // asks for the page after it.
                        currentPage++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure replaces the list with the empty view, whatever page
                        // was being loaded.
                        initData(false);
                    }

                    // Called after both success and parse failure so the manage item matches the
                    // adapter's current item count.
                    isShowMenu();
                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult result) {
                    hideLoading();
                    // currentPage is not advanced on failure, so the next load-more asks for the
                    // same page again.
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }

                    isShowMenu();
                    // The server message is shown only when it is non-empty.
                    if (!TextUtils.isEmpty(result.getMsg()))
                        CommonToast.showToast(MyInvitationListActivity.this, result.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }
                    isShowMenu();
                    // A network error shows a generic failure toast; the page is not advanced, as
                    // in onFailure.
                    CommonToast.showToast(MyInvitationListActivity.this, R.drawable.common_fail, "加载失败");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
        } catch (JSONException e) {
            // A JSON error here only logs; no request is queued.
            e.printStackTrace();
        }
    }

    /**
     * Shows the manage item only while the adapter holds at least one item, so an empty list
     * cannot enter delete mode.
     */
    private void isShowMenu() {
        if (adapter.data.size() > 0) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
    }

    /**
     * Returns paging to page 1 and empties the adapter; callers follow it with requestDataForPage.
     */
    private void resetData() {
        currentPage = 1;
        adapter.data.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 切换 管理界面
     */
    public void changeDeleteView() {
        if (currentIsDelete) {
            backFromDeleteView();
        } else {
            enterDeleteView();
        }
    }

    public void enterDeleteView() {
        // Load-more is turned off for as long as delete mode lasts.
        listView.setLoadingMoreEnabled(false);
        if (adapter != null) {
            currentIsDelete = true;
            adapter.enterDeleteView();
        }
        rl_guest_statistics.setVisibility(View.GONE);
    }

    public void backFromDeleteView() {
        // Restores load-more, the select-all state, the "管理" title and the statistics bar, and
        // tells the adapter to leave delete mode.
        listView.setLoadingMoreEnabled(true);
        currentIsDelete = false;
        isCheckALl = false;
        adapter.backFromDeleteView();
        menuItem.setTitle("管理");
        rl_bottom_tool.setVisibility(View.GONE);
        rl_guest_statistics.setVisibility(View.VISIBLE);
    }

    /**
     * 选择全部删除区域
     *
     * @param isAllSelect
     */
    public void selectAllDelete(boolean isAllSelect) {
        adapter.selectAllDelete(isAllSelect);
    }

    /**
     * 展示数据
     */
    public void afreshView() {
        // Does nothing before initView has created the list; otherwise clears the checked set,
        // resets to page 1 and reloads.
        if (listView != null) {
            adapter.clearWillDeletedDataSet();
            resetData();
            requestDataForPage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // 点击删除
                if (adapter.getWillDeletedDataSet().size() > 0) {
                    // The dialog is built once and reused; its confirm listener reads the
                    // adapter's checked set when pressed, so it always uses the current selection.
                    if (deleteDialog == null) {
                        deleteDialog = new CommonDialog(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 取消删除
                                deleteDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 确认删除
                                Set<MyInvitationListEntity> willDeletedDataSet = adapter.getWillDeletedDataSet();
                                // Checked inids are joined with commas in the set's iteration
                                // order and the trailing comma is removed, e.g. 5 and 9 give
                                // "5,9"; the dialog only opens when the set is non-empty, so a
                                // comma exists to remove.
                                StringBuilder deletedInids = new StringBuilder();
                                for (MyInvitationListEntity entity : willDeletedDataSet) {
                                    deletedInids.append(entity.inid).append(",");
                                }
                                deletedInids.deleteCharAt(deletedInids.lastIndexOf(","));
                                deleteInvitationRecord(deletedInids.toString());
                            }
                        }, null, "确定删除所选请柬？\n已分享的请柬不会被删除", "取消", "删除");
                    }
                    deleteDialog.show();
                }
                break;
            case R.id.tv_select_all:
                // 全选
                if (!isCheckALl) {
                    selectAllDelete(true);
                    // Select-all enables the delete button directly instead of waiting for the
                    // adapter's check-change callback.
                    tv_delete.setEnabled(true);
                    tv_delete.setTextColor(getResources().getColor(R.color.common_orange));
                    isCheckALl = true;
                } else {
                    // The second tap unchecks every item and disables the delete button again.
                    selectAllDelete(false);
                    tv_delete.setEnabled(false);
                    tv_delete.setTextColor(getResources().getColor(R.color.font_gray));
                    isCheckALl = false;
                }
                break;
            case R.id.rl_guest_statistics:
            case R.id.tv_guest_total_count:
                // 跳转来宾统计
                Intent intent = new Intent(this, GuestStatisticsActivity.class);
                // This result is not handled in onActivityResult; the count is refreshed in
                // onResume when this screen returns.
                startActivityForResult(intent,PrilaviaRequestCode.GO_TO_EDIT_GUEST_STATISTICS_PAGE);
                break;
        }
    }

    /**
     * 删除请柬
     *
     * @param deletedInids 删除选中的inid组
     */
    private void deleteInvitationRecord(String deletedInids) {
        showLoadingDialog("删除中…", false);
        try {
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            // All selected inids go to the server in one comma-separated value.
            params.put("inid", deletedInids);
            PrilaviaStringRequest deleteInvitationRequest = new PrilaviaStringRequest("https://api.invitation.example/owner/invitationV2/delCard", params
                    , new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult result) {
                    dismissLoadingDialog();
                    CommonToast.showToast(MyInvitationListActivity.this, R.drawable.common_success, "删除成功");
                    // On success the screen leaves delete mode and reloads from page 1; on failure
                    // or network error the mode and the checked items stay as they were.
                    backFromDeleteView();
                    afreshView();
                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult result) {
                    dismissLoadingDialog();
                    CommonToast.showToast(MyInvitationListActivity.this, R.drawable.common_fail, "删除失败");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    CommonToast.showToast(MyInvitationListActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(deleteInvitationRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取来宾统计的总数
     */
    private void getGuestStatisticsTotalCount(){
        try{
            JSONObject paramJson = new JSONObject();
            paramJson.put("userid", CommonUtils.getUserId());
            // The request body carries only the user id.
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.invitation.example/owner/invitationV2/commingCount",paramJson,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String url, PrilaviaBaseResult result) {
                            try{
                                PrilaviaDataEntity<CommingCountEntity> prilaviaDataEntity = new Gson().fromJson(result.getData(),
                                        new TypeToken<PrilaviaDataEntity<CommingCountEntity>>() {
                                        }.getType());
                                if(prilaviaDataEntity.result!=null){
                                    // total arrives as a string and is parsed here: a positive
                                    // value shows e.g. 来宾统计(3条), zero or less shows the plain
                                    // label, and a non-numeric value throws into the catch and
                                    // leaves the label unchanged.
                                    if(Integer.parseInt(prilaviaDataEntity.result.total)>0){
                                        tv_guest_total_count.setText("来宾统计("+prilaviaDataEntity.result.total+"条)");
                                    }else{
                                        tv_guest_total_count.setText("来宾统计");
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Failures and network errors are ignored, so the label keeps whatever
                        // text it had.
                        @Override
                        public void onFailure(String url, PrilaviaBaseResult result) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request,this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取个人的婚礼信息
     */
    private void getUserWeddingInfo(){
        try{
            JSONObject paramJson = new JSONObject();
            paramJson.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.invitation.example/owner/invitationV2/myInfo",paramJson,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String url, PrilaviaBaseResult result) {
                            try{
                                PrilaviaDataEntity<MyWeddingInfoEntity> prilaviaDataEntity = new Gson().fromJson(
                                        result.getData(),
                                        new TypeToken<PrilaviaDataEntity<MyWeddingInfoEntity>>() { }.getType());
                                // A null result leaves the previously stored wedding info in
                                // place; otherwise the shared object is replaced as a whole.
                                if(prilaviaDataEntity.result!=null ){
                                    // 赋值到公共应用类
                                    PrilaviaApplication.myWeddingInfo = prilaviaDataEntity.result;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Failures and network errors are ignored, keeping whatever wedding info
                        // was stored before.
                        @Override
                        public void onFailure(String url, PrilaviaBaseResult result) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request,this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor reloads from page 1. listView.reset()
        // clears the list's loading state before the new request. The guest statistics request is not handled here;
        // onResume refreshes the guest count instead.
        if (resultCode == RESULT_OK && requestCode ==PrilaviaRequestCode.GO_TO_CREATE_INVITATION_PAGE) {
            // 刷新内容
            resetData();
            listView.reset();
            // Page 1 runs again here, so its empty-result handling and loader apply as on first
            // open.
            requestDataForPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除内存重新加载资源文件
        Glide.get(MyInvitationListActivity.this).clearMemory();
        System.gc();
    }
}
