/*
 * Lists the device's contacts that have a usable mobile number and lets the user filter them by
 * name. For registered users it also shows the contact count multiplied by the referral bonus.
 * Contacts are read once on a background thread into the static MainActivity.contactVOList and
 * reused by later instances. Each instance copies that list into its own list, from which
 * setupRecycler builds the adapter and the search listener filters. Until contacts are available
 * the screen shows a no-contacts message, because setupRecycler first runs with an empty list
 * during view creation.
 */
package com.alnonor.offers.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.adapters.InviteContactsFriendsAdapter;
import com.alnonor.offers.beans.ContactVO;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.utils.Utils;
import com.alnonor.offers.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter;

@SuppressLint("ValidFragment")
public class InviteContactsFragment extends Fragment {
    View rootView;

    RecyclerView recyclerView;
    InviteContactsFriendsAdapter inviteContactsAdapter;
    ScaleInAnimationAdapter scaleAdapter;

    TextView referral_amount_txt, total_amount_txt;
    public SearchView search;

    TextView earningTypeTextView, startEarningTextView, noEarningsTextView;

    /**
     * Fragment-local copy of the shared contact list; search always filters this full list, not
     * the rows currently shown.
     */
    private List<ContactVO> inviteContactVOList;
    private ProgressBar progressBar;
    private LinearLayoutManager mLayoutManager;
    private CardView cardView;
    CardView layout_contacts;
    boolean isLoading = false;
    boolean hasReachedEndOfRecord = false;
    boolean isFromRefreshLayout = false;

    TextView mTryAgainBtn;
    LinearLayout mNoInternetView, mainLL;
    TextView contacts_count_txt;

    @Override
    public void onResume() {
        super.onResume();

        // Logs an analytics event each time the fragment resumes, not only when it is first
        // created.
        DONApplication.getInstance().trackEvent("Invite Friends Tab", "Contacts Tab", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invite_contacts_fragment, container, false);

        cardView = (CardView) rootView.findViewById(R.id.cardView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        layout_contacts = (CardView) rootView.findViewById(R.id.layout_contacts);
        contacts_count_txt = (TextView) rootView.findViewById(R.id.contacts_count_txt);
        referral_amount_txt = (TextView) rootView.findViewById(R.id.referral_amount_txt);
        total_amount_txt = (TextView) rootView.findViewById(R.id.total_amount_txt);
        search = ((SearchView) rootView.findViewById(R.id.search));
        search.setActivated(true);
        search.setQueryHint(getResources().getString(R.string.search_contacts));
        // Expanding and de-iconifying keep the search field open, and clearFocus afterwards makes
        // it start without focus.
        search.onActionViewExpanded();
        search.setIconified(false);
        search.clearFocus();

        // The plate, close button and text view are platform-internal children of SearchView, so
        // they are found by resource name rather than through public methods.
        int searchPlateId = search.getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = search.findViewById(searchPlateId);
        searchPlate.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        int closeButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeImage = (ImageView) search.findViewById(closeButtonId);
        closeImage.setImageResource(R.drawable.search_close_btn);

        int searchTextViewId = search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView mSearchTextView = (TextView) search.findViewById(searchTextViewId);
        mSearchTextView.setTextColor(Color.parseColor("#3f3f3f"));
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSearchTextView.setHintTextColor(Color.parseColor("#3f3f3f"));

        earningTypeTextView = (TextView) rootView.findViewById(R.id.earningTypeTextView);
        startEarningTextView = (TextView) rootView.findViewById(R.id.textViewStartEarnings);
        noEarningsTextView = (TextView) rootView.findViewById(R.id.textViewNoEarnings);
        // Placeholder text only: setupRecycler swaps in the no-contacts string when the list is
        // empty, and the search listener swaps this one back when nothing matches.
        noEarningsTextView.setText(getResources().getString(R.string.no_contact_with_this_name));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        mainLL = (LinearLayout) rootView.findViewById(R.id.mainLL);

        // Replaced by setupRecycler when contacts exist, and again on every search keystroke.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        inviteContactVOList = new ArrayList<>();
        // Runs on the UI thread during creation, and its count covers all contacts, including
        // those without a phone number that the list itself drops.
        getAllContactsCount();
        // The local list is still empty here, so this first call shows the no-contacts state; it
        // runs again once contacts are copied in.
        setupRecycler();

        mNoInternetView = (LinearLayout) rootView.findViewById(R.id.no_internet_view);
        mTryAgainBtn = (TextView) rootView.findViewById(R.id.try_again_btn);
        mNoInternetView.setVisibility(View.GONE);
        // Either reuses the shared contacts at once or starts the background fetch.
        getPhoneContact();

        setPaddindAndMargin();

        return rootView;
    }

    private void setPaddindAndMargin() {
        final float scale = getResources().getDisplayMetrics().density;
        int padding_24dp = (int) (4 * scale + 0.5f);  // convert dp to pixels
        // Rounding example: at density 2.0, 3 dp gives 3 * 2.0 + 0.5 = 6.5, which the cast cuts to
        // 6 px.
        int padding_3dp = (int) (3 * scale + 0.5f);

        // Padding is set only below Lollipop; on newer versions the recycler keeps its layout
        // padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setPadding(padding_3dp, padding_3dp, padding_3dp, padding_3dp);
        }
    }

