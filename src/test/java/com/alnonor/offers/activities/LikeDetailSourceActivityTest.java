package com.alnonor.offers.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.utils.UGC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J20 / J22: liking a post (UGC) and the list of who liked it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LikeDetailSourceActivityTest {

    private static final Intent POST_P7 = new Intent().putExtra("content_id", "p7").putExtra("position", "0");

    @Test
    public void aLikeAndAnUnlikeShowInTheLikesList() throws Exception {
        Host host = OpenScreen.tabs(105);
        UGC.setLike("p7");
        host.run(1000);
        host.current().startActivity(new Intent(host.current(), LikeDetailSourceActivity.class).putExtras(POST_P7));
        assertTrue(host.until(() -> host.texts().contains("imran_k")));
        host.back();

        UGC.setDislike("p7");
        host.run(1000);
        host.current().startActivity(new Intent(host.current(), LikeDetailSourceActivity.class).putExtras(POST_P7));
        assertTrue(host.until(() -> host.current() instanceof LikeDetailSourceActivity));
        host.run(1500);
        assertFalse(host.texts().contains("imran_k"));
    }
}
