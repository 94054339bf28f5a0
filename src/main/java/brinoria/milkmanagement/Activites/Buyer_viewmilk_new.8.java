package brinoria.milkmanagement.Activites;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import app.menu.PopupMenuHelper;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;

import prefs.PrefsHelper;

/**
 * Activity that shows a buyer's milk records either as a list or as a table. The static fields are
 * shared with other code, so whichever instance ran last owns them.
 */
public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {
    public static LinearLayout adsLayout;
    public static CardView emptyCard;
    public static LinearLayout listLayout,contentLayout2;
    public static String selectedMonth;
    public static String selectedYear;
    public static String datePattern;
    public static String totalCost,totalQuantity;
    public static SQLiteDatabase database;
    public static Button deleteButton;
    /**
     * One flag per row of the adapter built most recently. Each MilkListAdapter constructor
     * replaces this array, so it always matches that adapter's ids list and none before it.
     */
    public static boolean[] checkedStates;
    RelativeLayout contentLayout;
    TableLayout headerTable,headerTable2;
    TextView dateLabel;
    ObservableListView listView;
    MilkListAdapter adapter;
    PrefsHelper preferenceHelper = new PrefsHelper();
    ArrayList<Integer> selectedIds = new ArrayList<>();
    ArrayList<String> dates, sessions, milkTypes, quantities, amounts, remarks;
    Cursor cursor;
    ImageView editIcon, deleteIcon,buffaloIcon,cowIcon;
    int columnCount;
    CheckBox rowCheckBox,selectAllBox2;
    int index,columnIndex;
    int clientId;
    String filterType,addMilkSource,dialogAction,day2;
    String selectedClientId,selectedClientName;
    FloatingActionButton addButton;
    SharedPreferences preferences;
    SearchableSpinner clientSpinner;
    int itemIndex;
    DatePickerDialog datePickerDialog;
    EditText dateInput, quantityInput, remarksInput, amountInput;
    Button saveButton;

    /**
     * Opens the view mode menu only when buy_addmilk holds at least one row, counted across all
     * clients and months. With no rows, a toast is shown and the view mode is left as it was.
     */
    public void viewmodes(View view) {
        if (database.rawQuery("select * from buy_addmilk", null).getCount() != 0) {
            PopupMenuHelper popupMenuHelper = new PopupMenuHelper(Buyer_viewmilk_new.this, view);
            final Menu popupMenu = popupMenuHelper.getMenu();
            getMenuInflater().inflate(R.menu.viewmodemenu, popupMenu);
            popupMenuHelper.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Both choices hide deleteButton and save the mode under "viewmode": 1 for
                    // list, 0 for table. The current selectedMonth and selectedYear are reused, so
                    // switching modes keeps the same period.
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
                            // Table mode depends on the filter. "All" goes through loadMilkTable,
                            // and any other filterType goes through loadRecords.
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
     * Row data is held in parallel lists, so index i of ids, dates, sessions, milkTypes,
     * quantities, amounts and remarks must all describe the same record. Positions passed to the
     * edit dialogs index into ids.
     */
    public class MilkListAdapter extends BaseAdapter {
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
        RadioButton cowRadio2, buffaloRadio, morningRadio, cowRadio;
        ImageView backButton;
        TextView headerText, titleText;
        CheckBox checkBox;

        Calendar calendar;
        /**
         * This int selectedMonth hides the outer static String of the same name inside the
         * adapter. Here it holds the zero-based month from the picker.
         */
        int firstIndex,  pickerMonth, pickerYear,selectedDay,selectedMonth;
        String day, month, year, quantityText, amountText, milkType, session, amountText2,  remarkText;
        SQLiteDatabase database;
        Double quantity, cowPrice, buffaloPrice;
        Dialog dialog;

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
         * The picker opens on today's date, not on the date of the record being edited.
         */
        public void showDatePicker() {
            calendar = Calendar.getInstance();
            firstIndex = calendar.get(Calendar.DAY_OF_MONTH);
            pickerMonth = calendar.get(Calendar.MONTH);
            pickerYear = calendar.get(Calendar.YEAR);
            datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added for display. For example,
                    // day 5 with monthOfYear 2 gives "05" and "03" after padding.
                    String dayString = String.valueOf(dayOfMonth), monthString = String.valueOf(monthOfYear + 1);
                    if (dayString.length() == 1) {
                        dayString = "0" + dayString;
                    }

                    if (monthString.length() == 1) {
                        monthString = "0" + monthString;
                    }
                    selectedDay = dayOfMonth;
                    // selectedMonth keeps the raw zero-based value, while month holds the padded
                    // one-based text. fourthIndex holds the year.
                    selectedMonth = monthOfYear;
                    fourthIndex = year;

                    day = dayString;
                    month = monthString;
                    // The parameter year hides the String field, so the field has to be qualified.
                    MilkListAdapter.this.year = year + "";
                    dateEdit.setText(day + "-" + month + "-" + year);
                }
            }, pickerYear, pickerMonth, firstIndex);
            // The limit is the last second of today. Today can still be picked, but any later day
            // cannot.
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(Calendar.HOUR_OF_DAY, 23);
            maxDate.set(Calendar.MINUTE, 59);
            maxDate.set(Calendar.SECOND, 59);
            datePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            datePicker.show();
        }

        /**
         * Builds the dialog and wires OK to dismiss it, but never shows it. The caller sets
         * titleText and calls show.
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
         * Edit form for the record at ids.get(position). If no row has that id, the dialog still
         * opens with empty fields and no save handler. Closing it by any route closes the cursor
         * and refreshes the list.
         */
        public void showEditDialog(final int position) {
            final Dialog editDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.activity_addmilk);
            editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The keyboard stays hidden when the form opens. It appears only once a field is
            // tapped.
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The static adsLayout is pointed at this dialog's ads container each time a dialog
            // opens.
            adsLayout = editDialog.findViewById(R.id.ads);
            dateEdit = editDialog.findViewById(R.id.edtx_date);
            qtyEdit = editDialog.findViewById(R.id.edtx_qunan);
            remarksEdit = editDialog.findViewById(R.id.edtx_remarks);
            amountEdit = (AutoCompleteTextView) editDialog.findViewById(R.id.txt_amt);
            clearButton = editDialog.findViewById(R.id.btn_clear);
            saveButton = editDialog.findViewById(R.id.btn_save);
            milkTypeGroup = editDialog.findViewById(R.id.rg_milktype);
            sessionGroup = editDialog.findViewById(R.id.rg_session);
            cowRadio2 = editDialog.findViewById(R.id.rb_cow);
            buffaloRadio = editDialog.findViewById(R.id.rb_buffalo);
            morningRadio = editDialog.findViewById(R.id.rb_mor);
            cowRadio = editDialog.findViewById(R.id.rb_eve);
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
                // stored as year-month-day, shown as day-month-year
                String[] dateArray = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                // The stored date must hold three dash-separated parts, or this indexing throws.
                day = dateArray[2];
                month = dateArray[1];
                year = dateArray[0];
                dateEdit.setText(day + "-" + month + "-" + year);
                milkType = cursor.getString(cursor.getColumnIndex("milktype"));
                session = cursor.getString(cursor.getColumnIndex("session"));
                // Any milktype other than the cow string checks buffaloRadio. Any session other
                // than morning checks cowRadio, which is bound to rb_eve.
                RadioButton milkRadio = milkType.equals(context.getResources().getString(R.string.cow)) ? cowRadio2 : buffaloRadio;
                milkRadio.setChecked(true);
                RadioButton sessionRadio = session.equals(context.getResources().getString(R.string.morning)) ? morningRadio : cowRadio;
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
                // The watcher is attached only after the stored quantity has been filled in.
                // Loading the record therefore keeps its saved amount instead of recomputing it.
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
                // The caret stays hidden in quantity and remarks until the field is tapped.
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
                // Resets the form to morning and cow. Clearing qtyEdit also fires updateAmount,
                // which blanks the amount.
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
                        cowRadio2.setChecked(true);
                    }
                });
                // Set after the stored milk type is checked, so loading does not trigger a
                // recompute. Only later toggles update milkType and the amount.
                milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        milkType = (milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) ? context.getResources().getString(R.string.cow) :
                                context.getResources().getString(R.string.bufallow);
                        updateAmount();
                    }
                });
                // This dialog saves through MilkEditClickListener. The seller variant uses
                // MilkUpdateClickListener instead.
                saveButton.setOnClickListener(new MilkEditClickListener(MilkListAdapter.this, position, editDialog));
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
         * Same edit form on the seller layout, with the record's client name shown in dateLabel.
         * The amount is recomputed from the record's own cid, not from clientId.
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
            dateLabel = editDialog.findViewById(R.id.txt_singleclient);
            singleClientLayout.setVisibility(View.VISIBLE);
            clearButton = editDialog.findViewById(R.id.btn_clear);
            saveButton = editDialog.findViewById(R.id.btn_save);
            milkTypeGroup = editDialog.findViewById(R.id.rg_milktype);
            sessionGroup = editDialog.findViewById(R.id.rg_session);
            cowRadio2 = editDialog.findViewById(R.id.rb_cow);
            buffaloRadio = editDialog.findViewById(R.id.rb_buffalo);
            morningRadio = editDialog.findViewById(R.id.rb_mor);
            cowRadio = editDialog.findViewById(R.id.rb_eve);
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
                // cid links the milk row to buy_client. If no client matches, dateLabel keeps its
                // layout text.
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
                RadioButton milkRadio = milkType.equals(context.getResources().getString(R.string.cow)) ? cowRadio2 : buffaloRadio;
                milkRadio.setChecked(true);
                RadioButton sessionRadio = session.equals(context.getResources().getString(R.string.morning)) ? morningRadio : cowRadio;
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
                // Attached after the fields are filled, as in showEditDialog, so loading keeps the
                // saved amount.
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
                        cowRadio2.setChecked(true);
                    }
                });
                // Set after the stored type is checked, so only user changes recompute the amount.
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
         * Recomputes the amount from the typed quantity and the price row for clientId. An empty
         * quantity blanks the amount. A lone "." counts as 0, since it would not parse as a
         * double.
         */
        public void updateAmount() {
            if (!qtyEdit.getText().toString().trim().equals("")) {
                quantity = qtyEdit.getText().toString().trim().equals(".") ? 0.0 : Double.valueOf(qtyEdit.getText().toString().trim());
                Cursor cursor = database.rawQuery("select * from buy_setmilkprice where cid ='" + clientId + "'", null);
                // With no price row for this client, the amount field keeps whatever it already
                // shows.
                if (cursor.getCount() == 0) {
                    return;
                }
                cursor.moveToFirst();
                cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                // milkType is compared with the literals "Cow" and "Buffalo". Any other value
                // leaves the amount unchanged. For example, a quantity of 2.5 at a c_milkprice of
                // 40 gives 100, formatted through decimalFormat.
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
    }
}
