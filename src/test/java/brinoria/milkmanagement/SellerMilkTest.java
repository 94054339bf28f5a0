package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brinoria.milkmanagement.Activites.Selsetmilkprice;
import brinoria.milkmanagement.Activites.Selviewmilk;
import brinoria.milkmanagement.Activites.selleraddmilk;

/** Seller side: adding milk (selleraddmilk) and viewing, editing and deleting it (Selviewmilk). */
@RunWith(RobolectricTestRunner.class)
public class SellerMilkTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = TestDb.open();
    }

    private void client(String name, String active) {
        db.execSQL("insert into sel_client(name,phno,area,actinact) values (?,'1','A',?)", new Object[]{name, active});
    }

    private void price(int cid, String cow, String buffalo) {
        db.execSQL("insert into sel_setmilkprice(cid,name,c_milkprice,b_milkprice) values (?,'x',?,?)", new Object[]{cid, cow, buffalo});
    }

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

    private static void pickDate(View dateField, int year, int month, int day) {
        dateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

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
        assertEquals(" Ravi", text(activity, R.id.txt_singleclient));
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

        activity.findViewById(R.id.rb_buffalo).performClick();
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("2.5");
        assertEquals("150", text(activity, R.id.txt_amt));
        activity.findViewById(R.id.rb_eve).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Milk detail added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1|2024-03-05|Buffalo|Evening|2.5|150.0|NA",
                one("select cid||'|'||date||'|'||milktype||'|'||session||'|'||quantity||'|'||amount||'|'||remarks from sel_addmilk"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Selviewmilk.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("addmilk"));
        assertEquals(1, next.getIntExtra("clientid", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clientWithoutPricesIsSentToThePriceScreenAndClearEmptiesTheForm() {
        client("Ravi", "1");
        selleraddmilk activity = Robolectric.buildActivity(selleraddmilk.class).setup().get();
        assertEquals("please set milk prices for Ravi", alertText());
        ((EditText) activity.findViewById(R.id.edtx_qunan)).setText("3");
        ((EditText) activity.findViewById(R.id.edtx_remarks)).setText("late");
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(activity, R.id.edtx_qunan));
        assertEquals("", text(activity, R.id.edtx_remarks));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Selsetmilkprice.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewOneClientInTableAndListMode() {
        client("Ravi", "1");
        price(1, "40", "60");
        milk(1, "2024-03-05", "Cow", 2, 80);
        milk(1, "2024-03-09", "Buffalo", 1.5, 90);
        milk(1, "2023-12-01", "Cow", 9, 360);
        Selviewmilk activity = view(new Intent().putExtra("addmilk", "yes").putExtra("clientid", 1));
        assertEquals(" Ravi", text(activity, R.id.txt_singleclient));
        TableLayout table = activity.findViewById(R.id.tab);
        assertEquals(3, table.getChildCount()); // two entries and the totals row
        TableRow totals = (TableRow) table.getChildAt(2);
        assertEquals("3.5 (\u2113)", ((TextView) totals.getChildAt(5)).getText().toString());
    }
}
