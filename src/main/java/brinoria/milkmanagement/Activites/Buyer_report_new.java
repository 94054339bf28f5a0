/*
 * Shows a two-tab report screen, Milk and Payment, and lets the user view or share the selected
 * tab's report as a PDF or an Excel workbook. The share button reads static counters and file
 * fields on the two fragment classes, so that shared static state decides whether the menu appears
 * and which file is sent. PDF actions call the fragment's createPdf and then launch a view or send
 * intent right away. Excel actions store the report type and pending action in fields, call the
 * fragment's createCsv, and then exportExcel converts a fixed-path CSV into an .xls file on a
 * background thread. ExportHandler and PostExportRunnable bring control back to the UI thread,
 * where the progress dialog is closed and the file is opened or shared. Each file handed to
 * another app goes through a FileProvider content URI with the same fixed authority.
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

import app.expense.chart.MilkReportFragment;
import app.expense.chart.PaymentReportFragment;
import app.menu.PopupMenuHelper;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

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

public class Buyer_report_new extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ReportPagerAdapter pagerAdapter;
    public static ImageView shareButton;
    ImageView backArrow;

    /**
     * Set to 1 for the Milk tab or 2 for the Payment tab just before an Excel export. It picks the
     * .xls path in exportExcel and the view or share branch in PostExportRunnable, and it stays 0
     * until the first Excel choice.
     */
    int reportType;
    /**
     * Written by the export thread from reportType and used by that thread to open the output
     * stream. The share and view methods rebuild the same paths on their own, so those paths must
     * stay in step with the ones set here.
     */
    String excelFilePath;

    //share excel var
    public static FileOutputStream excelOutputStream;
    /**
     * Holds "share" or "view" for the chosen Excel action. It is read on the UI thread only after
     * the background export finishes, so it must be set before exportExcel starts.
     */
    String pendingAction = "";

    public Buyer_report_new() {
        // instance is created only for its constructor's side effects
        new PrefsHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A builder with no detect calls produces an empty VM policy. Installing it replaces any
        // VM policy set earlier in the process, so no VM-level StrictMode checks run afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        setContentView(R.layout.activity_reportseller);

        // This second setContentView replaces the first layout, so every findViewById below
        // searches activity_reportbuy.
        setContentView(R.layout.activity_reportbuy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backArrow = findViewById(R.id.img_backarrow);
        TextView titles = findViewById(R.id.titles);
        LinearLayout ads = findViewById(R.id.ads);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        LinearLayout ads1 = findViewById(R.id.ads);


        tabLayout = findViewById(R.id.tabs);
        // The adapter's position order (0 Milk, 1 Payment) must match the order of the tabs added
        // below and the getCurrentItem checks in the share listener.
        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        shareButton = findViewById(R.id.img_share);


        // Tabs use a custom inflated view rather than plain text, so each title lives in
        // tab_customnew's TextView.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(Buyer_report_new.this, "Milk")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(Buyer_report_new.this, "Payment")));

        // The two listeners keep pager and tabs in sync in both directions: a swipe selects the
        // tab, and a tap on a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // There are only two pages, so a limit of 2 keeps both fragments alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current page decides which fragment's static counters and files are used. A
                // zero in either recordCount or itemCount blocks the menu; for example, 5 records
                // with 0 items still shows the toast.
                if (viewPager.getCurrentItem() == 0) {
                    if (MilkReportFragment.recordCount == 0 || MilkReportFragment.itemCount == 0) {
                        Toast.makeText(Buyer_report_new.this, "No records to share or view", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    PopupMenuHelper popup = new PopupMenuHelper(Buyer_report_new.this, view);
                    Menu menu = popup.getMenu();
                    getMenuInflater().inflate(R.menu.shreview_menu, menu);

                    PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                // PDF actions are synchronous: createPdf runs on the UI thread,
                                // and the intent built right after it uses the fragment's pdfFile.
                                case R.id.up_share:
                                    MilkReportFragment.createPdf(getApplicationContext());
                                    shareMilkPdf();
                                    break;

                                case R.id.up_view:
                                    MilkReportFragment.createPdf(getApplicationContext());
                                    viewMilkPdf();
                                    break;

                                case R.id.xl_share:
                                    // Both fields are set before exportExcel because the export
                                    // runs asynchronously and PostExportRunnable reads them later
                                    // to choose the Milk method.
                                    reportType = 1;
                                    pendingAction = "share";
                                    MilkReportFragment.createCsv(getApplicationContext());

                                    // this will trigger xls export and after export done it'll call share method
                                    exportExcel();

                                    break;

                                case R.id.xl_view:
                                    reportType = 1;
                                    pendingAction = "view";
                                    // exportExcel reads csv/MyBackUp.csv under getFilesDir for
                                    // both report types, so the CSV must be at that path when the
                                    // thread starts.
                                    MilkReportFragment.createCsv(getApplicationContext());

                                    exportExcel();

                                    break;
                            }
                            return false;
                        }
                    };

                    popup.setOnMenuItemClickListener(listener);
                    popup.show();

                } else if (viewPager.getCurrentItem() == 1) {
                    // Same gate as on the Milk tab, using PaymentReportFragment's counters.
                    if (PaymentReportFragment.recordCount == 0 || PaymentReportFragment.itemCount == 0) {
                        Toast.makeText(Buyer_report_new.this, "No records to share or view", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    PopupMenuHelper popup = new PopupMenuHelper(Buyer_report_new.this, view);
                    Menu menu = popup.getMenu();
                    getMenuInflater().inflate(R.menu.shreview_menu, menu);

                    PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.up_share:
                                    PaymentReportFragment.createPdf(getApplicationContext());
                                    sharePaymentPdf();
                                    break;

                                case R.id.up_view:
                                    PaymentReportFragment.createPdf(getApplicationContext());
                                    viewPaymentPdf();
                                    break;

                                case R.id.xl_share:
                                    // Type 2 sends the workbook to Payment Report.xls and sends
                                    // the post-export step to the Payment view or share method.
                                    reportType = 2;
                                    pendingAction = "share";
                                    PaymentReportFragment.createCsv(getApplicationContext());

                                    // this will trigger xls export and after export done it'll call share method
                                    exportExcel();

                                    break;

                                case R.id.xl_view:
                                    reportType = 2;
                                    pendingAction = "view";
                                    PaymentReportFragment.createCsv(getApplicationContext());

                                    exportExcel();

                                    break;
                            }
                            return false;
                        }
                    };

                    popup.setOnMenuItemClickListener(listener);
                    popup.show();
                }

            }
        });



        //materialview
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(100L);

        // The sequence is built with this fixed string and one item, the share button, and starts
        // once the screen is set up.
        ShowcaseSequence sequence = new ShowcaseSequence(Buyer_report_new.this, "sequence report buyer");
        sequence.setConfig(config);
        sequence.addSequenceItem(shareButton,
                "Touch here to share the report", "Ok");

        sequence.start();
        //end materialview

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates with a null root and attach set to false, so the layout_* attributes on the
     * layout's root are not applied.
     */
    private static View createTabView(final Context context, final String tabName) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_customnew, null, false);
        TextView tv = (TextView) tabView.findViewById(R.id.tabTitleTextnew);
        tv.setText(tabName);

        return tabView;
    }

    /**
     * Opens the Milk PDF through a content URI. getUriForFile runs outside the try, so only a
     * failure to start a viewer becomes the toast.
     */
    private void viewMilkPdf() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", MilkReportFragment.pdfFile);
        System.out.println("uri : " + uri);
        intent.setDataAndType(uri, "application/pdf");
        // setFlags replaces any existing flags. FLAG_GRANT_READ_URI_PERMISSION lets the chosen
        // viewer read the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(Buyer_report_new.this, "No apps to show", Toast.LENGTH_SHORT).show();
        }
    }

    //=====xl share start=====
    public void exportExcel(String... params) {

        // Each call creates its own dialog and thread, and the handler posts back to the calling
        // thread's looper when the thread ends.
        final ProgressDialog dialog = new ProgressDialog(Buyer_report_new.this);
        dialog.setMessage("Exporting to excel...");
        dialog.show();

        // A one-element array lets the anonymous thread set a success flag that the handler reads
        // later, because a final local boolean cannot be reassigned from inside the thread.
        final boolean exportDone[] = new boolean[1];
        exportDone[0] = false;

        // Looper.myLooper() returns the calling thread's looper, here the UI thread of the menu
        // click. requireNonNull throws if exportExcel is called from a thread without a looper.
        @SuppressWarnings({"unchecked", "rawtypes"})
        final Handler handler = new ExportHandler(this, Objects.requireNonNull(Looper.myLooper()), dialog, exportDone);

        Thread exportThread = new Thread() {
            public void run() {
                try {
                    System.out.println("feedback_update_thread starts");

                    ArrayList result = null;

                    // mkdir creates only the last directory level and its result is ignored; an
                    // existing xl directory is left as it is.
                    File myDir = new File(getFilesDir(), "/Brinoria/MilkManagement/xl");
                    myDir.mkdir();
                    // The input CSV path is the same for both report types; only the output file
                    // name depends on reportType.
                    String CurrentString = getFilesDir().toString() + "/Brinoria/MilkManagement/csv/MyBackUp.csv";

                    if (reportType == 1) {
                        excelFilePath = getFilesDir().toString() + "/Brinoria/MilkManagement/xl/Milk Report.xls";
                    } else if (reportType == 2) {
                        excelFilePath = getFilesDir().toString() + "/Brinoria/MilkManagement/xl/Payment Report.xls";
                    }
                    BufferedReader br = null;
                    try {
                        FileInputStream fis = new FileInputStream(CurrentString);


                        br = new BufferedReader(new InputStreamReader(fis));
                        result = new ArrayList();
                        String line = "";
                        // Each line becomes one row. split cuts at every comma, quoted or not, and
                        // drops trailing empty fields: a,"b,c",, gives three cells a, "b and c",
                        // while an empty line gives one empty cell.
                        while ((line = br.readLine()) != null) {

                            ArrayList col = new ArrayList();
                            String[] temp = line.split(",");

                            for (int j = 0; j < temp.length; j++) {
                                col.add(temp[j]);
                            }
                            result.add(col);
                            System.out.println();
                        }
                    } catch (Exception e) {
                        System.out.println("shit");
                        // A read error is rethrown after the finally closes the reader, so the
                        // workbook step is skipped and exportDone stays false.
                        throw e;
                    } finally {
                        if (br != null)
                            br.close();
                    }

                    try {
                        // Builds a single sheet in which row i and cell j mirror line i and field
                        // j of the CSV, so the sheet has as many rows as the file has lines.
                        HSSFWorkbook wb = new HSSFWorkbook();
                        HSSFSheet sheet = wb.createSheet("new sheet");
                        for (int i = 0; i < result.size(); i++) {
                            ArrayList col = (ArrayList) result.get(i);
                            HSSFRow row = sheet.createRow(i);
                            for (int j = 0; j < col.size(); j++) {
                                HSSFCell cell8 = row.createCell(j);

                                String stringValue = col.get(j).toString();
                                // A value starting with "=" or a double quote gets type 1, and all
                                // quotes are stripped; "=" removal hits every "=" in the value,
                                // not only the first. For example, ="0012" becomes 0012. Other
                                // values get type 0 with quotes stripped.
                                if (stringValue.startsWith("=")) {
                                    cell8.setCellType(1);
                                    stringValue = stringValue.replaceAll("\"", "");
                                    stringValue = stringValue.replaceAll("=", "");

                                } else {
                                    if (stringValue.startsWith("\"")) {
                                        stringValue = stringValue.replaceAll("\"", "");
                                        cell8.setCellType(1);
                                    } else {
                                        stringValue = stringValue.replaceAll("\"", "");
                                        cell8.setCellType(0);
                                    }
                                }
                                cell8.setCellValue(stringValue);
                            }
                            System.out.println();
                        }
                        // The stream is kept in the static field so the finally below can close
                        // it. Opening it truncates the file, so each export overwrites the
                        // previous workbook of the same type.
                        excelOutputStream = new FileOutputStream(excelFilePath);
                        wb.write(excelOutputStream);
                        excelOutputStream.close();

                        System.out.println("Your excel file has been generated");
                        if (reportType == 0)
                            MilkReportFragment.milkReportFile.delete();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        throw ex;
                    } finally {
                        // Closing a FileOutputStream a second time has no effect, so both this
                        // close and the one above can run after a successful write.
                        if (excelOutputStream != null)
                            excelOutputStream.close();
                    }

                    // Reached only when reading and writing succeeded, since the inner try blocks
                    // rethrow their exceptions.
                    exportDone[0] = true;

                    System.out.println("feedback_update_thread ends");

                } catch (Exception e) {

                }

                // Sent after success or after any caught Exception, so the dialog is dismissed in
                // both cases; exportDone alone decides whether view or share follows.
                handler.sendEmptyMessage(0);
            }
        };
        exportThread.start();

    }

    /**
     * Sends the Payment PDF through a chooser. The URI is built before the try, so only errors
     * from launching the chooser become the toast.
     */
    public void sharePaymentPdf() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
        share.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\n" + "https://download.example/app");

        File file = PaymentReportFragment.pdfFile;
        Uri contentUri = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", file);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        System.out.println("uri : " + contentUri);

        try {
            startActivity(Intent.createChooser(share, "Share PDF file"));
        } catch (Exception e) {
            Toast.makeText(Buyer_report_new.this, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike sharePaymentPdf, the whole body sits inside the try, so an error while building the
     * content URI also ends in the toast instead of propagating.
     */
    public void shareMilkPdf() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
            share.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\n" + "https://download.example/app");

            File file = MilkReportFragment.pdfFile;
            Uri contentUri = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", file);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);

            startActivity(Intent.createChooser(share, "Share PDF file"));
        } catch (Exception e) {
            Toast.makeText(Buyer_report_new.this, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the Milk .xls path instead of reading excelFilePath, so it must stay identical to
     * the path exportExcel writes. There is no existence check; it is reached from
     * PostExportRunnable only after a successful export.
     */
    public void shareMilkExcel() {
        File file = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Milk Report.xls");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/vnd.ms-excel");
        share.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
        share.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\n" + "https://download.example/app");

        Uri contentUri = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", file);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);

        try {
            startActivity(Intent.createChooser(share, "Share xl file"));
        } catch (Exception e) {
            Toast.makeText(Buyer_report_new.this, "Error: Cannot open or share created xl report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Payment counterpart of shareMilkExcel, with the same rule that its path must match the one
     * exportExcel writes.
     */
    public void sharePaymentExcel() {
        File file = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Payment Report.xls");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/vnd.ms-excel");
        share.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
        share.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\n" + "https://download.example/app");

        Uri contentUri = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", file);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);

        try {
            startActivity(Intent.createChooser(share, "Share xl file"));
        } catch (Exception e) {
            Toast.makeText(Buyer_report_new.this, "Error: Cannot open or share created xl report.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors viewMilkPdf for PaymentReportFragment.pdfFile, with the URI again built outside the
     * try.
     */
    public void viewPaymentPdf() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = PaymentReportFragment.pdfFile;
        Uri uri = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", file);
        intent.setDataAndType(uri, "application/pdf");
        System.out.println("uri : " + uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(Buyer_report_new.this, "No apps to show", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when the file is missing. Only ActivityNotFoundException is caught, so any
     * other failure from startActivity propagates.
     */
    public void viewMilkExcel() {
        File file = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Milk Report.xls");
        if (file.exists()) {
            Uri path = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", file);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/vnd.ms-excel");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(Buyer_report_new.this, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Payment counterpart of viewMilkExcel, with the same silent return when the file is missing.
     */
    public void viewPaymentExcel() {
        File file = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Payment Report.xls");
        if (file.exists()) {
            Uri path = FileProvider.getUriForFile(Buyer_report_new.this, "brinoria.milkmanagement.provider", file);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/vnd.ms-excel");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(Buyer_report_new.this, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //=====xl share end=====


    class ReportPagerAdapter extends FragmentPagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        /**
         * Creates a new fragment for each position. FragmentPagerAdapter calls this only when no
         * fragment is already attached for that position, and the count of 2 keeps the pager from
         * asking for any position that would return null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new MilkReportFragment();
                case 1:
                    return new PaymentReportFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
