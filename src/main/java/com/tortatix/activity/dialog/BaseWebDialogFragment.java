/*
 * A DialogFragment whose content is a Brower made in onCreateView; subclasses place and size the
 * dialog window in dp. The window helpers need the dialog, which exists only from onCreateDialog
 * on, so they belong in onCreateView or later.
 */
package com.tortatix.activity.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brimemex.fatigue.util.ResourceUtil;
import com.tortatix.activity.widget.Brower;

/**
 * A title-less dialog holding a Brower, placed and sized in dp.
 */
public class BaseWebDialogFragment extends DialogFragment {
    protected Brower brower;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is made, which is why it is called here in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        brower = new Brower(getActivity());
        // Installs the window's decor now, so that the size and position set while the view is
        // made are not reset when the dialog gets its content.
        getDialog().getWindow().getDecorView();
        return brower;
    }

    public boolean isShowing() {
        // Returns false before the dialog is made and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    protected void setWindowPosition(int x, int y) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Top-start gravity makes x and y offsets from the top-left corner; for example, 20 dp at
        // density 3 is 60 px.
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = ResourceUtil.dp2px(getActivity(), x);
        lp.y = ResourceUtil.dp2px(getActivity(), y);
        window.setAttributes(lp);
    }

    protected void setWindowSize(int width, int height) {
        getDialog().getWindow().setLayout(ResourceUtil.dp2px(getActivity(), width), ResourceUtil.dp2px(getActivity(), height));
    }
}
