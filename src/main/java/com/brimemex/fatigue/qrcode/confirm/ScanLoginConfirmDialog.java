/*
 * Full-screen dialog that asks the user to confirm a QR-code login for a named app. The arguments
 * carry appId, appKey, appName and the scanned qrValue. onCreateView binds them, applies the
 * window flags and starts a ten-minute countdown. A confirm tap checks the network, reads the user
 * id, token and channel from OneSDK, and runs BindQrCodeTask. Success calls the login callback
 * with true and dismisses the dialog. Failure, error or expiry shows a one-button tips dialog,
 * whose button dismisses this dialog and calls the callback with false.
 */
package com.brimemex.fatigue.qrcode.confirm;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.certify.util.ToastUtil;
import com.brimemex.fatigue.qrcode.OneButtonDialog;
import com.brimemex.fatigue.qrcode.QrCodeTracker;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.task.BindQrCodeTask;
import com.brimemex.fatigue.util.ContextUtils;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.userterm.util.NetworkChecker;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

public class ScanLoginConfirmDialog extends DialogFragment {
    /**
     * Filled from the arguments in bindArguments and later passed to BindQrCodeTask.
     */
    private int appId;
    private String appKey;
    private String appName;
    private Context context;
    /**
     * Created in startCountDown and cancelled in onDestroyView.
     */
    private CountDownTimer countDownTimer;
    private TextView gameNameView;
    private TextView goBackView;
    private IScanLoginCallback loginCallback;
    private ImageView loginTypeView;
    private String qrValue;
    private FrameLayout titleLayout;
    private TextView usernameView;
    private LinearLayout confirmLayout;

