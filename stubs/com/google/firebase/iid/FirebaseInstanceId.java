/*
 * Stand-in for Firebase Instance ID: one token per install, made the first time it is asked for
 * and kept in the app's preferences. Asking needs a connected network, as the real one does.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private final FirebaseApp mApp;

    private FirebaseInstanceId(FirebaseApp app) {
        mApp = app;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public Task<InstanceIdResult> getInstanceId() {
        if (!mApp.isOnline()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        SharedPreferences prefs = mApp.getApplicationContext()
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        final String result = token;
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return result;
            }
        });
    }
}
