/*
 * Publishes a loading state as soon as a subclass is constructed, then relays the first
 * ApiResponse from createCall into a DataResource on the MediatorLiveData that asLiveData exposes.
 * The status maps one to one: SUCCESS keeps body and message, EMPTY carries no data, ERROR keeps
 * only the message. Because createCall runs inside the superclass constructor, it executes before
 * the subclass's own field initializers and constructor body.
 */
package com.prilavia.daoxila.v3.activity.guide.data;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;

/**
 * Title: NetworkBoundResource
 * Description: 自己封装的统一流程的模板，用于实现对network来源的数据的获取.
 */
public abstract class NetworkBoundResource<ResultType> {

    /**
     * 最终结果
     */
    private MediatorLiveData<DataResource<ResultType>> result = new MediatorLiveData<>();

    /**
     * 唯一构造函数，在构造函数内部去实现获取数据的逻辑
     */
    public NetworkBoundResource() {
        // LiveData.setValue must be called on the main thread, so instances must be created there;
        // loading is set before the request starts so observers see it first.
        result.setValue(DataResource.<ResultType>loading(null));
        fetchFromNetwork();
    }

    /**
     * 从网络获取数据
     */
    private void fetchFromNetwork() {
        //获取json数据后解析成相应的实体
        final LiveData<ApiResponse<ResultType>> apiResponse = createCall();
        result.addSource(apiResponse, new Observer<ApiResponse<ResultType>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<ResultType> responseBody) {
                // Detaching on the first value makes the result final: any later emission from the
                // same call is no longer relayed.
                result.removeSource(apiResponse);
                //根据后台结果来分别解析数据：成功；空数据；失败
                switch (responseBody.status) {
                    case SUCCESS:
                        result.setValue(DataResource.success(responseBody.body, responseBody.msg));
                        break;
                    case EMPTY:
                        result.setValue(DataResource.<ResultType>empty());
                        break;
                    case ERROR:
                        result.setValue(DataResource.<ResultType>error(responseBody.msg, null));
                        break;
                }
            }
        });
    }

    /**
     * 外部调用者可以通过他来监听此次的数据动态
     *
     * @return
     */
    public LiveData<DataResource<ResultType>> asLiveData() {
        return result;
    }

    /**
     * 创建远程数据请求
     *
     * @return
     */
    public abstract LiveData<ApiResponse<ResultType>> createCall();
}