    /**
     * Computes the referral summary from a query of every contact. For example, 50 contacts and a
     * bonus of "10" show 50, 10 and 500. The panel is hidden when the user is not registered or
     * the query returns no rows.
     */
    private void getAllContactsCount() {
        try {
            ContentResolver cr = getActivity().getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            // Because this is called from onCreateView on the UI thread, runOnUiThread runs the
            // block immediately, so a NumberFormatException from a non-numeric bonus reaches the
            // catch below.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Preferences.isUserRegistered(getActivity())) {
                        if (cursor != null && cursor.getCount() > 0) {
                            int count = cursor.getCount();
                            int amount = Integer.parseInt(Preferences.getReferralBonus());
                            int total = count * amount;
                            layout_contacts.setVisibility(View.VISIBLE);
                            contacts_count_txt.setText("" + count);
                            referral_amount_txt.setText("" + amount);
                            total_amount_txt.setText("" + total);
                        } else {
                            layout_contacts.setVisibility(View.GONE);
                        }
                    } else {
                        layout_contacts.setVisibility(View.GONE);
                    }
                }
            });
        } catch (NumberFormatException | SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter on every call instead of updating an existing one. The search listener
     * is attached only in the non-empty branch, so typing before any contacts load filters
     * nothing.
     */
    public void setupRecycler() {
        progressBar.setVisibility(View.GONE);
        if (inviteContactVOList != null && inviteContactVOList.size() > 0) {
            noEarningsTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            inviteContactsAdapter = new InviteContactsFriendsAdapter(getActivity(), inviteContactVOList, "Invite Contacts");

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(inviteContactsAdapter);

            search.setOnQueryTextListener(listener);
        } else {
            noEarningsTextView.setText(getResources().getString(R.string.no_contacts));
            noEarningsTextView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Filters by a case-insensitive substring of the contact name and sets a new adapter on each
     * keystroke. For example, the query "an" keeps "Daniel" and "ANNA", and an empty query keeps
     * every contact because every name contains the empty string.
     */
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            String text = newText.toLowerCase();

            List<ContactVO> filterList = new ArrayList<>();
            for (int i = 0; i < inviteContactVOList.size(); i++) {
                String name = inviteContactVOList.get(i).getContactName().toString()
                        .toLowerCase();
                if (name.contains(text))
                    filterList.add(inviteContactVOList.get(i));
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(
                    getActivity()));
            // When nothing matches, the name-specific message is shown and the list hidden; unlike
            // setupRecycler, this branch leaves the card visible.
            if (filterList.size() > 0) {
                noEarningsTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                inviteContactsAdapter = new InviteContactsFriendsAdapter(getActivity(), filterList, "Invite Friends");
                recyclerView.setAdapter(inviteContactsAdapter);
                inviteContactsAdapter.notifyDataSetChanged();
            } else {
                noEarningsTextView.setText(getResources().getString(R.string.no_contact_with_this_name));
                noEarningsTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already happens on each text change.
            return false;
        }
    };


    /**
     * A null shared list means no fetch has finished yet. A non-null empty list means a fetch
     * found nothing, and then nothing is done, so the no-contacts state stays.
     */
    private void getPhoneContact() {
        if (MainActivity.contactVOList == null) {
            startContactFetchingThread();

        } else if (MainActivity.contactVOList != null && MainActivity.contactVOList.size() > 0) {
            populateFriendsData();
        }
    }

    private void startContactFetchingThread() {
        // Contacts are read off the UI thread, and the result is handed back to it through
        // runOnUiThread.
        Thread contactFetchingThread = new Thread() {
            @Override
            public void run() {
                try {
                    // From Marshmallow on, the read is skipped without the READ_CONTACTS grant,
                    // which leaves the shared list null so a later instance tries again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            getAllContacts();
                        }
                    } else {
                        getAllContacts();
                    }
                    // The activity is read once and captured, so the UI runnable and
                    // setUserContacts use the same instance.
                    Activity act = getActivity();
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.contactVOList != null && MainActivity.contactVOList.size() > 0) {
                                populateFriendsData();
                                // Runs only after a fresh fetch that found contacts, not when
                                // getPhoneContact reuses the cached list.
                                Utils.setUserContacts(act);
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        contactFetchingThread.start();
    }

    /**
     * Builds the shared list by walking all contacts in name order and keeping each one whose
     * first phone number yields a new ten-character key. Because the walk is in name order, the
     * alphabetically first contact keeps a shared number and later ones are dropped.
     */
    private void getAllContacts() {
        try {
            HashSet<String> mobileKeys = new HashSet<>();
            ArrayList<ContactVO> contacts = new ArrayList<>();
            ContentResolver cr = getActivity().getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String mobileNumber = "";
                    // HAS_PHONE_NUMBER is read as text and parsed; a non-numeric value throws
                    // NumberFormatException, which ends the whole scan before the shared list is
                    // assigned.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.
                                getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        ContactVO contactVO = new ContactVO();
                        contactVO.setContactName(name);

                        Cursor phoneCursor = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        // Only the first phone row of a contact is read, so a contact with several
                        // numbers is keyed by that one alone.
                        if (phoneCursor.moveToNext()) {
                            mobileNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contactVO.setContactNumber(mobileNumber);
                        }
                        phoneCursor.close();

                        // Deduplicate contacts by the last 10 digits of a mobile number starting with 7, 8 or 9
                        String finalMobileNumber = "";
                        // Only spaces are removed, so other separators stay in the key.
                        mobileNumber = mobileNumber.replace(" ", "");

                        // Example: "+91 98765 43210" becomes "+919876543210", whose last ten
                        // characters "9876543210" start with 9 and are kept. "987-654-3210" has
                        // twelve characters and keys as "7-654-3210". "02012345678" keys as
                        // "2012345678" and is dropped.
                        if (mobileNumber.length() > 10) {
                            finalMobileNumber = mobileNumber.substring(mobileNumber.length() - 10, mobileNumber.length());
                            if (!finalMobileNumber.startsWith("7") && !finalMobileNumber.startsWith("8") && !finalMobileNumber.startsWith("9")) {
                                finalMobileNumber = "";
                            }
                        } else if (mobileNumber.length() == 10) {
                            // A number of exactly ten characters is kept whatever its first digit.
                            // Shorter numbers leave the key empty and the contact is skipped,
                            // including the empty number of a contact with no phone row.
                            finalMobileNumber = mobileNumber;
                        }

                        if (!finalMobileNumber.isEmpty() && !mobileKeys.contains(finalMobileNumber)) {
                            mobileKeys.add(finalMobileNumber);
                            contacts.add(contactVO);
                        }
                    }
                }
            }
            // Assigned even when empty, so getPhoneContact in later instances does not fetch
            // again.
            MainActivity.contactVOList = contacts;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the shared list only into an empty local list, so repeated calls add no duplicate
     * rows, then refreshes the view through setupRecycler.
     */
    private void populateFriendsData() {
        try {
            if (inviteContactVOList.size() == 0) {
                inviteContactVOList.addAll(MainActivity.contactVOList);
            }
            setupRecycler();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
