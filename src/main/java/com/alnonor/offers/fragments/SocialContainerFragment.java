/*
 * Builds the Social section: six child fragments are wrapped in SubTabDetails, and only the ones
 * named in the enabled-tabs preference are kept, in that order. They are shown through a
 * SubTabsAdapter in a CustomViewPager with a SubTabLayout strip. Selecting a page starts that
 * fragment's first load or reload, sets the keep-screen-on flag and the UGC FAB, and sends an
 * analytics event. loadSocialData does the same for the first tab shortly after the view is built.
 * The tab list, adapter and pager are static, so the static helpers act on whichever instance last
 * ran onCreateView and swallow the exceptions thrown before any instance has.
 */
package com.alnonor.offers.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alnonor.offers.DONApplication;
import com.alnonor.offers.R;
import com.alnonor.offers.activities.MainActivity;
import com.alnonor.offers.interfaces.ScrollToTop;
import com.alnonor.offers.preferences.Preferences;
import com.alnonor.offers.subtabs.SubTabDetails;
import com.alnonor.offers.subtabs.SubTabLayout;
import com.alnonor.offers.subtabs.SubTabsAdapter;
import com.alnonor.offers.video_section.fragments.VideoListFragment;
import com.alnonor.offers.video_section.utils.CustomViewPager;

import java.util.ArrayList;

