/*
 * Hosts a FileChooser fragment declared in the layout, finds it after setContentView in onCreate,
 * and hands every back press to it.
 */
package com.zensaro.client.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.h3r3t1c.filechooser.FileChooser;
import com.zensaro.client.android.R;

public class FileChooserFragmentActivity extends ApplicationAwareFragmentActivity {

	FileChooser fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.fragment_filechooser);
	    setTitle(R.string.filechooser_file_list_title);
	    // Find the file chooser fragment from the layout.
	    FragmentManager fm = getSupportFragmentManager();
	    fragment = (FileChooser) fm.findFragmentById(R.id.filechooser_fragment);
	}

	@Override
	public void onBackPressed() {
		// The activity's own back handling is never called, so the fragment alone decides what
		// back does.
		fragment.onBackPressed();
	}

}
