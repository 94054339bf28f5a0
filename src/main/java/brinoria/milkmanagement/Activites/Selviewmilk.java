/*
 * Lets the user pick a client and edit a saved milk entry in the sel_addmilk table through
 * full-screen dialogs. populateClientSpinner fills the client spinner from the distinct client ids
 * found in sel_addmilk. showEditDialog loads one row by id into the add-milk form, validates the
 * input, asks for confirmation and updates that row. showDatePicker writes the chosen date into
 * the shared dayText, editMonth and editYear fields, which the save step reads later.
 * showErrorDialog and showEntryAlert only build a dialog into the shared dialog and errorText
 * fields, leaving the message text and show() to the caller. Closing the edit form in any way runs
 * loadYearsForClient and loadClientMonths.
 */
package brinoria.milkmanagement.Activites;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import base.BaseActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;
import utils.PrefsHelper;
import utils.AppUtils;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;
import app.menu.PopupMenuHelper;
import scroll.ScrollListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.annotation.SuppressLint;
import android.widget.PopupWindow;
import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import popup.BubblePopup;
import java.util.Random;

/**
 * Most fields are static, so one value is shared by every instance of this activity and outlives
 * it; a second instance overwrites the views and lists that the first one holds.
 *
 * Activity whose click handling comes from View.OnClickListener; the static fields are shared by
 * every instance and by the month methods below.
 *
 * The screen's shared state is partly held in public static fields, such as the database, the
 * delete button, the spinner and the totals, so other code can read or set them across builds of
 * the table.
 *
 * Activity whose shared state lives in fields read and written by populateTable and by the
 * listeners it installs; the static fields are shared by every instance of the class.
 *
 * The static fields below are read and written from the inner adapter as well as the activity, so
 * there is one shared selection and one shared set of views at a time.
 */
public class Selviewmilk extends BaseActivity implements View.OnClickListener {

    public static TextView totalQuanText;
    /**
     * clientIds holds the sel_addmilk row ids in display order; index i matches index i of every
     * milk*List, so all of them must be cleared and filled together.
     */
    public static ArrayList<Integer> clientIds;
    /**
     * Holds the database ids of checked rows, which is what the bulk delete uses; it is separate
     * from checkedStates because positions shift after a reload.
     */
    public static ArrayList<Integer> checkedIds;
    /**
     * One button serves every row. Its click listener is set again for each data row, so the
     * listener from the last row is the one that stays, and it deletes every id in selectedIds
     * rather than one row.
     *
     * Bulk delete button, visible while at least one row is checked.
     */
    public static Button deleteButton;
    /**
     * Set to 1 just before a row's uncheck clears the select-all box. The select-all listener then
     * leaves the other rows checked and resets the flag to 0 instead of clearing all of them.
     *
     * Set to 1 when a single row is unchecked while select-all is checked, so that the select-all
     * uncheck that follows does not clear every other row; the select-all handler resets it to 0.
     *
     * When nonzero, the next unchecking of selectAllBox leaves the current selection in place, and
     * the listener sets the flag back to 0.
     *
     * Set to 1 just before the adapter unchecks selectAllBox itself, and to 0 when a row is
     * unchecked while selectAllBox was already clear.
     */
    public static int bulkToggleFlag;
    public static CheckBox selectAllBox;
    /**
     * One flag per displayed row, reallocated on every successful loadRecords, so its length
     * always equals clientIds.size().
     *
     * Per-position check flags for the list, rebuilt to the size of clientIds each time select-all
     * is toggled.
     *
     * One selection flag per adapter row, indexed by list position; static, so every holder of the
     * class sees the same array, and each new adapter replaces it.
     *
     * Indexed by row position in the current list, not by database id; getView reads it to restore
     * each row's checkbox.
     */
    public static boolean[] checkedStates;
    public static LinearLayout adsLayout;
    /**
     * currencySymbol is reset in every onResume, so it holds the latest "ctype" preference.
     *
     * Put in front of every amount shown in a row, so it must be set before rows are drawn or the
     * text starts with "null".
     */
    static String currencySymbol;
    /**
     * Formats the stored quantity and amount doubles before they go into the edit form.
     *
     * Formats every row's quantity and amount cell, so all numeric cells share one pattern.
     *
     * Formats each row's quantity and amount doubles before they are shown.
     */
    public static DecimalFormat decimalFormat;
    public static Spinner monthSpinner;
    public static Spinner yearSpinner;
    /**
     * Every query and the update in this class go through this single static handle, so it must be
     * open before populateClientSpinner or showEditDialog runs.
     *
     * The one database handle used for every query and delete in this class.
     */
    public static SQLiteDatabase database;
    public static ArrayAdapter<String> milkTypeAdapter;
    public static ArrayAdapter<String> sessionAdapter;
    public static Calendar calendar;
    public static LinearLayout listLayout;
    public static LinearLayout emptyLayout;
    public static LinearLayout tabLayout;
    public static CardView emptyCard;
    /**
     * Month string last chosen in the spinner; every spinner selection and every month reload
     * overwrites it.
     *
     * Month part of datePattern; the delete handlers pass it back into populateTable when they
     * rebuild the table.
     */
    public static String selectedMonth2;
    /**
     * Year part of the pattern, placed before the month in datePattern.
     *
     * selectedYear is set by the year loaders and the year spinner listener. datePattern is
     * written by loadRecords and then read by updateTotals, so the totals always reflect the month
     * last loaded.
     */
    public static String selectedYear;
    /**
     * Read as plain strings into the footer labels right after updateTotals runs in
     * populateMilkTable.
     *
     * Footer totals, read after updateTotals2 runs; the quantity gets quantityUnit appended and
     * the amount gets currencySymbol in front.
     */
    public static String totalQuantity;
    public static String totalAmount;
    public static TextView dateInfoText;
    /**
     * Two-digit month strings across all years, in ascending order; this list backs
     * milkTypeAdapter and so the month spinner itself.
     */
    public static ArrayList<String> clientNames = new ArrayList<>();
    /**
     * Two-digit month strings (such as "03") that occur in the year selected in yearSpinner; used
     * only to pick the spinner's initial selection.
     */
    public static ArrayList<String> clientNames2 = new ArrayList<>();
    public static ArrayList<String> milkTypeNames = new ArrayList<>();
    /**
     * Appended both to the quantity header and to the footer total, so both show the same unit
     * text.
     *
     * Suffix appended to the quantity header text and to the footer quantity total.
     *
     * Unit suffix appended after the total quantity shown by updateTotals.
     *
     * quantityUnit is appended after each quantity total.
     *
     * Appended to every quantity shown in a row, giving text such as "5 (ℓ)".
     */
    static String quantityUnit = " (\u2113)";
    Double buffaloRate;
    Double amountTotal;
    /**
     * Holds whichever alert showErrorDialog or showEntryAlert built last; errorText and
     * exportButton point into that same dialog, so the three are replaced together.
     */
    Dialog dialog;
    TextView errorText;
    TextView editTitle;
    TextView clientNameText;
    FloatingActionButton addFab;
    RadioGroup milkTypeGroup;
    int day;
    RadioGroup sessionGroup;
    int month;
    RadioButton morningButton;
    int year;
    RadioButton eveningButton;
    DatePickerDialog datePicker;
    RadioButton cowButton;
    ObservableListView listView;
    RadioButton buffaloButton;
    MilkEntryAdapter adapter;
    int pickedDay;
    ArrayList<String> dates;
    int pickedMonth;
    ArrayList<String> sessions;
    int pickedYear;
    ArrayList<String> milkTypes;
    ArrayList<String> quantities;
    RelativeLayout bottomBar;
    ArrayList<String> amounts;
    ObservableScrollView scrollView;
    ArrayList<String> remarks;
    LinearLayout contentLayout;
    Cursor cursor;
    LinearLayout footerLayout;
    TableLayout headerTable;
    LinearLayout bodyLayout;
    TableLayout bodyTable;
    /**
     * clientId limits every query to rows whose cid column matches it. clientIndex is overwritten
     * for each row, so after a build it holds the id of the last row drawn.
     *
     * clientId is the client whose years and months are loaded.
     *
     * clientId is the key updateAmount uses to look up prices in sel_setmilkprice for the plain
     * edit dialog.
     *
     * Compared against the cid column of sel_addmilk when a single client is selected.
     */
    int clientId;
    CheckBox selectAllCheck;
    int adapterCount;
    CheckBox rowCheck;
    /**
     * clientCode, clientAddress and clientName2 are reused to hold the three dash-separated parts
     * of a row's date while the display text is built.
     *
     * clientName2, clientCode and clientAddress hold the third, second and first dash-separated
     * parts of a row's date while it is reordered for display.
     */
    String clientCode;
    ImageView editIcon;
    String sMonth;
    ImageView deleteIcon;
    ImageView addImage;
    ImageView clearImage;
    ArrayAdapter<String> clientAdapter;
    /**
     * clientId2 is the id passed in the launch extras, or the last cid read from sel_addmilk.
     */
    int clientId2;
    SearchableSpinner clientSpinner;
    /**
     * Holds the text of the chosen spinner entry or the single client's name. "All" and "Choose
     * client" have a special meaning throughout.
     *
     * The literal "All" switches every query, the totals and the row layout to the all-clients
     * form; any other value filters by clientId.
     */
    String clientFilter;
    String clientAddress;
    String clientName2;
    String entryMode;
    /**
     * addMilkFilter stays non-null only while the client passed by the launching screen still has
     * to be selected. The spinner listener sets it back to null after the first selection.
     */
    String addMilkFilter;
    SharedPreferences preferences;
    EditText dateEdit;
    EditText quantityEdit;
    EditText remarksEdit;
    EditText amountEdit;
    Button clearButton;
    Button saveButton;
    Button exportButton;
    ImageView backArrow;
    /**
     * dayText, editMonth and editYear hold the zero-padded parts of the date being edited:
     * showEditDialog fills them from the stored row, showDatePicker overwrites them, and the save
     * handler joins them back as year-month-day.
     */
    String dayText;
    String editMonth;
    String editYear;
    String animalType;
    String session;
    String computedAmount;
    String quantityText;
    String amountText;
    String remarksText;
    String amountUnit;
    Double cowRate;
    /**
     * Client ids, in the same order as the entries of clientList. The spinner listener turns a
     * selected position into a cid through this list.
     */
    ArrayList<Integer> clientIdFilter = new ArrayList<>();
    /**
     * Supplies the "viewmode" int that decides between the table layout (0) and the list layout
     * (any other value).
     *
     * Read once per populateTable call for the "sort" option.
     */
    PrefsHelper prefs = new PrefsHelper();
    /**
     * clientList and clientIdFilter are parallel lists for the client spinner, where position i
     * in the names is meant to describe the id at position i in the values.
     */
    ArrayList<String> clientList = new ArrayList<>();

