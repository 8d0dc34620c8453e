/*
 * Answers whether the device has a connected active network, optionally showing a toast when it
 * does not. One instance is shared, while the static context is replaced with the application
 * context on every getInstance call; the ConnectivityManager is fetched on first use and kept.
 */
package com.brimemex.userterm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brimemex.userterm.ResourceLookup;

public final class NetworkChecker {
    private static Context context;

    private static NetworkChecker instance;
    private ConnectivityManager connectivityManager;

    private NetworkChecker() {
    }

    public static synchronized NetworkChecker getInstance(Context context) {
        if(context == null){
            // A null context is rejected before the shared context is touched.
            throw new NullPointerException();
        }

        NetworkChecker.context = context.getApplicationContext();
        if(instance == null){
            instance = new NetworkChecker();
        }

        return instance;
    }

    private void ensureConnectivityManager(){
        if(connectivityManager == null){
            // If the lookup returns null, it is retried on the next call, and both checks treat
            // the network as unavailable meanwhile.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * The active network's ConnectivityManager type, or -1 without a connected network.
     */
    public int getNetworkType(){
        ensureConnectivityManager();
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public boolean isNetworkAvailable(){
        // Always shows the toast when offline.
        return checkNetworkAvailable(true);
    }

    public boolean checkNetworkAvailable(boolean showToast){
        ensureConnectivityManager();
        if(connectivityManager != null){
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if(info != null && info.isConnected()){
                return true;
            }
        }

        if(showToast){
            // Toast needs a thread with a Looper, so pass showToast true only from such a thread,
            // such as the main thread.
            Toast.makeText(context, ResourceLookup.getString(context,"tip_network_util_1"), Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
