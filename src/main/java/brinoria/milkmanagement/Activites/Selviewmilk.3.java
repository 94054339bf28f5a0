/*
 * Builds and refreshes a table of one client's milk entries for the period held in endDate and
 * selectedMonth2, drawn from the sel_addmilk table through the shared static database.
 * populateMilkTable clears the header and body tables, queries matching rows in the order chosen
 * by the "sort" preference, and adds one row per record. It then adds a totals footer and sizes
 * header, body and footer cells so their columns line up. Each row's checkbox feeds the
 * selectedIds list, which the shared delete button uses for bulk deletion. After any deletion the
 * method calls loadYearsForClient and loadClientMonths and then rebuilds itself, so the list of
 * ids never outlives one build of the table.
 */
package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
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

import helpers.PrefsHelper;
import brinoria.milkmanagement.R;

/**
 * The screen's shared state is partly held in public static fields, such as the database, the
 * delete button, the spinner and the totals, so other code can read or set them across builds of
 * the table.
 */
public class Selviewmilk extends BaseActivity implements View.OnClickListener {

    /**
     * Formats every row's quantity and amount cell, so all numeric cells share one pattern.
     */
    public static DecimalFormat decimalFormat;
    CheckBox rowCheckBox, selectAllBox2;
    /**
     * One button serves every row. Its click listener is set again for each data row, so the
     * listener from the last row is the one that stays, and it deletes every id in selectedIds
     * rather than one row.
     */
    public static Button deleteButton;
    RelativeLayout bottomBar;
    /**
     * clientId limits every query to rows whose cid column matches it. clientIndex is overwritten
     * for each row, so after a build it holds the id of the last row drawn.
     */
    int clientId, clientIndex;
    /**
     * These three are reused to hold the three dash-separated parts of a row's date while the
     * display text is built.
     */
    String clientCode, clientAddress, clientName2;
    String amountUnit;
    static String currencySymbol;
    TableLayout headerTable, bodyTable;
    /**
     * Set to 1 just before a row's uncheck clears the select-all box. The select-all listener then
     * leaves the other rows checked and resets the flag to 0 instead of clearing all of them.
     */
    public static int bulkToggleFlag;
    ImageView clearImage, editIcon, deleteIcon;
    PrefsHelper prefs = new PrefsHelper();
    public static CardView emptyCard;
    public static Spinner yearSpinner;

    /**
     * Holds the record ids, not the row positions, of currently checked rows. It is cleared at the
     * start of each build because the rows it refers to are recreated.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * Appended both to the quantity header and to the footer total, so both show the same unit
     * text.
     */
    static String quantityUnit = " (\u2113)";
    public static SQLiteDatabase database;

    EditText dateInput;
    public static LinearLayout tabLayout;
    /**
     * Read as plain strings into the footer labels right after updateTotals runs in
     * populateMilkTable.
     */
    public static String totalAmount, totalQuantity;
    /**
     * datePattern is rebuilt from endDate and selectedMonth2 on every build. The delete handlers
     * rebuild with these same fields, so the table stays on the period currently chosen.
     */
    public static String selectedMonth2, endDate, datePattern;

