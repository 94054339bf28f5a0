/*
 * Charts summed expense amounts per type from the SQLite table cattleexpense_table as a horizontal
 * bar chart, with a hand-built legend of share, type name and amount beneath it. The spinner picks
 * all types or a checkbox dialog of types, and the filter popup then narrows by period: today,
 * yesterday, the last seven days, this or last month, this year, or a range from two date pickers.
 * Each show method clears the parallel lists barEntries, xVals and amounts, fills them in row
 * order from one grouped query and, when rows come back, calls renderChart. filterMode,
 * selectedTypesQuery and runQuery's single open cursor are shared across these paths.
 */
package app.expense.chart;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import app.menu.ChartColors;
import app.menu.PopupMenuHelper;

import brinoria.milkmanagement.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * onCreateView must run before any show method or renderChart. It builds decimalFormat, barEntries
 * and xVals, finds every view and opens database, and those methods read all of these directly.
 */
public class ExpenseChartFragment extends Fragment {

    ImageView fromDateButton, toDateButton, filterButton;
    /**
     * Static, so the static saveChartToGallery can reach it; each onCreateView overwrites it with
     * the newly inflated container.
     */
    static LinearLayout chartContainer;
    LinearLayout spinnerLayout;
    /**
     * Static, so shared by every instance. filterMode is 0 for all types and 2 for the types in
     * selectedTypesQuery, and the period methods return without drawing for any other value. Those
     * methods set hasData to 1 when they draw and to 0 when their query returns no rows.
     * recordCount holds the row count of the whole table, read in onCreateView.
     */
    public static int recordCount, filterMode, hasData;

    /**
     * Opened in onCreateView; every query in this class goes through it via runQuery.
     */
    public static SQLiteDatabase database;
    public static Spinner expenseSpinner;
    SharedPreferences preferences;

    TextView summaryView, fromDateView, toDateView;
    DateFormat dateFormat;
    Calendar calendar, baseCalendar, endCalendar;
    int dayOfMonth, monthOfYear, yearValue;
    LinearLayout dateRangeLayout, checkboxContainer;
    CardView emptyStateCard;

    Dialog selectionDialog;
    Button okButton;
    String selectedType;
    int multiSelectMode;
    int multiTypeEnabled;
    /**
     * selectedTypesQuery holds the comma-separated, single-quoted type names built by the dialog's
     * OK button and is spliced into each "type in(...)" clause; null means no types are confirmed.
     * chartSuffix is the text placed before each legend amount.
     */
    public static String selectedTypesQuery, lastSelectedTypes, chartSuffix, legendFilter;
    /**
     * selectedTypeNames and checkedIndices change together in the checkbox listener: on check a
     * name and its index into dialogTypeNames are added, and on uncheck both are removed.
     */
    ArrayList<String> selectedTypeNames = new ArrayList<>();
    /**
     * Lists the dialog's types in checkbox order, so a checkbox tag is a valid index into it.
     */
    ArrayList<String> dialogTypeNames = new ArrayList<>();
    ArrayList<Integer> checkedIndices = new ArrayList<>();
    ArrayList<String> spinnerItems = new ArrayList<>();
    /**
     * Holds "ALL" and "SELECT EXPENSE TYPES" at positions 0 and 1, followed by each distinct type
     * from the table; the dialog reads types from position 2 onward.
     */
    public static ArrayList<String> expenseTypes = new ArrayList<>();
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Holds 1 while the type dialog is open without a confirmed choice. The OK button sets it to 0
     * before dismissing, and while it is still 1 the dismiss listener falls back to all types.
     */
    int dialogPending;
    DatePickerDialog datePickerDialog;
    CheckBox typeCheckBox;
    /**
     * Built in onCreateView with US symbols, no grouping, no minimum integer digits and at most
     * two decimals, so 1234.5 gives "1234.5" and 0.5 gives ".5". It formats bar values, legend
     * amounts and percentages.
     */
    public static DecimalFormat decimalFormat;
    LinearLayout legendRow;
    static LinearLayout legendContainer;
    /**
     * Static for the same reason as chartContainer; renderChart sets its data and styling on each
     * draw.
     */
    public static HorizontalBarChart barChart;

    /**
     * Renders chartContainer, so onCreateView must have run and the container must be laid out
     * with a non-zero size. The outcome is only logged, and a null return happens when the
     * target directory cannot be created or the image cannot be written.
     */
    public static void saveChartToGallery(Context ctx) {
        File saved = saveChartImage(ctx, chartContainer);
        String message = saved != null ? "Drawing saved to the gallery!" : "Oops! Image could not be saved.";
        Log.i("TAG", message);
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of the view's current width and height.
     * Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out.
     */
    private static Bitmap renderViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        // The background, or white when there is none, is painted first and the view on top. The
        // bitmap is then compressed as JPEG, which stores no alpha, so the white fill keeps
        // transparent areas from turning black.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the view as Ex_chart.jpg in a folder under the app's files directory, copies the same
     * bitmap into the shared images collection and requests a media scan of the file. It returns
     * the written file, or null when the folder cannot be made or the write throws IOException.
     */
    public static File saveChartImage(Context ctx, View view) {
        File directory = new File(ctx.getFilesDir(), "/Brinoria/MilkManagement/ExpenseCharts");
        // mkdirs also creates any missing parent folders. A false result means the folder still
        // does not exist, so nothing is written.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // The name is fixed, so each save replaces the previous chart image instead of adding a
        // new one.
        String filePath = directory.getPath() + File.separator + "Ex_chart" + ".jpg";
        File file = new File(filePath);
        Bitmap bitmap = renderViewToBitmap(view);
        try {
            // createNewFile returns false when the file already exists, and that result is
            // ignored; FileOutputStream then truncates the file, so an older image is overwritten
            // in place.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // 100 is the highest quality that compress accepts for JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return null;
        }
        // Reached only after a successful write. The file is app-private, where a media scan
        // cannot show it, so a copy goes into the shared images collection for the gallery.
        MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, "Ex_chart", null);
        scanMediaFile(ctx, file.getAbsolutePath());
        return file;
    }

