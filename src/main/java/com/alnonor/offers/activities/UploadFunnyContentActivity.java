package com.alnonor.offers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.UploadTagsAdapter;
import com.alnonor.offers.beans.UploadsTags;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.AndroidMultiPartEntity;
import com.alnonor.offers.utils.Utils;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a joke (text) or an image with a caption to the fun feed, with up to 3 suggested tags and
 * the adult flag. A picked video goes on to UploadVideoActivity. Started with
 * "isHashTagUpload"=true it posts for the running hashtag campaign (MainActivity.currentHashTag);
 * an image posted that way is offered for sharing on Facebook (HashtagFeedPostActivity).
 */
public class UploadFunnyContentActivity extends DONActivity {

    private static final int PICK_IMAGE_REQUEST_CODE = 101;
    private static final int PICK_VIDEO_REQUEST_CODE = 102;

    /** The suggested tags shown by UploadTagsAdapter; isClick marks the chosen ones. */
    public static List<UploadsTags> uploadTagsList;
    /** "1" right after a campaign post, sent with the next fun-feed request (which resets it to "0"). */
    public static String hashtagUploadedContent = "0";

    private Toolbar toolbar;
    private EditText captionPostEditText;
    private ImageView selectedImage;
    private RecyclerView recycler_view_list_tags;
    private CheckBox adultContentCheckBox;
    private Uri selectedImageUri;
    private boolean isHashTagUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_funny_content);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        captionPostEditText = (EditText) findViewById(R.id.captionPostEditText);
        selectedImage = (ImageView) findViewById(R.id.selectedImage);
        recycler_view_list_tags = (RecyclerView) findViewById(R.id.recycler_view_list_tags);
        adultContentCheckBox = (CheckBox) findViewById(R.id.adultContentCheckBox);

        isHashTagUpload = getIntent().getBooleanExtra("isHashTagUpload", false) && !MainActivity.currentHashTag.isEmpty();
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = isHashTagUpload ? MainActivity.currentHashTag : getResources().getString(R.string.upload_fun_title);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));

        findViewById(R.id.pickImageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("image/*", PICK_IMAGE_REQUEST_CODE);
            }
        });
        findViewById(R.id.pickVideoLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("video/*", PICK_VIDEO_REQUEST_CODE);
            }
        });
        ((Button) findViewById(R.id.uploadButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        // Tags are fetched at most once a day, as on the video upload screen.
        if (!getTodaysDate().equals(Preferences.getTagFetchedDate())) {
            getTags();
        } else {
            populateTagsOnUI();
        }
    }

    private String getTodaysDate() {
        return new SimpleDateFormat("ddMMyyyy").format(new Date());
    }

    /** Text tags for a joke, image tags once an image is chosen. */
    private void populateTagsOnUI() {
        String tags = selectedImageUri == null ? Preferences.getTextTags() : Preferences.getImageTags();
        uploadTagsList = new ArrayList<UploadsTags>();
        for (String tag : tags.split(",")) {
            if (!tag.trim().isEmpty()) {
                UploadsTags obj = new UploadsTags();
                obj.setName(tag.trim());
                obj.setClick(false);
                uploadTagsList.add(obj);
            }
        }
        recycler_view_list_tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_list_tags.setAdapter(new UploadTagsAdapter(this));
    }

    private void getTags() {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.app-host.example/ugc//tags", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        Preferences.setTagFetchedDate(getTodaysDate());
                        Preferences.setTextTags(response.getString("textTags"));
                        Preferences.setImageTags(response.getString("imageTags"));
                        populateTagsOnUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.upload_fun_choose)), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            selectedImageUri = data.getData();
            selectedImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(selectedImageUri).into(selectedImage);
            populateTagsOnUI();
        } else if (requestCode == PICK_VIDEO_REQUEST_CODE) {
            // caption, cover, tags and the upload itself are done on the video screen
            Intent intent = new Intent(this, UploadVideoActivity.class);
            intent.putExtra("filePath", Utils.getPath(this, data.getData()));
            startActivity(intent);
            finish();
        }
    }

    private void upload() {
        String text = captionPostEditText.getText().toString().trim();
        if (selectedImageUri == null && text.isEmpty()) {
            Toast.makeText(this, R.string.upload_fun_write_something, Toast.LENGTH_LONG).show();
            return;
        }
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection_and_check), Toast.LENGTH_LONG).show();
            return;
        }
        String tags = "";
        if (uploadTagsList != null) {
            for (UploadsTags tag : uploadTagsList) {
                if (tag.isClick()) {
                    tags = tags + tag.getName() + " ";
                }
            }
        }
        if (isHashTagUpload) {
            tags = MainActivity.currentHashTag + " " + tags;
        }
        new UploadContentTask(text, tags.trim(), adultContentCheckBox.isChecked()).execute();
    }

    /** Multipart upload of one text or image post, with its progress in a dialog. */
    private class UploadContentTask extends AsyncTask<Void, Integer, String> {
        private final String text, tags;
        private final boolean isAdult;
        private final Uri imageUri;
        private ProgressDialog progressDialog;
        private long totalSize = 0;

        UploadContentTask(String text, String tags, boolean isAdult) {
            this.text = text;
            this.tags = tags;
            this.isAdult = isAdult;
            this.imageUri = selectedImageUri;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(UploadFunnyContentActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.content_uploading_in_progress));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://fun.app-host.example/ugc//uploadFunnyContentAPI");
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                entity.addPart("uid", new StringBody(String.valueOf(Preferences.getUserId(DONApplication.getInstance()))));
                entity.addPart("catId", new StringBody("1"));
                if (imageUri != null) {
                    entity.addPart("title", new StringBody(URLEncoder.encode(text, "UTF-8"), Charset.forName("UTF-8")));
                    entity.addPart("content_type", new StringBody("image"));
                    entity.addPart("content_data", new ByteArrayBody(readAll(getContentResolver().openInputStream(imageUri)), "image.jpg"));
                } else {
                    entity.addPart("title", new StringBody(""));
                    entity.addPart("content_type", new StringBody("text"));
                    entity.addPart("content_data", new StringBody(URLEncoder.encode(text, "UTF-8"), Charset.forName("UTF-8")));
                }
                entity.addPart("isAdult", new StringBody(isAdult ? "1" : "0"));
                entity.addPart("tags", new StringBody(tags, Charset.forName("UTF-8")));
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.e("UploadFunnyContent", "upload failed " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (!jsonObj.getString("response_code").equals("200")) {
                    Toast.makeText(UploadFunnyContentActivity.this, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                String contentId = jsonObj.getString("content_id");
                Toast.makeText(UploadFunnyContentActivity.this, R.string.content_upload_completed, Toast.LENGTH_LONG).show();
                if (isHashTagUpload) {
                    hashtagUploadedContent = "1";
                }
                // the fun feeds reload, so the new post shows at the top
                DONApplication.getInstance().filterFunFeedContent(String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
                if (imageUri != null) {
                    DONApplication.uploadedURI = imageUri.toString();
                    if (isHashTagUpload) {
                        Intent intent = new Intent(UploadFunnyContentActivity.this, HashtagFeedPostActivity.class);
                        intent.putExtra("content_id", contentId);
                        startActivity(intent);
                    }
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(UploadFunnyContentActivity.this, R.string.content_uploading_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
