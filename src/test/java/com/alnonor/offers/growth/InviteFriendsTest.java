package com.alnonor.offers.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.activities.InviteFriendsActivity;
import com.alnonor.offers.activities.InviteFriendsTabActivity;
import com.alnonor.offers.activities.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38: the invite screen shows the user's referral code; with contacts access it lists the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void inviteShowsTheReferralCodeAndCopiesIt() throws Exception {
        Host host = OpenScreen.tabs(101);
        host.until(() -> !Preferences.getInviteScreenText().isEmpty()); // the invite texts fetched at start
        host.tap("Invite");
        assertTrue(host.until(() -> host.current() instanceof InviteFriendsActivity));
        assertTrue(host.texts().contains("RAVI1234"));
        assertTrue(host.texts().contains("Invite your friends and earn ₹10 for each friend who joins with code RAVI1234."));

        host.tap("RAVI1234");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RAVI1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contactsAreListedOnceEachAndSentToTheServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.contact("98765 43210", "Asha Verma");
        Host.contact("+91 98000 00102", "Bala");
        Host.contact("9876543210", "Asha (work)");
        Host.contact("080 2345", "Office");
        MainActivity.contactVOList = null;
        Host host = OpenScreen.tabs(105);
        host.tap("Invite");
        assertTrue(host.until(() -> host.current() instanceof InviteFriendsTabActivity));
        host.tap("Contacts");
        // one row a number: the second "Asha" shares the first's number, the office number is too short
        assertTrue(host.until(() -> host.texts().contains("Asha Verma")));
        assertEquals(2, ((RecyclerView) host.current().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertTrue(host.until(() -> contactsSent(105).length() == 2));
        assertEquals("9800000102", contactsSent(105).getJSONObject(1).getString("number"));
    }

    private static JSONArray contactsSent(int uid) {
        try {
            return Host.backend().recorded(uid).getJSONArray("contacts");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
