/*
 * Builds a horizontal row of rounded bars, each filled with one color or a top-to-bottom gradient,
 * and resizes them to show a level. The AttributeSet constructors first read size, color, count
 * and placement settings through attributes(). init() then sets gravity, and addWaves() creates
 * the bars and stores them in waveList. Each bar's drawable comes from setBackground(), which
 * picks the call by API level. updateView() later gives each mirrored pair of bars the same random
 * fraction of a given height, never below the minimum line height.
 */
package com.prilavia.daoxila.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Bars are kept both as child views and in waveList, so updateView can reach mirrored pairs by
 * index.
 */
public class Visualizer extends LinearLayout implements IVisualizer {
	
	
	/**
	 * Kept because addWaves creates child views with it after the constructor has returned.
	 */
	private Context context;
	
	/**
	 * 设置View的位置
	 */
	private int VISUALIZER_GRAVITY = 0;
	
	/**
	 * 设置波纹的数量
	 */
	private int VISUALIZER_NUM_WAVES;
	
	// 动画显示的宽高颜色等信息
	private float LINE_MIN_WIDTH;
	/**
	 * Used both as every bar's starting height and as the floor that updateView never goes below.
	 */
	private float LINE_MIN_HEIGHT;
	private float LINE_SPACING;
	private float LINE_BORDER_RADIUS;
	private float BALL_DIAMETER;
	/**
	 * Until attributes() runs, these color fields hold color resource ids, which attributes()
	 * resolves to serve as getColor fallbacks.
	 */
	private int COLOR_UNIFORM = android.R.color.black;
	private boolean COLOR_IS_GRADIENT = false;
	private int COLOR_GRADIENT_START = android.R.color.white;
	private int COLOR_GRADIENT_END = android.R.color.black;
	
	/**
	 * 随机数，用于获取随机高度
	 */
	private Random randomNum = new Random();
	
	/**
	 * 用于保存波纹
	 */
	private ArrayList<View> waveList = new ArrayList<View>();
	
	/**
	 * Scratch value shared across loop passes, holding the height most recently computed by
	 * updateView.
	 */
	private int size;
	
	/**
	 * No attributes are read here, so VISUALIZER_NUM_WAVES stays 0 and init() adds no bars.
	 */
	public Visualizer(Context context) {
		super(context);
		this.context = context;
		// In layout-editor preview, no attributes are read and no bars are created.
		if (!isInEditMode()) {
			init();
		}
	}
	
