/*
 * Shows a looping, auto-advancing banner carousel: a ViewPager inflated into this frame pages
 * through views that one of the setData overloads builds from drawable ids or from ad entities,
 * while dots in a LinearLayout passed in by the caller mark the current banner. With more than one
 * item, the page list gets a copy of the last item in front and a copy of the first at the end.
 * The page change listener jumps without animation off those copies to their real twins, so
 * swiping appears endless. A Handler message loop, started by play() and stopped by pause() or
 * detaching, advances one page per interval unless a touch is in progress. Short taps become
 * ImageClickListener calls built from tags stored on each page view, and every selection reports
 * the dot index to ImagePagerSelectedListener.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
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
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity2;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * imageViewsList is shared by reference with MyPagerAdapter, so every rebuild in initUI detaches
 * the adapter before changing the list and reattaches it afterwards.
 */
public class AutoScrollView2 extends FrameLayout {
    private ViewPager viewPager;           //轮询的viewpager
    private LinearLayout dotLayout;        //下标动画,根据实际情况创建
    /**
     * Drawable resource ids used as dot backgrounds, unselected for the other banners and selected
     * for the current one.
     */
    private int unselected;
    private int selected;

    /**
     * Holds N + 2 pages for N > 1 items and one page otherwise.
     */
    private List<View> imageViewsList;         //所有的控件view
    private MyPagerAdapter adapter;            
    private List<View> dotViewsList;       // 下标
    private Context context;               
    private Handler handler;
    /**
     * The what code handleMessage checks; play() posts it and handleMessage reposts it after every
     * run, so the loop lasts until pause() clears the queue.
     */
    private final int updateImage = 33;
    /**
     * Default delay between automatic advances, in milliseconds.
     */
    private final int timeInterval = 4000;
    private int currentPosition;
    /**
     * Pager page index, counting the leading copy as page 0, so with three banners the first real
     * banner is page 1. Written by onPageSelected and by the Handler.
     */
    private int currentItem = 0;                //当前页数
    private ViewConfiguration viewConfig;       
    private long downTime;        //第一次按下手指的时间
    private long upTime;         //抬起手指的时间
    /**
     * Must be true, together with a non-null listener, for taps to reach ImageClickListener; the
     * array overload does not set it.
     */
    private boolean click = false;
    private float mLastTouchX = 0f;
    private float mLastTouchY = 0f;
    private float dx = 0;
    private float dy = 0;
    /**
     * True from a move past the touch slop, or a pager drag or settle, until the finger lifts or
     * the pager goes idle. While it is true the Handler skips advancing but keeps rescheduling.
     */
    public boolean isSlide;

    private List<AdV3ResultEntity2> bannerList;

    private boolean isAutoPlay;            //图片是否开始轮询

    private ImageClickListener imageClickListener;               //接口回调   监听
    /**
     * Drawable resource ids; when non-null and non-empty they take precedence over bannerList in
     * initUI.
     */
    private int[] imageUrls;
    
    private ImagePagerSelectedListener selectedListener;
    /**
     * 0-based banner index of the selected dot, derived in onPageSelected; starts at 0.
     */
    int pointPositon;
    
    // 指定页(frameNum)使用的轮播间隔
    private int frameNum = -1;
    private int newTimeInterval = 4*1000;
    /**
     * Read in instantiateItem, so it only affects pages created after it changes, such as on the
     * next setData.
     */
    private boolean isRounded;
	public MyPagerAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * frameNum is compared with pointPositon, the 0-based banner index of the shown dot, not with the
	 * pager page. newTimeInterval is in milliseconds. The default -1 matches no dot of a multi-banner
	 * list.
	 */
	public void setframeNum(int frameNum,int newTimeInterval){
		this.frameNum = frameNum;
		this.newTimeInterval = newTimeInterval;
	}
    

    public AutoScrollView2(Context context) {
        this(context, null);
    }

    public AutoScrollView2(Context context, AttributeSet attrs) {        //其构造方法执行  第三个参数默认是0
        this(context, attrs, 0);
    }

