/*
 * Shows cattle expense and consolidate reports in a two-tab pager, and its share button opens a
 * popup to share or view the current tab as PDF or Excel. PDF options call the fragment class's
 * generate method, then pass the file to another app through a FileProvider content URI. Excel
 * options set action and reportType, call the fragment's generate*Excel method, then call
 * exportExcel, which builds an .xls file on a worker thread. When that thread ends,
 * CattleExportHandler and ExportResultRunnable close the progress dialog on the UI thread and view
 * or share the workbook by reading those two fields.
 */
package brinoria.milkmanagement.Activites;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import base.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.materialview.ShowcaseConfig;
import brinoria.milkmanagement.materialview.ShowcaseSequence;

import utils.PrefsHelper;

import app.expense.chart.ConsolidateReportFragment;
import app.expense.chart.ExpenseReportFragment;
import app.expense.chart.MilkReportFragment;

import app.menu.PopupMenuHelper;

public class Cattlereport extends BaseActivity {

    /**
     * Static, so every instance shares one reference, and each onCreate replaces it.
     */
    public static ImageView shareButton;
    TabLayout tabs;
    ReportPagerAdapter adapter;
    public static ViewPager pager;
    ImageView backArrow;

    /**
     * Static and public, so every export thread writes through this one field; it holds the stream
     * of the latest workbook write.
     */
    public static FileOutputStream excelStream = null;
    /**
     * Set on the worker thread from reportType; when reportType is neither 1 nor 2 it keeps
     * whatever it held before.
     */
    String excelPath;
    /**
     * Read by ExportResultRunnable once the export ends: "view" opens the workbook and any other
     * value shares it.
     */
    String action = "";
    /**
     * 1 selects the expense workbook and 2 the consolidate workbook, both for the output file name
     * in exportExcel and for the follow-up in ExportResultRunnable.
     */
    int reportType;

    public Cattlereport() {
        new PrefsHelper();
    }

