/*
 * Robolectric tests for the seller's client list (selleraddclient) and for client milk prices
 * (Selsetmilkprice). Each test seeds sel_client and sel_setmilkprice rows through the database
 * from TestDb.open() and launches the activity. It then drives the activity's dialogs, list rows
 * and toolbar search, and checks toasts, view text and the stored rows read back with one(). The
 * helpers that read views first idle the main looper, so work the activities posted to it has run
 * before anything is inspected.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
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

import brinoria.milkmanagement.Activites.Selsetmilkprice;
import brinoria.milkmanagement.Activites.selleraddclient;

/** Seller side: clients (selleraddclient) and their milk prices (Selsetmilkprice). */
@RunWith(RobolectricTestRunner.class)
public class SellerClientsTest {

    /**
     * Reassigned in setUp before every test; the tests use it both to seed rows and to read back
     * what the screens saved.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = TestDb.open();
    }

    /**
     * Stores the active flag as text in actinact, where the tests use "1" for active and "0" for
     * inactive; the tests assume clients get ids 1, 2 and so on in insert order, which the cid
     * values of the price rows rely on.
     */
    private void client(String name, String phone, String area, String active) {
        db.execSQL("insert into sel_client(name,phno,area,actinact) values (?,?,?,?)", new Object[]{name, phone, area, active});
    }

    /**
     * Seeds a price row keyed by the client id cid that repeats the client name; editing a client
     * renames this copy too.
     */
    private void price(int cid, String name, String cow, String buffalo) {
        db.execSQL("insert into sel_setmilkprice(cid,name,c_milkprice,b_milkprice) values (?,?,?,?)", new Object[]{cid, name, cow, buffalo});
    }

