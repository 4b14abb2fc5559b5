/*
 * Drives sharing a programme end to end under Robolectric. ApplicationSharingHelper starts
 * ShareActivity, and a list choice there starts FacebookActivity or TwitterActivity. Robolectric
 * records started intents instead of launching them, so each one is taken from the starter's
 * shadow and built by hand, and a finished screen's result is handed back with receiveResult. Each
 * sign-in is finished by fetching the page with signIn and giving its redirect target back to the
 * app, either to a web dialog's WebViewClient or as a new VIEW intent. Posts are then checked
 * through SocialService.posts().
 */
package nl.prirotor.android.tv.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.share.ShareActivity;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.stubs.server.SocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sharing through the chooser and the social screen: shortened links, sign-ins and posts at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /** The browser on a page of the stand-in: where the page sends it back to. */
    private static String signIn(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Without this the connection would follow the redirect itself and the Location header,
        // the page's target, would not be returned.
        connection.setInstanceFollowRedirects(false);
        // Reading a header sends the request; the result is null when the answer carries no
        // Location.
        return connection.getHeaderField("Location");
    }

    /** A web dialog newer than the given one goes where the stand-in's page sends it; returns that dialog. */
    private static Dialog followWebDialog(Dialog previous) throws Exception {
        // A one-element array lets the lambda hand out the WebView it finds; the wait ends only
        // when a dialog other than previous is latest, it holds a WebView, and that WebView has
        // loaded a URL.
        WebView[] page = new WebView[1];
        StandIn.await(() -> ShadowDialog.getLatestDialog() != previous
                && (page[0] = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        String url = shadowOf(page[0]).getLastLoadedUrl();
        // The redirect target is passed straight to the dialog's WebViewClient rather than loaded,
        // so the client's own handling of that URL runs as if the page had sent the browser there.
        shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], signIn(url));
        // Returns whatever dialog is latest right after that call, which is still the same dialog
        // if the client opened no new one.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null; a view that is
     * not a ViewGroup ends the loop at once through the instanceof check in its condition.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void programIsSharedOnFacebookAndOnTwitterWithItsShortLinkAfterTheSignIns() throws Exception {
        StandIn.start();
        final Activity starter = StandIn.launch();
        // Uses the first search hit for "Journaal"; get(0) throws if the search returns nothing.
        Program program = StandIn.inBackground(() -> PrirotorDataManagerFactory.getInstance().searchPrograms("Journaal").get(0));
        new ApplicationSharingHelper(starter, program, ApplicationSharingHelper.ShareType.TV_GIDS).completeSharing();
        Intent[] next = new Intent[1];
        // Each evaluation pops the next started intent, so intents for other activities are
        // skipped until one targets ShareActivity.
        StandIn.await(() -> (next[0] = shadowOf(starter).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ShareActivity.class.getName()));
        assertTrue(next[0].getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + program.getTitle() + "."));
        assertEquals("tvgids", next[0].getStringExtra("type"));

        Activity share = Robolectric.buildActivity(ShareActivity.class, next[0]).setup().get();
        ListView choices = share.findViewById(R.id.long_press_list);

        // Facebook: its sign-in and feed dialogs are web pages of the stand-in
        shadowOf(share.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Position 1 picks the Facebook entry of the list ShareActivity shows, and position 2
        // further down picks Twitter.
        choices.performItemClick(null, 1, 1);
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class,
                shadowOf(share).getNextStartedActivity()).setup();
        Intent login = shadowOf(facebook.get()).getNextStartedActivity();
        ActivityController<? extends Activity> loginScreen = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login);
        // Set before setup so the login screen has a calling activity while it runs; its result is
        // delivered to FacebookActivity by hand once it finishes.
        shadowOf(loginScreen.get()).setCallingActivity(facebook.get().getComponentName());
        // Taken before setup so followWebDialog waits for the dialog the login screen opens, not
        // one already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        loginScreen.setup();
        Dialog signInPage = followWebDialog(before);
        StandIn.await(() -> loginScreen.get().isFinishing());
        shadowOf(facebook.get()).receiveResult(login, shadowOf(loginScreen.get()).getResultCode(),
                shadowOf(loginScreen.get()).getResultIntent());
        // The second web dialog must be newer than the sign-in dialog; following it must end with
        // FacebookActivity finishing and the title plus the guide link among the posts.
        followWebDialog(signInPage);
        StandIn.await(() -> facebook.get().isFinishing());
        assertTrue(SocialService.posts().contains(program.getTitle() + " https://www.tvnet.example/apps-tvgids/"));

        choices.performItemClick(null, 2, 2);
        // Reuses next for whatever ShareActivity starts after the Twitter choice; it must target
        // TwitterActivity.
        StandIn.await(() -> (next[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals(TwitterActivity.class.getName(), next[0].getComponent().getClassName());
        String link = next[0].getStringExtra("link");
        String text = next[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link.startsWith("http://bit.ly/"));

        // no account yet: the sign-in page opens; the stand-in's page sends the browser back with a verifier
        ActivityController<TwitterActivity> twitter = Robolectric.buildActivity(TwitterActivity.class, next[0]).setup();
        // With no account yet, TwitterActivity must start a VIEW intent whose data is the sign-in
        // page.
        StandIn.await(() -> (next[0] = shadowOf(twitter.get()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        // The page's redirect target is delivered as a new intent, as a browser returning to the
        // app would deliver it.
        twitter.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(signIn(next[0].getDataString()))));
        StandIn.await(() -> twitter.get().isFinishing());
        List<String> posts = SocialService.posts();
        // The last post must be the shared text, a space and the shortened link.
        assertEquals(text + " " + link, posts.get(posts.size() - 1));
    }

    @Test
    public void socialScreenConnectsAndDisconnectsTwitter() throws Exception {
        StandIn.start();
        ActivityController<SocialActivity> social = Robolectric.buildActivity(SocialActivity.class).setup();
        Button twitterButton = (Button) social.get().findViewById(R.id.twitter_connect_button);
        twitterButton.performClick();
        Intent connect = shadowOf(social.get()).getNextStartedActivity();
        // The default here is true, so the assertion needs the extra present and false: this
        // connect is not a share.
        assertFalse(connect.getBooleanExtra("share", true));

        ActivityController<TwitterActivity> twitter = Robolectric.buildActivity(TwitterActivity.class, connect).setup();
        Intent[] page = new Intent[1];
        StandIn.await(() -> (page[0] = shadowOf(twitter.get()).getNextStartedActivity()) != null);
        twitter.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(signIn(page[0].getDataString()))));
        StandIn.await(() -> twitter.get().isFinishing());

        // The label is read only after a pause and resume, when the screen is expected to show the
        // new Twitter connection.
        social.pause().resume();
        assertEquals("Disconnect", twitterButton.getText().toString());
        twitterButton.performClick();
        // No wait is used: the label must read "Connect" right after the click.
        assertEquals("Connect", twitterButton.getText().toString());
    }
}
