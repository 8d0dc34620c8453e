/*
 * Builds a JavaScript-enabled WebView whose chrome client sends a page's file-chooser request to a
 * system picker started from the given activity. The page's waiting callback is parked in a static
 * field until the activity's result handling answers it.
 */
package shell.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The WebView the game shows pages in. A page's file chooser opens the system picker with request
 * code 2; MainActivity hands the picked file or files to the waiting callback.
 */
public class GameWebView extends WebView {
    /**
     * Static, so there is one pending chooser at a time and a newer request replaces the older
     * callback.
     */
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mFilePathCallback;

    public GameWebView(final Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                mFilePathCallback = filePathCallback;
                // createIntent builds the picker from the page's accept types and
                // multiple-selection setting.
                activity.startActivityForResult(params.createIntent(), 2);
                // Returning true means the chooser is handled here, so the stored callback must
                // later receive a value.
                return true;
            }

            /** The chooser call of WebViews before Android 5. */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                // Any file type is offered; acceptType and capture are not read.
                activity.startActivityForResult(intent, 2);
            }
        });
    }
}
