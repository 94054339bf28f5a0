/*
 * Robolectric tests that drive the start screen through its first-run privacy consent, the
 * registration prompt and Securityact screen, the password lock, the Buy and Sell buttons, the
 * left-hand menu and the two-step exit. Tests that must skip the first-run dialogs call
 * startAgreed, which writes the consent flag and a passdb row before the activity is built, so
 * that seeding has to come before buildActivity. Dialogs are read with latestDialog, which idles
 * the main looper first so that dialogs posted rather than shown at once are already recorded.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brinoria.milkmanagement.Activites.Buyer_new;
import brinoria.milkmanagement.Activites.Securityact;
import brinoria.milkmanagement.Activites.Seller;
import brinoria.milkmanagement.Activites.Setting;
import brinoria.milkmanagement.others.Main_policy;
import utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the Robolectric application, whose preferences and databases are the ones the
     * activity under test opens, so values seeded through it are seen by the screen.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A start past the privacy dialog and the registration prompt, as on every later start. */
    static MainActivity startAgreed() {
        // Consent flag 1 is the value the first test reads back after the privacy dialog's
        // positive button, so writing it here skips that dialog.
        new PrefsHelper().putInt(app(), "pp_verification", 1);
        // passdb may not exist yet before the first activity start, so the table is created here
        // with IF NOT EXISTS, which leaves an existing table untouched.
        SQLiteDatabase passDb = app().openOrCreateDatabase("passdb", Context.MODE_PRIVATE, null);
        passDb.execSQL("CREATE TABLE IF NOT EXISTS security_table(id integer primary key autoincrement,regisid integer,mailid varchar,password varchar,erd integer);");
        // A row is added only when the table is empty, so calling this twice in one test still
        // leaves a single row; its regisid 0 and erd 0 differ from the regisid 1, erd 1 row with a
        // password that makes the lock test show its lock dialog.
        if (DatabaseUtils.queryNumEntries(passDb, "security_table") == 0) {
            passDb.execSQL("insert into security_table(regisid,erd) values('0','0')");
        }
        // setup() runs the activity through create, start, resume and becoming visible, so the
        // screen's views and any start dialogs exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Dialog latestDialog() {
        // Idling first runs posted work, so a dialog shown from a posted runnable becomes the
        // latest one.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static void pickMenuItem(MainActivity activity, int index) {
        // The left action bar button opens the menu as a dialog whose content view wraps a column
        // of Buttons in nested layouts.
        activity.findViewById(R.id.action_bar_left_bmb).performClick();
        ViewGroup column = (ViewGroup) latestDialog().findViewById(android.R.id.content);
        // Descends through first children until the first child is a Button, so column ends as the
        // layout holding the items in order; the menu test maps index 0 to share through index 7
        // to Securityact.
        while (!(column.getChildAt(0) instanceof Button)) {
            column = (ViewGroup) column.getChildAt(0);
        }
        column.getChildAt(index).performClick();
        // Idling lets a started activity or newly shown dialog be recorded before the caller
        // checks it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartCreatesTheDatabaseAndAsksForPrivacyConsentOnce() {
        // Nothing is seeded, so this is a first start with no consent flag and no passdb row.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SQLiteDatabase db = app().openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
        // Eleven data tables start empty, while etypes_table is filled with seven rows when the
        // database is created.
        for (String table : new String[]{"buy_client", "buy_setmilkprice", "buy_addmilk", "buy_payment", "sel_client",
                "sel_setmilkprice", "sel_addmilk", "sel_payment", "cattleexpense_table", "noti_cal", "notify_mark"}) {
            assertEquals(0, DatabaseUtils.queryNumEntries(db, table));
        }
        assertEquals(7, DatabaseUtils.queryNumEntries(db, "etypes_table"));

        AlertDialog privacy = (AlertDialog) latestDialog();
        assertTrue(privacy.isShowing());
        // The negative button opens Main_policy and stores no consent, so the dialog comes back on
        // the next resume.
        privacy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Main_policy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming the same activity shows the privacy dialog again because consent is
        // still missing.
        controller.pause().resume();
        privacy = (AlertDialog) latestDialog();
        assertTrue(privacy.isShowing());
        // The positive button stores consent as 1 and then shows the registration prompt,
        // recognised by its btn_okreq button.
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, new PrefsHelper().getInt(activity, "pp_verification"));
        Dialog registration = latestDialog();
        assertNotNull(registration.findViewById(R.id.btn_okreq));

        // Clearing the recorded dialogs means the null check below sees only what the new start
        // shows.
        ShadowDialog.reset();
        // A later start on the same app data, with consent stored, shows no dialog at all even
        // though registration was never completed.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registrationStoresTheMailAndPasswordAndRefusesABadPassword() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity activity = (MainActivity) latestDialog().getOwnerActivity();
        // The prompt's button starts Securityact with the extra request set to regis.
        latestDialog().findViewById(R.id.btn_okreq).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Securityact.class.getName(), opened.getComponent().getClassName());
        assertEquals("regis", opened.getStringExtra("request"));

        // Building Securityact with the intent the prompt sent gives it that regis request.
        Securityact security = Robolectric.buildActivity(Securityact.class, opened).setup().get();
        ((EditText) security.findViewById(R.id.edt_mail)).setText("farmer@example.com");
        ((EditText) security.findViewById(R.id.edt_password)).setText("cow123");
        ((EditText) security.findViewById(R.id.edt_confirm)).setText("cow124");
        // Differing password and confirmation put the mismatch error on the confirm field.
        security.findViewById(R.id.btn_save).performClick();
        assertEquals("Passwords do not match", ((EditText) security.findViewById(R.id.edt_confirm)).getError().toString());
        ((EditText) security.findViewById(R.id.edt_password)).setText("");
        // With the password empty and the confirmation still cow124, the error names the missing
        // password, so the empty check takes priority over the mismatch check.
        security.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter your password", ((EditText) security.findViewById(R.id.edt_password)).getError().toString());
        ((EditText) security.findViewById(R.id.edt_password)).setText("cow123");
        ((EditText) security.findViewById(R.id.edt_confirm)).setText("cow123");
        // Matching values save and finish the screen.
        security.findViewById(R.id.btn_save).performClick();
        assertTrue(security.isFinishing());

        // The stored row has regisid 1 and keeps the mail and password as typed, and the table
        // holds exactly one row after registration.
        Cursor row = app().openOrCreateDatabase("passdb", Context.MODE_PRIVATE, null)
                .rawQuery("select regisid,mailid,password from security_table", null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        assertEquals("farmer@example.com", row.getString(1));
        assertEquals("cow123", row.getString(2));
        assertEquals(1, row.getCount());
    }

    @Test
    public void theLockAsksForTheRegisteredPassword() {
        new PrefsHelper().putInt(app(), "pp_verification", 1);
        SQLiteDatabase passDb = app().openOrCreateDatabase("passdb", Context.MODE_PRIVATE, null);
        passDb.execSQL("CREATE TABLE IF NOT EXISTS security_table(id integer primary key autoincrement,regisid integer,mailid varchar,password varchar,erd integer);");
        // A row with regisid 1, erd 1 and a password is enough for the start to show the lock
        // dialog.
        passDb.execSQL("insert into security_table(regisid,mailid,password,erd) values(1,?,?,1)", new Object[]{"farmer@example.com", "cow123"});
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog lock = latestDialog();
        EditText password = lock.findViewById(R.id.password);
        // The lock rejects an empty field, then a wrong password, each as an error on the field;
        // only the stored password dismisses the dialog.
        lock.findViewById(R.id.login_btn).performClick();
        assertEquals("Please enter your password", password.getError().toString());
        password.setText("wrong");
        lock.findViewById(R.id.login_btn).performClick();
        assertEquals("Invalid password...!", password.getError().toString());
        password.setText("cow123");
        lock.findViewById(R.id.login_btn).performClick();
        assertFalse(lock.isShowing());
    }

    @Test
    public void buyOpensTheBuyerDashboardAndSellAsksForTheFarmOnce() {
        MainActivity activity = startAgreed();
        // Buy starts Buyer_new directly with no dialog.
        activity.findViewById(R.id.btn_buy).performClick();
        assertEquals(Buyer_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_sell).performClick();
        // The first Sell shows a dialog whose btn_ok leads on to the farm details form.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        Dialog farm = latestDialog();
        ((EditText) farm.findViewById(R.id.edtx_fname)).setText("Green Farm");
        // Fields are checked in the order name, address (held in edtx_phno), place, each missing
        // one reported by a toast; here the address is still empty.
        farm.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Farm Address", ShadowToast.getTextOfLatestToast());
        ((EditText) farm.findViewById(R.id.edtx_phno)).setText("1 Milk Road");
        farm.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Farm Place", ShadowToast.getTextOfLatestToast());
        ((EditText) farm.findViewById(R.id.edtx_area)).setText("Dairyville");
        // With all three filled, Seller starts and the farm name is stored as company_name.
        farm.findViewById(R.id.btn_ok).performClick();
        assertEquals(Seller.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Green Farm", new PrefsHelper().getString(activity, "company_name"));

        // Once the farm is stored, Sell starts Seller straight away without the form.
        activity.findViewById(R.id.btn_sell).performClick();
        assertEquals(Seller.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuItemsDoWhatTheyName() {
        MainActivity activity = startAgreed();
        // Item 0 shares through a chooser whose wrapped intent's text mentions Milk Management.
        pickMenuItem(activity, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Milk Management"));
        pickMenuItem(activity, 1);
        assertNotNull(latestDialog().findViewById(R.id.edtfbk));
        pickMenuItem(activity, 2);
        assertEquals("Backup", ((Button) latestDialog().findViewById(R.id.btn_ok)).getText().toString());
        // Items 2 and 3 reuse one dialog layout, told apart by btn_ok reading Backup or Restore.
        pickMenuItem(activity, 3);
        assertEquals("Restore", ((Button) latestDialog().findViewById(R.id.btn_ok)).getText().toString());
        pickMenuItem(activity, 4);
        assertNotNull(latestDialog().findViewById(R.id.btnrates));
        pickMenuItem(activity, 5);
        assertEquals(Main_policy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pickMenuItem(activity, 6);
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pickMenuItem(activity, 7);
        assertEquals(Securityact.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceAsksThenTheExitDialogEndsTheApp() {
        MainActivity activity = startAgreed();
        // The first back press only shows a toast and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press one more time to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press shows the exit dialog, and it is dismissing that dialog that finishes
        // the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = latestDialog();
        assertNotNull(exit.findViewById(R.id.button2));
        exit.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
