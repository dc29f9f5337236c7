package com.alnonor.offers.earn;

import static com.alnonor.offers.earn.WalletTest.see;
import static com.alnonor.offers.earn.WalletTest.serverBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alnonor.offers.Host;
import com.alnonor.offers.activities.AppsDetailActivityNew;
import com.alnonor.offers.activities.CplPopupActivity;
import com.alnonor.offers.activities.CPLWebviewActivity;
import com.alnonor.offers.preferences.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App offers (J13) and lead offers (J14). */
@RunWith(RobolectricTestRunner.class)
public class AppOffersTest {

    @Test
    public void anInstalledAppOfferIsCreditedOnce() throws Exception {
        Host host = WalletTest.startAs(104);
        double before = serverBalance(104);
        host.tap("Apps");
        see(host, "Ludo Champ");
        host.tap("Ludo Champ");
        assertTrue(host.current() instanceof AppsDetailActivityNew);
        host.tap("Install now");
        assertTrue(host.events().stream().anyMatch(e ->
                e.startsWith("opens android.intent.action.VIEW https://www.app-host.example/go/offer/a1?uid=104&google_id=")));

        Host.install("com.example.ludochamp", "Ludo Champ");
        assertTrue(host.until(() -> Math.abs(serverBalance(104) - before - 8) < 0.001));
        Host.install("com.example.ludochamp", "Ludo Champ");
        host.run(1000);
        assertEquals(before + 8, serverBalance(104), 0.001);

        host.back();
        host.tap("My Wallet");
        see(host, "Ludo Champ");
    }

    @Test
    public void aLeadOfferCompletedInTheWebViewIsCreditedOnce() throws Exception {
        Host host = WalletTest.startAs(105);
        double before = serverBalance(105);
        // The lead offer's banner, as MainActivity opens it from the splash data's popups.
        JSONObject cpl = new JSONObject(Preferences.getSplashData()).getJSONObject("data").getJSONObject("popups").getJSONObject("cpl");
        host.current().startActivity(new Intent(host.current(), CplPopupActivity.class).putExtra("id", cpl.getString("id")).putExtra("imageUrl", cpl.getString("imageUrl")));
        assertTrue(host.until(() -> host.current() instanceof CplPopupActivity && host.texts().contains("Close")));
        host.tap("@banner_img");
        assertTrue(host.until(() -> host.texts().contains("Apply now")));
        for (int visit = 0; visit < 2; visit++) {
            host.tap("Apply now");
            assertTrue(host.current() instanceof CPLWebviewActivity);
            // The host's web engine: the lead form was sent and its thank-you page has loaded.
            WebView web = (WebView) host.find("@webView");
            assertEquals("https://www.app-host.example/go/offer/a4?uid=105", shadowOf(web).getLastLoadedUrl());
            host.page("https://www.app-host.example/go/offer/a4/thankyou?name=Asha");
            assertTrue(host.until(() -> host.current() instanceof AppsDetailActivityNew));
            see(host, visit == 0 ? "Thanks! Your reward is on its way." : "You have already taken part in this offer");
            host.tap("OK");
        }
        assertEquals(before + 15, serverBalance(105), 0.001);
    }
}
