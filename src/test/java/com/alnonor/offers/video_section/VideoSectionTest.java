package com.alnonor.offers.video_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.VideoView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.video_section.utils.SetRollsCountNew;
import com.alnonor.offers.video_section.youtube_player.YouTube_Custom_Player;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28: the rolls (plays) report to the video service, and the stream player of YouTube items. */
@RunWith(RobolectricTestRunner.class)
public class VideoSectionTest {

    private static int donViews(String classId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Preferences.getHellotvVideoDomain() + "cdsapis/SubscriberApiSevice").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("action=getContent&startIndex=0&maxResults=50".getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            JSONArray contents = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("contents");
            for (int i = 0; i < contents.length(); i++) {
                if (contents.getJSONObject(i).getString("classId").equals(classId)) return contents.getJSONObject(i).getInt("donViews");
            }
        }
        throw new AssertionError("no video " + classId);
    }

    private static void report(Host host) {
        SetRollsCountNew task = new SetRollsCountNew();
        task.execute();
        assertTrue(host.until(() -> task.getStatus() == AsyncTask.Status.FINISHED));
    }

    @Test
    public void playedVideosAreReportedOnce() throws Exception {
        Host host = OpenScreen.tabs(101);
        int before = donViews("hv3");
        Preferences.setRollsCount(DONApplication.getInstance(), "hv3,hv3");
        report(host);
        assertEquals("", Preferences.getRollsCount(DONApplication.getInstance()));
        assertEquals(before + 2, donViews("hv3"));
        report(host);
        assertEquals(before + 2, donViews("hv3"));
    }

    @Test
    public void unsentPlaysAreKeptWhenTheServiceIsUnreachable() throws Exception {
        Host host = OpenScreen.tabs(101);
        String domain = Preferences.getHellotvVideoDomain();
        Preferences.setHellotvVideoDomain("http://video.unreachable.invalid/");
        Preferences.setRollsCount(DONApplication.getInstance(), "hv1");
        report(host);
        assertEquals("hv1", Preferences.getRollsCount(DONApplication.getInstance()));
        Preferences.setHellotvVideoDomain(domain);
    }

    @Test
    public void theYouTubePlayerPlaysTheStream() throws Exception {
        String stream = "https://www.app-host.example/media/yt_hv2.mp4";
        Host host = OpenScreen.open(101, YouTube_Custom_Player.class, new Intent().putExtra("streaming_url", stream).putExtra("youtubeContentType", "youtube_video"));
        assertEquals(stream, shadowOf((VideoView) host.find("@video_view")).getVideoURIString());
    }

    @Test
    public void thePlayerClosesWithoutAStream() throws Exception {
        Host host = OpenScreen.tabs(101);
        host.current().startActivity(new Intent(host.current(), YouTube_Custom_Player.class));
        assertTrue(host.until(() -> host.events().contains("toast: " + host.current().getString(R.string.video_cannot_play))));
        assertTrue(host.until(() -> host.current() instanceof MainActivity));
    }
}
