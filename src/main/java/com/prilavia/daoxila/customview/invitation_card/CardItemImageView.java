/*
 * A RelativeLayout for one image region of a card: it shows a picture clipped to a mask path, lets
 * touches reach the picture only inside that path, and plays entrance animations by rewriting the
 * picture's matrix. The constructors build the child views, then register a one-shot layout
 * listener that sizes the region and builds the dashed border path from metaInfo. setImagePath
 * starts a background bitmap task and setImageBitmap puts a bitmap into the TouchImageView,
 * removing any add-cover prompt. Every animation copies the current image matrix at start and
 * applies an offset to a fresh copy each frame, so offsets never pile up.
 */
package com.prilavia.daoxila.customview.invitation_card;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.invitation.AnimationType;
import com.prilavia.daoxila.entity.invitation.InvitationImageMetaActualInfo;
import com.prilavia.daoxila.interfaces.AnimatableCardItem;
import com.prilavia.daoxila.listener.OnGlobleTouchListener;
import com.prilavia.daoxila.utils.invitation.DiluteBitmapTask;

/**
 * Implements AnimatableCardItem, so a caller can pick an entrance effect through setAnimationType
 * and start it with the matching make...Animation method; every one of them runs for
 * animationDuration.
 */
public class CardItemImageView extends RelativeLayout implements AnimatableCardItem {

	// 按遮罩路径裁剪的图片容器
	private PathedImageContainer cardImageContainer;
	// 闪闪发亮的边框view
	private DashedBorderView border;
	// 对于图片的更换遮罩现实
	private View block;
	// 主图片显示的view
	private TouchImageView imageView;
	
	/**
	 * Plain identifier string kept for callers; nothing in this class reads it.
	 */
	private String positionid ;
	
	//添加封面图片的时候的提示信息
	private LinearLayout chosePicTokenForCoverView;
	
	// 区域内的对象信息
	private InvitationImageMetaActualInfo metaInfo;

	// 闪动效果的动画
	private AlphaAnimation alphaAnimation;

	/**
	 * 区域图片的路径
	 */
	private String imagePath;

	/**
	 * Fired from the TouchImageView's single-tap callback that initChildViews registers, so a tap
	 * on the picture can reach code outside this view.
	 */
	public interface OnImageTapListener {
		public void onImageTap();
	}

	private OnImageTapListener onImageTapListener;

	public void setOnImageTapListener(OnImageTapListener onImageTapListener) {
		this.onImageTapListener = onImageTapListener;
	}
	
	public static interface OnImageTouchListener {
		public void onDown();
		public void onUp();
	}
	
	/**
	 * Passes the listener straight to the inner TouchImageView; this class stores no copy of it.
	 */
	public void setOnImageTouchListener(OnImageTouchListener l) {
		imageView.setOnImageTouchListener(l);
	}
	
	public String getPositionid() {
		return positionid;
	}

	public void setPositionid(String positionid) {
		this.positionid = positionid;
	}

	public DashedBorderView getBorder() {
		return border;
	}

	public View getBlock() {
		return block;
	}