    /**
     * Rebuilds the client spinner from every distinct cid recorded in sel_addmilk and looks up
     * each name in sel_client, running one extra query per cid.
     */
    public void populateClientSpinner() {
        clientList.clear();
        clientIdFilter.clear();
        // The two placeholder entries take positions 0 and 1 and both map to id 0, so real clients
        // start at position 2 in both lists.
        clientList.add("Choose client");
        clientList.add("All");
        clientIdFilter.add(0);
        clientIdFilter.add(0);
        String sql = "select distinct cid from sel_addmilk";
        cursor = database.rawQuery(sql, null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                // The id and the name are added together, only when a sel_client row matches, so
                // the two lists stay in line.
                String sql1 = "select " + "name" + " from " + "sel_client" + " where id='" + cid + "'";
                String reo = "";
                Cursor cur = database.rawQuery(sql1, null);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    reo = cur.getString(cur.getColumnIndex("name"));
                    clientList.add(reo);
                    clientIdFilter.add(cursor.getInt(cursor.getColumnIndex("cid")));
                }
                cur.close();
            }
        }
        cursor.close();

        // An anonymous adapter subclass colours the text of the open dropdown rows differently
        // from the closed spinner.
        clientAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, clientList) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view
                        .findViewById(android.R.id.text1);
                // Colours cycle by position: 0, 3 and 6 take the first colour because they are
                // multiples of 3; 2 and 4 take the second; 1 and 5 take the third.
                tv.setTextColor(Color.parseColor(position % 3 == 0 ? "#116212" : position % 2 == 0 ? "#F204C6" : "#F9760A"));
                return view;
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view
                        .findViewById(android.R.id.text1);
                // The closed spinner always shows its selected item in blue, whatever the
                // position.
                tv.setTextColor(Color.BLUE);
                return view;
            }
        };
        clientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clientSpinner.setAdapter(clientAdapter);
    }

    /**
     * Opens a date picker that starts at today's date, not at the date of the row being edited;
     * the chosen date replaces the padded parts used when saving.
     */
    public void showDatePicker() {
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        datePicker = new DatePickerDialog(Selviewmilk.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month_off, int day) {
                String d = String.valueOf(day);
                // month_off is zero-based, hence the +1, and single digits get a leading zero; for
                // example, day 5 with month_off 2 becomes 05 and 03, shown as 05-03 followed by
                // the year.
                String m = String.valueOf(month_off + 1);
                if (d.length() == 1) {
                    d = "0" + d;
                }
                if (m.length() == 1) {
                    m = "0" + m;
                }
                // pickedDay, pickedMonth and pickedYear keep the raw picker values with the
                // month still zero-based, while the text fields below hold the padded display
                // values.
                pickedDay = day;
                pickedMonth = month_off;
                pickedYear = year;
                dayText = d;
                editMonth = m;
                editYear = "" + year;
                dateEdit.setText(d + "-" + m + "-" + year);
            }
        }, year, month, day);

        // Dates up to the end of today can be picked
        Calendar cal = Calendar.getInstance();
        // Only the clock fields are changed and the calendar keeps today's date, so the limit
        // follows the device's current day and every later day is disabled.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        datePicker.getDatePicker().setMaxDate(cal.getTimeInMillis());
        datePicker.show();
    }


    /**
     * Builds a full-screen translucent alert but never shows it; callers set errorText and then
     * call dialog.show(), as the save handler does for each validation failure.
     */
    public void showErrorDialog() {
        dialog = new Dialog(Selviewmilk.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.entry_alert);
        errorText = (TextView) dialog.findViewById(R.id.title);
        exportButton = (Button) dialog.findViewById(R.id.btn_ok);
        // The OK button only closes the alert, and exportButton is reused to hold this button,
        // replacing any earlier reference.
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a non-cancelable alert whose OK button may send the user to another screen depending
     * on entryMode; as with showErrorDialog, the caller sets the message and shows it.
     */
    public void showEntryAlert() {
        dialog = new Dialog(Selviewmilk.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.entry_alert);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorText = (TextView) dialog.findViewById(R.id.title);
        exportButton = (Button) dialog.findViewById(R.id.btn_ok);
        // With cancel turned off, the back key cannot close this alert, so the OK button is the
        // only way out.
        dialog.setCancelable(false);

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // entryMode must be set before the button is pressed: client opens
                // selleraddclient, price opens Selsetmilkprice, and any other value just closes
                // the alert.
                if (entryMode.equals("client")) {
                    intent = new Intent(Selviewmilk.this, selleraddclient.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                } else if (entryMode.equals("price")) {
                    intent = new Intent(Selviewmilk.this, Selsetmilkprice.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a full-screen copy of the add-milk form for the sel_addmilk row with the given id,
     * prefills it, and writes changes back to that same row after a confirmation prompt.
     */
    public void showEditDialog(final int id) {
        final Dialog addmilkDialog = new Dialog(Selviewmilk.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        addmilkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addmilkDialog.setContentView(R.layout.activity_addmilk);
        addmilkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Keeps the keyboard hidden when the form opens, so the prefilled values stay in view.
        addmilkDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LinearLayout ads = (LinearLayout) addmilkDialog.findViewById(R.id.ads);
        dateEdit = (EditText) addmilkDialog.findViewById(R.id.edtx_date);
        quantityEdit = (EditText) addmilkDialog.findViewById(R.id.edtx_qunan);
        remarksEdit = (EditText) addmilkDialog.findViewById(R.id.edtx_remarks);
        amountEdit = (AutoCompleteTextView) addmilkDialog.findViewById(R.id.txt_amt);
        clearButton = (Button) addmilkDialog.findViewById(R.id.btn_clear);
        saveButton = (Button) addmilkDialog.findViewById(R.id.btn_save);
        milkTypeGroup = (RadioGroup) addmilkDialog.findViewById(R.id.rg_milktype);
        sessionGroup = (RadioGroup) addmilkDialog.findViewById(R.id.rg_session);
        cowButton = (RadioButton) addmilkDialog.findViewById(R.id.rb_cow);
        buffaloButton = (RadioButton) addmilkDialog.findViewById(R.id.rb_buffalo);
        morningButton = (RadioButton) addmilkDialog.findViewById(R.id.rb_mor);
        eveningButton = (RadioButton) addmilkDialog.findViewById(R.id.rb_eve);
        backArrow = (ImageView) addmilkDialog.findViewById(R.id.img_backarrow);
        editTitle = (TextView) addmilkDialog.findViewById(R.id.titles);

        editTitle.setText("Edit Milk Details");

        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addmilkDialog.dismiss();
            }
        });

        // If no row has this id, the block below is skipped and the form opens empty, with no
        // save, clear or date handlers attached.
        Cursor cursor = database.rawQuery("select * from " + "sel_addmilk" + " where id='" + id + "'", null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // Stored as yyyy-MM-dd, shown as dd-MM-yyyy
            String[] datearray = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
            // Splitting the stored text on hyphens gives the year at index 0, the month at 1 and
            // the day at 2; the parts stay as text, so their zero padding carries through to the
            // save.
            dayText = datearray[2];
            editMonth = datearray[1];
            editYear = datearray[0];
            dateEdit.setText(dayText + "-" + editMonth + "-" + editYear);

            animalType = cursor.getString(cursor.getColumnIndex("milktype"));
            session = cursor.getString(cursor.getColumnIndex("session"));
            // Any stored milk type other than the cow string checks the buffalo button, and any
            // session other than morning checks evening.
            RadioButton milkButton = animalType.equals(getResources().getString(R.string.cow)) ? cowButton : buffaloButton;
            milkButton.setChecked(true);
            RadioButton rb = session.equals(getResources().getString(R.string.morning)) ? morningButton : eveningButton;
            rb.setChecked(true);
            // Numbers go through the shared decimalFormat before display, and setSelection puts
            // the cursor after the last character.
            quantityText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity")));
            quantityEdit.setText(quantityText);
            quantityEdit.setSelection(quantityText.length());
            amountText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
            amountEdit.setText(amountText);
            amountEdit.setSelection(amountText.length());
            remarksText = cursor.getString(cursor.getColumnIndex("remarks"));
            remarksEdit.setText(remarksText);
            remarksEdit.setSelection(remarksText.length());

            // The watcher is attached after the prefill, so loading the stored quantity does not
            // call computeAmount, but every later edit of the quantity field does.
            quantityEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int after,
                                          int arg3) {
                    computeAmount();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
            // The cursor stays hidden in the quantity and remarks fields until the user taps them.
            quantityEdit.setCursorVisible(false);
            quantityEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    quantityEdit.setCursorVisible(true);
                }
            });
            remarksEdit.setCursorVisible(false);
            remarksEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    remarksEdit.setCursorVisible(true);
                }
            });

            dateEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            // Clear resets the form to morning and cow without touching the stored row; saving
            // right afterwards stops at the empty-quantity check.
            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    amountEdit.setText("");
                    dateEdit.setText("");
                    quantityEdit.setText("");
                    amountEdit.setText("");
                    quantityEdit.setText("");
                    remarksEdit.setText("");
                    morningButton.setChecked(true);
                    cowButton.setChecked(true);
                }
            });

            milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup arg0, int arg1) {
                    // animalType is refreshed before computeAmount runs, so that call sees the
                    // milk type the user just selected.
                    animalType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(
                            R.string.cow) : getResources().getString(R.string.bufallow);
                    computeAmount();
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in this order and stop at the first failure: empty quantity,
                    // empty date, quantity zero, then amount zero; each failure fills in
                    // and shows the shared alert.
                    if (quantityEdit.getText().toString().trim().length() == 0) {
                        showErrorDialog();
                        errorText.setText("Please enter the quantity of milk");
                        dialog.show();
                    } else if (dateEdit.getText().toString().length() == 0) {
                        showErrorDialog();
                        errorText.setText("Please select the Date");
                        dialog.show();
                    } else if (quantityEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        errorText.setText("quantity cannot be zero..!");
                        dialog.show();
                    } else if (amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        errorText.setText("Amount cannot be zero..!");
                        dialog.show();
                    } else {
                        if (animalType.equals("") && session.equals("")) {
                            showErrorDialog();
                            errorText.setText("please choose milk type and quantity!");
                            dialog.show();
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Selviewmilk.this);
                            alertDialogBuilder.setMessage("Are you sure want to save the edited details...?");
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Milk type and session are read again from the radio groups,
                                    // so the saved values match what is checked at the moment of
                                    // confirming, whatever was loaded earlier.
                                    animalType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(
                                            R.string.cow) : getResources().getString(R.string.bufallow);
                                    session = sessionGroup.getCheckedRadioButtonId() == R.id.rb_mor ? getResources().getString(
                                            R.string.morning) : getResources().getString(R.string.evening);
                                    ContentValues cv = new ContentValues();
                                    if (!animalType.equals("")) {
                                        cv.put("milktype", animalType);
                                    }
                                    if (!session.equals("")) {
                                        cv.put(" session", session);
                                    }
                                    // Quantity and amount are stored as the trimmed text typed
                                    // into the form.
                                    cv.put("quantity", quantityEdit.getText().toString().trim());

                                    cv.put("amount", amountEdit.getText().toString().trim());
                                    // The date is rebuilt in the stored year-month-day order from
                                    // the padded parts, which come from the loaded row unless the
                                    // picker changed them.
                                    cv.put("date", editYear + "-" + editMonth + "-" + dayText);
                                    // Break remarks into lines of 25 characters
                                    String rest = remarksEdit.getText().toString().replaceAll("(.{25})(?=.)", "$1\n");
                                    cv.put("remarks", rest.length() == 0 ? "NA" : rest);
                                    // Only the row whose id was passed in is updated.
                                    database.update("sel_addmilk", cv, "id='" + id + "'", null);
                                    Toast.makeText(Selviewmilk.this, "Milk details Edited successfully", Toast.LENGTH_SHORT).show();
                                    amountEdit.setText("");
                                    dateEdit.setText("");
                                    remarksEdit.setText("");
                                    quantityEdit.setText("");
                                    // Here dialog is the confirmation prompt's own DialogInterface
                                    // parameter, which shadows the field, so this closes the
                                    // yes/no prompt rather than the error alert.
                                    dialog.dismiss();
                                    addmilkDialog.dismiss();
                                }
                            });
                            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Choosing No also closes the edit form, discarding the edits
                                    // without writing them.
                                    addmilkDialog.dismiss();
                                }
                            });
                            alertDialogBuilder.create();
                            alertDialogBuilder.show();
                        }
                    }
                }
            });
        }

        cursor.close();

        addmilkDialog.show();
        // The listener runs on every dismissal, whether by back arrow, Yes or No, and reloads the
        // year and month lists; attaching it after show still works because dismissal comes later.
        addmilkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadYearsForClient();
                loadClientMonths();
            }
        });
    }
    ArrayList<String> records;
    /**
     * Database id of the most recently built row, overwritten on each loop pass and copied into
     * that row's tags.
     */
    int clientIndex;
    /**
     * Select-all box in the header row, recreated on every populateTable call; the row listeners
     * also check and uncheck it.
     */
    CheckBox selectAllBox2;

    /*
     * Shows a seller's milk records grouped by month, and edits one stored entry in place. The month
     * methods read the distinct two-digit months from sel_addmilk (all rows, or one client's rows)
     * into the month spinner. They select the current month if the chosen year has it, and otherwise
     * the latest month that year has. The spinner listener then draws either a table or a list,
     * depending on the viewmode preference. showEditDialog2 loads one sel_addmilk row into a
     * full-screen form and, after a confirmation, writes the changes back. Closing the form reloads
     * the years and months so the screen reflects the edit.
     */

    /**
     * Opens the edit form for the sel_addmilk row whose id matches, filling it from that row and
     * from the matching sel_client name. If no row matches, the form still opens with no values
     * and no listeners except the back arrow. Every widget field used by the listeners is
     * reassigned here, so they always point at the newest dialog.
     */
    public void showEditDialog2(final int id) {
        final Dialog editDialog = new Dialog(Selviewmilk.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(R.layout.activity_selleraddmilk);
        editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Keeps the soft keyboard hidden when the form opens; the quantity and remarks cursors
        // appear only once the user taps a field.
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LinearLayout adsLayout = editDialog.findViewById(R.id.ads);

        dateEdit = editDialog.findViewById(R.id.edtx_date);
        quantityEdit = editDialog.findViewById(R.id.edtx_qunan);
        remarksEdit = editDialog.findViewById(R.id.edtx_remarks);
        // amountEdit holds the amount, even though it shares a field list with date widgets; the
        // form's txt_amt view is an AutoCompleteTextView.
        amountEdit = (AutoCompleteTextView) editDialog.findViewById(R.id.txt_amt);
        LinearLayout singleClientLayout = editDialog.findViewById(R.id.lin_singleclient);
        clientNameText = editDialog.findViewById(R.id.txt_singleclient);
        singleClientLayout.setVisibility(View.VISIBLE);
        clearButton = editDialog.findViewById(R.id.btn_clear);
        saveButton = editDialog.findViewById(R.id.btn_save);
        milkTypeGroup = editDialog.findViewById(R.id.rg_milktype);
        sessionGroup = editDialog.findViewById(R.id.rg_session);
        cowButton = editDialog.findViewById(R.id.rb_cow);
        buffaloButton = editDialog.findViewById(R.id.rb_buffalo);
        morningButton = editDialog.findViewById(R.id.rb_mor);
        eveningButton = editDialog.findViewById(R.id.rb_eve);
        backArrow = editDialog.findViewById(R.id.img_backarrow);
        editTitle = editDialog.findViewById(R.id.titles);
        editTitle.setText("Edit Milk Details");

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });

        // Only the first row is read, so the id is expected to be unique.
        Cursor cursor_edit = database.rawQuery("select * from sel_addmilk where id='" + id + "'", null);
        if (cursor_edit.getCount() != 0) {
            cursor_edit.moveToFirst();

            final String dairyId = cursor_edit.getString(cursor_edit.getColumnIndex("cid"));
            // The row's cid links to sel_client.id; if no client matches, the name label keeps the
            // layout's default text.
            Cursor cursor_client = database.rawQuery("select * from sel_client where id='" + dairyId + "'", null);
            if (cursor_client.getCount() != 0) {
                cursor_client.moveToFirst();
                String clientNm = cursor_client.getString(cursor_client.getColumnIndex("name"));
                clientNameText.setText("" + clientNm);
            }
            final String dateText = cursor_edit.getString(cursor_edit.getColumnIndex("date"));
            // stored as yyyy-MM-dd, shown as dd-MM-yyyy
            String[] dateValue = dateText.split("\\-");
            // Splitting on "-" gives [year, month, day]; these three parts are kept in fields
            // because the save step rebuilds the stored date from them, not from the text shown in
            // dateEdit.
            dayText = dateValue[2];
            editMonth = dateValue[1];
            editYear = dateValue[0];
            dateEdit.setText(dayText + "-" + editMonth + "-" + editYear);
            // Any stored type other than the cow string checks the buffalo button, and any session
            // other than the morning string checks evening. So the form always opens with one
            // button checked in each group.
            animalType = cursor_edit.getString(cursor_edit.getColumnIndex("milktype"));
            session = cursor_edit.getString(cursor_edit.getColumnIndex("session"));

            (animalType.equals(getResources().getString(R.string.cow)) ? cowButton : buffaloButton).setChecked(true);

            (session.equals(getResources().getString(R.string.morning))?morningButton:eveningButton).setChecked(true);

            // Quantity goes into quantityEdit and amount into amountEdit, each with the cursor
            // placed at the end of the formatted text.
            quantityText = decimalFormat.format(cursor_edit.getDouble(cursor_edit.getColumnIndex("quantity")));
            quantityEdit.setText(quantityText);
            quantityEdit.setSelection(quantityText.length());
            amountText = decimalFormat.format(cursor_edit.getDouble(cursor_edit.getColumnIndex("amount")));
            amountEdit.setText(amountText);
            amountEdit.setSelection(amountText.length());
            // remarksEdit shows the stored remarks, including any line breaks added by an earlier
            // save.
            remarksText = cursor_edit.getString(cursor_edit.getColumnIndex("remarks"));
            remarksEdit.setText(remarksText);
            remarksEdit.setSelection(remarksText.length());

            // The watcher is attached after the quantity is filled in, so loading the row does not
            // recompute anything. Only edits the user makes afterwards call computeAmountForClient
            // with this row's client id.
            quantityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    computeAmountForClient(dairyId);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Quantity and remarks start with hidden cursors; a tap on the field shows the cursor
            // again.
            quantityEdit.setCursorVisible(false);
            quantityEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quantityEdit.setCursorVisible(true);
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
                public void onClick(View v) {
                    showDatePicker();
                }
            });


            // Resets the text fields and sets morning and cow. Emptying quantityEdit fires the
            // quantity watcher, and switching from buffalo to cow fires the type listener, so both
            // call computeAmountForClient. Because dateEdit is emptied too, a save right after
            // this stops at the date check.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amountEdit.setText("");
                    dateEdit.setText("");
                    quantityEdit.setText("");

                    amountEdit.setText("");
                    quantityEdit.setText("");
                    remarksEdit.setText("");

                    morningButton.setChecked(true);
                    cowButton.setChecked(true);
                }
            });

            // Registered after the initial setChecked, so only a type change by the user refreshes
            // animalType and recomputes the amount. Changing the session does not recompute.
            milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    animalType = ((milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) ? (getResources().getString(R.string.cow)) : (getResources().getString(R.string.bufallow)));
                    computeAmountForClient(dairyId);
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in this order and stop at the first failure, each filling the
                    // shared error dialog. The zero tests reject "0", "00" or "0.0", while "0.5"
                    // passes.
                    if (quantityEdit.getText().toString().trim().length() == 0) {
                        showErrorDialog();
                        errorText.setText("Please enter the quantity of milk");
                        dialog.show();
                    } else if (dateEdit.getText().toString().length() == 0) {
                        showErrorDialog();
                        errorText.setText("Please select the Date");
                        dialog.show();
                    } else if (quantityEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        errorText.setText("quantity cannot be zero..!");
                        dialog.show();
                    } else if (amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        showErrorDialog();
                        errorText.setText("Amount cannot be zero..!");
                        dialog.show();
                    }  else if (animalType.equals("") && session.equals("")) {
                        showErrorDialog();
                        errorText.setText("please choose milk type and quantity!");
                        dialog.show();
                    } else {
                        // Nothing is written until the user confirms; the dialog cannot be
                        // cancelled, so the user must answer Yes or No.
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(Selviewmilk.this);
                        alert_box.setMessage("Are you sure want to save the edited details...?");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Type and session are re-read from the radio groups at the moment
                                // of saving, so the current button states are what get stored.
                                animalType = ((milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) ? (getResources().getString(R.string.cow)) : (getResources().getString(R.string.bufallow)));
                                session = ((sessionGroup.getCheckedRadioButtonId() == R.id.rb_mor) ? (getResources().getString(R.string.morning)) : (getResources().getString(R.string.evening)));
                                ContentValues cv = new ContentValues();
                                if (!(animalType.equals(""))) {
                                    cv.put("milktype", animalType);
                                }
                                if (!(session.equals(""))) {
                                    cv.put(" session", session);
                                }
                                // Quantity and amount are stored as the trimmed text from the
                                // form, with no extra parsing here.
                                cv.put("quantity", quantityEdit.getText().toString().trim());
                                cv.put("amount", amountEdit.getText().toString().trim());
                                // Rebuilds yyyy-MM-dd from the parts split at load time, reversing
                                // the dd-MM-yyyy form shown in dateEdit.
                                cv.put("date", editYear + "-" + editMonth + "-" + dayText);
                                String remarksText = remarksEdit.getText().toString();
                                // break the remarks into lines of 25 characters
                                String modifiedString = remarksText.replaceAll("(.{25})(?=.)", "$1\n");
                                // An empty remark is stored as "NA", not as an empty string.
                                String stg = ((modifiedString.length() == 0) ? "NA" : modifiedString);
                                cv.put("remarks", stg);
                                database.update("sel_addmilk", cv, "id='" + id + "'", null);
                                Toast.makeText(Selviewmilk.this, "Milk details Edited successfully", Toast.LENGTH_SHORT).show();
                                amountEdit.setText("");
                                dateEdit.setText("");
                                remarksEdit.setText("");
                                quantityEdit.setText("");
                                // Inside this callback, dialog is the confirmation's own
                                // parameter, not the field. Closing editDialog triggers its
                                // dismiss listener and so the month reload.
                                dialog.dismiss();
                                editDialog.dismiss();
                            }
                        });

                        alert_box.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Answering No discards the edits and closes the form as well as
                                // the confirmation.
                                dialog.dismiss();
                                editDialog.dismiss();
                            }
                        });
                        alert_box.create();
                        alert_box.show();
                    }
                }
            });
        }

        editDialog.show();
        // Any way the form closes (back arrow, save or No) reloads the data. loadAllMonths reads
        // the year currently selected in yearSpinner, so it runs after loadYears.
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadYears();
                loadAllMonths();
            }
        });
    }

    /**
     * Restricts the months to the rows of clientId. Months from every year fill the spinner, while
     * the initial selection is chosen using the year in yearSpinner.
     */
    public void loadClientMonths() {
        clientNames.clear();
        // Calendar.MONTH is zero-based, so 2 means the third month and becomes "03" below.
        final int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        Cursor cursor3 = database.rawQuery("select distinct STRFTIME('%m',date) as month from sel_addmilk where cid='" + clientId + "' order by month asc", null);
        if (cursor3.getCount() != 0) {
            for (int j = 0; j < cursor3.getCount(); j++) {
                cursor3.moveToPosition(j);
                clientNames.add(cursor3.getString(0));
            }
            cursor3.close();

            milkTypeAdapter = new ArrayAdapter<String>(Selviewmilk.this, android.R.layout.simple_spinner_dropdown_item, clientNames);
            milkTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(milkTypeAdapter);

            // current month as two digits, matching STRFTIME('%m')
            String monthReplace2 = (currentMonth + 1) < 10 ? "0" + (currentMonth + 1) : "" + (currentMonth + 1);
            String yearSpin2 = (String) yearSpinner.getSelectedItem();

            // The LIKE prefix keeps rows whose yyyy-MM-dd date starts with the selected year.
            Cursor cursor4 = database.rawQuery("select distinct STRFTIME('%m',date) as month from sel_addmilk where cid='" + clientId + "' and date like  '" + yearSpin2 + "%' order by month asc", null);

            clientNames2.clear();

            if (cursor4.getCount() != 0) {
                for (int t = 0; t < cursor4.getCount(); t++) {
                    cursor4.moveToPosition(t);
                    clientNames2.add(cursor4.getString(0));
                }
            }
            cursor4.close();
            // Looks up the position in the adapter over all months. If the selected year has
            // months "01" and "02" while the current month is "03", "02", the last and highest
            // month of that year, is selected.
            if (clientNames2.contains(monthReplace2)) {
                monthSpinner.setSelection(milkTypeAdapter.getPosition(monthReplace2));
                selectedMonth2 = monthSpinner.getItemAtPosition(milkTypeAdapter.getPosition(monthReplace2)).toString();
            } else {
                monthSpinner.setSelection(milkTypeAdapter.getPosition(clientNames2.get(clientNames2.size() - 1)));
                selectedMonth2 = monthSpinner.getItemAtPosition(milkTypeAdapter.getPosition(clientNames2.get(clientNames2.size() - 1))).toString();
            }

            // Fires for the programmatic selection above as well as for user picks, so the table
            // or list is drawn right after the months load. selectedYear is passed on unchanged.
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((CheckedTextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    selectedMonth2 = parent.getItemAtPosition(position).toString();
                    if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        // The table here comes from populateMilkTable, while loadAllMonths draws
                        // its table with populateTable. The list branch uses loadRecords in both.
                        populateMilkTable(selectedMonth2, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                        loadRecords(selectedMonth2, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
            // With no rows for this client, the activity shows the empty card, finishes itself and
            // starts a fresh instance of itself.
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            Intent intent = new Intent(Selviewmilk.this, Selviewmilk.class);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Same flow as loadClientMonths, but over every sel_addmilk row with no client filter; it is
     * the reload called after the edit form closes.
     */
    public void loadAllMonths() {
        clientNames.clear();
        final int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        // DISTINCT with ORDER BY gives each month once in ascending order, no matter how many
        // years contain it.
        Cursor cursor3 = database.rawQuery("select distinct STRFTIME('%m',date) as month from sel_addmilk order by month asc", null);
        if (cursor3.getCount() != 0) {
            for (int j = 0; j < cursor3.getCount(); j++) {
                cursor3.moveToPosition(j);
                clientNames.add(cursor3.getString(0));
            }
            cursor3.close();

            milkTypeAdapter = new ArrayAdapter<String>(Selviewmilk.this, android.R.layout.simple_spinner_dropdown_item, clientNames);
            milkTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthSpinner.setAdapter(milkTypeAdapter);

            // current month as two digits, matching STRFTIME('%m')
            String monthReplace2 = (currentMonth + 1) < 10 ? "0" + (currentMonth + 1) : "" + (currentMonth + 1);
            String yearSpin2 = (String) yearSpinner.getSelectedItem();

            Cursor cursor4 = database.rawQuery("select distinct STRFTIME('%m',date) as month from sel_addmilk where date like  '" + yearSpin2 + "%' order by month asc", null);

            clientNames2.clear();

            if (cursor4.getCount() != 0) {
                for (int t = 0; t < cursor4.getCount(); t++) {
                    cursor4.moveToPosition(t);
                    clientNames2.add(cursor4.getString(0));
                }
            }
            // If the current month has no rows in the selected year, the latest month that year
            // has is selected instead.
            if (clientNames2.contains(monthReplace2)) {
                monthSpinner.setSelection(milkTypeAdapter.getPosition(monthReplace2));
                selectedMonth2 = monthSpinner.getItemAtPosition(milkTypeAdapter.getPosition(monthReplace2)).toString();
            } else {
                monthSpinner.setSelection(milkTypeAdapter.getPosition(clientNames2.get(clientNames2.size() - 1)));
                selectedMonth2 = monthSpinner.getItemAtPosition(milkTypeAdapter.getPosition(clientNames2.get(clientNames2.size() - 1))).toString();
            }

            // The table branch calls populateTable rather than the per-client populateMilkTable;
            // the list branch and the layout switching match loadClientMonths.
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((CheckedTextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    selectedMonth2 = parent.getItemAtPosition(position).toString();
                    if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        populateTable(selectedMonth2, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                        loadRecords(selectedMonth2, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
            // When the whole table is empty, the empty card is shown and the activity restarts
            // itself in the same way as the per-client version.
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            Intent intent = new Intent(Selviewmilk.this, Selviewmilk.class);
            finish();
            startActivity(intent);
        }
    }
    /**
     * Points at the last row checkbox created, and is reassigned by the select-all handler as it
     * walks the rows by view id.
     */
    CheckBox rowCheckBox;

    /**
     * Holds the record ids, not the row positions, of currently checked rows. It is cleared at the
     * start of each build because the rows it refers to are recreated.
     *
     * Database ids of the rows now checked, used by the bulk delete; emptied whenever the table is
     * rebuilt so no id from an older table survives.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * datePattern is rebuilt from selectedYear and selectedMonth2 on every build. The delete handlers
     * rebuild with these same fields, so the table stays on the period currently chosen.
     *
     * LIKE pattern for the shown month, rebuilt at the start of every populateTable call and used
     * by every sort variant of the query.
     *
     * datePattern is matched as a suffix of the stored date by updateTotals2, and selectedMonth2
     * and selectedYear are the range passed to every table and list loader.
     *
     * Matched as a substring of the stored date with LIKE '%…%', so only entries whose date text
     * contains it are listed.
     */
    public static String datePattern;

    /*
     * Builds and refreshes a table of one client's milk entries for the period held in selectedYear and
     * selectedMonth2, drawn from the sel_addmilk table through the shared static database.
     * populateMilkTable clears the header and body tables, queries matching rows in the order chosen
     * by the "sort" preference, and adds one row per record. It then adds a totals footer and sizes
     * header, body and footer cells so their columns line up. Each row's checkbox feeds the
     * selectedIds list, which the shared delete button uses for bulk deletion. After any deletion the
     * method calls loadYearsForClient and loadClientMonths and then rebuilds itself, so the list of
     * ids never outlives one build of the table.
     */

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

        // In SQL LIKE each "_" matches exactly one character. With selectedYear "A" and selectedMonth2
        // "B" the pattern is "A-B-__", which matches stored dates of the form A-B plus a
        // two-character last part. The query wraps it in % on both sides.
        datePattern = selectedYear +"-"+ selectedMonth2 + "-__";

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
                                        c.close();
                                        deleteButton.setVisibility(View.GONE);
                                        // Rebuilds with the current fields rather than the
                                        // method's parameters, so the view stays on the same
                                        // period.
                                        populateMilkTable(selectedMonth2,selectedYear);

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
                                        populateMilkTable(selectedMonth2,selectedYear);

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

    /*
     * Shows one month of sel_addmilk entries as a table with a header row, one row per entry and a
     * totals footer, and lets the user delete entries one at a time or in bulk, or open an edit dialog
     * for one entry. populateTable is the single builder: it clears the old table, builds a LIKE
     * pattern from the static selectedYear and selectedMonth2, and queries rows in the order set by the
     * "sort" preference. It then adds one row per result with its checkbox, edit and delete listeners,
     * and finally sizes header and footer cells against the widest body cells. The header lives in
     * headerTable while rows and footer share bodyTable, so column widths are set by hand to keep the
     * two tables lined up. Every delete path ends by calling populateTable again, which rebuilds the
     * table and empties selectedIds.
     */
    /**
     * Rebuilds the whole table for the month held in selectedYear and selectedMonth2. It clears the old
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
        datePattern = selectedYear + "-" + selectedMonth2 + "-__";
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
                editIcon.setBackgroundResource(R.drawable.ic_edit);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.ic_delete);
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
                                populateTable(selectedMonth2, selectedYear);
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
                                populateTable(selectedMonth2, selectedYear);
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
    public static ArrayAdapter<String> yearAdapter;
    public static ArrayList<String> yearList = new ArrayList<>();
    Double cowPrice, buffaloPrice,fill;
    Cursor c;
    LinearLayout clientLayout;
    ArrayList<String> milkTypeList, milkDateList, milkSessionList, milkQuantityList, milkAmountList, milkRemarksList;
    int spinnerPosition;
    String sCid, cNAme, cAddress, cCode, calamount, clientName;
    ImageView img_back, img_viewmode;
    Button clear_filter;
    EditText addclient_date, remarks_m;

    /*
     * Shows milk entries stored in the sel_addmilk table for one client or for all clients, filtered
     * by a chosen month and year. initViews binds the views and allocates the row lists. A year loader
     * then fills the year spinner from the distinct years in the data, picks one, and on each
     * selection redraws either a table or a list, depending on the stored view mode. loadRecords
     * builds a date LIKE pattern, refreshes the totals, queries the rows in the stored sort order and
     * hands parallel per-column lists to the list adapter. Much of the state lives in static fields,
     * so selectedYear, selectedMonth2, clientFilter and clientId must be set before loading.
     */

    /**
     * Runs the year query filtered by clientId, so clientId must already hold the chosen client.
     */
    public void loadYearsForClient() {
        yearList.clear();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // STRFTIME extracts the four-digit year from each date, and the ascending order makes the
        // last list element the latest year that has data.
        Cursor cursor = database.rawQuery("select distinct STRFTIME('%Y',date) as year from sel_addmilk where cid='" + clientId + "' order by year asc", null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                yearList.add(cursor.getString(0));
            }
            cursor.close();
            yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yearList);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);
            Object selectedItem;
            // Prefers the current calendar year when it has records; otherwise the last (latest)
            // entry is chosen, so the spinner never starts on a year without data.
            if (yearList.contains("" + currentYear)) {
                yearSpinner.setSelection(yearAdapter.getPosition("" + currentYear));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition("" + currentYear));
            } else {
                // fall back to the latest year that has records
                yearSpinner.setSelection(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
            }
            // Set directly as well as in the listener, so loaders that run right after this method
            // already see a valid year.
            selectedYear = selectedItem.toString();
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedYear = adapterView.getItemAtPosition(i).toString();
                    ((CheckedTextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    // View mode 0 means the table view with the total-quantity bar hidden; any
                    // other value means the list view with the totals bar shown.
                    if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        populateMilkTable(selectedMonth2, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        loadRecords(selectedMonth2, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            // No records at all for this client: the whole content area is hidden in favour of the
            // empty card, and the listener is never attached.
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as loadYearsForClient, but the year query spans every client and mode 0 draws
     * populateTable instead of the per-client table.
     */
    public void loadYears() {
        yearList.clear();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Cursor cursor = database.rawQuery("select distinct STRFTIME('%Y',date) as year from sel_addmilk order by year asc", null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                yearList.add(cursor.getString(0));
            }
            cursor.close();
            yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yearList);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);
            Object selectedItem;
            if (yearList.contains("" + currentYear)) {
                yearSpinner.setSelection(yearAdapter.getPosition("" + currentYear));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition("" + currentYear));
            } else {
                // fall back to the latest year that has records
                yearSpinner.setSelection(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
            }
            selectedYear = selectedItem.toString();
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedYear = adapterView.getItemAtPosition(i).toString();
                    ((CheckedTextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        populateTable(selectedMonth2, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        loadRecords(selectedMonth2, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any loader, because every other method dereferences these views and the
     * lists allocated here.
     */
    public void initViews() {
        LinearLayout linearBannerAds = findViewById(R.id.ads);
        img_back = findViewById(R.id.img_backarrow);
        img_viewmode = findViewById(R.id.img_viewmode);
        addFab = findViewById(R.id.btn_add);
        monthSpinner = findViewById(R.id.spin_month);
        yearSpinner = findViewById(R.id.spin_year);
        listLayout = findViewById(R.id.lin);
        emptyLayout = findViewById(R.id.lin_main);
        emptyCard = findViewById(R.id.card_view1);
        dateInfoText = findViewById(R.id.txt_deinfo);
        totalQuanText = findViewById(R.id.txt_qun);
        listView = findViewById(R.id.listview_viewmilk);
        headerTable = findViewById(R.id.table_layout1);
        bodyTable = findViewById(R.id.tab);
        tabLayout = findViewById(R.id.lintab);
        deleteButton = findViewById(R.id.btn_delete);
        scrollView = findViewById(R.id.sv);
        selectAllBox = findViewById(R.id.cb_all);
        bottomBar = findViewById(R.id.rel_totquan);
        clearImage = findViewById(R.id.img_sort);
        clientLayout = findViewById(R.id.lin_client);
        contentLayout = findViewById(R.id.lin_singleclient);
        footerLayout = findViewById(R.id.lin_spin);
        clientNameText = findViewById(R.id.txt_singleclient);
        clientSpinner = findViewById(R.id.spin_client);

        // The six milk*List lists are parallel columns rebuilt by loadRecords, one entry per
        // displayed row.
        milkDateList = new ArrayList<>();
        milkSessionList = new ArrayList<>();
        milkTypeList = new ArrayList<>();
        milkQuantityList = new ArrayList<>();
        milkAmountList = new ArrayList<>();
        milkRemarksList = new ArrayList<>();
        clientIds = new ArrayList<>();
        checkedIds = new ArrayList<>();

        // All three clicks go to this activity as its View.OnClickListener.
        img_back.setOnClickListener(this);
        addFab.setOnClickListener(this);
        img_viewmode.setOnClickListener(this);
    }

    /**
     * Prices the quantity typed in quantityEdit using the stored rate for clientId and writes the
     * formatted result to amountEdit; for example, a quantity of 2.5 at a cow rate of 40 gives 100
     * before formatting.
     */
    public void computeAmount() {
        if (!quantityEdit.getText().toString().trim().equals("")) {
            // A lone "." would make Double.valueOf throw, so it is treated as 0 while the user is
            // still typing a decimal.
            fill = quantityEdit.getText().toString().trim().equals(".") ? 0 : Double.valueOf(quantityEdit.getText().toString().trim());
            Cursor cursor = database.rawQuery("select * from sel_setmilkprice where cid ='" + clientId + "'", null);
            // No stored price for the client, or an animal type other than Cow or Buffalo, leaves
            // the amount field unchanged rather than clearing it.
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            } else {
                cursor.moveToFirst();
                // Only the first price row is read, so a duplicate price row for the same client
                // is ignored.
                cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                cursor.close();
                if (animalType.equals("Cow")) {
                    calamount = decimalFormat.format( cowPrice * fill);
                    amountEdit.setText("" + calamount);
                } else if (animalType.equals("Buffalo")) {
                    calamount = decimalFormat.format( buffaloPrice * fill);
                    amountEdit.setText("" + calamount);
                } else {
                    return;
                }
            }
        } else {
            amountEdit.setText("");
        }
    }

    /**
     * Same calculation as computeAmount, but the client id comes from the argument and is bound as
     * a query parameter instead of being taken from clientId.
     */
    public void computeAmountForClient(String cowItem) {
        if (!quantityEdit.getText().toString().trim().equals("")) {
            fill = quantityEdit.getText().toString().trim().equals(".") ? 0 : Double.valueOf(quantityEdit.getText().toString().trim());
            Cursor cursor = database.rawQuery("select * from sel_setmilkprice where cid=?", new String[]{cowItem});
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            } else {
                cursor.moveToFirst();
                cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                cursor.close();
                if (animalType.equals("Cow")) {
                    calamount = decimalFormat.format( cowPrice * fill);
                    amountEdit.setText("" + calamount);
                } else if (animalType.equals("Buffalo")) {
                    calamount = decimalFormat.format( buffaloPrice * fill);
                    amountEdit.setText("" + calamount);
                } else {
                    return;
                }
            }
        } else {
            amountEdit.setText("");
        }
    }

    /**
     * An aggregate query without GROUP BY always returns exactly one row, so the branch always
     * runs; a month with no rows yields NULL sums, which getDouble reads as 0.
     */
    public void updateTotals() {
        // The pattern has no trailing %, so a stored date must end with the two day characters
        // matched by "__".
        Cursor c2 = database.rawQuery("select sum(amount) from sel_addmilk where cid='"+clientId+"' and date like '%" + datePattern + "'", null);
        Cursor c1 = database.rawQuery("select sum(quantity) from sel_addmilk where cid='"+clientId+"' and date like '%" + datePattern + "'", null);
        if(c2.getCount()!=0) {
            c2.moveToFirst();
            c1.moveToFirst();
            Double totalAmt = c2.getDouble(0);
            Double totalQty = c1.getDouble(0);
            totalAmount =  decimalFormat.format( totalAmt);
            totalQuantity =  decimalFormat.format( totalQty);
        }
        c2.close();
        c1.close();
        // Both totals are shown with their labels, the currency symbol and the quantity unit.
        dateInfoText.setText("Total Cost= " + currencySymbol + totalAmount);
        totalQuanText.setText("Total Quan= " + totalQuantity + quantityUnit);
    }

    /**
     * The year and month used come from the selectedYear and selectedMonth2 fields, so those must
     * be set before the call.
     */
    public void loadRecords(String pos, String monn) {
        // Resetting the selection state here keeps checkedIds, the select-all box and the delete
        // button consistent with the freshly loaded rows.
        deleteButton.setVisibility(View.GONE);
        clientIds.clear();
        milkDateList.clear();
        milkSessionList.clear();
        milkTypeList.clear();
        milkQuantityList.clear();
        milkAmountList.clear();
        milkRemarksList.clear();
        checkedIds.clear();
        selectAllBox.setChecked(false);

        // year-month-day pattern matching any day of the selected month
        datePattern = selectedYear + "-" + selectedMonth2 + "-__";
        // The client name "All" switches both the totals and the row query to every client instead
        // of filtering by clientId.
        if (clientFilter.equals("All")) {
            updateTotals2();
        } else {
            updateTotals();
        }
        // Sort codes: 0 and any unknown value sort by date newest first, 1 by date oldest first, 2
        // and 3 by quantity descending and ascending, 4 and 5 by amount descending and ascending.
        String sort = prefs.getString(this, "sort");
        if(clientFilter.equals("All")) {
            if (sort.equals("0")) {
                c = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
            } else if (sort.equals("1")) {
                c = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date asc", null);
            } else if (sort.equals("2")) {
                c = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity desc", null);
            } else if (sort.equals("3")) {
                c = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity asc", null);
            } else if (sort.equals("4")) {
                c = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount desc", null);
            } else if (sort.equals("5")) {
                c = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount asc", null);
            } else {
                c = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
            }
        }else{

            if (sort.equals("0")) {
                c = database.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by date desc", null);
            } else if (sort.equals("1")) {
                c = database.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by date asc", null);
            } else if (sort.equals("2")) {
                c = database.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by quantity desc", null);
            } else if (sort.equals("3")) {
                c = database.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by quantity asc", null);
            } else if (sort.equals("4")) {
                c = database.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by amount desc", null);
            } else if (sort.equals("5")) {
                c = database.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by amount asc", null);
            } else {
                c = database.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by date desc", null);
            }

        }
        if(c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                clientIds.add(c.getInt(c.getColumnIndex("id")));
                c.getInt(c.getColumnIndex("id"));
                // Stored dates are split on "-" as year, month and day, so a row stored as
                // YYYY-MM-DD is shown as DD-MM-YYYY; a date without two dashes would throw here.
                String[] dates = c.getString(c.getColumnIndex("date")).split("\\-");
                String year = dates[0];
                String month = dates[1];
                String day = dates[2];
                milkDateList.add(day + "-" + month + "-" + year);
                milkSessionList.add(c.getString(c.getColumnIndex("session")));
                milkTypeList.add(c.getString(c.getColumnIndex("milktype")));
                // This local variable shadows the static totalQuantity, so per-row values never
                // overwrite the month total set by updateTotals; the same holds for totalAmount
                // below.
                String totalQuantity = decimalFormat.format(c.getDouble(c.getColumnIndex("quantity")));
                milkQuantityList.add(totalQuantity);
                String totalAmount = decimalFormat.format(c.getDouble(c.getColumnIndex("amount")));
                milkAmountList.add(totalAmount);
                milkRemarksList.add(c.getString(c.getColumnIndex("remarks")));
            }
            // Sized after the loop so there is exactly one checkbox flag per row passed to the
            // adapter.
            checkedStates = new boolean[clientIds.size()];
            // A new adapter is built on every load from the same list instances that were just
            // refilled.
            adapter = new MilkEntryAdapter(Selviewmilk.this, clientIds, milkDateList, milkSessionList, milkTypeList, milkQuantityList, milkAmountList, milkRemarksList);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyCard.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }else{
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }
        c.close();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /*
     * Shows a seller's recorded milk entries from the local SQLite database, either for one client or
     * for all clients. A month range is shown either as a table or as a checkable list, and totals of
     * cost and quantity are computed for a date pattern. onCreate opens the database and chooses what
     * to show first from the launch extras and the number of distinct clients in sel_addmilk: one
     * client is shown directly, several fill a searchable spinner, and none shows an empty card. The
     * spinner, the view-mode popup and the sort popup all end in the same table or list loaders. The
     * "viewmode" and "sort" preferences are stored through PrefsHelper, so the choices last across
     * visits. Many views and values are public static, so one copy is shared by every instance.
     */

    /**
     * Sums amount and quantity over the rows whose date ends with datePattern, because the LIKE
     * pattern has a leading "%" only. It then writes both totals into the summary text views. For
     * example, a total of 1234.567 is shown as "1234.57" by decimalFormat.
     */
    public void updateTotals2() {

        Cursor searchTotal = database.rawQuery("select sum(amount) from sel_addmilk where date like ?", new String[]{"%" + datePattern});
        Cursor searchTotal2 = database.rawQuery("select sum(quantity) from sel_addmilk where date like ?", new String[]{"%" + datePattern});

        // An aggregate query always returns one row, so this check passes whenever the query has
        // run. If it did not pass, the totals from the previous call would be shown again.
        if (searchTotal.getCount() != 0) {
            searchTotal.moveToFirst();
            searchTotal2.moveToFirst();

            Double total = searchTotal.getDouble(0);
            Double total1 = searchTotal2.getDouble(0);
            totalAmount = decimalFormat.format(total);
            totalQuantity = decimalFormat.format(total1);
        }
        dateInfoText.setText("Total Cost= " + currencySymbol +totalAmount);
        totalQuanText.setText("Total Quan= " + totalQuantity+quantityUnit);
    }

    /**
     * Slides the floating button back up to its resting position over 200 ms. It runs only if the
     * button is fully hidden, that is, moved down by its height plus its bottom margin. A button
     * that is moving or already visible is left alone, so repeated scroll events do not restart
     * the animation.
     */
    public void showFab(FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;

        // The fully hidden offset. For example, a 56 px button with a 16 px bottom margin sits 72
        // px below its resting place when hidden.
        float y = fab.getHeight() + fabBottomMargin;
        if (fab.getTranslationY() != y) {
            return;
        }

        fab.setVisibility(View.VISIBLE);
        fab.animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }

    /**
     * Slides the floating button down by its height plus its bottom margin, so it goes fully off
     * its resting place. It runs only when the button is at rest with translation 0, which keeps
     * this method and showFab from working against each other while one animation is still
     * running.
     */
    public void hideFab(final FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();

        if (fab.getTranslationY() != 0) {
            return;
        }

        fab.animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(fab.getHeight() + lp.bottomMargin)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    /**
     * Redraws the current month range in the stored view mode and hides the delete button, since
     * any earlier list selection no longer applies. In table mode, "All" uses populateTable and a
     * single client uses populateMilkTable. List mode uses loadRecords for both cases.
     */
    public void refreshList() {

        deleteButton.setVisibility(View.GONE);

        if (clientFilter.equals("All")) {
            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                tabLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                populateTable(selectedMonth2, selectedYear);

            } else {
                listLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                loadRecords(selectedMonth2, selectedYear);

            }
        } else {
            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                tabLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                populateMilkTable(selectedMonth2, selectedYear);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                loadRecords(selectedMonth2, selectedYear);

            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    /**
     * The add button opens the add-milk screen only when clients exist, milk prices are set, and
     * at least one client is active (actinact '1'). The checks run in that order, and the first
     * one that fails sets entryMode and shows the alert with a matching message.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_add) {

            Cursor clc = database.rawQuery("select * from sel_client", null);
            Cursor curSp = database.rawQuery("select * from sel_setmilkprice", null);
            Cursor clc1 = database.rawQuery("select * from sel_client where actinact='1'", null);
            int clientCount = clc.getCount();
            int priceCount = curSp.getCount();
            int activeCount = clc1.getCount();
            clc.close();
            curSp.close();
            clc1.close();

            if (clientCount == 0) {
                entryMode = "client";
                showEntryAlert();
                // The message is set after showEntryAlert has run, and the dialog is shown last.
                errorText.setText("Please Add Client First");
                dialog.show();
                return;
            } else if (priceCount == 0) {
                entryMode = "price";
                showEntryAlert();
                errorText.setText("Please set milk prices for each client");
                dialog.show();
                return;
            } else if (activeCount == 0) {
                entryMode = "client";
                showEntryAlert();
                errorText.setText("There is no active clients");
                dialog.show();
                return;
            } else {
                Intent i0 = new Intent(Selviewmilk.this, selleraddmilk.class);
                // This screen is finished before the add screen starts, so going back from the add
                // screen does not return here.
                finish();
                startActivity(i0);
            }
        } else if (i == R.id.img_backarrow) {
            finish();
        } else if (i == R.id.img_viewmode) {
            // Returns early so that opening the view-mode popup skips the slide transition below.
            // Only the add and back paths fall through to it.
            viewmodes(v);
            return;
        } else {
            return;
        }
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selviewmilk);

        // The format has no grouping and at most two decimals. For example, 3.0 prints as "3" and
        // 7.5 prints as "7.5".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);

        // Opens the database once per creation and stores it in the static field that the other
        // methods of this class query.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);

        preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        initViews();

        // get clientId if passed from selleraddmilk
        Bundle extras = getIntent().getExtras();
        // The extras carry "addmilk" and "clientid". If there are no extras, addMilkFilter stays
        // null and the normal startup path below is taken.
        if (extras != null) {
            addMilkFilter = extras.getString("addmilk");
            clientId2 = extras.getInt("clientid");
        }

        Cursor distinctCursor = database.rawQuery("select distinct cid from sel_addmilk", null);

        // When the launching screen passed a client and only one client has entries, that client's
        // months are shown at once. Otherwise the spinner is filled and clientId is set ahead of
        // time for the later selection.
        if (addMilkFilter != null) {

            if (distinctCursor.getCount() == 1) {

                // Looks up the passed client's name. If no row matches, clientName stays null and
                // so does clientFilter.
                cursor = database.rawQuery("select * from sel_client where id='" + clientId2 + "'", null);
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    clientName = cursor.getString(cursor.getColumnIndex("name"));
                    clientList.add(clientName);
                }
                clientId = clientId2;
                clientFilter = clientName;
                clientNameText.setText(" " + clientFilter);
                contentLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                loadYearsForClient();
                loadClientMonths();
                footerLayout.setVisibility(View.VISIBLE);


            } else {

                clientId = clientId2;
                populateClientSpinner();
                clientLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            // Exactly one distinct cid, so the loop below runs once. It records that cid and its
            // name, and both become the current filter.
            if (distinctCursor.getCount() == 1) {

                clientIdFilter.clear();
                clientList.clear();

                for (int i = 0; i < distinctCursor.getCount(); i++) {

                    distinctCursor.moveToPosition(i);

                    clientId2 = distinctCursor.getInt(distinctCursor.getColumnIndex("cid"));
                    clientIdFilter.add(clientId2);

                    cursor = database.rawQuery("select * from sel_client where id='" + distinctCursor.getInt(distinctCursor.getColumnIndex("cid")) + "'", null);

                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        clientName = cursor.getString(cursor.getColumnIndex("name"));
                        clientList.add(clientName);
                    }
                }
                // clientName and clientId2 hold the values from the last loop pass, which is the
                // only pass here.
                clientFilter= clientName;
                clientId = clientId2;

                clientNameText.setText(" " + clientFilter);
                contentLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                loadYearsForClient();
                loadClientMonths();
                footerLayout.setVisibility(View.VISIBLE);


            } else if (distinctCursor.getCount() > 1) {

                populateClientSpinner();
                clientLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

            } else {
                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
            }
        }

        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                deleteButton.setVisibility(View.GONE);
                // The text of the selected entry is the filter, so client names, "All" and "Choose
                // client" are told apart only by their strings.
                clientFilter = adapterView.getItemAtPosition(i).toString();
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));

                // This branch is the first selection after arriving with a client from the add
                // screen. It clears the flag, then moves the spinner to that client's position in
                // clientList. When that position differs from the current one, the spinner reports
                // a new selection and this listener runs again through the normal branches.
                if (addMilkFilter != null) {
                    addMilkFilter = null;
                    cursor = database.rawQuery("select * from sel_client where id='" + clientId2 + "'", null);

                    if (cursor.getCount() != 0) {

                        cursor.moveToFirst();
                        clientName = cursor.getString(cursor.getColumnIndex("name"));

                    }
                    clientFilter = clientName;
                    clientSpinner.setSelection(clientList.indexOf(clientFilter));
                } else if (!clientFilter.equals("Choose client")) {
                    if (clientFilter.equals("All")) {
                        // For "All", years and months are loaded only when sel_addmilk has any
                        // rows. With no rows, the empty card replaces whichever view the stored
                        // mode would show.
                        Cursor checkingCursor = database.rawQuery("select * from sel_addmilk", null);

                        if (checkingCursor.getCount() != 0) {

                            loadYears();
                            loadAllMonths();
                            footerLayout.setVisibility(View.VISIBLE);

                        } else {

                            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                                tabLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                                bottomBar.setVisibility(View.GONE);
                            } else {
                                listLayout.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // The position i is used as an index into clientIdFilter, so that list
                        // must line up with the spinner's entries one for one.
                        String currentClientId = String.valueOf(clientIdFilter.get(i));
                        Cursor checkingCursor = database.rawQuery("select * from sel_addmilk where cid='" + currentClientId + "' ", null);

                        if (checkingCursor.getCount() != 0) {

                            clientId = clientIdFilter.get(i);
                            loadYearsForClient();
                            loadClientMonths();
                            footerLayout.setVisibility(View.VISIBLE);

                        } else {
                            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                                tabLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                                bottomBar.setVisibility(View.GONE);
                            } else {
                                listLayout.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box marks every list position, fills checkedIds with every id from
                // clientIds, and shows the delete button. checkedIds is cleared first so that no
                // id appears twice.
                if (selectAllBox.isChecked()) {
                    checkedIds.clear();
                    checkedStates = new boolean[clientIds.size()];

                    for (int i = 0; i < clientIds.size(); i++) {
                        checkedStates[i] = true;
                        listView.setItemChecked(i, checkedStates[i]);
                        checkedIds.add(clientIds.get(i));
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unchecking clears every position and removes each id from checkedIds, unless
                    // bulkToggleFlag is set. In that case the existing selection is kept and only
                    // the flag is reset.
                    if (bulkToggleFlag == 0) {
                        checkedStates = new boolean[clientIds.size()];

                        for (int i = 0; i < clientIds.size(); i++) {
                            checkedStates[i] = false;
                            listView.setItemChecked(i, checkedStates[i]);
                            checkedIds.remove(clientIds.get(i));
                            adapter.notifyDataSetChanged();
                            deleteButton.setVisibility(View.GONE);
                        }

                    } else {
                        bulkToggleFlag = 0;
                    }
                }
            }
        });


        // Scrolling the list up hides the add button, and scrolling down or stopping brings it
        // back.
        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addFab);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addFab);
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onScrollChanged(int pointer, boolean status, boolean isTouched) {
            }
        });

        // The table's scroll view uses the same hide-and-show rule for the add button as the list
        // does.
        scrollView.setScrollViewCallbacks(new ScrollListener() {

            @Override
            public void onScrollChanged(int pointer, boolean status, boolean isTouched) {
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addFab);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addFab);
                }
            }
        });

        // Opens the sort menu only when some milk entries exist and a real client or "All" has
        // been chosen. The choice is stored as the "sort" preference, from "0" to "5", and
        // refreshList then redraws the data.
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor sortCheck = database.rawQuery("select distinct cid from sel_addmilk", null);
                int sortCount = sortCheck.getCount();
                sortCheck.close();
                if (sortCount != 0) {

                    if (!(clientFilter.equals("Choose client"))) {

                        PopupMenuHelper clearPopUp = new PopupMenuHelper(Selviewmilk.this, v);
                        Menu clPopMenu = clearPopUp.getMenu();

                        getMenuInflater().inflate(R.menu.nwsortmenu, clPopMenu);

                        clearPopUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {

                                    // The codes come in pairs, descending then ascending: 0 and 1
                                    // for date, 2 and 3 for quantity, 4 and 5 for price.
                                    case R.id.dsort_date:
                                        prefs.putString(Selviewmilk.this, "sort", "0");
                                        refreshList();
                                        break;
                                    case R.id.asort_date:
                                        prefs.putString(Selviewmilk.this, "sort", "1");
                                        refreshList();
                                        break;
                                    case R.id.dsort_quan:
                                        prefs.putString(Selviewmilk.this, "sort", "2");
                                        refreshList();
                                        break;
                                    case R.id.asort_quan:
                                        prefs.putString(Selviewmilk.this, "sort", "3");
                                        refreshList();
                                        break;
                                    case R.id.dsort_price:
                                        prefs.putString(Selviewmilk.this, "sort", "4");
                                        refreshList();
                                        break;
                                    case R.id.asort_price:
                                        prefs.putString(Selviewmilk.this, "sort", "5");
                                        refreshList();
                                        break;
                                }
                                // Returning false reports the click as not consumed.
                                return false;
                            }
                        });
                        clearPopUp.show();
                    } else {
                        Toast.makeText(Selviewmilk.this, "Please choose client", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Selviewmilk.this, "No records to sort", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the currency preference again each time the screen returns, so totals drawn later pick
     * up a change. For example, a "ctype" of "Rs" gives currencySymbol "Rs  " and amountUnit "(Rs)
     * ". An empty value leaves only spacing.
     */
    @Override
    protected void onResume() {

        super.onResume();
        currencySymbol = preferences.getString("ctype", "");

        if(currencySymbol.equals("")){
            currencySymbol = "  ";
            amountUnit = "  ";
        } else {
            currencySymbol = preferences.getString("ctype", "") + "  ";
            amountUnit ="(" +preferences.getString("ctype", "") + ") ";
        }
    }

    /**
     * Shows the list or table popup only when sel_addmilk has rows, and shows a toast otherwise.
     * Each choice stores the new "viewmode" (1 for list, 0 for table), hides the delete button and
     * redraws the current month range, in the same way refreshList does for that mode.
     */
    public void viewmodes(View v) {
        Cursor views2 = database.rawQuery("select * from sel_addmilk", null);

        if (views2.getCount() != 0) {

            PopupMenuHelper viewPopUp = new PopupMenuHelper(Selviewmilk.this, v);
            Menu viewPopup = viewPopUp.getMenu();
            getMenuInflater().inflate(R.menu.viewmodemenu, viewPopup);

            viewPopUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.view_lis:
                            deleteButton.setVisibility(View.GONE);
                            prefs.putInt(getApplicationContext(), "viewmode", 1);
                            listLayout.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            // List mode uses loadRecords for both "All" and a single client, so
                            // clientFilter is not checked here.
                            loadRecords(selectedMonth2, selectedYear);
                            break;
                        case R.id.view_tab:
                            deleteButton.setVisibility(View.GONE);
                            prefs.putInt(getApplicationContext(), "viewmode", 0);
                            // Table mode depends on the filter: "All" is drawn by populateTable,
                            // and any other client by populateMilkTable.
                            if (clientFilter.equals("All")) {
                                tabLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                populateTable(selectedMonth2, selectedYear);

                            } else {
                                tabLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                populateMilkTable(selectedMonth2, selectedYear);
                            }
                            break;
                    }
                    return false;
                }
            });
            viewPopUp.show();
        } else {
            Toast.makeText(Selviewmilk.this, "No Milk details to view", Toast.LENGTH_SHORT).show();
        }
    }

   EditText dateEditText, amountInput;

   ArrayList<String> dateList, quantityList, amountList, remarkList, sessionList;
   SharedPreferences spf;

   String mobile;

   CheckBox selectBox;
    @SuppressLint("StaticFieldLeak")
    ImageView imgTablayout;
    ArrayList<String> entryList;

   /**
    * Adapter over parallel lists where index i of every list describes the same row; the dialog
    * widgets and scratch values below are shared fields reassigned each time an edit dialog opens.
    *
    * Seven parallel lists describe the rows; index i in each refers to the same entry, so they
    * must always be cleared and filled together.
    */
   public class MilkEntryAdapter extends BaseAdapter {

      /*
       * Lists a seller's milk entries through an adapter and lets the user edit one entry in a
       * full-screen dialog. The adapter holds parallel lists for each row and resets the shared static
       * checkedStates to one flag per row. Either edit dialog loads its row from sel_addmilk by id and
       * fills the form. It then recomputes the amount from the quantity and a price in sel_setmilkprice
       * whenever the quantity or milk type changes. The dialog widgets are adapter fields, so
       * showDatePicker and the amount methods act on whichever dialog opened last. Dismissing a dialog
       * closes its cursor and calls reloadData.
       */
      Context context;
      ArrayList<Integer> ids;
      /**
       * ids.get(position) is the row key used to fetch the entry from sel_addmilk; the other lists
       * are only stored here.
       *
       * amounts holds the formatted quantity text and amounts2 the formatted amount text,
       * despite the names.
       *
       * names holds the remarks column, not client names; it feeds the remark popup.
       */
      ArrayList<String> dates, sessions, milkTypes, amounts, amounts2, names;
      LayoutInflater inflater;

      Calendar calendar;
      DatePickerDialog pickerDialog;
      int selectedDay;
      int selectedMonth;
      int selectedYear;
      int todayDay;
      int todayMonth;
      int todayYear;
      /**
       * Set from the loaded row and from the milk type radio listener; the amount methods read it
       * to pick which price to multiply by.
       */
      String milkType;
      String amountText;
      String amountValueText;
      EditText dateEdit;
      ImageView backArrow;
      TextView titles;
      DecimalFormat decimalFormat;
      String session;
      String dayText;
      String monthText;
      String yearText;
      String quantityText;
      String remark;
      EditText quantityEdit;
      EditText remarksEdit;
      RadioGroup milkTypeGroup;
      RadioGroup sessionGroup;
      RadioButton morningSession;
      RadioButton eveningSession;
      EditText amountEdit;
      RadioButton cow;
      RadioButton buffalo;
      Button clearEntry;
      Button saveEntry;
      Dialog entryDialog;
      TextView entryTitle;
      Button ok;

      /**
       * cowPrice holds c_milkprice and amountValue holds b_milkprice from the price row last read;
       * both are overwritten on every recalculation.
       */
      Double cowPrice;
      Double amountValue;
      Double quantity;
      /**
       * Reassigned in every getView call, and also used by reloadData and the delete handlers.
       */
      SQLiteDatabase database;
      CheckBox rowCheckBox;

      /**
       * Stores the given lists and replaces checkedStates with an all-false array of ids.size()
       * entries, e.g. 5 ids give 5 unchecked flags; an empty id list gives a zero-length array.
       */
      public MilkEntryAdapter(Context context, ArrayList<Integer> ids, ArrayList<String> dates, ArrayList<String> sessions, ArrayList<String> milkTypes, ArrayList<String> amounts, ArrayList<String> amounts2, ArrayList<String> names) {
         this.context = context;
         this.ids = ids;
         this.dates = dates;
         this.sessions = sessions;
         this.milkTypes = milkTypes;
         this.amounts = amounts;
         this.amounts2 = amounts2;
         this.names = names;
         Selviewmilk.checkedStates = new boolean[ids.size()];
      }

      /**
       * Opens a picker on today's date and, on confirmation, writes the chosen date into dateEdit
       * as two-digit day, two-digit month and year; dateEdit must already be bound by an edit
       * dialog, which is why it is only called from that field's click listener.
       */
      public void showDatePicker() {
         calendar = Calendar.getInstance();
         todayDay = calendar.get(Calendar.DATE);
         todayMonth = (calendar.get(Calendar.MONTH));
         todayYear = calendar.get(Calendar.YEAR);
         pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
               String day1 = String.valueOf(day);
               // DatePicker months are zero-based, so month index 2 becomes "3" and then "03"
               // after padding; day 5 becomes "05", giving "05-03-" followed by the year.
               String month1 = String.valueOf(month + 1);

               if (day1.length() == 1) {
                  day1 = "0" + day1;
               }
               if (month1.length() == 1) {
                  month1 = "0" + month1;
               }

               // The selected* fields keep the raw zero-based month, while the *Text fields keep
               // the padded strings shown to the user.
               selectedDay = day;
               selectedMonth = month;
               selectedYear = year;
               dayText = day1;
               monthText = month1;
               yearText = "" + year;
               dateEdit.setText(day1 + "-" + month1 + "-" + year);

            }
         }, todayYear, todayMonth, todayDay);

         // No date after the end of today can be picked
         Calendar cal = Calendar.getInstance();
         // Pushing the limit to the last second of today keeps the whole current day selectable.
         cal.set(Calendar.HOUR_OF_DAY, 23);
         cal.set(Calendar.MINUTE, 59);
         cal.set(Calendar.SECOND, 59);
         pickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());

         pickerDialog.show();
      }

      /**
       * Builds the alert dialog and wires OK to dismiss it, but does not show it; a caller has to
       * set the title text if needed and call entryDialog.show().
       */
      public void showEntryAlert() {
         entryDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
         entryDialog.setContentView(R.layout.entry_alert);

         entryTitle = entryDialog.findViewById(R.id.title);

         ok = entryDialog.findViewById(R.id.btn_ok);
         ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               entryDialog.dismiss();
            }
         });
      }

      /**
       * Opens a full-screen form prefilled from the entry at position and prices changes by the
       * outer clientId.
       */
      public void showEditDialog(final int position) {

         final Dialog editDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
         editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         editDialog.setContentView(R.layout.activity_addmilk);
         editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
         editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

         // The static adsLayout is repointed to this dialog's ads container each time a dialog
         // opens.
         adsLayout = editDialog.findViewById(R.id.ads);

         dateEdit = editDialog.findViewById(R.id.edtx_date);
         quantityEdit = editDialog.findViewById(R.id.edtx_qunan);
         remarksEdit = editDialog.findViewById(R.id.edtx_remarks);
         // The amount field is an AutoCompleteTextView in the layout but is held through the
         // EditText type.
         amountEdit = (AutoCompleteTextView) editDialog.findViewById(R.id.txt_amt);

         clearEntry = editDialog.findViewById(R.id.btn_clear);
         saveEntry = editDialog.findViewById(R.id.btn_save);

         milkTypeGroup = editDialog.findViewById(R.id.rg_milktype);
         cow = editDialog.findViewById(R.id.rb_cow);
         buffalo = editDialog.findViewById(R.id.rb_buffalo);

         sessionGroup = editDialog.findViewById(R.id.rg_session);
         morningSession = editDialog.findViewById(R.id.rb_mor);
         eveningSession = editDialog.findViewById(R.id.rb_eve);

         backArrow = (ImageView) editDialog.findViewById(R.id.img_backarrow);
         titles = (TextView) editDialog.findViewById(R.id.titles);
         titles.setText("Edit Milk Details");

         backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               editDialog.dismiss();
            }
         });

         // The cursor is final because the dismiss listener closes it; it stays open for as long
         // as the dialog is up.
         final Cursor cursor = database.rawQuery("select * from sel_addmilk where id='" + ids.get(position) + "'", null);
         {
            // If no row matches, the dialog still opens with empty fields and without a save
            // listener.
            if (cursor.getCount() != 0) {
               cursor.moveToFirst();

               // Stored as year-month-day, shown as day-month-year
               String[] split = cursor.getString(cursor.getColumnIndex("date")).split("\\-");

               // The stored value splits on "-" into year, month and day, so e.g. Y-MM-DD becomes
               // DD-MM-Y on screen; a value without three parts throws here.
               dayText = split[2];
               monthText = split[1];
               yearText = split[0];

               dateEdit.setText(dayText + "-" + monthText + "-" + yearText);

               milkType = cursor.getString(cursor.getColumnIndex("milktype"));
               session = cursor.getString(cursor.getColumnIndex("session"));

               // Only an exact match with the cow string checks Cow; any other stored value checks
               // Buffalo, and likewise any session other than morning checks Evening.
               if (milkType.equals(context.getResources().getString(R.string.cow))) {
                  cow.setChecked(true);
               } else {
                  buffalo.setChecked(true);
               }

               if (session.equals(context.getResources().getString(R.string.morning))) {
                  morningSession.setChecked(true);
               } else {
                  eveningSession.setChecked(true);
               }

               quantityText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity")));
               quantityEdit.setText(quantityText);
               // Moves the caret to the end of the prefilled text; the same is done for amount and
               // remarks.
               quantityEdit.setSelection(quantityText.length());

               amountValueText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));

               amountEdit.setText(amountValueText);
               amountEdit.setSelection(amountValueText.length());

               remark = cursor.getString(cursor.getColumnIndex("remarks"));
               remarksEdit.setText(remark);
               remarksEdit.setSelection(remark.length());

               // Registered after the quantity text is filled in, so loading the row keeps the
               // stored amount; from here on every keystroke recomputes it.
               quantityEdit.addTextChangedListener(new TextWatcher() {
                  @Override
                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  }

                  @Override
                  public void onTextChanged(CharSequence s, int start, int before, int count) {
                     updateAmount();
                  }

                  @Override
                  public void afterTextChanged(Editable s) {
                  }
               });

               // The caret stays hidden until the field is tapped, so an opened form shows no
               // blinking cursor.
               quantityEdit.setCursorVisible(false);
               quantityEdit.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     quantityEdit.setCursorVisible(true);
                  }
               });

               remarksEdit.setCursorVisible(false);
               remarksEdit.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     remarksEdit.setCursorVisible(true);
                  }
               });

               dateEdit.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     showDatePicker();
                  }
               });

               // Resets the form to blank fields with Morning and Cow selected; if that changes
               // the milk type selection, the milk type listener runs updateAmount, which leaves
               // the amount blank because the quantity is empty.
               clearEntry.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     amountEdit.setText("");
                     dateEdit.setText("");
                     quantityEdit.setText("");
                     amountEdit.setText("");
                     quantityEdit.setText("");
                     remarksEdit.setText("");
                     morningSession.setChecked(true);
                     cow.setChecked(true);
                  }
               });

               // Attached after the saved milk type is checked, so restoring the radio state does
               // not trigger a recalculation; later changes update milkType and reprice.
               milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                     // Reads the group's current selection instead of checkedId; inside this
                     // callback both name the same button.
                     if (milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) {
                        milkType = context.getResources().getString(R.string.cow);

                     } else {
                        milkType = context.getResources().getString(R.string.bufallow);
                     }
                     updateAmount();
                  }
               });

               // Saving is delegated to MilkEditSaveListener, which receives this adapter, the row
               // position and the dialog.
               saveEntry.setOnClickListener(new MilkEditSaveListener(this, position, editDialog));
            }
         }
         // The dismiss listener fires on every way the dialog closes, including the back arrow.
         editDialog.show();
         editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
               // Closes the entry cursor and then calls reloadData.
               cursor.close();
               reloadData();
            }
         });
      }

      /**
       * Same form as showEditDialog, but it also shows the entry's client name, and prices are
       * looked up by the entry's own cid instead of clientId.
       */
      public void showSellerEditDialog(final int position) {

         final Dialog editDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
         editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         editDialog.setContentView(R.layout.activity_selleraddmilk);
         editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
         editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

         adsLayout = editDialog.findViewById(R.id.ads);

         dateEdit = editDialog.findViewById(R.id.edtx_date);
         quantityEdit = editDialog.findViewById(R.id.edtx_qunan);
         remarksEdit = editDialog.findViewById(R.id.edtx_remarks);
         amountEdit = (AutoCompleteTextView) editDialog.findViewById(R.id.txt_amt);
         LinearLayout singleClientLayout = editDialog.findViewById(R.id.lin_singleclient);
         clientNameText = editDialog.findViewById(R.id.txt_singleclient);
         // The single-client row is hidden by default in this layout and is only revealed for this
         // dialog.
         singleClientLayout.setVisibility(View.VISIBLE);

         clearEntry = editDialog.findViewById(R.id.btn_clear);
         saveEntry = editDialog.findViewById(R.id.btn_save);

         milkTypeGroup = editDialog.findViewById(R.id.rg_milktype);
         cow = editDialog.findViewById(R.id.rb_cow);
         buffalo = editDialog.findViewById(R.id.rb_buffalo);

         sessionGroup = editDialog.findViewById(R.id.rg_session);
         morningSession = editDialog.findViewById(R.id.rb_mor);
         eveningSession = editDialog.findViewById(R.id.rb_eve);

         backArrow = (ImageView) editDialog.findViewById(R.id.img_backarrow);
         titles = (TextView) editDialog.findViewById(R.id.titles);
         titles.setText("Edit Milk Details");

         backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               editDialog.dismiss();
            }
         });

         final Cursor cursor = database.rawQuery("select * from sel_addmilk where id='" + ids.get(position) + "'", null);
         {
            if (cursor.getCount() != 0) {
               cursor.moveToFirst();

               // The entry's cid is captured as final because the quantity and milk type listeners
               // need it for updateSellerAmount.
               final String cid = cursor.getString(cursor.getColumnIndex("cid"));

               // If no client row matches cid, the name label keeps whatever text the layout gave
               // it.
               Cursor clientCursor = database.rawQuery("select * from sel_client where id='" + cid + "'", null);
               if (clientCursor.getCount() != 0) {
                  clientCursor.moveToFirst();

                  String name = clientCursor.getString(clientCursor.getColumnIndex("name"));
                  clientNameText.setText("" + name);
               }

               // Stored as year-month-day, shown as day-month-year
               String[] split = cursor.getString(cursor.getColumnIndex("date")).split("\\-");

               dayText = split[2];
               monthText = split[1];
               yearText = split[0];

               dateEdit.setText(dayText + "-" + monthText + "-" + yearText);

               milkType = cursor.getString(cursor.getColumnIndex("milktype"));
               session = cursor.getString(cursor.getColumnIndex("session"));

               if (milkType.equals(context.getResources().getString(R.string.cow))) {
                  cow.setChecked(true);
               } else {
                  buffalo.setChecked(true);
               }

               if (session.equals(context.getResources().getString(R.string.morning))) {
                  morningSession.setChecked(true);
               } else {
                  eveningSession.setChecked(true);
               }

               quantityText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity")));
               quantityEdit.setText(quantityText);
               quantityEdit.setSelection(quantityText.length());

               amountValueText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));

               amountEdit.setText(amountValueText);
               amountEdit.setSelection(amountValueText.length());

               remark = cursor.getString(cursor.getColumnIndex("remarks"));
               remarksEdit.setText(remark);
               remarksEdit.setSelection(remark.length());

               // As in the plain dialog, attached after the quantity is prefilled, so only the
               // user's edits trigger repricing.
               quantityEdit.addTextChangedListener(new TextWatcher() {
                  @Override
                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  }

                  @Override
                  public void onTextChanged(CharSequence s, int start, int before, int count) {
                     updateSellerAmount(cid);
                  }

                  @Override
                  public void afterTextChanged(Editable s) {
                  }
               });

               quantityEdit.setCursorVisible(false);
               quantityEdit.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     quantityEdit.setCursorVisible(true);
                  }
               });

               remarksEdit.setCursorVisible(false);
               remarksEdit.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     remarksEdit.setCursorVisible(true);
                  }
               });

               dateEdit.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     showDatePicker();
                  }
               });

               clearEntry.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     amountEdit.setText("");
                     dateEdit.setText("");
                     quantityEdit.setText("");
                     amountEdit.setText("");
                     quantityEdit.setText("");
                     remarksEdit.setText("");
                     morningSession.setChecked(true);
                     cow.setChecked(true);
                  }
               });

               milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                     if (milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) {
                        milkType = context.getResources().getString(R.string.cow);

                     } else {
                        milkType = context.getResources().getString(R.string.bufallow);
                     }
                     updateSellerAmount(cid);
                  }
               });

               // Saving is delegated to MilkUpdateSaveListener with this adapter, the position and
               // the dialog.
               saveEntry.setOnClickListener(new MilkUpdateSaveListener(this, position, editDialog));
            }
         }
         editDialog.show();
         editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
               cursor.close();
               reloadData();
            }
         });
      }

      /**
       * Computes the amount as quantity times the client's price for the current milkType and
       * writes it into amountEdit. An empty quantity clears the amount, and a lone "." counts as 0
       * so that typing a leading decimal point still parses.
       */
      public void updateAmount() {
         if (!quantityEdit.getText().toString().trim().equals("")) {
            if (quantityEdit.getText().toString().trim().equals(".")) {
               quantity = Double.valueOf(0.0);
            } else {
               quantity = Double.valueOf(quantityEdit.getText().toString().trim());
            }

            // If the client has no price row, the amount field is left as it was.
            Cursor cursor = database.rawQuery("select * from sel_setmilkprice where cid ='" + clientId + "'", null);
            if (cursor.getCount() != 0) {
               cursor.moveToFirst();
               cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
               amountValue = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));

               // Only the exact values "Cow" and "Buffalo" pick a price; for any other milkType
               // the amount field is left untouched.
               if (milkType.equals("Cow")) {
                  // e.g. quantity 2.5 with a c_milkprice of 40 gives 100.0, written out through
                  // decimalFormat.
                  amountText = decimalFormat.format(cowPrice * quantity);
                  amountEdit.setText("" + amountText);
               } else if (milkType.equals("Buffalo")) {
                  amountText = decimalFormat.format(amountValue * quantity);
                  amountEdit.setText("" + amountText);
               }
            }
            cursor.close();
         } else {
            amountEdit.setText("");
         }
      }

      /**
       * Same calculation as updateAmount, with the price row chosen by the given cid instead of
       * the outer clientId.
       */
      public void updateSellerAmount(String cid) {

         // An empty quantity clears the amount; a lone "." is read as 0.
         if (!quantityEdit.getText().toString().trim().equals("")) {
            if (quantityEdit.getText().toString().trim().equals(".")) {
               quantity = Double.valueOf(0.0);
            } else {
               quantity = Double.valueOf(quantityEdit.getText().toString().trim());
            }

            // No price row for cid leaves the amount unchanged.
            Cursor cursor = database.rawQuery("select * from sel_setmilkprice where cid ='" + cid + "'", null);
            if (cursor.getCount() != 0) {
               cursor.moveToFirst();
               cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
               amountValue = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));

               // e.g. quantity 3 with a b_milkprice of 50 under "Buffalo" takes the second branch
               // and writes 150 through decimalFormat.
               if (milkType.equals("Cow")) {
                  amountText = decimalFormat.format(cowPrice * quantity);
                  amountEdit.setText("" + amountText);
               } else if (milkType.equals("Buffalo")) {
                  amountText = decimalFormat.format(amountValue * quantity);
                  amountEdit.setText("" + amountText);
               }
            }
            cursor.close();
         } else {
            amountEdit.setText("");
         }
      }

      /*
       * Lists recorded milk entries from the local SQLite table sel_addmilk, either for every client or
       * for one chosen client, limited to dates containing datePattern and ordered by the stored "sort"
       * preference. The adapter's reloadData fills parallel lists (ids, dates, sessions, milk types,
       * quantity text, amount text, remarks) that share one row position, and getView builds each row
       * from them. Selection is shared through static fields: checkedStates keyed by row position and
       * checkedIds keyed by database id, with selectAllBox, deleteButton and bulkToggleFlag kept in step
       * by the row checkbox listener. Single-row and bulk deletes remove rows from sel_addmilk and then
       * call reloadData to rebuild the lists. Editing passes the row position to one of two dialogs,
       * chosen by clientFilter.
       */
        RadioButton eveningButton, buffaloButton;
        String label;

        /**
         * Rebuilds the row lists from the database: first the totals, years and months are
         * refreshed for the current filter, then the entries are queried, formatted and stored by
         * position. The delete button is hidden up front because a reload invalidates the row
         * positions that any selection referred to.
         */
        public void reloadData() {
            deleteButton.setVisibility(View.GONE);
            ids.clear();
            dates.clear();
            sessions.clear();
            milkTypes.clear();
            amounts.clear();
            amounts2.clear();
            names.clear();

            // "All" uses the all-clients refresh methods, while any other filter uses the
            // per-client ones, matching the two query forms below.
            if (clientFilter.equals("All")) {
                updateTotals2();
                loadYears();
                loadAllMonths();
            } else {
                updateTotals();
                loadYearsForClient();
                loadClientMonths();
            }

            // Checks the whole table, not the filtered set, to tell "no entries at all" apart from
            // "no entries for this filter and period".
            Cursor milkCursor = database.rawQuery("select * from sel_addmilk order by id desc", null);
            if (milkCursor.getCount() != 0) {
                // Sort codes: 0 date newest first, 1 date oldest first, 2 quantity high to low, 3
                // quantity low to high, 4 amount high to low, 5 amount low to high; any other
                // value falls back to newest date first.
                String sortMode = prefs.getString(Selviewmilk.this, "sort");
                if (clientFilter.equals("All")) {
                    // Same six orderings as the per-client branch, but without the cid condition,
                    // so every client's entries are listed.
                    if (sortMode.equals("0"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                    else if (sortMode.equals("1"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date asc", null);
                    else if (sortMode.equals("2"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity desc", null);
                    else if (sortMode.equals("3"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity asc", null);
                    else if (sortMode.equals("4"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount desc", null);
                    else if (sortMode.equals("5"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount asc", null);
                    else
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                } else {
                    // Adds cid equal to clientId to the date filter, so only the chosen client's
                    // rows are returned.
                    if (sortMode.equals("0"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                    else if (sortMode.equals("1"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date asc", null);
                    else if (sortMode.equals("2"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity desc", null);
                    else if (sortMode.equals("3"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity asc", null);
                    else if (sortMode.equals("4"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount desc", null);
                    else if (sortMode.equals("5"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount asc", null);
                    else
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                }

                // Copies rows in cursor order, so the list order is exactly the SQL order picked
                // by the sort code.
                if (cursor.getCount() != 0) {
                    String day, month, year;
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                        // The stored date is split on "-" and read as year-month-day; parts 2, 1
                        // and 0 are rejoined so the row shows day-month-year.
                        String[] dateParts = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                        day = dateParts[2];
                        month = dateParts[1];
                        year = dateParts[0];
                        dates.add(day + "-" + month + "-" + year);
                        sessions.add(cursor.getString(cursor.getColumnIndex("session")));
                        milkTypes.add(cursor.getString(cursor.getColumnIndex("milktype")));
                        // The pattern drops trailing zeros and keeps at most two decimals, so a
                        // quantity of 3.0 shows as "3" and 2.456 shows as "2.46".
                        String qtyText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity")));
                        amounts.add(qtyText);
                        String amtText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                        amounts2.add(amtText);
                        // At this point all seven lists have grown by one, which keeps the shared
                        // index valid.
                        names.add(cursor.getString(cursor.getColumnIndex("remarks")));
                    }
                } else {
                    // Entries exist elsewhere in the table but none match this client or period,
                    // so the list and bottom bar are hidden and the empty card is shown.
                    listLayout.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.GONE);
                }
                cursor.close();
                // Redraws the list from the lists just filled; this is only reached when the table
                // has at least one entry.
                notifyDataSetChanged();
            } else {
                // The table has no entries at all, so the empty card is shown.
                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
            milkCursor.close();
        }

        /**
         * Row count comes from ids, which is filled in step with every other list.
         */
        @Override
        public int getCount() {
            return ids.size();
        }

        /**
         * Rows are never fetched through getItem or getItemId; handlers use the row position to
         * index ids and the other lists.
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
         * A new row view is inflated on every call and convertView is never reused, so each row
         * gets fresh views and fresh listeners. The row position is stored as a tag on each
         * clickable view, and the handlers read it back from that tag.
         */
        @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint({"ViewHolder", "InflateParams"})
            View vi = inflater.inflate(R.layout.viewmilkadapter, null);
            // The formatter is rebuilt here and is also the one reloadData uses for quantity and
            // amount text.
            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);
            database = Selviewmilk.database;
            TextView SNo = vi.findViewById(R.id.txt_no);
            TextView date = vi.findViewById(R.id.txt_date);
            TextView quantity = vi.findViewById(R.id.txt_quant);
            TextView amountText = vi.findViewById(R.id.txt_amt);
            final ImageView sessionIcon = vi.findViewById(R.id.img_session);
            final ImageView mlkTypeIcon = vi.findViewById(R.id.img_mlktype);
            final ImageView editIcon = vi.findViewById(R.id.img_edit);
            final ImageView deleteIcon = vi.findViewById(R.id.img_delete);
            final ImageView currencyIcon = vi.findViewById(R.id.img_amt);
            final ImageView quantityIcon = vi.findViewById(R.id.img_quan);
            final ImageView remarkIcon = vi.findViewById(R.id.img_rmk);
            rowCheckBox = vi.findViewById(R.id.cb_single);
            LinearLayout nameContainer = vi.findViewById(R.id.lin_clname);
            TextView nameText = vi.findViewById(R.id.txt_clname);

            // Handlers read the position back from these tags to find the row's entry in the
            // parallel lists.
            sessionIcon.setTag(i);
            mlkTypeIcon.setTag(i);
            deleteIcon.setTag(i);
            editIcon.setTag(i);
            remarkIcon.setTag(i);
            rowCheckBox.setTag(i);

            // Serial numbers count from 1 in the current sort order, so they change when the sort
            // or filter changes.
            String serialText = "Sno. " + (i + 1);
            SNo.setText(serialText);
            date.setText(dates.get(i));
            quantity.setText(amounts.get(i) + Selviewmilk.quantityUnit);
            amountText.setText(Selviewmilk.currencySymbol + amounts2.get(i));

            // With all clients listed, each row shows its client name, found by reading the
            // entry's cid and then looking up that id in sel_client; the name stays blank if
            // either lookup finds nothing.
            if (clientFilter.equals("All")) {
                nameContainer.setVisibility(View.VISIBLE);
                Cursor clientCursor = database.rawQuery("select cid from sel_addmilk where id='" + ids.get(i) + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    Cursor nameCursor = database.rawQuery("select name from sel_client where id='" + clientCursor.getString(clientCursor.getColumnIndex("cid")) + "'", null);
                    if (nameCursor.getCount() != 0) {
                        nameCursor.moveToFirst();
                        nameText.setText("" + nameCursor.getString(nameCursor.getColumnIndex("name")));
                    }
                }
            } else {
                nameContainer.setVisibility(View.GONE);
            }

            // Any session text other than the morning string gets the evening icon.
            if (sessions.get(i).equals(context.getResources().getString(R.string.morning)))
                sessionIcon.setImageResource(R.drawable.morning);
            else
                sessionIcon.setImageResource(R.drawable.evening);
            sessionIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The icon tests for the buffalo string and shows cow for anything else, while the
            // toast below tests for the cow string and calls anything else buffalo.
            if (milkTypes.get(i).equals(context.getResources().getString(R.string.bufallow)))
                mlkTypeIcon.setImageResource(R.drawable.buffalo_real);
            else
                mlkTypeIcon.setImageResource(R.drawable.cow_real);
            mlkTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Restored before the listener is attached, so setting the saved state does not run
            // the handler and does not add the id to checkedIds a second time.
            rowCheckBox.setChecked(checkedStates[((Integer) rowCheckBox.getTag())]);

            // Row checkbox checked/unchecked select function

            rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The position comes from the tag set above, the same value as i for this row.
                    int selectedIndex = Integer.parseInt(compoundButton.getTag().toString());
                    if (isChecked) {
                        checkedStates[selectedIndex] = true;
                        // When every listed row is checked, the two lists have equal sizes and
                        // selectAllBox is ticked to match.
                        checkedIds.add(ids.get(selectedIndex));
                        deleteButton.setVisibility(View.VISIBLE);
                        if (ids.size() == checkedIds.size()) {
                            selectAllBox.setChecked(true);
                        }
                    } else {
                        // Unchecking one row while select-all is on also clears select-all;
                        // bulkToggleFlag records which of the two cases happened before the box
                        // changes.
                        if (selectAllBox.isChecked()) {
                            bulkToggleFlag = 1;
                            selectAllBox.setChecked(false);
                        } else
                            bulkToggleFlag = 0;
                        checkedStates[selectedIndex] = false;
                        // ids.get returns an Integer, so this calls remove(Object) and drops the
                        // matching id value rather than the element at that index.
                        checkedIds.remove(ids.get(selectedIndex));
                        // The delete button stays visible while at least one row remains checked.
                        if (checkedIds.size() >= 1)
                            deleteButton.setVisibility(View.VISIBLE);
                        else
                            deleteButton.setVisibility(View.GONE);
                    }
                }
            });

            currencyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Milk price", Toast.LENGTH_SHORT).show();
                }
            });
            sessionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positionTag = (Integer) v.getTag();

                    if (sessions.get(positionTag).equals(context.getResources().getString(R.string.morning)))
                        Toast.makeText(context, "Morning", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Evening", Toast.LENGTH_SHORT).show();
                }
            });
            mlkTypeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positionTag = (Integer) v.getTag();

                    // Any milk type other than the cow string is announced as buffalo milk.
                    if (milkTypes.get(positionTag).equals(context.getResources().getString(R.string.cow)))
                        Toast.makeText(context, "Cow Milk", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Buffalo Milk", Toast.LENGTH_SHORT).show();
                }
            });
            quantityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Milk Quantity", Toast.LENGTH_SHORT).show();
                }
            });
            // One popup and bubble are built per row, and the remark click only changes their text
            // and position.
            final BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_rmktext_popup, null);
            final PopupWindow popupWindowRemark = BubblePopup.create(context, bubbleLayout);
            final TextView remarkText = bubbleLayout.findViewById(R.id.txt_rmk);
            new Random();
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);

            remarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remark text comes from names at the tapped row's position.
                    final int positionTag = (Integer) view.getTag();
                    final int[] iconPosition = new int[2];
                    // The icon's window position places the popup: x is the icon's left edge minus
                    // twice its width, and y is just below it. An icon at x 600, y 300 and 40 px
                    // square opens the popup at x 520, y 340.
                    view.getLocationInWindow(iconPosition);
                    // set remark

                    remarkText.setText(names.get(positionTag));

                    // measure

                    bubbleLayout.measure(0, 0);

                    // get measured width

                    int width = bubbleLayout.getMeasuredWidth();

                    bubbleLayout.setArrowPosition(width - 25);
                    // show the popup below the icon

                    popupWindowRemark.showAtLocation(view, Gravity.NO_GRAVITY, iconPosition[0] - (view.getWidth() * 2), iconPosition[1] + view.getHeight());
                }
            });
            // The single shared delete button gets a new listener each time a row is drawn, and
            // the last one set wins; the handler reads only the static checkedIds, so every
            // version deletes the same checked entries.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Set the message show for the Alert time

                    builder.setMessage("Are you sure want to delete this...?");

                    // The dialog cannot be dismissed by back or an outside tap; one of the two
                    // buttons must be chosen.
                    builder.setCancelable(false);
                    // Set the positive button with yes name

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // When the user click yes button the selected entries are deleted

                            for (int m = 0; m < checkedIds.size(); m++) {
                                // Deletes by database id, one statement per checked entry.
                                database.execSQL("delete from sel_addmilk where id='" + checkedIds.get(m) + "'");
                            }
                            // Counts what is left in the whole table to decide how to reset the
                            // selection.
                            Cursor cursor = database.rawQuery("select * from sel_addmilk", null);
                            if (cursor.getCount() != 0) {
                                // reset the selection and reload the data
                                checkedStates = new boolean[cursor.getCount()];
                                // checkedStates is sized to the whole table's row count, which is
                                // never smaller than the filtered list, so every row position
                                // stays in range after the reload.
                                for (int i = 0; i < cursor.getCount(); i++)
                                    checkedStates[i] = false;
                                // The flag is set before select-all is cleared, the same order
                                // used by the row checkbox listener.
                                bulkToggleFlag = 1;
                                selectAllBox.setChecked(false);
                                bulkToggleFlag = 0;
                                reloadData();
                            }

                            // With the table now empty, the reload only clears the lists and shows
                            // the empty card.
                            if (cursor.getCount() == 0) {
                                reloadData();
                            }
                            // checkedIds is cleared after the reload, so those ids are never
                            // deleted a second time.
                            deleteButton.setVisibility(View.GONE);
                            checkedIds.clear();
                        }
                    });

                    // Set the Negative button with No ,
                    // cancel task

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // If user click no then dialog box is canceled.
                        }
                    });

                    // Create the Alert dialog
                    // Show the Alert Dialog box

                    builder.create();
                    builder.show();
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int positionTag = (Integer) v.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Set the message show for the Alert time

                    builder.setMessage("Are you sure want to delete this...?");

                    builder.setCancelable(false);
                    // Set the positive button with yes name

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes only this row's entry, looked up by position in ids,
                            // whatever the checkboxes say.
                            database.execSQL("delete from sel_addmilk where id='" + ids.get(positionTag) + "'");
                            Toast.makeText(context, " Milk detail deleted successfully", Toast.LENGTH_SHORT).show();
                            deleteButton.setVisibility(View.GONE);
                            // The reset mirrors the bulk delete: the flag is set first, select-all
                            // is cleared, then the lists are rebuilt from the database.
                            bulkToggleFlag = 1;
                            selectAllBox.setChecked(false);
                            bulkToggleFlag = 0;
                            reloadData();
                            dialog.dismiss();
                        }
                    });

                    // Set the Negative button with No ,
                    // cancel task

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // If user click no then dialog box is canceled.
                        }
                    });

                    // Create the Alert dialog
                    // Show the Alert Dialog box

                    builder.create();
                    builder.show();
                }
            });

            // Edit milk details

            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int positionTag = (Integer) v.getTag();

                    // Both dialogs receive the row position, not the database id, so they must
                    // read the entry from the current lists before any reload changes them.
                    if (clientFilter.equals("All")) {
                        showSellerEditDialog(positionTag);
                    } else
                        showEditDialog(positionTag);
                }
            });

            return vi;
        }
    }
}
