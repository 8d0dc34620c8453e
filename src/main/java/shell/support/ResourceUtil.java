/*
 * Finds a layout resource ID by name in the app's own package, giving 0 when no such layout
 * exists.
 */
package shell.support;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
