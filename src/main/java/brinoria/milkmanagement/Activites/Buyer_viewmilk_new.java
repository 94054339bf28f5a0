/*
 * Reads purchase rows from the buy_addmilk table of the SQLite database 'Milk management' and
 * redraws them whenever the seller, year, month, sort code or view mode changes. onCreate counts
 * the distinct sellers that own rows and from that shows either a fixed seller label or the seller
 * spinner. A year loader (loadClientYears or loadAllYears) must fill filterSpinner before a month
 * loader (populateMonthSpinner or loadMonths) reads its selected item, and the month listener then
 * calls loadRecords, loadMilkTable or populateRecords, which build datePattern from the static
 * selectedYear and selectedMonth rather than from their own arguments. Edit dialogs price the
 * quantity from buy_setmilkprice and update rows by id, and deletes remove rows by id before the
 * spinners and the current view are rebuilt. MilkListAdapter works on the activity's static lists,
 * tick state, delete button and select-all box, so both sides must keep them consistent.
 */
package brinoria.milkmanagement.Activites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import app.menu.PopupMenuHelper;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import popup.BubblePopup;

import scroll.ScrollListener;

import utils.PrefsHelper;
import utils.AppUtils;

/**
 * Shows milk bought from sellers, with a seller filter and an editor for single entries. Many
 * fields are static and shared by every instance of this screen.
 *
 * Lists one client's buy records for a month. Headers sit in headerTable2 and the data plus total
 * rows in headerTable, with column widths set by hand so the two tables line up.
 *
 * Lists one month of buy_addmilk entries as a table. The order comes from the "sort" preference,
 * and each row offers edit and delete. Checked rows can be deleted together.
 *
 * Screen listing milk bought (buy_addmilk) for one month, either for a single client or for all
 * clients, in table or list mode. Its many static fields are shared by every instance of this
 * activity and outlive it.
 *
 * Activity that shows a buyer's milk records either as a list or as a table. The static fields are
 * shared with other code, so whichever instance ran last owns them.
 *
 * Lists one buyer's milk entries, with a per-row checkbox selection that feeds a shared delete
 * button and a select-all box.
 */
