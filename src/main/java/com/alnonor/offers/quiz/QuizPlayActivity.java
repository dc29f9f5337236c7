/*
 * Runs a two-player timed quiz match over a Socket.IO connection. While a searching animation
 * plays, it asks the server for an opponent: a random one, an invited one, or a dummy after the
 * search timer runs out. The "connect-people" event then delivers both players and a question list
 * whose right answers are encrypted. After a start screen animates, each question gets a
 * ten-second countdown. A tap or a timeout decrypts the right answer, scores it, and emits
 * "score-updation", while incoming score events refresh both score labels. After the last question
 * a result dialog reports win, lose or tie, emits "finish-match" and offers rematch flows that may
 * charge a fee or a ticket; all socket callbacks hop onto the UI thread and share fields such as
 * questionNumber, isAnswerClickable and the two Player objects.
 */
package com.alnonor.offers.quiz;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.alnonor.offers.utils.Utils;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

public class QuizPlayActivity extends DONActivity {
    /**
     * Tick period of the question countdown in milliseconds. It is also the divisor that turns the
     * remaining milliseconds into the whole seconds shown on screen and used as time points.
     */
    private final int inBetweenTimeInterval = 1000;
    /**
     * Delay before the next intermediate or final screen appears after a question times out. It is
     * also how long the intermediate screen stays up before the next question is shown.
     */
    private final int nextRoundScreenTimer = 2000;
    /**
     * Bonus added to the whole seconds left when the tapped answer is correct: with 7 seconds
     * remaining a right answer earns 7 + 10 = 17 points.
     */
    private final long pointsForRightAnswer = 10;
    /**
     * Per-question countdown, rebuilt by every startTimer call and cancelled when the intermediate
     * screen opens, so only one question timer runs at a time.
     */
    CountDownTimer countDownTimer;
    /**
     * Search-animation timer. Its onFinish is the fallback when no match arrives, so every path
     * that finds or abandons a match cancels it and sets it to null first.
     */
    CountDownTimer countDownTimerSearch;
    /**
     * Length of one question in milliseconds. The progress-ring animator uses the same duration,
     * so the ring and the number reach zero together.
     */
    private int totalTimeInterval = 10000;
    private Animation zoom_in;
    private Animation rotate;
    private LinearLayout layout_search;
    private ImageView image_search;
    private LinearLayout layout_play;
    private TextView txt_player1_name;
    private ImageView player1_image;
    private TextView txt_player1_score;
    private TextView txt_player2_name;
    private ImageView player2_image;
    private TextView txt_player2_score;
    private TextView txt_category_name;
    private TextView txt_question_number;
    private TextView txt_question;
    private ImageView image_question;
    private TextView txt_timer;
    private ProgressBar pd_timer;
    /**
     * Questions of the current match, rebuilt from each accepted "connect-people" payload.
     * questionNumber is a 1-based index into it.
     */
    private ArrayList<QuizQuestion> questionList;
    /**
     * 1-based number of the question on screen. nextQuestion increments it before deciding between
     * the next question and the final result.
     */
    private int questionNumber = 1;
    private ArrayList<QuizAnswer> answerList;
    private RecyclerView recyclerviewForAnswer;
    private AnswerAdapter answerAdapter;
    private String quizId;
    /**
     * Which server slot (1 or 2) holds the logged-in user, found by comparing user ids.
     * sendPointsToServer puts the earned points only into that slot's block.
     */
    private int playerNumber;
    /**
     * Whole seconds left at the latest timer tick. A correct tap converts it into points, so a
     * later tap is worth less.
     */
    private long pointsCalculated = 0;
    /**
     * Points for the current question as sent to the server: seconds left plus the bonus when
     * correct, otherwise 0. It is reset whenever a question starts.
     */
    private long finalPointsCalculated = 0;
    private String currentQuestionId;
    private String categoryId = "";
    private String categoryName = "";
    private String categoryImageUrl = "";
    private Player player1;
    private Player player2;
    private String selectedOpponentId = "";
    private String quizNotificationId = "";
    private boolean isFromNotification = false;
    /**
     * Scores as last reported by the server. They are echoed back unchanged in every outgoing
     * score update, so the server always receives both current totals.
     */
    String scoreOfPlayer1 = "0";
    String scoreOfPlayer2 = "0";
    /**
     * Question id the server last reported for each player. showQuestion clears both, so an id
     * from the previous question is never sent again; the non-local block includes it only when it
     * is non-empty.
     */
    String updatedQuestionOfPlayer1 = "";
    String updatedQuestionOfPlayer2 = "";
    /**
     * Hex string holding the encrypted 1-based number of the right option. It is decrypted only
     * after a tap or a timeout.
     */
    public String rightAnswer = "";
    /**
     * 0-based index of the right option, or -1 while it has not been revealed. The adapter colours
     * cells only once this is set.
     */
    private int currentRightAnswerPosition;
    private int selectedAnswerPosition;
    /**
     * Gate that lets a question take exactly one answer. The AnswerAdapter constructor opens it,
     * and either a tap or the timeout path in nextQuestion closes it first.
     */
    private boolean isAnswerClickable = false;
    /**
     * Set when a question times out unanswered, so the adapter still highlights the right option
     * even though nothing was selected.
     */
    private boolean isShownCorrectAnswer = false;
    private Socket mSocket;
    /**
     * Outcome of the last question: 0 for timeout, 1 for correct, 2 for wrong. The intermediate
     * screen picks its icon from it, and the next adapter resets it to 0.
     */
    int answerStatus = 0;
    public Dialog dialogResult;
    Dialog dialogFeeOrFees;
    Bitmap bitmap = null;
    /**
     * Top-left pixel positions of the three pins drawn over the search map, redrawn on every pin
     * tick.
     */
    int randomWidth1 = 0;
    int randomHeight1 = 0;
    int randomWidth2 = 0;
    int randomHeight2 = 0;
    int randomWidth3 = 0;
    int randomHeight3 = 0;
    int screenHeight;
    int screenWidth;
    Bitmap result;
    Canvas canvas;
    Paint drawPaint;
    /**
     * Length of the search animation in milliseconds. onCreate overwrites this 30 s default with a
     * preference value that depends on whether the screen was opened from a notification.
     */
    private int totalTimeIntervalForGif = 30000;
    private final int inBetweenTimeIntervalForGif = 1000;
    Bitmap src = null;
    /**
     * Which of the three map drawables the next map tick decodes. It cycles 1, 2, 3, 1.
     */
    int mapIndex = 1;
    /**
     * Alternates the search ticks: 1 means the next tick draws a fresh map, and 2 means it draws
     * the same map again with pins on top.
     */
    int searchStep = 1;
    /**
     * True from construction and from the start of each match until the final result is scheduled.
     * It stops a second final popup from being posted and decides whether the back key opens the
     * quit dialog.
     */
    private boolean isFinalScreen;
    /**
     * True from the first accepted "connect-people" until the result popup opens. It makes later
     * "connect-people" events ignored during play and keeps rematch and finish-match popups from
     * appearing mid-match.
     */
    private boolean isQuestionScreen;
    Dialog dialogRematchStatus;
    /**
     * Set only by requestToConnectWithDummyUser and cleared by the real join paths. It turns on
     * the simulated opponent answers, the local score bump on a correct tap, and the extra finish
     * report for the opponent.
     */
    private boolean isDummyUser;
    /**
     * Simulated seconds-left value for the dummy opponent on the current question. It is 0 when
     * the dummy skips that question.
     */
    private int dummypoints;
    /**
     * Main-thread handler for every delayed step of the match. onDestroy clears it, so no posted
     * screen change runs after the activity is gone.
     */
    private final Handler playHandler = new Handler();

    /**
     * Builds the socket client here but does not connect it; socketConnection registers the
     * listeners first and then connects.
     */
    public QuizPlayActivity() {
        try {
            mSocket = IO.socket("http://fun.quizgame.example:8080");
        } catch (URISyntaxException e) {
        }
        isFinalScreen = true;
        isQuestionScreen = false;
        isDummyUser = false;
        dummypoints = 0;
    }

