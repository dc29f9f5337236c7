package com.alnonor.offers.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alnonor.offers.R;
import com.alnonor.offers.adapters.Validation;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.DataParser;
import com.alnonor.offers.utils.Utils;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

/**
 * The user's own profile: name, handle, birth date, gender, mood and picture. A blank handle is
 * asked of the server, which makes a free one from the name. Saving stores what the server
 * accepted and returns RESULT_OK.
 */
public class CreateProfileActivity extends DONActivity {

    private static final int PICK_IMAGE_REQUEST = 7;
    private EditText mName, mHandlerName, mDob, mMood;
    private RadioGroup mGender;
    private ImageView mProfileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
        String title = getIntent().getStringExtra("TITLE");
        setTitle(title != null ? title : getString(R.string.your_profile));
        mName = (EditText) findViewById(R.id.profile_name);
        mHandlerName = (EditText) findViewById(R.id.profile_handler_name);
        mDob = (EditText) findViewById(R.id.profile_dob);
        mMood = (EditText) findViewById(R.id.profile_mood);
        mGender = (RadioGroup) findViewById(R.id.profile_gender);
        mProfileImage = (ImageView) findViewById(R.id.profile_image);

        mName.setText(Preferences.getUserName(this));
        mHandlerName.setText(Preferences.getUserHandlerName());
        mDob.setText(Preferences.getDateOfBirth());
        mMood.setText(Preferences.getUserHandlerMood());
        mGender.check("female".equalsIgnoreCase(Preferences.getGender(this)) ? R.id.profile_female : R.id.profile_male);
        if (!Preferences.getProfileImageUrl().isEmpty()) {
            Glide.with(this).load(Preferences.getProfileImageUrl()).into(mProfileImage);
        }
        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST);
            }
        });
        findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation.hasText(mName)) {
                    if (mHandlerName.getText().toString().trim().isEmpty()) {
                        getHandlerName();
                    } else {
                        updateUserDetails();
                    }
                }
            }
        });
    }

    private void getHandlerName() {
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("name", mName.getText().toString().trim());
        new AsyncHttpClient(false, 80, 443).get(null, "https://www.app-host.example/api/getUserHandlerName.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if ("200".equals(response.optString("response_code"))) {
                            mHandlerName.setText(response.optString("handler_name"));
                            updateUserDetails();
                        } else {
                            Toast.makeText(CreateProfileActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(CreateProfileActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void updateUserDetails() {
        String url = "https://www.app-host.example/api/update_user_detailsV3.php";
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("name", mName.getText().toString().trim());
        params.add("handler_name", mHandlerName.getText().toString().trim());
        params.add("dob", mDob.getText().toString().trim());
        params.add("gender", mGender.getCheckedRadioButtonId() == R.id.profile_female ? "female" : "male");
        params.add("mood", mMood.getText().toString().trim());
        params.add("language", Preferences.getNewsLanguage());
        params.add("ver", "2");
        params.add("token", Utils.getToken(this, url));
        new AsyncHttpClient(false, 80, 443).post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String code = response.optString("response_code");
                if ("200".equals(code)) {
                    DataParser.parseUserInfo(CreateProfileActivity.this, response.optJSONObject("userinfo"));
                    setResult(RESULT_OK);
                    finish();
                } else if ("205".equals(code)) {
                    Utils.showReLoginDialog(CreateProfileActivity.this);
                } else {
                    mHandlerName.setError(response.optString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(CreateProfileActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            submitProfilePic(data.getData());
        }
    }

    private void submitProfilePic(Uri image) {
        RequestParams params = new RequestParams();
        params.put("uid", "" + Preferences.getUserId(this));
        try {
            params.put("image", getContentResolver().openInputStream(image), "profile.jpg", "image/jpeg");
        } catch (FileNotFoundException e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            return;
        }
        new AsyncHttpClient(false, 80, 443).post("https://www.app-host.example/api/updateUserImage.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if ("200".equals(response.optString("response_code"))) {
                            Preferences.setProfileImageUrl(response.optString("image"));
                            Glide.with(CreateProfileActivity.this).load(response.optString("image")).into(mProfileImage);
                        }
                    }
                });
    }
}
