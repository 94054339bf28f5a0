/*
 * Charts the milk-sale income per client for a chosen period as horizontal bars, with one legend
 * line per client beneath. onCreateView opens the database, counts every sel_addmilk row and
 * charts all dates; the filter menu and the two date pickers then call showIncome again with a new
 * range. showIncome rebuilds the chart and legend each time and sets hasData, and it stores the
 * chart's container in a static field. showChartSavedMessage reads that field to save an image, so
 * it only works after a view has been created.
 */
package app.expense.chart;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The sibling of ExpenseChartFragment for income: charts the summed sel_addmilk amount per client as horizontal bars,
 * with a legend row per client below, over the period picked from the same popup menu (all, today, yesterday, last
 * seven days, this month, last month, this year, custom dates).
 */
public class IncomeChartFragment extends Fragment {

    /** recordCount counts every sel_addmilk row; hasData is 1 while a chart is shown and 0 when the period has none. */
    public static int recordCount, hasData;
    /**
     * Static so that showChartSavedMessage, which has no instance, can draw the chart shown last.
     */
    static LinearLayout chartContainer;
    /**
     * Static and rebuilt in each onCreateView from the "ctype" preference; showIncome puts it
     * between the client name and the amount.
     */
    public static String chartSuffix;

    /**
     * Opened in onCreateView and closed in onDestroyView, so queries belong to the view's
     * lifetime.
     */
    SQLiteDatabase database;
    HorizontalBarChart barChart;
    LinearLayout legendContainer, dateRangeLayout;
    CardView emptyStateCard;
    TextView summaryView, fromDateView, toDateView;
    DecimalFormat decimalFormat;

