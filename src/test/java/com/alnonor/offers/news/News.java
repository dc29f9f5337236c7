package com.alnonor.offers.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.Host;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.fragments.NewsTabContainerfragmentNew;
import com.alnonor.offers.preferences.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The News tests' user: a seed user reading English news, and the News tab's parts as a user sees them. */
final class News {

    private News() {
    }

    /** Starts the app registered as a seed user (with these news categories chosen, if any) and opens the News tab. */
    static Host start(int uid, String categories) throws Exception {
        MainActivity.isContestShown = true;
        Preferences.setWinnerDialogShowDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Preferences.setUserRegistered(DONApplication.getInstance(), true);
        Preferences.setUserId(DONApplication.getInstance(), uid);
        Preferences.setNewsLanguage("en");
        if (categories != null) {
            Preferences.setNewsCategorySelected(DONApplication.getInstance(), true);
            Preferences.setNewsCategories(DONApplication.getInstance(), categories);
        }
        Host host = Host.start(null);
        host.until(() -> host.current() instanceof MainActivity);
        host.tap("News");
        host.until(() -> tabs(host).size() > 2);
        return host;
    }

    /** The News tab's view in the screen on top. */
    static View newsTab(Host host) {
        if (host.current() instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsTabContainerfragmentNew && f.getView() != null) return f.getView();
            }
        }
        return null;
    }

    /** The sub-tab titles. */
    static List<String> tabs(Host host) {
        View news = newsTab(host);
        return news == null ? new ArrayList<String>() : texts(news.findViewById(R.id.subTabLayout));
    }

    /** Shows a sub-tab and returns its page. */
    static View page(Host host, String tab) {
        tap(host, newsTab(host).findViewById(R.id.subTabLayout), tab);
        ViewPager pager = (ViewPager) newsTab(host).findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString().trim());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Taps the view under root that shows this text. */
    static void tap(Host host, View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        host.run(200);
    }

    private static View find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A swipe up over the story: the next page flips in. */
    static void swipeUp(Host host) {
        host.swipe("@flip_view");
    }
}
