/*
 * Collects details for a video whose path arrives as the "filePath" extra, then hands the video, a
 * JPEG cover image, caption, adult flag and tags to UploadFileToServerGlobal. The cover starts as
 * a frame taken from the video and can be replaced by an image the user picks; both routes store
 * the JPEG bytes in imageByteArrayBody. Suggested tags come from the server unless a fetch already
 * succeeded today, and otherwise from Preferences. They are shown in a horizontal row whose
 * clicked items are merged with the typed tags. Upload starts from the done button only once the
 * terms box is ticked and a network connection exists.
 */
package com.alnonor.offers.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.UploadVideoTagsAdapter;
import com.alnonor.offers.beans.UploadsTags;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.UploadFileToServerGlobal;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoActivity extends AppCompatActivity {

    int currentApiVersion;

    /**
     * Request code shared by both picker branches in pickImage; onActivityResult acts only on this
     * code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 99;

    private Activity activity;
    EditText captionPostEditText;
    private LinearLayout editThumbnail;
    private ImageView imgSelectedVideoThumbNail;
    TagsEditText tagsEditText;
    RecyclerView recycler_view_list_tags;
    /**
     * Public and static, so it outlives this activity instance. populateTagsOnUI replaces it, and
     * hitFotStartUploading reads each item's click flag from it.
     */
    public static List<UploadsTags> uploadTagsList;
    /**
     * Cover image bytes sent with the upload. setSelectedVideoThumbnail fills it, and
     * onActivityResult replaces it when the user picks an image.
     */
    ByteArrayBody imageByteArrayBody;
    Bitmap rotatedImageBitmap;
    private TextView term_condition_text;
    private ProgressDialog progressDialog;
    /**
     * Path of the video itself, taken from the launching intent. Picking a cover image leaves it
     * unchanged.
     */
    private String filePath = null;
    Bitmap imageBitmap;


    List<String> categoriesName = new ArrayList<>();
    List<String> categoriesId = new ArrayList<>();
    private String catId = "";
    private String categoryName = "";
    private Boolean isDialogOpen = false;
    /**
     * These two flags change only in the checkbox click listeners. isTermsConditions gates the
     * upload in checkAllMandatoryField, and isAdult is passed to the uploader.
     */
    Boolean isAdult = false;
    Boolean isTermsConditions = false;

    private String selectedTags = "";

    Button doneLayout, cancelLayout;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_video_details);

        // Views are looked up before init runs, because init installs the toolbar field as the
        // action bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        captionPostEditText = (EditText) findViewById(R.id.captionPostEditText);
        editThumbnail = (LinearLayout) findViewById(R.id.editThumbnailLay);
        imgSelectedVideoThumbNail = (ImageView) findViewById(R.id.videoThumbnail);
        tagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
        recycler_view_list_tags = (RecyclerView) findViewById(R.id.recycler_view_list_tags);
        term_condition_text = (TextView) findViewById(R.id.term_condition);
        cancelLayout = (Button) findViewById(R.id.cancelLayout);
        doneLayout = (Button) findViewById(R.id.doneLayout);

        activity = this;
        init(getResources().getString(R.string.upload_video));


        // filePath stays null when the intent carries no "filePath" extra.
        intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("filePath");
        }


        final ImageView checkboxImg = (ImageView) findViewById(R.id.adultContentCheckBox);
        checkboxImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view tag records the checkbox state: "square_box" means unticked. Any other
                // tag, including none, counts as ticked and is switched to unticked on click;
                // String.valueOf turns a missing tag into "null" instead of throwing.
                if (String.valueOf(v.getTag()).equals("square_box")) {
                    checkboxImg.setImageResource(R.drawable.checkbox_marked);
                    checkboxImg.setTag("adult_content_checkbox");

                    isAdult = true;
                } else {
                    checkboxImg.setImageResource(R.drawable.square_box_grey);
                    checkboxImg.setTag("square_box");
                    isAdult = false;

                }

            }
        });
        final ImageView checkboxImgTermsConditions = (ImageView) findViewById(R.id.terms_conditions_CheckBox);
        checkboxImgTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same tag-based toggle as the adult checkbox, here driving isTermsConditions.
                if (String.valueOf(v.getTag()).equals("square_box")) {
                    checkboxImgTermsConditions.setImageResource(R.drawable.checkbox_marked);
                    checkboxImgTermsConditions.setTag("adult_content_checkbox");

                    isTermsConditions = true;
                } else {
                    checkboxImgTermsConditions.setImageResource(R.drawable.square_box_grey);
                    checkboxImgTermsConditions.setTag("square_box");
                    isTermsConditions = false;

                }

            }
        });

        // The underline starts at index 1, so the leading space stays plain.
        String text = " terms & conditions";
        SpannableString spanString = new SpannableString(text);
        //underline the title
        spanString.setSpan(new UnderlineSpan(), 1, spanString.length(), 0);
        //set text in TextView
        term_condition_text.setText(spanString);
        // Runs after filePath is read, so the default cover comes from the video passed in.
        setSelectedVideoThumbnail(filePath);

        term_condition_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentTerms = new Intent(UploadVideoActivity.this, WebViewShoppingActivity.class);
                intentTerms.putExtra("is_from_reg_page", true);
                intentTerms.putExtra("title", getString(R.string.terms_and_conditions));
                intentTerms.putExtra("url", "http://offers-app.example/terms/");
                startActivity(intentTerms);

            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkAllMandatoryField();
            }
        });
        editThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        // Tags are fetched when no fetch has succeeded today: either the stored date is empty or
        // it differs from today's string. Otherwise the stored image tags are shown at once. On
        // success getTags calls populateTagsOnUI itself.
        if (Preferences.getTagFetchedDate().equals("")) {
            getTags();
        } else {

            String finalSavedDate = Preferences.getTagFetchedDate();
            if (!getTodaysDate().equals(finalSavedDate)) {
                getTags();
            } else {
                populateTagsOnUI();
            }
        }


    }

    /**
     * method when option(menu item) is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes with the slide-right animation, then still passes the item to the
                // superclass.
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the toolbar field already assigned. The title is wrapped in a font tag coloured from
     * action_bar_text_grey_color and rendered through Html.fromHtml.
     */
    public void init(String title) {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.action_bar_text_grey_color) + ">" + title + "</font>"));
    }

    /**
     * Day, month and four-digit year with no separators, in the device's default time zone.
     * getTags stores this same format, so equal strings mean the same calendar day.
     */
    private String getTodaysDate() {
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
        return df.format(new Date());
    }

    /**
     * Splits the stored comma-separated image tags into unclicked UploadsTags items, e.g.
     * "food,travel" becomes two items named "food" and "travel". An empty stored value still
     * yields one item with an empty name. The list goes into the static field, and the adapter is
     * built with only the activity. The horizontal layout manager puts the tags in one scrolling
     * row.
     */
    private void populateTagsOnUI() {
        String[] tags = Preferences.getImageTags().toString().split(",");
        uploadTagsList = new ArrayList<UploadsTags>();

        for (int i = 0; i < tags.length; i++) {
            UploadsTags obj = new UploadsTags();
            obj.setName(tags[i]);
            obj.setClick(false);
            uploadTagsList.add(obj);
        }

        UploadVideoTagsAdapter uploadsVideoTagsAdapter = new UploadVideoTagsAdapter(UploadVideoActivity.this);
        recycler_view_list_tags.setHasFixedSize(true);
        recycler_view_list_tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_list_tags.setAdapter(uploadsVideoTagsAdapter);
    }

    /**
     * Posts with no parameters and a 30-second timeout. Only a "response_code" of "200" stores
     * today's date and both tag strings, then rebuilds the row. Any other code, a missing key
     * (caught as JSONException) or any failure callback leaves the stored tags and date as they
     * were, so the next onCreate tries again.
     */
    private void getTags() {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);
        client.post(null, "http://fun.offers-app.example/ugc//tags", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getTags", "Success " + response);

                try {
                    if (response.getString("response_code").equalsIgnoreCase("200")) {
                        Preferences.setTagFetchedDate(getTodaysDate());
                        String textTAgs = response.getString("textTags");
                        Preferences.setTextTags(textTAgs);

                        String imageTags = response.getString("imageTags");
                        Preferences.setImageTags(imageTags);
                        populateTagsOnUI();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Same slide-right exit animation as the up-button path in onOptionsItemSelected.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Only the terms checkbox and network availability are checked here; the caption and tags may
     * be empty. hitFotStartUploading repeats the network check on its own.
     */
    private void checkAllMandatoryField() {

        if (!isTermsConditions) {
            Toast.makeText(this, "Please check the terms and conditions..", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (Utils.isNetworkConnected(activity)) {
                hitFotStartUploading();

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_connection_and_check), Toast.LENGTH_LONG).show();
            }
        }
    }

    private Intent intent;

    /**
     * The dialog cannot be cancelled, so the user leaves only through OK, which finishes the
     * activity. Nothing in the dialog refers to the upload task started just before it.
     */
    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.uploading_video_message);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        try {
                            finish();
                        } catch (Exception ex) {
                        }
                        paramDialogInterface.dismiss();
                    }
                });

        if (builder != null) {
            builder.show();
        }


    }

    /**
     * Builds the default cover from a MINI_KIND frame of the video, compressed to JPEG at quality
     * 100 under the part name "image". When no frame can be taken, createVideoThumbnail returns
     * null and compress throws. The catch then shows the cover-image toast, and imageByteArrayBody
     * keeps its earlier value, which is null on first use.
     */
    private void setSelectedVideoThumbnail(String filePath) {

        try {

            imageBitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            imageByteArrayBody = new ByteArrayBody(byte_arr, "image");

            imgSelectedVideoThumbNail.setImageBitmap(imageBitmap);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.select_cover_image_for_uploaded_video), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both branches ask for any image under CAMERA_CAPTURE_IMAGE_REQUEST_CODE, so the result lands
     * in onActivityResult. Below API 19 the gallery opens directly with ACTION_PICK. From API 19
     * on, ACTION_GET_CONTENT is wrapped in a chooser titled "Choose a Picture".
     */
    private void pickImage() {


        Intent intent;
        if (android.os.Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_PICK);
            File f = new File(Environment.getExternalStorageDirectory().getPath());
            Uri photoPath = Uri.fromFile(f);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
            intent.setType("image/*");

            activity.startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

        } else {

            intent = new Intent(Intent.ACTION_GET_CONTENT);
            File f = new File(Environment.getExternalStorageDirectory().getPath());
            Uri photoPath = Uri.fromFile(f);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
            intent.setType("image/*");
            Intent chooseintent = Intent.createChooser(intent, "Choose a Picture");


            activity.startActivityForResult(chooseintent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }

    }

    private Uri selectedImageUri;


    /**
     * selectedImageUri survives recreation under the "file_uri" key, which onRestoreInstanceState
     * reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putParcelable("file_uri", selectedImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        selectedImageUri = savedInstanceState.getParcelable("file_uri");
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked; a result with no data is ignored, and the current cover
        // stays.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && data != null) {
            Uri selectedVideo = data.getData();

            // This local filePath shadows the field, so the video path used for upload is
            // unchanged and only the cover image is replaced.
            String filePath = Utils.getPath(activity, selectedVideo);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes one eighth of each dimension, e.g. a 4000×3000 photo
            // becomes 500×375, keeping the bitmap small in memory.
            options.inSampleSize = 8;

            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // decodeFile gives null when the path cannot be resolved or the file is not a
            // decodable image; the previous cover is then kept.
            if (bitmap == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.select_cover_image_for_uploaded_video), Toast.LENGTH_LONG).show();
                return;
            }

            imgSelectedVideoThumbNail.setImageBitmap(bitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            imageByteArrayBody = new ByteArrayBody(byte_arr, "image");
        }


    }

    /**
     * selectedTags is rebuilt from scratch on each call as each clicked tag's name plus a space.
     * For example, clicked "food" and "travel" give "food travel ". getAllTags appends these as
     * they are, without the "#" it adds to typed tags.
     */
    private void hitFotStartUploading() {
        if (Utils.isNetworkConnected(activity)) {
            selectedTags = "";
            if (uploadTagsList != null && uploadTagsList.size() > 0) {
                for (int i = 0; i < uploadTagsList.size(); i++) {
                    if (uploadTagsList.get(i).isClick()) {
                        selectedTags = selectedTags + uploadTagsList.get(i).getName() + " ";
                    }
                }
            }
            try {
                // The user id is turned into a String by concatenating it with "". The cover bytes
                // may still be null if neither the video frame nor a picked image produced one.
                // Any exception from creating or starting the task is swallowed.
                final UploadFileToServerGlobal uploadFileToServerGlobal = new UploadFileToServerGlobal(Preferences.getUserId(this) + "", captionPostEditText.getText().toString(), filePath, imageByteArrayBody, isAdult, getAllTags(tagsEditText.getText(), selectedTags));
                uploadFileToServerGlobal.execute();
            } catch (Exception e) {
            }
            // Kept in its own try, so the dialog appears whether or not the upload call above
            // threw.
            try {
                showDialog();

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_connection_and_check), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns typed text into space-separated hashtags, then appends the selected tags. Spaces are
     * removed before splitting on commas, so "big sale" becomes "#bigsale". Example: typed "sale,
     * #food, ,deals" with selected "summer " splits into "sale", "#food", "", "deals". The empty
     * piece is skipped and "#" is added where missing, giving " #sale #food #deals". Then " summer
     * " is appended, and the final trim returns "#sale #food #deals summer".
     */
    private String getAllTags(Editable writtenTags, String selectedtags) {
        String result = "";
        try {
            if (!writtenTags.toString().trim().isEmpty()) {
                String _tags = writtenTags.toString().trim();
                String[] tagArr = _tags.replaceAll(" ", "").split(",");
                for (int i = 0; i < tagArr.length; i++) {
                    if (!tagArr[i].trim().isEmpty()) {
                        String _tag = tagArr[i].trim();
                        if (_tag.startsWith("#")) {
                            if (result.endsWith(" ")) {
                                result = result + _tag;
                            } else {
                                result = result + " " + _tag;
                            }
                        } else {
                            if (result.endsWith(" ")) {
                                result = result + "#" + _tag;
                            } else {
                                result = result + " #" + _tag;
                            }
                        }
                    }
                }
            }

            // With no selected tags, only the typed hashtags are returned; with neither, the
            // result is "".
            if (!selectedtags.isEmpty()) {
                result = result + " " + selectedtags;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trim drops the space placed before the first hashtag and the trailing space left by
        // selectedTags.
        return result.trim();
    }
}
