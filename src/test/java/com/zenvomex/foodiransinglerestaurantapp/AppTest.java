/*
 * Shared base for the Robolectric tests. A static initializer starts the stub API server on a free
 * port and publishes its address in the WEB_SERVER system property. Before every test, resetApp
 * clears the app's static constants and StaticData. Subclasses drive real activities through the
 * helpers here: idleUntil polls a condition while draining the main looper, and next takes the
 * intent an activity started and builds its target. branchList and startMain walk the splash
 * screen to the menu, post talks to the stub server directly, and texts flattens a view tree into
 * the strings a user sees.
 */
package com.zenvomex.foodiransinglerestaurantapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.SplashScreen;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.AppController;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stub API server, started once for the run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Base URL of the stub API, ending in the API path, so callers append only an endpoint such as
     * restaurant/status.
     */
    static final String SERVER;

    static {
        try {
            // Port 0 lets the system pick any free port, so the actual port is read back from the
            // started server.
            SERVER = "http://127.0.0.1:" + StubApiServer.start(0).getPort() + "/CustomAPI/V1/";
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so a failed start is wrapped;
            // the class then fails to initialise and every test in it errors.
            throw new RuntimeException(e);
        }
        // Set only after SERVER is known, so anything reading WEB_SERVER sees the stub's address
        // with its real port.
        System.setProperty("WEB_SERVER", SERVER);
    }

    /**
     * Runs before every test because the constants and StaticData are static and would otherwise
     * carry one test's branch, menu and cart into the next.
     */
    @Before
    public void resetApp() {
        Constants.APP_CODE = "demo";
        Constants.APP_TYPE = 1;
        Constants.SEPARATED_CAT_MENU = false;
        StaticData.setRestaurantMenu(new ArrayList<>());
        StaticData.setShoppingCart(new ArrayList<MenuItemModel>());
        StaticData.setBranchList(new ArrayList<>());
        StaticData.setBranchStatus(null);
        StaticData.setBranchConfig(null);
        StaticData.setBranchModel(null);
    }

    /**
     * Checks done first; while it is false, the loop runs the main-looper tasks that are due and
     * sleeps 10 ms. It fails with "timed out" after 15 seconds of wall time. A condition already
     * true returns at once without idling anything.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Waits for the activity to start another one, and builds that one as the system would. */
    static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps it in the
        // one-element array for the lines below.
        idleUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The started class name is the failure message, so a wrong screen is named in the report.
        assertTrue(intent[0].getComponent().getClassName(), intent[0].getComponent().getClassName().equals(type.getName()));
        // setup creates, starts and resumes the activity with the captured intent, so extras and
        // data the caller put in reach it.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** SplashScreen with "demo" online: shows the branch list once the animation has started. */
    static SplashScreen branchList() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final RecyclerView list = splash.findViewById(R.id.listView);
        // Waiting for more than one child, not only a visible list, makes sure the rows at
        // positions 0 and 1 that startMain and the tests click are laid out.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 1);
        return splash;
    }

    /** Picks a branch of "demo" (by its place in the list) as a user does and opens the menu. */
    static MainActivity startMain(int branch) throws Exception {
        // The clicked row makes the splash start MainActivity, which next then collects and
        // builds.
        SplashScreen splash = branchList();
        ((RecyclerView) splash.findViewById(R.id.listView)).findViewHolderForAdapterPosition(branch).itemView.performClick();
        return next(splash, MainActivity.class);
    }

    /** A reply of the stub server, as the app would receive it. */
    static String post(String path, String form) throws Exception {
        // setDoOutput turns the connection into a POST whose body is the form written below.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The body is decoded as UTF-8 so the non-ASCII text in the JSON replies survives.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Each pair ends with "&" so pairs can be concatenated; form("clientId", "1001") gives
     * clientId=1001&.
     */
    static String form(String key, String value) throws Exception {
        return key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
    }

    /** Every text shown under the view, joined by new lines. */
    static String texts(View view) {
        // Invisible and gone views add nothing, and neither do their children, so hidden layouts
        // never enter a comparison.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // A TextView ends the walk with its text and a newline, so two labels give their texts
        // each followed by a newline.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // Any other ViewGroup concatenates its children's texts in child order; a plain view that
        // is neither yields an empty string.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
