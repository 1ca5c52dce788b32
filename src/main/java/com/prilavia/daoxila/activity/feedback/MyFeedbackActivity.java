/*
 * Screen for writing feedback. The user picks one category, types a description with a live
 * character counter, and can attach photos from a PickAlbumGrid. On submit, any photos are first
 * compressed by ImageCompresser, and the resulting paths go with the category id and text to
 * FeedbackViewModel.publishForResult. Its publishResult stream drives the loading dialog, the
 * toast and closing the screen. finish is overridden so that leaving with typed text or picked
 * photos asks for confirmation first.
 */
package com.prilavia.daoxila.activity.feedback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.FixedGridView;
import com.prilavia.daoxila.v3.ImageCompresser;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.widget.pick_album_component.PickAlbumGrid;

import java.util.ArrayList;

public class MyFeedbackActivity extends PrilaviaBaseActivity {

    /**
     * categoryTv and categoryId are parallel arrays: the grid position shown from categoryTv is
     * the index used to pick the id sent, so both must keep the same length and order.
     */
    private String[] categoryTv = {"意见建议", "BUG提交", "求助咨询", "投诉", "其他类型"};
    private String[] categoryId = {"50", "60", "70", "80", "90"};
    /**
     * Index of the chosen category; it starts at the first entry, so a submission made without a
     * tap sends id 50.
     */
    private int mSelectedPosition = 0;
    private EditText editText;
    private PickAlbumGrid pickAlbumGrid;
    private TextView feedbackSubmit;
    private FeedbackViewModel feedbackViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        initView();
        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        feedbackViewModel.getPublishResult().observe(this, answerResourceData -> {
            switch (answerResourceData.status) {
                case LOADING:
                    // The loading state shows the dialog for the whole upload-and-publish
                    // sequence.
                    showLoadingDialog();
                    break;
                case SUCCESS:
                    dismissLoadingDialog();
                    CommonToast.showToast(MyFeedbackActivity.this, "意见反馈成功");
                    // super.finish is called directly to skip the unsaved-content prompt in the
                    // overridden finish, since the text box is still filled at this point.
                    super.finish();
                    break;
                case EMPTY:
                // EMPTY is handled like ERROR: the dialog closes and the resource's message is
                // shown.
                case ERROR:
                    dismissLoadingDialog();
                    CommonToast.showToast(MyFeedbackActivity.this, answerResourceData.message);
                    break;
            }
        });

    }

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    private void initView() {

        TextView title = findViewById(R.id.main_title_tv);
        title.setText("意见反馈");

        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        // This goes through the overridden finish, so the discard prompt also applies to the
        // navigation button.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        FixedGridView category = findViewById(R.id.feedback_category);
        FeedbackCategoryAdapter feedbackCategoryAdapter = new FeedbackCategoryAdapter();
        category.setAdapter(feedbackCategoryAdapter);
        category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mSelectedPosition = position;
                // Redrawing the grid moves the highlight, because getView reads mSelectedPosition
                // for every cell.
                feedbackCategoryAdapter.notifyDataSetChanged();
            }
        });

        final TextView fbNumber = findViewById(R.id.fb_number);
        fbNumber.setText("0/150");
        editText = findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                // The count is recomputed from the whole text after each edit; for example, 12
                // characters shows 12/150.
                fbNumber.setText(editText.getText().length() + "/150");
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text box can scroll vertically, the parent is told not to intercept
                // touches, so drags scroll the text instead of the page; the request is released
                // on ACTION_UP. Returning false keeps the normal EditText touch handling.
                if (v.getId() == R.id.edit && V3Utils.canVerticalScroll(editText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        pickAlbumGrid = findViewById(R.id.grid);
        pickAlbumGrid.init(this);

        feedbackSubmit = findViewById(R.id.feedback_submit);
        feedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the description is required; photos are optional.
                if (editText.getText().length() > 0) {
                    submitFeedback();
                } else {
                    CommonToast.showToast(MyFeedbackActivity.this, "请填写问题描述");
                }
            }
        });
    }

    private void submitFeedback() {
        // Photo paths are collected in grid order before compression.
        final ArrayList<AlbumFile> photosFiles = pickAlbumGrid.getData();

        if (photosFiles != null && photosFiles.size() > 0) {

            ArrayList<String> photosPath = new ArrayList<>();
            for (int i = 0; i < photosFiles.size(); i++) {
                photosPath.add(photosFiles.get(i).getPath());
            }
            // The compression callback passes the resulting paths on. With no photos the request
            // is sent at once with a null list, which the view model treats as zero photos.
            showLoadingDialog("压缩图片中…");
            ImageCompresser.compress(MyFeedbackActivity.this, photosPath, pats -> {
                submitWithPhotos(pats);
            });
        } else {
            submitWithPhotos(null);
        }
    }

    private void submitWithPhotos(ArrayList<String> pats) {
        // mSelectedPosition indexes categoryId to get the id sent as the type.
        feedbackViewModel.publishForResult(categoryId[mSelectedPosition],editText.getText().toString(),pats);
    }

    @Override
    public void finish() {
        // The screen closes without asking only when both the text and the photo list are empty;
        // otherwise the dialog's confirm button calls super.finish, which bypasses this check.
        if (TextUtils.isEmpty(editText.getText())
                && pickAlbumGrid.getData().size() == 0) {
            super.finish();
        } else {
            new AlertDialog.Builder(this).setMessage("返回后内容将不保存")
                    .setNegativeButton("取消",(dialog1, which) -> {})
                    .setPositiveButton("确定", (dialog12, which) -> super.finish()).show();
        }
    }

    /**
     * Inflates a fresh cell on each getView call and marks only the cell at mSelectedPosition as
     * selected.
     */
    private class FeedbackCategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categoryTv.length;
        }

        @Override
        public Object getItem(int i) {
            return categoryTv[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = View.inflate(MyFeedbackActivity.this, R.layout.item_feedback_category, null);
            final TextView tv = view.findViewById(R.id.category_tv);
            tv.setText(categoryTv[i]);

            tv.setSelected(mSelectedPosition == i ? true : false);
            return view;
        }
    }
}
