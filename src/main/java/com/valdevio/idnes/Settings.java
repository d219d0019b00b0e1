package com.valdevio.idnes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Edits the "rss" setting in the "idnes" preferences that Main reads. */
public class Settings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("idnes");
		addPreferencesFromResource(R.xml.settings);
	}
}
