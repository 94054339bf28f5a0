/*
 * Shows a seller's milk records grouped by month, and edits one stored entry in place. The month
 * methods read the distinct two-digit months from sel_addmilk (all rows, or one client's rows)
 * into the month spinner. They select the current month if the chosen year has it, and otherwise
 * the latest month that year has. The spinner listener then draws either a table or a list,
 * depending on the viewmode preference. showEditDialog2 loads one sel_addmilk row into a
 * full-screen form and, after a confirmation, writes the changes back. Closing the form reloads
 * the years and months so the screen reflects the edit.
 */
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

import helpers.PrefsHelper;
import brinoria.milkmanagement.R;

/**
 * Activity whose click handling comes from View.OnClickListener; the static fields are shared by
 * every instance and by the month methods below.
 */
public class Selviewmilk extends BaseActivity implements View.OnClickListener {

    ImageView backArrow, addImage, editIcon, deleteIcon;
    public static Spinner monthSpinner, yearSpinner;
    public static ArrayAdapter<String> milkTypeAdapter;
    Button saveButton, clearButton;
    EditText dateEdit, amountEdit, dateInput, amountEditText;
    Dialog dialog;
    TextView errorText;
    public static SQLiteDatabase database;
    public static LinearLayout listLayout, emptyLayout, tabLayout;
    ArrayList<String> records;
    RelativeLayout bottomBar;
    public static CardView emptyCard;
    /**
     * Formats the stored quantity and amount doubles before they go into the edit form.
     */
    public static DecimalFormat decimalFormat;
    String clientAddress, dayText, animalType, session, quantityText, amountText, remarksText, editMonth, editYear;
    RadioButton cowButton, buffaloButton, morningButton, eveningButton;
    /**
     * Two-digit month strings (such as "03") that occur in the year selected in yearSpinner; used
     * only to pick the spinner's initial selection.
     */
    public static ArrayList<String> clientNames2 = new ArrayList<String>();
    /**
     * Month string last chosen in the spinner; every spinner selection and every month reload
     * overwrites it.
     */
    public static String selectedMonth2;
    TableLayout headerTable;
    TextView clientNameText, editTitle;
    RadioGroup milkTypeGroup, sessionGroup;
    public static String endDate;
    /**
     * Two-digit month strings across all years, in ascending order; this list backs
     * milkTypeAdapter and so the month spinner itself.
     */
    public static ArrayList<String> clientNames = new ArrayList<String>();
    int clientId, clientIndex;
    String clientName2;
    CheckBox selectAllBox2;
    /**
     * Supplies the "viewmode" int that decides between the table layout (0) and the list layout
     * (any other value).
     */
    PrefsHelper prefs = new PrefsHelper();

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
        amountEditText = editDialog.findViewById(R.id.edtx_qunan);
        dateInput = editDialog.findViewById(R.id.edtx_remarks);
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

            // Quantity goes into amountEditText and amount into amountEdit, each with the cursor
            // placed at the end of the formatted text.
            quantityText = decimalFormat.format(cursor_edit.getDouble(cursor_edit.getColumnIndex("quantity")));
            amountEditText.setText(quantityText);
            amountEditText.setSelection(quantityText.length());
            amountText = decimalFormat.format(cursor_edit.getDouble(cursor_edit.getColumnIndex("amount")));
            amountEdit.setText(amountText);
            amountEdit.setSelection(amountText.length());
            // dateInput is bound to the remarks field and shows the stored remarks, including any
            // line breaks added by an earlier save.
            remarksText = cursor_edit.getString(cursor_edit.getColumnIndex("remarks"));
            dateInput.setText(remarksText);
            dateInput.setSelection(remarksText.length());

            // The watcher is attached after the quantity is filled in, so loading the row does not
            // recompute anything. Only edits the user makes afterwards call computeAmountForClient
            // with this row's client id.
            amountEditText.addTextChangedListener(new TextWatcher() {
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
                public void onClick(View view) {
                    dateInput.setCursorVisible(true);
                }
            });
            dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });


            // Resets the text fields and sets morning and cow. Emptying amountEditText fires the
            // quantity watcher, and switching from buffalo to cow fires the type listener, so both
            // call computeAmountForClient. Because dateEdit is emptied too, a save right after
            // this stops at the date check.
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
                    // shared error dialog. The zero tests compare text exactly, so "0" is rejected
                    // while "0.0" or "0.5" passes.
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
                                cv.put("quantity", amountEditText.getText().toString().trim());
                                cv.put("amount", amountEdit.getText().toString().trim());
                                // Rebuilds yyyy-MM-dd from the parts split at load time, reversing
                                // the dd-MM-yyyy form shown in dateEdit.
                                cv.put("date", editYear + "-" + editMonth + "-" + dayText);
                                String remarksText = dateInput.getText().toString();
                                // break the remarks into lines of 25 characters
                                String modifiedString = remarksText.replaceAll("(.{25})", "$1\n");
                                // An empty remark is stored as "NA", not as an empty string.
                                String stg = ((modifiedString.length() == 0) ? "NA" : modifiedString);
                                cv.put("remarks", stg);
                                database.update("sel_addmilk", cv, "id='" + id + "'", null);
                                Toast.makeText(Selviewmilk.this, "Milk details Edited successfully", Toast.LENGTH_SHORT).show();
                                amountEdit.setText("");
                                dateEdit.setText("");
                                dateInput.setText("");
                                amountEditText.setText("");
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
            // or list is drawn right after the months load. endDate is passed on unchanged.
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
                        populateMilkTable(selectedMonth2, endDate);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                        loadRecords(selectedMonth2, endDate);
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
                        populateTable(selectedMonth2, endDate);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                        loadRecords(selectedMonth2, endDate);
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

}
