/*
 * Gson fills the list of roles, which is null when the reply has no result array. Each role's ids
 * are strings, so serverId here is not the int that RequestCommon.setServerId takes.
 */
package com.brimemex.fatigue.redeem.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

import java.util.List;

/**
 * Reply listing a user's roles.
 */
public class UserRoleInfoResult extends BaseResponseCommon {
    private List<UserRoleInfoBean> result;

    public List<UserRoleInfoBean> getResult() {
        return result;
    }

    public static class UserRoleInfoBean {
        private String roleId;
        private String roleName;
        private String serverId;

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getServerId() {
            return serverId;
        }
    }
}
