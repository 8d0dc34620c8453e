package com.tortatix.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.bridge.BridgeManager;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaTracker;
import com.tortatix.activity.manager.ResourceUtils;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.MapUtils;
import com.tortatix.activity.utils.UrlUtils;
import com.tortatix.jsbridge.BridgeUtil;
import com.tortatix.jsbridge.Callback;
import com.tortatix.jsbridge.BridgeHandler;
import com.tortatix.jsbridge.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Java side of the JS bridge. Messages sent before the first valid page finish wait in
 * messageQueue. onPageFinished flushes that queue and sets it to null, and later messages are
 * then dispatched at once.
 */
public abstract  class BaseWebViewBridge {

    /**
     * Set by init; dispatchMessage and loadUrlWithCallback throw NullPointerException if it is
     * still null.
     */
    WebView webView;
    ActivityConfig config;
    /**
     * Reply callbacks keyed by callback id; an entry is removed once its reply is handled, so each
     * registration runs at most once.
     */
    Map<String, Callback> callbacks = new HashMap<>();
    private List<Message> messageQueue = new ArrayList<>();
    /**
     * Handlers for messages the page starts, keyed by handler name; registering the same name
     * again replaces the earlier handler.
     */
    Map<String,BridgeHandler> handlers = new HashMap<>();
    /**
     * Counter for outgoing callback ids; it only grows, and the first message with a callback gets
     * 1.
     */
    private long messageId = 0;
    /**
     * Gate for nativeToJs: init clears it, and onPageFinished sets it only for a valid URL.
     */
    private boolean ready = false;
    protected OnLoadListener listener;


    /**
     * Clears ready before registering, so after each init nativeToJs waits for the next valid
     * onPageFinished.
     */
    public void init(WebView webView, ActivityConfig config){
        this.webView = webView;
        this.config = config;
        ready = false;
        // callWmNative reaches callNative only when the WebView's current URL is in
        // config.mWebSecurityDomains; otherwise it is logged and the page gets no reply.
        registerHandler("callWmNative", new BridgeHandler() {
            @Override
            public void handle(String message, Callback callback) {
                String pageUrl = BaseWebViewBridge.this.webView != null ? BaseWebViewBridge.this.webView.getUrl() : null;
                if (pageUrl == null || BaseWebViewBridge.this.config == null
                        || !UrlUtils.isSecurityDomain(pageUrl, BaseWebViewBridge.this.config.mWebSecurityDomains)) {
                    Logger.error("callWmNative ignored for url = " + pageUrl);
                    return;
                }
                callNative(message,callback);
            }
        });
    }

    /**
     * Receives the data of a callWmNative message from an allowed page, plus the callback that
     * sends a reply back to the page.
     */
    protected abstract void callNative(String message,Callback callback);

    /**
     * Does nothing here; subclasses can override it to receive activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    protected abstract String getBridgeName();


    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Releases only the shared BridgeManager; this bridge's callbacks, handlers and queue stay as
     * they are.
     */
    public void release(){
        BridgeManager.getInstance().release();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DfgaTracker.getInstance().trackPageStart(url,getBridgeName());
        Logger.info("activitysdk_log", "url = " + url);
        if (null != listener) {
            listener.onPageStart(url);
        }
        // onWebClose fires unless the network is up and the URL is both valid and inside the
        // security domains. With network, a valid outside URL shows the tip and then closes, and a
        // valid inside URL returns here. With no network, every URL closes.
        if (UrlUtils.isNetworkAvailable(view.getContext())) {
            if (!UrlUtils.isSecurityDomain(url, config.mWebSecurityDomains) && UrlUtils.isValidUrl(url)) {
                Toast.makeText(view.getContext()
                        , ResourceUtils.getString(view.getContext(), "wp_act_security_domain_tip"), Toast
                                .LENGTH_SHORT).show();
            } else if (UrlUtils.isValidUrl(url)) {
                return;
            }
        }
        if(config.mOnWebCloseListener!=null){
            Logger.debug("onWebClose");
            config.mOnWebCloseListener.onWebClose();
        }
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
        Logger.error("code = " + error.getErrorCode());
        Logger.error("description = " + error.getDescription());
        Logger.error("url = " + request.getUrl().toString());
        // Errors for the bridge's own loaded URL are only logged, not tracked or reported to the
        // listener.
        if(!request.getUrl().toString().equals("https://__bridge_loaded__/")){
            // The tracked detail is JSON text built from the numeric code and the description;
            // code -2 gives {"code":-2, "description":"..."}.
            DfgaTracker.getInstance().trackPageError(request.getUrl().toString(),getBridgeName(),"{\"code\":"+error.getErrorCode()+", \"description\":\""+error.getDescription().toString()+"\"}");
            if (null != listener) listener.onPageError(request.getUrl().toString());
        }

    }

