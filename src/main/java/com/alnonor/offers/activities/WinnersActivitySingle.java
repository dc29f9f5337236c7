/*
 * Shows a winner screen for one person, filled from intent extras, and lets them share a
 * watermarked picture of that screen to the Facebook app in exchange for a reward ticket. onCreate
 * picks a layout, binds the views, reads the extras and chooses between lucky-draw wording and
 * contest wording. The share button goes through a storage permission check, and
 * onRequestPermissionsResult resumes the same path once access is granted. facebookHit captures
 * the winner layout, waterMarkLineWhite adds a white strip with text and two logos, and
 * SharingToSocialMedia sends the saved file. One minute later it asks the server for a reward
 * ticket and posts a local notification with the ticket number.
 */
package com.alnonor.offers.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below is bound in onCreate before any click handler can run, and the five data
 * fields are filled there from the intent.
 */
public class WinnersActivitySingle extends DONActivity
{
    /**
     * These defaults last only while there is no intent; otherwise onCreate overwrites them, and
     * each string becomes null when its matching extra is absent.
     */
    private boolean isLuckyDrawWinner = false;
    private String userName = "";
    private String imageUrl = "";
    private String ticketNumber = "";
    private String winningAmount = "";
    //TextView
    TextView txt_user_name, txt_ticket_number, txt_view_1, txt_view_2, winning_amount;
    //RelativeLayout
    RelativeLayout single_ticket_winner_layout;
    //View
    View view_gap;
    //LinearLayout
    LinearLayout facebook_option, close, layout_ticket;
    //CircleImageView
    CircleImageView imageViewUser;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try{
            // Devices below API 21 get the reduced layout. If inflating either layout throws, the
            // regular layout is tried once more outside the try, so a second failure propagates.
            if(Build.VERSION.SDK_INT<21)
            {
                setContentView(R.layout.winners_activity_single_small);
            }
            else
            {
                setContentView(R.layout.winners_activity_single);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
            setContentView(R.layout.winners_activity_single);
        }

        // This layout is the view that facebookHit captures, so whatever it holds when the button
        // is pressed is what ends up in the shared image.
        single_ticket_winner_layout=(RelativeLayout)findViewById(R.id.single_ticket_winner_layout);
        imageViewUser=(CircleImageView)findViewById(R.id.imageViewUser);

        txt_user_name=(TextView)findViewById(R.id.txt_user_name);
        txt_ticket_number=(TextView)findViewById(R.id.ticket_number);
        txt_view_1=(TextView)findViewById(R.id.txt_view_1);
        txt_view_2=(TextView)findViewById(R.id.txt_view_2);
        winning_amount=(TextView)findViewById(R.id.winning_amount);

        layout_ticket=(LinearLayout)findViewById(R.id.layout_ticket);
        facebook_option=(LinearLayout)findViewById(R.id.facebook_option);
        close=(LinearLayout)findViewById(R.id.close);
        view_gap=(View)findViewById(R.id.view_gap);

        Intent intent = getIntent();
        if(intent != null)
        {
            isLuckyDrawWinner = intent.getBooleanExtra("IS_LUCKY_DRAW_WINNER",false);
            userName = intent.getStringExtra("USER_NAME");
            imageUrl = intent.getStringExtra("IMAGE_URL");
            ticketNumber = intent.getStringExtra("TICKET_NUMBER");
            winningAmount = intent.getStringExtra("WINNING_AMOUNT");
        }

        facebook_option.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Runtime permissions exist only from API 23; earlier versions hold storage
                    // access from install, so sharing starts directly. Only READ_EXTERNAL_STORAGE
                    // is checked here, but the request asks for both entries in perms, and the
                    // answer arrives in onRequestPermissionsResult tagged with
                    // REQUEST_CODE_PICK_IMAGE.
                    if(Build.VERSION.SDK_INT>=23)
                    {
                        if (ContextCompat.checkSelfPermission(WinnersActivitySingle.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            ActivityCompat.requestPermissions(WinnersActivitySingle.this,
                                    perms,
                                    REQUEST_CODE_PICK_IMAGE);
                        }
                        else
                        {
                            facebookHit();
                        }
                    }
                    else
                    {
                        facebookHit();
                    }
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // A null or empty name hides the label instead of leaving a blank line, and a shown name
        // is trimmed of surrounding spaces.
        if(userName != null && !userName.isEmpty())
        {
            txt_user_name.setVisibility(View.VISIBLE);
            txt_user_name.setText(userName.trim());
        }
        else
        {
            txt_user_name.setVisibility(View.GONE);
        }

        // Lucky-draw winners see the ticket row and gap view with ticket wording. Others get
        // contest wording, with both rows set to GONE so they take no space. Both branches format
        // the same amount string into the same template.
        if(isLuckyDrawWinner)
        {
            txt_ticket_number.setText(ticketNumber);
            layout_ticket.setVisibility(View.VISIBLE);
            view_gap.setVisibility(View.VISIBLE);

            txt_view_1.setText(getResources().getString(R.string.your_ticket));
            txt_view_2.setText(getResources().getString(R.string.has_won));

            winning_amount.setText(String.format(getResources().getString(R.string.ruppes_symbol_text),winningAmount));
        }
        else
        {
            layout_ticket.setVisibility(View.GONE);
            view_gap.setVisibility(View.GONE);

            txt_view_1.setText(getResources().getString(R.string.you_have_won_the_last_contest));
            txt_view_2.setText(getResources().getString(R.string.you_have_earned));

            winning_amount.setText(String.format(getResources().getString(R.string.ruppes_symbol_text),winningAmount));
        }

        // Glide loads the picture asynchronously; if the URL is null or the load fails, the
        // bundled user drawable is shown instead.
        Glide.with(WinnersActivitySingle.this).load(imageUrl).error(R.drawable.user).into(imageViewUser);
    }


    /**
     * Both storage permissions are requested together, and the request code lets
     * onRequestPermissionsResult recognise the answer to this request.
     */
    String[] perms = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
    int REQUEST_CODE_PICK_IMAGE = 0xAA;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, which belongs to READ_EXTERNAL_STORAGE, is checked, so sharing
        // resumes once read access is granted whatever happened to the write permission.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            facebookHit();
        }
        else
        {
            // When the system will not show a rationale, the stored flag decides. If the flag is
            // already set, a dialog offers the app's settings page; otherwise the flag is only
            // set. When a rationale would be shown, the flag is cleared. For example, the first
            // denial that leaves no rationale sets the flag, and the next such denial opens the
            // dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(WinnersActivitySingle.this, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                if(Preferences.getFacebookStoragePermisionStatus())
                {
                    showDialogOK("Kindly enable Storage Permission from Settings for DON in order to post on Facebook",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Positive opens this package's details screen in system
                                        // settings, where storage can be granted by hand; negative
                                        // only closes the dialog.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package",getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                }
                else
                {
                    Preferences.setFacebookStoragePermisionStatus(true);
                }

            }
            else
            {
                Preferences.setFacebookStoragePermisionStatus(false);
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument it receives.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Okay", okListener)
                .setNegativeButton("Not Now",okListener)
                .create()
                .show();
    }

    private void facebookHit()
    {

        // Utils.screenShot captures the winner layout at its current size, so the capture is taken
        // of the layout as it is drawn when the button is pressed.
        Bitmap b = Utils.screenShot(single_ticket_winner_layout);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The saved file comes from the watermarked bitmap, not the plain capture, and
        // Utils.saveBitmap is given the fixed name 111.jpeg on every share.
        File f =Utils.saveBitmap(waterMarkLineWhite(b), "111.jpeg",this);

        // The package name is set explicitly so the send intent goes straight to the Facebook app
        // rather than to a chooser.
        SharingToSocialMedia("com.facebook.katana", f);
    }
    /**
     * Returns a new bitmap one strip taller than src, with every size scaled from the width and
     * the strip height set to w/9. Worked example for a 900x1200 source: strip 100, text size
     * (int)(100/2.3)=43, text left 50+16=66, result 900x1300.
     */
    public Bitmap waterMarkLineWhite(Bitmap src) {
        String watermark="Unlimited Fun at ";

        // Setting the Height and Width of the Image
        int w = src.getWidth();
        int h = src.getHeight();


        // Watermark strip below the image
        int watermarkHeight         =  w/9;
        int watermarkTextSize       = (int)(watermarkHeight/2.3);
        int watermarkTextLeft       = watermarkHeight/2;
        int watermarkTextBottom     = watermarkHeight/6;

        //For Watermark Text
        int textMentionedLeft       = watermarkTextLeft+watermarkTextBottom;
        // The baseline sits inside the strip below the source image; in the example it is
        // 1200+43+16+43/9=1263.
        int textMentionedTop        = h+watermarkTextSize+watermarkTextBottom+(watermarkTextSize/9);
        //For DON logo
        int donLogoLeft             = watermarkHeight/6;

        //For Google Play Logo
        int googlePlayLeft          = 25;


        // Filling the whole canvas white before drawing src leaves only the added strip white,
        // because src covers the top h rows.
        Bitmap result       = Bitmap.createBitmap(w, h+watermarkHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas       = new Canvas(result);

        int white           = getResources().getColor(R.color.water_mark_background_color_white);
        int colorTextGrey   = getResources().getColor(R.color.water_mark_text_color_grey);

        canvas.drawColor(white);

        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface aux = Typeface.create("Arial", Typeface.BOLD_ITALIC);
        paint.setTypeface(aux);
        paint.setColor(colorTextGrey);
        paint.setTextSize(watermarkTextSize);

        Point p1 = new Point ();
        p1.set(textMentionedLeft, textMentionedTop);

        canvas.drawText(watermark, p1.x, p1.y, paint);



        // The measured text width places the first logo just after the text. text_width already
        // includes the left offset, which is 66 in the example.
        Rect bounds = new Rect();

        paint.getTextBounds(watermark, 0, watermark.length(), bounds);
        int text_width = bounds.width()+textMentionedLeft;



        // The logo's source width and height, 421 and 150, keep its aspect ratio when it is scaled
        // to logoHeight. In the example its height is 100/5+43=63, its width 421*63/150=176 after
        // integer division, and its top 1200+16+4=1220.
        int logoOriginalHeight=150;
        int logoOriginalWidth=421;

        int logoHeight      = (watermarkHeight/5)+watermarkTextSize;
        int logoWidth       = (logoOriginalWidth*logoHeight)/logoOriginalHeight;

        int logoLeft        = text_width+donLogoLeft;
        int logoTop         = h+donLogoLeft+(watermarkTextSize/9);



        // Each logo is decoded from resources on every call and then scaled without filtering.
        Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.watermark_don);

        Bitmap resizedBmp=Bitmap.createScaledBitmap(bmp,logoWidth,logoHeight, false);


        Point p = new Point ();
        p.set(logoLeft, logoTop);

        Paint paintDon = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(resizedBmp, p.x, p.y, paintDon);

        // The second logo uses the same height and top as the first. Its width is 506*63/150=212
        // in the example, and it starts 25 pixels after the first logo's right edge.
        int googlelogoOriginalHeight=150;
        int googlelogoOriginalWidth=506;

        int googlelogoHeight        = (watermarkHeight/5)+watermarkTextSize;
        int googlelogoWidth         = (googlelogoOriginalWidth*googlelogoHeight)/googlelogoOriginalHeight;

        int googlelogoLeft          = logoLeft+logoWidth+googlePlayLeft;
        int googlelogoTop           = h+donLogoLeft+(watermarkTextSize/9);

        Bitmap bmpGoogle            = BitmapFactory.decodeResource(getResources(),R.drawable.watermark_google);
        Bitmap resizedBmpGoogle     = Bitmap.createScaledBitmap(bmpGoogle,googlelogoWidth,googlelogoHeight, false);
        Point pGoogle               = new Point ();
        pGoogle.set(googlelogoLeft, googlelogoTop);
        Paint paintGoogle           = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(resizedBmpGoogle, pGoogle.x, pGoogle.y, paintGoogle);
        return result;
    }

    public void SharingToSocialMedia(String Application, File f)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(f.getAbsolutePath()));
        ((Intent) intent).putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        boolean appInstalledOrNot = appInstallOrNot(Application);
        if (appInstalledOrNot)
        {
            try
            {
                ((Intent)intent).setPackage(Application);
                ((Intent)intent).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
                finish();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTicketRewardFacebookFromServer();
                }
            }, 1 * 60 * 1000);

        }
        else
        {
            Toast.makeText(this, "Install application first", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports the package as installed unless the package manager throws NameNotFoundException for
     * its name; the returned info is discarded.
     */
    private boolean appInstallOrNot(String Application)
    {
        boolean installStatus = true;
        PackageManager packagemanager = getPackageManager();
        try
        {
            packagemanager.getPackageInfo(Application, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installStatus = false;
        }
        return installStatus;
    }


    @SuppressLint("LongLogTag")
    public void getTicketRewardFacebookFromServer()
    {
        // Unregistered users send nothing. The uid is the stored id turned into a string, and
        // location is added only when it is non-empty. If fetching the token throws, the request
        // still goes out with ver but without a token.
        if (Preferences.isUserRegistered(DONApplication.getInstance()))
        {
            // The two port arguments are the ones the client uses for HTTP and HTTPS.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            RequestParams params = new RequestParams();
            String uid = Preferences.getUserId(DONApplication.getInstance())+ "";


            params.add("uid", uid);
            params.add("language", Preferences.getNewsLanguage());
            params.add("reward_source", "fb_post");

            String location = Preferences.getLocation();
            if(!location.isEmpty())
            {
                params.add("location" , location);
            }

            try
            {
                String ver = "2";
                params.add("ver",ver);
                String token = Utils.getToken(DONApplication.getInstance(), "https://www.rewards-app.example/api/setUserRewardedTickets.php");
                params.add("token", token);
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

            client.post(null, "https://www.rewards-app.example/api/setUserRewardedTickets.php", params, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(final int statusCode, Header[] headers, JSONObject response)
                {
                    super.onSuccess(statusCode, headers, response);
                    try
                    {
                        // Success means a response_code string equal to 200, case ignored. A
                        // missing key throws JSONException and ends here with only a stack trace,
                        // and any other code does nothing. Only on success is tickets_number read
                        // and shown in a notification.
                        if (response.getString("response_code").equalsIgnoreCase("200"))
                        {
                            try
                            {
                                final String tickets_number = response.getString("tickets_number");

                                try
                                {
                                    createTicketRewardFacebookNotification(tickets_number);
                                }
                                catch ( Exception e )
                                {
                                    e.printStackTrace();
                                }

                            }
                            catch ( Exception e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Each of the three failure overloads only defers to the handler's base class, so
                // a failed request produces nothing the user can see.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, responseString, throwable);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    }

    public void createTicketRewardFacebookNotification(String ticket_number)
    {
        // The title carries the ticket number. The localized message is also sent as an analytics
        // event and passed to SplashActivity in the title extra, with isTicketNotification set to
        // yes.
        String title = "Your ticket no.:"+ticket_number;
        String message = getString(R.string.ticket_success_notification_facebook_message);

        DONApplication.getInstance().trackEvent(
                "Local Notification",
                "Sent",
                message);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("isTicketNotification", "yes");
        intent.putExtra("title", message);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        // The current time cast to int serves as the request code, so each notification gets its
        // own PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(Utils.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{100, 100, 100, 100})
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is always 0, so a later reward notification replaces an earlier one
        // that is still showing.
        notificationManager.notify(0, notificationBuilder.build());
    }


}
