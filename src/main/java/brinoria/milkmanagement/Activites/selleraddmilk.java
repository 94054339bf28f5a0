/*
 * Records one milk delivery for one of a seller's clients in the local SQLite database "Milk
 * management". onCreate wires the form, opens the database and picks a mode by counting the active
 * clients in sel_client. With exactly one client, that client is fixed and shown as text; with
 * several, a searchable spinner lists them behind a "Choose client" placeholder. Choosing a
 * client, typing a quantity or switching the milk type reprices the entry through update_amount,
 * using the client's row in sel_setmilkprice. savemilk validates the form, inserts a row into
 * sel_addmilk and opens Selviewmilk, while a client without prices is sent to Selsetmilkprice
 * instead.
 */
package brinoria.milkmanagement.Activites;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import utils.AppUtils;

@SuppressWarnings("deprecation")
public class selleraddmilk extends BaseActivity implements OnClickListener{
	ImageView backarrow; EditText dateinput, quantityinput,remarksinput;
	AutoCompleteTextView amountinput;
	Button clear, save, okbutton;
	String dayfrom, monthfrom, yearfrom, session,amount;
	/**
	 * clientname starts as the spinner placeholder text, and savemilk refuses to save while it
	 * still equals that text. It must be replaced either by the single-client setup in onCreate or
	 * by a spinner selection.
	 */
	String clientname = "Choose client", milktype;
	Double quantityinputdouble,cowprice,buffaloprice;
	LinearLayout clientlayout,singleclientlayout;
	SQLiteDatabase database;
	DecimalFormat df;
	/**
	 * selectedclient_id is the client the amount is priced for and the row is saved against; 0
	 * means no client and keeps cid out of the saved row. singleclientid stays 0 unless exactly
	 * one active client exists.
	 */
	int selected_yearfrom, selected_monthfrom, selected_dayfrom,day, month, year,
			selectedclient_id,singleclientid;
	SearchableSpinner clientspinner;
	/**
	 * clientname_array and clientid_array are parallel: index i of one names the client whose id
	 * is at index i of the other, which is how a spinner position is turned into a client id.
	 */
	ArrayList<String> clientname_array = new ArrayList<String>();
	ArrayList<Integer> clientid_array = new ArrayList<Integer>();
	RadioGroup rgmilktype, rgsession;
	RadioButton rbcow, rbmorning;
	Cursor entrycursor, clientscursor;
	ArrayAdapter<String> adapterclient;
	Calendar c; Dialog dialog; 
	TextView textdialog ;
	TextView singleclienttxtview;
	String singleclientname;
	
	/*------------Clientspinner loading----------------*/
	public void clientloadspinner() {
		// Both lists are rebuilt from scratch with the placeholder at index 0 paired with id 0, so
		// spinner position 0 means no client and real clients start at position 1.
		clientname_array.clear();
		clientid_array.clear();
		clientname_array.add("Choose client");
		clientid_array.add(0);
		entrycursor = database.rawQuery(
				"select * from sel_client where actinact='1' order by name asc",
				null);
		// Rows are read in name order, so the spinner lists active clients alphabetically.
		if (entrycursor.getCount() != 0) {
			for (int i = 0; i < entrycursor.getCount(); i++) {
				entrycursor.moveToPosition(i);
				int id = entrycursor.getInt(entrycursor
						.getColumnIndex("id"));
				clientid_array.add(entrycursor.getInt(entrycursor
						.getColumnIndex("id")));
				String name = entrycursor.getString(entrycursor
						.getColumnIndex("name"));
				clientname_array.add(name);			
			}
		}
		entrycursor.close();
		adapterclient = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				clientname_array) {
			@SuppressLint("ResourceAsColor")
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				TextView textlabel = ((TextView) v
						.findViewById(android.R.id.text1));

				// Positions divisible by 3 take the first colour, other even positions the second
				// and the rest the third. So positions 0, 3 and 6 get the first, 2, 4 and 8 the
				// second, and 1, 5 and 7 the third.
				if (position % 3 == 0) {
					textlabel.setTextColor(Color.parseColor("#116212"));
				} else if (position % 2 == 0) {
					textlabel.setTextColor(Color.parseColor("#F204C6"));
				} else {
					textlabel.setTextColor(Color.parseColor("#F9760A"));
				}
				return v;
			}