public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {
    public static TextView totalAmountText;
    /**
     * Record ids (the id column of buy_addmilk) of the rows in list mode, in display order.
     * populateRecords refills it and hands this same list object to MilkListAdapter as its ids
     * list, so the adapter's refreshList clearing ids also empties this list, and index i here is
     * always list position i.
     */
    public static ArrayList<Integer> allSellerIds;

    /**
     * Record ids whose list-mode checkboxes are ticked. The adapter's row listener adds and
     * removes single ids by value, the select-all listener in onCreate fills or empties it as a
     * whole, and the adapter's delete button deletes every id it holds.
     */
    public static ArrayList<Integer> checkedIds;
    /**
     * One delete button serves both table and list mode. Each table loader and every adapter
     * getView call sets a new click listener on it, so the binding made last decides whether
     * selectedIds or checkedIds gets deleted. Every loader hides it at the start of a rebuild.
     */
    public static Button deleteButton;

    /**
     * 1 only between a row being unchecked and the select-all listener reacting to it; that
     * listener puts it back to 0.
     *
     * Set to 1 while select-all is being unchecked because a single row was unchecked. The
     * select-all listener then resets it to 0 instead of clearing every row.
     */
    public static int checkAllGuard;
    /**
     * Select-all box of list mode only; table mode uses the header checkbox selectAllBox2, which
     * each table loader creates afresh.
     */
    public static CheckBox selectAllBox;

    /**
     * One flag per row of the adapter built most recently. Each MilkListAdapter constructor
     * replaces this array, so it always matches that adapter's ids list and none before it.
     *
     * Indexed by list position. It must have at least as many slots as rows shown.
     */
    public static boolean[] checkedStates;
    /**
     * Assigned the ads container of whichever adapter edit dialog opened last.
     */
    public static LinearLayout adsLayout;

    /**
     * LIKE pattern of the chosen month: selectedYear, a dash, selectedMonth, then '-__'. Row
     * queries wrap it in '%' on both sides, while updateTotals and updateTotals2 put '%' only in
     * front, so there a stored date must end with the pattern. The adapter's refreshList reuses
     * whatever value the last loader built.
     */
    public static String datePattern;
    /**
     * Built in onCreate as '##########' with at most two fraction digits, so values print without
     * grouping or trailing zeros: 2.50 prints as '2.5', 3.0 as '3' and 1.234 as '1.23'.
     */
    public static DecimalFormat decimalFormat;
    /**
     * filterSpinner holds the four-digit years and monthSpinner the two-digit months. The month
     * loaders read filterSpinner's selected item, so a year loader must have filled and selected
     * it first.
     */
    public static Spinner filterSpinner, monthSpinner;
    /**
     * Opened in onCreate; MilkListAdapter copies this reference into its own database field each
     * time getView runs.
     */
    public static SQLiteDatabase database;
    /**
     * clientAdapter is the adapter of monthSpinner and holds the two-digit month strings of
     * monthList.
     */
    public static ArrayAdapter<String> clientAdapter, monthAdapter;
    public static Calendar calendar;
    /**
     * bottomLayout wraps the year and month spinners and is shown once a seller with rows is
     * chosen; emptyLayout and emptyCard are toggled between content and the no-records card.
     */
    public static LinearLayout bottomLayout, emptyLayout, sellerLayout;
    public static CardView emptyCard;
    /**
     * currencySymbol is set in onResume from the 'ctype' preference; selectedMonth is a two-digit
     * month string and selectedYear a four-digit year string, both taken from the spinners and
     * read by every loader.
     */
    public static String currencySymbol, selectedMonth, selectedYear, filterValue, filterText;
    public static TextView list_empty_txt;
    /**
     * Every distinct month present in the rows the month loader looked at, across all years, in
     * ascending order; it backs clientAdapter and so the month spinner.
     */
    public static ArrayList<String> monthList = new ArrayList<>();
    /**
     * Despite its name, the month loaders fill this with the months that have rows in the year
     * selected in filterSpinner; it decides which month gets preselected.
     */
    public static ArrayList<String> milkTypeNames = new ArrayList<>();
    public static ArrayList<String> sessionNames = new ArrayList<>();

    /**
     * Suffix appended to quantity labels to mark litres.
     *
     * Unit suffix appended to every quantity shown, using the script-l litre sign.
     *
     * Appended to every quantity shown in a row.
     */
    static String quantityUnit = " (ℓ)";
    Double enteredQuantity;
    Double buffaloPrice;
    Dialog alertDialog;
    TextView alertMessage, titleText, dateLabel;
    FloatingActionButton addButton;
    RadioGroup milkTypeGroup, sessionGroup;
    /**
     * Starting day, month and year of the activity's date picker; showDatePicker refreshes them
     * from the current date on every call.
     */
    int todayDay;
    int columnIndex;
    int itemIndex;
    RadioButton morningRadio, eveningRadio, cowRadio, buffaloRadio;
    DatePickerDialog datePickerDialog;
    ObservableListView listView;
    /**
     * Adapter set on listView by populateRecords; the select-all listener in onCreate calls
     * notifyDataSetChanged on it after changing the tick state.
     */
    MilkListAdapter adapter;
    /**
     * Raw values of the last date picked in the activity's picker; pickedMonth stays zero-based,
     * unlike monthText.
     */
    int pickedDay, pickedMonth, pickedYear;
    ArrayList<String> dates, names, quantities, clientNamesList, sessions, recordNames;
    RelativeLayout contentLayout;
    ObservableScrollView scrollView;
    public static LinearLayout contentLayout2, listLayout;
    LinearLayout headerLayout;
    Cursor cursor;
    /**
     * Cursor of the latest loadMilkTable query. The next loadMilkTable closes it before querying
     * again, and the checkbox listeners of that build read the row count from it.
     */
    Cursor tableCursor;
    /**
     * headerTable2 holds only the header row and headerTable the data rows plus the total row.
     * Being two separate tables, their columns line up only through the widths the loaders set by
     * hand.
     */
    TableLayout headerTable, headerTable2;
    /**
     * clientId is the seller id used in every per-seller query and by updateAmountFromQuantity;
     * clientId2 is the seller id from the 'clientid' extra, or the only seller found in onCreate.
     */
    int clientId, clientId2;
    /**
     * rowCheckBox points at the checkbox of the last row built or the last one found by
     * findViewById; selectAllBox2 is the header checkbox of the current table.
     */
    CheckBox rowCheckBox, selectAllBox2;
    /**
     * filterType holds the seller spinner's text: 'Choose Seller', 'All' or a seller name. 'All'
     * switches every loader, total and edit dialog to queries over all sellers; anything else uses
     * clientId.
     */
    String filterType, filterMonth;
    ImageView editIcon, buffaloIcon, deleteIcon, actionIcon;
    ArrayAdapter<String> sellerAdapter;
    /**
     * Despite its name, loadMilkTable stores each row's record id here while building that row.
     */
    int columnCount;
    SearchableSpinner clientSpinner;
    /**
     * Formatted month totals written by updateTotals or updateTotals2 and shown both in the
     * table's total row and in the list summary labels.
     */
    public static String totalCost, totalQuantity;
    /**
     * Header suffix for amounts, set in onResume to '(symbol) ' or to two spaces when no currency
     * is stored.
     */
    String amountUnit;
    String clientName;
    /**
     * Either 'client' or 'price'; chooses which screen the OK button of showSuccessDialog opens.
     */
    String dialogAction;
    /**
     * The 'MyPref' preferences, read in onResume for the currency symbol.
     */
    SharedPreferences preferences;
    /**
     * Inputs of whichever activity edit dialog opened last; showDatePicker writes the picked date
     * into dateInput and the amount helpers write into amountInput.
     */
    EditText dateInput, quantityInput, remarksInput, amountInput;
    Button submitButton, actionButton, okButton;
    ImageView backArrow;
    /**
     * dayText, monthText and yearText are the parts of the date being edited; both activity edit
     * dialogs save yearText-monthText-dayText. cattleType and session hold the milk type and
     * session strings of the row being edited.
     */
    String dayText, monthText, yearText, cattleType, session;
    String dateText, quantityText2, amountText, remarksText, milkTypeText;
    Double amountValue;
    /**
     * Stores the 'sort' code and the 'viewmode' flag (0 for table, any other value for list) that
     * the loaders and listeners read.
     */
    PrefsHelper preferenceHelper = new PrefsHelper();
    /**
     * sellerList and sellerIdList are parallel: spinner position i names the seller whose id is
     * sellerIdList.get(i). loadSellers puts 'Choose Seller' and 'All' at positions 0 and 1, both
     * with id 0.
     */
    ArrayList<String> sellerList = new ArrayList<>();
    ArrayList<Integer> sellerIdList = new ArrayList<>();
    ArrayList<String> recordList;
    TableLayout tableLayout;
    String year;
    ArrayList<String> milkdetails;
    ImageView wapp;
    String pay;
    EditText sampl;
    /**
     * Record id of the row loadRecords is building.
     */
    int recordId;
    /**
     * day, month and year hold the date parts of the row being built; day2 plays the same role for
     * loadMilkTable.
     */
    String day;
    String month;

    /**
     * Record ids of the checked rows. This is cleared on every reload.
     *
     * Ids of rows whose boxes are checked. It is emptied on every reload.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    String day2;
    /**
     * Summary labels of list mode, written by updateTotals and updateTotals2.
     */
    public static TextView costText, quantityText;
    public static ArrayList<String> milktypelist = new ArrayList<>();
    /**
     * Despite its name, the year loaders fill this with the distinct four-digit years that have
     * rows, in ascending order; it backs sessionAdapter.
     */
    public static ArrayList<String> sessionlist = new ArrayList<>();
    /**
     * Adapter of filterSpinner, built on sessionlist.
     */
    public static ArrayAdapter<String> sessionAdapter;
    ImageView img_viewmode;
    LinearLayout clientLayout;
    ArrayList<String> milkTypes, amounts, remarks;
    String reportType;
    /**
     * Cow and buffalo prices read from buy_setmilkprice by the activity's amount helpers.
     */
    Double mprice, bprice;
    String mon;
    /**
     * Last amount computed by an amount helper, already formatted by decimalFormat.
     */
    String calcAmount;
    int selectedPosition;
    /**
     * Quantity parsed by the amount helpers; a lone '.' counts as 0.
     */
    Double quanF;
    Button btn_save;
    ArrayList<String> nameList;
    /**
     * addMilkSource is the 'addmilk' extra; while it is non-null, the next seller-spinner
     * selection jumps to clientId2's name and then clears it. milkTypeValue holds a seller name
     * looked up in buy_client.
     */
    String addMilkSource, milkTypeValue;
    ImageView cowIcon;
    int index;
    String selectedClientId, selectedClientName;
    Button saveButton;
    ArrayList<String> milks;
    String datefilter;
    ArrayList<String> rowLabels;

    /**
     * Rebuilds the seller spinner from the sellers that own at least one buy_addmilk row. Names
     * come from buy_client one cid at a time; a cid with no client row is left out of both lists,
     * which keeps sellerList and sellerIdList the same length and index-aligned.
     */
    public void loadSellers() {
        sellerList.clear();
        sellerIdList.clear();
        int position = 0;
        // The two fixed entries take positions 0 and 1 with placeholder id 0, so a real seller's
        // position in sellerList is also its index in sellerIdList.
        sellerList.add("Choose Seller");
        sellerList.add("All");
        sellerIdList.add(0);
        sellerIdList.add(0);
        cursor = database.rawQuery("select distinct cid from buy_addmilk", null);
        if (cursor.getCount() != 0) {
            // Walks the distinct cids by position; cursor is the shared field and is closed once
            // the loop ends.
            while (position < cursor.getCount()) {
                cursor.moveToPosition(position);
                int clientJustId = cursor.getInt(cursor.getColumnIndex("cid"));
                Cursor clientCursor = database.rawQuery("select name from buy_client where id='" + clientJustId + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    String sellerName = clientCursor.getString(clientCursor.getColumnIndex("name"));
                    sellerList.add(sellerName);
                    sellerIdList.add(cursor.getInt(cursor.getColumnIndex("cid")));
                }
                clientCursor.close();
                position++;
            }
        }
        cursor.close();

        // Anonymous adapter that colours the text: the closed spinner in blue and each dropdown
        // entry by its position.
        sellerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sellerList) {
            @Override
            public View getDropDownView(int i, View convertView, ViewGroup parent) {
                // Builds the dropdown row through super.getView, so it is created the same way as
                // the closed spinner's view before being recoloured.
                View view = super.getView(i, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                // Position 0 or any multiple of 3 is green, other even positions pink and the rest
                // orange; for example 0 and 3 are green, 2 and 4 pink, 1 and 5 orange.
                String color = i % 3 == 0 ? "#116212" : i % 2 == 0 ? "#F204C6" : "#F9760A";
                textView.setTextColor(Color.parseColor(color));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLUE);
                return v;
            }

        };
        sellerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Position 0, 'Choose Seller', is treated by the selection listener set in onCreate as no
        // choice, so nothing loads until the user picks a real entry.
        clientSpinner.setAdapter(sellerAdapter);
    }

    /**
     * Opens a date picker that starts on today and cannot go past today. On a pick it zero-pads
     * day and month, stores them with the year in dayText, monthText and yearText for the save
     * step, and shows them as dd-MM-yyyy in dateInput, so an edit dialog must have assigned
     * dateInput first.
     */
    public void showDatePicker() {
        calendar = Calendar.getInstance();
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        // columnIndex receives the zero-based month and itemIndex the year; they only seed the
        // dialog's starting date.
        columnIndex = calendar.get(Calendar.MONTH);
        itemIndex = calendar.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String selectedDate = String.valueOf(dayOfMonth);
                // monthOfYear is zero-based, so index 2 becomes '3' and after padding '03'; a day
                // of 5 likewise becomes '05'.
                String selectedMonth = String.valueOf(monthOfYear + 1);
                if (selectedDate.length() == 1) {
                    selectedDate = "0" + selectedDate;
                }
                if (selectedMonth.length() == 1) {
                    selectedMonth = "0" + selectedMonth;
                }
                // pickedMonth keeps the zero-based value, while monthText holds the padded
                // one-based text that goes into the saved date.
                pickedDay = dayOfMonth;
                pickedMonth = monthOfYear;
                pickedYear = year;
                dayText = selectedDate;
                monthText = selectedMonth;
                yearText = String.valueOf(year);
                dateInput.setText(selectedDate + "-" + selectedMonth + "-" + year);
            }
        }, itemIndex, columnIndex, todayDay);
        // No date after the end of today can be picked
        Calendar calendar = Calendar.getInstance();
        // setMaxDate takes epoch milliseconds, so the time fields are pushed to 23:59:59 of the
        // current day before converting; the whole of today stays inside the range.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long dateInMillis = calendar.getTimeInMillis();
        datePickerDialog.getDatePicker().setMaxDate(dateInMillis);
        datePickerDialog.show();

    }

    /**
     * Builds, but does not show, the full-screen error alert whose OK only dismisses. Callers must
     * call it before setting alertMessage, because it reassigns alertMessage and alertDialog, and
     * then call alertDialog.show() themselves.
     */
    public void showErrorDialog() {
        alertDialog = new Dialog(Buyer_viewmilk_new.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.entry_alert);
        alertMessage = (TextView) alertDialog.findViewById(R.id.title);

        okButton = (Button) alertDialog.findViewById(R.id.btn_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds, but does not show, a non-cancelable alert whose OK button first opens the screen
     * named by dialogAction and then dismisses. onClick sets dialogAction before calling it, and
     * sets alertMessage and calls show afterwards.
     */
    public void showSuccessDialog() {
        alertDialog = new Dialog(Buyer_viewmilk_new.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.entry_alert);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertMessage = (TextView) alertDialog.findViewById(R.id.title);
        okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
        alertDialog.setCancelable(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 'client' opens the seller screen and 'price' the price screen; any other value
                // only dismisses the alert.
                if (dialogAction.equals("client")) {
                    Intent i = new Intent(Buyer_viewmilk_new.this, Buyer_addclient_new.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                } else if (dialogAction.equals("price")) {
                    Intent i = new Intent(Buyer_viewmilk_new.this, Buyer_setmilkprice_new.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Edit dialog for one buy_addmilk row in per-seller table mode. It prefills the fields from
     * the row, reprices the amount from clientId's prices as quantity or milk type change,
     * validates, asks for confirmation and updates the row by id. Every dismissal, saved or not,
     * rebuilds the year and month spinners for clientId.
     */
    public void showEditMilkDialog(final int id) {
        final Dialog dialog = new Dialog(Buyer_viewmilk_new.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_addmilk);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LinearLayout adsLayout3 = (LinearLayout) dialog.findViewById(R.id.ads);
        dateInput = (EditText) dialog.findViewById(R.id.edtx_date);
        quantityInput = (EditText) dialog.findViewById(R.id.edtx_qunan);
        remarksInput = (EditText) dialog.findViewById(R.id.edtx_remarks);
        // The amount field is cast to AutoCompleteTextView, so the layout's txt_amt view must be
        // one.
        amountInput = (AutoCompleteTextView) dialog.findViewById(R.id.txt_amt);
        submitButton = (Button) dialog.findViewById(R.id.btn_clear);
        actionButton = (Button) dialog.findViewById(R.id.btn_save);
        milkTypeGroup = (RadioGroup) dialog.findViewById(R.id.rg_milktype);
        sessionGroup = (RadioGroup) dialog.findViewById(R.id.rg_session);
        cowRadio = (RadioButton) dialog.findViewById(R.id.rb_cow);
        buffaloRadio = (RadioButton) dialog.findViewById(R.id.rb_buffalo);
        morningRadio = (RadioButton) dialog.findViewById(R.id.rb_mor);
        eveningRadio = (RadioButton) dialog.findViewById(R.id.rb_eve);
        backArrow = (ImageView) dialog.findViewById(R.id.img_backarrow);
        titleText = (TextView) dialog.findViewById(R.id.titles);

        titleText.setText("Edit Milk Details");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // When no row has this id, the fields stay empty and no listeners are bound, so the dialog
        // can only be closed.
        Cursor milkCursor = database.rawQuery("select * from buy_addmilk where id='" + id + "'", null);
        if (milkCursor.getCount() != 0) {
            milkCursor.moveToFirst();
            String date = milkCursor.getString(milkCursor.getColumnIndex("date"));
            // Stored dates are yyyy-MM-dd, so part 0 is the year and part 2 the day. Seeding
            // dayText, monthText and yearText here lets a save without a new pick keep the stored
            // date.
            String[] dateParts = date.split("\\-");
            dayText = dateParts[2];
            monthText = dateParts[1];
            yearText = dateParts[0];
            dateInput.setText(dayText + "-" + monthText + "-" + yearText);
            cattleType = milkCursor.getString(milkCursor.getColumnIndex("milktype"));
            session = milkCursor.getString(milkCursor.getColumnIndex("session"));
            // Anything other than the cow string ticks the buffalo button, and anything other than
            // the morning string ticks the evening button.
            RadioButton selectedMilkTypeRadio = cattleType.equals(getResources().getString(R.string.cow)) ? cowRadio : buffaloRadio;
            selectedMilkTypeRadio.setChecked(true);
            RadioButton selectedSessionRadio = session.equals(getResources().getString(R.string.morning)) ? morningRadio : eveningRadio;
            selectedSessionRadio.setChecked(true);
            // Shown through decimalFormat, so a stored 2.50 appears as '2.5'; setSelection then
            // puts the cursor after the last character.
            quantityText2 = decimalFormat.format(milkCursor.getDouble(milkCursor.getColumnIndex("quantity")));
            quantityInput.setText(quantityText2);
            quantityInput.setSelection(quantityText2.length());
            amountText = decimalFormat.format(milkCursor.getDouble(milkCursor.getColumnIndex("amount")));
            amountInput.setText(amountText);
            amountInput.setSelection(amountText.length());
            remarksText = milkCursor.getString(milkCursor.getColumnIndex("remarks"));
            remarksInput.setText(remarksText);
            // A null remark would throw here. Saving never stores an empty remark, because the save
            // below replaces it with "NA".
            remarksInput.setSelection(remarksText.length());
            // Added after the prefill, so loading the stored quantity does not overwrite the
            // stored amount; every later keystroke reprices it.
            quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Prices with clientId, the seller the screen is filtered on.
                    updateAmountFromQuantity();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The cursor stays hidden until the field is tapped.
            quantityInput.setCursorVisible(false);
            quantityInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quantityInput.setCursorVisible(true);
                }
            });

            remarksInput.setCursorVisible(false);
            remarksInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remarksInput.setCursorVisible(true);
                }
            });

            dateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks a new date; the picker writes dayText, monthText and yearText, which
                    // the save reads.
                    showDatePicker();
                }
            });

            // Despite its field name, this is the clear button. Emptying the quantity fires the
            // watcher, which also empties the amount; dayText, monthText and yearText keep their
            // values, but the empty date field blocks saving until a date is picked again.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amountInput.setText("");
                    dateInput.setText("");
                    quantityInput.setText("");
                    amountInput.setText("");
                    quantityInput.setText("");
                    remarksInput.setText("");
                    // Resetting to cow fires the milk-type listener whenever the checked button
                    // actually changes, which updates cattleType and reprices.
                    morningRadio.setChecked(true);
                    cowRadio.setChecked(true);

                }
            });

            // Keeps cattleType in step with the radio group and reprices at once, so switching
            // between cow and buffalo changes the amount without retyping the quantity.
            milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    cattleType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
                    updateAmountFromQuantity();
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order and only the first failure shows its message: empty
                    // quantity, empty date, zero quantity, zero amount, then milk type and session
                    // both empty.
                    if (quantityInput.getText().toString().trim().length() == 0) {
                        showErrorDialog();
                        alertMessage.setText("Please enter the quantity of milk");
                        alertDialog.show();
                    } else if (dateInput.getText().toString().length() == 0) {
                        showErrorDialog();
                        alertMessage.setText("Please select the Date");
                        alertDialog.show();
                    } else if (quantityInput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        alertMessage.setText("quantity cannot be zero..!");
                        alertDialog.show();
                    } else if (amountInput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        alertMessage.setText("Amount cannot be zero..!");
                        alertDialog.show();
                    } else if (cattleType.equals("") && session.equals("")) {
                        showErrorDialog();
                        alertMessage.setText("please choose milk type and quantity!");
                        alertDialog.show();

                    } else {

                        AlertDialog.Builder alert = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        alert.setMessage("Are you sure want to save the edited details...?");
                        alert.setCancelable(false);
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog1,
                                                int which) {
                                // The radio groups are read again at save time, so the saved milk
                                // type and session are what is on screen, not the strings loaded
                                // from the row.
                                cattleType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
                                session = sessionGroup.getCheckedRadioButtonId() == R.id.rb_mor ? getResources().getString(R.string.morning) : getResources().getString(R.string.evening);
                                ContentValues editValues = new ContentValues();
                                if (!cattleType.equals("")) {
                                    editValues.put("milktype", cattleType);
                                }
                                if (!session.equals("")) {
                                    editValues.put(" session", session);
                                }
                                // Quantity and amount are written as the trimmed text of their
                                // fields.
                                editValues.put("quantity", quantityInput.getText().toString().trim());
                                editValues.put("amount", amountInput.getText().toString().trim());
                                // Rebuilt in stored yyyy-MM-dd order from the parts kept by the
                                // prefill or the picker.
                                editValues.put("date", yearText + "-" + monthText + "-" + dayText);
                                // Remarks are wrapped onto a new line every 25 characters
                                String remarks = remarksInput.getText().toString().replaceAll("(.{25})(?=.)", "$1\n");
                                // The lookahead needs a character after each group of 25, so a
                                // 30-character remark becomes 25 characters, a newline and 5,
                                // while a remark of exactly 50 gets a single newline and none at
                                // the end. An empty remark is saved as 'NA'.
                                editValues.put("remarks", remarks.length() == 0 ? "NA" : remarks);
                                database.update("buy_addmilk", editValues, "id='" + id + "'",
                                        null);
                                Toast.makeText(
                                        Buyer_viewmilk_new.this,
                                        "Milk details Edited successfully",
                                        Toast.LENGTH_SHORT).show();

                                // Clearing the inputs fires the quantity watcher again before both
                                // dialogs close; dismissing the edit dialog then runs its dismiss
                                // listener, which reloads the spinners.
                                amountInput.setText("");
                                dateInput.setText("");
                                remarksInput.setText("");
                                quantityInput.setText("");
                                dialog1.dismiss();
                                dialog.dismiss();
                            }
                        });
                        // 'No' also closes the edit dialog, so choosing it drops the edits.
                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog1.dismiss();
                                dialog.dismiss();
                            }
                        });
                        alert.create();
                        alert.show();
                    }

                }
            });
        }
        dialog.show();
        // The listener is attached after show, but it still covers every later dismissal,
        // including the back arrow and both confirmation answers.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loadClientYears();
                populateMonthSpinner();
            }
        });
    }

    /**
     * Edit dialog for one row in all-sellers table mode. It works like showEditMilkDialog but
     * shows the row's seller name and prices the amount with that row's cid instead of clientId;
     * its dismissal rebuilds the all-seller year and month spinners.
     */
    public void openEditDialog(int recordId) {
        final Dialog milkDetailsDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        milkDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        milkDetailsDialog.setContentView(R.layout.activity_selleraddmilk);
        milkDetailsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        milkDetailsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LinearLayout configureAdsLayout = milkDetailsDialog.findViewById(R.id.ads);
        dateInput = milkDetailsDialog.findViewById(R.id.edtx_date);
        quantityInput = milkDetailsDialog.findViewById(R.id.edtx_qunan);
        remarksInput = milkDetailsDialog.findViewById(R.id.edtx_remarks);
        amountInput = (AutoCompleteTextView) milkDetailsDialog.findViewById(R.id.txt_amt);
        // The single-seller strip is made visible to carry the seller name; dateLabel now points
        // at the dialog's label rather than the activity's.
        LinearLayout layoutSingle = milkDetailsDialog.findViewById(R.id.lin_singleclient);
        dateLabel = milkDetailsDialog.findViewById(R.id.txt_singleclient);
        layoutSingle.setVisibility(View.VISIBLE);
        submitButton = milkDetailsDialog.findViewById(R.id.btn_clear);
        actionButton = milkDetailsDialog.findViewById(R.id.btn_save);
        milkTypeGroup = milkDetailsDialog.findViewById(R.id.rg_milktype);
        sessionGroup = milkDetailsDialog.findViewById(R.id.rg_session);
        cowRadio = milkDetailsDialog.findViewById(R.id.rb_cow);
        buffaloRadio = milkDetailsDialog.findViewById(R.id.rb_buffalo);
        morningRadio = milkDetailsDialog.findViewById(R.id.rb_mor);
        eveningRadio = milkDetailsDialog.findViewById(R.id.rb_eve);
        backArrow = milkDetailsDialog.findViewById(R.id.img_backarrow);
        titleText = milkDetailsDialog.findViewById(R.id.titles);

        titleText.setText("Edit Milk Details");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                milkDetailsDialog.dismiss();
            }
        });

        Cursor milkDetailsCursor = database.rawQuery("select * from buy_addmilk where id='" + recordId + "'", null);
        if (milkDetailsCursor.getCount() != 0) {
            milkDetailsCursor.moveToFirst();

            // The row's seller id, kept as text and captured by the listeners below, serves both
            // the name lookup and the pricing.
            String clientIdStr = milkDetailsCursor.getString(milkDetailsCursor.getColumnIndex("cid"));

            // With no matching client row the label keeps its layout text.
            Cursor clientCursor = database.rawQuery("select * from buy_client where id='" + clientIdStr + "'", null);
            if (clientCursor.getCount() != 0) {
                clientCursor.moveToFirst();

                String clientName = clientCursor.getString(clientCursor.getColumnIndex("name"));
                dateLabel.setText("" + clientName);
            }

            String date = milkDetailsCursor.getString(milkDetailsCursor.getColumnIndex("date"));
            String[] dateParts = date.split("\\-");

            dayText = dateParts[2];
            monthText = dateParts[1];
            yearText = dateParts[0];

            dateInput.setText(dayText + "-" + monthText + "-" + yearText);
            cattleType = milkDetailsCursor.getString(milkDetailsCursor.getColumnIndex("milktype"));
            session = milkDetailsCursor.getString(milkDetailsCursor.getColumnIndex("session"));

            (cattleType.equals(getResources().getString(R.string.cow)) ? cowRadio : buffaloRadio).setChecked(true);
            (session.equals(getResources().getString(R.string.morning)) ? morningRadio : eveningRadio).setChecked(true);

            // Formatted through decimalFormat, then the cursor goes to the end of the text.
            quantityText2 = decimalFormat.format(milkDetailsCursor.getDouble(milkDetailsCursor.getColumnIndex("quantity")));

            quantityInput.setText(quantityText2);
            quantityInput.setSelection(quantityText2.length());

            amountText = decimalFormat.format(milkDetailsCursor.getDouble(milkDetailsCursor.getColumnIndex("amount")));
            amountInput.setText(amountText);
            amountInput.setSelection(amountText.length());

            remarksText = milkDetailsCursor.getString(milkDetailsCursor.getColumnIndex("remarks"));
            remarksInput.setText(remarksText);
            remarksInput.setSelection(remarksText.length());

            // As in showEditMilkDialog, the watcher is added after the prefill so the stored
            // amount survives until the quantity is edited.
            quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recalculate the amount whenever the quantity changes
                    updateAmountForClient(clientIdStr);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            quantityInput.setCursorVisible(false);
            quantityInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quantityInput.setCursorVisible(true);
                }
            });

            remarksInput.setCursorVisible(false);
            remarksInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remarksInput.setCursorVisible(true);

                }
            });

            dateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();

                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    amountInput.setText("");
                    dateInput.setText("");
                    quantityInput.setText("");
                    amountInput.setText("");
                    quantityInput.setText("");
                    remarksInput.setText("");
                    morningRadio.setChecked(true);
                    cowRadio.setChecked(true);

                }
            });

            milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Updates cattleType and reprices with the row's own seller id.
                    cattleType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
                    updateAmountForClient(clientIdStr);
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero written any way, such as "0", "00" or "0.0", is rejected.
                    if (quantityInput.getText().toString().trim().length() == 0) {
                        showErrorDialog();
                        alertMessage.setText("Please enter the quantity of milk");
                        alertDialog.show();
                    } else if (dateInput.getText().toString().length() == 0) {
                        showErrorDialog();
                        alertMessage.setText("Please select the Date");
                        alertDialog.show();
                    } else if (quantityInput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        alertMessage.setText("quantity cannot be zero..!");
                        alertDialog.show();
                    } else if (amountInput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {

                        showErrorDialog();
                        alertMessage.setText("Amount cannot be zero..!");
                        alertDialog.show();
                    } else if (!cattleType.equals("") || !session.equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        builder.setMessage("Are you sure want to save the edited details...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Read from the radio groups at save time, as in
                                // showEditMilkDialog.
                                cattleType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
                                session = sessionGroup.getCheckedRadioButtonId() == R.id.rb_mor ? getResources().getString(R.string.morning) : getResources().getString(R.string.evening);
                                ContentValues updateCalues = new ContentValues();

                                if (!cattleType.equals("")) {
                                    updateCalues.put("milktype", cattleType);
                                }

                                if (!session.equals("")) {
                                    updateCalues.put(" session", session);
                                }

                                updateCalues.put("quantity", quantityInput.getText().toString().trim());
                                updateCalues.put("amount", amountInput.getText().toString().trim());
                                updateCalues.put("date", yearText + "-" + monthText + "-" + dayText);

                                // Same wrapping as in showEditMilkDialog: a newline after each
                                // full group of 25 characters that is followed by more text, and
                                // an empty remark becomes 'NA'.
                                String static_remarks = remarksInput.getText().toString();
                                static_remarks = static_remarks.replaceAll("(.{25})(?=.)", "$1\n");
                                if (static_remarks.length() == 0) {
                                    updateCalues.put("remarks", "NA");
                                } else {
                                    updateCalues.put("remarks", static_remarks);
                                }

                                // Updates only the row with this id; cid is not among the written
                                // columns, so the row stays with its seller.
                                database.update("buy_addmilk", updateCalues, "id='" + recordId + "'", null);
                                Toast.makeText(Buyer_viewmilk_new.this, "Milk details Edited " + "successfully", Toast.LENGTH_SHORT).show();
                                amountInput.setText("");
                                dateInput.setText("");
                                remarksInput.setText("");
                                quantityInput.setText("");
                                dialog.dismiss();
                                milkDetailsDialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 'No' closes both the confirmation and the edit dialog, dropping
                                // the edits.
                                dialog.dismiss();
                                milkDetailsDialog.dismiss();
                            }
                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    } else {
                        showErrorDialog();
                        alertMessage.setText("please choose milk type and quantity!");
                        alertDialog.show();
                    }
                }
            });
        }

        milkDetailsDialog.show();
        milkDetailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Rebuilds the all-seller year and month spinners whether or not anything was
                // saved.
                loadAllYears();
                loadMonths();
            }
        });
    }

    /**
     * Fills monthSpinner with the months that have rows for clientId, preselects one, then binds
     * the listener that reloads the view on each month choice. With no rows for clientId at all,
     * it restarts this activity so onCreate can choose the seller layout again.
     */
    public void populateMonthSpinner() {
        monthList.clear();
        // Despite its name, currentYear receives the zero-based current month; it is incremented
        // and padded below, so index 2 becomes '03'.
        int currentYear = Calendar.getInstance().get(Calendar.MONTH);
        // STRFTIME('%m') yields the two-digit month of each stored yyyy-MM-dd date; the spinner
        // therefore lists months from every year of this seller, not only the selected year.
        Cursor monthCursor = database.rawQuery("select distinct STRFTIME('%m',date) as month from buy_addmilk where cid='" + clientId + "' order by month asc", null);
        if (monthCursor.getCount() != 0) {
            for (int i = 0; i < monthCursor.getCount(); i++) {
                monthCursor.moveToPosition(i);
                monthList.add(monthCursor.getString(0));
            }
            monthCursor.close();

            clientAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, monthList);
            clientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(clientAdapter);
            currentYear++;
            // Zero-padded to match the two-digit STRFTIME('%m') values
            String yearToSelect = currentYear < 10 ? "0" + currentYear : currentYear + "";
            // Text of the year chosen in filterSpinner; loadClientYears must have filled and
            // selected it first.
            String selectedYearSpinnerValue = (String) filterSpinner.getSelectedItem();
            milkTypeNames.clear();
            // A LIKE prefix on the year text keeps only dates of that year.
            Cursor selectedYearCursor = database.rawQuery("select distinct STRFTIME('%m',date) as month from buy_addmilk where cid='" + clientId + "' and date like  '" + selectedYearSpinnerValue + "%' order by month asc", null);
            if (selectedYearCursor.getCount() != 0) {
                for (int i = 0; i < selectedYearCursor.getCount(); i++) {
                    selectedYearCursor.moveToPosition(i);
                    milkTypeNames.add(selectedYearCursor.getString(0));
                }
            }
            // Prefers the current month when it has rows in the selected year; otherwise takes
            // that year's last, that is highest, month. For example, with rows in '01' and '04'
            // and current month '06', '04' is chosen. The else branch needs at least one month,
            // which holds when the year came from loadClientYears for the same clientId.
            if (milkTypeNames.contains(yearToSelect)) {
                monthSpinner.setSelection(clientAdapter.getPosition(yearToSelect));
                selectedMonth = monthSpinner.getItemAtPosition(clientAdapter.getPosition(yearToSelect)).toString();
            } else {
                monthSpinner.setSelection(clientAdapter.getPosition(milkTypeNames.get(milkTypeNames.size() - 1)));
                selectedMonth = monthSpinner.getItemAtPosition(clientAdapter.getPosition(milkTypeNames.get(milkTypeNames.size() - 1))).toString();
            }
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((CheckedTextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    // Stored before loading because the loaders read selectedMonth and
                    // selectedYear, not their arguments.
                    selectedMonth = parent.getItemAtPosition(position).toString();
                    // Viewmode 0 shows the table container and hides the list; any other value
                    // shows the list and its summary.
                    if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {
                        contentLayout2.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        loadRecords(selectedMonth, selectedYear);
                    } else {

                        listLayout.setVisibility(View.VISIBLE);
                        contentLayout2.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        populateRecords(selectedMonth, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // No months for this seller: finish followed by startActivity of the same class
            // replaces this screen with a fresh one, whose onCreate counts the sellers again.
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);

            Intent intent = new Intent(this, Buyer_viewmilk_new.class);
            finish();
            startActivity(intent);
        }
    }

    /**
     * All-seller counterpart of populateMonthSpinner: it lists months over every seller,
     * preselects the current month of the selected year or else that year's last month, and its
     * listener calls loadMilkTable in table mode. With no rows at all it restarts the activity.
     */
    public void loadMonths() {
        monthList.clear();

        Calendar now = Calendar.getInstance();
        // Zero-based current month; 1 is added before padding.
        int month = now.get(Calendar.MONTH);

        Cursor cur;
        // Months from every year and seller, ascending and two-digit; these back the spinner.
        cur = database.rawQuery("select distinct STRFTIME('%m',date) as month from buy_addmilk order by month asc", null);
        if (cur.getCount() != 0) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                monthList.add(cur.getString(0));
            }
            cur.close();
            clientAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, monthList);
            clientAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(clientAdapter);
            int cur_month = month + 1;

            // Zero-pad the month so it matches STRFTIME('%m') values
            String month2;
            if (cur_month < 10) {
                month2 = "0" + cur_month;
            } else {
                month2 = "" + cur_month;
            }

            // Text of the year selected in filterSpinner, which loadAllYears must have set.
            String day123 = (String) filterSpinner.getSelectedItem();
            // Restrict to dates that start with the item selected in filterSpinner, giving the months
            // recorded under that selection only.
            cur = database.rawQuery("select distinct STRFTIME('%m',date) as month from buy_addmilk where date like ? order by month asc",
                    new String[]{day123 + "%"});

            milkTypeNames.clear();

            if (cur.getCount() != 0) {
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    milkTypeNames.add(cur.getString(0));
                }
            }

            String label1;
            // Every month in milkTypeNames also comes from buy_addmilk, so it is also in
            // monthList, and clientAdapter.getPosition finds a real position.
            if (milkTypeNames.contains(month2)) {
                monthSpinner.setSelection(clientAdapter.getPosition(month2));
                label1 = monthSpinner.getItemAtPosition(clientAdapter.getPosition(month2)).toString();
            } else {
                // Needs at least one month in the selected year, which holds when that year came
                // from loadAllYears just before.
                monthSpinner.setSelection(clientAdapter.getPosition(milkTypeNames.get(milkTypeNames.size() - 1)));
                label1 = monthSpinner.getItemAtPosition(clientAdapter.getPosition(milkTypeNames.get(milkTypeNames.size() - 1))).toString();
            }
            // Stored before any listener call so the first load already has a month.
            selectedMonth = label1;

            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0,
                                           View arg1, int arg2, long arg3) {

                    ((CheckedTextView) arg0.getChildAt(0))
                            .setTextColor(Color.parseColor("#ffffff"));
                    selectedMonth = arg0.getItemAtPosition(arg2).toString();

                    // Viewmode 0 shows the table, built by loadMilkTable because this spinner
                    // belongs to the all-seller view.
                    if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {
                        contentLayout2.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        loadMilkTable(selectedMonth, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        contentLayout2.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        populateRecords(selectedMonth, selectedYear);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);

            Intent in = new Intent(Buyer_viewmilk_new.this, Buyer_viewmilk_new.class);
            finish();
            startActivity(in);
        }
    }

    /**
     * Redraws the table for one seller: a header row in headerTable2, then one row per record of
     * clientId in the selected month, then the total row, all in headerTable. Its arguments are
     * not read; the month comes from selectedYear and selectedMonth through datePattern. Each cell
     * width is the largest of its header, data cells and total cell so the two separate tables
     * line up.
     */
    public void loadRecords(String monthText, String yearText) {
        // Starts from a clean state: delete hidden, both tables emptied and earlier selections
        // forgotten, since the old checkboxes are thrown away.
        deleteButton.setVisibility(View.GONE);
        headerTable2.removeAllViews();
        headerTable.removeAllViews();
        selectedIds.clear();
        TableRow headerRow = new TableRow(this);
        TableRow totalRow = new TableRow(this);
        // A new header checkbox on every rebuild; its listener is bound inside the row loop.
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
        // Fills totalCost and totalQuantity for this seller and month, which the total row shows a
        // few lines below.
        updateTotals();
        noHeader.setText("No.");
        dateHeader.setText("Date");
        sessionHeader.setText("Session");
        milkTypeHeader.setText("Milk Type");
        quantityHeader.setText("Quantity" + quantityUnit);
        // amountUnit comes from onResume, for example '($) ' when the currency preference is '$'.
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
        // Ten header columns: checkbox, No., Date, Session, Milk Type, Quantity, Amount, Remarks,
        // Edit and Delete.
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
        // The total row has seven cells under the first seven columns: blanks under checkbox, No.,
        // Date and Session, 'Total :' under Milk Type, and the totals under Quantity and Amount.
        // Width matching pairs each of these cells with the column above it.
        totalRow.addView(totalCheckCell);
        totalRow.addView(totalNoCell);
        totalRow.addView(totalDateCell);
        totalRow.addView(totalSessionCell);
        totalRow.addView(totalLabel);
        totalRow.addView(totalQuantityView);
        totalRow.addView(totalAmountView);
        headerTable2.addView(headerRow);
        // measure(0, 0) passes an UNSPECIFIED measure spec, giving each view its natural width of
        // text plus padding before any layout pass.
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
        // Sort codes from the sort popup: '1' date ascending, '2' quantity descending, '3'
        // quantity ascending, '4' amount descending, '5' amount ascending; '0' or any other value
        // gives date descending.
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
        // Rows of clientId whose date contains datePattern; '_' matches exactly one character, so
        // '-__' matches any two-character day.
        Cursor cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId
                + "' and date  like '%" + datePattern + "%' order by " + orderBy, null);
        // With no rows, the content is hidden and the empty card is shown. The header row already
        // added to headerTable2 stays, inside the hidden container.
        if (cursor.getCount() != 0) {
            // Running widest widths per column, updated from each row's measured cells.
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
                // Alternates grey and white, grey on even positions starting at the first row.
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
                // The tag carries the record id for the checkbox listener; the edit and delete
                // icons carry it as text.
                rowCheckBox.setTag(Integer.valueOf(recordId));
                dataRow.setTag("" + recordId);
                editIcon.setTag("" + recordId);
                deleteIcon.setTag("" + recordId);
                // Incremented before display, so the No. column runs from 1.
                position++;
                noText.setText("" + position);
                // Stored yyyy-MM-dd is shown as dd-MM-yyyy.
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
                editIcon.setBackgroundResource(R.drawable.ic_edit);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.ic_delete);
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
                // Inside headerTable the rows line up by themselves. The explicit widths are what
                // make the separate header table in headerTable2 match them. Each row is sized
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
                // Header texts do not change between rows, so these measurements give the same
                // values on every pass.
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
                // Remarks has no total cell, so only header and cells compete, and a tie takes the
                // header width.
                if (maxRemarksWidth > remarksHeaderWidth) {
                    remarksText.setWidth(maxRemarksWidth);
                } else {
                    remarksText.setWidth(remarksHeaderWidth);
                }
                // Icons sit centred in RelativeLayouts whose widths come from the Edit and Delete
                // headers, so those columns match the header row.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(params);
                deleteIcon.setLayoutParams(params);
                editLayout.setLayoutParams(new TableRow.LayoutParams(editHeaderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                editLayout.setGravity(Gravity.CENTER);
                editLayout.addView(editIcon);
                deleteLayout.setLayoutParams(new TableRow.LayoutParams(deleteHeaderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER);
                deleteLayout.addView(deleteIcon);
                headerTable.addView(dataRow);
                // Rebound on every row, so the listener bound for the last row stays; all bindings
                // act the same. Ticking walks ids 0 to count-1 and checks each box, whose own
                // listener records the id; unticking clears them all unless checkAllGuard shows
                // that one row's untick caused it.
                selectAllBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < cursor.getCount(); i++) {
                                cursor.moveToPosition(i);
                                // findViewById searches the whole activity layout, where the row
                                // checkboxes of the current table carry ids equal to their
                                // positions.
                                rowCheckBox = (CheckBox) findViewById(i);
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
                // A tick adds the record id to selectedIds and shows delete. When every row is
                // ticked, the header box is ticked too; its listener re-checks boxes that are
                // already checked, which fires no listener, so no id is added twice.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked) {
                            int id = Integer.parseInt(button.getTag().toString());
                            selectedIds.add(Integer.valueOf(id));
                            deleteButton.setVisibility(View.VISIBLE);
                            if (selectedIds.size() == cursor.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox2.setChecked(true);
                            }
                        } else {
                            // Unticking one row while the header box is ticked sets the guard
                            // first, so the header listener only resets the guard instead of
                            // clearing every row.
                            if (selectAllBox2.isChecked()) {
                                checkAllGuard = 1;
                                selectAllBox2.setChecked(false);
                            } else {
                                checkAllGuard = 0;
                            }
                            int id = Integer.parseInt(button.getTag().toString());
                            // Integer.valueOf makes remove work by value; remove(int) would treat
                            // the id as a list index.
                            selectedIds.remove(Integer.valueOf(id));
                            if (selectedIds.size() >= 1) {
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Deletes every id in selectedIds after confirmation, then rebuilds the spinners
                // and the table.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        dialogBuilder.setMessage("Are you sure want to delete this...?");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // One delete statement per selected id.
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    database.execSQL("delete from buy_addmilk where id='"
                                            + String.valueOf(selectedIds.get(i)) + "'");
                                }
                                // Both checks lead to the same spinner rebuild; when the seller
                                // has no rows left, populateMonthSpinner restarts the activity.
                                Cursor remaining = database.rawQuery("select * from buy_addmilk", null);
                                if (remaining.getCount() != 0) {
                                    loadClientYears();
                                    populateMonthSpinner();
                                }
                                if (remaining.getCount() == 0) {
                                    loadClientYears();
                                    populateMonthSpinner();
                                }
                                deleteButton.setVisibility(View.GONE);
                                // Rebuilds with whatever selectedMonth and selectedYear the
                                // spinner rebuild left behind.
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
                // Deletes the single row whose id is in the icon's tag, then refreshes.
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        dialogBuilder.setMessage("Are you sure want to delete this...?");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                database.execSQL("delete from buy_addmilk where id='"
                                        + clickedView.getTag().toString() + "'");
                                // Counts only this seller's remaining rows. With some left, years
                                // and months are rebuilt; with none, only populateMonthSpinner
                                // runs, and it restarts the activity.
                                Cursor remaining = database.rawQuery("select * from buy_addmilk where cid = '"
                                        + clientId + "'", null);
                                dialog.dismiss();
                                if (remaining.getCount() != 0) {
                                    loadClientYears();
                                    populateMonthSpinner();
                                }
                                if (remaining.getCount() == 0) {
                                    populateMonthSpinner();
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
                // Opens the per-seller edit dialog for the row's id, read back from the icon's
                // tag.
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        int id = Integer.parseInt(String.valueOf(clickedView.getTag()));
                        showEditMilkDialog(id);
                    }
                });
            }
            // The total row sits in headerTable after the last data row, so it scrolls with the
            // data.
            headerTable.addView(totalRow);
            // Measured again after the loop so header and total cells use the final maxima, while
            // each data row used only the maxima known when it was built.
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
            int remarksHeaderWidth = remarksHeader.getMeasuredWidth();
            totalCheckCell.measure(0, 0);
            totalNoCell.measure(0, 0);
            totalDateCell.measure(0, 0);
            totalSessionCell.measure(0, 0);
            totalLabel.measure(0, 0);
            totalQuantityView.measure(0, 0);
            totalAmountView.measure(0, 0);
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
            // No rows for this seller and month: both containers are hidden and the empty card
            // shows.
            contentLayout2.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    // Method to load milk data table
    public void loadMilkTable(String monthParam, String yearParam) {
        // All-seller table: like loadRecords but with a Seller name column and no cid filter, so
        // each row looks up its seller's name. The footer has eight cells, five blank ones under
        // checkbox, No., Seller name, Date and Session, then the label and the two totals under
        // Milk Type, Quantity and Amount.
        deleteButton.setVisibility(View.GONE);
        headerTable2.removeAllViews();
        headerTable.removeAllViews();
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
        // Built from the static fields, not from monthParam and yearParam.
        datePattern = selectedYear + "-" + selectedMonth + "-__";
        // Totals over every seller for the month.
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
        headerTable2.addView(headerRow);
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
        // Same sort codes as loadRecords; '0' and any unknown code both fall to date descending.
        filterSortOrder = preferenceHelper.getString(this, "sort");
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
        // The previous build's cursor is closed first; its rows were removed above, and the new
        // build's listeners capture cursor2 instead.
        if (tableCursor != null) {
            tableCursor.close();
        }
        Cursor cursor2 = database.rawQuery(query8, null);
        tableCursor = cursor2;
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
                // Holds this row's record id, used as the checkbox tag and, as text, as the row
                // and icon tags.
                columnCount = cursor2.getInt(cursor2.getColumnIndex("id"));
                rowCheckBox.setId(rowIndex);
                rowCheckBox.setTag(columnCount);
                dataRow.setTag("" + columnCount);
                editIcon.setTag("" + columnCount);
                deleteIcon.setTag("" + columnCount);
                serialNo.setText("" + (rowIndex + 1));
                // Seller name per row; a cid with no client row leaves the name cell empty.
                String sellerId = cursor2.getString(cursor2.getColumnIndex("cid"));
                Cursor sellerCursor = database.rawQuery("select name from buy_client where id='" + sellerId + "'", null);
                if (sellerCursor.getCount() != 0) {
                    sellerCursor.moveToFirst();
                    sellerName.setText(sellerCursor.getString(sellerCursor.getColumnIndex("name")));
                }
                String dateString = cursor2.getString(cursor2.getColumnIndex("date"));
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
                editIcon.setBackgroundResource(R.drawable.ic_edit);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.ic_delete);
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
                // Running maxima: prevWidth3 No., prevWidth5 Seller name, prevWidth4 Date,
                // prevWidth6 Session, prevWidth7 Milk Type, prevWidth8 Quantity, prevWidth9
                // Amount, prevWidth10 Remarks.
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
                // Header widths: columnWidth5 No., width12 Seller name, columnWidth4 Date, width14
                // Session, columnWidth2 Milk Type, columnWidth3 Quantity, width17 Amount, width18
                // Remarks, width19 Edit, columnWidth6 Delete.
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
                // Each cell takes the largest of running maximum, header and footer cell: No.
                // against footerBlank2, name against footerBlank3, date against footerBlank4,
                // session against footerBlank5, type against totalLabel, quantity against the
                // quantity total and amount against the cost total. Ties leave the natural width.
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
                if (prevWidth10 > width18) {
                    remarksView.setWidth(prevWidth10);
                } else {
                    remarksView.setWidth(width18);
                }
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(iconParams);
                deleteIcon.setLayoutParams(iconParams);
                // Icon cells take the Edit and Delete header widths so they match the header row.
                TableRow.LayoutParams editParams = new TableRow.LayoutParams(width19, TableRow.LayoutParams.MATCH_PARENT);
                editLayout.setLayoutParams(editParams);
                editLayout.setGravity(Gravity.CENTER);
                editLayout.addView(editIcon);
                TableRow.LayoutParams deleteParams = new TableRow.LayoutParams(columnWidth6, TableRow.LayoutParams.MATCH_PARENT);
                deleteLayout.setLayoutParams(deleteParams);
                deleteLayout.setGravity(Gravity.CENTER);
                deleteLayout.addView(deleteIcon);
                headerTable.addView(dataRow);
                // Same select-all behaviour as in loadRecords, bound once per row, with cursor2
                // supplying the row count.
                selectAllBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int j = 0; j < cursor2.getCount(); j++) {
                                cursor2.moveToPosition(j);
                                rowCheckBox = findViewById(j);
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
                // Same tick logic as in loadRecords; the cast to Integer makes remove work by
                // value.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            int tagId = Integer.parseInt(compoundButton.getTag().toString());
                            selectedIds.add(tagId);
                            deleteButton.setVisibility(View.VISIBLE);
                            if (selectedIds.size() == cursor2.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox2.setChecked(true);
                            }
                        } else {
                            if (selectAllBox2.isChecked()) {
                                checkAllGuard = 1;
                                selectAllBox2.setChecked(false);
                            } else {
                                checkAllGuard = 0;
                            }
                            int tagId = Integer.parseInt(compoundButton.getTag().toString());
                            selectedIds.remove((Integer) tagId);
                            if (selectedIds.size() >= 1) {
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                        // Logs the number of selected ids after each change.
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
                                // Deletes each selected id, then rebuilds the all-seller spinners
                                // and the table.
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    database.execSQL("delete from buy_addmilk where id='" + selectedIds.get(i) + "'");
                                }
                                Cursor cursor = database.rawQuery("select * from buy_addmilk", null);
                                if (cursor.getCount() != 0) {
                                    loadAllYears();
                                    loadMonths();
                                }
                                if (cursor.getCount() == 0) {
                                    loadAllYears();
                                    loadMonths();
                                }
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
                                database.execSQL("delete from buy_addmilk where id='" + v.getTag().toString() + "'");
                                // Counts rows of every seller; with none left only loadMonths
                                // runs, and it restarts the activity.
                                Cursor cursor = database.rawQuery("select * from buy_addmilk", null);
                                conDialog2.dismiss();
                                if (cursor.getCount() != 0) {
                                    loadAllYears();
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
                        // Opens the all-seller edit dialog, which prices with the row's own
                        // seller.
                        openEditDialog(tagId);
                    }
                });
            }
            // Footer appended after the last data row.
            headerTable.addView(footerRow);
            // Re-measured so header and footer cells get the final maxima; columnWidth1,
            // columnWidth7 and columnWidth6 now hold the label, quantity-total and cost-total
            // widths.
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
            // Each header and its footer cell get the same width, the largest of running maximum,
            // header and footer; ties change nothing.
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
            // No rows in the month: table and summary hidden, empty card shown.
            contentLayout2.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills filterSpinner with the years that have rows for clientId and preselects the current
     * year or, if it has none, the latest year. Its listener stores the new year and reloads the
     * view without recomputing selectedMonth; if that month has no rows in the new year, the
     * loader shows the empty card.
     */
    public void loadClientYears() {
        sessionlist.clear();
        // Compared as text below, since the list holds STRFTIME('%Y') strings.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Cursor c = database.rawQuery("select distinct STRFTIME('%Y',date) as year from buy_addmilk where cid='" + clientId + "' order by year asc", null);
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                sessionlist.add(c.getString(0));

            }
            c.close();
            sessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sessionlist);
            sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            filterSpinner.setAdapter(sessionAdapter);
            if (sessionlist.contains("" + year)) {
                filterSpinner.setSelection(sessionAdapter.getPosition("" + year));
                selectedYear = filterSpinner.getItemAtPosition(sessionAdapter.getPosition(year + "")).toString();
            } else {
                // sessionlist is ascending, so its last entry is the latest year with rows.
                filterSpinner.setSelection(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1)));
                selectedYear = filterSpinner.getItemAtPosition(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1))).toString();
            }
            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedYear = parent.getItemAtPosition(position).toString();
                    CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(0);
                    checkedTextView.setTextColor(Color.parseColor("#ffffff"));
                    if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {

                        contentLayout2.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        loadRecords(selectedMonth, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        contentLayout2.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        populateRecords(selectedMonth, selectedYear);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // No rows for this seller: the empty card replaces the content.
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All-seller counterpart of loadClientYears; its listener reloads through loadMilkTable in
     * table mode.
     */
    public void loadAllYears() {
        sessionlist.clear();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Distinct four-digit years over every seller, ascending.
        Cursor c = database.rawQuery("select distinct STRFTIME('%Y',date) as year from buy_addmilk order by year asc", null);
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                sessionlist.add(c.getString(0));

            }
            c.close();
            sessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sessionlist);
            sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            filterSpinner.setAdapter(sessionAdapter);
            if (sessionlist.contains("" + year)) {
                filterSpinner.setSelection(sessionAdapter.getPosition("" + year));
                selectedYear = filterSpinner.getItemAtPosition(sessionAdapter.getPosition(year + "")).toString();
            } else {
                filterSpinner.setSelection(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1)));
                selectedYear = filterSpinner.getItemAtPosition(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1))).toString();
            }
            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedYear = parent.getItemAtPosition(position).toString();
                    CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(0);
                    checkedTextView.setTextColor(Color.parseColor("#ffffff"));
                    if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {

                        contentLayout2.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        loadMilkTable(selectedMonth, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        contentLayout2.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        populateRecords(selectedMonth, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the layout views to fields, creates fresh lists for list mode, and makes this activity
     * the click handler for the back arrow, the add button and the view-mode icon, which onClick
     * tells apart by id.
     */
    public void findViews() {
        LinearLayout adView = (LinearLayout) findViewById(R.id.ads);
        backArrow = (ImageView) findViewById(R.id.img_backarrow);
        img_viewmode = (ImageView) findViewById(R.id.img_viewmode);
        addButton = (FloatingActionButton) findViewById(R.id.btn_add);
        monthSpinner = (Spinner) findViewById(R.id.spin_month);
        filterSpinner = (Spinner) findViewById(R.id.spin_year);
        listLayout = (LinearLayout) findViewById(R.id.lin);
        emptyLayout = (LinearLayout) findViewById(R.id.lin_main);
        emptyCard = (CardView) findViewById(R.id.card_view1);
        costText = (TextView) findViewById(R.id.txt_deinfo);
        quantityText = (TextView) findViewById(R.id.txt_qun);
        listView = (ObservableListView) findViewById(R.id.listview_viewmilk);
        headerTable2 = (TableLayout) findViewById(R.id.table_layout1);
        headerTable = (TableLayout) findViewById(R.id.tab);
        contentLayout2 = (LinearLayout) findViewById(R.id.lintab);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        scrollView = (ObservableScrollView) findViewById(R.id.sv);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all);
        contentLayout = (RelativeLayout) findViewById(R.id.rel_totquan);
        actionIcon = (ImageView) findViewById(R.id.img_sort);
        clientLayout = (LinearLayout) findViewById(R.id.lin_client);
        sellerLayout = (LinearLayout) findViewById(R.id.lin_singleclient);
        bottomLayout = (LinearLayout) findViewById(R.id.lin_spin);
        dateLabel = (TextView) findViewById(R.id.txt_singleclient);
        clientSpinner = (SearchableSpinner) findViewById(R.id.spin_client);

        // New lists on each onCreate; the static allSellerIds and checkedIds are replaced, so an
        // adapter made by an earlier instance keeps its own lists.
        dates = new ArrayList<>();
        sessions = new ArrayList<>();
        milkTypes = new ArrayList<>();
        quantities = new ArrayList<>();
        amounts = new ArrayList<>();
        remarks = new ArrayList<String>();
        allSellerIds = new ArrayList<>();
        checkedIds = new ArrayList<>();

        backArrow.setOnClickListener(this);
        addButton.setOnClickListener(this);
        img_viewmode.setOnClickListener(this);
    }

    /**
     * Reprices the amount field from the quantity field and clientId's prices. An empty quantity
     * empties the amount; a lone '.' counts as 0; any other text goes to Double.valueOf.
     */
    public void updateAmountFromQuantity() {
        String strQuan = quantityInput.getText().toString().trim();
        if (!strQuan.equals("")) {
            quanF = 0.0;
            if (!quantityInput.getText().toString().trim().equals(".")) {
                quanF = Double.valueOf(quantityInput.getText().toString().trim());
            }
            // Price row of the seller the screen is filtered on; with none, the amount field is
            // left as it is.
            String sql = "select * from buy_setmilkprice where cid ='" + clientId + "'";

            Cursor cr = database.rawQuery(sql, null);
            if (cr.getCount() == 0) {
                cr.close();
                return;
            }
            cr.moveToFirst();
            // Amount is price times quantity for the chosen milk type. For example, a price of 40
            // and a quantity of 2.5 give 100 before decimalFormat formatting.
            mprice = cr.getDouble(cr.getColumnIndex("c_milkprice"));
            bprice = cr.getDouble(cr.getColumnIndex("b_milkprice"));
            cr.close();

            // Only "Cow" and "Buffalo" set an amount. Any other cattleType leaves the field unchanged.
            if (cattleType.equals("Cow")) {
                calcAmount = decimalFormat.format(mprice * quanF);
                amountInput.setText("" + calcAmount);

            } else if (cattleType.equals("Buffalo")) {
                calcAmount = decimalFormat.format(bprice * quanF);
                amountInput.setText("" + calcAmount);

            }
        } else {
            amountInput.setText("");
        }
    }

    /**
     * Same pricing as updateAmountFromQuantity but for the seller id passed in, which
     * openEditDialog takes from the row. A missing price row or a milk type other than 'Cow' or
     * 'Buffalo' leaves the amount unchanged.
     */
    public void updateAmountForClient(String clientId) {
        String strQuan = quantityInput.getText().toString().trim();
        if (!strQuan.equals("")) {
            quanF = 0.0;

            if (!quantityInput.getText().toString().trim().equals(".")) {
                quanF = Double.valueOf(quantityInput.getText().toString().trim());
            }

            String sql = "select * from buy_setmilkprice where cid='" + clientId + "'";

            Cursor c = database.rawQuery(sql, null);
            if (c.getCount() != 0) {
                c.moveToFirst();
                mprice = c.getDouble(c.getColumnIndex("c_milkprice"));
                bprice = c.getDouble(c.getColumnIndex("b_milkprice"));
                c.close();
                if (cattleType.equals("Cow")) {
                    calcAmount = decimalFormat.format(mprice * quanF);
                    amountInput.setText("" + calcAmount);

                } else if (cattleType.equals("Buffalo")) {
                    calcAmount = decimalFormat.format(bprice * quanF);
                    amountInput.setText("" + calcAmount);

                } else {
                    return;

                }
            } else {
                c.close();
            }

        } else {
            amountInput.setText("");
        }
    }

    /**
     * Sums amount and quantity for client clientId over the month in datePattern. Call it only after
     * datePattern is set.
     */
    public void updateTotals() {

        // The '%' stands only in front of datePattern, so a date must end with it. A sum without
        // GROUP BY always returns exactly one row, so the count check passes even when no record
        // matches.
        Cursor cur = database.rawQuery("select sum(amount) from buy_addmilk where cid='" + clientId + "'" + " and " + "date like '%" + datePattern + "'", null);
        Cursor cur2 = database.rawQuery("select sum(quantity) from buy_addmilk where cid='" + clientId + "'" + " and " + "date like '%" + datePattern + "'", null);

        if (cur.getCount() != 0) {

            cur.moveToFirst();
            cur2.moveToFirst();
            Double am = cur.getDouble(0);
            Double ad = cur2.getDouble(0);
            totalCost = decimalFormat.format(am);
            totalQuantity = decimalFormat.format(ad);
        }
        cur.close();
        cur2.close();

        // totalCost and totalQuantity are static, so they keep their last values between calls.
        costText.setText("Total Cost= "+currencySymbol + totalCost);
        quantityText.setText("Total Quan= "+totalQuantity + quantityUnit);

    }

    /**
     * List-mode loader: clears the shared lists, sets totals, queries the month's rows for every
     * seller when filterType is 'All' or for clientId otherwise, fills the parallel lists and sets
     * a new MilkListAdapter. Its arguments are not read; datePattern comes from selectedYear and
     * selectedMonth.
     */
    public void populateRecords(String month, String yearText) {
        deleteButton.setVisibility(View.GONE);
        allSellerIds.clear();
        dates.clear();
        sessions.clear();
        milkTypes.clear();
        quantities.clear();
        amounts.clear();
        remarks.clear();
        // Selections go with the rows they refer to; unticking select-all here fires its listener
        // only if it was ticked.
        checkedIds.clear();
        selectAllBox.setChecked(false);
        // "__" matches any two-character day in the LIKE pattern
        datePattern = selectedYear + "-" + selectedMonth + "-__";
            // 'All' totals over every seller, otherwise over clientId.
            if (filterType.equals("All")) {
                updateTotals2();
            } else {
                updateTotals();
            }
            // Same sort codes as the table loaders: '1' date ascending, '2' and '3' quantity
            // descending and ascending, '4' and '5' amount descending and ascending, anything else
            // date descending.
            String sortby_selcted = preferenceHelper.getString(this, "sort");
            if (filterType.equals("All")) {
                if (sortby_selcted.equals("0")) {

                    cursor = database.rawQuery("select * from buy_addmilk where date " + " like '%" + datePattern + "%' order by date desc", null);
                } else if (sortby_selcted.equals("1")) {

                    cursor = database.rawQuery("select * from buy_addmilk where date " + " like '%" + datePattern + "%' order by date asc", null);
                } else if (sortby_selcted.equals("2")) {

                    cursor = database.rawQuery("select * from buy_addmilk where date " + " like '%" + datePattern + "%' order by quantity desc", null);
                } else if (sortby_selcted.equals("3")) {
                    cursor = database.rawQuery("select * from buy_addmilk where date " + " like '%" + datePattern + "%' order by quantity asc", null);
                } else if (sortby_selcted.equals("4")) {
                    cursor = database.rawQuery("select * from buy_addmilk where date " + " like '%" + datePattern + "%' order by amount desc", null);
                } else if (sortby_selcted.equals("5")) {
                    cursor = database.rawQuery("select * from buy_addmilk where date " + " like '%" + datePattern + "%' order by amount asc", null);
                } else {

                    cursor = database.rawQuery("select * from buy_addmilk where date " + " like '%" + datePattern + "%' order by date desc", null);
                }
            }
            else{
                if (sortby_selcted.equals("0")) {

                    cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "'" + " and " + "date " + " like '%" + datePattern + "%' order by date desc", null);
                } else if (sortby_selcted.equals("1")) {

                    cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "'" + " and " + "date " + " like '%" + datePattern + "%' order by date asc", null);
                } else if (sortby_selcted.equals("2")) {

                    cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "'" + " and " + "date " + " like '%" + datePattern + "%' order by quantity desc", null);
                } else if (sortby_selcted.equals("3")) {
                    cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "'" + " and " + "date " + " like '%" + datePattern + "%' order by quantity asc", null);
                } else if (sortby_selcted.equals("4")) {
                    cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "'" + " and " + "date " + " like '%" + datePattern + "%' order by amount desc", null);
                } else if (sortby_selcted.equals("5")) {
                    cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "'" + " and " + "date " + " like '%" + datePattern + "%' order by amount asc", null);
                } else {

                    cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "'" + " and " + "date " + " like '%" + datePattern + "%' order by date desc", null);
                }
        }

            if (cursor.getCount() != 0) {
                for (int j = 0; j < cursor.getCount(); j++) {
                    cursor.moveToPosition(j);
                    // Record ids go into allSellerIds in query order, so list position i maps to
                    // the id at index i of every parallel list.
                    allSellerIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                    int clientId = cursor.getInt(cursor.getColumnIndex("id"));
                    String dat = cursor.getString(cursor.getColumnIndex("date"));
                    String[] dsplit = dat.split("\\-");
                    String d = dsplit[2];
                    String m = dsplit[1];
                    String y = dsplit[0];
                    // Shown as dd-MM-yyyy.
                    dates.add(d + "-" + m + "-" + y);
                    sessions.add(cursor.getString(cursor.getColumnIndex("session")));
                    milkTypes.add(cursor.getString(cursor.getColumnIndex("milktype")));
                    String forQuantity, forAmount;
                    forQuantity = String.valueOf(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity"))));
                    quantities.add(forQuantity);
                    forAmount = String.valueOf(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount"))));
                    amounts.add(forAmount);
                    remarks.add(cursor.getString(cursor.getColumnIndex("remarks")));
                }
                // One all-false flag per row; the adapter constructor allocates an array of the
                // same size again.
                checkedStates = new boolean[allSellerIds.size()];

                // The adapter receives these list objects, not copies, so its refreshList refills
                // them in place.
                adapter = new MilkListAdapter(Buyer_viewmilk_new.this, allSellerIds, dates, sessions, milkTypes, quantities, amounts, remarks);
                listView.setAdapter(adapter);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyCard.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                // No rows for this month: list and summary hidden, empty card shown.
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

        // Row clicks do nothing; actions go through each row's icons and checkbox.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {

            }
        });

    }

    /**
     * All-seller counterpart of updateTotals: sums amount and quantity over every seller for dates
     * ending with datePattern and writes the list summary labels.
     */
    public void updateTotals2() {
        Cursor amountCursor = database.rawQuery("select sum(amount) from buy_addmilk where date like '%" + datePattern + "'", null);
        Cursor quantityCursor = database.rawQuery("select sum(quantity) from buy_addmilk where date like '%" + datePattern + "'", null);
        if (amountCursor.getCount() != 0) {
            amountCursor.moveToFirst();
            quantityCursor.moveToFirst();
            Double amount = amountCursor.getDouble(0);
            Double quantity = quantityCursor.getDouble(0);
            totalCost = decimalFormat.format(amount);
            totalQuantity = decimalFormat.format(quantity);
        }
        costText.setText("Total Cost= " + currencySymbol + totalCost);
        quantityText.setText("Total Quan= " + totalQuantity + quantityUnit);

    }

    /**
     * Slides the add button back from its hidden offset over 200 ms. It runs only when the button
     * sits exactly at height plus bottom margin, for example 56 + 16 = 72 pixels, so a button
     * mid-animation or already shown is left alone.
     */
    public void showFab(FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int fabBottomMargin = layoutParams.bottomMargin;
        float hiddenY = fab.getHeight() + fabBottomMargin;
        if (fab.getTranslationY() != hiddenY) {
            return;
        }
        fab.show();
        fab.animate().setStartDelay(0).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }

    /**
     * Slides the add button down by its height plus bottom margin over 200 ms and hides it when
     * the animation ends. It runs only from translation 0, so repeated scroll events do not
     * restart the animation.
     */
    public void hideFab(FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int fabBottomMargin = layoutParams.bottomMargin;
        float targetY = fab.getHeight() + fabBottomMargin;
        if (fab.getTranslationY() != 0) {
            return;
        }
        fab.animate().setStartDelay(0).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).translationY(targetY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hiding only after the slide keeps the button visible while it moves.
                        fab.hide();
                    }
                }).start();
    } 

    /**
     * Redraws the current view after the sort code changes: table mode uses loadMilkTable for
     * 'All' and loadRecords for one seller; list mode uses populateRecords for both.
     */
    public void refreshViewMode() { 
        deleteButton.setVisibility(View.GONE);
        if (filterType.equals("All")) {
            if (preferenceHelper.getInt(this, "viewmode") == 0) {
                contentLayout2.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadMilkTable(selectedMonth, selectedYear);
                return;
            }
        } else {
            if (preferenceHelper.getInt(this, "viewmode") == 0) {
                contentLayout2.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadRecords(selectedMonth, selectedYear);
                return;
            }
        }
        // Reached only in list mode, because both table branches return.
        listLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout2.setVisibility(View.GONE);
        emptyCard.setVisibility(View.GONE);
        populateRecords(selectedMonth, selectedYear);
    }

    @Override
    public void onBackPressed() {
        // The reverse slide animation follows the default back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    /**
     * Handles the three views registered in findViews. The add button checks, in order, that
     * sellers exist, that prices exist and that an active seller exists, each time showing an
     * alert whose OK opens the screen that fixes it; only when all pass does it replace this
     * screen with the add-milk screen.
     */
    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        if (clickedId == R.id.btn_add) {
            Cursor clientCursor = database.rawQuery("select * from buy_client", null);
            Cursor priceCursor = database.rawQuery("select * from buy_setmilkprice", null);
            // Sellers marked active have actinact '1'.
            Cursor activeClientCursor = database.rawQuery("select * from buy_client where actinact='1'", null);
            int clientCount = clientCursor.getCount();
            int priceCount = priceCursor.getCount();
            int activeClientCount = activeClientCursor.getCount();
            clientCursor.close();
            priceCursor.close();
            activeClientCursor.close();
            // Counts are taken and cursors closed before branching, so the early returns leave
            // nothing open.
            if (clientCount == 0) {
                dialogAction = "client";
                showSuccessDialog();
                alertMessage.setText("Please Add Seller First");
                alertDialog.show();
                return;
            } else {
                if (priceCount == 0) {
                    dialogAction = "price";
                    showSuccessDialog();
                    alertMessage.setText("Please set milk prices for each Seller");
                    alertDialog.show();
                    return;
                } else {
                    if (activeClientCount == 0) {
                        dialogAction = "client";
                        showSuccessDialog();
                        alertMessage.setText("There is no active Sellers");
                        alertDialog.show();
                        return;
                    } else {
                        Intent intent = new Intent(this, Buyer_addmilk_new.class);
                        finish();
                        startActivity(intent);
                    }
                }
            }
        } else if (clickedId == R.id.img_backarrow) {
            finish();

        } else if (clickedId == R.id.img_viewmode) {
            viewmodes(v);
            return;
        } else {
            return;
        }
        // Runs only after the add screen opens or the back arrow finishes; the alerts, the
        // view-mode icon and unknown ids return first.
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    /**
     * Sets up shared state and chooses the seller layout from how many sellers own rows: one
     * seller gets a fixed label and its spinners loaded at once, several get the seller spinner,
     * none gets the empty card. Opening with the 'addmilk' extra takes the seller from the
     * 'clientid' extra. It then binds the seller, select-all, scroll and sort listeners.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selviewmilk);
        // Shared with the loaders: no grouping and at most two fraction digits.
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        // Opens, or creates, the private database named 'Milk management'.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = preferences.edit();

        findViews();
        // 'addmilk' marks an entry from the add screen and 'clientid' names the seller to show;
        // getInt gives 0 when the key is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            addMilkSource = extras.getString("addmilk");
            clientId2 = extras.getInt("clientid");
        }
        // Sellers that own at least one row.
        Cursor sellerCursor = database.rawQuery("select distinct cid from buy_addmilk", null);

        if (addMilkSource == null) {
            if (sellerCursor.getCount() == 1) {     // single seller in buy_addmilk
                sellerIdList.clear();
                sellerList.clear();
                for (int i = 0; i < sellerCursor.getCount(); i++) {
                    sellerCursor.moveToPosition(i);
                    // With one seller the loop runs once, so clientId2 and milkTypeValue end as
                    // that seller's id and name.
                    clientId2 = sellerCursor.getInt(sellerCursor.getColumnIndex("cid"));
                    sellerIdList.add(clientId2);
                    int sellerId = sellerCursor.getInt(sellerCursor.getColumnIndex("cid"));
                    cursor = database.rawQuery("select * from buy_client where id='" + sellerId + "'", null);
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        milkTypeValue = cursor.getString(cursor.getColumnIndex("name"));
                        sellerList.add(milkTypeValue);

                    }
                }
                // filterType becomes the seller's name, so the loaders use per-seller queries.
                filterType = milkTypeValue;
                clientId = clientId2;
                dateLabel.setText(" " + filterType);
                sellerLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                // Years first, because populateMonthSpinner reads the selected year.
                loadClientYears();
                populateMonthSpinner();
                bottomLayout.setVisibility(View.VISIBLE);

            } else if (sellerCursor.getCount() > 1) {
                loadSellers();
                clientLayout.setVisibility(View.VISIBLE);
                sellerLayout.setVisibility(View.GONE);
            } else {

                // No rows at all: empty card, spinner row hidden.
                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        } else {  // opened with the "addmilk" extra
            if (sellerCursor.getCount() == 1) {
                // With the extra, the seller comes from 'clientid' rather than from the cursor.
                cursor = database.rawQuery("select * from buy_client where id='" + clientId2 + "'", null);
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    milkTypeValue = cursor.getString(cursor.getColumnIndex("name"));
                    sellerList.add(milkTypeValue);

                }
                clientId = clientId2;
                filterType = milkTypeValue;
                dateLabel.setText(" " + filterType);
                sellerLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                loadClientYears();
                populateMonthSpinner();
                bottomLayout.setVisibility(View.VISIBLE);

            } else {
                // More than one seller, or none: clientId is preset from the extra and the
                // spinner's first selection jumps to that seller.
                clientId = clientId2;
                loadSellers();
                clientLayout.setVisibility(View.VISIBLE);
                sellerLayout.setVisibility(View.GONE);
            }
        }

        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                deleteButton.setVisibility(View.GONE);
                filterType = parent.getItemAtPosition(position).toString();
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(Color.parseColor("#136ae4"));
                // First call after opening with the extra: the flag is cleared, the seller's name
                // is looked up and selected, and the spinner then reports that new position to
                // this listener, which takes the normal path for the name.
                if (addMilkSource != null) {
                    addMilkSource = null;
                    cursor = database.rawQuery("select * from buy_client where id='" + clientId2 + "'", null);
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        milkTypeValue = cursor.getString(cursor.getColumnIndex("name"));

                    }
                    filterType = milkTypeValue;
                    clientSpinner.setSelection(sellerList.indexOf(filterType));

                } else {
                    // 'Choose Seller' loads nothing.
                    if (!filterType.equals("Choose Seller")) {
                        if (filterType.equals("All")) {
                            // 'All': the all-seller spinners load if any row exists; otherwise the
                            // empty card shows in the current view mode.
                            @SuppressLint("Recycle") Cursor cursor1 = database.rawQuery("select * from buy_addmilk", null);
                            if (cursor1.getCount() != 0) {

                                loadAllYears();
                                loadMonths();
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {
                                    contentLayout2.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                } else {
                                    listLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                }

                            }
                        } else {
                            // position indexes sellerIdList, which loadSellers keeps aligned with
                            // the spinner entries.
                            @SuppressLint("Recycle") Cursor dateCursor = database.rawQuery("select * from buy_addmilk where cid='" + String.valueOf(sellerIdList.get(position)) + "' ", null);
                            if (dateCursor.getCount() != 0) {
                                // clientId changes only when the picked seller has rows.
                                clientId = sellerIdList.get(position);
                                loadClientYears();
                                populateMonthSpinner();
                                bottomLayout.setVisibility(View.VISIBLE);

                            } else {
                                if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {
                                    contentLayout2.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                } else {
                                    listLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // List-mode select-all. Ticking rebuilds checkedStates as all true, refills checkedIds
        // with every id and redraws the list; unticking clears both, unless checkAllGuard shows
        // that one row's untick caused it, in which case only the guard is reset.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectAllBox.isChecked()) {

                    // Cleared first so ids already ticked one by one are not added twice.
                    checkedIds.clear();
                    checkedStates = new boolean[allSellerIds.size()];
                    for (int i = 0; i < allSellerIds.size(); i++) {
                        checkedStates[i] = true;
                        listView.setItemChecked(i, checkedStates[i]);
                        checkedIds.add(allSellerIds.get(i));

                        adapter.notifyDataSetChanged();

                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (checkAllGuard == 0) {

                        checkedStates = new boolean[allSellerIds.size()];
                        for (int i = 0; i < allSellerIds.size(); i++) {
                            checkedStates[i] = false;
                            listView.setItemChecked(i, checkedStates[i]);
                            checkedIds.remove(allSellerIds.get(i));

                            adapter.notifyDataSetChanged();
                            deleteButton.setVisibility(View.GONE);
                        }
                    } else {
                        checkAllGuard = 0;
                    }
                }
            }
        });

        // Scrolling up hides the add button and scrolling down or stopping shows it; the same rule
        // is bound to the table's scroll view below.
        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addButton);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addButton);
                }
            }
        });

        scrollView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addButton);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addButton);
                }
            }
        });

        // Sort popup: needs rows and a chosen seller, saves the picked code under 'sort' and
        // redraws through refreshViewMode.
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                Cursor cursor = database.rawQuery("select distinct cid from buy_addmilk", null);
                if (cursor.getCount() != 0) {
                    if (!filterType.equals("Choose Seller")) {
                        PopupMenuHelper popupMenu = new PopupMenuHelper(Buyer_viewmilk_new.this, v);
                        Menu menu = popupMenu.getMenu();
                        getMenuInflater().inflate(R.menu.nwsortmenu, menu);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {

                                    // Ascending items save '1', '3' and '5', descending ones '0',
                                    // '2' and '4', matching the codes the loaders read.
                                    case R.id.asort_date:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "1");
                                        refreshViewMode();

                                        return false;
                                    case R.id.asort_quan:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "3");
                                        refreshViewMode();
                                        return false;
                                    case R.id.asort_price:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "5");
                                        refreshViewMode();
                                        return false;

                                    case R.id.dsort_date:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "0");
                                        refreshViewMode();

                                        return false;
                                    case R.id.dsort_quan:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "2");
                                        refreshViewMode();
                                        return false;
                                    case R.id.dsort_price:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "4");
                                        refreshViewMode();
                                        return false;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    } else {
                        Toast.makeText(Buyer_viewmilk_new.this, "Please choose Seller", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(Buyer_viewmilk_new.this, "No records to sort", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Reads the currency preference each time the screen comes back. An empty 'ctype' gives two
     * spaces for both strings; a symbol such as '$' gives '$  ' as currencySymbol and '($) ' as
     * amountUnit.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        currencySymbol = preferences.getString("ctype", "");
        if (currencySymbol.equals("")) {
            currencySymbol = "  ";
            amountUnit = "  ";
        } else {
            currencySymbol = preferences.getString("ctype", "") + "  ";
            amountUnit = "(" + preferences.getString("ctype", "") + ") ";
        }

    }

    /**
     * Shows the view-mode popup when any row exists. 'List' saves viewmode 1 and fills the list;
     * 'Table' saves 0 and builds loadMilkTable for 'All' or loadRecords for one seller.
     */
    public void viewmodes(View view) {
        if (database.rawQuery("select * from buy_addmilk", null).getCount() != 0) {
            PopupMenuHelper popupMenuHelper = new PopupMenuHelper(Buyer_viewmilk_new.this, view);
            final Menu popupMenu = popupMenuHelper.getMenu();
            getMenuInflater().inflate(R.menu.viewmodemenu, popupMenu);
            popupMenuHelper.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.view_lis:
                            deleteButton.setVisibility(View.GONE);
                            preferenceHelper.putInt(getApplicationContext(), "viewmode", 1);
                            listLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                            contentLayout2.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            populateRecords(selectedMonth, selectedYear);
                            break;
                        case R.id.view_tab:
                            deleteButton.setVisibility(View.GONE);
                            preferenceHelper.putInt(getApplicationContext(), "viewmode", 0);
                            if(filterType.equals("All")){
                                contentLayout2.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.GONE);
                                loadMilkTable(selectedMonth, selectedYear);
                            }else{
                                contentLayout2.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.GONE);
                                loadRecords(selectedMonth, selectedYear);
                            }
                            break;
                    }
                    return false;
                }
            });
            popupMenuHelper.show();
        } else {
            Toast.makeText(Buyer_viewmilk_new.this, "No Milk details to view", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * List-mode adapter over parallel lists indexed by position: ids holds record ids and the rest
     * hold display strings. It draws each row, keeps tick state in the static checkedStates and
     * checkedIds, edits rows in dialogs and deletes rows, refilling the lists in place through
     * refreshList.
     */
    public class MilkListAdapter extends BaseAdapter {
        /**
         * Year of the last date picked in the adapter's picker.
         */
        int fourthIndex;
        Context context;
        LayoutInflater inflater;
        DecimalFormat decimalFormat;
        ArrayList<Integer> ids;
        ArrayList<String> dates, sessions, milkTypes, quantities, amounts, remarks;
        DatePickerDialog datePicker;
        EditText dateEdit, qtyEdit, remarksEdit;
        EditText amountEdit;
        Button okButton, clearButton, saveButton;
        RadioGroup milkTypeGroup, sessionGroup;
        RadioButton cowRadio, buffaloRadio, morningRadio, eveningRadio;
        ImageView backButton;
        TextView headerText, titleText;
        CheckBox checkBox;
        Calendar calendar;

        /**
         * firstIndex, pickerMonth and pickerYear seed the picker; selectedDay and selectedMonth
         * keep the last pick, the month zero-based.
         */
        int firstIndex, pickerMonth, pickerYear, selectedDay, selectedMonth;
        /**
         * day, month and year hold the date parts of the row being edited and are overwritten by
         * the picker.
         */
        String day, month, year, quantityText, amountText, milkType, session, amountText2, remarkText;
        /**
         * Set from the activity's static database in getView, so it is usable only after a row has
         * been drawn.
         */
        SQLiteDatabase database;
        Double quantity, cowPrice, buffaloPrice;
        Dialog dialog;
        String rowLabel;

        /**
         * Keeps references to the lists it is given, so changes made to those lists show in the
         * adapter, and replaces the static checkedStates with a fresh all-false array of
         * ids.size() slots.
         */
        public MilkListAdapter(Context context, ArrayList<Integer> ids, ArrayList<String> dates, ArrayList<String> sessions,
                               ArrayList<String> milkTypes, ArrayList<String> quantities,
                               ArrayList<String> amounts, ArrayList<String> remarks) {
            this.context = context;
            this.ids = ids;
            this.dates = dates;
            this.sessions = sessions;
            this.milkTypes = milkTypes;
            this.quantities = quantities;
            this.amounts = amounts;
            this.remarks = remarks;
            checkedStates = new boolean[ids.size()];
        }

        /**
         * Adapter copy of the activity's picker: seeds with today, limits to the end of today, and
         * writes the padded day and month and the year into this adapter's fields and into
         * dateEdit.
         */
        public void showDatePicker() {
            calendar = Calendar.getInstance();
            firstIndex = calendar.get(Calendar.DAY_OF_MONTH);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerYear = calendar.get(Calendar.YEAR);
            datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    String dayString = String.valueOf(dayOfMonth), monthString = String.valueOf(monthOfYear + 1);
                    if (dayString.length() == 1) {
                        dayString = "0" + dayString;
                    }

                    if (monthString.length() == 1) {
                        monthString = "0" + monthString;
                    }
                    selectedDay = dayOfMonth;
                    selectedMonth = monthOfYear;
                    fourthIndex = year;

                    day = dayString;
                    month = monthString;
                    // The parameter year hides the field, so the field is named through
                    // MilkListAdapter.this.
                    MilkListAdapter.this.year = year + "";
                    dateEdit.setText(day + "-" + month + "-" + year);
                }
            }, pickerYear, pickerMonth, firstIndex);
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(Calendar.HOUR_OF_DAY, 23);
            maxDate.set(Calendar.MINUTE, 59);
            maxDate.set(Calendar.SECOND, 59);
            datePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            datePicker.show();
        }

        /**
         * Builds the error alert with titleText as its message view, without showing it; OK
         * dismisses.
         */
        public void showOkDialog() {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.entry_alert);
            titleText = dialog.findViewById(R.id.title);
            okButton = dialog.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Per-seller edit of the row at position: prefilled from the row whose id is
         * ids.get(position), repriced with the activity's clientId, and saved through
         * MilkEditClickListener. Dismissal closes the row cursor and reloads through refreshList.
         */
        public void showEditDialog(final int position) {
            final Dialog editDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.activity_addmilk);
            editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            adsLayout = editDialog.findViewById(R.id.ads);
            dateEdit = editDialog.findViewById(R.id.edtx_date);
            qtyEdit = editDialog.findViewById(R.id.edtx_qunan);
            remarksEdit = editDialog.findViewById(R.id.edtx_remarks);
            amountEdit = (AutoCompleteTextView) editDialog.findViewById(R.id.txt_amt);
            clearButton = editDialog.findViewById(R.id.btn_clear);
            saveButton = editDialog.findViewById(R.id.btn_save);
            milkTypeGroup = editDialog.findViewById(R.id.rg_milktype);
            sessionGroup = editDialog.findViewById(R.id.rg_session);
            cowRadio = editDialog.findViewById(R.id.rb_cow);
            buffaloRadio = editDialog.findViewById(R.id.rb_buffalo);
            morningRadio = editDialog.findViewById(R.id.rb_mor);
            eveningRadio = editDialog.findViewById(R.id.rb_eve);
            backButton = editDialog.findViewById(R.id.img_backarrow);
            headerText = editDialog.findViewById(R.id.titles);
            headerText.setText("Edit Milk Details");
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            // Kept open while the dialog is up and closed by the dismiss listener.
            final Cursor cursor = database.rawQuery("select * from buy_addmilk where id='" + String.valueOf(ids.get(position)) + "'", null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // stored as year-month-day, shown as day-month-year
                String[] dateArray = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                day = dateArray[2];
                month = dateArray[1];
                year = dateArray[0];
                dateEdit.setText(day + "-" + month + "-" + year);
                milkType = cursor.getString(cursor.getColumnIndex("milktype"));
                session = cursor.getString(cursor.getColumnIndex("session"));
                // Any milktype other than the cow string checks buffaloRadio. Any session other
                // than morning checks eveningRadio.
                RadioButton milkRadio = milkType.equals(context.getResources().getString(R.string.cow)) ? cowRadio : buffaloRadio;
                milkRadio.setChecked(true);
                RadioButton sessionRadio = session.equals(context.getResources().getString(R.string.morning)) ? morningRadio : eveningRadio;
                sessionRadio.setChecked(true);
                // Uses the adapter's decimalFormat, which getView has set.
                quantityText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity")));
                qtyEdit.setText(quantityText);
                qtyEdit.setSelection(quantityText.length());
                amountText2 = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                amountEdit.setText(amountText2);
                amountEdit.setSelection(amountText2.length());
                remarkText = cursor.getString(cursor.getColumnIndex("remarks"));
                remarksEdit.setText(remarkText);
                remarksEdit.setSelection(remarkText.length());
                // Added after the prefill so the stored amount survives until the quantity
                // changes.
                qtyEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        updateAmount();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                qtyEdit.setCursorVisible(false);
                qtyEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qtyEdit.setCursorVisible(true);
                    }
                });
                remarksEdit.setCursorVisible(false);
                remarksEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        remarksEdit.setCursorVisible(true);
                    }
                });
                dateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker();
                    }
                });
                // Clear button: empties the fields and resets to morning and cow; emptying the
                // quantity also empties the amount through the watcher.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        amountEdit.setText("");
                        dateEdit.setText("");
                        qtyEdit.setText("");
                        amountEdit.setText("");
                        qtyEdit.setText("");
                        remarksEdit.setText("");
                        morningRadio.setChecked(true);
                        cowRadio.setChecked(true);
                    }
                });
                // Keeps milkType in step with the radio group and reprices at once.
                milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        milkType = (milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) ? context.getResources().getString(R.string.cow) :
                                context.getResources().getString(R.string.bufallow);
                        updateAmount();
                    }
                });
                saveButton.setOnClickListener(new MilkEditClickListener(MilkListAdapter.this, position, editDialog));
            }
            editDialog.show();
            // Runs for every dismissal, saved or not.
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cursor.close();
                    refreshList();
                }
            });
        }

        /**
         * All-seller edit of the row at position: shows the row's seller name, prices with that
         * row's cid, and saves through MilkUpdateClickListener. Dismissal closes the row cursor
         * and refreshes.
         */
        public void showSellerEditDialog(int position) {
            final Dialog editDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.activity_selleraddmilk);
            editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            adsLayout = editDialog.findViewById(R.id.ads);
            dateEdit = editDialog.findViewById(R.id.edtx_date);
            qtyEdit = editDialog.findViewById(R.id.edtx_qunan);
            remarksEdit = editDialog.findViewById(R.id.edtx_remarks);
            amountEdit = (AutoCompleteTextView) editDialog.findViewById(R.id.txt_amt);
            LinearLayout singleClientLayout = editDialog.findViewById(R.id.lin_singleclient);
            // Reassigns the activity's dateLabel to this dialog's label.
            dateLabel = editDialog.findViewById(R.id.txt_singleclient);
            singleClientLayout.setVisibility(View.VISIBLE);
            clearButton = editDialog.findViewById(R.id.btn_clear);
            saveButton = editDialog.findViewById(R.id.btn_save);
            milkTypeGroup = editDialog.findViewById(R.id.rg_milktype);
            sessionGroup = editDialog.findViewById(R.id.rg_session);
            cowRadio = editDialog.findViewById(R.id.rb_cow);
            buffaloRadio = editDialog.findViewById(R.id.rb_buffalo);
            morningRadio = editDialog.findViewById(R.id.rb_mor);
            eveningRadio = editDialog.findViewById(R.id.rb_eve);
            backButton = editDialog.findViewById(R.id.img_backarrow);
            headerText = editDialog.findViewById(R.id.titles);
            headerText.setText("Edit Milk Details");
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            final Cursor cursor = database.rawQuery("select * from buy_addmilk where id='" + String.valueOf(ids.get(position)) + "'", null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // The row's seller id, captured by the watcher and the radio listener for pricing.
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                Cursor clientCursor = database.rawQuery("select * from buy_client where id='" + cid + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    String clientName = clientCursor.getString(clientCursor.getColumnIndex("name"));
                    dateLabel.setText("" + clientName);
                }
                String[] dateArray = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                day = dateArray[2];
                month = dateArray[1];
                year = dateArray[0];
                dateEdit.setText(day + "-" + month + "-" + year);
                milkType = cursor.getString(cursor.getColumnIndex("milktype"));
                session = cursor.getString(cursor.getColumnIndex("session"));
                RadioButton milkRadio = milkType.equals(context.getResources().getString(R.string.cow)) ? cowRadio : buffaloRadio;
                milkRadio.setChecked(true);
                RadioButton sessionRadio = session.equals(context.getResources().getString(R.string.morning)) ? morningRadio : eveningRadio;
                sessionRadio.setChecked(true);
                quantityText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity")));
                qtyEdit.setText(quantityText);
                qtyEdit.setSelection(quantityText.length());
                amountText2 = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                amountEdit.setText(amountText2);
                amountEdit.setSelection(amountText2.length());
                remarkText = cursor.getString(cursor.getColumnIndex("remarks"));
                remarksEdit.setText(remarkText);
                remarksEdit.setSelection(remarkText.length());
                qtyEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        calculateAmount(cid);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                qtyEdit.setCursorVisible(false);
                qtyEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qtyEdit.setCursorVisible(true);
                    }
                });
                remarksEdit.setCursorVisible(false);
                remarksEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        remarksEdit.setCursorVisible(true);
                    }
                });
                dateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker();
                    }
                });
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        amountEdit.setText("");
                        dateEdit.setText("");
                        qtyEdit.setText("");
                        amountEdit.setText("");
                        qtyEdit.setText("");
                        remarksEdit.setText("");
                        morningRadio.setChecked(true);
                        cowRadio.setChecked(true);
                    }
                });
                milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        milkType = (milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) ? context.getResources().getString(R.string.cow) :
                                context.getResources().getString(R.string.bufallow);
                        calculateAmount(cid);
                    }
                });
                saveButton.setOnClickListener(new MilkUpdateClickListener(MilkListAdapter.this, position, editDialog));
            }
            editDialog.show();
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cursor.close();
                    refreshList();
                }
            });
        }

        /**
         * Reprices amountEdit from qtyEdit and clientId's prices using the adapter's milkType:
         * 'Cow' takes the cow price and 'Buffalo' the buffalo price, so a quantity of 2 at price
         * 45 gives '90'. A missing price row or any other type leaves the amount; an empty
         * quantity empties it.
         */
        public void updateAmount() {
            if (!qtyEdit.getText().toString().trim().equals("")) {
                quantity = qtyEdit.getText().toString().trim().equals(".") ? 0.0 : Double.valueOf(qtyEdit.getText().toString().trim());
                Cursor cursor = database.rawQuery("select * from buy_setmilkprice where cid ='" + clientId + "'", null);
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return;
                }
                cursor.moveToFirst();
                cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                cursor.close();
                if (milkType.equals("Cow")) {
                    amountText = decimalFormat.format(cowPrice * quantity);
                    amountEdit.setText("" + amountText);
                } else if (milkType.equals("Buffalo")) {
                    amountText = decimalFormat.format(buffaloPrice * quantity);
                    amountEdit.setText("" + amountText);
                }
            } else {
                amountEdit.setText("");
            }
        }

        /**
         * Same pricing for the given seller id, passed as a bound argument; the cursor is closed
         * on both paths.
         */
        public void calculateAmount(String cid) {
            if (!qtyEdit.getText().toString().trim().equals("")) {
                quantity = qtyEdit.getText().toString().trim().equals(".") ? 0 : Double.valueOf(qtyEdit.getText().toString().trim());

                Cursor cursor = database.rawQuery("select * from buy_setmilkprice where cid = ?", new String[]{String.valueOf(cid)});
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                    buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                    if (milkType.equals("Cow")) {
                        amountText = decimalFormat.format(cowPrice * quantity);
                        amountEdit.setText(amountText + "");
                    } else if (milkType.equals("Buffalo")) {
                        amountText = decimalFormat.format(buffaloPrice * quantity);
                        amountEdit.setText(amountText + "");
                    }
                }
                cursor.close();
            } else {
                amountEdit.setText("");
            }
        }

        /**
         * Reloads the adapter's lists in place after an edit or delete. The spinners are rebuilt
         * first, then the rows are queried with the current datePattern and sort code, and the
         * ListView redraws. Because ids is the activity's allSellerIds object, both stay in step.
         */
        public void refreshList() {

            deleteButton.setVisibility(View.GONE);
            // Cleared first, so an empty result leaves an empty list.
            ids.clear();
            dates.clear();
            sessions.clear();
            milkTypes.clear();
            quantities.clear();
            amounts.clear();
            remarks.clear();
            // 'All' refreshes the all-seller totals and spinners; otherwise those of clientId.
            if (filterType.equals("All")) {
                updateTotals2();
                loadAllYears();
                loadMonths();
            } else {
                updateTotals();
                loadClientYears();
                populateMonthSpinner();
            }
            // Only its row count is used: zero means the table holds no rows at all.
            Cursor countCursor = database.rawQuery("select * from buy_addmilk order by id desc", null);
            if (countCursor.getCount() != 0) {
                // Same sort codes as populateRecords.
                String s = preferenceHelper.getString(Buyer_viewmilk_new.this, "sort");
                if (filterType.equals("All")) {
                    if (s.equals("0")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                    } else if (s.equals("1")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by date asc", null);
                    } else if (s.equals("2")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by quantity desc", null);
                    } else if (s.equals("3")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by quantity asc", null);
                    } else if (s.equals("4")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by amount desc", null);
                    } else if (s.equals("5")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by amount asc", null);
                    } else {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                    }
                } else {
                    if (s.equals("0")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                    } else if (s.equals("1")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date asc", null);
                    } else if (s.equals("2")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity desc", null);
                    } else if (s.equals("3")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity asc", null);
                    } else if (s.equals("4")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount desc", null);
                    } else if (s.equals("5")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount asc", null);
                    } else {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                    }
                }
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String showdate = cursor.getString(cursor.getColumnIndex("date"));
                        // stored as year-month-day, shown as day-month-year
                        String[] split2 = showdate.split("\\-");
                        String day = split2[2], month = split2[1], year = split2[0];
                        showdate = day + "-" + month + "-" + year;
                        dates.add(showdate);
                        sessions.add(cursor.getString(cursor.getColumnIndex("session")));
                        milkTypes.add(cursor.getString(cursor.getColumnIndex("milktype")));
                        double q = cursor.getDouble(cursor.getColumnIndex("quantity"));
                        String quantity = decimalFormat.format(q);
                        quantities.add(quantity);

                        double q2 = cursor.getDouble(cursor.getColumnIndex("amount"));
                        String amount = decimalFormat.format(q2);
                        amounts.add(amount);
                        remarks.add(cursor.getString(cursor.getColumnIndex("remarks")));
                    }
                } else {
                    // The month has no rows: list and summary hidden, empty card shown.
                    listLayout.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);

                }
                cursor.close();
                notifyDataSetChanged();
            } else {
                // The table is empty: the content layout hides and the empty card shows.
                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);

            }
            countCursor.close();
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        /**
         * getItem returns null and getItemId 0; rows are addressed by position through the tags
         * set in getView.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call, without reusing view, fills it from the lists at
         * position, and binds its icons and checkbox. It also sets the adapter's decimalFormat and
         * database, which the edit dialogs use, and rebinds the shared delete button.
         */
        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflatedView = inflater.inflate(R.layout.viewmilkadapter, null);
            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);
            database = Buyer_viewmilk_new.database;

            TextView serialNumberTextView = (TextView) inflatedView.findViewById(R.id.txt_no);
            TextView dateTextView = (TextView) inflatedView.findViewById(R.id.txt_date);
            TextView quantityTextView = (TextView) inflatedView.findViewById(R.id.txt_quant);
            TextView amountTextView = (TextView) inflatedView.findViewById(R.id.txt_amt);
            final ImageView sessionImageView = (ImageView) inflatedView.findViewById(R.id.img_session);
            final ImageView milkImageView = (ImageView) inflatedView.findViewById(R.id.img_mlktype);
            ImageView editImageView = (ImageView) inflatedView.findViewById(R.id.img_edit);
            ImageView deleteImageView = (ImageView) inflatedView.findViewById(R.id.img_delete);
            ImageView amtImageView = (ImageView) inflatedView.findViewById(R.id.img_amt);
            ImageView QuanImageView = (ImageView) inflatedView.findViewById(R.id.img_quan);
            ImageView remarksImageView = (ImageView) inflatedView.findViewById(R.id.img_rmk);
            checkBox = (CheckBox) inflatedView.findViewById(R.id.cb_single);

            final LinearLayout clientLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.lin_clname);
            final TextView clientNameTextView = (TextView) inflatedView.findViewById(R.id.txt_clname);

            // Click listeners read the position back from these tags.
            sessionImageView.setTag(position);
            milkImageView.setTag(position);
            deleteImageView.setTag(position);
            editImageView.setTag(position);
            remarksImageView.setTag(position);
            checkBox.setTag(position);

            serialNumberTextView.setText("Sno. " + (position + 1));
            dateTextView.setText(dates.get(position));
            quantityTextView.setText(quantities.get(position) + quantityUnit);
            amountTextView.setText(currencySymbol + amounts.get(position));

            // In 'All' mode the row shows its seller, found through the row's cid and then
            // buy_client.
            if (filterType.equals("All")) {
                clientLinearLayout.setVisibility(View.VISIBLE);
                Cursor cursor = database.rawQuery("select cid from buy_addmilk where id='" + String.valueOf(ids.get(position)) + "'", null);

                if(cursor.getCount()!=0){
                    cursor.moveToFirst();
                    String clientId=cursor.getString(cursor.getColumnIndex("cid"));

                    cursor = database.rawQuery("select name from buy_client where id='"+clientId+"'",null);
                    if(cursor.getCount()!=0){
                        cursor.moveToFirst();
                        clientNameTextView.setText(""+cursor.getString(cursor.getColumnIndex("name")));
                    }
                }

            } else {
                clientLinearLayout.setVisibility(View.GONE);
            }

            // The morning string shows the morning icon and anything else evening; the buffalo
            // string shows the buffalo icon and anything else cow.
            sessionImageView.setImageResource(sessions.get(position).equals(context.getResources().getString(R.string.morning)) ? R.drawable.morning : R.drawable.evening);

            sessionImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            milkImageView.setImageResource(milkTypes.get(position).equals(context.getResources().getString(R.string.bufallow)) ? R.drawable.buffalo_real : R.drawable.cow_real);

            milkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The row is freshly inflated and has no listener yet, so restoring the saved state
            // here fires nothing.
            checkBox.setChecked(checkedStates[(int) checkBox.getTag()]);
            // A tick stores the flag and the id and shows delete; ticking the last unticked row
            // ticks select-all, whose listener refills checkedIds from scratch.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int index=Integer.parseInt(compoundButton.getTag().toString());
                    if (b) {
                        checkedStates[index]=true;
                        checkedIds.add(ids.get(index));
                        deleteButton.setVisibility(View.VISIBLE);
                        if(ids.size()==checkedIds.size()){
                            selectAllBox.setChecked(true);
                        }
                    } else {
                        // Unticking while select-all is ticked sets the guard, so the select-all
                        // untick leaves the other rows ticked.
                        if(selectAllBox.isChecked()){
                            checkAllGuard=1;
                            selectAllBox.setChecked(false);
                        } else {
                            checkAllGuard=0;
                        }

                        checkedStates[index]=false;
                        // ids.get returns an Integer, so remove works by value, not by index.
                        checkedIds.remove(ids.get(index));

                        if(checkedIds.size()<1){
                            deleteButton.setVisibility(View.GONE);
                        } else {
                            deleteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            amtImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Milk price", Toast.LENGTH_SHORT).show();
                }
            });

            sessionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();
                    if (sessions.get(i).equals(context.getResources().getString(R.string.morning))) {
                        Toast.makeText(context, "Morning", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Evening", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            milkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();
                    if (milkTypes.get(i).equals(context.getResources().getString(R.string.cow))) {
                        Toast.makeText(context, "Cow Milk", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "Buffalo Milk", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            QuanImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Toast.makeText(context, "Milk Quantity", Toast.LENGTH_SHORT).show();
                }
            });

            // Each row gets its own bubble popup for its remark.
            View inflatedBubbleLayout = LayoutInflater.from(context).inflate(R.layout.layout_rmktext_popup, null);
            final BubbleLayout bubbleLayout = (BubbleLayout) inflatedBubbleLayout;
            final PopupWindow popupWindow = BubblePopup.create(context, bubbleLayout);

           final  TextView remarkTextView = (TextView) bubbleLayout.findViewById(R.id.txt_rmk);
            new Random();

            bubbleLayout.setArrowDirection(ArrowDirection.TOP);
            remarksImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int i = (int) view.getTag();
                    final int[] loc = new int[2];

                    int x, y;
                    view.getLocationInWindow(loc);
                    remarkTextView.setText(remarks.get(i));
                    bubbleLayout.measure(0, 0);
                    int width = bubbleLayout.getMeasuredWidth();
                    bubbleLayout.setArrowPosition(width - 25);

                    // show the popup below the icon, shifted left by twice its width
                    x = loc[0] - (view.getWidth() * 2);
                    y = loc[1] + view.getHeight();

                    // For example, an icon at window x 300 that is 40 pixels wide opens the popup
                    // at x 220, just below the icon's bottom edge.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
                }
            });

            // Every getView rebinds the shared delete button; all bindings act on checkedIds, so
            // the last one behaves like the rest.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // One delete per ticked id.
                                    for (int i=0;i<checkedIds.size();i++){
                                        database.execSQL("delete from buy_addmilk where id='" + String.valueOf(checkedIds.get(i)) + "'");
                                    }

                                    Cursor cursor = database.rawQuery("select * from buy_addmilk", null);

                                    if (cursor.getCount() != 0) {

                                        // checkedStates gets one all-false slot per row left in
                                        // the whole table.
                                        checkedStates=new boolean[cursor.getCount()];
                                        for (int i=0;i<cursor.getCount();i++){
                                            checkedStates[i] = false;
                                        }
                                        // The guard is set only when select-all is ticked, so
                                        // unticking it here resets the guard instead of walking
                                        // the rows.
                                        checkAllGuard = selectAllBox.isChecked() ? 1 : 0;
                                        selectAllBox.setChecked(false);
                                        refreshList();
                                    }
                                    if (cursor.getCount()==0) {
                                        refreshList();
                                    }
                                    deleteButton.setVisibility(View.GONE);
                                    // Cleared after the refresh so no deleted id stays selected.
                                    checkedIds.clear();
                                }
                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            });

            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Row position from the icon's tag; ids.get(i) gives the record to delete.
                    final int i = (int) view.getTag();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Removes only the row whose position is in this icon's tag.
                                    // The select-all box is then cleared, with the guard set to 1
                                    // only if the box was ticked.
                                    database.execSQL("delete from buy_addmilk where id='" + String.valueOf(ids.get(i)) + "'");

                                    Toast.makeText(context, " Milk detail deleted successfully", Toast.LENGTH_SHORT).show();
                                    deleteButton.setVisibility(View.GONE);
                                    checkAllGuard = selectAllBox.isChecked() ? 1 : 0;
                                    selectAllBox.setChecked(false);
                                    refreshList();
                                    dialog.dismiss();
                                }

                            });

                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            });

            editImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();

                    // 'All' mode edits with the row's own seller and prices; otherwise with
                    // clientId.
                    if (filterType.equals("All")) {
                        showSellerEditDialog(i);
                    } else {
                        showEditDialog(i);
                    }
                }
            });

            return inflatedView;
        }
    }
}