    /**
     * Returns the first column of the first result row as a string; the tests join columns with
     * '|' so a whole row compares in one assertEquals.
     */
    private String one(String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    /**
     * Idles first so the list has been filled, then builds the item view with no recycled view, so
     * its buttons carry the adapter's listeners for that entry.
     */
    private static View row(android.app.Activity activity, int position) {
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.listview_viewclient);
        return list.getAdapter().getView(position, null, list);
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Idling before the click lets the confirmation dialog show, and idling after it lets work
     * posted by the click run before the caller asserts.
     */
    private static void confirm(int which) {
        ShadowLooper.idleMainLooper();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the message of the app's own alert dialog from its R.id.title view, where the price
     * dialog's validation messages appear.
     */
    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Passing false sets the query without submitting it, so only the SearchView's text-change
     * handling filters the list.
     */
    private static void search(android.app.Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery(text, false);
    }

    @Test
    public void addClientFromTheDialogThatOpensOnAnEmptyTable() {
        // With no clients the add dialog is already showing once setup finishes, so the test takes
        // it as the latest dialog.
        selleraddclient activity = Robolectric.buildActivity(selleraddclient.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.edtx_fname, "Ravi");
        fill(dialog, R.id.edtx_area, "");
        // The name is set and the area is empty, so only the area error is raised and nothing is
        // saved.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please enter the area", ((EditText) dialog.findViewById(R.id.edtx_area)).getError().toString());
        fill(dialog, R.id.edtx_fname, "");
        fill(dialog, R.id.edtx_area, "North");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please enter the name", ((EditText) dialog.findViewById(R.id.edtx_fname)).getError().toString());
        // Neither failed attempt inserted a row.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sel_client"));

        fill(dialog, R.id.edtx_fname, "Ravi");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Client added successfully", ShadowToast.getTextOfLatestToast());
        // The phone field was never filled, so it is stored as "---", and a new client starts
        // active with actinact "1".
        assertEquals("Ravi|---|North|1", one("select name||'|'||phno||'|'||area||'|'||actinact from sel_client"));
        assertEquals("Ravi", ((TextView) row(activity, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void searchClientsByTheStartOfTheName() {
        client("Ravi", "111", "North", "1");
        client("Anil", "222", "South", "1");
        selleraddclient activity = Robolectric.buildActivity(selleraddclient.class).setup().get();
        // "Ra" matches only Ravi; the later "vi" matches nothing although it occurs inside Ravi,
        // so the filter compares the start of the name.
        search(activity, "Ra");
        ListView list = activity.findViewById(R.id.listview_viewclient);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ravi", ((TextView) row(activity, 0).findViewById(R.id.txt_name)).getText().toString());
        search(activity, "vi");
        // An empty result puts the not-found text in the card_view1 area and makes that area
        // visible.
        assertEquals("Search not found...!!!", ((TextView) activity.findViewById(R.id.txt_balout)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view1).getVisibility());
    }

    @Test
    public void editClientAlsoRenamesItsPriceRow() {
        client("Ravi", "111", "North", "1");
        price(1, "Ravi", "40", "60");
        selleraddclient activity = Robolectric.buildActivity(selleraddclient.class).setup().get();
        // The first row's edit icon opens the same dialog, retitled and filled with the stored
        // values, such as the phone "111".
        row(activity, 0).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Edit Client Details", ((TextView) dialog.findViewById(R.id.txt_clntit)).getText().toString());
        assertEquals("111", ((EditText) dialog.findViewById(R.id.edtx_phno)).getText().toString());
        fill(dialog, R.id.edtx_fname, "Ravi Kumar");
        fill(dialog, R.id.edtx_phno, "999");
        fill(dialog, R.id.edtx_area, "East");
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK asks for confirmation, and only the positive button writes the change.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Client edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi Kumar|999|East", one("select name||'|'||phno||'|'||area from sel_client"));
        // The price row with cid 1 takes the new name as well.
        assertEquals("Ravi Kumar", one("select name from sel_setmilkprice where cid=1"));
    }

    @Test
    public void toggleWritesActiveAndInactive() {
        client("Ravi", "111", "North", "1");
        selleraddclient activity = Robolectric.buildActivity(selleraddclient.class).setup().get();
        View toggle = row(activity, 0).findViewById(R.id.tog_actinact);
        // Each click flips actinact in the table: first 1 to 0 with the inactivation toast, then
        // back to 1.
        toggle.performClick();
        assertEquals("0", one("select actinact from sel_client"));
        assertEquals("Buyer Inactivated Successfully", ShadowToast.getTextOfLatestToast());
        toggle.performClick();
        assertEquals("1", one("select actinact from sel_client"));
    }

    @Test
    public void callOpensTheDialerWithTheNumber() {
        client("Ravi", "98765", "North", "1");
        selleraddclient activity = Robolectric.buildActivity(selleraddclient.class).setup().get();
        // The call area starts a dial intent, not a call, with a tel: URI built from the stored
        // phone.
        row(activity, 0).findViewById(R.id.lin_call).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:98765", intent.getData().toString());
    }

    @Test
    public void setPricesForAClientWithoutThem() {
        client("Ravi", "111", "North", "1");
        client("Anil", "222", "South", "0");
        // Because a client has no price row, the set-price dialog opens on launch.
        Selsetmilkprice activity = Robolectric.buildActivity(Selsetmilkprice.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spin_client);
        assertEquals(2, spinner.getAdapter().getCount()); // "Choose Client" and the one active client
        fill(dialog, R.id.edtx_cprice, "40");
        // Position 0 is the "Choose Client" prompt, so entering a cow price alone fails with the
        // choose-client alert.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please choose the client", alertText());
        spinner.setSelection(1);
        fill(dialog, R.id.edtx_cprice, "");
        // A client is chosen but both prices are empty, so the price alert shows and nothing is
        // stored.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please set milk price", alertText());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sel_setmilkprice"));

        fill(dialog, R.id.edtx_cprice, "40");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Milk prices set successfully", ShadowToast.getTextOfLatestToast());
        // Prices are stored as reals: cow "40" reads back as 40.0 and the blank buffalo price
        // becomes 0.0; cid 1 and the name Ravi come from the chosen spinner entry.
        assertEquals("1|Ravi|40.0|0.0", one("select cid||'|'||name||'|'||c_milkprice||'|'||b_milkprice from sel_setmilkprice"));
        // The price list shows the cow price in the txt_phno view, with two leading spaces and no
        // decimal part.
        assertEquals("  40", ((TextView) row(activity, 0).findViewById(R.id.txt_phno)).getText().toString());

        // Every active client now has a price row, so adding again only shows a toast.
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("No more clients", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editPricesConfirmAndCancel() {
        client("Ravi", "111", "North", "1");
        price(1, "Ravi", "40", "60");
        Selsetmilkprice activity = Robolectric.buildActivity(Selsetmilkprice.class).setup().get();
        row(activity, 0).findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Edit Milk Price", ((TextView) dialog.findViewById(R.id.intimate_text)).getText().toString());
        fill(dialog, R.id.edtx_cprice, "45");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Cancelling the confirmation leaves the stored cow price at 40.0.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("40.0", one("select c_milkprice from sel_setmilkprice"));

        row(activity, 0).findViewById(R.id.img_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.edtx_cprice, "45");
        fill(dialog, R.id.edtx_bprice, "65");
        dialog.findViewById(R.id.btn_ok).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Milk prices edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("45.0|65.0", one("select c_milkprice||'|'||b_milkprice from sel_setmilkprice"));
        // The buffalo price appears in the txt_area view, formatted the same way as the cow price.
        assertEquals("  65", ((TextView) row(activity, 0).findViewById(R.id.txt_area)).getText().toString());
    }

    @Test
    public void deletePricesAfterConfirmation() {
        client("Ravi", "111", "North", "1");
        price(1, "Ravi", "40", "60");
        Selsetmilkprice activity = Robolectric.buildActivity(Selsetmilkprice.class).setup().get();
        row(activity, 0).findViewById(R.id.img_delete).performClick();
        // The row is deleted only after the positive answer, and the emptied list shows
        // card_view1.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sel_setmilkprice"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view1).getVisibility());
    }

    @Test
    public void searchPricesByClientName() {
        client("Ravi", "111", "North", "1");
        client("Anil", "222", "South", "1");
        price(1, "Ravi", "40", "60");
        price(2, "Anil", "42", "62");
        Selsetmilkprice activity = Robolectric.buildActivity(Selsetmilkprice.class).setup().get();
        // "An" leaves only Anil; the later "Zed" matches no client and shows the not-found text.
        search(activity, "An");
        ListView list = activity.findViewById(R.id.listview_viewclient);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Anil", ((TextView) row(activity, 0).findViewById(R.id.txt_name)).getText().toString());
        search(activity, "Zed");
        assertEquals("Search not found...!!!", ((TextView) activity.findViewById(R.id.txt_balout)).getText().toString());
    }
}
