/*
 * Maps the SDK's negative error codes to localised messages and formats each one with ErrorModel.
 * init loads six messages from string resources once, and getErrorMessage looks a code up and
 * formats it with that code.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.tortatix.activity.models.ErrorModel;
import com.tortatix.activity.utils.Logger;

public class ErrorMessageManager {
    /**
     * Null until init, then filled with codes -1 to -6.
     */
    private SparseArray<String> errorMessages;

    private ErrorMessageManager() {
    }

    /**
     * Get ErrorMessageManager instance
     *
     * @return ErrorMessageManager
     */
    public static ErrorMessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ErrorMessageManager INSTANCE = new ErrorMessageManager();
    }

    /**
     * get special error message
     *
     * @param code error code
     * @return error message
     */
    public String getErrorMessage(int code) {
        // An unknown code, or a call before init, passes a null message to ErrorModel together
        // with the code.
        String error = null;
        try {
            if (errorMessages != null) {
                error = errorMessages.get(code);
            }
        } catch (NullPointerException e) {
            Logger.error(e.getMessage());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return new ErrorModel(code, error).format();
    }

    /**
     * initial error messages
     *
     * @param context context
     */
    public void init(Context context) {
        // Only the first call fills the table; later calls change nothing, even with a different
        // context.
        if (this.errorMessages == null) {
            this.errorMessages = new SparseArray<>();
            // Per the resource names: -1 function not found, -2 bad parameter, -3 network, -4 not
            // implemented by the app, -5 cancelled, -6 no permission.
            this.errorMessages.put(-1, ResourceUtils.getString(context, "wp_act_error_function_not_exist"));
            this.errorMessages.put(-2, ResourceUtils.getString(context,
                                                       "wp_act_error_param"));
            this.errorMessages.put(-3, ResourceUtils.getString(context, "wp_act_error_net"));
            this.errorMessages.put(-4, ResourceUtils.getString(context,
                                                       "wp_act_error_app_not_implement"));
            this.errorMessages.put(-5, ResourceUtils.getString(context, "wp_act_error_cancel"));
            this.errorMessages.put(-6, ResourceUtils.getString(context,
                                                       "wp_act_error_no_permission"));
        }
    }
}
