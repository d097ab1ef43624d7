/*
 * Checks waypoint import from GPX and CSV, calling the parsers directly and also running the
 * import dialog screen end to end under Robolectric. The ShadowSaxXml class reroutes
 * android.util.Xml.parse to the JDK SAX reader so the GPX parsers can run on the host. setUp takes
 * the application's database and makes AsyncTask work run on the calling thread. Helpers build GPX
 * text for either schema version, write files into a temporary folder, and launch the import
 * dialog, returning the status line it shows. The CSV test calls parse, validate and persist in
 * that order, then checks what reached the database.
 */
package com.zensaro.client.android;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Xml;

import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.viewcontroller.CreateWaypointFromFileImportDialogActivity;
import com.zensaro.client.android.waypointimport.AndroidSaxGpxParser;
import com.zensaro.client.android.waypointimport.CsvWaypointParser;
import com.zensaro.client.android.waypointimport.GpxParser;
import com.zensaro.client.android.waypointimport.GpxWayPointListAdaptorImpl;
import com.zensaro.model.Waypoint;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaypointImportTest.ShadowSaxXml.class)
public class WaypointImportTest {

    /** The host has no native Expat behind android.util.Xml.parse: the JDK's SAX parser reads instead. */
    @Implements(Xml.class)
    public static class ShadowSaxXml {
        /**
         * Every Xml.parse call in these tests lands here. The encoding argument is not passed on,
         * so the JDK reader works out the encoding from the bytes and the XML declaration.
         */
        @Implementation
        protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness the JDK reader reports empty local names and no
            // namespace URIs, so any handler that matches GPX elements by local name or namespace
            // would see nothing.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
        }
    }

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so files written by
     * file() never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DbUtility db;

    @Before
    public void setUp() {
        db = ((RaceManagerApplicationImpl) RuntimeEnvironment.getApplication()).getDB();
        // With this executor, background work runs inside execute() itself. The result callback is
        // still posted to the paused main looper, which is why importFile idles before it reads
        // the screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds a document with two wpt elements, each holding a short name and a longer desc. The
     * namespace path comes from the version with dots turned into slashes, so "1.1" becomes the
     * segment "1/1".
     */
    private static String gpx(String version) {
        return "<?xml version=\"1.0\"?><gpx version=\"" + version + "\" xmlns=\"http://www.topografix.com/GPX/"
                + version.replace('.', '/') + "\"><metadata><desc>Solent marks</desc></metadata>"
                + "<wpt lat=\"50.7925\" lon=\"-1.2883\"><name>BB</name><desc>Bramble Bank</desc></wpt>"
                + "<wpt lat=\"50.812\" lon=\"-1.295\"><name>CS</name><desc>Calshot Spit</desc></wpt></gpx>";
    }

    /**
     * Encodes the text as UTF-8. Files.write with no options creates the file or truncates one
     * that already exists, so reusing a name overwrites it.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * The path goes in the "FileClicked" extra and the set name "Import" in "SetName". setup()
     * runs the activity through resume, and idle() then delivers the posted result before the
     * status view is read.
     */
    private String importFile(String path) {
        Intent intent = new Intent().putExtra("FileClicked", path).putExtra("SetName", "Import");
        Activity progress = Robolectric.buildActivity(CreateWaypointFromFileImportDialogActivity.class, intent).setup().get();
        WaypointScreensTest.idle();
        return WaypointScreensTest.text(progress, R.id.waypointGPSText);
    }

    @Test
    public void gpx10And11ReadAlikeAndBadFilesReportTheirError() throws Exception {
        for (String version : new String[] {"1.0", "1.1"}) {
            // GpxParser names each point by its desc element, while AndroidSaxGpxParser's list
            // prints the short name elements. Both parsers read the same document for each
            // version.
            List<AndroidWaypoint> points = new GpxParser().parse(new ByteArrayInputStream(gpx(version).getBytes()));
            assertEquals(version, 2, points.size());
            assertEquals("Bramble Bank", points.get(0).getName());
            assertEquals(-1.2883, points.get(0).getLongitude(), 1e-9);
            assertEquals("Calshot Spit", points.get(1).getName());
            List<Waypoint> named = new AndroidSaxGpxParser(new ByteArrayInputStream(gpx(version).getBytes())).parse();
            assertEquals(version, "[BB, CS]", named.toString());
        }
        // This document has no XML declaration and no version attribute. Its first wpt carries a
        // sym, its second has no sym, and its third has no name child.
        List<Waypoint> partial = new AndroidSaxGpxParser(new ByteArrayInputStream(("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\">"
                + "<wpt lat=\"50.7925\" lon=\"-1.2883\"><name>BB</name><sym>Buoy</sym></wpt>"
                + "<wpt lat=\"50.812\" lon=\"-1.295\"><name>CS</name></wpt><wpt lat=\"50.6677\" lon=\"-0.9517\"></wpt></gpx>").getBytes())).parse();
        assertEquals("a wpt without a name is dropped", "[BB, CS]", partial.toString());
        // A wpt without a sym gets an empty symbol, not null, because assertEquals with "" would
        // fail on null.
        assertEquals("", partial.get(1).getSymbol());

        // The desc element is never closed, so the XML is malformed. The expected text is matched
        // exactly, including the line break after the common prefix.
        assertEquals("An Error occurred. \nFile not valid GPX doucment",
                importFile(file("broken.gpx", "<gpx><wpt lat=\"50\" lon=\"-1\"><desc>A</wpt>").getPath()));
        // This path lies in the temporary folder but was never written, so it takes the
        // missing-file branch, which shows a different message after the same prefix.
        assertEquals("An Error occurred. \nFound not found", importFile(new File(folder.getRoot(), "gone.gpx").getPath()));
        assertEquals(0, db.getTotalWayPointCount());
    }

    @Test
    public void bundledGpxAssetIsReadWithItsNamesAndSymbols() throws Exception {
        // The list is read through the application context. The test pins it to six marks: Bramble
        // Bank with the symbol "Buoy" first, and latitude 50.7650 last.
        List<Waypoint> marks = new GpxWayPointListAdaptorImpl().getFullList(RuntimeEnvironment.getApplication());
        assertEquals(6, marks.size());
        assertEquals("Bramble Bank", marks.get(0).getName());
        assertEquals("Buoy", marks.get(0).getSymbol());
        assertEquals(50.7650, marks.get(5).getLatitude(), 1e-9);
    }

    @Test
    public void csvRowsAreCheckedAndOnlyAnAllValidFileIsStoredInItsSets() throws Exception {
        CsvWaypointParser csv = new CsvWaypointParser();
        // Row 0 is valid, using degrees, decimal minutes and hemisphere letters. Row 1 has
        // latitude 95 and row 2 has an empty latitude.
        csv.parse(file("bad.csv", "BB,Bramble Bank,50 47.55 N,1 17.3 W,Solent\n"
                + "XX,Too far north,95,0,Solent\n"
                + "NL,No latitude,,1,Solent\n"));
        assertFalse(csv.getResults().get(1).getExceptions().isEmpty());
        // An error count of 2 means both bad rows failed and the first row passed.
        assertEquals(2, csv.getErrorCount());
        assertFalse(csv.validate());
        // validate is false while any row holds an error, and persist then refuses and stores
        // nothing.
        assertFalse(csv.persist(db));
        assertEquals(0, db.getTotalWayPointCount());

        // The same parser is reused. validate turns true below, so this parse replaces the results
        // left by the bad file rather than adding to them.
        csv.parse(file("good.csv", "BB,Bramble Bank,50 47.55 N,1 17.3 W,Solent\n"
                + "EB,Eagle Bank,50:46:12N,1:23:00W,Cowes\n"
                + "BB,Bramble Bank,50 47.55 N,1 17.3 W,Solent\n"));
        assertTrue(csv.validate());
        assertTrue(csv.persist(db));
        // Only two rows are stored. The third row repeats the first exactly, hits a database
        // constraint, and records that exception under its own index, yet persist still returns
        // true.
        assertEquals(2, db.getTotalWayPointCount());
        // Set names come back sorted, with a "Create new set..." entry added at the end.
        assertEquals("[Cowes, Solent, Create new set...]", db.getUniqueSetNames().toString());
        assertTrue(csv.getResults().get(2).getExceptions().get(0) instanceof SQLiteConstraintException);
    }
}
