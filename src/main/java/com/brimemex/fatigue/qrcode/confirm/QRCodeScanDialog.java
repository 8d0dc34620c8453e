/*
 * Shows a full-screen scanner dialog that decodes QR codes from the camera. It checks each decoded
 * value with a validation request and, for a login code, hands off to a login-confirm dialog. The
 * app id and key put in by newInstance are read back in onCreateView, before the window is styled
 * and the open is reported to QrCodeTracker. onResume and onPause resume and pause the camera
 * preview, and a decoded result pauses it again until validation finishes. A failed check shows a
 * tip whose button resumes scanning, while a successful one closes this dialog. setLoginCallback
 * must be called before a login code is scanned, since the callback is only handed on at that
 * moment.
 */
package com.brimemex.fatigue.qrcode.confirm;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.certify.util.ToastUtil;
import com.brimemex.fatigue.util.AppUtil;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.userterm.util.NetworkChecker;
import com.brimemex.fatigue.util.ContextUtils;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.fatigue.qrcode.OneButtonDialog;
import com.brimemex.fatigue.qrcode.QrCodeTracker;
import com.brimemex.fatigue.qrcode.net.bean.QrCodeValidateResult;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.task.QrCodeValidateRequest;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wpsdk.journeyapps.barcodescanner.BarcodeCallback;
import com.wpsdk.journeyapps.barcodescanner.BarcodeResult;
import com.wpsdk.journeyapps.barcodescanner.CameraPreview;
import com.wpsdk.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.wpsdk.zxing.ResultPoint;
import com.wpsdk.zxing.client.android.BeepManager;

import java.util.List;

/**
 * 二维码扫描界面
 */

public class QRCodeScanDialog extends DialogFragment {
    /**
     * Camera preview plus decoder; paused as soon as a code is read and resumed only on a
     * network-less retry or from the failure tip.
     */
    private DecoratedBarcodeView scanView;

    private TextView backButton;

    /**
     * Application context, set in onCreate and again in onCreateView, used for resource lookups,
     * toasts, the network check and tracker reports.
     */
    private Context appContext;
    private int appId;
    private String appKey;

