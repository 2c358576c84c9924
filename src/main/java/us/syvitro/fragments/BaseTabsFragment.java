/*
 * Builds a themed tab screen: a ViewPager filled by TabPagerAdapter, with a scrollable TabLayout
 * linked to it and coloured from the ThemeColors singleton. Setup runs in onCreateView when the
 * activity is already available, and otherwise in onActivityCreated; the activity field shows
 * whether it has happened. The start page comes from the default page stored in Settings, and the
 * current page is written back to Settings when the fragment is destroyed.
 */
package us.syvitro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.syvitro.R;
import us.syvitro.pager.TabPagerAdapter;
import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;

public abstract class BaseTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    protected TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    protected View rootView;
    protected View tabBar;
    protected AppCompatActivity activity;

    /**
     * Saved on destroy as the pager's current page; 7 only until the pager is set up.
     */
    private int lastUsedTab = 7;

    /**
     * Colours are applied only once setupTabs has found the tab strip; whenever tabLayout is set,
     * tabBar is expected to be found as well. Unselected tab text uses tab_secondary_color and the
     * selected tab text is white.
     */
    @SuppressWarnings("ConstantConditions")
    public final void applyColors() {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
            tabLayout.setTabTextColors(ContextCompat.getColor(activity, R.color.tab_secondary_color), Color.WHITE);
            tabBar.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
            setIndicatorColor(ThemeColors.getInstance().getAccentColor());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
        if (ThemeColors.getInstance().customized)
            rootView.setBackgroundResource(R.color.tab_background);
        else
            rootView.setBackgroundResource(R.color.tab_background_white);

        // If the activity is not available yet, setup waits for onActivityCreated, which checks
        // activity for null.
        if (getActivity() != null) {
            activity = (AppCompatActivity) getActivity();
            setupTabs();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips setup when onCreateView already did it, so tabs and listeners are not registered
        // twice.
        if (activity == null) {
            activity = (AppCompatActivity) getActivity();
            setupTabs();
        }

        setHasOptionsMenu(true);
    }

    private void setupTabs() {
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_strip);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabBar = rootView.findViewById(R.id.tab_bar);

        // Runs only after tabLayout and tabBar are found, because applyColors uses both.
        applyColors();

        pagerAdapter = new TabPagerAdapter(activity, this);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit is the page count minus one, so every page stays alive; with 4 tabs
        // the limit is 3. The call is skipped when there are no pages.
        if (pagerAdapter.getCount() > 0)
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.addOnPageChangeListener(this);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // The stored default page is a tab id, not an index. getTabPosition maps it to a pager
        // position before it is selected, and selection is skipped when there are no pages.
        int tabId = Settings.getInstance(activity).getDefaultPage();
        int currentTab = pagerAdapter.getTabPosition(tabId);
        if (pagerAdapter.getCount() > 0)
            viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onDestroy() {
        // The page index is stored in Settings under the key last_used_tab.
        if (viewPager != null) lastUsedTab = viewPager.getCurrentItem();
        Settings.getInstance(activity).setInt("last_used_tab", lastUsedTab);
        super.onDestroy();
    }

    /**
     * Needs tabLayout to be set, so callers outside applyColors must wait until setupTabs has run.
     */
    public final void setIndicatorColor(int color) {
        tabLayout.setSelectedTabIndicatorColor(color);
    }
}
