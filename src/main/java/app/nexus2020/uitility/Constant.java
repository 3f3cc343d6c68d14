/*
 * Process-wide statics: the app name and version sent to the API, the storage location read at
 * start, and the domain, username and password of the last fetched profile, which stay null until
 * a profile is fetched.
 */
package app.nexus2020.uitility;

public class Constant {

    public static final String APPNAME = "nexus2020";
    public static final String APPVERSION = "1.0";

    /**
     * Where the JSON file whose "apiDomain" names the API lies. They are settings, so that a run
     * can point them at another host; the base ends in "/", as Retrofit needs.
     */
    public static String googleStorageBase = "https://storage.googleapis.com/nexus2020/";
    public static String googleStorageInitial = "initial.json";

    /**
     * The profile fetched last, for the rest of the process.
     */
    public static String TODO_PROFILE;
    public static String PROFILE_USERNAME;
    public static String PROFILE_PASSWORD;
}
