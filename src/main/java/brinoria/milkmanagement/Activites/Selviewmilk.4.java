/*
 * Shows one month of sel_addmilk entries as a table with a header row, one row per entry and a
 * totals footer, and lets the user delete entries one at a time or in bulk, or open an edit dialog
 * for one entry. populateTable is the single builder: it clears the old table, builds a LIKE
 * pattern from the static endDate and selectedMonth2, and queries rows in the order set by the
 * "sort" preference. It then adds one row per result with its checkbox, edit and delete listeners,
 * and finally sizes header and footer cells against the widest body cells. The header lives in
 * headerTable while rows and footer share bodyTable, so column widths are set by hand to keep the
 * two tables lined up. Every delete path ends by calling populateTable again, which rebuilds the
 * table and empties selectedIds.
 */
package brinoria.milkmanagement.Activites;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import utils.PrefsHelper;

/**
 * Activity whose shared state lives in fields read and written by populateTable and by the
 * listeners it installs; the static fields are shared by every instance of the class.
 */
public class Selviewmilk extends BaseActivity implements View.OnClickListener {
    /**
     * Suffix appended to the quantity header text and to the footer quantity total.
     */
    static String quantityUnit = " (\u2113)";
    public static Spinner yearSpinner;
    /**
     * Month part of datePattern; the delete handlers pass it back into populateTable when they
     * rebuild the table.
     */
    public static String selectedMonth2;
    /**
     * LIKE pattern for the shown month, rebuilt at the start of every populateTable call and used
     * by every sort variant of the query.
     */
    public static String datePattern;
    /**
     * Year part of the pattern, placed before the month in datePattern.
     */
    public static String endDate;
    /**
     * The one database handle used for every query and delete in this class.
     */
    public static SQLiteDatabase database;
    /**
     * Formats each row's quantity and amount doubles before they are shown.
     */
    public static DecimalFormat decimalFormat;
    public static LinearLayout tabLayout;
    public static CardView emptyCard;
    /**
     * Footer totals, read after updateTotals2 runs; the quantity gets quantityUnit appended and
     * the amount gets currencySymbol in front.
     */
    public static String totalQuantity;
    public static String totalAmount;
    /**
     * Database id of the most recently built row, overwritten on each loop pass and copied into
     * that row's tags.
     */
    int clientIndex;
    RelativeLayout bottomBar;
    ImageView addImage;
    TableLayout headerTable;
    /**
     * Select-all box in the header row, recreated on every populateTable call; the row listeners
     * also check and uncheck it.
     */
    CheckBox selectAllBox2;
    /**
     * Points at the last row checkbox created, and is reassigned by the select-all handler as it
     * walks the rows by view id.
     */
    CheckBox rowCheckBox;
    /**
     * Database ids of the rows now checked, used by the bulk delete; emptied whenever the table is
     * rebuilt so no id from an older table survives.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Bulk delete button, visible while at least one row is checked.
     */
    public static Button deleteButton;
    TableLayout bodyTable;
    ImageView editIcon;
    ImageView deleteIcon;
    /**
     * These three hold the third, second and first dash-separated parts of a row's date while it
     * is reordered for display.
     */
    String clientName2;
    String clientCode;
    String clientAddress;
    static String currencySymbol;
    /**
     * Set to 1 when a single row is unchecked while select-all is checked, so that the select-all
     * uncheck that follows does not clear every other row; the select-all handler resets it to 0.
     */
    public static int bulkToggleFlag;
    String amountUnit;
    Button clearButton;
    /**
     * Read once per populateTable call for the "sort" option.
     */
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Rebuilds the whole table for the month held in endDate and selectedMonth2. It clears the old
     * views and selection, builds header and footer, runs the query, adds one row per result with
     * its listeners, then appends the footer and sizes the header and footer cells. Every delete
     * handler calls it again.
     */
    public void populateTable(String month, String year) {
        // Starts hidden because selectedIds is emptied below and no row is checked yet.
        deleteButton.setVisibility(View.GONE);
        // Old header and rows are removed so that repeated calls do not stack tables.
        headerTable.removeAllViews();
        bodyTable.removeAllViews();
        selectedIds.clear();
        // The header goes into headerTable and the footer into bodyTable, so they only line up
        // through the explicit widths set later.
        TableRow headerRow = new TableRow(this);
        TableRow footerRow = new TableRow(this);
        // The select-all box is the first header column, above each row's checkbox.
        selectAllBox2 = new CheckBox(this);
        TextView headerNo = new TextView(this);
        TextView headerClient = new TextView(this);
        TextView headerDate = new TextView(this);
        TextView headerSession = new TextView(this);
        TextView headerQuantity = new TextView(this);
        TextView headerMilkType = new TextView(this);
        TextView headerAmount = new TextView(this);
        TextView headerRemarks = new TextView(this);
        TextView headerEdit = new TextView(this);
        TextView headerDelete = new TextView(this);
        // Footer cells match the header columns up to amount; the total label sits in the milk
        // type column, and there is no remarks, edit or delete cell.
        TextView footerCheck = new TextView(this);
        TextView footerNo = new TextView(this);
        TextView footerClient = new TextView(this);
        TextView footerDate = new TextView(this);
        TextView footerSession = new TextView(this);
        TextView footerTotalLabel = new TextView(this);
        TextView footerQuantity = new TextView(this);
        TextView footerAmount = new TextView(this);
        selectAllBox2.setPadding(5, 5, 5, 5);
        headerNo.setPadding(5, 5, 5, 5);
        headerClient.setPadding(10, 10, 10, 10);
        headerDate.setPadding(10, 10, 10, 10);
        headerSession.setPadding(10, 10, 10, 10);
        headerMilkType.setPadding(10, 10, 10, 10);
        headerQuantity.setPadding(10, 10, 10, 10);
        headerAmount.setPadding(10, 10, 10, 10);
        headerRemarks.setPadding(10, 10, 10, 10);
        headerEdit.setPadding(10, 10, 10, 10);
        headerDelete.setPadding(10, 10, 10, 10);
        footerCheck.setPadding(10, 10, 10, 10);
        footerNo.setPadding(10, 10, 10, 10);
        footerClient.setPadding(10, 10, 10, 10);
        footerDate.setPadding(10, 10, 10, 10);
        footerSession.setPadding(10, 10, 10, 10);
        footerTotalLabel.setPadding(10, 10, 10, 10);
        footerQuantity.setPadding(10, 10, 10, 10);
        footerAmount.setPadding(10, 10, 10, 10);
        // The total label and both totals are right-aligned, like the quantity and amount columns.
        footerTotalLabel.setGravity(5);
        footerQuantity.setGravity(5);
        footerAmount.setGravity(5);
        // In SQL LIKE each underscore matches exactly one character, so with year part Y and month
        // part M the pattern matches Y-M- followed by any two characters; the query also wraps it
        // in % on both sides.
        datePattern = endDate + "-" + selectedMonth2 + "-__";
        // Runs after datePattern is set and before the footer text below reads totalQuantity and
        // totalAmount.
        updateTotals2();
        headerNo.setText("No.");
        headerClient.setText("Client name");
        headerDate.setText("Date");
        headerSession.setText("Session");
        headerMilkType.setText("Milk Type");
        headerQuantity.setText("Quantity" + quantityUnit);
        headerAmount.setText("Amount" + amountUnit);
        headerRemarks.setText("Remarks");
        // The spaces widen the Edit label, whose measured width later becomes the width of every
        // row's edit cell.
        headerEdit.setText("   Edit   ");
        headerDelete.setText("Delete");
        footerCheck.setText("");
        footerNo.setText("");
        footerClient.setText("");
        footerDate.setText("");
        footerSession.setText("");
        footerTotalLabel.setText("Total :");
        // Totals are fixed text at this point; adding rows below does not change them.
        footerQuantity.setText(totalQuantity + quantityUnit);
        footerAmount.setText(currencySymbol + totalAmount);
        headerNo.setTextColor(Color.parseColor("#ffffff"));
        headerClient.setTextColor(Color.parseColor("#ffffff"));
        headerDate.setTextColor(Color.parseColor("#ffffff"));
        headerSession.setTextColor(Color.parseColor("#ffffff"));
        headerMilkType.setTextColor(Color.parseColor("#ffffff"));
        headerQuantity.setTextColor(Color.parseColor("#ffffff"));
        headerAmount.setTextColor(Color.parseColor("#ffffff"));
        headerRemarks.setTextColor(Color.parseColor("#ffffff"));
        headerEdit.setTextColor(Color.parseColor("#ffffff"));
        headerDelete.setTextColor(Color.parseColor("#ffffff"));
        footerTotalLabel.setTextColor(Color.parseColor("#004d38"));
        footerQuantity.setTextColor(Color.parseColor("#ff0080"));
        footerAmount.setTextColor(Color.parseColor("#000080"));
        headerNo.setTypeface(null, Typeface.BOLD);
        headerClient.setTypeface(null, Typeface.BOLD);
        headerDate.setTypeface(null, Typeface.BOLD);
        headerSession.setTypeface(null, Typeface.BOLD);
        headerMilkType.setTypeface(null, Typeface.BOLD);
        headerQuantity.setTypeface(null, Typeface.BOLD);
        headerAmount.setTypeface(null, Typeface.BOLD);
        headerRemarks.setTypeface(null, Typeface.BOLD);
        headerEdit.setTypeface(null, Typeface.BOLD);
        headerDelete.setTypeface(null, Typeface.BOLD);
        footerTotalLabel.setTypeface(null, Typeface.BOLD);
        footerTotalLabel.setTextSize(16);
        footerQuantity.setTypeface(null, Typeface.BOLD);
        footerQuantity.setTextSize(16);
        footerAmount.setTypeface(null, Typeface.BOLD);
        footerAmount.setTextSize(16);
        headerQuantity.setGravity(5);
        headerAmount.setGravity(5);
        headerRow.addView(selectAllBox2);
        headerRow.addView(headerNo);
        headerRow.addView(headerClient);
        headerRow.addView(headerDate);
        headerRow.addView(headerSession);
        headerRow.addView(headerMilkType);
        headerRow.addView(headerQuantity);
        headerRow.addView(headerAmount);
        headerRow.addView(headerRemarks);
        headerRow.addView(headerEdit);
        headerRow.addView(headerDelete);
        headerRow.setBackgroundColor(Color.parseColor("#f2752d"));
        footerRow.addView(footerCheck);
        footerRow.addView(footerNo);
        footerRow.addView(footerClient);
        footerRow.addView(footerDate);
        footerRow.addView(footerSession);
        footerRow.addView(footerTotalLabel);
        footerRow.addView(footerQuantity);
        footerRow.addView(footerAmount);
        // The header is added even when the query finds nothing; only the body and footer are
        // skipped in that case.
        headerTable.addView(headerRow);
        // Measuring with UNSPECIFIED gives each cell's natural width before any layout pass; these
        // footer widths feed the per-row width choice.
        footerNo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerClient.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerDate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerSession.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerTotalLabel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerQuantity.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerAmount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerCheck.getMeasuredWidth();
        int footerNoWidth = footerNo.getMeasuredWidth();
        int footerClientWidth = footerClient.getMeasuredWidth();
        int footerDateWidth = footerDate.getMeasuredWidth();
        int footerSessionWidth = footerSession.getMeasuredWidth();
        // Taken from the total label because that cell sits in the footer's milk type column.
        int footerMilkTypeWidth = footerTotalLabel.getMeasuredWidth();
        int footerQuantityWidth = footerQuantity.getMeasuredWidth();
        int footerAmountWidth = footerAmount.getMeasuredWidth();
        // Values 0 to 5 choose date, quantity or amount, each descending and then ascending; any
        // other value falls back to date descending, the same as 0.
        String sortOption = prefs.getString(this, "sort");
        Cursor dataCursor;
        if (sortOption.equals("0")) {
            dataCursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
        } else if (sortOption.equals("1")) {
            dataCursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date asc", null);
        } else if (sortOption.equals("2")) {
            dataCursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity desc", null);
        } else if (sortOption.equals("3")) {
            dataCursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity asc", null);
        } else if (sortOption.equals("4")) {
            dataCursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount desc", null);
        } else if (sortOption.equals("5")) {
            dataCursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount asc", null);
        } else {
            dataCursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
        }
        // With no matching rows the table and bottom bar are hidden and the empty card is shown
        // instead.
        if (dataCursor.getCount() == 0) {
            tabLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        } else {
            // Widest cell seen so far in each body column
            int maxNoWidth11 = 0;
            // The loop index is also the row checkbox view id and, once incremented, the 1-based
            // row number.
            int index = 0;
            // Running widths carried between iterations; each ends as the widest body cell of its
            // column across all rows.
            int clientColWidth = 0;
            int dateColWidth = 0;
            int sessionColWidth = 0;
            int milkTypeColWidth = 0;
            int quantityColWidth = 0;
            int amountColWidth = 0;
            int remarksColWidth = 0;
            // Walks the cursor by position; each pass builds one row, updates the running column
            // maxima and attaches that row's listeners.
            while (index < dataCursor.getCount()) {
                dataCursor.moveToPosition(index);
                TableRow tableRow = new TableRow(this);
                rowCheckBox = new CheckBox(this);
                TextView rowNo = new TextView(this);
                TextView rowClient = new TextView(this);
                TextView rowDate = new TextView(this);
                TextView rowSession = new TextView(this);
                TextView rowMilkType = new TextView(this);
                TextView rowQuantity = new TextView(this);
                TextView rowAmount = new TextView(this);
                TextView rowRemarks = new TextView(this);
                RelativeLayout editLayout = new RelativeLayout(this);
                RelativeLayout deleteLayout = new RelativeLayout(this);
                editIcon = new ImageView(this);
                deleteIcon = new ImageView(this);
                // Even indexes, starting with the first row, get the grey background, so rows
                // alternate.
                if (index % 2 == 0) {
                    tableRow.setBackgroundColor(Color.parseColor("#ececec"));
                } else {
                    tableRow.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // Saves the previous No. column maximum before this row's measured width
                // overwrites maxNoWidth11 below.
                int prevNoWidth = maxNoWidth11;
                rowCheckBox.setPadding(5, 5, 5, 5);
                rowNo.setPadding(5, 5, 5, 5);
                rowClient.setPadding(10, 10, 10, 10);
                rowDate.setPadding(10, 10, 10, 10);
                rowSession.setPadding(10, 10, 10, 10);
                rowMilkType.setPadding(10, 10, 10, 10);
                rowQuantity.setPadding(10, 10, 10, 10);
                rowAmount.setPadding(10, 10, 10, 10);
                rowRemarks.setPadding(10, 10, 10, 10);
                deleteIcon.setPadding(10, 10, 10, 10);
                editIcon.setPadding(10, 10, 10, 10);
                rowQuantity.setGravity(5);
                rowAmount.setGravity(5);
                rowNo.setTextColor(Color.parseColor("#FF0000"));
                rowClient.setTextColor(Color.parseColor("#116212"));
                rowDate.setTextColor(Color.parseColor("#F204C6"));
                rowSession.setTextColor(Color.parseColor("#740995"));
                rowMilkType.setTextColor(Color.parseColor("#004d38"));
                rowQuantity.setTextColor(Color.parseColor("#ff0080"));
                rowAmount.setTextColor(Color.parseColor("#000080"));
                rowRemarks.setTextColor(Color.parseColor("#F9760A"));
                // Database id of the entry; it is stored on the checkbox as an Integer tag and on
                // the row and icons as a String tag, and the listeners parse it back.
                clientIndex = dataCursor.getInt(dataCursor.getColumnIndex("id"));
                // View ids 0 to count-1 let the select-all handler find each row checkbox with
                // findViewById(i).
                rowCheckBox.setId(index);
                rowCheckBox.setTag(clientIndex);
                tableRow.setTag("" + clientIndex);
                editIcon.setTag("" + clientIndex);
                deleteIcon.setTag("" + clientIndex);
                // Incremented before the number is shown, so numbering starts at 1.
                ++index;
                rowNo.setText("" + index);
                String clientId = dataCursor.getString(dataCursor.getColumnIndex("cid"));
                // cid links the entry to sel_client; the name is looked up for each row, and a
                // missing client leaves the cell empty.
                Cursor clientCursor = database.rawQuery("select name from sel_client where id='" + clientId + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    rowClient.setText(clientCursor.getString(clientCursor.getColumnIndex("name")));
                }
                String date = dataCursor.getString(dataCursor.getColumnIndex("date"));
                // Expects three dash-separated parts and shows them in reverse order, so
                // year-month-day text is displayed as day-month-year.
                String[] dateParts = date.split("\\-");
                clientName2 = dateParts[2];
                clientCode = dateParts[1];
                clientAddress = dateParts[0];
                rowDate.setText(clientName2 + "-" + clientCode + "-" + clientAddress);
                rowSession.setText(dataCursor.getString(dataCursor.getColumnIndex("session")));
                rowMilkType.setText(dataCursor.getString(dataCursor.getColumnIndex("milktype")));
                rowQuantity.setText(decimalFormat.format(dataCursor.getDouble(dataCursor.getColumnIndex("quantity"))));
                rowAmount.setText(decimalFormat.format(dataCursor.getDouble(dataCursor.getColumnIndex("amount"))));
                rowRemarks.setText(dataCursor.getString(dataCursor.getColumnIndex("remarks")));
                editIcon.setBackgroundResource(2131165413);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(2131165378);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                tableRow.addView(rowCheckBox);
                tableRow.addView(rowNo);
                tableRow.addView(rowClient);
                tableRow.addView(rowDate);
                tableRow.addView(rowSession);
                tableRow.addView(rowMilkType);
                tableRow.addView(rowQuantity);
                tableRow.addView(rowAmount);
                tableRow.addView(rowRemarks);
                tableRow.addView(editLayout);
                tableRow.addView(deleteLayout);
                // Gives this row's natural widths, which are compared with the running maxima
                // below.
                rowNo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowClient.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowDate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowSession.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowMilkType.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowQuantity.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowAmount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rowRemarks.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                maxNoWidth11 = rowNo.getMeasuredWidth();
                int maxClientWidth = rowClient.getMeasuredWidth();
                int maxDateWidth = rowDate.getMeasuredWidth();
                // The listeners use this alias only for the row count; the loop and the select-all
                // handler move its position, which does not change getCount.
                Cursor listCursor = dataCursor;
                int maxSessionWidth = rowSession.getMeasuredWidth();
                int maxMilkTypeWidth = rowMilkType.getMeasuredWidth();
                int maxQuantityWidth = rowQuantity.getMeasuredWidth();
                int maxAmountWidth = rowAmount.getMeasuredWidth();
                int maxRemarksWidth = rowRemarks.getMeasuredWidth();
                // Each width keeps the larger of this row and all earlier rows; for example, a
                // running 120 against a row width of 95 stays 120.
                if (maxNoWidth11 <= prevNoWidth) {
                    maxNoWidth11 = prevNoWidth;
                }

                if (maxClientWidth <= clientColWidth) {
                    maxClientWidth = clientColWidth;
                }

                if (maxDateWidth <= dateColWidth) {
                    maxDateWidth = dateColWidth;
                }

                if (maxSessionWidth <= sessionColWidth) {
                    maxSessionWidth = sessionColWidth;
                }

                if (maxMilkTypeWidth <= milkTypeColWidth) {
                    maxMilkTypeWidth = milkTypeColWidth;
                }

                if (maxQuantityWidth <= quantityColWidth) {
                    maxQuantityWidth = quantityColWidth;
                }

                if (maxAmountWidth <= amountColWidth) {
                    maxAmountWidth = amountColWidth;
                }

                if (maxRemarksWidth <= remarksColWidth) {
                    maxRemarksWidth = remarksColWidth;
                }

                // Carries this row's maxima into the next iteration and into the header and footer
                // pass after the loop.
                clientColWidth = maxClientWidth;
                dateColWidth = maxDateWidth;
                sessionColWidth = maxSessionWidth;
                milkTypeColWidth = maxMilkTypeWidth;
                quantityColWidth = maxQuantityWidth;
                amountColWidth = maxAmountWidth;
                remarksColWidth = maxRemarksWidth;
                // The headers are measured on every pass to compare their natural widths with the
                // body maxima.
                headerNo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerClient.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerDate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerSession.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerQuantity.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerAmount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerRemarks.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerEdit.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                headerDelete.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int headerNoWidth = headerNo.getMeasuredWidth();
                int headerClientWidth = headerClient.getMeasuredWidth();
                int headerDateWidth = headerDate.getMeasuredWidth();
                int headerSessionWidth = headerSession.getMeasuredWidth();
                int headerMilkTypeWidth = headerMilkType.getMeasuredWidth();
                int headerQuantityWidth = headerQuantity.getMeasuredWidth();
                int headerAmountWidth = headerAmount.getMeasuredWidth();
                int headerRemarksWidth = headerRemarks.getMeasuredWidth();
                // The edit and delete columns take their widths from the header labels, because
                // their row cells hold only icons.
                int editColWidth = headerEdit.getMeasuredWidth();
                int deleteWidth = headerDelete.getMeasuredWidth();
                // Each cell gets the strictly largest of the running body maximum, the header
                // width and the footer width; with body 120, header 90 and footer 40 it is set to
                // 120. When the two largest are equal no branch runs and the cell keeps its
                // natural width. Rows built earlier see only the maximum reached so far.
                if (maxNoWidth11 > headerNoWidth && maxNoWidth11 > footerNoWidth) {
                    rowNo.setWidth(maxNoWidth11);
                } else if (headerNoWidth > maxNoWidth11 && headerNoWidth > footerNoWidth) {
                    rowNo.setWidth(headerNoWidth);
                } else if (footerNoWidth > maxNoWidth11 && footerNoWidth > headerNoWidth) {
                    rowNo.setWidth(footerNoWidth);
                }

                if (maxClientWidth > headerClientWidth && maxClientWidth > footerClientWidth) {
                    rowClient.setWidth(maxClientWidth);
                } else if (headerClientWidth > maxClientWidth && headerClientWidth > footerClientWidth) {
                    rowClient.setWidth(headerClientWidth);
                } else if (footerClientWidth > maxClientWidth && footerClientWidth > headerClientWidth) {
                    rowClient.setWidth(footerClientWidth);
                }

                if (maxDateWidth > headerDateWidth && maxDateWidth > footerDateWidth) {
                    rowDate.setWidth(maxDateWidth);
                } else if (headerDateWidth > maxDateWidth && headerDateWidth > footerDateWidth) {
                    rowDate.setWidth(headerDateWidth);
                } else if (footerDateWidth > maxDateWidth && footerDateWidth > headerDateWidth) {
                    rowDate.setWidth(footerDateWidth);
                }

                if (maxSessionWidth > headerSessionWidth && maxSessionWidth > footerSessionWidth) {
                    rowSession.setWidth(maxSessionWidth);
                } else if (headerSessionWidth > maxSessionWidth && headerSessionWidth > footerSessionWidth) {
                    rowSession.setWidth(headerSessionWidth);
                } else if (footerSessionWidth > maxSessionWidth && footerSessionWidth > headerSessionWidth) {
                    rowSession.setWidth(footerSessionWidth);
                }

                if (maxMilkTypeWidth > headerMilkTypeWidth && maxMilkTypeWidth > footerMilkTypeWidth) {
                    rowMilkType.setWidth(maxMilkTypeWidth);
                } else if (headerMilkTypeWidth > maxMilkTypeWidth && headerMilkTypeWidth > footerMilkTypeWidth) {
                    rowMilkType.setWidth(headerMilkTypeWidth);
                } else if (footerMilkTypeWidth > maxMilkTypeWidth && footerMilkTypeWidth > headerMilkTypeWidth) {
                    rowMilkType.setWidth(footerMilkTypeWidth);
                }

                if (maxQuantityWidth > headerQuantityWidth && maxQuantityWidth > footerQuantityWidth) {
                    rowQuantity.setWidth(maxQuantityWidth);
                } else if (headerQuantityWidth > maxQuantityWidth && headerQuantityWidth > footerQuantityWidth) {
                    rowQuantity.setWidth(headerQuantityWidth);
                } else if (footerQuantityWidth > maxQuantityWidth && footerQuantityWidth > headerQuantityWidth) {
                    rowQuantity.setWidth(footerQuantityWidth);
                }

                if (maxAmountWidth > headerAmountWidth && maxAmountWidth > footerAmountWidth) {
                    rowAmount.setWidth(maxAmountWidth);
                } else if (headerAmountWidth > maxAmountWidth && headerAmountWidth > footerAmountWidth) {
                    rowAmount.setWidth(headerAmountWidth);
                } else if (footerAmountWidth > maxAmountWidth && footerAmountWidth > headerAmountWidth) {
                    rowAmount.setWidth(footerAmountWidth);
                }

                // Remarks has no footer cell, so only the body maximum and the header width are
                // compared; a tie sets the header width, which is the same number.
                if (maxRemarksWidth > headerRemarksWidth) {
                    rowRemarks.setWidth(maxRemarksWidth);
                } else {
                    rowRemarks.setWidth(headerRemarksWidth);
                }

                // The same LayoutParams object is applied to both icons, so any change to it
                // affects both.
                RelativeLayout.LayoutParams editIconParams = new RelativeLayout.LayoutParams(-2, -2);
                editIconParams.addRule(13);
                editIcon.setLayoutParams(editIconParams);
                deleteIcon.setLayoutParams(editIconParams);
                // The wrapper layouts are sized to the Edit and Delete header widths so the icons
                // sit under their labels.
                editLayout.setLayoutParams(new TableRow.LayoutParams(editColWidth, -1));
                editLayout.setGravity(17);
                editLayout.addView(editIcon);
                deleteLayout.setLayoutParams(new TableRow.LayoutParams(deleteWidth, -1));
                deleteLayout.setGravity(17);
                deleteLayout.addView(deleteIcon);
                // The row joins bodyTable before its listeners are set, so findViewById can reach
                // its checkbox later.
                bodyTable.addView(tableRow);
                // Installed again on every pass; each call replaces the earlier listener, and all
                // of them behave alike because they share listCursor.
                selectAllBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        int i;
                        // Checking select-all checks every row by view id, and each row's own
                        // listener then adds its id to selectedIds.
                        if (checked) {
                            for (i = 0; i < listCursor.getCount(); ++i) {
                                listCursor.moveToPosition(i);
                                rowCheckBox = (CheckBox) findViewById(i);
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        } else if (bulkToggleFlag == 0) {
                            for (i = 0; i < listCursor.getCount(); ++i) {
                                listCursor.moveToPosition(i);
                                rowCheckBox = (CheckBox) findViewById(i);
                                rowCheckBox.setChecked(false);
                                deleteButton.setVisibility(View.GONE);
                            }
                        } else {
                            // Unchecked because a single row was deselected: keep the other rows checked
                            bulkToggleFlag = 0;
                        }

                    }
                });
                // Keeps selectedIds, the delete button and the select-all box in step with this
                // row's checkbox.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        int id;
                        if (isChecked) {
                            // The tag holds the entry's database id, set when the row was built.
                            id = Integer.parseInt(checkBox.getTag().toString());
                            selectedIds.add(id);
                            deleteButton.setVisibility(View.VISIBLE);
                            // Once every row is checked, select-all is checked too; if it is
                            // already checked, as during the select-all loop, setChecked makes no
                            // change and its listener does not run again.
                            if (selectedIds.size() == listCursor.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox2.setChecked(true);
                            }
                        } else {
                            // bulkToggleFlag is set before select-all is unchecked, so the
                            // select-all handler only resets the flag and the other rows stay
                            // checked.
                            if (selectAllBox2.isChecked()) {
                                bulkToggleFlag = 1;
                                selectAllBox2.setChecked(false);
                            } else {
                                bulkToggleFlag = 0;
                            }

                            id = Integer.parseInt(checkBox.getTag().toString());
                            // Integer.valueOf makes this remove the matching id rather than the
                            // element at that position.
                            selectedIds.remove(Integer.valueOf(id));
                            if (selectedIds.size() >= 1) {
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }

                    }
                });
                // Bulk delete listener, reassigned on every pass; after confirmation it deletes
                // each id in selectedIds, reloads the year and month lists, and rebuilds the
                // table.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View clickedView) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewmilk.this);
                        builder.setMessage("Are you sure want to delete this...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int i;
                                for (i = 0; i < selectedIds.size(); ++i) {
                                    database.execSQL("delete from sel_addmilk where id='" + selectedIds.get(i) + "'");
                                }

                                // Both branches below call loadYears and loadAllMonths, so they
                                // run after every bulk delete whether or not rows remain.
                                Cursor allRows = database.rawQuery("select * from sel_addmilk", null);
                                if (allRows.getCount() != 0) {
                                    loadYears();
                                    loadAllMonths();
                                }

                                if (allRows.getCount() == 0) {
                                    loadYears();
                                    loadAllMonths();
                                }

                                // populateTable hides the button again and empties selectedIds;
                                // the order is delete, reload the lists, then rebuild.
                                deleteButton.setVisibility(View.GONE);
                                populateTable(selectedMonth2, endDate);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });
                // Deletes only the entry whose id is in the clicked icon's tag, whatever
                // checkboxes are checked.
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View clickedView) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewmilk.this);
                        builder.setMessage("Are you sure want to delete this...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The tag was set from the entry id as a String, so it goes into
                                // the statement as text.
                                database.execSQL("delete from sel_addmilk where id='" + clickedView.getTag().toString() + "'");
                                Cursor allRows = database.rawQuery("select * from sel_addmilk", null);
                                dialog.dismiss();
                                // With rows left, both lists are reloaded; with none left, only
                                // loadAllMonths runs.
                                if (allRows.getCount() != 0) {
                                    loadYears();
                                    loadAllMonths();
                                }

                                if (allRows.getCount() == 0) {
                                    loadAllMonths();
                                }

                                deleteButton.setVisibility(View.GONE);
                                // The rebuild drops the deleted row and any checked ids.
                                populateTable(selectedMonth2, endDate);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });
                // Passes the entry's database id from the icon tag to showEditDialog2.
                editIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int tag = Integer.parseInt(String.valueOf(view.getTag()));
                        showEditDialog2(tag);
                    }
                });
            }

            // The footer goes into bodyTable after the last row so it follows the rows, while the
            // header stays in its own table.
            bodyTable.addView(footerRow);
            // Measured again after the loop, now including headerMilkType, so header and footer
            // are sized against the final body maxima.
            headerNo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            headerClient.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            headerDate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            headerSession.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            headerMilkType.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            headerQuantity.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            headerAmount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            headerRemarks.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int headerNoWidth = headerNo.getMeasuredWidth();
            int headerClientWidth = headerClient.getMeasuredWidth();
            int headerDateWidth = headerDate.getMeasuredWidth();
            int headerSessionWidth = headerSession.getMeasuredWidth();
            int headerMilkTypeWidth = headerMilkType.getMeasuredWidth();
            int headerQuantityWidth = headerQuantity.getMeasuredWidth();
            int headerAmountWidth = headerAmount.getMeasuredWidth();
            int headerRemarksWidth = headerRemarks.getMeasuredWidth();
            footerCheck.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerNo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerClient.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerDate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerSession.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerTotalLabel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerQuantity.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerAmount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int footerWidthNo = footerNo.getMeasuredWidth();
            int footerWidthClient = footerClient.getMeasuredWidth();
            int footerWidthDate = footerDate.getMeasuredWidth();
            int footerWidthSession = footerSession.getMeasuredWidth();
            int footerWidthMilkType = footerTotalLabel.getMeasuredWidth();
            int footerWidthQuantity = footerQuantity.getMeasuredWidth();
            int footerWidthAmount = footerAmount.getMeasuredWidth();
            // Give header and footer cells the widest width of their column
            if (maxNoWidth11 > headerNoWidth && maxNoWidth11 > footerWidthNo) {
                headerNo.setWidth(maxNoWidth11);
                footerNo.setWidth(maxNoWidth11);
            } else if (headerNoWidth > maxNoWidth11 && headerNoWidth > footerWidthNo) {
                headerNo.setWidth(headerNoWidth);
                footerNo.setWidth(headerNoWidth);
            } else if (footerWidthNo > maxNoWidth11 && footerWidthNo > headerNoWidth) {
                headerNo.setWidth(footerWidthNo);
                footerNo.setWidth(footerWidthNo);
            }

            if (clientColWidth > headerClientWidth && clientColWidth > footerWidthClient) {
                headerClient.setWidth(clientColWidth);
                footerClient.setWidth(clientColWidth);
            } else if (headerClientWidth > clientColWidth && headerClientWidth > footerWidthClient) {
                headerClient.setWidth(headerClientWidth);
                footerClient.setWidth(headerClientWidth);
            } else if (footerWidthClient > clientColWidth && footerWidthClient > headerClientWidth) {
                headerClient.setWidth(footerWidthClient);
                footerClient.setWidth(footerWidthClient);
            }

            if (dateColWidth > headerDateWidth && dateColWidth > footerWidthDate) {
                headerDate.setWidth(dateColWidth);
                footerDate.setWidth(dateColWidth);
            } else if (headerDateWidth > dateColWidth && headerDateWidth > footerWidthDate) {
                headerDate.setWidth(headerDateWidth);
                footerDate.setWidth(headerDateWidth);
            } else if (footerWidthDate > dateColWidth && footerWidthDate > headerDateWidth) {
                headerDate.setWidth(footerWidthDate);
                footerDate.setWidth(footerWidthDate);
            }

            if (sessionColWidth > headerSessionWidth && sessionColWidth > footerWidthSession) {
                headerSession.setWidth(sessionColWidth);
                footerSession.setWidth(sessionColWidth);
            } else if (headerSessionWidth > sessionColWidth && headerSessionWidth > footerWidthSession) {
                headerSession.setWidth(headerSessionWidth);
                footerSession.setWidth(headerSessionWidth);
            } else if (footerWidthSession > sessionColWidth && footerWidthSession > headerSessionWidth) {
                headerSession.setWidth(footerWidthSession);
                footerSession.setWidth(footerWidthSession);
            }

            // The footer cell in this column is the Total label, so it is widened together with
            // the milk type header.
            if (milkTypeColWidth > headerMilkTypeWidth && milkTypeColWidth > footerWidthMilkType) {
                headerMilkType.setWidth(milkTypeColWidth);
                footerTotalLabel.setWidth(milkTypeColWidth);
            } else if (headerMilkTypeWidth > milkTypeColWidth && headerMilkTypeWidth > footerWidthMilkType) {
                headerMilkType.setWidth(headerMilkTypeWidth);
                footerTotalLabel.setWidth(headerMilkTypeWidth);
            } else if (footerWidthMilkType > milkTypeColWidth && footerWidthMilkType > headerMilkTypeWidth) {
                headerMilkType.setWidth(footerWidthMilkType);
                footerTotalLabel.setWidth(footerWidthMilkType);
            }

            if (quantityColWidth > headerQuantityWidth && quantityColWidth > footerWidthQuantity) {
                headerQuantity.setWidth(quantityColWidth);
                footerQuantity.setWidth(quantityColWidth);
            } else if (headerQuantityWidth > quantityColWidth && headerQuantityWidth > footerWidthQuantity) {
                headerQuantity.setWidth(headerQuantityWidth);
                footerQuantity.setWidth(headerQuantityWidth);
            } else if (footerWidthQuantity > quantityColWidth && footerWidthQuantity > headerQuantityWidth) {
                headerQuantity.setWidth(footerWidthQuantity);
                footerQuantity.setWidth(footerWidthQuantity);
            }

            if (amountColWidth > headerAmountWidth && amountColWidth > footerWidthAmount) {
                headerAmount.setWidth(amountColWidth);
                footerAmount.setWidth(amountColWidth);
            } else if (headerAmountWidth > amountColWidth && headerAmountWidth > footerWidthAmount) {
                headerAmount.setWidth(headerAmountWidth);
                footerAmount.setWidth(headerAmountWidth);
            } else if (footerWidthAmount > amountColWidth && footerWidthAmount > headerAmountWidth) {
                headerAmount.setWidth(footerWidthAmount);
                footerAmount.setWidth(footerWidthAmount);
            }

            // Remarks has no footer cell, so only the header is widened, to the larger of its own
            // width and the body maximum.
            if (remarksColWidth > headerRemarksWidth) {
                headerRemarks.setWidth(remarksColWidth);
            } else {
                headerRemarks.setWidth(headerRemarksWidth);
            }
        }

    }
}
