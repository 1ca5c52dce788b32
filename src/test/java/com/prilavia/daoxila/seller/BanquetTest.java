/*
 * Robolectric tests open the banquet hall, menu and photo album screens with canned TestBackend
 * JSON, wait on the looper until an expected text appears, and then check the request parameters
 * and what is displayed. The hall is reached through V3Router with category 3; the menu and photo
 * screens through explicit Intents carrying sid plus a start menu index or picture URL. The last
 * test hosts the photo fragment alone with the active network cleared.
 */
package com.prilavia.daoxila.seller;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.detail.GalleryActivity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.fragment.series_detail.WeddingBanquetPhotoFragment;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.WeddingBanquetPhotoActivity;
import com.prilavia.daoxila.v3.activity.seller.BanquetHallActivity;
import com.prilavia.daoxila.v3.activity.seller.BanquetMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banquet hall, its menus and its photo albums. */
@RunWith(RobolectricTestRunner.class)
public class BanquetTest {
    private static final String HALL = "https://api.example/outer/goods/detail";
    private static final String MENUS = "https://api.example/outer/banquet/menuList";
    private static final String ALBUMS = "https://api.example/outer/banquet/albumList";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void hallOpensFromTheRouterWithItsDetail() throws Exception {
        // floor "0" and a banquet entry without maxTableNumber are expected as "- -" and "最多- -桌";
        // facilities containing lawn selects layout_lawn; seriesCount 4 gives 查看全部(4).
        backend.json(HALL, ok("{\"sid\":\"s3\",\"gid\":\"g9\",\"title\":\"水晶厅\",\"price\":\"¥4888/桌\",\"seriesCount\":\"4\","
                + "\"bannerList\":[{\"picUrl\":\"https://img.example/h1.jpg\"},{\"picUrl\":\"https://img.example/h2.jpg\"}],"
                + "\"goodsDetailAttr\":{\"area\":\"300\",\"floor\":\"0\",\"maxTableNumber\":\"30\",\"facilities\":[\"lawn\"]},"
                + "\"banquetList\":[{\"gid\":\"g10\",\"sid\":\"s3\",\"cid\":\"3\",\"title\":\"金色厅\",\"hallHigh\":\"6\"}]}"));
        // Screens.routed runs the router call from a caller activity and returns the activity it
        // started, so this checks that category 3 lands on BanquetHallActivity.
        BanquetHallActivity activity = Screens.routed(BanquetHallActivity.class,
                caller -> V3Router.startWeddingSeriesActivity(caller, "3", "s3", "g9"));
        TestBackend.idleUntil(() -> Screens.shows(activity, "水晶厅"));
        assertEquals("g9", backend.sent(HALL).getString("gid"));
        // Two banners start the counter at 1/2, area 300 gains m², and hallHigh 6 becomes 厅高6米.
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList(
                "1/2", "¥4888/桌", "300m²", "- -", "最多30桌", "其他宴会厅", "查看全部(4)", "金色厅", "厅高6米", "最多- -桌")));
        assertTrue(activity.findViewById(R.id.layout_lawn).isSelected());

        ViewPager cover = activity.findViewById(R.id.vp_cover);
        // Moving the pager to the second banner must update the counter to 2/2.
        cover.setCurrentItem(1);
        assertTrue(Screens.shows(activity, "2/2"));
    }

    @Test
    public void menusOfAClaimedHotelOpenAtTheTappedMenu() throws Exception {
        // One entry may pack several dishes joined by a full-width semicolon; 冷盘；热菜 is expected as
        // two separate lines.
        backend.json(MENUS, ok("{\"sellerId\":\"1\",\"menuList\":["
                + "{\"title\":\"喜宴\",\"price\":\"3888\",\"menuList\":[\"冷盘；热菜\",\"甜品\",\"果盘\"]},"
                + "{\"title\":\"福宴\",\"price\":\"4888\",\"menuList\":[\"鲍鱼\"]}]}"));
        // menu_index 1 opens on the second menu, 福宴 at 4888, so its dish 鲍鱼 shows and the first
        // menu's dishes do not.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanquetMenuActivity.class)
                .putExtra("sid", "s3").putExtra("menu_index", 1);
        BanquetMenuActivity activity = Robolectric.buildActivity(BanquetMenuActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "¥4888/桌"));
        assertEquals("s3", backend.sent(MENUS).getString("sid"));
        assertTrue(Screens.shows(activity, "鲍鱼"));
        assertFalse(Screens.shows(activity, "冷盘"));

        // Tapping the first menu's title swaps in its items, each headed by a letter in order, A
        // for the first and B for the second.
        Screens.tap(activity, "喜宴");
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("M E N U - A", "冷盘", "热菜", "M E N U - B", "甜品")));
        assertFalse(Screens.shows(activity, "鲍鱼"));
    }

    @Test
    public void photoAlbumOpensOnTheAlbumHoldingThePicture() throws Exception {
        // Picture b2 is the second picture of the second album, so the pager must open at page 1
        // and the gallery at index 1.
        backend.json(ALBUMS, ok("{\"albumList\":[{\"name\":\"大厅\",\"bannerList\":[{\"picUrl\":\"a1\"}]},"
                + "{\"name\":\"舞台\",\"bannerList\":[{\"picUrl\":\"b1\"},{\"picUrl\":\"b2\"}]}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingBanquetPhotoActivity.class)
                .putExtra("sid", "s3").putExtra("picUrl", "b2");
        WeddingBanquetPhotoActivity activity = Robolectric.buildActivity(WeddingBanquetPhotoActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "舞台"));
        assertEquals("s3", backend.sent(ALBUMS).getString("sid"));
        ViewPager pager = activity.findViewById(R.id.banquet_photo_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The returned texts are unused; the call is made only for its effect before the pages'
        // lists are read.
        Screens.texts(activity);
        RecyclerView photos = null;
        // Pager children need not follow page order, so the second album's list is picked out by
        // its two items rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.pic_list_view);
            if (list.getAdapter().getItemCount() == 2) {
                photos = list;
            }
        }
        photos.getChildAt(1).performClick();
        Intent gallery = Screens.next(activity, GalleryActivity.class);
        assertEquals(1, gallery.getIntExtra("index", -1));

        // Tapping the first album's name moves the pager back to page 0.
        Screens.tap(activity, "大厅");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void offlineATapOnTheNoNetworkViewShowsTheAlbumsPictures() {
        // With no active network the fragment starts on its no-network view; tapping that view
        // must hide it and show the picture list.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BannerEntity picture = new BannerEntity();
        picture.picUrl = "a1";
        PrilaviaBaseActivity host = Screens.host(WeddingBanquetPhotoFragment.newInstance(new ArrayList<>(Arrays.asList(picture)), 0));
        Screens.tap(host.findViewById(R.id.no_network));
        assertFalse(host.findViewById(R.id.no_network).isShown());
        assertTrue(host.findViewById(R.id.pic_list_view).isShown());
    }
}
