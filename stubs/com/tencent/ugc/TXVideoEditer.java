// Stand-in for Tencent LiteAV UGC's video editor, which can't run here. It keeps the path, the
// cut range and the listeners, takes thumbnails with the platform's MediaMetadataRetriever, and
// plays or renders nothing: generateVideo reports a failed result.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class TXVideoEditer {

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoPreviewListenerEx {
        void onPreviewProgress(int time);

        void onPreviewFinished();

        void onPreviewError(TXVideoEditConstants.TXPreviewError error);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoProcessListener {
    }

    /** setVideoPath: the file can't be read. */
    public static final int ERR_FILE_NOT_FOUND = -100001;

    private String videoPath;
    private TXThumbnailListener thumbnailListener;
    private TXVideoPreviewListenerEx previewListener;
    private TXVideoGenerateListener generateListener;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        if (path == null || !new File(path).exists()) {
            return ERR_FILE_NOT_FOUND;
        }
        videoPath = path;
        return 0;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListenerEx listener) {
        previewListener = listener;
    }

    public void setThumbnailListener(TXThumbnailListener listener) {
        thumbnailListener = listener;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    /** Reports count frames spread evenly over the video, scaled to width x height. */
    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        thumbnailListener = listener;
        if (videoPath == null || count <= 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = d == null ? 0 : Long.parseLong(d);
            for (int i = 0; i < count && thumbnailListener != null; i++) {
                long timeMs = duration * i / count;
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000);
                if (frame != null) {
                    thumbnailListener.onThumbnail(i, timeMs, Bitmap.createScaledBitmap(frame, width, height, true));
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * No preview is played, so the stored preview listener never hears of progress or a finish,
     * unlike LiteAV, which reports both while it plays.
     */
    public void startPlayFromTime(long startTime, long endTime) {
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }

    public void previewAtTime(long timeMs) {
    }

    /**
     * The cut range is ignored here. generateVideo always reports a failure instead of rendering
     * the range, as LiteAV would.
     */
    public void setCutFromTime(long startTime, long endTime) {
    }

    public void setTailWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect, int duration) {
    }

    /** Video rendering isn't available here: the listener gets a failed result. */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
        result.descMsg = "video editing is not available";
        if (generateListener != null) {
            generateListener.onGenerateComplete(result);
        }
    }

    public void cancel() {
    }

    public void release() {
        thumbnailListener = null;
        previewListener = null;
        generateListener = null;
    }
}