			@SuppressLint("ResourceAsColor")
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView textlabel = ((TextView) v
						.findViewById(android.R.id.text1));
				textlabel.setTextColor(Color.BLUE);

				return v;
			}
		};
		adapterclient
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		clientspinner.setAdapter(adapterclient);
	}
	/*--------------Date picker-------------*/
	DatePickerDialog d;

	public  void datepicker() {
		// The dialog opens on today's date.
		c = Calendar.getInstance();

		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
		d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker picker, int year, int monthOfYear,
					int dayOfMonth) {

				// monthOfYear is zero-based, so it is shifted by one and both parts are padded to
				// two digits: day 5 of month index 2 becomes "05" and "03". The padded strings are
				// kept in dayfrom, monthfrom and yearfrom for the stored date, while the field
				// shows day-month-year.
				String daystr = String.valueOf(dayOfMonth);

				String monthstr = String.valueOf(monthOfYear + 1);
				if (daystr.length() == 1) {
					daystr = "0" + daystr;
				}
				if (monthstr.length() == 1) {
					monthstr = "0" + monthstr;
				}
				selected_dayfrom = dayOfMonth;
				selected_monthfrom = monthOfYear;
				selected_yearfrom = year;
				dayfrom = daystr;
				monthfrom = monthstr;
				yearfrom = String.valueOf(year);

				dateinput.setText(daystr + "-" + monthstr + "-" + year);
			}
		}, year, month, day);
		// The upper limit is the last second of today, so no future day can be picked.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		d.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		d.show();
	}
/*---------------------set milk price Alert------------*/
	public void pricealert() {
		// pricealert and alert both build a fresh dialog and point dialog and textdialog at it.
		// Neither method shows the dialog, so callers must set the message text and call show
		// afterwards.
		dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );
		dialog.setContentView(R.layout.entry_alert);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		textdialog = (TextView)dialog.findViewById(R.id.title);
		okbutton = (Button) dialog.findViewById(R.id.btn_ok);
		// The dialog cannot be cancelled, so the only way out is OK, which resets the spinner to
		// the placeholder, closes this screen and opens Selsetmilkprice.
		dialog.setCancelable(false);
		
		okbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clientspinner.setSelection(0);
				Intent intent = new Intent(selleraddmilk.this,	Selsetmilkprice.class);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.slide, R.anim.slide1);
				dialog.dismiss();
			}
		});
	}
	
	/*---------------------normal Alert------------*/
	public void alert() {
		dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );
		dialog.setContentView(R.layout.entry_alert);
		textdialog = (TextView)dialog.findViewById(R.id.title);
		okbutton = (Button) dialog.findViewById(R.id.btn_ok);
		dialog.setCancelable(false);
		okbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	String pricestatus;
