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
 * The Cattle expense tab of Cattlereport: every cattleexpense_table row with its date, type,
 * amount and remarks, then the total. The static members serve Cattlereport's share menu.
 */
public class ExpenseReportFragment extends Fragment {

    /** The number of expenses in the report and their total; the share menu needs both non-zero. */
    public static int expenseRecordCount;
    public static double expenseTotalCount;
    public static File expensePdfFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return loadReport(requireContext()).show(inflater, container);
    }

    static ReportTable loadReport(Context context) {
        ReportTable report = new ReportTable("Cattle Expense Report", "Date", "Type", "Amount", "Remarks");
        SQLiteDatabase db = ReportTable.database(context);
        Cursor cursor = db.rawQuery("select date, type, amount, remarks from cattleexpense_table order by date, id", null);
        while (cursor.moveToNext()) {
            report.total += cursor.getDouble(2);
            report.rows.add(new String[]{ReportTable.date(cursor.getString(0)), String.valueOf(cursor.getString(1)), ReportTable.amount(cursor.getDouble(2)),
                    String.valueOf(cursor.getString(3))});
        }
        cursor.close();
        db.close();
        report.totals.add(new String[]{"Total", "", ReportTable.amount(report.total), ""});
        expenseRecordCount = report.rows.size();
        expenseTotalCount = report.total;
        return report;
    }

    public static void generateExpensePdf(Context context) {
        expensePdfFile = loadReport(context).writePdf(ReportTable.file(context, "pdf", "Cattle Expense Report.pdf"));
    }

    /** Writes csv/MyBackUp_expense.csv, the file Cattlereport's .xls export reads. */
    public static void generateExpenseExcel(Context context) {
        loadReport(context).writeCsv(ReportTable.file(context, "csv", "MyBackUp_expense.csv"));
    }
}
