package us.syvitro.pager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.util.ArrayList;

import us.syvitro.util.Settings;

/**
 * Adapter for the tabs
 * 
 */

public final class TabPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Tab order here is the pager order; positions returned by getTabPosition index into this
	 * list.
	 */
	private final ArrayList<TabInfo> tabs = new ArrayList<>();
	private final Activity activity;
	/**
	 * One-shot flag: the next getItemPosition call consumes it and reports POSITION_NONE, so only
	 * one item is dropped per reset.
	 */
	private boolean pendingReset = false;
    private int selectedIndex = -1;

	/**
	 * Static class to hold information about each tab
	 * 
	 */
	static final class TabInfo {
		private String path;
		private int tabId;
		private String title;
		private Class<?> fragmentClass;
	}

	public TabPagerAdapter(AppCompatActivity activity, Fragment fragment) {
		super(fragment.getChildFragmentManager());
		this.activity = activity;
	}


	/**
	 * Returns POSITION_NONE once after pendingReset is set, then POSITION_UNCHANGED for every
	 * later item, so the pager keeps existing fragments unless a reset is pending.
	 */
	@Override
	public final int getItemPosition(Object item) {
		if (pendingReset) {
			pendingReset = false;
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}


	@Override
	public final int getCount() {
		return tabs != null ? tabs.size() : 0;
	}

	@Override
	public final Fragment getItem(int position) {
		// Each call builds a new fragment from the tab's class; the tab's path and id reach it as
		// the "path" and "pos" arguments.
		final TabInfo info = tabs.get(position);
		Bundle args = new Bundle();
		args.putString("path", info.path);
		args.putInt("pos", info.tabId);
		return Fragment.instantiate(activity, info.fragmentClass.getName(),
				args);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// A position past the end falls back to the first tab's title; with no tabs this still
		// throws.
		return position < tabs.size() ? tabs.get(position).title : tabs
				.get(0).title;
	}

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only the item at selectedIndex is handed to the superclass for removal; every other
        // position is kept alive.
        if (position == selectedIndex) {
            selectedIndex = -1;
            super.destroyItem(container, position, object);
        }
    }

	/**
	 * Get the position of the requested tab. The key 7 returns the last used
	 * tab from the settings.
	 * 
	 * @param tabId
	 *            The key for the tab
	 * @return The position of the tab
	 */
	public final int getTabPosition(int tabId) {
		if (getCount() == 0) {
			return -1;
		}
		// Key 7 skips the search and returns the stored "last_used_tab" setting, defaulting to
		// position 3 when none is stored.
		if (tabId == 7) {
			return Settings.getInstance(activity).getInt("last_used_tab", 3);
		}
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).tabId == tabId) {
				return i;
			}
		}
		// An unknown tabId maps to the last tab; since the count was checked above, the final
		// return is never reached.
		if (getCount() > 0) {
			return getCount() - 1;
		}
		return tabId;
	}

	public final void addTab(Class<?> fragmentClass, int tabId, String title, String path) {
		TabInfo info = new TabInfo();
		info.fragmentClass = fragmentClass;
		info.tabId = tabId;
		info.title = title;
		info.path = path;
		tabs.add(info);
		notifyDataSetChanged();
	}

	/**
	 * Returns the tab's id, or -1 when there is no tab at position.
	 */
	public final int updateTab(int position, String title, String path) {
		if (position < 0 || position >= tabs.size()) {
			return -1;
		}
		TabInfo info = tabs.get(position);
		info.title = title;
		info.path = path;
		return info.tabId;
	}

	/**
	 * The removed page is the one destroyItem lets go, and the pager rebuilds its items once.
	 */
	public final void removeTab(int position) {
		tabs.remove(position);
		selectedIndex = position;
		pendingReset = true;
		notifyDataSetChanged();
	}

	public final String getTabPath(int position) {
		return tabs.get(position).path;
	}

}
