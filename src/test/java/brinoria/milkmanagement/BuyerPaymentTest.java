package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import brinoria.milkmanagement.Activites.Buyer_viewpayment_new;
import utils.PrefsHelper;

/** Payments to sellers (Buyer_viewpayment_new), opened as Buyer_new's boom menu opens it: no extras. */
@RunWith(RobolectricTestRunner.class)
public class BuyerPaymentTest {

    private SQLiteDatabase db;
    private Activity activity;

    @Before
    public void seed() {
        db = TestDb.open();
        db.execSQL("insert into buy_client (id,name) values (1,'Ravi'),(2,'Mani')");
        db.execSQL("insert into buy_addmilk (cid,date,amount) values (1,'2026-11-01',1500),(2,'2026-11-02',800)");
        db.execSQL("insert into buy_payment (cid,date,paidamt) values (1,'2026-11-03',600),(1,'2026-11-05',100),(2,'2026-11-04',300)");
    }

    private void open(int viewmode) {
        new PrefsHelper().putInt(org.robolectric.RuntimeEnvironment.getApplication(), "viewmode", viewmode);
        activity = Robolectric.buildActivity(Buyer_viewpayment_new.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void choose(String name) {
        Spinner spinner = activity.findViewById(R.id.spin_client);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(name)) {
                spinner.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.listview_viewpay);
        return list.getAdapter().getView(position, null, list);
    }

    private TableRow tableRow(int i) {
        return (TableRow) ((TableLayout) view(R.id.tab)).getChildAt(i);
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void popup(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    private double paid(int id) {
        Cursor c = db.rawQuery("select paidamt from buy_payment where id=?", new String[]{"" + id});
        return c.moveToFirst() ? c.getDouble(0) : -1;
    }

    @Test
    public void chooseSellerShowsPaymentsAndDueInTableAndList() {
        open(0);
        Spinner spinner = view(R.id.spin_client);
        assertEquals(4, spinner.getCount());
        assertEquals("Choose Seller", spinner.getItemAtPosition(0));
        choose("Ravi");
        assertEquals(View.VISIBLE, view(R.id.lintab).getVisibility());
        assertEquals(3, ((TableLayout) view(R.id.tab)).getChildCount()); // 2 payments + total row
        assertEquals("05-11-2026", ((TextView) tableRow(0).getChildAt(2)).getText().toString());
        assertTrue(text(R.id.txt_totprice), text(R.id.txt_totprice).startsWith("Due Payment :") && text(R.id.txt_totprice).endsWith("800"));
        choose("All");
        assertEquals(4, ((TableLayout) view(R.id.tab)).getChildCount());
        assertTrue(text(R.id.txt_totprice).endsWith("1300"));

        open(1);
        choose("Mani");
        assertEquals(View.VISIBLE, view(R.id.lin).getVisibility());
        ListView list = view(R.id.listview_viewpay);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((TextView) row(0).findViewById(R.id.txt_paid)).getText().toString().endsWith("300"));
        assertTrue(text(R.id.txt_totprice).endsWith("500"));
    }

    @Test
    public void oneSellerIsShownWithoutChoiceAndNoDataHidesTheScreen() {
        db.execSQL("delete from buy_addmilk where cid=2");
        open(0);
        assertEquals(View.VISIBLE, view(R.id.lin_singleclient).getVisibility());
        assertEquals(View.GONE, view(R.id.lin_client).getVisibility());
        assertEquals(" Ravi", text(R.id.txt_singleclient));
        assertEquals(3, ((TableLayout) view(R.id.tab)).getChildCount());
        assertTrue(text(R.id.txt_totprice).endsWith("800"));

        db.execSQL("delete from buy_addmilk");
        db.execSQL("delete from buy_payment");
        open(0);
        assertEquals(View.GONE, view(R.id.lin_main).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.card_view1).getVisibility());
        view(R.id.btn_add).performClick();
        assertEquals("No Sellers are available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addPaymentValidatesAndSaves() throws Exception {
        open(0);
        choose("Ravi");
        choose("All");
        view(R.id.btn_add).performClick();
        assertEquals("Choose Seller", ShadowToast.getTextOfLatestToast());
        choose("Ravi");
        view(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText date = dialog.findViewById(R.id.edtx_dt);
        EditText amount = dialog.findViewById(R.id.edtx_amtpay);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please select the payment date", date.getError().toString());

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 2, 7);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07-03-2025", date.getText().toString());
        amount.setText("0");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("the payment amount cannot be zero..!!!", amount.getError().toString());
        amount.setText("");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please select the payment amount", amount.getError().toString());

        // a photo from the gallery
        dialog.findViewById(R.id.img_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)).putExtra("req", "gallery"));
        amount.setText("250");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Payment added successfully", ShadowToast.getTextOfLatestToast());
        Cursor c = db.rawQuery("select cid,date,paidamt,inimage from buy_payment where paidamt=250", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals("2025-03-07", c.getString(1));
        assertTrue(c.getBlob(3).length > 0);
        assertEquals(4, ((TableLayout) view(R.id.tab)).getChildCount());
    }

    @Test
    public void editPaymentThroughClickAndYesListeners() {
        open(1);
        choose("Ravi"); // date desc: row 0 is payment 2 (100)
        row(0).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.edtx_amtpay);
        assertEquals("100", amount.getText().toString());
        amount.setText("150");
        dialog.findViewById(R.id.btn_ok).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to save the edited details...?", shadowOf(confirm).getMessage().toString());
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(100, paid(2), 0);
        assertTrue(!dialog.isShowing());

        row(0).findViewById(R.id.img_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtx_amtpay)).setText("150");
        dialog.findViewById(R.id.btn_ok).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(150, paid(2), 0);
        assertEquals("Payment edited successfully", ShadowToast.getTextOfLatestToast());

