/*
 * Runs a timed single-player quiz round for one category and ends with a final score screen that
 * also reports the score to a server. onCreate reads the category from the intent, and
 * getQuizQuestions fetches and parses the questions. LetsPlayQuiz then shows the first one through
 * showQuestion, which builds an AnswerAdapter and starts the countdown. A tap on an answer or the
 * end of the timer leads to nextQuestion, which adds up the points and, after delays posted on the
 * shared handler, shows an interim popup and then the next question, or shows showFinalScore once
 * the last question is done. State such as the current points, the answer flags and the question
 * index lives in fields that the adapter's click handler and the timer callbacks read and write.
 */
package com.alnonor.offers.quiz;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.DONActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.services.PlayAudio;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

/**
 * Full-screen quiz activity whose fields carry the round's state between the timer callbacks, the
 * handler posts and the answer list's click handler.
 */
public class QuizSinglePlayerActivity extends DONActivity {

    private LinearLayout layout_main;
    private TextView txt_player_name;
    private TextView txt_player_score;
    private TextView txt_category_name;
    private TextView txt_question_number;
    private TextView txt_question;
    private ImageView image_question;
    private RecyclerView recyclerviewForAnswer;
    private TextView txt_timer;
    private ProgressBar pd_timer;
    private ImageView player_image;
    /**
     * The live countdown for the current question. It is set to null when nextQuestion cancels it,
     * so a second cancel or hide is skipped.
     */
    CountDownTimer countDownTimer;
    /**
     * Neither this field nor the player, opponent, updated-question and player-number fields are
     * read by any method here.
     */
    private int progressStatus = 0;
    /**
     * Runs the delayed steps between questions on the main thread. onDestroy clears it, so nothing
     * queued can run after the activity is gone.
     */
    private Handler handler = new Handler();
    /**
     * Each question lasts 10000 ms and ticks once every 1000 ms, so the seconds shown count down
     * from about 10.
     */
    private int totalTimeInterval = 10000;
    private int inBetweenTimeInterval = 1000;
    /**
     * The delay in ms before the interim popup appears, and again how long that popup stays up
     * before the next question.
     */
    private int nextRoundScreenTimer = 2000;
    /**
     * Points for the current question only. Each tick sets it to the seconds left, a correct tap
     * adds pointsForRightAnswer, and a wrong tap or timeout sets it to 0.
     */
    private long pointsCalculated = 0;
    /**
     * The running total over all questions, to which nextQuestion adds pointsCalculated once per
     * question.
     */
    private long pointsTotalCalculated = 0;
    private long pointsForRightAnswer = 10;
    /**
     * The question number counts from 1, so the list index is questionNumber - 1.
     */
    private int questionNumber = 1;
    private String categoryId = "";
    private String categoryName = "";
    private String categoryImageUrl = "";
    private Player player1;
    private Player player2;
    String updatedQuestionOfPlayer1 = "";
    String updatedQuestionOfPlayer2 = "";
    private ArrayList<QuizQuestion> questionList;
    private ArrayList<QuizAnswer> answerList;
    /**
     * The correct option as a 1-based number kept in a string, for example "3" for the third
     * option, which the code turns into list index 2.
     */
    public String rightAnswer = "";
    private String currentQuestionId;
    private AnswerAdapter answerAdapter;
    /**
     * True only while the current question accepts a tap. The AnswerAdapter constructor sets it,
     * and the first tap or the timeout clears it, so each question is scored at most once.
     */
    private boolean isAnswerClickable = false;
    /**
     * Set on timeout, so that the bind step highlights the right option even though nothing was
     * selected.
     */
    private boolean isShownCorrectAnswer = false;
    /**
     * The 0-based index of the right option, or -1 while the question is still open. The selected
     * position below works the same way.
     */
    private int currentRightAnswerPosition;
    private int selectedAnswerPosition;
    /**
     * Tells the interim popup which image to show: 1 for correct, 2 for wrong, and 0, the value
     * the adapter constructor resets it to, for timeout.
     */
    int answerStatus = 0;

