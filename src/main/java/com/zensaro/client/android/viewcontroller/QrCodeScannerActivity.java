/*
 * Starts a ZXing barcode scan as soon as it is created and reports the outcome as toasts.
 * IntentIntegrator sends out the scan request, and onActivityResult uses the same class to decode
 * the reply.
 */
package com.zensaro.client.android.viewcontroller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class QrCodeScannerActivity extends Activity {

	Button startScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ActivityNotFoundException means no installed app could handle the scan request; the
		// toast reports it and the activity stays open with no scan.
		try {
			new IntentIntegrator(this).initiateScan();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(QrCodeScannerActivity.this, "Sorry, could not start the Android market", Toast.LENGTH_LONG).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult gives null when the reply does not belong to the integrator's scan
		// request, which takes the "boo" branch.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			Toast.makeText(QrCodeScannerActivity.this, "Scan is done, yey. Format is: " + scanResult.getFormatName(), Toast.LENGTH_LONG).show();
			Toast.makeText(QrCodeScannerActivity.this, "Contents are: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
		} else Toast.makeText(QrCodeScannerActivity.this, "Scan is done, boo", Toast.LENGTH_LONG).show();
	}
}
