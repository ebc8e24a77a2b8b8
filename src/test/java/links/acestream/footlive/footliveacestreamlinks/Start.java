/*
 * Runs one real start of MainActivity under Robolectric against the local listing site and
 * database file, then prints what resulted instead of asserting. It waits for the day list or a
 * toast, prints each day button, the latest toast, whether the player dialog shows, and then every
 * activity the start asked for, with its action and data. On a failed load no adapter is set, so
 * no day buttons print but the toast does.
 */
package links.acestream.footlive.footliveacestreamlinks;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs MainActivity in its host, Robolectric, on the stubs/ listing site and the
 * stubs/ database, and prints what the screen shows. Run by name: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Site.serve();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView dateLV = main.findViewById(R.id.dateLV);
        Site.runUntil(() -> dateLV.getAdapter() != null || ShadowToast.getLatestToast() != null);

        ListAdapter days = dateLV.getAdapter();
        // days stays null after a failed load, and the null check keeps the loop from running.
        for (int i = 0; days != null && i < days.getCount(); i++) {
            Button day = days.getView(i, null, dateLV).findViewById(R.id.dateBtn);
            System.out.println("Day button: " + day.getText());
        }
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Player dialog showing: " + (dialog != null && dialog.isShowing()));
        Intent started;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // ends on null.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started.getAction() + " " + started.getData());
        }
    }
}
