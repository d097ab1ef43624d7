/*
 * Checks the screens met at launch: the first-run wizard, the main menu's gating on accepted
 * terms, the tools menu, the rating offer and the about screen. Navigation is judged by the next
 * started activity that Robolectric records, read through next(), and click() idles the main
 * looper after each press so posted handlers have run. The preferences "wizard_completed" and
 * "conditions_agreed" decide whether MainActivity sends the user to the wizard or to the screen
 * asked for.
 */
package com.zensaro.client.android.viewcontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensaro.client.android.AppRaterManager;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.fragment.EditRaceFragmentActivity;
import com.zensaro.client.android.wizard.firstrun.FirstRunWizardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupScreensTest {

    private RaceManagerApplicationImpl app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Returns the class name of the next recorded activity intent, or null when none was started;
     * each call consumes one intent.
     */
    private static String next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wizardOpensOnFirstRunAndLeadsThroughTheTermsToTheEditor() {
        // With no "wizard_completed" preference, MainActivity opens the wizard as soon as it
        // starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FirstRunWizardActivity.class.getName(), next(main));

        FirstRunWizardActivity wizard = Robolectric.buildActivity(FirstRunWizardActivity.class).setup().get();
        Button back = (Button) wizard.findViewById(R.id.Button0);
        Button forward = (Button) wizard.findViewById(R.id.Button1);
        assertEquals(wizard.getString(R.string.wi_title), wizard.getTitle().toString());
        // On the first page there is nothing to go back to, so the back button is invisible.
        assertEquals(View.INVISIBLE, back.getVisibility());

        click(wizard, R.id.Button1);
        assertEquals(wizard.getString(R.string.eula_title), wizard.getTitle().toString());
        // On the terms page the forward button stays disabled until the checkbox is ticked.
        assertFalse("the terms must be accepted to go on", forward.isEnabled());
        ((CheckBox) wizard.findViewById(R.id.wa_eula_checkbox)).setChecked(true);
        assertTrue(forward.isEnabled());
        click(wizard, R.id.Button1);
        // Moving past the terms page records acceptance in the application.
        assertTrue(app.hasAcceptedEula());

        assertEquals(wizard.getString(R.string.wa_title), wizard.getTitle().toString());
        // The waypoint button on the next page opens the web API waypoint screen, while the wizard
        // stays open.
        click(wizard, R.id.wa_waypoint_button);
        assertEquals(CreateWaypointFromWebApiActivity.class.getName(), next(wizard));

        // On the last page the forward button reads "Finish"; pressing it sets "wizard_completed",
        // opens the editor and finishes the wizard.
        click(wizard, R.id.Button1);
        assertEquals("Finish", forward.getText().toString());
        click(wizard, R.id.Button1);
        assertTrue(prefs.getBoolean("wizard_completed", false));
        assertEquals(EditRaceFragmentActivity.class.getName(), next(wizard));
        assertTrue(wizard.isFinishing());

        assertNull("once completed, the wizard no longer opens by itself",
                next(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void startAndEditRaceOpenTheWizardUntilTheTermsAreAccepted() {
        // The wizard is marked complete but the terms are not accepted, so start and edit still
        // lead to the wizard.
        prefs.edit().putBoolean("wizard_completed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.startButton);
        assertEquals(FirstRunWizardActivity.class.getName(), next(main));
        click(main, R.id.editRace);
        assertEquals(FirstRunWizardActivity.class.getName(), next(main));

        // Setting "conditions_agreed" unlocks start and edit; after that each button opens its own
        // screen.
        prefs.edit().putBoolean("conditions_agreed", true).commit();
        click(main, R.id.startButton);
        assertEquals(RaceViewActivityLoader.class.getName(), next(main));
        click(main, R.id.editRace);
        assertEquals(EditRaceFragmentActivity.class.getName(), next(main));
        click(main, R.id.tools);
        assertEquals(ToolsActivity.class.getName(), next(main));
        click(main, R.id.settings);
        // EditPreferences is named by string rather than by class.
        assertEquals("com.zensaro.client.android.application.EditPreferences", next(main));
    }

    @Test
    public void toolsButtonsOpenTheirScreens() {
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        // The two arrays are parallel: the button at index i must open the screen at index i.
        int[] buttons = {R.id.button_select_activity, R.id.button_waypoint_lookup, R.id.button_tutorial,
                R.id.button_settings, R.id.button_about};
        String[] screens = {SelectRaceActivity.class.getName(),
                "com.zensaro.client.android.fragment.WaypointsToolFragmentActivity",
                FirstRunWizardActivity.class.getName(),
                "com.zensaro.client.android.application.EditPreferences",
                AboutScreenDialogActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            click(tools, buttons[i]);
            assertEquals(screens[i], next(tools));
        }
    }

    @Test
    public void ratingIsOfferedAfterThreeFinishesUntilDeclined() {
        // Two finish crossings are not enough, so the rating button is hidden.
        for (int i = 0; i < 2; i++) {
            AppRaterManager.incrementFinishLineCrossed(app.getRacePreferences());
        }
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertEquals(View.GONE, tools.findViewById(R.id.button_rating).getVisibility());

        // The third crossing makes the button visible; a new ToolsActivity is built because
        // visibility is set when the screen is created.
        AppRaterManager.incrementFinishLineCrossed(app.getRacePreferences());
        tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.button_rating).getVisibility());

        click(tools, R.id.button_rating);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Declining with the negative button turns the rating icon off, so showRatingIcon reports
        // false afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppRaterManager.showRatingIcon(app.getRacePreferences()));
    }

    @Test
    public void aboutShowsTheVersionAndItsLinkSendsAnEmail() {
        AboutScreenDialogActivity about = Robolectric.buildActivity(AboutScreenDialogActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.VersionCode)).getText().toString();
        // The spaces around "1.0" make it match a whole token, so "11.0" or "1.01" would not pass.
        assertTrue(version, version.contains(" 1.0 "));

        click(about, R.id.EmailTextView);
        // The email link starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT
        // extra; the address is read from EXTRA_EMAIL.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("feedback@support.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
