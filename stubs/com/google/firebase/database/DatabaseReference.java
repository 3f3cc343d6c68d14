/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): one read of a value over
 * the REST form, answered on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DatabaseReference {

    private final String url;

    DatabaseReference(String url) {
        this.url = url;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    Object value = new Gson().fromJson(body, Object.class);
                    main.post(() -> listener.onDataChange(new DataSnapshot(value)));
                } else {
                    onFailure(call, new IOException("HTTP " + response.code() + ": " + body));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Any network error or non-2xx reply reaches onCancelled here, unlike Firebase,
                // which keeps waiting while offline and cancels only on errors such as denied
                // access.
                main.post(() -> listener.onCancelled(new DatabaseError(e.getMessage())));
            }
        });
    }
}
