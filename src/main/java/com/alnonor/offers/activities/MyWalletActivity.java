package com.alnonor.offers.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.TabAdapter;
import com.alnonor.offers.fragments.EarnedHistoryFragment;
import com.alnonor.offers.fragments.MyWalletFragment;
import com.alnonor.offers.fragments.PendingBalanceFragment;
import com.alnonor.offers.fragments.RedeemHistoryFragment;
import com.alnonor.offers.fragments.TicketHistoryFragment;

/**
 * The wallet: balance with recharge / PayTM, earning history, redeem history, pending balance and
 * tickets, one tab each. A ticket notification opens the tickets tab, a loyalty bonus
 * notification the earning history.
 */
public class MyWalletActivity extends DONActivity {
    /**
     * The open wallet screen, so a screen that opens a fresh one can finish it first.
     */
    public static MyWalletActivity activity;
    /**
     * Registration started from the re-login dialog.
     */
    static final int RELOGIN_REQUEST = 22;

    MyWalletFragment myWalletFragment;
    Dialog reLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        activity = this;
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_wallet);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());
        myWalletFragment = new MyWalletFragment();
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MyWalletFragment) {
                    myWalletFragment = (MyWalletFragment) fragment;
                }
            }
        }
        tabAdapter.addFragment(myWalletFragment, getString(R.string.wallet_tab_balance), 0);
        tabAdapter.addFragment(new EarnedHistoryFragment(), getString(R.string.wallet_tab_earned), 1);
        tabAdapter.addFragment(new RedeemHistoryFragment(), getString(R.string.wallet_tab_redeemed), 2);
        tabAdapter.addFragment(new PendingBalanceFragment(), getString(R.string.wallet_tab_pending), 3);
        tabAdapter.addFragment(new TicketHistoryFragment(), getString(R.string.wallet_tab_tickets), 4);
        pager.setAdapter(tabAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        if ("yes".equals(getIntent().getStringExtra("isTicketNotification"))) {
            pager.setCurrentItem(4);
        } else if ("yes".equals(getIntent().getStringExtra("isLoaltyBonusNotification"))) {
            pager.setCurrentItem(1);
        }
        DONApplication.getInstance().trackEvent("My Wallet", "Opened", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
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

    /**
     * The stored balance changed: the redeem tab's empty message depends on it.
     */
    public void walletBalanceChanged() {
        RedeemHistoryFragment redeemHistoryFragment = DONApplication.getInstance().getRedeemHistoryFragment();
        if (redeemHistoryFragment != null) {
            redeemHistoryFragment.walletIsChangedChangeMessageNow();
        }
    }

    /**
     * A recharge went through: the redeem tab reloads from the first page.
     */
    public void updateRedeemHistory() {
        RedeemHistoryFragment redeemHistoryFragment = DONApplication.getInstance().getRedeemHistoryFragment();
        if (redeemHistoryFragment != null && redeemHistoryFragment.isAdded()) {
            redeemHistoryFragment.getRedeemHistoryFromServer(true);
        }
    }

    /**
     * The server refused the session token (205): the user is logged out and asked to log in
     * again. Several tabs may get a 205 at once, so only one dialog is shown.
     */
    public void showReLoginDialog() {
        if (reLoginDialog != null && reLoginDialog.isShowing()) {
            return;
        }
        try {
            DONApplication.getInstance().getMainActivity().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reLoginDialog = new Dialog(this);
        reLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reLoginDialog.setContentView(R.layout.download_app_to_get_loyality_bonus_further);
        ((TextView) reLoginDialog.findViewById(R.id.textView)).setText(R.string.relogin_msg);
        ((TextView) reLoginDialog.findViewById(R.id.textViewOk)).setText(R.string.login);
        reLoginDialog.findViewById(R.id.textViewCancel).setVisibility(View.GONE);
        reLoginDialog.setCanceledOnTouchOutside(false);
        reLoginDialog.setCancelable(false);
        reLoginDialog.findViewById(R.id.textViewOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, RegistrationActivity.class);
                intent.putExtra("fromWallet", true);
                startActivityForResult(intent, RELOGIN_REQUEST);
                reLoginDialog.dismiss();
            }
        });
        reLoginDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RELOGIN_REQUEST) {
            // Logged in again: the wallet opens afresh for the user. Otherwise it closes.
            finish();
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, MyWalletActivity.class));
            }
        } else if (resultCode == RESULT_OK && requestCode == 111) {
            myWalletFragment.setOperator(data.getStringExtra("OPERATOR_NAME"), data.getStringExtra("OPERATOR_ID"));
        } else if (resultCode == RESULT_OK && requestCode == 222) {
            myWalletFragment.setCircle(data.getStringExtra("CIRCLE_NAME"), data.getStringExtra("CIRCLE_ID"));
        }
    }
}
