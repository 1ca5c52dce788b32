/*
 * Full-screen pager of images whose paths arrive in the launching Intent, opened at a given index.
 * Each page is a new PhotoView filling the pager, loaded by Glide with a cross-fade, and it is
 * removed from the container when the pager discards it. Closing plays the same enter/exit
 * animation pair that PickAlbumGrid uses when it opens this screen.
 */
package com.prilavia.daoxila.v3.widget.pick_album_component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.v3.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

public class PhotoGalleryActivity extends PrilaviaBaseActivity {
    /**
     * Extra keys for an ArrayList of path strings and a starting page index.
     */
    public static final String INTENT_EXTRA_PATHS_ARRAY_KEY = "paths_array_key";
    public static final String INTENT_EXTRA_CURRENT_INDEX_KEY = "cur_index_key";

    private ViewPager viewPager;
    private int curIndex = 0;
    private ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        Intent intent = getIntent();
        // Defaults to the first page when no index is given.
        curIndex = intent.getIntExtra(INTENT_EXTRA_CURRENT_INDEX_KEY, 0);
        // Replaces the empty default list; getCount and instantiateItem need this extra present,
        // because without it paths is null.
        paths = intent.getStringArrayListExtra(INTENT_EXTRA_PATHS_ARRAY_KEY);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh view per page; the pager keeps only the pages near the current one and
                // hands the others to destroyItem.
                PhotoView item = new PhotoView(container.getContext());
                container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Glide ties the load to this activity's lifecycle, so a pending load stops with
                // the activity.
                Glide.with(PhotoGalleryActivity.this).load(paths.get(position)).transition(DrawableTransitionOptions.withCrossFade()).into(item);
                return item;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page object, so identity is the
                // match.
                return view == object;
            }
        });

        // Set after the adapter so the index refers to existing pages; ViewPager clamps an
        // out-of-range index into the page range.
        viewPager.setCurrentItem(curIndex);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() to replace the default closing transition.
        overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
    }
}