        choose("All"); // the dialog with the seller's name
        ListView list = view(R.id.listview_viewpay);
        assertEquals(3, list.getAdapter().getCount());
        row(2).findViewById(R.id.img_edit).performClick(); // oldest: payment 1 (600) of Ravi
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", ((TextView) dialog.findViewById(R.id.txt_clientname)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edtx_amtpay)).setText("650");
        dialog.findViewById(R.id.btn_ok).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(650, paid(1), 0);
        assertTrue(text(R.id.txt_totprice).endsWith("1200")); // 2300 - (650 + 150 + 300)
    }

    @Test
    public void deleteOneAndSelectedPayments() {
        open(0);
        choose("Ravi");
        ((ViewGroup) tableRow(0).getChildAt(6)).getChildAt(0).performClick(); // delete icon of payment 2
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, paid(2), 0);
        assertEquals(2, ((TableLayout) view(R.id.tab)).getChildCount());

        choose("All");
        ((CheckBox) ((TableRow) ((TableLayout) view(R.id.table_layout1)).getChildAt(0)).getChildAt(0)).setChecked(true);
        ((CheckBox) tableRow(0).getChildAt(0)).setChecked(false); // the other row stays checked
        assertTrue(((CheckBox) tableRow(1).getChildAt(0)).isChecked());
        assertEquals(View.VISIBLE, view(R.id.btn_delete).getVisibility());
        view(R.id.btn_delete).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, paid(1), 0);
        assertEquals(1, db.rawQuery("select * from buy_payment", null).getCount());

        db.execSQL("insert into buy_payment (cid,date,paidamt) values (1,'2026-11-06',10),(2,'2026-11-07',20),(2,'2026-11-08',30)");
        open(1);
        choose("All");
        row(0);
        ((CheckBox) row(1).findViewById(R.id.cb_single)).setChecked(true);
        ((CheckBox) row(2).findViewById(R.id.cb_single)).setChecked(true);
        view(R.id.btn_delete).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Payment details deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.rawQuery("select * from buy_payment where paidamt=30", null).getCount());
        assertEquals(2, db.rawQuery("select * from buy_payment", null).getCount());
    }

    @Test
    public void sortSwitchViewModeAndViewPhoto() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        db.execSQL("update buy_payment set inimage=? where id=3", new Object[]{png.toByteArray()});
        open(0);
        choose("All");
        view(R.id.img_sort).performClick();
        popup(R.id.asort_price);
        assertEquals("3", new PrefsHelper().getString(activity, "sort"));
        assertTrue(((TextView) tableRow(0).getChildAt(4)).getText().toString().endsWith("100"));

        view(R.id.img_viewmode).performClick();
        popup(R.id.view_lis);
        assertEquals(1, new PrefsHelper().getInt(activity, "viewmode"));
        assertEquals(View.VISIBLE, view(R.id.lin).getVisibility());
        assertEquals(View.GONE, view(R.id.lintab).getVisibility());
        assertTrue(((TextView) row(0).findViewById(R.id.txt_paid)).getText().toString().endsWith("100"));
        assertTrue(((TextView) row(2).findViewById(R.id.txt_paid)).getText().toString().endsWith("600"));
        assertEquals("Mani", ((TextView) row(1).findViewById(R.id.txt_clientname)).getText().toString());
        view(R.id.img_sort).performClick();
        popup(R.id.dsort_price);
        assertTrue(((TextView) row(0).findViewById(R.id.txt_paid)).getText().toString().endsWith("600"));
        assertTrue(text(R.id.txt_totprice).endsWith("1300")); // still every seller's due
        popup(R.id.asort_price);

        row(1).findViewById(R.id.attacht_icon).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.img_zview)).getDrawable());
        row(0).findViewById(R.id.attacht_icon).performClick();
        assertEquals("No attachment found", ShadowToast.getTextOfLatestToast());
    }
}
