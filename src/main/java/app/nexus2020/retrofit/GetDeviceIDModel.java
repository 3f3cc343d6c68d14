package app.nexus2020.retrofit;

import com.google.gson.annotations.SerializedName;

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
        @SerializedName("voucher")
        private Voucher vocuher;

        public String getAppId() {
            return appId;
        }

        public Voucher getVocuher() {
            return vocuher;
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
