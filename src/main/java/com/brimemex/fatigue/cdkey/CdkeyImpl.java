/*
 * Runs an activation-code check for a user on a game server through Android dialogs.
 * showCertifyDialog stores the caller's ids and stops at once when the cached user and server
 * match. Otherwise it shows a loading dialog and builds the code dialog. It then either asks the
 * server for the activation status or goes straight to the retry view when there is no network.
 * The query task and the exchange task report through ApiCallback: each sets the shared state
 * field and calls switchUiState, which closes the loading dialog, shows the code dialog and lays
 * out its views for that state. The validating flag stops a second showCertifyDialog from starting
 * while one is running, and switchUiState clears it.
 */
package com.brimemex.fatigue.cdkey;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.cdkey.net.bean.CdkeyCacheInfo;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.util.ToastUtil;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.util.ContextUtils;
import com.brimemex.fatigue.util.DialogUtils;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.userterm.util.NetworkChecker;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.fatigue.task.ExchangeCodeTask;
import com.brimemex.fatigue.task.QueryCdkeyTask;

public class CdkeyImpl {
    /**
     * UI states read by switchUiState. STATE_VALIDATE_SUCCESS, like any unknown value, closes the
     * code dialog rather than drawing a view.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_INPUT = 1;
    private static final int STATE_VALIDATE_SUCCESS = 2;
    private static final int STATE_RETRY = 3;

    /**
     * Gates only the toasts after an exchange succeeds or fails. The toasts for empty input, a
     * missing appKey and no network during exchange always show.
     */
    private boolean toastEnabled = true;
    /**
     * When both are nonzero they replace the window size computed in createCdkeyDialog; a zero in
     * either keeps the computed size.
     */
    private int mDialogWidth;
    private int mDialogHeight;

    public void setToastEnabled(boolean b) {
        this.toastEnabled = b;
    }

    /**
     * Set when a check starts. Cleared by switchUiState, or by the invalid-context exit in
     * showCertifyDialog.
     */
    private boolean validating;
    private Context context;
    private Dialog cdkeyDialog;
    private Dialog loadingDialog;
    /**
     * Current view state. The confirm button listener reads it to choose between submit and retry,
     * and switchUiState reads it to lay out the views.
     */
    private int state;

    private EditText inputEdit;
    private ImageView closeButton;
    private TextView titleText;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private TextView infoText;
    private Button confirmButton;
    private ImageView timeoutImage;

    private int gameId;
    private int serverId;
    private String appKey;
    private String userId;
    private String token;
    private IOpenCdkeyCetifyCallback callback;
    /**
     * User and server that last passed. A later call with the same pair reports a pass without any
     * network request.
     */
    private CdkeyCacheInfo mCdkeyCacheInfo;
    /**
     * Trimmed input text, sent by exchangeCdkey and passed to the exchange reports.
     */
    private String cdkey;

