/*
 * Builds the quiz home screen. It fills its texts from stored preferences (referral bonus, quiz
 * price and win values) and wires three buttons. Play Now, for a registered user, first stores
 * paid, non-ticket play and then opens category choice; the opponent list reads those settings
 * back later. Invite Friends opens one of two invite screens depending on the contacts permission,
 * and How to Play opens a guide. Every resume asks the server for fresh wallet data, and any
 * exception there is only printed.
 */
package com.alnonor.offers.quiz;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.InviteFriendsActivity;
import com.alnonor.offers.activities.InviteFriendsTabActivity;
import com.alnonor.offers.activities.RegistrationActivity;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;

public class GameFragment extends Fragment {
    /**
     * Holds the layout inflated in onCreateView; the same view is also returned from that method.
     */
    View rootView;

    @Override
    public void onResume() {
        // This runs on every return to the screen, so wallet data is fetched again each time. A
        // failure is printed and the screen still shows.
        super.onResume();
        try {
            Utils.getWalletDataFromServer(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.game_fragment_lts, container, false);

        LinearLayout layout_play_now = (LinearLayout) rootView.findViewById(R.id.layout_play_now);
        ImageView image_invite_friends = (ImageView) rootView.findViewById(R.id.image_invite_friends);
        ImageView image_how_to_play = (ImageView) rootView.findViewById(R.id.image_how_to_play);
        TextView txt_random_message = (TextView) rootView.findViewById(R.id.txt_random_message);
        TextView txt_random_play_charges = (TextView) rootView.findViewById(R.id.txt_random_play_charges);
        TextView txt_next_quiz_free = (TextView) rootView.findViewById(R.id.txt_next_quiz_free);
        TextView txt_invite_friends = (TextView) rootView.findViewById(R.id.txt_invite_friends);

        // The bonus is formatted into the currency template and added after a space to the invite
        // label.
        String inviteEarnTxt = getString(R.string.quiz_screen_invite_friends) + " " + String.format(getString(R.string.ruppes_symbol_text), Preferences.getReferralBonus());
        txt_invite_friends.setText(inviteEarnTxt);

        // The amount is compared as text. Exactly "0" (case ignored) means free play. Any other
        // string, such as "10", is shown as a price and makes the next-quiz-free hint visible.
        String playCharges = Preferences.getQuizAmount();
        if (!playCharges.equalsIgnoreCase("0")) {
            String playChargesTxt = String.format(getString(R.string.ruppes_symbol_text), playCharges);
            txt_random_play_charges.setText(playChargesTxt);
            txt_next_quiz_free.setVisibility(View.VISIBLE);
        } else {
            // In the free case the message gets a space on each side, and the hint is hidden.
            String playChargesFreeTxt = " " + getResources().getString(R.string.quiz_screen_msg_5) + " ";
            txt_random_play_charges.setText(playChargesFreeTxt);
            txt_next_quiz_free.setVisibility(View.GONE);
        }

        try {
            // The stored value must split into exactly two comma-separated parts. For example,
            // "50,100" gives values[0]="50" and values[1]="100" for the template. A single part
            // such as "50" leaves the default text. An exception here, such as from a null string,
            // is caught so the view still builds.
            String[] values = Preferences.getQuizWinValues().split(",");
            if (values != null && values.length == 2) {
                String msg = String.format(getString(R.string.quiz_screen_msg_7), values[0], values[1]);
                txt_random_message.setText(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout_play_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Preferences.isUserRegistered(getActivity())) {
                    try {
                        // These three settings mark the next quiz as paid, not by ticket, with an
                        // empty ticket id. The opponent list branches on the ticket flag and the
                        // ticket id, so they must be stored before the next screen starts.
                        Preferences.setQuizChargeType("fees");
                        Preferences.setQuizByTicket(false);
                        Preferences.setTicketIdAvailableForQuiz("");
                        startActivity(new Intent(getActivity(), ChooseCategoryActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Tracking has its own try and runs after the start call, so a tracking
                    // failure never stops navigation.
                    try {
                        DONApplication.getInstance().trackEvent("Quiz", "Play Now", "Clicked");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unregistered users get a dialog that leads to registration instead of
                    // category choice.
                    showLoginWarning();
                }
            }
        });

        image_invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Preferences.isUserRegistered(getActivity())) {
                    try {
                        // On Android 6.0 (M) and later, a granted READ_CONTACTS permission opens
                        // the tab screen and a missing one opens InviteFriendsActivity. Below M,
                        // permissions are granted at install time, so the tab screen always opens.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                                    == PackageManager.PERMISSION_GRANTED) {
                                startActivity(new Intent(getActivity(), InviteFriendsTabActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                            }
                        } else {
                            startActivity(new Intent(getActivity(), InviteFriendsTabActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        DONApplication.getInstance().trackEvent("Quiz", "Invite Friends", "Clicked");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unregistered users get the invite-specific login dialog from Utils instead.
                    Utils.showLoginDialogForInvite(getActivity());
                }
            }
        });

        image_how_to_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide opens whether or not the user is registered.
                startActivity(new Intent(getActivity(), QuizGuideActivity.class));
            }
        });
        return rootView;
    }

    /**
     * The Login button opens RegistrationActivity and then dismisses the dialog. Cancel only
     * dismisses it.
     */
    private void showLoginWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(String.format(getActivity().getString(R.string.quiz_login_warning)));
        builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().startActivity(new Intent(getActivity(), RegistrationActivity.class));
                dialog.dismiss();
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