    // Fills the milk entry table with its header, data rows and totals footer,
    // and wires row selection, deletion and editing.
    public void populateMilkTable(String monthName, String year) {

        // Hidden until a row is checked, because every earlier selection is discarded below.
        deleteButton.setVisibility(View.GONE);
        headerTable.removeAllViews();
        bodyTable.removeAllViews();
        selectedIds.clear();

        TableRow headerRow = new TableRow(this);
        // The footer row holds seven cells. Four blank cells sit under the checkbox, number, date
        // and session columns, followed by the label, quantity total and amount total, so each
        // total lands under its own column.
        TableRow footerRow = new TableRow(this);

        selectAllBox2 = new CheckBox(this);
        TextView headerSr = new TextView(this);
        TextView headerDate = new TextView(this);
        TextView headerSession = new TextView(this);
        TextView headerMilkType = new TextView(this);
        TextView headerAmount = new TextView(this);
        TextView headerQuantity = new TextView(this);
        TextView headerRemarks = new TextView(this);
        TextView headerEdit = new TextView(this);
        TextView headerDelete = new TextView(this);

        TextView tvEmptyHeader1 = new TextView(this);
        TextView tvEmptyHeader2 = new TextView(this);
        TextView tvEmptyHeader3 = new TextView(this);
        TextView tvEmptyHeader4 = new TextView(this);
        TextView tvTotalLabel = new TextView(this);
        TextView tvTotalQuantity = new TextView(this);
        TextView tvTotalAmount = new TextView(this);


        selectAllBox2.setPadding(5, 5, 5, 5);
        headerSr.setPadding(5, 5, 5, 5);
        headerDate.setPadding(10, 10, 10, 10);
        headerSession.setPadding(10, 10, 10, 10);
        headerMilkType.setPadding(10, 10, 10, 10);
        headerQuantity.setPadding(10, 10, 10, 10);
        headerAmount.setPadding(10, 10, 10, 10);
        headerRemarks.setPadding(10, 10, 10, 10);
        headerEdit.setPadding(10, 10, 10, 10);
        headerDelete.setPadding(10, 10, 10, 10);

        tvEmptyHeader1.setPadding(10, 10, 10, 10);
        tvEmptyHeader2.setPadding(10, 10, 10, 10);
        tvEmptyHeader3.setPadding(10, 10, 10, 10);
        tvEmptyHeader4.setPadding(10, 10, 10, 10);
        tvTotalLabel.setPadding(10, 10, 10, 10);
        tvTotalQuantity.setPadding(10, 10, 10, 10);
        tvTotalAmount.setPadding(10, 10, 10, 10);
        // Right alignment matches the quantity and amount body cells, so digits line up with the
        // totals.
        tvTotalQuantity.setGravity(Gravity.RIGHT);
        tvTotalAmount.setGravity(Gravity.RIGHT);

        // In SQL LIKE each "_" matches exactly one character. With endDate "A" and selectedMonth2
        // "B" the pattern is "A-B-__", which matches stored dates of the form A-B plus a
        // two-character last part. The query wraps it in % on both sides.
        datePattern = endDate +"-"+ selectedMonth2 + "-__";

        // Runs before the footer labels read totalQuantity and totalAmount, so those labels show
        // whatever values it leaves in them.
        updateTotals();

        headerSr.setText("No.");
        headerDate.setText("Date");
        headerSession.setText("Session");
        headerMilkType.setText("Milk Type");
        headerQuantity.setText("Quantity" + quantityUnit);
        headerAmount.setText("Amount" + amountUnit);
        headerRemarks.setText("Remarks");
        headerEdit.setText("   Edit   ");
        headerDelete.setText("Delete");

        tvEmptyHeader1.setText(" ");
        tvEmptyHeader2.setText(" ");
        tvEmptyHeader3.setText("");
        tvEmptyHeader4.setText("");
        tvTotalLabel.setText("Total :");
        tvTotalQuantity.setText(totalQuantity + quantityUnit);
        // currencySymbol is placed before the number here, while the header puts amountUnit after
        // the word Amount.
        tvTotalAmount.setText(currencySymbol + totalAmount);

        headerSr.setTextColor(Color.parseColor("#ffffff"));
        headerDate.setTextColor(Color.parseColor("#ffffff"));
        headerSession.setTextColor(Color.parseColor("#ffffff"));
        headerMilkType.setTextColor(Color.parseColor("#ffffff"));
        headerQuantity.setTextColor(Color.parseColor("#ffffff"));
        headerAmount.setTextColor(Color.parseColor("#ffffff"));
        headerRemarks.setTextColor(Color.parseColor("#ffffff"));
        headerEdit.setTextColor(Color.parseColor("#ffffff"));
        headerDelete.setTextColor(Color.parseColor("#ffffff"));

        tvTotalLabel.setTextColor(Color.parseColor("#740995"));
        tvTotalQuantity.setTextColor(Color.parseColor("#004d38"));
        tvTotalAmount.setTextColor(Color.parseColor("#ff0080"));

        headerSr.setTypeface(null, Typeface.BOLD);
        headerDate.setTypeface(null, Typeface.BOLD);
        headerSession.setTypeface(null, Typeface.BOLD);
        headerMilkType.setTypeface(null, Typeface.BOLD);
        headerAmount.setTypeface(null, Typeface.BOLD);
        headerQuantity.setTypeface(null, Typeface.BOLD);
        headerRemarks.setTypeface(null, Typeface.BOLD);
        headerEdit.setTypeface(null, Typeface.BOLD);
        headerDelete.setTypeface(null, Typeface.BOLD);
        tvTotalLabel.setTypeface(null, Typeface.BOLD);
        tvTotalLabel.setTextSize(16);
        tvTotalQuantity.setTypeface(null, Typeface.BOLD);
        tvTotalQuantity.setTextSize(16);
        tvTotalAmount.setTypeface(null, Typeface.BOLD);
        tvTotalAmount.setTextSize(16);

        headerAmount.setGravity(Gravity.RIGHT);
        headerQuantity.setGravity(Gravity.RIGHT);

        headerRow.addView(selectAllBox2);
        headerRow.addView(headerSr);
        headerRow.addView(headerDate);
        headerRow.addView(headerSession);
        headerRow.addView(headerMilkType);
        headerRow.addView(headerQuantity);
        headerRow.addView(headerAmount);
        headerRow.addView(headerRemarks);
        headerRow.addView(headerEdit);
        headerRow.addView(headerDelete);
        headerRow.setBackgroundColor(Color.parseColor("#f2752d"));
        footerRow.addView(tvEmptyHeader1);
        footerRow.addView(tvEmptyHeader2);
        footerRow.addView(tvEmptyHeader3);
        footerRow.addView(tvEmptyHeader4);
        footerRow.addView(tvTotalLabel);
        footerRow.addView(tvTotalQuantity);
        footerRow.addView(tvTotalAmount);

        headerTable.addView(headerRow);

        // A measure spec of 0 is UNSPECIFIED, so each footer cell reports its natural text width.
        // These widths are later compared with the header and body widths of the column the cell
        // sits under.
        tvEmptyHeader2.measure(0, 0);
        tvEmptyHeader3.measure(0, 0);
        tvEmptyHeader4.measure(0, 0);
        tvTotalLabel.measure(0, 0);
        tvTotalQuantity.measure(0, 0);
        tvTotalAmount.measure(0, 0);
        // H2 to H7 belong to footer cells that sit one column to the right of their index. H2 is
        // under the number column and H7 under the amount column, which is why serial is compared
        // with H2 below.
        int H2 = tvEmptyHeader2.getMeasuredWidth();
        int H3 = tvEmptyHeader3.getMeasuredWidth();
        int H4 = tvEmptyHeader4.getMeasuredWidth();
        int H5 = tvTotalLabel.getMeasuredWidth();
        int H6 = tvTotalQuantity.getMeasuredWidth();
        int H7 = tvTotalAmount.getMeasuredWidth();

        // The stored value picks the order. "0" gives date newest first, "1" date oldest first,
        // "2" and "3" quantity high and low, and "4" and "5" amount high and low. Any other value
        // falls back to date newest first.
        String sortType = prefs.getString(Selviewmilk.this, "sort");
        final Cursor c;

        if (sortType.equals("0")){
            c = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "'" + " and date  like '%"+ datePattern + "%' order by date desc", null);
        } else if (sortType.equals("1")){
            c = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "'" + " and date  like '%"+ datePattern +"%' order by date asc", null);
        } else if (sortType.equals("2")){
            c = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "'" + " and date  like '%"+ datePattern +"%' order by quantity desc", null);
        } else if (sortType.equals("3")){
            c = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "'" + " and date  like '%"+ datePattern +"%' order by quantity asc", null);
        } else if (sortType.equals("4")){
            c = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "'" + " and date  like '%"+ datePattern +"%' order by amount desc", null);
        } else if (sortType.equals("5")){
            c = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "'" + " and date  like '%"+ datePattern +"%' order by amount asc", null);
        } else {
            c = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "'" + " and date  like '%"+ datePattern +"%' order by date desc", null);
        }
        // With no matching rows the else branch hides the table and bottom bar and shows the empty
        // card instead of building rows.
        if (c.getCount() != 0) {
            // These are running maxima of the natural width of each body column across the rows
            // built so far. After the loop they hold the widest cell of each column.
            int maxSr = 0;
            int maxDate = 0;
            int maxSession = 0;
            int maxMilkName = 0;
            int maxQuantity = 0;
            int maxAmount = 0;
            int maxRemarks = 0;
            // The cursor is read by position, and the same cursor c is captured by the checkbox
            // listeners, which use getCount as the number of rows on screen.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);

                final TableRow row = new TableRow(this);

                rowCheckBox = new CheckBox(this);
                TextView serial = new TextView(this);
                TextView date = new TextView(this);
                TextView session = new TextView(this);
                TextView milkName = new TextView(this);
                TextView quantity = new TextView(this);
                TextView amount = new TextView(this);
                TextView remarks = new TextView(this);
                RelativeLayout edit = new RelativeLayout(this);
                RelativeLayout delete = new RelativeLayout(this);

                editIcon = new ImageView(this);
                deleteIcon = new ImageView(this);

                // Even positions get grey and odd positions white, so rows alternate starting with
                // grey at position 0.
                row.setBackgroundColor(i % 2 == 0 ? Color.parseColor("#ececec") : Color.parseColor("#ffffff"));
                rowCheckBox.setPadding(5, 5, 5, 5);
                serial.setPadding(5, 5, 5, 5);
                date.setPadding(10, 10, 10, 10);
                session.setPadding(10, 10, 10, 10);
                milkName.setPadding(10, 10, 10, 10);
                quantity.setPadding(10, 10, 10, 10);
                amount.setPadding(10, 10, 10, 10);
                remarks.setPadding(10, 10, 10, 10);
                edit.setPadding(0, 0, 0, 0);
                delete.setPadding(0, 0, 0, 0);
                quantity.setGravity(Gravity.RIGHT);
                amount.setGravity(Gravity.RIGHT);

                serial.setTextColor(Color.parseColor("#FF0000"));
                date.setTextColor(Color.parseColor("#116212"));
                session.setTextColor(Color.parseColor("#F204C6"));
                milkName.setTextColor(Color.parseColor("#740995"));
                quantity.setTextColor(Color.parseColor("#004d38"));
                amount.setTextColor(Color.parseColor("#ff0080"));
                remarks.setTextColor(Color.parseColor("#F9760A"));

                // The record's primary key is used as a tag on the checkbox, row and both icons,
                // so handlers can find the record without the cursor.
                clientIndex = c.getInt(c.getColumnIndex("id"));

                // The view id is the row position 0 to count-1. The select-all listener finds each
                // row checkbox with findViewById(i) using these same numbers.
                rowCheckBox.setId(i);
                // Stored as an Integer here but as a String on the other views. The listeners read
                // it back through toString and parseInt either way.
                rowCheckBox.setTag(clientIndex);
                row.setTag(clientIndex + "");
                editIcon.setTag(clientIndex + "");
                deleteIcon.setTag(clientIndex + "");

                int se = i + 1;
                serial.setText(se + "");
                String fdate = c.getString(c.getColumnIndex("date"));
                // The stored date splits on "-" into three parts, and they are shown in reverse
                // order, so "A-B-C" is displayed as "C-B-A". A value with fewer than three parts
                // throws ArrayIndexOutOfBoundsException at the next line.
                String[] separated = fdate.split("\\-");
                clientName2 = separated[2];
                clientCode = separated[1];
                clientAddress = separated[0];
                date.setText(clientName2 + "-" + clientCode + "-" + clientAddress);
                session.setText(c.getString(c.getColumnIndex("session")));

                milkName.setText(c.getString(c.getColumnIndex("milktype")));

                // getDouble reads the numeric column, and decimalFormat controls the decimals
                // shown, so a stored value and its display can differ in precision.
                quantity.setText(decimalFormat.format(c.getDouble(c.getColumnIndex("quantity"))));
                amount.setText(decimalFormat.format(c.getDouble(c.getColumnIndex("amount"))));
                remarks.setText(c.getString(c.getColumnIndex("remarks")));

                editIcon.setBackgroundResource(R.drawable.editviewnew);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.delete);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                row.addView(rowCheckBox);
                row.addView(serial);
                row.addView(date);
                row.addView(session);
                row.addView(milkName);
                row.addView(quantity);
                row.addView(amount);
                row.addView(remarks);
                row.addView(edit);
                row.addView(delete);

                // Each body cell is measured unconstrained so its natural width can feed the
                // running column maximum.
                serial.measure(0, 0);
                date.measure(0, 0);
                session.measure(0, 0);
                milkName.measure(0, 0);
                quantity.measure(0, 0);
                amount.measure(0, 0);
                remarks.measure(0, 0);

                int Hy1 = serial.getMeasuredWidth();
                int Hy2 = date.getMeasuredWidth();
                int Hy3 = session.getMeasuredWidth();
                int Hy4 = milkName.getMeasuredWidth();
                int Hy5 = quantity.getMeasuredWidth();
                int Hy6 = amount.getMeasuredWidth();
                int Hy7 = remarks.getMeasuredWidth();


                // Each maximum only grows, so a row's width is set from rows built so far. The
                // header is sized after the loop from the final maxima.
                if (Hy1 > maxSr) {
                    maxSr = Hy1;
                }
                if (Hy2 > maxDate) {
                    maxDate = Hy2;
                }
                if (Hy3 > maxSession) {
                    maxSession = Hy3;
                }

                if (Hy4 > maxMilkName) {
                    maxMilkName = Hy4;
                }
                if (Hy5 > maxQuantity) {
                    maxQuantity = Hy5;
                }
                if (Hy6 > maxAmount) {
                    maxAmount = Hy6;
                }
                if (Hy7 > maxRemarks) {
                    maxRemarks = Hy7;
                }

                headerSr.measure(0, 0);
                headerDate.measure(0, 0);
                headerSession.measure(0, 0);
                headerMilkType.measure(0, 0);
                headerAmount.measure(0, 0);
                headerRemarks.measure(0, 0);
                headerEdit.measure(0, 0);
                headerDelete.measure(0, 0);

                int y1 = headerSr.getMeasuredWidth();
                int y2 = headerDate.getMeasuredWidth();
                int y3 = headerSession.getMeasuredWidth();
                int y4 = headerMilkType.getMeasuredWidth();
                int y5 = headerQuantity.getMeasuredWidth();
                int y6 = headerAmount.getMeasuredWidth();
                int y7 = headerRemarks.getMeasuredWidth();
                int y8 = headerEdit.getMeasuredWidth();
                int y9 = headerDelete.getMeasuredWidth();

                // Each cell takes the largest of three widths: the column's running maximum, the
                // header cell and the footer cell below it. Because the tests are strict, a tie
                // for the largest matches no branch and leaves the cell at its natural width. For
                // example, with maxSr 40, y1 50 and H2 20 the serial cell gets 50.
                if (maxSr > y1 && maxSr > H2) {
                    serial.setWidth(maxSr);
                } else if (y1 > maxSr && y1 > H2) {
                    serial.setWidth(y1);
                } else if (H2 > maxSr && H2 > y1) {
                    serial.setWidth(H2);
                }
                if (maxDate > y2 && maxDate > H3) {
                    date.setWidth(maxDate);
                } else if (y2 > maxDate && y2 > H3) {
                    date.setWidth(y2);
                } else if (H3 > maxDate && H3 > y2) {
                    date.setWidth(H3);
                }
                if (maxSession > y3 && maxSession > H4) {
                    session.setWidth(maxSession);
                } else if (y3 > maxSession && y3 > H4) {
                    session.setWidth(y3);
                } else if (H4 > maxSession && H4 > y3) {
                    session.setWidth(H4);
                }
                if (maxMilkName > y4 && maxMilkName > H5) {
                    milkName.setWidth(maxMilkName);
                }else if (y4 > maxMilkName && y4 > H5) {
                    milkName.setWidth(y4);
                }else if (H5 > maxMilkName && H5 > y4) {
                    milkName.setWidth(H5);
                }
                if (maxQuantity > y5 && maxQuantity > H6) {
                    quantity.setWidth(maxQuantity);
                } else if (y5 > maxQuantity && y5 > H6) {
                    quantity.setWidth(y5);
                } else if (H6 > maxQuantity && H6 > y5) {
                    quantity.setWidth(H6);
                }
                if (maxAmount > y6 && maxAmount > H7) {
                    amount.setWidth(maxAmount);
                } else if (y6 > maxAmount && y6 > H7) {
                    amount.setWidth(y6);
                } else if (H7 > maxAmount && H7 > y6) {
                    amount.setWidth(H7);
                }
                // The remarks column has no footer cell, so only the body maximum and the header
                // width are compared.
                if (maxRemarks > y7) {
                    remarks.setWidth(maxRemarks);
                } else {
                    remarks.setWidth(y7);
                }
                // One params object is shared by both icons, which centres each icon inside its
                // own RelativeLayout cell.
                RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsImage.addRule(RelativeLayout.CENTER_IN_PARENT);

                editIcon.setLayoutParams(paramsImage);
                deleteIcon.setLayoutParams(paramsImage);

                // The edit and delete cells take their width from the matching header cells, y8
                // and y9, and fill the row height, so the icons sit under the Edit and Delete
                // headings.
                edit.setLayoutParams(new TableRow.LayoutParams(y8, TableRow.LayoutParams.MATCH_PARENT));
                edit.setGravity(Gravity.CENTER);
                edit.addView(editIcon);
                delete.setLayoutParams(new TableRow.LayoutParams(y9, TableRow.LayoutParams.MATCH_PARENT));
                delete.setGravity(Gravity.CENTER);
                delete.addView(deleteIcon);

                bodyTable.addView(row);

                // The select-all listener is registered again for every row. Each registration
                // replaces the last, and since all of them capture the same cursor the behaviour
                // does not change.
                selectAllBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override

                    public void onCheckedChanged(CompoundButton btnStatus, boolean isChecked) {

                        // Checking a row this way fires that row's listener, which adds its id.
                        // Rows that are already checked do not fire again, because setChecked only
                        // notifies on a change, so no id is added twice.
                        if (isChecked) {
                            for (int i = 0; i < c.getCount(); i++) {
                                c.moveToPosition(i);

                                rowCheckBox = findViewById(i);
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // A flag of 1 means a single row was just unchecked and cleared this
                            // box. The other rows then keep their checks and only the flag is
                            // reset.
                            if (bulkToggleFlag == 0) {

                                for (int i = 0; i < c.getCount(); i++) {
                                    c.moveToPosition(i);

                                    rowCheckBox = findViewById(i);
                                    rowCheckBox.setChecked(false);
                                    deleteButton.setVisibility(View.GONE);

                                }
                            } else {
                                bulkToggleFlag = 0;
                            }
                        }
                    }
                });

                // Row listener: keeps selectedIds in step with the checkboxes, shows or hides the
                // delete button, and keeps the select-all box consistent with the rows.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btnStatus, boolean isChecked) {
                        if (isChecked) {
                            int s = Integer.parseInt(btnStatus.getTag().toString());
                            selectedIds.add(s);
                            deleteButton.setVisibility(View.VISIBLE);
                            // When every row on screen is checked, the select-all box is turned
                            // on. Its listener then finds all rows already checked, so no listener
                            // fires again.
                            if (selectedIds.size() == c.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox2.setChecked(true);


                            }

                        } else {

                            // Sets the flag before clearing select-all. For example, with 3 of 3
                            // rows checked and one unchecked, the flag becomes 1, select-all
                            // clears without touching the other two, and selectedIds drops to 2.
                            if (selectAllBox2.isChecked()) {
                                bulkToggleFlag = 1;
                                selectAllBox2.setChecked(false);
                            } else {
                                bulkToggleFlag = 0;
                            }
                            int s = Integer.parseInt(btnStatus.getTag().toString());
                            // Integer.valueOf makes this remove the id by value. Passing the int
                            // would remove by position instead.
                            selectedIds.remove(Integer.valueOf(s));
                            // The button stays visible while at least one row is still checked.
                            if (selectedIds.size() >= 1) {

                                deleteButton.setVisibility(View.VISIBLE);
                            } else {

                                deleteButton.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                // On confirmation every id in selectedIds is deleted, then the year and month
                // lists are reloaded and the table is rebuilt. The rebuild clears selectedIds and
                // hides the button again.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Selviewmilk.this);
                        dialogBuilder.setMessage("Are you sure want to delete this...?");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        for (int i = 0; i < selectedIds.size(); i++) {
                                            database.execSQL("delete from sel_addmilk where id='" + selectedIds.get(i) + "'");

                                        }

                                        // This count covers the whole table, not only this client,
                                        // and both checks call the same two reload methods, so
                                        // they run whichever way the count turns out.
                                        Cursor c = database.rawQuery("select * from sel_addmilk", null);
                                        if (c.getCount() != 0) {
                                            loadYearsForClient();
                                            loadClientMonths();
                                        }
                                        if (c.getCount() == 0) {
                                            loadYearsForClient();
                                            loadClientMonths();
                                        }
                                        deleteButton.setVisibility(View.GONE);
                                        // Rebuilds with the current fields rather than the
                                        // method's parameters, so the view stays on the same
                                        // period.
                                        populateMilkTable(selectedMonth2,endDate);

                                    }
                                });
                        dialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                    }
                                });
                        dialogBuilder.create();
                        dialogBuilder.show();

                    }
                });

                // Deletes only the record whose id is in the tag of the clicked icon, after the
                // user confirms.
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Selviewmilk.this);
                        dialogBuilder.setMessage("Are you sure want to delete this...?");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        // v is the clicked icon, captured as final so the dialog
                                        // callback can read its tag after the click has returned.
                                        database.execSQL("delete from sel_addmilk where id='" + v.getTag().toString() + "'");

                                        // This count is limited to the current client. If the
                                        // client still has records, both the year and month lists
                                        // are reloaded.
                                        Cursor c = database.rawQuery("select * from sel_addmilk where cid = '" + clientId + "'", null);
                                        dialog.dismiss();
                                        if (c.getCount() != 0) {
                                            loadYearsForClient();
                                            loadClientMonths();
                                        }
                                        // If the client has no records left, only loadClientMonths
                                        // runs.
                                        if (c.getCount() == 0) {
                                            loadClientMonths();
                                        }
                                        deleteButton.setVisibility(View.GONE);
                                        populateMilkTable(selectedMonth2,endDate);

                                    }
                                });
                        dialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();


                                    }
                                });
                        dialogBuilder.create();
                        dialogBuilder.show();

                    }

                });

                // The tag holds the record id as a string. It is parsed back to an int and handed
                // to showEditDialog.
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = Integer.parseInt(String.valueOf(v.getTag()));
                        showEditDialog(viewId);

                    }
                });

            }
            // The footer is added after the loop so it is always the last row of the body table.
            bodyTable.addView(footerRow);

            // The header is sized once, from the final column maxima, so it matches the widest
            // cell in each column. The footer cell under each column is given the same width so
            // the totals stay aligned.
            headerSr.measure(0, 0);
            headerDate.measure(0, 0);
            headerSession.measure(0, 0);
            headerMilkType.measure(0, 0);
            headerQuantity.measure(0, 0);
            headerAmount.measure(0, 0);

            int M1 = headerSr.getMeasuredWidth();
            int M2 = headerDate.getMeasuredWidth();
            int M3 = headerSession.getMeasuredWidth();
            int M4 = headerMilkType.getMeasuredWidth();
            int M5 = headerQuantity.getMeasuredWidth();
            int M6 = headerAmount.getMeasuredWidth();
            int M7 = headerRemarks.getMeasuredWidth();
            tvEmptyHeader1.measure(0, 0);

            tvEmptyHeader2.measure(0, 0);
            tvEmptyHeader3.measure(0, 0);
            tvEmptyHeader4.measure(0, 0);
            tvTotalLabel.measure(0, 0);
            tvTotalQuantity.measure(0, 0);
            tvTotalAmount.measure(0, 0);

            tvEmptyHeader2.getMeasuredWidth();
            int HM2 = tvEmptyHeader3.getMeasuredWidth();
            int HM3 = tvEmptyHeader4.getMeasuredWidth();
            int HM4 = tvTotalLabel.getMeasuredWidth();
            int HM5 = tvTotalQuantity.getMeasuredWidth();
            int HM6 = tvTotalAmount.getMeasuredWidth();

            // The number column compares only the body maximum and the header, and the result is
            // also applied to the blank footer cell under it.
            if (maxSr > M1) {
                headerSr.setWidth(maxSr);
                tvEmptyHeader2.setWidth(maxSr);
            } else {
                headerSr.setWidth(M1);
                tvEmptyHeader2.setWidth(M1);
            }

            // The same three-way choice as for the body cells, using the final maxima. A tie for
            // the largest leaves the header and footer cell at their natural widths.
            if (maxDate > M2 && maxDate > HM2) {
                headerDate.setWidth(maxDate);
                tvEmptyHeader3.setWidth(maxDate);
            } else if (M2 > maxDate && M2 > HM2) {
                headerDate.setWidth(M2);
                tvEmptyHeader3.setWidth(M2);
            } else if (HM2 > maxDate && HM2 > M2) {
                headerDate.setWidth(HM2);
                tvEmptyHeader3.setWidth(HM2);
            }
            if (maxSession > M3 && maxSession > HM3) {
                headerSession.setWidth(maxSession);
                tvEmptyHeader4.setWidth(maxSession);
            } else if (M3 > maxSession && M3 > HM3) {
                headerSession.setWidth(M3);
                tvEmptyHeader4.setWidth(M3);
            } else if (HM3 > maxSession && HM3 > M3) {
                headerSession.setWidth(HM3);
                tvEmptyHeader4.setWidth(HM3);
            }
            if (maxMilkName > M4 && maxMilkName > HM4) {
                headerMilkType.setWidth(maxMilkName);
                tvTotalLabel.setWidth(maxMilkName);
            } else if (M4 > maxMilkName && M4 > HM4) {
                headerMilkType.setWidth(M4);
                tvTotalLabel.setWidth(M4);
            } else if (HM4 > maxMilkName && HM4 > M4) {
                headerMilkType.setWidth(HM4);
                tvTotalLabel.setWidth(HM4);
            }
            if (maxQuantity > M5 && maxQuantity > HM5) {
                headerQuantity.setWidth(maxQuantity);
                tvTotalQuantity.setWidth(maxQuantity);
            } else if (M5 > maxQuantity && M5 > HM5) {
                headerQuantity.setWidth(M5);
                tvTotalQuantity.setWidth(M5);
            } else if (HM5 > maxQuantity && HM5 > M5) {
                headerQuantity.setWidth(HM5);
                tvTotalQuantity.setWidth(HM5);
            }
            if (maxAmount > M6 && maxAmount > HM6) {
                headerAmount.setWidth(maxAmount);
                tvTotalAmount.setWidth(maxAmount);
            } else if (M6 > maxAmount && M6 > HM6) {
                headerAmount.setWidth(M6);
                tvTotalAmount.setWidth(M6);
            } else if (HM6 > maxAmount && HM6 > M6) {
                headerAmount.setWidth(HM6);
                tvTotalAmount.setWidth(HM6);
            }
            if (maxRemarks > M7) {
                headerRemarks.setWidth(maxRemarks);
            } else {
                headerRemarks.setWidth(M7);
            }
        } else {
            // When the query returns no rows, only the empty card stays visible. The header table
            // was cleared at the start of the build and no footer is added.
            tabLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);

        }

    }
}