    public static ScanLoginConfirmDialog newInstance(int appId, String appKey, String appName, String qrValue) {
        ScanLoginConfirmDialog dialog = new ScanLoginConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_APP_ID", appId);
        bundle.putString("KEY_APP_KEY", appKey);
        bundle.putString("KEY_APP_NAME", appName);
        bundle.putString("KEY_QR_VALUE", qrValue);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned here first because the setStyle call below needs a Context to resolve the style
        // by name.
        this.context = getActivity().getApplicationContext();
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(this.context, "LibZxingScanDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.context = getActivity().getApplicationContext();
        View view = layoutInflater.inflate(ResourceUtil.getLayoutId(this.context, "lib_zxing_qr_code_confirm"), null);
        this.goBackView = view.findViewById(ResourceUtil.getId(this.context, "lib_zxing_scan_goback"));
        this.gameNameView = view.findViewById(ResourceUtil.getId(this.context, "lib_zxing_login_game_name"));
        this.loginTypeView = view.findViewById(ResourceUtil.getId(this.context, "lib_zxing_login_type"));
        this.usernameView = view.findViewById(ResourceUtil.getId(this.context, "lib_zxing_login_username"));
        this.confirmLayout = view.findViewById(ResourceUtil.getId(this.context, "lib_zxing_login_layout"));
        this.titleLayout = view.findViewById(ResourceUtil.getId(this.context, "lib_zxing_title_layout"));
        // Has to run after every findViewById above, because bindArguments writes to gameNameView
        // and attaches listeners to confirmLayout and goBackView.
        bindArguments(getArguments());
        // Window setup runs after the views are found, because adjustForCutout adjusts titleLayout.
        applyWindowFlags();
        // A new timer is started each time the view is created, and the previous one is cancelled
        // in onDestroyView.
        startCountDown();
        return view;
    }

    private void applyWindowFlags() {
        Logger.log("FatiguePlatform", "isCutoutModeEdges=" + ResourceUtil.isCutoutModeEdges(getActivity()));
        // getDialog() returns null when the fragment is not shown as a dialog; every window step
        // is then skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // The fullscreen flag is set whether or not cutout mode applies.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (ResourceUtil.isCutoutModeEdges(getActivity())) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Short-edges mode lets the window draw into the cutout area along the short edges
                // of the screen.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
                if (ContextUtils.hasNotch(getActivity())) {
                    // The title padding is adjusted only when hasNotch agrees.
                    ResourceUtil.adjustForCutout(this.titleLayout);
                }
            }
            // Layout-stable plus layout-fullscreen lets the content lay out behind the status bar
            // area.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void bindArguments(Bundle bundle) {
        // With a null bundle, appId stays 0 and the strings stay null, and String.format then
        // writes "null" as the app name.
        if (bundle != null) {
            this.appId = bundle.getInt("KEY_APP_ID");
            this.appKey = bundle.getString("KEY_APP_KEY");
            this.appName = bundle.getString("KEY_APP_NAME");
            this.qrValue = bundle.getString("KEY_QR_VALUE");
        }
        // The formatted resource string is parsed as HTML, so it can carry markup around the
        // inserted app name.
        this.gameNameView.setText(Html.fromHtml(String.format(ResourceUtil.getString(this.context, "lib_game_name"), this.appName)));
        this.confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported even when confirmLogin returns early because there is no
                // network.
                ScanLoginConfirmDialog.this.confirmLogin();
                QrCodeTracker.INSTANCE.reportConfirmClick(ScanLoginConfirmDialog.this.context);
            }
        });
        this.goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back only dismisses the dialog; the login callback is not called.
                ScanLoginConfirmDialog.this.dismissSafely();
            }
        });
    }

    // The QR code expires after ten minutes; the user is then asked to rescan
    private void startCountDown() {
        // 600000 ms is ten minutes and 10000 ms is the tick interval; onTick does nothing, so only
        // onFinish has an effect.
        this.countDownTimer = new CountDownTimer(600000L, 10000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If the fragment is no longer attached, expiry shows nothing and the callback is
                // not called.
                if (ScanLoginConfirmDialog.this.getActivity() != null) {
                    showTips(ResourceUtil.getString(ScanLoginConfirmDialog.this.context, "lib_refresh_and_rescan"));
                }
            }
        };
        this.countDownTimer.start();
    }

    // The countdown belongs to this view; a dismissed dialog stops it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a pending onFinish, so a closed dialog never shows the expiry tips.
        this.countDownTimer.cancel();
    }

    public void setLoginCallback(IScanLoginCallback callback) {
        this.loginCallback = callback;
    }

    private void showTips(final String content) {
        // If the fragment is detached, no tips dialog appears and the callback is never told of
        // the failure.
        if (getActivity() == null) {
            return;
        }
        // hasTitle is false, so only the message and the OK button are shown.
        OneButtonDialog tipsDialog = OneButtonDialog.newInstance(this.context, content, ResourceUtil.getString(this.context, "zxing_button_ok"), false);
        tipsDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OneButtonDialog has already closed itself before this listener runs; this call
                // closes the confirm dialog beneath it.
                ScanLoginConfirmDialog.this.dismissSafely();
                if (ScanLoginConfirmDialog.this.loginCallback != null) {
                    Logger.log("FatiguePlatform", "doConfirmLogin onFail iScanLoginCallback content=" + content);
                    ScanLoginConfirmDialog.this.loginCallback.iScanLoginCallback(false);
                }
            }
        });
        // Not cancelable, so the tips can only be closed with the button, and that button is what
        // calls the callback with false.
        tipsDialog.setCancelable(false);
        tipsDialog.show(getActivity().getFragmentManager(), "tipsDialog");
    }

    private void dismissSafely() {
        try {
            // dismiss() can throw, for example after the activity state has been saved; the
            // exception is only printed.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmLogin() {
        // A network type of -1 counts as no connection: the user sees a toast, no task runs and
        // the callback is not called.
        if (NetworkChecker.getInstance(this.context).getNetworkType() == -1) {
            Logger.log("FatiguePlatform", "doConfirmLogin Network error");
            ToastUtil.showToast(this.context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }
        // The user id, token and channel are read at tap time, so they reflect whoever is logged
        // in to OneSDK when confirm is pressed.
        String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
        int channelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
        BindQrCodeTask.create(this.context, this.appId, channelId, this.appKey, userId, token, this.qrValue, new ApiCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                Logger.log("FatiguePlatform", "doConfirmLogin onSuccess result=" + FatigueInfoFormatter.format(result) + " msg=" + msg);
                // The callback runs before the dialog is dismissed, and the success is reported
                // last.
                if (ScanLoginConfirmDialog.this.loginCallback != null) {
                    Logger.log("FatiguePlatform", "doConfirmLogin onSuccess iScanLoginCallback");
                    ScanLoginConfirmDialog.this.loginCallback.iScanLoginCallback(true);
                }
                ScanLoginConfirmDialog.this.dismissSafely();
                QrCodeTracker.INSTANCE.reportConfirmSuccess(ScanLoginConfirmDialog.this.context);
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.log("FatiguePlatform", "doConfirmLogin onFail code=" + code + " msg=" + msg);
                String message = msg;
                // A null or empty server message is replaced with the generic proper-client text.
                if (TextUtils.isEmpty(message)) {
                    message = ResourceUtil.getString(ScanLoginConfirmDialog.this.context, "lib_use_proper_client_scan");
                }
                showTips(message);
                QrCodeTracker.INSTANCE.reportConfirmFail(ScanLoginConfirmDialog.this.context, code);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.log("FatiguePlatform", "doConfirmLogin onError code=" + code + " msg=" + msg);
                // Unlike onFail, the server message is ignored here and the generic text is always
                // shown; both paths report the same fail event with the code.
                showTips(ResourceUtil.getString(ScanLoginConfirmDialog.this.context, "lib_use_proper_client_scan"));
                QrCodeTracker.INSTANCE.reportConfirmFail(ScanLoginConfirmDialog.this.context, code);
            }
        }).execute();
    }
}
