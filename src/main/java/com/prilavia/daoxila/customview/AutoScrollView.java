/*
 * Shows a paging banner in a ViewPager with a row of indicator dots that advances by itself on a
 * timer, fed either by drawable resource ids or by banner entities. setData stores the source and
 * options. initUI then builds one inflated page per item, adding copies of the last and first
 * items at the two ends when there are two or more items. play starts a Handler loop that moves
 * one page per interval until pause is called. A page-change listener jumps from the end copies to
 * the matching real page without animation and keeps the dots and an optional selection listener
 * in step. The isSlide flag is shared by the touch listener, the scroll-state listener and the
 * timer, so a timer tick changes no page while the user is touching or scrolling.
 */
package com.prilavia.daoxila.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.GlideUtils;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动图片组件
 */
public class AutoScrollView extends FrameLayout {

    /**
     * Kept from the constructor and used for inflating pages, creating dot views and loading
     * images.
     */
    private Context context;
    /**
     * 更新图片
     */
    private final int updateImage = 0x21;

    //圆点的选中和非选中图片资源
    private int selected;
    /**
     * Drawable ids for the dots: selected goes on the dot at pointPositon, unselected on every
     * other dot.
     */
    private int unselected;

    private int currentPosition;

    //默认时间间隔为4S
    private final int timeInterval = 4000;

    /**
     * 是否自动播放
     */
    private boolean isAutoPlay;

    /**
     * 图片查看器
     */
    private ViewPager viewPager;

    /**
     * view page适配器
     */
    private MyPagerAdapter adapter;

    /**
     * 轮播图显示图片
     */
    private List<View> imageViewsList;

    /**
     * 获取轮播图URL
     */
    private List<AdV3ResultEntity> bannerList;

    /**
     * 分号的点列表
     */
    private List<View> dotViewsList;

    /**
     * 点容器
     */
    private LinearLayout dotLayout;

    /**
     * 轮播图选中监听，方便界面同步
     */
    private ImagePagerSelectedListener selectedListener;

    /**
     * 轮播图点击监听
     */
    private ImageClickListener imageClickListener;
    /**
     * 当前指针指向的图标
     */
    int pointPositon;

    /**
     * 当前要显示的图标
     */
    private int currentItem = 0;

    /**
     * 是否滑动轮播图了，默认不是
     */
    public boolean isSlide;

    /**
     * 是否是圆角，默认不是
     */
    private boolean isRounded;

    /**
     * 是否可点击，默认false
     **/
    private boolean click = false;
    /**
     * 触摸按下的时间
     */
    private long downTime;
    /**
     * 触摸释放的时间
     */
    private long upTime;

    /**
     * 当前触摸点坐标X，Y
     */
    private float mLastTouchX = 0, mLastTouchY = 0;
    /**
     * 手指移动的部分，X，Y
     */
    private float dx = 0, dy = 0;
    /**
     * 获取最小移动距离
     */
    private ViewConfiguration viewConfig;

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView has built the pager, scroller and touch handling
     * before any setData call.
     */
    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    /**
     * Dot index that gets its own display time: when pointPositon equals frameNum, the next
     * advance waits newTimeInterval instead of timeInterval. With the default -1, every page waits
     * timeInterval.
     */
    private int frameNum = -1;
    private int newTimeInterval = 4000;

    /**
     * Applies from the next scheduling in play or handleMessage; a message already queued keeps
     * its old delay.
     */
    public void setframeNum(int frameNum, int newTimeInterval) {
        this.frameNum = frameNum;
        this.newTimeInterval = newTimeInterval;
    }


    /**
     * The ints are drawable resource ids, which initUI turns into android.resource URIs.
     * bannerList is left as it was, but initUI checks the array first, so a non-empty array wins.
     * These pages get no position tag, so taps on them never reach a click listener.
     */
    public void setData(int[] imageUrls, LinearLayout dot,
                        boolean isAutoPlay, int unselected, int selected) {
        this.dotLayout = dot;
        this.imageUrls = imageUrls;
        this.isAutoPlay = isAutoPlay;
        this.unselected = unselected;
        this.selected = selected;
        initUI(context);
        play();
    }

