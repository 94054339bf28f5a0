/*
 * Exercises the buy side's add and view screens under Robolectric against a test database from
 * TestDb. setUp seeds two active sellers, and only the first has milk prices. Tests click views,
 * pick dates, answer alert dialogs and popup menus, then check stored rows with SQL printf
 * queries, along with the table and list rows shown, toasts, saved preferences and the next
 * activity. Real spinner selection is on for the whole class, so selection listeners fire only
 * when the looper idles. That is why most actions are followed by ShadowLooper.idleMainLooper.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import brinoria.milkmanagement.Activites.Buyer_addmilk_new;
import brinoria.milkmanagement.Activites.Buyer_setmilkprice_new;
import brinoria.milkmanagement.Activites.Buyer_viewmilk_new;
import utils.PrefsHelper;

/** The buy side's milk entries: Buyer_addmilk_new and Buyer_viewmilk_new with its edit listeners. */
@RunWith(RobolectricTestRunner.class)
public class BuyerMilkTest {

    /**
     * Opened again for each test by setUp. The activities under test read and write the same data.
     */
    private SQLiteDatabase database;

    /** Spinners tell their listener after layout, as on a device, not at once inside setSelection. */
    @BeforeClass
    public static void realSpinners() {
        // Set before any activity is built so that every spinner in the class uses real selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Cleared so that later test classes get the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void setUp() {
        database = TestDb.open();
        // The sellers get ids 1 and 2 in insertion order, which the cid values below rely on.
        database.execSQL("insert into buy_client (name,phno,area,actinact) values ('Ravi','1','Town','1'),('Mani','2','Hill','1')");
        // Only seller 1 has prices: 40 a unit for cow milk and 50 for buffalo. Tests that show or
        // edit seller 2's milk call seedMilk first.
        database.execSQL("insert into buy_setmilkprice (cid,name,c_milkprice,b_milkprice) values (1,'Ravi',40,50)");
    }

    private void seedMilk() {
        // Gives seller 2 the prices 30 for cow and 60 for buffalo.
        database.execSQL("insert into buy_setmilkprice (cid,name,c_milkprice,b_milkprice) values (2,'Mani',30,60)");
        // Three entries in one month. Seller 1 has cow 2 × 40 = 80 and buffalo 1 × 50 = 50, and
        // seller 2 has cow 3 × 30 = 90. So the totals are 130 for seller 1 and 220 for all.
        database.execSQL("insert into buy_addmilk (cid,date,milktype,session,quantity,amount,remarks) values "
                + "(1,'2024-05-03','Cow','Morning',2,80,'NA'),(1,'2024-05-10','Buffalo','Evening',1,50,'good milk'),"
                + "(2,'2024-05-05','Cow','Morning',3,90,'NA')");
    }

    private String query(String sql) {
        try (Cursor cursor = database.rawQuery(sql, null)) {
            // Returns the first column of the first row, or null when the query returns no rows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alertTitle() {
        // The app's alert dialogs show their message in the title view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so 4 is May and is shown as 05.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener write the chosen date into the edit text.
        ShadowLooper.idleMainLooper();
    }

    private static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the view screen on the seller at this spinner position (1 is "All"). */
    private static Buyer_viewmilk_new view(int seller) {
        Buyer_viewmilk_new activity = Robolectric.buildActivity(Buyer_viewmilk_new.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spin_client)).setSelection(seller);
        // Idling lets the spinner listener load the rows of the chosen seller.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void menu(View anchor, int item) {
        // Clicking the anchor opens the popup. The item is then passed straight to the popup's
        // click listener.
        anchor.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    private static TableLayout table(Activity activity) {
        return activity.findViewById(R.id.tab);
    }

    /** The edit (0) or delete (1) icon of a table row. */
    private static View icon(Activity activity, int row, int which) {
        List<ImageView> icons = new ArrayList<>();
        // Icons sit inside nested view groups, each icon first in its group, beside plain cells
        // such as text and checkboxes.
        ViewGroup tableRow = (ViewGroup) table(activity).getChildAt(row);
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            // Only ViewGroup cells hold icons, so other cells are skipped and which counts icons
            // in row order.
            if (tableRow.getChildAt(i) instanceof ViewGroup) {
                icons.add((ImageView) ((ViewGroup) tableRow.getChildAt(i)).getChildAt(0));
            }
        }
        return icons.get(which);
    }

