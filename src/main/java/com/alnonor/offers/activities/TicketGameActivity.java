/*
 * Runs one round of a ticket game: it fetches a set of images from the server, shows them in a
 * two-column animated grid with a heading and a visible image, and later reports the outcome back
 * to the server. Static fields hold the screen instance, the ticket id and the server's replies,
 * so the public static methods can reach them without an activity reference. hitTicketPlayCredit
 * posts a status and, from the reply, opens a win or a loss dialog or, on quit, jumps to the
 * wallet screen; both dialogs also end by opening the wallet and finishing this screen.
 */
package com.alnonor.offers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.TicketGameRecyclerGridViewAdapter;
import com.alnonor.offers.beans.GameImages;
import com.alnonor.offers.preferences.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter;
import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;
import se.emilsjolander.flipview.animators.FadeInAnimator;

public class TicketGameActivity extends DONActivity {
	private RecyclerView recyclerView;
	private TicketGameRecyclerGridViewAdapter gameAdapter;
	private ArrayList<GameImages> listDatas;
	private TextView txt_heading;
	private ImageView imageview_visible;
	private ImageView ticket_close;
	private String message = "";
	/**
	 * Set in onCreate and used by every static method below as context and as the screen to
	 * finish, so onCreate must run before any of them.
	 */
	public static Activity activity;
	/**
	 * Tapping it hides it and fetches a new round through goToNextChance.
	 */
	public static TextView button;

	/**
	 * Filled by the last successful fetch; visibleImageUrl stays empty until then, which
	 * setupDesign checks before loading it.
	 */
	public static String visibleImageId = "";
	public static String visibleImageUrl = "";
	public static String coverImageUrl = "";
	public static boolean isShuffleGame = false;
	/**
	 * Intent extra key under which the caller passes the ticket id read in onCreate.
	 */
	public static String TICKET_ID = "ticket_id";
	public static String ticketId = "";

	/**
	 * Reply texts stored by hitTicketPlayCredit and read by the dialog that shows them.
	 */
	public static String rewardPrizeMessage = "";
	private static String rewardAmount = "";
	public static String rewardSorryMessage = "";

