/*
 * Shows a frameless dialog with a text, an optional title and a single button. The factories store
 * the texts and an optional has-title flag in the arguments Bundle. onCreateView inflates a layout
 * looked up by name, then bindData copies those arguments into the views and wires the button. A
 * tap dismisses the dialog first and then runs the listener set through setOnConfirmListener, if
 * there is one.
 */
package com.brimemex.fatigue.qrcode;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.util.ResourceUtil;

public class OneButtonDialog extends DialogFragment {
    private Button confirmButton;
    private View.OnClickListener confirmListener;
    private Context context;
    private TextView contentView;
    private TextView titleView;

    /**
     * Used for a dialog with a title; it stores no KEY_HAS_TITLE, so bindData shows the title.
     */
    public static OneButtonDialog newInstance(Context context, String title, String content, String buttonText) {
        OneButtonDialog oneButtonDialog = new OneButtonDialog();
        // The style is applied here, before the dialog is created.
        oneButtonDialog.setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "LibZxingCommonDialog"));
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_CONTENT", content);
        bundle.putString("KEY_BUTTON", buttonText);
        oneButtonDialog.setArguments(bundle);
        return oneButtonDialog;
    }

    /**
     * Stores no KEY_TITLE, so the title text becomes "" and hasTitle alone decides whether the
     * title view takes any space.
     */
    public static OneButtonDialog newInstance(Context context, String content, String buttonText, boolean hasTitle) {
        OneButtonDialog oneButtonDialog = new OneButtonDialog();
        oneButtonDialog.setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "LibZxingCommonDialog"));
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT", content);
        bundle.putString("KEY_BUTTON", buttonText);
        bundle.putBoolean("KEY_HAS_TITLE", hasTitle);
        oneButtonDialog.setArguments(bundle);
        return oneButtonDialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Layouts, ids and styles are found by resource name through ResourceUtil, which is why a
        // Context is needed before any view is inflated.
        this.context = getActivity().getApplicationContext();
        View view = layoutInflater.inflate(ResourceUtil.getLayoutId(this.context, "lib_zxing_common_dialog_one_btn"), null);
        this.titleView = view.findViewById(ResourceUtil.getId(this.context, "lib_common_title"));
        this.contentView = view.findViewById(ResourceUtil.getId(this.context, "lib_common_content"));
        this.confirmButton = view.findViewById(ResourceUtil.getId(this.context, "lib_common_btn"));
        // bindData reads getArguments() without a null check, so the dialog relies on being built
        // through one of the factories, which always set arguments.
        bindData(getArguments(), view);
        return view;
    }

    private void bindData(Bundle bundle, View view) {
        // Any key that is missing reads as "", so no view ever gets null text.
        this.titleView.setText(bundle.getString("KEY_TITLE", ""));
        this.contentView.setText(bundle.getString("KEY_CONTENT", ""));
        this.confirmButton.setText(bundle.getString("KEY_BUTTON", ""));
        // A missing KEY_HAS_TITLE counts as true, so the first factory always shows the title.
        if (bundle.getBoolean("KEY_HAS_TITLE", true)) {
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden title leaves no blank space above the
            // content.
            this.titleView.setVisibility(View.GONE);
        }
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener never sees it
                // still on screen; with no listener, a tap only closes it.
                OneButtonDialog.this.dismiss();
                if (OneButtonDialog.this.confirmListener != null) {
                    OneButtonDialog.this.confirmListener.onClick(view);
                }
            }
        });
    }

    /**
     * The listener is held only in a field, not in the arguments, so it must be set on the
     * instance that gets shown.
     */
    public void setOnConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }
}
