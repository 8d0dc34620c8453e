/*
 * Gson fills it. data is null when the reply carries no data object, and loginQrCode is false when
 * the field is missing, so a missing flag reads as not a login code.
 */
package com.brimemex.fatigue.qrcode.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * Reply to a scanned code's check: whether it is a login code, and the ticket (the game name
 * shown for confirmation).
 */
public class QrCodeValidateResult extends BaseResponseCommon {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean loginQrCode;
        private String ticket;

        public boolean isLoginQrCode() {
            return loginQrCode;
        }

        public String getTicket() {
            return ticket;
        }
    }
}
