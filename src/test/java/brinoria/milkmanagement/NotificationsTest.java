/*
 * Robolectric tests of the notification screens: the list in Noti_Fragment, the saved list in
 * Noti_Mark, Noti_Search, the detail screens ST_Activity and ST_Activity1, and NotificationHelper.
 * Each test first writes rows straight into noti_cal, and into notify_mark for saved ones, through
 * store, then opens a screen, acts on its rows and reads the outcome back from the same tables
 * with count. The list shows rows newest first, so position 0 is the last row stored. Helpers idle
 * the main looper after opening a screen and before reading a row, so adapters have laid out their
 * child views.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The notification screens, with rows stored in noti_cal as the messaging service stores them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Dates use the dd/MM/yyyy form of the stored rows; the list labels a row dated TODAY with
     * "Today " plus its time, and one dated YESTERDAY, taken as 86400000 ms (24 hours) before now,
     * with "Before a day".
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    private static final String YESTERDAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // The handle from TestDb.open is the one that store and count run their SQL on.
        db = TestDb.open();
    }

    /** Stores a message the way MyFirebaseMessagingService does and returns its id. */
    private int store(String type, String bm, String message, String ntype, String date) {
        // isclose "0" stores the row as unread; bm is the heading the list shows as the row's
        // title, while type and ntype decide what opening the row does.
        db.execSQL("INSERT INTO noti_cal(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,?,?,?,?);",
                new Object[]{"Milk", message, date, "10:30 am", "0", type, bm, ntype, ""});
        // The largest id is the row just inserted, since ids grow with each insert.
        return (int) DatabaseUtils.longForQuery(db, "select max(id) from noti_cal", null);
    }

    private long count(String sql) {
        // Returns the first column of the first row, so it serves both for count(*) and for
        // reading one value such as an id or isclose.
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling lets the screen load its rows before the test looks at them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Noti_Fragment openList() {
        return open(Noti_Fragment.class, null);
    }

    private static View row(Activity activity, int listId, int position) {
        // getChildAt counts visible children, which match adapter positions here because the lists
        // are short and never scrolled.
        ListView list = activity.findViewById(listId);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent opened(Notification notification) {
        // The saved Intent is what tapping the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void listShowsStoredNotificationsNewestFirstUnreadColouredOrSaysNone() {
        ActivityController<Noti_Fragment> controller = Robolectric.buildActivity(Noti_Fragment.class).setup();
        Noti_Fragment list = controller.get();
        // With no rows the empty-list message is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoNotification).getVisibility());

        int old = store("s", "Price list", "Rates", "n", YESTERDAY);
        store("w", "Vet camp", "https://example.org", "n", TODAY);
        // The older row is marked read, and the pause and resume below make the list reload with
        // both rows.
        db.execSQL("update noti_cal set isclose='1' where id=?", new Object[]{old});
        controller.pause().resume();

        assertEquals(View.GONE, list.findViewById(R.id.txtNoNotification).getVisibility());
        assertEquals(2, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
        // The row stored last comes first, labelled Today and tinted #B2DFDB as unread; the older
        // read row has a white background.
        View newest = row(list, R.id.listView1, 0);
        assertEquals("Vet camp", text(newest, R.id.textView1));
        assertTrue(text(newest, R.id.time_txt).startsWith("Today "));
        assertEquals(Color.parseColor("#B2DFDB"), ((ColorDrawable) newest.getBackground()).getColor());
        View read = row(list, R.id.listView1, 1);
        assertEquals("Before a day", text(read, R.id.time_txt));
        assertEquals(Color.WHITE, ((ColorDrawable) read.getBackground()).getColor());
    }

    @Test
    public void likeButtonMarksAndUnmarksAndSavedListShowsOnlyMarked() {
        store("s", "First", "One", "n", TODAY);
        int id = store("s", "Second", "Two", "n", TODAY);
        Noti_Fragment list = openList();
        // Row 0 is Second, the later of the two stored rows.
        View like = row(list, R.id.listView1, 0).findViewById(R.id.markk);

        // Each click toggles: the first stores the row id in notify_mark, the second removes it,
        // and the third marks it again for the saved list.
        like.performClick();
        assertEquals("Message saved", ShadowToast.getTextOfLatestToast());
        // With a single notify_mark row, count returns its id, so this checks the exact id stored.
        assertEquals(id, count("select id from notify_mark"));
        like.performClick();
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select count(*) from notify_mark"));
        like.performClick();

        // The mark menu item opens Noti_Mark, which lists only the marked row.
        shadowOf(list).clickMenuItem(R.id.action_mark);
        Intent saved = shadowOf(list).getNextStartedActivity();
        assertEquals(Noti_Mark.class.getName(), saved.getComponent().getClassName());
        Noti_Mark marked = open(Noti_Mark.class, saved);
        assertEquals(1, ((ListView) marked.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("Second", text(row(marked, R.id.listView1, 0), R.id.textView1));

        // Select all then delete asks for confirmation; btnSet confirms and removes the marked row
        // from noti_cal, leaving First.
        shadowOf(marked).clickMenuItem(R.id.action_all);
        shadowOf(marked).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(0, count("select count(*) from noti_cal where id=" + id));
        assertEquals(1, count("select count(*) from noti_cal"));
    }

    @Test
    public void openingMarksReadAndRoutesByTypeAndDesign() {
        int link = store("w", "Vet camp", "https://example.org", "n", TODAY);
        int plain = store("s", "Rates", "Cow milk 40", "n", TODAY);
        int big = store("s", "Big news", "Long text", "bt", TODAY);
        Noti_Fragment list = openList();

        // The list order is big, plain, link; tapping the bt row marks it read (isclose 1) and
        // opens ST_Activity with its id in idd.
        row(list, R.id.listView1, 0).performClick();
        assertEquals(1, count("select isclose from noti_cal where id=" + big));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ST_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(big, detail.getIntExtra("idd", 0));
        ST_Activity screen = open(ST_Activity.class, detail);
        assertEquals("Big news", text(screen.getWindow().getDecorView(), R.id.st_title));
        assertEquals("Long text", text(screen.getWindow().getDecorView(), R.id.st_message));
        // Opened from the list, back just finishes the detail screen and starts nothing, unlike
        // the notification path in the last test.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // An s row with ntype n shows an in-app dialog with the heading in version2 and the
        // message in textView2; button1 closes it.
        row(list, R.id.listView1, 1).performClick();
        Dialog app = ShadowDialog.getLatestDialog();
        assertEquals("Rates", ((TextView) app.findViewById(R.id.version2)).getText().toString());
        assertEquals("Cow milk 40", ((TextView) app.findViewById(R.id.textView2)).getText().toString());
        assertEquals(1, count("select isclose from noti_cal where id=" + plain));
        app.findViewById(R.id.button1).performClick();

        // A w row opens a web dialog headed by the row's heading; each opened row is marked read.
        row(list, R.id.listView1, 2).performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        assertEquals("Vet camp", ((TextView) web.findViewById(R.id.txtHeading)).getText().toString());
        assertEquals(1, count("select isclose from noti_cal where id=" + link));
    }

    @Test
    public void selectSeveralOrAllAndDeleteAfterConfirmation() {
        int first = store("s", "A", "a", "n", TODAY);
        int second = store("s", "B", "b", "n", TODAY);
        store("s", "C", "c", "n", TODAY);
        db.execSQL("insert into notify_mark(id) values (?)", new Object[]{second});
        Noti_Fragment list = openList();

        // Rows appear as C, B, A; a long press on C starts a selection and a click on A adds to
        // it.
        assertTrue(row(list, R.id.listView1, 0).performLongClick());
        row(list, R.id.listView1, 2).performClick();
        // a long press on another row starts the selection again from that row
        assertTrue(row(list, R.id.listView1, 1).performLongClick());
        // After the restart from B, the click adds A, so the selection is B and A.
        row(list, R.id.listView1, 2).performClick();
        shadowOf(list).clickMenuItem(R.id.action_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // btnok leaves all three rows, so this button backs out of the deletion.
        confirm.findViewById(R.id.btnok).performClick();
        assertEquals(3, count("select count(*) from noti_cal"));
        shadowOf(list).clickMenuItem(R.id.action_delete);
        // btnSet confirms: A and B go, and B's saved mark in notify_mark goes with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(1, count("select count(*) from noti_cal"));
        assertEquals(0, count("select count(*) from noti_cal where id in (" + first + "," + second + ")"));
        assertEquals(0, count("select count(*) from notify_mark"));

        shadowOf(list).clickMenuItem(R.id.action_refresh);
        shadowOf(list).clickMenuItem(R.id.action_all);
        // Selecting all and then none leaves nothing selected, so delete shows no new dialog and
        // the latest dialog stays the same.
        shadowOf(list).clickMenuItem(R.id.action_no);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(list).clickMenuItem(R.id.action_delete);
        assertEquals(before, ShadowDialog.getLatestDialog());
        shadowOf(list).clickMenuItem(R.id.action_all);
        shadowOf(list).clickMenuItem(R.id.action_delete);
        // Deleting every row brings the empty-list message back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(0, count("select count(*) from noti_cal"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoNotification).getVisibility());
    }

    @Test
    public void searchFindsByTextClearsAndDeletesWithLongPress() {
        store("s", "Milk price up", "x", "n", TODAY);
        store("s", "Vet camp", "y", "n", TODAY);
        int collection = store("s", "New milk collection", "z", "n", TODAY);
        db.execSQL("insert into notify_mark(id) values (?)", new Object[]{collection});
        Noti_Fragment list = openList();
        shadowOf(list).clickMenuItem(R.id.action_search);
        Noti_Search search = open(Noti_Search.class, shadowOf(list).getNextStartedActivity());
        ListView results = search.findViewById(R.id.list);
        TextView field = search.findViewById(R.id.clearable_edit);

        // Matching ignores case: "milk" finds Milk price up and New milk collection but not Vet
        // camp.
        field.setText("milk");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        // Results come oldest first, the reverse of the list, and each row carries the like button
        // showing whether it is saved; the collection row at position 1 is saved.
        assertTrue(row(search, R.id.list, 0).findViewById(R.id.markk) instanceof vb.LikeButton);
        assertTrue(((vb.LikeButton) row(search, R.id.list, 1).findViewById(R.id.markk)).isLiked());

        // A long press goes straight to a delete confirmation; btnSet removes the row and its
        // mark, and the results shrink to one.
        assertTrue(row(search, R.id.list, 1).performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(0, count("select count(*) from noti_cal where id=" + collection));
        assertEquals(0, count("select count(*) from notify_mark"));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Milk price up", text(row(search, R.id.list, 0), R.id.textView1));

        // The clear button empties the field and hides the results; a search with no match also
        // keeps them hidden.
        search.findViewById(R.id.clr_but).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        field.setText("nothing like it");
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void helperPostsBigAndCustomNotificationsThatOpenTheGivenScreen() {
        Context context = RuntimeEnvironment.getApplication();
        int id = store("s", "Fresh milk price", "Body", "bt", TODAY);
        NotificationHelper helper = new NotificationHelper(context);
        // The bt notification carries its heading as the big text; the bi one at id 40 carries a
        // picture instead.
        helper.showBigNotification(id, "Milk", "Body", "", "bt", "Fresh milk price", 0, ST_Activity.class);
        helper.showBigNotification(40, "Milk", "Body", "", "bi", "Picture", 0, ST_Activity.class);
        // showAppNotification builds a custom expanded view, and its tap opens ST_Activity1 with
        // the heading and message.
        helper.showAppNotification(41, "App", "Try it", "", "bi", "New app", 0, ST_Activity1.class);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification text = shadowOf(manager).getNotification(id);
        assertEquals("Fresh milk price", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(shadowOf(manager).getNotification(40).extras.get(Notification.EXTRA_PICTURE));
        Notification custom = shadowOf(manager).getNotification(41);
        assertNotNull(custom.bigContentView);
        ST_Activity1 app = open(ST_Activity1.class, opened(custom));
        assertEquals("New app", text(app.getWindow().getDecorView(), R.id.st_title));
        assertEquals("Try it", text(app.getWindow().getDecorView(), R.id.st_message));

        // Opening ST_Activity with the stored row's notification intent marks that row read.
        ST_Activity detail = open(ST_Activity.class, opened(text));
        assertEquals("Fresh milk price", text(detail.getWindow().getDecorView(), R.id.st_title));
        assertEquals(1, count("select isclose from noti_cal where id=" + id));
        // Reached from a notification, back starts Noti_Fragment, and the detail screen is not
        // destroyed at once.
        detail.onBackPressed();
        assertEquals(Noti_Fragment.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(detail.isDestroyed());
    }
}
