/*
 * Records a milk purchase from a seller into the local SQLite database. onCreate binds the views,
 * opens the database and counts active buy_client rows to decide between one fixed seller and a
 * searchable spinner filled by populateSellers. Choosing a seller looks for a buy_setmilkprice
 * row: with none the user is sent to the price-setting screen, otherwise priceState becomes "set"
 * and calculateAmount fills the amount from quantity times the cow or buffalo rate. The quantity
 * and milk-type listeners rerun that calculation, and saveMilkEntry validates the form, inserts a
 * buy_addmilk row and opens the milk list for the client.
 */
package brinoria.milkmanagement.Activites;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import utils.AppUtils;

public class Buyer_addmilk_new extends BaseActivity implements View.OnClickListener
{
    LinearLayout singleClientLayout, clientLayout;
    ImageView backArrow;
    RadioGroup milkTypeGroup,sessionGroup;
    RadioButton cowRadio,morningSessionRadio;
    EditText dateEdit,quantityEdit,remarksEdit;
    AutoCompleteTextView amountEdit;
    TextView singleClientText,alertMessage;
    Button clearButton,saveButton,alertOkButton;
    SearchableSpinner sellerSpinner;
    SQLiteDatabase database;
    Cursor sellerCursor,singleClientCursor;
    ArrayAdapter<String> sellerAdapter;
    Calendar calendar;
    /**
     * sellerName starts as "Choose Seller", the same text as the spinner's placeholder row. The
     * listeners and saveMilkEntry compare against that text to tell that no seller is chosen.
     * priceState is only ever "set" or "not" and is assigned in onCreate or in the spinner
     * listener.
     */
    String monthText,session,dayText,yearText,milkType,priceState,sellerName="Choose Seller",amountValue;
    /**
     * clientId is the seller used by the price lookup and by the insert. singleClientId is
     * assigned only when exactly one active seller exists and otherwise keeps the int default 0.
     * The selected* fields are written by the date picker.
     */
    int yearValue,monthOfYear,dayOfMonth,clientId,singleClientId,selectedYear,selectedMonth,selectedDay;
    Dialog alertDialog;
    Double cowRate,buffaloRate,quantity;
    /**
     * sellerNames and clientIds are parallel lists, so a spinner position indexes both the shown
     * name and its client id.
     */
    ArrayList<String> sellerNames=new ArrayList<>();
    String singleClientName;
    DatePickerDialog datePickerDialog;
    DecimalFormat decimalFormat;
    ArrayList<Integer>clientIds=new ArrayList<>();