	public Visualizer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (!isInEditMode()) {
			attributes(attrs);
			init();
		}
	}
	
	public Visualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (!isInEditMode()) {
			attributes(attrs);
			init();
		}
	}
	
	/**
	 * 获取自定义参数
	 * @param attrs
	 */
	private void attributes(AttributeSet attrs) {
		// Each read below passes the field's current value as its default, so an attribute missing
		// from XML leaves the field unchanged.
		TypedArray ta = this.context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.audiowaves__style, 0, 0);

		try {
			VISUALIZER_NUM_WAVES = ta.getInteger(13, VISUALIZER_NUM_WAVES);
			VISUALIZER_GRAVITY = ta.getInteger(5, VISUALIZER_GRAVITY);
			LINE_MIN_WIDTH = ta.getDimension(10, LINE_MIN_WIDTH);
			LINE_MIN_HEIGHT = ta.getDimension(9, LINE_MIN_HEIGHT);
			LINE_SPACING = ta.getDimension(11, LINE_SPACING);
			LINE_BORDER_RADIUS = ta.getDimension(7, LINE_BORDER_RADIUS);
			BALL_DIAMETER = ta.getDimension(0, BALL_DIAMETER);
			COLOR_UNIFORM = ta.getColor(4, getResources().getColor(COLOR_UNIFORM));
			COLOR_IS_GRADIENT = ta.getBoolean(3, COLOR_IS_GRADIENT);
			COLOR_GRADIENT_START = ta.getColor(2, getResources().getColor(COLOR_GRADIENT_START));
			COLOR_GRADIENT_END = ta.getColor(1, getResources().getColor(COLOR_GRADIENT_END));
		} finally {
			// Runs in finally so the TypedArray is recycled even if a read throws.
			ta.recycle();
		}
	}
	
	private void init() {
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(HORIZONTAL);
		
		// 设置波纹出现的位置
		switch (VISUALIZER_GRAVITY) {
		// Values 0 to 4 select a placement; any other value leaves the layout's existing gravity.
		case 0:
			this.setGravity(Gravity.CENTER);
			break;
		case 1:
			this.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			break;
		case 2:
			this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			break;
		case 3:
			this.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			break;
		case 4:
			this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			break;
		}
		addWaves();
	}
	
	/**
	 * 添加波纹
	 */
	private void addWaves() {
		// A count of zero or less adds no bars.
		for (int i = 0; i < VISUALIZER_NUM_WAVES; i++) {
			View view = new View(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) LINE_MIN_WIDTH, (int) LINE_MIN_HEIGHT);
			// The bar at index N/2 gets a left margin of 90 times the spacing, e.g. N=6 and a 2px
			// spacing give bar 3 a 180px left margin, where the others get 2px. With an even count
			// this is the first bar of the right half; with an odd count it is the middle bar.
			if (i == VISUALIZER_NUM_WAVES / 2) {
				layoutParams.setMargins((int) (LINE_SPACING * 90), 0, (int) LINE_SPACING, 0);
			} else {
				layoutParams.setMargins((int) LINE_SPACING, 0, (int) LINE_SPACING, 0);
			}
			view.setLayoutParams(layoutParams);
			
			// This calls the private helper below, not View.setBackground.
			setBackground(view);
			
			this.addView(view);
			waveList.add(view);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setBackground(View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundAPI15(view);
		} else {
			setBackgroundAPI16(view);
		}
	}
	
	/**
	 * 低版本调用方式
	 * @param view 波纹
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void setBackgroundAPI15(View view) {
		GradientDrawable gradientDrawable = null;
		if (COLOR_IS_GRADIENT) {
			gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { COLOR_GRADIENT_START, COLOR_GRADIENT_END });
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		} else {
			// Passing the same color twice gives a solid fill through the gradient API.
			gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { COLOR_UNIFORM, COLOR_UNIFORM });
		}
		gradientDrawable.setCornerRadius(LINE_BORDER_RADIUS);
		gradientDrawable.setGradientRadius(90f);
		view.setBackgroundDrawable(gradientDrawable);
	}
	
	/**
	 * 高版本调用方式
	 * @param view 波纹
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundAPI16(View view) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(LINE_BORDER_RADIUS);
		gradientDrawable.setGradientRadius(90f);
		
		if (COLOR_IS_GRADIENT) {
			gradientDrawable.setColors(new int[] { COLOR_GRADIENT_START, COLOR_GRADIENT_END });
			gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		} else {
			// Passing the same color twice gives a solid fill.
			gradientDrawable.setColors(new int[] { COLOR_UNIFORM, COLOR_UNIFORM });
		}
		view.setBackground(gradientDrawable);
	}
	
	/**
	 * 更新音等波纹的高度
	 */
	public void updateView(int height) {
		// Heights of zero or less become 1, which the minimum-height floor below then raises.
		if (height <= 0) {
			height = 1;
		}
		// Bar i and bar N-1-i are set together. With an odd count the middle bar, index N/2, is
		// never resized, e.g. N=5 updates pairs (0,4) and (1,3) only.
		for (int i = 0; i < VISUALIZER_NUM_WAVES/2; i++) {
			// The divisor is 4 to 7, e.g. height 140 with nextInt returning 3 gives 140/7 = 20.
			size = height / (randomNum.nextInt(4) + 4);
			LinearLayout.LayoutParams layoutParam1 = (LinearLayout.LayoutParams)waveList.get(i).getLayoutParams();
			LinearLayout.LayoutParams layoutParam2 = (LinearLayout.LayoutParams)waveList.get(VISUALIZER_NUM_WAVES - i - 1).getLayoutParams();
			if (size < (int) LINE_MIN_HEIGHT) {
				size = (int) (LINE_MIN_HEIGHT);
			}
			layoutParam1.height = size;
			// The mirror bar copies the height so both sides match.
			layoutParam2.height = layoutParam1.height;
			waveList.get(i).setLayoutParams(layoutParam1);
			waveList.get(VISUALIZER_NUM_WAVES - i - 1).setLayoutParams(layoutParam2);
		}
	}
}
