package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends GameTest {
    private static Intent link(String query) {
        // The query is appended as given, so callers must pass it already encoded.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("dummypoker://join?" + query));
    }

    @Test
    public void inviteLinkIsKeptAtLaunchAndANewOneTellsTheGame() {
        Intent invite = link("friend_id=1001&team_id=77&expire=1700000000");
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // class name.
        assertEquals(DummyAppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(invite, 0).activityInfo.name);
        launch(invite);
        assertEquals("1001", activity.getInviteFriendId(false));
        // Reading with true empties the value, as the following read with false shows.
        assertEquals("77", activity.getInviteTeamId(true));
        assertEquals("", activity.getInviteTeamId(false));
        assertEquals("1700000000", activity.getInviteExpire());
        // A link present at launch is only stored; the game is told only about links that arrive
        // later.
        assertEquals(Collections.emptyList(), NativeCalls.calls);

        // A link without team_id and expire: no team, and the earlier expiry stays.
        controller.newIntent(link("friend_id=2002"));
        assertEquals("2002", activity.getInviteFriendId(true));
        assertEquals("", activity.getInviteFriendId(false));
        assertEquals("", activity.getInviteTeamId(false));
        // A link without expire leaves the earlier value in place.
        assertEquals("1700000000", activity.getInviteExpire());
        assertEquals(Arrays.asList("DummyAppActivity.nativeInviteFriendEnter()"), NativeCalls.calls);
    }

    @Test
    public void dynamicLinksAreBuiltSharedShortenedAndReadBack() {
        launch();
        DummyAppActivity.InviteSetHostDoman("https://poker.link/");
        DummyAppActivity.InviteSetSocialConfig("Poker night", "Come and play", "https://poker.example/logo.png");
        // The long link carries the target in link, the package in apn, and the social title and
        // image in st and si.
        Uri longLink = FirebaseHelper.getInstance().buildDeepLink(Uri.parse("https://poker.example/invite?uid=9"), 0);
        assertEquals("https://poker.example/invite?uid=9", longLink.getQueryParameter("link"));
        assertEquals("com.dummy.poker", longLink.getQueryParameter("apn"));
        assertEquals("Poker night", longLink.getQueryParameter("st"));
        assertEquals("https://poker.example/logo.png", longLink.getQueryParameter("si"));

        // With no text of the game's, the default text carries the link.
        DummyAppActivity.InviteShowActivity("https://poker.example/invite?uid=9", "", "Invite");
        // Idling runs the posted work that shortens the link and starts the chooser.
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The default text ends with a space and the short link, which is a four-character path on
        // the configured host.
        assertTrue(text, text.matches(".+ https://poker\\.link/\\w{4}"));
        // "{0}" in the game's text is replaced by the short link. The third argument becomes both
        // the chooser title and the share subject.
        DummyAppActivity.InviteShowActivity("https://poker.example/invite?uid=9", "Join me: {0}", "Room 314");
        idle();
        chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("Join me: https://poker\\.link/\\w{4}"));
        assertEquals("Room 314", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Room 314", share.getStringExtra(Intent.EXTRA_SUBJECT));

        DummyAppActivity.getShortDeepLink("https://poker.example/invite?uid=10");
        idle();
        String shortLink = NativeCalls.calls.get(0).replaceAll(".*\\((.*)\\)", "$1");
        assertTrue(NativeCalls.calls.toString(), shortLink.startsWith("https://poker.link/"));

        // Opened through the short link, the game reads the deep link once.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        DummyAppActivity.InviteGetUrlData("launch");
        idle();
        // The second read reports an empty link, so the deep link reaches the game only once.
        DummyAppActivity.InviteGetUrlData("again");
        idle();
        assertEquals(Arrays.asList("DummyAppActivity.getShortUrlCallback(" + shortLink + ")",
                "DummyAppActivity.getInitDynamicUrlCallback(https://poker.example/invite?uid=10)",
                "DummyAppActivity.getInitDynamicUrlCallback()"), NativeCalls.calls);

        // Without a network no short link is made, and the game hears nothing.
        NativeCalls.calls.clear();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        DummyAppActivity.getShortDeepLink("https://poker.example/invite?uid=11");
        idle();
        assertEquals(Collections.emptyList(), NativeCalls.calls);
    }
}
