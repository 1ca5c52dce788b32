/*
 * Sends text, images, music, video and web links to WeChat through its open SDK, and links and
 * images to QQ and Qzone through the Tencent SDK, using the Activity passed to the constructor.
 * The constructor registers an app ID with WeChat and keeps the IWXAPI handle that all WeChat
 * sends go through. Most share methods first check that the target app's package is installed,
 * showing a toast and returning if not. Most sends then run on a background thread, where
 * thumbnails are downloaded with blocking network streams. QQ and Qzone outcomes are reported as
 * codes through ShareManger.INSTANCE.notification rather than returned.
 */
package com.prilavia.daoxila.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.v3.manger.ShareManger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ShareUtils {

    /**
     * Context for the SDK instances, toasts and package checks, held for this object's lifetime.
     */
    private Activity activity;

    /**
     * Edge length in pixels of the square thumbnails from createScaledBitmap; a 1000x500 image
     * becomes 99x99, so the aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 99;

    /**
     * Set by regToWx from the constructor; each background task re-registers when it finds this
     * null before sending.
     */
    private IWXAPI wxAPI;


    public ShareUtils(Activity activity) {
        this.activity = activity;
        regToWx();
    }

    //向微信注册appid
    private void regToWx() {
        // The third argument asks the SDK to check the app signature; registerApp must receive the
        // same app ID string as createWXAPI.
        wxAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 文本内容分享
     *
     * @param content 内容
     */
    public void shareTextToWx(final Context context, final boolean isTimelineCallback, final String content) {
        // isTimelineCallback selects WeChat's timeline scene when true and a chat session
        // otherwise, the same choice every WeChat method makes.
        if(!isWeiXinInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.wexin_uninstalled));
            return;
        }
        // Unlike the other WeChat methods, this one starts a new Thread instead of using the
        // application's cached thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (wxAPI == null)
                    regToWx();

                //初始化一个WXTextObject对象
                WXTextObject textObject = new WXTextObject();
                textObject.text = content;

                //用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObject;
                // 发送文本类型的消息时，title字段不起作用
                msg.description = content;

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求
                req.message = msg;
                req.scene = isTimelineCallback ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                //调用api接口发送数据到微信
                wxAPI.sendReq(req);
            }
        }).start();
    }


    /**
     * 图片分享
     *
     * @param imageUrl 图片url
     */
    public void shareImageToWx(final boolean isTimelineCallback, final String imageUrl) {
        // imageUrl is both the image path handed to WeChat and the source downloaded in full for
        // thumbData, with no resizing. On a malformed URL or a read failure the request is never
        // sent and only a stack trace is printed.
        if(!isWeiXinInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.wexin_uninstalled));
            return;
        }
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (wxAPI == null)
                    regToWx();

                //初始化一个WXImageObject对象
                WXImageObject imgObj = new WXImageObject();
                imgObj.imagePath = imageUrl;

                //用WXImageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                try {
                    // getBytes reads the whole response body into memory.
                    msg.thumbData = getBytes(new URL(imageUrl).openStream());
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = isTimelineCallback ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                    //调用api接口发送数据到微信
                    wxAPI.sendReq(req);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 音频分享
     *
     * @param title 标题
     */
    public void shareMusicToWx(final boolean isTimelineCallback, final String title, final String description,
                               final String musicUrl, final String thumbImageUrl) {
        // Unlike the URL image share, a failed thumbnail download here is only logged; the request
        // is still sent with thumbData left unset.
        if(!isWeiXinInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.wexin_uninstalled));
            return;
        }
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (wxAPI == null)
                    regToWx();
                //初始化一个WXMusicObject对象
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = musicUrl;

                //用WXMusicObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = music;
                msg.title = title;
                msg.description = description;
                try {
                    msg.thumbData = getBytes(new URL(thumbImageUrl).openStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("music");
                req.message = msg;
                req.scene = isTimelineCallback ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                //调用api接口发送数据到微信
                wxAPI.sendReq(req);
            }
        });
    }

    /**
     * 视频分享
     *
     * @param title 标题
     */
    public void shareVideoToWx(final boolean isTimelineCallback, final String title, final String description,
                               final String videoUrl, final String thumbImageUrl) {
        // Same flow as shareMusicToWx, except that the video object is passed to the
        // WXMediaMessage constructor instead of being assigned afterward.
        if(!isWeiXinInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.wexin_uninstalled));
            return;
        }
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (wxAPI == null)
                    regToWx();
                //初始化一个WXVideoObject对象
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = videoUrl;

                //用WXVideoObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = title;
                msg.description = description;
                try {
                    msg.thumbData = getBytes(new URL(thumbImageUrl).openStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                req.scene = isTimelineCallback ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                //调用api接口发送数据到微信
                wxAPI.sendReq(req);
            }
        });

    }

    /**
     * 网页链接分享
     *
     * @param title
     * @param description
     * @param webPageUrl
     * @param thumbImageUrl
     */
    public void shareWebPageToWx(final boolean isTimelineCallback, final String title, final String description,
                                 final String webPageUrl, final String thumbImageUrl) {
        // The thumbnail is decoded, scaled to a THUMB_SIZE square and PNG-encoded, with the
        // full-size bitmap recycled once scaled. Any failure, including decodeStream returning
        // null for non-image data, skips the thumbnail but still sends the link.
        if(!isWeiXinInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.wexin_uninstalled));
            return;
        }
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (wxAPI == null)
                    regToWx();
                //初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webPageUrl;

                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                try {
                    Bitmap bmp = BitmapFactory.decodeStream(new URL(thumbImageUrl).openStream());
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = isTimelineCallback ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                //调用api接口发送数据到微信
                wxAPI.sendReq(req);
            }
        });
    }

    /**
     * 网页链接分享
     *
     * @param title
     * @param description
     * @param webPageUrl
     * @param thumbImageUrl
     */
    public void shareWebPageToWxV2(final boolean isTimelineCallback, final String title, final String description,
                                 final String webPageUrl, final String thumbImageUrl) {
        // Same as shareWebPageToWx, except that the download stream is closed in a finally block
        // as soon as decoding ends, whether or not it succeeded.
        if(!isWeiXinInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.wexin_uninstalled));
            return;
        }
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (wxAPI == null)
                    regToWx();
                //初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webPageUrl;

                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                try {
                    InputStream in = new URL(thumbImageUrl).openStream();
                    Bitmap bmp;
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = isTimelineCallback ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                //调用api接口发送数据到微信
                wxAPI.sendReq(req);
            }
        });
    }

    // app+img   分享到Qzone

    public void shareToQzone(final String title, final String summary, final String targetUrl, final String imgUrl) {
        // The Tencent instance and the Bundle are built on the calling thread, and only the
        // shareToQzone call runs in the pool. The image URL goes in as a one-element string list,
        // while shareToQQ puts it in as a single string.
        if(!isQQInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.qq_uninstalled));
            return;
        }
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        final Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(imgUrl);
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", list);
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    tencent.shareToQzone(activity, params, new IUiListener() {
                        @Override
                        public void onCancel() {
                            // Cancel, error and complete report 12, 11 and 10 with 4 as the first
                            // argument; the QQ methods send the same three codes with 3.
                            ShareManger.INSTANCE.notification(4, 12);
                        }

                        @Override
                        public void onError(UiError uiError) {
                            ShareManger.INSTANCE.notification(4, 11);
                        }

                        @Override
                        public void onComplete(Object o) {
                            ShareManger.INSTANCE.notification(4, 10);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Tencent QQ App +img 分享
     *
     * @param title
     * @param summary
     * @param targetUrl
     * @param imgUrl
     */
    public void shareToQQ(final String title, final String summary, final String targetUrl, final String imgUrl) {
        // Same flow as shareToQzone, but imageUrl is a single string and the callbacks report with
        // 3 as the first argument.
        if(!isQQInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.qq_uninstalled));
            return;
        }
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imgUrl);
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    tencent.shareToQQ(activity, params, new IUiListener() {
                        @Override
                        public void onCancel() {
                            ShareManger.INSTANCE.notification(3, 12);
                        }

                        @Override
                        public void onError(UiError uiError) {
                            ShareManger.INSTANCE.notification(3, 11);
                        }

                        @Override
                        public void onComplete(Object o) {
                            ShareManger.INSTANCE.notification(3, 10);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 本地bitmap分享
     */
    public void shareImageToWx(boolean isTimelineCb, Bitmap bitmap) {
        // 初始化 WXImageObject 和 WXMediaMessage 对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        // Runs entirely on the calling thread, without the package check the other methods make.
        // The caller's bitmap is embedded whole in the image object, and only the scaled thumbnail
        // goes through bmpToByteArray with recycling.
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        wxAPI.sendReq(req);
    }

    /**
     * 分享图片到qq空间
     *
     * @param imgPath
     */
    public void shareImageToQzone(final String imgPath) {
        // Calls publishToQzone directly on the calling thread with req_type 3, a fixed summary
        // text and the path as a one-element list; its callbacks report with 3 as the first
        // argument, the same as shareToQQ.
        if(!isQQInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.qq_uninstalled));
            return;
        }
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "摘要");
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(imgPath);

        params.putStringArrayList("imageUrl", imgs);
        tencent.publishToQzone(activity, params, new IUiListener() {

            @Override
            public void onCancel() {
                ShareManger.INSTANCE.notification(3, 12);
            }

            @Override
            public void onError(UiError e) {
                ShareManger.INSTANCE.notification(3, 11);
            }

            @Override
            public void onComplete(Object response) {
                ShareManger.INSTANCE.notification(3, 10);
            }
        });
    }

    /**
     * 分享图片到qqapp
     *
     * @param imgPath
     */
    public void shareImageToQQ(final String imgPath) {
        // Passes a local file path under imageLocalUrl with req_type 5, on the calling thread;
        // outcomes use the same codes as shareToQQ.
        if(!isQQInstalled()) {
            CommonToast.showToast(activity, activity.getResources().getString(R.string.qq_uninstalled));
            return;
        }
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imgPath);
        params.putInt("req_type", 5);
        tencent.shareToQQ(activity, params, new IUiListener() {

            @Override
            public void onCancel() {
                ShareManger.INSTANCE.notification(3, 12);
            }

            @Override
            public void onError(UiError e) {
                ShareManger.INSTANCE.notification(3, 11);
            }

            @Override
            public void onComplete(Object response) {
                ShareManger.INSTANCE.notification(3, 10);
            }
        });
    }

    /**
     * Appends the current millisecond time to type, so "img" at time 12345 ms gives "img12345";
     * two calls with the same type in the same millisecond get the same value.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1; closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works afterward.
     */
    private static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        byteBuffer.close();
        return byteBuffer.toByteArray();
    }

    /**
     * Detects QQ and WeChat by package name through PackageDetector.isAvilable; the share methods
     * call these before doing any other work.
     */
    private boolean isQQInstalled() {
        return PackageDetector.isAvilable(activity, "com.tencent.mobileqq");
    }

    private boolean isWeiXinInstalled() {
        return PackageDetector.isAvilable(activity, "com.tencent.mm");
    }
    /*
    *图片压缩时调用
      @param needRecycle
                  是否回收Bitmap
    * */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality value 100 has no effect and the size depends only on the
        // pixel content. With needRecycle the bitmap is unusable afterward, and every caller here
        // passes a scaled copy made just for this call.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
