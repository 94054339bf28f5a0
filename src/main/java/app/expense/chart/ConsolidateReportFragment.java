package app.expense.chart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * The Consolidate tab of Cattlereport: for each date, the income from milk sold (sel_addmilk)
 * against the cattle expenses (cattleexpense_table), then the totals and the balance, labelled
 * Profit, Loss or Balance as Cattlemaintenance labels it.
 */
public class ConsolidateReportFragment extends Fragment {

    /** The number of dates in the report, and the balance as shown ("0" when even). */
    public static int consolidateRecordCount;
    public static String consolidateTotalText = "0";
    public static File consolidatePdfFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return loadReport(requireContext()).show(inflater, container);
    }

    static ReportTable loadReport(Context context) {
        ReportTable report = new ReportTable("Cattle Consolidate Report", "Date", "Income", "Expense");
        SQLiteDatabase db = ReportTable.database(context);
        Cursor cursor = db.rawQuery("select date, sum(income), sum(expense) from (select date, amount as income, 0 as expense from sel_addmilk"
                + " union all select date, 0, amount from cattleexpense_table) group by date order by date", null);
        double income = 0, expense = 0;
        while (cursor.moveToNext()) {
            income += cursor.getDouble(1);
            expense += cursor.getDouble(2);
            report.rows.add(new String[]{ReportTable.date(cursor.getString(0)), ReportTable.amount(cursor.getDouble(1)), ReportTable.amount(cursor.getDouble(2))});
        }
        cursor.close();
        db.close();
        String balance = ReportTable.amount(income - expense);
        String label = balance.equals("0") ? "Balance" : balance.contains("-") ? "Loss" : "Profit";
        report.totals.add(new String[]{"Total", ReportTable.amount(income), ReportTable.amount(expense)});
        report.totals.add(new String[]{label, balance, ""});
        consolidateRecordCount = report.rows.size();
        consolidateTotalText = balance;
        return report;
    }

    public static void generateConsolidatePdf(Context context) {
        consolidatePdfFile = loadReport(context).writePdf(ReportTable.file(context, "pdf", "Cattle Consolidate Report.pdf"));
    }

    /** Writes csv/MyBackUp_expense.csv too: Cattlereport's export reads that one file for both tabs. */
    public static void generateConsolidateExcel(Context context) {
        loadReport(context).writeCsv(ReportTable.file(context, "csv", "MyBackUp_expense.csv"));
    }
}