    /**
     * 加载广告数据
     *
     * @param imageUrls
     * @param imageClickListener
     * @param dot
     * @param isAutoPlay
     * @param click
     * @param unselected
     * @param selected
     */
    public void setData(List<AdV3ResultEntity> imageUrls,
                        AutoScrollView.ImageClickListener imageClickListener, LinearLayout dot,
                        boolean isAutoPlay, boolean click, int unselected, int selected) {
        this.dotLayout = dot;
        this.bannerList = imageUrls;
        // Clearing the array makes initUI build from bannerList, or build the single placeholder
        // page when that list is empty.
        this.imageUrls = null;
        this.isAutoPlay = isAutoPlay;
        this.imageClickListener = imageClickListener;
        this.click = click;
        this.unselected = unselected;
        this.selected = selected;
        // initUI stops the timer and resets currentItem, then play schedules the first advance for
        // the new pages.
        initUI(context);
        play();
    }

    /**
     * 设置轮播图选中监听
     *
     * @param selectedListener
     */
    public void setOnImageSelectedLintener(ImagePagerSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 开始播放
     */
    public void play() {
        // Clearing first leaves one pending advance at most, so repeated play calls from setData
        // and onAttachedToWindow don't stack timers.
        pause();
        // Example: after setframeNum(2, 8000), the next advance waits 8 s while the third dot is
        // selected and 4 s otherwise.
        if (frameNum == pointPositon) {
            handler.sendEmptyMessageDelayed(updateImage, newTimeInterval);
        } else {
            handler.sendEmptyMessageDelayed(updateImage, timeInterval);
        }
    }

    /**
     * 停止播放
     */
    public void pause() {
        // Removes every pending message of this handler; the loop stops because handleMessage only
        // reschedules when a message is delivered.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置为圆角图片
     *
     * @param isRounded
     */
    public void setRounded(boolean isRounded) {
        this.isRounded = isRounded;
    }

    /**
     * @Description 初始化视图
     */
    @SuppressLint("InflateParams")
    private void initView() {
        viewConfig = ViewConfiguration.get(context);
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager, this, true);
        viewPager = view.findViewById(R.id.viewPager);
        try {
            // Replaces the pager's private scroller with one that animates page changes in 400 ms.
            // If the lookup or the assignment throws, the exception is swallowed and the pager
            // keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
            mField.set(viewPager, mScroller);
            mScroller.setmDuration(400);
        } catch (Exception e) {
            // Do nothing
        }
        // The adapter is given this same list, so initUI's clear and add calls change what the
        // adapter serves.
        imageViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
        adapter = new MyPagerAdapter(imageViewsList);
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one attached, so their images are not
        // reloaded on every swipe.
        viewPager.setOffscreenPageLimit(5);//至少2，或大于等于展示的imageview数
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        /**
         * 添加触摸事件
         */
        viewPager.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastTouchX = event.getRawX();
                    mLastTouchY = event.getRawY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    dx = event.getRawX() - mLastTouchX;
                    dy = event.getRawY() - mLastTouchY;
                    //这里满足条件就移动
                    if (Math.abs(dx) >= viewConfig.getScaledTouchSlop() || Math.abs(dy) >= viewConfig.getScaledTouchSlop()) {
                        isSlide = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isSlide = false;
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    // Example: down at 1000 ms and up at 1250 ms with no slide gives 250 < 300, so
                    // the tap is reported.
                    if ((upTime - downTime) < 300 && !isSlide) {
                        //执行事件
                        if (imageClickListener != null && click) {
                            // Only pages built from bannerList carry a position tag, so
                            // drawable-id pages and the placeholder never report a click.
                            if (imageViewsList != null && imageViewsList.size() > currentItem && imageViewsList.get(currentItem) != null && imageViewsList.get(currentItem).getTag(R.id.tag_position) != null) {
                                imageClickListener.onImageClick((String) imageViewsList.get(currentItem).getTag(R.id.tag_type), (String) imageViewsList.get(currentItem).getTag(R.id.tag_content), (int) imageViewsList.get(currentItem).getTag(R.id.tag_position));
                            }
                        }
                    }
                    //复位状态
                    mLastTouchX = 0;
                    mLastTouchY = 0;
                    isSlide = false;
                    dx = 0;
                    dy = 0;
                    break;
            }
            // Returning false lets the ViewPager still receive every event, so swiping keeps
            // working alongside tap detection.
            return false;
        });
    }

    /**
     * 根据广告数据初始化轮播视图和指示点
     *
     * @param context
     */
    private void initUI(final Context context) {
        // The adapter is detached before the shared list is cleared, and setting it again
        // afterwards makes the pager rebuild from the new page count.
        viewPager.setAdapter(null);
        imageViewsList.clear();
        dotViewsList.clear();
        pause();
        currentItem = 0;
        if (imageUrls != null && imageUrls.length != 0) {
            // Drawable ids from the array overload, in the same layout as banners: with N > 1 ids
            // page 0 repeats the last and page N + 1 the first. These pages carry no click tags.
            dotLayout.removeAllViews();
            dotLayout.setVisibility(imageUrls.length > 1 ? View.VISIBLE : View.GONE);
            // Example with ids [a, b, c]: pages 0 to 4 get (i + 2) % 3 = 2, 0, 1, 2, 0, that is c
            // a b c a. A single id gives one page with index 0.
            for (int i = 0; i < (imageUrls.length > 1 ? imageUrls.length + 2 : 1); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
                view.setTag(R.id.tag_picUrl, "android.resource://" + context.getPackageName() + "/" + imageUrls[(i + imageUrls.length - 1) % imageUrls.length]);
                imageViewsList.add(view);
            }
            for (int i = 0; imageUrls.length > 1 && i < imageUrls.length; i++) {
                ImageView dotView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.leftMargin = 12;
                }
                dotView.setBackgroundResource(i == 0 ? selected : unselected);
                dotLayout.addView(dotView, params);
                dotViewsList.add(dotView);
            }
            viewPager.setAdapter(adapter);
            // With wrap pages, page 1 is the first real item, which matches the first dot being
            // selected.
            viewPager.setCurrentItem(imageUrls.length > 1 ? 1 : 0);
        } else if (bannerList == null || bannerList.size() == 0) {
            dotLayout.removeAllViews();
            // With no banners and no drawable ids, a single placeholder page without tags is
            // shown and no dots are built.
            View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
            imageViewsList.add(view);
            viewPager.setAdapter(adapter);
        } else {
            dotLayout.removeAllViews();
            // Example with three banners B0 to B2: pages are B2 B0 B1 B2 B0 with position tags 2 0
            // 1 2 0, so a tap on an end copy reports the real index.
            if (bannerList.size() > 1) {//如果有两个元素或以上
                dotLayout.setVisibility(View.VISIBLE);
                //总共循环次数
                for (int i = 0; i < bannerList.size() + 2; i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
                    if (i == 0) {//向左循环
                        view.setTag(R.id.tag_picUrl, bannerList.get(bannerList.size() - 1).picUrl);
                        view.setTag(R.id.tag_content, bannerList.get(bannerList.size() - 1).extra.link);
                        view.setTag(R.id.tag_type, bannerList.get(bannerList.size() - 1).type);
                        view.setTag(R.id.tag_position, bannerList.size() - 1);
                    } else if (i == bannerList.size() + 1) {//向右循环
                        view.setTag(R.id.tag_picUrl, bannerList.get(0).picUrl);
                        view.setTag(R.id.tag_content, bannerList.get(0).extra.link);
                        view.setTag(R.id.tag_type, bannerList.get(0).type);
                        view.setTag(R.id.tag_position, 0);
                    } else {
                        view.setTag(R.id.tag_picUrl, bannerList.get(i - 1).picUrl);
                        view.setTag(R.id.tag_content, bannerList.get(i - 1).extra.link);
                        view.setTag(R.id.tag_type, bannerList.get(i - 1).type);
                        view.setTag(R.id.tag_position, i - 1);
                    }
                    imageViewsList.add(view);
                }
                // One dot per real banner, spaced 12 px apart; the first starts selected to match
                // page 1.
                for (int i = 0; i < bannerList.size(); i++) {
                    ImageView dotView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        params.leftMargin = 12;
                    }
                    dotLayout.addView(dotView, params);
                    dotViewsList.add(dotView);
                }
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(selected);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(unselected);
                    }

                }
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(1);

            } else if (bannerList.size() == 1) {//如果只有一个元素
                // No dots are built here, so the timer never advances and the page-change listener
                // has no dot to update.
                dotLayout.setVisibility(View.GONE);
                View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
                view.setTag(R.id.tag_picUrl, bannerList.get(0).picUrl);
                view.setTag(R.id.tag_content, bannerList.get(0).extra.link);
                view.setTag(R.id.tag_type, bannerList.get(0).type);
                view.setTag(R.id.tag_position, 0);
                imageViewsList.add(view);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resets the pager to page 1 and restarts the timer that onDetachedFromWindow
        // stopped.
        if (adapter != null && viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(1);
        }
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the handler from posting advances while the view is off screen.
        pause();
    }

    private int[] imageUrls;

    /**
     * Serves the views in the list it shares with the outer class; count and positions follow the
     * list directly.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<View> imageViewsList;
        /**
         * Holds the image view of the most recent instantiateItem call, which need not be the page
         * on screen.
         */
        private DefaultImageView imageView;

        public DefaultImageView getImageView() {
            return imageView;
        }

        public MyPagerAdapter(List<View> imageViewsList) {
            this.imageViewsList = imageViewsList;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only removed from the container and stays in the list, so
            // instantiateItem can add it back later.
            container.removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image is reloaded from the page's URL tag on every instantiation, rounded with a
            // 15 dp radius when isRounded is set and through GlideUtils otherwise.
            imageView = imageViewsList.get(position).findViewById(R.id.auto_scroll_image);
            String url = (String) imageViewsList.get(position).getTag(R.id.tag_picUrl);
            if (isRounded) {
                imageView.loadRoundImageView(url, CommonUtils.dp2px(context, 15));
            } else {
                GlideUtils.loadImage(context, url, imageView);
            }
            container.addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * No adapter state is saved or restored; pages come back only from imageViewsList.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup arg0) {
        }

        @Override
        public void finishUpdate(ViewGroup arg0) {

        }
    }

    /**
     * @Description 轮播切换监听事件
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isSlide = true;
                    // When a drag starts on an end copy, the pager jumps without animation to the
                    // matching real page so the drag can go either way.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
                    }
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isSlide = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // Example with five pages (three items): settling on page 4 jumps to page 1
                    // and settling on page 0 jumps to page 3. isSlide is cleared only here, so
                    // timer ticks skip while the pager is moving.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
                    }
                    isSlide = false;
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentItem = position;
            // Maps a page to its dot: with five pages, page 0 gives 5 - 3 = 2, page 4 gives 0, and
            // pages 1 to 3 give 0 to 2.
            if (currentItem == 0) {
                pointPositon = viewPager.getAdapter().getCount() - 3;
            } else if (currentItem == viewPager.getAdapter().getCount() - 1) {
                pointPositon = 0;
            } else {
                pointPositon = currentItem - 1;
            }
            for (int j = 0; j < dotViewsList.size(); j++) {

                if (j == pointPositon) {
                    dotViewsList.get(pointPositon).setBackgroundResource(selected);
                } else {
                    dotViewsList.get(j).setBackgroundResource(unselected);
                }
            }

            // The listener receives the dot index rather than the page index.
            if (selectedListener != null) {
                selectedListener.onImageSelected(pointPositon);
            }
        }
    }

    /**
     * 图片点击监听器
     */
    public interface ImageClickListener {
        void onImageClick(String type, String content, int position);
    }

    /**
     * 图片选择监听器
     */
    public interface ImagePagerSelectedListener {
        void onImageSelected(int position);
    }

    /**
     * Created without a Looper argument, so messages run on the thread that builds the view. Each
     * delivered message reschedules the next one, which keeps the loop going until pause.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == updateImage) {
                if (!isSlide) {//如果没有滑动，则切换图片
                    // Dots exist only for two or more items, so a single page or the placeholder
                    // never auto-advances.
                    if (isAutoPlay && dotViewsList.size() > 0) {
                        // Example with five pages: page 3 moves to 4 (the copy of the first item);
                        // the idle callback then jumps to page 1, and the next tick moves to 2.
                        currentItem = (currentItem + 1) % (imageViewsList.size());
                        viewPager.setCurrentItem(currentItem);
                    }
                }
                if (frameNum == pointPositon) {
                    handler.sendMessageDelayed(handler.obtainMessage(updateImage), newTimeInterval);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(updateImage), timeInterval);
                }
            }
        }
    };

    /**
     * Returns the single adapter created in initView, which initUI reuses for every data set.
     */
    public MyPagerAdapter getAdapter() {
        return adapter;
    }
}
