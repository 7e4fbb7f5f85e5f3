/*
 * Checks the game activity's outward actions on an activity that is already launched: picking an
 * image through AlbumActivity, opening a Facebook page, sending SMS, opening the store or a URL,
 * and the Facebook Like view. Each test sees only its own native calls and started activities,
 * because the setup clears what the launch produced. Started activities are taken one at a time
 * from Robolectric's queue. Results are handed back by hand so that callbacks reach NativeCalls.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.share.widget.LikeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntentsTest extends GameTest {
    @Before
    public void launchAndClear() {
        // Launching comes first, so the clearing below removes any native calls and starts that
        // the launch itself made.
        launch();
        NativeCalls.calls.clear();
        shadowOf(activity).clearNextStartedActivities();
    }

    private Intent nextStarted() {
        // Takes the oldest started intent off the activity's queue and gives null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs AlbumActivity as the game starts it, answers its image request, and hands its result back. */
    private void pickImage(int resultCode, Intent picked) {
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // 1001 is the request code the game must use when it starts the album screen.
        assertEquals(1001, album.requestCode);
        // The album activity is built from the game's own intent and run through setup, where it
        // must ask for content.
        AlbumActivity albumActivity = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(albumActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Answering its request must make the album activity finish. Its result code and data are
        // then handed to the game as the system would hand them.
        shadowOf(albumActivity).receiveResult(request.intent, resultCode, picked);
        assertTrue(albumActivity.isFinishing());
        shadowOf(activity).receiveResult(album.intent, shadowOf(albumActivity).getResultCode(),
                shadowOf(albumActivity).getResultIntent());
    }

    @Test
    public void albumSelectionCopiesThePickedImageOrReportsTheCancel() throws Exception {
        File picked = new File(activity.getCacheDir(), "photo.jpg");
        // Arbitrary bytes; the only check is that the copy matches them.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(picked.toPath(), bytes);
        // The type passed here must come back as the callback's second argument.
        activity.startAlbumSelection(2);
        pickImage(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String call = NativeCalls.calls.get(0);
        assertTrue(call, call.matches("DummyAppActivity\\.albumSelectionCallback\\(.+, 2\\)"));
        // Cuts the path out of the call text, from after the first '(' to the last ','. For
        // example, "DummyAppActivity.albumSelectionCallback(/c/a.jpg, 2)" gives "/c/a.jpg".
        String copy = call.substring(call.indexOf('(') + 1, call.lastIndexOf(','));
        // The path names a copy whose bytes equal those of the picked file.
        assertArrayEquals(bytes, Files.readAllBytes(new File(copy).toPath()));

        activity.startAlbumSelection(3);
        // A cancel with no data reports -1 as the path, together with the same type.
        pickImage(Activity.RESULT_CANCELED, null);
        assertEquals("DummyAppActivity.albumSelectionCallback(-1, 3)", NativeCalls.calls.get(1));
    }

    @Test
    public void facebookPageOpensInTheAppWhenInstalledElseOnTheWeb() {
        activity.openFaceBookApp("https://facebook.com/pokerpage", "12345");
        // With no Facebook app installed, the page's web address is opened.
        assertEquals("https://facebook.com/pokerpage", nextStarted().getDataString());
        PushTest.installPackage("com.facebook.katana");
        activity.openFaceBookApp("https://facebook.com/pokerpage", "12345");
        assertEquals("fb://page/12345", nextStarted().getDataString());
        activity.openFaceBookApp("https://facebook.com/pokerpage", "");
        // An empty id falls back to the web address even with the app installed. With both values
        // empty, nothing is started.
        assertEquals("https://facebook.com/pokerpage", nextStarted().getDataString());
        activity.openFaceBookApp("", "");
        assertNull(nextStarted());
    }

    @Test
    public void smsIsSentInPartsAndTheSentResultReachesTheGame() throws Exception {
        // A phone whose SMS subscription is 1; Robolectric has no SMS service to ask.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // A short text goes out as one message that carries the full text.
        activity.sendSMS("5550100", "Your code is 1234");
        ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
        assertEquals("5550100", params.getDestinationAddress());
        assertEquals("Your code is 1234", params.getText());

        StringBuilder longText = new StringBuilder();
        // The sentence is 22 characters long, so 19 appends give 418 characters, more than one SMS
        // holds.
        while (longText.length() < 400) {
            longText.append("Poker night at eight. ");
        }
        activity.sendSMS("5550100", longText.toString());
        String lastPart = sms.getLastSentTextMessageParams().getText();
        // The last recorded text must be a shorter tail of the whole text, which holds only when
        // the text is split and the parts are sent one after another.
        assertTrue(lastPart.length() < longText.length() && longText.toString().endsWith(lastPart));

        // params still belongs to the first message; firing its sent intent with RESULT_OK stands
        // in for the radio's report.
        params.getSentIntent().send(activity, Activity.RESULT_OK, null);
        // The callback is recorded only after the main looper is idled. RESULT_OK is -1, so the
        // expected text is sendSMSResultCallback(-1).
        idle();
        assertEquals(Arrays.asList("DummyAppActivity.sendSMSResultCallback(" + Activity.RESULT_OK + ")"), NativeCalls.calls);
    }

    @Test
    public void storeLinkNeedsPlayServicesElseTheUrlOpens() {
        activity.showWebView("https://poker.example/update", "market://details?id=com.dummy.poker");
        // Without the Play services package, the URL is opened in place of the store link.
        assertEquals("https://poker.example/update", nextStarted().getDataString());

        PushTest.installPackage("com.google.android.gms");
        activity.showWebView("https://poker.example/update", "market://details?id=com.dummy.poker");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With that package installed, the market link is opened and pinned to the store app's
        // package.
        assertEquals("market://details?id=com.dummy.poker", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // The string "null" counts as no store link, so the URL opens.
        activity.showWebView("https://poker.example/update", "null");
        assertEquals("https://poker.example/update", nextStarted().getDataString());
    }

    @Test
    public void likeButtonIsAddedShownPlacedAndRemoved() {
        // The first child of the content view is the frame the game adds its views to. Its child
        // count is taken before the Like view is added.
        FrameLayout frame = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        int children = frame.getChildCount();
        activity.createFBLikeButton("https://facebook.com/pokerpage");
        // The Like view is appended after the existing children.
        LikeView like = (LikeView) frame.getChildAt(children);
        assertEquals("https://facebook.com/pokerpage", like.getObjectId());
        assertEquals("Like", like.getText().toString());
        activity.showFBLikeButton(0);
        // 0 hides the view but keeps its place in the layout; 1 shows it again.
        assertEquals(View.INVISIBLE, like.getVisibility());
        activity.showFBLikeButton(1);
        assertEquals(View.VISIBLE, like.getVisibility());
        activity.setFBLikeButtonPosition(10, 100);
        assertEquals(65, like.getPaddingTop());
        activity.removeFBLikeButton();
        // Removing the view restores the child count and detaches the view.
        assertEquals(children, frame.getChildCount());
        assertSame(null, like.getParent());
    }
}
