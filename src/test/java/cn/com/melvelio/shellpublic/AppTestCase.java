package cn.com.melvelio.shellpublic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.module.TestMyApplication;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.user.login.ILoginView;
import cn.com.melvelio.shellpublic.module.user.login.LoginPresenterImpl;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/**
 * Base of the app's tests: the application (MyApplication) runs on Robolectric against the
 * backend replacement, reset to its seed state before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public abstract class AppTestCase {

    /** The seeded account of the backend replacement. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;

    /** As on a device, the server is up before the application is created. */
    @BeforeClass
    public static void serverUp() {
        BackendServer.start();
    }

    @Before
    public void startServer() {
        // Started again for every test because a test may have stopped it. reset returns the data
        // to the seed, so no test sees another test's writes.
        server = BackendServer.start();
        server.reset();
    }

    /**
     * The IM connection ends with the test as it ends with the app's process on a device; its
     * polling would otherwise go on taking the next tests' messages (also from other sandboxes).
     */
    @After
    public void endImConnection() {
        com.yuntongxun.ecsdk.ECDevice.unInitial();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (where answers from the network arrive) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // After 15 seconds the test fails instead of hanging on an answer that never comes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Network callbacks are posted to the main looper and run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                // The pause gives the network threads time between two idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Unlike waitUntil, this never fails and always runs for the full time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the app's main screen as the launcher does, tells it about the network as a device
     * would (the tabs then load), and passes over the guide that a first start opens.
     */
    protected static MainActivity startMain() {
        MainActivity main = start(MainActivity.class);
        // The tabs load only after this connectivity broadcast. The 300 ms that follow give their
        // answers time to arrive.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(300);
        // Dropped so that nextStarted in a test sees only the screens that the test itself opens.
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /** The intent of the next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the next screen the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        // Intents are compared by class name, so the app must start this screen with an explicit
        // component.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return start(expected, intent);
    }

    /** Lets the screen draw a frame, then gives the texts of its visible text views, one a line. */
    protected static String shown(Activity activity) {
        // The 20 ms let layout and posted drawing work run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden or gone subtrees are skipped, so their texts never appear in the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    protected static View rowShowing(Activity activity, String text) {
        // The list lays out its rows first, so the text can be found among them.
        shown(activity);
        View view = textView(activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, view);
        // The text must sit inside a RecyclerView row. Otherwise the climb reaches the window's
        // root and the cast to View fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row that shows the text. */
    protected static void clickRow(Activity activity, String text) {
        rowShowing(activity, text).performClick();
    }

    /** The visible text view under root with exactly this text, or null. */
    protected static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, by characters (spans are ignored), not a substring.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order: the first match wins.
                TextView hit = textView(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Writes a small JPEG picture to the file, as a camera, the album or a crop screen would. */
    protected static File writeJpeg(File file) {
        try {
            file.getParentFile().mkdirs();
            // A black 64 × 48 picture with one white line (row 24, x 8 to 39).
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 8; x < 40; x++) {
                picture.setRGB(x, 24, 0xffffff);
            }
            javax.imageio.ImageIO.write(picture, "jpg", file);
            return file;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a PNG picture of the QR code of the text (also of an empty one), with a quiet zone of
     * four modules, for the camera stand-in (CameraManager.setPicture).
     */
    protected static File qrPicture(String text) {
        try {
            com.google.zxing.qrcode.encoder.ByteMatrix code = com.google.zxing.qrcode.encoder.Encoder
                    .encode(text, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L).getMatrix();
            // Eight modules of width are kept for the quiet zone, four on each side. A 21-module
            // code gives 400 / 29 = 13 pixels a module; the last 23 pixels on the right and bottom
            // stay white.
            int scale = 400 / (code.getWidth() + 8);
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 400; x++) {
                for (int y = 0; y < 400; y++) {
                    // The 4-module shift makes the quiet zone; everything outside the code is
                    // white.
                    int column = x / scale - 4, row = y / scale - 4;
                    boolean dark = column >= 0 && row >= 0 && column < code.getWidth() && row < code.getHeight()
                            && code.get(column, row) == 1;
                    picture.setRGB(x, y, dark ? 0 : 0xffffff);
                }
            }
            File file = File.createTempFile("qrcode", ".png");
            // The file lasts only until the test JVM exits.
            file.deleteOnExit();
            javax.imageio.ImageIO.write(picture, "png", file);
            return file;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The newest dialog on screen that holds a view with this id (answers may open others meanwhile). */
    protected static Dialog dialogWith(int viewId) {
        // The search runs from newest to oldest, and isShowing skips dialogs already closed.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog on screen holds view " + viewId);
    }

    /** Logs in with the seeded account through the app's own login presenter. */
    protected static void login() {
        // Every call on this view returns null, so the presenter's screen updates go nowhere. A
        // view method returning a primitive would throw on that null.
        ILoginView quiet = (ILoginView) Proxy.newProxyInstance(ILoginView.class.getClassLoader(),
                new Class<?>[]{ILoginView.class}, (proxy, method, args) -> null);
        new LoginPresenterImpl(app(), quiet).aLogin(PHONE, PASSWORD);
        // Login counts as done once a token is stored. A token left from earlier would end the
        // wait at once, so callers needing a fresh login clear it first.
        waitUntil(() -> ConfigPreferences.getInstance(app()).getToken().length() > 0);
    }

    /** Pulls the list down as a user does: the spinner shows and the layout's refresh listener runs. */
    protected static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout layout) {
        try {
            // The listener is a private field read by reflection. If the field is renamed, this
            // throws IllegalStateException.
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // setRefreshing only shows the spinner and does not call the listener, so the listener
            // is called by hand.
            layout.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** With the server away, a pull on the list ends with its spinner stopped. */
    protected void failedPullStopsTheSpinner(android.support.v4.widget.SwipeRefreshLayout layout) {
        // With the server stopped, the refresh request can only fail.
        server.stop();
        try {
            pullToRefresh(layout);
            waitUntil(() -> !layout.isRefreshing());
        } finally {
            // Restarted even when the wait fails, so the field again holds a running server.
            server = BackendServer.start();
        }
    }
}