public class SocialContainerFragment extends Fragment implements ScrollToTop{
	private SubTabLayout slidingTabLayout;
	/**
	 * Static and replaced on every onCreateView, so the static helpers read the newest instance's
	 * adapter.
	 */
	private static SubTabsAdapter mSubTabsAdapter;
	private static ArrayList<SubTabDetails> items;
	/**
	 * One-shot guard for loadSocialData; it is reset to false only when that load throws, so a
	 * later call can retry.
	 */
	public boolean isLoadDataCalled = false;
	int mViralTabPosition = 0;
	int mMemesTabPosition = 1;
	int mJokesTabPosition = 2;
	int mLiveTVTabPosition = 3;
	private static CustomViewPager viewPager ;
	/**
	 * Builds all six tabs up front, filters them by the preference string, wires the pager and
	 * listener, then schedules loadSocialData.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstatnceState) { 
		// Registration happens on every view creation; onDestroyView and onDestroy both remove it.
		DONApplication.getInstance().addScrollToTopNotifier(this);
		View v = inflater.inflate(R.layout.sub_tab_container_fragment_social, containter, false);
		// A fresh list each time, so a recreated view never keeps tabs from an earlier preference
		// value.
		items = new ArrayList<SubTabDetails>();
		ViralStoriesFragment viralFrag =  new ViralStoriesFragment();
		// Titles are padded with two spaces on each side; selectTab trims them before comparing.
		SubTabDetails viralTab =  new SubTabDetails("  " + getString(R.string.viral_stories)  + "  " , "1005" , viralFrag);


		VideoListFragment videosFrag =  new VideoListFragment();
		SubTabDetails videosTab =  new SubTabDetails("  " + getString(R.string.videos) + "  " , "1006" , videosFrag);

		UgcFragment ugcFragment =  new UgcFragment();
		// If building the arguments throws, the fragment is left with no arguments and the tab is
		// still created.
		try{
			Bundle b  = new Bundle();
			b.putBoolean("isOnlyMyHandlerContent" , false);
			b.putString("UID" , String.valueOf(Preferences.getUserId(DONApplication.getInstance())));
			ugcFragment.setArguments(b);
		}catch (Exception e){e.printStackTrace();}
		SubTabDetails ugcTab = new SubTabDetails( "  " + getString(R.string.fun) + "  " , "1007" , ugcFragment);

		LiveTVListFragment tvFrag =  new LiveTVListFragment();
		SubTabDetails tvTab =  new SubTabDetails("  " + getString(R.string.live_tv) + "  " , "1008" , tvFrag);

		SubTabDetails memesTab =  new SubTabDetails("  " + getString(R.string.memes) + "  " , "1009" , new MemesFragmentNew());
		SubTabDetails jokesTab =  new SubTabDetails("  " + getString(R.string.jokes) + "  " , "1010" , new JokesFragment());

		String tabsPositionsGeneric = Preferences.getSocialEnabledTabs();
		// With no comma, at most one tab is chosen by substring match, tested in the order Viral,
		// Fun, Videos, LiveTV, Memes, Jokes. For example "memes" gives just the Memes tab, and a
		// string matching none leaves the list empty.
		if (!tabsPositionsGeneric.contains(",")) {
			if (tabsPositionsGeneric.contains("Viral") || tabsPositionsGeneric.contains("viral")){
				items.add(viralTab);
			} else if (tabsPositionsGeneric.contains("Fun") || tabsPositionsGeneric.contains("fun")){
				items.add(ugcTab);
			} else if (tabsPositionsGeneric.contains("Videos") || tabsPositionsGeneric.contains("videos")){
				items.add(videosTab);
			} else if (tabsPositionsGeneric.contains("LiveTV") || tabsPositionsGeneric.contains("LiveTv") ||
					tabsPositionsGeneric.contains("Livetv") || tabsPositionsGeneric.contains("livetv")){
				items.add(tvTab);
			} else if (tabsPositionsGeneric.contains("Memes") || tabsPositionsGeneric.contains("memes")){
				items.add(memesTab);
			} else if (tabsPositionsGeneric.contains("Jokes") || tabsPositionsGeneric.contains("jokes")){
				items.add(jokesTab);
			}
		} else {
			// Names must match exactly, ignoring case, and are not trimmed, so "Viral, Fun" yields
			// only Viral because " Fun" fails. "videos,Viral" gives Videos then Viral; unknown
			// names are skipped, and a repeated name adds the same tab object twice.
			String[] arrayTabs = tabsPositionsGeneric.split(",");
			for(int i=0; i<arrayTabs.length; i++){
				String tabName = arrayTabs[i];
				if (tabName.equalsIgnoreCase("Viral")) {
					items.add(viralTab);
				} else if(tabName.equalsIgnoreCase("Fun")){
					items.add(ugcTab);
				} else if(tabName.equalsIgnoreCase("videos")){
					items.add(videosTab);
				} else if(tabName.equalsIgnoreCase("livetv")){
					items.add(tvTab);
				} else if(tabName.equalsIgnoreCase("memes")){
					items.add(memesTab);
				} else if(tabName.equalsIgnoreCase("jokes")){
					items.add(jokesTab);
				}
			}
		}

		slidingTabLayout = (SubTabLayout) v.findViewById(R.id.subTabLayout);
		// With zero, one or two tabs, the strip spreads them across the full width.
		if (items.size() <= 2) {
			slidingTabLayout.setDistributeEvenly(true);
		}

		slidingTabLayout.setCustomTabView(R.layout.sub_tab_view_social, R.id.subTabTextView ,R.id.newFunFeedCountLayout);
		viewPager = (CustomViewPager) v.findViewById(R.id.pager);
		viewPager.setOffscreenPageLimit(2);

		mSubTabsAdapter = new SubTabsAdapter(getChildFragmentManager(), items);
		viewPager.setAdapter(mSubTabsAdapter);
		slidingTabLayout.setViewPager(viewPager);
		// Raised to the tab count after the adapter is set, so each tab's page is kept alive
		// rather than only two neighbours.
		viewPager.setOffscreenPageLimit(items.size());

		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// Cleared on every selection and added back only in the Videos branch, so the
				// screen stays on only while Videos is showing.
				DONApplication.getInstance().getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				DONApplication.getInstance().hideFunFeedFilterView();
				DONApplication.getInstance().hideShowUgcFab(false);

				// Dispatch depends on the runtime type of the fragment the adapter returns for
				// position i, not on the tab title.
				Fragment fragment  = mSubTabsAdapter.getItem(i);
				if (fragment instanceof ViralStoriesFragment){
					ViralStoriesFragment vFrag = (ViralStoriesFragment)fragment;
					if(!vFrag.isLoadDataCalled){
						vFrag.loadViralStoryData();
					} else if(vFrag.needToReload){
						vFrag.reloadViralStory();
					}
					DONApplication.getInstance().trackEvent("Social Tab","Viral Stories Tab", "");
				} else if (fragment instanceof UgcFragment){
					DONApplication.getInstance().hideShowUgcFab(true);
					DONApplication.getInstance().trackEvent("Social Tab","Fun Tab", "");
				} else if(fragment instanceof VideoListFragment){
					int currentOrientation = DONApplication.getInstance().getMainActivity().getResources().getConfiguration().orientation;

					// The value 1 is Configuration.ORIENTATION_PORTRAIT, so swiping between tabs
					// is allowed only in portrait.
					if(currentOrientation == 1){
						viewPager.setPagingEnabled(true);
					} else{
						viewPager.setPagingEnabled(false);
					}


					VideoListFragment vFrag = (VideoListFragment)fragment;
					// Videos only ever gets a first load here, once isAlreadyHit is false; there
					// is no reload path.
					if(!vFrag.isAlreadyHit){
						vFrag.loadData();
					}
					DONApplication.getInstance().getMainActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					DONApplication.getInstance().trackEvent("Social Tab","Videos Tab", "");
				} else if(fragment instanceof  LiveTVListFragment){
					LiveTVListFragment frag = (LiveTVListFragment)fragment;
					// LiveTV follows the Viral pattern: a first load if none has run, otherwise a
					// reload only when the fragment flags needToReload.
					if(!frag.isLoadDataCalled){
						frag.loadData();
					} else if(frag.needToReload){
						frag.reloadTVList();
					}
					DONApplication.getInstance().trackEvent("Social Tab","LiveTV Tab", "");
				} else if(fragment instanceof MemesFragmentNew && !((MemesFragmentNew)fragment).isLoadDataCalled){
					((MemesFragmentNew)fragment).loadMemesData();
				} else if(fragment instanceof JokesFragment && !((JokesFragment)fragment).isLoadDataCalled){
					((JokesFragment)fragment).loadJokesData();
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// The Handler is bound to the calling thread's looper, so loadSocialData runs 50 ms after
		// this view is returned rather than during inflation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadSocialData();
			}
		}, 50);
		return v ;
	}




	/**
	 * Looks only at the first tab, since it is the page shown without any selection event. An
	 * empty tab list makes get(0) throw; the catch then resets the flag.
	 */
	public void loadSocialData(){
		if(!isLoadDataCalled){
			isLoadDataCalled = true;
			try{
				SubTabDetails tab  = items.get(0);
				if(tab.getFragment() instanceof  ViralStoriesFragment){
					ViralStoriesFragment frag = (ViralStoriesFragment)tab.getFragment();
					if(!frag.isLoadDataCalled){
						frag.loadViralStoryData();
						DONApplication.getInstance().trackEvent("Social Tab","Viral Stories Tab", "");
					}
				}else if(tab.getFragment() instanceof  UgcFragment){
					// For a Fun first tab no load is started here; only the event is tracked, and
					// only if the fragment has not loaded yet.
					UgcFragment frag = (UgcFragment)tab.getFragment();
					if(!frag.isLoadDataCalled){
						DONApplication.getInstance().trackEvent("Social Tab","Memes Tab", "");
					}
				} else if(tab.getFragment() instanceof VideoListFragment){
					VideoListFragment frag = (VideoListFragment)tab.getFragment();
					if(!frag.isAlreadyHit){
						frag.loadData();
						DONApplication.getInstance().trackEvent("Social Tab","Videos Tab", "");
					}
				} else if(tab.getFragment() instanceof  LiveTVListFragment){
					LiveTVListFragment frag = (LiveTVListFragment)tab.getFragment();
					if(!frag.isLoadDataCalled){
						frag.loadData();
						DONApplication.getInstance().trackEvent("Social Tab","LiveTV Tab", "");
					}
				} else if(tab.getFragment() instanceof MemesFragmentNew){
					MemesFragmentNew frag = (MemesFragmentNew)tab.getFragment();
					if(!frag.isLoadDataCalled){
						frag.loadMemesData();
					}
				} else if(tab.getFragment() instanceof JokesFragment){
					JokesFragment frag = (JokesFragment)tab.getFragment();
					if(!frag.isLoadDataCalled){
						frag.loadJokesData();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				isLoadDataCalled = false;
			}
		}

	}
	/**
	 * Works on the currently visible page. Viral and LiveTV reload only when flagged, Videos loads
	 * only if it never has, and Fun, Memes and Jokes are left as they are.
	 */
	public void reloadSocialData() {
		try{
			if(viewPager != null) {
				int pos = viewPager.getCurrentItem();
				SubTabDetails tab  = items.get(pos);
				if(tab.getFragment() instanceof ViralStoriesFragment){
					ViralStoriesFragment frag = (ViralStoriesFragment)tab.getFragment();
					if(frag.needToReload){
						frag.reloadViralStory();
					}
				}else if(tab.getFragment() instanceof VideoListFragment){
					VideoListFragment vFrag = (VideoListFragment)tab.getFragment();
					if(!vFrag.isAlreadyHit){
						vFrag.loadData();
					}
				}	else if(tab.getFragment() instanceof UgcFragment){
					UgcFragment fragment  = (UgcFragment)tab.getFragment();
				}	else if(tab.getFragment() instanceof  LiveTVListFragment){
					LiveTVListFragment frag = (LiveTVListFragment)tab.getFragment();
					if(frag.needToReload){
						frag.reloadTVList();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any failure restarts MainActivity with NEW_TASK and CLEAR_TOP.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}


	/**
	 * Compares the name, ignoring case, with each trimmed title, so it depends on the localized
	 * strings. A null tabName or a missing pager throws, and the exception is only logged.
	 */
	public static void selectTab(String tabName){
		try {
			for (int i = 0; i < items.size(); i++) {
				if (tabName.equalsIgnoreCase(items.get(i).getTitle().trim())) {
					Log.e("selectTab" , "selectTab inside if");
					viewPager.setCurrentItem(i);
					return;
				} else if(tabName.equalsIgnoreCase("LiveTV")){
					viewPager.setCurrentItem(items.size() - 1);
					return;
				}

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the Viral, Fun and Videos types react. Any other position, or an exception before the
	 * adapter exists, does nothing.
	 */
	public static void scrollToTopSocialContent(int _position){
		try{
			Fragment fragment = mSubTabsAdapter.getItem(_position);
			if(fragment instanceof ViralStoriesFragment){
				ViralStoriesFragment.scrollRecyclerViewToTop();
			} else if(fragment instanceof UgcFragment){
				DONApplication.getInstance().setScrollToTopItem();
			} else if(fragment instanceof VideoListFragment){
				DONApplication.getInstance().setScrollToTopItem();
			}
		} catch(Exception e){

		}
	}

	/**
	 * Returns false both when the current page is not a UgcFragment and when the pager or list is
	 * not set up yet, because that exception is swallowed.
	 */
	public static Boolean isUGCTabOpened(){
		Boolean isUGCTab = false;
		try{
			int pos = viewPager.getCurrentItem();
			SubTabDetails tab  = items.get(pos);
			if(tab.getFragment() instanceof  UgcFragment){
				isUGCTab = true;
			}
		}
		catch(Exception e){

		}

		return isUGCTab;
	}

	/**
	 * Same lookup as isUGCTabOpened, checking for ViralStoriesFragment instead.
	 */
	public static Boolean isViralTabOpened(){
		Boolean isViralTab = false;
		try{
			int pos = viewPager.getCurrentItem();
			SubTabDetails tab  = items.get(pos);
			if(tab.getFragment() instanceof  ViralStoriesFragment){
				isViralTab = true;
			}
		}
		catch(Exception e){

		}

		return isViralTab;
	}

	/**
	 * Landscape hides the tab strip and locks swiping, and portrait restores both. Any other
	 * orientation value leaves the current state alone.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			try {
				slidingTabLayout.setVisibility(View.GONE);
				viewPager.setPagingEnabled(false);
			} catch (Exception e){
				e.printStackTrace();
			}


		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			try {
				viewPager.setPagingEnabled(true);
				slidingTabLayout.setVisibility(View.VISIBLE);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * No-op; this fragment does nothing on a scroll-to-top notification itself.
	 */
	@Override
	public void scrollToTopMostItem() {

	}

	/**
	 * Passes the flag to the tab strip's count badge; a call made before onCreateView throws and
	 * is only logged.
	 */
	@Override
	public void hideShowFunNewFeedCountLayout(Boolean isShow) {
		try{
			slidingTabLayout.hideShowNewFunPostCountLayout(isShow);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters when the view goes, matching the registration in onCreateView.
		DONApplication.getInstance().removeScrollToTopNotifier(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters again here as well, so leaving through onDestroy also drops the notifier.
		DONApplication.getInstance().removeScrollToTopNotifier(this);
	}
}
