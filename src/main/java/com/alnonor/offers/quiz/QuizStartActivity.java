/*
 * Plays the intro screen before a quiz match, showing a category image and two player cards for
 * the user and the opponent. All names, levels and image URLs come from the field initializers;
 * nothing is read from the intent or the network. The ring rotates at once and switches to zoom_in
 * after three seconds, while the user image runs left_right and the opponent image right_left.
 */
package com.alnonor.offers.quiz;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.DONActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuizStartActivity extends DONActivity {

	RelativeLayout layout_main,layout_ring;
	ImageView image_category,image_user_country,image_opponent_country;
	CircleImageView user_image,opponent_image;
	TextView txt_user_name,txt_user_country,txt_user_level,txt_opponent_name,txt_opponent_country,txt_opponent_level;
	AnimatorSet set;
	Animation zoom_in,zoom_out,left_right,right_left,rotate;

	/**
	 * Only these initial values fill the screen; onCreate never assigns them again.
	 */
	String categoryImageUrl="http://203.0.113.10:7777/DonQuiz/category-images/Bollywood_150.png";
	String userName="Sample Player";
	String userImage="http://staging.quiz-service.example/curation/profile_images/sample_profile.jpg";
	String userCountryName="India";
	String userLevel="0";
	String usercountryFlagImageUrl="http://203.0.113.10:7777/quiz/images/india.png";

	String opponentName="Sample Player";
	String opponentImage="http://staging.quiz-service.example/curation/profile_images/sample_profile.jpg";
	String opponentCountryName="India";
	String opponentLevel="0";
	String opponentcountryFlagImageUrl="http://203.0.113.10:7777/quiz/images/india.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_start_screen);

		// Called right after setContentView so the slide animations replace the default transition
		// into this screen.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);




		// Each animation is loaded once here and reused; the ring later runs two of them in turn.
		zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
		zoom_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
		left_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_right);
		right_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_left);
		rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);


		layout_ring=(RelativeLayout) findViewById(R.id.layout_ring);


		layout_main=(RelativeLayout) findViewById(R.id.layout_main);
		image_category=(ImageView) findViewById(R.id.image_category);
		opponent_image=(CircleImageView) findViewById(R.id.opponent_image);

		Glide.with(DONApplication.getInstance()).load(categoryImageUrl).into(image_category);
		Glide.with(DONApplication.getInstance()).load(userImage).into(opponent_image);
		
		layout_ring.startAnimation(rotate);



		// The Handler is created on the main thread and so posts there; after 3000 ms, 3 seconds,
		// startAnimation replaces the running rotate with zoom_in.
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
        		layout_ring.startAnimation(zoom_in);

            }
        }, 3000);



		// The empty listener makes the image take taps without acting on them.
		image_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});




		user_image=(CircleImageView) findViewById(R.id.user_image);
		txt_user_name=(TextView)findViewById(R.id.txt_user_name);
		txt_user_country=(TextView)findViewById(R.id.txt_user_country);
		txt_user_level=(TextView)findViewById(R.id.txt_user_level);
		image_user_country=(ImageView) findViewById(R.id.image_user_country);
		// Looked up a second time; it resolves to the same view found above.
		opponent_image=(CircleImageView) findViewById(R.id.opponent_image);
		txt_opponent_name=(TextView)findViewById(R.id.txt_opponent_name);
		txt_opponent_country=(TextView)findViewById(R.id.txt_opponent_country);
		txt_opponent_level=(TextView)findViewById(R.id.txt_opponent_level);
		image_opponent_country=(ImageView) findViewById(R.id.image_opponent_country);


		Glide.with(DONApplication.getInstance()).load(userImage).into(user_image);
		Glide.with(DONApplication.getInstance()).load(usercountryFlagImageUrl).into(image_user_country);
		txt_user_name.setText(userName);
		txt_user_country.setText(userCountryName);
		// The level is shown with a prefix, so the value "0" appears as Level 0.
		txt_user_level.setText("Level "+userLevel);
		// Both slide animations start together, before the opponent's image and text are set.
		user_image.startAnimation(left_right);
		opponent_image.startAnimation(right_left);

		// Glide keeps the newest load into a target, so this URL, not the one loaded earlier, is
		// what the opponent image ends up with.
		Glide.with(DONApplication.getInstance()).load(opponentImage).into(opponent_image);
		Glide.with(DONApplication.getInstance()).load(opponentcountryFlagImageUrl).into(image_opponent_country);
		txt_opponent_name.setText(opponentName);
		txt_opponent_country.setText(opponentCountryName);
		txt_opponent_level.setText("Level "+opponentLevel);

		
		
	}

	
}
