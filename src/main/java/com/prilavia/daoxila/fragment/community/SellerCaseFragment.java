/*
 * Shows a row of top tabs built from a navigation list fetched from the server, and puts one child
 * list fragment in a container for the selected tab. onViewCreated looks up the tab strip and
 * pager, sends the navigation request and wires the listeners. A non-empty response replaces
 * caseNavEntities, rebuilds tabsText from the entity names and selects tab 0. Tab taps go through
 * setCheckedFragment, which adds, shows or hides children in the child fragment manager using the
 * tab title as the tag, so caseNavEntities and tabsText must keep the same length and order.
 */
package com.prilavia.daoxila.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.adapter.seller.SellerCaseFragmentStatePagerAdapter;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.weddinglist.SellerCaseNavEntity;
import com.prilavia.daoxila.fragment.guide.SellerCaseListFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SellerCaseFragment extends Fragment implements View.OnClickListener {

    public static final String TAG= SellerCaseFragment.class.getName();
    private View rootView;
    private OnTouchViewPager mViewPager;
    private TopSlidingTabs top_tabs;
    private SellerCaseFragmentStatePagerAdapter pagerAdapter;
    private String[] tabsText;
    /**
     * Follows the pager's selected page; only the page-change listener writes it.
     */
    private int currentIndex;
    private HomeActivity activity;
    /**
     * Index i here matches tabsText[i] and the child fragment tagged with that name. The list is
     * replaced only by a non-empty navigation response.
     */
    private List<SellerCaseNavEntity> caseNavEntities= new ArrayList<>();

    /**
     * -1 means no child has been shown yet, so the first setCheckedFragment(0) is not skipped by
     * the same-index early return.
     */
    private int currentFragmentIndex= -1;

    /**
     * The arguments bundle is empty, and nothing in this class reads arguments.
     */
    public static SellerCaseFragment newInstance() {

        Bundle args = new Bundle();

        SellerCaseFragment fragment = new SellerCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment's view is recreated.
        // onViewCreated still runs each time, so the navigation request is sent again and the
        // listeners are set again.
        if (rootView== null){
            rootView= inflater.inflate(R.layout.fragment_guide_case, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view){
        top_tabs = view.findViewById(R.id.toptabs);
        // 20dp is the same gradient width that onPageSelected uses for page 0.
        top_tabs.setLinearGradient(CommonUtils.dp2px(getActivity(),20));
        top_tabs.setShouldExpand(false);
        mViewPager = view.findViewById(R.id.viewpager);
    }

    private void initData(){
        // The cast requires a HomeActivity host; any other host throws ClassCastException here.
        // The request manager below gets this activity.
        activity = (HomeActivity) getActivity();

        // The request is asynchronous, so setListener runs while caseNavEntities is still empty
        // and no tabs exist.
        getGuideCaseNavList();
        setListener();
    }


    private void getGuideCaseNavList(){
        try{

            JSONObject body= new JSONObject();
            body.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest request= new PrilaviaStringRequest(
                    "https://community.example/App/case/navigationList",
                    body,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String msg, PrilaviaBaseResult prilaviaResult) {


                            try{
                                Gson gson= new Gson();
                                // The TypeToken keeps the generic list type so Gson builds
                                // SellerCaseNavEntity objects rather than maps.
                                PrilaviaDataEntity<List<SellerCaseNavEntity>> prilaviaDataEntity= gson.fromJson(prilaviaResult.getData(),
                                        new TypeToken<PrilaviaDataEntity<List<SellerCaseNavEntity>>>(){}.getType());

                                // An empty list leaves the current tabs as they are. A null result
                                // throws inside this try, and the catch leaves the state unchanged
                                // as well.
                                if (prilaviaDataEntity.result.size()> 0){
                                    caseNavEntities.clear();
                                    tabsText = null;
                                    caseNavEntities.addAll(prilaviaDataEntity.result);

                                    initTab();
                                }
                            }catch (Exception we){
                                we.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg, PrilaviaBaseResult prilaviaResult) {

                        }

                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            PrilaviaRequestManager.getInstance(activity).addRequest(request, SellerCaseFragment.this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Example with tabs A, B, C where A is shown and C is selected: A is found and hidden, B was
     * never added and is skipped, and C is not found, so a new SellerCaseListFragment for C's
     * tagType is added under tag "C". Selecting A later shows A and hides C. Children stay alive
     * once added and only their visibility changes. Two tabs with the same name would resolve to
     * the same tag.
     */
    private void setCheckedFragment(int index){
        // Reselecting the tab that is already shown returns without building a transaction.
        if (index== currentFragmentIndex){
            return;
        }

        currentFragmentIndex= index;

        FragmentManager fragmentManager= getChildFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        for (int i=0; i< caseNavEntities.size(); i++){
            Fragment fragment= fragmentManager.findFragmentByTag(tabsText[i]);
            if (index== i){
                if (fragment== null){
                    fragmentTransaction.add(R.id.fragment_container, SellerCaseListFragment.newInstance(caseNavEntities.get(i).tagType), tabsText[i]);
                }else {
                    fragmentTransaction.show(fragment);
                }
            }else {
                if (fragment!= null){
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // commit schedules the transaction on the main thread instead of running it at once.
        fragmentTransaction.commit();
    }


    /**
     * Tab names are copied in list order, so tab i always maps to caseNavEntities.get(i).
     */
    private void initTab() {
        if (caseNavEntities.size()>0){
            top_tabs.setVisibility(View.VISIBLE);
            tabsText = new String[caseNavEntities.size()];

            for (int i=0; i< caseNavEntities.size();i++){
                tabsText[i]= caseNavEntities.get(i).name;
            }
        }

        top_tabs.setTabs(tabsText);

        // Shows the first list without a tap. If a later response arrives while index 0 is already
        // current, the early return keeps the existing child.
        setCheckedFragment(0);

    }


    /**
     * 初始化viewpager数据
     */
    private void initViewPagerData() {
        // Builds the tabs the same way as initTab, but supplies the pages through a state pager
        // adapter over caseNavEntities instead of the child container.
        if (caseNavEntities.size()>0){
            top_tabs.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            tabsText = new String[caseNavEntities.size()];

            for (int i=0; i< caseNavEntities.size();i++){
                tabsText[i]= caseNavEntities.get(i).name;
            }
        }

        top_tabs.setTabs(tabsText);
        pagerAdapter = new SellerCaseFragmentStatePagerAdapter(getChildFragmentManager(), caseNavEntities);
        mViewPager.setAdapter(pagerAdapter);
        // Swiping is turned off, so pages change only through setCurrentItem.
        mViewPager.setScrollAble(false);
        top_tabs.setShouldExpand(false);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        top_tabs.setCheckedIndex(0);

        //spm统计
        SpmUtils.spmSynThread(getContext(), "26.384.1839.5647.15010");
    }

    private void setListener() {

        // The tapped index selects the child and also looks up the tagType for the statistics
        // event, so it must be a valid index into caseNavEntities.
        top_tabs.setOnTabSelectedListener((index)->{
            setCheckedFragment(index);

            //spm统计
            SpmUtils.spmSynThreadForJson(getContext(),
                    "26.562.2639.8279.17642",
                    new JSONObjectBulider()
                            .setCaseNavId(caseNavEntities.get(index).tagType)
                            .builder());
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 uses a 20dp gradient and every other page uses 34dp. The tab strip's
                // checked tab and scroll position then follow the page.
                if(position==0){
                    top_tabs.setLinearGradient(CommonUtils.dp2px(getActivity(),20));
                }else{
                    top_tabs.setLinearGradient(CommonUtils.dp2px(getActivity(),34));
                }
                currentIndex= position;
                top_tabs.setCheckedIndex(currentIndex);
                top_tabs.scrollToChild(currentIndex, 0);

            }
        });


    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


}
