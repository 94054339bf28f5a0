/*
 * Lists cattle expense records from a local SQLite table for one chosen year and month, drawn
 * either as a hand-built table or as a list backed by the inner adapter. onCreate opens the
 * database and looks up the views, then fills the year spinner before the month spinner, because
 * the month step reads the chosen year. Each spinner selection stores selectedYear or
 * selectedMonth and redraws with populateTable or populateList, depending on the stored "viewmode"
 * preference. Both views filter rows by a year-month LIKE pattern, order them by a stored "sort"
 * code, show a total from updateTotal, and offer row selection with deletion, an edit form and an
 * image viewer. The edit forms share photoBytes and photoState with the picker callbacks, and
 * static fields hold the list selection state that the activity and the adapter both change.
 */
package brinoria.milkmanagement.Activites;

import picker.PickerIntents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.menu.PopupMenuHelper;
import popup.BubblePopup;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.TouchImageView;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import utils.AppUtils;
import utils.PrefsHelper;

import scroll.ScrollListener;

/**
 * The activity is its own click listener for the back, add and view-mode icons registered in
 * initViews, and onClick tells them apart by view id. Most other views get anonymous listeners,
 * which are set again on every redraw.
 */
public class Viewcattlexpense extends BaseActivity implements View.OnClickListener {

    /**
     * Database ids of the rows shown in list mode, in display order. Position i here matches
     * position i in checkedStates and in the adapter's parallel lists, so a row position from the
     * adapter becomes a record id through this list.
     */
    public static ArrayList<Integer> recordIds;
    /**
     * Most recently decoded image. showImageDialog shows whatever is held here, so every caller
     * decodes into this field first; adapter rows also overwrite it as they draw their thumbnails.
     */
    Bitmap attachmentBitmap;
    /**
     * One flag per list position. getView reads it to restore each checkbox when a row is inflated
     * again, and it is reallocated as all false whenever the list is rebuilt.
     */
    public static boolean[] checkedStates;
    /**
     * Record ids ticked in list mode; the delete button set up by the adapter deletes every id in
     * it.
     */
    public static ArrayList<Integer> selectedIds;

