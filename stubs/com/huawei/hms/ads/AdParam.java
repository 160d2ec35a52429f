/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads): the request of an ad load.
 */
package com.huawei.hms.ads;

public class AdParam {

    public static final class ErrorCode {
        public static final int NO_AD = 3;

        private ErrorCode() {
        }
    }

    private AdParam() {
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
