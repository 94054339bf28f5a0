/*
 * Tests the buy-side screens that add sellers and that set milk prices for each seller, driving
 * their dialogs through Robolectric against a TestDb database. Sellers are inserted with the area
 * "Town" and an active flag, and query() reads single values back to check what the screens wrote.
 * Saving an edit or a delete first shows an appcompat confirmation dialog, which confirm()
 * answers, while failed validation shows either a field error or an alert whose title alertTitle()
 * reads. Searching sets the toolbar SearchView query without submitting it.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brinoria.milkmanagement.Activites.Buyer_addclient_new;
import brinoria.milkmanagement.Activites.Buyer_setmilkprice_new;

/** The buy side's sellers (Buyer_addclient_new) and their milk prices (Buyer_setmilkprice_new). */
@RunWith(RobolectricTestRunner.class)
public class BuyerSellersTest {

    private SQLiteDatabase database;

    @Before
    public void setUp() {
        database = TestDb.open();
    }

    /**
     * actinact is stored as text, and "1" marks an active seller.
     */
    private void seller(String name, String phone, String active) {
        database.execSQL("insert into buy_client (name,phno,area,actinact) values (?,?,'Town',?)", new Object[]{name, phone, active});
    }

    /**
     * Returns the first column of the first row as a string, or null when there are no rows; the
     * cursor is closed either way.
     */
    private String query(String sql) {
        try (Cursor cursor = database.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview_viewclient);
        return list.getAdapter().getView(position, null, list);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * These screens build androidx.appcompat AlertDialogs, unlike the android.app dialogs cast in
     * BuyerPaymentTest.
     */
    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Validation failures on the price screen are reported in the title view of an alert.
     */
    private static String alertTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Passing false sets the text without submitting it, so the list is filtered by the
     * text-change listener alone.
     */
    private static void search(Activity activity, String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    @Test
    public void addSellerAppearsFirstAndChecksItsFields() {
        // With one seller already present, the add dialog does not open by itself, which is what
        // the empty-list test shows it does.
        seller("Old", "111", "1");
        Buyer_addclient_new activity = Robolectric.buildActivity(Buyer_addclient_new.class).setup().get();
        activity.findViewById(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edtx_area, "Hill");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please enter the Seller Name", ((EditText) dialog.findViewById(R.id.edtx_fname)).getError().toString());
        type(dialog, R.id.edtx_fname, "Ravi");
        type(dialog, R.id.edtx_area, "");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please enter the area", ((EditText) dialog.findViewById(R.id.edtx_area)).getError().toString());
        // Neither failed attempt inserted a row.
        assertEquals("1", query("select count(*) from buy_client"));
        type(dialog, R.id.edtx_area, "Hill");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Seller added successfully", ShadowToast.getTextOfLatestToast());
        // A blank phone number is stored as "---".
        assertEquals("---", query("select phno from buy_client where name='Ravi'"));
        assertEquals("1", query("select actinact from buy_client where name='Ravi'"));
        // The new seller is listed before the existing one.
        assertEquals("Ravi", ((TextView) row(activity, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void emptyListOpensTheAddDialogAtOnce() {
        Buyer_addclient_new activity = Robolectric.buildActivity(Buyer_addclient_new.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view1).getVisibility());
        // With no sellers at all, the add dialog is opened as soon as the activity starts.
        assertEquals("Add Seller", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_clntit)).getText().toString());
    }

    @Test
    public void searchSellersByTheStartOfTheName() {
        seller("Ravi", "1", "1");
        seller("Mani", "2", "1");
        Buyer_addclient_new activity = Robolectric.buildActivity(Buyer_addclient_new.class).setup().get();
        // The lowercase "ra" still matches "Ravi", while "Mani" is filtered out.
        search(activity, "ra");
        ListView list = activity.findViewById(R.id.listview_viewclient);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ravi", ((TextView) row(activity, 0).findViewById(R.id.txt_name)).getText().toString());
        search(activity, "x");
        assertEquals("Search not found...!!!", ((TextView) activity.findViewById(R.id.txt_balout)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view1).getVisibility());
    }

    @Test
    public void editSellerAfterConfirmation() {
        seller("Ravi", "99", "1");
        // The price row copies the seller's name, and the edit below must keep the two in step.
        database.execSQL("insert into buy_setmilkprice (cid,name,c_milkprice,b_milkprice) values (1,'Ravi',40,50)");
        Buyer_addclient_new activity = Robolectric.buildActivity(Buyer_addclient_new.class).setup().get();
        row(activity, 0).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", ((EditText) dialog.findViewById(R.id.edtx_fname)).getText().toString());
        assertEquals("99", ((EditText) dialog.findViewById(R.id.edtx_phno)).getText().toString());
        type(dialog, R.id.edtx_fname, "Ravi K");
        type(dialog, R.id.edtx_phno, "");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Declining the confirmation leaves the stored name unchanged.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Ravi", query("select name from buy_client"));
        row(activity, 0).findViewById(R.id.img_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edtx_fname, "Ravi K");
        type(dialog, R.id.edtx_phno, "");
        dialog.findViewById(R.id.btn_ok).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Client edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi K", query("select name from buy_client"));
        assertEquals("---", query("select phno from buy_client"));
        // Renaming the seller also renames the copy of the name in buy_setmilkprice.
        assertEquals("Ravi K", query("select name from buy_setmilkprice"));
    }

    @Test
    public void switchSellerInactiveAndActiveAgain() {
        seller("Ravi", "1", "1");
        Buyer_addclient_new activity = Robolectric.buildActivity(Buyer_addclient_new.class).setup().get();
        // The toggle is taken once and clicked twice, so the second click acts on the state left
        // by the first.
        View toggle = row(activity, 0).findViewById(R.id.tog_actinact);
        toggle.performClick();
        assertEquals("Seller Inactivated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("0", query("select actinact from buy_client"));
        toggle.performClick();
        assertEquals("Seller Activated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1", query("select actinact from buy_client"));
    }

    @Test
    public void callSellerDialsTheStoredNumber() {
        seller("Ravi", "98765", "1");
        Buyer_addclient_new activity = Robolectric.buildActivity(Buyer_addclient_new.class).setup().get();
        row(activity, 0).findViewById(R.id.lin_call).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The stored phone number is used as a tel: Uri for the dialer, which is opened without
        // placing a call.
        assertEquals("tel:98765", intent.getDataString());
    }

    @Test
    public void setPricesForSellersWithoutThem() {
        seller("Ravi", "1", "1");
        seller("Mani", "2", "1");
        seller("Gone", "3", "0");
        // No prices exist yet, so the add dialog is opened straight away.
        Buyer_setmilkprice_new activity = Robolectric.buildActivity(Buyer_setmilkprice_new.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spin_client);
        // One prompt item plus the two active sellers; the inactive seller is left out.
        assertEquals(3, spinner.getAdapter().getCount());
        type(dialog, R.id.edtx_cprice, "40");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Position 0 is the prompt, so a price without a chosen seller is refused.
        assertEquals("Please choose the Seller", alertTitle());
        spinner.setSelection(1);
        type(dialog, R.id.edtx_cprice, "0");
        type(dialog, R.id.edtx_bprice, "0");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Both prices at zero are refused, and the count below shows that nothing was saved.
        assertEquals("Please set milk price", alertTitle());
        assertEquals("0", query("select count(*) from buy_setmilkprice"));
        type(dialog, R.id.edtx_cprice, "40");
        // One price is enough; the empty buffalo price is saved as 0.
        type(dialog, R.id.edtx_bprice, "");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Milk prices set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("40", query("select c_milkprice from buy_setmilkprice where name='Ravi'"));
        assertEquals("0", query("select b_milkprice from buy_setmilkprice where name='Ravi'"));
        activity.findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spin_client)).setSelection(1);
        type(dialog, R.id.edtx_bprice, "55");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("55", query("select b_milkprice from buy_setmilkprice where name='Mani'"));
        activity.findViewById(R.id.btn_add).performClick();
        // Every active seller has prices, so no dialog opens and a toast is shown instead.
        assertEquals("No more Sellers", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editAndDeletePricesAfterConfirmation() {
        seller("Ravi", "1", "1");
        database.execSQL("insert into buy_setmilkprice (cid,name,c_milkprice,b_milkprice) values (1,'Ravi','40','50')");
        Buyer_setmilkprice_new activity = Robolectric.buildActivity(Buyer_setmilkprice_new.class).setup().get();
        // The cow price is shown with two leading spaces, in the view whose id is txt_phno.
        assertEquals("  40", ((TextView) row(activity, 0).findViewById(R.id.txt_phno)).getText().toString());
        row(activity, 0).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog is filled in with the stored prices.
        assertEquals("50", ((EditText) dialog.findViewById(R.id.edtx_bprice)).getText().toString());
        type(dialog, R.id.edtx_cprice, "42");
        dialog.findViewById(R.id.btn_ok).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Milk prices edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("42", query("select c_milkprice from buy_setmilkprice"));
        row(activity, 0).findViewById(R.id.img_delete).performClick();
        // Declining the confirmation keeps the price row.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", query("select count(*) from buy_setmilkprice"));
        row(activity, 0).findViewById(R.id.img_delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", query("select count(*) from buy_setmilkprice"));
        // Deleting the last price row shows the empty card.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view1).getVisibility());
    }

    @Test
    public void searchPricesBySellerName() {
        seller("Ravi", "1", "1");
        seller("Mani", "2", "1");
        database.execSQL("insert into buy_setmilkprice (cid,name,c_milkprice,b_milkprice) values (1,'Ravi',40,50),(2,'Mani',41,51)");
        Buyer_setmilkprice_new activity = Robolectric.buildActivity(Buyer_setmilkprice_new.class).setup().get();
        search(activity, "Ma");
        ListView list = activity.findViewById(R.id.listview_viewclient);
        assertEquals(1, list.getAdapter().getCount());
        // "Ma" matches only seller 2, whose id is shown with a label.
        assertEquals("Seller id : 2", ((TextView) row(activity, 0).findViewById(R.id.txt_id)).getText().toString());
        search(activity, "Zed");
        assertEquals("Search not found...!!!", ((TextView) activity.findViewById(R.id.txt_balout)).getText().toString());
    }
}
