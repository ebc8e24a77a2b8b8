/*
 * Drives GamesActivity under Robolectric by reaching it the way a user does: MainActivity loads
 * the day list from the local listing site, a day button is tapped, and the intent that tap starts
 * builds the activity under test. setUp must run before openDay, since it points Ion at the
 * server, and openDay fills controller and games, which every other helper reads. shown flattens
 * the nested lists, a competition list whose items each hold a list of game rows, into strings;
 * openFirstGameLinks and tapLink then walk from a game row to its links dialog and on to one link.
 * interstitialLoaded reads the activity's ad by reflection to show whether a tap used it up.
 */
package links.acestream.footlive.footliveacestreamlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {
    /**
     * Captured when JUnit creates the instance for each test, so tearDown restores the zone the
     * run started with; without it UTC would carry into later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<GamesActivity> controller;
    private GamesActivity games;

    @Before
    public void setUp() throws Exception {
        // Under UTC the listing's times are not shifted, so the 23:30 game stays on the same day
        // as the 09:30 draw; the day-1 assertions depend on that.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Starts the listing server once per JVM and proxies Ion to it; any test that calls
        // openDay needs this first.
        Site.serve();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Loads the stubs/ page in MainActivity, taps the day button at index and opens what it starts. */
    private void openDay(int index) throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView dateLV = main.findViewById(R.id.dateLV);
        // The listing loads through Ion off the main thread, so the looper is polled until the day
        // list gets its adapter.
        Site.runUntil(() -> dateLV.getAdapter() != null);
        // getView builds a new row for index; the click does not launch anything in Robolectric
        // but records an intent on the shadow application, which nextStarted takes and
        // buildActivity runs with.
        dateLV.getAdapter().getView(index, null, dateLV).findViewById(R.id.dateBtn).performClick();
        controller = Robolectric.buildActivity(GamesActivity.class, Site.nextStarted()).setup();
        games = controller.get();
        // Runs the work that setup posted to the main looper, such as ad callbacks, before any
        // test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each competition's name, then its rows as "team A|time|team B". */
    private List<String> shown() {
        // For a day with two competitions of one game each this gives four strings: name, row,
        // name, row.
        List<String> shown = new ArrayList<>();
        ListView listView = games.findViewById(R.id.listView);
        for (int c = 0; c < listView.getAdapter().getCount(); c++) {
            View competition = listView.getAdapter().getView(c, null, listView);
            shown.add(((TextView) competition.findViewById(R.id.CompetitionTV)).getText().toString());
            ListView compLV = competition.findViewById(R.id.compLV);
            for (int g = 0; g < compLV.getAdapter().getCount(); g++) {
                View row = compLV.getAdapter().getView(g, null, compLV);
                shown.add(((TextView) row.findViewById(R.id.teamA)).getText() + "|" + ((TextView) row.findViewById(R.id.timeTV)).getText()
                        + "|" + ((TextView) row.findViewById(R.id.teamB)).getText());
            }
        }
        return shown;
    }

    /** Taps the first game of the first competition and returns the links dialog. */
    private Dialog openFirstGameLinks() {
        ListView listView = games.findViewById(R.id.listView);
        // The first competition's item is built anew and its inner game list read from it; row 0
        // of that list is the game tapped.
        ListView compLV = listView.getAdapter().getView(0, null, listView).findViewById(R.id.compLV);
        compLV.getAdapter().getView(0, null, compLV).performClick();
        // The latest shown dialog, so this is the links dialog only when the tap showed one.
        return ShadowDialog.getLatestDialog();
    }

    private static void tapLink(Dialog links, int position) {
        ListView linkLV = links.findViewById(R.id.linkLV);
        // Passes position as the id as well, which reaches the list's OnItemClickListener just as
        // a real tap would.
        linkLV.performItemClick(linkLV.getAdapter().getView(position, null, linkLV), position, position);
    }

    private boolean interstitialLoaded() {
        // The private field mInterstitialAd; its loaded flag is set by loadAd and cleared by show,
        // so false means a tap showed it.
        return ReflectionHelpers.<InterstitialAd>getField(games, "mInterstitialAd").isLoaded();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(fontScale = 1.3f)
    public void dayButtonOpensTheDaysGamesByCompetition() throws Exception {
        openDay(1);
        assertEquals("LIVE EVENTS ON 18/12/2026", ((TextView) games.findViewById(R.id.dayTV)).getText().toString());
        // The same team on both sides shows the time in team B's place.
        assertEquals(Arrays.asList("UEFA", "Champions League Draw||09:30", "Premier League", "Wolverhampton Wanderers |23:30|Brighton And Hove Albion "), shown());
        // Native graphics measures text, and in large text these team names wrap; their row still
        // shows in full.
        ListView premierLeague = ((ListView) games.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.compLV);
        // getBottom is relative to the inner list, so the first row ending within the list's
        // height means the wrapped names did not push it out of view.
        assertTrue(premierLeague.getChildAt(0).getBottom() <= premierLeague.getHeight());
    }

    @Test
    public void filterShowsOneCompetitionOrAll() throws Exception {
        openDay(1);
        Spinner filterSp = games.findViewById(R.id.filterSp);
        SpinnerAdapter items = filterSp.getAdapter();
        // One entry for all competitions plus one per competition of the day.
        assertEquals(3, items.getCount());
        assertEquals(Arrays.asList("All Competitions", "UEFA", "Premier League"),
                Arrays.asList(items.getItem(0), items.getItem(1), items.getItem(2)));

        filterSp.setSelection(2);
        // The selection reaches the spinner's listener through the looper, so idle runs it before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Premier League", "Wolverhampton Wanderers |23:30|Brighton And Hove Albion "), shown());

        filterSp.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Two competition names plus one game row under each.
        assertEquals(4, shown().size());
    }

    @Test
    public void gameTapListsItsChannelsAndCloseClosesTheDialog() throws Exception {
        openDay(0);
        Dialog links = openFirstGameLinks();
        assertTrue(links.isShowing());
        ListAdapter channels = ((ListView) links.findViewById(R.id.linkLV)).getAdapter();
        // One entry per stream of the first game, numbered from 1 and named with the language that
        // follows the id in its stream entry.
        assertEquals(2, channels.getCount());
        assertEquals("Channel 1 English", channels.getItem(0));
        assertEquals("Channel 2 Spanish", channels.getItem(1));

        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its text in the dialog's window rather than by id.
        links.getWindow().getDecorView().findViewsWithText(close, games.getString(R.string.close), View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertFalse(links.isShowing());
    }

    @Test
    public void linkTapWithThePlayerOpensTheStream() throws Exception {
        Site.installPlayer();
        openDay(0);
        // The interstitial is loaded here, so the tap shows it and the stream opens after its
        // close.
        tapLink(openFirstGameLinks(), 1);
        assertEquals("http://avod.me/play/0d2e4f6a8c1b3d5e7f90", Site.nextStarted().getDataString());
    }

    @Test
    public void linkTapWithoutThePlayerShowsTheDialogThatOffersIt() throws Exception {
        openDay(0);
        Dialog links = openFirstGameLinks();
        tapLink(links, 0);
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // The interstitial showed first: the dialog that its close opens offers the store page too.
        player.findViewById(R.id.aceDownload).performClick();
        assertEquals(MainActivityTest.PLAYER_STORE, Site.nextStarted().getDataString());

        // This second tap comes with the interstitial already used up, and the store page is still
        // offered.
        tapLink(links, 0);
        player.findViewById(R.id.aceDownload).performClick();
        assertEquals(MainActivityTest.PLAYER_STORE, Site.nextStarted().getDataString());
    }

    @Test
    public void interstitialShowsOnALinkTapAndReloadsOnFocus() throws Exception {
        Site.installPlayer();
        openDay(0);
        assertTrue(interstitialLoaded());
        Dialog links = openFirstGameLinks();

        tapLink(links, 0);
        // show cleared the loaded flag, yet the link still opened the first stream.
        assertFalse(interstitialLoaded());
        assertEquals("http://avod.me/play/9f1c2d3e4b5a69788a1b", Site.nextStarted().getDataString());

        // With no interstitial loaded the link opens straight away.
        tapLink(links, 1);
        assertEquals("http://avod.me/play/0d2e4f6a8c1b3d5e7f90", Site.nextStarted().getDataString());

        // Focus gain loads a new interstitial; loadAd sets the flag at once, so no looper idle is
        // needed before the check.
        controller.windowFocusChanged(true);
        assertTrue(interstitialLoaded());
    }
}
