/*
 * Shows the wallet as a single-column list whose contents and operations come from
 * MyWalletAdapter. On creation the fragment registers itself with DONApplication and on destroy it
 * clears that registration, so other code can reach it and call walletChanged, setOperator,
 * setCircle or removeErrors, each of which forwards to the adapter. Because the adapter field is
 * static, it is shared by every instance and always holds the adapter of the most recently created
 * view.
 */
package com.alnonor.offers.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.adapters.MyWalletAdapter;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;

@SuppressLint("ValidFragment")
public class MyWalletFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    View rootView;
    /**
     * Static, so each onCreateView replaces it; the forwarding methods always act on the latest
     * adapter.
     */
    static MyWalletAdapter myWalletAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records a tab analytics event.
        DONApplication.getInstance().trackEvent("My Wallet Tab", "Balance Tab", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_wallet_fragment, container, false);
        DONApplication.getInstance().setMyWalletFragment(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // The progress bar is hidden at once because this fragment starts no load of its own.
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setPadding(0, 0, 0, 0);
        setupRecyclerView();
        return rootView;
    }


    @SuppressLint("NewApi")
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        myWalletAdapter = new MyWalletAdapter(getActivity());
        recyclerView.setAdapter(myWalletAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference that onCreateView registered.
        DONApplication.getInstance().setMyWalletFragment(null);

    }

    public void walletChanged() {
        myWalletAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    public void setOperator(String title, String id) {
        myWalletAdapter.setSelectedOperator(title,id);
    }

    public void setCircle(String title, String id) {
        myWalletAdapter.setSelectedCircle(title, id);
    }
    public void removeErrors() {
        myWalletAdapter.removeErrors();
    }
}
