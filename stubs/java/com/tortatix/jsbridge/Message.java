/*
 * Stand-in for the maker's JS-bridge library: one bridge message and its JSON form, as the page's
 * WebViewJavascriptBridge exchanges them.
 */
package com.tortatix.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        try {
            return new JSONObject().putOpt("callbackId", callbackId).putOpt("responseId", responseId)
                    .putOpt("responseData", responseData).putOpt("data", data).putOpt("handlerName", handlerName).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static List<Message> toList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Message m = new Message();
            m.callbackId = item.optString("callbackId", null);
            m.responseId = item.optString("responseId", null);
            m.responseData = item.optString("responseData", null);
            m.data = item.optString("data", null);
            m.handlerName = item.optString("handlerName", null);
            list.add(m);
        }
        return list;
    }
}
