/*
 * Decides whether the host may proceed without a consent prompt or must show a two-page user-terms
 * dialog, and reports the outcome through an IUserTermCallback. openUserTerm passes control to
 * loadAndShowTerms, which checks, in order, a per-channel entry in a JSON asset, two cached
 * agreement states and, if needed, a server query. The dialog renders contentPart1 in an asset
 * HTML template inside a WebView. The first disagree click swaps in contentPart2, the second
 * closes the dialog, and closing without agreeing reports disagreement. Each path to agreement,
 * including skips and exceptions while opening, runs through onAgreed, which reports, sets the
 * process-wide agreed flag, notifies the callback and caches the result. The ids given to
 * setConfig feed the requests, the local entry lookup and the reports, but openUserTerm does not
 * stop when they are missing.
 */
package com.brimemex.userterm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.util.ContextUtils;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.util.ResourceUtil;
import com.google.gson.reflect.TypeToken;
import com.brimemex.userterm.net.AgreeSubmitRequest;
import com.brimemex.userterm.net.TipQueryRequest;
import com.brimemex.userterm.net.TipResponseCommon;
import com.brimemex.userterm.net.bean.LocalUserTerm;
import com.brimemex.userterm.net.bean.WhetherAgreeTips;
import com.brimemex.userterm.net.callback.IUserTermCallback;
import com.brimemex.userterm.net.callback.TipCheckCallback;
import com.brimemex.userterm.net.callback.TipIResponseCallback;
import com.brimemex.userterm.ui.BaseWebViewClient;
import com.brimemex.userterm.ui.WebViewDialog;
import com.brimemex.userterm.util.ByteDecoder;
import com.brimemex.userterm.util.UserTermCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

class UserTermManager {
    /**
     * Static, so it is shared by every instance in the process; once true, openUserTerm calls
     * agree at once and no dialog is built. onAgreed and agreeUserTerm set it, and onDisagreed
     * clears it.
     */
    private static boolean agreed = false;

    private Context context;
    private int appId;
    private String appKey;
    private int channelId;

    private IUserTermCallback callback;
    /**
     * True while the dialog shows contentPart2; it decides what the disagree button does and which
     * loc value the agree and disagree reports carry.
     */
    private boolean showingSecondPage = false;
    /**
     * Kept between calls on the same instance, so a later call that reaches the cached-agreement
     * branch can show the content again without a server query.
     */
    private WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean tipsConfig;
    private Dialog dialog;
    /**
     * Read in loadTermsContent and kept so the disagree handler can format contentPart2 into the
     * same template.
     */
    private String templateHtml;
    /**
     * Set just before showTermsDialog dismisses a dialog that is still showing, so the dismiss
     * listener does not treat the replacement as disagreement; the listener clears it again.
     */
    private boolean dismissedByReplace;
    private String title;

    void setConfig(Context context, int appId, String appKey, int channelId) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    /**
     * Only the context decides the result: appId 0, an empty key or a channelId of 0 or less are
     * logged but still return true when a context is set.
     */
    private boolean checkConfig() {
        if (appId == 0) {
            Logger.info("UserTerm", "init mAppId=" + this.appId);
        }
        if (TextUtils.isEmpty(this.appKey)) {
            Logger.info("UserTerm", "init mAppKey null.");
        }
        if (channelId <= 0) {
            Logger.info("UserTerm", "init mChannelId=" + channelId);
        }
        return context != null;
    }

    /**
     * A null callback throws before any state changes. Because the context is assigned just before
     * checkConfig, the config check fails only when the context passed in is null, and then the
     * caller is told agree. Any exception while building the dialog also ends in onAgreed, so a
     * failure grants agreement instead of blocking the host.
     */
    void openUserTerm(Context context, IUserTermCallback callback) {
        if (callback == null) {
            throw new RuntimeException("IUserTermCallback can't be NULL!!!!");
        }
        if (agreed) {
            callback.agree();
            return;
        }
        this.context = context;
        if (!checkConfig()) {
            Logger.info("UserTerm", "openUserTerm init fail! mAppId=" + appId);
            callback.agree();
            return;
        }
        this.callback = callback;
        try {
            loadAndShowTerms();
        } catch (Exception e) {
            Logger.error("UserTerm", "openUserTerm Exception:" + e.getMessage());
            onAgreed();
        }
    }

