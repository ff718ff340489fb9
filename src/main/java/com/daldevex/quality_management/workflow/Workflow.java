/*
 * Sets up the main screen as a ViewPager whose pages are kept in step with two action bar tabs in
 * both directions: a swipe selects the tab, and a tab selection moves the pager. The tab position
 * is used directly as the page index, so tabs must be added in the same order as the pager's
 * pages. The "view" extra is applied only after both tabs exist, because selecting a navigation
 * item indexes into them.
 */
package com.daldevex.quality_management.workflow;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.adapters.ViewPagerAdapter;

/**
 * The main screen: two action bar tabs over a ViewPager, "All rooms" and "Random rooms". The
 * String extra "view" ("0" or "1") picks the tab that is shown first.
 */
public class Workflow extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workflow);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

		// A swipe to another page selects its tab.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Selecting a tab shows its page.
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				pager.setCurrentItem(tab.getPosition());
			}

			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			}

			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		};

		actionBar.addTab(actionBar.newTab().setText("All rooms").setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText("Random rooms").setTabListener(tabListener));

		String view = getIntent().getStringExtra("view");
		if (view != null) {
			// Selecting the tab fires onTabSelected, which moves the pager as well; parseInt
			// throws on a non-numeric value, and the tabs only send "0" or "1".
			actionBar.setSelectedNavigationItem(Integer.parseInt(view));
		}
	}
}