    private BeepManager beepManager;
    /**
     * Text of the last decoded code; sent in the validation request and passed to the confirm
     * dialog.
     */
    private String qrValue;
    /**
     * Filled from a successful validation of a login code; showRedeemDialog swaps an empty value
     * for AppUtil's default.
     */
    private String ticket;
    private IScanLoginCallback loginCallback;
    private FrameLayout titleLayout;
    /**
     * Registered through decodeContinuous, so it is called for every decode; pausing the view on a
     * hit holds further scanning until validation ends.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            if (barcodeResult != null) {
                qrValue = barcodeResult.getText();
                beepManager.playBeepSoundAndVibrate();
                scanView.pause();
                validateQrCode();
            }
            // Also runs for a null result, in which case the previous value is printed.
            Logger.debug("FatiguePlatform", "QRCodeScanDialog qrValue=" + qrValue);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {

        }
    };

    private final CameraPreview.StateListener cameraStateListener = new CameraPreview.StateListener() {
        @Override
        public void previewSized() {

        }

        @Override
        public void previewStarted() {

        }

        @Override
        public void previewStopped() {

        }

        // Every camera error is shown as the no-permission message; confirming the non-cancelable
        // tip closes the scanner instead of retrying.
        @Override
        public void cameraError(Exception error) {

            OneButtonDialog oneButtonDialog = OneButtonDialog.newInstance(
                    appContext,
                    ResourceUtil.getString(appContext, "lib_scan_failed"),
                    ResourceUtil.getString(appContext, "lib_has_no_permissions"),
                    ResourceUtil.getString(appContext, "zxing_button_ok"));
            oneButtonDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
            oneButtonDialog.setCancelable(false);
            oneButtonDialog.show(getFragmentManager(), "tipsDialog");
        }
    };

    /**
     * Arguments go in a Bundle so they are kept across fragment re-creation; initFromArguments
     * reads them back under the same keys.
     */
    public static QRCodeScanDialog newInstance(int appId, String appKey) {
        QRCodeScanDialog dialog = new QRCodeScanDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_APP_ID", appId);
        bundle.putString("KEY_APP_KEY", appKey);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before setStyle, which looks up the theme id by name; STYLE_NO_FRAME with that
        // theme gives the frameless scan window.
        appContext = getActivity().getApplicationContext();
        int theme = ResourceUtil.getStyleId(appContext, "LibZxingScanDialog");
        setStyle(STYLE_NO_FRAME, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        View view = inflater.inflate(ResourceUtil.getLayoutId(appContext, "lib_zxing_qr_code_scan"), null);
        scanView = view.findViewById(ResourceUtil.getId(appContext, "barcode_scanner"));
        backButton = view.findViewById(ResourceUtil.getId(appContext, "lib_zxing_scan_goback"));
        titleLayout = view.findViewById(ResourceUtil.getId(appContext, "lib_zxing_title_layout"));

        // Must come after the views are found, since it wires the decode callback, camera listener
        // and back button onto them; setupWindow does nothing if the dialog or its window is not
        // available.
        initFromArguments(getArguments());
        setupWindow();
        QrCodeTracker.INSTANCE.reportOpenScanView(appContext);
        return view;
    }

    /**
     * 设置窗口的一些样式。实现全面屏适配。
     */
    private void setupWindow() {
        Logger.debug("FatiguePlatform", "isCutoutModeEdges=" + ResourceUtil.isCutoutModeEdges(getActivity()));
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // 以下是实现全面屏适配的所需的代码。
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (ResourceUtil.isCutoutModeEdges(getActivity())) {
                //设置页面全屏显示
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                //全屏显示的情况，想要实现返回按钮适配刘海屏，需要将原来的title设置一个右上角下移的margin值，以便其显示位置是在安全区内。
                if (ContextUtils.hasNotch(getActivity())) {
                    ResourceUtil.adjustForCutout(titleLayout);
                }
            }

            //布局延伸到状态栏区域
            View decorView = window.getDecorView();
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar while
            // keeping insets steady as system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * Missing arguments leave appId at 0 and appKey null, which are then sent unchanged in the
     * validation request; the scanner and back button are wired either way.
     */
    private void initFromArguments(Bundle arguments) {
        if (arguments != null) {
            appId = arguments.getInt("KEY_APP_ID");
            appKey = arguments.getString("KEY_APP_KEY");
        }
        scanView.decodeContinuous(barcodeCallback);
        scanView.getBarcodeView().addStateListener(cameraStateListener);
        // Built from the activity; onResume refreshes its preferences and onPause closes it.
        beepManager = new BeepManager(getActivity());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    /**
     * Any exception from dismiss is printed and dropped, so late network callbacks and the delayed
     * runnable can call this without crashing.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only between onResume and onPause of this fragment.
        startScanning();
        Logger.debug("FatiguePlatform", "QRCodeScanFragment onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
        Logger.debug("FatiguePlatform", "QRCodeScanFragment onPause");
    }

    private void startScanning() {
        resumeScanner();
    }

    private void resumeScanner() {
        scanView.resume();
        beepManager.updatePrefs();
    }

    private void stopScanning() {
        releaseScanner();
    }

    private void releaseScanner() {
        scanView.pause();
        beepManager.close();
    }

    public void setLoginCallback(IScanLoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * Runs with the preview paused; the no-network path resumes it here, a success closes the
     * dialog, and a failure shows a tip whose button resumes it.
     */
    private void validateQrCode() {
        int networkStatus = NetworkChecker.getInstance(appContext).getNetworkType();
        if (networkStatus == -1) {
            //没有可用的网络，直接提示
            Logger.debug("FatiguePlatform", "doValidateQrCode Network error");
            ToastUtil.showToast(appContext, "网络连接不可用，请检查您当前的网络连接是否正常.");
            if (scanView != null) scanView.resume();
            return;
        }

        // Read fresh from OneSDK on each scan, so the request uses whoever is signed in at that
        // moment.
        final String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        final String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
        final int channelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();

        // The request carries the scanned text with the app and user credentials; success and both
        // failure paths each report to QrCodeTracker.
        QrCodeValidateRequest.newRequest(appContext, appId, channelId, appKey, userId, token, qrValue, new ApiCallback<QrCodeValidateResult>() {
            @Override
            public void onSuccess(QrCodeValidateResult result, String msg) {
                Logger.debug("FatiguePlatform", "doValidateQrCode onSuccess result=" + FatigueInfoFormatter.format(result) + " msg=" + msg);
                // A success without data shows nothing and just falls through to closing the
                // scanner.
                if (result != null && result.getData() != null) {
                    if (result.getData().isLoginQrCode()) {
                        ticket = result.getData().getTicket();
                        showRedeemDialog();
                    } else {
                        //不是登录二维码
                        ToastUtil.showToast(appContext, ResourceUtil.getString(appContext, "lib_only_support_login_qrcode"));
                    }
                }
                // Runs on every success, so a non-login code closes the scanner after its toast
                // instead of letting the user rescan, and the success is still reported; for a
                // login code it closes ahead of the delayed close posted in showRedeemDialog.
                dismissDialog();
                QrCodeTracker.INSTANCE.reportScanSuccess(appContext, userId);
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.debug("FatiguePlatform", "doValidateQrCode onFail code=" + code + " msg=" + msg);
                // An empty server message falls back to the resource string, which onError below
                // always uses.
                showErrorTips(TextUtils.isEmpty(msg) ? ResourceUtil.getString(appContext, "lib_use_proper_client_scan") : msg);
                QrCodeTracker.INSTANCE.reportScanFail(appContext, code);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.debug("FatiguePlatform", "doValidateQrCode onError code=" + code + " msg=" + msg);
                showErrorTips(ResourceUtil.getString(appContext, "lib_use_proper_client_scan"));
                QrCodeTracker.INSTANCE.reportScanFail(appContext, code);
            }
        }).execute();
    }

    /**
     * 显示二维码登陆弹窗
     */
    private void showRedeemDialog() {
        try {
            // An empty server ticket is replaced by AppUtil's default before the confirm dialog is
            // built.
            if (TextUtils.isEmpty(ticket)) ticket = AppUtil.getDefaultTicket(getActivity());
            ScanLoginConfirmDialog dialog = ScanLoginConfirmDialog.newInstance(appId, appKey, ticket, qrValue);
            dialog.setLoginCallback(loginCallback);
            // Shown through the activity's fragment manager so it is not tied to this dialog,
            // which the posted runnable closes one second later.
            dialog.show(getActivity().getFragmentManager(), "QR");
            scanView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1000);
        } catch (Exception e) {
            // Any failure here, such as getActivity returning null after detach, is printed and
            // ignored, leaving the scanner paused.
            e.printStackTrace();
        }
    }

    /**
     * 显示错误提示弹窗
     *
     * @param title 提示的内容
     */
    private void showErrorTips(String title) {
        // A reply that arrives after the scanner was closed has nowhere to show its tip.
        if (!isAdded()) {
            return;
        }
        // Title and button text are fixed; only the body text changes per failure.
        String titletips = ResourceUtil.getString(appContext, "lib_scan_failed");
        String confirtips = ResourceUtil.getString(appContext, "lib_rescan");
        OneButtonDialog oneButtonDialog = OneButtonDialog.newInstance(getActivity(), titletips, title, confirtips);
        oneButtonDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only way back to scanning after a failed check; the tip cannot be cancelled,
                // so the user must press this button.
                scanView.resume();
            }
        });
        oneButtonDialog.setCancelable(false);
        oneButtonDialog.show(getFragmentManager(), "tipsDialog");
    }

}
