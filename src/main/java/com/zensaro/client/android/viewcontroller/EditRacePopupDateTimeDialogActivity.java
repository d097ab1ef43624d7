/*
 * Lets the user pick a new start date and time for the current race, starting from its existing
 * start time, and writes the choice back to the race when Done is pressed. The Done handler copies
 * both pickers into tempDate, passes it to setStartTime and returns RESULT_OK with an empty
 * intent. Hour and minute are saved across recreation. onRestoreInstanceState runs after onCreate,
 * so the saved values override the ones taken from the race.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class EditRacePopupDateTimeDialogActivity extends ApplicationAwareActivity {

    private static final String TAG = "EditRacePopupDateTimeDialogActivity";
    Button done;
	DatePicker datePicker;
	TimePicker timePicker;
    /**
     * Created with the current time. Done overwrites the fields from year down to second, so the
     * milliseconds from creation remain.
     */
    Calendar tempDate = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_race_popup_datetime);

        Calendar startDate = this.app.getRaceManager().getCurrentRace().getStartTime();
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setCurrentHour(startDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(startDate.get(Calendar.MINUTE));
        // The null listener means picker changes are read only when Done is pressed. Calendar and
        // DatePicker both number months from zero, so the month passes through unchanged.
        datePicker.init(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), null);
        done = (Button) findViewById(R.id.edit_race_datetime_done);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tempDate.set(Calendar.YEAR, datePicker.getYear());
                tempDate.set(Calendar.MONTH, datePicker.getMonth());
                tempDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                tempDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                tempDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                // Seconds are zeroed, so picking 14:05 yields a start of 14:05:00.
                tempDate.set(Calendar.SECOND, 0);

                app.getRaceManager().getCurrentRace().setStartTime(tempDate);
                Intent result = new Intent();
                EditRacePopupDateTimeDialogActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only hour and minute are stored here.
        outState.putInt("timeHour", timePicker.getCurrentHour());
        outState.putInt("timeMin", timePicker.getCurrentMinute());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both keys must be present; otherwise the time taken from the race in onCreate stays.
        if (savedInstanceState.containsKey("timeHour") && savedInstanceState.containsKey("timeMin")) {
            timePicker.setCurrentHour(savedInstanceState.getInt("timeHour"));
            timePicker.setCurrentMinute(savedInstanceState.getInt("timeMin"));
        }
    }
}
