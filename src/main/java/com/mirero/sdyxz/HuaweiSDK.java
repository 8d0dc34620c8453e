/*
 * Adds a real-name certification check to login through the vendor OneSDK. After the inherited
 * login runs, it asks the SDK, through its call-by-name entry point, whether the account is
 * certified. If it is not, a second query reads the installed HMS version. That version decides
 * between a toast asking the user to certify in their account settings and a request for the
 * certification page. Every step is asynchronous, so login returns before any of these checks
 * finish.
 */
package com.mirero.sdyxz;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;

import org.json.JSONException;
import org.json.JSONObject;

import shell.gamelib.GameContext;

public class HuaweiSDK extends OneSDK {

    @Override
    public void login(final Activity act, int channelId) {
        // The inherited login runs first, and the certification query below is sent right after it
        // without waiting for it to finish.
        super.login(act,channelId);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("funGetCertificationInfo",null, new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String msg) {
                Log.d("CertificateActivity","funGetCertificationInfo onOneSDKListenerCallBack "+msg);
                // Only code 0 is treated as success; any other code skips the certification check
                // without notice.
                switch (code){
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            boolean hasCertificated  = jsonObject.getBoolean("hasCertificated");
                            if(hasCertificated){
                                // Leaves the switch at once, so an account that is already
                                // certified triggers no further call.
                                break;
                            }else {
                                //旧版HMS提示用户手动实名认证，否则拉起实名认证页面
                                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("funGetHmsApkVersion",null, new IOneSDKListener() {
                                    @Override
                                    public void onOneSDKListenerCallBack(int code, String msg) {
                                        Log.d("CertificateActivity","funGetHmsApkVersion onOneSDKListenerCallBack "+msg);
                                        // The callback code is not checked here; msg is read
                                        // directly as the version number.
                                        int apkVersion = Integer.parseInt(msg);
                                        // For example, a reported version of 30002000 shows the
                                        // toast, while 30003000 or higher requests the
                                        // certification page instead.
                                        if(apkVersion < 30003000){
                                            Toast.makeText(GameContext.CONTEXT,"请前往 “华为账号-个人信息” 进行实名认证 ", Toast.LENGTH_SHORT).show();
                                        }else {
                                            funGetCertificationIntent();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }
        });

    }

    private void funGetCertificationIntent() {
        // The result is only logged; nothing here reacts to the returned code.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("funGetCertificationIntent",null, new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String msg) {
                Log.d("CertificateActivity","funGetCertificationIntent onOneSDKListenerCallBack "+msg);
            }
        });
    }
}
