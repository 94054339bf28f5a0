/*
 * Robolectric tests that hand data payloads to MyFirebaseMessagingService.onMessageReceived and
 * check what it stores in noti_cal, which notifications it posts, where tapping them leads, and
 * how onNewToken keeps and sends the token. setUp opens the test database and builds the service
 * and a shadow of the notification manager that each test then uses. Each payload is built by
 * receive with a fixed title, date and time, so only type, ntype, heading and message vary. Stored
 * messages post under their noti_cal id, while the h type posts under id 0.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import utils.AppUtils;
import utils.PrefsHelper;

/** Push messages as the messaging service gets them, the notifications it shows, and the token it sends. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Context app;
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The returned handle is not kept; reads go through db() on the app's own database
        // instead.
        TestDb.open();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(String type, String ntype, String bm, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("title", "Milk");
        data.put("date", "16/12/2026");
        data.put("time", "10:30am");
        data.put("type", type);
        data.put("bm", bm);
        data.put("ntype", ntype);
        data.put("url", "");
        // pac names the package an ap message offers; the settings test installs it to see the
        // notification stop.
        data.put("pac", "com.example.dairyshop");
        service.onMessageReceived(new RemoteMessage.Builder("to").setData(data).build());
    }

    private SQLiteDatabase db() {
        // The same database name the app creates, so reads see what the service wrote.
        return app.openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
    }

    private long lastId() {
        // Largest id in noti_cal, which is the row stored last.
        return DatabaseUtils.longForQuery(db(), "select max(id) from noti_cal", null);
    }

    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void storedTypesAreKeptOnceAndListed() {
        // Two identical s messages keep one row, and the h message is not stored, so the types
        // read back in id order are s, st, w, ns.
        receive("s", "n", "Rates", "Cow milk 40");
        receive("s", "n", "Rates", "Cow milk 40");
        receive("st", "n", "Feed offer", "Oil cake 10% off");
        receive("w", "n", "Vet camp", "https://example.org/camp");
        receive("ns", "n", "Quiet note", "No sound");
        receive("h", "bt", "Hello", "Welcome");

        assertEquals("s,st,w,ns", DatabaseUtils.stringForQuery(db(), "select group_concat(type) from (select type from noti_cal order by id)", null));
        Noti_Fragment list = Robolectric.buildActivity(Noti_Fragment.class).setup().get();
        ListView rows = list.findViewById(R.id.listView1);
        ShadowLooper.idleMainLooper();
        // All four stored rows are listed, with the last stored ns row first.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Quiet note", ((TextView) rows.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void everyKindPostsANotificationThatOpensItsMessageAndBackLeadsToTheList() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] kinds = {{"s", "bt"}, {"s", "n"}, {"st", "n"}, {"w", "n"}, {"ins", "n"}};
        for (String[] kind : kinds) {
            // Clearing before each kind means the one posted notification belongs to this message.
            manager.cancelAll();
            long stored = lastId();
            receive(kind[0], kind[1], "Note " + kind[0] + kind[1], "Text " + kind[0] + kind[1]);
            assertEquals(kind[0], 1, notifications.size());
            // Opening ST_Activity with the notification's intent shows that message's heading and
            // text.
            ST_Activity screen = Robolectric.buildActivity(ST_Activity.class, opened(notifications.getAllNotifications().get(0))).setup().get();
            assertEquals("Note " + kind[0] + kind[1], ((TextView) screen.findViewById(R.id.st_title)).getText().toString());
            assertEquals("Text " + kind[0] + kind[1], ((TextView) screen.findViewById(R.id.st_message)).getText().toString());
            // Only ins leaves noti_cal unchanged; each other kind adds one row.
            assertEquals(kind[0].equals("ins") ? stored : stored + 1, lastId());
            // No unread row remains, so opening the message marks its row read.
            assertEquals(0, DatabaseUtils.longForQuery(db(), "select count(*) from noti_cal where isclose='0'", null));
            screen.onBackPressed();
            assertEquals(Noti_Fragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The list shows the four stored kinds and leaves out ins.
        ListView rows = Robolectric.buildActivity(Noti_Fragment.class).setup().get().findViewById(R.id.listView1);
        assertEquals(4, rows.getAdapter().getCount());
    }

    @Test
    public void notificationsFollowTypeSettingAndInstalledPackage() {
        // notti_onoff false in the default preferences file turns off notifications for stored
        // types such as s and w.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("notti_onoff", false).commit();
        receive("s", "bt", "Rates", "Cow milk 40");
        receive("w", "bt", "Vet camp", "https://example.org/camp");
        assertEquals(0, notifications.size());

        // h still posts, and its intent opens MainActivity with the message in the extra named
        // message.
        receive("h", "bt", "Hello", "Welcome");
        Intent home = opened(notifications.getNotification(0));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Welcome", home.getStringExtra("message"));

        // An ap message posts while its pac package is missing; once installed, the same kind
        // posts nothing, so the count stays 2.
        receive("ap", "bt", "Dairy shop", "Get the app");
        assertEquals(2, notifications.size());
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.dairyshop";
        shadowOf(app.getPackageManager()).installPackage(shop);
        receive("ap", "bt", "Dairy shop", "Get it now");
        assertEquals(2, notifications.size());
    }

    private MainActivity tap(Notification notification) {
        // Seeds consent and a passdb row as MainActivityTest.startAgreed does, so the start shows
        // only what the notification causes.
        new PrefsHelper().putInt(app, "pp_verification", 1);
        SQLiteDatabase passDb = app.openOrCreateDatabase("passdb", Context.MODE_PRIVATE, null);
        passDb.execSQL("CREATE TABLE IF NOT EXISTS security_table(id integer primary key autoincrement,regisid integer,mailid varchar,password varchar,erd integer);");
        if (DatabaseUtils.queryNumEntries(passDb, "security_table") == 0) {
            passDb.execSQL("insert into security_table(regisid,erd) values('0','0')");
        }
        // Copies the extras of the notification's saved intent onto a MainActivity launch, as a
        // tap that reaches MainActivity would carry them.
        Intent launch = new Intent(app, MainActivity.class).putExtras(opened(notification));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void tappingAStoredNotificationOpensMainActivityOnIt() {
        receive("h", "bt", "Hello", "Welcome");
        tap(notifications.getNotification(0));
        // The h notification brings up no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        receive("s", "n", "Rates", "Cow milk 40");
        long rates = lastId();
        // The notification id equals the row id, so the last id picks it; the s row is marked read
        // and shown in the in-app dialog.
        tap(notifications.getNotification((int) rates));
        assertEquals(1, DatabaseUtils.longForQuery(db(), "select isclose from noti_cal where id=" + rates, null));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Rates", ((TextView) shown.findViewById(R.id.version2)).getText().toString());
        assertEquals("Cow milk 40", ((TextView) shown.findViewById(R.id.textView2)).getText().toString());

        receive("w", "n", "Vet camp", "https://example.org/camp");
        tap(notifications.getNotification((int) lastId()));
        // A w row shows the web dialog with its heading.
        assertEquals("Vet camp", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHeading)).getText().toString());

        receive("st", "n", "Feed offer", "Oil cake 10% off");
        long offer = lastId();
        MainActivity main = tap(notifications.getNotification((int) offer));
        // An st row starts ST_Activity and saves the row id under Noti_id.
        assertEquals(ST_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(offer, new PrefsHelper().getInt(app, "Noti_id"));
        assertEquals(1, DatabaseUtils.longForQuery(db(), "select isclose from noti_cal where id=" + offer, null));
    }

    @Test
    public void newTokenIsKeptAndSentToTheServerOnce() throws Exception {
        File dir = Files.createTempDirectory("appserver").toFile();
        // The server gets port 0 and its port is read back through port(); the address reaches the
        // service through the appserver.address property, cleared in finally so later tests never
        // see it.
        AppServer server = new AppServer(0, dir).start();
        System.setProperty("appserver.address", "http://127.0.0.1:" + server.port());
        try {
            service.onNewToken("token-1");
            // The same token twice is sent once: the log holds one line with token=token-1, the
            // token is stored, and the isvalid flag for this version code is set to 1.
            service.onNewToken("token-1");
        } finally {
            System.clearProperty("appserver.address");
            server.stop();
        }
        assertEquals("token-1", new PrefsHelper().getString(app, "token"));
        List<String> sent = Files.readAllLines(new File(dir, "fcmtoken.log").toPath());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("token=token-1"));
        assertEquals(1, new PrefsHelper().getInt(app, "isvalid" + AppUtils.getVersionCode(app)));
    }
}
