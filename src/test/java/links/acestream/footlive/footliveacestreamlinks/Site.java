package links.acestream.footlive.footliveacestreamlinks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.koushikdutta.ion.Ion;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import listingsite.ListingSite;

/** Joins the app to the stubs/ listing site, and runs the main looper until something shows. */
final class Site {
    private static HttpServer server;

    /** Points Ion's default instance, shared by the whole run, at the stubs/ site server. */
    static void serve() throws IOException {
        if (server == null) {
            server = ListingSite.start();
        }
        proxy(server.getAddress().getPort());
    }

    static void proxy(int port) {
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", port);
    }

    /** Runs the main looper until done holds, for 20 seconds at most. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Robolectric's package manager stands in for the device: the AceStream player is installed. */
    static void installPlayer() {
        PackageInfo player = new PackageInfo();
        player.packageName = "org.acestream.core";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
    }
}
