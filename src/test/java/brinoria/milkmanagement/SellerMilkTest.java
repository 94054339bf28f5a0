/*
 * Robolectric tests for recording seller milk entries (selleraddmilk) and for listing, totalling,
 * sorting, editing and deleting them (Selviewmilk). Each test seeds sel_client, sel_setmilkprice
 * and sel_addmilk rows and launches an activity. It drives date pickers, spinners, popup menus and
 * confirmation dialogs through the helpers, then checks view text, saved preferences and stored
 * rows. Spinners report a selection only after the looper is idled, which is why the helpers idle
 * after selecting. Selviewmilk shows entries either as a table or as a list, chosen by the
 * "viewmode" preference, and tests set or switch that mode before reading rows.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import brinoria.milkmanagement.Activites.Selsetmilkprice;
import brinoria.milkmanagement.Activites.Selviewmilk;
import brinoria.milkmanagement.Activites.selleraddmilk;
import utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/** Seller side: adding milk (selleraddmilk) and viewing, editing and deleting it (Selviewmilk). */
@RunWith(RobolectricTestRunner.class)
public class SellerMilkTest {

    /**
     * Reassigned before every test; used to seed rows and to read back what the screens saved.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // spinners report a selection on their next layout, as on a device, not inside setSelection()
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        db = TestDb.open();
    }

    @After
    public void tearDown() {
        // The property is JVM-wide, so clearing it keeps the device-like spinner behaviour from
        // carrying over to later test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Seeds a client with a fixed phone and area; the tests assume ids 1, 2 and so on in insert
     * order, which the cid values of the price and milk rows rely on.
     */
    private void client(String name, String active) {
        db.execSQL("insert into sel_client(name,phno,area,actinact) values (?,'1','A',?)", new Object[]{name, active});
    }

    /**
     * Seeds the cow and buffalo prices for cid; the name column gets a fixed filler.
     */
    private void price(int cid, String cow, String buffalo) {
        db.execSQL("insert into sel_setmilkprice(cid,name,c_milkprice,b_milkprice) values (?,'x',?,?)", new Object[]{cid, cow, buffalo});
    }

    /**
     * Seeds one Morning entry with remarks NA; the date is given in the stored yyyy-MM-dd form and
     * the amount is passed in directly rather than computed from prices.
     */
    private void milk(int cid, String date, String type, double quantity, double amount) {
        db.execSQL("insert into sel_addmilk(cid,date,milktype,session,quantity,amount,remarks) values (?,?,?,'Morning',?,?,'NA')",
                new Object[]{cid, date, type, quantity, amount});
    }

