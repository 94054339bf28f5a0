package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nightonke.boommenu.BoomMenuButton;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import brinoria.milkmanagement.Activites.Cattlemaintenance;
import brinoria.milkmanagement.Activites.Seller;
import brinoria.milkmanagement.Activites.Selsetmilkprice;
import brinoria.milkmanagement.Activites.selleraddclient;
import brinoria.milkmanagement.others.Chartview;
import utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** The schema, as MainActivity creates it at start. */
    @Before
    public void createTables() {
        TestDb.open();
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Milk of 1000 (40 litres) long ago and 500 (20 litres) yesterday; 300 paid long ago. */
    private static void addEntries(String side) {
        SQLiteDatabase db = TestDb.open();
        db.execSQL("insert into " + side + "_addmilk (cid,date,quantity,amount) values (1,'2001-01-05',40,1000)");
        db.execSQL("insert into " + side + "_addmilk (cid,date,quantity,amount) values (1,?,20,500)", new Object[]{daysAgo(1)});
        db.execSQL("insert into " + side + "_payment (cid,date,paidamt) values (1,'2001-01-06',300)");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("ctype", "INR").commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pickPeriod(Activity activity, int itemId) {
        activity.findViewById(R.id.txt_fcincome).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Opens the boom menu and picks the button at index. */
    private static void boom(Activity activity, int index) {
        ((BoomMenuButton) activity.findViewById(R.id.bmb_buyerop)).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The alert's title, then its OK; returns the screen OK opens. */
    private static String alertOk(Activity activity, String expectedTitle) {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(expectedTitle, ((TextView) alert.findViewById(R.id.title)).getText().toString());
        alert.findViewById(R.id.btn_ok).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sellerShowsTotalsInTheCurrencyAndByPeriod() {
        addEntries("sel");
        Seller seller = Robolectric.buildActivity(Seller.class).setup().get();
        assertEquals("INR  1500", text(seller, R.id.txt_pricerst));
        assertEquals("INR  300", text(seller, R.id.txt_paid_rst));
        assertEquals("INR  1200", text(seller, R.id.txt_balance_rst));
        assertEquals("60 (\u2113)", text(seller, R.id.txt_quanrst));

        pickPeriod(seller, R.id.lastseven);
        assertEquals("Last Seven Days", text(seller, R.id.txt_fcincome));
        assertEquals("INR  500", text(seller, R.id.txt_pricerst));
        assertEquals("INR  0", text(seller, R.id.txt_paid_rst));
        assertEquals("20 (\u2113)", text(seller, R.id.txt_quanrst));
        assertEquals("INR  1200", text(seller, R.id.txt_balance_rst));
    }

    @Test
    public void sellerFarmDetailsNeedEachFieldAndAreKept() {
        Seller seller = Robolectric.buildActivity(Seller.class).setup().get();
        seller.findViewById(R.id.img_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtx_fname)).setText("Green Farm");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Your Farm Address", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtx_phno)).setText("1 Lake Road");
        ((EditText) dialog.findViewById(R.id.edtx_area)).setText("Salem");
        dialog.findViewById(R.id.btn_ok).performClick();

        seller.findViewById(R.id.img_menu).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("1 Lake Road", ((EditText) again.findViewById(R.id.edtx_phno)).getText().toString());
        assertEquals("Salem", new PrefsHelper().getString(seller, "company_place"));
    }

    @Test
    public void sellerMenuOpensScreensOrSaysWhatIsMissingFirst() {
        Seller seller = Robolectric.buildActivity(Seller.class).setup().get();
        boom(seller, 1);
        assertEquals(selleraddclient.class.getName(), alertOk(seller, "Please Add Client First"));

        TestDb.open().execSQL("insert into sel_client (name,phno,area,actinact) values ('Anu','99','Salem','1')");
        boom(seller, 2);
        assertEquals(Selsetmilkprice.class.getName(), alertOk(seller, "Please set milk prices for each client"));

        boom(seller, 1);
        assertEquals(Selsetmilkprice.class.getName(), shadowOf(seller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sellerCardsOpenCattleMaintenanceAndCharts() {
        Seller seller = Robolectric.buildActivity(Seller.class).setup().get();
        seller.findViewById(R.id.card_view1).performClick();
        assertEquals(Cattlemaintenance.class.getName(), shadowOf(seller).getNextStartedActivity().getComponent().getClassName());
        seller.findViewById(R.id.card_view2).performClick();
        assertEquals(Chartview.class.getName(), shadowOf(seller).getNextStartedActivity().getComponent().getClassName());
    }
}
