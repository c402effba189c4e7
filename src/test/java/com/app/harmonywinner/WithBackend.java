/*
 * Gives each Robolectric test its own running local backend. startBackend opens a BackendStub and
 * points both Config.domain and plain-HTTP proxying at it, and stopBackend closes it. Tests launch
 * MainActivity with start() and follow the screens it opens with next(). waitFor turns the main
 * looper until asynchronous work has landed, and both next() and rows() use it. addWinner posts a
 * multipart insert through the app's own ApiClient so that data exists before a screen loads.
 * errorServer replaces the address that startBackend set, so it only takes effect when called
 * after the @Before method has run.
 */
package com.app.harmonywinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.app.harmonywinner.activities.MainActivity;
import com.app.harmonywinner.api.ApiClient;
import com.app.harmonywinner.api.ApiInterface;
import com.app.harmonywinner.stub.BackendStub;
import com.app.harmonywinner.utils.Config;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in for each test and points the app at it, as a run of the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
    /**
     * A fresh server is made for every test in startBackend, so this field must not be kept from
     * one test to the next.
     */
    protected BackendStub backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendStub.start();
        // This is set before any activity is built, so the app's first requests already go to this
        // test's server.
        Config.domain = backend.url();
        // ContestDetailActivity's fixed download address reaches the stand-in as its proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These properties stay set for the whole JVM, and each test's @Before overwrites them
        // with the port of its own server.
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // The device creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Points the app's API at a server that answers every request with an error status (404). */
    protected static HttpServer errorServer() throws IOException {
        // Port 0 lets the system pick a free port. The caller owns the returned server and has to
        // stop it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        Config.domain = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        return server;
    }

    /** Starts the app as the launcher does: the manifest's launcher activity. */
    protected static MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.harmonywinner");
        // setup() runs the activity through create, start, resume and visible, so the screen has
        // begun its requests when it is returned.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Builds the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // Peeking leaves the intent queued until it appears. getNextStartedActivity then takes it
        // off, so a later call on the same activity sees the start after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The test fails here if the activity started something other than the expected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. The clock moves on
     * too, for delayed messages such as Picasso's batched results.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms give the ten seconds. idleFor advances Robolectric's clock and runs
        // posted messages, while the real sleep lets work on other threads, such as HTTP calls,
        // finish.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // If the time runs out, this assertion fails the test instead of letting it go on with
        // stale views.
        assertTrue(condition.getAsBoolean());
    }

    /** The rows that a list shows once the screen is laid out, after it holds count rows. */
    protected static List<View> rows(Activity activity, int listId, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates its child views only while it is laid out, so the adapter must
        // hold the rows first and the window is measured and laid out afterwards.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        View decor = activity.getWindow().getDecorView();
        // The window gets a fixed 480 by 1600 pixel size. Only rows that fit in that height become
        // children, so a count larger than the screen can show fails the check below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        assertEquals(count, rows.size());
        return rows;
    }

    /**
     * The id must name a TextView inside the given view; any other view type fails the cast.
     */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Menu menu(Activity activity) {
        // The menu of the toolbar with the id toolbar_main, for tests that look up its items.
        return ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu();
    }

    /** A small PNG photo. */
    protected static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 6 by 2 pixel RGB image, encoded as PNG in memory.
        ImageIO.write(new BufferedImage(6, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Adds a winner through the app's own API, as the add form would. */
    protected static void addWinner(String cid, String tid, String userid, String name, byte[] photo) throws IOException {
        MediaType text = MediaType.parse("text/plain");
        MultipartBody.Part part = MultipartBody.Part.createFormData("wphoto", userid + ".png",
                RequestBody.create(MediaType.parse("image/png"), photo));
        // execute() runs the call synchronously on the test thread, so the winner exists when this
        // returns. The test fails unless the JSON reply contains a true status.
        assertTrue(ApiClient.getApiClient().create(ApiInterface.class).winner_Insert(RequestBody.create(text, userid),
                RequestBody.create(text, tid), RequestBody.create(text, cid), RequestBody.create(text, name),
                new MultipartBody.Part[]{part}).execute().body().string().contains("\"status\":true"));
    }
}
