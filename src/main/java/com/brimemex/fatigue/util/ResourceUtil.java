/*
 * Finds resources by name in the host app's package, so the SDK's layouts, ids, styles and strings
 * resolve in whatever app includes it. Also converts dp to pixels, and pads a view below the
 * status bar when the activity draws into the cutout.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

/**
 * Looks the SDK's resources up by name, and fits views to the screen.
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // With id 0, getString throws Resources.NotFoundException.
        return context.getString(getResourceId(context, name, "string"));
    }

    public static int dp2px(Context context, float dp) {
        // The result is truncated: 10 dp at density 2.75 is 27.5, giving 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True when the activity lays its content into the short-edge cutout.
     */
    public static boolean isCutoutModeEdges(Activity activity) {
        // The && keeps the cutout-mode field from being read below API 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && activity.getWindow().getAttributes().layoutInDisplayCutoutMode
                == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /**
     * Moves the view's content below the status bar, out of the cutout.
     */
    public static void adjustForCutout(View view) {
        Context context = view.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // This is the framework's status bar height, or 0 when the dimension is missing. It is
        // added to the current top padding, so each call pads again: 8 px plus 63 px gives 71 px.
        int top = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + top, view.getPaddingRight(), view.getPaddingBottom());
    }
}
