/*
 * Base for a drawer-based screen. onCreate builds the layout, theme, toolbar and status bar,
 * places a content fragment and a drawer fragment supplied by subclasses, and may offer the pro
 * upgrade. Theme and accent changes arrive as local broadcasts. An inner receiver handles them by
 * recoloring the bars and passing colors to a tabbed content fragment. The Batch SDK is started
 * and stopped with the activity lifecycle. The class declares three listener interfaces without
 * implementing their methods, so concrete subclasses must supply them.
 */
package us.syvitro.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;

import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;

import us.syvitro.PurchaseDialogHelper;
import us.syvitro.R2;
import us.syvitro.fragments.BaseTabsFragment;
import us.syvitro.fragments.NavigationDrawerFragment;
import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;

public abstract class ToolbarFragmentDrawerActivity extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		BatchUnlockListener, BaseActivity.PermissionCallback {

	private NavigationDrawerFragment drawerFragment;
	private ThemeReceiver themeReceiver;
	private boolean showIntro = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must exist before refreshTheme, setupToolbar and setStatusBarView look up
		// views in it.
		setContentView(R2.layout.activity_drawer);

		// showIntro stays true until the "newapp" preferences hold the dontshowagain flag.
		showIntro = !getSharedPreferences("newapp", Context.MODE_PRIVATE).getBoolean("dontshowagain", false);
		refreshTheme();
		setupToolbar();

		setStatusBarColor(ThemeColors.getInstance().getPrimaryColor());
		Fragment contentFragment = createContentFragment();
		// Using replace means a recreated activity swaps in a fresh content fragment instead of
		// adding a second one on top.
		getSupportFragmentManager().beginTransaction().replace(R2.id.content_frame, contentFragment).commit();
		setStatusBarView(findViewById(R2.id.status_bar));
		drawerFragment = createDrawerFragment();
		// The arguments are set before the transaction that attaches the fragment is committed.
		drawerFragment.setArguments(createDrawerArguments());
		getSupportFragmentManager().beginTransaction()
				.replace(R2.id.drawer_container, drawerFragment).commit();
		// While registered, this activity receives every change to the shared settings.
		Settings.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

		PurchaseDialogHelper.maybeShowPurchaseDialog(this);

		// The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
		// that manager reach it. It is unregistered in onDestroy.
		themeReceiver = new ThemeReceiver();
		IntentFilter intentFilter = new IntentFilter("theme_color_changed");
		intentFilter.addAction("accent_color_changed");
		LocalBroadcastManager.getInstance(this).registerReceiver(themeReceiver, intentFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Batch calls follow the activity lifecycle: start here, stop before super.onStop, and
		// destroy before super.onDestroy.
		Batch.Unlock.setUnlockListener(this);
		Batch.onStart(this);
	}

	@Override
	protected void onStop() {
		Batch.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Batch.onDestroy(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
		Settings.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Batch.onNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public final void onThemeColorChanged(int newColor) {
		setStatusBarColor(newColor);
		tintStatusBarView();
		setActionBarColor(newColor);
		// refresh_app_ui is sent through Context.sendBroadcast rather than the local manager, so
		// only receivers registered with the system get it.
		sendBroadcast(new Intent("refresh_app_ui"));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. It leaves the screen only when the drawer is already
		// closed.
		boolean drawerOpen = drawerFragment != null
				&& drawerFragment.isDrawerOpen();

		if (drawerOpen) {
			if (drawerFragment != null) {
				drawerFragment.closeDrawer();
			}
		} else {
			super.onBackPressed();
		}
	}

	protected abstract Fragment createContentFragment();

	protected abstract NavigationDrawerFragment createDrawerFragment();

	protected abstract Bundle createDrawerArguments();

	private final class ThemeReceiver extends BroadcastReceiver {
		private ThemeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("theme_color_changed".equals(action)) {
				// A missing color extra falls back to the fixed default given in the call.
				final int newPrimaryColor = intent
						.getIntExtra("color", Color.RED);
				onThemeColorChanged(newPrimaryColor);

				Fragment fragment = getSupportFragmentManager()
						.findFragmentById(R2.id.content_frame);
				// Only a BaseTabsFragment in the content frame is recolored here. Any other
				// content fragment is left alone.
				if (fragment != null && fragment instanceof BaseTabsFragment) {
					((BaseTabsFragment) fragment).applyColors();
				}
			} else if ("accent_color_changed".equals(action)) {
				// Accent changes leave the bars alone. They only broadcast a refresh and recolor
				// the tab indicator.
				final int newAccentColor = intent.getIntExtra("color",
						Color.RED);

				sendBroadcast(new Intent("refresh_app_ui"));

				Fragment fragment = getSupportFragmentManager()
						.findFragmentById(R2.id.content_frame);
				if (fragment != null && fragment instanceof BaseTabsFragment) {
					((BaseTabsFragment) fragment)
							.setIndicatorColor(newAccentColor);
				}
			}
		}
	}
}
