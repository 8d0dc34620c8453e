package com.tortatix.activity.jsbridge;

/**
 * Bridge of the SDK's own dialog.
 */
public class DialogWebViewBridge extends DefaultWebViewBridge {

    @Override
    protected String getBridgeName() {
        return "dialog";
    }
}