    public AutoScrollView2(Context context, AttributeSet attrs, int defStyle) {        //主要的构造方法，前边的都是调用改类
        super(context, attrs, defStyle);
        // 自动轮播：切到下一页并再次定时
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == updateImage) {
                    // Advances only when dots exist, that is with more than one item, and only
                    // when no touch is in progress.
                    if (!isSlide && isAutoPlay && dotViewsList.size() > 0) {
                        // Example with three banners (five pages): from page 3 it goes to page 4,
                        // the trailing copy, and the listener then jumps to page 1 once the pager
                        // is idle. The modulo wraps to 0 only if that jump has not happened.
                        currentItem = (currentItem + 1) % imageViewsList.size();
                        viewPager.setCurrentItem(currentItem);
                    }
                    // Rescheduled even when nothing advanced, so the loop keeps polling; the
                    // longer delay applies while the dot at frameNum is shown.
                    handler.sendMessageDelayed(handler.obtainMessage(updateImage),
                            frameNum == pointPositon ? newTimeInterval : timeInterval);
                }
            }
        };
        // Stored before initView, which uses it for inflation and for ViewConfiguration.
        this.context = context;
        initView();
    }


    /**
     * This overload leaves bannerList, the click listener and the click flag as they were, but the
     * array still wins in initUI. Rebuilds pages and dots, then restarts the timer.
     */
    public void setData(int[] imageUrls, LinearLayout dotLayout, boolean isAutoPlay, int unselected, int selected){
        this.dotLayout = dotLayout;
        this.imageUrls = imageUrls;//需要展示的图片
        this.isAutoPlay = isAutoPlay;                 //是否循环
        this.unselected = unselected;                 //未选中
        this.selected = selected;                     //选中
        initUI(context);                              //主要设置方法
        play();
    }
    /**
     * Clears imageUrls so that initUI takes the banner branch instead of reusing any earlier
     * array.
     */
    public void setData(List<AdV3ResultEntity2> bannerList, ImageClickListener imageClickListener,
    		LinearLayout dotLayout, boolean isAutoPlay, boolean click, int unselected, int selected){

        this.dotLayout = dotLayout;
        this.bannerList = bannerList;                   //需要展示的图片
        this.imageUrls = null;
        this.isAutoPlay = isAutoPlay;                   //是否循环
        this.imageClickListener = imageClickListener;                 //点击的接口回调
        this.click = click;
        this.unselected = unselected;               //未选中
        this.selected = selected;                   //选中
        initUI(context);                             //主要设置方法
       
        play();
    }


    //点击图片的监听事件
    public interface ImageClickListener {                //点击图片的监听事件
        /**
         * linkType and url come from the page tags (the deeplink when non-empty, else the link
         * URL); i is the 0-based banner index.
         */
        void onImageClick(String linkType,String url,int i);               //点击的第i个
    }
    
    public  void setOnImageSelectedLintener(ImagePagerSelectedListener l){
    	selectedListener = l;
    }
    public  interface ImagePagerSelectedListener{
    	/**
    	 * Receives pointPositon, the dot index, after each page selection.
    	 */
    	public void onImageSelected(int position);
    }


    /**
     * pause() runs first so that repeated calls do not leave two message chains running, each of
     * which would advance the pager.
     */
    public void play() {        //开始轮播   
        pause();
        handler.sendEmptyMessageDelayed(updateImage, frameNum==pointPositon?newTimeInterval:timeInterval);
    }

    public void pause() {      //停止轮循
        // A null token removes every pending message and callback on this Handler, which ends the
        // reschedule loop.
        handler.removeCallbacksAndMessages(null);
    }

    public void setRounded(boolean isRounded){
        this.isRounded = isRounded;
    }

    private void initView() {

        viewConfig = ViewConfiguration.get(context);
        viewPager = (ViewPager) LayoutInflater.from(context).inflate(R.layout.viewpager, this, true).findViewById(R.id.viewPager);

        try {
            // Swaps the pager's private scroller for a FixedSpeedScroller with a 400 ms
            // decelerating scroll; if the field lookup or assignment fails, the pager keeps its
            // own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(viewPager.getContext(),
                    new DecelerateInterpolator());
            mField.set(viewPager, fixedSpeedScroller);
            fixedSpeedScroller.setmDuration(400);
        } catch (Exception e) {

        }
        imageViewsList = new ArrayList<View>();
        dotViewsList = new ArrayList<View>();

        // The adapter holds this same list, so later clear and add calls change what it reports.
        adapter = new MyPagerAdapter(imageViewsList);

        viewPager.setAdapter(adapter);     //设置适配器
        // Keeps up to five pages on each side alive, so with small banner lists every page stays
        // instantiated.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        // Tap detection runs alongside the pager's own handling; returning false lets the
        // ViewPager still receive every event and swipe.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchX = event.getRawX();
                        mLastTouchY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dx = event.getRawX() - mLastTouchX;
                        dy = event.getRawY() - mLastTouchY;
                        // Movement past the system touch slop on either axis marks a slide, which
                        // rules out a tap and holds the auto-advance.
                        if (Math.abs(dx) >= viewConfig.getScaledTouchSlop() || Math.abs(dy) >= viewConfig.getScaledTouchSlop()) {
                            isSlide = true;
                        }


                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isSlide = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        if (upTime - downTime < 300 && !isSlide) {           //判断是手指滑动还是点击,判断条件
                            if (imageClickListener != null && click && imageViewsList != null) {
                                // Only banner pages carry tag_position, so array and placeholder
                                // pages fail this check and do not call back. currentItem is the
                                // page index, so a tap on page 0 reports the tags copied from the
                                // last banner.
                                if (imageViewsList.size() > currentItem && imageViewsList.get(currentItem) != null
                                        && imageViewsList.get(currentItem).getTag(R.id.tag_position) != null)
                                    imageClickListener.onImageClick((String) imageViewsList.get(currentItem).getTag(R.id.tag_type), (String) imageViewsList.get(currentItem).getTag(R.id.tag_content),(int)imageViewsList.get(currentItem).getTag(R.id.tag_position));    //回调
                            }
                        }
                        // Reset so the next gesture starts fresh and the auto-advance can resume.
                        mLastTouchX = 0f;
                        mLastTouchY = 0f;
                        isSlide = false;
                        dx = 0f;
                        dy = 0f;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initUI(final Context context) {
       
        // Detaching before clearing the shared list keeps the pager from holding views the list no
        // longer contains; reattaching below makes it read the count again.
        viewPager.setAdapter(null);       //没有适配器
        imageViewsList.clear();//集合item  和  dotview
        dotViewsList.clear();
        // The timer is stopped here; setData restarts it through play().
        pause();    //移除所有消息
        currentItem = 0;

        if (imageUrls != null && imageUrls.length != 0){
            // Drawable ids from the array overload, in the same layout as banners: with N > 1 ids
            // page 0 repeats the last and page N + 1 the first. These pages carry no click tags.
            dotLayout.removeAllViews();
            dotLayout.setVisibility(imageUrls.length > 1 ? VISIBLE : GONE);
            for (int i = 0; i < (imageUrls.length > 1 ? imageUrls.length + 2 : 1); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
                // Index example with three ids: pages 0 to 4 read ids 2, 0, 1, 2, 0; with one id
                // the single page reads id 0.
                view.setTag(R.id.tag_picUrl, "android.resource://" + context.getPackageName() + "/" + imageUrls[(i + imageUrls.length - 1) % imageUrls.length]);
                imageViewsList.add(view);
            }
            for (int i = 0; imageUrls.length > 1 && i < imageUrls.length; i++) {
                ImageView view = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Spacing between dots in pixels, with none before the first dot.
                if (i != 0)
                    params.leftMargin = 12;
                view.setBackgroundResource(i == 0 ? selected : unselected);
                dotLayout.addView(view, params);
                dotViewsList.add(view);
            }
            viewPager.setAdapter(adapter);
            // Starts on the first real item, skipping the leading copy.
            viewPager.setCurrentItem(imageUrls.length > 1 ? 1 : 0);
        }
        /**
         * 判断bannerList 不为空  以及个数
         */
        else if (bannerList != null && bannerList.size() != 0){
            dotLayout.removeAllViews();                             // 红点集合移除
            // 判断  bannerList 的个数
            if (bannerList.size() > 1){                             // 长度大于1
                dotLayout.setVisibility(VISIBLE);                      
                for (int i = 0; i < bannerList.size() + 2; i++) {           // 循环添加数据
                    View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
                    // 头
                    if (i==0){
                        view.setTag(R.id.tag_picUrl,bannerList.get(bannerList.size()-1).getPic().getUrl());
                        view.setTag(R.id.tag_content, TextUtils.isEmpty(bannerList.get(bannerList.size()-1).getDeeplink())?bannerList.get(bannerList.size()-1).getLink().getUrl():bannerList.get(bannerList.size()-1).getDeeplink());
                        view.setTag(R.id.tag_type, bannerList.get(bannerList.size()-1).getLink().getType());
                        view.setTag(R.id.tag_position, bannerList.size()-1);
                    }else if (i == bannerList.size()+1){
                        view.setTag(R.id.tag_picUrl,bannerList.get(0).getPic().getUrl());
                        view.setTag(R.id.tag_content,TextUtils.isEmpty(bannerList.get(0).getDeeplink())?bannerList.get(0).getLink().getUrl():bannerList.get(0).getDeeplink());
                        view.setTag(R.id.tag_type, bannerList.get(0).getLink().getType());
                        view.setTag(R.id.tag_position, 0);
                    }else {
                        view.setTag(R.id.tag_picUrl,bannerList.get(i-1).getPic().getUrl());
                        view.setTag(R.id.tag_content,TextUtils.isEmpty(bannerList.get(i-1).getDeeplink())?bannerList.get(i-1).getLink().getUrl():bannerList.get(i-1).getDeeplink());
                        view.setTag(R.id.tag_type, bannerList.get(i-1).getLink().getType());
                        view.setTag(R.id.tag_position, i-1);
                    }
                    imageViewsList.add(view);
                }

                for (int i = 0; i < bannerList.size(); i++) { // 下标个数与图片个数相等
                    ImageView view = new ImageView(context);
                    // 第一个参数  宽      第二个参数 高
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i != 0)
                        params.leftMargin = 12;
                    dotLayout.addView(view, params);
                    dotViewsList.add(view);
                }

                // Only the first dot starts out selected, matching the page set right after.
                for (int i = 0; i < dotViewsList.size(); i++){
                    if (i ==0){
                        dotViewsList.get(0).setBackgroundResource(selected);
                    }else {
                        dotViewsList.get(i).setBackgroundResource(unselected);
                    }
                }
                // Reattach, then show page 1, which is banner 0.
                viewPager.setAdapter(adapter);
                // 设置当前item
                viewPager.setCurrentItem(1);

            }else if (bannerList.size() == 1){    // 只有一个的时候的样式（隐藏多余布局）
                // No dots are created, so dotViewsList stays empty and the Handler does not
                // advance this single page.
                dotLayout.setVisibility(GONE);
                View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
                view.setTag(R.id.tag_picUrl,bannerList.get(0).getPic().getUrl());
                view.setTag(R.id.tag_content, TextUtils.isEmpty(bannerList.get(0).getDeeplink())?bannerList.get(0).getLink().getUrl():bannerList.get(0).getDeeplink());
                view.setTag(R.id.tag_type, bannerList.get(0).getLink().getType());
                view.setTag(R.id.tag_position, 0);
                imageViewsList.add(view);

                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
            }
            
        }
        else {
            // Null or empty list and no image array: one untagged placeholder page, with the
            // adapter reattached.
            dotLayout.removeAllViews();
            // Also reached when imageUrls is an empty array and bannerList is null or empty.
            View view = LayoutInflater.from(context).inflate(R.layout.item_auto_scroll_view, null, false);
            imageViewsList.add(view);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching the adapter returns the pager to page 1, the first real banner; with only
        // one page, ViewPager clamps the request to page 0.
        if (adapter != null && viewPager != null){
        	// 重新加载
        	viewPager.setAdapter(adapter);
        	viewPager.setCurrentItem(1);
        }
        // Restarts the timer that onDetachedFromWindow stopped.
        play();                  //轮询
    }

    @Override
    protected void onDetachedFromWindow() {   // 解除绑定
        super.onDetachedFromWindow();
        // Stops the message loop so that no advance is posted to a detached pager.
        pause();
    }

    public class MyPagerAdapter extends PagerAdapter {      //适配器

        /**
         * The same list object as the outer imageViewsList, not a copy.
         */
        private List<View> imageViewsList;
        /**
         * Image view of the page instantiated most recently, which, with offscreen pages, need not
         * be the one on screen.
         */
        private DefaultImageView imageView;

        public DefaultImageView getImageView() {
			return imageView;
		}

		public MyPagerAdapter(List<View> viewsList) {        //构造方法
            this.imageViewsList = viewsList;                 //图片集合
        }

        @Override
        public int getCount() {              //获取集合size
            return imageViewsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {      //用于适配数据
        	// Looks up the image view inside the prebuilt page and loads the URL stored in its
        	// tag_picUrl.
        	imageView = (DefaultImageView) imageViewsList.get(position).findViewById(R.id.auto_scroll_image);
            String imgUrl = (String) imageViewsList.get(position).getTag(R.id.tag_picUrl);
	            if (isRounded){
	                // A corner radius of 15 dp, converted to pixels.
	                imageView.loadRoundImageView(imgUrl, CommonUtils.dp2px(context, 15));
	            }else {
	            	GlideUtils.loadImage(context, imgUrl, imageView);
	            }
            
            container.addView(imageViewsList.get(position));          //将view加入到viewpageader种
            // The page view itself is the key object, which is why isViewFromObject compares
            // identity.
            return imageViewsList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { //销毁    view
            // Finds the view by position in the shared list rather than using the object argument.
            container.removeView(imageViewsList.get(position));   //移除
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {            
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {

            // Nothing is saved, so restoreState receives nothing from this adapter.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        // 当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isSlide = true;

                    // If a drag begins on a copy page, jump without animation to its real twin so
                    // the drag can continue past the end. Example with five pages: page 4 becomes
                    // page 1 and page 0 becomes page 3.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1){
                        viewPager.setCurrentItem(1,false);
                    }else if(viewPager.getCurrentItem() == 0){
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount()-2,false);
                    }

                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isSlide = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                	 // The same jump once a scroll settles on a copy, which makes both
                	 // auto-advance and swipes loop.
                	 if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1){
                         viewPager.setCurrentItem(1,false);
                     }else if(viewPager.getCurrentItem() == 0){
                         viewPager.setCurrentItem(viewPager.getAdapter().getCount()-2,false);
                     }
                    // Clearing the flag here lets the Handler advance again.
                    isSlide = false;

                    break;
                default:
                    break;
            }
        }

        // 当前页面被滑动时调用
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 当新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // 设置底部小点选中状态
            currentPosition = position;
            // The Handler counts on from the page just selected, including after jumps.
            currentItem = position;
            // 底部小点
            if (currentItem == 0){
                // Page 0 copies the last banner, and count - 3 equals N - 1, for example 2 with
                // five pages. The last page copies banner 0, and the other pages are shifted by
                // one.
                pointPositon = viewPager.getAdapter().getCount() - 3;
            }else if (currentItem == viewPager.getAdapter().getCount() - 1){
                pointPositon = 0;
            }else{
                pointPositon = currentItem - 1;
            }

            // Only the dot at pointPositon gets the selected background; with no dots the loop
            // does nothing.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pointPositon) {
                    dotViewsList.get(pointPositon).setBackgroundResource(selected);
                } else {
                    dotViewsList.get(i).setBackgroundResource(unselected);
                }
            }
            
            if (selectedListener!=null){
            	selectedListener.onImageSelected(pointPositon);
            }
        }
    }
}
