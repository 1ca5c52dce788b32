/*
 * Shows a two-column grid of invitation templates fetched from the server, and drives the flow
 * from picking a template to editing and listing invitations. initData restores saved wedding
 * details into the application-wide myWeddingInfo, builds the adapter over templateList and sends
 * the template request; its success handler appends the results and refreshes the grid. Tapping a
 * template reads that template's locally stored page list to find its first page ID, stores that
 * page's zip path in a static field and opens the preview. The request codes given to
 * startActivityForResult then chain preview, page creation and the invitation list through
 * onActivityResult, and a confirmed preview also posts the wedding details with the new invitation
 * ID.
 */
package com.prilavia.daoxila.fragment.invitation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.invitation.CreateInvitationPageActivity;
import com.prilavia.daoxila.activity.invitation.MyInvitationListActivity;
import com.prilavia.daoxila.activity.invitation.PreviewInvitationActivity;
import com.prilavia.daoxila.adapter.invitation.InvitationsListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationTemplateDataEntity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.entity.invitation.TemplateEntity;
import com.prilavia.daoxila.fragment.BaseHomeFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.FileUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted in a PrilaviaBaseActivity, because the loading helpers cast the activity to that
 * type; it listens for clicks only to handle the my-invitations button.
 */
public class InvitationFragment extends BaseHomeFragment implements View.OnClickListener {
    public final static String TAG = InvitationFragment.class.getName();

    private RecyclerView invitationsListView;

    private InvitationsListAdapter adapter;

    /**
     * This instance is handed to the adapter in initData. The success handler appends to it and
     * refreshPage clears it, each followed by notifyDataSetChanged, so it must not be replaced
     * with a new list.
     */
    private ArrayList<TemplateEntity> templateList;

    private boolean isShowLoading = false;

    private InvitationTemplateDataEntity dataEntity;

    /**
     * Public and static, so it is reachable without a fragment instance and outlives this one; it
     * is set to the zip path of the chosen template's first page just before the preview opens.
     */
    public static String currentEditingPageZipFilePath;

    private InvitationFragment invitationFragment;

