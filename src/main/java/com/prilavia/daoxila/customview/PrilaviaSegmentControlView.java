package com.prilavia.daoxila.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prilavia.daoxila.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Segmented control built from RadioButtons. Labels live in itemMap, and every setter rebuilds all
 * buttons through update().
 */
public class PrilaviaSegmentControlView extends RadioGroup {
	// attributes


	private ArrayList<RadioButton> options; // radio buttons
	private int defaultSelection; // default selection index, -1 = none
	private boolean equalWidth, stretch; // stretch/shrink to window realestate
											// available
	private int selectedColor; // color for selected
	private int unselectedColor; // color for unselected background
	private int selectedTextColor; // text color for selected
	private int unselectedTextColor; // text color for unselected
	private ColorStateList textColorStateList; // text color

	/**
	 * Maps each label to its index, in insertion order, which is also button order. Duplicate
	 * labels collapse into one entry holding the last index, and selections are mapped back by
	 * label text.
	 */
	private LinkedHashMap<String, Integer> itemMap;
	private Context mCtx;

	private int mSdk;

	private OnSelectionChangedListener mListener; // listener for changes

	/**
	 * Constructor to create the view
	 * 
	 * @param context
	 */
	public PrilaviaSegmentControlView(Context context) {
		super(context, null);
		this.selectedColor = getResources().getColor(R.color.common_gold);
		this.unselectedColor = 0;
		this.unselectedTextColor = getResources().getColor(R.color.common_gold);
		this.defaultSelection = -1;
		this.stretch = true;
		this.selectedTextColor = Color.WHITE;
		this.equalWidth = true;
		itemMap = new LinkedHashMap<>();
		this.textColorStateList = new ColorStateList(new int[][] {
				new int[] { -android.R.attr.state_checked },
				new int[] { android.R.attr.state_checked }

		}, new int[] { this.unselectedTextColor, this.selectedTextColor,

		});
		init(context);
		update();
	}

