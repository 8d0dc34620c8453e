/*
 * A Gson bean of the tips reply: the base code and message, plus a result holding a status and the
 * two content parts. Any level may be null when the server leaves it out.
 */
package com.brimemex.userterm.net.bean;

import com.brimemex.userterm.net.TipResponseCommon;

/**
 * Reply to the tips query: status 0 with both parts means the tips are to be shown again.
 */
public class WhetherAgreeTips extends TipResponseCommon {
    private WhetherAgreeTipsBean result;

    public WhetherAgreeTipsBean getResult() {
        return result;
    }

    public static class WhetherAgreeTipsBean {
        /**
         * This is an Integer, not an int, so an absent status is null; unboxing it without a check
         * throws.
         */
        private Integer status;
        private TipsConfigBean tipsConfig;

        public Integer getStatus() {
            return status;
        }

        public TipsConfigBean getTipsConfig() {
            return tipsConfig;
        }

        public static class TipsConfigBean {
            private String contentPart1;
            private String contentPart2;

            public String getContentPart1() {
                return contentPart1;
            }

            /**
             * The setters let the parts be replaced after parsing.
             */
            public void setContentPart1(String contentPart1) {
                this.contentPart1 = contentPart1;
            }

            public String getContentPart2() {
                return contentPart2;
            }

            public void setContentPart2(String contentPart2) {
                this.contentPart2 = contentPart2;
            }
        }
    }
}