    /**
     * Starts the PlayAudio service. onResume calls this only while the quiz-music preference is
     * on, and onPause always stops it.
     */
    public void playMusic() {
        try {
            Intent objIntent = new Intent(QuizPlayActivity.this, PlayAudio.class);
            startService(objIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the PlayAudio service. It is called on pause, when the final result shows and during
     * socket teardown.
     */
    public void stopMusic() {
        try {
            Intent objIntent = new Intent(QuizPlayActivity.this, PlayAudio.class);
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
            if (Preferences.isQuizMusicOn()) {
                playMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, or Android
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quiz_play_new);
        // new activity Transition
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Static flag raised while this screen exists and lowered again in onDestroy.
            DONApplication.isQuizScreen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout_search = findViewById(R.id.layout_search);
        image_search = findViewById(R.id.image_search);
        layout_play = findViewById(R.id.layout_play);
        txt_player1_name = findViewById(R.id.txt_player1_name);
        player1_image = findViewById(R.id.player1_image);
        txt_player1_score = findViewById(R.id.txt_player1_score);
        txt_player2_name = findViewById(R.id.txt_player2_name);
        player2_image = findViewById(R.id.player2_image);
        txt_player2_score = findViewById(R.id.txt_player2_score);
        txt_category_name = findViewById(R.id.txt_category_name);
        txt_question_number = findViewById(R.id.txt_question_number);
        txt_question = findViewById(R.id.txt_question);
        image_question = findViewById(R.id.image_question);
        recyclerviewForAnswer = findViewById(R.id.recyclerviewForAnswer);
        recyclerviewForAnswer.setNestedScrollingEnabled(false);
        txt_timer = findViewById(R.id.txt_timer);
        pd_timer = findViewById(R.id.pd_timer);
        // The screen opens on the search layout. The play layout appears only when the start
        // screen's zoom animation ends.
        layout_search.setVisibility(View.VISIBLE);
        layout_play.setVisibility(View.GONE);
        zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras come back as null, so categoryId and the other strings can end up
            // null here rather than keeping their empty defaults.
            categoryId = intent.getStringExtra("CATEGORY_ID");
            categoryName = intent.getStringExtra("CATEGORY_NAME");
            categoryImageUrl = intent.getStringExtra("CATEGORY_IMAGE_URL");
            isFromNotification = intent.getBooleanExtra("IS_FROM_NOTIFICATION", false);
            try {
                selectedOpponentId = intent.getStringExtra("SELECTED_OPPONENT_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                quizNotificationId = intent.getStringExtra("QUIZ_NOTIFICATION_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Invitations and random searches wait for different, preference-supplied lengths of time
        // before giving up.
        if (isFromNotification) {
            totalTimeIntervalForGif = Preferences.getTimeIntervalForNotification();
        } else {
            totalTimeIntervalForGif = Preferences.getTimeIntervalForSearch();
        }
        // The search animation starts before any request is sent, so its onFinish acts as the
        // timeout whether or not the server ever answers.
        startSearchImages();
        // The listeners must be registered before any join request is emitted, so a fast
        // "connect-people" reply is not lost.
        socketConnection();
        try {
            // The invitation path needs both the notification flag and a non-empty opponent id;
            // otherwise the user joins random matchmaking. Any exception here also falls back to
            // random matchmaking.
            if (isFromNotification && (selectedOpponentId != null) && !selectedOpponentId.isEmpty()) {
                requestToConnectForNotification();
                try {
                    if ((quizNotificationId != null) && !quizNotificationId.isEmpty()) {
                        // Sent only for a non-empty notification id, so the server can mark that
                        // invitation notification as read.
                        updateNotificationIdToMaintainReadStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                requestToConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestToConnect();
        }
    }

    /**
     * Animates the search screen by drawing bitmaps onto a full-screen canvas every second until a
     * match arrives or the timer ends. Each map is shown for one tick and then again with pins on
     * the next tick. With 30000 ms and 1000 ms ticks that is about 15 map/pin pairs.
     */
    private void startSearchImages() {
        try {
            image_search.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Screen size in pixels. It sizes the drawing bitmap and bounds the random pin positions.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        countDownTimerSearch = new CountDownTimer(totalTimeIntervalForGif, inBetweenTimeIntervalForGif) {
            public void onTick(long millisUntilFinished) {
                // A new full-screen bitmap is allocated on every tick, so each frame starts blank
                // before the map is drawn.
                result = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
                // Pin tick: redraws the map decoded on the previous tick, then switches back so
                // the following tick loads the next map.
                if (searchStep != 1) {
                    canvas.drawBitmap(src, 0, 0, null);
                    searchStep = 1;
                    Random r = new Random();
                    // nextInt(width - 220) + 100 places x between 100 and width - 121; on a
                    // 1080-pixel-wide screen that is 100 to 959. Both screen sides must be larger
                    // than 220 pixels, because nextInt needs a positive bound.
                    randomWidth1 = r.nextInt(screenWidth - 220);
                    randomWidth1 = randomWidth1 + 100;
                    randomHeight1 = r.nextInt(screenHeight - 220);
                    randomHeight1 = randomHeight1 + 100;
                    randomWidth2 = r.nextInt(screenWidth - 220);
                    randomWidth2 = randomWidth2 + 100;
                    randomHeight2 = r.nextInt(screenHeight - 220);
                    randomHeight2 = randomHeight2 + 100;
                    randomWidth3 = r.nextInt(screenWidth - 220);
                    randomWidth3 = randomWidth3 + 100;
                    randomHeight3 = r.nextInt(screenHeight - 220);
                    randomHeight3 = randomHeight3 + 100;
                    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
                    // All sixteen pin drawables are decoded again on every pin tick. Any that fail
                    // to decode are left out, so the list can be shorter than 16.
                    for (int i = 1; i <= 16; i++) {
                        Bitmap bitmap;
                        if (i == 1) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin1);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 2) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin2);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 3) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin3);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 4) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin4);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 5) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin5);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 6) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin6);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 7) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin7);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 8) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin8);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 9) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin9);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 10) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin10);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 11) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin11);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 12) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin12);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 13) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin13);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 14) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin14);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 15) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin15);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        } else if (i == 16) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin16);
                            if (bitmap != null) {
                                bitmapArray.add(bitmap);
                            }
                        }
                    }
                    try {
                        // Three random pin indices. The branches below draw only distinct pins:
                        // indices 4, 4, 9 fail the first two tests and draw pins 1 and 3. If all
                        // three are equal, no pin is drawn and only the map shows. An empty list
                        // makes nextInt throw, which the catch absorbs.
                        int randomNumber1 = r.nextInt(bitmapArray.size());
                        int randomNumber2 = r.nextInt(bitmapArray.size());
                        int randomNumber3 = r.nextInt(bitmapArray.size());
                        if ((randomNumber1 != randomNumber2) && (randomNumber1 != randomNumber3) && (randomNumber2 != randomNumber3)) {
                            canvas.drawBitmap(bitmapArray.get(randomNumber1), randomWidth1, randomHeight1, null);
                            canvas.drawBitmap(bitmapArray.get(randomNumber2), randomWidth2, randomHeight2, null);
                            canvas.drawBitmap(bitmapArray.get(randomNumber3), randomWidth3, randomHeight3, null);
                        } else if (randomNumber1 != randomNumber2) {
                            canvas.drawBitmap(bitmapArray.get(randomNumber1), randomWidth1, randomHeight1, null);
                            canvas.drawBitmap(bitmapArray.get(randomNumber2), randomWidth2, randomHeight2, null);
                        } else if (randomNumber1 != randomNumber3) {
                            canvas.drawBitmap(bitmapArray.get(randomNumber1), randomWidth1, randomHeight1, null);
                            canvas.drawBitmap(bitmapArray.get(randomNumber3), randomWidth3, randomHeight3, null);
                        } else if (randomNumber2 != randomNumber3) {
                            canvas.drawBitmap(bitmapArray.get(randomNumber2), randomWidth2, randomHeight2, null);
                            canvas.drawBitmap(bitmapArray.get(randomNumber3), randomWidth3, randomHeight3, null);
                        }
                        image_search.setImageBitmap(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Map tick: decodes the next map in the cycle, shows it alone and sets
                    // searchStep so the next tick adds pins to this same map.
                    if (mapIndex == 1) {
                        src = BitmapFactory.decodeResource(getResources(), R.drawable.map1);
                        mapIndex++;
                    } else if (mapIndex == 2) {
                        src = BitmapFactory.decodeResource(getResources(), R.drawable.map2);
                        mapIndex++;
                    } else if (mapIndex == 3) {
                        src = BitmapFactory.decodeResource(getResources(), R.drawable.map3);
                        mapIndex = 1;
                    }
                    canvas.drawBitmap(src, 0, 0, null);
                    image_search.setImageBitmap(result);
                    searchStep = 2;
                }
            }

            // Runs only if no accepted match cancelled the timer first. An invitation gives up
            // with a not-found message, while a random search falls back to a dummy opponent.
            public void onFinish() {
                if (isFromNotification) {
                    showMessageOpponentNotFoundPopup();
                } else {
                    requestToConnectWithDummyUser();
                }
            }
        };
        // start countdowntimer for search animation of images
        countDownTimerSearch.start();
    }

    /**
     * Binds the four server events to their listeners and then connects.
     * closeAllThingsRegardingSocket removes the same four pairs.
     */
    private void socketConnection() {
        try {
            mSocket.on("connect-people", onNewMessageOpponent);
            mSocket.on("score-updation", onNewMessageScore);
            mSocket.on("rematch-request", onNewMessageRematch);
            mSocket.on("finish-match", onNewMessageFinishMatch);
            mSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server which invitation notification opened this screen.
     */
    private void updateNotificationIdToMaintainReadStatus() {
        try {
            mSocket.emit("read-notification", quizNotificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to start a match with the invited opponent in the chosen category. It clears
     * isDummyUser because the opponent is a real player.
     */
    private void requestToConnectForNotification() {
        try {
            isDummyUser = false;
            JSONObject objToInviteJoin = null;
            try {
                objToInviteJoin = new JSONObject();
                objToInviteJoin.put("userid", "" + Preferences.getUserId(QuizPlayActivity.this));
                objToInviteJoin.put("categoryid", categoryId);
                objToInviteJoin.put("opponent_userid", selectedOpponentId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("invite-join", objToInviteJoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a random opponent in the chosen category. The answer arrives later as a
     * "connect-people" event.
     */
    private void requestToConnect() {
        try {
            isDummyUser = false;
            JSONObject objToJoin = null;
            try {
                objToJoin = new JSONObject();
                objToJoin.put("userid", "" + Preferences.getUserId(QuizPlayActivity.this));
                objToJoin.put("categoryid", categoryId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("join", objToJoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a match against a dummy opponent. Setting isDummyUser first makes
     * showQuestion simulate the opponent's answers and makes the result screen also report the
     * opponent's outcome.
     */
    private void requestToConnectWithDummyUser() {
        try {
            isDummyUser = true;
            JSONObject objToDummyJoin = null;
            try {
                objToDummyJoin = new JSONObject();
                objToDummyJoin.put("userid", "" + Preferences.getUserId(QuizPlayActivity.this));
                objToDummyJoin.put("categoryid", categoryId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("dummy-join", objToDummyJoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one "score-updation" holding both player blocks. Only the local player's block carries
     * points and the current question id, while the other block echoes the last score and question
     * id the server reported. isDummyUserHit marks a simulated opponent answer instead of the
     * user's own.
     */
    private void sendPointsToServer(boolean isDummyUserHit) {
        try {
            JSONObject objToScoreUpdate = null;
            try {
                objToScoreUpdate = new JSONObject();
                objToScoreUpdate.put("uid", "" + Preferences.getUserId(QuizPlayActivity.this));
                objToScoreUpdate.put("quizId", quizId);
                objToScoreUpdate.put("questionid", currentQuestionId);
                JSONObject objectPlayer1 = new JSONObject();
                objectPlayer1.put("uid", player1.getUid());
                objectPlayer1.put("socketid", player1.getSocketid());
                objectPlayer1.put("score", scoreOfPlayer1);
                // Local user in slot 1. A simulated opponent answer sends 0 for the user, so only
                // the opponent gains from that update.
                if (playerNumber == 1) {
                    if (isDummyUserHit) {
                        objectPlayer1.put("points", 0);
                    } else {
                        objectPlayer1.put("points", finalPointsCalculated);
                    }
                    objectPlayer1.put("questionid", currentQuestionId);
                } else {
                    // Remote slot 1 gains nothing from this client's update, which is why the
                    // points are 0 here.
                    objectPlayer1.put("points", "0");
                    if (!updatedQuestionOfPlayer1.isEmpty()) {
                        objectPlayer1.put("questionid", updatedQuestionOfPlayer1);
                    }
                }
                objToScoreUpdate.put("player1", objectPlayer1);

                JSONObject objectPlayer2 = new JSONObject();
                objectPlayer2.put("uid", player2.getUid());
                objectPlayer2.put("socketid", player2.getSocketid());
                objectPlayer2.put("score", scoreOfPlayer2);
                // When the user is in slot 2, the user's points always go here, even during a
                // dummy hit. The simulated points are sent only when the user is in slot 1.
                if (playerNumber == 2) {
                    objectPlayer2.put("points", finalPointsCalculated);
                    objectPlayer2.put("questionid", currentQuestionId);
                } else {
                    if (isDummyUserHit) {
                        // Simulated opponent score uses the same formula as a real correct answer:
                        // dummypoints 7 gives 7 + 10 = 17.
                        objectPlayer2.put("points", dummypoints + 10);
                    } else {
                        objectPlayer2.put("points", "0");
                    }

                    if (!updatedQuestionOfPlayer2.isEmpty()) {
                        objectPlayer2.put("questionid", updatedQuestionOfPlayer2);
                    }
                }
                objToScoreUpdate.put("player2", objectPlayer2);
                // Logs both blocks exactly as they are about to be emitted.
                Log.d("11111", "" + objectPlayer1.toString() + "\n" + objectPlayer2.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("score-updation", objToScoreUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the question's countdown. The progress ring is animated from 500 to 0 over the same
     * 10 s on a decelerating curve, separately from the one-second ticks that update the number
     * and points.
     */
    private void startTimer() {
        pd_timer.setVisibility(View.VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofInt(pd_timer, "progress", 500, 0); // see this max value coming back here, we animale towards that value
        animation.setDuration(totalTimeInterval); //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        countDownTimer = new CountDownTimer(totalTimeInterval, inBetweenTimeInterval) {
            //Tick implementation
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second: 7400 ms left shows 7, and a correct
                // tap at that moment earns 7 + 10 = 17.
                long timeRemaining = millisUntilFinished / inBetweenTimeInterval;
                txt_timer.setText("" + timeRemaining);
                pointsCalculated = timeRemaining;
                // The ring switches to the red drawable for the last five seconds and is set back
                // to green on every earlier tick.
                if (timeRemaining <= 5) {
                    pd_timer.setProgressDrawable(getResources().getDrawable(R.drawable.progress_in_circle_red));
                } else {
                    pd_timer.setProgressDrawable(getResources().getDrawable(R.drawable.progress_in_circle_green));
                }
            }

            //timer completion
            public void onFinish() {
                // nextQuestion is called only from here, so a question always lasts the full ten
                // seconds even after an early tap.
                txt_timer.setText("0");
                nextQuestion();
            }
        };
        // start countdowntimer
        countDownTimer.start();
    }

    /**
     * Ends the current question. If it was never answered, the right answer is decrypted and
     * revealed while answerStatus stays 0, so the next screen shows the timeout icon. It then
     * schedules either the next question's intermediate screen or the final result.
     */
    private void nextQuestion() {
        try {
            if (isAnswerClickable) {
                isAnswerClickable = false;
                String aes_secrect = Preferences.getQuizKey();
                // Right answer is stored as a 1-based option number. Subtracting 1 matches it to
                // adapter positions, so "3" highlights the third cell at index 2.
                currentRightAnswerPosition = Integer.parseInt(decrypt(rightAnswer, aes_secrect));// current right answer
                currentRightAnswerPosition = currentRightAnswerPosition - 1; // because currentRightAnswerPosition and selectedAnswerPosition -1 difference
                isShownCorrectAnswer = true;
                answerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Incremented before the check: after question 1 of 10 it becomes 2, and position 1,
            // the second question, is shown. After question 10 it becomes 11, which exceeds the
            // size and leads to the final result.
            questionNumber++;
            if (questionNumber <= questionList.size()) {
                final Handler handler = playHandler;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showQuestionIntermediatePopup(questionNumber - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, nextRoundScreenTimer);
            } else {
                // Clearing isFinalScreen posts the final popup once, and also makes the back key
                // do nothing from then on.
                if (isFinalScreen) {
                    isFinalScreen = false;
                    final Handler handler = playHandler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showFinalResultPopup();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, nextRoundScreenTimer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts a hex string with AES. The key is the 16-byte MD5 digest of the seed's UTF-8 bytes,
     * and "AES" leaves mode and padding to the provider's defaults. The plaintext bytes become a
     * String in the platform charset. Bad hex, a wrong key or bad padding throw, and every caller
     * catches that.
     */
    public static String decrypt(String encrypted, String seed) throws Exception {
        String DEFAULT_CODING = "utf-8";
        byte[] keyb = seed.getBytes(DEFAULT_CODING);
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(keyb);
        SecretKeySpec skey = new SecretKeySpec(thedigest, "AES");
        Cipher dcipher = Cipher.getInstance("AES");
        dcipher.init(Cipher.DECRYPT_MODE, skey);
        byte[] clearbyte = dcipher.doFinal(toByte(encrypted));
        return new String(clearbyte);
    }

    public static byte[] toByte(String hexString) {
        // Each pair of hex characters becomes one byte: "0aff" gives 0x0a and 0xff (-1). A
        // trailing odd character is dropped, and non-hex text throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Emits a wallet deduction of the configured quiz amount for the current user. Two seconds
     * later it reloads wallet data. That reload uses its own Handler rather than playHandler, so
     * onDestroy does not cancel it.
     */
    private void hitForWalletBalanceDeduction() {
        try {
            JSONObject objToBalanceDeduction = null;
            try {
                objToBalanceDeduction = new JSONObject();
                objToBalanceDeduction.put("uid", "" + Preferences.getUserId(QuizPlayActivity.this));
                objToBalanceDeduction.put("amount", Preferences.getQuizAmount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("balance-deduction", objToBalanceDeduction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.getWalletDataFromServer(QuizPlayActivity.this);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hitForQuizBalanceDeduction() {
        // Wallet is charged only for a paid quiz when the win streak is zero. Any win streak above
        // zero makes the next match free.
        if ((!Preferences.getQuizAmount().equalsIgnoreCase("0")) && (Integer.parseInt(Preferences.getQuizUserContinousWinCount()) == 0)) {
            hitForWalletBalanceDeduction();
        }
    }

    /**
     * Marks a ticket as used for a quiz with a GET request and updates the stored ticket from the
     * reply. Code 200 stores the ticket id the server returns as the next available one, and 201
     * or 202 clear it. Failures change nothing.
     */
    private void hitForTicketProcess(String ticketId) {
        RequestParams params = new RequestParams();
        params.add("uid", "" + Preferences.getUserId(this));
        params.add("used_in", "quiz");
        params.add("ticket_id", ticketId);

        // Arguments are the fixNoHttpResponseException flag (off) and the HTTP and HTTPS ports.
        // The timeout below is 30 s.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(30000);

        client.get(null, "https://www.quizgame.example/api/ProcessTickets.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("response_code").equals("200")) {
                        String ticketId;
                        ticketId = response.getString("ticket_id");
                        Preferences.setTicketIdAvailableForQuiz(ticketId);
                    } else if (response.getString("response_code").equals("201")) {
                        Preferences.setTicketIdAvailableForQuiz("");
                    } else if (response.getString("response_code").equals("202")) {
                        Preferences.setTicketIdAvailableForQuiz("");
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

    /**
     * Charges for the match, clears leftover dialogs from a previous match, and shows the animated
     * start screen with both players. In ticket mode with a stored ticket, charge type "ticket"
     * consumes the ticket on the same paid-and-no-streak rule, and "fees" goes to the wallet
     * check. Any other charge type charges nothing, and a missing ticket or ticket mode being off
     * also takes the wallet check. It needs player1 and player2 to be set already.
     */
    private void showQuizStartPopup() {
        try {
            DONApplication.getInstance().trackEvent("Quiz", "Club", categoryName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Preferences.isQuizByTicket()) {
                if (!Preferences.getTicketIdAvailableForQuiz().equalsIgnoreCase("")) {
                    if (Preferences.getQuizChargeType().equalsIgnoreCase("ticket")) {
                        if ((!Preferences.getQuizAmount().equalsIgnoreCase("0")) && (Integer.parseInt(Preferences.getQuizUserContinousWinCount()) == 0)) {
                            hitForTicketProcess(Preferences.getTicketIdAvailableForQuiz());
                        }
                    } else if (Preferences.getQuizChargeType().equalsIgnoreCase("fees")) {
                        hitForQuizBalanceDeduction();
                    }
                } else {
                    hitForQuizBalanceDeduction();
                }
            } else {
                hitForQuizBalanceDeduction();
            }
            try {
                // A rematch starts while the rematch, result or fee dialog from the previous match
                // may still be open, so all three are closed before the new start screen appears.
                if (dialogRematchStatus != null && dialogRematchStatus.isShowing()) {
                    dialogRematchStatus.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (dialogResult != null && dialogResult.isShowing()) {
                    dialogResult.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (dialogFeeOrFees != null && dialogFeeOrFees.isShowing()) {
                    dialogFeeOrFees.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                image_search.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dialogs here attach to the activity that DONApplication currently reports, not
            // directly to this instance.
            final Dialog dialogQuizStart = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogQuizStart.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogQuizStart.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogQuizStart.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogQuizStart.setContentView(R.layout.quiz_start_screen);
            dialogQuizStart.setTitle(null);
            dialogQuizStart.setCanceledOnTouchOutside(false);
            dialogQuizStart.setCancelable(false);
            ImageView image_category = dialogQuizStart.findViewById(R.id.image_category);
            CircleImageView user_image = dialogQuizStart.findViewById(R.id.user_image);
            TextView txt_user_name = dialogQuizStart.findViewById(R.id.txt_user_name);
            TextView txt_user_country = dialogQuizStart.findViewById(R.id.txt_user_country);
            TextView txt_user_level = dialogQuizStart.findViewById(R.id.txt_user_level);
            ImageView image_user_country = dialogQuizStart.findViewById(R.id.image_user_country);
            CircleImageView opponent_image = dialogQuizStart.findViewById(R.id.opponent_image);
            TextView txt_opponent_name = dialogQuizStart.findViewById(R.id.txt_opponent_name);
            TextView txt_opponent_country = dialogQuizStart.findViewById(R.id.txt_opponent_country);
            TextView txt_opponent_level = dialogQuizStart.findViewById(R.id.txt_opponent_level);
            ImageView image_opponent_country = dialogQuizStart.findViewById(R.id.image_opponent_country);
            // Category image and both players' photos, flags, names, countries and levels come
            // straight from the Player objects parsed from "connect-people".
            Glide.with(DONApplication.getInstance()).load(categoryImageUrl).into(image_category);
            Glide.with(DONApplication.getInstance()).load(player1.getImage()).error(R.drawable.quiz_opponent_default).into(user_image);
            Glide.with(DONApplication.getInstance()).load(player1.getCountry_flag()).into(image_user_country);
            txt_user_name.setText(player1.getName());
            txt_user_country.setText(player1.getCountry());
            txt_user_level.setText("Level " + player1.getLevel());
            Glide.with(DONApplication.getInstance()).load(player2.getImage()).error(R.drawable.quiz_opponent_default).into(opponent_image);
            Glide.with(DONApplication.getInstance()).load(player2.getCountry_flag()).into(image_opponent_country);
            txt_opponent_name.setText(player2.getName());
            txt_opponent_country.setText(player2.getCountry());
            txt_opponent_level.setText("Level " + player2.getLevel());
            final RelativeLayout layout_ring = dialogQuizStart.findViewById(R.id.layout_ring);
            dialogQuizStart.show();
            // The ring rotates first, and the zoom-in starts three seconds later on playHandler.
            layout_ring.startAnimation(rotate);
            final Handler handler = playHandler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_ring.startAnimation(zoom_in);
                }
            }, 3000);
            // The listener is set on the shared zoom_in animation before the three-second post
            // fires. Each match replaces it, so only the current dialog is dismissed when the zoom
            // ends.
            zoom_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Zoom end is the only trigger that swaps to the play layout and starts the
                    // first question.
                    dialogQuizStart.dismiss();
                    layout_search.setVisibility(View.GONE);
                    layout_play.setVisibility(View.VISIBLE);
                    LetsPlayQuiz();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits one player's final outcome for this quiz, with the points sent as a string.
     */
    private void sendFinalStatusOfMatch(String userId, int points, String status) {
        try {
            JSONObject objToFinalStatus = null;
            try {
                objToFinalStatus = new JSONObject();
                objToFinalStatus.put("uid", userId);
                objToFinalStatus.put("quizId", quizId);
                objToFinalStatus.put("status", status);
                objToFinalStatus.put("points", "" + points);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("finish-match", objToFinalStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the result dialog and reports the outcome. The scores are read from the play screen's
     * labels, which hold the last scores from the server, or the locally bumped value in a dummy
     * match. The local variables shadow the activity's label fields, so this.txt_player1_score is
     * the play-screen label.
     */
    private void showFinalResultPopup() {
        try {
            stopMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isQuestionScreen = false;
            // isQuestionScreen is cleared before the dialog is built, so rematch and finish-match
            // events are shown from now on.
            dialogResult = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogResult.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogResult.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogResult.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogResult.setContentView(R.layout.quiz_result_screen);
            dialogResult.setTitle(null);
            dialogResult.setCanceledOnTouchOutside(false);
            dialogResult.setCancelable(false);
            TextView txt_category_name = dialogResult.findViewById(R.id.txt_category_name);
            TextView txt_message = dialogResult.findViewById(R.id.txt_message);
            ImageView image_match_status = dialogResult.findViewById(R.id.image_match_status);
            TextView txt_rematch = dialogResult.findViewById(R.id.txt_rematch);
            TextView txt_exit = dialogResult.findViewById(R.id.txt_exit);
            CircleImageView player1_image = dialogResult.findViewById(R.id.player1_image);
            TextView txt_player1_name = dialogResult.findViewById(R.id.txt_player1_name);
            TextView txt_player1_score = dialogResult.findViewById(R.id.txt_player1_score);
            CircleImageView player2_image = dialogResult.findViewById(R.id.player2_image);
            TextView txt_player2_name = dialogResult.findViewById(R.id.txt_player2_name);
            TextView txt_player2_score = dialogResult.findViewById(R.id.txt_player2_score);

            String player1UserId = player1.getUid();
            String player1Name = player1.getName();
            String player1ImageUrl = player1.getImage();
            String player1Score = this.txt_player1_score.getText().toString();

            String player2UserId = player2.getUid();
            String player2Name = player2.getName();
            String player2ImageUrl = player2.getImage();
            String player2Score = this.txt_player2_score.getText().toString();

            String message = "";
            int userEarnedPoints = 0;
            int opponentEarnedPoints = 0;

            // category name
            txt_category_name.setText(categoryName);

            // player 1
            // image
            Glide.with(DONApplication.getInstance()).load(player1ImageUrl).error(R.drawable.quiz_opponent_default).animate(android.R.anim.fade_in).into(player1_image);
            // name
            txt_player1_name.setText(player1Name);
            // score
            txt_player1_score.setText(player1Score);

            // player 2
            // image
            Glide.with(DONApplication.getInstance()).load(player2ImageUrl).error(R.drawable.quiz_opponent_default).animate(android.R.anim.fade_in).into(player2_image);
            // name
            txt_player2_name.setText(player2Name);
            // score
            txt_player2_score.setText(player2Score);

            // player 1 is logged in user
            if (Preferences.getUserId(QuizPlayActivity.this) == Integer.parseInt(player1UserId)) {
                // User's own score comes from the slot whose uid equals the stored user id. If
                // neither slot matches, both stay 0 and the result is a tie.
                userEarnedPoints = Integer.parseInt(player1Score);
                opponentEarnedPoints = Integer.parseInt(player2Score);
            } else if (Preferences.getUserId(QuizPlayActivity.this) == Integer.parseInt(player2UserId)) {
                userEarnedPoints = Integer.parseInt(player2Score);
                opponentEarnedPoints = Integer.parseInt(player1Score);
            }

            String userStatus = "";
            String opponentStatus = "";
            // Win adds one to the stored streak ("2" becomes "3"), a loss resets it to "0", and a
            // tie leaves it unchanged. The streak later decides whether the next entry is free.
            if (userEarnedPoints > opponentEarnedPoints) {
                userStatus = "win";
                opponentStatus = "lose";
                message = "You Won!";
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_congrats).animate(android.R.anim.fade_in).into(image_match_status);
                try {
                    int points = Integer.parseInt(Preferences.getQuizUserContinousWinCount());
                    points++;
                    Preferences.setQuizUserContinousWinCount("" + points);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (userEarnedPoints < opponentEarnedPoints) {
                userStatus = "lose";
                opponentStatus = "win";
                message = "You Lost!";
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_sorry).animate(android.R.anim.fade_in).into(image_match_status);
                int points = 0;
                try {
                    Preferences.setQuizUserContinousWinCount("" + points);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (userEarnedPoints == opponentEarnedPoints) {
                userStatus = "tie";
                opponentStatus = "tie";
                message = "It's a tie!";
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_tie).animate(android.R.anim.fade_in).into(image_match_status);
            }
            txt_message.setText(message);
            // User's own outcome is always reported. In a dummy match the opponent's outcome is
            // reported too, with the opposite status and the opponent's score.
            sendFinalStatusOfMatch("" + Preferences.getUserId(QuizPlayActivity.this), userEarnedPoints, userStatus);
            try{
                if(isDummyUser){
                    sendFinalStatusOfMatch("" + player2.getUid(), opponentEarnedPoints, opponentStatus);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // rematch request
            txt_rematch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored ticket id is passed on only in ticket mode when one is present.
                    // Otherwise an empty id means no ticket is offered.
                    if (Preferences.isQuizByTicket()) {
                        if (!Preferences.getTicketIdAvailableForQuiz().equalsIgnoreCase("")) {
                            nextStep(Preferences.getTicketIdAvailableForQuiz());
                        } else {
                            nextStep("");
                        }
                    } else {
                        nextStep("");
                    }
                }
            });
            // exit
            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit finishes the activity first, and onDestroy then disconnects the socket
                    // and cancels pending steps.
                    QuizPlayActivity.this.finish();
                    dialogResult.dismiss();
                }
            });
            dialogResult.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides how a rematch the user asks for is paid. A free quiz emits the rematch request
     * immediately. A paid quiz opens the entry popup with the free option when the streak is above
     * zero, and the fee or ticket options otherwise.
     */
    private void nextStep(String ticketId) {
        if (!Preferences.getQuizAmount().equalsIgnoreCase("0")) {
            if (Integer.parseInt(Preferences.getQuizUserContinousWinCount()) > 0) {
                lastQuizStatusPopup(true, true, ticketId);
            } else {
                lastQuizStatusPopup(false, true, ticketId);
            }
        } else {
            hitForRematch();
            try {
                DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Free");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recorded for every rematch click, after the free or paid path has been chosen.
        try {
            DONApplication.getInstance().trackEvent("Quiz", "Rematch", "Clicked");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry-choice popup shared by rematch requests and rematch acceptances. isWinLastMatch picks
     * the free layout or the fee/ticket layouts, and isForRematchRequest decides whether
     * continuing emits "rematch-request" or accepts with "rematch-response".
     */
    public void lastQuizStatusPopup(boolean isWinLastMatch, boolean isForRematchRequest, String ticketId) {
        try {
            dialogFeeOrFees = new Dialog(QuizPlayActivity.this);
            dialogFeeOrFees.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogFeeOrFees.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogFeeOrFees.setContentView(R.layout.last_quiz_status_popup);
            dialogFeeOrFees.setTitle(null);
            dialogFeeOrFees.setCanceledOnTouchOutside(false);
            final ImageView image_icon = dialogFeeOrFees.findViewById(R.id.image_icon);
            ImageView image_close = dialogFeeOrFees.findViewById(R.id.image_close);
            final TextView txt_message = dialogFeeOrFees.findViewById(R.id.txt_message);
            final LinearLayout layout_main = dialogFeeOrFees.findViewById(R.id.layout_main);
            final LinearLayout layout_continue_fee = dialogFeeOrFees.findViewById(R.id.layout_continue_fee);
            final LinearLayout layout_continue_free = dialogFeeOrFees.findViewById(R.id.layout_continue_free);
            final LinearLayout layout_by_ticket = dialogFeeOrFees.findViewById(R.id.layout_by_ticket);
            TextView txt_continue_with_ticket = dialogFeeOrFees.findViewById(R.id.txt_continue_with_ticket);
            TextView txt_continue_with_charge = dialogFeeOrFees.findViewById(R.id.txt_continue_with_charge);

            image_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFeeOrFees.dismiss();
                }
            });

            /*Here if user win previous game then by default next game is FREE
             * Else user have to pay fees to get entry for next game
             * */
            if (isWinLastMatch) {
                // user won previous game
                // user may want to play with free entry game
                layout_main.setBackgroundResource(R.drawable.quiz_white_background_red_border);
                // Free layout hides both paid layouts, so only layout_continue_free can be
                // pressed.
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_free_icon).into(image_icon);
                String message = getResources().getString(R.string.quiz_free_entry);
                txt_message.setText(message);
                layout_continue_free.setVisibility(View.VISIBLE);
                layout_continue_fee.setVisibility(View.GONE);
                layout_by_ticket.setVisibility(View.GONE);
            } else {
                // user lose previous game
                // user have to pay to play next game
                layout_main.setBackgroundResource(R.drawable.quiz_white_background_blue_border);
                // Fee layout is shown first; the ticket branch below may swap it for the ticket
                // layout.
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_fee_icon_blue).into(image_icon);
                layout_continue_fee.setVisibility(View.VISIBLE);
                layout_continue_free.setVisibility(View.GONE);

                if (ticketId.equalsIgnoreCase("")) {
                    // ticket not available to play
                    // user have to pay amount for next game
                    String quizFees = Preferences.getQuizAmount();
                    // Amount is inserted into the fee message, and the spans below use fixed
                    // offsets: for fee "10" the colour covers characters 20 to 23 and bold covers
                    // 20 to 22. A formatted message shorter than that end makes setSpan throw, and
                    // the outer catch then skips show().
                    String message = String.format(getString(R.string.quiz_fee_entry), quizFees);
                    Spannable spanText = new SpannableString(message);
                    // color
                    spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quiz_dark_green_color)), 20, quizFees.length() + 20 + 1, 0);
                    // style
                    spanText.setSpan(new StyleSpan(Typeface.BOLD), 20, 22, 0);
                    txt_message.setText(spanText);
                    layout_continue_fee.setVisibility(View.VISIBLE);
                    layout_by_ticket.setVisibility(View.GONE);
                } else {
                    // ticket available to play
                    // user may want to play with ticket or user have to pay amount for next game
                    String message = getString(R.string.quiz_fee_entry_ticket);
                    // With a stored ticket, the user chooses between the ticket button and the
                    // charge button, and the plain fee layout is hidden.
                    txt_message.setText(message);
                    layout_continue_fee.setVisibility(View.GONE);
                    layout_by_ticket.setVisibility(View.VISIBLE);

                    String continue_with_ticket = getResources().getString(R.string.quiz_continue_with_ticket);
                    txt_continue_with_ticket.setText(continue_with_ticket);

                    String quizFees = Preferences.getQuizAmount();
                    String continue_with_charge = String.format(getResources().getString(R.string.quiz_continue_with_Charge), quizFees);
                    // Same fixed-offset styling starting at character 9: fee "10" colours 9 to 12
                    // and bolds 9 to 11.
                    Spannable spanText = new SpannableString(continue_with_charge);
                    // color
                    spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quiz_dark_green_color)), 9, quizFees.length() + 9 + 1, 0);
                    // style
                    spanText.setSpan(new StyleSpan(Typeface.BOLD), 9, 11, 0);
                    txt_continue_with_charge.setText(spanText);
                }
            }
            // Chosen charge type is saved, and showQuizStartPopup reads it when the next match
            // starts, deciding ticket use against wallet deduction.
            txt_continue_with_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFeeOrFees.dismiss();
                    try {
                        Preferences.setQuizChargeType("ticket");
                        nextStepForRematch(isForRematchRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Choosing to pay from this ticket screen saves "fees" without checking the balance
            // here; the wallet deduction happens when the match starts.
            txt_continue_with_charge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFeeOrFees.dismiss();
                    try {
                        Preferences.setQuizChargeType("fees");
                        nextStepForRematch(isForRematchRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            layout_continue_fee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFeeOrFees.dismiss();
                    try {
                        // Balance and amount are compared as floats: balance "15.5" against amount
                        // "10" proceeds, while "5" shows the limit toast and sends nothing. A
                        // non-numeric value is caught and nothing happens.
                        if (Float.parseFloat(Preferences.getWalletBalance(QuizPlayActivity.this)) >= Float.parseFloat("" + Preferences.getQuizAmount())) {
                            nextStepForRematch(isForRematchRequest);
                        } else {
                            Toast.makeText(QuizPlayActivity.this, String.format(getResources().getString(R.string.quiz_play_limit_error_msg), "" + Preferences.getQuizAmount()), Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Free entry skips the balance check and goes straight to the request or acceptance.
            layout_continue_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFeeOrFees.dismiss();
                    if (isForRematchRequest) {
                        hitForRematch();
                        try {
                            DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Free");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hitForRematchResponse("accept");
                        try {
                            DONApplication.getInstance().trackEvent("Quiz", "Rematch", "Accepted : Play Free");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            dialogFeeOrFees.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the rematch request or the acceptance once a paid entry has been chosen, and records
     * which one happened.
     */
    private void nextStepForRematch(boolean isForRematchRequest) {
        if (isForRematchRequest) {
            hitForRematch();
            try {
                DONApplication.getInstance().trackEvent("Quiz", "Random Opponent", "Play Charges");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hitForRematchResponse("accept");
            try {
                DONApplication.getInstance().trackEvent("Quiz", "Rematch", "Accepted : Play Charges");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emits "rematch-request" naming this user and the opponent, including the opponent's socket
     * id from the finished match. isDummyUser is cleared because a rematch goes through a real
     * request.
     */
    private void hitForRematch() {
        try {
            isDummyUser = false;
            JSONObject objToRematch = null;
            try {
                String player1_uid = player1.getUid();
                String player2_uid = player2.getUid();

                String player1_socketId = player1.getSocketid();
                String player2_socketId = player2.getSocketid();

                String myUid = "";
                String opponentUid = "";
                String opponentSocketId = "";
                // Own and opponent ids are told apart by comparing the stored user id with both
                // slots. If neither matches, all three stay empty strings.
                if (player1_uid.equalsIgnoreCase("" + Preferences.getUserId(QuizPlayActivity.this))) {
                    myUid = player1_uid;
                    opponentUid = player2_uid;
                    opponentSocketId = player2_socketId;
                } else if (player2_uid.equalsIgnoreCase("" + Preferences.getUserId(QuizPlayActivity.this))) {
                    myUid = player2_uid;
                    opponentUid = player1_uid;
                    opponentSocketId = player1_socketId;
                }
                objToRematch = new JSONObject();
                objToRematch.put("userid", myUid);
                objToRematch.put("categoryid", categoryId);
                objToRematch.put("opponent_userid", opponentUid);
                objToRematch.put("opponent_socketid", opponentSocketId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSocket.emit("rematch-request", objToRematch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers an incoming rematch with flag "accept" or "reject". It identifies both users the
     * same way hitForRematch does, but sends no socket id.
     */
    private void hitForRematchResponse(String flag) {
        try {
            JSONObject objToRematchResponse = null;
            try {
                String player1_uid = player1.getUid();
                String player2_uid = player2.getUid();
                String myUid = "";
                String opponentUid = "";
                if (player1_uid.equalsIgnoreCase("" + Preferences.getUserId(QuizPlayActivity.this))) {
                    myUid = player1_uid;
                    opponentUid = player2_uid;
                } else if (player2_uid.equalsIgnoreCase("" + Preferences.getUserId(QuizPlayActivity.this))) {
                    myUid = player2_uid;
                    opponentUid = player1_uid;
                }
                objToRematchResponse = new JSONObject();
                objToRematchResponse.put("userid", myUid);
                objToRematchResponse.put("categoryid", categoryId);
                objToRematchResponse.put("opponent_userid", opponentUid);
                objToRematchResponse.put("message", flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("rematch-response", objToRematchResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRematchStatusPopup(final String response_code, String message) {
        try {
            // An open entry popup is closed first so the status dialog does not appear behind it.
            if (dialogFeeOrFees != null && dialogFeeOrFees.isShowing()) {
                dialogFeeOrFees.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialogRematchStatus = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogRematchStatus.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRematchStatus.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogRematchStatus.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogRematchStatus.setContentView(R.layout.quiz_match_status_screen);
            dialogRematchStatus.setTitle(null);
            // Unlike the other full-screen dialogs, this one can be dismissed by touching outside
            // it.
            dialogRematchStatus.setCanceledOnTouchOutside(true);

            TextView txt_message = dialogRematchStatus.findViewById(R.id.txt_message);
            TextView txt_button_1 = dialogRematchStatus.findViewById(R.id.txt_button_1);
            TextView txt_button_2 = dialogRematchStatus.findViewById(R.id.txt_button_2);
            LinearLayout layout_button_2 = dialogRematchStatus.findViewById(R.id.layout_button_2);
            ImageView image_icon = dialogRematchStatus.findViewById(R.id.image_icon);
            ImageView image_close = dialogRematchStatus.findViewById(R.id.image_close);
            image_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRematchStatus.dismiss();
                }
            });
            txt_message.setText(message);
            // Code 200 is an incoming rematch offer with Accept and Reject. 201 and 202 are
            // notices with a single Ok button that leaves the screen.
            if (response_code.equalsIgnoreCase("200")) {
                txt_button_1.setText("Accept");
                txt_button_2.setText("Reject");
                layout_button_2.setVisibility(View.VISIBLE);
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_rematch_blue).into(image_icon);
            } else if (response_code.equalsIgnoreCase("201")) {
                txt_button_1.setText("Ok");
                layout_button_2.setVisibility(View.GONE);
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_quit_blue).into(image_icon);
            } else if (response_code.equalsIgnoreCase("202")) {
                txt_button_1.setText("Ok");
                layout_button_2.setVisibility(View.GONE);
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_quit_blue).into(image_icon);
            } else {
                dialogRematchStatus.dismiss();
            }
            txt_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting goes through nextStepForAccept, so a paid quiz still asks for fee,
                    // ticket or free entry before "rematch-response" is sent.
                    if (response_code.equalsIgnoreCase("200")) {
                        dialogRematchStatus.dismiss();
                        if (Preferences.isQuizByTicket()) {
                            if (!Preferences.getTicketIdAvailableForQuiz().equalsIgnoreCase("")) {
                                nextStepForAccept(Preferences.getTicketIdAvailableForQuiz());
                            } else {
                                nextStepForAccept("");
                            }
                        } else {
                            nextStepForAccept("");
                        }
                    } else if (response_code.equalsIgnoreCase("201")) {
                        // Finishing first still lets this click dismiss the dialogs. A null
                        // dialogResult throws into the catch, which is harmless here.
                        QuizPlayActivity.this.finish();
                        dialogRematchStatus.dismiss();
                        try {
                            if (dialogResult.isShowing()) {
                                dialogResult.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response_code.equalsIgnoreCase("202")) {
                        QuizPlayActivity.this.finish();
                        dialogRematchStatus.dismiss();
                        try {
                            if (dialogResult.isShowing()) {
                                dialogResult.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            txt_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting sends the response before leaving, so the requester gets the
                    // answer while the socket is still connected.
                    hitForRematchResponse("reject");
                    QuizPlayActivity.this.finish();
                    dialogRematchStatus.dismiss();
                    try {
                        if (dialogResult.isShowing()) {
                            dialogResult.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        DONApplication.getInstance().trackEvent("Quiz", "Rematch", "Rejected");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogRematchStatus.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decision as nextStep but for the accepting side: paid quizzes open the entry popup in
     * accept mode, and free ones accept at once.
     */
    private void nextStepForAccept(String ticketId) {
        if (!Preferences.getQuizAmount().equalsIgnoreCase("0")) {
            if (Integer.parseInt(Preferences.getQuizUserContinousWinCount()) > 0) {
                lastQuizStatusPopup(true, false, ticketId);
            } else {
                lastQuizStatusPopup(false, false, ticketId);
            }
        } else {
            hitForRematchResponse("accept");
            try {
                DONApplication.getInstance().trackEvent("Quiz", "Rematch", "Accepted : Play Free");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showMessageOpponentNotFoundPopup() {
        try {
            // Called from the search timer's own onFinish, so cancelling it here only clears the
            // field.
            if (countDownTimerSearch != null) {
                countDownTimerSearch.cancel();
                countDownTimerSearch = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                // Socket is torn down before the message appears, so a late "connect-people"
                // cannot start a match behind this dialog. The later onDestroy finds mSocket null
                // and skips it.
                closeAllThingsRegardingSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Dialog dialogOpponentNotFound = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogOpponentNotFound.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOpponentNotFound.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogOpponentNotFound.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogOpponentNotFound.setContentView(R.layout.quiz_match_message_screen);
            dialogOpponentNotFound.setTitle(null);
            dialogOpponentNotFound.setCanceledOnTouchOutside(false);
            // Back cannot dismiss this dialog. The close icon only hides it and leaves the search
            // screen up, while the button finishes the activity.
            dialogOpponentNotFound.setCancelable(false);
            TextView txt_message = dialogOpponentNotFound.findViewById(R.id.txt_message);
            TextView txt_button = dialogOpponentNotFound.findViewById(R.id.txt_button);
            ImageView image_close = dialogOpponentNotFound.findViewById(R.id.image_close);
            image_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOpponentNotFound.dismiss();
                }
            });
            //If user wins game than default next game is FREE so user may want to play free game again
            if (Integer.parseInt(Preferences.getQuizUserContinousWinCount()) > 0) {
                // free
                // message if opponent not found
                if (isFromNotification) {
                    // Streak above zero selects the free-entry wording. Each case is split by
                    // whether the search came from an invitation.
                    txt_message.setText(getResources().getString(R.string.quiz_opponent_not_found_if_free_notification));
                } else {
                    txt_message.setText(getResources().getString(R.string.quiz_opponent_not_found_if_free));
                }
            } else {
                // paid
                // message if opponent not found
                if (isFromNotification) {
                    txt_message.setText(getResources().getString(R.string.quiz_opponent_not_found_if_paid_notification));
                } else {
                    txt_message.setText(getResources().getString(R.string.quiz_opponent_not_found_if_paid));
                }
            }
            // Button is the only way out of this screen that finishes the activity.
            txt_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuizPlayActivity.this.finish();
                    dialogOpponentNotFound.dismiss();
                }
            });
            dialogOpponentNotFound.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // shown when the server answers an invited match with response code 202
    private void showMessageForMaxLimitPopup(String message) {
        try {
            // Search timer is stopped first, so its onFinish cannot open a second popup or send a
            // dummy join over this message.
            if (countDownTimerSearch != null) {
                countDownTimerSearch.cancel();
                countDownTimerSearch = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final Dialog dialogMaxLimitDaily = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogMaxLimitDaily.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMaxLimitDaily.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogMaxLimitDaily.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogMaxLimitDaily.setContentView(R.layout.quiz_match_message_screen);
            dialogMaxLimitDaily.setTitle(null);
            dialogMaxLimitDaily.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes this dialog, so leaving it always goes
            // through the button that finishes the activity.
            dialogMaxLimitDaily.setCancelable(false);
            TextView txt_message = dialogMaxLimitDaily.findViewById(R.id.txt_message);
            TextView txt_button = dialogMaxLimitDaily.findViewById(R.id.txt_button);
            txt_message.setText(message);
            txt_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuizPlayActivity.this.finish();
                    dialogMaxLimitDaily.dismiss();
                }
            });
            dialogMaxLimitDaily.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // first server message after a finished match; shows the second one when closed
    private void showMessage1Popup(String message1, final String message2) {
        try {
            final Dialog dialogMessage1 = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogMessage1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMessage1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogMessage1.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogMessage1.setContentView(R.layout.quiz_match_message_screen);
            dialogMessage1.setTitle(null);
            // Close icon, the button and an outside touch all dismiss this dialog, but only the
            // button goes on to the second message.
            dialogMessage1.setCanceledOnTouchOutside(true);
            TextView txt_message = dialogMessage1.findViewById(R.id.txt_message);
            TextView txt_button = dialogMessage1.findViewById(R.id.txt_button);
            ImageView image_close = dialogMessage1.findViewById(R.id.image_close);
            image_close.setVisibility(View.VISIBLE);
            image_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage1.dismiss();
                }
            });
            txt_message.setText(message1);
            txt_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage1.dismiss();
                    // Second message appears only after the button is pressed and only when it is
                    // non-empty.
                    if (!message2.isEmpty()) {
                        showMessage2Popup(message2);
                    }
                }
            });
            dialogMessage1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // second server message after a finished match
    private void showMessage2Popup(String message2) {
        try {
            final Dialog dialogMessage2 = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogMessage2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMessage2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogMessage2.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogMessage2.setContentView(R.layout.quiz_match_message_screen);
            dialogMessage2.setTitle(null);
            // Last dialog of the message chain, closable by touch, close icon or button; none of
            // them finishes the activity.
            dialogMessage2.setCanceledOnTouchOutside(true);
            TextView txt_message = dialogMessage2.findViewById(R.id.txt_message);
            TextView txt_button = dialogMessage2.findViewById(R.id.txt_button);
            ImageView image_close = dialogMessage2.findViewById(R.id.image_close);
            image_close.setVisibility(View.VISIBLE);
            image_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage2.dismiss();
                }
            });
            txt_message.setText(message2);
            txt_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage2.dismiss();
                }
            });
            dialogMessage2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the options of one question and takes the single tap. A new adapter is created for
     * every question, and its constructor resets isAnswerClickable, isShownCorrectAnswer and
     * answerStatus. Creating it is therefore what opens the next question for answering.
     */
    private class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final static int TYPE_APP_VIEW = 0;
        private final static int TYPE_PROG_VIEW = 1;
        private ArrayList<QuizAnswer> listDatas;
        private Context mContext;
        public CardView mCardView;

        public AnswerAdapter(Context context, ArrayList<QuizAnswer> items) {
            this.listDatas = items;
            mContext = context;
            // Answers become clickable only once this question's adapter exists, so a tap during
            // the intermediate screen cannot count.
            isAnswerClickable = true;
            isShownCorrectAnswer = false;
            answerStatus = 0;
        }

        private void setPaddindAndMargin() {
            final float scale = mContext.getResources().getDisplayMetrics().density;

            // dp to pixels with rounding: density 2.0 gives 3 × 2 + 0.5 = 6.5, so 6 px.
            int margin_4dp = (int) (4 * scale + 0.5f);
            int margin_3dp = (int) (3 * scale + 0.5f);
            int margin_2dp = (int) (2 * scale + 0.5f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // Margins are applied only below API 21.
            if (Build.VERSION.SDK_INT < 21) {
                params.setMargins(margin_3dp, margin_3dp, margin_3dp, margin_2dp);
                mCardView.setLayoutParams(params);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_answer_item_view, parent, false);
            MyGridViewHolder myGridViewHolder = new MyGridViewHolder(view);
            return myGridViewHolder;
        }

        /**
         * Colours cells from the shared answer state. A right tap turns only the tapped cell
         * green. A wrong tap turns the tapped cell red and the right cell green: right 2 and
         * selected 0 make cell 0 red and cell 2 green. A timeout has no selection, so only the
         * isShownCorrectAnswer branch paints the right cell.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyGridViewHolder) {
                final MyGridViewHolder holder1 = (MyGridViewHolder) holder;
                // Answer text is trimmed before display. The cell backgrounds change only through
                // the branches below.
                holder1.txt_answer.setText(listDatas.get(position).getAnswer().trim());
                if ((currentRightAnswerPosition != -1) && (selectedAnswerPosition != -1)) {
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
                if (isShownCorrectAnswer) {
                    if (position == currentRightAnswerPosition) {
                        holder1.mView.setBackgroundResource(R.drawable.quiz_answer_correct_background);
                    }
                }

                holder1.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // First tap closes the gate, so a second tap, or the timeout path in
                        // nextQuestion, does nothing to this question.
                        if (isAnswerClickable) {
                            isAnswerClickable = false;
                            selectedAnswerPosition = position;
                            Log.i("QUIZ", "Click : " + Calendar.getInstance().getTime());
                            try {
                                String aes_secrect = Preferences.getQuizKey();
                                // Right answer is decrypted only now, so the adapter cannot
                                // highlight it before a tap or a timeout.
                                currentRightAnswerPosition = Integer.parseInt(decrypt(rightAnswer, aes_secrect));//current right answer
                                currentRightAnswerPosition = currentRightAnswerPosition - 1;//because currentRightAnswerPosition and selectedAnswerPosition -1 difference

                                if ((currentRightAnswerPosition != -1) && (selectedAnswerPosition != -1)) {
                                    if (currentRightAnswerPosition == selectedAnswerPosition) {
                                        // Correct: seconds left plus the 10-point bonus. Wrong: 0.
                                        // answerStatus records which happened for the intermediate
                                        // screen.
                                        finalPointsCalculated = pointsCalculated + pointsForRightAnswer;
                                        answerStatus = 1;
                                        if(isDummyUser){
                                            // In a dummy match the player-1 label is raised
                                            // locally right away. The next server score update
                                            // overwrites it with the reported value.
                                            long showScore = Integer.parseInt(txt_player1_score.getText().toString()) + finalPointsCalculated;
                                            txt_player1_score.setText(""+showScore);
                                        }
                                    } else {
                                        finalPointsCalculated = 0;
                                        answerStatus = 2;
                                    }
                                }
                                // Redraws every cell so the red and green backgrounds appear at
                                // once.
                                answerAdapter.notifyDataSetChanged();
                                // Sent for wrong answers too, with 0 points, so the server still
                                // learns this player answered the current question.
                                sendPointsToServer(false);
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
            // Only null list entries get the other view type; onCreateViewHolder inflates the same
            // answer layout for both.
            return listDatas.get(position) == null ? TYPE_PROG_VIEW : TYPE_APP_VIEW;
        }

        @Override
        public int getItemCount() {
            return listDatas.size();
        }

        public class MyGridViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView txt_answer;

            public MyGridViewHolder(View view) {
                super(view);
                mView = view;
                txt_answer = view.findViewById(R.id.txt_answer);
                try {
                    // Runs for every new holder, and any failure is caught so the cell is still
                    // created.
                    setPaddindAndMargin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the matchmaking result. Socket.IO delivers events off the main thread, so the work
     * is posted with runOnUiThread before any view is touched.
     */
    private Emitter.Listener onNewMessageOpponent = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Log.d("11111", "" + data);
                    try {
                        // Code 200 is a formed match. It cancels the search timer so its fallback
                        // can no longer fire.
                        if (data.getString("response_code").equalsIgnoreCase("200")) {
                            try {
                                if (countDownTimerSearch != null) {
                                    countDownTimerSearch.cancel();
                                    countDownTimerSearch = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the first accepted match is used. Another "connect-people"
                            // event is ignored until the result screen clears isQuestionScreen.
                            if (!isQuestionScreen) {
                                isQuestionScreen = true;
                                quizId = data.getString("quizId");
                                try {
                                    // Each player needs all nine fields. A missing one leaves that
                                    // Player at its previous value, which is null in the first
                                    // match, and no match starts.
                                    JSONObject json_player1 = data.getJSONObject("player1");
                                    String uid = json_player1.getString("uid");
                                    String name = json_player1.getString("name");
                                    String image = json_player1.getString("image");
                                    String country = json_player1.getString("country");
                                    String level = json_player1.getString("level");
                                    String country_flag = json_player1.getString("country_flag");
                                    String language = json_player1.getString("language");
                                    String score = json_player1.getString("score");
                                    String socketid = json_player1.getString("socketid");
                                    player1 = new Player(uid, name, image, country, level, country_flag, language, score, socketid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    JSONObject json_player2 = data.getJSONObject("player2");
                                    String uid = json_player2.getString("uid");
                                    String name = json_player2.getString("name");
                                    String image = json_player2.getString("image");
                                    String country = json_player2.getString("country");
                                    String level = json_player2.getString("level");
                                    String country_flag = json_player2.getString("country_flag");
                                    String language = json_player2.getString("language");
                                    String score = json_player2.getString("score");
                                    String socketid = json_player2.getString("socketid");
                                    player2 = new Player(uid, name, image, country, level, country_flag, language, score, socketid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (player1 != null && player2 != null) {
                                    int myUid = Preferences.getUserId(QuizPlayActivity.this);
                                    // Decides which score block this client fills. If neither uid
                                    // matches, playerNumber keeps its earlier value.
                                    if (Integer.parseInt(player1.getUid()) == myUid) {
                                        playerNumber = 1;
                                    } else if (Integer.parseInt(player2.getUid()) == myUid) {
                                        playerNumber = 2;
                                    }
                                    // Start popup opens before the questions are parsed. This
                                    // works because questions are needed only after its 3 s
                                    // rotation and zoom, and parsing finishes within this same
                                    // runnable.
                                    showQuizStartPopup();
                                    JSONArray jsonArrayQuestions;
                                    jsonArrayQuestions = data.getJSONArray("questions");
                                    if ((jsonArrayQuestions != null) && (jsonArrayQuestions.length() > 0)) {
                                        questionList = new ArrayList<QuizQuestion>();
                                        for (int i = 0; i < jsonArrayQuestions.length(); i++) {
                                            JSONObject jsonQuestion = jsonArrayQuestions.getJSONObject(i);
                                            // A question missing any of its seven fields is
                                            // skipped, so the list can be shorter than the array
                                            // sent.
                                            try {
                                                String id = jsonQuestion.getString("id");
                                                String question_en = jsonQuestion.getString("question_en");
                                                String question_hi = jsonQuestion.getString("question_hi");
                                                String image_url = jsonQuestion.getString("image_url");
                                                String answer_en = jsonQuestion.getString("answer_en");
                                                String answer_hi = jsonQuestion.getString("answer_hi");
                                                String right_answer = jsonQuestion.getString("right_answer");
                                                QuizQuestion question = new QuizQuestion(id, question_en, question_hi, image_url, answer_en, answer_hi, right_answer);
                                                questionList.add(question);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (data.getString("response_code").equalsIgnoreCase("202")) {
                            // Code 202 is acted on only for invitations. A random search ignores
                            // it and waits for its timer.
                            if (isFromNotification) {
                                String message = data.getString("message");
                                showMessageForMaxLimitPopup(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Applies the server's score for both players. Each block also carries the question id last
     * answered, which is kept so this client can echo it in its next update.
     */
    private Emitter.Listener onNewMessageScore = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    try {
                        JSONObject json_player1 = data.getJSONObject("player1");
                        scoreOfPlayer1 = json_player1.getString("score");
                        // questionid is optional; when it is absent, the previously stored id
                        // stays.
                        try {
                            updatedQuestionOfPlayer1 = json_player1.getString("questionid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONObject json_player2 = data.getJSONObject("player2");
                        scoreOfPlayer2 = json_player2.getString("score");
                        try {
                            updatedQuestionOfPlayer2 = json_player2.getString("questionid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Labels show the server totals, and the result screen later reads them to
                        // decide the winner.
                        txt_player1_score.setText(scoreOfPlayer1);
                        txt_player2_score.setText(scoreOfPlayer2);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private Emitter.Listener onNewMessageRematch = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    try {
                        // Rematch offers and notices are shown only outside an active match.
                        if (!isQuestionScreen) {
                            String response_code = data.getString("response_code");
                            String message = data.getString("message");
                            showRematchStatusPopup(response_code, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private Emitter.Listener onNewMessageFinishMatch = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    try {
                        // Finish messages are ignored during play and shown only when addressed to
                        // this user's uid.
                        if (!isQuestionScreen) {
                            String myUid = "" + Preferences.getUserId(QuizPlayActivity.this);
                            if (myUid.equalsIgnoreCase(data.getString("uid"))) {
                                String message1 = "";
                                try {
                                    message1 = data.getString("message1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String message2 = "";
                                try {
                                    message2 = data.getString("message2");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // message1 comes first and leads to message2 only through its
                                    // button. If message1 is empty, message2 is shown directly.
                                    if (!message1.isEmpty()) {
                                        showMessage1Popup(message1, message2);
                                    } else if (!message2.isEmpty()) {
                                        showMessage2Popup(message2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Shows a dimmed interstitial for two seconds and then the question at position (0-based). The
     * icon reflects how the previous question ended, because answerStatus is reset only by the
     * adapter that showQuestion creates afterwards. From a timeout, that means about 2 s to this
     * screen, 2 s on it, then the new question.
     */
    private void showQuestionIntermediatePopup(final int position) {
        try {
            // Previous countdown is cancelled and the ring hidden so nothing runs or shows behind
            // the interstitial.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
                pd_timer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final Dialog dialogIntermediate = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialogIntermediate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogIntermediate.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogIntermediate.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // dimAmount takes effect only with FLAG_DIM_BEHIND.
            lp.dimAmount = 0.80f;
            // Assigning flags rather than adding to them replaces the window's flags with exactly
            // fullscreen plus dim-behind.
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialogIntermediate.getWindow().setAttributes(lp);
            dialogIntermediate.setContentView(R.layout.question_intermediate_screen);
            dialogIntermediate.setTitle(null);
            dialogIntermediate.setCanceledOnTouchOutside(false);
            ImageView image_category = dialogIntermediate.findViewById(R.id.image_category);
            TextView txt_category_name = dialogIntermediate.findViewById(R.id.txt_category_name);
            TextView txt_question_number = dialogIntermediate.findViewById(R.id.txt_question_number);
            TextView txt_question_number_with_total = dialogIntermediate.findViewById(R.id.txt_question_number_with_total);
            if (answerStatus == 1) {
                // correct
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_correct_answer).into(image_category);
            } else if (answerStatus == 2) {
                // wrong
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_wrong_answer).into(image_category);
            } else {
                //timer out
                Glide.with(DONApplication.getInstance()).load(R.drawable.quiz_timeout_answer).into(image_category);
            }
            txt_category_name.setText(categoryName);
            // position is 0-based, so index 1 is labelled "QUESTION 2" and "2 of N".
            txt_question_number.setText("QUESTION " + (position + 1));
            txt_question_number_with_total.setText((position + 1) + " of " + questionList.size());
            try {
                dialogIntermediate.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Handler handler = playHandler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialogIntermediate != null && dialogIntermediate.isShowing()) {
                            dialogIntermediate.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dialog is closed before the question is drawn, so the dialog's window no
                    // longer covers the new question's views.
                    showQuestion(position);
                }
            }, nextRoundScreenTimer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the per-match state and shows the first question. It is called only when the start
     * screen's zoom ends, so rematches go through the same reset.
     */
    private void LetsPlayQuiz() {
        try {
            // A rematch can reach here while the previous result dialog is still up, so it is
            // closed.
            if (dialogResult != null && dialogResult.isShowing()) {
                dialogResult.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (countDownTimerSearch != null) {
                countDownTimerSearch.cancel();
                countDownTimerSearch = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isFinalScreen is re-armed so the final popup can be posted again for this match and the
        // back key opens the quit dialog again.
        isFinalScreen = true;
        pointsCalculated = 0;
        finalPointsCalculated = 0;
        txt_player1_name.setText(player1.getName());
        // Starting scores come from the "connect-people" payload, not from the previous match's
        // labels.
        txt_player1_score.setText(player1.getScore());
        Glide.with(DONApplication.getInstance()).load(player1.getImage()).error(R.drawable.quiz_opponent_default).into(player1_image);
        txt_player2_name.setText(player2.getName());
        txt_player2_score.setText(player2.getScore());
        Glide.with(DONApplication.getInstance()).load(player2.getImage()).error(R.drawable.quiz_opponent_default).into(player2_image);
        txt_category_name.setText(categoryName);
        // Counter restarts at 1 and the first question is index 0.
        questionNumber = 1;
        showQuestion(questionNumber - 1);
    }

    /**
     * Resets the per-question state, fills the question and answer grid, and starts the countdown.
     * With a null or empty question list nothing runs, no timer starts and nextQuestion is never
     * reached.
     */
    private void showQuestion(final int position) {
        if ((questionList != null) && (questionList.size() > 0)) {
            try {
                // Dummy points are reset for every question, so a skipped question sends no
                // simulated score.
                dummypoints = 0;
                if (isDummyUser) {
                    Random random = new Random();
                    boolean flag = true;
                    // Dummy opponent answers each of the first five questions (positions 0 to 4)
                    // with a 50% chance, and every later question always.
                    if (position < 5) {
                        flag = random.nextBoolean();
                    }
                    if (flag) {
                        // Gives 6, 7 or 8 simulated seconds left. The post delay is the matching
                        // time elapsed: 7 gives (10 − 7) × 1000 = 3000 ms, and 17 points are sent
                        // three seconds in.
                        dummypoints = random.nextInt(3) + 6;
                        int dummyPointsTimer = (10 - dummypoints) * 1000;
                        Handler handler = playHandler;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendPointsToServer(true);
                            }
                        }, dummyPointsTimer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both reported question ids are cleared so the previous question's ids are not echoed
            // in this question's updates.
            updatedQuestionOfPlayer1 = "";
            updatedQuestionOfPlayer2 = "";
            rightAnswer = questionList.get(position).getRight_answer();
            int liveQuestionNumber = position + 1;
            txt_question_number.setText("" + liveQuestionNumber + "/" + questionList.size());
            currentQuestionId = questionList.get(position).getId();
            // -1 for both positions keeps the adapter from colouring any cell until this question
            // is answered or times out.
            currentRightAnswerPosition = -1;
            selectedAnswerPosition = -1;
            pointsCalculated = 0;
            finalPointsCalculated = 0;
            try {
                // "hindi" shows the decrypted Hindi text, and any other setting shows English. A
                // decryption failure also falls back to the English text.
                if (Preferences.getQuizLanguage().equalsIgnoreCase("english")) {
                    txt_question.setText(questionList.get(position).getQuestion_en().trim());
                } else if (Preferences.getQuizLanguage().equalsIgnoreCase("hindi")) {
                    String aes_secrect = Preferences.getQuizKey();
                    String question_hindi = decrypt(questionList.get(position).getQuestion_hi(), aes_secrect);
                    txt_question.setText(question_hindi.trim());
                } else {
                    txt_question.setText(questionList.get(position).getQuestion_en().trim());
                }
            } catch (Exception e) {
                txt_question.setText(questionList.get(position).getQuestion_en().trim());
            }
            // Literal string "null" counts as no image. With an image the options use two columns,
            // and without one they use a single column.
            if (questionList.get(position).getImage_url() != null && !questionList.get(position).getImage_url().isEmpty() && !questionList.get(position).getImage_url().equalsIgnoreCase("null")) {
                image_question.setVisibility(View.VISIBLE);
                Glide.with(DONApplication.getInstance()).load(questionList.get(position).getImage_url()).into(image_question);
                recyclerviewForAnswer.setLayoutManager(new GridLayoutManager(recyclerviewForAnswer.getContext(), 2));
            } else {
                image_question.setVisibility(View.GONE);
                recyclerviewForAnswer.setLayoutManager(new GridLayoutManager(recyclerviewForAnswer.getContext(), 1));
            }
            // Options arrive as a JSON array string. The Hindi one is encrypted, and any failure
            // falls back to parsing the English array.
            if (questionList.get(position).getAnswer_en() != null && !questionList.get(position).getAnswer_en().isEmpty()) {
                try {
                    JSONArray jsonAnswerArray;
                    try {
                        if (Preferences.getQuizLanguage().equalsIgnoreCase("english")) {
                            jsonAnswerArray = new JSONArray(questionList.get(position).getAnswer_en().toString());
                        } else if (Preferences.getQuizLanguage().equalsIgnoreCase("hindi")) {
                            String aes_secrect = Preferences.getQuizKey();
                            String answer_hindi = decrypt(questionList.get(position).getAnswer_hi(), aes_secrect);
                            jsonAnswerArray = new JSONArray(answer_hindi);
                        } else {
                            jsonAnswerArray = new JSONArray(questionList.get(position).getAnswer_en().toString());
                        }
                    } catch (Exception e) {
                        jsonAnswerArray = new JSONArray(questionList.get(position).getAnswer_en().toString());
                    }
                    // Options are rebuilt on every question, and the adapter is replaced only when
                    // at least one option parsed.
                    answerList = new ArrayList<QuizAnswer>();
                    if ((jsonAnswerArray != null) && (jsonAnswerArray.length() > 0)) {
                        for (int i = 0; i < jsonAnswerArray.length(); i++) {
                            QuizAnswer answer = new QuizAnswer(jsonAnswerArray.get(i).toString());
                            answerList.add(answer);
                        }
                        // Adapter is wrapped in alpha and scale animation adapters, so options
                        // animate in. Creating it also re-enables tapping for this question.
                        answerAdapter = new AnswerAdapter(this, answerList);
                        recyclerviewForAnswer.setItemAnimator(new FadeInAnimator());
                        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(answerAdapter);
                        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                        recyclerviewForAnswer.setAdapter(scaleAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Timer starts even if the options failed to parse, so the question still times out
            // and the match moves on.
            startTimer();
        }
    }

    /**
     * Tears down everything tied to this screen: pending delayed steps, socket listeners and
     * timers, and the static screen flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback stops queued intermediate screens, final results, dummy answers
        // and the start-screen zoom from running after destruction.
        playHandler.removeCallbacksAndMessages(null);
        try {
            closeAllThingsRegardingSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DONApplication.isQuizScreen = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops music, disconnects the socket, removes the four listeners and nulls the socket. It
     * also cancels both timers. It can run twice, after an opponent is not found and again in
     * onDestroy; the null check makes the second socket teardown a no-op.
     */
    private void closeAllThingsRegardingSocket() {
        try {
            stopMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mSocket != null) {
                mSocket.disconnect();
                mSocket.off("connect-people", onNewMessageOpponent);
                mSocket.off("score-updation", onNewMessageScore);
                mSocket.off("rematch-request", onNewMessageRematch);
                mSocket.off("finish-match", onNewMessageFinishMatch);
                // With mSocket null, any later emit throws inside its method's own catch, so no
                // event is sent after teardown.
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Timers are cancelled but their fields are kept, so the null checks elsewhere still see
        // them.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (countDownTimerSearch != null) {
                countDownTimerSearch.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides back so it never finishes the activity directly. While isFinalScreen is true it
     * opens the quit confirmation, and once the final result has been scheduled back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isFinalScreen) {
            quitQuiz();
        }
    }

    /**
     * Quit confirmation. During an active match, leaving reports a loss with the user's current
     * score before finishing. Before the match starts it just finishes, and onDestroy closes the
     * socket.
     */
    private void quitQuiz() {
        try {
            final Dialog dialogBack = new Dialog(DONApplication.getInstance().getDONActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialogBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogBack.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = dialogBack.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            dialogBack.setContentView(R.layout.quiz_match_back_screen);
            dialogBack.setTitle(null);
            // Touching outside counts as staying, the same as the second button.
            dialogBack.setCanceledOnTouchOutside(true);
            TextView txt_button_1 = dialogBack.findViewById(R.id.txt_button_1);
            TextView txt_button_2 = dialogBack.findViewById(R.id.txt_button_2);
            txt_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only inside a match is there a score to report. On the search screen the
                        // player fields may still be null, so they are not read.
                        if (isQuestionScreen) {
                            String player1UserId = player1.getUid();
                            String player1Score = txt_player1_score.getText().toString();

                            String player2UserId = player2.getUid();
                            String player2Score = txt_player2_score.getText().toString();
                            int userEarnedPoints = 0;

                            // player 1 is logged in user
                            if (Preferences.getUserId(QuizPlayActivity.this) == Integer.parseInt(player1UserId)) {
                                userEarnedPoints = Integer.parseInt(player1Score);
                            } else if (Preferences.getUserId(QuizPlayActivity.this) == Integer.parseInt(player2UserId)) {
                                userEarnedPoints = Integer.parseInt(player2Score);
                            }
                            // Leaving mid-match always counts as a loss for this user, whatever
                            // the current scores are.
                            String userStatus = "lose";
                            sendFinalStatusOfMatch("" + Preferences.getUserId(QuizPlayActivity.this), userEarnedPoints, userStatus);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Dialog is dismissed before finishing, so it is closed before the activity
                    // that hosts it is destroyed.
                    dialogBack.dismiss();
                    QuizPlayActivity.this.finish();
                }
            });
            // Second button just closes the dialog and the match continues.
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
}
