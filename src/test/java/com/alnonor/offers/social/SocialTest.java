package com.alnonor.offers.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.activities.CommentSourceActivity;
import com.alnonor.offers.activities.FunFeedSingleActivity;
import com.alnonor.offers.activities.FunnyContentByTagsActivity;
import com.alnonor.offers.activities.HandlerProfileActivity;
import com.alnonor.offers.activities.LikeDetailSourceActivity;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.PhotoViewerZoomActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.activities.TopFollowersSourceActivity;
import com.alnonor.offers.activities.UploadFunnyContentActivity;
import com.alnonor.offers.activities.UploadVideoActivity;
import com.alnonor.offers.preferences.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fun feed in the Social tab (J20-J24), each job as one user of the stand-in's seed would do
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /** Starts the app for a seed user (0: a guest who skipped registration) and opens the Fun tab. */
    private static Host openFun(int uid) throws Exception {
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Preferences.setWelcomePageSkipped(DONApplication.getInstance(), true);
        if (uid > 0) {
            Preferences.setUserRegistered(DONApplication.getInstance(), true);
            Preferences.setUserId(DONApplication.getInstance(), uid);
        }
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof MainActivity && shows(host, "@like_imageview")));
        host.tap("Fun");
        return host;
    }

    private static boolean shows(Host host, String target) {
        try {
            host.find(target);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString().trim();
    }

    /** The number a count shows, e.g. 3 for "3 Likes". */
    private static int count(Host host, String id) {
        return Integer.parseInt(text(host, id).replaceAll("\\D.*", ""));
    }

    @Test
    public void aLikeAShareAndAFollowCountAReportedPostLeavesAndTheFilterKeepsTheFollowed() throws Exception {
        Host host = openFun(105);
        String poster = text(host, "@user_handler_name"), title = text(host, "@title");
        int likes = count(host, "@like_count"), shares = count(host, "@share_count");
        host.tap("@like_imageview");
        assertEquals(likes + 1, count(host, "@like_count"));
        host.tap("@whatsapp_imageview");
        host.tap("Follow");
        assertTrue(host.until(() -> shows(host, "@followers_count")));

        host.tap(poster);
        assertTrue(host.until(() -> host.current() instanceof HandlerProfileActivity && shows(host, "@share_count")));
        assertEquals("Unfollow", text(host, "@txt_follow"));
        assertEquals(likes + 1, count(host, "@like_count"));
        assertEquals(shares + 1, count(host, "@share_count"));
        host.back();

        host.tap("@setting_imageview");
        host.tap("Report");
        assertTrue(host.until(() -> shows(host, "Hate speech")));
        host.tap("Submit");
        assertTrue(host.events().contains("toast: Please choose a reason."));
        host.tap("Hate speech");
        host.tap("Submit");
        assertTrue(host.until(() -> host.events().contains("toast: Spam Reported")));
        assertFalse(title.equals(text(host, "@title")));

        host.tap("Filter");
        host.tap("Only posts from people I follow");
        assertTrue(host.until(() -> text(host, "@user_handler_name").equals("sneha_r")));
    }

    @Test
    public void anUploadWithATagShowsInTheFeedAndUnderItsTagUntilDeleted() throws Exception {
        Host host = openFun(103);
        host.tap("@fab_upload_fun");
        assertTrue(host.until(() -> host.current() instanceof UploadFunnyContentActivity && shows(host, "Jokes")));
        host.tap("Post");
        assertTrue(host.events().contains("toast: Write something or add a picture to post."));
        host.type("@captionPostEditText", "Why did the chicken cross the road?");
        host.tap("Jokes");
        host.tap("Post");
        assertTrue(host.until(() -> host.current() instanceof MainActivity && shows(host, "Why did the chicken cross the road?")));
        assertEquals("Why did the chicken cross the road?", text(host, "@content_data"));
        assertEquals("#Jokes", text(host, "@tags"));

        host.tap("#Jokes");
        assertTrue(host.until(() -> host.current() instanceof FunnyContentByTagsActivity && shows(host, "@content_data")));
        assertEquals("Why did the chicken cross the road?", text(host, "@content_data"));
        host.back();

        host.tap("@setting_imageview");
        host.tap("Delete");
        assertTrue(host.until(() -> !shows(host, "Why did the chicken cross the road?")));
    }

    @Test
    public void aVideoNeedsTheTermsAcceptedAndItsNotificationOpensTheFeedAtIt() throws Exception {
        Host host = openFun(101);
        host.tap("@fab_upload_fun");
        host.tap("Add a video");
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[4096]);
        host.answer(new Intent().setData(Uri.fromFile(video)));
        assertTrue(host.until(() -> host.current() instanceof UploadVideoActivity));
        host.type("@captionPostEditText", "Street cricket");
        host.tap("Done");
        assertTrue(host.events().contains("toast: Please check the terms and conditions.."));
        host.tap("@terms_conditions_CheckBox");
        host.tap("Done");
        host.tap("OK");
        NotificationManager manager = (NotificationManager) DONApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] done = new Notification[1];
        assertTrue(host.until(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if ("Upload complete".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) done[0] = n;
            }
            return done[0] != null;
        }));

        Host feed = Host.start(shadowOf(done[0].contentIntent).getSavedIntent());
        assertTrue(feed.until(() -> feed.current() instanceof MainActivity && shows(feed, "Street cricket")));
        feed.tap("@setting_imageview");
        feed.tap("Delete");
        assertTrue(feed.until(() -> !shows(feed, "Street cricket")));
    }

    @Test
    public void aCommentIsAddedAndDeletedAndTheLikersAreListed() throws Exception {
        Host host = openFun(102);
        host.tap("@comment_imageview");
        assertTrue(host.until(() -> host.current() instanceof CommentSourceActivity && text(host, "@total_comments").contains("comment")));
        String before = text(host, "@total_comments");
        host.tap("Send");
        assertTrue(host.events().contains("toast: Write something to comment"));
        host.type("@commentBox", "Lovely view");
        host.tap("Send");
        assertTrue(host.until(() -> !before.equals(text(host, "@total_comments"))));
        assertTrue(shows(host, "Lovely view"));
        host.hold("Lovely view");
        host.tap("Delete");
        assertTrue(host.until(() -> !shows(host, "Lovely view")));
        assertEquals(before, text(host, "@total_comments"));
        host.back();

        host.tap("@like_count");
        assertTrue(host.until(() -> host.current() instanceof LikeDetailSourceActivity && shows(host, "sneha_r")));
    }

    @Test
    public void topFollowersAreListedAndASecondUserIsFollowedFromTheirProfile() throws Exception {
        Host host = openFun(106);
        host.tap("See all");
        assertTrue(host.until(() -> host.current() instanceof TopFollowersSourceActivity && shows(host, "ravi_k")));
        host.back();

        host.tap("imran_k");
        assertTrue(host.until(() -> host.current() instanceof HandlerProfileActivity && !text(host, "@txt_followers_count").trim().isEmpty()));
        int followers = count(host, "@txt_followers_count");
        host.tap("Follow");
        assertTrue(host.until(() -> text(host, "@txt_follow").equals("Unfollow")));
        assertEquals(followers + 1, count(host, "@txt_followers_count"));
        host.tap("Followers");
        assertTrue(host.until(() -> shows(host, "chefmeera")));
        host.tap("Following");
        assertTrue(host.until(() -> shows(host, "sneha_r")));
    }

    @Test
    public void aTagsPostsAPhotoZoomAndTheHashtagWinnersPost() throws Exception {
        Host host = openFun(104);
        host.tap("#MondayMotivation");
        assertTrue(host.until(() -> host.current() instanceof FunnyContentByTagsActivity && shows(host, "Monday thoughts")));
        host.back();

        host.tap("@mImageView");
        assertTrue(host.until(() -> host.current() instanceof FunFeedSingleActivity && shows(host, "Beach day")));
        String likes = text(host, "@like_count");
        host.tap("@content_imageview");
        assertTrue(host.until(() -> host.current() instanceof PhotoViewerZoomActivity));
        assertEquals(likes, text(host, "@like_count"));
    }

    @Test
    public void aGuestIsAskedToRegisterBeforeFollowingOrCommenting() throws Exception {
        Host host = openFun(0);
        host.tap("Follow");
        host.tap("Log in");
        assertTrue(host.until(() -> host.current() instanceof RegistrationActivity));
        host.back();
        host.tap("@comment_imageview");
        assertTrue(shows(host, "Log in"));
        assertTrue(host.current() instanceof MainActivity);
    }
}
