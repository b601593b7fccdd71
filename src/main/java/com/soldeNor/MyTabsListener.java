package com.soldeNor;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

/**
 * Tab listener of the main screen: the selected tab's fragment goes into fragment_container and
 * leaves it when another tab is selected.
 */
public class MyTabsListener implements ActionBar.TabListener {
	private Fragment fragment;

	public MyTabsListener(Fragment fragment, Context context) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.replace(R.id.fragment_container, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
