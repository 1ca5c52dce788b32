/*
 * Runs a batch of POST requests concurrently and reports one combined outcome once all of them
 * have finished. post wraps each URL and parameter map in a RequestRunnable, subscribes this
 * object to it and queues it. A start variant then chooses how the outcome is reported and submits
 * every queued runnable to a pool of ten threads. Each runnable hands a PrilaviaStringRequest to
 * PrilaviaRequestManager, records success, failure or network error, and calls updateStatus. When
 * no runnable is still at REQUEST_REQUEST, update reports the worst status, delivers stored
 * responses to their RequestCallBacks and removes delivered entries from the queue.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;

import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.StatusChildLayout;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.request.RequestRunnable;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * volley 并发请求处理
 */
public class RequestManagerUtils implements Observer {
    /*线程池最大线程数*/
    private static final int THREAD_MAX_NUMBER = 10;

    /*请求失败状态码*/
    public static final int REQUEST_NETFAIL = 2;
    /*网络错误状态码*/
    public static final int REQUEST_NETERROR = 1;
    /*请求成功状态码*/
    public static final int REQUEST_SUCCESS = 0;
    /*请求中状态码*/
    public static final int REQUEST_REQUEST = -1;

    /**
     * Used to reach PrilaviaRequestManager and to show toasts.
     */
    private Context context;

    private CallBack callBack;

    private StatusLayout statusLayout;

    /**
     * Toasts on errors only when true. start() and start(true) set it; the CallBack and
     * StatusLayout variants clear it.
     */
    private boolean isToast;

    /* 包装的请求Runnable等待执行队列 */
    private Queue<RequestRunnable> requestRunnableQueue;
    private ExecutorService executorService;

    /**
     * Maps a request id to its RequestCallBack. Entries are added only when a request with a
     * callback succeeds, and update reads them.
     */
    private Map<String, RequestCallBack> callBackMap;


    public static RequestManagerUtils newInstance(Context context) {
        return new RequestManagerUtils(context);
    }

    private RequestManagerUtils(Context context){
        this.context = context;
        // Ten core and ten maximum threads with an unbounded queue: at most ten runnables run at
        // once and the rest wait. allowCoreThreadTimeOut lets idle threads end after 60 seconds.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREAD_MAX_NUMBER, THREAD_MAX_NUMBER,
                60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executorService = pool;
        requestRunnableQueue = new LinkedList<>();
        callBackMap = new HashMap<>();
    }

    public RequestManagerUtils post(RequestRunnable requestRunnable){
        requestRunnable.addObserver(this);
        requestRunnableQueue.offer(requestRunnable);
        return this;
    }

    /**
     * 功能:post请求
     * @param url
     * @param param
     * @param callBack
     * @return
     */
    public RequestManagerUtils post (String url, Map<String,Object> param,
                                     RequestCallBack callBack){
        // Registering as observer before queuing lets update hear this runnable's status changes.
        RequestRunnable requestRunnable = request(url,param,callBack);
        requestRunnable.addObserver(this);
        requestRunnableQueue.offer(requestRunnable);
        return this;
    }

    /**
     * 功能:post请求
     * @param url
     * @param param
     * @return
     */
    public RequestManagerUtils post (String url, Map<String,Object> param){
        // Without a callback, no response is kept; only the combined outcome is reported.
        RequestRunnable requestRunnable = request(url,param,null);
        requestRunnable.addObserver(this);
        requestRunnableQueue.offer(requestRunnable);
        return this;
    }

    /**
     * 功能:开启请求
     */
    public void start(){
        start(true);
    }
    /**
     * Submits every runnable still queued, including any left over from an earlier batch.
     */
    public void start(boolean isToast){
        this.isToast = isToast;
        for (RequestRunnable requestRunnable : requestRunnableQueue){
            execute(requestRunnable);
        }
    }

    /**
     * The CallBack replaces toasts; a StatusLayout set by an earlier start is still updated too.
     */
    public void start(CallBack callBack){
        this.callBack = callBack;
        isToast = false;
        for (RequestRunnable requestRunnable : requestRunnableQueue){
            execute(requestRunnable);
        }
    }

    public void start(final StatusLayout statusLayout){
        this.statusLayout = statusLayout;
        isToast = false;
        for (RequestRunnable requestRunnable : requestRunnableQueue){
            execute(requestRunnable);
        }
        // A retry listener is installed only if the layout has none. Tapping it after a network
        // error shows loading and reruns what remains queued.
        if (statusLayout.getOnStatusClickListener() == null)
            statusLayout.setOnStatusClickListener(new StatusChildLayout.OnStatusClickListener() {
                @Override
                public void onNetErrorClick() {
                    statusLayout.loadingStatus();
                    reStart();
                }

                @Override
                public void onExpandClick() {

                }

                @Override
                public void onNetFailClick() {

                }
            });
    }

    /**
     * 功能:重新请求
     */
    public void reStart(){
        // Reruns only what is still queued; update has already removed delivered requests.
        for (RequestRunnable requestRunnable : requestRunnableQueue){
            execute(requestRunnable);
        }
    }

    private void execute(RequestRunnable requestRunnable) {
        // initSatus runs on the caller's thread before the pool receives the runnable, so it
        // always precedes run.
        requestRunnable.initSatus();
        executorService.execute(requestRunnable);
    }

