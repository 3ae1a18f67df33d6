package net.mellafen.id.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brabelor.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import core.app.main.activity.ChildCheckedTask;
import core.app.main.activity.ChildToggledTask;
import core.app.main.activity.ExpandDefaultGroupTask;
import core.app.main.activity.ExpandGroupTask;
import core.app.main.activity.ExpandRefreshTask;
import core.app.main.activity.GroupToggleRefreshTask;
import core.app.main.activity.GroupsLoadedTask;
import core.app.main.activity.HelpConfirmListener;
import core.app.main.activity.ShowProgressTask;
import core.app.main.adapter.PackageListAdapter;
import core.app.main.dialog.InfoDialog;
import core.app.main.dialog.LoadingDialog;
import core.app.main.listener.PackageCheckListener;
import core.app.main.listener.PackageListListener;
import core.app.main.model.PackageGroup;
import core.app.main.task.PackageListTask;

import java.util.ArrayList;

import net.mellafen.id.util.Applications;

/**
 * Shows package groups with a check state for each app. The data is loaded by PackageListTask and
 * arrives through onGroupsLoaded.
 */
public class PackageActivity_demo2 extends Activity implements PackageListListener, View.OnClickListener, PackageCheckListener, AdapterView.OnItemClickListener {

	public ArrayList<PackageGroup> groups;
	public PackageListAdapter adapter;

	public LoadingDialog progressDialog;
	public InfoDialog infoDialog;
	public Applications app;

	public Button helpButton;
	public Button backButton;

	public ListView listView;

	public Tracker tracker;
	public String screenName = "/linked app manage";

	/**
	 * These static accessors let the UI task classes reach the activity's fields.
	 */
	public static PackageListAdapter getAdapter(PackageActivity_demo2 activity) {
		return activity.adapter;
	}

	public static ArrayList<PackageGroup> getGroups(PackageActivity_demo2 activity) {
		return activity.groups;
	}

	public static InfoDialog getInfoDialog(PackageActivity_demo2 activity) {
		return activity.infoDialog;
	}

	public static ListView getListView(PackageActivity_demo2 activity) {
		return activity.listView;
	}

	public static LoadingDialog getProgressDialog(PackageActivity_demo2 activity) {
		return activity.progressDialog;
	}

	@Override
	public void onBackPressed() {

		try
		{
			// The reference is dropped after dismissing so showProgress builds a fresh dialog.
			// Exceptions are ignored so back navigation always proceeds.
			if(progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch(Exception e) {}

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.package_help_button :
				showHelpDialog();
				break;
			case R.id.package_btn_back :
				onBackPressed();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.package_layout2);

		app = ((Applications)getApplication());
		tracker = app.getTracker();
		// The screen name is set before the screen-view hit is sent.
		tracker.g(screenName);
		tracker.a(new HitBuilders.ScreenViewBuilder().a());

		backButton = (Button)findViewById(R.id.package_btn_back);
		backButton.setOnClickListener(this);

		helpButton = (Button)findViewById(R.id.package_help_button);
		helpButton.setOnClickListener(this);

		// This list is shared with the adapter. onGroupsLoaded refills it in place rather than
		// replacing it, so the adapter keeps seeing the current data.
		groups = new ArrayList<PackageGroup>();

		listView = (ListView)findViewById(R.id.package_elistview);

		adapter = new PackageListAdapter(this, R.layout.package_child_row, groups);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The list stays hidden while the progress dialog is shown and PackageListTask runs.
		listView.setVisibility(View.GONE);

		progressDialog = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);

		showProgress();

		new PackageListTask(this,this).execute();
	}

