package com.alnonor.offers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.content.Intent;
import android.net.Uri;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.OpenScreen;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J21 / J24: posting to the fun feed, and the feed of one tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UploadFunnyContentActivityTest {

    /**
     * The device's gallery: the picked picture is read as a stream (registered below); its preview
     * (a file descriptor, which the JVM here cannot close) is not available.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException("no preview");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 1x1 PNG, as picked from the gallery. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void postsAJokeThatShowsInItsTagFeed() throws Exception {
        Host host = OpenScreen.open(103, UploadFunnyContentActivity.class, null);
        assertTrue(host.until(() -> host.texts().contains("Funny")));
        host.tap("Funny");
        host.type("@captionPostEditText", "Why did the bat cross the pitch? For the run!");
        host.tap("@uploadButton");
        assertTrue(host.until(() -> host.current() instanceof MainActivity));
        assertTrue(host.events().contains("toast: " + host.current().getString(R.string.content_upload_completed)));

        host.current().startActivity(new Intent(host.current(), FunnyContentByTagsActivity.class).putExtra("TAG", "#Funny").putExtra("isRefresh", false));
        assertTrue(host.until(() -> host.current() instanceof FunnyContentByTagsActivity));
        assertTrue(host.until(() -> host.texts().contains("Why did the bat cross the pitch? For the run!")));
    }

    @Test
    public void aCampaignPictureIsOfferedForSharing() throws Exception {
        MainActivity.currentHashTag = "#Monsoon";
        Host host = OpenScreen.open(104, UploadFunnyContentActivity.class, new Intent().putExtra("isHashTagUpload", true));
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(PICTURE));
        shadowOf(host.current()).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(picture));
        host.type("@captionPostEditText", "Rain at the lake");
        host.tap("@uploadButton");
        assertTrue(host.until(() -> host.current() instanceof HashtagFeedPostActivity));
        assertFalse(host.current().getIntent().getStringExtra("content_id").isEmpty());
        assertEquals(picture.toString(), DONApplication.uploadedURI);
    }

    @Test
    public void nothingToPostIsRefused() throws Exception {
        Host host = OpenScreen.open(103, UploadFunnyContentActivity.class, null);
        host.tap("@uploadButton");
        assertTrue(host.events().contains("toast: " + host.current().getString(R.string.upload_fun_write_something)));
        assertTrue(host.current() instanceof UploadFunnyContentActivity);
    }

    @Test
    public void anUnregisteredUserCannotPost() throws Exception {
        Host host = OpenScreen.open(103, UploadFunnyContentActivity.class, null);
        Preferences.setUserId(host.current(), 999999);
        host.type("@captionPostEditText", "Anonymous joke");
        host.tap("@uploadButton");
        assertTrue(host.until(() -> host.events().stream().anyMatch(e -> e.contains("register"))));
        assertTrue(host.current() instanceof UploadFunnyContentActivity);
    }
}
