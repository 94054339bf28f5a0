/*
 * Drives the chart screen through Robolectric. Each test seeds rows into the app database with
 * sell or expense, opens Chartview, and reads the legend of the income or expense page as
 * "name=amount" strings. Helpers pick an item from the period filter's popup, set the custom
 * from/to dates through the date picker dialog, and press share. The period and date helpers idle
 * the main looper afterwards, so posted work has redrawn the page before the next assertion. Every
 * test seeds its rows before calling open, so the first draw already includes them.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.expense.chart.ExpenseChartFragment;
import app.expense.chart.IncomeChartFragment;
import brinoria.milkmanagement.others.Chartview;

/** The sell side's charts, opened as Seller opens them: Chartview with its income and expense pages. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * Today's date, in the same yyyy-MM-dd form the seeded date column uses, computed once when
     * the class loads. Rows dated TODAY fall in the today period. Rows dated 2020 show only in the
     * all-dates view or in a custom range.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

    static Chartview open() {
        // setup() runs the activity through create, start and resume. Idling the main looper then
        // runs work posted during those steps, so the pages' views and legends exist before the
        // tests look for them.
        Chartview activity = Robolectric.buildActivity(Chartview.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment page(Chartview activity, Class<?> type) {
        // Returns the first attached fragment of the given class. The tests look up the expense
        // page only after selecting its tab and idling.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // An AssertionError names the missing page here, rather than returning null and failing
        // later with a NullPointerException.
        throw new AssertionError(type + " not shown");
    }

    /** The legend under the chart, one "name=amount" a bar, in the bars' order. */
    static List<String> bars(Fragment page) {
        // lin_leg holds one child per bar, and each child's texts are joined with "=". An expense
        // row with a name view and an amount view gives "FEED=(INR)  350", while each income row
        // yields a single string such as a name and amount together.
        ViewGroup rows = page.getView().findViewById(R.id.lin_leg);
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(rows.getChildAt(i), texts);
            bars.add(String.join("=", texts));
        }
        return bars;
    }

    static void texts(View view, List<String> texts) {
        // Collects text depth-first in layout order, skipping any text that ends in "%" so
        // percentage labels stay out of the compared strings. Each text is trimmed at its ends,
        // but the double space inside it is kept.
        if (view instanceof TextView && !((TextView) view).getText().toString().endsWith("%")) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void choosePeriod(Fragment page, int item) {
        // Clicking filterex shows the period PopupMenu. The shadow's listener is then called with
        // the item found by id, which acts as a tap without the menu having to be drawn.
        page.getView().findViewById(R.id.filterex).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickDate(Fragment page, int button, Calendar date) {
        // Clicking a date button opens a DatePickerDialog. Calendar months and the dialog's months
        // are both zero-based, so date.get(Calendar.MONTH) passes straight through. The positive
        // button then hands the date to the page as a user's OK would.
        page.getView().findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sell(SQLiteDatabase db, String client, String date, double amount) {
        // The subquery supplies the id of a client already saved under that name. A second sale
        // for the same name therefore collides, and insert or ignore keeps a single client row.
        db.execSQL("insert or ignore into sel_client (id,name,actinact) values ((select id from sel_client where name=?),?,'1')", new Object[]{client, client});
        // Each sale is one litre of Cow milk for the given amount. The client id is looked up by
        // name, so the client row has to be written first.
        db.execSQL("insert into sel_addmilk (cid,date,milktype,quantity,amount) values ((select id from sel_client where name=?),?,'Cow',1,?)", new Object[]{client, date, amount});
    }

    static void expense(SQLiteDatabase db, String type, String date, double amount) {
        // Expense rows carry no client; the chart groups them by type.
        db.execSQL("insert into cattleexpense_table (type,amount,date) values (?,?,?)", new Object[]{type, amount, date});
    }

    @Test
    public void incomeTabChartsMilkIncomePerClientOverThePeriod() {
        SQLiteDatabase db = TestDb.open();
        // Two sales today for one client total 100 + 50.5 = 150.5. A 200 sale dated 2020-01-01
        // belongs to a second client, so the default view shows both bars.
        sell(db, "ANAND", TODAY, 100);
        sell(db, "ANAND", TODAY, 50.5);
        sell(db, "BALA", "2020-01-01", 200);
        Chartview activity = open();
        Fragment income = page(activity, IncomeChartFragment.class);
        assertEquals("By Milk Income", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).getText());
        assertEquals(List.of("ANAND  150.5", "BALA  200"), bars(income));

        // The today period drops the 2020 sale, leaving only the 150.5 bar.
        choosePeriod(income, R.id.today);
        assertEquals(List.of("ANAND  150.5"), bars(income));

        choosePeriod(income, R.id.custom);
        Calendar from = Calendar.getInstance();
        from.set(2020, Calendar.JANUARY, 1);
        // A custom range from 2020-01-01 to that same day keeps the 200 sale, so both ends of the
        // range are inclusive.
        pickDate(income, R.id.datepic11, from);
        pickDate(income, R.id.datepic22, from);
        assertEquals(List.of("BALA  200"), bars(income));

        // No sale is dated yesterday, so the page hides lin1 and shows card_view1 instead.
        choosePeriod(income, R.id.yesterday);
        assertEquals(View.VISIBLE, income.getView().findViewById(R.id.card_view1).getVisibility());
        assertEquals(View.GONE, income.getView().findViewById(R.id.lin1).getVisibility());
    }

    @Test
    public void expenseTabChartsTotalsPerTypeByTypeAndPeriod() {
        SQLiteDatabase db = TestDb.open();
        // FEED totals 300 today plus 50 in 2020, which is 350. MEDICINE is 100 today and WATER is
        // 20 in 2020. The saved currency INR appears as "(INR)" before each expense amount.
        expense(db, "FEED", TODAY, 300);
        expense(db, "MEDICINE", TODAY, 100);
        expense(db, "FEED", "2020-01-15", 50);
        expense(db, "WATER", "2020-01-15", 20);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("ctype", "INR").commit();
        Chartview activity = open();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment expense = page(activity, ExpenseChartFragment.class);
        assertEquals(List.of("FEED=(INR)  350", "MEDICINE=(INR)  100", "WATER=(INR)  20"), bars(expense));

        // Today keeps 300 and 100, and the 2020 rows drop out.
        choosePeriod(expense, R.id.today);
        assertEquals(List.of("FEED=(INR)  300", "MEDICINE=(INR)  100"), bars(expense));

        // choose the types FEED and WATER
        ((Spinner) expense.getView().findViewById(R.id.spin_excat)).setSelection(1);
        // Selecting spinner item 1 opens a dialog whose lin_cbx holds one CheckBox per type. Every
        // box except MEDICINE is checked.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout boxes = ShadowDialog.getLatestDialog().findViewById(R.id.lin_cbx);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            box.setChecked(!box.getText().toString().equals("MEDICINE"));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK the bars read 350 and 20, which include the 2020 rows. The type choice
        // therefore shows those types across all dates rather than only today.
        assertEquals(List.of("FEED=(INR)  350", "WATER=(INR)  20"), bars(expense));

        choosePeriod(expense, R.id.custom);
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.JANUARY, 15);
        pickDate(expense, R.id.datepic11, day);
        day.set(2020, Calendar.JANUARY, 31);
        pickDate(expense, R.id.datepic22, day);
        // The range 2020-01-15 to 2020-01-31 keeps the two 2020 rows: FEED 50 and WATER 20.
        assertEquals(List.of("FEED=(INR)  50", "WATER=(INR)  20"), bars(expense));
    }

    @Test
    public void chartsOpenWhereTheDecimalSeparatorIsAComma() {
        // Locale.setDefault applies to the whole JVM, so the old default is saved here and
        // restored in finally. That keeps the following tests in their own locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SQLiteDatabase db = TestDb.open();
            sell(db, "ANAND", TODAY, 50.5);
            expense(db, "FEED", TODAY, 12.5);
            Chartview activity = open();
            // Under the German locale the income legend formats 50.5 as "50,5". The expense legend
            // shows "12.5" with a point and, with no ctype saved in this test, no currency part.
            assertEquals(List.of("ANAND  50,5"), bars(page(activity, IncomeChartFragment.class)));
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("FEED=12.5"), bars(page(activity, ExpenseChartFragment.class)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void toDateBeforeFromDateIsRefused() {
        expense(TestDb.open(), "FEED", "2020-01-15", 50);
        Chartview activity = open();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment expense = page(activity, ExpenseChartFragment.class);
        choosePeriod(expense, R.id.custom);
        // From is today and to is three days earlier, so the range is refused with a toast. The
        // bars keep the all-dates FEED=50, with no currency part because no ctype is saved.
        pickDate(expense, R.id.datepic11, Calendar.getInstance());
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -3);
        pickDate(expense, R.id.datepic22, before);
        assertEquals("To date should be greater than  or equal to From date", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("FEED=50"), bars(expense));
    }

    static Intent shared(Chartview activity) {
        // Share starts a chooser, which wraps the real share intent as EXTRA_INTENT; that inner
        // intent is what gets returned.
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheSavedChartImageOfTheCurrentPage() {
        SQLiteDatabase db = TestDb.open();
        sell(db, "ANAND", TODAY, 100);
        expense(db, "FEED", TODAY, 300);
        Chartview activity = open();

        Intent send = shared(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://brinoria.milkmanagement.provider/files/Brinoria/MilkManagement/IncomeCharts/In_chart.jpg", uri.toString());
        assertTrue(new File(activity.getFilesDir(), "Brinoria/MilkManagement/IncomeCharts/In_chart.jpg").length() > 0);

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // After switching to the expense tab, the same button shares Ex_chart.jpg from
        // ExpenseCharts instead.
        shadowOf(Looper.getMainLooper()).idle();
        uri = shared(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().endsWith("/files/Brinoria/MilkManagement/ExpenseCharts/Ex_chart.jpg"));
        assertTrue(new File(activity.getFilesDir(), "Brinoria/MilkManagement/ExpenseCharts/Ex_chart.jpg").length() > 0);
        // Each saved chart also goes into the shared images collection, where the gallery shows it.
        List<String> gallery = new ArrayList<>();
        // Every insert the resolver recorded must target the external images collection. Their
        // display names, in order, show one entry per shared chart, income first.
        shadowOf(activity.getContentResolver()).getInsertStatements().forEach(insert -> {
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            gallery.add(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        });
        assertEquals(List.of("In_chart", "Ex_chart"), gallery);
    }

    @Test
    public void shareWithoutDataSaysSo() {
        TestDb.open();
        Chartview activity = open();
        activity.findViewById(R.id.img_share).performClick();
        // With no rows seeded, share only shows a toast and starts nothing, so
        // getNextStartedActivity returns null.
        assertEquals("No Chart data to share or view", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