    /**
     * Matched in onRequestPermissionsResult to tell this permission answer apart from other
     * requests.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 220;//请求码写SD卡权限

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_invitation_layout;
    }

    @Override
    protected void initToolBar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.my_invitations).setOnClickListener(this);
        invitationsListView = view.findViewById(R.id.invitations_list_view);

        // Two spans, so templates are laid out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        invitationsListView.setLayoutManager(layoutManager);
    }


    @Override
    protected void initData() {
        //检查存储权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
        templateList = new ArrayList<>();

        // Runs only when logged in and nothing is cached in memory yet. The record is rebuilt from
        // preferences only if all four fields are non-empty, so a partly saved record leaves
        // myWeddingInfo null.
        if (CommonUtils.isLogin() && PrilaviaApplication.myWeddingInfo == null) {
            String groom = SpUtil.getInstance().getString("groom", "");
            String bride = SpUtil.getInstance().getString("bride", "");

            String wtime = SpUtil.getInstance().getString("wtime", "");

            String waddress = SpUtil.getInstance().getString("waddress", "");

            if (!TextUtils.isEmpty(groom)
                    && !TextUtils.isEmpty(bride)
                    && !TextUtils.isEmpty(wtime)
                    && !TextUtils.isEmpty(waddress)) {
                MyWeddingInfoEntity myWeddingInfoEntity = new MyWeddingInfoEntity();
                myWeddingInfoEntity.groom = groom;
                myWeddingInfoEntity.bride = bride;

                myWeddingInfoEntity.wtime = wtime;
                myWeddingInfoEntity.waddress = waddress;
                PrilaviaApplication.myWeddingInfo = myWeddingInfoEntity;
            }
        }
        // The list is still empty here; rows appear once requestTemplateList succeeds.
        adapter = new InvitationsListAdapter(getActivity(), templateList);
        invitationsListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new InvitationsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a second tap that comes too quickly, so one tap cannot open two
                // previews.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                //预览邀请函模版
                toPreviewInvitationTemplate(position);
            }
        });
        // Sent after the adapter is attached, so the success handler always has an adapter to
        // notify.
        requestTemplateList();
    }

    //模版列表
    private void requestTemplateList() {
        // The loading indicator stays up until one of the three callbacks hides it. The request
        // body is an empty JSON object.
        showLoading();
        JSONObject param = new JSONObject();
        PrilaviaRequestManager.getInstance(getContext()).
                addRequest(new PrilaviaStringRequest("https://app.invite.example/outer/invitationV2/templateList", param, new ResponseListener() {
                    @Override
                    public void onSuccess(String tag, PrilaviaBaseResult result) {
                        isShowLoading = true;
                        hideLoading();
                        try {
                            Gson gson = new Gson();
                            // The TypeToken keeps the nested generic type, which erasure would
                            // otherwise lose, so Gson can build TemplateEntity items inside the
                            // envelope whose result field holds the list.
                            PrilaviaDataEntity<ArrayList<TemplateEntity>> entity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<TemplateEntity>>>() {
                            }.getType());
                            ArrayList<TemplateEntity> templateEntities = entity.result;
                            // A null or empty list leaves the grid untouched, and a parse
                            // exception is only printed. addAll appends, so refreshPage clears the
                            // list before requesting again to avoid duplicate rows.
                            if (templateEntities != null && templateEntities.size() > 0) {
                                templateList.addAll(templateEntities);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String tag, PrilaviaBaseResult result) {
                        hideLoading();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        System.out.println(error.toString());
                    }
                }), this);
    }


    /**
     * Expects the stored file to hold JSON such as {"pageList":[{"pageID":"p1"},{"pageID":"p2"}]},
     * and takes "p1", the first page, as the cover. If reading yields null or empty text, the tap
     * does nothing. If parsing fails or pageList is empty, pageId stays "" and the preview still
     * opens with an empty cover page ID.
     */
    private void toPreviewInvitationTemplate(int position) {
        String downloadUrl = templateList.get(position).downloadUrl;

        String readTemplatePageJson = FileUtils.readFile(InvitationFilePathUtils.generateTemplatePageListJsonPath(getContext(), templateList.get(position).tid));

        String pageId = "";
        if (!TextUtils.isEmpty(readTemplatePageJson)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(readTemplatePageJson);
                JSONArray jsonArray = jsonObject.getJSONArray("pageList");
                pageId = jsonArray.getJSONObject(0).getString("pageID");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Intent intent = new Intent(getContext(), PreviewInvitationActivity.class);
            intent.putExtra("template_cover_page_id", pageId);
            // Derived from the same pageId sent to the preview, so the static path and the extra
            // always refer to the same page.
            currentEditingPageZipFilePath = InvitationFilePathUtils.generateTemplatePageZipPathByPageId(getContext(), pageId);

            intent.putExtra("template_demo_url", templateList.get(position).demoUrl);
            intent.putExtra("template_id", templateList.get(position).tid);
            intent.putExtra("is_invitation_preview", false);

            // The result comes back to onActivityResult under GO_TO_PREVIEW_INVISTATION.
            startActivityForResult(intent, PrilaviaRequestCode.GO_TO_PREVIEW_INVISTATION);
        }
    }

