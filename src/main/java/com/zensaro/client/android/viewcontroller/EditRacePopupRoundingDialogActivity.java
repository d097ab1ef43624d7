/*
 * A list dialog for choosing how a mark is rounded or left. It returns a short code together with
 * the MarkId and LegId extras it was started with. Row positions 0 to 3 map to "p", "s", "pl" and
 * "sl", and each of these sets RESULT_OK and finishes.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class EditRacePopupRoundingDialogActivity extends ApplicationAwareDialogActivity implements AdapterView.OnItemClickListener {
    /**
     * These must follow the row order in the list layout; for example, tapping the third row
     * (position 2) returns "pl".
     */
    private final static int PORT_ROUNDING_INT = 0;
    private final static int STARBOARD_ROUNDING_INT = 1;
    private final static int PORT_LEAVE_INT = 2;
    private final static int STARBOARD_LEAVE_INT = 3;
    private ListView roundingListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_race_popup_rounding);
        roundingListView = (ListView) findViewById(R.id.edit_race_rounding_list);
        roundingListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent result = new Intent();
        // Both ids are echoed back so the caller can tell which mark and leg the choice is for.
        // MarkId is read as a long and LegId as an int, and each comes back as -1 when absent.
        result.putExtra("MarkId", getIntent().getLongExtra("MarkId", -1));
        result.putExtra("LegId", getIntent().getIntExtra("LegId", -1));

        switch (position) {
            case PORT_ROUNDING_INT:
                result.putExtra("ROUNDING", "p");
                EditRacePopupRoundingDialogActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
                break;
            case STARBOARD_ROUNDING_INT:
                result.putExtra("ROUNDING", "s");
                EditRacePopupRoundingDialogActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
                break;
            case PORT_LEAVE_INT:
                result.putExtra("ROUNDING", "pl");
                EditRacePopupRoundingDialogActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
                break;
            case STARBOARD_LEAVE_INT:
                result.putExtra("ROUNDING", "sl");
                EditRacePopupRoundingDialogActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
                break;
            default:
                // Positions outside 0 to 3 finish without setResult, so this empty code is not
                // delivered.
                result.putExtra("ROUNDING", "");
                finish();
                break;
        }
    }
}