    /**
     * Rebuilds the expense-type spinner of the open edit form: a placeholder entry at position 0,
     * then every enabled type, newest id first, and finally selects the entry equal to selected.
     * typeSpinner has to be assigned by an edit dialog before this runs. The placeholder at 0 lets
     * the clear button return to it, and the save check rejects it.
     */
    public void loadExpenseTypes(String selected) {
        typeList.clear();
        typeList.add("Choose Expense Type");
        // The cursor field is reused by several methods, so the previous result is closed before
        // it is replaced.
        if (cursor != null) {
            cursor.close();
        }
        // Only types whose enabledis column is '1' are offered; ordering by id descending puts the
        // most recently added types first.
        cursor = database.rawQuery("select * from etypes_table where enabledis='1' order by id desc", null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String name = cursor.getString(cursor.getColumnIndex("Type"));
                typeList.add(name);
            }
        }
        // A new adapter is built each time, so the spinner never shows entries from an earlier
        // form.
        typeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, typeList);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(typeAdapter.getPosition(selected));
    }

    Spinner monthSpinner, yearSpinner;
    LinearLayout listLayout, mainLayout, tableContainer, spinnerLayout, editInnerLayout;
    RelativeLayout totalLayout;
    CardView emptyCard;
    public static Calendar calendar;
    TextView totalText, headerTitle, editTitle, alertTitle;
    CheckBox selectAllBox, rowCheckBox, headerCheckBox;
    ImageView sortIcon;
    ObservableListView listView;
    FloatingActionButton addButton;
    SearchableSpinner typeSpinner;
    ImageView deleteIcon, editIcon, viewModeIcon, attachIcon, backIcon;
    EditText amountInput, dateInput, remarksInput;
    /**
     * initDay, initMonth and initYear seed the date picker with today. selectedMonthIndex keeps
     * the picker's zero-based month, while the padded text fields below hold what is saved.
     */
    int initDay, initMonth, initYear, selectedDay, selectedMonthIndex, selectedYearIndex;
    /**
     * pickedYearText, pickedMonthText and pickedDayText are the zero-padded parts the activity's
     * edit form joins into a year-month-day value on save. selectedMonth and selectedYear are the
     * spinner strings that form the query pattern.
     */
    String yearText, monthText, dayText, pickedYearText, pickedMonthText, pickedDayText, selectedType, selectedMonth, selectedYear, totalAmount;
    CattleExpenseAdapter adapter;
    /**
     * amountLabel is appended to the table's Amount header; onResume rebuilds it from the currency
     * preference.
     */
    String editAmount, editRemarks, amountLabel = "(INR) ";
    /**
     * Static handle opened in onCreate and used by the activity and by the adapter's handlers.
     */
    public static SQLiteDatabase database;
    TableLayout tableLayout;
    Dialog alertDialog;
    Button clearButton, saveButton, okButton, deleteButton;
    /**
     * Record ids ticked in table mode. populateTable clears it because the rows it creates start
     * unticked.
     */
    ArrayList<Integer> checkedRowIds = new ArrayList<Integer>();
    DatePickerDialog datePicker;
    PrefsHelper settings = new PrefsHelper();
    ArrayList<String> dates, types, amounts, remarks;
    ArrayList<byte[]> images;
    /**
     * No grouping and at most two fraction digits: 1500.0 is shown as "1500" and 12.5 as "12.5".
     */
    public static DecimalFormat amountFormat;
    /**
     * monthChoices holds the distinct months across all years and backs the month spinner.
     * monthsInYear holds only the months that have records in the selected year and is used to
     * pick the default month.
     */
    public static ArrayList<String> monthChoices = new ArrayList<String>();
    public static ArrayList<String> monthsInYear = new ArrayList<String>();
    public static ArrayAdapter<String> monthAdapter;
    public static ArrayList<String> yearChoices = new ArrayList<String>();
    public static ArrayAdapter<String> yearAdapter;
    TableLayout headerTable;
    /**
     * The photo view of the edit form opened last. The picker callback and the remove option write
     * into it.
     */
    static ImageView photoView;
    /**
     * photoBytes is the image written on save. It is loaded from the record, replaced by
     * encodeBitmap or set to null by Remove Picture; when it is null, the save writes defaultImage
     * instead.
     */
    byte[] photoBytes, defaultImage;
    ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * 0 means the open edit form has no image, so tapping the photo offers only attach choices. 1
     * means an image is present, so the full option list is offered.
     */
    int photoState = 1;
    ArrayList<String> typeList = new ArrayList<String>();
    ArrayAdapter<String> typeAdapter;
    /**
     * Prefix put before totals and list amounts; onResume replaces it from the "ctype" preference.
     */
    static String currencyPrefix = "INR ";
    SharedPreferences sharedPrefs;
    /**
     * Shared query cursor used by loadExpenseTypes, populateList and the adapter's reloadRows.
     */
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewcattlexpense);

        // The result launcher is registered during creation because the Activity Result API does
        // not allow registration after the activity has started; camera and gallery results arrive
        // in onPhotoPicked.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPhotoPicked
        );

        amountFormat = new DecimalFormat("##########");
        amountFormat.setMaximumFractionDigits(2);

        // Same private database file that the rest of the app reads and writes under this name.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        sharedPrefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharedPrefs.edit();

        // Views have to be found before loadYears and loadMonths, which set adapters on the
        // spinners and toggle layouts.
        initViews();

        // An empty table hides the main layout and the spinners and shows the empty card.
        // Otherwise the year spinner is filled first because loadMonths reads its selected item.
        Cursor data = database.rawQuery("select * from cattleexpense_table", null);
        if (data.getCount() != 0) {
            loadYears();
            loadMonths();
        } else {
            mainLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
        }

        // The sort menu opens only when records exist. It reuses a menu resource and retitles its
        // quantity and price entries as type and amount sorts.
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor openCursor = database.rawQuery("select * from cattleexpense_table", null);
                if (openCursor.getCount() != 0) {
                    PopupMenuHelper sortPopup = new PopupMenuHelper(Viewcattlexpense.this, view);
                    Menu sortMenu = sortPopup.getMenu();

                    MenuInflater sortInflater = getMenuInflater();

                    sortInflater.inflate(
                            R.menu.nwsortmenu,
                            sortMenu
                    );

                    MenuItem qtyAsc = sortMenu.findItem(R.id.asort_quan);
                    qtyAsc.setTitle("Sort By Type Asc");
                    qtyAsc.setIcon(R.drawable.typeasc);

                    MenuItem qtyDesc = sortMenu.findItem(R.id.dsort_quan);
                    qtyDesc.setTitle("Sort By Type Desc");
                    qtyDesc.setIcon(R.drawable.typedece);

                    MenuItem amtAsc = sortMenu.findItem(R.id.asort_price);
                    amtAsc.setTitle("Sort By Amount " + "Asc");

                    MenuItem amtDesc = sortMenu.findItem(R.id.dsort_price);
                    amtDesc.setTitle("Sort By Amount " + "Desc");

                    sortPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each choice stores a sort code under "sort" and redraws: 0 date
                            // descending, 1 date ascending, 2 type descending, 3 type ascending, 4
                            // amount descending, 5 amount ascending. populateTable, populateList
                            // and reloadRows read the same codes.
                            switch (item.getItemId()) {
                                case R.id.asort_date:
                                    settings.putString(Viewcattlexpense.this, "sort", "1");
                                    refreshList();
                                    break;
                                case R.id.dsort_date:
                                    settings.putString(Viewcattlexpense.this, "sort", "0");
                                    refreshList();
                                    break;
                                case R.id.asort_quan:
                                    settings.putString(Viewcattlexpense.this, "sort", "3");
                                    refreshList();
                                    break;

                                case R.id.dsort_quan:
                                    settings.putString(Viewcattlexpense.this, "sort", "2");
                                    refreshList();
                                    break;
                                case R.id.asort_price:
                                    settings.putString(Viewcattlexpense.this, "sort", "5");
                                    refreshList();
                                    break;
                                case R.id.dsort_price:
                                    settings.putString(Viewcattlexpense.this, "sort", "4");
                                    refreshList();
                                    break;
                            }

                            // Returning false reports the click as not consumed by this listener.
                            return false;
                        }
                    });
                    sortPopup.show();
                } else {
                    Toast.makeText(Viewcattlexpense.this, "No records to sort", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Select-all box for list mode. When it becomes ticked, selectedIds is rebuilt from every
        // record id, every position is marked, and the delete button shows.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectAllBox.isChecked()) {
                    selectedIds.clear();
                    checkedStates = new boolean[recordIds.size()];
                    for (int i = 0; i < recordIds.size(); i++) {
                        checkedStates[i] = true;
                        listView.setItemChecked(i, checkedStates[i]);
                        selectedIds.add(recordIds.get(i));
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else if (ignoreUncheck == 0) {
                    checkedStates = new boolean[recordIds.size()];
                    for (int i = 0; i < recordIds.size(); i++) {
                        checkedStates[i] = false;
                        listView.setItemChecked(i, checkedStates[i]);
                        // recordIds.get returns an Integer, so this removes by value, not by
                        // position.
                        selectedIds.remove(recordIds.get(i));
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.GONE);
                    }
                } else {
                    ignoreUncheck = 0;
                }
            }
        });

        // The add button slides away while scrolling up and comes back when scrolling goes down or
        // stops.
        listView.setScrollViewCallbacks(new ScrollListener() {

            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideAddButton(addButton);
                } else if (scrollDirection == ScrollDirection.DOWN ||
                        scrollDirection == ScrollDirection.STOP) {
                    showAddButton(addButton);
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollChanged(int scrollX, boolean clampedX, boolean clampedY) {

            }
        });
    }

    /**
     * The currency type is read again on each resume, so a change made elsewhere shows on the next
     * redraw. For example, a stored "INR" gives the prefix "INR" plus two spaces and the label
     * "(INR) "; an empty value gives blanks only.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currencyPrefix = sharedPrefs.getString("ctype", "");

        if (currencyPrefix.equals("")) {
            currencyPrefix = "" + " " + " ";
            amountLabel = " " + " ";
        } else {
            currencyPrefix = sharedPrefs.getString("ctype", "") + " " + " ";
            amountLabel = "(" + sharedPrefs.getString("ctype", "") + ")" + " ";
        }
    }

    /**
     * Finds the screen's views and creates the parallel lists that populateList fills and the
     * adapter shares.
     */
    public void initViews() {
        LinearLayout adBar = findViewById(R.id.ads);
        backIcon = findViewById(R.id.img_backarrow);
        viewModeIcon = findViewById(R.id.img_viewmode);
        addButton = findViewById(R.id.btn_add);
        monthSpinner = findViewById(R.id.spin_month);
        yearSpinner = findViewById(R.id.spin_year);
        listLayout = findViewById(R.id.lin);
        mainLayout = findViewById(R.id.lin_main);
        emptyCard = findViewById(R.id.card_view1);
        totalText = (TextView) findViewById(R.id.txt_deinfo);
        listView = findViewById(R.id.listview_cattleexp);
        headerTable = findViewById(R.id.table_layout1);
        tableLayout = findViewById(R.id.tab);
        tableContainer = findViewById(R.id.lintab);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        ObservableScrollView tableScroll = (ObservableScrollView) findViewById(R.id.sv);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all);
        totalLayout = (RelativeLayout) findViewById(R.id.rel_totquan);
        sortIcon = (ImageView) findViewById(R.id.img_sort);

        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spin);

        // These list objects are handed to the adapter, so clearing and refilling them in place,
        // as populateList and reloadRows do, changes what the adapter shows.
        dates = new ArrayList<String>();
        types = new ArrayList<String>();
        amounts = new ArrayList<String>();
        remarks = new ArrayList<String>();
        recordIds = new ArrayList<Integer>();
        images = new ArrayList<byte[]>();
        selectedIds = new ArrayList<Integer>();

        // Only the back, add and view-mode icons go to this activity's onClick.
        backIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
        viewModeIcon.setOnClickListener(this);
    }

    /**
     * Fills the year spinner with the distinct years found in the date column, in ascending order.
     * The current year is chosen if it has records, otherwise the last entry, which is the latest
     * year; for example, if only two earlier years exist, the later one is chosen.
     */
    public void loadYears() {
        yearChoices.clear();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // STRFTIME('%Y', ...) reads the year from text stored as year-month-day, the format the
        // edit forms write.
        Cursor yearCursor = database.rawQuery("select distinct STRFTIME('%Y',date) as year from cattleexpense_table order by year asc", null);
        if (yearCursor.getCount() != 0) {
            for (int i = 0; i < yearCursor.getCount(); i++) {
                yearCursor.moveToPosition(i);
                String year = yearCursor.getString(0);
                yearChoices.add(year);
            }
            yearCursor.close();

            yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, yearChoices);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);

            // The current year is turned into a string with + "" so it can be compared with the
            // text values from the query.
            if (yearChoices.contains(currentYear + "")) {
                yearSpinner.setSelection(yearAdapter.getPosition(currentYear + ""));
                selectedYear = yearSpinner.getItemAtPosition(yearAdapter.getPosition(currentYear + "")).toString();
            } else {
                yearSpinner.setSelection(yearAdapter.getPosition(yearChoices.get(yearChoices.size() - 1)));
                selectedYear = yearSpinner.getItemAtPosition(yearAdapter.getPosition(yearChoices.get(yearChoices.size() - 1))).toString();
            }

            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Keeps the new year and redraws for the month already chosen, in the stored
                    // view mode; 0 selects the table, any other value the list.
                    selectedYear = parent.getItemAtPosition(pos).toString();
                    ((CheckedTextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    if (settings.getInt(Viewcattlexpense.this, "viewmode") == 0) {
                        tableContainer.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.GONE);
                        populateTable(selectedMonth, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.VISIBLE);
                        tableContainer.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        populateList(selectedMonth, selectedYear);
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            // With no years, the main layout is hidden and the empty card is shown.
            mainLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the current month and year in the stored view mode; the sort menu calls it after a
     * new sort code is saved.
     */
    public void refreshList() {
        deleteButton.setVisibility(View.GONE);
        if (settings.getInt(Viewcattlexpense.this, "viewmode") == 0) {
            tableContainer.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            populateTable(selectedMonth, selectedYear);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.GONE);
            populateList(selectedMonth, selectedYear);
        }
    }

    /**
     * Fills the month spinner with every distinct two-digit month in the table, then picks a
     * default that exists in the selected year. If the table has no rows at all, it finishes the
     * activity and starts a fresh copy.
     */
    public void loadMonths() {
        monthChoices.clear();
        // Calendar.MONTH is zero-based, so the value is raised by one and zero-padded further down
        // to match STRFTIME('%m'); for example, March gives 2, then 3, then "03".
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        Cursor monthCursor = database.rawQuery("select distinct STRFTIME('%m',date) as month from cattleexpense_table order by month asc", null);
        if (monthCursor.getCount() != 0) {
            for (int i = 0; i < monthCursor.getCount(); i++) {
                monthCursor.moveToPosition(i);
                String month = monthCursor.getString(0);
                monthChoices.add(month);
            }
            monthCursor.close();

            monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, monthChoices);
            monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(monthAdapter);

            currentMonth = currentMonth + 1;
            String month = null;
            if (currentMonth < 10) {
                month = "0" + currentMonth;
            } else {
                month = currentMonth + "";
            }
            // The year text comes from the spinner, so loadYears must run first; it forms a LIKE
            // prefix such as the year followed by %, which matches every record of that year.
            String year = (String) yearSpinner.getSelectedItem();
            Cursor yearMonthCursor = database.rawQuery("select distinct STRFTIME('%m',date) as month from cattleexpense_table where date like  '" + year + "%' order by month asc", null);
            monthsInYear.clear();
            if (yearMonthCursor.getCount() != 0) {
                for (int i = 0; i < yearMonthCursor.getCount(); i++) {
                    yearMonthCursor.moveToPosition(i);
                    String month1 = yearMonthCursor.getString(0);
                    monthsInYear.add(month1);
                }
            }
            yearMonthCursor.close();
            // The current month is chosen if the selected year has records in it; otherwise the
            // last, and so latest, month of that year is chosen. Its position is looked up in
            // monthAdapter, which lists months of all years.
            if (monthsInYear.contains(month)) {
                monthSpinner.setSelection(monthAdapter.getPosition(month));
                selectedMonth = monthSpinner.getItemAtPosition(monthAdapter.getPosition(month)).toString();
            } else {
                monthSpinner.setSelection(monthAdapter.getPosition(monthsInYear.get(monthsInYear.size() - 1)));
                selectedMonth = monthSpinner.getItemAtPosition(monthAdapter.getPosition(monthsInYear.get(monthsInYear.size() - 1))).toString();
            }

            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    ((CheckedTextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    // Keeps the new month and redraws for the year already chosen, in the stored
                    // view mode.
                    selectedMonth = parent.getItemAtPosition(pos).toString();
                    if (settings.getInt(Viewcattlexpense.this, "viewmode") == 0) {
                        tableContainer.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.GONE);
                        populateTable(selectedMonth, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        tableContainer.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.VISIBLE);
                        populateList(selectedMonth, selectedYear);
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            // No rows at all: the empty card is shown and the activity is replaced by a fresh
            // instance of itself.
            mainLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);

            Intent viewCattle = new Intent(Viewcattlexpense.this, Viewcattlexpense.class);
            finish();
            startActivity(viewCattle);
        }
    }

    /**
     * Year-month filter built as selected year, "-", selected month, "-__". In SQL LIKE each "_"
     * matches one character, so the two underscores stand for any two-character day.
     */
    String datePattern;
    /**
     * Id of the record whose table row is being built; it is copied into the row's tags.
     */
    int currentRecordId;
    /**
     * Cursor of the last table redraw. The row listeners query its count later, so it stays open
     * until the next redraw closes it.
     */
    Cursor tableCursor;

    /**
     * Rebuilds the table for the selected month: a header row in headerTable, one body row per
     * record, then a footer row with the total. The header sits in a separate TableLayout, so each
     * column width is set from the largest of its header, body and footer text to keep the columns
     * aligned.
     */
    public void populateTable(String month, String year) {
        deleteButton.setVisibility(View.GONE);
        headerTable.removeAllViews();
        tableLayout.removeAllViews();
        // The rows created below start unticked, so any earlier selection ids are dropped.
        checkedRowIds.clear();
        TableRow headerRow = new TableRow(this);
        TableRow footerRow = new TableRow(this);
        headerCheckBox = new CheckBox(this);
        TextView header1 = new TextView(this);
        TextView header2 = new TextView(this);
        TextView header3 = new TextView(this);
        TextView header4 = new TextView(this);
        TextView header5 = new TextView(this);
        TextView header6 = new TextView(this);
        TextView header7 = new TextView(this);
        TextView header8 = new TextView(this);
        TextView spareHeader = new TextView(this);
        TextView footer1 = new TextView(this);
        TextView footer2 = new TextView(this);
        TextView footer3 = new TextView(this);
        TextView footer4 = new TextView(this);
        TextView footer5 = new TextView(this);
        headerCheckBox.setPadding(5, 5, 5, 5);
        header1.setPadding(5, 5, 5, 5);
        header2.setPadding(10, 10, 10, 10);
        header3.setPadding(10, 10, 10, 10);
        header4.setPadding(10, 10, 10, 10);
        header5.setPadding(10, 10, 10, 10);
        header6.setPadding(10, 10, 10, 10);
        header7.setPadding(10, 10, 10, 10);
        header8.setPadding(10, 10, 10, 10);
        spareHeader.setPadding(10, 10, 10, 10);
        footer1.setPadding(10, 10, 10, 10);
        footer2.setPadding(10, 10, 10, 10);
        footer3.setPadding(10, 10, 10, 10);
        footer4.setPadding(10, 10, 10, 10);
        footer5.setPadding(10, 10, 10, 10);
        footer4.setGravity(Gravity.RIGHT);
        footer5.setGravity(Gravity.RIGHT);

        // The pattern is built from the fields, not the parameters, and must be ready before
        // updateTotal reads it.
        datePattern = selectedYear + "-" + selectedMonth + "-" + "__";

        updateTotal();

        header1.setText("No.");
        header2.setText("Date");
        header3.setText("Exp.Type");
        header4.setText("Amount" + amountLabel);
        header7.setText("Attachments");
        header5.setText("Remarks");
        header6.setText("   Edit   ");
        header8.setText("Delete");
        footer1.setText(" ");
        footer2.setText(" ");
        footer3.setText("");
        footer4.setText("Total :");
        // The footer shows the total that updateTotal has just computed.
        footer5.setText(currencyPrefix + totalAmount);

        header1.setTextColor(Color.parseColor("#ffffff"));
        header2.setTextColor(Color.parseColor("#ffffff"));
        header3.setTextColor(Color.parseColor("#ffffff"));
        header4.setTextColor(Color.parseColor("#ffffff"));
        header5.setTextColor(Color.parseColor("#ffffff"));
        header6.setTextColor(Color.parseColor("#ffffff"));
        header8.setTextColor(Color.parseColor("#ffffff"));
        spareHeader.setTextColor(Color.parseColor("#ffffff"));
        header7.setTextColor(Color.parseColor("#ffffff"));
        footer4.setTextColor(Color.parseColor("#F204C6"));
        footer5.setTextColor(Color.parseColor("#740995"));
        header1.setTypeface(null, Typeface.BOLD);
        header2.setTypeface(null, Typeface.BOLD);
        header3.setTypeface(null, Typeface.BOLD);
        header4.setTypeface(null, Typeface.BOLD);
        header6.setTypeface(null, Typeface.BOLD);
        header5.setTypeface(null, Typeface.BOLD);
        header8.setTypeface(null, Typeface.BOLD);
        spareHeader.setTypeface(null, Typeface.BOLD);
        header7.setTypeface(null, Typeface.BOLD);
        footer4.setTypeface(null, Typeface.BOLD);
        footer4.setTextSize(16);
        footer5.setTypeface(null, Typeface.BOLD);
        footer5.setTextSize(16);
        header4.setGravity(Gravity.RIGHT);

        // Header order is checkbox, No., Date, Type, Amount, Remarks, Attachments, Edit, Delete,
        // matching the order in which body cells are added.
        headerRow.addView(headerCheckBox);
        headerRow.addView(header1);
        headerRow.addView(header2);
        headerRow.addView(header3);
        headerRow.addView(header4);
        headerRow.addView(header5);
        headerRow.addView(header7);
        headerRow.addView(header6);
        headerRow.addView(header8);
        headerRow.setBackgroundColor(Color.parseColor("#f2752d"));

        footerRow.addView(footer1);
        footerRow.addView(footer2);
        footerRow.addView(footer3);
        footerRow.addView(footer4);
        footerRow.addView(footer5);
        headerTable.addView(headerRow);

        // measure(0, 0) passes an UNSPECIFIED measure spec, so each view reports the width its
        // text needs with no limit.
        footer1.measure(0, 0);
        footer2.measure(0, 0);
        footer3.measure(0, 0);
        footer4.measure(0, 0);
        footer5.measure(0, 0);

        // footer cells are shifted one column to the left of the row cells
        footer1.getMeasuredWidth();
        // footer2 is compared with the number column, footer3 with the date column, footer4 with
        // the type column and footer5 with the amount column; footer1 sits under the checkbox.
        int footWdtNo = footer2.getMeasuredWidth();
        int footWdtDate = footer3.getMeasuredWidth();
        int footWdtTyp = footer4.getMeasuredWidth();
        int footWdtAmt = footer5.getMeasuredWidth();

        // Chooses the ORDER BY clause from the stored sort code; code 0 and any unknown value sort
        // by date, newest first.
        String sortState = settings.getString(Viewcattlexpense.this, "sort");
        Cursor cursor;
        if (!sortState.equals("0")) {
            if (sortState.equals("1")) {
                cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date asc", null);
            } else if (sortState.equals("2")) {
                cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by type desc", null);
            } else if (sortState.equals("3")) {
                cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by type asc", null);
            } else if (sortState.equals("4")) {
                cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by amount desc", null);
            } else if (sortState.equals("5")) {
                cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by amount asc", null);
            } else {
                cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date desc", null);
            }
        } else {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date desc", null);
        }
        // The previous redraw's cursor is closed only now, and this one is kept for the listeners
        // created below.
        if (tableCursor != null) {
            tableCursor.close();
        }
        tableCursor = cursor;
        if (cursor.getCount() != 0) {
            int maxWdtDate, maxWdtTyp, maxWdtAmt, maxWdtNo, maxWdtRmk;
            maxWdtNo = 0;
            maxWdtDate = 0;
            maxWdtTyp = 0;
            maxWdtAmt = 0;
            maxWdtRmk = 0;
            // Builds one body row per record in query order.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                TableRow contentRow = new TableRow(this);
                rowCheckBox = new CheckBox(this);
                TextView txtNo = new TextView(this);
                TextView txtDate = new TextView(this);
                TextView txtType = new TextView(this);
                TextView txtAmount = new TextView(this);
                TextView txtRemarks = new TextView(this);
                RelativeLayout cellLayout = new RelativeLayout(this);
                RelativeLayout cellLayout7 = new RelativeLayout(this);
                RelativeLayout cellLayout8 = new RelativeLayout(this);
                editIcon = new ImageView(this);
                deleteIcon = new ImageView(this);
                attachIcon = new ImageView(this);
                // Rows alternate between two background colors, starting with the even index 0.
                if (i % 2 == 0) {
                    contentRow.setBackgroundColor(Color.parseColor("#ececec"));
                } else {
                    contentRow.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                rowCheckBox.setPadding(5, 5, 5, 5);
                txtNo.setPadding(5, 5, 5, 5);
                txtDate.setPadding(10, 10, 10, 10);
                txtType.setPadding(10, 10, 10, 10);
                txtAmount.setPadding(10, 10, 10, 10);
                txtRemarks.setPadding(10, 10, 10, 10);
                cellLayout.setPadding(0, 0, 0, 0);
                cellLayout7.setPadding(0, 0, 0, 0);
                cellLayout8.setPadding(0, 0, 0, 0);
                attachIcon.setPadding(0, 5, 0, 5);
                txtAmount.setGravity(Gravity.RIGHT);
                txtNo.setTextColor(Color.parseColor("#FF0000"));
                txtDate.setTextColor(Color.parseColor("#116212"));
                txtType.setTextColor(Color.parseColor("#F204C6"));
                txtAmount.setTextColor(Color.parseColor("#740995"));
                txtRemarks.setTextColor(Color.parseColor("#004d38"));
                currentRecordId = cursor.getInt(cursor.getColumnIndex("id"));
                // The checkbox id is the row index, so the header checkbox can find each one with
                // findViewById(j). Its tag holds the record id, which the row listener parses.
                rowCheckBox.setId(i);
                rowCheckBox.setTag(currentRecordId);
                // Record ids are stored as strings in the tags of the row and of the edit, delete
                // and attachment icons; their handlers read them back.
                contentRow.setTag(currentRecordId + "");
                editIcon.setTag(currentRecordId + "");
                deleteIcon.setTag(currentRecordId + "");
                attachIcon.setTag(currentRecordId + "");
                // Row numbers are shown from 1.
                txtNo.setText((i + 1) + "");
                String date = cursor.getString(cursor.getColumnIndex("date"));
                // The stored year-month-day text is split on "-" and shown as day-month-year;
                // index 0 is the year and index 2 the day.
                String[] dateOut = date.split("\\-");
                dayText = dateOut[2];
                monthText = dateOut[1];
                yearText = dateOut[0];
                txtDate.setText(dayText + "-" + monthText + "-" + yearText);
                txtType.setText(cursor.getString(cursor.getColumnIndex("type")));
                String quantity = amountFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                txtAmount.setText(quantity);
                txtRemarks.setText(cursor.getString(cursor.getColumnIndex("remarks")));
                editIcon.setBackgroundResource(R.drawable.ic_edit);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.ic_delete);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // A non-empty blob is decoded into a thumbnail; a null or empty blob shows the
                // placeholder drawable.
                byte[] image = cursor.getBlob(cursor.getColumnIndex("inimage"));
                if (image != null && image.length != 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    attachIcon.setImageBitmap(bitmap);
                } else {
                    attachIcon.setImageResource(R.drawable.qiznone);
                }
                attachIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                contentRow.addView(rowCheckBox);
                contentRow.addView(txtNo);
                contentRow.addView(txtDate);
                contentRow.addView(txtType);
                contentRow.addView(txtAmount);
                contentRow.addView(txtRemarks);
                contentRow.addView(cellLayout8);
                contentRow.addView(cellLayout);
                contentRow.addView(cellLayout7);

                // Body cells are measured and running maxima are kept over the rows built so far,
                // so each row gets the widest value seen up to that point.
                txtNo.measure(0, 0);
                txtDate.measure(0, 0);
                txtType.measure(0, 0);
                txtAmount.measure(0, 0);
                txtRemarks.measure(0, 0);
                int rowWdtNo = txtNo.getMeasuredWidth();
                int rowWdtDate = txtDate.getMeasuredWidth();
                int rowWdtTyp = txtType.getMeasuredWidth();
                int rowWdtAmt = txtAmount.getMeasuredWidth();
                int rowWdtRmk = txtRemarks.getMeasuredWidth();
                maxWdtNo = rowWdtNo <= maxWdtNo ? maxWdtNo : rowWdtNo;
                maxWdtDate = rowWdtDate <= maxWdtDate ? maxWdtDate : rowWdtDate;
                maxWdtTyp = rowWdtTyp <= maxWdtTyp ? maxWdtTyp : rowWdtTyp;
                maxWdtAmt = rowWdtAmt <= maxWdtAmt ? maxWdtAmt : rowWdtAmt;
                maxWdtRmk = rowWdtRmk <= maxWdtRmk ? maxWdtRmk : rowWdtRmk;

                // Header widths are measured on each pass and give the same values every time.
                header1.measure(0, 0);
                header2.measure(0, 0);
                header3.measure(0, 0);
                header4.measure(0, 0);
                header5.measure(0, 0);
                header6.measure(0, 0);
                header8.measure(0, 0);
                header7.measure(0, 0);
                int headWdtNo = header1.getMeasuredWidth();
                int headWdtDate = header2.getMeasuredWidth();
                int headWdtTyp = header3.getMeasuredWidth();
                int headWdtAmt = header4.getMeasuredWidth();
                int wdtRmk = header5.getMeasuredWidth();
                int wdtAttach = header7.getMeasuredWidth();
                int crQuntity = header6.getMeasuredWidth();
                int delWdt = header8.getMeasuredWidth();

                // A column takes the width of whichever of body, header or footer is strictly
                // largest. For example, body 120, header 90 and footer 60 set 120. If two are tied
                // for the largest, for example body and header both 100, no branch fires and the
                // cell keeps its natural width.
                if (maxWdtNo > headWdtNo && maxWdtNo > footWdtNo) {
                    txtNo.setWidth(maxWdtNo);
                } else {
                    if (headWdtNo > maxWdtNo && headWdtNo > footWdtNo) {
                        txtNo.setWidth(headWdtNo);
                    } else {
                        if (footWdtNo > maxWdtNo && footWdtNo > headWdtNo) {
                            txtNo.setWidth(footWdtNo);
                        }
                    }
                }
                if (maxWdtDate > headWdtDate && maxWdtDate > footWdtDate) {
                    txtDate.setWidth(maxWdtDate);
                } else {
                    if (headWdtDate > maxWdtDate && headWdtDate > footWdtDate) {
                        txtDate.setWidth(headWdtDate);
                    } else {
                        if (footWdtDate > maxWdtDate && footWdtDate > headWdtDate) {
                            txtDate.setWidth(footWdtDate);
                        }
                    }
                }
                if (maxWdtTyp > headWdtTyp && maxWdtTyp > footWdtTyp) {
                    txtType.setWidth(maxWdtTyp);
                } else {
                    if (headWdtTyp > maxWdtTyp && headWdtTyp > footWdtTyp) {
                        txtType.setWidth(headWdtTyp);
                    } else {
                        if (footWdtTyp > maxWdtTyp && footWdtTyp > headWdtTyp) {
                            txtType.setWidth(footWdtTyp);
                        }
                    }
                }
                if (maxWdtAmt > headWdtAmt && maxWdtAmt > footWdtAmt) {
                    txtAmount.setWidth(maxWdtAmt);
                } else {
                    if (headWdtAmt > maxWdtAmt && headWdtAmt > footWdtAmt) {
                        txtAmount.setWidth(headWdtAmt);
                    } else {
                        if (footWdtAmt > maxWdtAmt && footWdtAmt > headWdtAmt) {
                            txtAmount.setWidth(footWdtAmt);
                        }
                    }
                }
                // The remarks column has no footer cell under it, so only body and header are
                // compared.
                if (maxWdtRmk > wdtRmk) {
                    txtRemarks.setWidth(maxWdtRmk);
                } else {
                    txtRemarks.setWidth(wdtRmk);
                }

                // Edit and delete icons are centered in their cells, and the attachment icon spans
                // its cell's width.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(params);
                deleteIcon.setLayoutParams(params);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                attachIcon.setLayoutParams(params1);
                // The edit, delete and attachment cells take the widths of their headers so the
                // icons line up under them, and match the row height.
                cellLayout.setLayoutParams(new TableRow.LayoutParams(crQuntity, TableRow.LayoutParams.MATCH_PARENT));
                cellLayout.setGravity(Gravity.CENTER);
                cellLayout.addView(editIcon);
                cellLayout7.setLayoutParams(new TableRow.LayoutParams(delWdt, TableRow.LayoutParams.MATCH_PARENT));
                cellLayout7.setGravity(Gravity.CENTER);
                cellLayout7.addView(deleteIcon);
                cellLayout8.setLayoutParams(new TableRow.LayoutParams(wdtAttach, TableRow.LayoutParams.MATCH_PARENT));
                cellLayout8.setGravity(Gravity.CENTER);
                cellLayout8.addView(attachIcon);
                tableLayout.addView(contentRow);
                // The header checkbox gets this listener again on each pass, and the last one set
                // stays. Ticking or unticking it changes every row checkbox by its index id, and
                // each change runs that row's own listener, which keeps checkedRowIds up to date.
                headerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean checkState) {
                        if (checkState) {
                            for (int j = 0; j < cursor.getCount(); j++) {
                                cursor.moveToPosition(j);
                                rowCheckBox = (CheckBox) findViewById(j);
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        } else if (ignoreUncheck == 0) {
                            for (int j = 0; j < cursor.getCount(); j++) {
                                cursor.moveToPosition(j);
                                rowCheckBox = (CheckBox) findViewById(j);
                                rowCheckBox.setChecked(false);
                                deleteButton.setVisibility(View.GONE);
                            }
                        } else {
                            ignoreUncheck = 0;
                        }
                    }
                });
                // Ticking adds the row's record id and shows the delete button. When every row is
                // ticked, the header box is ticked too; the row boxes are already ticked, so
                // setChecked does not fire their listeners again.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton contentRow, boolean checkState) {
                        if (checkState) {
                            int recordId = Integer.parseInt(contentRow.getTag().toString());
                            checkedRowIds.add(recordId);
                            deleteButton.setVisibility(View.VISIBLE);
                            // For example, with 3 rows the third tick makes the size 3, which
                            // equals the cursor count and ticks the header box.
                            if (checkedRowIds.size() == cursor.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                headerCheckBox.setChecked(true);
                            }
                        } else {
                            // If the header box was ticked, ignoreUncheck is set to 1 before
                            // unticking it, so its listener clears only the header and not the
                            // other rows.
                            if (headerCheckBox.isChecked()) {
                                ignoreUncheck = 1;
                                headerCheckBox.setChecked(false);
                            } else {
                                ignoreUncheck = 0;
                            }
                            int recordId = Integer.parseInt(contentRow.getTag().toString());
                            // indexOf gives a position, so remove(int) drops the entry at the
                            // position where this id is stored.
                            checkedRowIds.remove(checkedRowIds.indexOf(recordId));
                            // The delete button stays visible while at least one row is ticked.
                            if (checkedRowIds.size() >= 1) {
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Each pass sets the delete button's listener again, and whichever redraw set it
                // last handles the tap. After confirmation, every ticked id is deleted, and the
                // year and month spinners are reloaded because a month or year may now be empty.
                // The table is then redrawn.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // setup dialog
                        AlertDialog.Builder setupDialog = new AlertDialog.Builder(Viewcattlexpense.this);
                        setupDialog.setMessage("Are you sure want to delete this...?");
                        setupDialog.setCancelable(false);
                        setupDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < checkedRowIds.size(); i++) {
                                    database.execSQL("delete from cattleexpense_table where id='" + checkedRowIds.get(i) + "'");
                                }
                                Toast.makeText(Viewcattlexpense.this, "Cattle expense deleted successfully", Toast.LENGTH_SHORT).show();
                                loadYears();
                                loadMonths();
                                deleteButton.setVisibility(View.GONE);
                                populateTable(selectedMonth, selectedYear);
                            }
                        });
                        setupDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        setupDialog.create();
                        setupDialog.show();
                    }
                });
                // Deletes the single record named in the icon's tag. If rows remain, both spinners
                // are reloaded. If none remain, loadMonths alone runs its empty branch, which
                // restarts the activity.
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedIcon) {
                        // setup dialog
                        AlertDialog.Builder setupDialog = new AlertDialog.Builder(Viewcattlexpense.this);
                        setupDialog.setMessage("Are you sure want to delete this...?");
                        setupDialog.setCancelable(false);
                        setupDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                database.execSQL("delete from cattleexpense_table where id='" + clickedIcon.getTag().toString() + "'");
                                Toast.makeText(Viewcattlexpense.this, "Cattle expense deleted successfully", Toast.LENGTH_SHORT).show();
                                Cursor deleteCursor = database.rawQuery("select * from cattleexpense_table", null);
                                dialog.dismiss();
                                if (deleteCursor.getCount() != 0) {
                                    loadYears();
                                    loadMonths();
                                }
                                if (deleteCursor.getCount() == 0) {
                                    loadMonths();
                                }
                                deleteButton.setVisibility(View.GONE);
                                populateTable(selectedMonth, selectedYear);
                            }
                        });
                        setupDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        setupDialog.create();
                        setupDialog.show();
                    }
                });
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View contentRow) {
                        // photoState starts at 1 and showEditDialog then sets it from the record's
                        // actual image.
                        photoState = 1;
                        // The tag holds the record id, which the activity's showEditDialog uses
                        // directly.
                        int recordId = Integer.parseInt(String.valueOf(contentRow.getTag()));
                        showEditDialog(recordId);
                    }
                });
                // Reads the image again by record id and decodes it into attachmentBitmap for the
                // viewer. A null blob, or bytes that BitmapFactory cannot decode (it returns
                // null), shows a toast instead.
                attachIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View contentRow) {
                        contentRow.getTag().toString();
                        Cursor bitCursor = database.rawQuery("select * from cattleexpense_table where id='" + contentRow.getTag().toString() + "'", null);
                        if (bitCursor.getCount() != 0) {
                            bitCursor.moveToFirst();
                            byte[] image = bitCursor.getBlob(bitCursor.getColumnIndex("inimage"));
                            if (image != null) {
                                attachmentBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                if (attachmentBitmap != null) {
                                    showImageDialog();
                                } else {
                                    Toast.makeText(Viewcattlexpense.this, "No attachment found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Viewcattlexpense.this, "No attachment found", Toast.LENGTH_SHORT).show();
                            }
                        }
                        bitCursor.close();
                    }
                });
            }

            int width1, width2, width3, width4, wdt;
            // The footer is added after all body rows, so it appears last.
            tableLayout.addView(footerRow);

            // With all rows measured, the header and footer cells get the same strictly-largest
            // width as the body, so the separate header table lines up with the body.
            header1.measure(0, 0);
            header2.measure(0, 0);
            header3.measure(0, 0);
            header4.measure(0, 0);
            header5.measure(0, 0);
            width1 = header1.getMeasuredWidth();
            width2 = header2.getMeasuredWidth();
            width3 = header3.getMeasuredWidth();
            width4 = header4.getMeasuredWidth();
            wdt = header5.getMeasuredWidth();

            footer1.measure(0, 0);
            footer2.measure(0, 0);
            footer3.measure(0, 0);
            footer4.measure(0, 0);
            footer5.measure(0, 0);

            footer1.getMeasuredWidth();
            footWdtNo = footer2.getMeasuredWidth();
            footWdtDate = footer3.getMeasuredWidth();
            footWdtTyp = footer4.getMeasuredWidth();
            footWdtAmt = footer5.getMeasuredWidth();

            // The width picked for each column is applied both to the header cell and to the
            // footer cell under it.
            if (maxWdtNo > width1 && maxWdtNo > footWdtNo) {
                header1.setWidth(maxWdtNo);
                footer2.setWidth(maxWdtNo);
            } else {
                if (width1 > maxWdtNo && width1 > footWdtNo) {
                    header1.setWidth(width1);
                    footer2.setWidth(width1);
                } else {
                    if (footWdtNo > maxWdtNo && footWdtNo > width1) {
                        header1.setWidth(footWdtNo);
                        footer2.setWidth(footWdtNo);
                    }
                }
            }
            if (maxWdtDate > width2 && maxWdtDate > footWdtDate) {
                header2.setWidth(maxWdtDate);
                footer3.setWidth(maxWdtDate);
            } else {
                if (width2 > maxWdtDate && width2 > footWdtDate) {
                    header2.setWidth(width2);
                    footer3.setWidth(width2);
                } else {
                    if (footWdtDate > maxWdtDate && footWdtDate > width2) {
                        header2.setWidth(footWdtDate);
                        footer3.setWidth(footWdtDate);
                    }
                }
            }
            if (maxWdtTyp > width3 && maxWdtTyp > footWdtTyp) {
                header3.setWidth(maxWdtTyp);
                footer4.setWidth(maxWdtTyp);
            } else {
                if (width3 > maxWdtTyp && width3 > footWdtTyp) {
                    header3.setWidth(width3);
                    footer4.setWidth(width3);
                } else {
                    if (footWdtTyp > maxWdtTyp && footWdtTyp > width3) {
                        header3.setWidth(footWdtTyp);
                        footer4.setWidth(footWdtTyp);
                    }
                }
            }
            if (maxWdtAmt > width4 && maxWdtAmt > footWdtAmt) {
                header4.setWidth(maxWdtAmt);
                footer5.setWidth(maxWdtAmt);
            } else {
                if (width4 > maxWdtAmt && width4 > footWdtAmt) {
                    header4.setWidth(width4);
                    footer5.setWidth(width4);
                } else {
                    if (footWdtAmt > maxWdtAmt && footWdtAmt > width4) {
                        header4.setWidth(footWdtAmt);
                        footer5.setWidth(footWdtAmt);
                    }
                }
            }
            // Remarks has no footer cell, so only the header width is set.
            if (maxWdtRmk > wdt) {
                header5.setWidth(maxWdtRmk);
            } else {
                header5.setWidth(wdt);
            }
        } else {
            // No records for the chosen month: the table and total are hidden and the empty card
            // is shown.
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a full-screen dialog with a zoomable view showing attachmentBitmap; the back image
     * closes it.
     */
    public void showImageDialog() {
        Dialog viewImageDialog = new Dialog(Viewcattlexpense.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        viewImageDialog.setContentView(R.layout.viewimage);
        LinearLayout adBar = viewImageDialog.findViewById(R.id.ads_d);

        TouchImageView viewPhoto = viewImageDialog.findViewById(R.id.img_zview);
        ImageView backImage = viewImageDialog.findViewById(R.id.img_vimgback);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewImageDialog.dismiss();
            }
        });
        viewPhoto.setImageBitmap(attachmentBitmap);
        viewImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        viewImageDialog.show();
    }

    /**
     * Sums the amount of the rows whose date matches datePattern, so the pattern must be set
     * first. An aggregate with no GROUP BY returns exactly one row, so the format step runs even
     * for a month with no records.
     */
    public void updateTotal() {
        Cursor cursor2 = database.rawQuery("select sum(amount) from cattleexpense_table where date like '%" + datePattern + "'", null);
        if (cursor2.getCount() != 0) {
            cursor2.moveToFirst();
            Double total = cursor2.getDouble(0);
            totalAmount = amountFormat.format(total);
        }
        cursor2.close();
        // The list view shows this text; the table uses totalAmount in its footer.
        totalText.setText("Total Amount= " + currencyPrefix + totalAmount);
    }

    /**
     * Opens a picker at today's date for the activity's edit form. The chosen day and month are
     * zero-padded, with the month raised by one because the picker counts from 0; for example, day
     * 5 of month index 0 gives "05" and "01". The padded parts are kept for the save, and the
     * field shows day-month-year.
     */
    public void showDatePicker() {
        calendar = Calendar.getInstance();
        initDay = calendar.get(Calendar.DAY_OF_MONTH);
        initMonth = calendar.get(Calendar.MONTH);
        initYear = calendar.get(Calendar.YEAR);
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                String dayValue = String.valueOf(day);
                String monthValue = String.valueOf(month + 1);
                if (dayValue.length() == 1) {
                    dayValue = "0" + dayValue;
                }
                if (monthValue.length() == 1) {
                    monthValue = "0" + monthValue;
                }
                selectedDay = day;
                selectedMonthIndex = month;
                selectedYearIndex = year;
                pickedDayText = dayValue;
                pickedMonthText = monthValue;
                pickedYearText = "" + year;
                dateInput.setText(dayValue + "-" + monthValue + "-" + year);
            }
        }, initYear, initMonth, initDay);

        // The latest selectable moment is the end of today, so future days cannot be chosen.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.HOUR_OF_DAY, 23);
        maxDate.set(Calendar.MINUTE, 59);
        maxDate.set(Calendar.SECOND, 59);
        datePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        datePicker.show();
    }

    /**
     * Builds the error dialog without showing it; callers set alertTitle and then call show. It
     * cannot be cancelled, so only OK closes it.
     */
    public void showErrorDialog() {
        alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.entry_alert);
        // to set animation for dialog
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertTitle = (TextView) alertDialog.findViewById(R.id.title);
        okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
        // to set cancel false
        alertDialog.setCancelable(false);
        // to create ok button click action
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens the full-screen edit form for one record id, fills it from the database, and on save
     * validates, asks for confirmation and updates that row. However the form is closed, the
     * dismiss listener reloads the year and month spinners.
     */
    public void showEditDialog(int recordId) {
        Dialog editDialog = new Dialog(Viewcattlexpense.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(R.layout.editcattleexpense);
        // to set animation for dialog
        editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The soft keyboard stays hidden when the form opens.
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LinearLayout adBar = editDialog.findViewById(R.id.ads);
        amountInput = editDialog.findViewById(R.id.edtx_amt);
        dateInput = editDialog.findViewById(R.id.edtx_date);
        remarksInput = editDialog.findViewById(R.id.edtx_remarks);
        typeSpinner = (SearchableSpinner) editDialog.findViewById(R.id.spin_type);
        TextView editLabel = editDialog.findViewById(R.id.txt_editcattle);
        LinearLayout editContent = editDialog.findViewById(R.id.lin_editcattle);

        clearButton = editDialog.findViewById(R.id.btn_clear);
        saveButton = editDialog.findViewById(R.id.btn_save);
        backIcon = editDialog.findViewById(R.id.img_backarrow);
        headerTitle = (TextView) editDialog.findViewById(R.id.titles);

        headerTitle.setText("Edit Cattle Expense");
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        ///////////////////////////////// photo click for attachment options
        photoView = editDialog.findViewById(R.id.img_photo1);
        // With no image, tapping the photo offers only camera or gallery; with an image, it also
        // offers view and remove.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoState == 0) {
                    showAttachMenu();
                } else {
                    showPhotoOptions();
                }
            }
        });
        /////////////////////////////////////////  Values are get to the edit dialog
        Cursor cur = database.rawQuery("select * from cattleexpense_table where id='" + recordId + "'", null);
        if (cur.getCount() != 0) {
            cur.moveToFirst();
            String date = cur.getString(cur.getColumnIndex("date"));
            // The picked date parts start as the stored ones, so saving without picking a new date
            // writes the same date back.
            String[] dataOut = date.split("\\-");
            pickedDayText = dataOut[2];
            pickedMonthText = dataOut[1];
            pickedYearText = dataOut[0];
            dateInput.setText(pickedDayText + "-" + pickedMonthText + "-" + pickedYearText);
            String type = cur.getString(cur.getColumnIndex("type"));
            String amount = amountFormat.format(cur.getDouble(cur.getColumnIndex("amount")));
            editAmount = amount;
            amountInput.setText(amount);
            // The cursor is placed at the end of the prefilled amount.
            amountInput.setSelection(amount.length());
            String remarks = cur.getString(cur.getColumnIndex("remarks"));
            editRemarks = remarks;
            remarksInput.setText(remarks);
            remarksInput.setSelection(remarks.length());

            // Fills the type spinner and selects the stored type; the listener below then records
            // the selection in selectedType.
            loadExpenseTypes(type);

            // The stored image is loaded into photoBytes, so a save writes it back unless it was
            // replaced or removed.
            photoBytes = cur.getBlob(cur.getColumnIndex("inimage"));
            if (photoBytes != null && photoBytes.length != 0) {
                photoState = 1;
                Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                attachmentBitmap = bitmap;
                photoView.setImageBitmap(bitmap);
            } else {
                photoState = 0;
                photoView.setImageResource(R.drawable.qiznone);
            }

            /////////////////////////////////////////////  connecting values to variables
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // selectedType is set only through this listener, and the save check reads it.
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    selectedType = parent.getItemAtPosition(pos).toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // The remarks cursor stays hidden until the field is tapped.
            remarksInput.setCursorVisible(false);
            remarksInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remarksInput.setCursorVisible(true);
                }
            });
            dateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });
            // Clearing empties the date text, but the picked date parts keep their old values;
            // save then stops at the date check until a new date is picked.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    amountInput.setText("");
                    dateInput.setText("");
                    typeSpinner.setSelection(0);
                    remarksInput.setText("");
                }
            });
            // The checks run in order: type chosen, date present, amount not blank, and amount not
            // matching AppUtils.ZERO_PATTERN. The first one that fails shows the error dialog;
            // only when all pass is confirmation requested.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //validation
                    if (selectedType.equals("Choose Expense Type")) {
                        showErrorDialog();
                        alertTitle.setText("Please choose expense type");
                        alertDialog.show();
                    } else if (dateInput.getText().toString().length() == 0) {
                        showErrorDialog();
                        alertTitle.setText("Please select the date");
                        alertDialog.show();
                    } else if (amountInput.getText().toString().trim().length() == 0) {
                        showErrorDialog();
                        alertTitle.setText("Please enter the amount");
                        alertDialog.show();
                    } else if (amountInput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        alertTitle.setText("Amount cannot be zero..!");
                        alertDialog.show();
                    } else {
                        // setup dialog
                        AlertDialog.Builder setupDialog = new AlertDialog.Builder(Viewcattlexpense.this);
                        setupDialog.setMessage("Are you sure want to save the edited details...?");
                        setupDialog.setCancelable(false);
                        setupDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ContentValues values = new ContentValues();
                                // The type is written only when it is not empty.
                                if (!selectedType.equals("")) {
                                    values.put("type", selectedType);
                                }
                                // The amount is stored as the trimmed text entered.
                                values.put("amount", amountInput.getText().toString().trim());
                                values.put("date", pickedYearText + "-" + pickedMonthText + "-" + pickedDayText);
                                String rmk = remarksInput.getText().toString();
                                // Inserts a newline after every 25 characters when more text
                                // follows; a 60-character remark gets breaks after the 25th and
                                // 50th characters, while exactly 25 characters stay unchanged
                                // because the lookahead needs one more. "." does not match a
                                // newline, so counting restarts after existing line breaks.
                                String insertRmk = rmk.replaceAll("(.{" + 25 + "})(?=.)", "$1\n");
                                // Empty remarks are stored as "NA".
                                if (insertRmk.length() == 0) {
                                    values.put("remarks", "NA");
                                } else {
                                    values.put("remarks", insertRmk);
                                }
                                if (photoBytes != null) {
                                    values.put("inimage", photoBytes);
                                } else {
                                    values.put("inimage", defaultImage);
                                }
                                // Updates only the row with the edited record id.
                                database.update("cattleexpense_table", values, "id='" + recordId + "'", null);
                                Toast.makeText(Viewcattlexpense.this, "Cattle expense Edited successfully", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                editDialog.dismiss();
                            }
                        });
                        // Choosing No closes both the confirmation and the edit form without
                        // saving.
                        setupDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                editDialog.dismiss();
                            }
                        });
                        setupDialog.create();
                        setupDialog.show();
                    }
                }
            });
        }
        // The cursor can be closed here because the handlers use only fields and views.
        cur.close();
        editDialog.show();
        // Reloading the spinners after any close picks up changes to the record's year or month.
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadYears();
                loadMonths();
            }
        });
    }

    /**
     * Offers list or table view when records exist, stores the choice as viewmode 1 or 0, and
     * redraws the current month in that mode.
     */
    public void viewmodes(View view) {
        Cursor cursor5 = database.rawQuery("select * from cattleexpense_table", null);
        if (cursor5.getCount() != 0) {
            PopupMenuHelper viewMenu = new PopupMenuHelper(Viewcattlexpense.this, view);
            Menu popup = viewMenu.getMenu();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.viewmodemenu, popup);
            viewMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.view_lis:
                            deleteButton.setVisibility(View.GONE);
                            settings.putInt(getApplicationContext(), "viewmode", 1);
                            listLayout.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.VISIBLE);
                            tableContainer.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            populateList(selectedMonth, selectedYear);
                            break;
                        case R.id.view_tab:
                            deleteButton.setVisibility(View.GONE);
                            settings.putInt(getApplicationContext(), "viewmode", 0);
                            tableContainer.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            totalLayout.setVisibility(View.GONE);
                            populateTable(selectedMonth, selectedYear);
                            break;
                    }
                    // Returning false reports the click as not consumed by this listener.
                    return false;
                }
            });
            viewMenu.show();
        } else {
            Toast.makeText(Viewcattlexpense.this, "No cattle expense to view", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Brings the add button back only from its fully hidden position, the height plus bottom
     * margin that hideAddButton moves it to; otherwise it returns, so repeated DOWN or STOP events
     * do not restart the animation. For example, height 56 and margin 16 mean hidden at 72, and it
     * slides from 72 to 0 over 200 ms.
     */
    public void showAddButton(FloatingActionButton addButton) {
        int marginBottom = 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();
        marginBottom = lp.bottomMargin;

        float value = addButton.getHeight()
                + marginBottom;

        if (addButton.getTranslationY() != value) {
            return;
        }

        addButton.show();

        addButton
                .animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    /**
     * Slides the add button down by its height plus bottom margin, starting only from rest at 0,
     * and hides it when the slide ends.
     */
    public void hideAddButton(FloatingActionButton addButton) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();

        if (addButton.getTranslationY() != 0) {
            return;
        }

        addButton
                .animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(addButton.getHeight() + lp.bottomMargin)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        addButton.hide();
                    }
                })
                .start();
    }

    /**
     * One-shot flag shared by the row, select-all and header checkbox listeners. 1 means the next
     * uncheck of the select-all or header box comes from a single row and must not untick the
     * rest; the box's listener resets it to 0.
     */
    public static int ignoreUncheck;
    /**
     * Holds a view from the layout of the edit form that the adapter opened last.
     */
    public static LinearLayout editLayout;

    /**
     * Rebuilds list mode for the selected month: it clears the parallel lists and selection,
     * recomputes the total, queries rows in the stored sort order, refills the lists and sets a
     * new adapter over them.
     */
    public void populateList(String month, String year) {
        deleteButton.setVisibility(View.GONE);
        recordIds.clear();
        dates.clear();
        types.clear();
        amounts.clear();
        remarks.clear();
        images.clear();
        selectedIds.clear();
        // Unticking select-all happens while recordIds is empty, so its listener has no rows to
        // visit.
        selectAllBox.setChecked(false);

        // Built from the fields, as in populateTable, and needed by updateTotal on the next line.
        datePattern = selectedYear + "-" + selectedMonth + "-" + "__";

        updateTotal();

        String sortState = settings.getString(Viewcattlexpense.this, "sort");
        // Same sort codes as the table: 0 and unknown values sort by date descending, 1 by date
        // ascending, 2 and 3 by type, 4 and 5 by amount.
        if (sortState.equals("0")) {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date desc", null);
        } else if (sortState.equals("1")) {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date asc", null);
        } else if (sortState.equals("2")) {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by type desc", null);
        } else if (sortState.equals("3")) {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by type asc", null);
        } else if (sortState.equals("4")) {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by amount desc", null);
        } else if (sortState.equals("5")) {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by amount asc", null);
        } else {
            cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date desc", null);
        }
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                recordIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String[] dateOut = date.split("\\-");
                String dayPart = dateOut[2];
                String monthPart = dateOut[1];
                String yearPart = dateOut[0];
                dates.add(dayPart + "-" + monthPart + "-" + yearPart);
                types.add(cursor.getString(cursor.getColumnIndex("type")));
                String quantity = amountFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                amounts.add(quantity);
                remarks.add(cursor.getString(cursor.getColumnIndex("remarks")));
                images.add(cursor.getBlob(cursor.getColumnIndex("inimage")));
            }
            // One flag per row, all false, so a new list starts with nothing ticked.
            checkedStates = new boolean[recordIds.size()];
            // The adapter receives the same list objects, so the reloadRows refills it makes later
            // show up here.
            adapter = new CattleExpenseAdapter(this, recordIds, dates, types, amounts, remarks, images);
            listView.setAdapter(adapter);

            mainLayout.setVisibility(View.VISIBLE);
            emptyCard.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
        } else {
            // No records for the chosen month: the list and total are hidden and the empty card is
            // shown.
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            }
        });
    }

    /**
     * The view-mode icon opens its menu and returns before the slide transition. Back finishes the
     * screen, and add replaces this screen with the add form; both use the same transition.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_backarrow:
                finish();
                break;
            case R.id.img_viewmode:
                viewmodes(view);
                return;
            case R.id.btn_add:
                Intent addCattle = new Intent(Viewcattlexpense.this, Addcattleexpense.class);
                finish();
                startActivity(addCattle);
                break;
            default:
                return;
        }
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    /**
     * Inner adapter for list mode. It reads the activity's static recordIds, checkedStates and
     * selectedIds as well as deleteButton, selectAllBox and the database. Its fields, dialogs and
     * date picker share names with the activity's, and calls from inside it reach its own versions
     * first.
     */
    public class CattleExpenseAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> dates, types, amounts, remarks;
        ArrayList<byte[]> images;
        Context context;
        byte[] imageByte;
        EditText dateInput;
        ImageView backIcon;
        DecimalFormat amountFormat;
        Calendar calendar;
        int initDay, initMonth, initYear, selectedDay, selectedMonth, selectedYear;
        DatePickerDialog datePicker;
        EditText remarksEdit;
        Dialog alertDialog;
        TextView alertTitle;
        Button clearBtn, saveBtn, okBtn;
        TextView headerTitle;
        String formattedAmount, textRemarks, yearText, monthText, dayText, selectedType;
        CheckBox rowCheckBox;

        /**
         * recordIds is used here only to size checkedStates; getCount and the handlers use the
         * activity's static list, which populateList passes in as this same object.
         */
        public CattleExpenseAdapter(Context context, ArrayList<Integer> recordIds, ArrayList<String> dates, ArrayList<String> types, ArrayList<String> amounts, ArrayList<String> remarks, ArrayList<byte[]> images) {
            this.context = context;
            this.dates = dates;
            this.types = types;
            this.amounts = amounts;
            this.remarks = remarks;
            this.images = images;
            checkedStates = new boolean[recordIds.size()];
        }

        /**
         * Inflates a new row on every call and tags each control with its position. The position
         * becomes a record id through recordIds when a handler needs one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.cattleexpenseadapter, null);

            amountFormat = new DecimalFormat("##########");
            amountFormat.setMaximumFractionDigits(2);

            TextView txtsno = (TextView) row.findViewById(R.id.txt_no);
            TextView txtday = (TextView) row.findViewById(R.id.txt_date);
            TextView txtmonth = (TextView) row.findViewById(R.id.txt_type);
            TextView txtyear = (TextView) row.findViewById(R.id.txt_amt);
            ImageView crIcon = (ImageView) row.findViewById(R.id.img_edit);
            ImageView delIcon = (ImageView) row.findViewById(R.id.img_delete);
            ImageView amtIcon = (ImageView) row.findViewById(R.id.img_amt);
            ImageView typeIcon = (ImageView) row.findViewById(R.id.img_type);
            ImageView attachNew = (ImageView) row.findViewById(R.id.attacht_icon);
            ImageView rmkIcon = (ImageView) row.findViewById(R.id.img_rmk);
            rowCheckBox = (CheckBox) row.findViewById(R.id.cb_single);

            delIcon.setTag(position);
            crIcon.setTag(position);
            rmkIcon.setTag(position);
            attachNew.setTag(position);
            rowCheckBox.setTag(position);

            // A non-empty image blob becomes the row thumbnail; otherwise the placeholder drawable
            // is shown.
            imageByte = images.get(position);
            if (imageByte != null && imageByte.length != 0) {
                attachmentBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                attachNew.setImageBitmap(attachmentBitmap);
            } else {
                attachNew.setImageResource(R.drawable.qiznone);
            }

            txtsno.setText("Sno. " + (position + 1));
            txtday.setText(dates.get(position));
            txtmonth.setText(types.get(position));
            txtyear.setText(currencyPrefix + amounts.get(position));

            // The saved tick state is restored before the listener is attached, so restoring it is
            // not recorded again as a new selection.
            rowCheckBox.setChecked(checkedStates[Integer.parseInt(rowCheckBox.getTag().toString())]);
            // Ticking marks the position, adds its record id and shows delete, and it ticks
            // select-all once every row is selected. Unticking clears the position and removes the
            // id; the delete button stays visible while any id remains.
            rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton rowCheckBox, boolean checkState) {
                    int id = Integer.parseInt(rowCheckBox.getTag().toString());
                    if (checkState) {
                        checkedStates[id] = true;
                        selectedIds.add(recordIds.get(id));
                        deleteButton.setVisibility(View.VISIBLE);
                        // For example, with 4 rows the fourth tick makes both sizes 4 and ticks
                        // select-all.
                        if (recordIds.size() == selectedIds.size()) {
                            selectAllBox.setChecked(true);
                        }
                    } else {
                        // If select-all was ticked, ignoreUncheck is set to 1 first so unticking
                        // it leaves the other rows as they are.
                        if (selectAllBox.isChecked()) {
                            ignoreUncheck = 1;
                            selectAllBox.setChecked(false);
                        } else {
                            ignoreUncheck = 0;
                        }
                        checkedStates[id] = false;
                        // recordIds.get returns an Integer, so this removes the id by value, not
                        // by position.
                        selectedIds.remove(recordIds.get(id));
                        if (selectedIds.size() >= 1) {
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The amount and type icons only show a label toast.
            amtIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Amount", Toast.LENGTH_SHORT).show();
                }
            });
            typeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Expense type", Toast.LENGTH_SHORT).show();
                }
            });

            // Each row gets its own bubble popup for its remark, with the arrow on top.
            final BubbleLayout bl = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.layout_rmktext_popup, null);
            final PopupWindow window = BubblePopup.create(context, bl);
            final TextView txtrmk = bl.findViewById(R.id.txt_rmk);

            new Random();

            bl.setArrowDirection(ArrowDirection.TOP);
            // Shows the row's remark under the icon. The bubble is measured so its arrow can sit
            // 25 px from its right edge, and the popup is shifted left by twice the icon width;
            // for example, an icon at x 300 that is 40 wide gives x 220, and y is the icon's top
            // plus its height.
            rmkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View rmkIcon) {
                    int position1 = (Integer) rmkIcon.getTag();
                    int[] location = new int[2];
                    rmkIcon.getLocationInWindow(location);

                    txtrmk.setText(remarks.get(position1));
                    bl.measure(0, 0);
                    int width = bl.getMeasuredWidth();
                    bl.setArrowPosition(width - 25);
                    int posX = location[0] - rmkIcon.getWidth() * 2;
                    int posY = location[1] + rmkIcon.getHeight();
                    window.showAtLocation(rmkIcon, Gravity.NO_GRAVITY, posX, posY);

                }
            });

            // Every getView call sets this listener again, so the last drawn row's listener
            // handles the tap. After confirmation, every id in selectedIds is deleted and the rows
            // are reloaded.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setup dialog
                    AlertDialog.Builder setupDialog = new AlertDialog.Builder(context);
                    setupDialog.setMessage("Are you sure want to delete this...?");
                    setupDialog.setCancelable(false);
                    setupDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            for (int i = 0; i < selectedIds.size(); i++) {
                                database.execSQL("delete from cattleexpense_table where id='" + selectedIds.get(i) + "'");
                            }

                            Toast.makeText(Viewcattlexpense.this, "Cattle expense deleted successfully", Toast.LENGTH_SHORT).show();
                            Cursor cursor1 = database.rawQuery("select * from cattleexpense_table", null);
                            if (cursor1.getCount() != 0) {
                                // Tick flags are reallocated as all false with one slot per
                                // remaining record in the whole table. ignoreUncheck is set to 1
                                // so unticking select-all does not walk the rows.
                                checkedStates = new boolean[cursor1.getCount()];
                                for (int i = 0; i < cursor1.getCount(); i++) {
                                    checkedStates[i] = false;
                                }
                                ignoreUncheck = 1;
                                selectAllBox.setChecked(false);
                                reloadRows();
                            }
                            // With the table now empty, reloadRows goes to its branch that hides
                            // the main layout.
                            if (cursor1.getCount() == 0) {
                                reloadRows();
                            }
                            deleteButton.setVisibility(View.GONE);
                            selectedIds.clear();
                        }
                    });
                    setupDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteButton.setVisibility(View.GONE);
                        }
                    });
                    setupDialog.create();
                    setupDialog.show();
                }
            });
            // Deletes the record at this row's position, looked up through recordIds, then unticks
            // select-all without clearing rows and reloads the list.
            delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedIcon) {
                    int positions = (Integer) clickedIcon.getTag();
                    // setup dialog
                    AlertDialog.Builder setupDialog = new AlertDialog.Builder(context);
                    setupDialog.setMessage("Are you sure want to delete this...?");
                    setupDialog.setCancelable(false);
                    setupDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            database.execSQL("delete from cattleexpense_table where id='" + recordIds.get(positions) + "'");
                            Toast.makeText(Viewcattlexpense.this, "Cattle expense deleted successfully", Toast.LENGTH_SHORT).show();
                            deleteButton.setVisibility(View.GONE);
                            ignoreUncheck = 1;
                            selectAllBox.setChecked(false);
                            reloadRows();
                            dialog.dismiss();
                        }
                    });
                    setupDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    setupDialog.create();
                    setupDialog.show();
                }
            });
            crIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedIcon) {
                    // photoState starts at 1 and the adapter's showEditDialog then sets it from
                    // the record's image.
                    photoState = 1;
                    int positions = (Integer) clickedIcon.getTag();
                    // Passes the row position; the adapter's showEditDialog turns it into a record
                    // id.
                    showEditDialog(positions);
                }
            });
            // Reads this row's image again by record id and shows it full screen, or shows a toast
            // when there is no blob or it cannot be decoded.
            attachNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View attachNew) {
                    attachNew.getTag().toString();
                    Cursor bitCursor = database.rawQuery("select * from cattleexpense_table where id='" + recordIds.get(Integer.parseInt(String.valueOf(attachNew.getTag()))) + "'", null);
                    if (bitCursor.getCount() != 0) {
                        bitCursor.moveToFirst();
                        byte[] image = bitCursor.getBlob(bitCursor.getColumnIndex("inimage"));
                        if (image != null) {
                            attachmentBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                            if (attachmentBitmap != null) {
                                showImageDialog();
                            } else {
                                Toast.makeText(Viewcattlexpense.this, "No attachment found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Viewcattlexpense.this, "No attachment found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            return row;
        }

        /**
         * Adapter's own date picker. It writes the adapter's padded dayText, monthText and
         * yearText, which the adapter's save joins into the stored date; the latest selectable
         * moment is the end of today.
         */
        public void showDatePicker() {
            calendar = Calendar.getInstance();
            initDay = calendar.get(Calendar.DAY_OF_MONTH);
            initMonth = calendar.get(Calendar.MONTH);
            initYear = calendar.get(Calendar.YEAR);
            datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int day) {
                    monthText = String.valueOf(month + 1);
                    dayText = String.valueOf(day);
                    yearText = String.valueOf(year);
                    if (dayText.length() == 1) {
                        dayText = "0" + dayText;
                    }
                    if (monthText.length() == 1) {
                        monthText = "0" + monthText;
                    }
                    selectedDay = day;
                    selectedMonth = month;
                    selectedYear = year;
                    dateInput.setText(dayText + "-" + monthText + "-" + year);
                }
            }, initYear, initMonth, initDay);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            datePicker.show();
        }

        /**
         * Same error dialog as the activity's, built without the animation and without the
         * non-cancelable setting; callers set the title and then call show.
         */
        public void showErrorDialog() {
            alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            alertDialog.setContentView(R.layout.entry_alert);
            alertTitle = (TextView) alertDialog.findViewById(R.id.title);
            okBtn = (Button) alertDialog.findViewById(R.id.btn_ok);
            // to create ok button click action
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
        }

        /**
         * Edit form for list position k; the record id is recordIds.get(k). It assigns the
         * activity's amountInput, dateInput, typeSpinner and photoView so loadExpenseTypes and the
         * photo picker work on this form. The query cursor stays open until the form is closed.
         */
        public void showEditDialog(int k) {
            Dialog editDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.editcattleexpense);
            // to set animation for dialog
            editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            editLayout = editDialog.findViewById(R.id.ads);
            amountInput = editDialog.findViewById(R.id.edtx_amt);
            dateInput = editDialog.findViewById(R.id.edtx_date);
            remarksEdit = editDialog.findViewById(R.id.edtx_remarks);
            typeSpinner = (SearchableSpinner) editDialog.findViewById(R.id.spin_type);
            editTitle = editDialog.findViewById(R.id.txt_editcattle);
            editInnerLayout = editDialog.findViewById(R.id.lin_editcattle);

            clearBtn = editDialog.findViewById(R.id.btn_clear);
            saveBtn = editDialog.findViewById(R.id.btn_save);
            backIcon = editDialog.findViewById(R.id.img_backarrow);
            headerTitle = (TextView) editDialog.findViewById(R.id.titles);

            headerTitle.setText("Edit Cattle Expense");
            ///////////////////////////////// photo click for attachment options
            photoView = editDialog.findViewById(R.id.img_photo1);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoState == 0) {
                        showAttachMenu();
                    } else {
                        showPhotoOptions();
                    }
                }
            });

            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });

            /////////////////////////////////////////  Values are get to the edit dialog
            Cursor cursor = database.rawQuery("select * from cattleexpense_table where id='" + recordIds.get(k) + "'", null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String[] dateOut = date.split("\\-");
                // The adapter's date parts start as the stored ones, so saving without picking a
                // date writes the same date back.
                dayText = dateOut[2];
                monthText = dateOut[1];
                yearText = dateOut[0];
                dateInput.setText(dayText + "-" + monthText + "-" + yearText);
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String amount = amountFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                formattedAmount = amount;
                amountInput.setText(amount);
                amountInput.setSelection(amount.length());
                String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
                textRemarks = remarks;
                remarksEdit.setText(remarks);
                remarksEdit.setSelection(remarks.length());

                loadExpenseTypes(type);

                // The stored image goes into the activity's photoBytes, which the picker and
                // Remove Picture change and the save writes.
                photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
                if (photoBytes != null && photoBytes.length != 0) {
                    photoState = 1;
                    attachmentBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    photoView.setImageBitmap(attachmentBitmap);
                } else {
                    photoState = 0;
                    photoView.setImageResource(R.drawable.qiznone);
                }

                /////////////////////////////////////////////  connecting values to variables

                typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // This sets the adapter's own selectedType, which its save check reads.
                        selectedType = parent.getItemAtPosition(pos).toString();
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                remarksEdit.setCursorVisible(false);
                remarksEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        remarksEdit.setCursorVisible(true);
                    }
                });
                dateInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker();
                    }
                });
                // Clearing empties the fields; the date parts keep their old values, but the empty
                // date text stops the save at its date check.
                clearBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        amountInput.setText("");
                        dateInput.setText("");
                        typeSpinner.setSelection(0);
                        remarksEdit.setText("");
                    }
                });
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//validation
                        // Same checks in the same order as the activity's form: type, date, blank
                        // amount, zero amount.
                        if (selectedType.equals("Choose Expense Type")) {
                            showErrorDialog();
                            alertTitle.setText("Please choose expense type");
                            alertDialog.show();
                        } else if (dateInput.getText().toString().length() == 0) {
                            showErrorDialog();
                            alertTitle.setText("Please select the date");
                            alertDialog.show();
                        } else if (amountInput.getText().toString().trim().length() == 0) {
                            showErrorDialog();
                            alertTitle.setText("Please enter the amount");
                            alertDialog.show();
                        } else if (amountInput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                            showErrorDialog();
                            alertTitle.setText("Amount cannot be zero..!");
                            alertDialog.show();
                        } else {
                            // setup dialog
                            AlertDialog.Builder setupDialog = new AlertDialog.Builder(Viewcattlexpense.this);
                            setupDialog.setMessage("Are you sure want to save the edited details...?");
                            setupDialog.setCancelable(false);
                            setupDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ContentValues values = new ContentValues();
                                    if (!selectedType.equals("")) {
                                        values.put("type", selectedType);
                                    }
                                    values.put("amount", amountInput.getText().toString().trim());
                                    // Writes the adapter's padded parts back in year-month-day
                                    // order.
                                    values.put("date", yearText + "-" + monthText + "-" + dayText);
                                    String rmk = remarksEdit.getText().toString();
                                    // Same wrapping as the activity's form: a newline after every
                                    // 25 characters when more text follows.
                                    String insertRmk = rmk.replaceAll("(.{" + 25 + "})(?=.)", "$1\n");
                                    if (insertRmk.length() == 0) {
                                        values.put("remarks", "NA");
                                    } else {
                                        values.put("remarks", insertRmk);
                                    }
                                    if (photoBytes != null) {
                                        values.put("inimage", photoBytes);
                                    } else {
                                        values.put("inimage", defaultImage);
                                    }

                                    // Updates the record at position k, looked up when the save is
                                    // confirmed.
                                    database.update("cattleexpense_table", values, "id='" + recordIds.get(k) + "'", null);
                                    Toast.makeText(Viewcattlexpense.this, "Cattle expense Edited successfully ", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    editDialog.dismiss();
                                }
                            });
                            setupDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    editDialog.dismiss();
                                }
                            });
                            setupDialog.create();
                            setupDialog.show();
                        }
                    }
                });
            }
            editDialog.show();
            // Closing the form by any path closes its cursor and reloads the list.
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cursor.close();
                    reloadRows();
                }
            });
        }

        /**
         * Refills the shared parallel lists in place for the current datePattern and sort code,
         * then notifies the list view. It also recomputes the total and reloads the spinners,
         * which restarts the activity when the table has become empty.
         */
        public void reloadRows() {
            deleteButton.setVisibility(View.GONE);
            recordIds.clear();
            dates.clear();
            types.clear();
            amounts.clear();
            remarks.clear();
            images.clear();

            // Uses the datePattern left by the last populateList.
            updateTotal();

            loadYears();
            loadMonths();
            // Checks the whole table first; when it is empty, the main layout is hidden instead of
            // querying the month.
            Cursor checkData = database.rawQuery("select * from cattleexpense_table", null);
            if (checkData.getCount() != 0) {
                String sortState = settings.getString(Viewcattlexpense.this, "sort");
                // Same sort codes as populateTable and populateList.
                if (!sortState.equals("0")) {
                    if (sortState.equals("1")) {
                        cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date asc", null);
                    } else if (sortState.equals("2")) {
                        cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by type desc", null);
                    } else if (sortState.equals("3")) {
                        cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by type asc", null);
                    } else if (sortState.equals("4")) {
                        cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by amount desc", null);
                    } else if (sortState.equals("5")) {
                        cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by amount asc", null);
                    } else {
                        cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date desc", null);
                    }
                } else {
                    cursor = database.rawQuery("select * from cattleexpense_table where date  like '%" + datePattern + "%' order by date desc", null);
                }
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        recordIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                        cursor.getInt(cursor.getColumnIndex("id"));
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        String[] dateOut = date.split("\\-");
                        String dayPart = dateOut[2];
                        String monthPart = dateOut[1];
                        String yearPart = dateOut[0];
                        dates.add(dayPart + "-" + monthPart + "-" + yearPart);
                        types.add(cursor.getString(cursor.getColumnIndex("type")));
                        String quantity = amountFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                        amounts.add(quantity);
                        remarks.add(cursor.getString(cursor.getColumnIndex("remarks")));
                        images.add(cursor.getBlob(cursor.getColumnIndex("inimage")));
                    }
                } else {
                    // The month has no rows left even though the table does, so the empty card is
                    // shown.
                    listLayout.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                    totalLayout.setVisibility(View.GONE);
                }
                cursor.close();
                // The lists were changed in place, so this is enough to redraw the rows.
                notifyDataSetChanged();
            } else {
                mainLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
            checkData.close();
        }

        @Override
        public int getCount() {
            // The row count follows the activity's recordIds. getItem returns null and getItemId
            // returns 0, and rows are identified through their tags instead.
            return recordIds.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same slide transition as the back icon.
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    ///////////////////////////////////////------------------ Attachment picker --------------------------------------//////////
    public void encodeBitmap(Bitmap bitmap) {
        photoBytes = null;
        Bitmap bmp = bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        photoBytes = byteArray;
    }

    /**
     * Opens the picker for the camera only, with cropping; the result arrives in onPhotoPicked.
     */
    private void launchCamera() {
        pickerLauncher.launch(
                PickerIntents.with(this)
                        .crop()
                        .cameraOnly()
                        .createIntent()
        );
    }

    /**
     * Opens the picker for the gallery only, with cropping; the result arrives in onPhotoPicked.
     */
    private void launchGallery() {
        pickerLauncher.launch(
                PickerIntents.with(this)
                        .galleryOnly()
                        .crop()
                        .crop()
                        .galleryOnly()
                        .createIntent()
        );
    }

    /**
     * On RESULT_OK, copies the picked image into a fixed file in the app's private files folder,
     * overwriting the previous one. It then loads that file as a bitmap, shows it in the open
     * form, encodes it into photoBytes and sets photoState to 1. Any other result leaves the form
     * unchanged.
     */
    private void onPhotoPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            Uri uri = data.getData();
            String path = getFilesDir().toString();
            // mkdirs creates any missing folders and does nothing when they already exist.
            File dir = new File(path + "/Brinoria/MilkManagement/photo");
            dir.mkdirs();

            File file = new File(dir, "UserPhoto.jpg");
            // Both streams are closed automatically when this block ends. The copy uses an 8 KiB
            // buffer, and on a read or write failure the method returns with the earlier image
            // still in place.
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 OutputStream output = new FileOutputStream(file)) {

                byte[] buffer = new byte[8192];
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }

                output.flush();

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            String filePath = new File(dir, "UserPhoto.jpg").getPath();
            // The bitmap is read back from the copied file by AppUtils.loadBitmap, not from the
            // picker's Uri.
            attachmentBitmap = AppUtils.loadBitmap(Viewcattlexpense.this, filePath);
            photoView.setImageBitmap(attachmentBitmap);
            encodeBitmap(attachmentBitmap);
            photoState = 1;
        } else {
            result.getResultCode();
        }
    }

    /**
     * Menu for a form without an image: take a photo or choose one from the gallery.
     */
    private void showAttachMenu() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Viewcattlexpense.this);
        builder.setTitle("Attach Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    launchCamera();
                } else if (options[item].equals("Choose from Gallery")) {
                    launchGallery();
                }
            }
        });
        builder.show();
    }

    /**
     * Menu for a form with an image: view it, replace it from the camera or gallery, or remove it.
     */
    public void showPhotoOptions() {
        final CharSequence[] options = {"View picture", "Take new Photo", "Choose from Gallery", "Remove Picture"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Viewcattlexpense.this);
        builder.setTitle("Please Select");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("View picture")) {
                    dialog.dismiss();
                    showImageDialog();
                } else if (options[item].equals("Take new Photo")) {
                    launchCamera();
                } else if (options[item].equals("Choose from Gallery")) {
                    launchGallery();
                } else if (options[item].equals("Remove Picture")) {
                    // Removing shows the placeholder and clears photoBytes, so the next save
                    // writes defaultImage, and the next tap on the photo offers only the attach
                    // menu.
                    photoView.setImageResource(R.drawable.picimage);
                    photoState = 0;
                    photoBytes = null;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
