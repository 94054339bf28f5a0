package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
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

import e.b_2;

import java.text.DecimalFormat;
import java.util.ArrayList;

import prefs.PrefsHelper;

/**
 * Lists one month of buy_addmilk entries as a table. The order comes from the "sort" preference,
 * and each row offers edit and delete. Checked rows can be deleted together.
 */
public class Buyer_viewmilk_new extends b_2 implements View.OnClickListener {

    public static SQLiteDatabase database;
    public static DecimalFormat decimalFormat;
    static String currencySymbol, quantityUnit = " (\u2113)";
    public static LinearLayout contentLayout2;
    public static Spinner filterSpinner;
    public static CardView emptyCard;
    /**
     * datePattern is the LIKE pattern for the selected month, rebuilt on each load.
     */
    public static String selectedMonth, selectedYear, totalQuantity, totalCost, datePattern;
    public static Button deleteButton;
    /**
     * Set to 1 while select-all is being unchecked because a single row was unchecked. The
     * select-all listener then resets it to 0 instead of clearing every row.
     */
    public static int checkAllGuard;
    RelativeLayout contentLayout;
    TableLayout headerTable, headerTable2;
    PrefsHelper preferenceHelper = new PrefsHelper();
    String day2, month, year;
    CheckBox selectAllBox2, rowCheckBox;
    String amountUnit;
    /**
     * Ids of rows whose boxes are checked. It is emptied on every reload.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    ImageView buffaloIcon, editIcon, deleteIcon;
    Button submitButton;
    int columnCount;

    // Method to load milk data table
    public void loadMilkTable(String monthParam, String yearParam) {
        // Old rows, header and selection are cleared first because this method runs again after
        // every delete. Without the clear, new rows would be appended to the old ones and deleted
        // ids would stay selected.
        deleteButton.setVisibility(View.GONE);
        headerTable2.removeAllViews();
        headerTable.removeAllViews();
        // The rebuilt rows all start unchecked, so no id may carry over.
        selectedIds.clear();
        String filterSortOrder, query8;
        TableRow headerRow = new TableRow(this), footerRow = new TableRow(this);
        selectAllBox2 = new CheckBox(this);
        TextView noHeader = new TextView(this), nameHeader = new TextView(this), dateHeader = new TextView(this), sessionHeader = new TextView(this), typeHeader = new TextView(this), quantityHeader = new TextView(this), amountHeader = new TextView(this), remarksHeader = new TextView(this), editHeader = new TextView(this), deleteHeader = new TextView(this), footerBlank1 = new TextView(this), footerBlank2 = new TextView(this), footerBlank3 = new TextView(this), footerBlank4 = new TextView(this), footerBlank5 = new TextView(this), totalLabel = new TextView(this), totalQuantityView = new TextView(this), totalCostView = new TextView(this);
        int columnWidth1, columnWidth2, columnWidth3, columnWidth4, columnWidth5, columnWidth6, columnWidth7;
        selectAllBox2.setPadding(5, 5, 5, 5);
        noHeader.setPadding(5, 5, 5, 5);
        nameHeader.setPadding(10, 10, 10, 10);
        dateHeader.setPadding(10, 10, 10, 10);
        sessionHeader.setPadding(10, 10, 10, 10);
        typeHeader.setPadding(10, 10, 10, 10);
        quantityHeader.setPadding(10, 10, 10, 10);
        amountHeader.setPadding(10, 10, 10, 10);
        remarksHeader.setPadding(10, 10, 10, 10);
        editHeader.setPadding(10, 10, 10, 10);
        deleteHeader.setPadding(10, 10, 10, 10);
        footerBlank1.setPadding(10, 10, 10, 10);
        footerBlank2.setPadding(10, 10, 10, 10);
        footerBlank3.setPadding(10, 10, 10, 10);
        footerBlank4.setPadding(10, 10, 10, 10);
        footerBlank5.setPadding(10, 10, 10, 10);
        totalLabel.setPadding(10, 10, 10, 10);
        totalQuantityView.setPadding(10, 10, 10, 10);
        totalCostView.setPadding(10, 10, 10, 10);
        totalLabel.setGravity(Gravity.RIGHT);
        totalQuantityView.setGravity(Gravity.RIGHT);
        totalCostView.setGravity(Gravity.RIGHT);
        // In SQL LIKE, '_' matches exactly one character, so the trailing "__" stands for a
        // two-character day. The pattern is wrapped in % where it is used. With a four-digit year
        // and a two-digit month, it matches stored year-month-day strings of that month. It is
        // built from the static selectedYear and selectedMonth fields.
        datePattern = selectedYear + "-" + selectedMonth + "-__";
        // totalQuantity and totalCost are read into the footer texts below, so this call comes
        // before them.
        updateTotals2();
        noHeader.setText("No.");
        nameHeader.setText("Seller name");
        dateHeader.setText("Date");
        sessionHeader.setText("Session");
        typeHeader.setText("Milk Type");
        quantityHeader.setText("Quantity" + quantityUnit);
        amountHeader.setText("Amount" + amountUnit);
        remarksHeader.setText("Remarks");
        editHeader.setText("   Edit   ");
        deleteHeader.setText("Delete");
        footerBlank1.setText("");
        footerBlank2.setText("");
        footerBlank3.setText("");
        footerBlank4.setText("");
        footerBlank5.setText("");
        totalLabel.setText("Total :");
        totalQuantityView.setText(totalQuantity + quantityUnit);
        totalCostView.setText(currencySymbol + totalCost);
        noHeader.setTextColor(Color.parseColor("#ffffff"));
        nameHeader.setTextColor(Color.parseColor("#ffffff"));
        dateHeader.setTextColor(Color.parseColor("#ffffff"));
        sessionHeader.setTextColor(Color.parseColor("#ffffff"));
        typeHeader.setTextColor(Color.parseColor("#ffffff"));
        quantityHeader.setTextColor(Color.parseColor("#ffffff"));
        amountHeader.setTextColor(Color.parseColor("#ffffff"));
        remarksHeader.setTextColor(Color.parseColor("#ffffff"));
        editHeader.setTextColor(Color.parseColor("#ffffff"));
        deleteHeader.setTextColor(Color.parseColor("#ffffff"));
        totalLabel.setTextColor(Color.parseColor("#004d38"));
        totalQuantityView.setTextColor(Color.parseColor("#ff0080"));
        totalCostView.setTextColor(Color.parseColor("#000080"));
        noHeader.setTypeface(null, Typeface.BOLD);
        nameHeader.setTypeface(null, Typeface.BOLD);
        dateHeader.setTypeface(null, Typeface.BOLD);
        sessionHeader.setTypeface(null, Typeface.BOLD);
        typeHeader.setTypeface(null, Typeface.BOLD);
        quantityHeader.setTypeface(null, Typeface.BOLD);
        amountHeader.setTypeface(null, Typeface.BOLD);
        remarksHeader.setTypeface(null, Typeface.BOLD);
        editHeader.setTypeface(null, Typeface.BOLD);
        deleteHeader.setTypeface(null, Typeface.BOLD);
        totalLabel.setTypeface(null, Typeface.BOLD);
        totalLabel.setTextSize(16);
        totalQuantityView.setTypeface(null, Typeface.BOLD);
        totalQuantityView.setTextSize(16);
        totalCostView.setTypeface(null, Typeface.BOLD);
        totalCostView.setTextSize(16);
        quantityHeader.setGravity(Gravity.RIGHT);
        amountHeader.setGravity(Gravity.RIGHT);
        headerRow.addView(selectAllBox2);
        headerRow.addView(noHeader);
        headerRow.addView(nameHeader);
        headerRow.addView(dateHeader);
        headerRow.addView(sessionHeader);
        headerRow.addView(typeHeader);
        headerRow.addView(quantityHeader);
        headerRow.addView(amountHeader);
        headerRow.addView(remarksHeader);
        headerRow.addView(editHeader);
        headerRow.addView(deleteHeader);
        headerRow.setBackgroundColor(Color.parseColor("#f2752d"));
        footerRow.addView(footerBlank1);
        footerRow.addView(footerBlank2);
        footerRow.addView(footerBlank3);
        footerRow.addView(footerBlank4);
        footerRow.addView(footerBlank5);
        footerRow.addView(totalLabel);
        footerRow.addView(totalQuantityView);
        footerRow.addView(totalCostView);
        // The header row lives in headerTable2 while data rows and the footer go in headerTable.
        // The two tables do not share column widths, so every width below is set by hand to keep
        // the columns aligned.
        headerTable2.addView(headerRow);
        // measure(0, 0) passes UNSPECIFIED specs, giving each view its natural width (text plus
        // padding) before any layout pass. These footer widths are the third candidate for each
        // column.
        footerBlank2.measure(0, 0);
        footerBlank3.measure(0, 0);
        footerBlank4.measure(0, 0);
        footerBlank5.measure(0, 0);
        totalLabel.measure(0, 0);
        totalQuantityView.measure(0, 0);
        totalCostView.measure(0, 0);
        columnWidth1 = footerBlank1.getMeasuredWidth();
        int width2 = footerBlank2.getMeasuredWidth();
        int width3 = footerBlank3.getMeasuredWidth();
        int width4 = footerBlank4.getMeasuredWidth();
        int width5 = footerBlank5.getMeasuredWidth();
        int width6 = totalLabel.getMeasuredWidth();
        int width7 = totalQuantityView.getMeasuredWidth();
        int width8 = totalCostView.getMeasuredWidth();
        filterSortOrder = preferenceHelper.getString(this, "sort");
        // "0" and any value other than 1 to 5 both list the latest date first. 1 lists the
        // earliest date first. 2 and 3 order by quantity high-to-low and low-to-high. 4 and 5 do
        // the same for amount.
        if (!filterSortOrder.equals("0")) {
            if (filterSortOrder.equals("1")) {
                query8 = "select * from buy_addmilk where date  like '%" + datePattern + "%' order by date asc";
            } else if (filterSortOrder.equals("2")) {
                query8 = "select * from buy_addmilk where date  like '%" + datePattern + "%' order by quantity desc";
            } else if (filterSortOrder.equals("3")) {
                query8 = "select * from buy_addmilk where date  like '%" + datePattern + "%' order by quantity asc";
            } else if (filterSortOrder.equals("4")) {
                query8 = "select * from buy_addmilk where date  like '%" + datePattern + "%' order by amount desc";
            } else if (filterSortOrder.equals("5")) {
                query8 = "select * from buy_addmilk where date  like '%" + datePattern + "%' order by amount asc";
            } else {
                query8 = "select * from buy_addmilk where date  like '%" + datePattern + "%' order by date desc";
            }
        } else {
            query8 = "select * from buy_addmilk where date  like '%" + datePattern + "%' order by date desc";
        }
        Cursor cursor2 = database.rawQuery(query8, null);
        // With no rows for the month, the else branch hides the content layouts and shows the
        // empty card instead.
        if (cursor2.getCount() != 0) {
            // Widest cell seen so far in each column, so header, rows and footer line up
            int prevWidth3 = 0, prevWidth4 = 0, prevWidth5 = 0, prevWidth6 = 0, prevWidth7 = 0, prevWidth8 = 0, prevWidth9 = 0, prevWidth10 = 0;
            int maxWidth1, maxWidth2, maxWidth3, maxWidth4, maxWidth5, maxWidth6, maxWidth7, maxWidth8;
            int rowIndex;
            TableRow dataRow;
            for (rowIndex = 0; rowIndex < cursor2.getCount(); rowIndex++) {
                cursor2.moveToPosition(rowIndex);
                dataRow = new TableRow(this);
                rowCheckBox = new CheckBox(this);
                TextView serialNo = new TextView(this), sellerName = new TextView(this), dateView = new TextView(this), sessionView = new TextView(this), typeView = new TextView(this), quantityView = new TextView(this), amountView = new TextView(this), remarksView = new TextView(this);
                RelativeLayout editLayout = new RelativeLayout(this), deleteLayout = new RelativeLayout(this);
                editIcon = new ImageView(this);
                deleteIcon = new ImageView(this);
                if (rowIndex % 2 == 0) {
                    dataRow.setBackgroundColor(Color.parseColor("#ececec"));
                } else {
                    dataRow.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                rowCheckBox.setPadding(5, 5, 5, 5);
                serialNo.setPadding(5, 5, 5, 5);
                sellerName.setPadding(10, 10, 10, 10);
                dateView.setPadding(10, 10, 10, 10);
                sessionView.setPadding(10, 10, 10, 10);
                typeView.setPadding(10, 10, 10, 10);
                quantityView.setPadding(10, 10, 10, 10);
                amountView.setPadding(10, 10, 10, 10);
                remarksView.setPadding(10, 10, 10, 10);
                editLayout.setPadding(0, 0, 0, 0);
                deleteLayout.setPadding(0, 0, 0, 0);
                quantityView.setGravity(Gravity.RIGHT);
                amountView.setGravity(Gravity.RIGHT);
                serialNo.setTextColor(Color.parseColor("#FF0000"));
                sellerName.setTextColor(Color.parseColor("#116212"));
                dateView.setTextColor(Color.parseColor("#F204C6"));
                sessionView.setTextColor(Color.parseColor("#740995"));
                typeView.setTextColor(Color.parseColor("#004d38"));
                quantityView.setTextColor(Color.parseColor("#ff0080"));
                amountView.setTextColor(Color.parseColor("#000080"));
                remarksView.setTextColor(Color.parseColor("#F9760A"));
                // Holds the row's id column. The tags on the checkbox, the row and both icons
                // carry it to the selection, edit and delete handlers.
                columnCount = cursor2.getInt(cursor2.getColumnIndex("id"));
                // The row position doubles as the view id, so the select-all listener can reach
                // every row box with findViewById(0) through findViewById(count - 1). That lookup
                // only returns this box while no other view on screen uses the same id.
                rowCheckBox.setId(rowIndex);
                // Stored as an Integer. The row listener reads it back through toString and
                // parseInt.
                rowCheckBox.setTag(columnCount);
                dataRow.setTag("" + columnCount);
                editIcon.setTag("" + columnCount);
                deleteIcon.setTag("" + columnCount);
                serialNo.setText("" + (rowIndex + 1));
                String sellerId = cursor2.getString(cursor2.getColumnIndex("cid"));
                Cursor sellerCursor = database.rawQuery("select name from buy_client where id='" + sellerId + "'", null);
                // With no matching buy_client row the name cell stays empty.
                if (sellerCursor.getCount() != 0) {
                    sellerCursor.moveToFirst();
                    sellerName.setText(sellerCursor.getString(sellerCursor.getColumnIndex("name")));
                }
                String dateString = cursor2.getString(cursor2.getColumnIndex("date"));
                // The stored date is split on '-' as year-month-day and shown as day-month-year. A
                // date with fewer than three parts throws ArrayIndexOutOfBoundsException here.
                String[] dateParts = dateString.split("\\-");
                day2 = dateParts[2];
                month = dateParts[1];
                year = dateParts[0];
                dateView.setText(day2 + "-" + month + "-" + year);
                sessionView.setText(cursor2.getString(cursor2.getColumnIndex("session")));
                typeView.setText(cursor2.getString(cursor2.getColumnIndex("milktype")));
                quantityView.setText(decimalFormat.format(cursor2.getDouble(cursor2.getColumnIndex("quantity"))));
                amountView.setText(decimalFormat.format(cursor2.getDouble(cursor2.getColumnIndex("amount"))));
                remarksView.setText(cursor2.getString(cursor2.getColumnIndex("remarks")));
                editIcon.setBackgroundResource(2131165413);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(2131165378);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                dataRow.addView(rowCheckBox);
                dataRow.addView(serialNo);
                dataRow.addView(sellerName);
                dataRow.addView(dateView);
                dataRow.addView(sessionView);
                dataRow.addView(typeView);
                dataRow.addView(quantityView);
                dataRow.addView(amountView);
                dataRow.addView(remarksView);
                dataRow.addView(editLayout);
                dataRow.addView(deleteLayout);
                serialNo.measure(0, 0);
                sellerName.measure(0, 0);
                dateView.measure(0, 0);
                sessionView.measure(0, 0);
                typeView.measure(0, 0);
                quantityView.measure(0, 0);
                amountView.measure(0, 0);
                remarksView.measure(0, 0);
                maxWidth1 = serialNo.getMeasuredWidth();
                maxWidth2 = sellerName.getMeasuredWidth();
                maxWidth3 = dateView.getMeasuredWidth();
                maxWidth4 = sessionView.getMeasuredWidth();
                maxWidth5 = typeView.getMeasuredWidth();
                maxWidth6 = quantityView.getMeasuredWidth();
                maxWidth7 = amountView.getMeasuredWidth();
                maxWidth8 = remarksView.getMeasuredWidth();
                // Running maximum per column over the rows built so far. prevWidth3 is the serial
                // column, prevWidth5 the name and prevWidth4 the date, then prevWidth6 to
                // prevWidth10 are session, type, quantity, amount and remarks. An earlier row is
                // not widened again when a later row is wider. The header and footer get the final
                // maxima after the loop.
                if (maxWidth1 > prevWidth3) {
                    prevWidth3 = maxWidth1;
                }
                if (maxWidth2 > prevWidth5) {
                    prevWidth5 = maxWidth2;
                }
                if (maxWidth3 > prevWidth4) {
                    prevWidth4 = maxWidth3;
                }
                if (maxWidth4 > prevWidth6) {
                    prevWidth6 = maxWidth4;
                }
                if (maxWidth5 > prevWidth7) {
                    prevWidth7 = maxWidth5;
                }
                if (maxWidth6 > prevWidth8) {
                    prevWidth8 = maxWidth6;
                }
                if (maxWidth7 > prevWidth9) {
                    prevWidth9 = maxWidth7;
                }
                if (maxWidth8 > prevWidth10) {
                    prevWidth10 = maxWidth8;
                }
                noHeader.measure(0, 0);
                nameHeader.measure(0, 0);
                dateHeader.measure(0, 0);
                sessionHeader.measure(0, 0);
                quantityHeader.measure(0, 0);
                amountHeader.measure(0, 0);
                remarksHeader.measure(0, 0);
                editHeader.measure(0, 0);
                deleteHeader.measure(0, 0);
                columnWidth5 = noHeader.getMeasuredWidth();
                int width12 = nameHeader.getMeasuredWidth();
                columnWidth4 = dateHeader.getMeasuredWidth();
                int width14 = sessionHeader.getMeasuredWidth();
                columnWidth2 = typeHeader.getMeasuredWidth();
                columnWidth3 = quantityHeader.getMeasuredWidth();
                int width17 = amountHeader.getMeasuredWidth();
                int width18 = remarksHeader.getMeasuredWidth();
                int width19 = editHeader.getMeasuredWidth();
                columnWidth6 = deleteHeader.getMeasuredWidth();
                // Each cell takes the widest of the running column maximum, the header label and
                // the matching footer cell. For example, with a maximum of 120, a header of 90 and
                // a footer of 40, the cell becomes 120. The comparisons are strict, so when two
                // candidates tie for widest no branch runs and the cell keeps its natural width.
                if (prevWidth3 > columnWidth5 && prevWidth3 > width2) {
                    serialNo.setWidth(prevWidth3);
                } else if (columnWidth5 > prevWidth3 && columnWidth5 > width2) {
                    serialNo.setWidth(columnWidth5);
                } else if (width2 > prevWidth3 && width2 > columnWidth5) {
                    serialNo.setWidth(width2);
                }
                if (prevWidth5 > width12 && prevWidth5 > width3) {
                    sellerName.setWidth(prevWidth5);
                } else if (width12 > prevWidth5 && width12 > width3) {
                    sellerName.setWidth(width12);
                } else if (width3 > prevWidth5 && width3 > width12) {
                    sellerName.setWidth(width3);
                }
                if (prevWidth4 > columnWidth4 && prevWidth4 > width4) {
                    dateView.setWidth(prevWidth4);
                } else if (columnWidth4 > prevWidth4 && columnWidth4 > width4) {
                    dateView.setWidth(columnWidth4);
                } else if (width4 > prevWidth4 && width4 > columnWidth4) {
                    dateView.setWidth(width4);
                }
                if (prevWidth6 > width14 && prevWidth6 > width5) {
                    sessionView.setWidth(prevWidth6);
                } else if (width14 > prevWidth6 && width14 > width5) {
                    sessionView.setWidth(width14);
                } else if (width5 > prevWidth6 && width5 > width14) {
                    sessionView.setWidth(width5);
                }
                if (prevWidth7 > columnWidth2 && prevWidth7 > width6) {
                    typeView.setWidth(prevWidth7);
                } else if (columnWidth2 > prevWidth7 && columnWidth2 > width6) {
                    typeView.setWidth(columnWidth2);
                } else if (width6 > prevWidth7 && width6 > columnWidth2) {
                    typeView.setWidth(width6);
                }
                if (prevWidth8 > columnWidth3 && prevWidth8 > width7) {
                    quantityView.setWidth(prevWidth8);
                } else if (columnWidth3 > prevWidth8 && columnWidth3 > width7) {
                    quantityView.setWidth(columnWidth3);
                } else if (width7 > prevWidth8 && width7 > columnWidth3) {
                    quantityView.setWidth(width7);
                }
                if (prevWidth9 > width17 && prevWidth9 > width8) {
                    amountView.setWidth(prevWidth9);
                } else if (width17 > prevWidth9 && width17 > width8) {
                    amountView.setWidth(width17);
                } else if (width8 > prevWidth9 && width8 > width17) {
                    amountView.setWidth(width8);
                }
                // The remarks column has no footer cell, so only the running maximum and the
                // header label are compared.
                if (prevWidth10 > width18) {
                    remarksView.setWidth(prevWidth10);
                } else {
                    remarksView.setWidth(width18);
                }
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(iconParams);
                deleteIcon.setLayoutParams(iconParams);
                // The edit and delete cells take the widths of their header labels, so the icons,
                // centred in them, sit under those labels.
                TableRow.LayoutParams editParams = new TableRow.LayoutParams(width19, TableRow.LayoutParams.MATCH_PARENT);
                editLayout.setLayoutParams(editParams);
                editLayout.setGravity(Gravity.CENTER);
                editLayout.addView(editIcon);
                TableRow.LayoutParams deleteParams = new TableRow.LayoutParams(columnWidth6, TableRow.LayoutParams.MATCH_PARENT);
                deleteLayout.setLayoutParams(deleteParams);
                deleteLayout.setGravity(Gravity.CENTER);
                deleteLayout.addView(deleteIcon);
                headerTable.addView(dataRow);
                // Set again on every pass, each assignment replacing the last. All of them read
                // the same cursor, so the one left in place behaves the same. Checking ticks every
                // row. Unchecking clears every row only when checkAllGuard is 0.
                selectAllBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int j = 0; j < cursor2.getCount(); j++) {
                                cursor2.moveToPosition(j);
                                rowCheckBox = findViewById(j);
                                // setChecked(true) on a box that is already checked fires no
                                // change event, so selecting all never adds an id twice.
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        } else if (checkAllGuard == 0) {
                            for (int j = 0; j < cursor2.getCount(); j++) {
                                cursor2.moveToPosition(j);
                                rowCheckBox = findViewById(j);
                                rowCheckBox.setChecked(false);
                                deleteButton.setVisibility(View.GONE);
                            }
                        } else {
                            checkAllGuard = 0;
                        }
                    }
                });
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            int tagId = Integer.parseInt(compoundButton.getTag().toString());
                            selectedIds.add(tagId);
                            deleteButton.setVisibility(View.VISIBLE);
                            // When the last unchecked row is ticked, select-all turns on. Its
                            // listener then re-checks boxes that are already checked, which fires
                            // nothing further.
                            if (selectedIds.size() == cursor2.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox2.setChecked(true);
                            }
                        } else {
                            if (selectAllBox2.isChecked()) {
                                // Marks that select-all is being turned off by this one row, so
                                // its listener resets the flag instead of unchecking every other
                                // row.
                                checkAllGuard = 1;
                                selectAllBox2.setChecked(false);
                            } else {
                                checkAllGuard = 0;
                            }
                            int tagId = Integer.parseInt(compoundButton.getTag().toString());
                            // The cast makes this call remove(Object), which drops the id value.
                            // Called with a plain int it would use remove(int) and treat the id as
                            // a list index.
                            selectedIds.remove((Integer) tagId);
                            if (selectedIds.size() >= 1) {
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                        Log.e("Buyer_viewmilk_new", "cid " + selectedIds.size());
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        alertBuilder.setMessage("Are you sure want to delete this...?");
                        alertBuilder.setCancelable(false);
                        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface conDialog, int id) {
                                // Deletes every selected id, then rebuilds the table, which also
                                // empties selectedIds.
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    database.execSQL("delete from buy_addmilk where id='" + selectedIds.get(i) + "'");
                                }
                                Cursor cursor = database.rawQuery("select * from buy_addmilk", null);
                                if (cursor.getCount() != 0) {
                                    refreshRecords();
                                    loadMonths();
                                }
                                if (cursor.getCount() == 0) {
                                    refreshRecords();
                                    loadMonths();
                                }
                                // The rebuilt table has no checked rows, so the bulk delete button
                                // is hidden again.
                                deleteButton.setVisibility(View.GONE);
                                loadMilkTable(selectedMonth, selectedYear);
                            }
                        });
                        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface diaDialog, int id) {
                                diaDialog.dismiss();
                            }
                        });
                        alertBuilder.create();
                        alertBuilder.show();
                    }
                });
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        alertBuilder2.setMessage("Are you sure want to delete this...?");
                        alertBuilder2.setCancelable(false);
                        alertBuilder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface conDialog2, int id2) {
                                // v is the delete icon, whose tag is this row's id.
                                database.execSQL("delete from buy_addmilk where id='" + v.getTag().toString() + "'");
                                Cursor cursor = database.rawQuery("select * from buy_addmilk", null);
                                conDialog2.dismiss();
                                if (cursor.getCount() != 0) {
                                    refreshRecords();
                                    loadMonths();
                                }
                                if (cursor.getCount() == 0) {
                                    loadMonths();
                                }
                                deleteButton.setVisibility(View.GONE);
                                loadMilkTable(selectedMonth, selectedYear);
                            }
                        });
                        alertBuilder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface diaDialog2, int id2) {
                                diaDialog2.dismiss();
                            }
                        });
                        alertBuilder2.create();
                        alertBuilder2.show();
                    }
                });
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagId = Integer.parseInt(String.valueOf(v.getTag()));
                        showEditDialog(tagId);
                    }
                });
            }
            // The footer is added only when the month has rows.
            headerTable.addView(footerRow);
            footerBlank1.measure(0, 0);
            footerBlank2.measure(0, 0);
            footerBlank3.measure(0, 0);
            footerBlank4.measure(0, 0);
            footerBlank5.measure(0, 0);
            totalLabel.measure(0, 0);
            totalQuantityView.measure(0, 0);
            totalCostView.measure(0, 0);
            int footerBlank2Width = footerBlank2.getMeasuredWidth();
            int footerBlank3Width = footerBlank3.getMeasuredWidth();
            int footerBlank4Width = footerBlank4.getMeasuredWidth();
            int footerBlank5Width = footerBlank5.getMeasuredWidth();
            columnWidth1 = totalLabel.getMeasuredWidth();
            columnWidth7 = totalQuantityView.getMeasuredWidth();
            columnWidth6 = totalCostView.getMeasuredWidth();
            noHeader.measure(0, 0);
            nameHeader.measure(0, 0);
            dateHeader.measure(0, 0);
            sessionHeader.measure(0, 0);
            typeHeader.measure(0, 0);
            quantityHeader.measure(0, 0);
            amountHeader.measure(0, 0);
            remarksHeader.measure(0, 0);
            columnWidth5 = noHeader.getMeasuredWidth();
            int width2b = nameHeader.getMeasuredWidth();
            columnWidth4 = dateHeader.getMeasuredWidth();
            int width4b = sessionHeader.getMeasuredWidth();
            columnWidth2 = typeHeader.getMeasuredWidth();
            columnWidth3 = quantityHeader.getMeasuredWidth();
            int width7b = amountHeader.getMeasuredWidth();
            int width8b = remarksHeader.getMeasuredWidth();
            // After the loop the maxima cover every row, so the header and footer cells receive
            // the final column widths. Footer blanks 2 to 5 sit under No., name, date and session.
            // The total label sits under milk type, and the two totals sit under quantity and
            // amount.
            if (prevWidth3 > columnWidth5 && prevWidth3 > footerBlank2Width) {
                noHeader.setWidth(prevWidth3);
                footerBlank2.setWidth(prevWidth3);
            } else if (columnWidth5 > prevWidth3 && columnWidth5 > footerBlank2Width) {
                noHeader.setWidth(columnWidth5);
                footerBlank2.setWidth(columnWidth5);
            } else if (footerBlank2Width > prevWidth3 && footerBlank2Width > columnWidth5) {
                noHeader.setWidth(footerBlank2Width);
                footerBlank2.setWidth(footerBlank2Width);
            }
            if (prevWidth5 > width2b && prevWidth5 > footerBlank3Width) {
                nameHeader.setWidth(prevWidth5);
                footerBlank3.setWidth(prevWidth5);
            } else if (width2b > prevWidth5 && width2b > footerBlank3Width) {
                nameHeader.setWidth(width2b);
                footerBlank3.setWidth(width2b);
            } else if (footerBlank3Width > prevWidth5 && footerBlank3Width > width2b) {
                nameHeader.setWidth(footerBlank3Width);
                footerBlank3.setWidth(footerBlank3Width);
            }
            if (prevWidth4 > columnWidth4 && prevWidth4 > footerBlank4Width) {
                dateHeader.setWidth(prevWidth4);
                footerBlank4.setWidth(prevWidth4);
            } else if (columnWidth4 > prevWidth4 && columnWidth4 > footerBlank4Width) {
                dateHeader.setWidth(columnWidth4);
                footerBlank4.setWidth(columnWidth4);
            } else if (footerBlank4Width > prevWidth4 && footerBlank4Width > columnWidth4) {
                dateHeader.setWidth(footerBlank4Width);
                footerBlank4.setWidth(footerBlank4Width);
            }
            if (prevWidth6 > width4b && prevWidth6 > footerBlank5Width) {
                sessionHeader.setWidth(prevWidth6);
                footerBlank5.setWidth(prevWidth6);
            } else if (width4b > prevWidth6 && width4b > footerBlank5Width) {
                sessionHeader.setWidth(width4b);
                footerBlank5.setWidth(width4b);
            } else if (footerBlank5Width > prevWidth6 && footerBlank5Width > width4b) {
                sessionHeader.setWidth(footerBlank5Width);
                footerBlank5.setWidth(footerBlank5Width);
            }
            if (prevWidth7 > columnWidth2 && prevWidth7 > columnWidth1) {
                typeHeader.setWidth(prevWidth7);
                totalLabel.setWidth(prevWidth7);
            } else if (columnWidth2 > prevWidth7 && columnWidth2 > columnWidth1) {
                typeHeader.setWidth(columnWidth2);
                totalLabel.setWidth(columnWidth2);
            } else if (columnWidth1 > prevWidth7 && columnWidth1 > columnWidth2) {
                typeHeader.setWidth(columnWidth1);
                totalLabel.setWidth(columnWidth1);
            }
            if (prevWidth8 > columnWidth3 && prevWidth8 > columnWidth7) {
                quantityHeader.setWidth(prevWidth8);
                totalQuantityView.setWidth(prevWidth8);
            } else if (columnWidth3 > prevWidth8 && columnWidth3 > columnWidth7) {
                quantityHeader.setWidth(columnWidth3);
                totalQuantityView.setWidth(columnWidth3);
            } else if (columnWidth7 > prevWidth8 && columnWidth7 > columnWidth3) {
                quantityHeader.setWidth(columnWidth7);
                totalQuantityView.setWidth(columnWidth7);
            }
            if (prevWidth9 > width7b && prevWidth9 > columnWidth6) {
                amountHeader.setWidth(prevWidth9);
                totalCostView.setWidth(prevWidth9);
            } else if (width7b > prevWidth9 && width7b > columnWidth6) {
                amountHeader.setWidth(width7b);
                totalCostView.setWidth(width7b);
            } else if (columnWidth6 > prevWidth9 && columnWidth6 > width7b) {
                amountHeader.setWidth(columnWidth6);
                totalCostView.setWidth(columnWidth6);
            }
            if (prevWidth10 > width8b) {
                remarksHeader.setWidth(prevWidth10);
            } else {
                remarksHeader.setWidth(width8b);
            }
        } else {
            contentLayout2.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }
}
