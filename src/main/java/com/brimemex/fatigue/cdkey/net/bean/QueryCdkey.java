/*
 * Parsed by Gson; result is null when the reply has no result object, and openActCode stays 0 when
 * the field is absent.
 */
package com.brimemex.fatigue.cdkey.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * Reply to the activation query: openActCode 1 means the account still needs a code.
 */
public class QueryCdkey extends BaseResponseCommon {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int openActCode;

        public int getOpenActCode() {
            return openActCode;
        }
    }
}
