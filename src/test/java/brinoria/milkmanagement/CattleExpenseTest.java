/*
 * Robolectric tests drive the cattle-expense screens Addexpensetype, Addcattleexpense and
 * Viewcattlexpense against the database from TestDb.open(). Each test opens the database first,
 * seeds rows straight into cattleexpense_table with the expense helper, and then builds the
 * activity. It clicks views, dialogs and popup menus, idling the main looper so queued work runs
 * before toasts, view contents and stored rows are checked. The before/after pair switches spinner
 * selection to device-like behaviour for each test only. The private helpers read adapter rows,
 * table cells, alert titles and the remarks pop-up window.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import brinoria.milkmanagement.Activites.Addcattleexpense;
import brinoria.milkmanagement.Activites.Addexpensetype;
import brinoria.milkmanagement.Activites.Viewcattlexpense;
import picker.PickerActivity;

/** Cattle expenses (sell side): expense types, adding, viewing, editing, deleting expenses and their photos. */
@RunWith(RobolectricTestRunner.class)
public class CattleExpenseTest {

    /** Spinners report a new selection at their next layout, as on a device, not inside setSelection. */
    @Before
    public void realSpinnerSelection() {
        // With this property set, a setSelection call is only reported at the spinner's next
        // layout, so every selection in these tests is followed by idle() before anything that
        // depends on it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // The property is cleared after each test so other test classes in the same run keep
        // Robolectric's default spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The seeded FEED expense lets the rename be checked in cattleexpense_table as well as in the
     * type list.
     */
    @Test
    public void expenseTypesAreListedAddedRenamedAndSwitchedOff() {
        SQLiteDatabase db = TestDb.open();
        expense(db, "FEED", 100, "2024-03-05", "NA", null);
        Addexpensetype screen = Robolectric.buildActivity(Addexpensetype.class).setup().get();
        ListView list = screen.findViewById(R.id.listview_viewexptype);
        // Seven types exist before any is added, with STRAW at the top; the new type is later
        // expected above it at row 0.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("STRAW", text(row(list, 0), R.id.txt_etype));

        screen.findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText name = add.findViewById(R.id.edtx_exptype);
        // Pressing OK on an empty field sets an error on the field and leaves the dialog open, so
        // the same dialog is reused for each following attempt.
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("Expense type Cannot be Empty value", name.getError().toString());
        // The alphabet has 26 letters, one more than the 25 the error message allows.
        name.setText("abcdefghijklmnopqrstuvwxyz");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("The type should not exists more than 25 letters..!!!", name.getError().toString());
        // A leading space and lower case still count as the existing FEED, so the duplicate check
        // must ignore both.
        name.setText(" feed");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("The expense type is already available", name.getError().toString());
        name.setText("salt");
        // The lower-case entry is expected to be stored and listed as SALT, and to appear at row
        // 0, so the list grows from eight with the newest type first.
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("The new expense type is added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("SALT", text(row(list, 0), R.id.txt_etype));

        // SALT, STRAW, GRASS, FEED: FEED is the fourth row
        row(list, 3).findViewById(R.id.img_edit).performClick();
        // The edit dialog reuses the add dialog's field, filled with the current name.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText newName = edit.findViewById(R.id.edtx_exptype);
        assertEquals("FEED", newName.getText().toString());
        newName.setText("concentrate");
        edit.findViewById(R.id.btn_ok).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirmation's positive button queued before the toast and the
        // refreshed row are checked.
        idle();
        assertEquals("Edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("CONCENTRATE", text(row(list, 3), R.id.txt_etype));
        // Renaming a type also rewrites the type of expenses already stored under it.
        assertEquals("CONCENTRATE", DatabaseUtils.stringForQuery(db, "select type from cattleexpense_table", null));

        // The toggle on the same row switches the type off, and the change is checked in a freshly
        // built Addcattleexpense.
        row(list, 3).findViewById(R.id.tog_actinact).performClick();
        assertEquals("Inactive", ShadowToast.getTextOfLatestToast());
        Spinner offered = Robolectric.buildActivity(Addcattleexpense.class).setup().get().findViewById(R.id.spin_type);
        // The spinner still offers eight entries, but none of them is the switched-off type.
        assertEquals(8, offered.getCount());
        for (int i = 0; i < offered.getCount(); i++) {
            assertFalse("CONCENTRATE".equals(offered.getItemAtPosition(i)));
        }
        row(list, 3).findViewById(R.id.tog_actinact).performClick();
        assertEquals("Active", ShadowToast.getTextOfLatestToast());
        // After a second toggle, etypes_table holds "1" in enabledis for the renamed type.
        assertEquals("1", DatabaseUtils.stringForQuery(db, "select enabledis from etypes_table where Type='CONCENTRATE'", null));
    }

    /**
     * The form checks its fields in a fixed order: type, then date, then amount, then a zero
     * amount. Each error is read and closed through alertTitle before the next attempt.
     */
    @Test
    public void addExpenseChecksTheFormThenStoresItAndOpensTheList() throws Exception {
        SQLiteDatabase db = TestDb.open();
        Addcattleexpense form = Robolectric.buildActivity(Addcattleexpense.class).setup().get();
        // Idling lets the spinner's first layout report its initial selection before the fields
        // are used.
        idle();
        EditText amount = form.findViewById(R.id.edtx_amt);
        EditText remarks = form.findViewById(R.id.edtx_remarks);
        EditText date = form.findViewById(R.id.edtx_date);
        amount.setText("12");
        remarks.setText("x");
        // Clear empties the amount and remarks fields.
        form.findViewById(R.id.btn_clear).performClick();
        assertEquals("", amount.getText().toString());
        assertEquals("", remarks.getText().toString());
        View save = form.findViewById(R.id.btn_save);
        save.performClick();
        assertEquals("Please choose expense type", alertTitle());

        Spinner type = form.findViewById(R.id.spin_type);
        // position looks MEDICINE up by its label, so the test does not depend on the order of the
        // types, and the idle that follows delivers the selection.
        type.setSelection(position(type, "MEDICINE"));
        idle();
        save.performClick();
        assertEquals("Please select the date", alertTitle());
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March; the field shows the date as 05-03-2024
        // and the row stores it as 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05-03-2024", date.getText().toString());
        save.performClick();
        assertEquals("Please enter the amount", alertTitle());
        // "0" gets past the empty-amount check and is caught by the zero check.
        amount.setText("0");
        save.performClick();
        assertEquals("Amount cannot be zero..!", alertTitle());

        // The photo icon opens a list dialog, and its item 1 starts PickerActivity for a result.
        form.findViewById(R.id.img_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        BuyerReportTest.forgetFileProviderRoots();
        // The picker is built from the intent the form started. It starts its own chooser,
        // receives the file Uri of a 4×4 PNG, and its result code and intent are then handed back
        // to the form as the answer to the form's own request.
        Activity gallery = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        Intent choose = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
        shadowOf(form).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        amount.setText("250");
        remarks.setText("vitamins");
        // Once every field passes, saving stores the row.
        save.performClick();

        assertEquals("Cattle expense added successfully", ShadowToast.getTextOfLatestToast());
        Cursor row = db.rawQuery("select type, amount, date, remarks, inimage from cattleexpense_table", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("MEDICINE", row.getString(0));
        assertEquals(250.0, row.getDouble(1), 0);
        assertEquals("2024-03-05", row.getString(2));
        assertEquals("vitamins", row.getString(3));
        // A non-empty inimage blob shows that the picked photo was read and stored with the row.
        assertTrue(row.getBlob(4).length > 0);
        assertTrue(form.isFinishing());
        // After saving, the form finishes and opens Viewcattlexpense.
        assertEquals(Viewcattlexpense.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Four expenses fall in March 2024, January 2024 and December 2023. The view filters by the
     * year and month spinners, sorts through a popup menu and switches between table and list.
     */
    @Test
    public void expensesShowByYearAndMonthInTableAndListWithTotalAndSort() {
        SQLiteDatabase db = TestDb.open();
        expense(db, "FEED", 100, "2024-03-05", "NA", null);
        expense(db, "WATER", 250, "2024-03-20", "NA", null);
        expense(db, "HUSK", 40, "2024-01-10", "NA", null);
        expense(db, "GRASS", 70, "2023-12-01", "NA", null);
        Viewcattlexpense screen = Robolectric.buildActivity(Viewcattlexpense.class).setup().get();
        idle();
        TableLayout table = screen.findViewById(R.id.tab);
        // The screen opens on 2024 and 03, where the FEED and WATER rows fall.
        assertEquals("2024", ((Spinner) screen.findViewById(R.id.spin_year)).getSelectedItem());
        assertEquals("03", ((Spinner) screen.findViewById(R.id.spin_month)).getSelectedItem());
        assertEquals(3, table.getChildCount()); // two rows and the total
        // The first row holds 20-03-2024, the later of the two March dates, shown day first.
        assertEquals("20-03-2024", cell(table, 0, 2));
        // The header text and the total row's amount column both end in 350, which is 100 + 250.
        assertTrue(((TextView) screen.findViewById(R.id.txt_deinfo)).getText().toString().endsWith("350"));
        assertTrue(cell(table, 2, 4).endsWith("350"));

        // Sorting by price ascending puts FEED's 100 first; the descending quantity sort then puts
        // WATER, the 250 row, first.
        menu(screen, R.id.img_sort, R.id.asort_price);
        assertEquals("100", cell(table, 0, 4));
        menu(screen, R.id.img_sort, R.id.dsort_quan);
        assertEquals("WATER", cell(table, 0, 3));

        Spinner month = screen.findViewById(R.id.spin_month);
        // Choosing January leaves only HUSK, so the table has one data row plus the total.
        month.setSelection(position(month, "01"));
        idle();
        assertEquals(2, table.getChildCount());
        assertEquals("HUSK", cell(table, 0, 3));

        // In list mode the same month filter applies: one HUSK item, and the header total ends in
        // 40.
        menu(screen, R.id.img_viewmode, R.id.view_lis);
        ListView list = screen.findViewById(R.id.listview_cattleexp);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("HUSK", text(row(list, 0), R.id.txt_type));
        assertTrue(((TextView) screen.findViewById(R.id.txt_deinfo)).getText().toString().endsWith("40"));
    }

    /**
     * The edit button sits in a wrapper in column 7 of a table row and is taken from the wrapper's
     * first child. Saving asks for confirmation before the row is updated.
     */
    @Test
    public void editExpenseFromTableAndFromListAfterConfirming() {
        SQLiteDatabase db = TestDb.open();
        long feed = expense(db, "FEED", 100, "2024-03-05", "NA", null);
        // This remark has a line break in it, and it is later expected to come back unchanged.
        long water = expense(db, "WATER", 250, "2024-03-20", "Water tanker for the herd\nin March", null);
        Viewcattlexpense screen = Robolectric.buildActivity(Viewcattlexpense.class).setup().get();
        idle();
        TableLayout table = screen.findViewById(R.id.tab);
        ((ViewGroup) ((TableRow) table.getChildAt(0)).getChildAt(7)).getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Idling lets the dialog finish filling its fields before the amount is changed.
        idle();
        assertEquals("Edit Cattle Expense", ((TextView) edit.findViewById(R.id.titles)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtx_amt)).setText("300");
        edit.findViewById(R.id.btn_save).performClick();
        // The positive button of the confirmation writes the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Cattle expense Edited successfully", ShadowToast.getTextOfLatestToast());
        // the remark, wrapped at 25 characters when it was stored, is saved back unchanged
        assertEquals("300.0 WATER 2024-03-20 Water tanker for the herd\nin March",
                DatabaseUtils.stringForQuery(db, "select amount||' '||type||' '||date||' '||remarks from cattleexpense_table where id=" + water, null));

        // In list mode row 1 is FEED, because WATER, dated 20 March, comes first.
        menu(screen, R.id.img_viewmode, R.id.view_lis);
        ListView list = screen.findViewById(R.id.listview_cattleexp);
        row(list, 1).findViewById(R.id.img_edit).performClick();
        edit = ShadowDialog.getLatestDialog();
        idle();
        ((EditText) edit.findViewById(R.id.edtx_remarks)).setText("bran");
        edit.findViewById(R.id.btn_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the remark changed; FEED's type and its amount of 100.0 are kept.
        assertEquals("bran FEED 100.0", DatabaseUtils.stringForQuery(db, "select remarks||' '||type||' '||amount from cattleexpense_table where id=" + feed, null));
    }

    /**
     * Deletion is tried from a table row's button, and then from list check boxes that reveal a
     * delete button.
     */
    @Test
    public void deleteOneExpenseThenSeveralWithTheCheckBoxes() {
        SQLiteDatabase db = TestDb.open();
        expense(db, "FEED", 100, "2024-03-05", "NA", null);
        expense(db, "WATER", 250, "2024-03-20", "NA", null);
        // Only HUSK's id is kept, because it is the one row expected to survive both deletions.
        long husk = expense(db, "HUSK", 40, "2024-03-10", "NA", null);
        expense(db, "GRASS", 70, "2024-03-01", "NA", null);
        Viewcattlexpense screen = Robolectric.buildActivity(Viewcattlexpense.class).setup().get();
        idle();
        TableLayout table = screen.findViewById(R.id.tab);
        ((ViewGroup) ((TableRow) table.getChildAt(0)).getChildAt(8)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Cattle expense deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from cattleexpense_table where type='WATER'", null));
        // Three rows remain plus the total row, giving four table children.
        assertEquals(4, table.getChildCount());

        menu(screen, R.id.img_viewmode, R.id.view_lis);
        ListView list = screen.findViewById(R.id.listview_cattleexp);
        // With WATER gone the list reads HUSK, FEED, GRASS, so rows 1 and 2 tick FEED and GRASS.
        row(list, 1).findViewById(R.id.cb_single).performClick();
        row(list, 2).findViewById(R.id.cb_single).performClick();
        View delete = screen.findViewById(R.id.btn_delete);
        // Ticking a box makes the bulk delete button visible.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // group_concat over the remaining ids equals HUSK's id alone.
        assertEquals(String.valueOf(husk), DatabaseUtils.stringForQuery(db, "select group_concat(id) from cattleexpense_table", null));
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Column 6 of a table row holds the attachment icon, which either shows the stored photo in a
     * dialog or toasts that none exists. The list's remarks icon shows the remark in a pop-up
     * bubble.
     */
    @Test
    public void photoOpensFullScreenOrSaysNoneAndRemarksShowInTheBubble() throws Exception {
        SQLiteDatabase db = TestDb.open();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 PNG is encoded in memory so the FEED row has a real image blob.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        expense(db, "FEED", 100, "2024-03-20", "bought at the fair", png.toByteArray());
        expense(db, "WATER", 250, "2024-03-05", "NA", null);
        Viewcattlexpense screen = Robolectric.buildActivity(Viewcattlexpense.class).setup().get();
        idle();
        TableLayout table = screen.findViewById(R.id.tab);
        ((ViewGroup) ((TableRow) table.getChildAt(1)).getChildAt(6)).getChildAt(0).performClick();
        assertEquals("No attachment found", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) ((TableRow) table.getChildAt(0)).getChildAt(6)).getChildAt(0).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        // The dialog's image view has a drawable only if the stored blob was decoded.
        assertNotNull(((android.widget.ImageView) photo.findViewById(R.id.img_zview)).getDrawable());

        menu(screen, R.id.img_viewmode, R.id.view_lis);
        ListView list = screen.findViewById(R.id.listview_cattleexp);
        // This uses the list's laid-out child rather than the row helper.
        list.getChildAt(0).findViewById(R.id.img_rmk).performClick();
        idle();
        assertEquals("bought at the fair", bubbleText());
    }

    /**
     * Inserts a row straight into cattleexpense_table, with the date in yyyy-MM-dd form, and
     * returns the new row id, which SQLiteDatabase.insert gives as -1 on failure. A null image is
     * stored as SQL NULL.
     */
    private static long expense(SQLiteDatabase db, String type, double amount, String date, String remarks, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("amount", amount);
        values.put("date", date);
        values.put("remarks", remarks);
        values.put("inimage", image);
        return db.insert("cattleexpense_table", null, values);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including the spinner selections, dialog
        // callbacks and refreshes these tests wait on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter with no recycled view, so it carries the
        // listeners the adapter sets but is not the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String cell(TableLayout table, int row, int column) {
        // The cell is cast to TextView, so it fails for the icon columns, whose cells are
        // wrappers.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private static int position(Spinner spinner, String item) {
        // Returns the first position whose item equals the label, and fails the test if no entry
        // matches.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** The title of the form's error message, which is then closed with OK. */
    private static String alertTitle() {
        // The latest dialog is expected to be the form's own alert layout with a title and an OK
        // button; closing it leaves the next save free to show a fresh alert.
        Dialog alert = ShadowDialog.getLatestDialog();
        String title = ((TextView) alert.findViewById(R.id.title)).getText().toString();
        alert.findViewById(R.id.btn_ok).performClick();
        return title;
    }

    private static void menu(Activity screen, int anchor, int item) {
        screen.findViewById(anchor).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the menu item, and idling then lets the
        // screen redraw.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static File photoFile() throws Exception {
        // The PNG is written to the app's cache directory under a fixed name, so each call
        // overwrites the previous file.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The text of the remarks bubble that is showing in its own pop-up window. */
    private static String bubbleText() throws Exception {
        // WindowManagerGlobal is reached by reflection because its list of root window views,
        // mViews, is not public. The remark is read from the first shown root that holds txt_rmk,
        // and null is returned if there is none.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object view : (java.util.List<?>) views.get(instance)) {
            TextView remark = ((View) view).findViewById(R.id.txt_rmk);
            if (remark != null && ((View) view).isShown()) {
                return remark.getText().toString();
            }
        }
        return null;
    }
}
