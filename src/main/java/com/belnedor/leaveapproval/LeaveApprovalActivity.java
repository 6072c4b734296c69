package com.belnedor.leaveapproval;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.NavDrawerItem;
import com.belnedor.worker.NavDrawerListAdapter;

import java.util.ArrayList;

public class LeaveApprovalActivity extends Activity {


	AsyncTask<Void, Void, String> mLeaveTask;
	private ProgressDialog pdleave;
	private static int Admin = 0;
	private static int Hod = 0;
	private static int Hr = 0;
	private Controller aController = null;
	private String tag = "LeaveApprovalActivity";
	
	

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	// slide menu items
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_leave_approval);

			aController = (Controller) getApplicationContext();
			// Check if Internet present
			if (!aController.isConnectingToInternet()) {
				// Internet Connection is not present
				aController.showAlertDialog(this, "Internet Connection Error",
						"Please connect to working Internet connection", false);
				// stop executing code by return
				return;
			}

			Hod = Integer.parseInt(aController
					.gethodtype(getApplicationContext()));
			Admin = Integer.parseInt(aController
					.getadmintype(getApplicationContext()));
			Hr = Integer.parseInt(aController
					.gethrtype(getApplicationContext()));
			System.out.println("Type= " + Hod + "," + Admin + "," + Hr);
			
			mTitle = mDrawerTitle = getTitle();

			// load slide menu items
			navMenuTitles = getResources().getStringArray(
					R.array.leave_drawer_items);

			// nav drawer icons from resources
			navMenuIcons = getResources().obtainTypedArray(
					R.array.leave_drawer_icons);

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

			navDrawerItems = new ArrayList<NavDrawerItem>();

			// adding nav drawer items to array
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
					.getResourceId(0, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
					.getResourceId(1, -1)));
			// role-specific items
			if (Hod == 1) {
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[2],
						navMenuIcons.getResourceId(2, -1)));
			}
			if (Admin == 1) {
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[3],
						navMenuIcons.getResourceId(3, -1)));
			}
			if (Hr == 1) {
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[4],
						navMenuIcons.getResourceId(4, -1)));
			}

			// Recycle the typed array
			navMenuIcons.recycle();

			mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

			// setting the nav drawer list adapter
			adapter = new NavDrawerListAdapter(getApplicationContext(),
					navDrawerItems);
			mDrawerList.setAdapter(adapter);

			// enabling action bar app icon and behaving it as toggle button
			getActionBar().setDisplayHomeAsUpEnabled(true);

			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.drawable.ic_drawer, // nav menu toggle icon
					R.string.app_name, // nav drawer open - description for
										// accessibility
					R.string.app_name // nav drawer close - description for
										// accessibility
			) {
				public void onDrawerClosed(View view) {
					getActionBar().setTitle(mTitle);
					// calling onPrepareOptionsMenu() to show action bar icons
					invalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					getActionBar().setTitle(mDrawerTitle);
					// calling onPrepareOptionsMenu() to hide action bar icons
					invalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			if (savedInstanceState == null) {
				// on first time display view for first nav item
				displayView(0);
			}
		} catch (Exception e) {
			Log.i("TSVS", e.toString());
		}
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			try {
				

				displayView(position);
				
			
			
			} catch (Exception e) {
				Log.i("TSVS", e.toString());
			}
		}
	}

	/***
	 * Called when invalidateOptionsMenu() is triggered
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// drawer state is queried but not used
		try {
			@SuppressWarnings("unused")
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		} catch (Exception e) {
			Log.i("TSVS", e.toString());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	private void displayView(int position) {
		// update the main content by replacing fragments
		android.app.ListFragment fragment = null;
		try {
		switch (position) {
		case 0:
			fragment = new LeaveFragment();
			break;
		case 1:
			fragment = new RPFragment();
			break;
		case 2:
			if (Hod == 1) {
				break;
			} else if(Admin == 1){
				break;
			} else if (Hr == 1) {
				fragment = new HRFragment();
				break;
			}
		case 3:
			if (Hod == 1 && Admin == 1) {
				break;
			} else if (Hr == 1) {
				fragment = new HRFragment();
				break;
			}
		case 4:
			fragment = new HRFragment();
			break;
		default:
			break;
		}
		
		

		if (fragment != null) {
			FragmentManager manager = getFragmentManager();
			manager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			switch (position) {
			case 0:
				setTitle(navMenuTitles[position]);
				break;
			case 1:
				setTitle(navMenuTitles[position]);
				break;
			case 2:
				if (Hod == 1) {
					setTitle(navMenuTitles[2]);
					break;
				} else if (Admin == 1) {
					setTitle(navMenuTitles[3]);
					break;
				} else if (Hr == 1) {
					setTitle(navMenuTitles[4]);
					break;
				}
			case 3:
				if (Hod == 1 && Admin == 1) {
					setTitle(navMenuTitles[3]);
					break;
				} else if (Hr == 1) {
					setTitle(navMenuTitles[4]);
					break;
				}
			case 4:
				setTitle(navMenuTitles[position]);
				break;
			default:
				break;
			}
			
			mDrawerLayout.closeDrawer(mDrawerList);
			
		} else {
			// error in creating fragment
			Log.e(tag, "Error in creating fragment");
		}
		} catch (Exception e) {
			Log.i("TSVS", e.toString());
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		try {
			mTitle = title;
			getActionBar().setTitle(mTitle);
		}
		 catch (
			        Exception e) {
				         Log.i("TSVS", e.toString());
			        }
	}
	
	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

}
