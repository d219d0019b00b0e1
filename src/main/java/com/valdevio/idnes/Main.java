/*
 * Downloads a news feed and shows its message titles in a list. Tapping a title opens the Article
 * screen with that message's title, date, text and link. PopulateList runs getMessages off the UI
 * thread: it reads the feed address from preferences, parses it with DomFeedParser and records the
 * outcome in success. Back on the UI thread, populateList either fills the list or shows a toast.
 * Loading starts in onCreate, from the refresh menu item, and in onResume when the stored address
 * differs from the last one loaded.
 */
package com.valdevio.idnes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Main extends Activity {
	
	/**
	 * An AsyncTask executes only once, so every load creates a new instance.
	 */
	private class PopulateList extends AsyncTask<Void,Void,Void>
	{
		private ProgressDialog dialog;

		@Override
		protected Void doInBackground(Void... arg0) {
			// Fills messages and success; exceptions are caught inside, so the task always reaches
			// onPostExecute.
			getMessages();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// Indeterminate dialog shown on the UI thread before doInBackground starts; it is
			// dismissed in onPostExecute.
			dialog = ProgressDialog.show(Main.this, "", "Aktualizuji...", true);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// Runs on the UI thread after the background work, reading the messages and success
			// fields it set.
			populateList();
		}
	}
		
		
    
	public ListView list;
	
	/**
	 * Set by getFeedUrl during each load; stays null until the first load reads it, so onResume
	 * cannot refresh before then.
	 */
	public String feedUrl = null;
	
	private static final String DEFAULT_FEED_URL = "http://servis.idnes.cz/rss.asp?c=zpravodaj";
	
	public List<Message> messages;
	/**
	 * Written on the worker thread by getMessages and read by populateList afterwards.
	 */
	public boolean success = false;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        (new PopulateList()).execute();
       
    }
    
    public void getMessages()
    {
        try {
        	// Any exception from building or running the parser falls into the catch, leaving
        	// messages as it was before.
        	DomFeedParser parser = new DomFeedParser(getFeedUrl());
            messages = parser.parse();
            success = true;
        } catch (Exception e) {
        	success = false;
        }
    }
    
	public String getFeedUrl()
	{
		SharedPreferences settings = getSharedPreferences("idnes", MODE_PRIVATE);
		// Uses key "rss" of the private "idnes" preferences, or the default feed when unset, and
		// keeps it for onResume's comparison.
		feedUrl = settings.getString("rss", DEFAULT_FEED_URL);
		Log.v("jdoe","in get url:"+feedUrl);
		return feedUrl;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("jdoe","on resume");
		SharedPreferences settings = getSharedPreferences("idnes", MODE_PRIVATE);
		String new_url = settings.getString("rss", DEFAULT_FEED_URL);
		// reload when the configured feed differs from the one last loaded
		if(feedUrl != null && !feedUrl.equals(new_url))refresh();
	}
    
    public void populateList()
    {
    	if(success == true)
    	{
    		// Titles are added in messages order, so a list position also indexes messages in the
    		// click handler.
    		List<String> titles = new ArrayList<String>(messages.size());
        	for(Message msg : messages) titles.add(msg.getTitle());
    		list = findViewById(R.id.messages);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row, titles);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                	Log.v("jdoe","Clicked: "+list.getItemAtPosition(position));
                	Message m = messages.get(position);
                	Intent i = new Intent(Main.this,Article.class);
                	i.putExtra("title", m.getTitle());
                	i.putExtra("date", m.getDate());
                	i.putExtra("text", m.getDescription());
                	i.putExtra("link", m.getLink().toString());
                	startActivity(i);
                }

              });
    	}
    	else
    	{
    		// On failure the list keeps its previous adapter, if it had one.
    		Toast.makeText(getApplicationContext(), "Nepoda\u2248\u00f4ilo se st\u221a\u00b0hnout nov\u221a\u00a9 zpr\u221a\u00b0vy", Toast.LENGTH_LONG).show();
    	}
    }
    
    public void printTitles()
    {
    	// Requires messages to be non-null, which holds only after a successful load.
    	for (Message message : messages) {
    		Log.v("jdoe",message.getTitle());
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
   
	/* menu */
	
	/* Creates the menu items */
	public final int MENU_SETTINGS = Menu.FIRST;
	/**
	 * These final fields have constant initializers, which makes them constant variables usable as
	 * case labels below.
	 */
	public final int MENU_REFRESH = Menu.FIRST + 1;
	
	/**
	 * Both items use group 0 and order 0; returning true lets the menu be shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SETTINGS, 0, "Nastaven\u221a\u2260");
		menu.add(0, MENU_REFRESH, 0, "Obnovit");
	    return true;
	}
	
	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case MENU_SETTINGS:
	    	Intent myIntent = new Intent(this, Settings.class);
	        startActivity(myIntent);
	        return true;
	    case MENU_REFRESH:
	    	refresh();
	        return true;
	    }
	    // Returning false for unknown ids lets default menu handling continue.
	    return false;
	}
	 
	/**
	 * Reloads with whatever address the preferences hold at the time the task runs.
	 */
	public void refresh()
	{
		Log.v("jdoe","refreshing...");
		(new PopulateList()).execute();
	}
}
