/*
 * Exercises race sharing end to end against a local RaceWebServices instance that signs its
 * answers with the app's own HMAC key. Uploads run through RaceSharingService or
 * ShareRaceAsyncTask and must leave a short code in the database and the race on the server.
 * Incoming links, by SMS or by a custom-scheme view intent, create a race stub whose status goes
 * from 0 to 5 (queued) when DownloadSharedRaceDialogActivity accepts it and to 12 once the
 * download fills it. Service commands go through run(), which starts the service and then idles
 * the main looper so results posted there are delivered. Later tests swap in a server with another
 * key or an empty answer to check that such answers leave stubs queued and the base address unset.
 */
package com.zensaro.client.android.racesharing;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zensaro.client.android.OneAnswerServer;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.service.RaceSharingService;
import com.zensaro.client.android.sms.SmsReceiver;
import com.zensaro.client.android.sms.ZensaroProtocolBroadcastReceiver;
import com.zensaro.client.android.viewcontroller.DownloadSharedRaceDialogActivity;
import com.zensaro.client.android.webapi.WebRequestFetcherImpl;
import com.zensaro.stubs.webservice.RaceWebServices;
import com.zensaro.util.GsonWrapper;
import com.zensaro.util.HmacUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaceSharingTest {

    private RaceManagerApplicationImpl app;
    private RaceWebServices server;

    @Before
    public void setUp() throws Exception {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        // Signing with the app's own key makes this server's answers pass the app's check; the
        // hash-mismatch test restarts it with another key to break that.
        server = new RaceWebServices(0, app.getHmacKey(), Paths.get(RaceWebServices.DEFAULT_WAYPOINTS));
        // Points the app's web API at the local server; tests that replace the server reset this
        // property.
        System.setProperty("zensaro.webapi", server.address());
        // Background work runs at once on the calling thread; results reach the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds, including a replacement a test put there.
        server.stop();
    }

    private void run(Intent serviceIntent) {
        // No flags and start id 1; with tasks running inline the background work is done when this
        // returns, and idling the main looper delivers what was posted back.
        Robolectric.buildService(RaceSharingService.class, serviceIntent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        // Posted and not yet cancelled notifications, read through the shadow NotificationManager;
        // the upload test relies on a cancelled one dropping out.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String sharedRace(String name) throws Exception {
        // A race with one course mark and one 'S' end on the same waypoint; "pl" makes that end
        // the start port, which the download test checks, and the server returns the short id it
        // filed the race under.
        AndroidRace race = AndroidRace.create(name);
        long id = app.getDB().createWaypoint("Gurnard Ledge", "", 50.763, -1.324, "Solent", false);
        race.addMark(AndroidMark.create(id, app.getDB().fetchWayPoint(id), "p", "M"));
        race.addMark(AndroidMark.create(id, app.getDB().fetchWayPoint(id), "pl", "S"));
        return server.storeRace(GsonWrapper.getStandardGson(1.0).toJson(race));
    }

    private DownloadSharedRaceDialogActivity dialog(Intent intent) {
        // setup() takes the activity through create, start and resume, so the dialog has read its
        // intent and laid out its views before the test looks at them.
        return Robolectric.buildActivity(DownloadSharedRaceDialogActivity.class, intent).setup().get();
    }

    @Test
    public void shareUploadsTheRaceKeepsItsShortCodeAndOpensTheSmsComposerWithItsLink() {
        AndroidRace race = AndroidRace.create("Wednesday race");
        race.persist(app.getDB(), true);
        List<Runnable> background = new ArrayList<Runnable>();
        // Background runnables are collected instead of run, so the test can check state between
        // the upload's background step and its result.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        Robolectric.buildService(RaceSharingService.class, new Intent(app, RaceSharingService.class)
                .putExtra("SERVICE_TASK", "UPLOAD_SHARED_RACE").putExtra("RACE_UUID", race.getUuid()))
                .create().startCommand(0, 1);
        // Only the background step has run: a notification is showing and the result has not yet
        // reached the main thread.
        background.get(0).run();
        assertEquals(1, notifications().size());
        // Idling delivers the result: the short code is saved, the SMS composer is started and the
        // notification is cancelled.
        shadowOf(Looper.getMainLooper()).idle();

        String shortId = app.getDB().fetchRace(race.getUuid()).getShortcode();
        // Short codes are eight lower-case letters or digits.
        assertTrue(shortId.matches("[a-z0-9]{8}"));
        assertTrue(server.race(shortId).contains("\"name\":\"Wednesday race\""));
        Intent sms = shadowOf(app).getNextStartedActivity();
        // This MIME type opens the SMS composer, with the link in the sms_body extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The link that is sent is one that the receiving phone recognises.
        assertEquals(shortId, SmsReceiver.getRaceIdFromUrl(sms.getStringExtra("sms_body")));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anSmsWithARaceLinkAddsARaceStubAndANotificationThatOpensTheDownloadDialog() {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("447700900123", "Race tonight: http://m.racelink.example/r/ab12cd34")});
        // pdu() builds the raw message the platform decodes; the sender is stored as an
        // international number, which is why a plus sign appears below.
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();

        // The SMS receiver does not store the race itself; it starts RaceSharingService with the
        // task that inserts the short id as a stub.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("INSERT_SHORT_RACE_ID", started.getStringExtra("SERVICE_TASK"));
        run(started);
        // Status 0 is that of a fresh stub with no race in it.
        assertEquals(0, app.getDB().getRaceStatus("ab12cd34"));
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DownloadSharedRaceDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ab12cd34", open.getStringExtra("RACE_SHORT_ID"));
        assertEquals("+447700900123", open.getStringExtra("SENDER_ADDRESS"));
        // The sender and race id are broadcast to the app's own receiver only.
        Intent found = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(ZensaroProtocolBroadcastReceiver.START_FROM_CUSTOM_SCHEME, found.getAction());
        assertEquals(ZensaroProtocolBroadcastReceiver.class.getName(), found.getComponent().getClassName());
    }

    @Test
    public void okInTheDownloadDialogQueuesTheRaceAndTheDownloadFillsItsStub() throws Exception {
        String shortId = sharedRace("Round the island");
        app.addRaceStub("other001", "+447700900999");
        app.addRaceStub(shortId, "+447700900123");
        // Of the two stubs, the first listed notification opens the second stub's race, as the
        // sender shown in the dialog and the later download both confirm.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();

        DownloadSharedRaceDialogActivity dialog = dialog(open);
        assertEquals("+447700900123", ((TextView) dialog.findViewById(R.id.fileDownloadSender)).getText().toString());
        // OK marks the stub queued with status 5 and starts the download service, which run() then
        // executes.
        dialog.findViewById(R.id.waypointManualOkButton).performClick();
        assertEquals(5, app.getRaceStatus(shortId));
        run(shadowOf(app).getNextStartedService());

        // Status 12 marks a filled stub; name, course mark and start port end all come from the
        // JSON stored by sharedRace.
        AndroidRace race = app.getDB().fetchRaceWithShortId(shortId);
        assertEquals("Round the island", race.getName());
        assertEquals(12, race.getStatus());
        assertEquals("Gurnard Ledge", race.getMarkList().get(0).getWaypoint().getName());
        assertEquals("Gurnard Ledge", race.getStartLinePort().getWaypoint().getName());
        // Column 1 of each row in the race list is the race name.
        assertEquals("Round the island", app.getDB().getAllRacesAsArrayList().get(0)[1]);
    }

    @Test
    public void aRaceLinkDownloadsTheRaceAtOnce() throws Exception {
        String shortId = sharedRace("Thursday series");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("zensaro://race/download/" + shortId));
        // The manifest routes this custom-scheme link to the dialog activity.
        assertEquals(DownloadSharedRaceDialogActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // A link skips the question: the dialog starts the download service and finishes at once.
        assertTrue(dialog(view).isFinishing());
        run(shadowOf(app).getNextStartedService());

        assertEquals("Thursday series", app.getDB().fetchRaceWithShortId(shortId).getName());
        assertEquals(12, app.getRaceStatus(shortId));
    }

    @Test
    public void raceLinksNeedAnEightCharacterShortId() {
        // Both parsers take exactly eight characters, underscores and hyphens included, and return
        // an empty string rather than null for a shorter id.
        assertEquals("ab_c-123", SmsReceiver.getRaceIdFromUrl("see http://m.racelink.example/r/ab_c-123 now"));
        assertEquals("", SmsReceiver.getRaceIdFromUrl("http://m.racelink.example/r/abc123"));
        assertEquals("abcd1234", DownloadSharedRaceDialogActivity.getRaceIdFromUrl("zensaro://race/download/abcd1234"));
        assertEquals("", DownloadSharedRaceDialogActivity.getRaceIdFromUrl("zensaro://race/download/abc"));
    }

    @Test
    public void theDownloadDialogFollowsTheRaceStateAndAnUnknownRaceStaysUndownloaded() {
        // Stubs in three states: queued01 queued with status 5, loading1 set to status 10, and
        // nostub11 never added.
        app.addRaceStub("queued01", "");
        app.getDB().setRaceForDownloading("queued01");
        app.addRaceStub("loading1", "");
        AndroidRace loading = app.getDB().fetchRaceWithShortId("loading1");
        loading.setStatus(10);
        loading.persist(app.getDB(), true);

        // For a queued race the dialog explains the state and OK finishes it.
        DownloadSharedRaceDialogActivity queued = dialog(new Intent().putExtra("RACE_SHORT_ID", "queued01"));
        assertEquals("This race is already in the queue to be downloaded",
                ((TextView) queued.findViewById(R.id.fileDownloadMessage)).getText().toString());
        queued.findViewById(R.id.waypointManualOkButton).performClick();
        assertTrue(queued.isFinishing());
        // While a race downloads, or when no stub matches, the OK button is hidden.
        DownloadSharedRaceDialogActivity downloading = dialog(new Intent().putExtra("RACE_SHORT_ID", "loading1"));
        assertEquals(View.GONE, downloading.findViewById(R.id.waypointManualOkButton).getVisibility());
        assertEquals("This race is currently being downloaded",
                ((TextView) downloading.findViewById(R.id.fileDownloadMessage)).getText().toString());
        assertEquals(View.GONE, dialog(new Intent().putExtra("RACE_SHORT_ID", "nostub11"))
                .findViewById(R.id.waypointManualOkButton).getVisibility());
        // An intent with no short id at all gets the not-found message.
        assertEquals("Sorry. The race short code was not found",
                ((TextView) dialog(new Intent()).findViewById(R.id.fileDownloadMessage)).getText().toString());

        // The service does not know queued01: its stub stays queued, with no race in it.
        run(new Intent(app, RaceSharingService.class).putExtra("SERVICE_TASK", "DOWNLOAD_SHARED_RACES"));
        assertEquals(5, app.getRaceStatus("queued01"));
        assertEquals(null, app.getDB().fetchRaceWithShortId("queued01").getName());
    }

    @Test
    public void sharingSeveralRacesGivesEachItsOwnShortCode() {
        AndroidRace first = AndroidRace.create("Wednesday race");
        first.persist(app.getDB(), true);
        AndroidRace second = AndroidRace.create("Thursday race");
        second.persist(app.getDB(), true);

        // One execute call takes several race uuids; each race gets a code of its own, under which
        // its JSON is found on the server.
        new ShareRaceAsyncTask(app, new WebRequestFetcherImpl(app.getHmacKey(), app.getVersionName()))
                .execute(first.getUuid(), second.getUuid());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.race(app.getDB().fetchRace(first.getUuid()).getShortcode()).contains("\"name\":\"Wednesday race\""));
        assertTrue(server.race(app.getDB().fetchRace(second.getUuid()).getShortcode()).contains("\"name\":\"Thursday race\""));
    }

    @Test
    public void answersWhoseHashDoesNotMatchLeaveTheBaseAddressUnsetAndTheStubQueued() throws Exception {
        // The replacement server signs with a key the app does not hold, so its answers fail the
        // app's check.
        server.stop();
        server = new RaceWebServices(0, "another key", Paths.get(RaceWebServices.DEFAULT_WAYPOINTS));
        System.setProperty("zensaro.webapi", server.address());
        String shortId = sharedRace("Round the island");
        app.addRaceStub(shortId, "+447700900123");
        app.getDB().setRaceForDownloading(shortId);
        Intent download = new Intent(app, RaceSharingService.class).putExtra("SERVICE_TASK", "DOWNLOAD_SHARED_RACES");

        run(download);
        // A rejected answer stores no base address.
        assertNull(app.getWebApiUrl());
        // Even with a base address set by hand, the second run leaves the stub queued at status 5.
        app.setWebApiUrl(new URL("http://beta-api.raceservice.example/1.0"));
        run(download);
        assertEquals(5, app.getRaceStatus(shortId));
    }

    @Test
    public void emptyBaseAddressAndRaceAnswersLeaveTheStubQueued() throws Exception {
        // The single answer is an empty 200 body with a correct signature for that body, so the
        // check passes and only the empty content is under test.
        OneAnswerServer empty = new OneAnswerServer(200, "", HmacUtil.computeHmacSha256(app.getHmacKey(), ""));
        System.setProperty("zensaro.webapi", empty.address());
        app.addRaceStub("ab12cd34", "+447700900123");
        app.getDB().setRaceForDownloading("ab12cd34");
        Intent download = new Intent(app, RaceSharingService.class).putExtra("SERVICE_TASK", "DOWNLOAD_SHARED_RACES");

        // The same server answers every request: the queued download and then an upload, which
        // gets no short code.
        run(download);
        AndroidRace race = AndroidRace.create("Wednesday race");
        race.persist(app.getDB(), true);
        run(new Intent(app, RaceSharingService.class).putExtra("SERVICE_TASK", "UPLOAD_SHARED_RACE").putExtra("RACE_UUID", race.getUuid()));
        assertNull(app.getDB().fetchRace(race.getUuid()).getShortcode());
        // The empty answer stores no base address either, and a hand-set address still leaves the
        // stub queued.
        assertNull(app.getWebApiUrl());
        app.setWebApiUrl(new URL("http://beta-api.raceservice.example/1.0"));
        run(download);
        // Stopped here because tearDown stops only the server held in the field.
        empty.stop();
        assertEquals(5, app.getRaceStatus("ab12cd34"));
    }

    @Test
    public void aRestartWithNoIntentOrNoTaskRunsNothing() {
        // onStartCommand is called directly: a null intent and an intent without SERVICE_TASK must
        // both post nothing.
        RaceSharingService service = Robolectric.buildService(RaceSharingService.class).create().get();
        service.onStartCommand(null, 0, 1);
        service.onStartCommand(new Intent(app, RaceSharingService.class), 0, 2);
        assertTrue(notifications().isEmpty());
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 text. */
    private static byte[] pdu(String from, String text) {
        // Fields in SMS-DELIVER order: an empty service-centre field, the first octet, the sender,
        // protocol and coding bytes, seven fixed bytes in the timestamp field, then the text
        // length and text.
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0x00);
        p.write(0x04);
        // The address length counts digits, not bytes: 12 for a 12-digit number.
        p.write(from.length());
        // Type-of-address 0x91 marks an international number, which the receiver reports with a
        // leading plus.
        p.write(0x91);
        // Digits are packed two per byte with the second in the high nibble, and a lone last digit
        // is padded with 0xF; digits 12345 give 0x21 0x43 0xF5.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            p.write(high << 4 | (from.charAt(i) - '0'));
        }
        p.write(0x00);
        // Coding 0x08 selects UCS-2, matching the UTF-16BE bytes of the text.
        p.write(0x08);
        p.write(new byte[] {0x62, 0x40, 0x51, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length byte counts octets: the 50-character SMS test text gives 100.
        p.write(body.length);
        p.write(body, 0, body.length);
        return p.toByteArray();
    }
}