    private static View listRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview_viewmilk);
        // Builds the row view straight from the adapter, so its listeners can be clicked without a
        // layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static void editQuantity(String quantity, String amount) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtx_qunan)).setText(quantity);
        // The amount is checked before saving. It must already be recomputed from the new quantity
        // and the entry's own milk type and seller price.
        assertEquals(amount, ((TextView) dialog.findViewById(R.id.txt_amt)).getText().toString());
        // Saving opens a confirmation alert, which confirm answers.
        dialog.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void addMilkChecksTheFormComputesTheAmountAndOpensTheView() {
        Buyer_addmilk_new activity = Robolectric.buildActivity(Buyer_addmilk_new.class).setup().get();
        Spinner sellers = activity.findViewById(R.id.spin_client);
        // The first seller sits at spinner position 2.
        assertEquals("Ravi", sellers.getAdapter().getItem(2));
        // Saving with nothing filled reports the first missing field. Each later save, after one
        // more field is filled, reports the next one.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Please choose Seller", alertTitle());
        sellers.setSelection(2);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select the Date", alertTitle());
        activity.findViewById(R.id.edtx_date).performClick();
        pickDate(2024, 4, 7);
        // The picked date is shown as day-month-year.
        assertEquals("07-05-2024", text(activity, R.id.edtx_date));
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter the quantity of milk", alertTitle());
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("0");
        activity.findViewById(R.id.btn_save).performClick();
        // A quantity of "0" gets past the empty check and is caught by the zero check.
        assertEquals("quantity cannot be zero..!", alertTitle());
        ((RadioButton) activity.findViewById(R.id.rb_buffalo)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("2.5");
        // Buffalo at 50 times 2.5 gives 125, shown without decimals.
        assertEquals("125", text(activity, R.id.txt_amt));
        activity.findViewById(R.id.btn_clear).performClick();
        ShadowLooper.idleMainLooper();
        // Clear empties date, quantity and amount, sets the milk type back to cow and the spinner
        // back to position 0.
        assertEquals("", text(activity, R.id.edtx_date) + text(activity, R.id.edtx_qunan) + text(activity, R.id.txt_amt));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_cow)).isChecked());
        assertEquals(0, sellers.getSelectedItemPosition());
        // After clearing, the seller has to be chosen again.
        sellers.setSelection(2);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.edtx_date).performClick();
        pickDate(2024, 4, 7);
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("2");
        ((RadioButton) activity.findViewById(R.id.rb_eve)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edtx_remarks)).setText("fresh");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Milk detail added successfully", ShadowToast.getTextOfLatestToast());
        // Stored with an ISO-style date and cow price 40 × 2 = 80. Session and remarks keep what
        // was chosen and typed.
        assertEquals("1|2024-05-07|Cow|Evening|2|80|fresh", query("select printf('%d|%s|%s|%s|%g|%g|%s', cid, date, milktype, session, quantity, amount, remarks) from buy_addmilk"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Buyer_viewmilk_new.class.getName(), next.getComponent().getClassName());
        // These extras tell the view screen to open on the seller of the entry just added.
        assertEquals("yes", next.getStringExtra("addmilk"));
        assertEquals(1, next.getIntExtra("clientid", 0));

        Buyer_viewmilk_new view = Robolectric.buildActivity(Buyer_viewmilk_new.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(" Ravi", text(view, R.id.txt_singleclient));
        // The table has one child per entry plus a totals row, so one entry gives 2.
        assertEquals(2, table(view).getChildCount());
    }

    @Test
    public void sellerWithoutPricesIsSentToSetThem() {
        // With seller 1 inactive, only seller 2 is left, and seller 2 has no prices.
        database.execSQL("update buy_client set actinact='0' where name='Ravi'");
        Buyer_addmilk_new activity = Robolectric.buildActivity(Buyer_addmilk_new.class).setup().get();
        assertEquals(" Mani", text(activity, R.id.txt_singleclient));
        // The single active seller is named at once, and the screen asks for that seller's prices.
        assertEquals("please set milk prices for Mani", alertTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Buyer_setmilkprice_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // OK opens the price screen and closes this one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearKeepsTheOnlyActiveSeller() {
        // With only seller 1 active, clear must keep that seller chosen, so saving works without
        // picking again.
        database.execSQL("update buy_client set actinact='0' where name='Mani'");
        Buyer_addmilk_new activity = Robolectric.buildActivity(Buyer_addmilk_new.class).setup().get();
        activity.findViewById(R.id.btn_clear).performClick();
        activity.findViewById(R.id.edtx_date).performClick();
        pickDate(2024, 4, 7);
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("2");
        activity.findViewById(R.id.btn_save).performClick();
        // Seller 1's cow price 40 × 2 gives 80.
        assertEquals("1|80", query("select printf('%d|%g', cid, amount) from buy_addmilk"));
    }

    @Test
    public void viewOneSellerInTableAndListWithTotals() {
        seedMilk();
        // Spinner position 2 on the view screen is seller 1.
        Buyer_viewmilk_new activity = view(2);
        assertEquals("2024", ((Spinner) activity.findViewById(R.id.spin_year)).getSelectedItem());
        // Year and month must show those of the seeded entries.
        assertEquals("05", ((Spinner) activity.findViewById(R.id.spin_month)).getSelectedItem());
        assertEquals(3, table(activity).getChildCount());
        // Child 2 is the totals row. Its seventh cell holds the cost 80 + 50 = 130.
        assertEquals("  130", ((TextView) ((ViewGroup) table(activity).getChildAt(2)).getChildAt(6)).getText().toString());
        assertEquals("Total Cost=   130", text(activity, R.id.txt_deinfo));
        // Quantities 2 + 1 give 3 litres.
        assertEquals("Total Quan= 3 (ℓ)", text(activity, R.id.txt_qun));
        menu(activity.findViewById(R.id.img_viewmode), R.id.view_lis);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin).getVisibility());
        // The list shows the newest entry first, so row 0 is the buffalo entry.
        assertEquals("10-05-2024", ((TextView) listRow(activity, 0).findViewById(R.id.txt_date)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview_viewmilk)).getAdapter().getCount());
    }

    @Test
    public void viewAllSellersWithTheirNames() {
        seedMilk();
        Buyer_viewmilk_new activity = view(1);
        // Three entries plus the totals row.
        assertEquals(4, table(activity).getChildCount());
        // Costs 80 + 50 + 90 = 220 and quantities 2 + 1 + 3 = 6 across all sellers.
        assertEquals("Total Cost=   220", text(activity, R.id.txt_deinfo));
        assertEquals("Total Quan= 6 (ℓ)", text(activity, R.id.txt_qun));
        menu(activity.findViewById(R.id.img_viewmode), R.id.view_lis);
        assertEquals(3, ((ListView) activity.findViewById(R.id.listview_viewmilk)).getAdapter().getCount());
        // In all-sellers mode each row names its seller. Row 1, by date between seller 1's two
        // entries, belongs to seller 2.
        assertEquals("Mani", ((TextView) listRow(activity, 1).findViewById(R.id.txt_clname)).getText().toString());
    }

    @Test
    public void viewModeAndSortOrderAreRemembered() {
        seedMilk();
        Buyer_viewmilk_new activity = view(1);
        menu(activity.findViewById(R.id.img_viewmode), R.id.view_lis);
        menu(activity.findViewById(R.id.img_sort), R.id.dsort_price);
        // Menu choices are saved as "viewmode" 1 for the list and "sort" "4" for the price sort.
        assertEquals(1, new PrefsHelper().getInt(activity, "viewmode"));
        assertEquals("4", new PrefsHelper().getString(activity, "sort"));
        // A new activity reads both preferences back.
        activity = view(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin).getVisibility());
        // The price sort puts the highest amount first: 90, then 80, then 50.
        assertEquals("90", ((TextView) listRow(activity, 0).findViewById(R.id.txt_amt)).getText().toString().trim());
        assertEquals("50", ((TextView) listRow(activity, 2).findViewById(R.id.txt_amt)).getText().toString().trim());
    }

    @Test
    public void editFromTheTableRecomputesTheAmount() {
        seedMilk();
        Buyer_viewmilk_new activity = view(2);
        // Row 0 of seller 1's table is the newest entry, id 2, the buffalo one.
        icon(activity, 0, 0).performClick();
        // Buffalo price 50 × 3 gives 150.
        editQuantity("3", "150");
        // Declining the confirmation leaves the stored quantity at 1.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", query("select quantity from buy_addmilk where id=2"));
        icon(activity, 0, 0).performClick();
        editQuantity("3", "150");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Milk details Edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("3|150", query("select printf('%g|%g', quantity, amount) from buy_addmilk where id=2"));
        activity = view(1);
        // Row 1 of the all-sellers table is seller 2's entry, id 3.
        icon(activity, 1, 0).performClick();
        assertEquals("Mani", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_singleclient)).getText().toString());
        // Seller 2's cow price 30 × 3 gives 90, so the price comes from the entry's own seller.
        editQuantity("3", "90");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3|90", query("select printf('%g|%g', quantity, amount) from buy_addmilk where id=3"));
    }

    @Test
    public void editFromTheListThroughTheEditAndUpdateListeners() {
        seedMilk();
        // Saving the preference before the activity is built makes it open in list mode.
        new PrefsHelper().putInt(RuntimeEnvironment.getApplication(), "viewmode", 1);
        Buyer_viewmilk_new activity = view(2);
        // List row 0 is again entry id 2.
        listRow(activity, 0).findViewById(R.id.img_edit).performClick();
        editQuantity("3", "150");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3|150", query("select printf('%g|%g', quantity, amount) from buy_addmilk where id=2"));
        activity = view(1);
        listRow(activity, 1).findViewById(R.id.img_edit).performClick();
        editQuantity("3", "90");
        // Declining keeps the seeded quantity of 3.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("3", query("select quantity from buy_addmilk where id=3"));
        listRow(activity, 1).findViewById(R.id.img_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtx_qunan)).setText("0");
        // A zero quantity is refused before any confirmation is asked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertEquals("quantity cannot be zero..!", alertTitle());
    }

    @Test
    public void deleteOneEntryAndSeveralCheckedOnes() {
        seedMilk();
        Buyer_viewmilk_new activity = view(1);
        // The delete icon of row 0 removes one entry after confirmation, and the table is rebuilt
        // with one row less.
        icon(activity, 0, 1).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", query("select count(*) from buy_addmilk"));
        assertEquals(3, table(activity).getChildCount());
        ((android.widget.CheckBox) ((ViewGroup) table(activity).getChildAt(0)).getChildAt(0)).setChecked(true);
        ((android.widget.CheckBox) ((ViewGroup) table(activity).getChildAt(1)).getChildAt(0)).setChecked(true);
        // The delete button removes every row whose checkbox is checked, here the last two
        // entries.
        activity.findViewById(R.id.btn_delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", query("select count(*) from buy_addmilk"));

        // Seeds again so the list mode starts with three entries.
        seedMilk();
        new PrefsHelper().putInt(activity, "viewmode", 1);
        activity = view(1);
        listRow(activity, 0);
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_all)).setChecked(true);
        // The select-all checkbox marks every entry, so all three are deleted.
        activity.findViewById(R.id.btn_delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", query("select count(*) from buy_addmilk"));
    }

    @Test
    public void remarksPopupIconHintsAndAddButton() {
        seedMilk();
        new PrefsHelper().putInt(RuntimeEnvironment.getApplication(), "viewmode", 1);
        Buyer_viewmilk_new activity = view(2);
        View row = listRow(activity, 0);
        // Each icon explains itself with a toast: session, milk type, then quantity.
        row.findViewById(R.id.img_session).performClick();
        assertEquals("Evening", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.img_mlktype).performClick();
        assertEquals("Buffalo Milk", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.img_quan).performClick();
        assertEquals("Milk Quantity", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) activity.findViewById(R.id.lin)).addView(row);
        // The remarks icon opens a popup window with the entry's remarks.
        row.findViewById(R.id.img_rmk).performClick();
        View bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("good milk", ((TextView) bubble.findViewById(R.id.txt_rmk)).getText().toString());
        // With prices set, the add button goes straight to the add screen.
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(Buyer_addmilk_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addButtonSendsToTheBuySidePriceScreenFirst() {
        // Removes all prices so that no seller has any.
        database.execSQL("delete from buy_setmilkprice");
        Buyer_viewmilk_new activity = Robolectric.buildActivity(Buyer_viewmilk_new.class).setup().get();
        // card_view1 must be visible when no seller has prices.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view1).getVisibility());
        activity.findViewById(R.id.btn_add).performClick();
        // The add button asks for prices first instead of opening the add screen.
        assertEquals("Please set milk prices for each Seller", alertTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Buyer_setmilkprice_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
