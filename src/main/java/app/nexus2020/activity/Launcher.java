/*
 * Runs the app's start screen, deciding from stored preferences and server replies whether the
 * user goes to the home screen or to login. onCreate shows a blinking image, binds a VPN connector
 * whose callback can set gotoHomeConnect, reads a domain string from Firebase into preferences,
 * and two seconds later hands control to setConfig. setConfig picks one of two paths from the
 * stored new-launch flag: a profile fetch that ends in the home checks, or the READ_PHONE_STATE
 * permission check followed by a voucher request on the stored API domain (or on a domain fetched
 * first from a JSON file at Constant.googleStorageBase). Each request step reads what the previous
 * one stored (API domain, app id, device id in IdPreferences), so getDeviceIMEI always runs before
 * the delayed reads of the id. Any failure that calls buttonEnable shows the refresh button, which
 * refetches the domain and reruns setConfig.
 */
package app.nexus2020.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.nexus2020.R;
import app.nexus2020.core.OpenVpnService;
import app.nexus2020.core.VPNConnector;
import app.nexus2020.retrofit.APIService;
import app.nexus2020.retrofit.ApiUtils;
import app.nexus2020.retrofit.GetDeviceIDModel;
import app.nexus2020.retrofit.GetProfileModel;
import app.nexus2020.uitility.Constant;
import app.nexus2020.uitility.CustomPreferences;
import app.nexus2020.uitility.IdPreferences;
import app.nexus2020.uitility.TodoUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handlers here are built with the no-argument constructor on the main thread, so every
 * postDelayed block runs on the main looper alongside the Retrofit and Firebase callbacks.
 */
public class Launcher extends Activity {

    /**
     * Request code 200 leads, once granted, to the first-launch voucher path (getVoucher), which
     * always ends at login on success.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Request code 201 leads, once granted, to the returning-user path (getVoucherUpdate), which
     * can go straight to the home screen.
     */
    private static final int PERMISSION_REQUEST_HOME_CODE = 201;
    /**
     * Written only by checkPermission and holds the raw result of the last READ_PHONE_STATE check.
     */
    private int phoneresult;
    /**
     * Written and read only inside onRequestPermissionsResult, from the first entry of the grant
     * results.
     */
    private boolean phoneAccepted;
    Button btnRefresh;
    /**
     * Created in onCreate before any delayed task or click can read it; setConfig,
     * gotoLaunchertoHome and the permission handler read the stored API domain and app id through
     * it.
     */
    CustomPreferences CP;
    /**
     * Set to true only by the connector callback, and never reset in this class; setConfig reads
     * it two seconds after onCreate to skip the profile request.
     */
    boolean gotoHomeConnect = false;
    /**
     * Created only by a refresh click, and getDomainRefresh dereferences it in every callback, so
     * getDomainRefresh must only run after that click has built the dialog.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // setStatusBarColor exists from API 21, and the colour only shows once the window draws
        // the system bar backgrounds, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatus));
        }

        CP = new CustomPreferences(this);
        ImageView image = findViewById(R.id.image_id);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        image.startAnimation(anim);
        btnRefresh = findViewById(R.id.btnRefresh);
        // Hidden at start; only buttonEnable makes it visible again, after a failed request.
        btnRefresh.setVisibility(View.GONE);

        // The connector is bound here and unbound in onDestroy; when the service reports
        // connection state 5 it sets gotoHomeConnect, which changes what setConfig does if it
        // arrives within the two second delay.
        mConn = new VPNConnector(this, true) {

            @Override
            public void onUpdate(OpenVpnService service) {
                if (mConn.service.getConnectionState() == 5) {
                    Log.e("launcher  ", "load");
                    gotoHomeConnect = true;

                }
            }
        };

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every click; getDomainRefresh dismisses it on each
                // outcome, guarded by isShowing.
                progressDialog = new ProgressDialog(Launcher.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                // Refetches the domain file and, on success, reruns setConfig 350 ms later with
                // the new domain.
                getDomainRefresh(Launcher.this);

            }
        });
        // When offline only a toast appears and setConfig is not scheduled from here, so the
        // screen stays put with the refresh button still hidden.
        if (TodoUtils.isConnectingToInternet(Launcher.this)) {
            try {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // Reads the single string at the node "nexusconnect" once; a non-blank value
                // overwrites the stored API domain.
                DatabaseReference domainReference = database.getReference("nexusconnect");
                domainReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try {
                            String todo_api = snapshot.getValue(String.class);
                            // A null or whitespace-only value leaves whatever API domain was
                            // stored before.
                            if (todo_api != null && !todo_api.trim().isEmpty()) {
                                CustomPreferences cp = new CustomPreferences(getApplicationContext());
                                cp.setAPIDomain(todo_api);
                                Log.e("appTitle", "--" + todo_api);
                            }
                        } catch (Exception e) {
                            Log.e("appTitle", "errrhhh" + e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("appTitle", "errr" + databaseError.getMessage());
                    }
                });
            } catch (Exception e) {
                Log.e("appTitle", "errr" + e.getMessage());
            }
            Log.e("appTitle", "errr");
            // setConfig runs 2000 ms later whether or not the Firebase read or the connector
            // callback has arrived, so it works with whatever domain and flag are stored at that
            // moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setConfig();
                }
            }, 2000);

        } else {
            Toast.makeText(Launcher.this, "please connect to internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes this screen after starting login, so back does not return here.
     */
    private void goToLogin() {
        startActivity(new Intent(Launcher.this, Login.class));
        finish();

    }