    /**
     * Rebuilds both lists from active clients sorted by name, with the placeholder first and id 0
     * beside it. Example: active clients Beta (id 7) and Alpha (id 3) give names [Choose Seller,
     * Alpha, Beta] and ids [0, 3, 7]. Spinner position 2 then maps to id 7.
     */
    public  void populateSellers()
    {
        sellerNames.clear();
        clientIds.clear();
        String selectSellers="Choose Seller";
        sellerNames.add(selectSellers);
        clientIds.add(0);
        // The cursor is kept in a field so that onDestroy can close it.
        sellerCursor=database.rawQuery("select * from buy_client where actinact='1' order by name asc",null);
        if(sellerCursor.getCount()!=0)
        {
            for(int index=0;index<sellerCursor.getCount();index++)
            {
                sellerCursor.moveToPosition(index);
                int id=sellerCursor.getInt(sellerCursor.getColumnIndex("id"));
                clientIds.add(sellerCursor.getInt(sellerCursor.getColumnIndex("id")));
                String seller=sellerCursor.getString(sellerCursor.getColumnIndex("name"));
                sellerNames.add(seller);
            }
        }
        sellerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sellerNames)
        {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Drop-down rows cycle through three text colours by position. Positions divisible
                // by 3 (0, 3, 6) get the first colour, other even positions (2, 4, 8) the second,
                // and the rest the third. For example, 4 is not divisible by 3 but is even, so it
                // gets the second colour, while 5 gets the third.
                View v = super.getView(position, convertView, parent);
                ((TextView) v.findViewById(android.R.id.text1))

                .setTextColor(Color.parseColor(position % 3 == 0 ? "#116212": position % 2 == 0 ? "#F204C6" : "#F9760A"));
                return v;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {

                // The closed spinner shows the chosen name in blue.
                View v = super.getView(position, convertView, parent);

                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLUE);
                return v;
            }
        };
        sellerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sellerSpinner.setAdapter(sellerAdapter);
    }
    /**
     * Opens a date dialog preset to today, then records the chosen date both as text in the field
     * and as padded parts for saving.
     */
    public void showDatePicker()
    {

        calendar=Calendar.getInstance();
        dayOfMonth=calendar.get(Calendar.DATE);
        monthOfYear=calendar.get(Calendar.MONTH);
        yearValue=calendar.get(Calendar.YEAR);
        datePickerDialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                String dayValue=String.valueOf(day);
                // DatePicker months are zero-based, so 1 is added. Day 5 with month index 2
                // becomes "05" and "03" after padding.
                String monthValue=String.valueOf((month+1));
                if (dayValue.length()==1){dayValue="0"+dayValue;}
                if (monthValue.length()==1){monthValue="0"+monthValue;}
                selectedDay=day;
                selectedMonth=month;
                selectedYear=year;
                // saveMilkEntry joins these parts in year-month-day order for the date column,
                // while the field shows day-month-year.
                dayText=dayValue;
                monthText=monthValue;
                yearText=""+year;
                dateEdit.setText(dayValue + "-" + monthValue + "-" + year);
            }
        }, yearValue, monthOfYear, dayOfMonth);
        // This local calendar shadows the field and is pushed to 23:59:59 of today. That makes the
        // whole current day selectable while later days are not.
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }
    /**
     * Builds a non-cancelable dialog but does not show it. The caller must set alertMessage and
     * then call show, because alertDialog and alertMessage are shared fields that are replaced on
     * each call.
     */
    public  void showSetPriceDialog()
    {
        alertDialog = new Dialog(Buyer_addmilk_new.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.entry_alert);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertMessage = (TextView) alertDialog.findViewById(R.id.title);
        alertOkButton = (Button) alertDialog.findViewById(R.id.btn_ok);
        alertDialog.setCancelable(false);
        alertOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Puts the spinner back on the placeholder before this screen is finished and the
                // price-setting screen is opened.
                sellerSpinner.setSelection(0);
                Intent intent=new Intent(Buyer_addmilk_new.this,Buyer_setmilkprice_new.class);
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.slide, R.anim.slide1);
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Builds the plain validation dialog, whose OK button only dismisses it. As with
     * showSetPriceDialog, the caller sets the message after this call and shows the dialog itself.
     */
    public void showAlertDialog()
    {
        alertDialog = new Dialog(Buyer_addmilk_new.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.entry_alert);
        alertMessage = (TextView) alertDialog.findViewById(R.id.title);
        alertOkButton = (Button) alertDialog.findViewById(R.id.btn_ok);
        alertDialog.setCancelable(false);
        alertOkButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Must run after setContentView, since every lookup reads the inflated layout. milkType and
     * session start as the cow and morning strings. The quantity and remarks click listeners set
     * here are later replaced by the ones installed in onCreate.
     */
    public void bindViews() {
        LinearLayout ads =(LinearLayout)findViewById(R.id.ads);
        milkType=getResources().getString(R.string.cow);
        session=getResources().getString(R.string.morning);
        backArrow = (ImageView) findViewById(R.id.img_backarrow);
        dateEdit = (EditText) findViewById(R.id.edtx_date);
        quantityEdit = (EditText) findViewById(R.id.edtx_qunan);
        remarksEdit = (EditText) findViewById(R.id.edtx_remarks);
        amountEdit = (AutoCompleteTextView) findViewById(R.id.txt_amt);
        clientLayout = (LinearLayout) findViewById(R.id.lin_client);
        singleClientLayout = (LinearLayout) findViewById(R.id.lin_singleclient);
        singleClientText = (TextView) findViewById(R.id.txt_singleclient);
        milkTypeGroup = (RadioGroup) findViewById(R.id.rg_milktype);
        sessionGroup = (RadioGroup) findViewById(R.id.rg_session);
        morningSessionRadio = (RadioButton) findViewById(R.id.rb_mor);
        RadioButton eveningSessionRadio = (RadioButton) findViewById(R.id.rb_eve);
        cowRadio = (RadioButton) findViewById(R.id.rb_cow);
        RadioButton buffaloRadio = (RadioButton) findViewById(R.id.rb_buffalo);
        clearButton = (Button) findViewById(R.id.btn_clear);
        saveButton = (Button) findViewById(R.id.btn_save);
        sellerSpinner = (SearchableSpinner) findViewById(R.id.spin_client);
        backArrow.setOnClickListener(this);
        dateEdit.setOnClickListener(this);
        quantityEdit.setOnClickListener(this);
        remarksEdit.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }
    /**
     * Recomputes the amount from the quantity field and the current client's stored rates.
     */
    public void calculateAmount()
    {
        String quantity1=quantityEdit.getText().toString().trim();
        if(!quantity1.equals(""))
        {
            // A lone "." counts as 0, so typing a decimal point first gives an amount of 0.
            quantity=quantityEdit.getText().toString().trim().equals(".") ? 0.0 : Double.valueOf(quantityEdit.getText().toString().trim());
            // Looks up the price row for clientId. If there is none, the method returns and leaves
            // the amount field as it was.
            Cursor priceCursor = database.rawQuery("select * from buy_setmilkprice where cid ='" +clientId+"'",null);
            if (priceCursor.getCount()==0){priceCursor.close();return;}
            priceCursor.moveToFirst();
            cowRate=priceCursor.getDouble(priceCursor.getColumnIndex("c_milkprice"));
            buffaloRate=priceCursor.getDouble(priceCursor.getColumnIndex("b_milkprice"));
            priceCursor.close();
            // The amount is written only when milkType equals the literal "Cow" or "Buffalo". Any
            // other value leaves the field unchanged. decimalFormat keeps at most two fraction
            // digits, so a rate of 42.5 with quantity 1.5 gives "63.75", and 40 with 2.25 gives
            // "90".
            if(milkType.equals("Cow"))
            {
                amountValue=decimalFormat.format(cowRate * quantity);
                amountEdit.setText(""+amountValue);
            }
            else if(milkType.equals("Buffalo"))
            {
                amountValue=decimalFormat.format(buffaloRate * quantity);
                amountEdit.setText(""+amountValue);
            }
        }
        else
        {
            // An empty quantity clears the amount.
            amountEdit.setText("");
        }
    }
    /**
     * Checks the seller, date, quantity, zero quantity, zero amount and the empty type-and-session
     * case in that order. The first failing check shows its message and nothing is saved. Only
     * when every check passes is a row inserted.
     */
    public void saveMilkEntry()
    {
        if (sellerName.equals("Choose Seller"))
        {
            // select seller from the list
            showAlertDialog();
            alertMessage.setText("Please choose Seller");
            alertDialog.show();
            return;
        }
        else if(dateEdit.getText().toString().length()==0)
        {
            // select the date for entry
            showAlertDialog();
            alertMessage.setText("Please select the Date");
            alertDialog.show();
            return;
        }
        else if(quantityEdit.getText().toString().trim().length()==0)
        {
            // enter the quantity
            showAlertDialog();
            alertMessage.setText("Please enter the quantity of milk");
            alertDialog.show();
            return;
        }
        else if(quantityEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN))
        {
            // quantity cannot be zero
            showAlertDialog();
            alertMessage.setText("quantity cannot be zero..!");
            alertDialog.show();
            return;
        }
        else if(amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN))
        {
            // amount cannot be zero
            showAlertDialog();
            alertMessage.setText("Amount cannot be zero..!");
            alertDialog.show();
            return;
        }
        else if(milkType.equals("")&&session.equals(""))
        {
            // select milk type and quantity
            showAlertDialog();
            alertMessage.setText("Please choose milk type and quantity!");
            alertDialog.show();
        }
        else
        {
            ContentValues milkDetails=new ContentValues();
            // Milk type and session are read again from the radio groups at save time, so the
            // stored values match what is checked on screen.
            int selectedId=milkTypeGroup.getCheckedRadioButtonId();
            // cid is written only for a nonzero clientId.
            if(clientId!=0){milkDetails.put("cid",clientId);}
            milkType=selectedId==R.id.rb_cow ? getResources().getString(R.string.cow) : getResources().getString(R.string.bufallow);
            session=sessionGroup.getCheckedRadioButtonId()==R.id.rb_mor ? getResources().getString(R.string.morning) : getResources().getString(R.string.evening);
            if(!milkType.equals(""))
            {
                milkDetails.put("milktype",milkType);
            }
            if(!session.equals(""))
            {
                milkDetails.put(" session",session);
            }
            milkDetails.put("quantity",quantityEdit.getText().toString().trim());
            milkDetails.put("amount",amountEdit.getText().toString().trim());
            milkDetails.put("date",yearText+"-"+monthText+"-"+dayText);
            // Inserts a newline after each run of 25 characters. Because "." does not match a
            // newline, the count restarts at existing line breaks. For example, a 60-character
            // remark is stored as lines of 25, 25 and 10. Remarks are not trimmed.
            String remarks = remarksEdit.getText().toString().replaceAll("(.{25})", "$1\n");
            // An empty remark is stored as "NA".
            if(remarks.length()==0){remarks="NA";}
            milkDetails.put("remarks",remarks);
            database.insert("buy_addmilk", null, milkDetails);
            Toast.makeText(Buyer_addmilk_new.this,"Milk detail added successfully",Toast.LENGTH_SHORT).show();
            // The list screen receives "addmilk" = "yes" and the client id.
            Intent intent=new Intent(Buyer_addmilk_new.this,Buyer_viewmilk_new.class);
            intent.putExtra("addmilk","yes");
            intent.putExtra("clientid",clientId);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.slide, R.anim.slide1);
            // These resets run after finish() has been requested, while the activity object still
            // exists.
            amountEdit.setText("");
            dateEdit.setText("");
            remarksEdit.setText("");
            quantityEdit.setText("");
            cowRadio.setChecked(true);
            morningSessionRadio.setChecked(true);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the screen with the reverse slide animation.
            case R.id.img_backarrow: {
                finish();
                overridePendingTransition(R.anim.dslide, R.anim.dslide1);
            }
            break;
            // Resets all inputs and both radio groups to cow and morning. clientId goes back to
            // singleClientId, which stays 0 unless exactly one active seller was found. The
            // spinner returns to the placeholder.
            case R.id.btn_clear:
                amountEdit.setText("");
                dateEdit.setText("");
                quantityEdit.setText("");
                amountEdit.setText("");
                remarksEdit.setText("");
                cowRadio.setChecked(true);
                morningSessionRadio.setChecked(true);
                clientId=singleClientId;
                sellerSpinner.setSelection(0);
                break;
            case R.id.edtx_date:
                showDatePicker();
                break;
            case R.id.btn_save:	{ saveMilkEntry();	}
                break;
            default:
                break;
        }
    }

    /**
     * setContentView and bindViews must come before the database work, because the later steps
     * write into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selleraddmilk);
        bindViews();
        database=openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        // This pattern has no grouping separator, and with the two-digit fraction limit it prints
        // 90.0 as "90" and 63.756 as "63.76".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With exactly one active client the fixed-seller layout is used, and with more than one
        // the spinner is used. With none, neither branch runs: the spinner gets no adapter and
        // sellerName stays "Choose Seller", so saving stops at the first check.
        singleClientCursor=database.rawQuery("select * from buy_client where actinact='1'",null);
        if (singleClientCursor.getCount() == 1)
        {
            // In this branch the lists are filled without the placeholder, so the single seller
            // sits at position 0.
            sellerCursor=database.rawQuery("select * from buy_client where actinact='1' order by name asc",null);
            if(sellerCursor.getCount()!=0)
            {
                clientIds.clear();
                sellerNames.clear();
                for(int index=0;index<sellerCursor.getCount();index++)
                {
                    sellerCursor.moveToPosition(index);
                    singleClientId=sellerCursor.getInt(sellerCursor.getColumnIndex("id"));
                    clientIds.add(singleClientId);
                    singleClientName=sellerCursor.getString(sellerCursor.getColumnIndex("name"));
                    sellerNames.add(singleClientName);
                }
            }
            sellerName=singleClientName;
            clientId=singleClientId;
            singleClientText.setText(" "+sellerName);
            singleClientLayout.setVisibility(View.VISIBLE);
            clientLayout.setVisibility(View.GONE);
            // The one seller's prices are checked right away, so a missing price row sends the
            // user to the price screen before any entry is made.
            Cursor checkPriceCursor=database.rawQuery("select * from buy_setmilkprice where cid='"+singleClientId+"' ",null);
            if(checkPriceCursor.getCount()==0)
            {
                showSetPriceDialog();
                alertMessage.setText("please set milk prices for "+singleClientName);
                alertDialog.show();
                priceState="not";
            }
            else
            {
                priceState="set";
                clientId=singleClientId;
                // At this point the quantity field is still empty, so calculateAmount only clears
                // the amount.
                calculateAmount();
            }
        }
        else if (singleClientCursor.getCount()>1)
        {
            populateSellers();
            clientLayout.setVisibility(View.VISIBLE);
            singleClientLayout.setVisibility(View.GONE);
        }
        sellerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                // The name is taken from the adapter at this position, and clientIds.get(position)
                // gives the matching id.
                sellerName = (arg0.getItemAtPosition(position)).toString();
                ((TextView) arg0.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));
                if (!sellerName.equals("Choose Seller")) {
                    Cursor checkPriceCursor = database.rawQuery("select * from buy_setmilkprice where cid='" + String.valueOf(clientIds.get(position)) + "' ", null);
                    int priceCount = checkPriceCursor.getCount();
                    checkPriceCursor.close();
                    if (priceCount == 0) {
                        showSetPriceDialog();
                        alertMessage.setText("please set milk prices for " + sellerName);
                        alertDialog.show();
                        priceState = "not";
                    } else {
                        priceState = "set";
                        // clientId changes only when the seller has prices. Without prices, the
                        // dialog leads away from this screen instead.
                        clientId = clientIds.get(position);
                        calculateAmount();
                    }
                } else {
                    // Choosing the placeholder blocks recalculation and clears quantity and
                    // amount.
                    priceState = "not";
                    quantityEdit.setText("");
                    amountEdit.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The amount is recomputed on each keystroke only once a seller is chosen and has
                // prices.
                if (!sellerName.equals("Choose Seller") && priceState.equals("set")) {
                    calculateAmount();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        milkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // milkType is updated before recalculating, because calculateAmount picks the rate
                // from it.
                if(milkTypeGroup.getCheckedRadioButtonId()==R.id.rb_cow)
                {
                    milkType=getResources().getString(R.string.cow);
                    if(priceState.equals("set")){calculateAmount();}
                }
                else
                {
                    milkType=getResources().getString(R.string.bufallow);
                    if(priceState.equals("set")){calculateAmount();}
                }
            }
        });
        // The cursor stays hidden until the field is tapped. These click listeners replace the
        // activity listener that bindViews set.
        quantityEdit.setCursorVisible(false);
        quantityEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                quantityEdit.setCursorVisible(true);
            }
        });
        remarksEdit.setCursorVisible(false);
        remarksEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                remarksEdit.setCursorVisible(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The field cursors and the database are closed before the superclass teardown.
        if (sellerCursor != null) { sellerCursor.close(); }
        if (singleClientCursor != null) { singleClientCursor.close(); }
        if (database != null) { database.close(); }
        super.onDestroy();
    }

}
