package links.acestream.footlive.footliveacestreamlinks;

import static org.robolectric.Shadows.shadowOf;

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
}