    private RequestRunnable request(String url, final Map<String,Object> param,
                                    final RequestCallBack callBack){
        return new RequestRunnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A null param throws here. Like any exception while building the request, it
                    // is caught below and reported as netFail.
                    for (Map.Entry<String,Object> entry : param.entrySet())
                        jsonObject.put(entry.getKey(),entry.getValue());
                    PrilaviaStringRequest prilaviaStringRequest =
                            new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
                                @Override
                                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                                    // The callback is stored and mapped to this request id before
                                    // success and updateStatus, so it is in place when update
                                    // delivers it.
                                    if (callBack != null){
                                        callBack.setResponse(prilaviaBaseResult);
                                        callBackMap.put(getRequestId(),callBack);
                                    }
                                    success();
                                    updateStatus();
                                }

                                @Override
                                public void onFailure(String result, PrilaviaBaseResult prilaviaBaseResult) {
                                    netFail();
                                    updateStatus();
                                }
                            }, error -> {
                                netError();
                                updateStatus();
                            });

                    //将请求加入队列
                    PrilaviaRequestManager.getInstance(context).addRequest(prilaviaStringRequest, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    netFail();
                    updateStatus();
                }
            }
        };
    }

    // 判断每条请求是否完成
    private boolean isRequestFinish(){
        // Any runnable still at REQUEST_REQUEST means the batch is unfinished; an empty queue
        // counts as finished.
        for (RequestRunnable requestRunnable : requestRunnableQueue){
            if (requestRunnable.getStatus() == REQUEST_REQUEST)
                return false;
        }
        return true;
    }

    // 获取多条请求完成后的结果
    private int getRequestStatus(){
        // Picks the worst status: a network error outranks a failure, which outranks success.
        // Example: statuses [0, 2, 1] give 1, and [0, 2, 0] give 2.
        int result = REQUEST_SUCCESS;
        for (RequestRunnable requestRunnable : requestRunnableQueue){
            if (requestRunnable.getStatus() == REQUEST_NETERROR){
                result = REQUEST_NETERROR;
            }else if (result != REQUEST_NETERROR && requestRunnable.getStatus() == REQUEST_NETFAIL){
                result = REQUEST_NETFAIL;
            }
        }
        return result;
    }
    // 根据请求完成后的结果去改变状态
    private void setChange(int status){
        // Each outcome goes to the CallBack and the StatusLayout when set; both error outcomes
        // share one toast.
        switch (status){
            case REQUEST_SUCCESS:{
                if (callBack != null){
                    callBack.success();
                }
                if (statusLayout != null){
                    statusLayout.normalStatus();
                }
                break;
            }
            case REQUEST_NETERROR:{
                if (callBack != null){
                    callBack.netError();
                }
                if (statusLayout != null){
                    statusLayout.netErrorStatus();
                }
                if (isToast)
                    CommonToast.showToast(context,"网络开小差了!");
                break;
            }
            case REQUEST_NETFAIL:{
                if (callBack != null){
                    callBack.netFail();
                }
                if (statusLayout != null){
                    statusLayout.netFailStatus();
                }
                if (isToast)
                    CommonToast.showToast(context,"网络开小差了!");
                break;
            }
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // 如果所有的请求完成，统一处理
        if (o instanceof RequestRunnable){
            if (isRequestFinish()){
                // The combined outcome is reported before any per-request callback runs.
                setChange(getRequestStatus());
                //遍历请求执行回调方法
                int totalNumber = requestRunnableQueue.size();
                int overNumber = 0;
                boolean isError = false;
                // Only the head is examined. A successful head is delivered and polled; any other
                // head stays, and overNumber caps the loop at totalNumber + 1 passes. Entries left
                // behind remain queued for reStart.
                while (requestRunnableQueue.peek() != null && overNumber <= totalNumber) {
                    overNumber ++;
                    RequestRunnable requestRunnable = requestRunnableQueue.peek();
                    if (requestRunnable.getStatus() == REQUEST_SUCCESS){
                        String requestId = requestRunnable.getRequestId();
                        try {
                            // 未传回调的请求没有对应的回调
                            RequestCallBack requestCallBack = callBackMap.get(requestId);
                            if (requestCallBack != null)
                                requestCallBack.response();
                            requestRunnableQueue.poll();
                        }catch (Exception ex){
                            ex.printStackTrace();
                            // A throwing callback marks its runnable netFail and leaves it queued.
                            // The batch is then reported again as REQUEST_NETFAIL after the first
                            // report.
                            requestRunnable.netFail();
                            isError = true;
                        }
                    }
                }
                if (isError)
                    setChange(REQUEST_NETFAIL);
            }
        }
    }

    public interface CallBack{
        public void success();
        public void netError();
        public void netFail();
    }

    /**
     * Holds the response of the last successful request that used this callback; response() passes
     * that stored value to the subclass.
     */
    public static abstract class RequestCallBack {
        PrilaviaBaseResult response;

        public void setResponse(PrilaviaBaseResult response){
            this.response = response;
        }
        public PrilaviaBaseResult getResponse(){
            return response;
        }
        public void response(){
            response(response);
        }
        public abstract void response(PrilaviaBaseResult response);
    }

}