    public void nativeToJs(String json) {
        Logger.debug("json: " + json);
        // ready is false from init until onPageFinished sees a valid URL. Calls made before that
        // are only logged and dropped, not queued.
        if(ready){
            // The page's reply goes to config.mOnJsActionListener. A non-empty result map is
            // passed to MapUtils.handleResultMap, while a string result is only logged.
            sendMessage("nativeToJs",json, new Callback() {
                @Override
                public void onCallback(String data) {
                    if (null != config && null != config.mOnJsActionListener) {
                        config.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                            @Override
                            public void onResult(String json) {
                                Logger.info("activitysdk_log", "BaseWebViewBridge onResult String: " + json);
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> map) {
                                if (null != map && map.size() > 0) {
                                    Logger.info("activitysdk_log", "BaseWebViewBridge onResult HashMap: " + map);
                                    MapUtils.handleResultMap(map);
                                } else {
                                    Logger.debug("activitysdk_log", "BaseWebViewBridge onResult HashMap: NULL");
                                }

                            }
                        });
                    }
                }
            });
        }else{
            Logger.error("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    private void sendMessage(String handlerName, String data,Callback callback) {
        Message m = new Message();
        // Empty data and a null callback leave those message fields unset.
        if(!TextUtils.isEmpty(data))m.setData(data);
        if(callback!=null){
            // The id joins the incremented counter and the thread's CPU time in ms; a counter of 0
            // and a time of 42 give JAVA_CB_1_42.
            String callbackStr = String.format("JAVA_CB_%s", ++messageId + "_" + SystemClock.currentThreadTimeMillis());
            this.callbacks.put(callbackStr, callback);
            m.setCallbackId( callbackStr );
        }
        if(!TextUtils.isEmpty(handlerName)){
            m.setHandlerName( handlerName );
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (this.messageQueue != null) {
            Logger.debug("BaseWebViewBridge queueMessage() :: startupMessage");
            this.messageQueue.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * A null handler is ignored, and any handler already stored under that name is kept.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    private void setMessageQueue(List<Message> messageQueue) {
        this.messageQueue = messageQueue;
    }

    /**
     * Below Android N this returns false without looking at the URL.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return false;
        }

        String url = request.getUrl().toString();

        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleResponse(url);
            return true;
        } else if (url.startsWith("yy://")) {
            fetchQueue();
            return true;
        }
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url){
        try {
            // The URL is decoded as UTF-8 before the prefix checks, so percent-encoded bridge URLs
            // still match. A malformed escape leaves the URL as it came.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleResponse(url);
            return true;
        } else if (url.startsWith("yy://")) {
            fetchQueue();
            return true;
        }
        return false;
    }

    /**
     * Turns the message into JSON, escapes it for a single-quoted JavaScript string, and calls
     * _handleMessageFromNative with it in the page.
     */
    private void dispatchMessage(Message m) {
        String messageJSON = m.toJson();

        // A backslash before any character other than u, t, r or n becomes three backslashes. So
        // the JSON escape \" turns into \\\" and reads back as \" inside the JavaScript literal.
        messageJSON = messageJSON.replaceAll("(\\\\)([^utrn])","\\\\\\\\$1$2");
        // A double quote not already after a backslash becomes \", so {"a":1} becomes {\"a\":1}. A
        // quote at the very start has no character before it and is left as is.
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(\")","\\\\\"");
        // Single quotes get the same treatment, so those inside the data do not close the '%s'
        // literal.
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(')","\\\\'");
        String javascriptCommand =  String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);
        // The WebView is called only when this runs on the main thread; on any other thread only
        // the final log line runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Objects.requireNonNull(webView, "UniWebView can't be null!!!");
            // evaluateJavascript exists from KITKAT on; older versions run the command through
            // loadUrl with the javascript: scheme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.debug("evaluateJavascript() value :: " + value);
                    }
                });
            } else {
                this.webView.loadUrl(javascriptCommand);
            }
            Logger.debug("dispatchMessage() :: main thread" +  javascriptCommand);


        }
        Logger.debug("dispatchMessage() :: " +  javascriptCommand);

    }

    private void handleResponse(String data) {
        String responseId = BridgeUtil.getFunctionNameFromReturnUrl(data);
        Callback callback = this.callbacks.get(responseId);
        String responseData = BridgeUtil.getDataFromReturnUrl(data);
        if (callback != null) {
            callback.onCallback(responseData);
            this.callbacks.remove(responseId);
        }
    }

    /**
     * The callback is stored under the function name BridgeUtil takes from the script, so
     * handleResponse can find it when a return URL carries that name.
     */
    private void loadUrlWithCallback(String jsUrl, Callback returnCallback) {
        Objects.requireNonNull(webView, "UniWebView can't be null!!!");
        this.webView.loadUrl(jsUrl);
        this.callbacks.put(BridgeUtil.getFunctionName(jsUrl),returnCallback );

    }

    private List<Message> getMessageQueue() {
        return messageQueue;
    }

    public void onPageFinished(WebView view, String mUrl) {
        if(config!=null){
            // config.mUrl is updated before the validity check, so it holds even an invalid
            // finished URL.
            config.mUrl = mUrl;
        }
        if (!UrlUtils.isValidUrl(mUrl)) {
            return;
        }
        ready = true;
        if (null != listener) listener.onPageFinish(mUrl);
        DfgaTracker.getInstance().trackPageFinish(mUrl,getBridgeName());
        Logger.info("activitysdk_log", "onPageFinished url = " + mUrl);
        BridgeUtil.loadScript(view, "");
        //Dispatch the queue
        if (getMessageQueue() != null) {
            for (Message m : getMessageQueue()) {
                dispatchMessage(m);
            }
            // Setting the queue to null switches queueMessage to direct dispatch for the rest of
            // this bridge's life.
            this.setMessageQueue(null);
        }
        // In debug mode the WebView is given to BridgeManager, and 1000 ms later an openJsConsole
        // message is sent. ready is already true by then, so nativeToJs lets it through.
        if (webView != null && this.config.mDebug) {
            BridgeManager.getInstance().setDebugWebView(this.webView);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeToJs("{\"type\":\"openJsConsole\",\"data\":{}}");
                }
            }, 1000);
        }
    }

    private void fetchQueue() {
        // On the main thread only, asks the page for its queued messages. The reply is parsed into
        // messages, and a parse error or an empty list ends the run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrlWithCallback("javascript:WebViewJavascriptBridge._fetchQueue();", new Callback() {
                @Override
                public void onCallback(String data) {
                    List<Message> list = null;
                    try {
                        list = Message.toList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    if (list == null || list.size() == 0) {
                        return;
                    }

                    for (int i = 0; i < list.size(); i++) {
                        Message message = list.get(i);
                        String responseId = message.getResponseId();
                        // A message with a responseId answers an earlier sendMessage callback.
                        // That callback is consumed once; an unknown id is ignored.
                        if (!TextUtils.isEmpty(responseId)) { // 是 CallbackJava 的消息
                            Callback callback = callbacks.get(responseId);
                            if (callback != null) callback.onCallback(message.getResponseData());
                            callbacks.remove(responseId);
                        } else { // 是 JS 主动发给 Java 的消息
                            // For a JS call with a callback id, the handler's reply is wrapped in
                            // a message whose responseId is that id and sent back through
                            // queueMessage. Without an id, the reply is dropped.
                            Callback responseFunction = null;
                            // 有回调ID，说明需要 Java 执行复杂回调给 JS, 即 responseFunction
                            final String functionId = message.getCallbackId();
                            if (!TextUtils.isEmpty(functionId)) {
                                responseFunction = new Callback() {
                                    @Override
                                    public void onCallback(String data) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId( functionId );
                                        responseMsg.setResponseData( data );
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                responseFunction = new Callback() {
                                    @Override
                                    public void onCallback(String data) {
                                        // do nothing
                                    }
                                };
                            }
                            // A message naming no handler, or one that is not registered, is
                            // skipped with no reply.
                            BridgeHandler handler = null;
                            if (!TextUtils.isEmpty(message.getHandlerName() )) {
                                handler = handlers.get(message.getHandlerName());
                            }
                            if (handler != null) {
                                handler.handle(message.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Load events: onPageStart on every start, onPageFinish only for valid URLs, and onPageError
     * for errors other than the bridge's own loaded URL.
     */
    public interface OnLoadListener {
        void onPageStart(String url);
        void onPageFinish(String url);
        void onPageError(String url);
    }
}
