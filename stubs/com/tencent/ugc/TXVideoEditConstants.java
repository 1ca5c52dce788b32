// Stand-in for Tencent LiteAV UGC (com.tencent.ugc), which can't run here: the constants and
// value types that CutVideoActivity uses.
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    public static final int VIDEO_COMPRESSED_720P = 3;

    public static final int GENERATE_RESULT_FAILED = -1;

    /** Facts about a video file: duration in ms, frame size in px. */
    public static class TXVideoInfo {
        public long duration;
        public int width;
        public int height;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    /** A rectangle in fractions of the frame. */
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXPreviewError {
    }
}