    /**
     * Saves the chart shown last as files/Brinoria/MilkManagement/IncomeCharts/In_chart.jpg, the file Chartview
     * shares, with a copy in the shared images collection for the gallery, and logs the outcome.
     */
    public static void showChartSavedMessage(Context ctx) {
        // The same folder is used for every save, and mkdirs leaves an existing folder as it is.
        File directory = new File(ctx.getFilesDir(), "/Brinoria/MilkManagement/IncomeCharts");
        directory.mkdirs();
        // The bitmap takes the container's size as laid out on screen, so the container must have
        // been measured.
        Bitmap bitmap = Bitmap.createBitmap(chartContainer.getWidth(), chartContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A JPEG has no alpha, so the canvas is filled white first; otherwise transparent areas of
        // the chart would come out black.
        canvas.drawColor(Color.WHITE);
        chartContainer.draw(canvas);
        try {
            FileOutputStream fos = new FileOutputStream(new File(directory, "In_chart.jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // A second copy goes to the shared images collection, apart from the private file
            // written just before.
            MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, "In_chart", null);
            Log.i("TAG", "Drawing saved to the gallery!");
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "Oops! Image could not be saved.");
        }
    }

    /** from and to are yyyy-MM-dd, both inclusive; null charts every date. */
    public void showIncome(String from, String to, String summary) {
        summaryView.setText(summary);
        // The inner join drops any sale whose cid has no matching client row, so such sales are
        // never charted.
        String selectQuery = "select sel_client.name,sum(sel_addmilk.amount) from sel_addmilk join sel_client on sel_client.id=sel_addmilk.cid";
        // Grouping by cid gives one bar per client, with its amounts summed over the period.
        String order = " group by sel_addmilk.cid order by sel_client.name asc";
        // With a null from, no date filter is applied; otherwise from and to are compared as
        // yyyy-MM-dd strings, which sort in date order.
        Cursor cursor = from == null ? database.rawQuery(selectQuery + order, null)
                : database.rawQuery(selectQuery + " where sel_addmilk.date>=? and sel_addmilk.date<=?" + order, new String[]{from, to});
        // An empty period hides the chart and shows the empty-state card, and the old legend stays
        // in place until the next non-empty result.
        if (cursor.getCount() == 0) {
            cursor.close();
            hasData = 0;
            chartContainer.setVisibility(View.GONE);
            emptyStateCard.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // The sum is rounded to two decimals half-even before it becomes a float: 12.345 gives
            // 12.34, and the bar's x index is the row position i.
            barEntries.add(new BarEntry(BigDecimal.valueOf(cursor.getDouble(1)).setScale(2, RoundingMode.HALF_EVEN).floatValue(), i));
            xVals.add(cursor.getString(0));
        }
        cursor.close();
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColors(ChartColors.COLORS);
        barDataSet.setValueTextSize(10f);
        // Bar i is labelled with xVals i, the client name read at the same cursor position.
        barChart.setData(new BarData(xVals, barDataSet));
        barChart.animateXY(2000, 2000);
        barChart.setDescription("");
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // The chart's own legend is switched off, and the legend lines built below take its place.
        barChart.getLegend().setEnabled(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.invalidate();

        // Old legend lines are cleared first, or each new period would add to those already shown.
        legendContainer.removeAllViews();
        // The i-th color is read as the color of the i-th bar, so each client's line matches its
        // bar.
        int[] colors = barChart.getLegend().getColors();
        for (int i = 0; i < xVals.size(); i++) {
            TextView legendText = new TextView(getActivity());
            // The line shows name, suffix and the rounded amount without grouping, such as "Ram
            // (ABC)  1234.5".
            legendText.setText(xVals.get(i) + chartSuffix + decimalFormat.format(barEntries.get(i).getVal()));
            legendText.setTextColor(colors[i]);
            legendText.setTextSize(13);
            legendText.setPadding(10, 10, 10, 10);
            legendContainer.addView(legendText);
        }
        hasData = 1;
        emptyStateCard.setVisibility(View.GONE);
        chartContainer.setVisibility(View.VISIBLE);
    }

    /** Charts from the first calendar through the second; the summary shows dd-MM-yyyy. */
    void showPeriod(Calendar from, Calendar to) {
        // Both bounds become yyyy-MM-dd, the form showIncome compares against the stored dates.
        String start = new SimpleDateFormat("yyyy-MM-dd").format(from.getTime());
        String end = new SimpleDateFormat("yyyy-MM-dd").format(to.getTime());
        SimpleDateFormat display = new SimpleDateFormat("dd-MM-yyyy");
        String summary = "Date : " + display.format(from.getTime());
        // When both days are the same, as for today or yesterday, the summary shows a single date.
        if (!start.equals(end)) {
            summary = summary + "  To  " + display.format(to.getTime());
        }
        showIncome(start, end, summary);
    }

    /** Picks a date up to today into the field as dd-MM-yyyy, then charts the range once both fields are filled. */
    void pickDate(final TextView field) {
        // Clearing this field and the summary means the chart is only redrawn once both fields are
        // filled again.
        field.setText("");
        summaryView.setText("");
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from zero, so a dayOfMonth of 5 and a monthOfYear of 2 give
                // "05-03-" and then the year.
                field.setText(String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
                if (fromDateView.getText().length() != 0 && toDateView.getText().length() != 0) {
                    String[] from = fromDateView.getText().toString().split("-");
                    String[] to = toDateView.getText().toString().split("-");
                    // The dd-MM-yyyy text is turned back into yyyy-MM-dd, where plain string order
                    // is the same as date order.
                    String start = from[2] + "-" + from[1] + "-" + from[0];
                    String end = to[2] + "-" + to[1] + "-" + to[0];
                    // A To date earlier than the From date only shows a toast, and the chart stays
                    // as it was.
                    if (end.compareTo(start) < 0) {
                        Toast.makeText(getActivity(), "To date should be greater than  or equal to From date", Toast.LENGTH_SHORT).show();
                    } else {
                        showIncome(start, end, "");
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Future days cannot be picked, and the dialog opens on today.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart_excat, container, false);
        // The pattern has no grouping and allows at most two decimals: 1234.567 is shown as
        // "1234.57".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        // The same currency suffix as the expense legend: a stored "ctype" of ABC yields " (ABC)  ".
        String ctype = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("ctype", "");
        // An empty ctype leaves only two spaces between the name and the amount.
        chartSuffix = ctype.equals("") ? "  " : " (" + ctype + ")  ";
        summaryView = (TextView) view.findViewById(R.id.txt_disp);
        fromDateView = (TextView) view.findViewById(R.id.txt_getdate11);
        toDateView = (TextView) view.findViewById(R.id.txt_getdate22);
        emptyStateCard = (CardView) view.findViewById(R.id.card_view1);
        dateRangeLayout = (LinearLayout) view.findViewById(R.id.lindatex);
        chartContainer = (LinearLayout) view.findViewById(R.id.lin1);
        legendContainer = (LinearLayout) view.findViewById(R.id.lin_leg);
        barChart = (HorizontalBarChart) view.findViewById(R.id.chart);
        // The layout is the expense page's; income has no type spinner.
        view.findViewById(R.id.lin3).setVisibility(View.GONE);

        database = getActivity().openOrCreateDatabase("Milk management", 0, null);
        // recordCount counts every sale, whatever period is shown, and the first chart covers all
        // dates.
        Cursor cursor = database.rawQuery("select * from sel_addmilk", null);
        recordCount = cursor.getCount();
        cursor.close();
        showIncome(null, null, "");

        final ImageView filterButton = (ImageView) view.findViewById(R.id.filterex);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuHelper popup = new PopupMenuHelper(getActivity(), filterButton);
                Menu menu = popup.getMenu();
                getActivity().getMenuInflater().inflate(R.menu.context_menuchartex, menu);
                // The type item is removed from the shared menu, since income has no types.
                menu.removeItem(R.id.remulti_type);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Every choice hides the custom date row; only the custom item shows it
                        // again.
                        dateRangeLayout.setVisibility(View.GONE);
                        Calendar from = Calendar.getInstance();
                        Calendar to = Calendar.getInstance();
                        switch (menuItem.getItemId()) {
                            case R.id.all:
                                showIncome(null, null, "");
                                break;
                            case R.id.today:
                                showPeriod(from, to);
                                break;
                            case R.id.yesterday:
                                // from and to are each set to now, so yesterday moves one back a
                                // day and passes it as both bounds.
                                from.add(Calendar.DATE, -1);
                                showPeriod(from, from);
                                break;
                            case R.id.lastseven:
                                // days -7 through -1, as on the expense page
                                from.add(Calendar.DATE, -7);
                                to.add(Calendar.DATE, -1);
                                showPeriod(from, to);
                                break;
                            case R.id.thismonth:
                                // The range runs from the first of this month through today.
                                from.set(Calendar.DATE, 1);
                                showPeriod(from, to);
                                break;
                            case R.id.lastmonth:
                                // Going back a month first and then to day 1 keeps the clamp
                                // harmless: from March 31, going back gives the end of February,
                                // and day 1 then gives February 1. to is set to the last day of
                                // that same month.
                                from.add(Calendar.MONTH, -1);
                                from.set(Calendar.DATE, 1);
                                to.setTime(from.getTime());
                                to.set(Calendar.DATE, to.getActualMaximum(Calendar.DATE));
                                showPeriod(from, to);
                                break;
                            case R.id.thisyear:
                                // Day 1 and January together give January 1 of this year, and to
                                // stays today.
                                from.set(Calendar.DATE, 1);
                                from.set(Calendar.MONTH, Calendar.JANUARY);
                                showPeriod(from, to);
                                break;
                            case R.id.custom:
                                fromDateView.setText("");
                                toDateView.setText("");
                                summaryView.setText("");
                                dateRangeLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Returning false reports that the click was not consumed here; the chart
                        // has already been updated.
                        return false;
                    }
                });
                popup.show();
            }
        });
        View.OnClickListener fromPicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(fromDateView);
            }
        };
        View.OnClickListener toPicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(toDateView);
            }
        };
        // The picker icon and the text field both open the same picker for each bound.
        view.findViewById(R.id.datepic11).setOnClickListener(fromPicker);
        fromDateView.setOnClickListener(fromPicker);
        view.findViewById(R.id.datepic22).setOnClickListener(toPicker);
        toDateView.setOnClickListener(toPicker);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view torn down before the database was opened.
        if (database != null) {
            database.close();
        }
    }
}
