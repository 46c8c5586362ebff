package com.dalsavik.myositcom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the portal's replacement, the stored login, the app's AsyncTasks run through, the next screen, views by label. */
final class Screens {
    private Screens() {
    }

    /**
     * Starts the portal's replacement (stubs/portal), unless it already listens, with the
     * certificate that this JVM trusts; it stops with this JVM and logs to target/portal.log.
     */
    static void portal() throws Exception {
        if (listening()) {
            return;
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/portal/PortalServer.java", "stubs/portal/portal-data.txt",
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectErrorStream(true).redirectOutput(new File("target/portal.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Stores a login under the keys that LoginActivity uses. */
    static void storeLogin(String id, String fullname, String username, String password) {
        prefs().edit().putString("sID", id).putString("sFullname", fullname)
                .putString("sUsername", username).putString("sPassword", password).commit();
    }

    static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    /** Lets the AsyncTasks run, each on its background thread, then its onPostExecute, which may start the next. */
    static void settle() throws InterruptedException {
        for (int round = 0; round < 5; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The class name of the next screen that was started, or null. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the screen that was started next, which must be of the class given. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to be started, got " + intent);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The list's items, as its adapter makes them. */
    static View[] items(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        View[] items = new View[list.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getAdapter().getView(i, null, list);
        }
        return items;
    }

    /** Taps the list's item that shows the label. */
    static void tap(Activity activity, int listId, String label) {
        for (View item : items(activity, listId)) {
            if (find(item, label) != null) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item shows " + label);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view under the activity's content that shows the label. */
    static View labelled(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
