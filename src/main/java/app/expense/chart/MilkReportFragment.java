package app.expense.chart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * The Milk tab of the buyer report: every buy_addmilk row with its seller, date, milk type,
 * session, quantity and amount, then the totals. The static members serve Buyer_report_new's share
 * menu and hold the state of the last report read.
 */
public class MilkReportFragment extends Fragment {

    /** The number of milk entries in the report and their total amount; the share menu needs both non-zero. */
    public static int recordCount;
    public static double itemCount;
    public static File pdfFile;

    /** The MyBackUp.csv that createCsv writes last. */
    public static File milkReportFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return loadReport(requireContext()).show(inflater, container);
    }

    static ReportTable loadReport(Context context) {
        ReportTable report = ReportTable.milk(context, "buy", "Seller", "Milk Report");
        recordCount = report.rows.size();
        itemCount = report.total;
        return report;
    }

    public static void createPdf(Context context) {
        pdfFile = loadReport(context).writePdf(ReportTable.file(context, "pdf", "Milk Report.pdf"));
    }

    /** Writes csv/MyBackUp.csv, the file Buyer_report_new's .xls export reads for both tabs. */
    public static void createCsv(Context context) {
        milkReportFile = loadReport(context).writeCsv(ReportTable.file(context, "csv", "MyBackUp.csv"));
    }
}
