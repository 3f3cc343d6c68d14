/*
 * Gson target for the device lookup answer: a status flag, data with the app id and an optional
 * voucher, and an error with a message. Members absent from the JSON stay null, and status stays
 * false, so a missing voucher leaves getVoucher null.
 */
package app.nexus2020.retrofit;

public class GetDeviceIDModel {

    private boolean status;
    private Data data;
    private ErrorMessage error;

    public boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public ErrorMessage getError() {
        return error;
    }

    public static class Data {
        private String appId;
        private Voucher voucher;

        public String getAppId() {
            return appId;
        }

        public Voucher getVoucher() {
            return voucher;
        }
    }

    public static class Voucher {
        private String code;
        private String expiredAt;

        public String getCode() {
            return code;
        }

        public String getExpiredAt() {
            return expiredAt;
        }
    }

    public static class ErrorMessage {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