    /**
     * Requests a media scan of one path with no MIME type. The completion callback does nothing,
     * and any exception is printed and swallowed, so saveChartImage still returns the file.
     */
    private static void scanMediaFile(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{filePath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes chartSuffix from "ctype" each time the page resumes, so a changed preference
        // shows in legend rows drawn afterwards. An empty value gives two spaces, and a value V
        // gives " (V)  ".
        chartSuffix = preferences.getString("ctype", "");
        if (!chartSuffix.equals("")) {
            chartSuffix = " " + "(" + preferences.getString("ctype", "") + ")" + "  ";
        } else {
            chartSuffix = "  ";
        }

    }

    /**
     * Holds the last cursor handed out by runQuery so that the next query or onDestroyView can
     * close it.
     */
    private Cursor openCursor;

    /**
     * Keeps at most one of this fragment's cursors open: the previous one is closed before the
     * next query runs. A cursor a caller received is closed as soon as any later runQuery runs, so
     * callers finish reading before querying again. renderChart runs no query, so the show methods
     * can call it after their loops.
     */
    private Cursor runQuery(String sql) {
        if (openCursor != null && !openCursor.isClosed()) {
            openCursor.close();
        }
        openCursor = database.rawQuery(sql, null);
        return openCursor;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the last query's cursor along with the view, because no later runQuery will close
        // it.
        if (openCursor != null && !openCursor.isClosed()) {
            openCursor.close();
        }
    }

    /**
     * Charts each type's total over all dates, with no date filter and no filterMode check, and
     * clears the summary. With rows it hides emptyStateCard, renders and shows chartContainer;
     * with none it hides the chart and shows the card.
     */
    public void showAllExpenses() {

        barEntries.clear();
        xVals.clear();
        amounts.clear();
        summaryView.setText("");
        String selectQuery;

        // Grouping by type gives one row per type, and ordering by type fixes the order of bars
        // and legend rows. Every other chart query in this class has the same shape.
        selectQuery = "select type,sum(amount) from cattleexpense_table group by type order by type asc";

        Cursor cursor = runQuery(selectQuery);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);
                // The sum is rounded to at most two decimals through decimalFormat and parsed
                // back, so 1234.567 becomes "1234.57" and then 1234.57f. decimalFormat uses US
                // symbols, so the decimal separator is always '.'; the pattern has no grouping,
                // so no thousands separators appear. A float keeps about seven significant digits,
                // so a sum of 123456789 becomes 123456792.
                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));

                // In the chart API used here, BarEntry takes the value first and the x index
                // second. Index i matches this row's position in xVals, which BarData uses as axis
                // labels.
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);
            }

            emptyStateCard.setVisibility(View.GONE);
            renderChart();
            chartContainer.setVisibility(View.VISIBLE);

        } else {
            chartContainer.setVisibility(View.GONE);
            emptyStateCard.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Charts totals over all dates for the types in selectedTypesQuery, as confirmed in the
     * dialog. A null query, meaning no confirmed types, shows emptyStateCard instead.
     */
    public void showSelectedTypes()
    {
        String selectQuery;
        summaryView.setText("");
        barEntries.clear();
        xVals.clear();
        amounts.clear();

        if (selectedTypesQuery != null) {

            // selectedTypesQuery is already quoted with single quotes doubled, e.g. 'Feed','Vet''s
            // fee', so it goes straight between the parentheses.
            selectQuery = "select type,sum(amount) from cattleexpense_table where type in(" + selectedTypesQuery + ") group by type order by type asc";

            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToPosition(i);
                    String expenseName = cursor.getString(cursor.getColumnIndex("type"));
                    Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                    String ex = decimalFormat.format(expenseAmount);

                    // Uses the same two-decimal rounding and float parse as showAllExpenses. A sum
                    // below 1 formats as ".5"-style text, which Float.parseFloat still reads as
                    // 0.5.
                    float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                    barEntries.add(new BarEntry(expenseAmmountf, i));
                    amounts.add(Double.valueOf(expenseAmmountf));
                    xVals.add(expenseName);

                }

                emptyStateCard.setVisibility(View.GONE);
                renderChart();
                chartContainer.setVisibility(View.VISIBLE);
            }

        } else {
            chartContainer.setVisibility(View.GONE);
            emptyStateCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Charts the period from the first of the current month through today, for all types
     * (filterMode 0) or the selected ones (2), and writes the month name and the range into
     * summaryView.
     */
    public void showThisMonth() {
        String startdate, endDate, thismonth, thisYear;
        String dt;
        String selectQuery;

        baseCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Only the day changes, so startdate is the first of this month; endDate below is today,
        // not the month's last day.
        baseCalendar.set(Calendar.DATE, 1);
        startdate = dateFormat.format(baseCalendar.getTime());

        endCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endDate = dateFormat.format(endCalendar.getTime());

        // MMM gives the month's short name in the default locale. After splitting on "-", that
        // name sits at index 1 and is shown in the summary.
        dateFormat = new SimpleDateFormat("yyyy-MMM-dd");

        baseCalendar.set(Calendar.DATE, 1);

        dt = dateFormat.format(baseCalendar.getTime());

        String temp[] = dt.split("\\-");
        dt = temp[2];
        thismonth = temp[1];
        thisYear = temp[0];

        // the query keeps yyyy-MM-dd, the summary shows dd-MM-yyyy
        String temp1[] = startdate.split("\\-");
        String startDisplay = temp1[2] + "-" + temp1[1] + "-" + temp1[0];

        String temp2[] = endDate.split("\\-");
        String endDisplay = temp2[2] + "-" + temp2[1] + "-" + temp2[0];


        String displaytxt = "Month : " + thismonth + "\nDate    : " + startDisplay + "  To  " + endDisplay;
        summaryView.setText(displaytxt);
        barEntries.clear();
        xVals.clear();
        amounts.clear();


        // Both bounds are yyyy-MM-dd text with zero-padded fields, so string comparison with >=
        // and <= follows calendar order, and both end days are included.
        if (filterMode == 2) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'and type in(" + selectedTypesQuery + ")" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);

            // When the period has no rows, hasData becomes 0, the empty card replaces the chart
            // and the lists stay empty.
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);
            }

        } else if (filterMode == 0) {


            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);

            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);


            }

        } else {
            // Any filterMode other than 0 or 2 stops here, after the summary is written and the
            // lists cleared, and chart and card visibility are not changed.
            return;
        }

        // Reached only when one of the branches above loaded at least one row.
        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        renderChart();
        chartContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Charts from the first day of the current year through today, for all or selected types, with
     * the year and the range in summaryView.
     */
    public void showThisYear() {
        String startdate, endDate, thismonth, thisYear;
        String dt;
        String selectQuery;

        baseCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        baseCalendar.set(Calendar.DATE, 1);
        // Day 1 together with January makes startdate the first day of the current year; endDate
        // is today.
        baseCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        startdate = dateFormat.format(baseCalendar.getTime());

        endCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endDate = dateFormat.format(endCalendar.getTime());

        dateFormat = new SimpleDateFormat("yyyy-MMM-dd");

        baseCalendar.set(Calendar.DATE, 1);

        dt = dateFormat.format(baseCalendar.getTime());

        String temp[] = dt.split("\\-");
        dt = temp[2];
        thismonth = temp[1];
        thisYear = temp[0];

        // the query keeps yyyy-MM-dd, the summary shows dd-MM-yyyy
        String temp1[] = startdate.split("\\-");
        String startDisplay = temp1[2] + "-" + temp1[1] + "-" + temp1[0];

        String temp2[] = endDate.split("\\-");
        String endDisplay = temp2[2] + "-" + temp2[1] + "-" + temp2[0];

        // The year comes from index 0 of the yyyy-MMM-dd split above.
        String displaytxt = "Year :" + thisYear + "\nDate : " + startDisplay + "  To  " + endDisplay;
        summaryView.setText(displaytxt);
        barEntries.clear();
        xVals.clear();
        amounts.clear();


        if (filterMode == 2) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'and type in(" + selectedTypesQuery + ")" + "group by type order by type asc";

            Cursor cursor = runQuery(selectQuery);

            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);
            }


        } else if (filterMode == 0) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);

            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);
            }

        } else {
            return;
        }


        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        renderChart();
        chartContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Charts a single day, the date written into fromDateView by the picker. onDateRangeChanged
     * calls it when both picked dates are equal.
     */
    public void showSingleDay() {
        String selectQuery;
        String rDate = fromDateView.getText().toString();
        String temp[] = rDate.split("\\-");
        String day = temp[0];
        String month = temp[1];
        String year = temp[2];


        // fromDateView holds dd-MM-yyyy. Reordering the parts gives the yyyy-MM-dd form that the
        // query compares with: parts 05, 03 and a year become year-03-05.
        rDate = year + "-" + month + "-" + day;

        summaryView.setText("");
        barEntries.clear();
        xVals.clear();

        amounts.clear();

        if (filterMode == 2) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date='" + rDate + "'and type in(" + selectedTypesQuery + ")group by type order by type asc";

            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);
            }

        } else if (filterMode == 0) {

            selectQuery = "select  type,sum(amount) from cattleexpense_table where date='" + rDate + "'" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));
                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);

            }
        } else {
            return;

        }

        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        renderChart();
        chartContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Runs after either picker sets a date. Once both views hold text it compares the dates field
     * by field as integers. Equal dates chart one day, a later to-date charts the range, and an
     * earlier to-date shows a toast and leaves the chart unchanged.
     */
    public void onDateRangeChanged() {
        if (fromDateView.getText().toString().length() != 0 && toDateView.getText().toString().length() != 0 && selectedType != "Choose Expense type") {
            String fromDate = fromDateView.getText().toString();
            String temp[] = fromDate.split("\\-");

            String fromDay = temp[0];
            String fromMonth = temp[1];
            String fromYear = temp[2];

            String endingDate = toDateView.getText().toString();

            String temp1[] = endingDate.split("\\-");

            String toDay = temp1[0];
            String toMonth = temp1[1];
            String toYear = temp1[2];

            if ((Integer.parseInt(fromDay) == Integer.parseInt(toDay)) && (Integer.parseInt(fromMonth) == Integer.parseInt(toMonth)) && (Integer.parseInt(fromYear) == Integer.parseInt(toYear))) {
                showSingleDay();
            } else if ((Integer.parseInt(fromMonth) == Integer.parseInt(toMonth)) && (Integer.parseInt(fromYear) == Integer.parseInt(toYear)) ? Integer.parseInt(fromDay) < Integer.parseInt(toDay) : (Integer.parseInt(fromYear) == Integer.parseInt(toYear)) ? Integer.parseInt(fromMonth) < Integer.parseInt(toMonth) : Integer.parseInt(fromYear) < Integer.parseInt(toYear)) {
                // The condition above picks the deciding field. When month and year match it
                // compares days; when only the year matches it compares months; otherwise it
                // compares years. For day 28 of month 2 to day 3 of month 3 in one year, the
                // months differ and the year matches, 2 < 3, so the range is charted.
                showDateRange();
            } else {
                Toast.makeText(getActivity(), "To date should be greater than  or equal to From date", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Charts the inclusive range between the two picked dates, converting each from dd-MM-yyyy to
     * yyyy-MM-dd for the query. onDateRangeChanged calls it only after finding the from-date
     * earlier than the to-date.
     */
    public void showDateRange() {
        String fromdate = fromDateView.getText().toString();
        String Fmatdate;
        String temp[] = fromdate.split("\\-");
        String fromday = temp[0];
        String frommonth = temp[1];
        String fromyear = temp[2];

        Fmatdate = fromyear + "-" + frommonth + "-" + fromday;


        String todate = toDateView.getText().toString();
        String Tmatdate;
        String tempt[] = todate.split("\\-");
        String today = tempt[0];
        String tomonth = tempt[1];
        String toyear = tempt[2];

        Tmatdate = toyear + "-" + tomonth + "-" + today;


        String selectQuery;
        summaryView.setText("");

        barEntries.clear();
        xVals.clear();
        amounts.clear();

        if (filterMode == 2) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + Fmatdate + "'and date<='" + Tmatdate + "'" + "and type in" +
                    "(" + selectedTypesQuery + ")" + "group by type order by type asc";

            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);

            }


        } else if (filterMode == 0) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + Fmatdate + "'and date<='" + Tmatdate + "'group by type order by type asc";

            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);

            }

        } else {
            return;
        }

        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        renderChart();
        chartContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Opens a picker that starts on today and allows no later date. Picking writes the date as
     * dd-MM-yyyy into fromDateView and calls onDateRangeChanged. Cancelling leaves the view empty
     * because it is cleared first, so no chart is drawn.
     */
    public void showFromDatePicker() {
        fromDateView.setText("");
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        monthOfYear = calendar.get(Calendar.MONTH);
        yearValue = calendar.get(Calendar.YEAR);

        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String Sdayofmonth = String.valueOf(dayOfMonth);
                String spmonth = String.valueOf(monthOfYear + 1);
                String date;

                // Day and month are zero-padded to two digits so the parts keep a fixed width and,
                // once reordered to yyyy-MM-dd, compare in date order in SQL. monthOfYear is
                // zero-based: 2 with day 5 gives "05-03-" followed by the year.
                if (Sdayofmonth.length() == 1) {
                    Sdayofmonth = "0" + Sdayofmonth;
                    date = Sdayofmonth;

                } else {
                    date = Sdayofmonth;
                }

                if (spmonth.length() == 1) {
                    spmonth = "0" + spmonth;
                }

                fromDateView.setText(date + "-" + spmonth + "-" + year);

                onDateRangeChanged();

            }
        }, yearValue, monthOfYear, dayOfMonth);
        // The picker's upper bound is the current time, so the chosen date cannot be in the
        // future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();


    }

    /**
     * Works like showFromDatePicker but fills toDateView; that view is cleared by its click
     * handlers, not here.
     */
    public void showToDatePicker() {
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        monthOfYear = calendar.get(Calendar.MONTH);
        yearValue = calendar.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String Sdayofmonth = String.valueOf(dayOfMonth);
                String spmonth = String.valueOf(monthOfYear + 1);
                String date;

                if (Sdayofmonth.length() == 1) {
                    Sdayofmonth = "0" + Sdayofmonth;
                    date = Sdayofmonth;

                } else {
                    date = Sdayofmonth;
                }

                if (spmonth.length() == 1) {
                    spmonth = "0" + spmonth;
                }

                toDateView.setText(date + "-" + spmonth + "-" + year);

                onDateRangeChanged();

            }
        }, yearValue, monthOfYear, dayOfMonth);

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    /**
     * Charts every day of the previous calendar month, first to last, for all or selected types,
     * with the month name and the range in summaryView.
     */
    public void showLastMonth() {
        String startdate, endDate, thismonth, thisYear;
        String dt;
        String selectQuery;
        baseCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // add runs before the day is set. From day 31 into a previous month of 30 days, add clamps
        // the day to 30, and setting day 1 then gives that month's first day.
        baseCalendar.add(Calendar.MONTH, -1);
        baseCalendar.set(Calendar.DATE, 1);
        startdate = dateFormat.format(baseCalendar.getTime());
        // getActualMaximum gives that month's real length, so the end day is its 28th, 29th, 30th
        // or 31st.
        baseCalendar.set(Calendar.DATE, baseCalendar.getActualMaximum(Calendar.DATE));
        endDate = dateFormat.format(baseCalendar.getTime());


        dateFormat = new SimpleDateFormat("yyyy-MMM-dd");

        baseCalendar.set(Calendar.DATE, 1);

        dt = dateFormat.format(baseCalendar.getTime());

        String temp[] = dt.split("\\-");
        dt = temp[2];
        thismonth = temp[1];
        thisYear = temp[0];

        // the query keeps yyyy-MM-dd, the summary shows dd-MM-yyyy
        String temp1[] = startdate.split("\\-");
        String startDisplay = temp1[2] + "-" + temp1[1] + "-" + temp1[0];

        String temp2[] = endDate.split("\\-");
        String endDisplay = temp2[2] + "-" + temp2[1] + "-" + temp2[0];


        String displaytxt = "Month : " + thismonth + "\nDate    : " + startDisplay + " To " + endDisplay;
        summaryView.setText(displaytxt);
        barEntries.clear();
        xVals.clear();
        amounts.clear();

        if (filterMode == 2) {
            selectQuery = "select  type,sum(amount) from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'and type in(" + selectedTypesQuery + ")" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);

            }

        } else if (filterMode == 0) {
            selectQuery = "select type,sum(amount)from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);

            }

        } else {
            return;
        }

        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        renderChart();
        chartContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Charts the seven full days before today, with today excluded: on day 10 of a month the range
     * runs from day 3 to day 9.
     */
    public void showLastSevenDays() {
        String startdate, endDate;
        String selectQuery;

        baseCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        baseCalendar.add(Calendar.DATE, -7);
        startdate = dateFormat.format(baseCalendar.getTime());

        endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DATE, -1);
        endDate = dateFormat.format(endCalendar.getTime());

        // the query keeps yyyy-MM-dd, the summary shows dd-MM-yyyy
        String temp1[] = startdate.split("\\-");
        String startDisplay = temp1[2] + "-" + temp1[1] + "-" + temp1[0];

        String temp2[] = endDate.split("\\-");
        String endDisplay = temp2[2] + "-" + temp2[1] + "-" + temp2[0];

        String displaytxt = "Date : " + startDisplay + "  To  " + endDisplay;
        summaryView.setText(displaytxt);
        barEntries.clear();
        xVals.clear();
        amounts.clear();

        if (filterMode == 2) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'and type in(" + selectedTypesQuery + ")" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);

            }


        } else if (filterMode == 0) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date>='" + startdate + "'and date<='" + endDate + "'" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));
                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);
            }

        } else {
            return;

        }

        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        renderChart();
        chartContainer.setVisibility(View.VISIBLE);


    }

    /**
     * Builds a new full-screen dialog with one checkbox per table type; callers show it. Checking
     * and unchecking update selectedTypeNames and checkedIndices. OK turns the names into
     * selectedTypesQuery and charts them, and a dismiss without OK falls back to all types.
     */
    public void showTypeSelectionDialog() {


        selectionDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        selectionDialog.setContentView(R.layout.multitype_exdialg);

        final TextView dialogTitle = (TextView) selectionDialog.findViewById(R.id.title);
        okButton = (Button) selectionDialog.findViewById(R.id.btn_ok);
        checkboxContainer = (LinearLayout) selectionDialog.findViewById(R.id.lin_cbx);
        // Marked pending until OK confirms a choice; the dismiss listener below reads this value.
        dialogPending = 1;
        // A new dialog and checkbox container are made on each call, so clearing the names here
        // keeps tags 0 to n-1 aligned with list positions.
        dialogTypeNames.clear();

        int j = 0;
        // Starting at 2 skips the "ALL" and "SELECT EXPENSE TYPES" entries at the front of
        // expenseTypes.
        for (int i = 2; i < expenseTypes.size(); i++) {
            typeCheckBox = new CheckBox(getActivity());
            typeCheckBox.setText(expenseTypes.get(i));
            typeCheckBox.setTextColor(Color.parseColor("#3D51B3"));
            typeCheckBox.setTextSize(15);
            typeCheckBox.setPadding(5, 5, 5, 5);
            // The tag j is the checkbox's index in dialogTypeNames and the value stored in
            // checkedIndices.
            typeCheckBox.setTag(j);
            dialogTypeNames.add(expenseTypes.get(i));

            // multiSelectMode 1 comes from the re-select menu item, which keeps checkedIndices, so
            // earlier choices show as checked. The spinner path sets it to 0 and clears the lists.
            if (multiSelectMode == 1) {
                for (int l = 0; l < checkedIndices.size(); l++) {
                    if (checkedIndices.get(l) == j) {
                        typeCheckBox.setChecked(true);
                    }
                }
            }

            checkboxContainer.addView(typeCheckBox);
            j++;

            // The listener is attached after the restoring setChecked(true), so restoring a box
            // does not add its index and name a second time.
            typeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int selectindex = Integer.parseInt(buttonView.getTag().toString());

                    if (isChecked) {
                        checkedIndices.add(selectindex);
                        selectedTypeNames.add(dialogTypeNames.get(selectindex));
                    } else {
                        selectedTypeNames.remove(dialogTypeNames.get(selectindex));
                        // The cast to Integer selects remove(Object), which removes the value;
                        // remove(int) would treat it as a list position.
                        checkedIndices.remove((Integer) selectindex);
                    }

                }
            });
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing checked, a toast asks for a choice, and the dialog stays open and
                // pending.
                if (selectedTypeNames.size() == 0) {
                    Toast.makeText(getActivity(), "Please choose any Cattle Expense", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before the dismiss below, so the dismiss listener does not reset the
                // chart to all types.
                dialogPending = 0;
                // creating query string, single quotes escaped for SQL
                for (int i = 0; i < selectedTypeNames.size(); i++) {
                    // The first name starts the list and each later name is appended after a
                    // comma: Feed followed by Vet's fee gives 'Feed','Vet''s fee'.
                    // lastSelectedTypes receives the same text only when a second name is
                    // appended.
                    if (i == 0) {
                        selectedTypesQuery = "'" + selectedTypeNames.get(i).replace("'", "''") + "'";
                    }
                    if (i > 0) {
                        selectedTypesQuery = lastSelectedTypes = selectedTypesQuery + "," + "'" + selectedTypeNames.get(i).replace("'", "''") + "'";

                    }
                }

                selectionDialog.dismiss();

                // Dismiss runs first with dialogPending already 0, and then the chosen types are
                // charted over all dates.
                showSelectedTypes();


            }
        });


        // Fires on every dismiss, including the one from OK. Only a dismiss with no confirmed
        // choice (pending still 1) moves the spinner back to position 0 and charts all types with
        // filterMode 0.
        selectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogPending == 1) {

                    expenseSpinner.setSelection(0);
                    selectedType = "All";
                    showAllExpenses();
                    filterMode = 0;
                    legendFilter = null;
                    hasData = 1;
                }
            }
        });


    }

    /**
     * barEntries, amounts and xVals are parallel: index i holds the i-th query row's bar, its
     * rounded total and its type name. renderChart relies on this alignment for the legend rows.
     */
    ArrayList<BarEntry> barEntries;
    ArrayList<Double> amounts = new ArrayList<>();
    ArrayList<String> xVals;


    /**
     * Draws barEntries labelled by xVals, then rebuilds legendContainer with one card per legend
     * colour. Each card shows that colour with the bar's share of the total, its type name, and
     * chartSuffix followed by its amount. Callers fill the three lists first.
     */
    public void renderChart() {


        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        // Bars take colours from ChartColors.COLORS by entry index, cycling when there are more
        // bars than colours.
        barDataSet.setColors(ChartColors.COLORS);
        BarData Bardata = new BarData(xVals, barDataSet);

        barDataSet.setValueTextSize(10f);

        barChart.setData(Bardata);
        // On every redraw the bars animate in over 2000 ms along each axis.
        barChart.animateXY(2000, 2000);
        barChart.setDescription("");
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // The chart's own legend stays off (it is disabled again below); only its computed colours
        // are reused for the custom rows.
        barChart.getLegend().setEnabled(false);

        barChart.setDoubleTapToZoomEnabled(false);
        barChart.notifyDataSetChanged();
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.invalidate();


        Legend l = barChart.getLegend();
        l.setEnabled(false);
        // Read after notifyDataSetChanged, which recomputes the legend from the new data, so the
        // colours follow the current bars.
        int[] typecolors = l.getColors();


        // Old rows are removed first so that each render replaces the legend rather than appending
        // to it.
        legendContainer.removeAllViews();

        // Sum of the rounded amounts. Each row's share is its amount divided by this total:
        // amounts 300 and 100 give 75 and 25.
        double totalAmount = 0;
        for (int i = 0; i < amounts.size(); i++) {
            totalAmount = totalAmount + amounts.get(i);
        }

        // One row per legend colour. Each row reads amounts and xVals at the same index, so those
        // lists must hold at least as many items as there are colours.
        for (int i = 0; i < l.getColors().length; i++) {

            DisplayMetrics dm = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;

            // The screen diagonal in inches comes from pixel size over xdpi and ydpi, and the
            // shorter side in dp comes from density.
            float wi = width / dm.xdpi;
            float hi = height / dm.ydpi;
            double screenInches = Math.sqrt(wi * wi + hi * hi);

            float dpWidth = dm.widthPixels / dm.density;
            float dpHeight = dm.heightPixels / dm.density;

            float mini = Math.min(dpWidth, dpHeight);


            LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            legendRow = new LinearLayout(getActivity());
            legendRow.setOrientation(LinearLayout.HORIZONTAL);
            legendRow.setPadding(5, 5, 5, 5);
            legendRow.setLayoutParams(lpr);

            legendRow.setBackgroundColor(Color.parseColor("#ffffff"));

            CardView cardView = new CardView(getActivity());
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.setMargins(0, 0, 0, 1);

            cardView.setLayoutParams(param1);
            cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            cardView.setCardElevation(12);

            LinearLayout.LayoutParams parms;

            // Both tests must pass for the wider 180 px swatch. A 1080 x 1920 screen at 480 dpi
            // with density 3 has a diagonal of about 4.59 inches and a shorter side of exactly 360
            // dp, so it gets the 120 px swatch.
            if (screenInches >= 4.7 && mini > 360) {
                parms = new LinearLayout.LayoutParams(180, ViewGroup.LayoutParams.WRAP_CONTENT);
                parms.setMargins(10, 20, 20, 10);
            } else {
                parms = new LinearLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT);
                parms.setMargins(5, 10, 10, 10);
            }

            CardView percentCard1 = new CardView(getActivity());
            percentCard1.setRadius(10);
            percentCard1.setCardElevation(9);
            percentCard1.setLayoutParams(parms);
            percentCard1.setCardBackgroundColor(typecolors[i]);

            double percentValue = (amounts.get(i) / totalAmount) * 100;

            String amountround;

            // decimalFormat has no minimum integer digit, so a share below 1 formats without a
            // leading zero. 2 out of 400 is 0.5, formatted ".5", and the "0" prefix makes it
            // "0.5%". Shares of 1 or more, such as 99.5, need no prefix.
            if (percentValue < 1) {
                amountround = "0" + decimalFormat.format((amounts.get(i) / totalAmount) * 100) + "%";
            } else {
                amountround = decimalFormat.format((amounts.get(i) / totalAmount) * 100) + "%";
            }

            TextView percentText = new TextView(getActivity());
            percentText.setText(amountround);
            percentText.setTextSize(13);
            percentText.setGravity(Gravity.CENTER);
            percentText.setTextColor(Color.parseColor("#ffffff"));
            percentText.setPadding(5, 5, 5, 5);

            percentCard1.addView(percentText);

            legendRow.addView(percentCard1);

            //--------start legend text-------///
            LinearLayout.LayoutParams ltp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView legendText = new TextView(getActivity());
            ltp.setMargins(0, 15, 0, 10);
            legendText.setLayoutParams(ltp);
            legendText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The type name for this row, taken from the same index as the swatch colour.
            legendText.setText(xVals.get(i));
            legendText.setTextSize(13);

            legendRow.addView(legendText);
            //--------end legend text-------///

            LinearLayout.LayoutParams parmas2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView legendAmount = new TextView(getActivity());
            legendAmount.setTextSize(13);
            legendAmount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            parmas2.setMargins(0, 15, 5, 10);
            legendAmount.setLayoutParams(parmas2);
            double am = amounts.get(i);
            // The amount shown is the rounded float total widened to double and formatted again to
            // at most two decimals.
            String pamount = decimalFormat.format(am);
            // chartSuffix comes from the "ctype" preference read in onResume.
            legendAmount.setText(chartSuffix + pamount);

            legendRow.addView(legendAmount);

            cardView.addView(legendRow);
            // The row goes into a card and the card into legendContainer, giving one elevated row
            // per bar.
            legendContainer.addView(cardView);
        }


    }


    /**
     * Reads the distinct types into expenseTypes behind the two fixed entries. The spinner itself
     * shows only "ALL" and "SELECT EXPENSE TYPES", while the types appear as checkboxes in the
     * dialog.
     */
    public void loadExpenseTypeSpinner() {
        String sql = "select distinct type from  cattleexpense_table";

        Cursor cursor = runQuery(sql);
        // expenseTypes is emptied even when the query has no rows, but spinnerItems is refilled
        // only when it has some.
        expenseTypes.clear();
        if (cursor.getCount() != 0) {
            spinnerItems.clear();
            spinnerItems.add("ALL");
            spinnerItems.add("SELECT EXPENSE TYPES");

            expenseTypes.add("ALL");
            expenseTypes.add("SELECT EXPENSE TYPES");
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                expenseTypes.add(cursor.getString(0));

            }
        }

        // getView colours the closed spinner's text blue, and getDropDownView picks one of three
        // colours by position.
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                // Positions divisible by 3 take the first colour, other even positions the second
                // and the rest the third. With the two items here, position 0 gets the first
                // colour and position 1 the third.
                if ((position % 3) == 0) {
                    tv.setTextColor(Color.parseColor("#116212"));
                } else if ((position % 2) == 0) {
                    tv.setTextColor(Color.parseColor("#F204C6"));
                } else {
                    tv.setTextColor(Color.parseColor("#F9760A"));
                }

                return view;
            }

            @Override
            public View getView(int pos, View cnvtView, ViewGroup prnt) {
                View view = super.getView(pos, cnvtView, prnt);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.BLUE);

                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expenseSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Charts today's totals for all types (filterMode 0) or the selected ones (2) and shows
     * today's date in summaryView; any other filterMode only updates the summary.
     */
    public void showToday() {
        String today;
        String selectQuery;
        baseCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        today = dateFormat.format(baseCalendar.getTime());
        // the query keeps yyyy-MM-dd, the summary shows dd-MM-yyyy
        String temp[] = today.split("\\-");
        String todayDisplay = temp[2] + "-" + temp[1] + "-" + temp[0];
        String displaytxt = "Date : " + todayDisplay;
        summaryView.setText(displaytxt);
        barEntries.clear();
        xVals.clear();
        amounts.clear();

        if (filterMode == 2) {
            // In the selected-types branch hasData is set to 1 before the query and reset to 0
            // only when no rows come back.
            hasData = 1;
            selectQuery = "select type,sum(amount) from cattleexpense_table where type in(" + selectedTypesQuery + ")and date='" + today + "'" + "group by type order by type asc";

            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                    Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                    String ex = decimalFormat.format(expenseAmount);

                    float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                    barEntries.add(new BarEntry(expenseAmmountf, i));
                    amounts.add(Double.valueOf(expenseAmmountf));
                    xVals.add(expenseName);
                }

                emptyStateCard.setVisibility(View.GONE);
                renderChart();
                chartContainer.setVisibility(View.VISIBLE);
            } else {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
            }


        } else if (filterMode == 0) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date='" + today + "'" + "group by type order by type asc";

            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                    Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                    String ex = decimalFormat.format(expenseAmount);

                    float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                    barEntries.add(new BarEntry(expenseAmmountf, i));
                    amounts.add(Double.valueOf(expenseAmmountf));
                    xVals.add(expenseName);
                }
            } else {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }
            hasData = 1;
            emptyStateCard.setVisibility(View.GONE);
            renderChart();
            chartContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Charts yesterday's totals the same way. add(DATE, -1) crosses month and year boundaries, so
     * on the first of a month it gives the previous month's last day.
     */
    public void showYesterday() {
        String selectQuery, yesterday;

        baseCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        baseCalendar.add(Calendar.DATE, -1);
        yesterday = dateFormat.format(baseCalendar.getTime());
        // the query keeps yyyy-MM-dd, the summary shows dd-MM-yyyy
        String temp[] = yesterday.split("\\-");
        String yesterdayDisplay = temp[2] + "-" + temp[1] + "-" + temp[0];
        String displaytxt = "Date : " + yesterdayDisplay;
        summaryView.setText(displaytxt);

        barEntries.clear();
        xVals.clear();
        amounts.clear();

        if (filterMode == 2) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where type in(" + selectedTypesQuery + ")and date='" + yesterday + "'" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);


            }

        } else if (filterMode == 0) {
            selectQuery = "select type,sum(amount) from cattleexpense_table where date='" + yesterday + "'" + "group by type order by type asc";
            Cursor cursor = runQuery(selectQuery);
            if (cursor.getCount() == 0) {
                hasData = 0;
                chartContainer.setVisibility(View.GONE);
                emptyStateCard.setVisibility(View.VISIBLE);
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String expenseName = cursor.getString(cursor.getColumnIndex("type"));

                Double expenseAmount = cursor.getDouble(cursor.getColumnIndex("sum(amount)"));
                String ex = decimalFormat.format(expenseAmount);

                float expenseAmmountf = Float.parseFloat(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("sum(amount)"))));
                barEntries.add(new BarEntry(expenseAmmountf, i));
                amounts.add(Double.valueOf(expenseAmmountf));
                xVals.add(expenseName);


            }

        } else {
            return;
        }

        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        renderChart();
        chartContainer.setVisibility(View.VISIBLE);


    }


    /**
     * Inflates the chart layout and sets up shared state (format, preferences, views, lists,
     * database), then wires the spinner, the filter popup and the date pickers. When the expense
     * table is empty the spinner row is hidden and no spinner listener is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chart_excat, container, false);
        // The pattern has only "#" digits and no grouping and is capped at two decimals. US
        // symbols keep "." as the decimal point, so Float.parseFloat can read the output back
        // whatever the device locale.
        decimalFormat = new DecimalFormat("##########", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setMaximumFractionDigits(2);

        // This is the same preferences file that onResume reads "ctype" from.
        preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Only the shown page is resumed, and this page charts as soon as it is laid out, so the
        // suffix is read here as well as in onResume.
        chartSuffix = preferences.getString("ctype", "").equals("") ? "  " : " (" + preferences.getString("ctype", "") + ")  ";

        summaryView = (TextView) view.findViewById(R.id.txt_disp);
        fromDateView = (TextView) view.findViewById(R.id.txt_getdate11);
        toDateView = (TextView) view.findViewById(R.id.txt_getdate22);
        fromDateButton = (ImageView) view.findViewById(R.id.datepic11);
        toDateButton = (ImageView) view.findViewById(R.id.datepic22);
        emptyStateCard = (CardView) view.findViewById(R.id.card_view1);
        expenseSpinner = (Spinner) view.findViewById(R.id.spin_excat);
        filterButton = (ImageView) view.findViewById(R.id.filterex);
        RelativeLayout mainRoot = (RelativeLayout) view.findViewById(R.id.rel);
        dateRangeLayout = (LinearLayout) view.findViewById(R.id.lindatex);
        chartContainer = (LinearLayout) view.findViewById(R.id.lin1);
        spinnerLayout = (LinearLayout) view.findViewById(R.id.lin3);
        legendContainer = (LinearLayout) view.findViewById(R.id.lin_leg);
        barChart = (HorizontalBarChart) view.findViewById(R.id.chart);
        // Created here, before any show method can run, because those methods clear and refill
        // them.
        barEntries = new ArrayList<>();
        xVals = new ArrayList<>();
        // Opens, or creates if absent, the database named "Milk management" in mode 0 (private)
        // and keeps it in the static field.
        database = getActivity().openOrCreateDatabase("Milk management", 0, null);

        String query = "select * from cattleexpense_table";
        Cursor cursor = runQuery(query);

        // The count of all rows decides whether the spinner is set up at all.
        recordCount = cursor.getCount();

        if (cursor.getCount() != 0) {

            // loadExpenseTypeSpinner runs its own query, which closes the cursor above through
            // runQuery; that cursor is not read after this point.
            loadExpenseTypeSpinner();
            // Position 0 is "ALL". Once laid out, the spinner reports this selection to the
            // listener set below, which charts all types without any user action.
            expenseSpinner.setSelection(0);

            expenseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View selectedView, int position, long id) {
                    // selectedType holds the spinner text, "ALL" or "SELECT EXPENSE TYPES", and
                    // decides what the popup's "all" item redraws.
                    selectedType = parent.getItemAtPosition(position).toString();
                    // The spinner's child at index 0 is its selected-item view, a CheckedTextView
                    // from simple_spinner_dropdown_item, and it is recoloured here.
                    CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(0);
                    checkedTextView.setTextColor(Color.parseColor("#136ae4"));
                    if (selectedType != "Choose Cattle Expense") {
                        dateRangeLayout.setVisibility(View.GONE);
                        emptyStateCard.setVisibility(View.GONE);
                        // "ALL" charts every type over all dates, sets filterMode 0 and disables
                        // the re-select menu item through multiTypeEnabled.
                        if (selectedType.equals("ALL")) {
                            showAllExpenses();
                            filterMode = 0;
                            hasData = 1;
                            multiTypeEnabled = 0;
                        } else if (selectedType.equals("SELECT EXPENSE TYPES")) {
                            selectedTypesQuery = null;
                            selectedTypeNames.clear();
                            checkedIndices.clear();
                            filterMode = 2;
                            hasData = 1;
                            multiSelectMode = 0;
                            multiTypeEnabled = 1;
                            showTypeSelectionDialog();
                            selectionDialog.show();
                        }

                        filterButton.setVisibility(View.VISIBLE);

                        // A new click listener is set on each selection, so the popup anchors to
                        // the newly selected item view.
                        filterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // popup menu anchored to the selected spinner item
                                PopupMenuHelper popup = new PopupMenuHelper(getActivity(), selectedView);

                                Menu menu = popup.getMenu();

                                getActivity().getMenuInflater().inflate(R.menu.context_menuchartex, menu);

                                // The second menu item is enabled only while multiTypeEnabled is
                                // 1, which holds after "SELECT EXPENSE TYPES" was picked in the
                                // spinner.
                                if (multiTypeEnabled == 0) {
                                    menu.getItem(1).setEnabled(false);
                                } else {
                                    menu.getItem(1).setEnabled(true);
                                }

                                // Set a listener so we are notified if a menu item is clicked
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {

                                        switch (menuItem.getItemId()) {

                                            // "all" redraws over all dates. Under "SELECT EXPENSE
                                            // TYPES" it empties the checkbox state but keeps
                                            // selectedTypesQuery, so the last confirmed types are
                                            // charted again and the next re-select dialog opens
                                            // unchecked.
                                            case R.id.all:
                                                hasData = 1;
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                if (selectedType != "Choose Cattle Expense") {
                                                    if (selectedType.equals("ALL")) {
                                                        showAllExpenses();
                                                        filterMode = 0;
                                                    } else if (selectedType.equals("SELECT EXPENSE TYPES")) {
                                                        selectedTypeNames.clear();
                                                        checkedIndices.clear();
                                                        filterMode = 2;
                                                        multiSelectMode = 0;
                                                        showSelectedTypes();
                                                    }
                                                } else {
                                                    chartContainer.setVisibility(View.GONE);
                                                    emptyStateCard.setVisibility(View.VISIBLE);
                                                }
                                                break;

                                            case R.id.today:
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                if (selectedType != "Choose Cattle Expense") {
                                                    showToday();
                                                } else {
                                                    chartContainer.setVisibility(View.GONE);
                                                    emptyStateCard.setVisibility(View.VISIBLE);
                                                }
                                                break;

                                            case R.id.yesterday:
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                if (selectedType != "Choose Cattle Expense") {
                                                    showYesterday();
                                                } else {
                                                    chartContainer.setVisibility(View.GONE);
                                                    emptyStateCard.setVisibility(View.VISIBLE);

                                                }
                                                break;

                                            // Re-select keeps selectedTypeNames and checkedIndices
                                            // and sets multiSelectMode 1, so the dialog opens with
                                            // the earlier types checked. selectedTypesQuery is set
                                            // again only when OK is pressed.
                                            case R.id.remulti_type:
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                selectedType = "SELECT EXPENSE TYPES";
                                                selectedTypesQuery = null;
                                                filterMode = 2;
                                                multiSelectMode = 1;
                                                showTypeSelectionDialog();
                                                selectionDialog.show();
                                                legendFilter = null;
                                                hasData = 1;
                                                break;

                                            case R.id.lastseven:
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                if (selectedType != "Choose Cattle Expense") {
                                                    showLastSevenDays();
                                                } else {
                                                    chartContainer.setVisibility(View.GONE);
                                                    emptyStateCard.setVisibility(View.VISIBLE);

                                                }
                                                break;

                                            case R.id.thismonth:
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                if (selectedType != "Choose Cattle Expense") {
                                                    showThisMonth();
                                                } else {
                                                    chartContainer.setVisibility(View.GONE);
                                                    emptyStateCard.setVisibility(View.VISIBLE);

                                                }
                                                break;

                                            case R.id.thisyear:
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                if (selectedType != "Choose Cattle Expense") {
                                                    showThisYear();
                                                } else {
                                                    chartContainer.setVisibility(View.GONE);
                                                    emptyStateCard.setVisibility(View.VISIBLE);

                                                }
                                                break;

                                            // "custom" only shows the date row with both dates and
                                            // the summary cleared. Charting starts in
                                            // onDateRangeChanged once both pickers have set a
                                            // date.
                                            case R.id.custom:
                                                fromDateView.setText("");
                                                toDateView.setText("");
                                                summaryView.setText("");
                                                dateRangeLayout.setVisibility(View.VISIBLE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                break;

                                            // Calls showLastMonth directly; like the other period
                                            // items, it charts according to filterMode.
                                            case R.id.lastmonth:
                                                dateRangeLayout.setVisibility(View.GONE);
                                                emptyStateCard.setVisibility(View.GONE);
                                                showLastMonth();
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                popup.show();

                            }
                        });


                    } else {
                        filterButton.setVisibility(View.INVISIBLE);
                    }
                    // Any spinner selection empties both picked dates, so a custom range must be
                    // picked again.
                    fromDateView.setText("");
                    toDateView.setText("");

                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {
            // With no expense rows at all the spinner row is hidden, and no spinner or filter
            // handling is set up.
            spinnerLayout.setVisibility(View.GONE);
        }

        // The picker icon and the date text both open the from-date picker, clearing the summary
        // and the old from-date first; the to-date pair below works the same way.
        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryView.setText("");
                fromDateView.setText("");
                showFromDatePicker();
            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryView.setText("");
                fromDateView.setText("");
                showFromDatePicker();
            }
        });

        toDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryView.setText("");
                toDateView.setText("");
                showToDatePicker();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryView.setText("");
                toDateView.setText("");
                showToDatePicker();
            }
        });


        return view;
    }


}
