package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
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

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import prefs.PrefsHelper;

public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {

    RadioGroup sessionGroup, milkTypeGroup;
    RadioButton morningRadio, eveningRadio, cowRadio, buffaloRadio;
    EditText quantityInput, remarksInput, dateInput, amountInput;
    ImageView backArrow, buffaloIcon, editIcon, deleteIcon;
    public static Spinner monthSpinner, filterSpinner;
    Button submitButton, actionButton;
    public static LinearLayout listLayout, emptyLayout, contentLayout2;
    public static CardView emptyCard;
    public static ArrayAdapter<String> clientAdapter;
    String amountText, remarksText, dayText, monthText, yearText, cattleType, session, quantityText2;
    public static ArrayList<String> monthList = new ArrayList<>(), milkTypeNames = new ArrayList<>();
    ArrayList<String> recordList;
    TableLayout tableLayout;
    RelativeLayout contentLayout;
    public static String selectedMonth, selectedYear;
    public static DecimalFormat decimalFormat;
    int clientId, columnCount;
    CheckBox selectAllBox2;
    public static SQLiteDatabase database;
    TextView titleText, alertMessage, dateLabel;
    PrefsHelper preferenceHelper = new PrefsHelper();
    String year;
    Dialog alertDialog;

    /**
     * Opens a full-screen edit form for one buy_addmilk row, filled from that row. Closing the
     * form by any route reloads the records and the month list. If no row has this id, the form
     * still opens, but its fields stay empty and it gets no save, clear or input listeners.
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

            String clientIdStr = milkDetailsCursor.getString(milkDetailsCursor.getColumnIndex("cid"));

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

            quantityText2 = decimalFormat.format(milkDetailsCursor.getDouble(milkDetailsCursor.getColumnIndex("quantity")));

            quantityInput.setText(quantityText2);
            quantityInput.setSelection(quantityText2.length());

            amountText = decimalFormat.format(milkDetailsCursor.getDouble(milkDetailsCursor.getColumnIndex("amount")));
            amountInput.setText(amountText);
            amountInput.setSelection(amountText.length());

            remarksText = milkDetailsCursor.getString(milkDetailsCursor.getColumnIndex("remarks"));
            remarksInput.setText(remarksText);
            remarksInput.setSelection(remarksText.length());

            // The listener is added only after the initial setText calls, so filling the form does
            // not trigger a recalculation of the stored amount.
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

            // The cursor stays hidden until the field is tapped, so the pre-filled value does not
            // look like it is being edited.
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
            // This button only resets the form and never writes to the database. Clearing the
            // quantity fires the text watcher, and the cleared date makes a later save ask for a
            // date.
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

                    // A change of milk type also recalculates the amount. Session changes have no
                    // listener, so the amount is not recalculated when the session changes.
                    cattleType = milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
                    updateAmountForClient(clientIdStr);
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exact text "0" is rejected as zero, so a value like "0.0" passes
                    // these checks.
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
                    } else if (!cattleType.equals("") || !session.equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Buyer_viewmilk_new.this);
                        builder.setMessage("Are you sure want to save the edited details...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both radio groups are read again at confirm time because session
                                // is not updated anywhere else after loading.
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
                                // The date is built from dayText, monthText and yearText, not from
                                // the dateInput text. Clearing the field therefore does not change
                                // what is saved.
                                updateCalues.put("date", yearText + "-" + monthText + "-" + dayText);

                                String static_remarks = remarksInput.getText().toString();
                                // This inserts a newline after every 25 characters. A 60-character
                                // remark breaks after characters 25 and 50. The dot does not match
                                // an existing newline, so counting restarts after each one.
                                static_remarks = static_remarks.replaceAll("(.{25})", "$1\n");
                                // An empty remark is stored as "NA", never as an empty string.
                                if (static_remarks.length() == 0) {
                                    updateCalues.put("remarks", "NA");
                                } else {
                                    updateCalues.put("remarks", static_remarks);
                                }

                                database.update("buy_addmilk", updateCalues, "id='" + recordId + "'", null);
                                Toast.makeText(Buyer_viewmilk_new.this, "Milk details Edited " + "successfully", Toast.LENGTH_SHORT).show();
                                amountInput.setText("");
                                dateInput.setText("");
                                remarksInput.setText("");
                                quantityInput.setText("");
                                // Both dialogs are closed. Dismissing milkDetailsDialog runs the
                                // onDismiss listener below, which reloads the screen.
                                dialog.dismiss();
                                milkDetailsDialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Choosing "No" discards the edit and closes the form as well, not
                                // just the confirmation.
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
        // This listener is attached after show(), but it still runs because dismissal only happens
        // later, from the back arrow, Yes, No or the system back key.
        milkDetailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reloadData();
                loadMonths();
            }
        });
    }

    /**
     * Fills the month spinner with the two-digit months this client has records in. It preselects
     * the current month when the selected year has data for it, and otherwise the latest month of
     * that year. With no records at all, it restarts this activity.
     */
    public void populateMonthSpinner() {
        monthList.clear();
        int currentYear = Calendar.getInstance().get(Calendar.MONTH);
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
            String selectedYearSpinnerValue = (String) filterSpinner.getSelectedItem();
            milkTypeNames.clear();
            // The date prefix match assumes the year spinner item is the four-digit year that
            // begins each stored date.
            Cursor selectedYearCursor = database.rawQuery("select distinct STRFTIME('%m',date) as month from buy_addmilk where cid='" + clientId + "' and date like  '" + selectedYearSpinnerValue + "%' order by month asc", null);
            if (selectedYearCursor.getCount() != 0) {
                for (int i = 0; i < selectedYearCursor.getCount(); i++) {
                    selectedYearCursor.moveToPosition(i);
                    milkTypeNames.add(selectedYearCursor.getString(0));
                }
            }
            // The position is looked up in the all-years adapter, so the chosen month must also
            // appear in monthList. Every month of one year does.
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
                    selectedMonth = parent.getItemAtPosition(position).toString();
                    // A stored viewmode of 0 shows the table layout through loadRecords. Any other
                    // value shows the list layout through populateRecords.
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
            emptyLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);

            // Here the activity finishes and starts a new copy of itself in place of staying on
            // the empty card.
            Intent intent = new Intent(this, Buyer_viewmilk_new.class);
            finish();
            startActivity(intent);
        }
    }
}
