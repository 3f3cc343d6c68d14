/*
 * Gson target for the profile answer, nested as status, data and profile, with the profile's
 * config holding a key pair and a CA certificate. Missing members stay null and a missing
 * configSelector reads 0, so callers must null-check data and profile before using them.
 */
package app.nexus2020.retrofit;

public class GetProfileModel {

    private boolean status;
    private Data data;

    public boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Profile profile;

        public Profile getProfile() {
            return profile;
        }
    }

    public static class Profile {
        private String id;
        private String username;
        private String password;
        private String domain;
        /**
         * A plain int, so an absent value in the JSON cannot be told apart from 0.
         */
        private int configSelector;
        private Config config;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getDomain() {
            return domain;
        }

        public int getConfigSelector() {
            return configSelector;
        }

        public Config getConfig() {
            return config;
        }
    }

    public static class Config {
        private KeyPair publicPrivateKey;
        private String caCertificate;

        public KeyPair getPublicPrivateKey() {
            return publicPrivateKey;
        }

        public String getCaCertificate() {
            return caCertificate;
        }
    }

    /**
     * Holds only a key string and a value string; the launcher tests expect value to be stored as
     * the private certificate and key as the private key.
     */
    public static class KeyPair {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