    /**
     * Every call overwrites the context, ids and callback. The anonymous callbacks read these
     * fields when they run, so a pending task reports through the latest values.
     */
    public void showCertifyDialog(final Context context,
                                  final int gameId, final int serverId, String appKey,
                                  final String userId, String token, final IOpenCdkeyCetifyCallback callback) {
        // A null callback is only logged. Every use of callback is null-checked, so the flow still
        // runs but sends no pass or fail notice.
        if (null == callback) {
            Logger.warn("FatiguePlatform CdkeyImpl", "showCertifyDialog IOpenCdkeyCetifyCallback can't be NULL!!!");
        }

        this.context = context;
        this.gameId = gameId;
        this.serverId = serverId;
        this.appKey = appKey;
        this.userId = userId;
        this.token = token;
        this.callback = callback;

        Logger.debug("FatiguePlatform CdkeyImpl", "showCertifyDialog cdkey mUserId=" + this.userId + " mServerId=" + this.serverId);
        if (mCdkeyCacheInfo != null) {
            Logger.warn("FatiguePlatform CdkeyImpl", "showCertifyDialog has cache cdkey mUserId=" + mCdkeyCacheInfo.getUserId() + " mServerId=" + mCdkeyCacheInfo.getServerId());
        }

        // A cache hit needs a nonempty cached userId equal to the given one and an equal serverId.
        // For example, cached ("u1", 3) and a call with ("u1", 4) falls through to a new query.
        // The hit returns before the validating check, so it answers even while another check is
        // pending.
        if (mCdkeyCacheInfo != null && !TextUtils.isEmpty(mCdkeyCacheInfo.getUserId()) && mCdkeyCacheInfo.getUserId().equals(this.userId)
                && mCdkeyCacheInfo.getServerId() == this.serverId) {
            if (null != callback) {
                callback.cdkeyPass(0, "激活成功");
            }
            return;
        }

        // A second call during a running check returns silently; its callback is never invoked.
        if (validating) {
            Logger.warn("FatiguePlatform CdkeyImpl", "showCertifyDialog in validate!");
            return;
        }
        validating = true;

        // The cache is dropped before a new check, so a check that fails or is closed leaves no
        // stale pass behind.
        mCdkeyCacheInfo = null;

        // The click handler only closes the loading dialog. The pending query keeps running, and
        // its result still drives switchUiState.
        loadingDialog = DialogUtils.createLoadingDialog(context, "正在加载，请稍后", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != loadingDialog) {
                    if (!ContextUtils.isContextValid("FatiguePlatform CdkeyImpl", CdkeyImpl.this.context)) {
                        Logger.warn("FatiguePlatform CdkeyImpl", "showCertifyDialog dismiss context not invalid!!!");
                        return;
                    }
                    loadingDialog.dismiss();
                }
            }
        });

        // When ContextUtils reports the context as not valid, nothing is shown and no query runs;
        // the guard is released so that a later call can show the dialog.
        if (!ContextUtils.isContextValid("FatiguePlatform CdkeyImpl", CdkeyImpl.this.context)) {
            Logger.warn("FatiguePlatform CdkeyImpl", "showCertifyDialog show context not invalid!!!");
            validating = false;
            return;
        }
        loadingDialog.show();

        // The code dialog is built here but not shown; switchUiState shows it once a state is
        // chosen.
        createCdkeyDialog();
        // A network type of -1 is treated as no network, and the flow goes straight to the retry
        // view. The message is set before switchUiState because the retry layout leaves infoText
        // as it is.
        if (NetworkChecker.getInstance(context).getNetworkType() == -1) {
            Logger.debug("FatiguePlatform CdkeyImpl", "showCertifyDialog Network error");
            state = STATE_RETRY;
            String errorMsg = "网络连接不可用，请检查您当前的网络连接是否正常.";
            infoText.setText(errorMsg);
            switchUiState();
            CdkeyReporter.INSTANCE.reportQueryFail(context, errorMsg);
            return;
        }
        queryCdkey(true);
    }

    /**
     * Closes an old dialog that is still showing, inflates the layout by resource name, wires both
     * buttons and sizes the window. It leaves state at STATE_LOADING and does not show the dialog.
     */
    private void createCdkeyDialog() {
        try {
            // If the context is invalid while an old dialog is showing, the whole method returns,
            // and the old dialog and its views stay in use. Exceptions thrown while closing are
            // printed, and creation goes on.
            if (null != cdkeyDialog && cdkeyDialog.isShowing()) {
                if (!ContextUtils.isContextValid("FatiguePlatform CdkeyImpl", context)) {
                    Logger.warn("FatiguePlatform CdkeyImpl", "createCdkeyDialog context not invalid!!!");
                    return;
                }
                cdkeyDialog.dismiss();
                cdkeyDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cdkeyDialog = new Dialog(context);
        cdkeyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View cdkeyView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_input_dialog", "layout"), null);

        closeButton = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_close", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is routed through STATE_VALIDATE_SUCCESS only to close the dialog. No
                // callback is called and nothing is cached.
                state = STATE_VALIDATE_SUCCESS;
                switchUiState();
                CdkeyReporter.INSTANCE.reportCloseClick(context);
            }
        });

        titleText = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_title", "id"));
        loadingLayout = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_loading", "id"));
        contentLayout = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_layout", "id"));
        timeoutImage = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_timeout_img", "id"));
        inputEdit = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_input_edit", "id"));
        infoText = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_info_text", "id"));

        confirmButton = cdkeyView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_confirm_button", "id"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In STATE_INPUT the click submits the code, and in STATE_RETRY it queries again.
                // Clicks in STATE_LOADING do nothing.
                if (state == STATE_INPUT){
                    cdkey = inputEdit.getText().toString().trim();
                    // Empty input after trimming shows a toast and keeps STATE_INPUT. The confirm
                    // click is reported in both cases.
                    if (!TextUtils.isEmpty(cdkey)) {
                        state = STATE_LOADING;
                        switchUiState();
                        exchangeCdkey();
                    }else {
                        ToastUtil.showToast(context, "请输入激活码");
                    }
                    CdkeyReporter.INSTANCE.reportConfirmClick(context);
                }else if (state == STATE_RETRY){
                    CdkeyReporter.INSTANCE.reportRetryClick(context);
                    // The retry click checks the network again first. Without a network it stays
                    // on the retry view and shows the network message.
                    if (NetworkChecker.getInstance(context).getNetworkType() == -1) {
                        Logger.debug("FatiguePlatform CdkeyImpl", "STATE_RETRY click Network error");
                        state = STATE_RETRY;
                        infoText.setText("网络连接不可用，请检查您当前的网络连接是否正常.");
                        switchUiState();
                        return;
                    }
                    state = STATE_LOADING;
                    switchUiState();
                    queryCdkey(true);
                }
            }
        });

        // Stays at STATE_LOADING until a query result, a failure or the network check sets it.
        state = STATE_LOADING;

        cdkeyDialog.setContentView(cdkeyView);
        cdkeyDialog.setCanceledOnTouchOutside(false);
        cdkeyDialog.setCancelable(false);

        // The params are copied from the window, so only width and height change. In landscape the
        // dialog takes 70% of the width and 80% of the height: a 2400×1080 display gives 1680×864.
        // In portrait it is full width and 320dp high.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = cdkeyDialog.getWindow();
        if (null != window) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            lp.copyFrom(window.getAttributes());

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
                lp.width  = (int)(mDisplayMetrics.widthPixels * 0.7f);
                lp.height = (int)(mDisplayMetrics.heightPixels * 0.8f);
            }else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = ResourceUtil.dp2px(context, 320);
            }
            if (mDialogWidth != 0 && mDialogHeight != 0) {
                Logger.debug("FatiguePlatform CdkeyImpl", "mDialogWidth=" + mDialogWidth + " mDialogHeight=" + mDialogHeight);
                lp.width = mDialogWidth;
                lp.height = mDialogHeight;
            }

            Logger.debug("FatiguePlatform CdkeyImpl", "lp.width=" + lp.width + " lp.height=" + lp.height);
            window.setAttributes(lp);
            // Hides the status bar while the dialog is showing.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.setWindowAnimations(ResourceUtil.getResourceId(context, "LibFatigueCdkeyDialog_EnterAnimationDialog", "style"));
        }
    }

    /**
     * With an empty appKey it shows a toast and closes the dialogs through STATE_VALIDATE_SUCCESS,
     * without calling the callback. Otherwise the query result chooses the next state. A missing
     * body goes to retry. An openActCode of 1 goes to input. Any other code counts as a pass: the
     * callback is called and the pair is cached.
     */
    private void queryCdkey(final boolean requestForeground) {
        if (TextUtils.isEmpty(appKey)) {
            ToastUtil.showToast(context, "Please init first!!!");
            state = STATE_VALIDATE_SUCCESS;
            switchUiState();
            return;
        }
        QueryCdkeyTask.create(context, gameId, serverId, appKey, userId, token, new ApiCallback<QueryCdkey>() {
            @Override
            public void onSuccess(QueryCdkey result, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "QueryCdkeyTask onSuccess code="
                        + FatigueInfoFormatter.format(result) + " msg=" + msg + " \n requestForeground=" + requestForeground);

                // This retry path does not set infoText, so the retry view shows whatever text
                // infoText last held.
                if (null == result || result.getResult() == null) {
                    state = STATE_RETRY;
                    CdkeyReporter.INSTANCE.reportQueryFail(context, msg);
                } else {
                    if (result.getResult().getOpenActCode() == 1) {//未激活
                        state = STATE_INPUT;
                        CdkeyReporter.INSTANCE.reportInputShow(context);
                    } else {
                        state = STATE_VALIDATE_SUCCESS;
                        if (null != callback) {
                            callback.cdkeyPass(0, "激活成功");
                        }
                        cacheCdkeyInfo(userId, serverId);
                    }
                }
                switchUiState();
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "QueryCdkeyTask onFail code="
                        + code + " msg=" + msg + " \n requestForeground=" + requestForeground);
                // State is set before showError because showError ends by calling switchUiState.
                state = STATE_RETRY;
                showError(code, msg);
                CdkeyReporter.INSTANCE.reportQueryFail(context, msg);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "QueryCdkeyTask onError code="
                        + code + " msg=" + msg + " \n requestForeground=" + requestForeground);
                state = STATE_RETRY;
                showError(code, msg);
                CdkeyReporter.INSTANCE.reportQueryFail(context, msg);
            }
        }).execute();
    }

    /**
     * Stores the pair that later lets showCertifyDialog return a pass without a query.
     */
    private void cacheCdkeyInfo(String userId, int serverId) {
        mCdkeyCacheInfo = new CdkeyCacheInfo(userId, serverId);
    }

    /**
     * Code -5 gets a fixed timeout text. Any other code shows the server message, or a generic
     * text when that message is empty. The view is then redrawn for the state the caller set.
     */
    private void showError(int code, String msg) {
        switch (code) {
            case -5:
                infoText.setText("网络链接超时");
                break;
            default:
                if (!TextUtils.isEmpty(msg)) {
                    infoText.setText(msg);
                }else {
                    infoText.setText("服务异常");
                }
                break;
        }
        switchUiState();
    }

    /**
     * Without a network it shows a toast and returns to STATE_INPUT without calling cdkeyFail, so
     * the user can try again.
     */
    private void exchangeCdkey() {
        if (NetworkChecker.getInstance(context).getNetworkType() == -1) {
            Logger.debug("FatiguePlatform CdkeyImpl", "showCertifyDialog Network error");
            ToastUtil.showToast(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            state = STATE_INPUT;
            switchUiState();
            return;
        }
        ExchangeCodeTask.create(context, gameId, serverId, appKey, userId, token, cdkey, new ApiCallback<BaseResponseCommon>() {
            @Override
            public void onSuccess(BaseResponseCommon result, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "ExchangeCdkeyTask onSuccess code=" + FatigueInfoFormatter.format(result) + " msg=" + msg);

                // On success the callback is told first, then the dialog closes, the toast shows,
                // the exchange is reported and the pair is cached.
                if (null != callback) {
                    callback.cdkeyPass(0, "激活成功");
                }
                state = STATE_VALIDATE_SUCCESS;
                switchUiState();
                if (toastEnabled) {
                    ToastUtil.showToast(context, TextUtils.isEmpty(msg) ? "激活成功" : msg);
                }

                CdkeyReporter.INSTANCE.reportExchangeSuccess(context, userId, cdkey);

                cacheCdkeyInfo(userId, serverId);
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "doCdkeyVadliate onFail code=" + code + " msg=" + msg);
                handleCertifyFailure(code, msg);
                CdkeyReporter.INSTANCE.reportExchangeFail(context, userId, cdkey);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "doCdkeyVadliate onError code=" + code + " msg=" + msg);

                // timeout and connection errors are reported as a validation timeout
                if (code == -5 || code == -3 || code == -2) {
                    // For example, onError with -3 reaches the callback as cdkeyFail(10000,
                    // timeout text). All other codes pass through unchanged.
                    code = 10000;
                    msg = "激活失败，验证超时，请稍后重试";
                }
                handleCertifyFailure(code, msg);
                CdkeyReporter.INSTANCE.reportExchangeFail(context, userId, cdkey);
            }
        }).execute();
    }

    /**
     * Reports the failure to the callback and, if enabled, as a toast. It then returns to
     * STATE_INPUT, whose layout resets infoText to the input prompt, so the user can enter the
     * code again.
     */
    private void handleCertifyFailure(int code, String msg) {
        if (null != callback) {
            callback.cdkeyFail(code, msg);
        }
        if (toastEnabled) {
            ToastUtil.showToast(context, TextUtils.isEmpty(msg) ? "" : msg);
        }
        state = STATE_INPUT;
        switchUiState();
    }

    /**
     * validating is cleared first, so the guard is released even when an invalid context makes the
     * method return before any view changes. Each call closes the loading dialog and shows the
     * code dialog. In STATE_VALIDATE_SUCCESS the dialog is then closed right away.
     */
    private void switchUiState() {
        validating = false;
        if (null != loadingDialog) {
            if (!ContextUtils.isContextValid("FatiguePlatform CdkeyImpl", context)) {
                Logger.warn("FatiguePlatform CdkeyImpl", "switchUiSate context not invalid!!!");
                return;
            }
            loadingDialog.dismiss();
        }

        if (null != cdkeyDialog) {
            if (!ContextUtils.isContextValid("FatiguePlatform CdkeyImpl", context)) {
                Logger.warn("FatiguePlatform CdkeyImpl", "switchUiSate context not invalid!!!");
                return;
            }
            cdkeyDialog.show();
        }

        switch (state) {
            case STATE_LOADING:
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("激活码");
                closeButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_INPUT:
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("填写激活码");
                closeButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.VISIBLE);
                timeoutImage.setVisibility(View.GONE);
                confirmButton.setText("确认");
                infoText.setText("需要激活账号才可以登录，请输入激活码");
                break;
            case STATE_RETRY:
                // INVISIBLE keeps the title's space in the layout, and the retry view keeps the
                // infoText set by the caller.
                titleText.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                timeoutImage.setVisibility(View.VISIBLE);
                confirmButton.setText("重试");
                break;
            case STATE_VALIDATE_SUCCESS:
            default:
                // Only a dialog that is showing is closed. The Dialog object stays, and
                // createCdkeyDialog replaces it on the next check.
                if (null != cdkeyDialog && cdkeyDialog.isShowing()) {
                    if (!ContextUtils.isContextValid("FatiguePlatform CdkeyImpl", context)) {
                        Logger.warn("FatiguePlatform CdkeyImpl", "switchUiSate context not invalid!!!");
                        return;
                    }
                    cdkeyDialog.dismiss();
                }
                break;
        }
    }
}
