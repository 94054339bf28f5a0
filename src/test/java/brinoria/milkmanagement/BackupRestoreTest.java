/*
 * Drives the main activity's backup and restore dialogs under Robolectric and checks the outcome
 * in the database, the backup files, toasts and dialog text. Static helpers open the menu item,
 * pick internal storage or Google Drive, answer the sign-in and document-picker requests, and poll
 * the main looper while worker threads finish. The "Milk management" database is opened directly
 * to seed sellers and compare them before and after. Starting the activity comes from
 * MainActivityTest and switching the network from FeedbackServerTest.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import utils.AppUtils;
import utils.PrefsHelper;

/** Backup and restore, to and from internal storage and Google Drive (its stand-ins), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** Runs the main looper until the worker threads have done what is awaited. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 rounds of 25 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Idling the looper runs the callbacks that worker threads post to the main thread,
            // such as toasts and dialog updates.
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static SQLiteDatabase database() {
        // Opens the app's own database by name, so rows written here are the ones the activity
        // backs up and restores.
        return MainActivityTest.app().openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
    }

    static void addSeller(String name) {
        // Only the name is bound as an argument; phone, area and active flag are fixed values.
        database().execSQL("insert into buy_client(name,phno,area,actinact) values(?,'99','North','1')", new Object[]{name});
    }

    static String sellers() {
        StringBuilder names = new StringBuilder();
        // Ordering by id lists sellers in insertion order, joined by single spaces.
        try (Cursor cursor = database().rawQuery("select name from buy_client order by id", null)) {
            while (cursor.moveToNext()) {
                names.append(cursor.getString(0)).append(' ');
            }
        }
        return names.toString().trim();
    }

    /** Opens the backup (2) or restore (3) dialog, picks internal storage or Google Drive and confirms. */
    static Dialog choose(MainActivity activity, int menuItem, boolean drive) {
        MainActivityTest.pickMenuItem(activity, menuItem);
        Dialog dialog = MainActivityTest.latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.backup_rgroup)).check(drive ? R.id.backup_drive : R.id.backup_internal);
        // Pressing OK starts the chosen backup or restore. The dialog is returned so a test can
        // read its views.
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    static void toastAwaited(String text) throws InterruptedException {
        // Passes once the most recent toast carries exactly this text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The Google sign-in screen answers with the account. */
    static void signIn(MainActivity activity) throws InterruptedException {
        // The sign-in request is started from background work, so it is awaited rather than read
        // at once.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers RESULT_OK with an authAccount extra, as the account chooser does, so the flow
        // goes on to upload or to the picker.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("authAccount", "farmer@gmail.com"));
        ShadowLooper.idleMainLooper();
    }

    /** Restore, Google Drive, sign in, and files/picked/NAME picked in the picker: the answer shown. */
    static String restoreFromDrive(MainActivity activity, String name) throws Exception {
        choose(activity, 3, true);
        signIn(activity);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pickerRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request after sign-in must be the system document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pickerRequest.getAction());
        // the app's FileProvider names the file; its file descriptors don't run on this JVM, so the bytes come as a stream
        Uri uri = Uri.parse("content://brinoria.milkmanagement.provider/files/picked/" + name);
        // The bytes are read from the picked folder in the activity's files directory, where each
        // test puts the chosen file beforehand.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(new File(activity.getFilesDir(), "picked/" + name)));
        shadowOf(activity).receiveResult(pickerRequest, Activity.RESULT_OK, new Intent().setData(uri));
        // The answer appears in the newest dialog's txt view once the restore thread finishes.
        await(() -> resultText().length() > 0);
        return resultText();
    }

    static String resultText() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // A newest dialog without a txt view counts as no answer yet. It gives the empty string
        // that await keeps polling on.
        return shown.findViewById(R.id.txt) == null ? "" : ((TextView) shown.findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void backupToInternalStorageCopiesTheDatabase() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        addSeller("Ravi");
        choose(activity, 2, false);
        // The backup runs off the main thread, so its toast is awaited.
        toastAwaited("Backup done successfully!");
        File backup = new File(activity.getFilesDir(), "Acme/MilkManagement/milkdb.db");
        assertTrue(backup.length() > 0);
        // Equal sizes show that the internal backup is a byte copy of the database file.
        assertEquals(activity.getDatabasePath("Milk management").length(), backup.length());
    }

    @Test
    public void restoreFromInternalStorageBringsBackTheBackedUpData() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        Dialog restore = choose(activity, 3, false);
        TextView message = restore.findViewById(R.id.local_path);
        assertEquals(View.VISIBLE, message.getVisibility());
        // Before any backup exists, the restore dialog reports the missing file instead of
        // restoring.
        assertEquals("File Not Found", message.getText().toString());

        addSeller("Ravi");
        choose(activity, 2, false);
        toastAwaited("Backup done successfully!");
        addSeller("Later");
        // The backup holds one seller and the database two, so the restore must drop the second.
        assertEquals("Ravi Later", sellers());
        choose(activity, 3, false);
        toastAwaited("Restore done successfully!");
        assertEquals("Ravi", sellers());
    }

    @Test
    public void backupToGoogleDriveSignsInAndUploadsUnderADatedName() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        FeedbackServerTest.online(false);
        choose(activity, 2, true);
        // When offline, a Drive backup is refused with this toast before any sign-in starts.
        assertEquals("Sorry, You have no internet access, so keep your Backup in Internal Storage", ShadowToast.getTextOfLatestToast());
        FeedbackServerTest.online(true);
        choose(activity, 2, true);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling sign-in must show the login failure and leave the progress dialog dismissed.
        assertEquals("Login Failed.. Please Try Again...", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.progressDialog.isShowing());

        addSeller("Ravi");
        choose(activity, 2, true);
        signIn(activity);
        await(() -> resultText().startsWith("Your data"));
        String name = new PrefsHelper().getString(activity, "dropbox_name");
        // The name saved under "dropbox_name" is milkdb, then four digits, then five
        // underscore-led digit pairs, ending in .db or .zip.
        assertTrue(name, name.matches("milkdb\\d{4}(_\\d\\d){5}\\.(db|zip)"));
        assertEquals("Your data successfully Backuped to Google drive, The name is '" + name + "'", resultText());
        // Uploads land in a folder per account under the app's private "drive" directory.
        File uploaded = new File(activity.getDir("drive", Context.MODE_PRIVATE), "farmer@gmail.com/" + name);
        assertTrue(uploaded.length() > 0);
    }

    @Test
    public void restoreFromGoogleDriveReplacesTheDatabaseAndRestarts() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        addSeller("Ravi");
        File picked = new File(activity.getFilesDir(), "picked");
        picked.mkdirs();
        try (FileWriter notes = new FileWriter(new File(picked, "notes.txt"))) {
            // A text file that is no backup is picked first and must be rejected.
            notes.write("not a backup");
        }
        // A minimal backup with only buy_client and one row, named in the milkdb timestamp form
        // that restore accepts.
        SQLiteDatabase backup = SQLiteDatabase.openOrCreateDatabase(new File(picked, "milkdb2026_01_02_10_00_00.db"), null);
        backup.execSQL("CREATE TABLE buy_client(id integer primary key autoincrement,name varchar,phno varchar,area varchar,actinact varchar);");
        backup.execSQL("insert into buy_client(name) values('Restored')");
        backup.close();

        List<String> answers = new ArrayList<>();
        for (String name : new String[]{"notes.txt", "milkdb2026_01_02_10_00_00.db"}) {
            answers.add(restoreFromDrive(activity, name));
        }
        // The answers follow the picking order: the text file is refused, then the database is
        // restored.
        assertEquals(List.of("Selected File not support...", "Restore successful!!!..."), answers);
        assertEquals("Restored", sellers());
        // Confirming the final dialog must relaunch MainActivity and finish the current instance.
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWriteAheadLoggedDatabaseIsBackedUpWithItsShmAndWalAndComesBackFromThem() throws Exception {
        MainActivity activity = MainActivityTest.startAgreed();
        // Write-ahead logging leaves -shm and -wal files beside the database, which backup and
        // restore must carry along.
        database().enableWriteAheadLogging();
        addSeller("Ravi");
        assertTrue(new File(activity.getDatabasePath("Milk management").getPath() + "-shm").exists());
        choose(activity, 2, false);
        toastAwaited("Backup done successfully!");
        // The internal backup keeps the -wal file beside milkdb.
        assertTrue(new File(activity.getFilesDir(), "Acme/MilkManagement/milkdb-wal").exists());
        addSeller("Later");
        choose(activity, 3, false);
        toastAwaited("Restore done successfully!");
        assertEquals("Ravi", sellers());

        choose(activity, 2, true);
        signIn(activity);
        await(() -> resultText().startsWith("Your data"));
        String name = new PrefsHelper().getString(activity, "dropbox_name");
        // With companion files present, the Drive upload is a zip rather than a bare .db.
        assertTrue(name, name.endsWith(".zip"));
        File picked = new File(activity.getFilesDir(), "picked/" + name);
        picked.getParentFile().mkdirs();
        // Copies the upload into the picked folder, where restoreFromDrive serves picked files
        // from.
        Files.copy(new File(activity.getDir("drive", Context.MODE_PRIVATE), "farmer@gmail.com/" + name).toPath(), picked.toPath());
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(picked)) {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        // The zip holds the database and its two companions under their original names, in this
        // order.
        assertEquals(List.of("Milk management", "Milk management-shm", "Milk management-wal"), entries);

        addSeller("Later on");
        assertEquals("Restore successful!!!...", restoreFromDrive(activity, name));
        // Restoring from the zip drops the seller added after the backup.
        assertEquals("Ravi", sellers());
    }
}
