/*
 * Home-screen view model: each get method pulls one LiveData from HomeDataRepository and forwards
 * its data into a MediatorLiveData, dropping the source once a status other than LOADING arrives.
 * The wedding countdown is derived data. When scheduleCountDownData receives an entity with
 * isSetHQ "1", its four time fields seed mDay to mSecond and a background thread starts. That
 * thread posts a message once a second, and TimeHandler turns each message into a
 * computeTimeAndPost call. The recommend list is paged through page, and each fetch replaces
 * homeRecommendInfosResult.
 */
package com.prilavia.daoxila.viewmodel;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.home.GuideCategotyEntity;
import com.prilavia.daoxila.entity.home.GuideCollectCountEntity;
import com.prilavia.daoxila.entity.home.HomeNewComment;
import com.prilavia.daoxila.entity.home.HomeToolNumEntity;
import com.prilavia.daoxila.entity.home.ScheduleCountDownEntity;
import com.prilavia.daoxila.pojo.CountDownHQ;
import com.prilavia.daoxila.pojo.HomeShortCut;
import com.prilavia.daoxila.repos.HomeDataRepository;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeViewModel extends ViewModel {

    private MediatorLiveData<CountDownHQ> countDownHQData = new MediatorLiveData<>();
    private long mDay;
    private long mHour;
    private long mMin;
    private long mSecond;
    /**
     * Written on the main thread in onCleared and read by the ticker thread; volatile makes the
     * false visible, so the loop ends after its current sleep.
     */
    private volatile boolean isRun = true;

    private int page = 1;

    private MediatorLiveData<ArrayList<HomeShortCut>> shortCutsData = new MediatorLiveData<>();

    private MediatorLiveData<ScheduleCountDownEntity> scheduleCountDownData = new MediatorLiveData<>();

    private MediatorLiveData<HomeToolNumEntity> toolsNumData = new MediatorLiveData<>();

    private MediatorLiveData<GuideCollectCountEntity> guideCollectNum = new MediatorLiveData<>();

    private MediatorLiveData<List<GuideCategotyEntity>> recommendGuidesData = new MediatorLiveData<>();

    private MediatorLiveData<List<HomeNewComment>> homeNewCommentData = new MediatorLiveData<>();

    /**
     * Null until the first fetch and replaced by each fetch, so observers must observe the new
     * LiveData from the getter after fetchMore or refresh.
     */
    private LiveData<DataResource<ArrayList<WeddingSellerEntity>>> homeRecommendInfosResult;

    private HomeDataRepository homeDataRepository;

    private TimeHandler timeHandler = new TimeHandler(this);

    /**
     * Static and holding only a weak reference, so queued tick messages do not keep a cleared view
     * model reachable. Created with no Looper, it handles messages on the thread that builds the
     * view model. computeTimeAndPost calls setValue, which LiveData allows only on the main
     * thread.
     */
    static class TimeHandler extends Handler {

        private final WeakReference<HomeViewModel> thisViewModel;

        TimeHandler(HomeViewModel viewModel) {
            thisViewModel = new WeakReference<>(viewModel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 is the only message the ticker sends, one per second.
                case 1:
                    if (thisViewModel.get() != null)
                        thisViewModel.get().computeTimeAndPost();
            }
        }
    }

    /**
     * Sends one tick roughly every second from a background thread; it is started at most once, by
     * the countdown source in the initializer.
     */
    private Thread thread = new Thread(() -> {
        while (isRun) {
            try {
                Thread.sleep(1000);   //sleep 1000ms
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    });

    public LiveData<CountDownHQ> getCountDownHQData() {
        return countDownHQData;
    }

    public LiveData<ArrayList<HomeShortCut>> getShortCutsData() {
        return shortCutsData;
    }

    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> getHomeRecommendInfosResult() {
        return homeRecommendInfosResult;
    }

    public MediatorLiveData<List<GuideCategotyEntity>> getRecommendGuidesData() {
        return recommendGuidesData;
    }

    public MediatorLiveData<List<HomeNewComment>> getHomeNewCommentData() {
        return homeNewCommentData;
    }

    public MediatorLiveData<ScheduleCountDownEntity> getScheduleCountDownData() {
        return scheduleCountDownData;
    }

    {
        homeDataRepository = new HomeDataRepository();
        // Runs whenever scheduleCountDownData changes, including to null when logged out; a
        // non-numeric time field makes Long.parseLong throw NumberFormatException.
        countDownHQData.addSource(scheduleCountDownData, entity -> {
            if (entity != null && hasSetHQ()) {
                mDay = Long.parseLong(entity.HQCountDown.days);

                mHour = Long.parseLong(entity.HQCountDown.hours);

                mMin = Long.parseLong(entity.HQCountDown.minutes);

                mSecond = Long.parseLong(entity.HQCountDown.seconds);
                countDownHQData.setValue(new CountDownHQ(true, String.valueOf(mDay), String.valueOf(mHour), String.valueOf(mMin), String.valueOf(mSecond)));
                // A Thread may be started only once, so later schedule updates just reseed the
                // fields that the running ticker already decrements.
                if (thread.getState() == Thread.State.NEW) {
                    thread.start();
                }
            } else {
                // False with empty strings tells observers to hide the countdown.
                countDownHQData.setValue(new CountDownHQ(false, "", "", "", ""));
            }
        });

    }


    public void getScheduleCountDown() {
        // When logged out, null is set directly, and the initializer's source turns that into a
        // hidden countdown.
        if (CommonUtils.isLogin()) {
            LiveData<DataResource<ScheduleCountDownEntity>> scheduleCountDown = homeDataRepository.getScheduleCountDown();
            scheduleCountDownData.addSource(scheduleCountDown, resource -> {
                // The final emission is still applied below after its source is removed; LOADING
                // emissions also forward their data, which may be null.
                if (resource.status != Status.LOADING) {
                    scheduleCountDownData.removeSource(scheduleCountDown);
                }
                scheduleCountDownData.setValue(resource.data);
            });
        } else {
            scheduleCountDownData.setValue(null);
        }
    }


    public boolean hasSetHQ() {
        // isSetHQ is compared as the string "1"; a null isSetHQ gives false.
        return scheduleCountDownData.getValue() != null && TextUtils.equals("1", scheduleCountDownData.getValue().isSetHQ);
    }

    public void getToolsNumbers() {
        // Each call adds a fresh source, so calls made while an earlier one is still loading each
        // feed toolsNumData until they finish.
        LiveData<DataResource<HomeToolNumEntity>> toolsNumbers = homeDataRepository.getToolsNumbers();
        toolsNumData.addSource(toolsNumbers, resource -> {
            if (resource.status != Status.LOADING) {
                toolsNumData.removeSource(toolsNumbers);
            }
            toolsNumData.setValue(resource.data);
        });
    }

    public void getCountCollectNum() {
        LiveData<DataResource<GuideCollectCountEntity>> countCollectNum = homeDataRepository.getCountCollectNum();

        guideCollectNum.addSource(countCollectNum, resource -> {
            if (resource.status != Status.LOADING) {
                guideCollectNum.removeSource(countCollectNum);
            }
            guideCollectNum.setValue(resource.data);
        });
    }

    public void getRecommendGuides() {
        LiveData<DataResource<List<GuideCategotyEntity>>> recommendGuides = homeDataRepository.getRecommendGuides();
        recommendGuidesData.addSource(recommendGuides, resource -> {
            if (resource.status != Status.LOADING) {
                recommendGuidesData.removeSource(recommendGuides);
            }
            recommendGuidesData.setValue(resource.data);
        });
    }

    public void getHomeNewCommentList() {
        LiveData<DataResource<List<HomeNewComment>>> newCommentList = homeDataRepository.getNewCommentList();
        homeNewCommentData.addSource(newCommentList, resource -> {
            if (resource.status != Status.LOADING) {
                homeNewCommentData.removeSource(newCommentList);
            }
            homeNewCommentData.setValue(resource.data);
        });
    }

    public void fetchHomeRecommendListInfos() {
        // Sends userid, the current 1-based page and cid "1".
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("page", page);
        params.put("cid", "1");

        // Assigns a new LiveData rather than posting into the existing one.
        homeRecommendInfosResult = homeDataRepository.doFetchForHomeRecommendInfos(params);
    }

    public void fetchMore() {
        // After one fetchMore the page is 2, and a second call requests page 3; refresh sets it
        // back to 1.
        page++;
        fetchHomeRecommendListInfos();
    }

    public void refresh(){
        page = 1;
        fetchHomeRecommendListInfos();
    }

    private void computeTimeAndPost() {
        // The ticker runs on once started; a hidden countdown is not shown again by its ticks.
        if (!hasSetHQ()) {
            return;
        }
        // Borrowing example: 1 d 0 h 0 m 0 s becomes 0 d 23 h 59 m 59 s, since each unit that
        // drops below zero wraps to its maximum and decrements the next larger one.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                }
            }
        }
        countDownHQData.setValue(new CountDownHQ(true, String.valueOf(mDay), String.valueOf(mHour), String.valueOf(mMin), String.valueOf(mSecond)));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Ends the ticker loop once its current sleep finishes.
        isRun = false;
        countDownHQData.removeSource(scheduleCountDownData);
        shortCutsData.removeSource(scheduleCountDownData);
        shortCutsData.removeSource(toolsNumData);
        shortCutsData.removeSource(guideCollectNum);
    }
}
