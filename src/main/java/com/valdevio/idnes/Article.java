/*
 * Fills the article layout's title, date, text and link views from the string extras of the
 * starting intent, each under the key of the same name.
 */
package com.valdevio.idnes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the message that Main hands on in its extras. */
public class Article extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		// The intent must carry extras: getExtras returns null when it has none, and the lines
		// below would then fail.
		Bundle extras = getIntent().getExtras();
		((TextView)findViewById(R.id.title)).setText(extras.getString("title"));
		((TextView)findViewById(R.id.date)).setText(extras.getString("date"));
		((TextView)findViewById(R.id.text)).setText(extras.getString("text"));
		((TextView)findViewById(R.id.link)).setText(extras.getString("link"));
	}
}
