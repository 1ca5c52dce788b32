package com.prilavia.daoxila.invitations;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.entity.UserInfo;

import org.junit.Before;
import org.junit.Rule;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Base of the invitation tests: the backend stand-in, a signed-in user who has granted storage,
 * template zips and pictures, and the rows a list shows.
 */
abstract class Invitations {
    /** A page template: one photo and the groom's name over a background picture. */
    static final String PAGE = "{\"imageCount\":1,\"pageFile\":\"bg.png\",\"pageID\":\"p10\",\"pageType\":\"10\",\"app\":["
            + "{\"type\":\"image\",\"postionID\":\"1\",\"mx\":100,\"my\":100,\"mwidth\":400,\"mheight\":400,"
            + "\"ex\":100,\"ey\":100,\"ewidth\":400,\"eheight\":400,\"dynamicEffects\":\"fadeIn\"},"
            + "{\"type\":\"text\",\"postionID\":\"2\",\"subType\":\"groom\",\"data\":\"新郎\",\"mx\":100,\"my\":600,"
            + "\"mwidth\":600,\"mheight\":100,\"ex\":100,\"ey\":600,\"ewidth\":600,\"eheight\":100,"
            + "\"fontSize\":40,\"fontSpacing\":4,\"fontAlign\":1,\"fontColor\":\"333333\"}]}";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /** Robolectric gives each test a new data directory, so no invitation files are left over. */
    @Before
    public void userWithStorage() {
        UserInfo user = new UserInfo();
        user.userid = "u1";
        PrilaviaApplication.setUserInfo(user);
        Screens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A zip of name/content pairs. */
    static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                out.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The page zip of PAGE, with a small background picture. */
    static byte[] pageZip() throws IOException {
        return zip("data.json", PAGE, "bg.png", picture());
    }

    /** A small PNG picture. */
    static byte[] picture() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /** The number of rows (children holding rowId) a list shows after layout. */
    static int rows(Activity activity, ViewGroup list, int rowId) {
        Screens.layout(activity);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(rowId) != null) {
                count++;
            }
        }
        return count;
    }

    /** The view rowId of the n-th row of a list, header and footer views left out. */
    static View row(ViewGroup list, int rowId, int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(rowId);
            if (view != null && n-- == 0) {
                return view;
            }
        }
        throw new AssertionError("no row " + n);
    }
}
