package com.prilavia.daoxila.home;

import android.view.View;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.utils.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;

/** The bell on Home shows the unread notice count, signed in. */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest {
    private static final String UNREAD = "https://sns.service.example/App/notice/listNoticeNumV2";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    private List<String> bellWith(int all) {
        SpUtil.getInstance().save("cityName", "上海").save("cityCode", "310000").apply();
        backend.json(UNREAD, ok("{\"all\":" + all + ",\"comment\":2,\"like\":3,\"focus\":1,\"system\":1}"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.home_tabs).getVisibility() == View.VISIBLE);
        TestBackend.idleUntilAnswered();
        return Screens.texts(activity.findViewById(R.id.imRedView));
    }

    @Test
    public void homesBellShowsTheUnreadCountUpTo99AndNothingAt0() {
        assertEquals(List.of("7"), bellWith(7));
        assertEquals(List.of("99"), bellWith(150));
        assertEquals(List.of(), bellWith(0));
    }
}
