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

import helper.PrefsHelper;

/**
 * Shows milk bought from sellers, with a seller filter and an editor for single entries. Many
 * fields are static and shared by every instance of this screen.
 */
public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {

    public static TextView totalAmountText;
    public static ArrayList<Integer> allSellerIds;
    public static ArrayList<Integer> checkedIds;
    public static Button deleteButton;
    public static int checkAllGuard;
    public static CheckBox selectAllBox;
    public static boolean[] checkedStates;
    public static LinearLayout adsLayout;
    static String datePattern;
    public static DecimalFormat decimalFormat;
    public static Spinner filterSpinner, monthSpinner;
    public static SQLiteDatabase database;
    public static ArrayAdapter<String> clientAdapter, monthAdapter;
    public static Calendar calendar;
    public static LinearLayout bottomLayout, emptyLayout, sellerLayout;
    public static CardView emptyCard;
    public static String currencySymbol, selectedMonth, selectedYear, filterValue, filterText;
    public static TextView list_empty_txt;
    public static ArrayList<String> monthList = new ArrayList<>();
    public static ArrayList<String> milkTypeNames = new ArrayList<>();
    public static ArrayList<String> sessionNames = new ArrayList<>();
    /**
     * Suffix appended to quantity labels to mark litres.
     */
    static String quantityUnit = " (ℓ)";

    Double enteredQuantity;
    Double buffaloPrice;
    Dialog alertDialog;
    TextView alertMessage, titleText, dateLabel;
    FloatingActionButton addButton;
    RadioGroup milkTypeGroup, sessionGroup;
    int day;
    int columnIndex;
    int itemIndex;
    RadioButton morningRadio, eveningRadio, cowRadio, buffaloRadio;
    DatePickerDialog datePickerDialog;
    ObservableListView listView;
    MilkListAdapter milkListAdapter;
    int pickedDay, pickedMonth, pickedYear;
    ArrayList<String> dates, names, quantities, clientNamesList, sessions, recordNames;
    RelativeLayout contentLayout;
    ObservableScrollView scrollView;
    LinearLayout contentLayout2, listLayout, headerLayout;
    Cursor cursor;
    TableLayout headerTable, headerTable2;
    int clientId, clientId2;
    CheckBox rowCheckBox, selectAllBox2;
    String filterType, filterMonth;
    ImageView editIcon, buffaloIcon, deleteIcon, actionIcon;
    ArrayAdapter<String> sellerAdapter;
    int columnCount;
    SearchableSpinner clientSpinner;
    String totalCost, totalQuantity, amountUnit;
    String clientName;
    String dialogAction;
    SharedPreferences preferences;
    EditText dateInput, quantityInput, remarksInput, amountInput;
    Button submitButton, actionButton, okButton;
    ImageView backArrow;
    String dayText, monthText, yearText, cattleType, session;
    String dateText, quantityText2, amountText, remarksText, milkTypeText;
    Double amountValue;
    ArrayList<Integer> recordIds = new ArrayList<>();
    PrefsHelper preferenceHelper = new PrefsHelper();
    ArrayList<String> sellerList = new ArrayList<>();
    ArrayList<Integer> sellerIdList = new ArrayList<>();


    /**
     * Rebuilds the seller spinner from scratch on each call. The names and ids are cleared first,
     * so repeated calls do not stack entries.
     */
    public void loadSellers() {
        sellerList.clear();
        sellerIdList.clear();
        int position = 0;
        sellerList.add("Choose Seller");
        sellerList.add("All");
        // The "Choose Seller" and "All" placeholders both carry id 0. Real seller ids start at
        // index 2 of the id list.
        sellerIdList.add(0);
        sellerIdList.add(0);
        // Only sellers who have at least one bought-milk entry are listed, each once, whatever
        // their number of entries.
        cursor = database.rawQuery("select distinct cid from buy_addmilk", null);
        if (cursor.getCount() != 0) {
            while (position < cursor.getCount()) {
                cursor.moveToPosition(position);
                int clientJustId = cursor.getInt(cursor.getColumnIndex("cid"));
                sellerIdList.add(cursor.getInt(cursor.getColumnIndex("cid")));
                Cursor clientCursor = database.rawQuery("select name from buy_client where id='" + clientJustId + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    String sellerName = clientCursor.getString(clientCursor.getColumnIndex("name"));
                    sellerList.add(sellerName);
                }
                position++;
            }
        }

        sellerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sellerList) {
            @Override
            public View getDropDownView(int i, View convertView, ViewGroup parent) {
                // Both the normal and dropdown resources are simple_spinner_dropdown_item, so
                // building dropdown rows through getView gives the same row layout.
                View view = super.getView(i, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                // Colours cycle by position. Positions 0, 3 and 6 get the first colour, 2, 4 and 8
                // the second, and 1, 5 and 7 the third. Multiples of 3 are tested first, so 6
                // never reaches the even test.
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
        clientSpinner.setAdapter(sellerAdapter);
    }

    /**
     * Opens on today's date. It fills the date field as day-month-year and keeps the parts
     * separately for saving.
     */
    public void showDatePicker() {
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        columnIndex = calendar.get(Calendar.MONTH);
        itemIndex = calendar.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String selectedDate = String.valueOf(dayOfMonth);
                // DatePicker months are zero-based, so 1 is added for display. pickedMonth keeps
                // the zero-based value.
                String selectedMonth = String.valueOf(monthOfYear + 1);
                // Single digits are padded to two, so 5 becomes "05". This keeps the saved date in
                // a fixed two-digit form.
                if (selectedDate.length() == 1) {
                    selectedDate = "0" + selectedDate;
                }
                if (selectedMonth.length() == 1) {
                    selectedMonth = "0" + selectedMonth;
                }
                pickedDay = dayOfMonth;
                pickedMonth = monthOfYear;
                pickedYear = year;
                dayText = selectedDate;
                monthText = selectedMonth;
                yearText = String.valueOf(year);
                dateInput.setText(selectedDate + "-" + selectedMonth + "-" + year);
            }
        }, itemIndex, columnIndex, day);
        // No date after the end of today can be picked
        Calendar calendar = Calendar.getInstance();
        // The limit is the last second of today, so today itself stays selectable while tomorrow
        // is not.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long dateInMillis = calendar.getTimeInMillis();
        datePickerDialog.getDatePicker().setMaxDate(dateInMillis);
        datePickerDialog.show();

    }


    /**
     * Builds the dialog but does not show it. The caller sets alertMessage and then calls show(),
     * in that order.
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
     * The dialog cannot be cancelled, so OK is the only way out. dialogAction must be set before
     * OK is pressed. "client" opens the add-client screen, "price" opens the price screen, and any
     * other value only closes the dialog.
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
                if (dialogAction.equals("client")) {
                    Intent i = new Intent(Buyer_viewmilk_new.this, selleraddclient.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                } else if (dialogAction.equals("price")) {
                    Intent i = new Intent(Buyer_viewmilk_new.this, Selsetmilkprice.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens a full-screen editor for one buy_addmilk row, selected by id. The form is prefilled
     * from the stored row, and the edit is written back only after a Yes confirmation.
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

        Cursor milkCursor = database.rawQuery("select * from buy_addmilk where id='" + id + "'", null);
        if (milkCursor.getCount() != 0) {
            milkCursor.moveToFirst();
            String date = milkCursor.getString(milkCursor.getColumnIndex("date"));
            String[] dateParts = date.split("\\-");
            // The stored date is year-month-day. It must split into exactly three dash-separated
            // parts, or indexing part 2 throws. Here the parts are reversed for display, so
            // "2023-05-07" shows as "07-05-2023".
            dayText = dateParts[2];
            monthText = dateParts[1];
            yearText = dateParts[0];
            dateInput.setText(dayText + "-" + monthText + "-" + yearText);
            cattleType = milkCursor.getString(milkCursor.getColumnIndex("milktype"));
            session = milkCursor.getString(milkCursor.getColumnIndex("session"));
            // Only an exact match with the cow string checks the cow button. Any other stored
            // value, including an empty one, checks buffalo. Sessions work the same way, with
            // evening as the fallback.
            RadioButton selectedMilkTypeRadio = cattleType.equals(getResources().getString(R.string.cow)) ? cowRadio : buffaloRadio;
            selectedMilkTypeRadio.setChecked(true);
            RadioButton selectedSessionRadio = session.equals(getResources().getString(R.string.morning)) ? morningRadio : eveningRadio;
            selectedSessionRadio.setChecked(true);
            quantityText2 = decimalFormat.format(milkCursor.getDouble(milkCursor.getColumnIndex("quantity")));
            quantityInput.setText(quantityText2);
            quantityInput.setSelection(quantityText2.length());
            amountText = decimalFormat.format(milkCursor.getDouble(milkCursor.getColumnIndex("amount")));
            amountInput.setText(amountText);
            amountInput.setSelection(amountText.length());
            remarksText = milkCursor.getString(milkCursor.getColumnIndex("remarks"));
            remarksInput.setText(remarksText);
            // A null remark would throw here. Saving never stores an empty remark, because 411
            // replaces it with "NA".
            remarksInput.setSelection(remarksText.length());
            // The watcher is attached only after the stored quantity has been filled in, so
            // loading the row does not recompute and overwrite the stored amount. From here on,
            // every keystroke in the quantity field calls updateAmount().
            quantityInput.addTextChangedListener(new TextWatcher() {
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
            // The cursor stays hidden until the field is tapped, so the prefilled value does not
            // open with a blinking caret.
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

            // This button clears the form and resets it to morning and cow. With the date cleared,
            // saving is blocked until a new date is picked.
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

            // Changing the milk type recomputes the amount. Changing the session does not.
            milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    cattleType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
                    updateAmount();
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order, and only the first one that fails is reported.
                    if (quantityInput.getText().toString().trim().length() == 0) {
                        showErrorDialog();
                        alertMessage.setText("Please enter the quantity of milk");
                        alertDialog.show();
                    } else if (dateInput.getText().toString().length() == 0) {
                        showErrorDialog();
                        alertMessage.setText("Please select the Date");
                        alertDialog.show();
                    } else if (quantityInput.getText().toString().trim().equals("0")) {
                        showErrorDialog();
                        alertMessage.setText("quantity cannot be zero..!");
                        alertDialog.show();
                    } else if (amountInput.getText().toString().trim().equals("0")) {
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
                                // The radio groups are read again at confirm time, so the saved
                                // type and session follow whatever is checked now. Anything other
                                // than rb_cow saves as the buffalo string, and anything other than
                                // rb_mor saves as evening.
                                cattleType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
                                session = sessionGroup.getCheckedRadioButtonId() == R.id.rb_mor ? getResources().getString(R.string.morning) : getResources().getString(R.string.evening);
                                ContentValues editValues = new ContentValues();
                                if (!cattleType.equals("")) {
                                    editValues.put("milktype", cattleType);
                                }
                                if (!session.equals("")) {
                                    editValues.put(" session", session);
                                }
                                // Quantity and amount are saved as the trimmed text from the
                                // fields.
                                editValues.put("quantity", quantityInput.getText().toString().trim());
                                editValues.put("amount", amountInput.getText().toString().trim());
                                // The date is saved back as year-month-day. The parts come from
                                // the row as loaded, or from the picker if a new date was chosen.
                                editValues.put("date", yearText + "-" + monthText + "-" + dayText);
                                // Remarks are wrapped onto a new line every 25 characters
                                String remarks = remarksInput.getText().toString().replaceAll("(.{25})", "$1\n");
                                // An empty remark is stored as "NA".
                                editValues.put("remarks", remarks.length() == 0 ? "NA" : remarks);
                                database.update("buy_addmilk", editValues, "id='" + id + "'",
                                        null);
                                Toast.makeText(
                                        Buyer_viewmilk_new.this,
                                        "Milk details Edited successfully",
                                        Toast.LENGTH_SHORT).show();

                                // The fields are emptied before both dialogs close.
                                amountInput.setText("");
                                dateInput.setText("");
                                remarksInput.setText("");
                                quantityInput.setText("");
                                dialog1.dismiss();
                                dialog.dismiss();
                            }
                        });
                        // No closes the edit dialog as well as the confirmation, so the unsaved
                        // edits are discarded.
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
        // Every way of closing the edit dialog passes through here, so the list and totals are
        // reloaded after back, Yes and No alike. If no row matches the id, the dialog still opens,
        // but none of its buttons are wired.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                reloadRecords();
                refreshTotals();
            }
        });
    }
}
