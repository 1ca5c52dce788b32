/*
 * Shows a paged list of GuideMyQuestion items for one user. Pages come from
 * MyGuideAnswerListViewModel, and each successful page is appended to the data list that the
 * adapter is built over. onCreate reads viewType and viewUid from the arguments, onCreateView
 * inflates the root view once and caches it, and onViewCreated runs initList, initLoadingView and
 * initData once per instance, in that order, because initData's observer uses the list, adapter
 * and overlay those set up. Scrolling to the end calls fetchMore, and item taps open the question
 * detail or the author's home page. The item menu opens a MoreMenuDialog whose delete goes through
 * QuestionDeleteViewModel and then removes the item from data.
 */
package com.prilavia.daoxila.v3.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.my.PersonHomePageActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.adapter.GuideMyQuestionAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.dialog.MoreMenuDialog;
import com.prilavia.daoxila.v3.entity.GuideMyQuestion;
import com.prilavia.daoxila.v3.viewmodel.MyGuideAnswerListViewModel;
import com.prilavia.daoxila.v3.viewmodel.QuestionDeleteViewModel;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

public class MyGuideAnswerFragment extends Fragment {

    private XRecyclerView list;
    private TextView tv_no_data;
    protected View noDataView;
    private View rootView;
    private ImageView loading_iv;
    private View loading_whole_page;
    private AnimationDrawable tweenAnimationDrawable;
    private MyGuideAnswerListViewModel viewModel;
    private QuestionDeleteViewModel deleteViewModel;
    /**
     * Built once by getObserver and reused, so every delete registers the same instance.
     */
    private Observer deleteObserver;

    /**
     * Pages are added with addAll and deletes with remove; the field itself is never reassigned.
     */
    private ArrayList<GuideMyQuestion> data = new ArrayList<>();
    /**
     * "1" selects the empty-view prompt and its own event id; item clicks parse it as an integer
     * and handle only 1 and 2.
     */
    private String viewType;
    private String viewUid;//查看目标的uid
    private GuideMyQuestionAdapter adapter;
    /**
     * Index into data of the item whose menu was opened, read later by deleteQuestion.
     */
    private int currentPosition;
    /**
     * The object the delete request was sent for, so the success callback removes that exact item.
     */
    private GuideMyQuestion deletingQuestion;
    /**
     * True until the first SUCCESS or ERROR result arrives.
     */
    private boolean isShowloading = true;
    /**
     * Created on first use and then reused for every menu tap.
     */
    private MoreMenuDialog menuOptions;


    /**
     * Each call returns a new instance. Arguments go into the Bundle so a
     * fragment the framework recreates gets them back.
     */
    public static MyGuideAnswerFragment newInstance(String viewType, String viewUid) {
        MyGuideAnswerFragment fragment = new MyGuideAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("viewType", viewType);
        bundle.putString("viewUid", viewUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while the fields are unset. This assumes creation through
        // newInstance, because without arguments getArguments returns null and this line throws.
        if (viewType == null) {
            viewType = getArguments().getString("viewType");
            viewUid = getArguments().getString("viewUid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once, so views found by the init methods stay valid when it is
        // returned again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_guide_list_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // List, loading view and observers are set up once per instance, not again when the
        // cached view is returned from the back stack.
        if (adapter == null) {
            initList();
            initLoadingView();
            initData();
            // Each branch reports a different event id; the "1" branch also sets the text shown on
            // the no-data view.
            if ("1".equals(viewType)) {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2284.6951.16314");
                tv_no_data.setText("快去提问吧~");
            } else {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2284.6952.16315");
            }
        }
    }

    private void initList() {
        noDataView = rootView.findViewById(R.id.include_no_data);
        tv_no_data = noDataView.findViewById(R.id.tv_no_data);
        list = rootView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull refresh is off, so the empty onRefresh is never needed and only load-more is used.
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The observer in initData handles the result: it appends a SUCCESS page, and both
                // SUCCESS and ERROR call loadMoreComplete.
                viewModel.fetchMore();
            }
        });
        adapter = new GuideMyQuestionAdapter(getContext(), data,viewType);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new GuideMyQuestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own data.
                GuideMyQuestion question = adapter.getData().get(position);
                // viewType must be a numeric string here, because Integer.valueOf throws on null
                // or non-numeric text; values other than 1 and 2 do nothing.
                switch (Integer.valueOf(viewType)) {
                    case 1:
                        // For type 1, statuses "0", "1" and "2" all open the detail with mode 2;
                        // any other status opens nothing.
                        switch (question.status) {
                            case "0":
                                V3Router.toGuideArticleQuestionDetail(getContext(), 2, question.id);
                                break;
                            case "1":
                                V3Router.toGuideArticleQuestionDetail(getContext(), 2, question.id);
                                break;
                            case "2":
                                V3Router.toGuideArticleQuestionDetail(getContext(), 2, question.id);
                                break;
                        }
                        break;
                    case 2:
                        V3Router.toGuideArticleQuestionDetail(getContext(), 2, question.id);
                        break;
                }

            }

            @Override
            public void onItemMenuClick(View view, int position) {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2290.6959.16322");
                // The position is saved because the dialog's delete callback runs later and
                // receives no position.
                currentPosition = position;
                showBottomMenu();
            }

