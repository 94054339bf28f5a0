/*
 * Robolectric tests check the cattle maintenance summary and the two Cattlereport tabs, expenses
 * and consolidated. insertCattleData seeds one milk sale and one expense dated today and another
 * pair in 2020, so all-time totals differ from this year's. openReport builds the report and idles
 * the main looper before the fragments are read. Table rows and shared or viewed PDF and XLS files
 * are checked through BuyerReportTest's static helpers, and setUp calls that class's file-provider
 * helper before each test.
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

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nightonke.boommenu.BoomButtons.BoomButton;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.expense.chart.ConsolidateReportFragment;
import app.expense.chart.ExpenseReportFragment;
import brinoria.milkmanagement.Activites.Addcattleexpense;
import brinoria.milkmanagement.Activites.Addexpensetype;
import brinoria.milkmanagement.Activites.Cattlemaintenance;
import brinoria.milkmanagement.Activites.Cattlereport;
import brinoria.milkmanagement.Activites.Viewcattlexpense;

@RunWith(RobolectricTestRunner.class)
public class CattleReportTest {

    /**
     * Today is formatted once, in the same yyyy-MM-dd form as the stored dates, so the seeded rows
     * dated today land in "This Year".
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        // forgetFileProviderRoots from BuyerReportTest is called before every test in this class.
        BuyerReportTest.forgetFileProviderRoots();
    }

    /** Milk sold: 1000 today, 2000 in 2020; expenses: 1300 today (a wrapped remark), 200 in 2020. */
    static void insertCattleData() {
        SQLiteDatabase db = TestDb.open();
        db.execSQL("insert into sel_addmilk (cid,date,milktype,session,quantity,amount) values (1,?,'Cow','Morning',20,1000)", new Object[]{TODAY});
        db.execSQL("insert into sel_addmilk (cid,date,milktype,session,quantity,amount) values (1,'2020-01-10','Cow','Morning',40,2000)");
        // The regex puts a line break after each full run of 25 characters, giving "two bags, from
        // the market" and " and back".
        db.execSQL("insert into cattleexpense_table (type,amount,date,remarks) values ('FEED',1300,?,?)", new Object[]{TODAY, "two bags, from the market and back".replaceAll("(.{25})", "$1\n")});
        db.execSQL("insert into cattleexpense_table (type,amount,date,remarks) values ('MEDICINE',200,'2020-01-10','NA')");
    }

    static Cattlereport openReport() {
        Cattlereport activity = Robolectric.buildActivity(Cattlereport.class).setup().get();
        // Idling lets the report fragments finish building their tables before tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Cattlemaintenance activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void maintenanceShowsIncomeExpenseAndBalanceForThePeriodChosen() {
        insertCattleData();
        Cattlemaintenance activity = Robolectric.buildActivity(Cattlemaintenance.class).setup().get();

        // All-time figures: income 1000 + 2000 = 3000, expenses 1300 + 200 = 1500, so a profit of
        // 1500; each value is shown after two spaces.
        assertEquals("  3000", text(activity, R.id.txt_inrst));
        assertEquals("  1500", text(activity, R.id.txt_exprst));
        assertEquals("Profit", text(activity, R.id.txt_bal));
        assertEquals("  1500", text(activity, R.id.txt_bal_rst));

        activity.findViewById(R.id.txt_fcincome).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The period listener is called directly with the "This Year" item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.thisyear));

        assertEquals("This Year", text(activity, R.id.txt_fcincome));
        // Only today's rows count now: income 1000 against expenses 1300 gives a loss shown as
        // -300.
        assertEquals("  1000", text(activity, R.id.txt_inrst));
        assertEquals("  1300", text(activity, R.id.txt_exprst));
        assertEquals("Loss", text(activity, R.id.txt_bal));
        assertEquals("  -300", text(activity, R.id.txt_bal_rst));
    }

    @Test
    public void maintenanceMenuOpensTheFourCattleScreens() {
        TestDb.open();
        Cattlemaintenance activity = Robolectric.buildActivity(Cattlemaintenance.class).setup().get();
        Class<?>[] screens = {Addexpensetype.class, Addcattleexpense.class, Viewcattlexpense.class, Cattlereport.class};
        for (int i = 0; i < screens.length; i++) {
            // The menu dialog is reopened on every pass, and its buttons are the first child of
            // the dialog's content view.
            activity.findViewById(R.id.bmb_selmain).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(4, buttons.getChildCount());
            ((BoomButton) buttons.getChildAt(i)).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void reportTabsListExpensesAndTheConsolidatedBalance() {
        insertCattleData();
        Cattlereport activity = openReport();

        String[] expense = tableRows(activity, ExpenseReportFragment.class);
        assertEquals("Date|Type|Amount|Remarks", expense[0]);
        assertEquals("10-01-2020|MEDICINE|200|NA", expense[1]);
        assertEquals("Total||1500|", expense[3]);
        String[] consolidate = tableRows(activity, ConsolidateReportFragment.class);
        // A consolidated row holds the date, the income and the expense; the total is 3000 against
        // 1500, and the profit of 1500 follows in row 4.
        assertEquals("10-01-2020|2000|200", consolidate[1]);
        assertEquals("Total|3000|1500", consolidate[3]);
        assertEquals("Profit|1500|", consolidate[4]);
    }

    @Test
    public void eachTabsPdfIsSharedAndViewed() throws Exception {
        insertCattleData();
        Cattlereport activity = openReport();

        Intent send = chosen(share(activity, R.id.up_share));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertPdf(ExpenseReportFragment.expensePdfFile, send.getParcelableExtra(Intent.EXTRA_STREAM));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Intent view = share(activity, R.id.up_view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertPdf(ConsolidateReportFragment.consolidatePdfFile, view.getData());
    }

    @Test
    public void withNoRecordsNeitherTabHasAReportToShare() {
        TestDb.open();
        Cattlereport activity = openReport();
        activity.findViewById(R.id.img_share).performClick();
        assertEquals("No records to share or view", ShadowToast.getTextOfLatestToast());

        // The toast is reset so the second check cannot pass on the first tab's toast.
        ShadowToast.reset();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        activity.findViewById(R.id.img_share).performClick();
        assertEquals("No records to share or view", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEvenBalanceReadsBalanceAndStillHasAConsolidatedReport() {
        SQLiteDatabase db = TestDb.open();
        db.execSQL("insert into sel_addmilk (cid,date,milktype,session,quantity,amount) values (1,'2021-06-01','Cow','Morning',10,450)");
        db.execSQL("insert into cattleexpense_table (type,amount,date,remarks) values ('WATER',450,'2021-06-02','NA')");
        Cattlemaintenance maintenance = Robolectric.buildActivity(Cattlemaintenance.class).setup().get();
        assertEquals("Balance", text(maintenance, R.id.txt_bal));
        assertEquals("  0", text(maintenance, R.id.txt_bal_rst));

        Cattlereport activity = openReport();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        activity.findViewById(R.id.img_share).performClick();
        assertEquals("Balance|0|", tableRows(activity, ConsolidateReportFragment.class)[4]);
        // The share click on the consolidated tab opens a popup menu instead of the no-records
        // toast, so an even balance still counts as a report.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu() != null);
    }

    @Test
    public void eachTabIsExportedToItsOwnXls() throws Exception {
        insertCattleData();
        Cattlereport activity = openReport();

        Intent view = share(activity, R.id.xl_view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("Cattle Expense Report.xls"));
        Sheet expense = sheet(activity, "Cattle Expense Report.xls");
        // Row 2 holds today's FEED row, after the header and the 2020 row.
        assertEquals("FEED", expense.getRow(2).getCell(1).getStringCellValue());
        // Remarks are stored wrapped every 25 characters: the row stays one row of four cells.
        assertEquals("two bags; from the market and back", expense.getRow(2).getCell(3).getStringCellValue());
        // The expense sheet's total is in row 3.
        assertEquals("Total", expense.getRow(3).getCell(0).getStringCellValue());

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Intent send = chosen(share(activity, R.id.xl_share));
        // The consolidated tab's share item sends its own file through a chooser.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Cattle Consolidate Report.xls"));
        Sheet consolidate = sheet(activity, "Cattle Consolidate Report.xls");
        assertEquals("Income", consolidate.getRow(0).getCell(1).getStringCellValue());
        assertEquals("Profit", consolidate.getRow(4).getCell(0).getStringCellValue());
        // The profit is written as the text "1500", so it is read with getStringCellValue.
        assertEquals("1500", consolidate.getRow(4).getCell(1).getStringCellValue());
    }
}
