/*
 * Shows a screen of app categories, each holding packages with check states, and pushes every
 * check change to the shared SDK manager or to the time_pop remote-config value. onCreate builds
 * the views, hides the list, shows a loading dialog, starts CategoryLoadTask and starts the ad
 * SDK. The loaded data arrives in onCategoriesLoaded, which fills the shared groups list and
 * reveals the list. The adapter calls back through ItemToggleListener: group toggles go to
 * onItemToggled, single rows go to onItemChanged or onItemUpdated, and rows that are not
 * selectable go to onItemRemoved. Each group toggle and each change to a selectable row also
 * stores list_refresh as false in the preferences.
 */
package net.mellafen.id.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import app.util.UrlBuilder;

import app.ui.listener.PackageBannerListener;
import app.ui.listener.PackageDialogShowRunnable;
import app.ui.listener.PackageDismissListener;
import adapters.ToggleItemAdapter;
import adapters.ToggleItemAdapter2;
import app.callback.CategoryLoadListener;
import app.callback.ItemToggleListener;
import app.model.CategoryItem;
import app.util2.CategoryLoadTask;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

public class PackageActivity
		extends Activity
		implements ItemToggleListener, View.OnClickListener, CategoryLoadListener, AdapterView.OnItemClickListener
{

	public Button								backButton;
	public Button								helpButton;

	public ListView								listView;
	public ToggleItemAdapter					adapter;

	/**
	 * Category rows with their packages. A groupIndex or position from any callback indexes
	 * straight into this list. onCategoriesLoaded refills it in place rather than reassigning it,
	 * so the object given to the adapter in onCreate stays the one that holds the data.
	 */
	public ArrayList<CategoryItem>				groups;

	public String								className	= PackageActivity.class.getName();

	public LoadingDialog						progressDialog;
	public MessageDialog						alertDialog;
	public Applications							app;
	public Tracker								tracker;
	/**
	 * Used both as the analytics screen name and as the event category for the toggle and install
	 * events.
	 */
	public String								screenName	= "/linked app manage";
	/**
	 * Stays null until the ad SDK initialisation callback in onCreate creates it.
	 */
	public MoPubView							adView;
	public LinearLayout							adContainer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (Applications) this.getApplication();
		tracker = app.getTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		setContentView(R.layout.activity_package);

		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		helpButton = (Button) findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);

		adContainer = (LinearLayout) findViewById(R.id.ad_container);

		groups = new ArrayList<CategoryItem>();

		listView = (ListView) findViewById(R.id.listView);

		adapter = new ToggleItemAdapter(this, R.layout.row_pack_list, groups);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		// Stays hidden until onCategoriesLoaded has rows to show, so the empty list is never
		// displayed behind the loading dialog.
		listView.setVisibility(View.GONE);

		progressDialog = new LoadingDialog(this);
		alertDialog = new MessageDialog(this);
		try
		{
			if (progressDialog == null)
			{
				progressDialog = new LoadingDialog(this);
			}
			// Shows the loading dialog through a posted runnable. onCategoriesLoaded,
			// onBackPressed or onDestroy dismiss it.
			runOnUiThread(new PackageDialogShowRunnable(this));
		}
		catch (Exception e)
		{

		}
		// This activity is passed as the listener, so the loaded categories come back through
		// onCategoriesLoaded.
		new CategoryLoadTask(this, this).execute();

		// The banner is built only inside the initialisation callback, so adView is null until
		// that callback runs.
		MoPub.initializeSdk(this, new SdkConfiguration.Builder("")
				.build(), new SdkInitializationListener() {

			@Override
			public void onInitializationFinished()
			{
				// Builds comma-separated key:value keywords, adding a comma only when something is
				// already present. For example, a birth year 30 below the current year, gender 2
				// and no country code give m_age:30,m_gender:f,m_version:308.
				String keywords = "";

				int birth;
				if (!Applications.prefs.getString("birth", "")
						.equals(""))
				{
					try
					{
						// If the stored birth value is not an integer, the catch runs and the age
						// entry is dropped.
						birth = Integer.parseInt(Applications.prefs.getString("birth", ""));
						Calendar c = Calendar.getInstance();
						int age = c.get(Calendar.YEAR) - birth;
						keywords = "m_age:" + age;
					}
					catch (Exception e)
					{
						keywords = "";
					}
				}

				if (!Applications.prefs.getString("gender", "")
						.equals(""))
				{
					// Only the values 1 and 2 add a gender entry. Any other non-empty value adds
					// nothing.
					if (Applications.prefs.getString("gender", "")
							.equals("1"))
					{
						if (!keywords.equals(""))
						{
							keywords = UrlBuilder.concat(keywords, ",");
						}
						keywords = UrlBuilder.concat(keywords, "m_gender:m");
					}
					else if (Applications.prefs.getString("gender", "")
							.equals("2"))
					{
						if (!keywords.equals(""))
						{
							keywords = UrlBuilder.concat(keywords, ",");
						}
						keywords = UrlBuilder.concat(keywords, "m_gender:f");
					}

				}

				if (!Applications.getCountryCode(PackageActivity.this).equals(""))
				{
					if (!keywords.equals(""))
					{
						keywords = UrlBuilder.concat(keywords, ",");
					}
					keywords = UrlBuilder.begin(keywords).append("m_country:").append(Applications.getCountryCode(PackageActivity.this))
							.toString();
				}

				if (!keywords.equals(""))
				{
					keywords = UrlBuilder.concat(keywords, ",");
				}
				// The version entry is appended in every case, so the keywords set on the view are
				// never empty.
				keywords = UrlBuilder.begin(keywords).append("m_version:").append(308).toString();
				adView = null;
				adView = new MoPubView(PackageActivity.this);
				// The tag records whether loadAd has been requested for this view. It is flipped
				// to true just before the call, so the check below asks this view to load only
				// once.
				adView.setTag(R.id.tag, false);
				adView.setAdUnitId(Applications.getMopubKeyB3(PackageActivity.this));
				adView.setBannerAdListener(new PackageBannerListener(PackageActivity.this));
				adView.setKeywords(keywords);

				try
				{
					if (adView != null)
					{
						// Any exception from attaching or loading is swallowed, and the screen is
						// left without a banner.
						adContainer.addView(adView);

						if (!(Boolean) adView.getTag(R.id.tag))
						{
							adView.setTag(R.id.tag, true);
							adView.loadAd();
						}
					}
				}
				catch (Exception e)
				{

				}
			}

		});

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.backButton:
				// Goes through onBackPressed so the loading dialog is dismissed and the slide-out
				// transition runs, the same as with the system back key.
				onBackPressed();
				break;

			case R.id.helpButton:
				// Reuses the dialog built in onCreate and resets its title, message and button on
				// each press before showing it.
				if (alertDialog == null)
				{
					alertDialog = new MessageDialog(this);
				}
				alertDialog.title = getResources().getString(R.string.package_help_title);
				alertDialog.message = getResources().getString(R.string.package_help);
				String checkText = getResources().getString(R.string.check);
				PackageDismissListener dismissListener = new PackageDismissListener(this);
				alertDialog.positiveLabel = checkText;
				alertDialog.positiveListener = dismissListener;
				alertDialog.show();
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
	{
		// Only clicks from the category list are handled. The row position is passed on unchanged
		// as the group index.
		int id = parent.getId();
		switch (id)
		{
			case R.id.listView:
				onItemSelected(position);
				break;
		}
	}

	@Override
	public void onItemSelected(int position)
	{
		// Flips the group's expanded flag first, then mirrors it on the adapter's grid container
		// and header button for that row. If the adapter has no view at that index, the exception
		// is ignored, but the flag stays flipped and the list is still refreshed.
		boolean expanded = groups.get(position).expanded;
		groups.get(position).expanded = !expanded;
		try
		{
			if (!expanded)
			{
				adapter.gridContainers.get(position).setVisibility(View.VISIBLE);
			}
			else
			{
				adapter.gridContainers.get(position).setVisibility(View.GONE);
			}
			adapter.buttons.get(position).setSelected(!expanded);
		}
		catch (Exception e)
		{

		}

		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onItemToggled(final int groupIndex, final boolean isChecked)
	{
		String cate = groups.get(groupIndex).categoryName;

		// The action combines the category name and the new state, for example /Games expend click
		// true.
		tracker.send(new HitBuilders.EventBuilder().setCategory(screenName)
				.setAction("/" + cate + " expend click " + isChecked)
				.build());

		// Inverts the stored flag rather than copying isChecked. Every package is then set to
		// isChecked, whatever its selectable flag.
		groups.get(groupIndex).allChecked = !groups.get(groupIndex).allChecked;

		for (int i = 0; i < groups.get(groupIndex).packages.size(); i++)
		{
			groups.get(groupIndex).packages.get(i).checked = isChecked;
		}
		try
		{
			// Syncs the header toggle and the child grid, whose adapter is kept in the grid view's
			// tag. A missing view or tag is ignored.
			adapter.toggleButtons.get(groupIndex).setChecked(isChecked);
			((ToggleItemAdapter2) adapter.gridViews.get(groupIndex).getTag()).notifyDataSetChanged();
		}
		catch (Exception e)
		{

		}
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				adapter.notifyDataSetChanged();
			}
		});

		// Category number 0 also writes time_pop as Y when checked and N otherwise. Every other
		// category only updates the SDK manager by category number.
		if (groups.get(groupIndex).categoryNo.equals("0"))
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Applications.sdkManager.updateCheckedByCategory(groups.get(groupIndex).categoryNo, isChecked);
					if (isChecked)
					{
						Applications.remoteConfig.putString("time_pop", "Y");
					}
					else
					{
						Applications.remoteConfig.putString("time_pop", "N");
					}
				}
			});
		}
		else
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Applications.sdkManager.updateCheckedByCategory(groups.get(groupIndex).categoryNo, isChecked);
				}
			});
		}
		Applications.prefs.putBoolean("list_refresh", false);

	}

	@Override
	public void onCategoriesLoaded(ArrayList<CategoryItem> result)
	{
		// Replaces the whole contents with the result. A null result would make addAll throw.
		if (groups != null)
		{
			groups.clear();
			groups.addAll(result);
		}

		if (adapter != null)
		{
			runOnUiThread(new Runnable() {
				public void run()
				{
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}
			});
		}
		try
		{
			// Failures are ignored, such as the dialog field already set to null by onBackPressed.
			progressDialog.dismiss();
		}
		catch (Exception e)
		{

		}

	}

	@Override
	public void onItemChanged(final int groupIndex, final int itemIndex)
	{
		// Only selectable packages are toggled. Any other row is handed to onItemRemoved.
		if (groups.get(groupIndex).packages.get(itemIndex).selectable)
		{
			final boolean isChecked = !groups.get(groupIndex).packages.get(itemIndex).checked;
			final String packageName = groups.get(groupIndex).packages.get(itemIndex).packageId;
			groups.get(groupIndex).packages.get(itemIndex).checked = isChecked;

			// Counts only selectable packages, so unselectable ones never stop the group from
			// being all-checked. Example: three packages, two selectable and both checked, give 2
			// == 2, so allChecked becomes true. With no selectable packages both counts are 0, and
			// the group is cleared.
			int countChecked = 0;
			int countSelectable = 0;

			for (int i = 0; i < groups.get(groupIndex).packages.size(); i++)
			{
				if (groups.get(groupIndex).packages.get(i).selectable)
				{
					countSelectable++;
					if (groups.get(groupIndex).packages.get(i).checked)
					{
						countChecked++;
					}
				}
			}

			// 전체 해제면 전체 check 풀어줌.
			if (countChecked == countSelectable && countSelectable > 0)
			{
				groups.get(groupIndex).allChecked = true;
				adapter.setItemChecked(groupIndex, true);
			}
			else
			{
				groups.get(groupIndex).allChecked = false;
				adapter.setItemChecked(groupIndex, false);
			}

			// Packages flagged timePop are stored only as the time_pop remote-config value. All
			// other packages are sent by package id to the SDK manager on the UI thread.
			if (groups.get(groupIndex).packages.get(itemIndex).timePop)
			{

				if (isChecked)
				{
					Applications.remoteConfig.putString("time_pop", "Y");
				}
				else
				{
					Applications.remoteConfig.putString("time_pop", "N");
				}
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						Applications.sdkManager.updateCheckedByPackage(
								groups.get(groupIndex).packages.get(itemIndex).packageId,
								isChecked);
					}
				});
			}
			Applications.prefs.putBoolean("list_refresh", false);
		}
		else
		{
			onItemRemoved(groupIndex, itemIndex);

		}
	}

	@Override
	public void onItemUpdated(final int groupIndex, final int itemIndex, final boolean isChecked)
	{
		// Same flow as onItemChanged, except the caller gives the new checked state instead of it
		// being inverted, so repeating a call with the same value changes nothing.
		if (groups.get(groupIndex).packages.get(itemIndex).selectable)
		{
			groups.get(groupIndex).packages.get(itemIndex).checked = isChecked;

			int countChecked = 0;
			int countSelectable = 0;

			for (int i = 0; i < groups.get(groupIndex).packages.size(); i++)
			{
				if (groups.get(groupIndex).packages.get(i).selectable)
				{
					countSelectable++;
					if (groups.get(groupIndex).packages.get(i).checked)
					{
						countChecked++;
					}
				}
			}

			// 전체 해제면 전체 check 풀어줌.
			if (countChecked == countSelectable && countSelectable > 0)
			{
				groups.get(groupIndex).allChecked = true;
				adapter.setItemChecked(groupIndex, true);
			}
			else
			{
				groups.get(groupIndex).allChecked = false;
				adapter.setItemChecked(groupIndex, false);
			}

			if (groups.get(groupIndex).packages.get(itemIndex).timePop)
			{

				if (isChecked)
				{
					Applications.remoteConfig.putString("time_pop", "Y");
				}
				else
				{
					Applications.remoteConfig.putString("time_pop", "N");
				}
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						Applications.sdkManager.updateCheckedByPackage(
								groups.get(groupIndex).packages.get(itemIndex).packageId,
								isChecked);
					}
				});
			}
			Applications.prefs.putBoolean("list_refresh", false);
		}
		else
		{
			onItemRemoved(groupIndex, itemIndex);

		}
	}

	@Override
	public void onItemRemoved(int groupIndex, final int itemIndex)
	{
		// Both indices go unused here: the method only records the event and shows the
		// package_uninstalled message.
		tracker.send(new HitBuilders.EventBuilder().setCategory(screenName)
				.setAction("/app install button click")
				.build());

		Toast.makeText(PackageActivity.this, getResources().getString(R.string.package_uninstalled), Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Setting the field to null after dismissing keeps onDestroy from dismissing the
			// dialog again.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception e1)
		{
		}
		super.onBackPressed();
		// Must follow super.onBackPressed so the slide-out-down animation replaces the default
		// exit transition.
		overridePendingTransition(R.anim.silent, R.anim.slide_out_down);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		try
		{
			// adView is still null if the ad SDK callback never ran. The resulting exception is
			// swallowed, and super.onDestroy still runs.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			adView.destroy();
		}
		catch (Exception e)
		{

		}
		super.onDestroy();
	}

	/**
	 * Does nothing here. Group toggles are reached through the adapter's toggleButtons list
	 * instead.
	 */
	@Override
	public void bindToggle(int groupIndex, ToggleButton button)
	{
	}
}