	@Override
	public void onDestroy() {

		try
		{
			if(progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}

		}catch(Exception e) {}

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onGroupsLoaded(ArrayList<PackageGroup> result) {

		if(groups!=null)
		{
			// The result is copied into the shared list instead of replacing the reference. A null
			// result throws here.
			groups.clear();
			groups.addAll(result);
		}
		if(adapter!=null)
		{
			runOnUiThread(new GroupsLoadedTask(this));
		}
		// Progress is dismissed even when adapter is null.
		dismissProgress();
	} // onGroupsLoaded()



	@Override
	public void setGroupExpanded(int groupPosition , boolean isExpanded) {

		//   categoy container expend click listener
		String packageName = groups.get(groupPosition).name;
		tracker.a(new HitBuilders.EventBuilder().b(screenName).a("/" + packageName + " expend click " + isExpanded).a());

		groups.get(groupPosition).allChecked = !groups.get(groupPosition).allChecked;

		for(int index=0; index<groups.get(groupPosition).children.size(); index++)
		{
			// Every child, installed or not, is set to isExpanded.
			groups.get(groupPosition).children.get(index).checked = isExpanded;
		}

		adapter.setChildrenChecked(groupPosition, isExpanded);

		runOnUiThread(new ExpandRefreshTask(this));

		if(groups.get(groupPosition).type.equals("0"))
		{
			runOnUiThread(new ExpandDefaultGroupTask(this, groupPosition, isExpanded));
		}else{
			runOnUiThread(new ExpandGroupTask(this, groupPosition, isExpanded));
		}

		Applications.settings.putBoolean("list_refresh", false);

	} // setGroupExpanded()


	@Override
	public void installApp(int groupPosition, int childPosition) {

		tracker.a(new HitBuilders.EventBuilder().b(screenName).a("/app install button click").a());

		String packageName = groups.get(groupPosition).children.get(childPosition).packageName;

		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));

		}catch (ActivityNotFoundException e){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
		}

	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {

		switch (adapterView.getId())
		{
			case R.id.package_elistview:
			{
				toggleGroupChecked(i);
			}
			break;
		}
	}

	public void showHelpDialog()
	{
		if(infoDialog == null)
		{
			infoDialog = new InfoDialog(this);
		}

		infoDialog.title = getResources().getString(R.string.comm_input_title);
		infoDialog.message = getResources().getString(R.string.exp_group_help);

		infoDialog.confirmText = getResources().getString(R.string.comm_input_summary);
		infoDialog.confirmListener = new HelpConfirmListener(this);

		infoDialog.show();
	}

	@Override
	public void toggleGroupChecked(int groupPosition) {

		// selected is the row's selection state and is kept separate from allChecked.
		groups.get(groupPosition).selected = !groups.get(groupPosition).selected;

		adapter.setSelected(groupPosition, groups.get(groupPosition).selected);

		runOnUiThread(new GroupToggleRefreshTask(this));

	} // toggleGroupChecked()


	@Override
	public void toggleChildChecked(int groupPosition, int childPosition) {

		// only installed apps can be checked, others open the store
		if(groups.get(groupPosition).children.get(childPosition).installed)
		{
			boolean isChecked = !groups.get(groupPosition).children.get(childPosition).checked;

			groups.get(groupPosition).children.get(childPosition).checked = isChecked;

			// group check button change checking logic
			int count = 0;
			int checkCount = 0;
			for(int index=0; index<groups.get(groupPosition).children.size(); index++)
			{
				if(groups.get(groupPosition).children.get(index).installed)
				{
					count++;
					if(groups.get(groupPosition).children.get(index).checked)
					{
						checkCount++;
					}
				}
			}

			// The group counts as all-checked only when every installed child is checked. Three
			// installed with three checked gives true, and a group with no installed children
			// always gives false.
			if(checkCount == count && count > 0)
			{
				groups.get(groupPosition).allChecked = true;
				adapter.setAllChecked(groupPosition, true);
			}else{
				groups.get(groupPosition).allChecked = false;
				adapter.setAllChecked(groupPosition, false);
			}

			// A timePop child keeps its state only in the "time_pop" preference as "Y" or "N", and
			// ChildToggledTask is skipped.
			if(groups.get(groupPosition).children.get(childPosition).timePop)
			{
				if(isChecked)
				{
					Applications.preferences.putString("time_pop", "Y");
				}else{
					Applications.preferences.putString("time_pop", "N");
				}
			}else{					
				runOnUiThread(new ChildToggledTask(this, groupPosition, childPosition, isChecked));		
			}
			
			Applications.settings.putBoolean("list_refresh", false);
		}else{
			installApp(groupPosition, childPosition);			
		}

	} // toggleChildChecked()


	/**
	 * Same rules as toggleChildChecked, except the given state is applied instead of inverting the
	 * current one.
	 */
	@Override
	public void setChildChecked(int groupPosition, int childPosition, boolean isChecked) {

		// only installed apps can be checked, others open the store
		if(groups.get(groupPosition).children.get(childPosition).installed)
		{
			groups.get(groupPosition).children.get(childPosition).checked = isChecked;

			// group check button change checking logic
			int count = 0;
			int checkCount = 0;
			for(int index=0; index<groups.get(groupPosition).children.size(); index++)
			{
				if(groups.get(groupPosition).children.get(index).installed)
				{
					count++;
					if(groups.get(groupPosition).children.get(index).checked)
					{
						checkCount++;
					}
				}
			}

			if(checkCount == count && count > 0)
			{
				groups.get(groupPosition).allChecked = true;
				adapter.setAllChecked(groupPosition, true);
			}else{
				groups.get(groupPosition).allChecked = false;
				adapter.setAllChecked(groupPosition, false);
			}

			if(groups.get(groupPosition).children.get(childPosition).timePop)
			{
				if(isChecked)
				{
					Applications.preferences.putString("time_pop", "Y");
				}else{
					Applications.preferences.putString("time_pop", "N");
				}
			}else{
				runOnUiThread(new ChildCheckedTask(this,groupPosition, childPosition, isChecked));
			}

			Applications.settings.putBoolean("list_refresh", false);
		}else{
			installApp(groupPosition, childPosition);
		}
	} // setChildChecked()

	public void showProgress()
	{
		try
		{
			if(progressDialog == null)
			{
				progressDialog = new LoadingDialog(this); 
			}
			// The dialog is shown through runOnUiThread, so this can be called from any thread.
			// Failures are swallowed.
			runOnUiThread(new ShowProgressTask(this));
		}
		catch(Exception e)
		{
		}
	} 

	public void dismissProgress()
	{
		try
		{
			// progressDialog may already be null after back or destroy, and the resulting
			// exception is swallowed.
			progressDialog.dismiss();
		}
		catch(Exception e)
		{
		}
	}
}
