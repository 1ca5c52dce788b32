/*
 * Opens the goods page through V3Router with a category type, seller "s1" and goods "g1", against
 * a TestBackend that answers the detail URL. The tests check the summary, the parameter tab and,
 * for refined goods, the picture-group list and its gallery. Every detail reply sets price 5999,
 * because the open helper waits for "¥5999" before any check runs. The parameter tab is the
 * pager's second page, selected with setCurrentItem(1, false). The last test passes the captured
 * gallery Intent to a second activity, which queries the refine-detail URL.
 */
package com.prilavia.daoxila.seller;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.GoodsPicGalleryActivity;
import com.prilavia.daoxila.v3.activity.seller.GoodsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A seller's goods page, plain and refined, and the refined goods' picture gallery. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    private static final String DETAIL = "https://app.wedding.example/outer/goods/detail";
    private static final String PICS = "https://app.example/outer/goods/refineDetail";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Routes with (type, "s1", "g1") and waits for "¥5999", so every reply used with this helper
     * must price the goods at 5999.
     */
    private GoodsActivity open(String type) {
        GoodsActivity activity = Screens.routed(GoodsActivity.class,
                caller -> V3Router.startWeddingSeriesActivity(caller, type, "s1", "g1"));
        TestBackend.idleUntil(() -> Screens.shows(activity, "¥5999"));
        return activity;
    }

    @Test
    public void photoSeriesShowsItsSummaryAndSortedParameters() throws Exception {
        backend.json(DETAIL, ok("{\"cid\":\"1\",\"sid\":\"s1\",\"gid\":\"g1\",\"title\":\"韩式婚纱照\",\"price\":\"5999\","
                + "\"sname\":\"光影工作室\",\"seriesCount\":\"8\",\"caseCount\":\"20\",\"isRefined\":0,"
                + "\"goodsSimpleAttr\":{\"xinniangzaoxing\":\"3套\",\"paishezhangshu\":\"100张\",\"jingxiu\":\"30张\",\"sheyingshi\":\"总监\"},"
                + "\"goodsDetailAttr\":{\"photo\":{\"paishe\":\"全天\",\"waijing\":\"2个\"}}}"));
        GoodsActivity activity = open("1");
        // The detail request carries the goods id that was given to the router.
        assertEquals("g1", backend.sent(DETAIL).getString("gid"));
        // With a map-shaped goodsSimpleAttr the page supplies its own label for each key, for
        // example "摄影师" for sheyingshi. The seller's goods and case counts are joined into one
        // line separated by three spaces.
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("韩式婚纱照", "造型", "3套", "摄影师", "总监",
                "光影工作室", "8商品   20案例", "图文详情", "产品参数")));
        ((ViewPager) activity.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1, false);
        List<String> texts = Screens.texts(activity);
        // The texts that follow a group heading are that group's entries. The expected order puts
        // waijing before paishe, although the reply sends paishe first.
        int group = texts.indexOf("拍摄服务");
        // Each entry shows as its label followed by ": " and then its value, so two entries take
        // the four texts after the heading.
        assertEquals(Arrays.asList("外景: ", "2个", "拍摄: ", "全天"), texts.subList(group + 1, group + 5));
    }

    @Test
    public void otherTypesTakeTheirParametersAsSentWithShortLabels() {
        // Here the attributes are lists whose items carry their own key and val. The expected
        // labels are shortened forms of the keys sent, for example "拍摄机位" shows as "机位".
        backend.json(DETAIL, ok("{\"cid\":\"21\",\"sid\":\"s1\",\"gid\":\"g1\",\"title\":\"婚礼跟拍\",\"price\":\"5999\","
                + "\"goodsSimpleAttr\":[{\"key\":\"拍摄机位\",\"val\":\"双机位\",\"icon\":\"i1\"},"
                + "{\"key\":\"含精修\",\"val\":\"30张\",\"icon\":\"i2\"},{\"key\":\"拍摄时长\",\"val\":\"8小时\",\"icon\":\"i3\"}],"
                + "\"goodsDetailAttr\":[{\"key\":\"服务内容\",\"val\":[{\"key\":\"跟拍\",\"val\":\"全天\"}]}]}"));
        GoodsActivity activity = open("21");
        ((ViewPager) activity.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1, false);
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("机位", "双机位", "精修", "时长", "服务内容", "跟拍: ", "全天")));
    }

    @Test
    public void weddingDressShowsItsTwoEntrySummary() {
        // Category 9 with an empty goodsDetailAttr object still shows both summary entries, each
        // as a label and its value.
        backend.json(DETAIL, ok("{\"cid\":\"9\",\"sid\":\"s1\",\"gid\":\"g1\",\"title\":\"白纱\",\"price\":\"5999\",\"isRefined\":0,"
                + "\"goodsSimpleAttr\":{\"fuzhuang\":\"2套\",\"mianfeishisha\":\"3件\"},\"goodsDetailAttr\":{}}"));
        GoodsActivity activity = open("9");
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("服装", "2套", "免费试纱", "3件")));
    }

    @Test
    public void refinedGoodsListsItsPictureGroupsAndOpensTheGallery() throws Exception {
        // isRefined 1 gives the refined layout, with its market price, view count, picture groups,
        // service steps and guessLike goods.
        backend.json(DETAIL, ok("{\"cid\":\"2\",\"sid\":\"s1\",\"gid\":\"g1\",\"title\":\"星空婚礼\",\"price\":\"5999\","
                + "\"isRefined\":1,\"marketPrice\":\"8999\",\"viewNum\":\"66\","
                + "\"goodsSimpleAttr\":[{\"key\":\"主持人\",\"val\":\"金牌\"}],"
                + "\"goodsRefineAttr\":[{\"title\":\"舞台\",\"count\":2,\"picList\":[{\"url\":\"p1\",\"width\":4,\"height\":3}]},"
                + "{\"title\":\"甜品台\",\"count\":1,\"picList\":[{\"url\":\"p2\"}]}],"
                + "\"serviceStep\":[{\"key\":\"沟通\",\"value\":\"了解需求\"}],"
                + "\"guessLike\":[{\"gid\":\"g5\",\"sid\":\"s2\",\"cid\":\"2\",\"title\":\"梦幻婚礼\",\"price\":\"6999\"}]}"));
        GoodsActivity activity = open("2");
        ViewPager pager = activity.findViewById(R.id.id_stickynavlayout_viewpager);
        // The first pager page is a RecyclerView, and for this reply its adapter must hold exactly
        // four items.
        RecyclerView fine = (RecyclerView) pager.getChildAt(0);
        assertEquals(4, fine.getAdapter().getItemCount());
        // Scrolling to the last position lays it out, so the guessLike title can be found and
        // tapped.
        fine.scrollToPosition(3);
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("8999", "浏览数66", "舞台", "甜品台", "热门精品", "梦幻婚礼")));
        Screens.tap(activity, "梦幻婚礼");
        Intent like = Screens.next(activity, GoodsActivity.class);
        assertEquals("g5", like.getStringExtra("gid"));
        // Scrolling back to position 2 brings the service steps into view; the first step is
        // numbered "01".
        fine.scrollToPosition(2);
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("沟通", "了解需求", "01")));

        // The look-pictures button starts the picture gallery with the goods id "g1".
        activity.findViewById(R.id.goods_fine_look_pics).performClick();
        Intent gallery = Screens.next(activity, GoodsPicGalleryActivity.class);
        assertEquals("g1", gallery.getStringExtra("gid"));

        // The gallery's reply is registered before the gallery activity is built from the captured
        // Intent.
        backend.json(PICS, ok("{\"list\":[{\"title\":\"舞台\",\"count\":2,\"picList\":[{\"url\":\"p1?w=4&h=3\"}],"
                + "\"other\":[{\"key\":\"尺寸\",\"value\":\"6米\"}]}]}"));
        GoodsPicGalleryActivity pics = Robolectric.buildActivity(GoodsPicGalleryActivity.class, gallery).setup().get();
        // A group heading shows its title with its count in brackets, so "舞台" with count 2 reads
        // "舞台(2)".
        TestBackend.idleUntil(() -> Screens.shows(pics, "舞台(2)"));
        assertEquals("g1", backend.sent(PICS).getString("gid"));
        // Tapping "查看参数" opens a dialog listing the group's "other" key and value pairs.
        Screens.tap(pics, "查看参数");
        assertTrue(Screens.dialogTexts().containsAll(Arrays.asList("尺寸", "6米")));
    }
}
