/*
 * Gives each test a new API server on port 0 and points the app's endpoint preference at it before
 * the test body runs, then stops the server afterwards. Async tasks are forced onto the calling
 * thread, so their background work finishes inside execute, and only their posted results need the
 * main looper to idle. Loaders still run on other threads, which is why waitFor exists. The
 * helpers sign users in, store conferences, count database rows and drive views.
 */
package com.galvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galvotor.config.Config;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;
import com.galvotor.stubs.ApiServer;
import com.galvotor.stubs.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Runs the app against the stub API server with the shipped data; async tasks run as they are
 * started, their results once the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // 0 as the port; the address actually in use is read back from the server on the next
        // lines.
        server = new ApiServer("stubs/data.json", 0);
        context = RuntimeEnvironment.getApplication();
        // Written before any activity is built, so the app's API client reads this server's
        // address.
        setEndpoint(server.getEndpoint());
        // Runnable::run makes each task's background step run on the thread that calls execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Config signIn(String email) {
        return SignIn.signIn(context, server.user(email));
    }

    protected void setEndpoint(String endpoint) {
        // commit rather than apply, because commit writes synchronously and the value is in place
        // before the next line runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AppConfig.ENDPOINT_KEY, endpoint).commit();
    }

    protected static void storeConference(AppConfig config, long id) throws Exception {
        Conference.createOrUpdate(config, Conference.getConferenceFromAppId(String.valueOf(id), null, config));
    }

    protected static int count(AppConfig config, String dbId, String table) {
        // Counts every row of the table in the named database, with no selection.
        return config.getDbHelper(dbId).query(table, null, null).getRows().size();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so results posted to the main looper, such as toasts and started
        // activities, are in place for the assertions.
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for work of other threads such as loaders.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about five seconds in all, idling the looper each
        // round; the final assert fails with "timed out" if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }
}