    public Dialog dialogResult;
    /**
     * Guards the final screen so that it is scheduled at most once per round. LetsPlayQuiz sets it
     * back to true.
     */
    private boolean isFinalScreen = true;
    private int playerNumber;
    /**
     * The player's best score from the questions response, kept as text and compared as an integer
     * on the final screen.
     */
    String last_high_score = "";
    private AdView mAdView;

    /**
     * Starts the background audio service. Any error is only logged, so the quiz goes on without
     * sound.
     */
    public void playMusic() {
        try {
            Intent objIntent = new Intent(QuizSinglePlayerActivity.this, PlayAudio.class);
            startService(objIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the same audio service that playMusic starts.
     */
    public void stopMusic() {
        try {
            Intent objIntent = new Intent(QuizSinglePlayerActivity.this, PlayAudio.class);
            stopService(objIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            stopMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        try {
            if (Preferences.isQuizMusicOn())
                playMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quiz_single_player);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        try {
            // A shared flag that tells other parts of the app the quiz screen is open. onDestroy
            // clears it again.
            DONApplication.isQuizScreen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        txt_player_name = (TextView) findViewById(R.id.txt_player_name);
        player_image = (ImageView) findViewById(R.id.player_image);
        txt_player_score = (TextView) findViewById(R.id.txt_player_score);
        txt_category_name = (TextView) findViewById(R.id.txt_category_name);
        txt_question_number = (TextView) findViewById(R.id.txt_question_number);
        txt_question = (TextView) findViewById(R.id.txt_question);
        image_question = (ImageView) findViewById(R.id.image_question);
        recyclerviewForAnswer = (RecyclerView) findViewById(R.id.recyclerviewForAnswer);
        // Turns off nested scrolling so that the answer grid doesn't scroll on its own inside the
        // page layout.
        recyclerviewForAnswer.setNestedScrollingEnabled(false);
        txt_timer = (TextView) findViewById(R.id.txt_timer);
        pd_timer = (ProgressBar) findViewById(R.id.pd_timer);

        // get the category ID
        Intent intent = getIntent();

        // When an extra is missing, its field becomes null. categoryId is then sent as-is in the
        // request parameters.
        if (intent != null) {

            categoryId = intent.getStringExtra("CATEGORY_ID");
            categoryName = intent.getStringExtra("CATEGORY_NAME");
            categoryImageUrl = intent.getStringExtra("CATEGORY_IMAGE_URL");
        }

        // Gameplay starts only after the questions arrive. Until then, the main layout stays as
        // the layout file defines it.
        getQuizQuestions();

        // check to show the ads in quiz single player or not and load the ads
        mAdView = (AdView) findViewById(R.id.adView);
        // Ads load only when the preference allows them. Otherwise the view is removed from the
        // layout with GONE.
        if (Preferences.IsAdsShownInQuizSinglePlayer()) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the per-question countdown along with a ring animation, and feeds the remaining
     * seconds into pointsCalculated so that a correct answer is worth more the sooner it comes.
     */
    private void startTimer() {

        pd_timer.setVisibility(View.VISIBLE);

        // Animates the ring's progress down from 500 to 0 over the same 10000 ms as the countdown.
        // With the decelerate curve, it drains faster at the start.
        ObjectAnimator animation = ObjectAnimator.ofInt(pd_timer, "progress", 500, 0);
        animation.setDuration(totalTimeInterval);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();


        countDownTimer = new CountDownTimer(totalTimeInterval, inBetweenTimeInterval) {

            public void onTick(long millisUntilFinished) {

                // Integer division gives whole seconds. For example, 6400 ms left gives 6, which
                // is both shown and stored as this question's points if the player taps now.
                long timeRemaining = millisUntilFinished / inBetweenTimeInterval;
                txt_timer.setText("" + timeRemaining);
                pointsCalculated = timeRemaining;

                // At 5 seconds or less the ring turns red, and above that it is green. The
                // drawable is set again on every tick.
                if (timeRemaining <= 5) {
                    pd_timer.setProgressDrawable(getResources().getDrawable(R.drawable.progress_in_circle_red));

                } else {
                    pd_timer.setProgressDrawable(getResources().getDrawable(R.drawable.progress_in_circle_green));

                }
            }

            // A timeout scores 0 and moves on. Because isAnswerClickable is still true at this
            // point, nextQuestion will also reveal the right option.
            public void onFinish() {
                pointsCalculated = 0;
                txt_timer.setText("0");
                nextQuestion();
            }
        }.start();

    }

    /**
     * Ends the current question: it stops the timer, reveals the answer on timeout, adds the
     * points to the total, and schedules either the next question's popup or the final score.
     */
    private void nextQuestion() {

        // If count down timer is running then cancel it
        try {
            // Cancelling the timer here stops a tap from being followed by a later onFinish that
            // would call this method a second time for the same question.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;

                pd_timer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Still clickable means no answer was tapped, so this is the timeout path. It disables
        // taps and marks the right option. For example, rightAnswer "2" gives index 1.
        if (isAnswerClickable) {

            isAnswerClickable = false;
            currentRightAnswerPosition = Integer.parseInt(rightAnswer);
            currentRightAnswerPosition--;
            isShownCorrectAnswer = true;
            answerAdapter.notifyDataSetChanged();
        }

        // A tap has already set pointsCalculated to the seconds left plus 10 when correct, or 0
        // when wrong. A timeout has set it to 0.
        pointsTotalCalculated = pointsTotalCalculated + pointsCalculated;
        txt_player_score.setText("" + pointsTotalCalculated);

        questionNumber++;

        // With 5 questions, answering the fifth raises questionNumber to 6, which is more than 5,
        // so the final branch runs instead.
        if (questionNumber <= questionList.size()) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        // questionNumber has already been raised, so questionNumber - 1 is the
                        // index of the next question. For example, after question 1 it is index 1.
                        showQuestionIntermediatePopup(questionNumber - 1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, nextRoundScreenTimer);


        } else if (isFinalScreen) {
            // Cleared before the post, so that a second call for the last question cannot schedule
            // the final screen twice.
            isFinalScreen = false;

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {

                        showFinalScore("" + pointsTotalCalculated);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, nextRoundScreenTimer);

        }

    }

    /**
     * Shows a full-screen dialog that can't be cancelled, with the player's picture, name and
     * score, and a new-high-score or last-high-score line. It then sends the score to the server.
     */
    private void showFinalScore(String score) {

        try {
            final Dialog dialog = new Dialog(QuizSinglePlayerActivity.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.quiz_single_player_final_screen);
            // set the view title to none
            dialog.setTitle(null);
            // set to non cancelable
            dialog.setCanceledOnTouchOutside(false);
            // Back and outside touches are both ignored, so the OK button is the only way out.
            dialog.setCancelable(false);

            CircleImageView image_user = (CircleImageView) dialog.findViewById(R.id.image_user);
            final TextView txt_user_name = (TextView) dialog.findViewById(R.id.txt_user_name);
            final TextView txt_score = (TextView) dialog.findViewById(R.id.txt_score);
            final TextView txt_last_high_score = (TextView) dialog.findViewById(R.id.txt_last_high_score);
            final TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);

            try {
                Glide.with(DONApplication.getInstance())
                        .load(Preferences.getQuizUserHandlerImage())
                        .error(R.drawable.quiz_opponent_default)
                        .animate(android.R.anim.fade_in)
                        .into(image_user);

                txt_user_name.setText(Preferences.getQuizUserHandlerName());

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Adds to the label text already set in the layout, for example "Score : 45".
                txt_score.setText(txt_score.getText().toString() + " : " + score);

                // A tie counts as a new high score. For example, 45 against 40 or 45 reads "new
                // high score : 45". If either value isn't a whole number, the catch leaves this
                // line as the layout set it.
                if (Integer.parseInt(score) >= Integer.parseInt(last_high_score)) {
                    txt_last_high_score.setText(getResources().getString(R.string.quiz_new_high_score) + " : " + score);
                } else {
                    txt_last_high_score.setText(getResources().getString(R.string.quiz_last_high_score) + " : " + last_high_score);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // set this score to server
            setQuizpoints(score);

            txt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK closes the activity and the dialog together, which ends the quiz.
                    finish();
                    dialog.dismiss();
                }
            });

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a dimmed interim popup with the result image for the question just played and the
     * number of the next one. After nextRoundScreenTimer it closes itself and shows that question.
     */
    private void showQuestionIntermediatePopup(final int position) {

        try {
            final Dialog dialog = new Dialog(QuizSinglePlayerActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims what lies behind the popup by 80 percent. The flags are replaced, not added to,
            // so that only full screen and dim-behind are set.
            lp.dimAmount = 0.80f;
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(lp);

            dialog.setContentView(R.layout.question_intermediate_screen);
            // set the view title to none
            dialog.setTitle(null);
            // keep open on outside touches
            dialog.setCanceledOnTouchOutside(false);

            ImageView image_category = (ImageView) dialog.findViewById(R.id.image_category);
            TextView txt_category_name = (TextView) dialog.findViewById(R.id.txt_category_name);
            TextView txt_question_number = (TextView) dialog.findViewById(R.id.txt_question_number);
            TextView txt_question_number_with_total = (TextView) dialog.findViewById(R.id.txt_question_number_with_total);

            // answerStatus still holds the outcome of the previous question, since the next
            // adapter that resets it is created only later, in showQuestion.
            if (answerStatus == 1) {
                // correct answer
                Glide.with(DONApplication.getInstance())
                        .load(R.drawable.quiz_correct_answer).into(image_category);

            } else if (answerStatus == 2) {
                // wrong answer
                Glide.with(DONApplication.getInstance())
                        .load(R.drawable.quiz_wrong_answer).into(image_category);

            } else {
                // time out
                Glide.with(DONApplication.getInstance())
                        .load(R.drawable.quiz_timeout_answer).into(image_category);

            }

            txt_category_name.setText(categoryName);
            // position is 0-based, so index 1 is shown as "QUESTION 2" and "2 of 5".
            txt_question_number.setText("QUESTION " + (position + 1));
            txt_question_number_with_total.setText((position + 1) + " of " + questionList.size());

            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // About 4 seconds pass between an answer and the next question: 2000 ms before this
            // popup appears and 2000 ms while it is shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    showQuestion(position);
                }
            }, nextRoundScreenTimer);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts a round once the questions have loaded. It fills in the player's header, resets the
     * per-round counters and shows the first question.
     */
    private void LetsPlayQuiz() {
        layout_main.setVisibility(View.VISIBLE);

        try {

            if (dialogResult != null && dialogResult.isShowing())
                dialogResult.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting this to true again lets the final screen be scheduled once in the new round.
        isFinalScreen = true;

        pointsCalculated = 0;

        try {
            Glide.with(DONApplication.getInstance())
                    .load(Preferences.getQuizUserHandlerImage())
                    .error(R.drawable.quiz_opponent_default)
                    .animate(android.R.anim.fade_in)
                    .into(player_image);
            txt_player_name.setText(Preferences.getQuizUserHandlerName());
        } catch (Exception e) {
            e.printStackTrace();
        }


        txt_category_name.setText(categoryName);

        // The total is displayed as it stands and is not reset here.
        txt_player_score.setText("" + pointsTotalCalculated);
        questionNumber = 1;
        showQuestion(questionNumber - 1);


    }

    /**
     * Shows the question at the given 0-based index. It picks the question and answer text by the
     * language preference, sets the grid width by whether there is an image, builds a new adapter
     * and starts the timer.
     */
    private void showQuestion(int count) {

        if (questionList != null && questionList.size() > 0) {
            updatedQuestionOfPlayer1 = "";
            updatedQuestionOfPlayer2 = "";

            // The right answer is read before anything else, because both the tap handler and the
            // timeout path parse it.
            rightAnswer = questionList.get(count).getRight_answer();

            int myint = count + 1;

            txt_question_number.setText(myint + "/" + questionList.size());

            currentQuestionId = questionList.get(count).getId();
            // Both markers go back to -1, so the bind step draws no highlight until this question
            // is answered.
            currentRightAnswerPosition = -1;
            selectedAnswerPosition = -1;

            pointsCalculated = 0;

            try {
                // Any other language uses English without trimming. Any exception, such as missing
                // Hindi text or no language preference, falls back to trimmed English.
                if (Preferences.getQuizLanguage().equalsIgnoreCase("english"))
                    txt_question.setText(questionList.get(count).getQuestion_en().trim());
                else if (Preferences.getQuizLanguage().equalsIgnoreCase("hindi"))
                    txt_question.setText(questionList.get(count).getQuestion_hi().trim());
                else
                    txt_question.setText(questionList.get(count).getQuestion_en());

            } catch (Exception ex) {
                txt_question.setText(questionList.get(count).getQuestion_en().trim());
            }


            // Loading image code
            if (!(questionList.get(count).getImage_url() == null) && !(questionList.get(count).getImage_url().isEmpty()) && !questionList.get(count).getImage_url().equalsIgnoreCase("null")) {
                image_question.setVisibility(View.VISIBLE);
                Glide.with(DONApplication.getInstance()).load(questionList.get(count).getImage_url()).into(image_question);
                recyclerviewForAnswer.setLayoutManager(new GridLayoutManager(recyclerviewForAnswer.getContext(), 2));
            } else {
                image_question.setVisibility(View.GONE);
                recyclerviewForAnswer.setLayoutManager(new GridLayoutManager(recyclerviewForAnswer.getContext(), 1));
            }

            // Answers are built only when the English answer text is present, even when Hindi is
            // the chosen language.
            if (questionList.get(count).getAnswer_en() != null && !questionList.get(count).getAnswer_en().isEmpty()) {

                try {
                    JSONArray jsonAnswerArray = null;

                    // Each answer field holds a JSON array in text form. If the Hindi array can't
                    // be read, English is used instead.
                    try {
                        if (Preferences.getQuizLanguage().equalsIgnoreCase("english"))
                            jsonAnswerArray = new JSONArray(questionList.get(count).getAnswer_en().toString());
                        else if (Preferences.getQuizLanguage().equalsIgnoreCase("hindi"))
                            jsonAnswerArray = new JSONArray(questionList.get(count).getAnswer_hi().trim());
                        else
                            jsonAnswerArray = new JSONArray(questionList.get(count).getAnswer_en().toString());

                    } catch (Exception ex) {
                        jsonAnswerArray = new JSONArray(questionList.get(count).getAnswer_en().toString());
                    }


                    answerList = new ArrayList<>();
                    if (jsonAnswerArray != null && jsonAnswerArray.length() > 0) {
                        for (int j = 0; j < jsonAnswerArray.length(); j++) {

                            // Each array element is turned into a string, so the elements can be
                            // plain strings or any other JSON value.
                            QuizAnswer answer = new QuizAnswer(jsonAnswerArray.get(j).toString());
                            answerList.add(answer);
                        }

                        // Creating the adapter is what re-enables taps and clears the reveal flag
                        // and the status for this question, so it has to happen before the timer
                        // starts.
                        answerAdapter = new AnswerAdapter(QuizSinglePlayerActivity.this, answerList);
                        recyclerviewForAnswer.setItemAnimator(new FadeInAnimator());

                        // The answer adapter is wrapped twice, so each item fades in and scales in
                        // as it appears.
                        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(answerAdapter);
                        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);

                        recyclerviewForAnswer.setAdapter(scaleAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The timer starts even if no answers were built. In that case only the timeout moves
            // the game on.
            startTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (countDownTimer != null)
                countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The next question or the final score must not come after the player has quit.
        handler.removeCallbacksAndMessages(null);
        try {
            DONApplication.isQuizScreen = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        quitQuiz();
    }

    /**
     * Shows a quit confirmation. The first button closes the dialog and the activity, while the
     * second button or an outside touch only closes the dialog. The countdown keeps running while
     * it is open.
     */
    private void quitQuiz() {

        try {
            // The dialog uses the activity the application object holds as its context, not this
            // activity directly.
            final Dialog dialogBack = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogBack.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogBack.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogBack.setContentView(R.layout.quiz_match_back_screen);
            // set the view title to none
            dialogBack.setTitle(null);
            // close on outside touches
            dialogBack.setCanceledOnTouchOutside(true);

            TextView txt_button_1 = (TextView) dialogBack.findViewById(R.id.txt_button_1);
            TextView txt_button_2 = (TextView) dialogBack.findViewById(R.id.txt_button_2);

            txt_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogBack.dismiss();
                    finish();
                }
            });

            txt_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBack.dismiss();
                }
            });

            dialogBack.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the questions for the category with the user id. On a success code, it stores the
     * last high score, builds the question list and starts the round. Any other outcome shows a
     * retry message and closes the screen.
     */
    void getQuizQuestions() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", this.getString(R.string.fetching), true);
        // Cancelable, so back can dismiss the spinner while the request keeps running. Its result
        // still drives what happens next.
        dialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("category_id", categoryId);

        // create client
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30 * 1000);

        // get the server response
        client.get(null, "http://quiz-api.example/quiz/questions", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The code is compared as text, so only the exact string "200" counts as
                    // success.
                    if (response.getString("response_code").equals("200")) {

                        last_high_score = response.getString("last_high_score");
                        JSONArray jsonArray = response.getJSONArray("questions");

                        if (jsonArray != null && jsonArray.length() > 0) {

                            questionList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonQuestion = jsonArray.getJSONObject(i);

                                // getString throws when a field is missing, which sends the whole
                                // response to the catch and then to the retry message.
                                String id = jsonQuestion.getString("id");
                                String question_en = jsonQuestion.getString("question_en");
                                String question_hi = jsonQuestion.getString("question_hi");
                                String image_url = jsonQuestion.getString("image_url");
                                String answer_en = jsonQuestion.getString("answer_en");
                                String answer_hi = jsonQuestion.getString("answer_hi");
                                String right_answer = jsonQuestion.getString("right_answer");

                                QuizQuestion question = new QuizQuestion(id, question_en, question_hi, image_url, answer_en, answer_hi, right_answer);

                                questionList.add(question);

                            }

                            LetsPlayQuiz();
                            // Returning here skips the failure message below, which otherwise runs
                            // for every other outcome.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Another answer code, no questions or a missing field: nothing to play.
                Toast.makeText(QuizSinglePlayerActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(QuizSinglePlayerActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(QuizSinglePlayerActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(QuizSinglePlayerActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

        }); // end of AsyncHttp request
    }

    /**
     * Lists the current question's answers. When bound, each item draws its correct or wrong
     * highlight from the shared markers. A tap scores the question and moves on through
     * nextQuestion.
     */
    private class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_APP_VIEW = 0;
        private static final int TYPE_PROG_VIEW = 1;
        public CardView mCardView;
        private ArrayList<QuizAnswer> listDatas;
        private Context mContext;

        /**
         * Constructing the adapter opens the question: taps become possible, the reveal flag is
         * cleared and the status goes back to timeout (0).
         */
        public AnswerAdapter(Context context, ArrayList<QuizAnswer> items) {

            this.listDatas = items;
            this.mContext = context;

            isAnswerClickable = true;
            isShownCorrectAnswer = false;
            answerStatus = 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every item uses the same layout, whatever view type getItemViewType returns.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_answer_item_view, parent, false);

            return new MyGridViewHolder(view);
        }

        public class MyGridViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final TextView txt_answer;

            public MyGridViewHolder(View view) {
                super(view);
                mView = view;

                txt_answer = (TextView) view.findViewById(R.id.txt_answer);

                try {
                    // Runs for each new holder. Errors are only logged, so the item still binds.
                    setPaddindAndMargin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Converts dp to pixels with density and 0.5 rounding, then, below Lollipop, sets
         * mCardView's margins. For example, at density 2.0, 3 dp becomes (int)6.5 = 6 px and 2 dp
         * becomes (int)4.5 = 4 px.
         */
        private void setPaddindAndMargin() {

            final float scale = mContext.getResources().getDisplayMetrics().density;

            int margin_3dp = (int) (4 * scale + 0.5f);
            int padding_3dp = (int) (3 * scale + 0.5f);
            int padding_2dp = (int) (2 * scale + 0.5f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                params.setMargins(padding_3dp, padding_3dp, padding_3dp, padding_2dp);
                mCardView.setLayoutParams(params);
            }

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof MyGridViewHolder) {

                final MyGridViewHolder holder1 = ((MyGridViewHolder) holder);

                holder1.txt_answer.setText(listDatas.get(position).getAnswer().trim());

                // change the picture according to the selection
                if (currentRightAnswerPosition != -1 && selectedAnswerPosition != -1) {

                    if (currentRightAnswerPosition == selectedAnswerPosition) {

                        if (position == selectedAnswerPosition) {

                            holder1.mView.setBackgroundResource(R.drawable.quiz_answer_correct_background);
                        }
                    } else {

                        if (position == selectedAnswerPosition) {

                            holder1.mView.setBackgroundResource(R.drawable.quiz_answer_wrong_background);



                        }

                        if (position == currentRightAnswerPosition) {

                            holder1.mView.setBackgroundResource(R.drawable.quiz_answer_correct_background);
                        }
                    }
                }

                // The timeout path has no selected item, so only the right option is marked.
                if (isShownCorrectAnswer && (position == currentRightAnswerPosition)) {

                    holder1.mView.setBackgroundResource(R.drawable.quiz_answer_correct_background);
                }


                holder1.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Temporay disable the button click

                        if (isAnswerClickable) {
                            isAnswerClickable = false;

                            selectedAnswerPosition = position;

                            try {

                                // Turns the 1-based right answer into an index. For example, "3"
                                // becomes 2, which is compared with the 0-based tapped position.
                                currentRightAnswerPosition = Integer.parseInt(rightAnswer);

                                currentRightAnswerPosition--;

                                // award points according to the selection
                                if (currentRightAnswerPosition != -1 && selectedAnswerPosition != -1) {

                                    if (currentRightAnswerPosition == selectedAnswerPosition) {

                                        // The points for the question are the seconds still left
                                        // plus 10. For example, a correct tap with 7 seconds left
                                        // earns 17.
                                        pointsCalculated = pointsCalculated + pointsForRightAnswer;
                                        answerStatus = 1;

                                    } else {

                                        // A wrong answer earns nothing, however much time is left.
                                        pointsCalculated = 0;
                                        answerStatus = 2;

                                    }
                                }

                                // Redraws the items so that the highlight appears before
                                // nextQuestion moves on after its delay.
                                answerAdapter.notifyDataSetChanged();

                                nextQuestion();

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null answer would get the other type number, but onCreateViewHolder inflates the
            // same item layout for both.
            return listDatas.get(position) == null ? TYPE_PROG_VIEW : TYPE_APP_VIEW;
        }

        @Override
        public int getItemCount() {

            return listDatas.size();
        }
    }

    /**
     * Sends the final score with the user and category ids. Every response handler only calls up
     * to the library, so the outcome has no effect on the screen.
     */
    private void setQuizpoints(String points) {

        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("category_id", categoryId);
        params.add("points", points);

        // create client
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30 * 1000);

        // get the server response
        client.get(null, "http://quiz-api.example/quiz/player/points", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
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

        }); // end of AsyncHttp request
    }

}
