/*
 * Drives the buy-side report screen, which has a milk tab and a payment tab, each holding a table,
 * and checks the table contents, the PDF export and the XLS export. Seeded data goes in through
 * insertBuyData(). Each fragment's table is flattened into pipe-joined strings by tableRows(), and
 * share() taps the share menu and then polls until the screen starts an Intent. The resulting
 * Intents, PDFs and spreadsheets are then checked on their MIME type, their content Uri and their
 * contents. forgetFileProviderRoots() is static, so BuyerPaymentTest also calls it before its own
 * FileProvider use.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lowagie.text.pdf.PdfReader;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import app.expense.chart.MilkReportFragment;
import app.expense.chart.PaymentReportFragment;
import brinoria.milkmanagement.Activites.Buyer_report_new;

/**
 * Each test builds a fresh activity on top of a database opened through TestDb.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerReportTest {

    /** FileProvider keeps each authority's roots in a static cache: drop the last test's data dir. */
    @Before
    public void setUp() throws Exception {
        // Has to run before each activity asks FileProvider for a Uri, because the cache outlives
        // the single test.
        forgetFileProviderRoots();
    }

    /**
     * Reaches the private static cache by its field name, so if androidx renames the field,
     * getDeclaredField throws NoSuchFieldException.
     */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The milk rows reference cid 1, so the seller has to be the first row inserted into a fresh
     * buy_client table. The two purchases are inserted newest first, so the report's ascending
     * date order is what the tests check; their totals are 10 + 5 = 15 in quantity and 400 + 250.5
     * = 650.5 in amount.
     */
    static void insertBuyData() {
        SQLiteDatabase db = TestDb.open();
        db.execSQL("insert into buy_client (name,phno,area,actinact) values ('Ravi','999','North','1')");
        db.execSQL("insert into buy_addmilk (cid,date,milktype,session,quantity,amount,remarks) values (1,'2024-03-05','Cow','Morning',10,400,'NA')");
        db.execSQL("insert into buy_addmilk (cid,date,milktype,session,quantity,amount,remarks) values (1,'2024-03-04','Buffalo','Evening',5,250.5,'NA')");
        db.execSQL("insert into buy_payment (cid,date,paidamt) values (1,'2024-03-06',300)");
    }

    /** The text of each row of the tab's report table, cells joined by "|". */
    static String[] tableRows(FragmentActivity activity, Class<? extends Fragment> tab) {
        Fragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // If no fragment matches, fragment stays null and requireView() on the next line
            // throws.
            if (tab.isInstance(f)) fragment = f;
        }
        TableLayout table = fragment.requireView().findViewById(R.id.tab_report);
        String[] rows = new String[table.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every cell after the first is preceded by "|", so the empty cells of the total
                // row come out as "Total||||15|650.5".
                text.append(j > 0 ? "|" : "").append(((TextView) row.getChildAt(j)).getText());
            }
            rows[i] = text.toString();
        }
        return rows;
    }

    /** Taps the share button, then the menu item; returns the Intent the screen started, after any export. */
    static Intent share(Activity activity, int itemId) throws InterruptedException {
        // Clearing first means an Intent left over from an earlier share is never returned.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.img_share).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // The export may finish off the main thread, so each pass idles the main looper and then
        // waits 25 ms; after 200 passes, about 5 seconds, it gives up and returns null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * The share items wrap the real Intent in a chooser; the view items start it directly.
     */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Checks that the file is more than 500 bytes, that it parses as a PDF with at least one page,
     * and that the Uri is a content Uri from the app's FileProvider authority ending in the file's
     * name.
     */
    static void assertPdf(File pdf, Uri uri) throws Exception {
        assertTrue(pdf.length() > 500);
        assertTrue(new PdfReader(pdf.getPath()).getNumberOfPages() >= 1);
        assertEquals("content", uri.getScheme());
        assertEquals("brinoria.milkmanagement.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(pdf.getName()));
    }

    /**
     * Reads the legacy .xls format with HSSF; the workbook is read in full while the stream is
     * open, so the sheet can still be used after the stream closes.
     */
    static Sheet sheet(Activity activity, String name) throws Exception {
        File file = new File(activity.getFilesDir(), "Brinoria/MilkManagement/xl/" + name);
        try (FileInputStream in = new FileInputStream(file)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    @Test
    public void tabsListMilkBoughtAndPaymentsWithTotals() {
        insertBuyData();
        Buyer_report_new activity = Robolectric.buildActivity(Buyer_report_new.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String[] milk = tableRows(activity, MilkReportFragment.class);
        // A header row, two purchases and a total row.
        assertEquals(4, milk.length);
        assertEquals("Ravi|04-03-2024|Buffalo|Evening|5|250.5", milk[1]);
        assertEquals("Ravi|05-03-2024|Cow|Morning|10|400", milk[2]);
        assertEquals("Total||||15|650.5", milk[3]);

        String[] payment = tableRows(activity, PaymentReportFragment.class);
        assertEquals("Ravi|06-03-2024|300", payment[1]);
        // The payment table has a header row, one payment and the total row.
        assertEquals("Total||300", payment[2]);
    }

    @Test
    public void sharesAndViewsTheTabsPdf() throws Exception {
        insertBuyData();
        Buyer_report_new activity = Robolectric.buildActivity(Buyer_report_new.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = chosen(share(activity, R.id.up_share));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The milk tab is current after setup, so its PDF is the one that gets shared.
        assertPdf(MilkReportFragment.pdfFile, send.getParcelableExtra(Intent.EXTRA_STREAM));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Intent view = share(activity, R.id.up_view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertPdf(PaymentReportFragment.pdfFile, view.getData());
    }

    @Test
    public void withNoRecordsThereIsNothingToShare() {
        // Only opens and clears the database, so neither tab has any rows.
        TestDb.open();
        Buyer_report_new activity = Robolectric.buildActivity(Buyer_report_new.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.img_share).performClick();

        assertEquals("No records to share or view", ShadowToast.getTextOfLatestToast());
        // The share button checks for records before a popup is shown at all.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void exportsTheTabToXlsThenSharesOrViewsIt() throws Exception {
        insertBuyData();
        Buyer_report_new activity = Robolectric.buildActivity(Buyer_report_new.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = share(activity, R.id.xl_view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        assertTrue(view.getData().getPath().endsWith("Milk Report.xls"));
        Sheet milk = sheet(activity, "Milk Report.xls");
        assertEquals("Seller", milk.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Ravi", milk.getRow(1).getCell(0).getStringCellValue());
        // Row 3 is the total row and cell 5 is the amount total, which is written as text.
        assertEquals("650.5", milk.getRow(3).getCell(5).getStringCellValue());

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Intent send = chosen(share(activity, R.id.xl_share));
        assertEquals("application/vnd.ms-excel", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Payment Report.xls"));
        Sheet payment = sheet(activity, "Payment Report.xls");
        assertEquals("06-03-2024", payment.getRow(1).getCell(1).getStringCellValue());
        // Cells in row 2, the total row, are also text; cell 2 holds the amount total.
        assertEquals("300", payment.getRow(2).getCell(2).getStringCellValue());
    }
}
