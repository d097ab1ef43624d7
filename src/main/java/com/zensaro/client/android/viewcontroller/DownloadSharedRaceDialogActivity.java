/*
 * Handles a request to download a shared race, which arrives either as a URI carrying a race short
 * code or as intent extras, and shows a dialog whose message and buttons depend on the race's
 * current status. For a matching URI it records a race stub, marks the race for downloading,
 * starts RaceSharingService with the DOWNLOAD_SHARED_RACES task and finishes. Otherwise the short
 * code comes from the RACE_SHORT_ID extra, and the status from getRaceStatus decides whether OK
 * starts the same service, only closes the dialog, or is hidden.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaro.client.android.service.RaceSharingService;
import com.zensaro.model.Race;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadSharedRaceDialogActivity extends ApplicationAwareActivity {
	protected static final String TAG = "DownloadSharedRaceDialogActivity";
    /**
     * Group 1 captures exactly eight lowercase letters, digits, underscores or hyphens after the
     * download path. Because callers use find(), the pattern may match anywhere in the string, and
     * any ninth such character after the code is ignored.
     */
    private static final Pattern p = Pattern.compile("zensaro://race/download/([a-z0-9_-]{8})");
    Button okButton, cancelButton;
    TextView from;

    String shortRaceId;
    private TextView message;
    int reason;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.race_download);
        message = (TextView) findViewById(R.id.fileDownloadMessage);
        okButton = (Button) findViewById(R.id.waypointManualOkButton);
        cancelButton = (Button) findViewById(R.id.waypointManualCancelButton);
        from = (TextView) findViewById(R.id.fileDownloadSender);
        from.setText(getIntent().getStringExtra("SENDER_ADDRESS"));
        Uri myUri = this.getIntent().getData();
        // Both checks run the same pattern; getRaceIdFromUrl returns an empty string only when the
        // pattern finds no match.
        if (myUri != null && match(myUri.toString()) && !getRaceIdFromUrl(myUri.toString()).equals("")) {
            shortRaceId = getRaceIdFromUrl(myUri.toString());
            // The stub is labelled "Web", and the race is marked for downloading before the
            // service is started.
            this.app.addRaceStub(shortRaceId, "Web");
            this.app.getDB().setRaceForDownloading(shortRaceId);
            Intent myServiceIntent = new Intent(this, RaceSharingService.class);
            // A URI carries no sender, so an empty address is sent.
            myServiceIntent.putExtra("SENDER_ADDRESS", "");
            myServiceIntent.putExtra("RACE_SHORT_ID", shortRaceId);
            myServiceIntent.putExtra("SERVICE_TASK", "DOWNLOAD_SHARED_RACES");
            startService(myServiceIntent);
            // finish() only schedules the close, so the code below still runs and sets up the
            // views for this short code.
            finish();
        } else
            shortRaceId = this.getIntent().getStringExtra("RACE_SHORT_ID");

        // With no code, the dialog shows only an error message and a Cancel button.
        if (shortRaceId == null) {
            message.setText("Sorry. The race short code was not found");
            okButton.setVisibility(View.GONE);
            cancelButton.setText(R.string.cancel);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // The race status decides the message and which buttons show; each case sets its own
            // visibility.
            reason = this.app.getRaceStatus(shortRaceId);
            switch (reason) {
                case Race.RACE_STATUS_NEW:
                    message.setText(R.string.dialog_download_explanation);
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The service gets the sender and short code from this activity's
                            // intent extras.
                            app.getDB().setRaceForDownloading(shortRaceId);
                            Intent myServiceIntent = new Intent(DownloadSharedRaceDialogActivity.this, RaceSharingService.class);
                            myServiceIntent.putExtra("SENDER_ADDRESS", getIntent().getStringExtra("SENDER_ADDRESS"));
                            myServiceIntent.putExtra("RACE_SHORT_ID", getIntent().getStringExtra("RACE_SHORT_ID"));
                            myServiceIntent.putExtra("SERVICE_TASK", "DOWNLOAD_SHARED_RACES");
                            startService(myServiceIntent);
                            finish();
                        }
                    });
                    break;
                case Race.RACE_STATUS_AUTHD:
                    // OK here only closes the dialog, and Cancel is hidden.
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    cancelButton.setVisibility(View.GONE);
                    message.setText("This race is already in the queue to be downloaded");
                    break;
                case Race.RACE_STATUS_DOWNLOADING:
                    okButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    message.setText("This race is currently being downloaded");
                    // Cancel is relabelled as a stop request, but its listener below only
                    // finishes.
                    cancelButton.setText(R.string.dialog_download_stop_request);
                    break;
                default:
                    okButton.setVisibility(View.GONE);
                    message.setText("hmm, why are are here?");
                    break;
            }
        }
		// Set after the switch, so it applies in every branch.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();	
			}		
		});
	}

    public static final boolean match(String url) {
        return p.matcher(url).find();
    }

    /**
     * For a string containing the download path followed by eight valid characters, such as
     * "ab12_-xy", it returns those eight characters; when there is no match it returns "".
     */
    public static String getRaceIdFromUrl(String url) {
        Matcher m = p.matcher(url);
        if (m.find())
            return m.group(1);
        else
            return "";
    }
}
