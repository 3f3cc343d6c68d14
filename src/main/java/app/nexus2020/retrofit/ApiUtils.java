/*
 * Builds APIService clients fixed to one base URL, with Gson turning JSON bodies into the model
 * classes. Each call creates a new OkHttpClient and Retrofit, so no client is shared between them.
 */
package app.nexus2020.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

    public static APIService getAPIService(String baseUrl) {
        return create(baseUrl, new OkHttpClient());
    }

    /**
     * The profile fetch gives up after these timeouts, and the launcher then takes the home route.
     */
    public static APIService getAPIConnectTime(String baseUrl) {
        // Fifteen seconds each for connecting and for reading; the plain client keeps OkHttp's
        // defaults.
        return create(baseUrl, new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build());
    }

    private static APIService create(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