	/**
	 * Maps the checked button back to its index through its label text. This also fires when
	 * update() applies the default selection.
	 */
	private OnCheckedChangeListener selectionChangedlistener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mListener != null)
				mListener.newSelection(
						(PrilaviaSegmentControlView) group,
						itemMap.get(((RadioButton) group.findViewById(checkedId))
								.getText().toString()));
		}
	};

	/**
	 * Constructor to create view from xml.
	 * 
	 * @param context
	 * @param attrs
	 * @throws Exception
	 */
	public PrilaviaSegmentControlView(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		this.selectedColor = getResources().getColor(R.color.common_gold);
		this.unselectedColor = 0;
		this.unselectedTextColor = getResources().getColor(R.color.common_gold);
		this.defaultSelection = -1;
		this.stretch = true;
		this.selectedTextColor = Color.WHITE;
		this.equalWidth = true;
		itemMap = new LinkedHashMap<>();
		// keep the context and set the padding
		init(context);

		// The numeric indices below are positions in the R.styleable.MultipleSelectionButton
		// array, so reordering that styleable's attributes shifts them.
		TypedArray custom_attributes = context.getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.MultipleSelectionButton, 0, 0);
		try {
			// override default values with custom values if available
			this.selectedColor = custom_attributes.getColor(
					3,
					this.selectedColor);
			this.selectedTextColor = custom_attributes.getColor(
					4,
					this.selectedTextColor);
			this.unselectedColor = custom_attributes.getColor(
					6,
					this.unselectedColor);

			this.unselectedTextColor = custom_attributes.getColor(
					7,
					this.selectedColor);

			// set colorstatelist
			textColorStateList = new ColorStateList(new int[][] {
					new int[] { -android.R.attr.state_checked },
					new int[] { android.R.attr.state_checked }

			}, new int[] {  this.unselectedTextColor,this.selectedTextColor ,

			});

			// -1, or any negative value, leaves no button checked, because update() only checks
			// indices above -1.
			this.defaultSelection = custom_attributes.getInt(
					0,
					this.defaultSelection);

			this.equalWidth = custom_attributes.getBoolean(
					1,
					this.equalWidth);
			this.stretch = custom_attributes.getBoolean(
					5, this.stretch);

			// values of items
			CharSequence[] text = custom_attributes
					.getTextArray(2);

			// in viewer show sample items
			if (this.isInEditMode()) {
				// Layout preview shows these fixed labels in place of the real ones.
				text = new CharSequence[] { "item1", "item2", "item3" };
			}

			if (text != null) {
				for (int i = 0; i < text.length; i++) {
					// The index is the array position, so a repeated label overwrites the earlier
					// index.
					itemMap.put(text[i].toString(), i);
				}
			}
		} finally {
			// Recycled in finally so the TypedArray is returned even if reading an attribute
			// throws.
			custom_attributes.recycle();
		}


		// Must run after itemMap and the colors are filled, since buttons are built only from
		// them.
		update();
	}

	/**
	 * Init default values
	 */
	private void init(Context context) {
		this.mCtx = context;
		this.mSdk = android.os.Build.VERSION.SDK_INT;
		// These are raw pixels, not dp.
		this.setPadding(5, 5, 5, 5);
	}



	/**
	 * Updates the UI
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void update() {
		// Full rebuild: old buttons are dropped, so any checked state is lost and restored only
		// from defaultSelection.
		this.removeAllViews();
		// The cast truncates fractional pixels. The same value is reused as the negative overlap
		// margin below.
		int strokeWidth = (int) getResources().getDimension(
				R.dimen.wedding_segment_control_stroke);
		this.setOrientation(RadioGroup.HORIZONTAL);

		options = new ArrayList<>();
		float maxStringWidth = 0f;
		int i=0;
		for (Map.Entry<String, Integer> item:itemMap.entrySet()) {
			RadioButton btn = new RadioButton(mCtx);
			btn.setIncludeFontPadding(false);
			btn.setTextColor(textColorStateList);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			if (stretch)
				params.weight = 1.0f;
			// overlap the strokes of neighbouring buttons
			if (i > 0) {
				// Negative left margin pulls each button one stroke width over its neighbour so
				// borders do not double.
				params.setMargins(-strokeWidth, 0, 0, 0);
			}
			btn.setLayoutParams(params);
			// An empty drawable hides the radio circle, so only the background shows the state.
			btn.setButtonDrawable(new StateListDrawable());

			// A single item takes this branch and gets the left-edge shape.
			if (i == 0) {
				// mutate() gives each copy its own state, so setColor does not recolor other users
				// of the same resource.
				GradientDrawable gdDefault = (GradientDrawable) mCtx
						.getResources()
						.getDrawable(
								R.drawable.segment_control_bg_left_option)
						.mutate();
				gdDefault.setColor(this.unselectedColor);

				GradientDrawable gdSelected = (GradientDrawable) mCtx
						.getResources()
						.getDrawable(
								R.drawable.segment_control_bg_left_option)
						.mutate();
				gdSelected.setColor(this.selectedColor);

				StateListDrawable states = new StateListDrawable();
				states.addState(
						new int[] { -android.R.attr.state_checked },
						gdDefault);
				states.addState(
						new int[] { android.R.attr.state_checked },
						gdSelected);
				// setBackground exists only from API 16.
				if (mSdk < Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackgroundDrawable(states);
				} else {
					btn.setBackground(states);
				}

			} else if (i == itemMap.size() - 1) {
				GradientDrawable gdDefault = (GradientDrawable) mCtx
						.getResources()
						.getDrawable(
								R.drawable.segment_control_bg_right_option)
						.mutate();
				gdDefault.setColor(this.unselectedColor);

				GradientDrawable gdSelected = (GradientDrawable) mCtx
						.getResources()
						.getDrawable(
								R.drawable.segment_control_bg_right_option)
						.mutate();
				gdSelected.setColor(this.selectedColor);

				StateListDrawable states = new StateListDrawable();
				states.addState(
						new int[] { -android.R.attr.state_checked },
						gdDefault);
				states.addState(
						new int[] { android.R.attr.state_checked },
						gdSelected);
				if (mSdk < Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackgroundDrawable(states);
				} else {
					btn.setBackground(states);
				}
			} else {
				GradientDrawable gdDefault = (GradientDrawable) mCtx
						.getResources()
						.getDrawable(
								R.drawable.segment_control_bg_middle_option)
						.mutate();
				gdDefault.setDither(true);
				gdDefault.setColor(this.unselectedColor);

				GradientDrawable gdSelected = (GradientDrawable) mCtx
						.getResources()
						.getDrawable(
								R.drawable.segment_control_bg_middle_option)
						.mutate();
				gdSelected.setColor(this.selectedColor);

				StateListDrawable states = new StateListDrawable();
				states.addState(
						new int[] { -android.R.attr.state_checked },
						gdDefault);
				states.addState(
						new int[] { android.R.attr.state_checked },
						gdSelected);
				if (mSdk < Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackgroundDrawable(states);
				} else {
					btn.setBackground(states);
				}

			}

			btn.setLayoutParams(params);
			btn.setSingleLine();
			btn.setGravity(Gravity.CENTER);
			btn.setText(item.getKey());
			// The value is in sp.
			btn.setTextSize(13);

			// Measured after setTextSize so the width matches the final text size.
			float textwidth = btn.getPaint().measureText(item.getKey());
			maxStringWidth = Math.max(textwidth, maxStringWidth);

			options.add(btn);
			i++;
		}

		// add the radio buttons to the display
		for (RadioButton r : options) {
			if (equalWidth) {
				// Every button gets its padding plus the widest label, e.g. 10 + 10 + 62.5 gives
				// 82 px after truncation.
				r.setWidth((int) (r.getPaddingLeft() + r.getPaddingRight() + maxStringWidth));
			}
			this.addView(r);

		}

		// Registered before the default check below, so a set listener is told about the default
		// selection.
		this.setOnCheckedChangeListener(selectionChangedlistener);

		// set default

		if (defaultSelection > -1 && defaultSelection < this.getChildCount()) {
			// Relies on RadioGroup giving each added button an id. An index at or beyond the item
			// count is skipped.
			this.check(this.getChildAt(defaultSelection).getId());
		}

	}

	






	/**
	 * Returns the position of the current selection
	 * 
	 * @return index
	 */
	public int getCurrentSelectedIndex() {
		// Only valid while a button is checked. The label is looked up in itemMap to get the
		// index.
		return itemMap.get(((RadioButton) this
				.findViewById(this.getCheckedRadioButtonId())).getText()
				.toString());
	}

	/**
	 * Set label for items
	 *
	 * @param items
	 */
	public void setItems(String[] items) {

		this.itemMap.clear();

		// Null leaves the control empty.
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				this.itemMap.put(items[i].toString(), i);
			}
		}

		this.update();
	}


	/**
	 * Set label for items
	 *
	 * @param items
	 * @param defaultSelection
	 *            - check this button by default.
	 */
	public void setItems(String[] items, int defaultSelection) {
		// check that the selection is within the items
		if (defaultSelection <= items.length - 1) {
			// items must not be null here. Only the upper bound is checked, so a negative
			// selection passes and means none.
			this.defaultSelection = defaultSelection;
			this.setItems(items);
		} else {
			try {
				throw new Exception(
						"Default selection cannot be greater than the number of items");
			} catch (Exception e) {
				// Out-of-range input is only logged. State stays unchanged and nothing reaches the
				// caller.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Set default button
	 *
	 * @param defaultSelection
	 */
	public void setDefaultSelection(int defaultSelection) {
		// check that the selection is within the items
		if (defaultSelection <= itemMap.size() - 1) {
			// With no items, only negative values pass the check.
			this.defaultSelection = defaultSelection;
			this.update();
		} else {
			try {
				throw new Exception(
						"Default selection cannot be greater than the number of items");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set colors for normal states; the unselected state uses the inverted colors.
	 *
	 * @param selectedColor
	 * @param selectedTextColor
	 */
	public void setColors(int selectedColor,
			int selectedTextColor) {
		// Inverts the pair: the unselected background takes the selected text color, and the
		// unselected text takes the selected background.
		this.selectedColor = selectedColor;
		this.selectedTextColor = selectedTextColor;
		this.unselectedColor=selectedTextColor;
		this.unselectedTextColor=selectedColor;
		this.textColorStateList = new ColorStateList(new int[][] {
				new int[] { -android.R.attr.state_checked },
				new int[] { android.R.attr.state_checked }

		}, new int[] {  unselectedTextColor,this.selectedTextColor ,

		});
		this.update();
	}

	/**
	 * Set custom colors for all states
	 *
	 * @param selectedColor
	 * @param selectedTextColor
	 * @param unselectedColor
	 * @param unselectedTextColor
	 */
	public void setColors(int selectedColor,
			int selectedTextColor, int unselectedColor, int unselectedTextColor) {
		this.selectedColor = selectedColor;
		this.selectedTextColor = selectedTextColor;
		this.unselectedColor = unselectedColor;
		this.unselectedTextColor = unselectedTextColor;


		this.textColorStateList = new ColorStateList(new int[][] {
				new int[] { -android.R.attr.state_checked },
				new int[] { android.R.attr.state_checked }

		}, new int[] { unselectedTextColor, selectedTextColor,

		});


		this.update();
	}

	/**
	 * Add callback notification for changes
	 *
	 * @param mListener
	 */
	public void setOnSelectionChangedListener(
			OnSelectionChangedListener mListener) {
		// Replaces any earlier listener. Null stops notification.
		this.mListener = mListener;
	}

	/**
	 * Force equal widths for all child radio buttons.
	 *
	 * @param equalWidth
	 */
	public void setEqualWidth(boolean equalWidth) {
		this.equalWidth = equalWidth;
		this.update();
	}

	/**
	 * Stretch to fit the view
	 *
	 * @param stretch
	 */
	public void setStretch(boolean stretch) {
		this.stretch = stretch;
		this.update();
	}

	/**
	 * Interface for callback on change
	 *
	 */
	public interface OnSelectionChangedListener {
		/**
		 * Callback to identify on change
		 *
		 * @param view
		 * @param position
		 */
		public void newSelection(PrilaviaSegmentControlView view, int position);
	}
}
