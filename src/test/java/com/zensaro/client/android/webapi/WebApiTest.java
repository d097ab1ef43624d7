/*
 * Tests the client's web API path against local servers: a RaceWebServices instance started for
 * each test, or a OneAnswerServer that returns one fixed status, body and signature. A system
 * property points the client at whichever server is running, and a response is accepted only when
 * its HMAC-SHA256 signature matches the app's key. Race progress uploads, the nearby waypoint
 * download and the raw fetcher are checked with matching, mismatched and empty answers, and each
 * outcome is recorded as a string so the order can be compared. tearDown stops whatever the field
 * holds, so a test that swaps servers assigns the new one to the field.
 */
package com.zensaro.client.android.webapi;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.zensaro.client.android.OneAnswerServer;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.raceprogress.RaceProgressAsyncTask;
import com.zensaro.client.android.viewcontroller.CreateWaypointFromWebApiActivity;
import com.zensaro.model.RaceLogEvent;
import com.zensaro.stubs.webservice.RaceWebServices;
import com.zensaro.util.HmacUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebApiTest {

    private RaceManagerApplicationImpl app;
    private RaceWebServices server;

    @Before
    public void setUp() throws Exception {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        // The default server signs with the app's own key, so its answers validate.
        server = serve(app.getHmacKey());
        // AsyncTasks run inline, so task.get() returns at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RaceWebServices serve(String key) throws Exception {
        RaceWebServices services = new RaceWebServices(0, key, Paths.get(RaceWebServices.DEFAULT_WAYPOINTS));
        // Points the client at this server; a later call to serve, or a direct property set,
        // redirects it.
        System.setProperty("zensaro.webapi", services.address());
        return services;
    }

    /**
     * Stores two events, "R" then "F", in the log table and returns them for upload.
     */
    private List<RaceLogEvent> logged(String raceUuid) {
        List<RaceLogEvent> events = new ArrayList<RaceLogEvent>();
        events.add(RaceLogEvent.create(1700000000L, "R", 1, 50.77, -1.29, 90f, 3.5f, "", raceUuid));
        events.add(RaceLogEvent.create(1700000300L, "F", 2, 50.79, -1.28, 45f, 4.0f, "", raceUuid));
        for (RaceLogEvent e : events) {
            app.getDB().addLogEntry(e);
        }
        return events;
    }

    /**
     * Runs the progress task with a fetcher signing with the app key; get() returns the task's
     * boolean result.
     */
    private boolean upload(List<RaceLogEvent> events) throws Exception {
        RaceProgressAsyncTask task = new RaceProgressAsyncTask(app, new WebRequestFetcherImpl(app.getHmacKey(), app.getVersionName()));
        task.execute(events);
        return task.get();
    }

    @Test
    public void raceProgressUploadSendsTheLoggedEventsAndTheServiceCountsThem() throws Exception {
        assertTrue(upload(logged("ra__race-1")));

        // The server received both events in order, and the second kept its type and race id.
        assertEquals(2, server.events().size());
        assertEquals("F", server.events().get(1).getEventType());
        assertEquals("ra__race-1", server.events().get(1).getRaceId());
    }

    @Test
    public void nearbyWaypointsFromTheServiceAreStoredAsSharedWaypoints() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.78);
        here.setLongitude(-1.30);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers report the same Solent position, so whichever one the activity asks gives
        // the same result.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        CreateWaypointFromWebApiActivity activity = Robolectric.buildActivity(CreateWaypointFromWebApiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The data file holds 8 waypoints within 250 km of the Solent, and 2 further away.
        assertEquals("8 new Waypoints added", ((TextView) activity.findViewById(R.id.waypointGPSText)).getText().toString());
        // Counts rows flagged shared = 1 and checks that the far waypoint was never stored.
        Cursor c = app.getDB().fetchAllFilteredWaypoints("");
        int shared = 0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (c.getInt(c.getColumnIndex("shared")) == 1) shared++;
            assertFalse(c.getString(c.getColumnIndex("name")).equals("Sydney Heads"));
        }
        c.close();
        // The eight shared rows match the eight reported as added, so nothing else in the database
        // is flagged shared.
        assertEquals(8, shared);
    }

    @Test
    public void withNoKnownLocationNearbyWaypointsWaitForTheFirstFix() {
        CreateWaypointFromWebApiActivity activity = Robolectric.buildActivity(CreateWaypointFromWebApiActivity.class).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.waypointGPSText);
        // With no last known location, the screen waits until a location arrives.
        assertEquals("Waiting for location", status.getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.78);
        fix.setLongitude(-1.30);
        fix.setAccuracy(5);
        // simulateLocation delivers the location to the registered listeners; idling then lets the
        // download and the status update run.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8 new Waypoints added", status.getText().toString());
    }

    /**
     * Maps each callback to a label; both httperror overloads give the same label, so either
     * counts as one HTTP error.
     */
    private static WebResponseCallback recorder(final List<String> outcome) {
        return new WebResponseCallback() {
            public void valid(String res, String hmac) { outcome.add("valid"); }
            public void invalidHmac(String res, String hmac) { outcome.add("invalidHmac"); }
            public void invalidUrl(String url) { outcome.add("invalidUrl"); }
            public void shaError(String out) { outcome.add("shaError"); }
            public void httperror(Throwable cause) { outcome.add("httperror"); }
            public void httperror() { outcome.add("httperror"); }
        };
    }

    @Test
    public void aResponseWhoseHashDoesNotMatchIsRefused() throws Exception {
        final List<String> outcome = new ArrayList<String>();
        WebResponseCallback record = recorder(outcome);
        WebRequestFetcher fetcher = new WebRequestFetcherImpl(app.getHmacKey(), app.getVersionName());
        // Under the default server the signature matches, so the first request is valid.
        fetcher.doWebRequest("http://beta-api.raceservice.example/1.0", record);

        server.stop();
        // The new server signs with a different key, so GET and POST answers alike are reported as
        // invalidHmac.
        server = serve("another key");
        fetcher.doWebRequest("http://beta-api.raceservice.example/1.0", record);
        fetcher.doWebPost("http://beta-api.raceservice.example/1.0/e", "{\"events\":[]}", record);
        assertEquals("[valid, invalidHmac, invalidHmac]", outcome.toString());
    }

    @Test
    public void raceProgressKeepsNoBaseAddressWhoseHashDoesNotMatch() throws Exception {
        server.stop();
        server = serve("another key");
        // The upload fails and no base address is kept from the mismatched answer.
        assertFalse(upload(logged("ra__race-1")));
        assertNull(app.getWebApiUrl());
    }

    @Test
    public void emptyAnswersFailTheProgressUploadAndTheNearbyWaypoints() throws Exception {
        // Status 200 with an empty body, signed correctly for that empty body: the signature
        // passes, yet the upload still fails.
        OneAnswerServer empty = new OneAnswerServer(200, "", HmacUtil.computeHmacSha256(app.getHmacKey(), ""));
        System.setProperty("zensaro.webapi", empty.address());
        assertFalse(upload(logged("ra__race-1")));
        assertNull(app.getWebApiUrl());
        app.setWebApiUrl(new URL("http://beta-api.raceservice.example/1.0"));
        // A base address set beforehand does not make the upload succeed either.
        assertFalse(upload(logged("ra__race-1")));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.78);
        here.setLongitude(-1.30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        CreateWaypointFromWebApiActivity activity = Robolectric.buildActivity(CreateWaypointFromWebApiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        empty.stop();
        // The same empty answer makes the waypoint screen show its error text.
        assertEquals("An Error occurred. \nPlease try again later", ((TextView) activity.findViewById(R.id.waypointGPSText)).getText().toString());
    }

    @Test
    public void aSignatureWithALeadingZeroByteIsValidAndAnAnswerWithNoBodyIsAnHttpError() throws Exception {
        // The HMAC-SHA256 of this body under the app's key starts with a zero byte.
        String body = "{\"url\":\"http://127.0.0.1/129\"}";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(app.getHmacKey().getBytes(), "HmacSHA256"));
        // "%064x" pads to 64 hex digits and keeps the leading "00" that BigInteger drops; a digest
        // whose first byte is 0x00 gives 62 digits, padded back with two zeros.
        String signature = String.format("%064x", new BigInteger(1, mac.doFinal(body.getBytes())));
        List<String> outcome = new ArrayList<String>();
        WebRequestFetcher fetcher = new WebRequestFetcherImpl(app.getHmacKey(), app.getVersionName());
        // The 200 answer with a body and the padded signature is valid; the 204 answer with no
        // body is an HTTP error even though it carries a signature.
        for (OneAnswerServer answer : new OneAnswerServer[] {new OneAnswerServer(200, body, signature),
                new OneAnswerServer(204, "", signature)}) {
            System.setProperty("zensaro.webapi", answer.address());
            fetcher.doWebRequest("http://beta-api.raceservice.example/1.0", recorder(outcome));
            answer.stop();
        }
        assertEquals("[valid, httperror]", outcome.toString());
    }
}