            @Override
            public void onAuthorInfoClick(View view, int position) {
                Intent i = new Intent(getContext(), PersonHomePageActivity.class);
                // The tapped item's userID becomes the viewUid of the opened home page.
                i.putExtra("viewUid", adapter.getData().get(position).userID);
                startActivity(i);
            }
        });
    }

    private void initData() {
        // The full-page overlay appears only before the first result.
        if (isShowloading) showLoading();
        // Both view models are scoped to this fragment through ViewModelProviders.of(this).
        deleteViewModel = ViewModelProviders.of(this).get(QuestionDeleteViewModel.class);

        viewModel = ViewModelProviders.of(this).get(MyGuideAnswerListViewModel.class);
        // init comes before refreshData so the view model has the type and uid when it loads.
        viewModel.init(viewType,viewUid);
        // The fragment is the lifecycle owner, so the observer is removed when it is destroyed.
        viewModel.refreshData().observe(this, new Observer<DataResource<ArrayList<GuideMyQuestion>>>() {
            @Override
            public void onChanged(DataResource<ArrayList<GuideMyQuestion>> resource) {
                switch (resource.status) {
                    case SUCCESS:
                        isShowloading = false;
                        hideLoading();
                        list.loadMoreComplete();
                        // A null or empty page marks the end and stops further load-more, while
                        // items already shown stay. For example, a 10-item first page followed by
                        // an empty page leaves 10 items shown, and an empty first page leads to
                        // the no-data view.
                        if (resource.data != null && resource.data.size() > 0) {
                            data.addAll(resource.data);
                            adapter.notifyDataSetChanged();
                        } else {
                            list.noMoreLoading();
                        }
                        // The choice uses the total gathered so far, not the size of this page.
                        if (data.size() > 0) {
                            showDataView();
                        } else {
                            showNoDataView();
                        }
                        break;
                    case LOADING:
                        break;
                    case ERROR:
                        // Errors clear the overlay and the load-more state; data already held is
                        // left as it is.
                        isShowloading = false;
                        hideLoading();
                        list.loadMoreComplete();
                        viewModel.fail();
                        break;
                }
            }
        });
    }

    private void showDataView() {
        // The guard skips view changes when this fragment is not added.
        if (isAdded()) {
            noDataView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }


    private void showNoDataView() {
        if (isAdded()) {
            noDataView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    private void initLoadingView() {
        loading_whole_page = rootView.findViewById(R.id.loading_whole_page);
        loading_iv = loading_whole_page.findViewById(R.id.loading_iv);
        // The cast requires loading_anim to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }


    public void showLoading() {
        // Checking visibility first makes repeated calls harmless, so a running animation is not
        // started again.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            // Starting is posted to the image view's queue, so it runs on the UI thread after the
            // current work rather than immediately.
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }


    public void hideLoading() {
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }
    }

    private void showBottomMenu() {
        if (menuOptions == null) {
            menuOptions = new MoreMenuDialog(getActivity());
            menuOptions.setMoreMenuListener(new MoreMenuDialog.MoreMenuListener() {
                @Override
                public void onDelete() {
                    deleteQuestion();
                }
            });
        }
        menuOptions.show();
    }

    private void deleteQuestion() {
        // Without a network the method returns silently: nothing is sent and no message is shown.
        if (!NetUtils.isNet(getActivity())) {
            return;
        }
        // currentPosition indexes the fragment's data list here.
        GuideMyQuestion question = this.data.get(currentPosition);
        deletingQuestion = question;
        deleteViewModel.delete(question.id);
        // getObserver returns the same instance each time, so repeat calls add the same observer
        // again with this fragment as owner.
        deleteViewModel.getResult().observe(this, getObserver());
    }

    private Observer getObserver() {
        // The observer is built only on the first delete.
        if (deleteObserver == null) {
            deleteObserver = new Observer<DataResource>() {
                @Override
                public void onChanged(DataResource dataResource) {
                    switch (dataResource.status) {
                        case LOADING:
                            ((PrilaviaBaseActivity) getActivity()).showLoadingDialog("正在删除…");
                            break;
                        case SUCCESS:
                            ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                            CommonToast.showToast(getActivity(), "删除成功");
                            // Removes the item the delete was sent for.
                            data.remove(deletingQuestion);
                            // While items remain, the adapter is notified; once the list is empty,
                            // refreshData is called on the list view model instead.
                            if (data.size() > 0) {
                                adapter.notifyDataSetChanged();
                            } else {
                                viewModel.refreshData();
                            }
                            break;
                        case ERROR:
                            ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                            CommonToast.showToast(getActivity(), "网络开小差了");
                            break;
                    }
                }
            };
        }
        return deleteObserver;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Holds the item's child views, looked up by id once when the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        DefaultImageView image;
        TextView title;
        TextView cate;
        TextView tag;
        TextView time;
        TextView divider;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            cate = itemView.findViewById(R.id.category);
            tag = itemView.findViewById(R.id.tag);
            time = itemView.findViewById(R.id.time);
            divider = itemView.findViewById(R.id.divider);
        }
    }


}