    private void toMyInvitations() {
        Intent intent = new Intent(getContext(), MyInvitationListActivity.class);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_MY_INVITATIONS_LIST);
    }

    /**
     * Passes on the invitation ID returned by the preview, so the editor works on that invitation.
     */
    private void toCreatePageActivity(String inid) {
        Intent intent = new Intent(getContext(), CreateInvitationPageActivity.class);
        intent.putExtra("inid", inid);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_CREATE_INVITATION_PAGE);
    }

    private void toLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // Started without a result code, so returning from login does not reopen the invitation
        // list; the button must be tapped again.
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Only the my-invitations button is handled. Logged-out users are sent to login instead of
        // the list.
        switch (v.getId()) {

            case R.id.my_invitations:
                if (CommonUtils.isLogin()) {
                    toMyInvitations();
                } else {
                    toLogin();
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes chain the flow: a confirmed template preview leads to page creation, whose
        // return opens the invitation list.
        switch (requestCode) {
            case PrilaviaRequestCode.GO_TO_PREVIEW_INVISTATION:
                if (resultCode == Activity.RESULT_OK) {
                    // The wedding-info update is sent asynchronously, and the editor opens at once
                    // without waiting for the server's reply.
                    String inid = data.getStringExtra("inid");
                    updateWeddingInfo(inid);
                    //创建邀请函页面
                    toCreatePageActivity(inid);
                }
                break;
            case PrilaviaRequestCode.GO_TO_CREATE_INVITATION_PAGE:
                // Opens the list whatever result the creation screen returns.
                toMyInvitations();
                break;
            case PrilaviaRequestCode.GO_TO_MY_INVITATIONS_LIST:
                if (resultCode == Activity.RESULT_OK) {
                    // Redraws the grid only when the list screen reports RESULT_OK.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Prefers the in-memory record, but only when all four fields are non-empty; otherwise it
     * reads preferences and caches them back when they are complete. For example, if preferences
     * hold only groom and bride, nothing is cached, and the request still goes out with empty
     * wtime and waddress.
     */
    private void updateWeddingInfo(String inid) {
        JSONObject param = new JSONObject();

        String groom;
        String bride;
        String wtime;
        String waddress;

        if (PrilaviaApplication.myWeddingInfo != null
                && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.groom)
                && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.bride)
                && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.wtime)
                && !TextUtils.isEmpty(PrilaviaApplication.myWeddingInfo.waddress)) {
            groom = PrilaviaApplication.myWeddingInfo.groom;
            bride = PrilaviaApplication.myWeddingInfo.bride;
            wtime = PrilaviaApplication.myWeddingInfo.wtime;
            waddress = PrilaviaApplication.myWeddingInfo.waddress;
        } else {
            groom = SpUtil.getInstance().getString("groom", "");
            bride = SpUtil.getInstance().getString("bride", "");
            wtime = SpUtil.getInstance().getString("wtime", "");
            waddress = SpUtil.getInstance().getString("waddress", "");

            if (!TextUtils.isEmpty(groom)
                    && !TextUtils.isEmpty(bride)
                    && !TextUtils.isEmpty(wtime)
                    && !TextUtils.isEmpty(waddress)) {
                MyWeddingInfoEntity myWeddingInfoEntity = new MyWeddingInfoEntity();
                myWeddingInfoEntity.groom = groom;
                myWeddingInfoEntity.bride = bride;

                myWeddingInfoEntity.wtime = wtime;
                myWeddingInfoEntity.waddress = waddress;
                PrilaviaApplication.myWeddingInfo = myWeddingInfoEntity;
            }
        }
        try {
            param.put("groom", groom);
            param.put("bride", bride);
            param.put("waddress", waddress);
            param.put("wtime", wtime);
            // Along with the user ID and the invitation ID, these fields form the whole body sent
            // to updateWeddingInfo.
            param.put("userid", CommonUtils.getUserId());
            param.put("inid", inid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All three callbacks are empty, so success, failure and network errors have no visible
        // effect, and no loading indicator is shown for this call.
        PrilaviaRequestManager.getInstance(getActivity()).
                addRequest(new PrilaviaStringRequest("https://app.invite.example/owner/invitationV2/updateWeddingInfo", param, new ResponseListener() {
                    @Override
                    public void onSuccess(String tag, PrilaviaBaseResult result) {

                    }

                    @Override
                    public void onFailure(String tag, PrilaviaBaseResult result) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }), this);
    }

    private void showLoading() {
        // Callbacks can arrive after the fragment is detached, so a null activity is skipped. The
        // host activity must be a PrilaviaBaseActivity.
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }

    private void hideLoading() {
        // Mirrors showLoading, including the null check for a detached fragment and the cast to
        // PrilaviaBaseActivity.
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Called each time the fragment stops; templateList itself is left as it is here.
        adapter.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                CommonToast.showToast(getActivity(), R.string.app_no_permission);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the grid each time the fragment becomes visible again after being hidden.
        if (!hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the list and fetches it again from the top. The notifyDataSetChanged at the end runs
     * before the response arrives, so the grid shows empty until the success handler appends the
     * new templates and notifies again.
     */
    public void refreshPage() {
        invitationsListView.scrollToPosition(0);
        adapter.clear();

        templateList.clear();
        requestTemplateList();
        adapter.notifyDataSetChanged();
    }
}
