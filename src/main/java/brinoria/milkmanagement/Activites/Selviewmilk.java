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

/**
 * Most fields are static, so one value is shared by every instance of this activity and outlives
 * it; a second instance overwrites the views and lists that the first one holds.
 */
public class Selviewmilk extends BaseActivity implements View.OnClickListener {

    public static TextView totalQuanText;
    public static ArrayList<Integer> clientIds;
    public static ArrayList<Integer> checkedIds;
    public static Button deleteButton;
    public static int bulkToggleFlag;
    public static CheckBox selectAllBox;
    public static boolean[] checkedStates;
    public static LinearLayout adsLayout;
    static String currencySymbol;
    public static DecimalFormat decimalFormat;
    public static Spinner monthSpinner;
    public static Spinner yearSpinner;
    /**
     * Every query and the update in this class go through this single static handle, so it must be
     * open before populateClientSpinner or showEditDialog runs.
     */
    public static SQLiteDatabase database;
    public static ArrayAdapter<String> milkTypeAdapter;
    public static ArrayAdapter<String> sessionAdapter;
    public static Calendar calendar;
    public static LinearLayout listLayout;
    public static LinearLayout emptyLayout;
    public static LinearLayout tabLayout;
    public static CardView emptyCard;
    public static String selectedMonth2;
    public static String endDate;
    public static String clientIndex;
    public static String totalQuantity;
    public static String totalAmount;
    public static TextView dateInfoText;
    public static ArrayList<String> clientNames = new ArrayList<>();
    public static ArrayList<String> clientNames2 = new ArrayList<>();
    public static ArrayList<String> milkTypeNames = new ArrayList<>();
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
    MilkListAdapter adapter;
    int selectedDay;
    ArrayList<String> dates;
    int selectedMonth;
    ArrayList<String> sessions;
    int selectedYear;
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
    int clientId;
    CheckBox selectAllCheck;
    int adapterCount;
    CheckBox rowCheck;
    String clientCode;
    ImageView editIcon;
    String sMonth;
    ImageView deleteIcon;
    ImageView addImage;
    ImageView clearImage;
    ArrayAdapter<String> clientAdapter;
    int clientId2;
    SearchableSpinner clientSpinner;
    String clientFilter;
    String clientAddress;
    String clientName2;
    String entryMode;
    String addMilkFilter;
    SharedPreferences preferences;
    EditText dateEdit;
    EditText amountEditText;
    EditText dateInput;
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
    ArrayList<Integer> clientIdFilter = new ArrayList<>();
    PrefsHelper prefs = new PrefsHelper();
    /**
     * clientIdNames and clientIdValues are parallel lists for the client spinner, where position i
     * in the names is meant to describe the id at position i in the values.
     */
    ArrayList<String> clientIdNames = new ArrayList<>();
    ArrayList<Integer> clientIdValues = new ArrayList<>();

    /**
     * Rebuilds the client spinner from every distinct cid recorded in sel_addmilk and looks up
     * each name in sel_client, running one extra query per cid.
     */
    public void populateClientSpinner() {
        clientIdNames.clear();
        clientIdValues.clear();
        // The two placeholder entries take positions 0 and 1 and both map to id 0, so real clients
        // start at position 2 in both lists.
        clientIdNames.add("Choose client");
        clientIdNames.add("All");
        clientIdValues.add(0);
        clientIdValues.add(0);
        String sql = "select distinct cid from sel_addmilk";
        cursor = database.rawQuery(sql, null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                // The id is added for every cid, but the name is added only when a sel_client row
                // matches, so the two lists line up only while every cid has a client row.
                clientIdValues.add(cursor.getInt(cursor.getColumnIndex("cid")));
                String sql1 = "select " + "name" + " from " + "sel_client" + " where id='" + cid + "'";
                String reo = "";
                Cursor cur = database.rawQuery(sql1, null);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    reo = cur.getString(cur.getColumnIndex("name"));
                    clientIdNames.add(reo);
                }
            }
        }

        // An anonymous adapter subclass colours the text of the open dropdown rows differently
        // from the closed spinner.
        clientAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, clientIdNames) {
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
                // selectedDay, selectedMonth and selectedYear keep the raw picker values with the
                // month still zero-based, while the text fields below hold the padded display
                // values.
                selectedDay = day;
                selectedMonth = month_off;
                selectedYear = year;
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
        // amountEditText is bound to the quantity field and dateInput to the remarks field, while
        // amountEdit holds the amount; the rest of the method follows these bindings.
        amountEditText = (EditText) addmilkDialog.findViewById(R.id.edtx_qunan);
        dateInput = (EditText) addmilkDialog.findViewById(R.id.edtx_remarks);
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
            amountEditText.setText(quantityText);
            amountEditText.setSelection(quantityText.length());
            amountText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
            amountEdit.setText(amountText);
            amountEdit.setSelection(amountText.length());
            remarksText = cursor.getString(cursor.getColumnIndex("remarks"));
            dateInput.setText(remarksText);
            dateInput.setSelection(remarksText.length());

            // The watcher is attached after the prefill, so loading the stored quantity does not
            // call computeAmount, but every later edit of the quantity field does.
            amountEditText.addTextChangedListener(new TextWatcher() {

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
            amountEditText.setCursorVisible(false);
            amountEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    amountEditText.setCursorVisible(true);
                }
            });
            dateInput.setCursorVisible(false);
            dateInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dateInput.setCursorVisible(true);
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
                    amountEditText.setText("");
                    amountEdit.setText("");
                    amountEditText.setText("");
                    dateInput.setText("");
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
                    // empty date, quantity exactly 0, then amount exactly 0; each failure fills in
                    // and shows the shared alert.
                    if (amountEditText.getText().toString().trim().length() == 0) {
                        showErrorDialog();
                        errorText.setText("Please enter the quantity of milk");
                        dialog.show();
                    } else if (dateEdit.getText().toString().length() == 0) {
                        showErrorDialog();
                        errorText.setText("Please select the Date");
                        dialog.show();
                    } else if (amountEditText.getText().toString().trim().equals("0")) {
                        showErrorDialog();
                        errorText.setText("quantity cannot be zero..!");
                        dialog.show();
                    } else if (amountEdit.getText().toString().trim().equals("0")) {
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
                                    cv.put("quantity", amountEditText.getText().toString().trim());

                                    cv.put("amount", amountEdit.getText().toString().trim());
                                    // The date is rebuilt in the stored year-month-day order from
                                    // the padded parts, which come from the loaded row unless the
                                    // picker changed them.
                                    cv.put("date", editYear + "-" + editMonth + "-" + dayText);
                                    // Break remarks into lines of 25 characters
                                    String rest = dateInput.getText().toString().replaceAll("(.{25})", "$1\n");
                                    cv.put("remarks", rest.length() == 0 ? "NA" : rest);
                                    // Only the row whose id was passed in is updated.
                                    database.update("sel_addmilk", cv, "id='" + id + "'", null);
                                    Toast.makeText(Selviewmilk.this, "Milk details Edited successfully", Toast.LENGTH_SHORT).show();
                                    amountEdit.setText("");
                                    dateEdit.setText("");
                                    dateInput.setText("");
                                    amountEditText.setText("");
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
}
