/*
 * Declares three GET calls: a fetch of any URL handed in, returned as a raw body; a device lookup
 * keyed by device id, app name and version; and a profile fetch keyed by device id and app id.
 */
package app.nexus2020.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIService {

    @GET
    Call<ResponseBody> initRequestWithPath(@Url String path);

    @GET("device")
    Call<GetDeviceIDModel> getDeviceId(@Query("deviceId") String deviceId, @Query("appName") String appName,
                                       @Query("appVersion") String appVersion);

    @GET("profile")
    Call<GetProfileModel> getProfile(@Query("deviceId") String deviceId, @Query("appId") String appId,
                                     @Query("appVersion") String appVersion, @Query("platform") String platform);
}
