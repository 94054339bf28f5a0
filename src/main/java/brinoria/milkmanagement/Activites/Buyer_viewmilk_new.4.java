package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import prefs.PrefsHelper;

/**
 * Lists one client's buy records for a month. Headers sit in tableLayout2 and the data plus total
 * rows in tableLayout, with column widths set by hand so the two tables line up.
 */
public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {
    public static Button deleteButton;
    /**
     * 1 only between a row being unchecked and the select-all listener reacting to it; that
     * listener puts it back to 0.
     */
    public static int checkAllGuard;
    static String currencySymbol;
    public static DecimalFormat decimalFormat;
    public static Spinner filterSpinner;
    public static SQLiteDatabase database;
    public static LinearLayout contentLayout2;
    public static CardView emptyCard;
    public static String selectedMonth;
    public static String selectedYear;
    public static String totalCost;
    public static String totalQuantity;
    public static String datePattern;
    static String quantityUnit = " (\u2113)";
    RelativeLayout contentLayout;
    TableLayout tableLayout;
    TableLayout tableLayout2;
    int clientId;
    CheckBox selectAllBox2;
    CheckBox rowCheckBox;
    ImageView actionIcon;
    ImageView editIcon;
    ImageView deleteIcon;
    int recordId;
    String day;
    String month;
    String year;
    EditText remarksInput;
    String amountUnit;
    /**
     * Record ids of the checked rows. This is cleared on every reload.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    PrefsHelper preferenceHelper = new PrefsHelper();

    /**
     * Rebuilds both tables from scratch on every call. It is called again after each delete.
     */
    public void loadRecords(String monthText, String yearText) {
        // The selection is reset together with the rows. Otherwise ids from a previous load could
        // still be deleted through deleteButton.
        deleteButton.setVisibility(View.GONE);
        tableLayout2.removeAllViews();
        tableLayout.removeAllViews();
        selectedIds.clear();
        TableRow headerRow = new TableRow(this);
        TableRow totalRow = new TableRow(this);
        selectAllBox2 = new CheckBox(this);
        TextView noHeader = new TextView(this);
        TextView dateHeader = new TextView(this);
        TextView sessionHeader = new TextView(this);
        TextView milkTypeHeader = new TextView(this);
        TextView amountHeader = new TextView(this);
        TextView quantityHeader = new TextView(this);
        TextView remarksHeader = new TextView(this);
        TextView editHeader = new TextView(this);
        TextView deleteHeader = new TextView(this);
        TextView totalCheckCell = new TextView(this);
        TextView totalNoCell = new TextView(this);
        TextView totalDateCell = new TextView(this);
        TextView totalSessionCell = new TextView(this);
        TextView totalLabel = new TextView(this);
        TextView totalQuantityView = new TextView(this);
        TextView totalAmountView = new TextView(this);
        selectAllBox2.setPadding(5, 5, 5, 5);
        noHeader.setPadding(5, 5, 5, 5);
        dateHeader.setPadding(10, 10, 10, 10);
        sessionHeader.setPadding(10, 10, 10, 10);
        milkTypeHeader.setPadding(10, 10, 10, 10);
        quantityHeader.setPadding(10, 10, 10, 10);
        amountHeader.setPadding(10, 10, 10, 10);
        remarksHeader.setPadding(10, 10, 10, 10);
        editHeader.setPadding(10, 10, 10, 10);
        deleteHeader.setPadding(10, 10, 10, 10);
        totalCheckCell.setPadding(10, 10, 10, 10);
        totalNoCell.setPadding(10, 10, 10, 10);
        totalDateCell.setPadding(10, 10, 10, 10);
        totalSessionCell.setPadding(10, 10, 10, 10);
        totalLabel.setPadding(10, 10, 10, 10);
        totalQuantityView.setPadding(10, 10, 10, 10);
        totalAmountView.setPadding(10, 10, 10, 10);
        totalQuantityView.setGravity(Gravity.RIGHT);
        totalAmountView.setGravity(Gravity.RIGHT);
        // Year-month pattern matched against stored yyyy-MM-dd dates
        datePattern = selectedYear + "-" + selectedMonth + "-__";
        // Runs before totalQuantity and totalCost are read for the total row below, so it has to
        // stay above those lines.
        updateTotals();
        noHeader.setText("No.");
        dateHeader.setText("Date");
        sessionHeader.setText("Session");
        milkTypeHeader.setText("Milk Type");
        quantityHeader.setText("Quantity" + quantityUnit);
        amountHeader.setText("Amount" + amountUnit);
        remarksHeader.setText("Remarks");
        editHeader.setText("   Edit   ");
        deleteHeader.setText("Delete");
        totalCheckCell.setText(" ");
        totalNoCell.setText(" ");
        totalDateCell.setText("");
        totalSessionCell.setText("");
        totalLabel.setText("Total :");
        totalQuantityView.setText(totalQuantity + quantityUnit);
        totalAmountView.setText(currencySymbol + totalCost);
        noHeader.setTextColor(Color.parseColor("#ffffff"));
        dateHeader.setTextColor(Color.parseColor("#ffffff"));
        sessionHeader.setTextColor(Color.parseColor("#ffffff"));
        milkTypeHeader.setTextColor(Color.parseColor("#ffffff"));
        quantityHeader.setTextColor(Color.parseColor("#ffffff"));
        amountHeader.setTextColor(Color.parseColor("#ffffff"));
        remarksHeader.setTextColor(Color.parseColor("#ffffff"));
        editHeader.setTextColor(Color.parseColor("#ffffff"));
        deleteHeader.setTextColor(Color.parseColor("#ffffff"));
        totalLabel.setTextColor(Color.parseColor("#740995"));
        totalQuantityView.setTextColor(Color.parseColor("#004d38"));
        totalAmountView.setTextColor(Color.parseColor("#ff0080"));
        noHeader.setTypeface(null, Typeface.BOLD);
        dateHeader.setTypeface(null, Typeface.BOLD);
        sessionHeader.setTypeface(null, Typeface.BOLD);
        milkTypeHeader.setTypeface(null, Typeface.BOLD);
        amountHeader.setTypeface(null, Typeface.BOLD);
        quantityHeader.setTypeface(null, Typeface.BOLD);
        remarksHeader.setTypeface(null, Typeface.BOLD);
        editHeader.setTypeface(null, Typeface.BOLD);
        deleteHeader.setTypeface(null, Typeface.BOLD);
        totalLabel.setTypeface(null, Typeface.BOLD);
        totalLabel.setTextSize(16.0F);
        totalQuantityView.setTypeface(null, Typeface.BOLD);
        totalQuantityView.setTextSize(16.0F);
        totalAmountView.setTypeface(null, Typeface.BOLD);
        totalAmountView.setTextSize(16.0F);
        amountHeader.setGravity(Gravity.RIGHT);
        quantityHeader.setGravity(Gravity.RIGHT);
        headerRow.addView(selectAllBox2);
        headerRow.addView(noHeader);
        headerRow.addView(dateHeader);
        headerRow.addView(sessionHeader);
        headerRow.addView(milkTypeHeader);
        headerRow.addView(quantityHeader);
        headerRow.addView(amountHeader);
        headerRow.addView(remarksHeader);
        headerRow.addView(editHeader);
        headerRow.addView(deleteHeader);
        headerRow.setBackgroundColor(Color.parseColor("#f2752d"));
        totalRow.addView(totalCheckCell);
        totalRow.addView(totalNoCell);
        totalRow.addView(totalDateCell);
        totalRow.addView(totalSessionCell);
        totalRow.addView(totalLabel);
        totalRow.addView(totalQuantityView);
        totalRow.addView(totalAmountView);
        tableLayout2.addView(headerRow);
        // measure(0, 0) passes an UNSPECIFIED spec, so each view reports its natural text width
        // plus padding before any layout pass. The total-row widths are taken once here, ahead of
        // the loop, so each column can be compared against them.
        totalNoCell.measure(0, 0);
        totalDateCell.measure(0, 0);
        totalSessionCell.measure(0, 0);
        totalLabel.measure(0, 0);
        totalQuantityView.measure(0, 0);
        totalAmountView.measure(0, 0);
        int totalNoWidth = totalNoCell.getMeasuredWidth();
        int totalDateWidth = totalDateCell.getMeasuredWidth();
        int totalSessionWidth = totalSessionCell.getMeasuredWidth();
        int totalLabelWidth = totalLabel.getMeasuredWidth();
        int totalQuantityWidth = totalQuantityView.getMeasuredWidth();
        int totalAmountWidth = totalAmountView.getMeasuredWidth();
        // "1" to "5" choose a date, quantity or amount order. Any other stored value falls back to
        // newest date first.
        String sortOrder = preferenceHelper.getString(this, "sort");
        String orderBy;
        if (sortOrder.equals("1")) {
            orderBy = "date asc";
        } else if (sortOrder.equals("2")) {
            orderBy = "quantity desc";
        } else if (sortOrder.equals("3")) {
            orderBy = "quantity asc";
        } else if (sortOrder.equals("4")) {
            orderBy = "amount desc";
        } else if (sortOrder.equals("5")) {
            orderBy = "amount asc";
        } else {
            orderBy = "date desc";
        }
        // In LIKE, each '_' matches exactly one character, so "__" stands for the two-digit day.
        // selectedMonth must be zero-padded: a month of "7" gives "-7-__", which never matches a
        // stored "-07-".
        Cursor cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId
                + "' and date  like '%" + datePattern + "%' order by " + orderBy, null);
        // With no rows, the content is hidden and the empty card is shown. The header row already
        // added to tableLayout2 stays, inside the hidden container.
        if (cursor.getCount() != 0) {
            int maxQuantityWidth = 0;
            int position = 0;
            int maxNoWidth = 0;
            int maxRemarksWidth = 0;
            int maxDateWidth = 0;
            int maxAmountWidth = 0;
            int maxMilkTypeWidth = 0;
            int maxSessionWidth = 0;
            while (position < cursor.getCount()) {
                cursor.moveToPosition(position);
                TableRow dataRow = new TableRow(this);
                rowCheckBox = new CheckBox(this);
                TextView noText = new TextView(this);
                TextView dateText = new TextView(this);
                TextView sessionText = new TextView(this);
                TextView milkTypeText = new TextView(this);
                TextView quantityText = new TextView(this);
                TextView amountText = new TextView(this);
                TextView remarksText = new TextView(this);
                RelativeLayout editLayout = new RelativeLayout(this);
                RelativeLayout deleteLayout = new RelativeLayout(this);
                editIcon = new ImageView(this);
                deleteIcon = new ImageView(this);
                // Even positions are grey and odd ones white. The test runs before position is
                // incremented.
                dataRow.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#ececec") : Color.parseColor("#ffffff"));
                rowCheckBox.setPadding(5, 5, 5, 5);
                noText.setPadding(5, 5, 5, 5);
                dateText.setPadding(10, 10, 10, 10);
                sessionText.setPadding(10, 10, 10, 10);
                milkTypeText.setPadding(10, 10, 10, 10);
                quantityText.setPadding(10, 10, 10, 10);
                amountText.setPadding(10, 10, 10, 10);
                remarksText.setPadding(10, 10, 10, 10);
                editLayout.setPadding(0, 0, 0, 0);
                deleteLayout.setPadding(0, 0, 0, 0);
                quantityText.setGravity(Gravity.RIGHT);
                amountText.setGravity(Gravity.RIGHT);
                noText.setTextColor(Color.parseColor("#FF0000"));
                dateText.setTextColor(Color.parseColor("#116212"));
                sessionText.setTextColor(Color.parseColor("#F204C6"));
                milkTypeText.setTextColor(Color.parseColor("#740995"));
                quantityText.setTextColor(Color.parseColor("#004d38"));
                amountText.setTextColor(Color.parseColor("#ff0080"));
                remarksText.setTextColor(Color.parseColor("#F9760A"));
                recordId = cursor.getInt(cursor.getColumnIndex("id"));
                // Row check boxes use their position as view id so "select all" can find them
                rowCheckBox.setId(position);
                rowCheckBox.setTag(Integer.valueOf(recordId));
                // The row, edit icon and delete icon all carry the record id as a string. The
                // click handlers parse it back.
                dataRow.setTag("" + recordId);
                editIcon.setTag("" + recordId);
                deleteIcon.setTag("" + recordId);
                // Incremented before the row number is set, so the numbering shown starts at 1.
                position++;
                noText.setText("" + position);
                // Stored dates are split on '-' as year-month-day and shown as day-month-year. A
                // value with fewer than three parts throws here.
                String[] dateParts = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                day = dateParts[2];
                month = dateParts[1];
                year = dateParts[0];
                dateText.setText(day + "-" + month + "-" + year);
                sessionText.setText(cursor.getString(cursor.getColumnIndex("session")));
                milkTypeText.setText(cursor.getString(cursor.getColumnIndex("milktype")));
                quantityText.setText(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity"))));
                amountText.setText(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount"))));
                remarksText.setText(cursor.getString(cursor.getColumnIndex("remarks")));
                editIcon.setBackgroundResource(2131165413);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(2131165378);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                dataRow.addView(rowCheckBox);
                dataRow.addView(noText);
                dataRow.addView(dateText);
                dataRow.addView(sessionText);
                dataRow.addView(milkTypeText);
                dataRow.addView(quantityText);
                dataRow.addView(amountText);
                dataRow.addView(remarksText);
                dataRow.addView(editLayout);
                dataRow.addView(deleteLayout);
                // Inside tableLayout the rows line up by themselves. The explicit widths are what
                // make the separate header table in tableLayout2 match them. Each row is sized
                // with the maxima seen so far.
                noText.measure(0, 0);
                dateText.measure(0, 0);
                sessionText.measure(0, 0);
                milkTypeText.measure(0, 0);
                quantityText.measure(0, 0);
                amountText.measure(0, 0);
                remarksText.measure(0, 0);
                int noWidth = noText.getMeasuredWidth();
                int dateWidth = dateText.getMeasuredWidth();
                int sessionWidth = sessionText.getMeasuredWidth();
                int milkTypeWidth = milkTypeText.getMeasuredWidth();
                int quantityWidth = quantityText.getMeasuredWidth();
                int amountWidth = amountText.getMeasuredWidth();
                int remarksWidth = remarksText.getMeasuredWidth();
                if (noWidth > maxNoWidth) {
                    maxNoWidth = noWidth;
                }
                if (dateWidth > maxDateWidth) {
                    maxDateWidth = dateWidth;
                }
                if (sessionWidth > maxSessionWidth) {
                    maxSessionWidth = sessionWidth;
                }
                if (milkTypeWidth > maxMilkTypeWidth) {
                    maxMilkTypeWidth = milkTypeWidth;
                }
                if (quantityWidth > maxQuantityWidth) {
                    maxQuantityWidth = quantityWidth;
                }
                if (amountWidth > maxAmountWidth) {
                    maxAmountWidth = amountWidth;
                }
                if (remarksWidth > maxRemarksWidth) {
                    maxRemarksWidth = remarksWidth;
                }
                noHeader.measure(0, 0);
                dateHeader.measure(0, 0);
                sessionHeader.measure(0, 0);
                milkTypeHeader.measure(0, 0);
                amountHeader.measure(0, 0);
                remarksHeader.measure(0, 0);
                editHeader.measure(0, 0);
                deleteHeader.measure(0, 0);
                int noHeaderWidth = noHeader.getMeasuredWidth();
                int dateHeaderWidth = dateHeader.getMeasuredWidth();
                int sessionHeaderWidth = sessionHeader.getMeasuredWidth();
                int milkTypeHeaderWidth = milkTypeHeader.getMeasuredWidth();
                int quantityHeaderWidth = quantityHeader.getMeasuredWidth();
                int amountHeaderWidth = amountHeader.getMeasuredWidth();
                int remarksHeaderWidth = remarksHeader.getMeasuredWidth();
                int editHeaderWidth = editHeader.getMeasuredWidth();
                int deleteHeaderWidth = deleteHeader.getMeasuredWidth();
                // Each column takes the widest of its header, its cells and its total
                if (maxNoWidth > noHeaderWidth && maxNoWidth > totalNoWidth) {
                    noText.setWidth(maxNoWidth);
                } else if (noHeaderWidth > maxNoWidth && noHeaderWidth > totalNoWidth) {
                    noText.setWidth(noHeaderWidth);
                } else if (totalNoWidth > maxNoWidth && totalNoWidth > noHeaderWidth) {
                    noText.setWidth(totalNoWidth);
                }
                if (maxDateWidth > dateHeaderWidth && maxDateWidth > totalDateWidth) {
                    dateText.setWidth(maxDateWidth);
                } else if (dateHeaderWidth > maxDateWidth && dateHeaderWidth > totalDateWidth) {
                    dateText.setWidth(dateHeaderWidth);
                } else if (totalDateWidth > maxDateWidth && totalDateWidth > dateHeaderWidth) {
                    dateText.setWidth(totalDateWidth);
                }
                if (maxSessionWidth > sessionHeaderWidth && maxSessionWidth > totalSessionWidth) {
                    sessionText.setWidth(maxSessionWidth);
                } else if (sessionHeaderWidth > maxSessionWidth && sessionHeaderWidth > totalSessionWidth) {
                    sessionText.setWidth(sessionHeaderWidth);
                } else if (totalSessionWidth > maxSessionWidth && totalSessionWidth > sessionHeaderWidth) {
                    sessionText.setWidth(totalSessionWidth);
                }
                // In the total row, the "Total :" label is the fifth cell, so it shares the milk
                // type column.
                if (maxMilkTypeWidth > milkTypeHeaderWidth && maxMilkTypeWidth > totalLabelWidth) {
                    milkTypeText.setWidth(maxMilkTypeWidth);
                } else if (milkTypeHeaderWidth > maxMilkTypeWidth && milkTypeHeaderWidth > totalLabelWidth) {
                    milkTypeText.setWidth(milkTypeHeaderWidth);
                } else if (totalLabelWidth > maxMilkTypeWidth && totalLabelWidth > milkTypeHeaderWidth) {
                    milkTypeText.setWidth(totalLabelWidth);
                }
                if (maxQuantityWidth > quantityHeaderWidth && maxQuantityWidth > totalQuantityWidth) {
                    quantityText.setWidth(maxQuantityWidth);
                } else if (quantityHeaderWidth > maxQuantityWidth && quantityHeaderWidth > totalQuantityWidth) {
                    quantityText.setWidth(amountHeaderWidth);
                } else if (totalQuantityWidth > maxQuantityWidth && totalQuantityWidth > quantityHeaderWidth) {
                    quantityText.setWidth(totalQuantityWidth);
                }
                if (maxAmountWidth > amountHeaderWidth && maxAmountWidth > totalAmountWidth) {
                    amountText.setWidth(maxAmountWidth);
                } else if (amountHeaderWidth > maxAmountWidth && amountHeaderWidth > totalAmountWidth) {
                    amountText.setWidth(amountHeaderWidth);
                } else if (totalAmountWidth > maxAmountWidth && totalAmountWidth > amountHeaderWidth) {
                    amountText.setWidth(totalAmountWidth);
                }
                // Remarks has no cell in the total row, so only the header and the data are
                // compared.
                if (maxRemarksWidth > remarksHeaderWidth) {
                    remarksText.setWidth(maxRemarksWidth);
                } else {
                    remarksText.setWidth(remarksHeaderWidth);
                }
                // One params object, shared by both icons, centers each one in its own cell.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(params);
                deleteIcon.setLayoutParams(params);
                // The edit and delete cells take their header widths so the icons sit under those
                // headers.
                editLayout.setLayoutParams(new TableRow.LayoutParams(editHeaderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                editLayout.setGravity(Gravity.CENTER);
                editLayout.addView(editIcon);
                deleteLayout.setLayoutParams(new TableRow.LayoutParams(deleteHeaderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER);
                deleteLayout.addView(deleteIcon);
                tableLayout.addView(dataRow);
                // This listener is set again on every pass, so the last row's listener is the one
                // that stays. It reads the cursor count, so it covers every row whatever the pass.
                selectAllBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < cursor.getCount(); i++) {
                                cursor.moveToPosition(i);
                                rowCheckBox = (CheckBox) findViewById(i);
                                // Checking a row here fires that row's own listener, which adds
                                // its record id to selectedIds. Rows that are already checked fire
                                // nothing, so no id is added twice.
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        } else if (checkAllGuard == 0) {
                            for (int i = 0; i < cursor.getCount(); i++) {
                                cursor.moveToPosition(i);
                                rowCheckBox = (CheckBox) findViewById(i);
                                rowCheckBox.setChecked(false);
                                deleteButton.setVisibility(View.GONE);
                            }
                        } else {
                            // Unchecked because a single row was unchecked: keep the other rows
                            checkAllGuard = 0;
                        }
                    }
                });
                // Keeps selectedIds in step with the checked rows and shows deleteButton while at
                // least one row is selected.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            int id = Integer.parseInt(button.getTag().toString());
                            selectedIds.add(Integer.valueOf(id));
                            deleteButton.setVisibility(View.VISIBLE);
                            // Once every row has been checked one by one, select-all is ticked to
                            // match. Its listener then calls setChecked(true) on rows that are
                            // already checked, which changes nothing.
                            if (selectedIds.size() == cursor.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox2.setChecked(true);
                            }
                        } else {
                            // Unchecking any row means not all rows are selected, so select-all
                            // has to be cleared too.
                            if (selectAllBox2.isChecked()) {
                                // Set before unchecking select-all so its listener takes the guard
                                // branch and leaves the other rows checked.
                                checkAllGuard = 1;
                                selectAllBox2.setChecked(false);
                            } else {
                                checkAllGuard = 0;
                            }
                            int id = Integer.parseInt(button.getTag().toString());
                            // Integer.valueOf makes this remove(Object), which drops the matching
                            // record id. A plain int would call remove(int) and drop whatever sits
                            // at that index.
                            selectedIds.remove(Integer.valueOf(id));
                            if (selectedIds.size() >= 1) {
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Reassigned on every pass with the same body. It deletes every id in selectedIds
                // after confirmation.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        dialogBuilder.setMessage("Are you sure want to delete this...?");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs one delete statement per selected record id.
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    database.execSQL("delete from buy_addmilk where id='"
                                            + String.valueOf(selectedIds.get(i)) + "'");
                                }
                                Cursor remaining = database.rawQuery("select * from buy_addmilk", null);
                                if (remaining.getCount() != 0) {
                                    showRecords();
                                    showEmptyView();
                                }
                                if (remaining.getCount() == 0) {
                                    showRecords();
                                    showEmptyView();
                                }
                                // loadRecords hides the button as well and clears selectedIds, so
                                // nothing selected survives the reload.
                                deleteButton.setVisibility(View.GONE);
                                loadRecords(selectedMonth, selectedYear);
                            }
                        });
                        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.create();
                        dialogBuilder.show();
                    }
                });
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        dialogBuilder.setMessage("Are you sure want to delete this...?");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes only the record whose icon was clicked, found through
                                // the view's tag.
                                database.execSQL("delete from buy_addmilk where id='"
                                        + clickedView.getTag().toString() + "'");
                                // Counts what is left for this client alone, before the screen is
                                // refreshed.
                                Cursor remaining = database.rawQuery("select * from buy_addmilk where cid = '"
                                        + clientId + "'", null);
                                dialog.dismiss();
                                if (remaining.getCount() != 0) {
                                    showRecords();
                                    showEmptyView();
                                }
                                if (remaining.getCount() == 0) {
                                    showEmptyView();
                                }
                                deleteButton.setVisibility(View.GONE);
                                loadRecords(selectedMonth, selectedYear);
                            }
                        });
                        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.create();
                        dialogBuilder.show();
                    }
                });
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The tag holds the record id as a string and is parsed back for the edit
                        // dialog.
                        int id = Integer.parseInt(String.valueOf(clickedView.getTag()));
                        showEditMilkDialog(id);
                    }
                });
            }
            // The total row goes into the same table as the data rows, after them, so it shares
            // their column widths.
            tableLayout.addView(totalRow);
            noHeader.measure(0, 0);
            dateHeader.measure(0, 0);
            sessionHeader.measure(0, 0);
            milkTypeHeader.measure(0, 0);
            quantityHeader.measure(0, 0);
            amountHeader.measure(0, 0);
            int noHeaderWidth = noHeader.getMeasuredWidth();
            int dateHeaderWidth = dateHeader.getMeasuredWidth();
            int sessionHeaderWidth = sessionHeader.getMeasuredWidth();
            int milkTypeHeaderWidth = milkTypeHeader.getMeasuredWidth();
            int quantityHeaderWidth = quantityHeader.getMeasuredWidth();
            int amountHeaderWidth = amountHeader.getMeasuredWidth();
            // remarksHeader is not measured again here. This relies on the measure done inside the
            // loop, which ran at least once because the cursor is not empty.
            int remarksHeaderWidth = remarksHeader.getMeasuredWidth();
            totalCheckCell.measure(0, 0);
            totalNoCell.measure(0, 0);
            totalDateCell.measure(0, 0);
            totalSessionCell.measure(0, 0);
            totalLabel.measure(0, 0);
            totalQuantityView.measure(0, 0);
            totalAmountView.measure(0, 0);
            // The total cells are measured again now that they carry their final text.
            // totalNoWidth is not refreshed, because the No column below ignores the blank total
            // cell.
            totalDateWidth = totalDateCell.getMeasuredWidth();
            totalSessionWidth = totalSessionCell.getMeasuredWidth();
            totalLabelWidth = totalLabel.getMeasuredWidth();
            totalQuantityWidth = totalQuantityView.getMeasuredWidth();
            totalAmountWidth = totalAmountView.getMeasuredWidth();
            // Align header and total cells with the data columns
            if (maxNoWidth > noHeaderWidth) {
                noHeader.setWidth(maxNoWidth);
                totalNoCell.setWidth(maxNoWidth);
            } else {
                noHeader.setWidth(noHeaderWidth);
                totalNoCell.setWidth(noHeaderWidth);
            }
            if (maxDateWidth > dateHeaderWidth && maxDateWidth > totalDateWidth) {
                dateHeader.setWidth(maxDateWidth);
                totalDateCell.setWidth(maxDateWidth);
            } else if (dateHeaderWidth > maxDateWidth && dateHeaderWidth > totalDateWidth) {
                dateHeader.setWidth(dateHeaderWidth);
                totalDateCell.setWidth(dateHeaderWidth);
            } else if (totalDateWidth > maxDateWidth && totalDateWidth > dateHeaderWidth) {
                dateHeader.setWidth(totalDateWidth);
                totalDateCell.setWidth(totalDateWidth);
            }
            if (maxSessionWidth > sessionHeaderWidth && maxSessionWidth > totalSessionWidth) {
                sessionHeader.setWidth(maxSessionWidth);
                totalSessionCell.setWidth(maxSessionWidth);
            } else if (sessionHeaderWidth > maxSessionWidth && sessionHeaderWidth > totalSessionWidth) {
                sessionHeader.setWidth(sessionHeaderWidth);
                totalSessionCell.setWidth(sessionHeaderWidth);
            } else if (totalSessionWidth > maxSessionWidth && totalSessionWidth > sessionHeaderWidth) {
                sessionHeader.setWidth(totalSessionWidth);
                totalSessionCell.setWidth(totalSessionWidth);
            }
            if (maxMilkTypeWidth > milkTypeHeaderWidth && maxMilkTypeWidth > totalLabelWidth) {
                milkTypeHeader.setWidth(maxMilkTypeWidth);
                totalLabel.setWidth(maxMilkTypeWidth);
            } else if (milkTypeHeaderWidth > maxMilkTypeWidth && milkTypeHeaderWidth > totalLabelWidth) {
                milkTypeHeader.setWidth(milkTypeHeaderWidth);
                totalLabel.setWidth(milkTypeHeaderWidth);
            } else if (totalLabelWidth > maxMilkTypeWidth && totalLabelWidth > milkTypeHeaderWidth) {
                milkTypeHeader.setWidth(totalLabelWidth);
                totalLabel.setWidth(totalLabelWidth);
            }
            if (maxQuantityWidth > quantityHeaderWidth && maxQuantityWidth > totalQuantityWidth) {
                quantityHeader.setWidth(maxQuantityWidth);
                totalQuantityView.setWidth(maxQuantityWidth);
            } else if (quantityHeaderWidth > maxQuantityWidth && quantityHeaderWidth > totalQuantityWidth) {
                quantityHeader.setWidth(quantityHeaderWidth);
                totalQuantityView.setWidth(quantityHeaderWidth);
            } else if (totalQuantityWidth > maxQuantityWidth && totalQuantityWidth > quantityHeaderWidth) {
                quantityHeader.setWidth(totalQuantityWidth);
                totalQuantityView.setWidth(totalQuantityWidth);
            }
            if (maxAmountWidth > amountHeaderWidth && maxAmountWidth > totalAmountWidth) {
                amountHeader.setWidth(maxAmountWidth);
                totalAmountView.setWidth(maxAmountWidth);
            } else if (amountHeaderWidth > maxAmountWidth && amountHeaderWidth > totalAmountWidth) {
                amountHeader.setWidth(amountHeaderWidth);
                totalAmountView.setWidth(amountHeaderWidth);
            } else if (totalAmountWidth > maxAmountWidth && totalAmountWidth > amountHeaderWidth) {
                amountHeader.setWidth(totalAmountWidth);
                totalAmountView.setWidth(totalAmountWidth);
            }
            if (maxRemarksWidth > remarksHeaderWidth) {
                remarksHeader.setWidth(maxRemarksWidth);
            } else {
                remarksHeader.setWidth(remarksHeaderWidth);
            }
        } else {
            // Shows the empty card in place of the tables when the month has no records.
            contentLayout2.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }
}