    /**
     * Fills the context only when none is stored yet, then opens the protocol list page in a
     * separate WebViewDialog with the title flag false.
     */
    void openProtocolList(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        openUrlInDialog("https://static.example/www/protocolList.html", false);
    }

    /**
     * Checks in order: a local entry marked closed agrees at once. Next, if the cache reports
     * agreement, the terms are shown again, from tipsConfig when both parts are present and
     * otherwise from the server. Next, an earlier agreement for this channel agrees silently.
     * Otherwise the dialog shows local or built-in text.
     */
    private void loadAndShowTerms() {
        LocalUserTerm localUserTerm = readLocalUserTerm();
        if (localUserTerm != null && localUserTerm.isClose()) {
            Logger.info("UserTerm", "getUserTerm localUserTerm close");
            onAgreed();
        } else if (UserTermCache.isUserTermAgreed(context)) {
            if (tipsConfig != null && !TextUtils.isEmpty(tipsConfig.getContentPart1()) && !TextUtils.isEmpty(tipsConfig.getContentPart2())) {
                showTermsDialog(tipsConfig);
            } else {
                fetchTipsFromServer();
            }
        } else if (UserTermCache.hasAgreedBefore(context, channelId)) {
            onAgreed();
        } else {
            // tipsConfig may still hold server content from an earlier call; each branch below
            // overwrites both parts.
            if (tipsConfig == null) {
                tipsConfig = new WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean();
            }
            // The local entry is used only when both parts are non-empty, and only then does its
            // title replace the layout's title.
            if (localUserTerm != null && !TextUtils.isEmpty(localUserTerm.getContentPart1()) && !TextUtils.isEmpty(localUserTerm.getContentPart2())) {
                this.title = localUserTerm.getTitle();
                tipsConfig.setContentPart1(localUserTerm.getContentPart1());
                tipsConfig.setContentPart2(localUserTerm.getContentPart2());
            } else if (channelId == 9) {
                tipsConfig.setContentPart1("&lt;body&gt;\n" +
                        "&lt;!-- 温馨提示2-1 --&gt;\n" +
                        "&lt;p&gt;欢迎您使用星河游戏的服务！我们将按照 《&lt;a href=&quot;https://static.example/www/contract.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏用户协议&quot;&gt;星河游戏用户协议&lt;/a&gt;》向您提供服务，并按照《&lt;a href=&quot;https://static.example/www/privacy.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏个人信息保护政策&quot;&gt;星河游戏个人信息保护政策&lt;/a&gt;》收集和处理您的个人信息。&lt;/p&gt;\n" +
                        "&lt;p&gt;&lt;b&gt;&lt;u&gt;请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。&lt;/u&gt;&lt;/b&gt;&lt;/p&gt;\n" +
                        "&lt;p&gt;&lt;b&gt;点击“同意”表示您已理解并接受：&lt;/b&gt;&lt;/p&gt;\n" +
                        "&lt;p&gt;《&lt;a href=&quot;https://static.example/www/contract.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏用户协议&quot;&gt;星河游戏用户协议&lt;/a&gt;》\n" +
                        "《&lt;a href=&quot;https://static.example/www/privacy.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏个人信息保护政策&quot;&gt;星河游戏个人信息保护政策&lt;/a&gt;》&lt;/p&gt;\n" +
                        "&lt;/body&gt;");
                tipsConfig.setContentPart2("&lt;body&gt;\n" +
                        "\n" +
                        "&lt;!-- 温馨提示1-0 --&gt;\n" +
                        "&lt;p&gt;收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。&lt;/p&gt;\n" +
                        "&lt;/body&gt;");
            } else {
                tipsConfig.setContentPart1("&lt;body&gt;\n" +
                        "&lt;!-- 温馨提示2-1 --&gt;\n" +
                        "&lt;p&gt;欢迎您使用星河游戏的服务！我们将按照 《&lt;a href=&quot;https://static.example/www/contract.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏用户协议&quot;&gt;星河游戏用户协议&lt;/a&gt;》向您提供服务，并按照《&lt;a href=&quot;https://static.example/www/privacy.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏个人信息保护政策&quot;&gt;星河游戏个人信息保护政策&lt;/a&gt;》收集和处理您的个人信息。&lt;/p&gt;\n" +
                        "&lt;p&gt;&lt;b&gt;&lt;u&gt;请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。&lt;/u&gt;&lt;/b&gt;&lt;/p&gt;\n" +
                        "(如您通过第三方游戏应用分发平台等渠道方使用我们的服务，该渠道方通过我们的服务所收集和分享的个人信息可以参见&lt;u&gt;&lt;a href=&quot;https://static.example/www/channelprivacy.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏渠道方信息收集与分享情况表&quot;&gt;这里&lt;/a&gt;&lt;/u&gt;，并适用渠道方的相应隐私政策)\n" +
                        "&lt;p&gt;&lt;b&gt;点击“同意”表示您已理解并接受：&lt;/b&gt;&lt;/p&gt;\n" +
                        "&lt;p&gt;《&lt;a href=&quot;https://static.example/www/contract.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏用户协议&quot;&gt;星河游戏用户协议&lt;/a&gt;》\n" +
                        "《&lt;a href=&quot;https://static.example/www/privacy.html&quot; target=&quot;_blank&quot; t=&quot;星河游戏个人信息保护政策&quot;&gt;星河游戏个人信息保护政策&lt;/a&gt;》\n" +
                        "《&lt;a href=&quot;https://static.example/www/kidsprivacy.html&quot; target=&quot;_blank&quot; t=&quot;儿童个人信息保护指引&quot;&gt;儿童个人信息保护指引&lt;/a&gt;》&lt;/p&gt;\n" +
                        "&lt;/body&gt;");
                tipsConfig.setContentPart2("&lt;body&gt;\n" +
                        "\n" +
                        "&lt;!-- 温馨提示1-0 --&gt;\n" +
                        "&lt;p&gt;收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。&lt;/p&gt;\n" +
                        "&lt;/body&gt;");
            }
            showTermsDialog(tipsConfig);
        }
    }