    /**
     * Inflates the tab layout without attaching it to a parent, since the tab takes it as its
     * custom view, and writes the label into its title text view.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabcustom, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleTextnew);
        tv.setText(text);
        return view;
    }

    /**
     * Opens the expense PDF in an external viewer; the read-permission flag lets the receiving app
     * open the provider's content URI, and when no viewer can start, only a toast appears.
     */
    private void viewExpensePdf() {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", ExpenseReportFragment.expensePdfFile), "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(target);
        } catch (Exception e) {
            Toast.makeText(this, "No apps to show", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the CSV export into an .xls workbook on a background thread, then hands control
     * back through CattleExportHandler to view or share the file. Callers run the matching
     * generate*Excel method first. Both report types read the same CSV path.
     */
    public void exportExcel() {

        // Shown on the calling thread here and dismissed later by ExportResultRunnable, whether or
        // not the export succeeded.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Exporting to excel...");
        progressDialog.show();
        // A one-element array lets the anonymous thread set the flag while the reference stays
        // final; the handler reads it after the thread's message arrives.
        final boolean[] success = {false};
        // The handler binds to the calling thread's looper, which is the UI thread when this is
        // called from the popup; requireNonNull throws at once if the calling thread has no
        // looper.
        final Handler handler = new CattleExportHandler(Cattlereport.this, Objects.requireNonNull(Looper.myLooper()), progressDialog, success);
        Thread exportThread = new Thread() {
            public void run() {
                try {
                    System.out.println("feedback_update_thread starts");
                    String inputCsv = "";
                    ArrayList<ArrayList<String>> data = null;
                    File directory = getFilesDir();
                    File xlPath = new File(directory, "/Brinoria/MilkManagement/xl");
                    // A child path that starts with a slash still resolves inside the files
                    // directory; mkdirs creates every missing level and does nothing when they
                    // already exist.
                    xlPath.mkdirs();

                    inputCsv = getFilesDir().toString() + "/Brinoria/MilkManagement/csv/MyBackUp_expense.csv";


                    // Example: reportType 2 sets the path to the files directory plus
                    // /Brinoria/MilkManagement/xl/Cattle Consolidate Report.xls, the same path
                    // that shareConsolidateExcel and viewConsolidateExcel open later.
                    if (reportType == 1) {

                        excelPath = getFilesDir().toString() + "/Brinoria/MilkManagement/xl/" + "Cattle Expense Report.xls";
                    } else if (reportType == 2) {

                        excelPath = getFilesDir().toString() + "/Brinoria/MilkManagement/xl/" + "Cattle Consolidate Report.xls";
                    }


                    BufferedReader br = null;
                    try {
                        // Each CSV line becomes one list of fields; a missing CSV throws here and
                        // is rethrown, so the outer catch skips setting the success flag.
                        FileInputStream fstream = new FileInputStream(inputCsv);
                        br = new BufferedReader(new InputStreamReader(fstream));

                        String inputline = null;
                        data = new ArrayList<>();

                        while ((inputline = br.readLine()) != null) {
                            ArrayList<String> str = new ArrayList<>();
                            // This is a plain comma split, so commas inside quotes still separate
                            // fields, and trailing empty fields are dropped: two values followed
                            // by two commas give just two fields.
                            String[] strSplit = inputline.split(",");
                            for (int i = 0; i < strSplit.length; i++) {
                                str.add(strSplit[i]);
                            }
                            data.add(str);
                            System.out.println();
                        }

                    } catch (Exception ex) {
                        System.out.println("shit");
                        throw ex;
                    } finally {
                        // Closing the reader also closes the file stream it wraps, after success
                        // and after failure alike.
                        if (br != null)
                            br.close();
                    }


                    try {

                        // HSSFWorkbook writes the binary .xls format, which matches the .xls file
                        // names and the ms-excel MIME type used when sharing.
                        Workbook wb = new HSSFWorkbook();
                        Sheet sheet = wb.createSheet("new sheet");


                        // CSV line n becomes sheet row n and field m becomes column m, so rows can
                        // hold different numbers of cells.
                        for (int rowNumber = 0; rowNumber < data.size(); rowNumber++) {

                            ArrayList<String> rowValues = data.get(rowNumber);

                            Row row = sheet.createRow(rowNumber);

                            for (int columnNumber = 0; columnNumber < rowValues.size(); columnNumber++) {

                                Cell cell = row.createCell(columnNumber);

                                String columnValue = rowValues.get(columnNumber).toString();
                                String cellValue;
                                // Formulas and quoted values get cell type 1, everything else type 0
                                if (columnValue.startsWith("=")) {
                                    cell.setCellType(1);
                                    cellValue = columnValue.replaceAll("\"", "");
                                    cellValue = cellValue.replaceAll("=", "");
                                } else if (columnValue.startsWith("\"")) {
                                    cell.setCellType(1);
                                    cellValue = columnValue.replaceAll("\"", "");
                                } else {
                                    cell.setCellType(0);
                                    cellValue = columnValue.replaceAll("\"", "");
                                }

                                cell.setCellValue(cellValue);
                            }
                            System.out.println();
                        }

                        // Opening the stream truncates any workbook left at this path by an
                        // earlier export.
                        excelStream = new FileOutputStream(excelPath);

                        wb.write(excelStream);

                        excelStream.close();

                        System.out.println("Your excel file has been generated");
                        if (reportType == 0) {
                            MilkReportFragment.milkReportFile.delete();
                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();
                        throw ex;
                    } finally {
                        // This runs even after the close above; closing a FileOutputStream a
                        // second time has no effect.
                        if (excelStream != null)
                            excelStream.close();
                    }

                    // Reached only when both reading and writing finished without an exception.
                    success[0] = true;

                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {
                }
                // Sent whether or not an exception was swallowed above, so the dialog is dismissed
                // on failure too; success[0] tells the runnable whether to open or share anything.
                handler.sendEmptyMessage(0);
            }
        };
        // The caller returns at once; the view or share step waits for the message sent at the end
        // of run.
        exportThread.start();
    }


    /**
     * Shares the consolidate PDF through the system chooser as a content URI, with a subject and
     * text; if the chooser cannot start, a toast appears.
     */
    public void shareConsolidatePdf() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
        intent.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://apps.example/milk");
        Uri uri = FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", ConsolidateReportFragment.consolidatePdfFile);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share PDF file"));
        } catch (Exception e) {
            Toast.makeText(this, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareConsolidatePdf, but it attaches the expense PDF file held by the expense
     * fragment class.
     */
    public void shareExpensePdf() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
        intent.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://apps.example/milk");
        Uri uri = FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", ExpenseReportFragment.expensePdfFile);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share PDF file"));
        } catch (Exception e) {
            Toast.makeText(this, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the workbook at the fixed path that exportExcel writes for reportType 2; unlike
     * viewConsolidateExcel, it does not check here that the file exists.
     */
    public void shareConsolidateExcel() {

        File targetFile = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Cattle Consolidate Report.xls");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
        intent.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://apps.example/milk");
        Uri uri = FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", targetFile);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share xl file"));
        } catch (Exception e) {
            Toast.makeText(this, "Error: Cannot open or share created xl report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the workbook at the fixed path that exportExcel writes for reportType 1.
     */
    public void shareExpenseExcel() {
        File targetFile = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Cattle Expense Report.xls");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
        intent.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://apps.example/milk");
        Uri uri = FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", targetFile);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share xl file"));
        } catch (Exception e) {
            Toast.makeText(this, "Error: Cannot open or share created xl report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as viewExpensePdf, for the consolidate PDF held by the consolidate fragment class.
     */
    public void viewConsolidatePdf() {

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", ConsolidateReportFragment.consolidatePdfFile), "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(target);
        } catch (Exception e) {
            Toast.makeText(this, "No apps to show", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only when the workbook exists, so a failed or never-run export leads to no intent and
     * no message; a missing spreadsheet app only shows a toast.
     */
    public void viewConsolidateExcel() {
        File file = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Cattle Consolidate Report.xls");

        if (file.exists()) {

            Uri path = FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", file);

            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/vnd.ms-excel");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as viewConsolidateExcel, for the expense workbook written with reportType 1.
     */
    public void viewExpenseExcel() {
        File file = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Cattle Expense Report.xls");

        if (file.exists()) {

            Uri path = FileProvider.getUriForFile(this, "brinoria.milkmanagement.provider", file);

            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/vnd.ms-excel");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cattlereport);
        // Installs a VM policy built with no detections, replacing whatever VM policy the process
        // had before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        backArrow = findViewById(R.id.img_backarrow);
        TextView titles = findViewById(R.id.titles);

        LinearLayout adView = findViewById(R.id.ads);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        shareButton = findViewById(R.id.img_share);
        LinearLayout ads = findViewById(R.id.ads);


        tabs = findViewById(R.id.tabs);
        adapter = new ReportPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.view_pager);

        // Tabs are added in adapter order, 0 expense and 1 consolidate, because the share button
        // picks its report from pager.getCurrentItem.
        pager.setAdapter(adapter);

        tabs.addTab(tabs.newTab().setCustomView(createTabView(this, "Cattle expense")));
        tabs.addTab(tabs.newTab().setCustomView(createTabView(this, "Consolidate")));

        // These two listeners keep tabs and pager in step both ways: swiping selects the tab, and
        // tapping a tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        TabLayout.ViewPagerOnTabSelectedListener tabListener = new TabLayout.ViewPagerOnTabSelectedListener(pager);
        tabs.addOnTabSelectedListener(tabListener);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        pager.setOffscreenPageLimit(2);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenuHelper popup;
                // Page 0 opens the menu only when both expense counts are non-zero; page 1 refuses
                // only when the total text is "0" and the record count is 0. Example: record count
                // 3 with total 0 gives the toast on page 0 but opens the menu on page 1.
                if (pager.getCurrentItem() == 0) {
                    if (ExpenseReportFragment.expenseRecordCount != 0 && ExpenseReportFragment.expenseTotalCount != 0) {
                        popup = new PopupMenuHelper(Cattlereport.this, view);
                        Menu menu = popup.getMenu();
                        getMenuInflater().inflate(R.menu.shreview_menu, menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.up_share:
                                        // The PDF is generated again on every share or view, just
                                        // before the intent that uses it is built.
                                        ExpenseReportFragment.generateExpensePdf(getApplicationContext());
                                        shareExpensePdf();
                                        break;

                                    case R.id.up_view:
                                        ExpenseReportFragment.generateExpensePdf(getApplicationContext());
                                        viewExpensePdf();
                                        break;

                                    case R.id.xl_share:
                                        // action and reportType are set before exportExcel because
                                        // ExportResultRunnable reads them only after the worker
                                        // thread finishes; generateExpenseExcel runs synchronously
                                        // here, before that thread starts.
                                        action = "share";
                                        reportType = 1;
                                        ExpenseReportFragment.generateExpenseExcel(getApplicationContext());
                                        exportExcel();
                                        break;

                                    case R.id.xl_view:
                                        action = "view";
                                        reportType = 1;
                                        ExpenseReportFragment.generateExpenseExcel(getApplicationContext());
                                        exportExcel();
                                        break;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    } else {
                        Toast.makeText(Cattlereport.this, "No records to share or view", Toast.LENGTH_SHORT).show();
                    }
                } else if (pager.getCurrentItem() == 1) {
                    if (ConsolidateReportFragment.consolidateTotalText.equals("0") && ConsolidateReportFragment.consolidateRecordCount == 0) {
                        Toast.makeText(Cattlereport.this, "No records to share or view", Toast.LENGTH_SHORT).show();
                    } else {
                        popup = new PopupMenuHelper(Cattlereport.this, view);
                        Menu menu = popup.getMenu();
                        getMenuInflater().inflate(R.menu.shreview_menu, menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.up_share:
                                        ConsolidateReportFragment.generateConsolidatePdf(getApplicationContext());
                                        shareConsolidatePdf();
                                        break;

                                    case R.id.up_view:
                                        ConsolidateReportFragment.generateConsolidatePdf(getApplicationContext());
                                        viewConsolidatePdf();
                                        break;

                                    case R.id.xl_share:
                                        action = "share";
                                        // reportType 2 picks the consolidate file name in
                                        // exportExcel and the consolidate view or share in
                                        // ExportResultRunnable.
                                        reportType = 2;
                                        ConsolidateReportFragment.generateConsolidateExcel(getApplicationContext());
                                        exportExcel();
                                        break;

                                    case R.id.xl_view:
                                        action = "view";
                                        reportType = 2;
                                        ConsolidateReportFragment.generateConsolidateExcel(getApplicationContext());
                                        exportExcel();
                                        break;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                }
            }
        });

        // Queues a single showcase item on the share button with its hint text and button label,
        // then starts the sequence.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(100L);
        ShowcaseSequence sequence = new ShowcaseSequence(Cattlereport.this, "sequence report cattle");
        sequence.setConfig(config);
        sequence.addSequenceItem(shareButton, "Touch here to share the report", "Ok");
        sequence.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * getCount returns 2, so the pager asks only for positions 0 and 1 and never reaches the null
     * branch.
     */
    class ReportPagerAdapter extends FragmentPagerAdapter {
        public ReportPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when it has no stored fragment for the
            // position, so these instances are not rebuilt on every swipe.
            if (i == 0) {
                return new ExpenseReportFragment();
            } else if (i == 1) {
                return new ConsolidateReportFragment();
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