/*--------------Initialize---------------*/
	public void init() { LinearLayout ads = (LinearLayout) findViewById(R.id.ads);
		milktype = getResources().getString(R.string.cow);
		session = getResources().getString(R.string.morning);
		backarrow = (ImageView) findViewById(R.id.img_backarrow);
		dateinput = (EditText) findViewById(R.id.edtx_date);
		quantityinput = (EditText) findViewById(R.id.edtx_qunan);
		remarksinput = (EditText) findViewById(R.id.edtx_remarks);
		amountinput = (AutoCompleteTextView) findViewById(R.id.txt_amt);
		clientlayout = (LinearLayout) findViewById(R.id.lin_client);
		singleclientlayout = (LinearLayout) findViewById(R.id.lin_singleclient);
		singleclienttxtview = (TextView)findViewById(R.id.txt_singleclient);
		rgmilktype = (RadioGroup) findViewById(R.id.rg_milktype);
		rgsession = (RadioGroup) findViewById(R.id.rg_session);
		rbmorning = (RadioButton) findViewById(R.id.rb_mor);
		RadioButton eveningbutton = (RadioButton) findViewById(R.id.rb_eve);
		rbcow = (RadioButton) findViewById(R.id.rb_cow);
		RadioButton buffalobutton = (RadioButton) findViewById(R.id.rb_buffalo);
		clear = (Button) findViewById(R.id.btn_clear);
		save = (Button) findViewById(R.id.btn_save);
		clientspinner = (SearchableSpinner) findViewById(R.id.spin_client);
		backarrow.setOnClickListener(this);
		dateinput.setOnClickListener(this);
		quantityinput.setOnClickListener(this);
		remarksinput.setOnClickListener(this);
		clear.setOnClickListener(this);
		save.setOnClickListener(this);
		
	}
	/**
	 * Recomputes the amount as the unit price times the quantity for the current milk type. An
	 * empty quantity clears the amount, and a lone "." counts as 0 so Double.valueOf is not handed
	 * an incomplete number.
	 */
	public void update_amount(){
		if(!quantityinput.getText().toString().trim().equals("")){
			if(quantityinput.getText().toString().trim().equals(".")){
				quantityinputdouble=0.0;
			}else{
				 quantityinputdouble =Double.valueOf(quantityinput.getText().toString()
						 .trim());	
			}
			// Prices come from the first sel_setmilkprice row for selectedclient_id; when there is
			// no such row, the amount field is left unchanged.
			Cursor pricecursor = database.rawQuery("select * from sel_setmilkprice where cid ='"+selectedclient_id+"'",null);
			if(pricecursor.getCount() ==0){
				pricecursor.close();
				return;
			}else{
				pricecursor.moveToFirst();
				cowprice= pricecursor.getDouble(pricecursor.getColumnIndex("c_milkprice"));
				buffaloprice = pricecursor.getDouble(pricecursor.getColumnIndex("b_milkprice"));
				pricecursor.close();
				// df rounds to at most two decimals without grouping: price 42.5 times quantity
				// 1.5 gives "63.75", and price 40 times 2 gives "80". A milk type other than the
				// two compared strings leaves the amount as it was.
				if(milktype.equals("Cow")){
					amount = df.format( cowprice * quantityinputdouble );
					amountinput.setText(amount+"");	
				}else if(milktype.equals("Buffalo")){
					amount = df.format (buffaloprice * quantityinputdouble );
					amountinput.setText(amount+"");	
				}else{
					return;
				}
			}
		}else{
			amountinput.setText("");
		}
	}
	
	
	
