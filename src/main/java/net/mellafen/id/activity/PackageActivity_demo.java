/*
 * Shows app categories with per-package check states on a RecyclerView, and opens an app's store
 * page when a package row is not selectable. onCreate hides the list, shows a loading dialog,
 * starts CategoryLoadTask and sets up the ad banner once the ad SDK is ready. onCategoriesLoaded
 * then fills groups and reveals the list. The adapter reports rows through ItemToggleListener and
 * registers child toggles through bindToggle, which files each one under toggles0, toggles1 or
 * toggles2. That lets onItemToggled set every registered child of groups 0 to 2 at once. Check
 * changes go to the SDK manager or to the time_pop remote-config value.
 */
package net.mellafen.id.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import app.util.UrlBuilder;

import app.ui.listener.DemoPackageBannerListener;
import app.ui.listener.DemoPackageDismissListener;
import app.ui.listener.DemoPackageShowRunnable;
import adapters.ToggleRecyclerAdapter;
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

public class PackageActivity_demo
		extends Activity
		implements ItemToggleListener, View.OnClickListener, CategoryLoadListener
{

	public Button								backButton;
	public Button								helpButton;

	public RecyclerView							recyclerView;

	/**
	 * Built on the same groups list. Its toggleButtons, gridContainers and buttons lists are
	 * indexed by group position below.
	 */
	public ToggleRecyclerAdapter				adapter;

	public ArrayList<CategoryItem>				groups;

	public String								className	= PackageActivity_demo.class.getName();

	public LoadingDialog						progressDialog;
	public MessageDialog						alertDialog;
	public Applications							app;
	public Tracker								tracker;
	public String								screenName	= "/linked app manage";
	public MoPubView							adView;
	public LinearLayout							adContainer;

	/**
	 * Child toggles reported through onToggleBound, one list each for group indices 0, 1 and 2.
	 * A recycled button is taken out of every list before it is recorded for its new group.
	 */
	public ArrayList<ToggleButton>				toggles0;
	public ArrayList<ToggleButton>				toggles1;
	public ArrayList<ToggleButton>				toggles2;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (Applications) this.getApplication();
		tracker = app.getTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		toggles0 = new ArrayList<>();
		toggles1 =new ArrayList<>();
		toggles2= new ArrayList<>();
		setContentView(R.layout.activity_package_demo);

		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		helpButton = (Button) findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);

		adContainer = (LinearLayout) findViewById(R.id.ad_container);

		groups = new ArrayList<CategoryItem>();

		recyclerView = (RecyclerView) findViewById(R.id.list);

		adapter = new ToggleRecyclerAdapter(this, R.layout.row_pack_list_demo, groups);
		// Given an anonymous ToggleActionListener that overrides nothing.
		adapter.listener = new ToggleRecyclerAdapter.ToggleActionListener() {};

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// Stays hidden until onCategoriesLoaded has rows to show.
		recyclerView.setVisibility(View.GONE);

		progressDialog = new LoadingDialog(this);
		alertDialog = new MessageDialog(this);
		try
		{
			if (progressDialog == null)
			{
				progressDialog = new LoadingDialog(this);
			}
			// Shows the loading dialog. onCategoriesLoaded, onBackPressed or onDestroy dismiss it.
			runOnUiThread(new DemoPackageShowRunnable(this));
		}
		catch (Exception e)
		{

		}
		// This activity is also the listener that receives the loaded categories.
		new CategoryLoadTask(this, this).execute();

		// The banner is created inside the initialisation callback, so adView stays null until
		// that callback runs.
		MoPub.initializeSdk(this, new SdkConfiguration.Builder("")
				.build(), new SdkInitializationListener() {

			@Override
			public void onInitializationFinished()
			{
				// Keywords are comma-separated key:value pairs, and a comma is added only after a
				// non-empty prefix. For example, gender 1, a non-numeric birth value and no
				// country code give m_gender:m,m_version:308.
				String keywords = "";

				int birth;
				if (!Applications.prefs.getString("birth", "")
						.equals(""))
				{
					try
					{
						// A non-numeric birth value lands in the catch and drops the age entry.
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

				if (!Applications.getCountryCode(PackageActivity_demo.this).equals(""))
				{
					if (!keywords.equals(""))
					{
						keywords = UrlBuilder.concat(keywords, ",");
					}
					keywords = UrlBuilder.begin(keywords).append("m_country:").append(Applications.getCountryCode(PackageActivity_demo.this))
							.toString();
				}

				if (!keywords.equals(""))
				{
					keywords = UrlBuilder.concat(keywords, ",");
				}
				// Appended unconditionally, so the keyword string always ends with the version
				// entry.
				keywords = UrlBuilder.begin(keywords).append("m_version:").append(308).toString();
				adView = null;
				adView = new MoPubView(PackageActivity_demo.this);
				// The tag is flipped to true just before loadAd, so the check below asks this view
				// to load only once.
				adView.setTag(R.id.tag, false);
				adView.setAdUnitId(Applications.getMopubKeyB3(PackageActivity_demo.this));
				adView.setBannerAdListener(new DemoPackageBannerListener(PackageActivity_demo.this));
				adView.setKeywords(keywords);

				try
				{
					if (adView != null)
					{
						// Exceptions from attaching or loading are swallowed, and the screen is
						// then left without a banner.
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
				onBackPressed();
				break;

			case R.id.helpButton:
				// Reuses the dialog from onCreate and resets its title, message and button on each
				// press.
				if (alertDialog == null)
				{
					alertDialog = new MessageDialog(this);
				}
				alertDialog.title = getResources().getString(R.string.package_help_title);
				alertDialog.message = getResources().getString(R.string.package_help);
				String checkText = getResources().getString(R.string.check);
				DemoPackageDismissListener dismissListener = new DemoPackageDismissListener(this);
				alertDialog.positiveLabel = checkText;
				alertDialog.positiveListener = dismissListener;
				alertDialog.show();
				break;

		}
	}


	@Override
	public void onItemSelected(int position)
	{
		// Flips the expanded flag, then shows or hides the group's grid container and marks its
		// header button. No adapter refresh follows. If there is no view at that index, the error
		// is ignored and the flag stays flipped.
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
	}

	@Override
	public void onItemToggled(final int groupIndex, final boolean isChecked)
	{
		String cate = groups.get(groupIndex).categoryName;

		tracker.send(new HitBuilders.EventBuilder().setCategory(screenName)
				.setAction("/" + cate + " expend click " + isChecked)
				.build());

		// Inverts the stored flag rather than copying isChecked, then sets every package to
		// isChecked.
		groups.get(groupIndex).allChecked = !groups.get(groupIndex).allChecked;

		for (int i = 0; i < groups.get(groupIndex).packages.size(); i++)
		{
			groups.get(groupIndex).packages.get(i).checked = isChecked;
		}

		try {
			// fails into the catch below when a toggle list is missing
			toggles0.size();
			toggles1.size();
			toggles2.size();
			// Only group indices 0, 1 and 2 have child toggle lists. For any other group the model
			// changes, but no child button is updated here.
			switch (groupIndex){
				case 0:
					for(int i=0; i < toggles0.size(); i++)
					{
						toggles0.get(i).setChecked(isChecked);
					}

					break;
				case 1:

					for(int i=0; i < toggles1.size(); i++)
					{
						toggles1.get(i).setChecked(isChecked);
					}
					break;
				case 2:

					for(int i=0; i < toggles2.size(); i++)
					{
						toggles2.get(i).setChecked(isChecked);
					}
					break;
			}
		}
		catch (Exception e){
			String log ="e : " +e;
		}
		try
		{
			// Sets the group's header toggle. A missing entry is ignored.
			adapter.toggleButtons.get(groupIndex).setChecked(isChecked);
		}
		catch (Exception e)
		{

		}

		// Category number 0 also stores time_pop as Y or N. Every category updates the SDK manager
		// by category number on the UI thread.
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
		// Stored as false after each group toggle.
		Applications.prefs.putBoolean("list_refresh", false);

	}

	@Override
	public void bindToggle(int groupIndex, ToggleButton button)
	{
		// ArrayList.remove(Object) drops the first equal element, so a button added only here sits
		// in at most one list. An index above 2 leaves the button in no list.
		toggles0.remove(button);
		toggles1.remove(button);
		toggles2.remove(button);
		switch (groupIndex){
			case 0:
				toggles0.add(button);
				break;
			case 1:
				toggles1.add(button);
				break;
			case 2:
				toggles2.add(button);
				break;
		}
	}

	@Override
	public void onCategoriesLoaded(ArrayList<CategoryItem> result)
	{
		// Replaces the contents in place. A null result would make addAll throw.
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
					recyclerView.setVisibility(View.VISIBLE);
				}
			});
		}
		try
		{
			// The error is ignored if onBackPressed has already set the dialog field to null.
			progressDialog.dismiss();
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Does nothing. In this activity only onItemUpdated changes a single row's state.
	 */
	@Override
	public void onItemChanged(final int groupIndex, final int itemIndex)
	{
	}

	@Override
	public void onItemUpdated(final int groupIndex, final int itemIndex, final boolean isChecked)
	{
		// Non-selectable rows go to onItemRemoved, which opens the store page for that package.
		if (groups.get(groupIndex).packages.get(itemIndex).selectable)
		{
			groups.get(groupIndex).packages.get(itemIndex).checked = isChecked;

			// Counts only selectable rows. Four packages with three selectable and two of those
			// checked give 2 != 3, so the header toggle is cleared. With none selectable it is
			// cleared as well.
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
				try
				{
					adapter.toggleButtons.get(groupIndex).setChecked(true);
				}
				catch (Exception e)
				{

				}
			}
			else
			{
				groups.get(groupIndex).allChecked = false;
				try
				{
					adapter.toggleButtons.get(groupIndex).setChecked(false);
				}
				catch (Exception e)
				{

				}
			}

			// timePop packages only change the time_pop remote-config value. All others are sent
			// by package id to the SDK manager on the UI thread.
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
		UrlBuilder.sendEvent(new HitBuilders.EventBuilder(), screenName, "/app install button click", tracker);

		// Tries the store app first through the market scheme. If no activity handles that, it
		// falls back to the store's web page.
		String packageName = groups.get(groupIndex).packages.get(itemIndex).packageId;

		try
		{

			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			startActivity(goToMarket);
		}
		catch (ActivityNotFoundException anfe)
		{
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
					+ packageName));
			startActivity(goToMarket);

		}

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
		// Runs after super.onBackPressed so the slide-out-down animation replaces the default exit
		// transition.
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
			// adView is null if the ad SDK callback never ran. That exception is swallowed before
			// super.onDestroy runs.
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
}
