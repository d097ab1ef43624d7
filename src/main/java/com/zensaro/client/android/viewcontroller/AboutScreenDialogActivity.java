/*
 * Shows the about dialog. It has a version line built from the application's version name and
 * debug-status text, and a tappable text that opens a prefilled feedback message. The dialog theme
 * and the app field come from ApplicationAwareDialogActivity, whose onCreate must run before app
 * is read here.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutScreenDialogActivity extends ApplicationAwareDialogActivity {
	
	
	private TextView versionInfo;
	private TextView emailLink;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutscreen);

		LinearLayout layout = (LinearLayout) findViewById(R.id.AboutLayout);
		
		versionInfo = (TextView) findViewById(R.id.VersionCode);
		// Joins three parts with single spaces: the version label, the version name, then the text
		// of the debug-status string resource.
		versionInfo.setText(getText(R.string.VersionString) + " " + app.getVersionName() + " " + getText(app.getDebugStatusResId()));
		
		emailLink = (TextView) findViewById(R.id.EmailTextView);
		emailLink.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
				// Builds a send intent with recipient, subject and a body listing app version,
				// device maker and product, Android release and SDK level. The chooser lets the
				// user pick which app sends it.
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType ("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@support.example" });
				intent.putExtra(Intent.EXTRA_SUBJECT, "Zensaro Feedback");
				String deviceInfo = getText(R.string.FeedbackBodyIntro) +
									"Zensaro Version: " + app.getVersionName() + " " + getText(app.getDebugStatusResId()) +
									"\nDevice: " + Build.MANUFACTURER + " " + Build.PRODUCT +
									"\nAndroid: " + Build.VERSION.RELEASE + " (sdk: " + Build.VERSION.SDK_INT + ")";
				intent.putExtra(Intent.EXTRA_TEXT, deviceInfo);

				startActivity(Intent.createChooser(intent, "Send Feedback..."));
			}
		});
		
	}
	
}
