/*
 * Runs the app's feedback, rating, exit, forgot-password and install-referrer paths against a
 * local AppServer. The requests it stores are read back from files in a temporary folder. Each
 * test gets a fresh server: startServer puts its address in the appserver.address system property,
 * and stopServer clears that property and stops the server. Requests leave on worker threads, so
 * received polls the NAME.log file, idling the main looper, until the expected number of lines
 * appears. MainActivityTest's helpers start the app and pick its menu items and dialogs.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import appserver.AppServer;
import brinoria.milkmanagement.others.Main_policy;

/** Feedback, rating, forgot password and the install referrer, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0, folder.getRoot()).start();
        // The address is built from server.port() rather than from the 0 passed in, so the
        // property holds whatever port the started server reports.
        System.setProperty("appserver.address", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        // Clearing the property keeps the stopped server's address out of later tests.
        System.clearProperty("appserver.address");
        server.stop();
    }

    /** The lines the server stored for NAME.php, once there are as many as expected (worker threads send them). */
    List<String> received(String name, int count) throws Exception {
        File log = new File(folder.getRoot(), name + ".log");
        // Polls at most 200 times with 25 ms sleeps, about five seconds, until the log holds count
        // lines. Each pass idles the main looper so callbacks posted by the worker threads, such
        // as toasts, can run.
        for (int i = 0; i < 200 && (!log.exists() || Files.readAllLines(log.toPath()).size() < count); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        // A final idle runs callbacks posted after the last read, and a log that never appeared
        // yields an empty list rather than an exception. Asking for more lines than should arrive,
        // as received("referrer", 2) does, waits the full time for a duplicate.
        return log.exists() ? Files.readAllLines(log.toPath()) : List.of();
    }

    static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online sets a connected Wi-Fi network as the active one; offline sets none.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    void assertFeedback(String line, String text, String email) throws Exception {
        JSONObject json = new JSONObject(line);
        assertEquals("milkmanagement", json.getString("type"));
        // Each log line is one JSON object. Its feedback text is URL-encoded, so "More cows & less
        // paper" is decoded before comparing, and vcode must be all digits.
        assertEquals(text, URLDecoder.decode(json.getString("feedback"), "UTF-8"));
        assertEquals(email, json.getString("email"));
        assertEquals(Build.MODEL, json.getString("model"));
        assertTrue(json.getString("vcode").matches("\\d+"));
    }

    void send(Dialog form, String text, String email) {
        ((EditText) form.findViewById(R.id.edtfbk)).setText(text);
        ((EditText) form.findViewById(R.id.edt_email)).setText(email);
        form.findViewById(R.id.send).performClick();
    }

    @Test
    public void feedbackFromTheMenuIsRefusedEmptyOrOfflineAndOtherwiseStoredByTheServer() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        MainActivityTest.pickMenuItem(activity, 1);
        Dialog form = MainActivityTest.latestDialog();
        // Feedback made only of whitespace counts as empty and is refused.
        send(form, "  ", "");
        assertEquals("Please type your feedback or suggestion, Thank you", ShadowToast.getTextOfLatestToast());
        online(false);
        // While offline, the send is refused with a toast and the form stays open with its text.
        // The later click therefore sends the same fields.
        send(form, "More cows & less paper", "farmer@example.com");
        assertEquals("Hey buddy, connect to the network", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        online(true);
        form.findViewById(R.id.send).performClick();
        assertEquals("Feedback sent, Thank you", ShadowToast.getTextOfLatestToast());
        // A sent form closes, and exactly one line is stored.
        assertFalse(form.isShowing());
        List<String> lines = received("appfeedback", 1);
        assertEquals(1, lines.size());
        assertFeedback(lines.get(0), "More cows & less paper", "farmer@example.com");
    }

    @Test
    public void theRatingDialogOpensTheStoreOrTheFeedbackFormAndRecordsTheRating() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        MainActivityTest.pickMenuItem(activity, 4);
        MainActivityTest.latestDialog().findViewById(R.id.btnrates).performClick();
        // btnrates starts the store's market URI for this package.
        assertEquals("market://details?id=brinoria.milkmanagement", shadowOf(activity).getNextStartedActivity().getDataString());

        MainActivityTest.pickMenuItem(activity, 4);
        // btnrelease opens the feedback form and records the rating: ratecheckval in MyPref and
        // the activity's rateStatus both become 1.
        MainActivityTest.latestDialog().findViewById(R.id.btnrelease).performClick();
        Dialog form = MainActivityTest.latestDialog();
        assertEquals(1, activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("ratecheckval", 0));
        assertEquals(1, activity.rateStatus);
        form.findViewById(R.id.privacy_policy).performClick();
        assertEquals(Main_policy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An empty email is accepted and stored as an empty string.
        send(form, "Five stars", "");
        assertEquals("Feedback sent, Thank you", ShadowToast.getTextOfLatestToast());
        assertFeedback(received("appfeedback", 1).get(0), "Five stars", "");
    }

    @Test
    public void theExitDialogsFeedbackFormSendsAndThenTheAppEnds() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // After two back presses, the latest dialog's button1 opens the feedback form. The
        // activity keeps running until that form is sent, then finishes with ratecheckval set to
        // 1.
        MainActivityTest.latestDialog().findViewById(R.id.button1).performClick();
        Dialog form = MainActivityTest.latestDialog();
        assertFalse(activity.isFinishing());
        send(form, "Please add goats", "goat@example.com");
        assertEquals("Feedback sent, Thank you", ShadowToast.getTextOfLatestToast());
        assertFeedback(received("appfeedback", 1).get(0), "Please add goats", "goat@example.com");
        assertEquals(1, activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("ratecheckval", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordOnTheLockScreenMailsTheRegisteredPassword() throws Exception {
        MainActivityTest.startAgreed();
        SQLiteDatabase passDb = MainActivityTest.app().openOrCreateDatabase("passdb", Context.MODE_PRIVATE, null);
        // Marks the lock as registered with a mail address and password. The next MainActivity
        // start then shows a dialog with the forgot-password link.
        passDb.execSQL("update security_table set regisid=1, erd=1, mailid=?, password=?", new Object[]{"farmer@example.com", "cow123"});
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.latestDialog().findViewById(R.id.txt_forgotpas).performClick();
        // The server logs a request carrying the password and writes a mail file in outbox named
        // after the address. The mail must start with its To line and contain the password, and
        // the app then shows a dialog confirming the send.
        assertTrue(received("milkmgmtpwd", 1).get(0).contains("password=cow123"));
        String mail = new String(Files.readAllBytes(new File(folder.getRoot(), "outbox/farmer@example.com.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(mail.startsWith("To: farmer@example.com") && mail.contains("cow123"));
        Dialog told = MainActivityTest.latestDialog();
        assertEquals("Password sucessfully sent to your registered email id", ((TextView) told.findViewById(R.id.title)).getText().toString());
        assertTrue(told.isShowing());
    }

    @Test
    public void theInstallReferrerThePlayStoreReportsIsPostedOnce() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo play = new PackageInfo();
        play.packageName = store.getPackageName();
        play.versionCode = 80837300;
        // Registers a store package, a service under the referrer component, and an intent filter
        // for the bind action. The app's bind to the referrer service then resolves here and
        // returns the stub below.
        shadowOf(MainActivityTest.app().getPackageManager()).installPackage(play);
        shadowOf(MainActivityTest.app().getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(MainActivityTest.app().getPackageManager()).addIntentFilterForService(store, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(store, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                // The stub's c() answers with the referrer string that the server line is later
                // checked against.
                Bundle details = new Bundle();
                details.putString("install_referrer", "utm_source=google-play&utm_medium=organic&utm_campaign=spring");
                return details;
            }
        });

        MainActivityTest.startAgreed();
        List<String> lines = received("referrer", 1);
        assertEquals(1, lines.size());
        // utm_source, utm_medium and utm_campaign reach the server as ref, mm and cn.
        for (String field : new String[]{"app=MILK_MANAGEMENT", "ref=google-play", "mm=organic", "cn=spring"}) {
            assertTrue(lines.get(0), lines.get(0).contains(field));
        }
        MainActivityTest.startAgreed();
        // A second start posts nothing new: after waiting for a second line, the log still has
        // one.
        assertEquals(1, received("referrer", 2).size());
    }
}
