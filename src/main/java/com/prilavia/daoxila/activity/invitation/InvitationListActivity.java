/*
 * Lists invitation templates in a two-column grid loaded from the templateList endpoint. Tapping a
 * template reads that template's cached page-list JSON, takes the first page's ID as the cover,
 * and opens a preview. If the preview returns RESULT_OK with an invitation ID, the activity posts
 * the wedding details (from memory or from preferences) and opens page creation. When page
 * creation returns, it opens the user's invitation list. The write-storage permission is requested
 * at start, but loading continues whatever the answer.
 */
package com.prilavia.daoxila.activity.invitation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.adapter.invitation.InvitationsListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationTemplateDataEntity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.entity.invitation.TemplateEntity;
import com.prilavia.daoxila.fragment.invitation.InvitationFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.FileUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationListActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    public static final String TAG = "com.prilavia.daoxila.activity.invitation.InvitationListActivity";

    private XRecyclerView invitationsListView;
    private InvitationsListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<TemplateEntity> templateList;
    private TextView tv_title;

    /**
     * Set to true after a successful template response and not reset afterwards.
     */
    private boolean isShowLoading = false;

    private Toolbar toolbar;
    private MenuItem menuItem;
    private InvitationFragment invitationFragment;
    private InvitationTemplateDataEntity dataEntity;

    /**
     * Public static field holding the zip path of the cover page for the template most recently
     * opened in preview. It is set just before the preview starts.
     */
    public static String currentEditingPageZipFilePath;


    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 220;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_layout);
        SpmUtils.spmSynThread(this, "26.557.2631.8242.17605");
        initToolbar();
        invitationsListView = findViewById(R.id.invitations_list_view);
        // Pull-to-refresh is off, so refreshPage is the only reload path.
        invitationsListView.setPullRefreshEnabled(false);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        invitationsListView.setLayoutManager(mLayoutManager);
        initData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择请柬模板");
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_invitation);
        menuItem = toolbar.getMenu().findItem(R.id.invitation);
        toolbar.showOverflowMenu();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.invitation) {
                    Intent intent = new Intent(InvitationListActivity.this, MyInvitationListActivity.class);
                    // A RESULT_OK from that screen makes onActivityResult refresh the adapter.
                    startActivityForResult(intent, PrilaviaRequestCode.GO_TO_MY_INVITATIONS_LIST);
                }
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    private void initData() {
        // Android 6.0运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }

        templateList = new ArrayList<>();
        // Seeds the in-memory wedding info from preferences only when the user is logged in, it is
        // not already set, and all four values are non-empty. For example, a missing "waddress"
        // leaves it null.
        if (CommonUtils.isLogin() && PrilaviaApplication.myWeddingInfo == null) {
            String groom = SpUtil.getInstance().getString("groom", "");
            String modify_groom = SpUtil.getInstance().getString("bride", "");
            String weddingDatetime = SpUtil.getInstance().getString("wtime", "");
            String address = SpUtil.getInstance().getString("waddress", "");
            if (!TextUtils.isEmpty(groom) && !TextUtils.isEmpty(modify_groom)
                    && !TextUtils.isEmpty(weddingDatetime) && !TextUtils.isEmpty(address)) {
                MyWeddingInfoEntity myWeddingInfoEntity = new MyWeddingInfoEntity();
                myWeddingInfoEntity.groom = groom;
                myWeddingInfoEntity.bride = modify_groom;
                myWeddingInfoEntity.wtime = weddingDatetime;
                myWeddingInfoEntity.waddress = address;
                PrilaviaApplication.myWeddingInfo = myWeddingInfoEntity;
            }
        }

        adapter = new InvitationsListAdapter(this, templateList);
        invitationsListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new InvitationsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Drops a tap that comes too soon after the previous one, so the preview is not
                // opened twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                toPreviewInvitationTemplate(pos);
            }
        });

        requestTemplateList();

    }

    /**
     * 获取模板
     */
    private void requestTemplateList() {
        // Loading is shown before the request, and each of the three callbacks hides it.
        showLoading();
        String targetUrl = "https://api.example/outer/invitationV2/templateList";
        JSONObject params = new JSONObject();
        PrilaviaStringRequest request = new PrilaviaStringRequest(targetUrl, params, new ResponseListener() {
            @Override
            public void onSuccess(String message, PrilaviaBaseResult result) {
                isShowLoading = true;
                hideLoading();
                try {
                    // The response data is parsed as a wrapper whose result field holds the
                    // template list.
                    PrilaviaDataEntity<ArrayList<TemplateEntity>> entity = new Gson()
                            .fromJson(result.getData(),
                                    new TypeToken<PrilaviaDataEntity<ArrayList<TemplateEntity>>>() {
                                    }.getType());

                    ArrayList<TemplateEntity> templates = entity.result;
                    // A null or empty list leaves the grid unchanged. A parse failure is caught
                    // and printed, which also leaves the grid as it was.
                    if(templates!=null && templates.size()>0){
                       // Appends rather than replaces, which is why refreshPage clears
                       // templateList before requesting again.
                       templateList.addAll(templates);
                       adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, PrilaviaBaseResult entity) {
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                System.out.println(error.toString());
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    /**
     * 预览模板
     */
    private void toPreviewInvitationTemplate(int pos) {
        String templateUrl = templateList.get(pos).downloadUrl;
        // Reads the page-list JSON cached at a path built from the template's tid. If the text is
        // empty, the tap does nothing.
        String pageJsonStr = FileUtils.readFile(InvitationFilePathUtils.generateTemplatePageListJsonPath(this, templateList.get(pos).tid));
        if (!TextUtils.isEmpty(pageJsonStr)) {
            String coverPageId = "";
            try {
                JSONObject object = new JSONObject(pageJsonStr);
                JSONArray pageList = object.getJSONArray("pageList");
                // The cover is the first pageList entry's pageID. For example,
                // {"pageList":[{"pageID":"p1"},{"pageID":"p2"}]} gives "p1". On a JSON error,
                // coverPageId stays "" and the preview still opens with it.
                coverPageId = pageList.getJSONObject(0).getString("pageID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, PreviewInvitationActivity.class);
            intent.putExtra("template_cover_page_id", coverPageId);
            // The zip path is derived from the cover page ID and kept in the static field while
            // the preview runs.
            currentEditingPageZipFilePath = InvitationFilePathUtils.generateTemplatePageZipPathByPageId(this, coverPageId);
            intent.putExtra("template_demo_url", templateList.get(pos).demoUrl);
            intent.putExtra("template_id", templateList.get(pos).tid);
            intent.putExtra("is_invitation_preview", false);
            startActivityForResult(intent, PrilaviaRequestCode.GO_TO_PREVIEW_INVISTATION);
        }
    }

    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void toMyInvitations() {
        Intent intent = new Intent(this, MyInvitationListActivity.class);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_MY_INVITATIONS_LIST);
    }


    private void toCreatePageActivity(String modelInvitationId) {
        Intent intent = new Intent(this, CreateInvitationPageActivity.class);
        intent.putExtra("inid", modelInvitationId);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_CREATE_INVITATION_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results chain the screens together. A RESULT_OK preview leads to the wedding-info update
        // and page creation. Any return from page creation opens the invitation list, and a
        // RESULT_OK from that list refreshes this grid.
        switch (requestCode) {
            case PrilaviaRequestCode.GO_TO_CREATE_INVITATION_PAGE:
                toMyInvitations();
                break;
            case PrilaviaRequestCode.GO_TO_MY_INVITATIONS_LIST:
                if (resultCode == RESULT_OK) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case PrilaviaRequestCode.GO_TO_PREVIEW_INVISTATION:
                if (resultCode == RESULT_OK) {
                    // Expects the preview to return an Intent carrying "inid" whenever it reports
                    // RESULT_OK.
                    String invitationId = data.getStringExtra("inid");
                    // The update request is only queued, so page creation opens without waiting
                    // for its response.
                    updateWeddingInfo(invitationId);

                    toCreatePageActivity(invitationId);
                }
                break;
            default:
                break;
        }
    }

    private void updateWeddingInfo(String modelInvitationId) {
        String groom;
        String modify_groom;
        String weddingDatetime;
        String address;
        JSONObject params = new JSONObject();
        // The in-memory values are used only when PrilaviaApplication.myWeddingInfo is non-null
        // and all four are non-empty; otherwise all four come from preferences.
        if (PrilaviaApplication.myWeddingInfo != null
                && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.groom) && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.bride)
                && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.wtime) && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.waddress)) {
            groom = PrilaviaApplication.myWeddingInfo.groom;
            modify_groom = PrilaviaApplication.myWeddingInfo.bride;
            weddingDatetime = PrilaviaApplication.myWeddingInfo.wtime;
            address = PrilaviaApplication.myWeddingInfo.waddress;
        } else {
            groom = SpUtil.getInstance().getString("groom", "");
            modify_groom = SpUtil.getInstance().getString("bride", "");
            weddingDatetime = SpUtil.getInstance().getString("wtime", "");
            address = SpUtil.getInstance().getString("waddress", "");
            // When all four stored values are present, they are also cached in memory for later
            // calls. Otherwise the empty strings are sent anyway. For example, a missing "wtime"
            // sends "" and leaves myWeddingInfo unchanged.
            if (!TextUtils.isEmpty(groom) && !TextUtils.isEmpty(modify_groom)
                    && !TextUtils.isEmpty(weddingDatetime) && !TextUtils.isEmpty(address)) {
                MyWeddingInfoEntity myWeddingInfoEntity = new MyWeddingInfoEntity();
                myWeddingInfoEntity.groom = groom;
                myWeddingInfoEntity.bride = modify_groom;
                myWeddingInfoEntity.wtime = weddingDatetime;
                myWeddingInfoEntity.waddress = address;
                PrilaviaApplication.myWeddingInfo = myWeddingInfoEntity;
            }
        }
        // Any JSONException is printed, and the request is still sent with whatever fields were
        // added before it.
        try {
            params.put("groom", groom);
            params.put("bride", modify_groom);
            params.put("waddress", address);
            params.put("wtime", weddingDatetime);
            params.put("userid", CommonUtils.getUserId());
            params.put("inid", modelInvitationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://api.example/owner/invitationV2/updateWeddingInfo";
        // All three callbacks are empty, so the server's reply and any error are ignored.
        PrilaviaStringRequest request = new PrilaviaStringRequest(url, params,
                new ResponseListener() {

                    @Override
                    public void onSuccess(String message, PrilaviaBaseResult entity) {
                    }

                    @Override
                    public void onFailure(String message, PrilaviaBaseResult entity) {
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.clear();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result array is empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    CommonToast.showToast(this, R.string.app_no_permission);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Scrolls to the top, empties both the adapter and the list, and starts a new request. The
     * immediate notify shows an empty grid until the response appends the fresh templates.
     */
    public void refreshPage() {
        invitationsListView.scrollToPosition(0);
        adapter.clear();
        templateList.clear();
        requestTemplateList();
        adapter.notifyDataSetChanged();
    }
}
