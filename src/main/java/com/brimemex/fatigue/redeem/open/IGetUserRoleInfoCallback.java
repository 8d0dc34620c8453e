/*
 * Carries a code and message along with the roles as UserRoleInfoResult lists them.
 */
package com.brimemex.fatigue.redeem.open;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.List;

public interface IGetUserRoleInfoCallback {
    void onGetUserRoleInfo(int code, String msg, List<UserRoleInfoResult.UserRoleInfoBean> roles);
}
