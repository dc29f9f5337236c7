package com.alnonor.offers.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.activities.VideoPlayActivity;
import com.alnonor.offers.activities.ViralStoriesDetailActivity;
import com.alnonor.offers.activities.ViralStorySourceActivity;
import com.alnonor.offers.adapters.JokesAdapter;
import com.alnonor.offers.adapters.MemesPagerAdapterNew;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.video_section.youtube_player.YouTube_Custom_Player;
import com.hellotv.launcher.video_player_manager.ui.VideoPlayerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Social tab's feeds: viral stories, short videos, live TV, memes and jokes (J27-J30). */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedsTest {

    /** A registered seed user, with today's popups seen, on the tabs. */
    private Host start() throws Exception {
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), 101);
        Host host = Host.start(null);
        assertTrue(host.until(() -> host.current() instanceof MainActivity && host.texts().contains("Live TV")));
        return host;
    }

    @Test
    public void viralStoryOpensWithRecommendationsAndItsSourceListsOnlyItsStories() throws Exception {
        Host host = start();
        assertTrue(host.until(() -> host.texts().contains("10 street foods you must try this monsoon")));
        host.tap("10 street foods you must try this monsoon");
        assertTrue(host.current() instanceof ViralStoriesDetailActivity);
        assertTrue(host.until(() -> host.texts().contains("Vada pav")));
        assertTrue(host.until(() -> host.texts().contains("Plan your next holiday in the hills")));
        host.tap("Plan your next holiday in the hills");
        assertTrue(host.events().contains("opens android.intent.action.VIEW https://www.app-host.example/go/tb-1"));

        host.back();
        host.tap("Daily Buzz");
        assertTrue(host.current() instanceof ViralStorySourceActivity);
        assertTrue(host.until(() -> host.texts().contains("10 street foods you must try this monsoon")));
        host.tap("10 street foods you must try this monsoon");
        // The next page is the source's next story, not the next one of the whole feed.
        assertTrue(host.until(() -> host.texts().contains("This dog learned to ride a skateboard")));
        assertFalse(host.texts().contains("Keep your phone cool in summer"));
    }

    @Test
    public void theMostVisibleShortVideoIsTheOnePlaying() throws Exception {
        Host host = start();
        Host.videosLast(60_000);
        host.tap("Videos");
        assertTrue(host.until(() -> host.texts().contains("Street dance battle")));
        ListView list = (ListView) host.find("@list_view");
        assertTrue(host.until(() -> playing(list).equals("Street dance battle")));
        // Once it plays, the video service counts the view ("rolls").
        assertTrue(host.until(() -> "1".equals(rolls("hv1"))));

        // A row may be taller than the list: the drag leaves the first row a quarter of the list.
        View row = list.getChildAt(0);
        swipeUp(list, row.getHeight() - list.getHeight() / 4);
        host.run(500);
        assertEquals("Quick paneer recipe", playing(list));

        swipeUp(list, row.getHeight() * 10);
        host.run(500);
        // A YouTube item does not play in the list: its play button opens the full-screen player.
        assertEquals("", playing(list));
        host.tap("@video_play_pause");
        assertTrue(host.current() instanceof YouTube_Custom_Player);
        assertEquals("https://www.app-host.example/media/yt_hv5.mp4", shadowOf(find(host.current().getWindow().getDecorView(), VideoView.class)).getVideoURIString());
    }

    /** The title of the one row whose video plays, "" for none; more than one fails. */
    private static String playing(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((VideoPlayerView) row.findViewById(R.id.player)).isPlaying()) {
                titles.add(((TextView) row.findViewById(R.id.description)).getText().toString());
            }
        }
        assertTrue(titles.toString(), titles.size() <= 1);
        return titles.isEmpty() ? "" : titles.get(0);
    }

    /** The views the video service has counted for a video of this app. */
    private static String rolls(String classId) {
        try {
            JSONArray videos = get("http://cds.vuroll.com:3030/cdsapis/SubscriberApiSevice?action=getContent&startIndex=0&maxResults=10").getJSONArray("contents");
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getString("classId").equals(classId)) return videos.getJSONObject(i).getString("donViews");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** A slow drag up by dy pixels, then the finger rests and lifts: the list comes to rest, no fling. */
    private static void swipeUp(ListView list, int dy) {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 20, 0));
        }
        // the velocity is taken from the moves of the last 200 ms (the lift itself is not counted)
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2900, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    @Test
    public void aLiveChannelPlaysItsStreamForTheUser() throws Exception {
        // The stream plays in the video fragment's MediaPlayer (Robolectric's, given a length here).
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Host host = start();
        Host.videosLast(60_000);
        host.tap("Live TV");
        assertTrue(host.until(() -> host.texts().contains("News 24")));
        host.tap("News 24");
        assertTrue(host.current() instanceof VideoPlayActivity);
        DataSource stream = DataSource.toDataSource("http://tvservice.example:9080/live/tv1.m3u8?session=101&DonAndroidApp=9000000002&uid=101&type=LiveTV&name=News_24&cid=tv1");
        assertTrue(host.until(() -> players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED)
                .map(ShadowMediaPlayer::getDataSource).toList().equals(List.of(stream))));
    }

    @Test
    public void memesAndJokesAreListedAndALikeIsKept() throws Exception {
        Host host = start();
        host.tap("Memes");
        RecyclerView memes = list(host, MemesPagerAdapterNew.class);
        assertTrue(host.until(() -> memes.getAdapter().getItemCount() == 5 && memes.getChildCount() > 0));
        memes.getChildAt(0).findViewById(R.id.imageViewLike).performClick();
        host.run(500);
        assertTrue(DONApplication.getInstance().getDONDatabase().isMemesLiked("m1"));
        assertEquals("121", likes("getMemes.php", "m1"));

        host.tap("Jokes");
        String joke = "Teacher: Why are you late? Student: Because of the sign. Teacher: What sign? Student: The one that says School Ahead, Go Slow.";
        assertTrue(host.until(() -> host.texts().contains(joke)));
        RecyclerView jokes = list(host, JokesAdapter.class);
        assertEquals(2, jokes.getAdapter().getItemCount());
        jokes.getChildAt(0).findViewById(R.id.imageViewLike).performClick();
        host.run(500);
        assertTrue(DONApplication.getInstance().getDONDatabase().isJokeLiked("j1"));
        assertEquals("41", likes("getJokes.php", "j1"));
    }

    @Test
    public void offlineTheJokesOfferTryAgainAndLoadOnceBackOnline() throws Exception {
        Host host = start();
        ConnectivityManager connectivity = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        host.tap("Jokes");
        assertTrue(host.texts().contains("No connection. Tap to try again"));
        assertEquals(0, list(host, JokesAdapter.class).getAdapter().getItemCount());

        network.setActiveNetworkInfo(online);
        host.tap("No connection. Tap to try again");
        assertTrue(host.until(() -> list(host, JokesAdapter.class).getAdapter().getItemCount() == 2));
        assertFalse(host.texts().toString(), host.texts().contains("No connection. Tap to try again"));
    }

    /** The shown list whose adapter is of that type. */
    private static RecyclerView list(Host host, Class<?> adapter) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(host.current().getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) if (adapter.isInstance(list.getAdapter())) return list;
        throw new AssertionError("no " + adapter.getSimpleName());
    }

    /** The likes the server counts for that meme or joke now. */
    private static String likes(String api, String id) throws Exception {
        JSONArray data = get("https://www.app-host.example/api/" + api + "?uid=101&start=0&count=10&language=en").getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).getString("id").equals(id)) return data.getJSONObject(i).getString("likes");
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
