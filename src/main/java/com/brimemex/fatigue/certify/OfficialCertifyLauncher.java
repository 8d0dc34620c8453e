/*
 * Builds the real-name input dialog from layouts and views looked up by name through ResourceUtil,
 * and on confirm posts the trimmed name and ID number through SaveIdentificationTask. The task's
 * answer first goes to the CertifyCallback and then decides the dialog. Type 0 closes the input
 * and reports code 0 to the ISetCertifyIntentCallback; any other type opens the refusal dialog on
 * top of it. Both dialogs are non-cancelable, so the input ends only by a success or by the
 * refusal's cancel, which reports the failing type.
 */
package com.brimemex.fatigue.certify;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brimemex.fatigue.certify.callback.CertifyCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.task.SaveIdentificationTask;
import com.brimemex.fatigue.util.ResourceUtil;

/**
 * The official real-name dialog: the player enters a name and an ID-card number, which are saved
 * with SaveIdentificationTask. A success closes the dialog; a refusal is shown over it.
 */
public class OfficialCertifyLauncher {

    /**
     * Needs a Context that can show a Dialog, normally an Activity, and must run on the UI thread.
     * The request values are only passed on to SaveIdentificationTask.
     */
    public static void launch(final Context context, final String appVersion, final String sdkVersion, final int protocol,
                              final int appId, final String appKey, final int channelId, final String userId,
                              final String oneToken, String wmAuthTips, final ISetCertifyIntentCallback certifyCallback,
                              final CertifyCallback callback) {
        final Dialog dialog = new Dialog(context);
        // Called before setContentView, as requestWindowFeature must come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // dialog window sizes the view.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "lib_fatigue_certify_input_real_name_info"), null);
        TextView tips = view.findViewById(ResourceUtil.getId(context, "lib_certify_input_info_tips"));
        final EditText nameEdit = view.findViewById(ResourceUtil.getId(context, "lib_certify_input_name_edit"));
        final EditText cardEdit = view.findViewById(ResourceUtil.getId(context, "lib_certify_input_card_num_edit"));
        // The tip replaces the layout's text only when non-empty; a null or empty tip leaves the
        // layout's text.
        if (!TextUtils.isEmpty(wmAuthTips)) {
            tips.setText(wmAuthTips);
        }
        view.findViewById(ResourceUtil.getId(context, "lib_certify_input_confirm_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so each confirm posts what is typed at that
                // moment, with surrounding spaces trimmed.
                SaveIdentificationTask.create(context, appVersion, sdkVersion, protocol, appId, appKey, channelId, userId, oneToken,
                        nameEdit.getText().toString().trim(), cardEdit.getText().toString().trim(), new CertifyCallback() {
                            @Override
                            public void onResult(int type, String msg, FatigueManageBaseInfo info) {
                                // The caller hears every answer, success or not, before the
                                // dialogs change.
                                callback.onResult(type, msg, info);
                                if (type == 0) {
                                    dialog.dismiss();
                                    // Reports 0 with the server's message only after the input is
                                    // gone.
                                    certifyCallback.setCertifyIntent(0, msg);
                                } else {
                                    // The input stays open under the refusal and keeps the typed
                                    // values for another try.
                                    showRefusal(context, msg, dialog, certifyCallback, type);
                                }
                            }
                        }).execute();
            }
        });
        dialog.setContentView(view);
        // Back presses and outside taps are ignored, so the dialog ends only through the confirm
        // path.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The refusal over the input: retry goes back to the input, cancel closes both and reports it.
     */
    private static void showRefusal(Context context, final String msg, final Dialog input,
                                    final ISetCertifyIntentCallback certifyCallback, final int code) {
        // A second Dialog shown over the input, built from the same context.
        final Dialog alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "lib_fatigue_certify_alert_dialog"), null);
        ((TextView) view.findViewById(ResourceUtil.getId(context, "lib_certify_tv_msg"))).setText(msg);
        // Closes only the refusal, so the input beneath is usable again and nothing is reported.
        view.findViewById(ResourceUtil.getId(context, "lib_certify_positiveButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(context, "lib_certify_negativeButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the refusal and then the input, and only then reports the failing type as
                // the code with its message, so the caller hears the end of the flow once.
                alert.dismiss();
                input.dismiss();
                certifyCallback.setCertifyIntent(code, msg);
            }
        });
        alert.setContentView(view);
        // Not cancelable, so one of the two buttons must be pressed.
        alert.setCancelable(false);
        alert.show();
    }
}