    /**
     * The dialog appears only for status 0 with both content parts non-empty, and that config is
     * stored for reuse. Any other reply, including null data or a null result, counts as
     * agreement.
     */
    private void fetchTipsFromServer() {
        TipCheckCallback callback = new TipCheckCallback() {
            @Override
            public void getWhetherAgreeTips(WhetherAgreeTips data) {
                if (data != null && data.getResult() != null) {
                    WhetherAgreeTips.WhetherAgreeTipsBean result = data.getResult();
                    if (result.getStatus() == 0 && result.getTipsConfig() != null && !TextUtils.isEmpty(result.getTipsConfig().getContentPart1()) && !TextUtils.isEmpty(result.getTipsConfig().getContentPart2())) {
                        tipsConfig = result.getTipsConfig();
                        showTermsDialog(tipsConfig);
                    } else {
                        onAgreed();
                    }
                } else {
                    onAgreed();
                }
            }
        };
        // The query runs asynchronously, and the dialog or the agreement happens later from the
        // callback.
        TipQueryRequest.query(context, appId, appKey, channelId, callback).execute();
    }

    /**
     * The steps go report, flag, callback, cache. agreed must be true before the agree button
     * dismisses the dialog, or the dismiss listener would also fire onDisagreed.
     */
    private void onAgreed() {
        reportAgreement(context);
        agreed = true;
        showingSecondPage = false;
        if (callback != null) {
            callback.agree();
        }
        UserTermCache.saveUserTermAgree(context);
    }

    /**
     * Writes nothing to the cache, so the next openUserTerm runs the full set of checks again.
     */
    private void onDisagreed() {
        agreed = false;
        showingSecondPage = false;
        if (callback != null) {
            callback.disagree();
        }
    }

