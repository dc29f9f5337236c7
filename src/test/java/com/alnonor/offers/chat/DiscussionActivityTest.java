package com.alnonor.offers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.HandlerProfileActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: Ravi (101) opens a discussion topic, reads, posts and agrees. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DiscussionActivityTest {

    /** Ravi opens the topic from its tile under "Discussion Topics" in the Social tab's Fun feed. */
    private static Host openTopic() throws Exception {
        Host host = OpenScreen.tabs(101);
        host.tap("Social");
        assertTrue(host.until(() -> host.texts().contains("Fun")));
        host.tap("Fun");
        assertTrue(host.until(() -> host.texts().contains("Who wins the series?")));
        host.tap("Who wins the series?");
        assertTrue(host.until(() -> host.current() instanceof DiscussionActivity && host.texts().contains("India by 2-1 for sure")));
        return host;
    }

    @Test
    public void aPostAppearsUnderItsTopicAndIsAgreedWith() throws Exception {
        Host host = openTopic();
        host.type("@chatBox", "Australia will fight back");
        host.tap("@sendChatLayout");
        host.back();

        Host again = openTopic();
        assertTrue(again.until(() -> again.texts().contains("Australia will fight back")));
        View row = again.find("India by 2-1 for sure");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.layout_agree).performClick();
        again.run(500);
        again.back();

        Host later = openTopic();
        View agreed = later.find("India by 2-1 for sure");
        while (!(agreed.getParent() instanceof RecyclerView)) agreed = (View) agreed.getParent();
        assertEquals("1", ((android.widget.TextView) agreed.findViewById(R.id.txt_agree_count)).getText().toString());
        later.back();
    }

    /** Back from a poster's profile, the topic still fetches the posts that others make. */
    @Test
    public void postsKeepComingAfterAProfileWasOpened() throws Exception {
        Host host = openTopic();
        host.tap("@receiver_handler_image");
        assertTrue(host.until(() -> host.current() instanceof HandlerProfileActivity));
        host.back();
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.chat.example/ugc//discussion/send").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("uid=102&topic_id=t2&message=Rainout".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        assertTrue(host.until(() -> host.current() instanceof DiscussionActivity && host.texts().contains("Rainout")));
        host.back();
    }

    @Test
    public void anEmptyPostIsNotSent() throws Exception {
        Host host = openTopic();
        int shown = ((RecyclerView) host.find("@chatRecyclerView")).getAdapter().getItemCount();
        host.type("@chatBox", "  ");
        host.tap("@sendChatLayout");
        assertTrue(host.events().contains("toast: " + host.current().getString(R.string.write_something_to_initiate_debate)));
        assertEquals(shown, ((RecyclerView) host.find("@chatRecyclerView")).getAdapter().getItemCount());
        host.back();
    }
}
