package app.expense.chart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * The Milk tab of the seller report: every sel_addmilk row (milk sold) with its client, date, milk
 * type, session, quantity and amount, then the totals.
 */
public class SellerMilkFragment extends Fragment {

    /** The number of milk entries in the report and their total amount; the share menu needs both non-zero. */
    public static int recordCount;
    public static double totalCount;
    public static File pdfFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return loadReport(requireContext()).show(inflater, container);
    }

    static ReportTable loadReport(Context context) {
        ReportTable report = ReportTable.milk(context, "sel", "Client", "Seller Milk Report");
        recordCount = report.rows.size();
        totalCount = report.total;
        return report;
    }

    public static void createPdf(Context context) {
        pdfFile = loadReport(context).writePdf(ReportTable.file(context, "pdf", "Seller Milk Report.pdf"));
    }

    /** Writes csv/MyBackUp_seller.csv, the file Reportseller's .xls export reads for both tabs. */
    public static void createCsv(Context context) {
        loadReport(context).writeCsv(ReportTable.file(context, "csv", "MyBackUp_seller.csv"));
    }
}