	/**
	 * Layout-inflated form: metaInfo stays null, so the layout listener skips sizing and the
	 * border, and no mask path is set here.
	 */
	public CardItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChildViews();
		registerMeasure();
	}

	/**
	 *业务需要的initializer
	 * @param context
	 */
	public CardItemImageView(Context context, InvitationImageMetaActualInfo info, float width, float height) {
		// info must be non-null, because setSvgInfos reads its mask path and sizes at once.
		// setSvgInfos runs after initChildViews, since it writes the layout params of the
		// container and image view created there.
		super(context);
		this.metaInfo = info;
		initChildViews();
		registerMeasure();
		setSvgInfos(width, height);
	}

	/**
	 * Builds the view tree: the path-clipped container is the only direct child added here, and
	 * the TouchImageView sits inside it so the mask clips the picture. The border and block views
	 * are only created and left invisible in this method.
	 */
	private void initChildViews() {
		// 添加遮罩层
		cardImageContainer = new PathedImageContainer(getContext());
		addView(cardImageContainer);

		// 添加中心内容视图
		imageView = new TouchImageView(getContext());
		imageView.setBackgroundColor(Color.WHITE);//默认背景色为白色
		cardImageContainer.addView(imageView);

		imageView.setOnSingleTapListener(new TouchImageView.OnSingleTapListener() {

			@Override
			public void onSingleTap() {
				// The listener may be set after construction or never set, so the field is read at
				// tap time and a null listener makes the tap a no-op.
				if (onImageTapListener != null) {
					onImageTapListener.onImageTap();
				}
			}
		});
		
		// 初始化边框
		initBorder();

		// 初始化半透明遮罩层
		initBlock();
	}
	
	public void setOnGlobleTouchListener(OnGlobleTouchListener onGlobleTouchListener) {
		imageView.setOnGlobleTouchListener(onGlobleTouchListener);
	}
	
	/**
	 * 解冻图片
	 */
	public void cancelFrozon() {
		// Clears the freeze flag kept inside TouchImageView; isFrozon below reads the same flag.
		imageView.setIsFrozon(false);
	}
	
	/**
	 * 是否被锁定
	 */
	public boolean isFrozon() {
		return imageView.isFrozon();
	}

	private void initBorder() {
		border = new DashedBorderView(getContext());

		// Starts invisible; showBorder and hideBorder toggle it, and shiningMyBorder fades it
		// through an alpha animation.
		border.setVisibility(View.INVISIBLE);
	}

	private void initBlock() {
		block = new View(getContext());

		block.setBackgroundColor(Color.parseColor("#885ad0d0"));

		block.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置图片路径并异步处理图片
	 * 
	 * @param path
	 */
	public void setImagePath(String path, DiluteBitmapTask.OnBitmapDilutedListener onBitmapDilutedListener) {
		// An empty path or the path already shown is ignored, so repeated calls with the same file
		// start no second decode. imagePath is stored before the task finishes, so a second call
		// with that path during the load is also skipped.
		if (!TextUtils.isEmpty(path) && !path.equals(imagePath)) {
			imagePath = path;
			// Hands this view and the caller's listener to DiluteBitmapTask, which runs the decode
			// in the background and reports through the listener.
			new DiluteBitmapTask(this, onBitmapDilutedListener).execute(path);
		}
		 
	}

	/**
	 * 还原图片的初始位置
	 */
	public void resetMatrix() {
		imageView.resetMatrix();
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		
		// Once a real picture is set, the add-cover prompt built by showViewForCover is taken off
		// this layout.
		if (chosePicTokenForCoverView != null) {
			removeView(chosePicTokenForCoverView);
		}
	}

	public String getImagePath() {
		return imagePath;
	}
	
	/**
	 * Builds the add-cover prompt only on the first call while the field is null. Later calls do
	 * nothing, so the click listener passed first is the one the prompt keeps.
	 */
	public void showViewForCover(final OnClickListener listener) {
		if(chosePicTokenForCoverView == null) {
			chosePicTokenForCoverView = new LinearLayout(getContext());
			chosePicTokenForCoverView.setOrientation(LinearLayout.VERTICAL);
			
			// Centers children horizontally in this RelativeLayout; the CENTER_IN_PARENT rule
			// added below also centers the prompt vertically.
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			
			ImageView iconView = new ImageView(getContext());
			iconView.setPadding(20,20,20,20);
			iconView.setImageResource(R.drawable.invitation_add_cover_icon);
			
			chosePicTokenForCoverView.addView(iconView);
			
			TextView labelView = new TextView(getContext());
			labelView.setText("添加封面照片");
			labelView.setTextColor(getResources().getColor(R.color.font_dark_gray));
			
			chosePicTokenForCoverView.addView(labelView);
			
		    chosePicTokenForCoverView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null ) {
						listener.onClick(v);
					}
				}
			});
			
			// The view gets its RelativeLayout.LayoutParams when it is added to this layout, so
			// the cast and addRule below only work after this addView.
			this.addView(chosePicTokenForCoverView);
			
			((RelativeLayout.LayoutParams)chosePicTokenForCoverView.getLayoutParams()).addRule(CENTER_IN_PARENT);
		}
		
	}

	/**
	 * Passes the mask path and parent size to the container, then sizes both the container and the
	 * image view to the mask's svgWidth by svgHeight. The picture and its clip therefore cover the
	 * same area.
	 */
	private void setSvgInfos(float parent_width, float parent_height) {
		cardImageContainer.setMaskPathAndSize(metaInfo.svgPath,parent_width,parent_height);//设置遮罩路径和尺寸
		
		cardImageContainer.getLayoutParams().width = metaInfo.svgWidth;
		cardImageContainer.getLayoutParams().height = metaInfo.svgHeight;

		imageView.getLayoutParams().width = metaInfo.svgWidth;
		imageView.getLayoutParams().height = metaInfo.svgHeight;
	}

	/**
	 * 首次布局完成后设置尺寸和边框
	 */
	private void registerMeasure() {
		// The observer is captured now because it can be replaced by the time the callback runs;
		// the callback checks isAlive and fetches a fresh observer before removing itself.
		final ViewTreeObserver treeObserver = getViewTreeObserver();
		if (treeObserver != null && treeObserver.isAlive()) {
			// Runs once, after the first layout pass, when real sizes exist. The listener removes
			// itself first, so later layouts don't resize the region again.
			treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					ViewTreeObserver observer = treeObserver;
					if (!observer.isAlive()) {
						observer = getViewTreeObserver();
					}
					if (observer != null) {
						/* JELLY_BEAN及以上使用新接口 */
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							observer.removeOnGlobalLayoutListener(this);
						} else {
							observer.removeGlobalOnLayoutListener(this);
						}
					}

					// 只需要初始化内容view的size，传递下去
					cardImageContainer.onGlobalLayout();

					// Only the business constructor sets metaInfo, so a view inflated from XML
					// keeps its own layout size and gets no border path.
					if (metaInfo != null) {
						//整个区域的layout宽和高
						getLayoutParams().width = metaInfo.svgWidth;
						getLayoutParams().height = metaInfo.svgHeight;

						setDashedBorder();
					}

				}
			});
		}
	}

	/**
	 * Builds a closed rectangle inset 5 px from each edge of the edit border. For editBorderWidth
	 * 200 and editBorderHeight 100, the corners are (5,5), (195,5), (195,95) and (5,95), and the
	 * last lineTo closes back to (5,5).
	 */
	private void setDashedBorder() {
		Path path = new Path();
		float originx, originy;
		originx = originy = 5;
		path.moveTo(originx, originy);
		path.lineTo(metaInfo.editBorderWidth - 5, originy);
		path.lineTo(metaInfo.editBorderWidth - 5, metaInfo.editBorderHeight - 5);
		path.lineTo(originx, metaInfo.editBorderHeight - 5);
		path.lineTo(originx, originy);
		border.setPath(path);
	}

	/**
	 * Turns the path into a Region clipped to its own bounds, then checks the point against it.
	 * The bounds are cast to int, so fractional edges are cut toward zero. The shared field re is
	 * overwritten on every call.
	 */
	private boolean isPointInPath(Path path,int x,int y){
		RectF rectF = new RectF();
		path.computeBounds(rectF, true);
		re.setPath(path, new Region((int)rectF.left,(int)rectF.top,(int)rectF.right, (int)rectF.bottom));
		System.out.println("--判断点是否则范围内----"+ re.contains(x, y)+" ===================================");
		return re.contains(x, y);
	}
	
	private Region re= new Region();
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the down event is tested against the mask. A down outside svgPath returns true, so
		// this layout takes the whole gesture and the inner image view never sees it. A down
		// inside goes through normal dispatch, so the picture can be dragged or tapped.
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			// Reads metaInfo.svgPath, so touch handling expects the view to have been built with
			// metaInfo.
			if (!isPointInPath(metaInfo.svgPath, (int)ev.getX(), (int)ev.getY())) {
				return true;
			}else {
				return super.onInterceptTouchEvent(ev);
			}
		}else {
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	public ImageView getImageView() {
		return imageView;
	}

	public Bitmap getBitmap() {
		return imageView.getBitmap();
	}
	
	public InvitationImageMetaActualInfo getMetaInfo() {
		return metaInfo;
	}
	
	public Matrix getImageMatrix() {
		return imageView.getCurrentImageMatrix();
	}
	
	/**
	 * Applies a saved matrix, such as one from getImageMatrix, to undo pan and zoom or to restore
	 * them later.
	 */
	public void restoreImageMatrix(Matrix m) {
		imageView.resumeMatrix(m);
	}

	/**
	 * 边框闪动动画
	 */
	public void shiningMyBorder() {
		// One AlphaAnimation is created on first use and reused. It fades 0 to 1 over 800 ms after
		// a 300 ms offset, and REVERSE with repeat count 3 plays it four times in all: in, out,
		// in, out.
		if (null == alphaAnimation) {
			alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(800);
			alphaAnimation.setRepeatCount(3);
			alphaAnimation.setStartOffset(300);
			alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
		}

		// border and block are given the same Animation object, so they fade on one shared timing.
		border.startAnimation(alphaAnimation);
		block.startAnimation(alphaAnimation);
	}

	@Override
	public void showBorder() {
		border.setVisibility(VISIBLE);
	}

	@Override
	public void hideBorder() {
		border.setVisibility(INVISIBLE);
	}


	@Override
	public void makeAlphaInFromTopAnimation(Animator.AnimatorListener listener) {
		// The starting matrix is copied, because the live matrix changes on every frame. Each
		// frame rebuilds from this copy, so the last frame, with translate 0, leaves the picture
		// where it began.
		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1);
		// The picture starts one full edit-border height above its place and slides down. With
		// editBorderHeight 300 it moves from -300 to 0 while alpha goes from 0.1 to 1.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", -metaInfo.editBorderHeight, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(alpha, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				float value_alpha = (Float) animation.getAnimatedValue("alpha");
				int value_translate = (Integer) animation.getAnimatedValue("translate");
				// The alpha set here stays on the image view after the animation, so a finished
				// run leaves it at 1.
				imageView.setAlpha(value_alpha);
				copy.postTranslate(0, value_translate);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		// animationDuration is 0 until setAnimationDuration is called; a zero-length animator
		// jumps to its end values.
		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();

	}

	@Override
	public void makeAlphaInFromBottomAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1);
		// Same slide-and-fade as the top variant, but it starts a positive border height below and
		// moves up to 0.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", metaInfo.editBorderHeight, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(alpha, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				float value_alpha = (Float) animation.getAnimatedValue("alpha");
				int value_translate = (Integer) animation.getAnimatedValue("translate");
				imageView.setAlpha(value_alpha);
				copy.postTranslate(0, value_translate);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	@Override
	public void makeAlphaInFromRightAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1);
		// Horizontal form: the start offset is +editBorderWidth, the picture enters from the right
		// edge, and postTranslate moves only x.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", metaInfo.editBorderWidth, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(alpha, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				float value_alpha = (Float) animation.getAnimatedValue("alpha");
				int value_translate = (Integer) animation.getAnimatedValue("translate");
				imageView.setAlpha(value_alpha);
				copy.postTranslate(value_translate, 0);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	@Override
	public void makeAlphaInFromLeftAnimation(Animator.AnimatorListener listener) {

		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1);
		// Starts a full border width to the left, -editBorderWidth, and slides right to 0 while
		// fading in.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", -metaInfo.editBorderWidth, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(alpha, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				float value_alpha = (Float) animation.getAnimatedValue("alpha");
				int value_translate = (Integer) animation.getAnimatedValue("translate");
				imageView.setAlpha(value_alpha);
				copy.postTranslate(value_translate, 0);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	@Override
	public void makeAlphaInAnimation(Animator.AnimatorListener listener) {
		// Fades only: alpha runs from 0 to 1 and the image matrix is left alone.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float value = (Float) animator.getAnimatedValue();
				imageView.setAlpha(value);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	@Override
	public void makeInFromTopAnimation(Animator.AnimatorListener listener) {
		// Same slide from above as makeAlphaInFromTopAnimation but with no alpha change, so the
		// picture stays opaque throughout.
		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", -metaInfo.editBorderHeight, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				int value = (Integer) animator.getAnimatedValue("translate");
				copy.postTranslate(0, value);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	@Override
	public void makeInFromBottomAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		// Slides up from one border height below, translate going from +editBorderHeight to 0,
		// with alpha untouched.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", metaInfo.editBorderHeight, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				int value = (Integer) animator.getAnimatedValue("translate");
				copy.postTranslate(0, value);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	@Override
	public void makeInFromLeftAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		// Slides right from -editBorderWidth to 0; only the matrix changes.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", -metaInfo.editBorderWidth, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				int value = (Integer) animator.getAnimatedValue("translate");
				copy.postTranslate(value, 0);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();

	}

	@Override
	public void makeInFromRightAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		
		// Slides left from +editBorderWidth to 0; only the matrix changes.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", metaInfo.editBorderWidth, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				int value = (Integer) animator.getAnimatedValue("translate");
				copy.postTranslate(value, 0);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	
	@Override
	public void makeZoomOutInAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());

		// The keyframes go from 1 down to 0.2 and back to 1, so the picture shrinks and grows back
		// to its start size. BounceInterpolator gives the return a bounce.
		ValueAnimator animator = ValueAnimator.ofFloat(1, 0.2f, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				float scale = (Float) animation.getAnimatedValue();
				// The pivot is the border center. Integer division rounds it down, so a width of
				// 301 gives a pivot x of 150.
				copy.postScale(scale, scale, metaInfo.editBorderWidth / 2, metaInfo.editBorderHeight / 2);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new BounceInterpolator());
		animator.start();
	}


	@Override
	public void makeZoomInTopAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		// Scale grows from 0.2 to 1 while the picture drops in from one border height above; both
		// reach their end values in the same frame.
		PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", 0.2f, 1);
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", -metaInfo.editBorderHeight, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scale, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				float value_scale = (Float) animator.getAnimatedValue("scale");
				int value_translate = (Integer) animator.getAnimatedValue("translate");

				// Scale is applied before the shift, so the vertical offset is not scaled down
				// along with the picture.
				copy.postScale(value_scale, value_scale, metaInfo.editBorderWidth / 2, metaInfo.editBorderHeight / 2);
				copy.postTranslate(0, value_translate);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	/**
	 * Grows the picture from 0.1 to full size about the border center with a bounce. It is not
	 * part of the interface and only a direct caller reaches it.
	 */
	public void makeScaleLargeAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		ValueAnimator animator = ValueAnimator.ofFloat(0.1f, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				float scale = (Float) animation.getAnimatedValue();
				copy.postScale(scale, scale, metaInfo.editBorderWidth / 2, metaInfo.editBorderHeight / 2);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new BounceInterpolator());
		animator.start();
	}
	
	@Override
	public void makeZoomInAnimation(Animator.AnimatorListener listener) {
		
	}
	
	@Override
	public void makeSwingAnimation(Animator.AnimatorListener listener) {
		
	}
	
	@Override
	public void makeZoomInLeftAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", 0.2f, 1);
		// Zoom-in with a horizontal entry: scale runs from 0.2 to 1 while x moves from
		// -editBorderWidth to 0.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", -metaInfo.editBorderWidth, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scale, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				float value_scale = (Float) animator.getAnimatedValue("scale");
				int value_translate = (Integer) animator.getAnimatedValue("translate");

				copy.postScale(value_scale, value_scale, metaInfo.editBorderWidth / 2, metaInfo.editBorderHeight / 2);
				copy.postTranslate(value_translate, 0);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	
	@Override
	public void makeZoomInRightAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", 0.2f, 1);
		// Mirror of the left variant: x starts at +editBorderWidth, so the growing picture comes
		// in from the right.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", metaInfo.editBorderWidth, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scale, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				float value_scale = (Float) animator.getAnimatedValue("scale");
				int value_translate = (Integer) animator.getAnimatedValue("translate");

				copy.postScale(value_scale, value_scale, metaInfo.editBorderWidth / 2, metaInfo.editBorderHeight / 2);
				copy.postTranslate(value_translate, 0);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	
	@Override
	public void makeZoomInBottomAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", 0.2f, 1);
		// Grows from 0.2 while rising from +editBorderHeight to 0, so it enters from below.
		PropertyValuesHolder translate = PropertyValuesHolder.ofInt("translate", metaInfo.editBorderHeight, 0);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scale, translate);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				Matrix copy = new Matrix(startMatrix);

				float value_scale = (Float) animator.getAnimatedValue("scale");
				int value_translate = (Integer) animator.getAnimatedValue("translate");

				copy.postScale(value_scale, value_scale, metaInfo.editBorderWidth / 2, metaInfo.editBorderHeight / 2);
				copy.postTranslate(0, value_translate);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	
	@Override
	public void makeRotateAnimation(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		// One full turn, 0 to 360 degrees, about the border center, so the end frame matches the
		// starting matrix.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				float degree = (Float) animation.getAnimatedValue();
				copy.postRotate(degree, metaInfo.editBorderWidth / 2, metaInfo.editBorderHeight / 2);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}

	/**
	 * Plain slide from the left with no fade or scale. ofInt yields whole-pixel steps, from
	 * -editBorderWidth to 0.
	 */
	public void makeTranslateAnimationFromLeft(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		ValueAnimator animator = ValueAnimator.ofInt(-metaInfo.editBorderWidth, 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);

				int translate = (Integer) animation.getAnimatedValue();
				copy.postTranslate(translate, 0);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	
	/**
	 * Two named holders move x and y together, from (-editBorderWidth, -editBorderHeight) to (0,
	 * 0). The picture travels along a diagonal from the upper-left corner.
	 */
	public void makeTranslateAnimationFromLeftTopCorner(Animator.AnimatorListener listener) {
		final Matrix startMatrix = new Matrix(getImageMatrix());
		
		PropertyValuesHolder x_translate = PropertyValuesHolder.ofInt("x", -metaInfo.editBorderWidth, 0);
		PropertyValuesHolder y_translate = PropertyValuesHolder.ofInt("y", -metaInfo.editBorderHeight, 0);
		
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(x_translate,y_translate);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix copy = new Matrix(startMatrix);
				int x_value = (Integer) animation.getAnimatedValue("x");
				int y_value = (Integer) animation.getAnimatedValue("y");
				copy.postTranslate(x_value, y_value);
				imageView.setImageMatrix(copy);
			}
		});

		animator.addListener(listener);

		animator.setDuration(animationDuration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	
	
	/**
	 * These four getters report the edit-border frame from metaInfo, so they require the business
	 * constructor.
	 */
	@Override
	public int getBorderWidth() {
		return metaInfo.editBorderWidth;
	}

	@Override
	public int getBorderHeight() {
		return metaInfo.editBorderHeight;
	}


	@Override
	public int getBorderX() {
		return metaInfo.editBorderX;
	}

	@Override
	public int getBorderY() {
		return metaInfo.editBorderY;
	}

	/**
	 * Shared by every animation method above; it defaults to 0 ms until setAnimationDuration is
	 * called.
	 */
	private int animationDuration;

	public void setAnimationDuration(int duration) {
		this.animationDuration = duration;
	}

	/**
	 * Stored only for callers; this class never reads it to choose an animation.
	 */
	private AnimationType animationType;

	@Override
	public AnimationType getAnimationType() {
		return animationType;
	}

	@Override
	public void setAnimationType(AnimationType type) {
		this.animationType = type;
	}
 
	
	/**
	 * Releases what the child views hold and stops the border's fade. Every child is null-checked,
	 * so clear is harmless even on a partly built view.
	 */
	public void clear() {
		if (cardImageContainer != null) {
			cardImageContainer.clear();
		}

		if (imageView != null) {
			imageView.clear();
		}

		if (border != null) {
			border.clearAnimation();
		}
	}

}
