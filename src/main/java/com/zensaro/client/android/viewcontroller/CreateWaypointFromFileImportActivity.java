/*
 * Asks for the set to import a file into, then hands over to the import dialog. The file comes
 * either as a FileName extra or as a file-scheme VIEW intent. In the second case the readable
 * file's path and name are written back into the activity's own intent as FileClicked and
 * FileName. The OK button reuses that same intent, adds SetName and retargets it, so the import
 * dialog reads all three extras from it.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class CreateWaypointFromFileImportActivity extends CreateWaypointDialogActivity {

	private InputMethodManager inputMethodManager;

	private TextView filename;
	private Button okButton;
	private Button cancelButton;


	private String file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);

    	setContentView(R.layout.createwaypointfromfileimport);

    	filename = (TextView) findViewById(R.id.FileName);
    	okButton = (Button) findViewById(R.id.OkButton);
    	cancelButton = (Button) findViewById(R.id.CancelButton);
    	
    	setupAutocomplete();

        Intent myIntent = getIntent();
    	
    	// An existing FileName extra takes precedence, and FileClicked is then whatever the caller
    	// already put in the intent.
    	if(myIntent.getStringExtra("FileName") != null) {
    		file = myIntent.getStringExtra("FileName");
    	} else {
            if (myIntent.getAction().equals(Intent.ACTION_VIEW) && myIntent.getScheme().equals("file")) {
                if (myIntent.getData().getEncodedPath() != null) {
                    // A filename was selected!
                    File fl = new File(myIntent.getData().getPath());
                    // An unreadable file leaves file null, the name label unchanged and no
                    // FileClicked extra. The import dialog then finds no path and reports an
                    // error.
                    if(fl.canRead()) {
                    	myIntent.putExtra("FileClicked", fl.getPath());
                    	myIntent.putExtra("FileName", fl.getName());
                    	file = fl.getName();
                    }
                }
            }
    	}
    	
    	if(file != null) {
    		filename.setText(file);
    	}
    
    	okButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			final Intent myIntent = getIntent();
    			myIntent.putExtra("SetName",set.getText().toString());
    			
    			// Retargeting the same intent carries FileClicked, FileName and the new SetName
    			// along. finish removes this screen so Back does not return to it.
    			myIntent.setClass(CreateWaypointFromFileImportActivity.this, CreateWaypointFromFileImportDialogActivity.class);
    			startActivity(myIntent);
    			finish();
    		}
    	});

    	cancelButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});

    }

	@Override
	protected void gotoNextField() {
		// Hide the on screen keyboard
		inputMethodManager.hideSoftInputFromWindow(set.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
