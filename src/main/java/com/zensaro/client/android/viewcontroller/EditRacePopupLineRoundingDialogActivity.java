/*
 * A list dialog where the user chooses one of two line options, returned to the caller as the code
 * "pl" or "sl". The header text comes from the ROUNDING int extra, used as a string resource id.
 * onItemClick maps the tapped row position to a code and echoes the MarkId extra back.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class EditRacePopupLineRoundingDialogActivity extends ApplicationAwareActivity implements AdapterView.OnItemClickListener {
    /**
     * Row positions in the list layout: position 0 yields "pl" and position 1 yields "sl".
     */
    private final static int PORT_LEAVE_INT = 0;
    private final static int STARBOARD_LEAVE_INT = 1;
    private TextView headerText;
    private ListView roundingListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_race_popup_linerounding);

        headerText = (TextView) findViewById(R.id.edit_race_rounding_header);
        roundingListView = (ListView) findViewById(R.id.edit_race_rounding_list);
        roundingListView.setOnItemClickListener(this);
        // Without the extra, the default leave heading is shown.
        headerText.setText(getIntent().getIntExtra("ROUNDING", R.string.edit_race_rounding_heading_leave));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent result = new Intent();
        // An absent MarkId extra comes back as -1.
        result.putExtra("MarkId", getIntent().getLongExtra("MarkId", -1));

        switch (position) {
            case PORT_LEAVE_INT:
                result.putExtra("ROUNDING", "pl");
                EditRacePopupLineRoundingDialogActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
                break;
            case STARBOARD_LEAVE_INT:
                result.putExtra("ROUNDING", "sl");
                EditRacePopupLineRoundingDialogActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
                break;
            default:
                // This branch puts a ROUNDING extra but never calls setResult, so the intent does
                // not reach the caller.
                result.putExtra("ROUNDING", "");
                finish();
                break;
        }
    }
}
