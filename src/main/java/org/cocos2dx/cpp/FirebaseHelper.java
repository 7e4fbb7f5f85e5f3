/*
 * Creates Firebase Dynamic Links for invites and reads an incoming one, using one shared instance
 * whose fields carry settings between calls. init must run first, because the stored activity
 * initializes Firebase, scopes every task listener and launches the share chooser. setUrl and
 * setSocialParam set the domain prefix and preview metadata that later link builds read.
 * buildShortDeepLink shortens a link asynchronously and hands the result to shareDeepLink.
 * getShortDeepLink first wraps a URL as a long dynamic link, then shortens it and reports the
 * short link through DummyAppActivity.getShortUrlCallback. getDataUrl resolves the link that
 * opened the activity and passes it to listeners the caller supplies.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseHelper {
    private final static String TAG = "FirebaseHelper";
    private static FirebaseHelper instance = null;

    /**
     * Preview title, description and image attached to links built by buildDeepLink; it stays null
     * until setSocialParam runs.
     */
    private DynamicLink.SocialMetaTagParameters socialParam = null;
    public DummyAppActivity mContent = null;
    /**
     * Domain prefix for long links in buildDeepLink, while shortUrl is the prefix for shortened
     * links; setUrl overwrites both with the same value.
     */
    private String url =  "https://invite-links.example/";
    private String shortUrl = "https://invite-links.example/";
    /**
     * Chooser title for the next share; buildShortDeepLink sets it, and shareDeepLink reads it
     * only once the short link arrives.
     */
    private String selectTitle = "";

    private String shareText = "";
    /**
     * Default share message, used when no custom text was given; its {0} placeholder is replaced
     * with the short link.
     */
    private final static String SHARE_PREFIX_TEXT = "\u0e40\u0e02\u0e49\u0e32\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e1c\u0e48\u0e32\u0e19\u0e04\u0e33\u0e40\u0e0a\u0e34\u0e0d\u0e25\u0e34\u0e07\u0e04\u0e4c\u0e19\u0e35\u0e49\u0e08\u0e30\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e0a\u0e34\u0e1b\u0e19\u0e30 \u0e23\u0e35\u0e1a\u0e21\u0e32\u0e40\u0e25\u0e48\u0e19\u0e14\u0e49\u0e27\u0e22\u0e01\u0e31\u0e19 {0}";
    /**
     * Creates the single shared instance lazily on the first call and returns that same object
     * afterward, so settings persist across callers.
     */
    static FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }
        return instance;
    }

    /**
     * Must be called before any link method: the activity becomes the lifecycle owner of
     * completion listeners and the context that starts the share chooser.
     */
    public void init(DummyAppActivity content) {
        mContent = content;
        FirebaseApp.initializeApp(mContent);
    }

    public void setSocialParam(String title, String desc, String imageUrl) {
        Log.d(TAG, "setSocialParam title:"+title);
        Log.d(TAG, "setSocialParam title:"+desc);
        Log.d(TAG, "setSocialParam title:"+imageUrl);
        // Replaces any earlier parameters, and they take effect only on links that buildDeepLink
        // builds afterward.
        socialParam = new DynamicLink.SocialMetaTagParameters.Builder()
                .setDescription(desc)
                .setTitle(title)
                .setImageUrl(Uri.parse(imageUrl))
                .build();
    }
    public void setUrl(String _url) {
        shortUrl = _url;
        url = _url;
    }
    /**
     * Builds a long dynamic link locally, with no network round trip, from the current url prefix
     * and social parameters; minVersion sets the minimum Android app version, and getShortDeepLink
     * passes 0.
     */
    public Uri buildDeepLink(Uri deepLink, int minVersion) {
        String domain = url;
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDomainUriPrefix(domain)
                .setSocialMetaTagParameters(socialParam)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(minVersion)
                                .build())
                .setLink(deepLink)
                .buildDynamicLink();
        Log.d(TAG, "getDynamicLink buildDeepLink: "+dynamicLink.getUri());
        return dynamicLink.getUri();
    }
    public void buildShortDeepLink(Uri deepLink, String _shareText, String title) {
        String domain = shortUrl;
        // An empty _shareText keeps the message from the previous call rather than clearing it; on
        // a first call that leaves it empty, so shareDeepLink falls back to SHARE_PREFIX_TEXT.
        shareText = "".equals(_shareText) ? shareText : _shareText;
        selectTitle = title;
         // Shortening is asynchronous, so the method returns before the link exists; the share
         // sheet opens only from the completion callback on success, and a failure is only logged.
         FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(deepLink)
                 .setDomainUriPrefix(domain)
                 .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(mContent, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Log.d(TAG, "getDynamicLink createLink success:"+shortLink.toString());
                            shareDeepLink(shortLink.toString());
                        } else {
                            Log.e(TAG, "getDynamicLink onComplete-error! Msg:"+task.getException().toString());
                        }
                    }
                });
    }

    /**
     * Starts an asynchronous shortening and always returns an empty string; the short link reaches
     * the caller only through DummyAppActivity.getShortUrlCallback on success. An empty _url does
     * nothing, a null one throws inside the try and is logged, and _title is not read.
     */
    public String getShortDeepLink(String _url, String _title) {
        try {
            if (_url.length()> 0) {
                Uri deepLink = Uri.parse(_url);
                // Wraps the plain URL in a long dynamic link with the current prefix and social
                // parameters before it is shortened.
                deepLink = buildDeepLink(deepLink, 0);

                FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLongLink(deepLink)
                        .setDomainUriPrefix(shortUrl)
                        .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                        .addOnCompleteListener(mContent, new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(Task<ShortDynamicLink> task) {
                                if (task.isSuccessful()) {
                                    Uri shortLink = task.getResult().getShortLink();
                                    Log.d(TAG, "getDynamicLink createLink success:"+shortLink.toString());
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("responseCode", 1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        json.put("extraMessage", shortLink.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSONArray info = new JSONArray();
                                    info.put(json);
                                    DummyAppActivity.getShortUrlCallback(shortLink.toString());
                                } else {
                                    Log.e(TAG, "getDynamicLink onComplete-error! Msg:"+task.getException().toString());
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("responseCode", 0);
                                        json.put("extraMessage", "\""+task.getException().toString()+"\"");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSONArray info = new JSONArray();
                                    info.put(json);
                                }
                            }
                        });
            }

        } catch (Exception e) {
            Log.e(TAG, "getShortDeepLink Exception:"+e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Falls back to a default title and to the template text when none was set by
     * buildShortDeepLink.
     */
    private void shareDeepLink(String deepLink) {
        String title = selectTitle;
        title = title=="" ? "Invite Friend" :title;

        String shareMessage = shareText == "" ? SHARE_PREFIX_TEXT : shareText;
        // Example: with shareText "Play with me {0}" and short link L, the message becomes "Play
        // with me L"; text without {0} is sent unchanged and lacks the link.
        shareMessage = shareMessage.replace("{0}", deepLink);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // The chooser lets the user pick any installed app that accepts plain text.
        mContent.startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * Either listener may be null. Success with no link data still calls successCb, with an empty
     * string, so callers receive "" when no link is pending.
     */
    public void getDataUrl(OnSuccessListener<String> successCb, OnFailureListener failCb)
    {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(mContent.getIntent())
                .addOnSuccessListener(mContent, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Replacing the activity's intent once the link is read means a later call
                        // finds no link there and does not deliver the same invite again.
                        mContent.setIntent(new Intent());
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.e(TAG, "getDynamicLink onSuccess: "+deepLink);
                        }
                        else {
                            Log.e(TAG, "getDynamicLink onSuccess: have no deepLinkData");
                        }
                        if(successCb!=null) {
                            successCb.onSuccess((deepLink==null) ? "": deepLink.toString());
                        }
                    }
                })
                .addOnFailureListener(mContent, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                        if(failCb!=null) {
                            failCb.onFailure(e);
                        }
                    }
                });
    }



}