	/**
	 * When true, hitTicketPlayCredit still stores the reward text but opens no dialog.
	 */
	public static boolean isTicketRewardTimerStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_game);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

		activity = TicketGameActivity.this;

		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		txt_heading = (TextView) findViewById(R.id.txt_heading);
		button = (TextView) findViewById(R.id.button);
		imageview_visible = (ImageView) findViewById(R.id.imageview_visible);
		ticket_close = (ImageView) findViewById(R.id.ticket_close);

		// Records a chance count of 1 each time the screen is created, before any round is
		// fetched.
		Preferences.setTicketGameChancesDone(1);

		// A missing extra leaves ticketId null; getStringExtra does not throw for that.
		try {
			Intent intent = getIntent();
			ticketId = intent.getStringExtra(TICKET_ID);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ticket_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				quitGame();
			}
		});

		getTicketGame();

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hidden before fetching, so it cannot be tapped again while the request runs.
				button.setVisibility(View.GONE);
				goToNextChance();
			}
		});
	}

	/**
	 * Builds the round's view from the fields set by getTicketGame, so listDatas must be filled
	 * first. The visible image is loaded through Glide with a fade-in only when its URL is
	 * non-empty. Each call creates a new adapter, wrapped first in an alpha and then a scale entry
	 * animation, so a new round replaces the previous grid.
	 */
	@SuppressLint("NewApi")
	private void setupDesign() {
		if (!visibleImageUrl.isEmpty()) {
			Glide.with(DONApplication.getInstance())
					.load(visibleImageUrl)
					.animate(android.R.anim.fade_in)
					.into(imageview_visible);
		}

		txt_heading.setText(message);
		recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
		gameAdapter = new TicketGameRecyclerGridViewAdapter(TicketGameActivity.this, listDatas);
		recyclerView.setItemAnimator(new FadeInAnimator());
		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(gameAdapter);
		ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
		recyclerView.setAdapter(scaleAdapter);
	}

	/**
	 * The next round is a fresh request to the same endpoint with the same user id, and its reply
	 * overwrites the stored round.
	 */
	private void goToNextChance() {
		getTicketGame();
	}

	//web service
	void getTicketGame() {

		// Fetches one round by GET with the user id and stores the reply in the fields above. The
		// progress dialog can be dismissed by the user, but that does not cancel the request.
		final ProgressDialog dialog = ProgressDialog.show(TicketGameActivity.this, "", getString(R.string.fetching), true);
		dialog.setCancelable(true);

		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(TicketGameActivity.this));

		// 80 and 443 are the ports for plain HTTP and HTTPS; setTimeout takes milliseconds, so
		// 30000 is 30 seconds.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.setTimeout(30000);
		client.get(null, "https://www.app-host.example/api/TicketPlay.php", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Wrapped in try so that an exception from dismissing cannot stop the parsing
					// below.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Only "200" is handled; any other code just closes the dialog and leaves the
					// screen unchanged. A missing key throws a JSONException that the catch below
					// prints, so fields read before it keep their new values.
					if (response.getString("response_code").equals("200")) {
						message = response.getString("message");
						coverImageUrl = response.getString("coverImage");

						isShuffleGame = response.getBoolean("flag");

						JSONObject obj = response.getJSONObject("visibleImage");
						visibleImageId = obj.getString("id");
						visibleImageUrl = obj.getString("url");

						JSONArray jsonArray = response.getJSONArray("imageList");

						// An empty image list keeps the previous listDatas and does not rebuild
						// the view.
						if (jsonArray != null && jsonArray.length() > 0) {

							listDatas = new ArrayList<GameImages>();

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								String id = jsonObj.getString("id");
								String url = jsonObj.getString("url");

								// Every tile gets the same coverImageUrl and false as its fourth
								// argument; e.g. entries with ids "a" and "b" become two
								// GameImages sharing one cover.
								GameImages beanObject = new GameImages(id, url, coverImageUrl, false);
								listDatas.add(beanObject);
							}

							setupDesign();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// All three failure overloads do the same thing: toast, dismiss the dialog and
				// keep the screen open.
				Toast.makeText(TicketGameActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(TicketGameActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(TicketGameActivity.this, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static ProgressDialog pdReward;

	/**
	 * Opens the wait dialog that hitTicketPlayCredit's handlers dismiss, so call it before a
	 * credit request to set pdReward. If activity is null, the exception is printed and no dialog
	 * is shown.
	 */
	public static void showPdReward() {
		try {
			pdReward = new ProgressDialog(activity);
			pdReward.setMessage(activity.getResources().getString(R.string.wait));
			pdReward.setCancelable(true);
			pdReward.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the round's result with the user id, ticketId and a caller-chosen status; quitGame
	 * sends "0". The reply's response_code picks the path: "200" is a win with message and amount,
	 * "201" a loss with message, anything else an error. With isQuit false, a win or loss opens
	 * its dialog and an error shows a toast and finishes. With isQuit true, every code takes the
	 * same route to the wallet screen.
	 */
	public static void hitTicketPlayCredit(String status, final boolean isQuit) {
		RequestParams params = new RequestParams();
		params.add("uid", "" + Preferences.getUserId(activity));
		params.add("ticket_id", ticketId);
		params.add("status", status);

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.setTimeout(30000);
		client.post(null, "https://www.app-host.example/api/TicketPlayCredit.php", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// In a try so that an exception here, such as when pdReward is still null, is
					// printed instead of stopping the rest of the handler.
					pdReward.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (response.getString("response_code").equals("200")) {
						if(!isQuit) {
							rewardPrizeMessage = response.getString("message");
							rewardAmount = response.getString("amount");

							// The win texts are stored even when the flag suppresses the dialog.
							if (!isTicketRewardTimerStart) {
								congratulationDialog();
							}
						}
						else {
							// The wallet screen held in MyWalletActivity.activity, if any, is
							// finished before a fresh one is started below.
							try {
								if (MyWalletActivity.activity != null) {
									MyWalletActivity.activity.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								// Started from the activity DONApplication reports rather than
								// this screen, with isTicketNotification "yes". If
								// pdReward.dismiss() throws, e.g. because it is null, the
								// activity.finish() in this block is skipped.
								Intent intent = new Intent(DONApplication.getInstance().getDONActivity(), MyWalletActivity.class);
								intent.putExtra("isLoaltyBonusNotification", "no");
								intent.putExtra("isTicketNotification", "yes");
								DONApplication.getInstance().getDONActivity().startActivity(intent);

								pdReward.dismiss();
								activity.finish();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else if (response.getString("response_code").equals("201")) {
						if(!isQuit) {
							rewardSorryMessage = response.getString("message");
							if (!isTicketRewardTimerStart) {
								betterLuckNextTimeDialog();
							}
						}
						else {
							try {
								if (MyWalletActivity.activity != null) {
									MyWalletActivity.activity.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								Intent intent = new Intent(DONApplication.getInstance().getDONActivity(), MyWalletActivity.class);
								intent.putExtra("isLoaltyBonusNotification", "no");
								intent.putExtra("isTicketNotification", "yes");
								DONApplication.getInstance().getDONActivity().startActivity(intent);

								pdReward.dismiss();
								activity.finish();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {
						// Unknown codes show the server's message and close the game with no
						// dialog.
						if(!isQuit) {
							//something went wrong
							String message = response.getString("message");
							Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
							activity.finish();
						}
						else {
							try {
								if (MyWalletActivity.activity != null) {
									MyWalletActivity.activity.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								Intent intent = new Intent(DONApplication.getInstance().getDONActivity(), MyWalletActivity.class);
								intent.putExtra("isLoaltyBonusNotification", "no");
								intent.putExtra("isTicketNotification", "yes");
								DONApplication.getInstance().getDONActivity().startActivity(intent);

								pdReward.dismiss();
								activity.finish();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed credit request closes the game screen, unlike a failed round fetch.
				Toast.makeText(activity, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					pdReward.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				activity.finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(activity, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					pdReward.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				activity.finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(activity, R.string.please_try_again, Toast.LENGTH_LONG).show();
				try {
					pdReward.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				activity.finish();
			}
		});
	}

	/**
	 * Shows the win dialog from rewardPrizeMessage and rewardAmount, so hitTicketPlayCredit must
	 * have stored them first. It fills the screen on a translucent theme with the background
	 * dimmed to 0.80 and cannot be cancelled by back or an outside touch, so its button is the
	 * only way out.
	 */
	public static void congratulationDialog() {

		try {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = 0.80f;
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			dialog.getWindow().setAttributes(lp);

			dialog.setContentView(R.layout.ticket_game_congratulation_dialog);
			dialog.setTitle(null);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			TextView txt_1 = (TextView) dialog.findViewById(R.id.txt_1);
			TextView txt_2 = (TextView) dialog.findViewById(R.id.txt_2);
			TextView button = (TextView) dialog.findViewById(R.id.button);

			txt_1.setText(rewardPrizeMessage);
			// e.g. an amount of "50" shows as "Rs.50".
			txt_2.setText("Rs."+rewardAmount);

			button.setOnClickListener(new View.OnClickListener() {
				// Leaves the game like the quit path: it starts a fresh wallet screen, then
				// dismisses the dialog and finishes this one.
				public void onClick(View v) {

					try {
						if (MyWalletActivity.activity != null) {
							MyWalletActivity.activity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						Intent intent = new Intent(DONApplication.getInstance().getDONActivity(), MyWalletActivity.class);
						intent.putExtra("isLoaltyBonusNotification", "no");
						intent.putExtra("isTicketNotification", "yes");
						DONApplication.getInstance().getDONActivity().startActivity(intent);

						dialog.dismiss();
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same window setup and exit as congratulationDialog, but with the loss layout and only
	 * rewardSorryMessage shown.
	 */
	public static void betterLuckNextTimeDialog() {

		try {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = 0.80f;
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			dialog.getWindow().setAttributes(lp);

			dialog.setContentView(R.layout.ticket_game_better_luck_dialog);
			dialog.setTitle(null);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			TextView txt_1 = (TextView) dialog.findViewById(R.id.txt_1);
			TextView button = (TextView) dialog.findViewById(R.id.button);

			txt_1.setText(rewardSorryMessage);

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {
						if (MyWalletActivity.activity != null) {
							MyWalletActivity.activity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						Intent intent = new Intent(DONApplication.getInstance().getDONActivity(), MyWalletActivity.class);
						intent.putExtra("isLoaltyBonusNotification", "no");
						intent.putExtra("isTicketNotification", "yes");
						DONApplication.getInstance().getDONActivity().startActivity(intent);

						dialog.dismiss();
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back does not close the screen directly; it asks for confirmation through quitGame.
	 */
	@Override
	public void onBackPressed() {
		quitGame();
	}

	/**
	 * Yes dismisses the prompt, sends status "0" with isQuit true and finishes this screen at
	 * once. The request keeps running, and its handler still uses the static activity to open the
	 * wallet. No only closes the prompt.
	 */
	private void quitGame() {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(TicketGameActivity.this);
			builder.setMessage(R.string.quit_game_dialog_msg)
					.setPositiveButton(R.string.quit_game_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

									hitTicketPlayCredit("0", true);
									activity.finish();
								}
							})
					.setNegativeButton(R.string.quit_game_no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
