/*
 * Replacement for the maker's permission library: asks Android for the permissions that are not
 * granted yet (through a headless fragment) and answers with what was granted and denied. The tip
 * texts are only logged.
 */
package com.tortatix.permission.newapi;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class PermissionUtil {
    static final int REQUEST_CODE = 0x7e01;

    public static void requestPermission(Activity activity, boolean showTips, String[] tips,
                                         LinkedHashMap<String, String> permissions, PermissionCallback callback) {
        Log.i("PermissionUtil", "request " + permissions.keySet() + " tips=" + Arrays.toString(tips));
        List<String> missing = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionResult(new ArrayList<>(permissions.keySet()), new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionUtil").commitAllowingStateLoss();
    }

    public interface PermissionCallback {
        void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions,
                                List<String> permanentlyDeniedPermissions);
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> permanentlyDenied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        permanentlyDenied.add(permissions[i]);
                    }
                }
            }
            this.permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onPermissionResult(granted, denied, permanentlyDenied);
        }
    }
}
