package com.prilavia.daoxila.categories;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.my.SellerHomePageActivity;
import com.prilavia.daoxila.activity.ranking.*;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.activity.weddings.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScratchSmokeTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private void open(Class<? extends Activity> c, String k, String v) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (k != null) i.putExtra(k, v);
        ArrayList<String> l = new ArrayList<>(); l.add("t1");
        i.putStringArrayListExtra("tagIds", l); i.putStringArrayListExtra("tags", l);
        try {
            Robolectric.buildActivity(c, i).setup().get();
            TestBackend.idleUntil(() -> { try { Thread.sleep(300);} catch (Exception e) {} return true; });
            System.out.println("SMOKE OK " + c.getSimpleName() + " " + v);
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + v + ": " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() {
        open(WeddingPhotographyActivity.class, "WEDDING_CID", "1");
        open(WeddingPhotographyActivity.class, "WEDDING_CID", "2");
        open(WeddingPhotographyActivity.class, "WEDDING_CID", "4");
        open(WeddingHotelActivity.class, "WEDDING_CID", "3");
        open(WeddingDressActivity.class, "WEDDING_CID", "9");
        open(WeddingOtherActivity.class, "WEDDING_CID", "7");
        open(WeddingOptimalMerchant.class, "CID", "1");
        open(WeddingFeaturedPackageActivity.class, "CID", "1");
        open(WeddingClassicSampleActivity.class, "CID", "1");
        open(InspirationCaseActivity.class, null, null);
        open(SimilarGoodsActivity.class, "gid", "g1");
        open(RankingScreenActivity.class, "cid", "1");
        open(RankingAllSellerActivity.class, "cid", "1");
        open(RankingAllSellerActivity.class, "cid", null);
        open(RankingDetailActivity.class, "id", "r1");
        open(RankingServiceFlowActivity.class, "id", "r1");
        open(RankingListForTagActivity.class, "cid", "1");
        open(SellerListForTagActivity.class, "cid", "1");
        open(SearchActivity.class, null, null);
        open(SellerHomePageActivity.class, "viewUid", "u1");
    }
}