    /**
     * When a previous dialog is still showing, it is dismissed with dismissedByReplace set. If the
     * context is not valid at that moment, the method returns and leaves the old dialog on screen.
     * Exceptions from that dismissal are printed and construction goes on.
     */
    private void showTermsDialog(WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean config) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dismissedByReplace = true;
                if (ContextUtils.isContextValid("UserTerm", context)) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    Logger.error("UserTerm", "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout, ids, style and template are looked up by name at runtime, so renaming them
        // in the resources means changing these strings too.
        View view = LayoutInflater.from(context).inflate(ResourceLookup.getResId(context, "lib_tip_fragment_webview_serve_terms", "layout"), null);
        Button disagreeButton = view.findViewById(ResourceLookup.getResId(context, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeButton = view.findViewById(ResourceLookup.getResId(context, "lib_tip_serveTerms_agreeButton", "id"));
        WebView webView = view.findViewById(ResourceLookup.getResId(context, "lib_tip_webview", "id"));
        TextView titleView = view.findViewById(ResourceLookup.getResId(context, "lib_tip_title_text", "id"));
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Content and buttons are set up before setContentView. The buttons close over this dialog
        // instance, not the field, so a later replacement does not redirect their dismiss calls.
        loadTermsContent(webView, config);
        bindDialogButtons(agreeButton, disagreeButton, webView, dialog, config);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing without agreeing counts as disagreement, unless the dialog is being replaced
                if (!agreed && !dismissedByReplace) {
                    onDisagreed();
                }
                dismissedByReplace = false;
            }
        });
        // With an invalid context nothing is shown, and the window sizing and show reports below
        // are skipped.
        if (ContextUtils.isContextValid("UserTerm", context)) {
            dialog.show();
        } else {
            Logger.error("UserTerm", "showUserTermDialog show context not invalid!!!");
            return;
        }
        // Sizing is done after show on a copy of the current window attributes, so only width and
        // height change and the other attributes stay as they were.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            // Landscape uses 540dp wide by full height, and portrait uses full width by 540dp high.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = ResourceUtil.dp2px(context, 540);
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = ResourceUtil.dp2px(context, 540);
            }
            window.setAttributes(layoutParams);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(ResourceLookup.getResId(context, "LibTipDialog_EnterAnimationDialog", "style"));
        }

        // Show and page-view reports are sent only after a successful show.
        UserTermReporter.INSTANCE.reportDialogShow(context, appId, channelId);
        UserTermReporter.INSTANCE.reportPageView(context);
    }

    /**
     * JavaScript is enabled because onPageFinished injects a javascript: URL. A text zoom of 100
     * keeps the system font scale from resizing the terms. The template is read again on each
     * show. If the read fails it is null, and String.format then throws.
     */
    private void loadTermsContent(WebView webView, WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean config) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new TermsWebViewClient());
        templateHtml = readAssetText("lib_tip_serviceTerms.html");
        String html = formatTerms(templateHtml, config.getContentPart1());
        loadHtml(webView, html);
    }

    /**
     * The agree button reports loc 1 or 2 for the page shown. It posts agreement to the server
     * without waiting, then marks agreement locally before dismissing. The first disagree click
     * switches to contentPart2 and reports loc 1. The second dismisses, the dismiss listener then
     * calls onDisagreed, and loc 2 is reported. With an invalid context on that second click,
     * nothing is reported.
     */
    private void bindDialogButtons(View agreeButton, View disagreeButton, WebView webView, Dialog dialog, WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean config) {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int loc = showingSecondPage ? 2 : 1;
                UserTermReporter.INSTANCE.reportButtonClick(context, loc);
                postAgreeToServer();
                onAgreed();
                if (ContextUtils.isContextValid("UserTerm", context)) {
                    dialog.dismiss();
                } else {
                    Logger.error("UserTerm", "initDialogListener agreeBtn context not invalid!!!");
                }
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int loc = 1;
                if (!showingSecondPage) {
                    showingSecondPage = true;
                    UserTermReporter.INSTANCE.reportSecondPage(context);
                    loadHtml(webView, formatTerms(templateHtml, config.getContentPart2()));
                } else {
                    loc = 2;
                    if (ContextUtils.isContextValid("UserTerm", context)) {
                        dialog.dismiss();
                    } else {
                        Logger.error("UserTerm", "initDialogListener disagreeBtn context not invalid!!!");
                        return;
                    }
                }
                UserTermReporter.INSTANCE.reportSecondPageButton(context, loc);
            }
        });
    }

    /**
     * A null html leaves the current page as it is; content is always loaded as UTF-8 text/html.
     */
    private void loadHtml(WebView webView, String html) {
        if (html != null) {
            webView.loadData(html, "text/html", "UTF-8");
        }
    }

    private String formatTerms(String template, String terms) {
        // The contents are entity-escaped, so fromHtml turns "&lt;p&gt;" back into the literal
        // text "<p>". That markup is then placed into the template's format specifier. The
        // template needs exactly one %s, and any literal percent sign in it must be written as %%.
        String temp = Html.fromHtml(terms).toString();
        // For example, the content "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>", and with a
        // template of "<div>%s</div>" the result is "<div><b>Hi</b></div>" before encodeUrl runs.
        temp = String.format(template, temp);
        return encodeUrl(temp);
    }

    private String encodeUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String temp = text;
        try {
            String key = "=http://";
            temp = temp.replaceAll(key, URLEncoder.encode(key, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Sent without waiting for a reply: success, failure and error are only logged, and local
     * agreement does not depend on the outcome. onSuccess casts the payload to TipResponseCommon.
     */
    private void postAgreeToServer() {
        TipIResponseCallback callback = new TipIResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handlePostAgreeResponse((TipResponseCommon) data);
            }

            public void handlePostAgreeResponse(TipResponseCommon data) {
                Logger.info("UserTerm", "doPostAgree onSuccess");
            }

            @Override
            public void onFail(int status, String msg) {
                Logger.info("UserTerm", "doPostAgree onFail code: " + status + ", message: " + msg);
            }

            @Override
            public void onError(int status, String msg) {
                Logger.info("UserTerm", "doPostAgree onFail code: " + status + ", message: " + msg);
            }
        };
        AgreeSubmitRequest.submit(context, appId, appKey, channelId, callback).execute();
    }

    /**
     * Each call builds a new WebViewDialog and passes sysNoTitle through. It is shown only while
     * the context is valid.
     */
    private void openUrlInDialog(String serverUrl, boolean sysNoTitle) {
        WebViewDialog dialog = new WebViewDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.openUrl(serverUrl, sysNoTitle);
        if (ContextUtils.isContextValid("UserTerm", context)) {
            dialog.show();
        } else {
            Logger.error("UserTerm", "openUrlOnWebView context not invalid!!!");
        }
    }

    /**
     * Fills a buffer sized by available() in one read and decodes it as UTF-8. It returns null on
     * an IOException, for example when the asset is missing, and the stream is closed in every
     * case.
     */
    private String readAssetText(String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(fileName);
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            return ByteDecoder.decode(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the asset as a JSON array and returns the first entry whose channelId equals the
     * configured one. It returns null for a missing or empty asset, a parse exception, an empty
     * list or no match.
     */
    private LocalUserTerm readLocalUserTerm() {
        String config = readAssetText("lib_tip_channel_user_terms.json");
        try {
            if (!TextUtils.isEmpty(config)) {
                List<LocalUserTerm> localUserTerms = GsonUtil.fromJson(config, new TypeToken<List<LocalUserTerm>>() {
                }.getType());
                if (localUserTerms != null && localUserTerms.size() > 0) {
                    for (LocalUserTerm localUserTerm : localUserTerms) {
                        if (channelId == localUserTerm.getChannelId()) {
                            return localUserTerm;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records agreement without a dialog, a callback or a server post. It sets the static flag, so
     * later openUserTerm calls agree at once. It uses whatever context is stored, which is null if
     * neither setConfig nor openUserTerm has run.
     */
    void agreeUserTerm() {
        Logger.info("UserTerm", "UserTerm agreeUserTerm");
        agreed = true;
        reportAgreement(context);
        UserTermCache.saveUserTermAgree(context);
    }

    private void reportAgreement(Context context) {
        // Passes the application context, or null when no context is stored.
        UserTermReporter.INSTANCE.reportAgreement(context != null ? context.getApplicationContext() : null);
    }

    /**
     * Each link clicked in the terms opens in its own WebViewDialog with the title flag true.
     * Returning true keeps the terms WebView on its current page and logs the click.
     */
    private class TermsWebViewClient extends BaseWebViewClient {

        @Override
        public boolean handleUrl(WebView view, String url) {
            Logger.verbose("UserTerm", "url:" + url);
            openUrlInDialog(url, true);
            UserTermReporter.INSTANCE.reportLinkClick(context, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page load, reads the content attribute of the template's disagreeAlert
            // meta tag and passes it to showDescription on a page-side object named java_obj. This
            // works only because JavaScript was enabled in loadTermsContent.
            String js = "javascript:window.java_obj.showDescription(" + "document.querySelector('meta[name=\"disagreeAlert\"]').getAttribute('content')" + ");";
            view.loadUrl(js);
        }
    }
}
