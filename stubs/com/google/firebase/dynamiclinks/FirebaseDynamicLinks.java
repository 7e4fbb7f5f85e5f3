/*
 * Replacement for Firebase Dynamic Links (not served here). Short links are made and kept here,
 * in place of the link server: making one needs a connected network, as the real one does, and
 * getDynamicLink resolves a kept short link, or a long link, in an intent's data to its deep link.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final String CODE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static FirebaseDynamicLinks sInstance = null;

    private final FirebaseApp mApp;
    private final Map<String, Uri> mShortLinks = new HashMap<String, Uri>();
    private final SecureRandom mRandom = new SecureRandom();

    private FirebaseDynamicLinks(FirebaseApp app) {
        mApp = app;
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDynamicLinks(FirebaseApp.getInstance());
        }
        return sInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    String getPackageName() {
        return mApp.getApplicationContext().getPackageName();
    }

    Task<ShortDynamicLink> shorten(String domainUriPrefix, Uri longLink, int suffix) {
        if (!mApp.isOnline()) {
            return Tasks.forException(new IOException("Dynamic link service unreachable: no network"));
        }
        StringBuilder code = new StringBuilder();
        int length = (suffix == ShortDynamicLink.Suffix.SHORT) ? 4 : 17;
        while (code.length() < length) {
            code.append(CODE_CHARS.charAt(mRandom.nextInt(CODE_CHARS.length())));
        }
        final Uri shortLink = Uri.parse(domainUriPrefix).buildUpon().appendPath(code.toString()).build();
        synchronized (mShortLinks) {
            mShortLinks.put(shortLink.toString(), longLink);
        }
        return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }
        });
    }

    /** The deep link in the intent's data; null data when it holds no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = (intent == null) ? null : intent.getData();
        if (data != null) {
            synchronized (mShortLinks) {
                if (mShortLinks.containsKey(data.toString())) {
                    data = mShortLinks.get(data.toString());
                }
            }
        }
        String link = (data != null && data.isHierarchical()) ? data.getQueryParameter("link") : null;
        return Tasks.forResult((link == null) ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
