/*
 * Shows the tag names passed in as a parcelable list, plus a trailing "其他" entry, in a flow
 * layout. A tap returns the tapped position and the original list to the caller as RESULT_OK, then
 * closes. A position equal to the list size means the extra "其他" entry was chosen.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.adapter.GuideTagsAdapter;
import com.prilavia.daoxila.v3.entity.TagEntity;

import java.util.ArrayList;

public class GuideChooseQuestionTagActivity extends PrilaviaBaseActivity {

    public static final String INTENT_EXTRA_TAG_LIST = "tagList";
    public static final String INTENT_EXTRA_TAG_POSITION = "position";

    private FlowTagLayout tagContainer;
    private BaseAdapter adapter;
    private String[] tagsText;
    ArrayList<TagEntity> tagsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_choose_question_tag);
        SpmUtils.spmSynThread(this, "26.378.1808.5582.14945");
        // The caller must supply this list; without it, the size call below fails.
        tagsList = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_TAG_LIST);
        // The array is one entry longer than the list: with 3 tags, indices 0 to 2 hold their
        // names and index 3 holds "其他".
        tagsText = new String[tagsList.size() + 1];
        for (int i = 0; i < tagsList.size(); i++) {
            tagsText[i] = tagsList.get(i).name;
        }
        tagsText[tagsList.size()] = "其他";
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("选择标签");
        ((Toolbar) findViewById(R.id.toolBar)).setNavigationOnClickListener(v -> finish());
        tagContainer = findViewById(R.id.tags_container);
        // 15dp spacing both between rows and between tags.
        tagContainer.setVerticalSpace(CommonUtils.dp2px(this, 15));
        tagContainer.setHorizontalSpace(CommonUtils.dp2px(this, 15));
        tagContainer.setOnTagClickListener((parent, view, position) -> {
            SpmUtils.spmSynThread(GuideChooseQuestionTagActivity.this, "26.378.1808.5581.14944");
            Intent intent = new Intent();
            // The list is sent back with the position so the caller can resolve the chosen tag
            // without keeping its own copy.
            intent.putExtra(INTENT_EXTRA_TAG_POSITION, position);
            intent.putExtra(INTENT_EXTRA_TAG_LIST, tagsList);
            setResult(RESULT_OK, intent);
            finish();
        });
        adapter = new GuideTagsAdapter(this, tagsText);
        tagContainer.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
