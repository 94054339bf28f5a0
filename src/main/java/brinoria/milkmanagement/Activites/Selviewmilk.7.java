/*
 * Lists a seller's milk entries through an adapter and lets the user edit one entry in a
 * full-screen dialog. The adapter holds parallel lists for each row and resets the shared static
 * checkedStates to one flag per row. Either edit dialog loads its row from sel_addmilk by id and
 * fills the form. It then recomputes the amount from the quantity and a price in sel_setmilkprice
 * whenever the quantity or milk type changes. The dialog widgets are adapter fields, so
 * showDatePicker and the amount methods act on whichever dialog opened last. Dismissing a dialog
 * closes its cursor and calls reloadData.
 */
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import e.b_2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;

public class Selviewmilk extends b_2 implements View.OnClickListener {
   ObservableListView listView;

   MilkEntryAdapter adapter;

   /**
    * clientId is the key updateAmount uses to look up prices in sel_setmilkprice for the plain
    * edit dialog.
    */
   int clientId, clientIndex;
   SearchableSpinner clientSpinner;

   TextView clientNameText;
   Button clearButton;

   EditText dateEditText, amountEditText, dateInput, amountInput;
   TableLayout headerTable, bodyTable;
   public static LinearLayout tabLayout, adsLayout;

   ArrayList<String> dateList, quantityList, amountList, remarkList, sessionList, milkTypeList;
   SharedPreferences spf;
   int day, month, year;
   DatePickerDialog datePicker;
   Cursor cursor;
   /**
    * One selection flag per adapter row, indexed by list position; static, so every holder of the
    * class sees the same array, and each new adapter replaces it.
    */
   public static boolean[] checkedStates;

   String clientCode, clientName, clientAddress, mobile, entryMode;

   CheckBox selectAllBox, selectBox;
   ImageView clearImage, addImage, editIcon, deleteIcon;
   FloatingActionButton addFab;
   public static String totalQuantity, totalAmount, datePattern;

   ArrayList<Integer> selectedIds = new ArrayList<>();

   /**
    * Adapter over parallel lists where index i of every list describes the same row; the dialog
    * widgets and scratch values below are shared fields reassigned each time an edit dialog opens.
    */
   public class MilkEntryAdapter extends BaseAdapter {
      Context context;
      ArrayList<Integer> ids;
      /**
       * ids.get(position) is the row key used to fetch the entry from sel_addmilk; the other lists
       * are only stored here.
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
      RadioGroup milkTypeRadioGroup;
      RadioGroup sessionRadioGroup;
      RadioButton morningSession;
      RadioButton eveningSession;
      EditText amountEdit;
      RadioButton cow;
      RadioButton buffalo;
      Button clearEntry;
      Button saveEntry;
      Dialog alert;
      TextView title;
      Button ok;

      /**
       * cowPrice holds c_milkprice and amountValue holds b_milkprice from the price row last read;
       * both are overwritten on every recalculation.
       */
      Double cowPrice;
      Double amountValue;
      Double quantity;
      SQLiteDatabase db;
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
       * set the title text if needed and call alert.show().
       */
      public void showEntryAlert() {
         alert = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
         alert.setContentView(R.layout.entry_alert);

         title = alert.findViewById(R.id.title);

         ok = alert.findViewById(R.id.btn_ok);
         ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               alert.dismiss();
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

         milkTypeRadioGroup = editDialog.findViewById(R.id.rg_milktype);
         cow = editDialog.findViewById(R.id.rb_cow);
         buffalo = editDialog.findViewById(R.id.rb_buffalo);

         sessionRadioGroup = editDialog.findViewById(R.id.rg_session);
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
         final Cursor cursor = db.rawQuery("select * from sel_addmilk where id='" + ids.get(position) + "'", null);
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
               milkTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                     // Reads the group's current selection instead of checkedId; inside this
                     // callback both name the same button.
                     if (milkTypeRadioGroup.getCheckedRadioButtonId() == R.id.rb_cow) {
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

         milkTypeRadioGroup = editDialog.findViewById(R.id.rg_milktype);
         cow = editDialog.findViewById(R.id.rb_cow);
         buffalo = editDialog.findViewById(R.id.rb_buffalo);

         sessionRadioGroup = editDialog.findViewById(R.id.rg_session);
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

         final Cursor cursor = db.rawQuery("select * from sel_addmilk where id='" + ids.get(position) + "'", null);
         {
            if (cursor.getCount() != 0) {
               cursor.moveToFirst();

               // The entry's cid is captured as final because the quantity and milk type listeners
               // need it for updateSellerAmount.
               final String cid = cursor.getString(cursor.getColumnIndex("cid"));

               // If no client row matches cid, the name label keeps whatever text the layout gave
               // it.
               Cursor clientCursor = db.rawQuery("select * from sel_client where id='" + cid + "'", null);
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

               milkTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                     if (milkTypeRadioGroup.getCheckedRadioButtonId() == R.id.rb_cow) {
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
            Cursor cursor = db.rawQuery("select * from sel_setmilkprice where cid ='" + clientId + "'", null);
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
            Cursor cursor = db.rawQuery("select * from sel_setmilkprice where cid ='" + cid + "'", null);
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
         } else {
            amountEdit.setText("");
         }
      }
   }

}
