/*
 * Checks the rules that the shared widgets keep, each one built alone on a plain activity under
 * Robolectric with native graphics, so drawn pixels can be read back. Every size the tests assert
 * follows from layOut, which forces an exact width and height, rather than from any layout
 * parameters. Work that finishes later is awaited with TestBackend.idleUntil before asserting: the
 * expander callback, banner pictures, image compression and album reading. The tests cover the
 * list adapter and its header wrapper, the expandable text, the sticky layout, the station bars,
 * the shadow wrapper, the range bar, both banners, the compressor and the album reader.
 */
package com.prilavia.daoxila.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.FakeMediaStore;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.customview.AutoScrollView;
import com.prilavia.daoxila.customview.AutoScrollView2;
import com.prilavia.daoxila.v3.ImageCompresser;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.media.AlbumFolder;
import com.prilavia.daoxila.v3.album.service.MediaReadTask;
import com.prilavia.daoxila.v3.album.service.MediaReader;
import com.prilavia.daoxila.v3.album.type.MediaType;
import com.prilavia.daoxila.v3.entity.AnalysisDataBean;
import com.prilavia.daoxila.v3.widget.ExpandableTextView;
import com.prilavia.daoxila.v3.widget.RangeSeekBar;
import com.prilavia.daoxila.v3.widget.ShadowViewWrapper;
import com.prilavia.daoxila.v3.widget.StationAnalysisView;
import com.prilavia.daoxila.v3.widget.StickyNavLayout;
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter;
import com.prilavia.daoxila.v3.widget.recyclerview.base.ItemViewDelegate;
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder;
import com.prilavia.daoxila.v3.widget.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the shared widgets keep for the screens that use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRulesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Measures with EXACTLY specs and lays out at the origin, so the view gets width×height
     * whatever its own layout parameters say.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A delegate that takes items starting with prefix and shows them in a TextView. */
    private static ItemViewDelegate<String> delegate(String prefix) {
        // Each delegate claims the items starting with its prefix, so "a1" and "a2" go to "a" and
        // "b1" goes to "b". The bound text "prefix:item" shows which delegate bound each row.
        return new ItemViewDelegate<String>() {
            @Override
            public int getItemViewLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return item.startsWith(prefix);
            }

            @Override
            public void convert(ViewHolder holder, String s, int position) {
                holder.setText(android.R.id.text1, prefix + ":" + s);
            }
        };
    }

    @Test
    public void itemsBindThroughTheirDelegateAndClicksCountTheHeaderRows() {
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(activity, Arrays.asList("a1", "b1", "a2"));
        adapter.addItemViewDelegate(delegate("a")).addItemViewDelegate(delegate("b"));
        List<Integer> clicked = new ArrayList<>();
        // Records each position the adapter reports for a click, so the test can see whether the
        // header is counted.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnMultiItemClickImp() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked.add(position);
            }
        });
        // One header and one footer around the three data items.
        HeaderAndFooterWrapper<String> wrapper = new HeaderAndFooterWrapper<>(adapter);
        wrapper.addHeaderView(new TextView(activity));
        wrapper.addFootView(new TextView(activity));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(wrapper);
        activity.setContentView(list);
        layOut(list, 1080, 1920);

        // 3 items + 1 header + 1 footer = 5.
        assertEquals(5, wrapper.getItemCount());
        // Child 0 is the header and child 1 is a1, so child 2 is b1, bound by the "b" delegate.
        assertEquals("b:b1", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(3).performClick();
        assertEquals(Arrays.asList(3), clicked); // a2 is data index 2, one header ahead of it
    }

    @Test
    public void aRowMovedInTheInnerAdapterMovesBelowTheHeader() {
        List<String> items = new ArrayList<>(Arrays.asList("a1", "b1", "a2"));
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(activity, items);
        adapter.addItemViewDelegate(delegate("a")).addItemViewDelegate(delegate("b"));
        HeaderAndFooterWrapper<String> wrapper = new HeaderAndFooterWrapper<>(adapter);
        wrapper.addHeaderView(new TextView(activity));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(wrapper);
        activity.setContentView(list);
        layOut(list, 1080, 1920);

        // The list becomes [b1, a2, a1]. The inner adapter is told about the move in data
        // positions 0→2, and the wrapper must shift it to its own positions 1→3.
        items.add(2, items.remove(0));
        adapter.notifyItemMoved(0, 2);
        // A second layout lets the RecyclerView apply the move before its holders are looked up.
        layOut(list, 1080, 1920);

        // Wrapper position 1 (data 0) is now b1 and position 3 (data 2) is a1; an unshifted move
        // would have put the header's slot out of place.
        assertEquals("b:b1", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("a:a1", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void longTextCollapsesUntilToggledAndKeepsItsStatePerRow() {
        ExpandableTextView text = new ExpandableTextView(activity);
        List<String> events = new ArrayList<>();
        text.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                events.add("expanded=" + isExpanded);
            }

            @Override
            public void onShowExpander() {
                events.add("expander");
            }
        });
        // The text has four lines and only two may show while collapsed, so it needs collapsing.
        text.setMaxCollapsedLines(2);
        SparseBooleanArray states = new SparseBooleanArray();
        // The states array, keyed by row position 4, keeps each row's collapsed flag; passing the
        // same array and position later restores that row.
        text.setText("第一行\n第二行\n第三行\n第四行", states, 4);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        layOut(parent, 1080, 1920);
        // onShowExpander fires only after layout finds more lines than the collapsed limit.
        TestBackend.idleUntil(() -> events.contains("expander"));
        assertTrue(text.ifNeedCollapsed());
        assertEquals(2, text.getMaxLines());

        // Toggling expands the text: getMaxLines becomes Integer.MAX_VALUE and the row's state is
        // saved as not collapsed.
        text.toggleCollapsedState();
        layOut(parent, 1080, 1920);
        assertFalse(text.getCollapsed());
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        // The default passed is true, so a missing entry would fail this check; only a stored
        // false passes.
        assertFalse(states.get(4, true));
        assertEquals("expanded=true", events.get(events.size() - 1));

        text.setText("短", states, 4); // the row comes back expanded, and needs no anchor
        // The collapsed flag comes from the saved state for row 4, not from the new text.
        assertFalse(text.getCollapsed());
        layOut(parent, 1080, 1920);
        // One character fits in two lines, so no collapsing is needed.
        assertFalse(text.ifNeedCollapsed());
    }

    @Test
    public void stickyLayoutScrollsTheTopAwayBeforeTheContentAndReportsSticking() {
        StickyNavLayout sticky = new StickyNavLayout(activity);
        // A 500 px top, then a 100 px navigation bar, then the content.
        sticky.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        sticky.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        RecyclerView content = new RecyclerView(activity);
        sticky.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The top stops scrolling 200 px before it is fully gone.
        sticky.setStickOffset(200);
        List<String> events = new ArrayList<>();
        sticky.setOnStickStateChangeListener(new com.prilavia.daoxila.customview.StickyNavLayout.SimpleStickStateChangeListener() {
            @Override
            public void isStick(boolean stick) {
                events.add("stick=" + stick);
            }

            @Override
            public void onScrollChanged(int scrollY) {
                events.add("y=" + scrollY);
            }
        });
        layOut(sticky, 1080, 1600);
        // The content gets 1600 - 100 (navigation bar) - 200 (stick offset) = 1300, so once stuck
        // it fills the rest of the screen.
        assertEquals(1600 - 100 - 200, content.getMeasuredHeight());

        int[] consumed = new int[2];
        // The top is scrolled first: all 250 px are taken by the layout and none reach the
        // content.
        sticky.onNestedPreScroll(content, 0, 250, consumed);
        assertEquals(250, consumed[1]);
        consumed = new int[2];
        // At most 500 - 200 = 300 px of scroll are allowed; from 250 only 50 more can be taken.
        sticky.onNestedPreScroll(content, 0, 250, consumed);
        assertEquals(50, consumed[1]); // stuck at 500 - 200; the rest goes to the content
        assertEquals(300, sticky.getScrollY());
        consumed = new int[2];
        // At the limit the layout takes nothing and the whole 50 goes to the content.
        sticky.onNestedPreScroll(content, 0, 50, consumed);
        assertEquals(0, consumed[1]);
        // Each scroll change is reported, and sticking is reported once on reaching 300; the call
        // that moved nothing added no event.
        assertEquals(Arrays.asList("y=250", "y=300", "stick=true"), events);
    }

    @Test
    public void stationBarsTakeTheirHeightsInTheFirstLayout() {
        StationAnalysisView station = new StationAnalysisView(activity);
        AnalysisDataBean shown = new AnalysisDataBean();
        shown.title = "累计展现次数";
        shown.total = "10";
        AnalysisDataBean leads = new AnalysisDataBean();
        leads.title = "累计获取线索";
        leads.total = "5";
        // Totals 10 and 5, so the first bar should come out taller than the second.
        station.setData(new ArrayList<>(Arrays.asList(shown, leads)));
        // The heights are checked right after this first layout, with no second pass.
        layOut(station, 1080, 158);

        // In each column, child 1 is the bar; both must be above zero, and 10 must give the taller
        // bar.
        int tall = ((ViewGroup) station.getChildAt(0)).getChildAt(1).getHeight();
        int low = ((ViewGroup) station.getChildAt(1)).getChildAt(1).getHeight();
        assertTrue(tall + " > " + low, tall > low && low > 0);
    }

    @Test
    public void shadowWrapperDrawsItsShadowBehindTheChild() {
        // Half-transparent red, which the assertions below check at the centre pixel.
        ShadowViewWrapper wrapper = new ShadowViewWrapper(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shadowColor, "#80FF0000").build()); // as a layout gives it
        // A plain View draws no background, so the centre pixel shows only what the wrapper drew
        // behind it.
        wrapper.addView(new View(activity));
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(wrapper, new FrameLayout.LayoutParams(200, 200));
        layOut(parent, 200, 200);
        Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(shot));

        int shadow = shot.getPixel(100, 100);
        // The RGB part must be pure red; the alpha may be off by 2 for blending rounding.
        assertEquals(0xFF0000, shadow & 0xFFFFFF);
        assertEquals(0x80, Color.alpha(shadow), 2);
    }

    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every touch is at y = 10 with no meta state; only x and the action change.
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    @Test
    public void rangeHandlesKeepTheShortestCutApart() {
        // The bar spans 0 to 60 000 ms.
        RangeSeekBar bar = new RangeSeekBar(activity, 0L, 60_000L);
        bar.setSelectedMinValue(0L);
        bar.setSelectedMaxValue(60_000L);
        // The handles must stay at least 5 000 ms apart.
        bar.min_cut_time = 5_000L;
        // Without this, the bar would report nothing during the drag, only at the end.
        bar.setNotifyWhileDragging(true);
        List<long[]> changes = new ArrayList<>();
        List<RangeSeekBar.Thumb> thumbs = new ArrayList<>();
        bar.setOnRangeSeekBarChangeListener((b, min, max, action, isMin, thumb) -> {
            changes.add(new long[]{min, max, action});
            thumbs.add(thumb);
        });
        bar.setPadding(0, 0, 0, 0);
        // With no padding and 1000 px of width, x maps straight onto time: x 500 → 30 000 ms.
        layOut(bar, 1000, 100);

        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1000)); // the right handle
        // Moves the right handle to 30 000 ms, the value asserted on changes.get(1).
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 20)); // dragged past the left handle

        long[] last = changes.get(changes.size() - 1);
        assertEquals(MotionEvent.ACTION_UP, last[2]);
        assertEquals(0L, last[0]);
        // Dragged to x 20, the right handle is held at min + min_cut_time = 0 + 5 000.
        assertEquals(5_000L, last[1]);
        assertEquals(30_000L, changes.get(1)[1]);
        // The first touch at x 1000 lands on the right handle, so the first change reports
        // Thumb.MAX.
        assertEquals(RangeSeekBar.Thumb.MAX, thumbs.get(0));
        // Pushing the right handle leftwards must not move the left one.
        assertEquals(0.0, bar.getNormalizedMinValue(), 0.0);
    }

    /** A pixel of the banner page on screen, once its picture has loaded. */
    private static int shownBanner(View banner) {
        ViewGroup pager = banner.findViewById(R.id.viewPager);
        layOut(banner, 1080, 400);
        // The page on screen is the child whose left edge equals the pager's scroll offset. If
        // none lines up, the method throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                ImageView image = pager.getChildAt(i).findViewById(R.id.auto_scroll_image);
                // Pictures load after layout, so the test waits for the drawable before reading
                // its top-left pixel.
                TestBackend.idleUntil(() -> image.getDrawable() != null);
                return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void aBannerOfDrawablesShowsTheFirstWithADotEach() {
        AutoScrollView2 banner = new AutoScrollView2(activity);
        LinearLayout dots = new LinearLayout(activity);
        activity.setContentView(banner);
        banner.setData(new int[]{R.drawable.welcome_1, R.drawable.welcome_2}, dots, true,
                R.drawable.home_indicator_unselected, R.drawable.home_indicator_selected);
        // One dot for each drawable.
        assertEquals(2, dots.getChildCount());
        // The first page on screen must show welcome_1, compared by its decoded top-left pixel.
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.welcome_1).getPixel(0, 0),
                shownBanner(banner));
    }

    @Test
    public void aGuideBannerOfDrawablesShowsTheFirstWithADotEach() {
        AutoScrollView banner = new AutoScrollView(activity);
        LinearLayout dots = new LinearLayout(activity);
        activity.setContentView(banner);
        // The same check as above on AutoScrollView, with the other pair of dot drawables.
        banner.setData(new int[]{R.drawable.welcome_1, R.drawable.welcome_2}, dots, true,
                R.drawable.indicator_unselected, R.drawable.indicator_selected);
        assertEquals(2, dots.getChildCount());
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.welcome_1).getPixel(0, 0),
                shownBanner(banner));
    }

    @Test
    public void compressingShrinksLargePicturesAndPassesGifsAndSmallOnesThrough() throws Exception {
        File dir = Files.createTempDirectory("compress").toFile();
        File big = new File(dir, "big.jpg");
        // Random colours on every third pixel, from fixed seed 1, keep the JPEG from compressing
        // well and make the file the same on every run; the assertion below needs it over 200 KB.
        Bitmap noise = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 900; y += 3) {
            for (int x = 0; x < 900; x += 3) {
                noise.setPixel(x, y, random.nextInt());
            }
        }
        try (FileOutputStream out = new FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        File gif = new File(dir, "moving.gif");
        // A 300 KB GIF, large but still expected back unchanged.
        Files.write(gif.toPath(), new byte[300 * 1024]);
        File small = new File(dir, "small.jpg");
        // A 10-byte file, small enough to pass through.
        Files.write(small.toPath(), new byte[10]);
        assertTrue(big.length() > 200 * 1024);

        List<ArrayList<String>> finished = new ArrayList<>();
        // The callback gets the result list once; the test waits for it.
        ImageCompresser.compress(activity, new ArrayList<>(Arrays.asList(big.getPath(), gif.getPath(), small.getPath())),
                finished::add);
        TestBackend.idleUntil(() -> !finished.isEmpty());

        ArrayList<String> result = finished.get(0);
        // The result keeps the input order and one entry per input.
        assertEquals(3, result.size());
        // The large picture comes back as a new, smaller file, not its own path.
        assertNotEquals(big.getAbsolutePath(), result.get(0));
        assertTrue(new File(result.get(0)).length() < big.length());
        // The GIF and the small file come back as their own absolute paths.
        assertEquals(Arrays.asList(gif.getAbsolutePath(), small.getAbsolutePath()), result.subList(1, 3));
    }

    @Test
    public void rereadingTheAlbumsKeepsTheEarlierSelectionInOrder() throws Exception {
        // Installs three images, all in a Camera folder, and returns their paths.
        List<String> paths = FakeMediaStore.install(20, 20, "Camera", "Camera", "Camera");
        AlbumFile second = new AlbumFile();
        second.setPath(paths.get(1));
        // A path not in the store, placed between the two real ones.
        AlbumFile gone = new AlbumFile();
        gone.setPath("/nowhere/x.png");
        AlbumFile first = new AlbumFile();
        first.setPath(paths.get(0));
        List<ArrayList<AlbumFile>> checked = new ArrayList<>();
        List<ArrayList<AlbumFolder>> folders = new ArrayList<>();
        // The earlier selection is given as second, gone, first, so the test can check that order
        // survives the reread.
        new MediaReadTask(MediaType.MEDIA_IMAGE_ONLY, new MediaReader(activity),
                new ArrayList<>(Arrays.asList(second, gone, first)), (albumFolders, checkedFiles) -> {
            folders.add(albumFolders);
            checked.add(checkedFiles);
        }).execute();
        TestBackend.idleUntil(() -> !checked.isEmpty());

        ArrayList<AlbumFile> all = folders.get(0).get(0).getAlbumFiles();
        assertEquals(3, all.size());
        // The path missing from the store is dropped, leaving two checked files, still led by
        // paths.get(1).
        assertEquals(2, checked.get(0).size());
        assertEquals(paths.get(1), checked.get(0).get(0).getPath());
        // Checked positions follow the earlier selection order and count from 1; the dropped path
        // takes no number.
        assertEquals(1, all.get(1).getCheckedPosition());
        assertEquals(2, all.get(0).getCheckedPosition());
        // The third image was never selected, so it stays unchecked.
        assertFalse(all.get(2).isChecked());
    }
}