    private String one(String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Opens the field's date picker and confirms a date; the month is zero-based as in
     * DatePickerDialog, so (2024, 2, 5) means 5 March 2024 and shows as 05-03-2024.
     */
    private static void pickDate(View dateField, int year, int month, int day) {
        dateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cast is to the framework AlertDialog, the class of the confirmation dialogs these
     * screens show; idling on both sides lets the dialog show and the click's effects run.
     */
    private static void confirm(int which) {
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Acts as if the user picked itemId from the latest popup menu, running its click handling,
     * then idles so the redraw finishes.
     */
    private static void popupChoice(int itemId) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The icons of a table row, in order: edit, delete. */
    private static List<ImageView> icons(View view, List<ImageView> found) {
        // Walks the children depth-first, so image views are collected in layout order.
        if (view instanceof ImageView) {
            found.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                icons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View tableIcon(Activity activity, int row, int icon) {
        TableLayout table = activity.findViewById(R.id.tab);
        // Row 0 is the first data row: with two entries the child count is three, the last being
        // the totals row.
        return icons(table.getChildAt(row), new ArrayList<>()).get(icon);
    }

    private static View listRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview_viewmilk);
        // Builds the item with no recycled view; callers idle first, through view(), popupChoice()
        // or confirm().
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Typing a quantity and pressing save makes the edit dialog recompute txt_amt and ask for
     * confirmation, which the caller answers with confirm().
     */
    private static void editQuantity(Dialog dialog, String quantity) {
        ((EditText) dialog.findViewById(R.id.edtx_qunan)).setText(quantity);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    /**
     * Opens the screen without extras and picks the "All" entry at position 1; the idle is needed
     * because the spinner reports the selection only after a layout.
     */
    private static Selviewmilk chooseAll() {
        Selviewmilk activity = view(new Intent());
        Spinner clients = activity.findViewById(R.id.spin_client);
        assertEquals("All", clients.getAdapter().getItem(1));
        clients.setSelection(1);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * setup() runs the lifecycle up to resume, and the idle runs the work the activity posted
     * while loading entries.
     */
    private static Selviewmilk view(Intent intent) {
        Selviewmilk activity = Robolectric.buildActivity(Selviewmilk.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void addMilkForTheOnlyActiveClient() {
        client("Ravi", "1");
        client("Old", "0");
        price(1, "40", "60");
        selleraddmilk activity = Robolectric.buildActivity(selleraddmilk.class).setup().get();
        // The single active client with prices is shown as text with a leading space instead of
        // being offered as a choice; the inactive client Old is not counted.
        assertEquals(" Ravi", text(activity, R.id.txt_singleclient));
        // Validation runs in order: date first, then an empty quantity, then a zero quantity; none
        // of the failures stores a row.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select the Date", alertText());
        pickDate(activity.findViewById(R.id.edtx_date), 2024, 2, 5);
        assertEquals("05-03-2024", text(activity, R.id.edtx_date));
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the quantity of milk", alertText());
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("0");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("quantity cannot be zero..!", alertText());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sel_addmilk"));
        // Clear keeps the only client
        activity.findViewById(R.id.btn_clear).performClick();
        pickDate(activity.findViewById(R.id.edtx_date), 2024, 2, 5);

        activity.findViewById(R.id.rb_buffalo).performClick();
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("2.5");
        // The amount is quantity times the chosen type's price: 2.5 of buffalo at 60 gives 150,
        // shown without decimals.
        assertEquals("150", text(activity, R.id.txt_amt));
        activity.findViewById(R.id.rb_eve).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Milk detail added successfully", ShadowToast.getTextOfLatestToast());
        // The picked date is stored as yyyy-MM-dd, the amount as a real, and the empty remarks as
        // NA.
        assertEquals("1|2024-03-05|Buffalo|Evening|2.5|150.0|NA",
                one("select cid||'|'||date||'|'||milktype||'|'||session||'|'||quantity||'|'||amount||'|'||remarks from sel_addmilk"));
        // After saving, the screen opens Selviewmilk for this client with addmilk "yes" and
        // clientid 1, finishes itself, and resets the type and session to Cow and Morning.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Selviewmilk.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("addmilk"));
        assertEquals(1, next.getIntExtra("clientid", 0));
        assertTrue(activity.isFinishing());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_cow)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_mor)).isChecked());
    }

    @Test
    public void chooseOneOfSeveralClients() {
        client("Ravi", "1");
        client("Anil", "1");
        price(1, "40", "60");
        price(2, "45", "65");
        selleraddmilk activity = Robolectric.buildActivity(selleraddmilk.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_save).performClick();
        // With two active clients nothing is preselected, so saving first asks for a client.
        assertEquals("Please choose client", alertText());
        Spinner clients = activity.findViewById(R.id.spin_client);
        assertEquals("Anil", clients.getAdapter().getItem(1)); // by name
        clients.setSelection(1);
        ShadowLooper.idleMainLooper();
        pickDate(activity.findViewById(R.id.edtx_date), 2024, 4, 1);
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("2");
        // Cow stays the default type, so 2 at Anil's cow price of 45 gives 90, and the stored row
        // gets cid 2.
        assertEquals("90", text(activity, R.id.txt_amt));
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("2|Cow|Morning|90.0", one("select cid||'|'||milktype||'|'||session||'|'||amount from sel_addmilk"));
    }

    @Test
    public void clientWithoutPricesIsSentToThePriceScreenAndClearEmptiesTheForm() {
        client("Ravi", "1");
        selleraddmilk activity = Robolectric.buildActivity(selleraddmilk.class).setup().get();
        // A client with no price row triggers this alert as soon as the screen opens.
        assertEquals("please set milk prices for Ravi", alertText());
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("3");
        ((EditText) activity.findViewById(R.id.edtx_remarks)).setText("late");
        activity.findViewById(R.id.rb_buffalo).performClick();
        activity.findViewById(R.id.rb_eve).performClick();
        // Clear empties quantity and remarks and resets the radio groups to Cow and Morning while
        // the alert stays open.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(activity, R.id.edtx_qunan));
        assertEquals("", text(activity, R.id.edtx_remarks));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_cow)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_mor)).isChecked());
        // The alert's OK button opens the price screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Selsetmilkprice.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewOneClientInTableAndListMode() {
        client("Ravi", "1");
        price(1, "40", "60");
        milk(1, "2024-03-05", "Cow", 2, 80);
        milk(1, "2024-03-09", "Buffalo", 1.5, 90);
        // The 2023 entry does not appear, so the table holds only the two 2024 entries.
        milk(1, "2023-12-01", "Cow", 9, 360);
        // The extras addmilk "yes" and clientid preselect that client, which is shown as text.
        Selviewmilk activity = view(new Intent().putExtra("addmilk", "yes").putExtra("clientid", 1));
        assertEquals(" Ravi", text(activity, R.id.txt_singleclient));
        TableLayout table = activity.findViewById(R.id.tab);
        assertEquals(3, table.getChildCount()); // two entries and the totals row
        TableRow totals = (TableRow) table.getChildAt(2);
        // Column 5 of the totals row sums the shown quantities: 2 + 1.5 = 3.5.
        assertEquals("3.5 (\u2113)", ((TextView) totals.getChildAt(5)).getText().toString());

        activity.findViewById(R.id.img_viewmode).performClick();
        // Choosing list mode stores viewmode 1 in the preferences and redraws the entries as a
        // list.
        popupChoice(R.id.view_lis);
        assertEquals(1, new PrefsHelper().getInt(activity, "viewmode"));
        ListView list = activity.findViewById(R.id.listview_viewmilk);
        assertEquals(2, list.getAdapter().getCount());
        // The newest entry comes first, with its date shown as dd-MM-yyyy.
        assertEquals("09-03-2024", ((TextView) listRow(activity, 0).findViewById(R.id.txt_date)).getText().toString());
        assertEquals("Total Quan= 3.5 (\u2113)", text(activity, R.id.txt_qun));
        // The summary text ends with the amount total of the shown entries: 80 + 90 = 170.
        assertTrue(text(activity, R.id.txt_deinfo).endsWith("170"));

        // A new instance reads viewmode back from the preferences and opens in list mode with the
        // same two entries.
        Selviewmilk again = view(new Intent().putExtra("addmilk", "yes").putExtra("clientid", 1));
        assertEquals(2, ((ListView) again.findViewById(R.id.listview_viewmilk)).getAdapter().getCount());
    }

