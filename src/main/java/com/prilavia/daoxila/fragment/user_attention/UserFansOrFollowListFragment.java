/*
 * Shows either the fans or the followed users of one account in a recycler list, and lets the
 * viewer open a profile or toggle following from each row. onViewCreated reads the arguments,
 * registers the fragment with GuideFollowManger, binds the views and fires the list request. The
 * list request moves the screen through the loading, list, empty and no-network states. A follow
 * toggle posts its own request and reports the new status to GuideFollowManger. onFollowAuthor
 * receives follow changes for any user and patches the matching rows in place.
 */
package com.prilavia.daoxila.fragment.user_attention;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.my.PersonHomePageActivity;
import com.prilavia.daoxila.activity.my.SellerHomePageActivity;
import com.prilavia.daoxila.adapter.user_attention.UserFansOrFollowListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.FansFollowEntity;
import com.prilavia.daoxila.entity.guide.FollowSuccessEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.v3.manger.GuideFollowObserver;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFansOrFollowListFragment extends Fragment implements GuideFollowObserver {

    /**
     * Public tag string equal to the class's full name.
     */
    public static final String TAG = "com.prilavia.daoxila.fragment.user_attention.UserFansOrFollowListFragment";


    /**
     * Argument keys; newInstance writes "viewUid" and "type" as literals, which equal VIEW_UID and
     * TYPE, so onViewCreated can read them back.
     */
    public static final String VIEW_UID = "viewUid";
    public static final String TITLE = "title";
    public static final String FANS_TYPE = "fans_type";
    public static final String FOLLOW_TYPE = "follow_type";
    public static final String TYPE = "type";

    private String viewUid;
    private String type;

    private XRecyclerView listView;
    private UserFansOrFollowListAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; the item-click handler indexes this list
     * directly by adapter position.
     */
    private List<FansFollowEntity> fansFollowEntityList = new ArrayList<>();

    private LinearLayout ll_fans_num_view;
    private TextView tv_fans_num;


    private View loading_whole_page;
    private ImageView loading_iv;

    private View noDataView;
    private TextView tv_no_data;
    private View commonNoNetWorkView;
    private AnimationDrawable tweenAnimationDrawable;
    /**
     * Set from the tapped row's huguan value on each follow click; nothing in this class reads it
     * back.
     */
    private String currentIsHuguan;

    /**
     * Builds the fragment with the viewed user's uid and FANS_TYPE or FOLLOW_TYPE; any other type
     * leaves the list request without a URL.
     */
    public static UserFansOrFollowListFragment newInstance(String uid, String type) {
        Bundle b = new Bundle();
        b.putString("viewUid", uid);
        b.putString("type", type);
        UserFansOrFollowListFragment userFansOrFollowListFragment = new UserFansOrFollowListFragment();
        userFansOrFollowListFragment.setArguments(b);
        return userFansOrFollowListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans_follow_list_layout,container,false );
    }

    private View stateWrapper;

    /**
     * Order matters: arguments must be read before initView, which picks the empty-state text by
     * type. Both initView and initLoadingView must run before getFansOrFollowList, which touches
     * the state views, the adapter and the loading overlay.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
            viewUid = getArguments().getString(VIEW_UID);
        }


        // Paired with the unregister call in onDestroyView, so follow changes reach this fragment
        // only while its view exists.
        GuideFollowManger.INSTANCE.registFollowObserver(this);

        initView(view);
        initLoadingView(view);
        getFansOrFollowList();

    }

    @Override
    public void onDestroyView() {
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
        super.onDestroyView();
    }


    private void initView(View view) {
        ll_fans_num_view = view.findViewById(R.id.ll_fans_num_view);
        tv_fans_num = view.findViewById(R.id.tv_fans_num);
        noDataView = view.findViewById(R.id.no_data);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        stateWrapper = view.findViewById(R.id.no_data_wrapper);
        // Only the follow list gets the custom empty-state text; the fans list keeps whatever the
        // layout defines.
        if (FOLLOW_TYPE.equals(type)) {
            SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2283.6950.16313");
            tv_no_data.setText("还没有关注哦~");
        }

        commonNoNetWorkView = view.findViewById(R.id.common_no_network);
        listView = view.findViewById(R.id.pull_to_refresh_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh is off; the only reload path is tapping the no-network view.
        listView.setPullRefreshEnabled(false);
        adapter = new UserFansOrFollowListAdapter(getActivity(), fansFollowEntityList);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new UserFansOrFollowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (FANS_TYPE.equals(type)) {
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2286.6954.16317" );
                } else if (FOLLOW_TYPE.equals(type)) {
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2287.6955.16318");
                }
                FansFollowEntity fansFollowEntity = fansFollowEntityList.get(position);
                Intent i = null;
                // A row opens the seller page only when both identity and isClaim equal "1". A
                // null or any other value in either field sends the user to the personal page.
                if ("1".equals(fansFollowEntity.identity)
                        && "1".equals(fansFollowEntity.isClaim)) {
                    i = new Intent(getActivity(), SellerHomePageActivity.class);
                    i.putExtra("viewUid", adapter.getData().get(position).userID);
                } else {
                    i = new Intent(getActivity(), PersonHomePageActivity.class);
                    i.putExtra("viewUid", adapter.getData().get(position).userID);
                }
                startActivity(i);
            }

            @Override
            public void onFollowClick(View view, int position) {
                // Flips the row's current state: isFollow "1" sends "0" (unfollow); "0", null or
                // anything else sends "1" (follow).
                FansFollowEntity entity = adapter.getData().get(position);
                currentIsHuguan = entity.huguan;
                String followAction;
                if ("1".equals(entity.isFollow)) {
                    followAction = "0";
                } else {
                    followAction = "1";
                }
                followAction(entity.userID, followAction);

                // Logs this event only when the viewed list belongs to someone other than the
                // signed-in user.
                if (!viewUid.equals(CommonUtils.getUserId())) {
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2715.8747.18110");
                }
            }
        });

        // Retry does nothing while still offline. It clears the adapter first because a successful
        // load appends to the existing data, so skipping the clear would duplicate every row.
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtils.isNet(getActivity())) {
                    resetData();
                    getFansOrFollowList();
                }
            }
        });
    }

    /**
     * Switches between the list (true) and the empty-state view (false); both branches hide the
     * no-network view.
     */
    private void initData(boolean success) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (success) {
            stateWrapper.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            stateWrapper.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and the empty view and shows the no-network view inside the shared state
     * wrapper.
     */
    private void showNoNetworkView() {
        stateWrapper.setVisibility(View.VISIBLE);
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 关注
     *
     * @param followUid 被关注的用户Uid
     * @param isFollow  1:关注 0:不关注
     */
    private void followAction(final String followUid, final String isFollow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("followUid", followUid);
            jsonObject.put("isFollow", isFollow);

            // Request body carries the signed-in uid, the target uid and the wanted state.
            PrilaviaStringRequest stringRequest = new PrilaviaStringRequest("https://sns.example/App/common/follow",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult prilaviaResult) {
                    PrilaviaDataEntity<FollowSuccessEntity> followSuccessEntityPrilaviaDataEntity = new Gson().fromJson(prilaviaResult.getData(), new TypeToken<PrilaviaDataEntity<FollowSuccessEntity>>() {
                    }.getType());

                    // The manager is notified before the detached-activity check, so the follow
                    // change is still broadcast if the fragment has lost its activity by the time
                    // the reply arrives. The huguan value comes from the server reply.
                    GuideFollowManger.INSTANCE.notification(followUid, isFollow, followSuccessEntityPrilaviaDataEntity.result.huguan);
                    if (getActivity() == null) {
                        return;
                    }
                    if ("1".equals(isFollow)) {
                        CommonToast.showToast(getActivity(), "关注成功");
                    } else{
                        CommonToast.showToast(getActivity(), "已取消关注");
                    }
                    // Marks the host activity's result as OK so whatever started it can see that a
                    // follow state changed.
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                }

                // Failure and network-error paths assume the host is a PrilaviaBaseActivity and
                // close its loading dialog.
                @Override
                public void onFailure(String url, PrilaviaBaseResult prilaviaResult) {
                    ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                    if (!TextUtils.isEmpty(prilaviaResult.getMsg())) {
                        CommonToast.showToast(getActivity(), prilaviaResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                    CommonToast.showToast(getActivity(), R.drawable.common_fail, "网络开小差了");
                }
            });
            // Queued with this fragment as the second argument to addRequest.
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(stringRequest, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline: shows the no-network view and sends no request. Online: shows the list area and the
     * loading overlay, then loads the list for viewUid from the fans or follow endpoint chosen by
     * type.
     */
    private void getFansOrFollowList() {

        if (!NetUtils.isNet(getActivity())) {
            showNoNetworkView();
            return;
        }
        initData(true);
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("viewUid", viewUid);

            String url = null;
            if (FANS_TYPE.equals(type)) {
                url = "https://sns.example/App/common/fansList";
            } else if (FOLLOW_TYPE.equals(type)) {
                url = "https://sns.example/App/common/followList";
            }

            PrilaviaStringRequest stringRequest = new PrilaviaStringRequest(url,
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult prilaviaResult) {
                    hideLoading();
                    try {
                        // Parsing and view updates sit inside this try, so a parse failure is only
                        // printed; the overlay is already hidden and the screen stays in the list
                        // state.
                        PrilaviaDataEntity<List<FansFollowEntity>> GuiderListEntity = new Gson().fromJson(prilaviaResult.getData(), new TypeToken<PrilaviaDataEntity<List<FansFollowEntity>>>() {
                        }.getType());

                        if (GuiderListEntity.result != null && GuiderListEntity.result.size() > 0) {
                            // Appends rather than replaces, which is why the retry path calls
                            // resetData first.
                            adapter.getData().addAll(GuiderListEntity.result);
                            adapter.notifyDataSetChanged();
                            listView.refreshComplete();
                            // The count header is shown only when the signed-in user is viewing
                            // their own list.
                            if (viewUid.equals(CommonUtils.getUserId())) {
                                ll_fans_num_view.setVisibility(View.VISIBLE);
                            } else {
                                ll_fans_num_view.setVisibility(View.GONE);
                            }
                            if (FANS_TYPE.equals(type)) {
                                // The count is the size of this response. For example, 3 returned
                                // fans produce "3名好友关注了你", and 3 followed users produce "已关注3人".
                                tv_fans_num.setText(GuiderListEntity.result.size() + "名好友关注了你");
                            } else if (FOLLOW_TYPE.equals(type)) {
                                tv_fans_num.setText("已关注" + GuiderListEntity.result.size() + "人");
                            }
                        } else {
                            ll_fans_num_view.setVisibility(View.GONE);
                            initData(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Server-side failure and transport error both end in the empty-state view rather
                // than the no-network view; only the server message is shown as a toast, and only
                // when non-empty.
                @Override
                public void onFailure(String url, PrilaviaBaseResult prilaviaResult) {
                    hideLoading();
                    initData(false);
                    if (!TextUtils.isEmpty(prilaviaResult.getMsg())) {
                        CommonToast.showToast(getActivity(), prilaviaResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoading();
                    initData(false);
                    CommonToast.showToast(getActivity(), "网络开小差了");
                }
            });
            PrilaviaRequestManager.getInstance(getContext()).addRequest(stringRequest, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the adapter's list and refreshes it so a reload starts from zero rows.
     */
    private void resetData() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    private void initLoadingView(View view) {
        loading_whole_page = view.findViewById(R.id.loading_whole_page);
        loading_iv = loading_whole_page.findViewById(R.id.loading_img);
        // Loads the frame animation once; showLoading and hideLoading start and stop this same
        // instance.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }

    /**
     * The visibility check makes repeated calls harmless: a second showLoading does not restart
     * the animation. The start is posted to the image view's message queue so it runs after the
     * visibility change.
     */
    public void showLoading() {
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }

    /**
     * Mirror of showLoading; does nothing if the overlay is already hidden.
     */
    public void hideLoading() {
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }
    }

    /**
     * Observer callback: copies the new follow status and huguan onto every row whose userID
     * equals guideId. It returns early when there is no adapter or no rows.
     */
    @Override
    public void onFollowAuthor(@NotNull String guideId, @NotNull String followStatus, @org.jetbrains.annotations.Nullable String huguan) {
        if (adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
            return;
        }

        // The loop does not stop at the first match, so repeated user IDs are all updated, with
        // one adapter refresh per match.
        for (int i = 0; i < adapter.getData().size(); i++) {
            FansFollowEntity fansFollowEntity = adapter.getData().get(i);
            if (TextUtils.equals(fansFollowEntity.userID, guideId)) {
                fansFollowEntity.isFollow = followStatus;
                fansFollowEntity.huguan = huguan;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
