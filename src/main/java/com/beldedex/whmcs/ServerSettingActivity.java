/*
 * Lists the saved server profiles and lets the user add, edit and delete them. Each change goes
 * through ProfileDao and is followed by a ServerLoadTask that refills servers and refreshes
 * serverAdapter. The menu opens ServerSettingsDialog to add a server. Saving a server also stores
 * its credentials in the session, and removing the server whose URL the session holds clears those
 * credentials.
 */
package com.beldedex.whmcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.beldedex.adapter.ServerListAdapter;
import com.beldedex.model.ServerConfig;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.database.ProfileDao;
import com.beldedex.whmcs.dialogs.ServerSettingsDialog;

import java.util.ArrayList;

/**
 * 	Screen that lets the user manage WHMCS server settings and add multiple servers.
 */
public class ServerSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared with ServerLoadTask, which refills this list in place and notifies this adapter when
	 * loading ends.
	 */
	ServerListAdapter serverAdapter;
	ArrayList<ServerConfig> servers;

	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_setting);

		servers = new ArrayList<ServerConfig>();

		final ListView listView = (ListView) findViewById(R.id.serverlistView);
		View emptyView = findViewById(android.R.id.empty);

		serverAdapter = new ServerListAdapter(this, servers);

		listView.setAdapter(serverAdapter);
		listView.setEmptyView(emptyView);

		listView.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new ServerItemClickListener(this));

		new ServerLoadTask(this).execute();
	}
	
	/**
	 * An id below 1 means a new server: the id returned by the insert is what gets stored in the
	 * session. For example, id 0 inserts a row, and its new id, say 5, is passed to
	 * saveCredentials. Otherwise the profile is updated and keeps its id.
	 */
	public void saveServer(int id, String name, String url, String username, String password, String accessKey)
	{
		int newServerID = id;
		ProfileDao dao = new ProfileDao(this);

		if(id < 1)
		{
			newServerID = dao.insertProfile(name, url, username, password, accessKey);
		}
		else
		{
			// edit server
			dao.updateProfile(id, name, url, username, password, accessKey);
		}

		new ServerLoadTask(this).execute();

		WhmcsSession session = new WhmcsSession(this);
		session.saveCredentials(this, newServerID, url, username, password, accessKey);

		new ServerLoadTask(this).execute();
	}
	
	/**
	 * Matches URLs ignoring case to tell whether the session holds the server being removed, then
	 * deletes the profile by id and reloads the list.
	 */
	public void removeServer(ServerConfig config)
	{
		WhmcsSession session = new WhmcsSession(this);
		String url = config.getUrl();
		
		// session.url is null when no server is current.
		if(url.equalsIgnoreCase(session.url))
		{
			// user is trying to delete currently logged in server.
			session.clearCredentials(this);
		}
		
		new ProfileDao(this).deleteProfile(config.getId());
		new ServerLoadTask(this).execute();
	}
	
	/**
	 * Shows an alert for an expired licence; its only button passes the licence text to
	 * OpenDomainClickListener.
	 */
	public void showLicenceExpired(String licence)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Licence expired");
		alert.setMessage("Your licence for " + licence + " has expired, Please renew it.");
	
		alert.setPositiveButton("Renew now", new OpenDomainClickListener(this, licence));
	
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.server_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The dialog is given no ServerConfig here, which is the add-server path.
		if (item.getItemId() == R.id.action_add_server) 
		{
			ServerSettingsDialog dlg = new ServerSettingsDialog(this, null);
			dlg.show();
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