    @Test
    public void viewAllClientsWithTheClientColumnAndSortIt() {
        client("Ravi", "1");
        client("Anil", "1");
        milk(1, "2024-05-02", "Cow", 4, 160);
        milk(2, "2024-05-03", "Cow", 1, 45);
        // In All mode the table gains a client-name column at index 2.
        Selviewmilk activity = chooseAll();
        TableLayout table = activity.findViewById(R.id.tab);
        assertEquals(3, table.getChildCount());
        TableRow first = (TableRow) table.getChildAt(0);
        assertEquals("Anil", ((TextView) first.getChildAt(2)).getText().toString()); // newest first

        activity.findViewById(R.id.img_sort).performClick();
        // Sorting by quantity stores "2" under sort and puts Ravi's entry of 4 ahead of Anil's 1.
        popupChoice(R.id.dsort_quan);
        assertEquals("2", new PrefsHelper().getString(activity, "sort"));
        assertEquals("Ravi", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(2)).getText().toString());

        activity.findViewById(R.id.img_viewmode).performClick();
        popupChoice(R.id.view_lis);
        // The list also shows the client name and keeps the quantity order; the total 4 + 1 prints
        // as 5 without decimals.
        assertEquals("Ravi", ((TextView) listRow(activity, 0).findViewById(R.id.txt_clname)).getText().toString());
        assertEquals("Total Quan= 5 (\u2113)", text(activity, R.id.txt_qun));
    }

    @Test
    public void editFromTheTableForOneClientAndForAll() {
        client("Ravi", "1");
        client("Anil", "1");
        price(1, "40", "60");
        price(2, "45", "65");
        milk(1, "2024-05-02", "Cow", 4, 160);
        milk(2, "2024-05-03", "Buffalo", 1, 65);
        Selviewmilk one = view(new Intent().putExtra("addmilk", "yes").putExtra("clientid", 1));
        Spinner clients = one.findViewById(R.id.spin_client);
        // Opening with clientid 1 selects Ravi in the spinner.
        assertEquals("Ravi", clients.getSelectedItem());
        tableIcon(one, 0, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editQuantity(dialog, "3");
        // 3 of cow milk at Ravi's price of 40 gives 120; the stored row changes only after the
        // positive answer.
        assertEquals("120", ((TextView) dialog.findViewById(R.id.txt_amt)).getText().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3.0|120.0", one("select quantity||'|'||amount from sel_addmilk where id=1"));

        Selviewmilk all = chooseAll();
        tableIcon(all, 0, 0).performClick(); // Anil's entry, newest first
        dialog = ShadowDialog.getLatestDialog();
        editQuantity(dialog, "2");
        // Anil's entry is buffalo, so his buffalo price of 65 applies: 2 times 65 gives 130.
        assertEquals("130", ((TextView) dialog.findViewById(R.id.txt_amt)).getText().toString());
        // Cancelling keeps the old 1.0 and 65.0; repeating the edit and confirming writes the new
        // values.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.0|65.0", one("select quantity||'|'||amount from sel_addmilk where id=2"));
        tableIcon(all, 0, 0).performClick();
        editQuantity(ShadowDialog.getLatestDialog(), "2");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2.0|130.0", one("select quantity||'|'||amount from sel_addmilk where id=2"));
    }

    @Test
    public void editFromTheListThroughTheSaveAndConfirmListeners() {
        client("Ravi", "1");
        client("Anil", "1");
        price(1, "40", "60");
        price(2, "45", "65");
        milk(1, "2024-05-02", "Cow", 4, 160);
        milk(2, "2024-05-03", "Buffalo", 1, 65);
        // Setting viewmode to 1 before launch makes the screen start in list mode.
        new PrefsHelper().putInt(RuntimeEnvironment.getApplication(), "viewmode", 1);
        Selviewmilk one = view(new Intent().putExtra("addmilk", "yes").putExtra("clientid", 1));
        listRow(one, 0).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editQuantity(dialog, "5");
        assertEquals("200", ((TextView) dialog.findViewById(R.id.txt_amt)).getText().toString());
        // The negative answer leaves quantity 4 and amount 160 unchanged.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("4.0|160.0", one("select quantity||'|'||amount from sel_addmilk where id=1"));
        listRow(one, 0).findViewById(R.id.img_edit).performClick();
        editQuantity(ShadowDialog.getLatestDialog(), "5");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Milk details Edited successfully", ShadowToast.getTextOfLatestToast());
        // The date is kept while quantity and amount change.
        assertEquals("5.0|200.0|2024-05-02", one("select quantity||'|'||amount||'|'||date from sel_addmilk where id=1"));

        Selviewmilk all = chooseAll();
        listRow(all, 0).findViewById(R.id.img_edit).performClick(); // Anil's entry
        dialog = ShadowDialog.getLatestDialog();
        editQuantity(dialog, "3");
        // Anil's buffalo price of 65 times 3 gives 195.
        assertEquals("195", ((TextView) dialog.findViewById(R.id.txt_amt)).getText().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3.0|195.0", one("select quantity||'|'||amount from sel_addmilk where id=2"));
    }

    @Test
    public void deleteOneEntryThenTheCheckedOnes() {
        client("Ravi", "1");
        milk(1, "2024-05-01", "Cow", 1, 40);
        milk(1, "2024-05-02", "Cow", 2, 80);
        milk(1, "2024-05-03", "Cow", 3, 120);
        new PrefsHelper().putInt(RuntimeEnvironment.getApplication(), "viewmode", 1);
        // With no extras the list holds all of Ravi's entries newest first, so row 0 is the entry
        // with id 3.
        Selviewmilk activity = view(new Intent());
        listRow(activity, 0).findViewById(R.id.img_delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from sel_addmilk where id=3", null));

        ((CheckBox) listRow(activity, 1).findViewById(R.id.cb_single)).setChecked(true);
        // After the first delete the rows are ids 2 then 1, so the box on row 1 marks id 1; once
        // it is checked, the bulk delete button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_delete).getVisibility());
        activity.findViewById(R.id.btn_delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Only the checked entry was removed.
        assertEquals("2", one("select group_concat(id) from sel_addmilk"));

        milk(1, "2024-05-04", "Cow", 4, 160);
        // A fresh instance picks up the added id 4; cb_all checks every entry, so the bulk delete
        // empties the table.
        activity = view(new Intent());
        ((CheckBox) activity.findViewById(R.id.cb_all)).setChecked(true);
        activity.findViewById(R.id.btn_delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sel_addmilk"));
    }

    @Test
    public void remarksShowInTheBubbleAndTheFabOpensAddMilk() {
        client("Ravi", "1");
        price(1, "40", "60");
        db.execSQL("insert into sel_addmilk(cid,date,milktype,session,quantity,amount,remarks) values (1,'2024-05-01','Cow','Evening',1,40,'paid later')");
        new PrefsHelper().putInt(RuntimeEnvironment.getApplication(), "viewmode", 1);
        Selviewmilk activity = view(new Intent());
        // The remark icon shows the entry's remark text in a popup window.
        listRow(activity, 0).findViewById(R.id.img_rmk).performClick();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        assertEquals("paid later", ((TextView) bubble.getContentView().findViewById(R.id.txt_rmk)).getText().toString());

        // The add button opens selleraddmilk.
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(selleraddmilk.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
