/*
 * Runs a single request through a RequestSender and splits the outcome into two abstract hooks,
 * onSuccess and onError. A subclass supplies the request body through getRequest and the parsed
 * response class through the constructor. execute sends the request, and whichever Volley listener
 * fires calls the matching hook and then release, so the sender is released after either outcome.
 * Subclasses may replace the protected sender after calling super, because fetch reads the field
 * only when execute runs.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.network.NetErrorHelper;
import com.brimemex.fatigue.network.RequestSender;
import com.brimemex.fatigue.util.Logger;

/**
 * 类描述：空壳，只有任务基本流程，由调用方看情况设置回调参数
 *
 */
public abstract class BaseTask<T> {
    private static final String TAG = "FatiguePlatform";

    /**
     * Protected so that subclass constructors can swap in another sender once the default one
     * exists. Whatever object the field holds when execute runs does the sending.
     */
    protected RequestSender sender;
    private String url;
    private String key;
    private Class<T> responseClass;

    /**
     * 构造方法
     *
     * @param variableUrl
     *            请求的URL
     */
    public BaseTask(Context context, String key, String variableUrl, Class<T> responseClass) {
        this.key = key;
        this.url = variableUrl;
        this.responseClass = responseClass;
        this.sender = new RequestSender(context);
    }

    private void fetch() {
        // getRequest is called at send time, not at construction, so a subclass can set its
        // request field after super returns.
        sender.send(url, getRequest(), key, responseClass, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                onSuccess(response);
                release();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error may be null. In that case logging is skipped, but onError still
                // receives the same null value.
                if (error != null) {
                    // The status code is logged only when the failure carried an HTTP response.
                    if (error.networkResponse != null)
                        Logger.debug(TAG, "statusCode = " + error.networkResponse.statusCode);
                    Logger.debug(TAG, "volleyErrorCode = " + NetErrorHelper.getErrorCode(error)
                            + ", volleyError = " + error.getMessage());
                }
                BaseTask.this.onError(error);
                release();
            }
        });
    }

    /**
     * Each call sends again with the same url, key and request object.
     */
    public void execute() {
        fetch();
    }

    /**
     * Both release and pause guard against a null sender and delegate to it.
     */
    void release() {
        if (sender != null) {
            sender.release();
        }
    }

    void pause() {
        if (sender != null) {
            sender.pause();
        }
    }

    public abstract RequestCommon getRequest();

    /**
     * 加载成功时调用
     *
     * @param response 服务端返回
     */
    protected abstract void onSuccess(T response);

    /**
     * 加载错误时调用
     */
    protected abstract void onError(VolleyError error);
}
