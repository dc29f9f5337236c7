package com.alnonor.offers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J26: one-to-one chat between Ravi (101) and Priya (102) of the stand-in's seed, opened from Ravi's chat history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatActivityTest {

    /** Ravi opens "Chat history" from the tabs' menu, then his conversation with Priya. */
    private static Host openChat() throws Exception {
        Host host = OpenScreen.tabs(101);
        shadowOf(host.current()).clickMenuItem(R.id.menu_chats);
        assertTrue(host.until(() -> host.current() instanceof ChatHistoryActivity && host.texts().contains("Thanks! Nandi Hills early morning.")));
        host.tap("Thanks! Nandi Hills early morning.");
        assertTrue(host.until(() -> host.current() instanceof ChatActivity && host.texts().contains("Hey, nice sunset photo!")));
        return host;
    }

    private static void send(Host host, String text) {
        host.type("@chatBox", text);
        host.tap("@sendChatLayout");
        host.run(500);
    }

    /** Priya's phone calls the backend: her chat box with Ravi, or a message to him. */
    private static JSONObject asPriya(String path, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://fun.app-host.example/ugc//chat/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=102&uid2=101&" + params).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String encoded(String text) throws Exception {
        return URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8");
    }

    @Test
    public void aMessageSentShowsInBothBoxesAndInTheHistory() throws Exception {
        Host host = openChat();
        send(host, "Lunch at 1?");
        assertTrue(host.texts().contains("Lunch at 1?"));
        assertTrue(asPriya("box", "count=20&start=0").toString().contains("Lunch"));

        asPriya("send", "message=" + encoded("Sure, see you there"));
        assertTrue(host.until(() -> host.texts().contains("Sure, see you there")));

        host.back();
        assertTrue(host.until(() -> host.current() instanceof ChatHistoryActivity && host.texts().contains("Sure, see you there")));
        host.back();
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Host host = openChat();
        int shown = ((RecyclerView) host.find("@chatRecyclerView")).getAdapter().getItemCount();
        send(host, "   ");
        assertTrue(host.events().contains("toast: " + host.current().getString(R.string.chat_write_something)));
        assertEquals(shown, ((RecyclerView) host.find("@chatRecyclerView")).getAdapter().getItemCount());
        host.back();
    }

    @Test
    public void deletesTheSelectedMessage() throws Exception {
        Host host = openChat();
        send(host, "Oops, wrong chat");
        host.back();
        host.tap("You: Oops, wrong chat");
        assertTrue(host.until(() -> host.current() instanceof ChatActivity && host.texts().contains("Oops, wrong chat")));
        View row = host.find("Oops, wrong chat");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        shadowOf(host.current()).clickMenuItem(R.id.chat_delete);
        assertTrue(host.until(() -> !host.texts().contains("Oops, wrong chat")));
        assertFalse(asPriya("box", "count=20&start=0").toString().contains("Oops"));
        host.back();
    }

    @Test
    public void notificationsOfTheChatTurnOff() throws Exception {
        Host host = openChat();
        shadowOf(host.current()).clickMenuItem(R.id.chat_notification);
        assertTrue(host.until(() -> host.events().contains("toast: Chat notifications off.")));
        host.back();
    }

    /** Blocking from the chat's options: Priya's messages are refused; Ravi can allow her again. */
    @Test
    public void aBlockedUserCannotWriteAndCanBeAllowedAgain() throws Exception {
        Host host = openChat();
        shadowOf(host.current()).clickMenuItem(R.id.chat_options);
        host.tap("Block");
        assertTrue(host.until(() -> host.events().contains("toast: Blocked")));
        assertEquals("202", asPriya("send", "message=" + encoded("Hello?")).getString("response_code"));

        shadowOf(host.current()).clickMenuItem(R.id.chat_options);
        host.tap("Unblock");
        assertTrue(host.until(() -> host.events().contains("toast: Unblocked")));
        host.back();
    }

    /** J26's nearby people: Sneha (104) has no chats yet; her history shows the users near her in Bangalore, not Priya in Delhi. */
    @Test
    public void aUserWithNoChatsSeesThePeopleNearAndChatsWithOne() throws Exception {
        Host host = OpenScreen.tabs(104);
        shadowOf(host.current()).clickMenuItem(R.id.menu_chats);
        assertTrue(host.until(() -> host.current() instanceof ChatHistoryActivity && host.texts().contains("imran_k")));
        assertTrue(host.texts().contains(host.current().getString(R.string.no_conversion_yet)) && host.texts().contains("ravi_k"));
        assertFalse(host.texts().contains("priya_s"));
        ((View) host.find("imran_k").getParent()).findViewById(R.id.layout_chat).performClick();
        assertTrue(host.until(() -> host.current() instanceof ChatActivity && host.texts().contains("imran_k")));
        host.back();
    }
}