/*------------------Save Milk----------------------*/
	public void savemilk(){
		// The checks run in order and only the first failing one is reported, each in the normal
		// alert.
		if(clientname.equals("Choose client")){
				alert();
				textdialog.setText("Please choose client");
				dialog.show();
		}else if(dateinput.getText().toString().length()==0){
			alert();
			textdialog.setText("Please select the Date");
			dialog.show();
		}else if(quantityinput.getText().toString().trim().length()==0){
			alert();
			textdialog.setText("Please enter the quantity of milk");
			dialog.show();
		}else if(quantityinput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)){
			alert();
			textdialog.setText("quantity cannot be zero..!");
			dialog.show();
		}else if(amountinput.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)){
			alert();
			textdialog.setText("Amount cannot be zero..!");
			dialog.show();}
		else if(milktype.equals("") && session.equals("")){
				alert();
				textdialog.setText("Please choose milk type and quantity!");
				dialog.show();
		}
		else{
			// milktype and session are re-read from the checked radio buttons here, so the row
			// reflects the form rather than any earlier value held in the fields.
			ContentValues values = new ContentValues();
			int milkid = rgmilktype.getCheckedRadioButtonId();
			if(selectedclient_id  != 0){
				values.put("cid", selectedclient_id);
			}
			if(milkid==R.id.rb_cow){
				milktype = getResources().getString(R.string.cow);
			}else{
				milktype =getResources().getString(R.string.bufallow);
			}
			int sessionid = rgsession.getCheckedRadioButtonId();
			if(sessionid==R.id.rb_mor){
				session = getResources().getString(R.string.morning);
			}else{
				session =getResources().getString(R.string.evening);
			}
			if(!milktype.equals("")){
				values.put("milktype", milktype);
			}
			if(!session.equals("")){
				values.put(" session", session);
			}
			values.put("quantity", quantityinput.getText().toString().trim());
			values.put("amount", amountinput.getText().toString().trim());
			// The date is stored year-month-day from the padded parts chosen in the picker, so day
			// "05" and month "03" give a value ending in "-03-05".
			values.put("date", yearfrom + "-" + monthfrom + "-" +dayfrom);
			String str = remarksinput.getText().toString();
			// A newline is inserted after every run of 25 characters, so a 60-character remark is
			// saved as lines of 25, 25 and 10 characters. Empty remarks are stored as "NA".
			String value = str.replaceAll("(.{25})", "$1\n");
			if(value.length()==0){
				values.put("remarks", "NA");	
			}else{
				values.put("remarks", value);
			}
			database.insert("sel_addmilk", null, values);
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "Milk detail added successfully", 0).show();
			Intent intent = new Intent(this, Selviewmilk.class);
			// Selviewmilk receives the flag "addmilk" set to "yes" along with the client id.
			intent.putExtra("addmilk", "yes");
			intent.putExtra("clientid", selectedclient_id);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.slide, R.anim.slide1);
			amountinput.setText("");
			dateinput.setText("");
			remarksinput.setText("");
			quantityinput.setText("");
			rbcow.setChecked(true);
			rbmorning.setChecked(true);
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks on the date field, the buttons and the back arrow arrive here because init
		// registers this activity as their listener.
		switch (v.getId()) {
		case R.id.btn_clear:
			amountinput.setText("");
			dateinput.setText("");
			quantityinput.setText("");	
			amountinput.setText("");
			remarksinput.setText("");
			rbcow.setChecked(true);
			rbmorning.setChecked(true);
			// Clearing also returns the client selection to the placeholder, or keeps the only
			// client when there is just one.
			selectedclient_id=singleclientid;
			clientspinner.setSelection(0);
			break;
		case R.id.btn_save:
			savemilk();
			break;
		case R.id.edtx_date:
			datepicker();
			break;
		case R.id.img_backarrow:
			finish();
			overridePendingTransition(R.anim.dslide, R.anim.dslide1);
			break;
		default:
			break;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selleraddmilk);	
		init();
		// The database must be opened and df created before the client setup below, which may call
		// update_amount straight away in the single-client case.
		database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
		df = new DecimalFormat("##########");
	    df.setMaximumFractionDigits(2);
	    // The soft keyboard stays hidden when the screen opens.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
	    // The number of active clients chooses the layout: exactly one fixes the client, more than
	    // one shows the spinner, and none leaves both layouts as the layout file defines them.
	    clientscursor= database.rawQuery("select * from sel_client where actinact='1'",null);
	    if(clientscursor.getCount()==1)
	    {
	    	
	    	entrycursor = database.rawQuery("select * from sel_client where actinact='1' order by name asc",null);
			if (entrycursor.getCount() != 0) {
				// In this branch the lists hold only the single client with no placeholder, and no
				// adapter is attached to the spinner.
				clientid_array.clear();
				clientname_array.clear();
				for (int i = 0; i < entrycursor.getCount(); i++) {
					entrycursor.moveToPosition(i);
					singleclientid =  entrycursor.getInt(entrycursor.getColumnIndex("id"));
					clientid_array.add(singleclientid);
					singleclientname = entrycursor.getString(entrycursor.getColumnIndex("name"));
					clientname_array.add(singleclientname);
				}
			}
			entrycursor.close();
			// Setting clientname to the real name lets savemilk pass its client check without a
			// spinner selection.
			clientname=singleclientname;
			selectedclient_id=singleclientid;
			singleclienttxtview.setText(" "+clientname);
			singleclientlayout.setVisibility(View.VISIBLE);
			clientlayout.setVisibility(View.GONE);
			
		// A client without a price row gets the price alert and pricestatus "not", which stops the
		// quantity and milk-type listeners from repricing. Otherwise the amount is priced
		// immediately.
		Cursor pricecheck = database.rawQuery("select * from sel_setmilkprice where cid='"+singleclientid+"' ", null);
		int pricecount = pricecheck.getCount();
		pricecheck.close();
		if(pricecount==0){
    		pricealert();
    		textdialog.setText("please set milk prices for "+singleclientname);
    		dialog.show();
    		pricestatus="not";	
    		} else{
    			pricestatus="set";
    			selectedclient_id=singleclientid;
    			update_amount();
	    	
    		}}
	   else if (clientscursor.getCount() > 1) {
			clientloadspinner();
			clientlayout.setVisibility(View.VISIBLE);
			singleclientlayout.setVisibility(View.GONE);
		}
		clientscursor.close();
		clientspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{clientname = parent.getItemAtPosition(position).toString();
				((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));
			  // Choosing the placeholder clears the quantity and amount and blocks repricing until
			  // a client with prices is picked.
			  if(clientname.equals("Choose client")){
				 pricestatus="not";
				 quantityinput.setText("");	
				 amountinput.setText("");
				
			}
			else{
				// The spinner position indexes clientid_array directly, relying on both lists
				// being built in the same order with the placeholder at 0.
				String sampleid = String.valueOf(clientid_array.get(position));
				Cursor pricecheck = database.rawQuery("select * from sel_setmilkprice where cid='"+sampleid+"' ", null);
				int pricecount = pricecheck.getCount();
				pricecheck.close();
				if(pricecount==0){
		    		pricealert();
		    		textdialog.setText("please set milk prices for "+clientname);
		    		dialog.show();
		    		pricestatus="not";	
		    		} else{
		    			pricestatus="set";
		    			// selectedclient_id changes only when the chosen client has prices.
		    			selectedclient_id=clientid_array.get(position);
		    			update_amount();
			    	
		    		}
			}
		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
				  
				  
			
		});
		/*-------------------TextChangeListener------------------*/
		quantityinput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Each keystroke reprices only once a real client with prices is selected.
				if(clientname.equals("Choose client")){
					 return;
				}else{
					if(pricestatus.equals("set")){
						update_amount();
					}else{
						return;
					}
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
				
		/*---------------milk type listener-------------*/
		rgmilktype.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The milk type follows the checked button, and the amount is recomputed only when
				// prices are set.
				if(rgmilktype.getCheckedRadioButtonId() == R.id.rb_cow){
					milktype =getResources().getString(R.string.cow);
					if(pricestatus.equals("set")){
						update_amount();
					}else{
						return;
					}
					
				}else{
					milktype =getResources().getString(R.string.bufallow);
					if(pricestatus.equals("set")){
						update_amount();
					}else{
						return;
					}
					
			
				}
					
			}
		});
		// Quantity and remarks show no text cursor until tapped. These listeners replace the
		// activity-wide click handler that init registered for them.
		quantityinput.setCursorVisible(false);
		quantityinput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quantityinput.setCursorVisible(true);
			}
		});
		
		remarksinput.setCursorVisible(false);
		remarksinput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				remarksinput.setCursorVisible(true);
			}
		});
		
}
	
	
	@Override
	protected void onResume() {  
		super.onResume();
		
	}
	
}