    /**
     * Does not finish this activity; each caller calls finish itself after it.
     */
    private void goToMain() {
        startActivity(new Intent(Launcher.this, HomePage.class));
    }


    /**
     * Returning-user voucher check: asks the stored API domain for the record of deviceId with the
     * app name and version, stores the app id, and goes home when a voucher code is present,
     * otherwise clears the new-launch flag and goes to login. A null data block, a non-2xx reply,
     * a null body or a network failure shows the refresh button with the 403 text; a false status
     * only toasts the server's error message.
     */
    private void getVoucherUpdate(final String deviceId, Context mContext) {
        if (TodoUtils.isConnectingToInternet(mContext)) {
            CustomPreferences customPreferences=new CustomPreferences(Launcher.this);
            // The domain comes from preferences at call time, so a domain fetch must have stored
            // it before this runs.
            APIService todoAPI = ApiUtils.getAPIService(customPreferences.getAPIDomain());
            Call<GetDeviceIDModel> todoService = todoAPI.getDeviceId(deviceId, Constant.APPNAME, Constant.APPVERSION);

            todoService.enqueue(new Callback<GetDeviceIDModel>() {
                @Override
                public void onResponse(Call<GetDeviceIDModel> call, Response<GetDeviceIDModel> response) {
                    if (response.isSuccessful()) {
                        if (response != null && response.body() != null) {
                            // A false status only shows the server's message, when there is one,
                            // and leaves the refresh button hidden.
                            if (response.body().getStatus()) {
                                if (response.body().getData() != null) {
                                    CustomPreferences customPreferences = new CustomPreferences(Launcher.this);
                                    customPreferences.setAppId(response.body().getData().getAppId());

                                    if (response.body().getData().getVoucher() != null) {
                                        Log.e("response", "voucher");
                                        if (response.body().getData().getVoucher().getCode() != null) {
                                            Log.e("response", "voucherDetail");

                                            // Code and expiry are saved before leaving so the home
                                            // screen can read them from preferences.
                                            customPreferences.setVoucher(response.body().getData().getVoucher().getCode());
                                            customPreferences.setVoucherExpireDate(response.body().getData().getVoucher().getExpiredAt());
                                            goToMain();
                                            // goToMain leaves this activity open, so it is
                                            // finished here.
                                            finish();

                                        } else {
                                            // Clearing the flag sends later runs of setConfig down
                                            // the permission and voucher path instead of the
                                            // profile path.
                                            customPreferences.setNewLaunch(false);
                                            goToLogin();
                                        }
                                    } else {
                                        customPreferences.setNewLaunch(false);
                                        goToLogin();
                                    }
                                } else {
                                    buttonEnable("Data not given");
                                }
                            } else {
                                if (response.body().getError() != null)
                                    Toast.makeText(mContext, response.body().getError().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            buttonEnable("Oops! Something went wrong. please click refresh button. error code 403");
                        }
                    } else {
                        buttonEnable("Oops! Something went wrong. please click refresh button. error code 403");
                    }
                }

                @Override
                public void onFailure(Call<GetDeviceIDModel> call, Throwable t) {
                    buttonEnable("Oops! Something went wrong. please click refresh button. error code 403");
                }

            });
        } else {
            Toast.makeText(mContext, "please connect to internet", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * First-launch voucher request: same endpoint and arguments as getVoucherUpdate, but on
     * success it stores any voucher code and expiry plus the app id and then always goes to login,
     * even when a voucher was found. Its failure messages carry the 402 text.
     */
    private void getVoucher(final String deviceId, Context mContext) {
        if (TodoUtils.isConnectingToInternet(mContext)) {
            CustomPreferences customPreferences=new CustomPreferences(Launcher.this);
            APIService todoAPI = ApiUtils.getAPIService(customPreferences.getAPIDomain());
            Call<GetDeviceIDModel> todoService = todoAPI.getDeviceId(deviceId, Constant.APPNAME, Constant.APPVERSION);

            todoService.enqueue(new Callback<GetDeviceIDModel>() {
                @Override
                public void onResponse(Call<GetDeviceIDModel> call, Response<GetDeviceIDModel> response) {
                    if (response.isSuccessful()) {
                        if (response != null && response.body() != null) {
                            if (response.body().getStatus()) {
                                if (response.body().getData() != null) {
                                    CustomPreferences customPreferences = new CustomPreferences(Launcher.this);
                                    // A missing voucher or a voucher without a code is not an
                                    // error here; only the app id is stored.
                                    if (response.body().getData().getVoucher() != null) {
                                        Log.e("response", "voucher");
                                        if (response.body().getData().getVoucher().getCode() != null) {
                                            Log.e("response", "voucherDetail");

                                            customPreferences.setVoucher(response.body().getData().getVoucher().getCode());
                                            customPreferences.setVoucherExpireDate(response.body().getData().getVoucher().getExpiredAt());
                                        }
                                    }
                                    // Stored after the voucher fields and whether or not a voucher
                                    // came back, so gotoLaunchertoHome can later find an app id.
                                    customPreferences.setAppId(response.body().getData().getAppId());
                                    goToLogin();
                                } else {
                                    buttonEnable("Oops! Something went wrong. please click refresh button. error code 402");
                                }
                            } else {
                                if (response.body().getError() != null)
                                    Toast.makeText(mContext, response.body().getError().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            buttonEnable("Oops! Something went wrong. please click refresh button. error code 402");
                        }
                    } else {
                        buttonEnable("Oops! Something went wrong. please click refresh button. error code 402");
                    }
                }

                @Override
                public void onFailure(Call<GetDeviceIDModel> call, Throwable t) {
                    buttonEnable("Oops! Something went wrong. please click refresh button. error code 402");
                }

            });
        } else {
            Toast.makeText(mContext, "please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the JSON domain file, stores its "apiDomain" value as the API domain, then 150 ms
     * later runs the returning-user voucher check with the stored device id. Network failures and
     * bodies without that key only toast "domain not get"; the refresh button stays hidden.
     */
    public void getDomainAPIUpdate(Context mContext) {
        // Runs first so the device id is written to IdPreferences before the delayed task reads it
        // back.
        getDeviceIMEI(mContext);
        try {
            // No converter is added because the call returns a raw ResponseBody, which Retrofit
            // handles by itself.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.googleStorageBase)
                    .build();
            APIService storageApi = retrofit.create(APIService.class);
            Call<ResponseBody> call = storageApi.initRequestWithPath(Constant.googleStorageInitial);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                    // The sentinel "NULL" is not empty, so when an HTTP error brings no body, or
                    // reading the body fails, it still reaches the parser. That text is not a JSON
                    // object, so JSONObject throws JSONException and the "domain not get" toast is
                    // shown.
                    String apiComeFrom = "NULL";
                    try {
                        if (response.body() != null)
                            apiComeFrom = new String(response.body().bytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!TextUtils.isEmpty(apiComeFrom)) {
                            try {
                                // getString throws JSONException when the key is missing, so a
                                // body of {"apiDomain":"abc"} stores "abc" while {"other":"abc"}
                                // ends in the toast.
                                String apiDomain = new JSONObject(apiComeFrom).getString("apiDomain");
                                CustomPreferences customPreferences = new CustomPreferences(Launcher.this);
                                customPreferences.setAPIDomain(apiDomain);


                                // The id is read back from IdPreferences after 150 ms rather than
                                // taken from getDeviceIMEI's return value.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        IdPreferences idPreferences = new IdPreferences(mContext);
                                        if (idPreferences.getDeviceIdImei() != null && !idPreferences.getDeviceIdImei().trim().isEmpty()) {
                                            getVoucherUpdate(idPreferences.getDeviceIdImei(), Launcher.this);
                                        } else {
                                            // Build.SERIAL is the fallback when the stored id is
                                            // null or blank.
                                            getVoucherUpdate(Build.SERIAL,Launcher.this);

                                        }
                                    }
                                }, 150);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, @NonNull Throwable t) {
                    Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh-button variant of the domain fetch: it stores the same "apiDomain" value but then
     * reruns the whole setConfig routing after 350 ms instead of calling a voucher method, and it
     * closes the progress dialog on every outcome.
     */
    public void getDomainRefresh(Context context) {
        getDeviceIMEI(context);
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.googleStorageBase)
                    .build();
            APIService storageApi = retrofit.create(APIService.class);
            Call<ResponseBody> call = storageApi.initRequestWithPath(Constant.googleStorageInitial);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                    String apiComeFrom = "NULL";
                    try {
                        if (response.body() != null)
                            apiComeFrom = new String(response.body().bytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // When the body cannot be read, the dialog is closed here, and the parse
                        // of the sentinel below then fails and shows the toast.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    try {
                        if (!TextUtils.isEmpty(apiComeFrom)) {
                            try {
                                String apiDomain = new JSONObject(apiComeFrom).getString("apiDomain");
                                CustomPreferences customPreferences = new CustomPreferences(Launcher.this);
                                customPreferences.setAPIDomain(apiDomain);
                                // setConfig repeats the full routing, so a success here can still
                                // end in a permission request, login or home.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setConfig();
                                    }
                                }, 350);
                                // The dialog closes right after scheduling, before setConfig runs.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } catch (JSONException e) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                e.printStackTrace();
                                Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                            }
                        } else if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (NumberFormatException e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                        Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, @NonNull Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First-launch domain fetch: stores the "apiDomain" value as in getDomainAPIUpdate, but the
     * delayed step calls getVoucher, so success always ends at login.
     */
    public void getDomainAPI(Context mContext) {
        getDeviceIMEI(mContext);
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.googleStorageBase)
                    .build();
            APIService storageApi = retrofit.create(APIService.class);
            Call<ResponseBody> call = storageApi.initRequestWithPath(Constant.googleStorageInitial);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                    String apiComeFrom = "NULL";
                    try {
                        if (response.body() != null)
                            apiComeFrom = new String(response.body().bytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!TextUtils.isEmpty(apiComeFrom)) {
                            try {
                                String apiDomain = new JSONObject(apiComeFrom).getString("apiDomain");
                                CustomPreferences customPreferences = new CustomPreferences(Launcher.this);
                                customPreferences.setAPIDomain(apiDomain);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        IdPreferences idPreferences = new IdPreferences(mContext);
                                        if (idPreferences.getDeviceIdImei() != null && !idPreferences.getDeviceIdImei().trim().isEmpty()) {
                                            // Falls back to Build.SERIAL when no usable id was
                                            // stored.
                                            getVoucher(idPreferences.getDeviceIdImei(), Launcher.this);
                                        } else {
                                            getVoucher(Build.SERIAL, Launcher.this);

                                        }
                                    }
                                }, 150);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, @NonNull Throwable t) {
                    Toast.makeText(Launcher.this, "domain not get", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a device id from the first source that gives a value: the hardware serial, then the
     * telephony device id, then ANDROID_ID. It stores that id and the line number in IdPreferences
     * and returns the id, which is null only if every source returned null.
     */
    public String getDeviceIMEI(Context mContext) {
        String deviceId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            // Without READ_PHONE_STATE, and for an ordinary app from API 29 on, the serial is
            // withheld with a SecurityException and the next source is tried.
            try {
                // Without READ_PHONE_STATE, and for an ordinary app from API 29 on, the serial is
                // withheld with a SecurityException, and the next source is tried.
                deviceId = Build.getSerial();
            } catch (SecurityException e) {
            }
        } else {
            deviceId = Build.SERIAL;
        }
        // Build.UNKNOWN is the string "unknown", returned when the serial is not available, so it
        // counts as missing, in any letter case.
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = null;
        }

        if (deviceId == null || deviceId.length() == 0) {

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Throws SecurityException without the phone permission and for ordinary apps
                    // from API 29; the exception is dropped and ANDROID_ID is used.
                    deviceId = telephonyManager.getDeviceId();

                } catch (Exception e) {
                }
            }
        }


        if (deviceId == null || deviceId.length() == 0) {
            // ANDROID_ID is the last fallback and is not checked further.
            deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        IdPreferences idPreferences = new IdPreferences(mContext);
        String phone = "";
        // Written even when null, replacing any id stored earlier.
        idPreferences.setDeviceIdImei(deviceId);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            try {
                // getLine1Number may return null or throw without permission; either way an empty
                // string is stored.
                phone = telephonyManager.getLine1Number();
                Log.e("Phone", "getPhone===" + phone);
            } catch (Exception e) {
            }
            if (phone == null) {
                phone = "";
            }
            idPreferences.setDeviceIdPhone(phone);
        } catch (Exception e) {
        }

        return deviceId;
    }

    /**
     * Checks against the application context and records the result in phoneresult; true only for
     * PERMISSION_GRANTED.
     */
    private boolean checkPermission() {
        phoneresult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        return phoneresult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The result comes back through onRequestPermissionsResult with code 200.
        ActivityCompat.requestPermissions(Launcher.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }


    private void requestPermissionHome() {
        // The result comes back with code 201, which resumes the home path.
        ActivityCompat.requestPermissions(Launcher.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_HOME_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grant array, as after a cancelled dialog, matches neither branch and nothing
        // further happens.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    phoneAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (phoneAccepted) {
                        // Non-null and non-blank stored domain: use it; otherwise fetch the domain
                        // file first. The length test adds nothing beyond the isEmpty test.
                        if (CP.getAPIDomain() != null && !CP.getAPIDomain().trim().isEmpty() && CP.getAPIDomain().trim().length() > 0) {
                            getVoucherWithStoredDomain(Launcher.this);
                        } else {
                            getDomainAPI(Launcher.this);
                        }

                    } else {
                        // After a denial the dialog is shown again only while the system still
                        // allows a rationale; once the user picks "don't ask again" nothing
                        // happens and the screen stays where it is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                        PERMISSION_REQUEST_CODE);
                            }
                        }


                    }
                }
                break;

            case PERMISSION_REQUEST_HOME_CODE:
                if (grantResults.length > 0) {
                    phoneAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (phoneAccepted) {
                        // Rereads the device id now that the permission may unlock the serial or
                        // telephony id, so IdPreferences holds the new value before the delayed
                        // routing.
                        getDeviceIMEI(Launcher.this);

                        // 80 ms later, a stored domain leads to the returning-user voucher check
                        // directly; otherwise the domain file is fetched first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CP.getAPIDomain() != null && !CP.getAPIDomain().trim().isEmpty() && CP.getAPIDomain().trim().length() > 0) {
                                    getVoucherUpdateWithStoredDomain(Launcher.this);
                                } else {
                                    getDomainAPIUpdate(Launcher.this);
                                }
                            }
                        }, 80);

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                        PERMISSION_REQUEST_HOME_CODE);
                            }
                        }

                    }
                }
                break;
        }
    }


    /**
     * Refreshes the device id and, 150 ms later, runs the first-launch voucher request with the
     * stored id, or with Build.SERIAL when none is stored. If getDeviceIMEI returns null nothing
     * is scheduled at all.
     */
    private void getVoucherWithStoredDomain(Context mContext) {
        String deviceId = getDeviceIMEI(mContext);
        if (deviceId != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IdPreferences idPreferences = new IdPreferences(mContext);
                    if (idPreferences.getDeviceIdImei() != null && !idPreferences.getDeviceIdImei().trim().isEmpty()) {
                        // Only exceptions thrown while building and queuing the request are caught
                        // here and shown as the 404 message; reply failures are handled inside
                        // getVoucher.
                        try {
                            getVoucher(idPreferences.getDeviceIdImei(), Launcher.this);
                        } catch (Exception e) {
                            buttonEnable("Oops! Something went wrong. please click refresh button. error code 404");
                        }
                    } else {
                        getVoucher(Build.SERIAL,Launcher.this);
                    }
                }
            }, 150);
        }


    }

    /**
     * Goes home only when a stored API domain, a stored app id and a stored device id are all
     * non-blank, in that order of checks. A missing id asks for the phone permission with code
     * 201, and a missing domain or app id refetches the domain file and runs the returning-user
     * voucher check.
     */
    private void gotoLaunchertoHome() {
        if (CP.getAPIDomain() != null && !CP.getAPIDomain().trim().isEmpty() && CP.getAPIDomain().trim().length() > 0) {
            if (CP.getAppId() != null && !CP.getAppId().trim().isEmpty() && CP.getAppId().trim().length() > 0) {
                IdPreferences idPreferences = new IdPreferences(this);
                if (idPreferences.getDeviceIdImei() != null && !idPreferences.getDeviceIdImei().trim().isEmpty()) {
                    // Home is opened 150 ms later, and this screen is finished right after.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToMain();
                            finish();
                        }
                    }, 150);

                } else {
                    requestPermissionHome();
                }


            } else {
                getDomainAPIUpdate(Launcher.this);
            }
        } else {
            getDomainAPIUpdate(Launcher.this);

        }

    }


    /**
     * This is the returning-user counterpart of getVoucherWithStoredDomain. It runs the same id
     * refresh and delay, but routes through getVoucherUpdate so that a valid voucher leads straight
     * home.
     */
    private void getVoucherUpdateWithStoredDomain(Context mContext) {
        String deviceId = getDeviceIMEI(mContext);
        // As in the first-launch variant, a null id from every source schedules nothing.
        if (deviceId != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IdPreferences idPreferences = new IdPreferences(mContext);
                    if (idPreferences.getDeviceIdImei() != null && !idPreferences.getDeviceIdImei().trim().isEmpty()) {
                        getVoucherUpdate(idPreferences.getDeviceIdImei(), Launcher.this);
                    } else {
                        getVoucherUpdate(Build.SERIAL,Launcher.this);
                    }
                }
            }, 150);
        }


    }

    /**
     * Fetches the VPN profile for deviceId using the stored app id, the app version and the
     * platform tag "ANDROID", through the separate getAPIConnectTime factory. On success it stores
     * the account fields and, for config selector 2 or 3, the matching certificate data, then runs
     * gotoHome; a false status sends the user to login with the new-launch flag cleared.
     */
    private void getApiProfile(final String deviceId, Context mContext) {
        if (TodoUtils.isConnectingToInternet(mContext)) {
            final CustomPreferences customPreferences = new CustomPreferences(mContext);
            APIService todoAPI = ApiUtils.getAPIConnectTime(customPreferences.getAPIDomain());
            Log.e("deviceId==", "deviceId" + deviceId);
            // customPreferences is final so the callback can write to the same instance that
            // supplied the domain and app id.
            Call<GetProfileModel> todoService = todoAPI.getProfile(deviceId, customPreferences.getAppId(), Constant.APPVERSION, "ANDROID");
            todoService.enqueue(new Callback<GetProfileModel>() {
                @Override
                public void onResponse(Call<GetProfileModel> call, Response<GetProfileModel> response) {
                    if (response.isSuccessful()) {
                        if (response != null && response.body() != null) {
                            if (response.body().getStatus()) {
                                if (response.body().getData() != null) {

                                    if (response.body().getData().getProfile() != null) {

                                        customPreferences.setUserName(response.body().getData().getProfile().getUsername());
                                        customPreferences.setUserPassword(response.body().getData().getProfile().getPassword());
                                        customPreferences.setUserDomain(response.body().getData().getProfile().getDomain());
                                        customPreferences.setUserProfileId(response.body().getData().getProfile().getId());
                                        // The logout flag is set along with the other profile
                                        // fields, before the selector branch.
                                        customPreferences.setLogoutOne(true);
                                        customPreferences.setProfileType(response.body().getData().getProfile().getConfigSelector());
                                        // Selector 2 stores the key pair's value as the
                                        // certificate and its key as the private key; selector 3
                                        // stores only the CA certificate; any other value stores
                                        // nothing more.
                                        switch (response.body().getData().getProfile().getConfigSelector()) {
                                            case 2:
                                                if (response.body().getData().getProfile().getConfig() != null) {
                                                    if (response.body().getData().getProfile().getConfig().getPublicPrivateKey() != null) {
                                                        customPreferences.setProfilePrivateCert(response.body().getData().getProfile().getConfig().getPublicPrivateKey().getValue());
                                                        customPreferences.setProfilePrivateKey(response.body().getData().getProfile().getConfig().getPublicPrivateKey().getKey());
                                                    }
                                                }
                                                break;
                                            case 3:
                                                if (response.body().getData().getProfile().getConfig() != null) {
                                                    customPreferences.setProfileCACert(response.body().getData().getProfile().getConfig().getCaCertificate());
                                                }
                                                break;
                                        }

                                        // The Constant statics are set only on this success path;
                                        // the network failure path below leaves them unchanged.
                                        Constant.TODO_PROFILE = response.body().getData().getProfile().getDomain();
                                        Constant.PROFILE_USERNAME = response.body().getData().getProfile().getUsername();
                                        Constant.PROFILE_PASSWORD = response.body().getData().getProfile().getPassword();

                                        gotoHome();

                                    } else {
                                        buttonEnable("Oops! Something went wrong. please click refresh button. error code 401");
                                    }
                                } else {

                                    buttonEnable("Oops! Something went wrong. please click refresh button. error code 401");
                                }

                            } else {
                                // A false status clears the new-launch flag, so the next setConfig
                                // run takes the permission and voucher path.
                                customPreferences.setNewLaunch(false);
                                goToLogin();
                            }
                        } else {

                            buttonEnable("Oops! Something went wrong. please click refresh button. error code 401");
                        }
                    } else {

                        buttonEnable("Oops! Something went wrong. please click refresh button. error code 401");

                    }

                }

                @Override
                public void onFailure(Call<GetProfileModel> call, Throwable t) {
                    // A network failure still goes to the home checks, which then rely on the
                    // domain, app id and device id stored earlier.
                    gotoHome();
                }

            });
        } else {
            Toast.makeText(mContext, "please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From API 23 the phone permission must be granted at runtime before the home checks; below
     * that it is granted at install, so the checks run directly.
     */
    private void gotoHome() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                gotoLaunchertoHome();
            } else {
                requestPermissionHome();

            }
        } else {
            gotoLaunchertoHome();
        }
    }


    /**
     * Assigned once in onCreate; the anonymous connector reads its own service through this field.
     */
    private VPNConnector mConn = null;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made when the connector was built in onCreate.
        if (mConn != null)
            mConn.unbind();
    }

    /**
     * The only place that shows the refresh button; it stays visible afterwards, since nothing
     * hides it again after onCreate.
     */
    private void buttonEnable(String msg) {
        btnRefresh.setVisibility(View.VISIBLE);
        Toast.makeText(Launcher.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes the launch after the start delay or a refresh. Example: new-launch flag true, stored
     * id "abc", gotoHomeConnect false gives getApiProfile("abc"); the same with gotoHomeConnect
     * true skips the profile request and goes to gotoHome; a blank stored id goes to login. With
     * the flag false on API 23 or later and no permission, requestPermission hands control to the
     * code 200 branch.
     */
    private void setConfig() {
        if (CP.getNewLaunch()) {
            IdPreferences idPreferences = new IdPreferences(Launcher.this);
            if (idPreferences.getDeviceIdImei() != null && !idPreferences.getDeviceIdImei().trim().isEmpty()) {
                if (gotoHomeConnect) {
                    Log.e("launcher  ", "connect");
                    gotoHome();
                } else {
                    Log.e("launcher  ", "notconnect");
                    try {
                        // Only exceptions thrown before the request is queued are dropped here;
                        // reply outcomes are handled in getApiProfile.
                        getApiProfile(idPreferences.getDeviceIdImei(), Launcher.this);
                    } catch (Exception e) {
                    }
                }
            } else
                goToLogin();
        } else {
            // Below API 23 the phone permission is granted at install, so the branch goes straight
            // to the domain check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission()) {
                    if (CP.getAPIDomain() != null && !CP.getAPIDomain().trim().isEmpty() && CP.getAPIDomain().trim().length() > 0) {
                        getVoucherWithStoredDomain(Launcher.this);
                    } else {
                        getDomainAPI(Launcher.this);
                    }
                } else {
                    requestPermission();
                }
            } else {
                if (CP.getAPIDomain() != null && !CP.getAPIDomain().trim().isEmpty() && CP.getAPIDomain().trim().length() > 0) {
                    getVoucherWithStoredDomain(Launcher.this);
                } else {
                    getDomainAPI(Launcher.this);
                }
            }
        }
    }
}
