package com.alnonor.offers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J26: one-to-one chat (each test closes its chat screen, which stops its polling) between Ravi (101) and Priya (102) of the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatActivityTest {

    private static Host openChat() throws Exception {
        Intent extras = new Intent().putExtra("userHandlerUid", "102").putExtra("userHandleName", "priya_s").putExtra("userHandleImageURL", "");
        Host host = OpenScreen.open(101, ChatActivity.class, extras);
        assertTrue(host.until(() -> host.texts().contains("Hey, nice sunset photo!")));
        return host;
    }

    private static void send(Host host, String text) {
        host.type("@chatBox", text);
        host.tap("@sendChatLayout");
        host.run(500);
    }

    /** Priya answers from her own phone. */
    private static void priyaSends(String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://fun.app-host.example/ugc//chat/send").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=102&uid2=101&message=" + URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void showsTheConversationSendsAndReceivesNewMessages() throws Exception {
        Host host = openChat();
        send(host, "Lunch at 1?");
        assertTrue(host.texts().contains("Lunch at 1?"));

        priyaSends("Sure, see you there");
        assertTrue(host.until(() -> host.texts().contains("Sure, see you there")));
        host.back();

        Host again = openChat();
        assertTrue(again.until(() -> again.texts().contains("Lunch at 1?")));
        again.back();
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

        Host again = openChat();
        assertTrue(again.until(() -> again.texts().contains("Oops, wrong chat")));
        View row = again.find("Oops, wrong chat");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        assertTrue(ChatActivity.chat_delete.isVisible());
        shadowOf(again.current()).clickMenuItem(R.id.chat_delete);
        assertTrue(again.until(() -> !again.texts().contains("Oops, wrong chat")));
        again.back();

        Host later = openChat();
        later.run(500);
        assertFalse(later.texts().contains("Oops, wrong chat"));
        later.back();
    }
}
