/*
 * Tests the seller report screen with one client, one bill of 20 units for 900 and two payments of
 * 500 and 250. The checks cover the tables on both tabs, the PDF and XLS files sent by the share
 * and view actions, and the toast shown when there are no records. Table, share and sheet helpers
 * come from BuyerReportTest. The ViewPager's current tab decides which fragment's file an action
 * uses.
 */
package brinoria.milkmanagement;

import static brinoria.milkmanagement.BuyerReportTest.assertPdf;
import static brinoria.milkmanagement.BuyerReportTest.chosen;
import static brinoria.milkmanagement.BuyerReportTest.share;
import static brinoria.milkmanagement.BuyerReportTest.sheet;
import static brinoria.milkmanagement.BuyerReportTest.tableRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.expense.chart.SellerMilkFragment;
import app.expense.chart.SellerPaymentFragment;
import brinoria.milkmanagement.Activites.Reportseller;

@RunWith(RobolectricTestRunner.class)
public class SellerReportTest {

    @Before
    public void setUp() throws Exception {
        BuyerReportTest.forgetFileProviderRoots();
    }

    /**
     * Package-private and static, so other tests in the package can reuse the same seed.
     */
    static void insertSellData() {
        SQLiteDatabase db = TestDb.open();
        // No id is given, so in the fresh table the client gets id 1, which the bill and payment
        // rows use as cid.
        db.execSQL("insert into sel_client (name,phno,area,actinact) values ('Hotel Sun','999','East','1')");
        db.execSQL("insert into sel_addmilk (cid,date,milktype,session,quantity,amount,remarks) values (1,'2024-05-01','Cow','Morning',20,900,'NA')");
        db.execSQL("insert into sel_payment (cid,date,paidamt) values (1,'2024-05-02',500)");
        // The two payments add up to 750.
        db.execSQL("insert into sel_payment (cid,date,paidamt) values (1,'2024-05-03',250)");
    }

    static Reportseller open() {
        Reportseller activity = Robolectric.buildActivity(Reportseller.class).setup().get();
        // Idling lets the fragments finish the work they posted before their tables are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sellerTabsListMilkSoldAndPaymentsWithTotals() {
        insertSellData();
        Reportseller activity = open();

        String[] milk = tableRows(activity, SellerMilkFragment.class);
        assertEquals("Client|Date|Milk type|Session|Quantity|Amount", milk[0]);
        assertEquals("Hotel Sun|01-05-2024|Cow|Morning|20|900", milk[1]);
        // Empty columns in the total row appear as nothing between the separators; only quantity
        // and amount are summed.
        assertEquals("Total||||20|900", milk[2]);
        String[] payment = tableRows(activity, SellerPaymentFragment.class);
        // Header, two payments and the total row.
        assertEquals(4, payment.length);
        // 500 + 250 = 750.
        assertEquals("Total||750", payment[3]);
    }

    @Test
    public void sellerPdfIsSharedAndViewed() throws Exception {
        insertSellData();
        Reportseller activity = open();

        Intent send = chosen(share(activity, R.id.up_share));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // On the first tab the send intent carries the milk fragment's PDF.
        assertPdf(SellerMilkFragment.pdfFile, send.getParcelableExtra(Intent.EXTRA_STREAM));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Intent view = share(activity, R.id.up_view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertPdf(SellerPaymentFragment.pdfFile, view.getData());
    }

    @Test
    public void sellerReportWithNoRecordsSaysSo() {
        // Only creates the tables; no rows are added.
        TestDb.open();
        Reportseller activity = open();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);

        // With no records on the payment tab, img_share shows a toast instead of a file.
        activity.findViewById(R.id.img_share).performClick();

        assertEquals("No records to share or view", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sellerTabIsExportedToXlsThenSharedOrViewed() throws Exception {
        insertSellData();
        Reportseller activity = open();

        Intent send = chosen(share(activity, R.id.xl_share));
        // The MIME type of the legacy binary Excel format.
        assertEquals("application/vnd.ms-excel", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Seller Milk Report.xls"));
        Sheet milk = sheet(activity, "Seller Milk Report.xls");
        assertEquals("Hotel Sun", milk.getRow(1).getCell(0).getStringCellValue());
        // Row 2 is the total row, and the amount is written as a string cell.
        assertEquals("900", milk.getRow(2).getCell(5).getStringCellValue());

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Intent view = share(activity, R.id.xl_view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("Seller Payment Report.xls"));
        Sheet payment = sheet(activity, "Seller Payment Report.xls");
        assertEquals("Paid amount", payment.getRow(0).getCell(2).getStringCellValue());
        // Row 3 of the payment sheet is the total, under the Paid amount header: 750.
        assertEquals("750", payment.getRow(3).getCell(2).getStringCellValue());
    }
}
