/*
 * Tests MainActivity against the local listing site and a JSON-file database, with the zone set to
 * Europe/Madrid, one hour ahead of the listing's UTC times in winter, so days and hours shift.
 * launch waits for either the day list or a toast, and the helpers read day buttons and decode the
 * games saved to default SharedPreferences with Gson. useDatabase and usePage write a temporary
 * file and name it in a system property that the database and listing server read on each access;
 * tearDown clears both so later tests fall back to the default files. Some tests call formatDate,
 * changeTime and makeFirstUpper on a bare instance that has never run its lifecycle.
 */
package links.acestream.footlive.footliveacestreamlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store page that a missing player leads to; the next constant is the app's own page,
     * which the version check opens.
     */
    static final String PLAYER_STORE = "https://play.google.com/store/apps/details?id=org.acestream.core&hl=en";
    static final String APP_STORE = "https://play.google.com/store/apps/details?id=links.acestream.footlive.footliveacestreamlinks";

    /**
     * Files made here are deleted after each test, together with the paths the properties point
     * to.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        Site.serve();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Without clearing, the next test would read this test's files, which TemporaryFolder has
        // deleted.
        System.clearProperty("stubs.database");
        System.clearProperty("stubs.page");
    }

    private void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ListView dateLV = main.findViewById(R.id.dateLV);
        // A failed load toasts and never sets an adapter, so waiting only for the adapter would
        // make such tests sit out the full 20 seconds.
        Site.runUntil(() -> dateLV.getAdapter() != null || ShadowToast.getLatestToast() != null);
    }

    private List<String> dayButtons() {
        ListView dateLV = main.findViewById(R.id.dateLV);
        ListAdapter days = dateLV.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < days.getCount(); i++) {
            texts.add(((Button) days.getView(i, null, dateLV).findViewById(R.id.dateBtn)).getText().toString());
        }
        return texts;
    }

    private List<Game> savedGames() {
        // The activity keeps the games as Gson JSON of a Game list under this key.
        String json = prefs().getString("GameList", null);
        return new Gson().fromJson(json, new TypeToken<List<Game>>() {
        }.getType());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void useDatabase(String json) throws Exception {
        File document = folder.newFile("database.json");
        Files.write(document.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The database file is read anew on each read, so setting this after launch takes effect
        // on the next resume.
        System.setProperty("stubs.database", document.getPath());
    }

    @Test
    public void listingShowsTheDaysInTheDeviceZoneAndSavesTheGames() throws Exception {
        launch();

        // 23:30 UTC on the 18th is 00:30 on the 19th in Madrid.
        assertEquals(Arrays.asList("17/12/2026", "18/12/2026", "19/12/2026"), dayButtons());
        // Each day followed by an underscore, in the same order as the buttons.
        assertEquals("17/12/2026_18/12/2026_19/12/2026_", prefs().getString("DateList", null));
        assertEquals(View.GONE, main.findViewById(R.id.progressBar1).getVisibility());

        List<Game> games = savedGames();
        // Four games over three days; the first is read back below in full.
        assertEquals(4, games.size());
        Game clasico = games.get(0);
        assertEquals("Real Madrid ", clasico.getTeamA());
        assertEquals("Barcelona ", clasico.getTeamB());
        assertEquals("17/12/2026 20:45", clasico.getDate());
        assertEquals("La Liga", clasico.getCompetition());
        // Each stream is saved as the acestream address of its id, a hyphen and the stream's
        // language.
        assertEquals(Arrays.asList("acestream://9f1c2d3e4b5a69788a1b-English", "acestream://0d2e4f6a8c1b3d5e7f90-Spanish"),
                clasico.getAceStreamID());
        Game draw = games.get(2);
        assertEquals("Champions League Draw", draw.getTeamA());
        assertEquals("Champions League Draw", draw.getTeamB());
        assertEquals("18/12/2026 10:30", draw.getDate());
        assertEquals("19/12/2026 00:30", games.get(3).getDate());
    }

    @Test
    public void failedLoadToastsKeepsTheSpinnerAndSavesNothing() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once yields a port nothing listens on, so the proxied
        // request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only this test's Ion proxy changes; the next test's setUp points it back at the server.
        Site.proxy(closedPort);
        launch();

        assertEquals("Network Error, Please Restart The Application !", ShadowToast.getTextOfLatestToast());
        // The spinner stays up after a failure, and neither key is written.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
        assertFalse(prefs().contains("GameList"));
        assertFalse(prefs().contains("DateList"));
    }

    @Test
    public void withoutThePlayerTheDialogOffersItsStorePage() throws Exception {
        launch();
        // With no player package installed, launch shows the player dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.aceDownload).performClick();
        Intent store = Site.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PLAYER_STORE, store.getDataString());

        ArrayList<View> buttons = new ArrayList<>();
        // A button with the get-player text in the activity's own window opens the same store page
        // as the dialog's.
        main.getWindow().getDecorView().findViewsWithText(buttons, main.getString(R.string.get_player), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(PLAYER_STORE, Site.nextStarted().getDataString());
    }

    @Test
    public void withThePlayerNoDialogShows() throws Exception {
        Site.installPlayer();
        launch();
        // Installing the player package before launch means launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionCheckOnResumeOffersTheUpdateOnlyForAnotherVersion() throws Exception {
        launch();
        assertNull(ShadowToast.getLatestToast());
        // With the default database file no toast and no started activity follow the launch.
        assertNull(Site.nextStarted());

        useDatabase("{\"version\": 1.6}");
        // pause then resume runs the version check again, which reads the new file and finds a
        // version other than the app's.
        controller.pause().resume();
        Site.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("New Version Available, Please Update", ShadowToast.getTextOfLatestToast());
        assertEquals(APP_STORE, Site.nextStarted().getDataString());
        // One intent per check: the update offer starts the store page exactly once.
        assertNull(Site.nextStarted());
    }

    @Test
    public void launchInterstitialShowsAndItsCloseChecksTheVersionAgain() throws Exception {
        useDatabase("{\"version\": 1.6}");
        launch();
        // Once on resume, once when the interstitial that showed on loading closes.
        assertEquals(APP_STORE, Site.nextStarted().getDataString());
        assertEquals(APP_STORE, Site.nextStarted().getDataString());
        // Exactly two checks ran, and no further activity was started.
        assertNull(Site.nextStarted());
    }

    @Test
    public void formatDateAndChangeTimeGiveTheLocalDayAndTime() throws Exception {
        // No lifecycle runs, so these methods are called without views or preferences.
        MainActivity activity = new MainActivity();
        // A 3-digit time gets its leading zero; the day loses its own.
        assertEquals("5/01/2027 09:30", activity.formatDate("20270105", "930"));
        // changeTime moves the UTC time one hour ahead for Madrid and writes the day with two
        // digits.
        assertEquals("05/01/2027 10:30", activity.changeTime("5/01/2027 09:30"));
        // Madrid is an hour ahead: a late UTC event moves to the next day, here the next year.
        assertEquals("01/01/2027 00:30", activity.changeTime(activity.formatDate("20261231", "2330")));
    }

    @Test
    public void makeFirstUpperCapitalisesEachWordAndKeepsAtpNames() {
        MainActivity activity = new MainActivity();
        // Each word is capitalised and followed by one space, so the doubled space collapses and a
        // trailing space is left.
        assertEquals("Real Madrid ", activity.makeFirstUpper("REAL  madrid"));
        // A name with ATP in it comes back exactly as given, leading space kept and no trailing
        // one added.
        assertEquals(" ATP Finals", activity.makeFirstUpper(" ATP Finals"));
    }

    @Test
    public void aRepeatStreamJoinsItsGameOnlyUnderTheSameCompetition() throws Exception {
        // Three streams share a title; the first and third also share their competition.
        usePage("a1|Ajax-PSV|Eredivisie|Dutch", "b2|Ajax-PSV|Friendly|English", "c3|Ajax-PSV|Eredivisie|German");
        launch();

        List<Game> games = savedGames();
        assertEquals(2, games.size());
        // Streams of a repeat join the first game in the order they appear, and games keep the
        // order of their first stream.
        assertEquals(Arrays.asList("acestream://a1-Dutch", "acestream://c3-German"), games.get(0).getAceStreamID());
        assertEquals("Friendly", games.get(1).getCompetition());
        assertEquals(Arrays.asList("acestream://b2-English"), games.get(1).getAceStreamID());
    }

    /** Serves a one-day page of streams given as "id|title|competition|language". */
    private void usePage(String... streams) throws IOException {
        // A header row naming the day, then one anchor per stream whose alt holds title,
        // competition and the language right after the word Language; the saved entries show that
        // prefix dropped.
        StringBuilder page = new StringBuilder("<table>\n<tr class=\"info\">\n<th colspan=\"3\">\n<h4>Thursday</h4>\n</th>\n</tr>\n");
        for (String stream : streams) {
            String[] field = stream.split("\\|");
            page.append("<a role=\"button\" class=\"btn btn-primary btn-xs channel-button btn-fixed-width\" data-toggle=\"tooltip\" href=\"acestream://")
                    .append(field[0]).append("\" date=\"20261217\" time=\"2000\" alt=\"").append(field[1]).append("<br />")
                    .append(field[2]).append("<br />Language").append(field[3]).append("\">1</a>\n");
        }
        File file = folder.newFile("page.html");
        Files.write(file.toPath(), page.append("</table>\n").toString().getBytes(StandardCharsets.UTF_8));
        // The listing server reads this property on every request, so the next load serves this
        // page.
        System.setProperty("stubs.page", file.getPath());
    }
}
