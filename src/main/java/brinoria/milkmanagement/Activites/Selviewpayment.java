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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import app.menu.PopupMenuHelper;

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

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.TouchImageView;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import scroll.ScrollListener;

import utils.AppUtils;
import utils.PrefsHelper;

/**
 * Implements View.OnClickListener so initViews can register the activity itself for the add
 * button, back arrow and view-mode icon; onClick then dispatches on the view id.
 */
public class Selviewpayment extends BaseActivity implements View.OnClickListener
{
    //declare variable
    String selectedClient,clientName;// variable for spinner selected client name
    /**
     * Offers the placeholders "Choose client" and "All" followed by real client names; its
     * position indexes clientIds directly.
     */
    SearchableSpinner clientSpinner;
    TextView titleText, dueText, clientNameText;
    /**
     * Static so the inner adapter's reloadData can hide the list or the whole main layout when no
     * payments remain.
     */
    public static LinearLayout listLayout, mainLayout;
    ImageView backArrow, viewModeIcon;
    FloatingActionButton addButton;
    RelativeLayout dueLayout;
    /**
     * Payment ids ticked in list mode; the list-mode delete button removes every id held here, and
     * it is cleared after each bulk delete.
     */
    public static ArrayList<Integer> selectedIds;
    /**
     * Payment ids of the list rows in display order; refreshListView hands this same list object
     * to PaymentAdapter, so the adapter's reloadData clearing and refilling its ids also changes
     * this list.
     */
    public static ArrayList<Integer> paymentIds;
    /**
     * Attachment bytes per list row, kept at the same positions as paymentIds, dates and amounts;
     * entries may be null.
     */
    ArrayList<byte[]> photoBlobs;
    /**
     * Bytes of the attachment for the payment being added or edited; null means no picture, and
     * saving then writes defaultImage into the inimage column.
     */
    byte[] photoBytes;
    /**
     * Static and reassigned by every add or edit dialog, so onPickResult and showImageOptions
     * always draw into the image view of the dialog opened last.
     */
    static ImageView photoView;
    /**
     * Wrapper around the header and payment tables; hidden whenever the list view or the empty
     * card is shown instead.
     */
    public static LinearLayout tableContainer ;
    /**
     * Bitmap handed to showImageOptions when the user taps an existing attachment; edit dialogs,
     * attachment taps and each list row drawn by the adapter overwrite it.
     */
    Bitmap currentBitmap;
    ImageView deleteIcon, attachIcon;
    /**
     * Formatted sum of paid amounts set by updateDueTotals or updateAllTotals; the table footer
     * reads it, so those methods must run before the footer text is set.
     */
    public static String totalPaid;
    /**
     * Formatted bill total minus paid total, shown after "Due Payment :"; a negative value means
     * more was paid than billed.
     */
    public static String dueAmount;

    //static variable
    public static int suppressCheckEvent;
    /**
     * One delete button shared by table and list modes; its click listener is replaced each time a
     * table row or list row is built, so the most recent registration decides what gets deleted.
     */
    public static Button deleteButton;
    /**
     * Checked state per list position; recreated whenever the list is rebuilt so its length
     * matches the rows, and read by getView to restore each row's checkbox.
     */
    public static boolean[] selectedFlags;

    SharedPreferences prefs;
    CheckBox rowCheckBox, headerCheckBox;
    /**
     * Static cursors shared across methods and the adapter; the totals cursors are reassigned on
     * each totals update.
     */
    public static Cursor cursor, totalBillCursor, totalPaidCursor;
    /**
     * Opened once in onCreate and used by every query here; the adapter opens its own handle on
     * the same database name.
     */
    public static SQLiteDatabase database;
    ArrayAdapter<String> clientAdapter; // spinner adapter
    /**
     * Card shown in place of the table or list when the current filter has no payments.
     */
    CardView emptyCard;
    /**
     * Currency text from the "ctype" preference followed by two spaces, or just two spaces when
     * the preference is empty; prefixed to totals and list amounts.
     */
    static String currencySymbol;
    /**
     * The header row lives in headerTable and the data rows plus footer in paymentTable, so column
     * widths are aligned by explicit measurement rather than by one TableLayout.
     */
    TableLayout paymentTable,headerTable;
    /**
     * Select-all box for list mode; its listener ticks or clears every row through selectedFlags.
     */
    CheckBox selectAllBox;
    ImageView sortIcon,editIcon;
    //arraylist
    ArrayList<String> clientNames = new ArrayList<>();// spinner client name store the arraylist
    /**
     * Parallel to clientNames: position 0 and 1 hold id 0 for the two placeholders, so
     * clientIds.get(position) gives the id of the client shown at that spinner position.
     */
    ArrayList<Integer> clientIds = new ArrayList<>();// spinner client ID store the arraylist
    /**
     * Payment ids ticked in table mode; cleared on every table rebuild because the checkboxes are
     * recreated.
     */
    ArrayList<Integer> checkedIds = new ArrayList<>();
    /**
     * Display dates (dd-MM-yyyy) and formatted amounts for list rows, aligned by position with
     * paymentIds.
     */
    ArrayList<String> dates,amounts;
    //prefs
    PrefsHelper prefsHelper = new PrefsHelper();

    //payment dialog
    Button cancelButton, okButton;
    /**
     * Fields of the currently open payment dialog; showDatePicker writes the chosen date into
     * dateEdit, so it must be called only after a dialog has assigned it.
     */
    EditText dateEdit, amountEdit;

    //date picker variable
    DatePickerDialog datePicker;
    Calendar calendar;
    /**
     * Today's day, month and year, used only as the date picker's starting selection.
     */
    int pickedDay,pickedMonth,pickedYear;
    /**
     * currentId holds the payment id of the row being built in the table loops; the other three
     * keep the raw values from the last date picked.
     */
    int dayOfMonth,monthOfYear, yearOfDate,currentId;
    /**
     * Zero-padded parts of the last picked date; the add dialog builds its stored date from these,
     * while paidLabel is the "(currency) " suffix for the paid-amount header.
     */
    String dayText, monthText, yearText,paidLabel;  // string variables to store day,month,year

    /**
     * clientLayout holds the spinner for several clients; singleClientLayout shows one fixed name
     * when only one client exists, and onCreate shows exactly one of them.
     */
    LinearLayout clientLayout, singleClientLayout;
    TextView singleClientText;

    //int client id
    int selectedClientId, lastClientId;
    //decimal format variables
    public static DecimalFormat decimalFormat;
    /**
     * Written into inimage whenever a payment is saved without photo bytes.
     */
    byte[] defaultImage;
    /**
     * 0 means the open dialog has no attachment, so tapping the photo offers camera or gallery; 1
     * means an attachment exists, so the tap offers view, replace or remove.
     */
    int photoState = 0;
    /**
     * List-mode view; its scroll callbacks slide the add button out and back in.
     */
    ObservableListView listView;
    PaymentAdapter adapter;
    /**
     * Scroll container for table mode, wired to the same add-button hiding as the list.
     */
    ObservableScrollView scrollView;
    /**
     * Registered in onCreate; every pick result, from camera or gallery, is routed to
     * onPickResult.
     */
    ActivityResultLauncher<Intent> photoLauncher;

    /**
     * Starts the picker limited to the camera with cropping enabled; the result comes back through
     * photoLauncher to onPickResult.
     */
    private void launchCamera() {
        photoLauncher.launch(PickerIntents.with(this).crop().cameraOnly().createIntent());
    }

    /**
     * Starts the picker limited to the gallery with cropping; as with the camera, nothing is
     * stored until the payment dialog is saved.
     */
    private void launchGallery() {
        photoLauncher.launch(PickerIntents.with(this).galleryOnly().crop().crop().galleryOnly().createIntent());
    }

    /**
     * On success, copies the picked content into a fixed file in app storage, decodes it, shows it
     * in the open dialog and keeps PNG bytes in photoBytes. The database is untouched here; the
     * dialog's OK handler saves the bytes. A cancelled pick leaves photoState, photoBytes and the
     * dialog as they were.
     */
    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The picker returns the chosen image as a content Uri in the result intent's data.
            Uri picUri = result.getData().getData();
            String root_sd = Selviewpayment.this.getFilesDir().toString();
            File f = new File(root_sd + "/" + "Brinoria/MilkManagement/photo");
            // Creates the directory chain on first use; when it already exists the call just
            // returns false, which is ignored.
            f.mkdirs();
            // A fixed file name, so each new pick overwrites the previous copy rather than piling
            // up files.
            File diff = new File(f, "UserPhoto.jpg");

            // Try-with-resources closes both streams even when the copy fails part way.
            try (InputStream in = Selviewpayment.this.getContentResolver().openInputStream(picUri);
                 OutputStream out = new FileOutputStream(diff)) {
                // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the
                // len bytes actually read each time.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (FileNotFoundException e) {
                // On any read or write failure the method returns before decoding, so the dialog
                // keeps its previous picture and photoBytes.
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            String rootSD = new File(f, "UserPhoto.jpg").getPath();
            // Loads the copied file back through AppUtils.loadBitmap rather than decoding the
            // original Uri again.
            currentBitmap = AppUtils.loadBitmap(Selviewpayment.this, rootSD);
            photoView.setImageBitmap(currentBitmap);
            // Re-encoding as PNG means the database always receives PNG bytes whatever format the
            // picker returned.
            saveBitmapBytes(currentBitmap);
            // Marks the dialog as having an attachment so the next tap on the photo shows the
            // view/replace/remove options.
            photoState = 1;
        }
        else
        {
            result.getResultCode();
        }

    }
    /**
     * Two-item chooser shown when the open dialog has no attachment; the handler matches the
     * tapped label text to start the camera or the gallery picker.
     */
    private void showPhotoOptions() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
        builder.setTitle("Attach Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dispatch compares the label at the tapped index, so renaming an entry in items
                // also requires changing the matching string here.
                if (items[which].equals("Take Photo")) {
                    launchCamera();
                } else if (items[which].equals("Choose from Gallery")) {
                    launchGallery();
                }
            }
        });
        builder.show();
    }


    /**
     * Rebuilds the spinner's parallel lists. Both start with the two placeholders so real clients
     * begin at position 2. Client ids come from distinct cid values in sel_addmilk, or from
     * sel_payment when no milk entries exist, and each id is kept only if sel_client has a
     * matching name.
     */
    public void loadClientSpinner()
    {
        // Both lists are cleared together so that name and id stay at the same position after a
        // rebuild.
        clientNames.clear();
        clientIds.clear();
        clientNames.add("Choose client");
        clientNames.add("All");
        clientIds.add(0);
        clientIds.add(0);
        //code for fetch data to sqlite
        cursor=database.rawQuery("select distinct cid from sel_addmilk",null);
        // Without milk entries the clients are taken from the payment rows.
        if(cursor.getCount()==0)
        {
            // Closes the empty milk-entry cursor before the field is reassigned to the payment
            // query.
            cursor.close();
            cursor=database.rawQuery("select distinct cid from sel_payment",null);
        }
        if(cursor.getCount()!=0)
        {
            for (int i=0;i<cursor.getCount();i++)
            {
                cursor.moveToPosition(i);
                // Client id of this distinct row; looked up in sel_client below to get the display
                // name.
                int cid_page = cursor.getInt(cursor.getColumnIndex("cid"));
                Cursor cursor1=database.rawQuery("select name from sel_client where id='"+cid_page+"'",null);
                // An id without a sel_client row is skipped in both lists, which keeps clientNames
                // and clientIds aligned.
                if(cursor1.getCount()!=0)
                {
                    cursor1.moveToFirst();
                    String client=cursor1.getString(cursor1.getColumnIndex("name"));
                    clientNames.add(client);
                    clientIds.add(cid_page);
                }
                cursor1.close();
            }
        }
        // Dropdown rows cycle through three text colours by position: positions divisible by 3 (0,
        // 3, 6) get the first, other even positions (2, 4, 8) the second, and the rest (1, 5, 7)
        // the third.
        clientAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,clientNames)
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Builds the dropdown row with the adapter's normal getView and only recolours its
                // text1 view; both use the same dropdown layout.
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                if ((position % 3) == 0) {
                    tv.setTextColor(Color.parseColor("#116212"));
                } else if ((position % 2) == 0) {
                    tv.setTextColor(Color.parseColor("#F204C6"));
                } else {
                    tv.setTextColor(Color.parseColor("#F9760A"));
                }
                return view;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The collapsed spinner shows the selected name in blue, separate from the
                // dropdown colouring.
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.BLUE);
                return view;
            }
        };
        clientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting a new adapter replaces the old entries, so calling this again fully refreshes
        // the client choices.
        clientSpinner.setAdapter(clientAdapter);
    }

    //method for showing add payment dialog
    public void showAddPaymentDialog() {
        // Builds the add-payment dialog for the selected client. It reassigns the shared dialog
        // fields, so the date picker and photo picker write into this dialog. OK validates the
        // fields, inserts a sel_payment row with the client id, amount, date and photo, and then
        // rebuilds whichever view mode is stored.
        final Dialog dialog = new Dialog(Selviewpayment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.seladdpayment);
        // The window is set up after setContentView; the animation style applies when the dialog
        // opens and closes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelButton=(Button)dialog.findViewById(R.id.btn_cancel);
        okButton=(Button)dialog.findViewById(R.id.btn_ok);
        dateEdit=(EditText)dialog.findViewById(R.id.edtx_dt);
        amountEdit=(EditText)dialog.findViewById(R.id.edtx_amtpay);
        ImageView  closeButton = (ImageView) dialog.findViewById(R.id.img_close);
        clientNameText=(TextView)dialog.findViewById(R.id.txt_clientname) ;
        // Replacing the static photoView here is what makes onPickResult draw into this dialog
        // rather than an earlier one.
        photoView=(ImageView)dialog.findViewById(R.id.img_photo);
        photoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // photoState reflects the current dialog: onClick resets it to 0 before opening
                // this dialog, and a pick or removal updates it.
                if (photoState==0)
                {
                    showPhotoOptions();
                }
                else
                {
                    showImageOptions(currentBitmap);

                }

            }
        });
        // onClick opens this dialog only when selectedClient is a real client name, so the label
        // never shows a placeholder.
        clientNameText.setText(""+selectedClient);
        //click function of close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //click function of cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only clears the fields and their error marks; the dialog stays open until
                // closed or saved.
                dateEdit.setText("");
                amountEdit.setText("");
                dateEdit.setError(null);
                amountEdit.setError(null);
            }
        });
        //click function of edittext date
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker whose callback fills dateEdit and the padded dayText, monthText
                // and yearText used on save.
                showDatePicker();
                dateEdit.setError(null);
            }
        });

        //click function of OK button
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // date and paid amount condition
                if (dateEdit.getText().toString().trim().length()==0)
                {
                    // Checks run in order: missing date, then an amount matching
                    // AppUtils.ZERO_PATTERN, then an empty amount; each failure marks the field
                    // and keeps the dialog open without saving.
                    dateEdit.setError("Please select the payment date");
                    dateEdit.requestFocus();
                }
                else if (amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN))
                {
                   amountEdit.setError("the payment amount cannot be zero..!!!");
                   amountEdit.requestFocus();
                }
                else  if (amountEdit.getText().toString().trim().length()==0)
                {
                    amountEdit.setError("Please select the payment amount");
                    amountEdit.requestFocus();
                }
                else
                {
                    // Builds the new row; the stored date comes from the last picker result rather
                    // than from the text field.
                    ContentValues values = new ContentValues();
                    // The cid column is filled only for a real client; id 0 means none was
                    // resolved.
                    if(selectedClientId!=0)
                    {
                        values.put("cid",selectedClientId);
                    }
                    if(!amountEdit.getText().toString().trim().equals("")){ values.put(" paidamt",amountEdit.getText().toString().trim());}
                    // Stores year-month-day with zero-padded parts, so picking day 5 in month
                    // index 2 stores the year followed by "-03-05"; this fixed-width form makes
                    // the date-ordered queries sort text in calendar order.
                    values.put("date",yearText+"-"+monthText+"-"+dayText);

                    //photo
                    if(photoBytes!=null)
                    {
                        values.put("inimage",photoBytes);
                    }
                    else
                    {
                        values.put("inimage",defaultImage);
                    }

                    // The insert lets SQLite assign the id that later edit, delete and attachment
                    // lookups use.
                    database.insert("sel_payment",null,values);
                    Toast.makeText(Selviewpayment.this, "Payment added successfully", Toast.LENGTH_SHORT).show();
                    dateEdit.setText("");
                    amountEdit.setText("");
                    // View mode 0 rebuilds the table for this client; any other value rebuilds the
                    // list, and both refresh the due totals.
                    if(prefsHelper.getInt(Selviewpayment.this, "viewmode")==0)
                    {
                        refreshTableView();
                        tableContainer.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        updateDueTotals();
                        dueLayout.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        refreshListView();
                        listLayout.setVisibility(View.VISIBLE);
                        updateDueTotals();
                        dueLayout.setVisibility(View.VISIBLE);
                        tableContainer.setVisibility(View.GONE);
                    }
                    // After a successful insert the client has at least one payment, so the empty
                    // card is hidden before the dialog closes.
                    emptyCard.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    //method for save the byte array
    public void saveBitmapBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality argument of 100 has no effect; the bytes held in
        // photoBytes are what gets saved with the payment.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        photoBytes = stream.toByteArray();
    }

    //method for creating datePicker Dialog
    public void showDatePicker()
    {
        // Opens a date picker starting on today; its callback pads day and month to two digits,
        // stores the parts in fields and writes dd-MM-yyyy into the current dialog's dateEdit.
        calendar=Calendar.getInstance();
        pickedDay=calendar.get(Calendar.DAY_OF_MONTH);
        pickedMonth = calendar.get(Calendar.MONTH);
        pickedYear=calendar.get(Calendar.YEAR);
        datePicker=new DatePickerDialog(Selviewpayment.this,new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day)
            {
                String dayString=String.valueOf(day);// convert int to string
                // The picker's month is zero-based, so month 0 becomes "1" here and then "01"
                // after padding.
                String monthString=String.valueOf(month+1);//convert int to string + 1 because it is JAN-DEC
                if(dayString.length()==1)//add extra 0 infront of the date and month if it length is 1
                {
                    dayString="0"+dayString;
                }
                if(monthString.length()==1)
                {
                    monthString="0"+monthString;
                }
                // The raw picker values are kept alongside the padded strings the add dialog
                // saves.
                dayOfMonth=day;
                monthOfYear=month;
                yearOfDate=year;
                dayText=dayString;
                monthText=monthString;
                // The year needs no padding, so it is stored as its plain decimal text.
                yearText=year+"";
                //set the date format
                dateEdit.setText(dayString+"-"+monthString+"-"+year);
            }
        },pickedYear,pickedMonth,pickedDay);
        // A separate calendar set to 23:59:59 today, used as the picker's upper bound so no future
        // date can be chosen.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePicker.show();
    }

    //method for editing payments
    public void showEditPaymentDialog(int Payment_id) {


        // Edit dialog used by the single-client table. It reloads the row by id, turns the stored
        // yyyy-MM-dd into dd-MM-yyyy for display, formats the amount and restores the attachment
        // state. After a Yes confirmation it writes the edited values back with an update on the
        // same id.
        final Dialog dialog = new Dialog(Selviewpayment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dia_addpayment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelButton=(Button)dialog.findViewById(R.id.btn_cancel);
        okButton=(Button)dialog.findViewById(R.id.btn_ok);
        dateEdit=(EditText)dialog.findViewById(R.id.edtx_dt);
        amountEdit=(EditText)dialog.findViewById(R.id.edtx_amtpay);
        TextView  intimateText = (TextView)dialog.findViewById(R.id.intimate_text);
        ImageView  closeButton = (ImageView) dialog.findViewById(R.id.img_close);
        photoView=(ImageView) dialog.findViewById(R.id.img_photo);
         // Reuses the add-payment layout but changes the heading to mark it as an edit.
         intimateText.setText("Edit Payment");

        //click function of close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        photoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (photoState==0)
                {
                    showPhotoOptions();
                }
                else
                {
                    showImageOptions(currentBitmap);
                }

            }
        });

        //click function of cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateEdit.setText("");
                amountEdit.setText("");
                dateEdit.setError(null);
                amountEdit.setError(null);
            }
        });

        //click function of edittext date
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
                dateEdit.setError(null);

            }
        });

       // Reads the payment fresh from the database, so the dialog reflects saved data rather than
       // what the table currently shows.
       cursor=database.rawQuery("select * from sel_payment where id ='"+Payment_id+"'",null);
        if(cursor.getCount()!=0)
        {
            cursor.moveToFirst();
            String date = cursor.getString(cursor.getColumnIndex("date"));
            // Stored dates split on '-' into year, month and day, which are shown in reverse
            // order.
            String[] splitStr = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
            String dat=splitStr[2];
            String month=splitStr[1];
            String year=splitStr[0];
            dateEdit.setText(dat+"-"+month+"-"+year);
            // decimalFormat shows whole amounts without decimals, so a stored 150.0 appears as
            // "150" and 12.5 as "12.5".
            amountEdit.setText(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));
            // Loading the existing blob into photoBytes means saving without touching the photo
            // writes the same picture back.
            photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
            // Cleared first so a picture from an earlier dialog cannot show for a payment with no
            // attachment.
            currentBitmap=null;
            // Null or empty bytes count as no attachment: photoState becomes 0 and a placeholder
            // image is shown.
            if(photoBytes!=null&&photoBytes.length!=0)
            {
                photoState = 1;
                currentBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                photoView.setImageBitmap(currentBitmap);
            }
            else
            {
                photoState=0;
                photoView.setImageResource(R.drawable.qiznone);
            }

        }
        //click function of OK button
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //date and paidamount condition
                if (dateEdit.getText().toString().trim().length() == 0) {
                    // Same validation order as the add dialog; any failure keeps the dialog open.
                    dateEdit.setError("Please select the payment date");
                    dateEdit.requestFocus();
                }
                else if (amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN))
                {
                    amountEdit.setError("the payment amount cannot be zero..!!!");
                    amountEdit.requestFocus();
                }
                else  if (amountEdit.getText().toString().trim().length()==0)
                {
                    amountEdit.setError("Please select the payment amount");
                    amountEdit.requestFocus();
                }
                else {
                    // Not cancelable, so the user must answer Yes or No before returning to the
                    // edit dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
                    builder.setMessage("Are you sure want to save the edited details...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            ContentValues values = new ContentValues();
                            // Only fields with text are written; an empty amount never reaches
                            // here because validation rejects it.
                            if(!amountEdit.getText().toString().trim().equals("")){ values.put(" paidamt",amountEdit.getText().toString().trim());}
                            if(!dateEdit.getText().toString().trim().equals(""))
                            {
                                // Reverses the displayed dd-MM-yyyy text back to the stored
                                // year-month-day form, so a date left untouched saves unchanged.
                                String[] splitStr = dateEdit.getText().toString().trim().split("\\-");
                                String dat=splitStr[0];
                                String month=splitStr[1];
                                String year=splitStr[2];
                                values.put("date",year+"-"+month+"-"+dat);
                            }
                            // Writes the current photoBytes, which is the loaded picture, a newly
                            // picked one, or null after removal, in which case defaultImage is
                            // stored.
                            if(photoBytes!=null)
                            {
                                values.put("inimage",photoBytes);
                            }
                            else
                            {
                                values.put("inimage",defaultImage);
                            }
                            // Updates only the row with this id; the add dialog's cid is not part
                            // of these values, so the client stays as it was.
                            database.update("sel_payment",values,"id='"+Payment_id+"'",null);
                            Toast.makeText(Selviewpayment.this, "Payment edited successfully", Toast.LENGTH_SHORT).show();
                            dateEdit.setText("");
                            amountEdit.setText("");
                            // The dismiss listener below also refreshes the table, so a saved edit
                            // rebuilds it twice.
                            refreshTableView();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            // No closes both the confirmation and the edit dialog, dropping the
                            // unsaved changes.
                            dialogInterface.dismiss();
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            }
        });
        dialog.show();
        // Every way of closing the dialog, including the close icon and No, rebuilds the
        // single-client table.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                refreshTableView();
            }
        });
    }

    //method for editing payments with client
    public void showEditPaymentWithClient(int Payment_id) {

        // Edit dialog used by the all-clients table. It differs from showEditPaymentDialog in
        // showing the payment's client name and in rebuilding the all-clients table after saving
        // or closing.
        final Dialog dialog = new Dialog(Selviewpayment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.seladdpayment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelButton=(Button)dialog.findViewById(R.id.btn_cancel);
        okButton=(Button)dialog.findViewById(R.id.btn_ok);
        dateEdit=(EditText)dialog.findViewById(R.id.edtx_dt);
        amountEdit=(EditText)dialog.findViewById(R.id.edtx_amtpay);
        TextView  intimateText = (TextView)dialog.findViewById(R.id.intimate_text);
        ImageView  closeButton = (ImageView) dialog.findViewById(R.id.img_close);
        // A local view that shadows the clientNameText field, so the add dialog's label reference
        // is left alone.
        TextView clientNameText=(TextView)dialog.findViewById(R.id.txt_clientname) ;
        intimateText.setText("Edit Payment");
        //click function of close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        photoView=(ImageView)dialog.findViewById(R.id.img_photo);
        photoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (photoState==0)
                {
                    showPhotoOptions();
                }
                else
                {
                    showImageOptions(currentBitmap);
                }

            }
        });
        //click function of cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateEdit.setText("");
                amountEdit.setText("");
                dateEdit.setError(null);
                amountEdit.setError(null);
            }
        });

        //click function of edittext date
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
                dateEdit.setError(null);
            }
        });

        cursor=database.rawQuery("select * from sel_payment where id ='"+Payment_id+"'",null);
        if(cursor.getCount()!=0)
        {
            cursor.moveToFirst();
            // Looks up the payment's own client, since in the all-clients view it need not match
            // selectedClient.
            String getId = cursor.getString(cursor.getColumnIndex("cid"));
            Cursor cursorClient=database.rawQuery("select name from sel_client where id='"+getId+"'",null);
            // A payment whose client row is missing keeps the label's default text.
            if(cursorClient.getCount()!=0)
            {
                cursorClient.moveToFirst();
                clientNameText.setText(cursorClient.getString(cursorClient.getColumnIndex("name")));
            }
            String date = cursor.getString(cursor.getColumnIndex("date"));
            // Same year-month-day split as in the single-client edit dialog.
            String[] splitStr = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
            String dat=splitStr[2];
            String month=splitStr[1];
            String year=splitStr[0];
            dateEdit.setText(dat+"-"+month+"-"+year);
            amountEdit.setText(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));
            // As in the single-client edit dialog, the stored blob becomes photoBytes so an
            // untouched picture is kept on save.
            photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
            currentBitmap=null;
            if(photoBytes!=null&&photoBytes.length!=0)
            {
                photoState = 1;
                currentBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                photoView.setImageBitmap(currentBitmap);
            }
            else
            {
                photoState=0;
                photoView.setImageResource(R.drawable.qiznone);
            }
        }
        //click function of OK button
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // date and paid amount condition
                if (dateEdit.getText().toString().trim().length() == 0) {
                    dateEdit.setError("Please select the payment date");
                    dateEdit.requestFocus();
                }
                else if (amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN))
                {
                    amountEdit.setError("the payment amount cannot be zero..!!!");
                    amountEdit.requestFocus();
                }
                else  if (amountEdit.getText().toString().trim().length()==0)
                {
                    amountEdit.setError("Please select the payment amount");
                    amountEdit.requestFocus();
                }

                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
                    builder.setMessage("Are you sure want to save the edited details...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ContentValues values = new ContentValues();
                            if(!amountEdit.getText().toString().trim().equals("")){ values.put(" paidamt",amountEdit.getText().toString().trim());}
                            if(!dateEdit.getText().toString().trim().equals(""))
                            {
                                // Converts the displayed dd-MM-yyyy back to the stored
                                // year-month-day order before updating.
                                String[] splitStr = dateEdit.getText().toString().trim().split("\\-");
                                String dat=splitStr[0];
                                String month=splitStr[1];
                                String year=splitStr[2];
                                values.put("date",year+"-"+month+"-"+dat);
                            }
                            if(photoBytes!=null)
                            {
                                values.put("inimage",photoBytes);
                            }
                            else
                            {
                                values.put("inimage",defaultImage);
                            }
                            database.update("sel_payment",values,"id='"+Payment_id+"'",null);
                            Toast.makeText(Selviewpayment.this, "Payment edited successfully", Toast.LENGTH_SHORT).show();
                            dateEdit.setText("");
                            amountEdit.setText("");
                            // Rebuilds the all-clients table; the dismiss listener below rebuilds
                            // it again when the dialog closes.
                            refreshAllTableView();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            }
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any close of this dialog refreshes the all-clients table, including one without
                // saving.
                refreshAllTableView();
            }
        });

    }

    //method for refreshing table view
    public void refreshTableView()
    {
        // Rebuilds the table for selectedClientId from scratch. It makes a header row in
        // headerTable, one row per payment sorted by the "sort" preference, and a footer with the
        // paid total. Because the header sits in a separate TableLayout, each column's width is
        // set from measured text so the header, rows and footer line up.
        deleteButton.setVisibility(View.GONE);
        headerTable.removeAllViews();
        paymentTable.removeAllViews();
        // Rows are recreated, so ids ticked in the previous table are dropped along with their
        // checkboxes.
        checkedIds.clear();
        //create the table row
        TableRow tableRowHeader = new TableRow(Selviewpayment.this);
        TableRow tableRowFooter = new TableRow(Selviewpayment.this);
        //create the CheckBox
        headerCheckBox = new CheckBox(Selviewpayment.this);
        //create the text view
        TextView noTextView = new TextView(Selviewpayment.this);
        TextView dateTextView = new TextView(Selviewpayment.this);
        TextView paidAmountTextView = new TextView(Selviewpayment.this);
        TextView editTextView = new TextView(Selviewpayment.this);
        TextView deleteTextView = new TextView(Selviewpayment.this);
        TextView attachTextView = new TextView(Selviewpayment.this);
        TextView emptyView = new TextView(Selviewpayment.this);
        TextView emptyView2 = new TextView(Selviewpayment.this);
        TextView totalTextView = new TextView(Selviewpayment.this);
        TextView totalAmountTextView = new TextView(Selviewpayment.this);

        //set the padding
        headerCheckBox.setPadding(5,5,5,5);
        noTextView.setPadding(5,5,5,5);
        dateTextView.setPadding(10,10,10,10);
        paidAmountTextView.setPadding(10,10,10, 10);
        editTextView.setPadding(10,10,10,10);
        deleteTextView.setPadding(10,10,10,10);
        attachTextView.setPadding(10,10,10,10);
        emptyView.setPadding(10,10,10,10);
        emptyView2.setPadding(10,10,10,10);
        totalTextView.setPadding(10,10,10,10);
        totalAmountTextView.setPadding(10,10,10,10);
        totalTextView.setGravity(Gravity.RIGHT);
        totalAmountTextView.setGravity(Gravity.RIGHT);
        paidAmountTextView.setGravity(Gravity.RIGHT);

        //get the value due and paid
        updateDueTotals();

        //set text
        noTextView.setText("No.");
        dateTextView.setText("Date");
        paidAmountTextView.setText("Paid "+paidLabel);
        attachTextView.setText("Attachments");
        editTextView.setText("   Edit   ");
        deleteTextView.setText("Delete");
        emptyView.setText(" ");
        emptyView2.setText(" ");
        totalTextView.setText("Total :");
        // Shows the currency prefix and the paid total for this client.
        totalAmountTextView.setText(currencySymbol+totalPaid);

        //set the color
        noTextView.setTextColor(Color.parseColor("#ffffff"));
        dateTextView.setTextColor(Color.parseColor("#ffffff"));
        paidAmountTextView.setTextColor(Color.parseColor("#ffffff"));
        editTextView.setTextColor(Color.parseColor("#ffffff"));
        deleteTextView.setTextColor(Color.parseColor("#ffffff"));
        attachTextView.setTextColor(Color.parseColor("#ffffff"));
        totalTextView.setTextColor(Color.parseColor("#116212"));
        totalAmountTextView.setTextColor(Color.parseColor("#F204C6"));

        //set the typeface
        noTextView.setTypeface(null, Typeface.BOLD);
        dateTextView.setTypeface(null, Typeface.BOLD);
        paidAmountTextView.setTypeface(null, Typeface.BOLD);
        editTextView.setTypeface(null, Typeface.BOLD);
        deleteTextView.setTypeface(null, Typeface.BOLD);
        attachTextView.setTypeface(null, Typeface.BOLD);
        totalTextView.setTypeface(null, Typeface.BOLD);
        totalTextView.setTextSize(16);
        totalAmountTextView.setTypeface(null, Typeface.BOLD);
        totalAmountTextView.setTextSize(16);
        //add view
        tableRowHeader.addView(headerCheckBox);
        tableRowHeader.addView(noTextView);
        tableRowHeader.addView(dateTextView);
        tableRowHeader.addView(paidAmountTextView);
        tableRowHeader.addView(attachTextView);
        tableRowHeader.addView(editTextView);
        tableRowHeader.addView(deleteTextView);

        //set background color
        tableRowHeader.setBackgroundColor(Color.parseColor("#f2752d"));

        tableRowFooter.addView(emptyView);
        tableRowFooter.addView(emptyView2);
        tableRowFooter.addView(totalTextView);
        tableRowFooter.addView(totalAmountTextView);

        headerTable.addView(tableRowHeader);
        //calculate the text width
        emptyView2.measure(0,0);
        // measure(0,0) uses an unspecified size, giving each footer cell's natural text width for
        // the column comparisons in the row loop.
        totalTextView.measure(0,0);
        totalAmountTextView.measure(0,0);
        int widthEmpty = emptyView2.getMeasuredWidth();
        int widthTotal = totalTextView.getMeasuredWidth();
        int widthTotalAmount=totalAmountTextView.getMeasuredWidth();


        //fetch value from sqlite
         Cursor cursor;
         // Sort codes: "0" date newest first, "1" date oldest first, "2" amount highest first, "3"
         // amount lowest first; any other value falls back to newest first.
         String sort=prefsHelper.getString(Selviewpayment.this,"sort");
         if (sort.equals("0"))
         {
            cursor=database.rawQuery("select * from sel_payment where cid ='"+selectedClientId+"' order by date desc",null);
         }
         else if(sort.equals("1"))
         {
            cursor=database.rawQuery("select * from sel_payment where cid ='"+selectedClientId+"' order by date asc",null);
         }
         else if(sort.equals("2"))
         {
            cursor=database.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by paidamt desc",null);
         }
         else if(sort.equals("3"))
         {
             cursor=database.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by paidamt asc",null);
         }
         else
         {
             cursor=database.rawQuery("select * from sel_payment where cid ='"+selectedClientId+"' order by date desc",null);
         }
        // With no payments the table is hidden and the empty card shown instead; no header check
        // or delete listeners get attached.
        if(cursor.getCount()!=0)
        {
            // The listeners registered in this loop capture this local cursor, so their row counts
            // come from this refresh.
            int count=(cursor.getCount());
            int maxwidthNo=0,maxwidthamt=0,maxwidthDate=0;
            for(int i=0;i<count;i++)
            {
                cursor.moveToPosition(i);
                //create the table row
                TableRow tableRow = new TableRow(Selviewpayment.this);
                //create the CheckBox
                rowCheckBox = new CheckBox(Selviewpayment.this);
                //create the text view
                TextView textViewNo = new TextView(Selviewpayment.this);
                TextView rowDateText = new TextView(Selviewpayment.this);
                TextView rowAmountText = new TextView(Selviewpayment.this);
                RelativeLayout editLayout = new RelativeLayout(Selviewpayment.this);
                RelativeLayout deleteLayout = new RelativeLayout(Selviewpayment.this);
                RelativeLayout attachLayout = new RelativeLayout(Selviewpayment.this);
                //create button delete and edit
                editIcon = new ImageView(Selviewpayment.this);
                deleteIcon = new ImageView(Selviewpayment.this);
                attachIcon =new ImageView(Selviewpayment.this);

                //background color of row
                if(i % 2 == 0)
                {
                    tableRow.setBackgroundColor(Color.parseColor("#ececec"));
                }
                else
                {
                    tableRow.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                //set the padding
                rowCheckBox.setPadding(5,5,5,5);
                textViewNo.setPadding(5,5,5,5);
                rowDateText.setPadding(10,10,10,10);
                rowAmountText.setPadding(10,10, 10, 10);
                editLayout.setPadding(0,0,0,0);
                deleteLayout.setPadding(0,0,0,0);
                attachLayout.setPadding(0,0,0,0);
                attachIcon.setPadding(0,5,0,5);
                rowAmountText.setGravity(Gravity.RIGHT);
                //set the color
                textViewNo.setTextColor(Color.parseColor("#FF0000"));
                rowDateText.setTextColor(Color.parseColor("#116212"));
                rowAmountText.setTextColor(Color.parseColor("#F204C6"));

                //SET THE ITEM
                currentId = cursor.getInt(cursor.getColumnIndex("id"));
                // The checkbox's view id is the row index, which lets the header listener find
                // each row with findViewById(i); its tag holds the payment id as an Integer.
                rowCheckBox.setId(i);
                rowCheckBox.setTag(currentId);
                // The row and its icons carry the payment id as text, which the click handlers
                // parse back or put straight into queries.
                tableRow.setTag(""+currentId);
                editIcon.setTag(""+currentId);
                deleteIcon.setTag(""+currentId);
                attachIcon.setTag(""+currentId);

                // Serial numbers are 1-based and follow the current sort order, not the payment
                // id.
                textViewNo.setText(""+(i+1));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String[] splitStr = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                // Shows the stored year-month-day as day-month-year.
                rowDateText.setText(splitStr[2]+"-"+splitStr[1]+"-"+splitStr[0]);
                rowAmountText.setText(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));
                editIcon.setBackgroundResource(R.drawable.ic_edit);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.ic_delete);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A thumbnail of the saved attachment, or a placeholder when the blob is null or
                // empty.
                byte[] blob = cursor.getBlob(cursor.getColumnIndex("inimage"));

                if(blob!=null&&blob.length!=0)
                {
                    Bitmap iconPhoto = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                    attachIcon.setImageBitmap(iconPhoto);
                }
                else
                {
                    attachIcon.setImageResource(R.drawable.qiznone);
                }
                attachIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                //add views
                tableRow.addView(rowCheckBox);
                tableRow.addView(textViewNo);
                tableRow.addView(rowDateText);
                tableRow.addView(rowAmountText);
                tableRow.addView(attachLayout);
                tableRow.addView(editLayout);
                tableRow.addView(deleteLayout);

                //calculate the text width
                textViewNo.measure(0,0);
                // Row cells are measured for their natural width and compared with the widest seen
                // so far. maxwidthamt ends up holding the widest serial-number cell and maxwidthNo
                // the widest amount cell.
                rowDateText.measure(0,0);
                rowAmountText.measure(0,0);
                int widthNo = textViewNo.getMeasuredWidth();
                int widthDate = rowDateText.getMeasuredWidth();
                int widthAmount = rowAmountText.getMeasuredWidth();
                //find highest no width
                if(widthNo>maxwidthamt)
                {
                    // Running maximum, so a row's width takes into account only this row and the
                    // rows before it; the header cells are sized after the loop using the final
                    // maxima.
                    maxwidthamt=widthNo;
                }
                //find highest date width
                if(widthDate>maxwidthDate)
                {
                    maxwidthDate=widthDate;
                }
                //find highest amount width
                if(widthAmount>maxwidthNo)
                {
                    maxwidthNo=widthAmount;
                }
                //calculate the header(text) width
                noTextView.measure(0,0);
                // Header cells are re-measured every row; their widths do not change within one
                // rebuild.
                dateTextView.measure(0,0);
                paidAmountTextView.measure(0,0);
                attachTextView.measure(0,0);
                editTextView.measure(0,0);
                deleteTextView.measure(0,0);
                int widthHeaderNo = noTextView.getMeasuredWidth();
                int widthHeaderDate = dateTextView.getMeasuredWidth();
                int widthHeaderAmount = paidAmountTextView.getMeasuredWidth();
                int widthHeaderAttach = attachTextView.getMeasuredWidth();
                int widthHeaderEdit = editTextView.getMeasuredWidth();
                int widthHeaderDelete = deleteTextView.getMeasuredWidth();
                //column no
                if(maxwidthamt > widthHeaderNo && maxwidthamt > widthEmpty)
                {
                    // Each column takes the largest of the row maximum, the header width and the
                    // footer cell width. For example, rows 40, header 60, footer 30 gives 60. When
                    // two of them tie for largest, no branch matches and the cell keeps its
                    // natural width.
                    textViewNo.setWidth(maxwidthamt);
                }
                else if(widthHeaderNo > maxwidthamt && widthHeaderNo > widthEmpty)
                {
                    textViewNo.setWidth(widthHeaderNo);
                }
                else if(widthEmpty > maxwidthamt && widthEmpty > widthHeaderNo)
                {
                    textViewNo.setWidth(widthEmpty);
                }
                //column date
                if(maxwidthDate > widthHeaderDate && maxwidthDate > widthTotal)
                {
                    rowDateText.setWidth(maxwidthDate);
                }
                else if(widthHeaderDate > maxwidthDate && widthHeaderDate > widthTotal)
                {
                    rowDateText.setWidth(widthHeaderDate);
                }
                else if(widthTotal > maxwidthDate && widthTotal > widthHeaderDate)
                {
                    rowDateText.setWidth(widthTotal);
                }
                //Coloum Amount
                if(maxwidthNo > widthHeaderAmount && maxwidthNo > widthTotalAmount)
                {
                    rowAmountText.setWidth(maxwidthNo);
                }
                else if(widthHeaderAmount > maxwidthNo && widthHeaderAmount > widthTotalAmount)
                {
                    rowAmountText.setWidth(widthHeaderAmount);
                }
                else if(widthTotalAmount > maxwidthNo && widthTotalAmount > widthHeaderAmount)
                {
                    rowAmountText.setWidth(widthTotalAmount);
                }

                //set the layout params and gravity
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Edit and delete icons share one params object and are centred in their cells.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(lp);
                deleteIcon.setLayoutParams(lp);

                RelativeLayout.LayoutParams lpAttach = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                attachIcon.setLayoutParams(lpAttach);

                //set the layout params and gravity
                editLayout.setLayoutParams(new TableRow.LayoutParams(widthHeaderEdit, TableRow.LayoutParams.MATCH_PARENT));
                // The edit and delete cells are sized to their header labels' measured widths so
                // the icons sit under those headings.
                editLayout.setGravity(Gravity.CENTER);
                editLayout.addView(editIcon);
                deleteLayout.setLayoutParams(new TableRow.LayoutParams(widthHeaderDelete, TableRow.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER);
                deleteLayout.addView(deleteIcon);

                attachLayout.setLayoutParams(new TableRow.LayoutParams(widthHeaderAttach, TableRow.LayoutParams.MATCH_PARENT));
                attachLayout.setGravity(Gravity.CENTER);
                attachLayout.addView(attachIcon);
                //add th colum into the tablelayout
                paymentTable.addView(tableRow);

                // Set again on every row iteration; each listener behaves the same. Ticking the
                // header ticks every row through its view id, which triggers each row's listener.
                // Unticking clears every row only when suppressCheckEvent is 0; a value of 1 means
                // a single row cleared the header, so that flag is reset instead.
                headerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                        {
                            for (int i=0;i<cursor.getCount();i++)
                            {
                                cursor.moveToPosition(i);
                                rowCheckBox=findViewById(i);
                                // setChecked does nothing to a box that is already ticked and
                                // fires no listener, so rows ticked earlier are not added to
                                // checkedIds twice.
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        }
                        else{

                            if(suppressCheckEvent == 0) {
                                for (int i = 0; i < cursor.getCount(); i++) {
                                    cursor.moveToPosition(i);
                                    rowCheckBox = findViewById(i);
                                    rowCheckBox.setChecked(false);
                                    deleteButton.setVisibility(View.GONE);

                                }
                            }
                            else
                            {
                                suppressCheckEvent = 0;
                            }
                        }
                    }
                });

                // Ticking a row adds its payment id and shows the delete button; ticking the last
                // unticked row also ticks the header. Unticking sets suppressCheckEvent before
                // clearing a ticked header, so clearing the header does not clear every other row.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                        {
                            int id = Integer.parseInt(compoundButton.getTag().toString());
                            checkedIds.add(id);
                            deleteButton.setVisibility(View.VISIBLE);
                            // With 3 rows, ticking the third makes checkedIds hold 3 ids, equal to
                            // the row count, so the header becomes ticked.
                            if (checkedIds.size() == cursor.getCount())
                            {
                                deleteButton.setVisibility(View.VISIBLE);
                                headerCheckBox.setChecked(true);
                            }

                        }

                        else{
                            if(headerCheckBox.isChecked())
                            {
                                // The flag must be set before setChecked(false), because the
                                // header listener runs synchronously inside that call and reads
                                // it.
                                suppressCheckEvent = 1;
                                headerCheckBox.setChecked(false);
                            }
                            else
                            {
                                suppressCheckEvent = 0;
                            }

                            int id = Integer.parseInt(compoundButton.getTag().toString());
                            // indexOf finds the position of the id, and the int overload of remove
                            // then deletes by that position; passing the id directly would be
                            // treated as a position.
                            checkedIds.remove(checkedIds.indexOf(id));
                            if (checkedIds.size() >= 1)
                            {
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                //click function of delete
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    // The delete button's handler is replaced on each row but always deletes every
                    // id currently in checkedIds, then rebuilds the table, which also clears the
                    // selection.
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
                        builder.setMessage("Are you sure want to delete this...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                for(int i=0;i<checkedIds.size();i++)
                                {
                                    database.execSQL("delete from sel_payment where id='"+String.valueOf(checkedIds.get(i))+"'");
                                }
                                deleteButton.setVisibility(View.GONE);
                                // The rebuild recomputes totals and shows the empty card if the
                                // last payment was deleted.
                                refreshTableView();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });

                //click function of delete
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    // Deletes only the payment whose id is on the tapped icon's tag, after
                    // confirmation.
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
                        builder.setMessage("Are you sure want to delete this...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // view is the tapped delete icon, captured from the outer onClick,
                                // so its tag gives the payment id.
                                database.execSQL("delete from sel_payment where id='"+view.getTag().toString()+"'");
                                dialog.dismiss();
                                // Totals are refreshed here and again inside refreshTableView.
                                updateDueTotals();
                                deleteButton.setVisibility(View.GONE);
                                refreshTableView();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });

                //click function of edit
                editIcon.setOnClickListener(new View.OnClickListener() {
                    // photoState is preset, but the edit dialog resets it from whether the stored
                    // payment has an attachment.
                    @Override
                    public void onClick(View view) {
                        photoState=1;
                        int Payment_id;
                        Payment_id=Integer.parseInt(String.valueOf(view.getTag()));
                        showEditPaymentDialog(Payment_id);

                    }
                });

                // Re-reads the attachment from the database instead of using the thumbnail. A null
                // blob, or bytes that do not decode to a bitmap, shows a "No attachment found"
                // toast instead of the viewer.
                attachIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        String id3=v.getTag().toString();
                        Cursor cursor11=database.rawQuery("select * from sel_payment where id='"+v.getTag().toString()+"'",null);
                        if(cursor11.getCount()!=0)
                        {
                            cursor11.moveToFirst();
                            byte[] blob = cursor11.getBlob(cursor11.getColumnIndex("inimage"));
                            if(blob!=null)
                            {
                                currentBitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                                if(currentBitmap!=null)
                                {
                                    showFullImage(currentBitmap);
                                }
                                else
                                {
                                    Toast.makeText(Selviewpayment.this, "No attachment found", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(Selviewpayment.this, "No attachment found", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });
            }

            // The footer is added after all rows so it sits at the bottom of paymentTable.
            paymentTable.addView(tableRowFooter);
            //calculate the header and footer width
            noTextView.measure(0,0);
            // Header and footer cells are measured again after the loop so they can take the final
            // column maxima.
            dateTextView.measure(0,0);
            paidAmountTextView.measure(0,0);
            editTextView.measure(0,0);
            deleteTextView.measure(0,0);
            int widthHeaderNo = noTextView.getMeasuredWidth();
            int widthHeaderDate = dateTextView.getMeasuredWidth();
            int widthHeaderAmount = paidAmountTextView.getMeasuredWidth();
            emptyView.measure(0,0);
            emptyView2.measure(0,0);
            totalTextView.measure(0,0);
            totalAmountTextView.measure(0,0);
            emptyView2.getMeasuredWidth();
            int widthFooterTotal = totalTextView.getMeasuredWidth();
            int widthFooterAmount = totalAmountTextView.getMeasuredWidth();
            //column no
            if(maxwidthamt > widthHeaderNo)
            {
                // The serial-number header and the footer blank below it both take the widest of
                // the header and the serial cells.
                noTextView.setWidth(maxwidthamt);
                emptyView2.setWidth(maxwidthamt);
            }
            else
            {
                noTextView.setWidth(widthHeaderNo);
                emptyView2.setWidth(widthHeaderNo);
            }
            //column date
            if(maxwidthDate > widthHeaderDate && maxwidthDate > widthFooterTotal)
            {
                dateTextView.setWidth(maxwidthDate);
                totalTextView.setWidth(maxwidthDate);
            }
            else if(widthHeaderDate > maxwidthDate && widthHeaderDate > widthFooterTotal)
            {
                dateTextView.setWidth(widthHeaderDate);
                totalTextView.setWidth(widthHeaderDate);
            }
            else if(widthFooterTotal > maxwidthDate && widthFooterTotal > widthHeaderDate)
            {
                dateTextView.setWidth(widthFooterTotal);
                totalTextView.setWidth(widthFooterTotal);
            }
            //column amount
            if(maxwidthNo > widthHeaderAmount && maxwidthNo > widthFooterAmount)
            {
                // The amount header and the footer total share a column, so both get the widest
                // amount, header or footer width.
                paidAmountTextView.setWidth(maxwidthNo);
                totalAmountTextView.setWidth(maxwidthNo);
            }
            else if(widthHeaderAmount > maxwidthNo && widthHeaderAmount > widthFooterAmount)
            {
                paidAmountTextView.setWidth(widthHeaderAmount);
                totalAmountTextView.setWidth(widthHeaderAmount);
            }
            else if(widthFooterAmount > maxwidthNo && widthFooterAmount > widthHeaderAmount)
            {
                paidAmountTextView.setWidth(widthFooterAmount);
                totalAmountTextView.setWidth(widthFooterAmount);
            }
        }
        else
        {
            // No payments for this client, so the table container gives way to the empty card.
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }

    }

    //method for refreshing table view of all clients
    public void refreshAllTableView()
    {
        // All-clients version of refreshTableView. It lists every payment with an extra
        // seller-name column looked up from sel_client, takes its totals from updateAllTotals, and
        // edits go through showEditPaymentWithClient.
        deleteButton.setVisibility(View.GONE);
        headerTable.removeAllViews();
        paymentTable.removeAllViews();
        checkedIds.clear();
        //create the table row
        TableRow tableRowHeader = new TableRow(Selviewpayment.this);
        TableRow tableRowFooter = new TableRow(Selviewpayment.this);
        //create the CheckBox
        headerCheckBox = new CheckBox(Selviewpayment.this);
        //create the text view
        TextView noTextView = new TextView(Selviewpayment.this);
        TextView sellerTextView = new TextView(Selviewpayment.this);
        TextView dateTextView = new TextView(Selviewpayment.this);
        TextView paidAmountTextView = new TextView(Selviewpayment.this);
        TextView editTextView = new TextView(Selviewpayment.this);
        TextView deleteTextView = new TextView(Selviewpayment.this);
        TextView attachTextView = new TextView(Selviewpayment.this);
        TextView emptyView = new TextView(Selviewpayment.this);
        TextView emptyView2 = new TextView(Selviewpayment.this);
        // The extra footer blank that sits under the seller-name column.
        TextView emptyView3 = new TextView(Selviewpayment.this);
        TextView totalTextView = new TextView(Selviewpayment.this);
        TextView totalAmountTextView = new TextView(Selviewpayment.this);

        //set the padding
        headerCheckBox.setPadding(5,5,5,5);
        noTextView.setPadding(5,5,5,5);
        sellerTextView.setPadding(10,10,10,10);
        dateTextView.setPadding(10,10,10,10);
        paidAmountTextView.setPadding(10,10,10,10);
        editTextView.setPadding(10,10,10,10);
        deleteTextView.setPadding(10,10,10,10);
        attachTextView.setPadding(10,10,10,10);
        emptyView.setPadding(10,10,10,10);
        emptyView2.setPadding(10,10,10,10);
        emptyView3.setPadding(10,10,10,10);
        totalTextView.setPadding(10,10,10,10);
        totalAmountTextView.setPadding(10,10,10,10);
        totalTextView.setGravity(Gravity.RIGHT);
        totalAmountTextView.setGravity(Gravity.RIGHT);
        // The next step, updateAllTotals, fills totalPaid over all clients before the footer text
        // is set.
        paidAmountTextView.setGravity(Gravity.RIGHT);

        //get the value due and paid
        updateAllTotals();

        //set text
        noTextView.setText("No.");
        sellerTextView.setText("Seller name");
        dateTextView.setText("Date");
        paidAmountTextView.setText("Paid "+paidLabel);
        attachTextView.setText("Attachments");
        editTextView.setText("   Edit   ");
        deleteTextView.setText("Delete");
        emptyView.setText(" ");
        emptyView2.setText(" ");
        emptyView3.setText(" ");
        totalTextView.setText("Total :");
        totalAmountTextView.setText(currencySymbol+totalPaid);

        //set the color
        noTextView.setTextColor(Color.parseColor("#ffffff"));
        sellerTextView.setTextColor(Color.parseColor("#ffffff"));
        dateTextView.setTextColor(Color.parseColor("#ffffff"));
        paidAmountTextView.setTextColor(Color.parseColor("#ffffff"));
        editTextView.setTextColor(Color.parseColor("#ffffff"));
        deleteTextView.setTextColor(Color.parseColor("#ffffff"));
        attachTextView.setTextColor(Color.parseColor("#ffffff"));
        totalTextView.setTextColor(Color.parseColor("#F204C6"));
        totalAmountTextView.setTextColor(Color.parseColor("#740995"));

        //set the typeface
        noTextView.setTypeface(null, Typeface.BOLD);
        sellerTextView.setTypeface(null, Typeface.BOLD);
        dateTextView.setTypeface(null, Typeface.BOLD);
        paidAmountTextView.setTypeface(null, Typeface.BOLD);
        editTextView.setTypeface(null, Typeface.BOLD);
        deleteTextView.setTypeface(null, Typeface.BOLD);
        attachTextView.setTypeface(null, Typeface.BOLD);
        totalTextView.setTypeface(null, Typeface.BOLD);
        totalTextView.setTextSize(16);
        totalAmountTextView.setTypeface(null, Typeface.BOLD);
        totalAmountTextView.setTextSize(16);
        //add view
        tableRowHeader.addView(headerCheckBox);
        tableRowHeader.addView(noTextView);
        tableRowHeader.addView(sellerTextView);
        tableRowHeader.addView(dateTextView);
        tableRowHeader.addView(paidAmountTextView);
        tableRowHeader.addView(attachTextView);
        tableRowHeader.addView(editTextView);
        tableRowHeader.addView(deleteTextView);

        //set background color
        tableRowHeader.setBackgroundColor(Color.parseColor("#f2752d"));

        tableRowFooter.addView(emptyView);
        tableRowFooter.addView(emptyView2);
        tableRowFooter.addView(emptyView3);
        tableRowFooter.addView(totalTextView);
        tableRowFooter.addView(totalAmountTextView);

        headerTable.addView(tableRowHeader);
        //calculate the text width
        emptyView2.measure(0,0);
        emptyView3.measure(0,0);
        totalTextView.measure(0,0);
        totalAmountTextView.measure(0,0);
        int widthEmpty = emptyView2.getMeasuredWidth();
        int widthEmpty2 = emptyView3.getMeasuredWidth();
        int widthTotal = totalTextView.getMeasuredWidth();
        int widthTotalAmount = totalAmountTextView.getMeasuredWidth();

        //fetch value from sqlite
        Cursor cursor;
        // Same sort codes as the single-client table, applied to every payment.
        String sort=prefsHelper.getString(Selviewpayment.this,"sort");
        if (sort.equals("0"))
        {
            cursor=database.rawQuery("select * from sel_payment order by date desc",null);
        }
        else if(sort.equals("1"))
        {
            cursor=database.rawQuery("select * from sel_payment order by date asc",null);
        }
        else if(sort.equals("2"))
        {
            cursor=database.rawQuery("select * from sel_payment order by paidamt desc",null);
        }
        else if(sort.equals("3"))
        {
            cursor=database.rawQuery("select * from sel_payment order by paidamt asc",null);
        }
        else
        {
            cursor=database.rawQuery("select * from sel_payment order by date desc",null);
        }
        if(cursor.getCount()!=0)
        {
            int count=(cursor.getCount());
            // Here each maximum matches its column name: serial, seller name, date and amount.
            int maxwidthAmount=0,maxwidthDate=0,maxwidthNo=0,maxwidthName=0;
            for(int i=0;i<count;i++)
            {
                cursor.moveToPosition(i);
                //create the table row
                TableRow tableRow = new TableRow(Selviewpayment.this);
                //create the CheckBox
                rowCheckBox = new CheckBox(Selviewpayment.this);
                //create the text view
                TextView textViewNo = new TextView(Selviewpayment.this);
                TextView rowNameText = new TextView(Selviewpayment.this);
                TextView rowDateText = new TextView(Selviewpayment.this);
                TextView rowAmountText = new TextView(Selviewpayment.this);
                RelativeLayout editLayout = new RelativeLayout(Selviewpayment.this);
                RelativeLayout deleteLayout = new RelativeLayout(Selviewpayment.this);
                RelativeLayout attachLayout = new RelativeLayout(Selviewpayment.this);
                //create button delete and edit
                editIcon = new ImageView(Selviewpayment.this);
                deleteIcon = new ImageView(Selviewpayment.this);
                attachIcon = new ImageView(Selviewpayment.this);

                //background color of row
                if(i % 2 == 0)
                {
                    tableRow.setBackgroundColor(Color.parseColor("#ececec"));
                }
                else
                {
                    tableRow.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                //set the padding
                rowCheckBox.setPadding(5,5,5,5);
                textViewNo.setPadding(5,5,5,5);
                rowNameText.setPadding(10,10,10,10);
                rowDateText.setPadding(10,10,10,10);
                rowAmountText.setPadding(10,10,10,10);
                editLayout.setPadding(0,0,0,0);
                deleteLayout.setPadding(0,0,0,0);
                attachLayout.setPadding(0,0,0,0);
                attachIcon.setPadding(0,5,0,5);
                rowAmountText.setGravity(Gravity.RIGHT);
                //set the color
                textViewNo.setTextColor(Color.parseColor("#FF0000"));
                rowNameText.setTextColor(Color.parseColor("#116212"));
                rowDateText.setTextColor(Color.parseColor("#F204C6"));
                rowAmountText.setTextColor(Color.parseColor("#740995"));

                //SET THE ITEM
                currentId = cursor.getInt(cursor.getColumnIndex("id"));
                // Same scheme as the single-client table: the view id is the row index for the
                // header listener, and the tag is the payment id.
                rowCheckBox.setId(i);
                rowCheckBox.setTag(currentId);
                tableRow.setTag(""+currentId);
                editIcon.setTag(""+currentId);
                deleteIcon.setTag(""+currentId);
                attachIcon.setTag(""+currentId);

                // Looks up each row's client name separately; a payment whose client no longer
                // exists shows an empty name cell.
                String getId = cursor.getString(cursor.getColumnIndex("cid"));
                Cursor cursorClient=database.rawQuery("select name from sel_client where id='"+getId+"'",null);
                if(cursorClient.getCount()!=0)
                {
                    cursorClient.moveToFirst();
                    rowNameText.setText(cursorClient.getString(cursorClient.getColumnIndex("name")));
                }
                textViewNo.setText(""+(i+1));
                cursor.getString(cursor.getColumnIndex("date"));
                String[] splitStr = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                rowDateText.setText(splitStr[2]+"-"+splitStr[1]+"-"+splitStr[0]);
                rowAmountText.setText(decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));
                editIcon.setBackgroundResource(R.drawable.ic_edit);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.ic_delete);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                byte[] blob = cursor.getBlob(cursor.getColumnIndex("inimage"));
                if(blob!=null&&blob.length!=0)
                {
                    Bitmap iconPhoto = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                    attachIcon.setImageBitmap(iconPhoto);
                }
                else
                {
                    attachIcon.setImageResource(R.drawable.qiznone);
                }
                attachIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                //add views
                tableRow.addView(rowCheckBox);
                tableRow.addView(textViewNo);
                tableRow.addView(rowNameText);
                tableRow.addView(rowDateText);
                tableRow.addView(rowAmountText);
                tableRow.addView(attachLayout);
                tableRow.addView(editLayout);
                tableRow.addView(deleteLayout);

                //calculate the text width
                textViewNo.measure(0,0);
                rowNameText.measure(0,0);
                rowDateText.measure(0,0);
                rowAmountText.measure(0,0);
                int widthNo = textViewNo.getMeasuredWidth();
                int widthName = rowNameText.getMeasuredWidth();
                int widthDate = rowDateText.getMeasuredWidth();
                int widthAmount = rowAmountText.getMeasuredWidth();
                //find highest widths
                if(widthNo>maxwidthNo)
                {
                    // Running maxima per column, compared below with the header and footer widths
                    // as in the single-client table.
                    maxwidthNo=widthNo;
                }
                if(widthName>maxwidthName)
                {
                    maxwidthName=widthName;
                }
                if(widthDate>maxwidthDate)
                {
                    maxwidthDate=widthDate;
                }
                if(widthAmount>maxwidthAmount)
                {
                    maxwidthAmount=widthAmount;
                }
                //calculate the header(text) width
                noTextView.measure(0,0);
                sellerTextView.measure(0,0);
                dateTextView.measure(0,0);
                paidAmountTextView.measure(0,0);
                attachTextView.measure(0,0);
                editTextView.measure(0,0);
                deleteTextView.measure(0,0);
                int widthHeaderNo = noTextView.getMeasuredWidth();
                int widthHeaderName = sellerTextView.getMeasuredWidth();
                int widthHeaderDate = dateTextView.getMeasuredWidth();
                int widthHeaderAmount = paidAmountTextView.getMeasuredWidth();
                int widthHeaderAttach = attachTextView.getMeasuredWidth();
                int widthHeaderEdit = editTextView.getMeasuredWidth();
                int widthHeaderDelete = deleteTextView.getMeasuredWidth();
                //column no
                if(maxwidthNo > widthHeaderNo && maxwidthNo > widthEmpty)
                {
                    textViewNo.setWidth(maxwidthNo);
                }
                else if(widthHeaderNo > maxwidthNo && widthHeaderNo > widthEmpty)
                {
                    textViewNo.setWidth(widthHeaderNo);
                }
                else if(widthEmpty > maxwidthNo && widthEmpty > widthHeaderNo)
                {
                    textViewNo.setWidth(widthEmpty);
                }
                //column name
                if(maxwidthName > widthHeaderName && maxwidthName > widthEmpty2)
                {
                    // The name column competes with the footer blank below it, emptyView3, rather
                    // than with a total.
                    rowNameText.setWidth(maxwidthName);
                }
                else if(widthHeaderName > maxwidthName && widthHeaderName > widthEmpty2)
                {
                    rowNameText.setWidth(widthHeaderName);
                }
                else if(widthEmpty2 > maxwidthName && widthEmpty2 > widthHeaderName)
                {
                    rowNameText.setWidth(widthEmpty2);
                }
                //column date
                if(maxwidthDate > widthHeaderDate && maxwidthDate > widthTotal)
                {
                    rowDateText.setWidth(maxwidthDate);
                }
                else if(widthHeaderDate > maxwidthDate && widthHeaderDate > widthTotal)
                {
                    rowDateText.setWidth(widthHeaderDate);
                }
                else if(widthTotal > maxwidthDate && widthTotal > widthHeaderDate)
                {
                    rowDateText.setWidth(widthTotal);
                }
                //column amount
                if(maxwidthAmount > widthHeaderAmount && maxwidthAmount > widthTotalAmount)
                {
                    rowAmountText.setWidth(maxwidthAmount);
                }
                else if(widthHeaderAmount > maxwidthAmount && widthHeaderAmount > widthTotalAmount)
                {
                    rowAmountText.setWidth(widthHeaderAmount);
                }
                else if(widthTotalAmount > maxwidthAmount && widthTotalAmount > widthHeaderAmount)
                {
                    rowAmountText.setWidth(widthTotalAmount);
                }

                //set the layout params and gravity
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Same layout params approach as the single-client table, centring the edit and
                // delete icons.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(lp);
                deleteIcon.setLayoutParams(lp);

                RelativeLayout.LayoutParams lpAttach = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                attachIcon.setLayoutParams(lpAttach);

                editLayout.setLayoutParams(new TableRow.LayoutParams(widthHeaderEdit, TableRow.LayoutParams.MATCH_PARENT));
                // The delete cell's gravity is set at each step here; the edit and attach cells
                // keep their default gravity.
                deleteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                editLayout.addView(editIcon);
                deleteLayout.setLayoutParams(new TableRow.LayoutParams(widthHeaderDelete, TableRow.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                deleteLayout.addView(deleteIcon);
                attachLayout.setLayoutParams(new TableRow.LayoutParams(widthHeaderAttach, TableRow.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                attachLayout.addView(attachIcon);
                //add th colum into the tablelayout
                paymentTable.addView(tableRow);

                // Ticking the header counts rows with a new query over all payments, which covers
                // the same rows as this table, and ticks each row by its view id. Clearing uses
                // this refresh's cursor and, as in the single-client table, is skipped once when
                // suppressCheckEvent is 1.
                headerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                        {
                            Cursor latestCursor=database.rawQuery("select * from sel_payment order by id desc",null);
                            latestCursor.getCount();
                            for (int i=0;i<latestCursor.getCount();i++)
                            {
                                latestCursor.moveToPosition(i);
                                rowCheckBox=findViewById(i);
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(suppressCheckEvent == 0)
                        {
                            for (int i = 0; i < cursor.getCount(); i++) {
                                cursor.moveToPosition(i);
                                rowCheckBox = findViewById(i);
                                rowCheckBox.setChecked(false);
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            suppressCheckEvent = 0;
                        }
                    }
                });

                // Same tick and untick bookkeeping as the single-client table: ids go into
                // checkedIds, the header follows, and suppressCheckEvent prevents a cascade.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                        {
                            int id = Integer.parseInt(compoundButton.getTag().toString());
                            checkedIds.add(id);
                            deleteButton.setVisibility(View.VISIBLE);
                            if (checkedIds.size() == cursor.getCount())
                            {
                                deleteButton.setVisibility(View.VISIBLE);
                                headerCheckBox.setChecked(true);
                            }
                        }
                        else
                        {
                            if(headerCheckBox.isChecked())
                            {
                                suppressCheckEvent = 1;
                                headerCheckBox.setChecked(false);
                            }
                            else
                            {
                                suppressCheckEvent = 0;
                            }
                            int id = Integer.parseInt(compoundButton.getTag().toString());
                            // Removes by the position indexOf returns, because the int overload of
                            // remove takes a position.
                            checkedIds.remove(checkedIds.indexOf(id));
                            if (checkedIds.size() >= 1)
                            {
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                deleteButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                //click function of delete
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    // Bulk delete of every ticked id, then a rebuild of the all-clients table,
                    // which clears the selection.
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
                        builder.setMessage("Are you sure want to delete this...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for(int i=0;i<checkedIds.size();i++)
                                {
                                    database.execSQL("delete from sel_payment where id='"+String.valueOf(checkedIds.get(i))+"'");
                                }
                                deleteButton.setVisibility(View.GONE);
                                refreshAllTableView();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });

                //click function of delete
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    // Single delete by the icon's payment id, followed by updated all-client
                    // totals and a rebuild.
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
                        builder.setMessage("Are you sure want to delete this...?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                database.execSQL("delete from sel_payment where id='"+view.getTag().toString()+"'");
                                dialog.dismiss();
                                updateAllTotals();
                                deleteButton.setVisibility(View.GONE);
                                refreshAllTableView();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });

                //click function of edit
                editIcon.setOnClickListener(new View.OnClickListener() {
                    // Edits open the variant that shows the payment's own client name.
                    @Override
                    public void onClick(View view) {
                        int Payment_id=Integer.parseInt(String.valueOf(view.getTag()));
                        photoState=1;
                        showEditPaymentWithClient(Payment_id);
                    }
                });

                attachIcon.setOnClickListener(new View.OnClickListener() {
                    // Same attachment viewer as the single-client table: the blob is re-read and a
                    // missing or undecodable picture gives a toast.
                    @Override
                    public void onClick(View v)
                    {
                        v.getTag().toString();
                        Cursor cursor11=database.rawQuery("select * from sel_payment where id='"+v.getTag().toString()+"'",null);
                        if(cursor11.getCount()!=0)
                        {
                            cursor11.moveToFirst();
                            byte[] blob = cursor11.getBlob(cursor11.getColumnIndex("inimage"));
                            if(blob!=null)
                            {
                                currentBitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                                if(currentBitmap!=null)
                                {
                                    showFullImage(currentBitmap);
                                }
                                else
                                {
                                    Toast.makeText(Selviewpayment.this, "No attachment found", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(Selviewpayment.this, "No attachment found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            // Footer added last, then header and footer widths are matched to the final column
            // maxima.
            paymentTable.addView(tableRowFooter);
            //calculate the header and footer width
            noTextView.measure(0,0);
            sellerTextView.measure(0,0);
            dateTextView.measure(0,0);
            paidAmountTextView.measure(0,0);
            editTextView.measure(0,0);
            int widthHeaderNo = noTextView.getMeasuredWidth();
            int widthHeaderName = sellerTextView.getMeasuredWidth();
            int widthHeaderDate = dateTextView.getMeasuredWidth();
            int widthHeaderAmount = paidAmountTextView.getMeasuredWidth();
            emptyView.measure(0,0);
            emptyView2.measure(0,0);
            emptyView3.measure(0,0);
            totalTextView.measure(0,0);
            totalAmountTextView.measure(0,0);
            emptyView2.getMeasuredWidth();
            int widthFooterEmpty = emptyView3.getMeasuredWidth();
            int widthFooterTotal = totalTextView.getMeasuredWidth();
            int widthFooterAmount = totalAmountTextView.getMeasuredWidth();
            //column no
            if(maxwidthNo > widthHeaderNo)
            {
                noTextView.setWidth(maxwidthNo);
                emptyView2.setWidth(maxwidthNo);
            }
            else
            {
                noTextView.setWidth(widthHeaderNo);
                emptyView2.setWidth(widthHeaderNo);
            }
            //column name
            if(maxwidthName > widthHeaderName && maxwidthName > widthFooterEmpty)
            {
                // The seller-name header and the footer blank under it take the widest of name
                // cells, header and blank.
                sellerTextView.setWidth(maxwidthName);
                emptyView3.setWidth(maxwidthName);
            }
            else if(widthHeaderName > maxwidthName && widthHeaderName > widthFooterEmpty)
            {
                sellerTextView.setWidth(widthHeaderName);
                emptyView3.setWidth(widthHeaderName);
            }
            else if(widthFooterEmpty > maxwidthName && widthFooterEmpty > widthHeaderName)
            {
                sellerTextView.setWidth(widthFooterEmpty);
                emptyView3.setWidth(widthFooterEmpty);
            }
            //column date
            if(maxwidthDate > widthHeaderDate && maxwidthDate > widthFooterTotal)
            {
                dateTextView.setWidth(maxwidthDate);
                totalTextView.setWidth(maxwidthDate);
            }
            else if(widthHeaderDate > maxwidthDate && widthHeaderDate > widthFooterTotal)
            {
                dateTextView.setWidth(widthHeaderDate);
                totalTextView.setWidth(widthHeaderDate);
            }
            else if(widthFooterTotal > maxwidthDate && widthFooterTotal > widthHeaderDate)
            {
                dateTextView.setWidth(widthFooterTotal);
                totalTextView.setWidth(widthFooterTotal);
            }
            //column amount
            if(maxwidthAmount > widthHeaderAmount && maxwidthAmount > widthFooterAmount)
            {
                paidAmountTextView.setWidth(maxwidthAmount);
                totalAmountTextView.setWidth(maxwidthAmount);
            }
            else if(widthHeaderAmount > maxwidthAmount && widthHeaderAmount > widthFooterAmount)
            {
                paidAmountTextView.setWidth(widthHeaderAmount);
                totalAmountTextView.setWidth(widthHeaderAmount);
            }
            else if(widthFooterAmount > maxwidthAmount && widthFooterAmount > widthHeaderAmount)
            {
                paidAmountTextView.setWidth(widthFooterAmount);
                totalAmountTextView.setWidth(widthFooterAmount);
            }
        }
        else
        {
            // No payments at all, so the empty card replaces the table.
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    //method for showing the attachment in full screen
    public void showFullImage(Bitmap bitmap)
    {
        // Shows the bitmap in a full-screen dialog using TouchImageView; the back image closes it.
        final Dialog dialog = new Dialog(Selviewpayment.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.viewimage);
        LinearLayout adsLayout = (LinearLayout) dialog.findViewById(R.id.ads_d);
        TouchImageView imageView = (TouchImageView) dialog.findViewById(R.id.img_zview);
        ImageView backImage = (ImageView) dialog.findViewById(R.id.img_vimgback);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imageView.setImageBitmap(bitmap);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    //method for finding the views
    public void initViews()
    {
        // Binds the layout's views and creates the list buffers. It must run after setContentView
        // and before any refresh method, which all use these fields. The activity is registered as
        // the click listener for the back arrow, add button and view-mode icon.
        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ads);
        backArrow = (ImageView) findViewById(R.id.img_backarrow);
        addButton = (FloatingActionButton) findViewById(R.id.btn_add);
        listLayout = (LinearLayout) findViewById(R.id.lin);
        mainLayout = (LinearLayout) findViewById(R.id.lin_main);
        emptyCard = (CardView) findViewById(R.id.card_view1);
        dueText = (TextView) findViewById(R.id.txt_totprice);
        titleText = (TextView) findViewById(R.id.titles);
        listView = (ObservableListView) findViewById(R.id.listview_viewpay);
        headerTable = (TableLayout) findViewById(R.id.table_layout1);
        paymentTable = (TableLayout) findViewById(R.id.tab);
        tableContainer = (LinearLayout) findViewById(R.id.lintab);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        scrollView = (ObservableScrollView) findViewById(R.id.sv);
        viewModeIcon = (ImageView) findViewById(R.id.img_viewmode);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all);
        sortIcon = (ImageView) findViewById(R.id.img_sort);
        clientLayout = (LinearLayout) findViewById(R.id.lin_client);
        singleClientLayout = (LinearLayout) findViewById(R.id.lin_singleclient);
        LinearLayout spinnerLayout = (LinearLayout) findViewById(R.id.lin_spin);
        singleClientText = (TextView) findViewById(R.id.txt_singleclient);
        dueLayout = (RelativeLayout) findViewById(R.id.rel_duepay);
        clientSpinner = (SearchableSpinner) findViewById(R.id.spin_client);
        // The list buffers are created once here and then cleared and refilled in place, so the
        // adapter keeps the same list objects.
        paymentIds = new ArrayList<>();
        dates = new ArrayList<>();
        amounts = new ArrayList<>();
        selectedIds = new ArrayList<>();
        photoBlobs = new ArrayList<>();
        backArrow.setOnClickListener(this);
        addButton.setOnClickListener(this);
        viewModeIcon.setOnClickListener(this);
        titleText.setText("Payment Receipt");
    }

    //method for showing the options of an attached photo
    public void showImageOptions(Bitmap bit)
    {
        // Options for an attachment that already exists. View opens it full screen, the next two
        // start a new pick, and Remove resets the dialog so saving stores defaultImage and the
        // next tap offers camera or gallery again.
        final CharSequence[] items = {"View picture", "Take new Photo", "Choose from Gallery", "Remove Picture"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Selviewpayment.this);
        builder.setTitle("Please Select");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("View picture")) {
                    dialog.dismiss();
                    // bit is the bitmap passed when the menu opened, so viewing shows that picture
                    // even if currentBitmap changes later.
                    showFullImage(bit);
                } else if (items[which].equals("Take new Photo")) {
                    launchCamera();
                } else if (items[which].equals("Choose from Gallery")) {
                    launchGallery();
                } else if (items[which].equals("Remove Picture")) {
                    // Only the open dialog changes; the database keeps the old picture until the
                    // dialog is saved.
                    photoView.setImageResource(R.drawable.picimage);
                    photoState = 0;
                    photoBytes = null;
                    currentBitmap = null;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //method for refreshing list view
    public void refreshListView()
    {
        // Rebuilds list mode. It clears the shared buffers, queries all payments or only
        // selectedClientId's with the stored sort code, refreshes the matching totals, fills the
        // parallel lists and installs a new PaymentAdapter over them.
        deleteButton.setVisibility(View.GONE);
        selectedIds.clear();
        paymentIds.clear();
        dates.clear();
        amounts.clear();
        photoBlobs.clear();
        // The buffers are cleared first, so if this unticks select-all its listener finds no rows
        // to walk.
        selectAllBox.setChecked(false);
        String sort=prefsHelper.getString(Selviewpayment.this,"sort");
        // "All" lists every client's payments with totals over all clients; any other selection
        // filters by selectedClientId.
        if(selectedClient.equals("All"))
        {
            if(sort.equals("0"))
            {
                cursor=database.rawQuery("select * from sel_payment order by date desc",null);
            }
            else if(sort.equals("1"))
            {
                cursor=database.rawQuery("select * from sel_payment order by date asc",null);
            }
            else if(sort.equals("2"))
            {
                cursor=database.rawQuery("select * from sel_payment order by paidamt desc",null);
            }
            else if(sort.equals("3"))
            {
                cursor=database.rawQuery("select * from sel_payment order by paidamt asc",null);
            }
            else
            {
                cursor=database.rawQuery("select * from sel_payment order by date desc",null);
            }
            updateAllTotals();
        }
        else
        {
            if(sort.equals("0"))
            {
                cursor=database.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by date desc",null);
            }
            else if(sort.equals("1"))
            {
                cursor=database.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by date asc",null);
            }
            else if(sort.equals("2"))
            {
                cursor=database.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by paidamt desc",null);
            }
            else if(sort.equals("3"))
            {
                cursor=database.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by paidamt asc",null);
            }
            else
            {
                cursor=database.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by date desc",null);
            }
            updateDueTotals();
        }
        // With no payments the list is hidden and the empty card shown; the previous adapter stays
        // attached to the now empty lists.
        if(cursor.getCount()!=0)
        {
            int count=cursor.getCount();
            for(int i=0;i<count;i++)
            {
                cursor.moveToPosition(i);
                // All four lists gain one entry per row, so position i in each describes the same
                // payment.
                paymentIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                cursor.getInt(cursor.getColumnIndex("id"));
                cursor.getString(cursor.getColumnIndex("date"));
                // Stored year-month-day is reversed into day-month-year for display.
                String[] splitStr = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                String dat=splitStr[2];
                String month=splitStr[1];
                String year=splitStr[0];
                dates.add(dat+"-"+month+"-"+year);
                String amount=decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt")));
                amounts.add(amount);
                // Blobs are kept as stored, including null, and getView treats null or empty as no
                // attachment.
                photoBlobs.add(cursor.getBlob(cursor.getColumnIndex("inimage")));
            }
            selectedFlags = new boolean[paymentIds.size()];
            // The adapter receives these list objects themselves, so its reloadData changes them
            // in place and its constructor resets selectedFlags to match their size.
            adapter = new PaymentAdapter(Selviewpayment.this, paymentIds, dates, amounts, photoBlobs);
            listView.setAdapter(adapter);
            listLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }

    //method for calculating due and paid amount of the selected client
    public void updateDueTotals()
    {
        // Sums bills from sel_addmilk and payments from sel_payment for selectedClientId. A SQL
        // sum without GROUP BY returns one row even when no rows match. For example, bills of 1000
        // and payments of 350 give due "650" and paid "350".
        totalBillCursor=database.rawQuery("select sum(amount) from sel_addmilk where cid='"+selectedClientId+"'",null);
        totalPaidCursor=database.rawQuery("select sum(paidamt) from sel_payment where cid='"+selectedClientId+"'",null);
        if(totalBillCursor.getCount()!=0&&totalPaidCursor.getCount()!=0)
        {
            totalBillCursor.moveToFirst();
            totalPaidCursor.moveToFirst();
            // Due is bills minus payments, so paying more than was billed gives a negative value,
            // for example 300 billed and 500 paid shows "-200".
            dueAmount=decimalFormat.format(totalBillCursor.getDouble(0)-totalPaidCursor.getDouble(0));
            totalPaid=decimalFormat.format(totalPaidCursor.getDouble(0));
        }
        else if(totalBillCursor.getCount()!=0)
        {
            totalBillCursor.moveToFirst();
            dueAmount=decimalFormat.format(totalBillCursor.getDouble(0));
            totalPaid="0";
        }
        else if(totalPaidCursor.getCount()!=0)
        {
            dueAmount=decimalFormat.format(totalPaidCursor.getDouble(0));
            dueAmount="-"+dueAmount;
            totalPaid=decimalFormat.format(totalPaidCursor.getDouble(0));
        }
        // The due line is updated here, while the table footer reads totalPaid when it is built.
        dueText.setText("Due Payment : "+currencySymbol+dueAmount);
    }

    /**
     * Handles the three views registered in initViews, choosing the action by view id.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if(id == R.id.btn_add)
        {
            // selectedClientId stays 0 until a real client is resolved. With no client listed
            // beyond the two placeholders, this catches a screen where no client exists.
            if(selectedClientId==0 && clientNames.size()<=2)
            {
                Toast.makeText(Selviewpayment.this, "No clients are available", Toast.LENGTH_SHORT).show();
            }
            else if(!selectedClient.equals("Choose client") && !selectedClient.equals("All"))
            {
                // Starts the add dialog with no attachment so no picture from an earlier dialog is
                // saved with the new payment.
                photoState=0;
                photoBytes=null;
                showAddPaymentDialog();
            }
            else
            {
                // Reached when a placeholder is selected in the spinner: a payment needs one
                // specific client.
                Toast.makeText(Selviewpayment.this, "Choose client", Toast.LENGTH_SHORT).show();
            }
        }
        else if(id == R.id.img_backarrow)
        {
            // Closes the screen with a slide transition between the two animations.
            finish();
            overridePendingTransition(R.anim.dslide, R.anim.dslide1);
        }
        else if(id == R.id.img_viewmode)
        {
            // Passes the icon as the popup anchor.
            viewmodes(view);
        }
    }

    /**
     * Sets up the screen and picks the client mode from the data. One distinct client in milk
     * entries gives a fixed single-client view; several give the spinner; none falls back to the
     * clients found in payments. Listeners for the spinner, select-all, sort and scroll are
     * attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selviewpayment);
        // Activity result launchers have to be registered before the activity starts, which is why
        // this happens in onCreate rather than when a photo is requested.
        photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickResult(result));
        // Hash-only digits with at most two decimals and no grouping, so 1250.0 prints "1250",
        // 12.5 prints "12.5" and 3.456 prints "3.46".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        // Opens or creates the private database that every query and insert here uses.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs.edit();
        // An empty preference yields two spaces as the currency symbol and no paid-column label.
        currencySymbol = prefs.getString("ctype", "");
        if(currencySymbol.equals(""))
        {
            currencySymbol="  ";
            paidLabel="  ";
        }
        else
        {
            String ctype = prefs.getString("ctype", "");
            // For a preference of "$", the symbol becomes "$  " and the paid header suffix "($) ".
            currencySymbol = ctype+"  ";
            paidLabel = "("+ctype+") ";
        }
        // Must run before the client logic below, which sets visibility on these views.
        initViews();
        Cursor clientCursor=database.rawQuery("select distinct cid from sel_addmilk",null);
        // Exactly one client has milk entries, so that client is fixed and the spinner is hidden.
        if(clientCursor.getCount()==1)
        {
            clientIds.clear();
            clientNames.clear();
            // With a count of 1 the loop runs once, leaving lastClientId and clientName set to
            // that client.
            for(int i=0;i<clientCursor.getCount();i++)
            {
                clientCursor.moveToPosition(i);
                lastClientId = clientCursor.getInt(clientCursor.getColumnIndex("cid"));
                clientIds.add(lastClientId);
                int cid = clientCursor.getInt(clientCursor.getColumnIndex("cid"));
                cursor=database.rawQuery("select * from sel_client where id='"+cid+"'",null);
                if(cursor.getCount()!=0)
                {
                    cursor.moveToFirst();
                    clientName = cursor.getString(cursor.getColumnIndex("name"));
                    clientNames.add(clientName);
                }
            }
            selectedClient = clientName;
            selectedClientId = lastClientId;
            singleClientText.setText(" "+selectedClient);
            singleClientLayout.setVisibility(View.VISIBLE);
            clientLayout.setVisibility(View.GONE);
            // Due totals are shown even when the client has no payments yet.
            updateDueTotals();
            dueLayout.setVisibility(View.VISIBLE);
            // No payments for the client: both views are hidden and the empty card shown, while
            // the due line stays visible.
            if(database.rawQuery("select * from sel_payment where cid='"+selectedClientId+"'",null).getCount()==0)
            {
                listLayout.setVisibility(View.GONE);
                tableContainer.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
            else
            {
                // A stored view mode other than 0 opens the list; 0 opens the table.
                if(prefsHelper.getInt(Selviewpayment.this,"viewmode")!=0)
                {
                    refreshListView();
                    listLayout.setVisibility(View.VISIBLE);
                    tableContainer.setVisibility(View.GONE);
                }
                else
                {
                    refreshTableView();
                    tableContainer.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
                emptyCard.setVisibility(View.GONE);
            }
        }
        else if(clientCursor.getCount()>1)
        {
            // Several clients: the spinner is shown, starting at "Choose client", which the
            // selection listener ignores.
            loadClientSpinner();
            clientLayout.setVisibility(View.VISIBLE);
            singleClientLayout.setVisibility(View.GONE);
        }
        else
        {
            // No milk entries at all, so clients are taken from the payment rows instead.
            Cursor paidClientCursor=database.rawQuery("select distinct cid from sel_payment",null);
            // One client appears in payments, handled like the single-milk-client case above.
            if(paidClientCursor.getCount()==1)
            {
                clientIds.clear();
                clientNames.clear();
                for(int i=0;i<paidClientCursor.getCount();i++)
                {
                    paidClientCursor.moveToPosition(i);
                    lastClientId = paidClientCursor.getInt(paidClientCursor.getColumnIndex("cid"));
                    clientIds.add(lastClientId);
                    int cid = paidClientCursor.getInt(paidClientCursor.getColumnIndex("cid"));
                    cursor=database.rawQuery("select * from sel_client where id='"+cid+"'",null);
                    if(cursor.getCount()!=0)
                    {
                        cursor.moveToFirst();
                        clientName = cursor.getString(cursor.getColumnIndex("name"));
                        clientNames.add(clientName);
                    }
                }
                selectedClient = clientName;
                selectedClientId = lastClientId;
                singleClientText.setText(" "+selectedClient);
                singleClientLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                updateDueTotals();
                dueLayout.setVisibility(View.VISIBLE);
                if(database.rawQuery("select * from sel_payment where cid='"+selectedClientId+"'",null).getCount()!=0)
                {
                    if(prefsHelper.getInt(Selviewpayment.this,"viewmode")==0)
                    {
                        refreshTableView();
                        tableContainer.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        refreshListView();
                        listLayout.setVisibility(View.VISIBLE);
                        tableContainer.setVisibility(View.GONE);
                    }
                    emptyCard.setVisibility(View.GONE);
                }
                else
                {
                    listLayout.setVisibility(View.GONE);
                    tableContainer.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                }
            }
            else if(paidClientCursor.getCount()<=1)
            {
                // The single-client case was handled above, so this is reached only when no
                // payments exist either: the main layout is hidden and no client id is kept.
                mainLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                selectedClientId=0;
            }
            else
            {
                // More than one client appears only in payments; loadClientSpinner also falls back
                // to sel_payment in this situation.
                loadClientSpinner();
                clientLayout.setVisibility(View.VISIBLE);
                singleClientLayout.setVisibility(View.GONE);
            }
        }

        //selection of client in spinner
        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Stores the chosen text in selectedClient. "Choose client" does nothing; "All" shows
            // totals over all clients; a real client sets selectedClientId from the parallel id
            // list. Table mode rebuilds the matching table and returns early; list mode falls
            // through to refreshListView at the end.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedClient = parent.getItemAtPosition(position).toString();
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));
                // A new selection discards any ticked rows, so the delete button is hidden until
                // something is ticked again.
                deleteButton.setVisibility(View.GONE);
                if(!selectedClient.equals("Choose client"))
                {
                    if(selectedClient.equals("All"))
                    {
                        updateAllTotals();
                        dueLayout.setVisibility(View.VISIBLE);
                        // No payments at all: the empty card is shown and no view is rebuilt.
                        if(database.rawQuery("select * from sel_payment",null).getCount()==0)
                        {
                            listLayout.setVisibility(View.GONE);
                            tableContainer.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.VISIBLE);
                            return;
                        }
                        if(prefsHelper.getInt(Selviewpayment.this,"viewmode")==0)
                        {
                            tableContainer.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            refreshAllTableView();
                            return;
                        }
                    }
                    else
                    {
                        // Position lines up with clientIds because both lists begin with the same
                        // two placeholders.
                        selectedClientId = clientIds.get(position);
                        updateDueTotals();
                        dueLayout.setVisibility(View.VISIBLE);
                        // Counts this client's payments directly so an empty client shows the card
                        // rather than an empty table or list.
                        if(database.rawQuery("select * from sel_payment where cid='"+String.valueOf(clientIds.get(position))+"' ",null).getCount()==0)
                        {
                            listLayout.setVisibility(View.GONE);
                            tableContainer.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.VISIBLE);
                            return;
                        }
                        if(prefsHelper.getInt(Selviewpayment.this,"viewmode")==0)
                        {
                            tableContainer.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            refreshTableView();
                            return;
                        }
                    }
                    // Shared list-mode ending for both "All" and a single client; refreshListView
                    // itself checks selectedClient again.
                    listLayout.setVisibility(View.VISIBLE);
                    tableContainer.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.GONE);
                    refreshListView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //select all function of list view
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Ticking select-all sets every flag, collects every payment id and redraws the rows.
            // Unticking by the user clears them all. Unticking caused by a single row, marked by
            // suppressCheckEvent 1, only resets the flag so the other rows stay ticked.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(selectAllBox.isChecked())
                {
                    // Cleared first so ids ticked one by one are not listed twice.
                    selectedIds.clear();
                    selectedFlags = new boolean[paymentIds.size()];
                    for(int i=0;i<paymentIds.size();i++)
                    {
                        selectedFlags[i]=true;
                        listView.setItemChecked(i, selectedFlags[i]);
                        selectedIds.add(paymentIds.get(i));
                        // Redraws the rows so each checkbox picks up its new flag in getView.
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
                else if(suppressCheckEvent==0)
                {
                    selectedFlags = new boolean[paymentIds.size()];
                    for(int i=0;i<paymentIds.size();i++)
                    {
                        selectedFlags[i]=false;
                        listView.setItemChecked(i, selectedFlags[i]);
                        // get returns an Integer, so this calls the remove that deletes by value
                        // rather than by position.
                        selectedIds.remove(paymentIds.get(i));
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Consumes the one-shot flag set by a row's untick so the next untick of
                    // select-all clears every row again.
                    suppressCheckEvent=0;
                }
            }
        });

        //click function of sort
        sortIcon.setOnClickListener(new View.OnClickListener() {
            // Sorting needs at least one payment and a chosen client; the menu is the shared sort
            // menu with its quantity options hidden.
            @Override
            public void onClick(View view) {
                if(database.rawQuery("select distinct cid from sel_payment",null).getCount()!=0)
                {
                    if(!selectedClient.equals("Choose client"))
                    {
                        PopupMenuHelper popup = new PopupMenuHelper(Selviewpayment.this, view);
                        Menu menu = popup.getMenu();
                        getMenuInflater().inflate(R.menu.nwsortmenu, menu);
                        menu.findItem(R.id.asort_quan).setVisible(false);
                        menu.findItem(R.id.dsort_quan).setVisible(false);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemId = item.getItemId();
                                String sort;
                                // Maps menu items to the codes the queries understand: ascending
                                // date "1", ascending price "3", descending date "0", descending
                                // price "2".
                                if(itemId == R.id.asort_date)
                                {
                                    sort="1";
                                }
                                else if(itemId == R.id.asort_price)
                                {
                                    sort="3";
                                }
                                else if(itemId == R.id.dsort_date)
                                {
                                    sort="0";
                                }
                                else if(itemId == R.id.dsort_price)
                                {
                                    sort="2";
                                }
                                else
                                {
                                    return false;
                                }
                                // Saved in preferences, so the order also applies to later
                                // refreshes and later visits to this screen.
                                prefsHelper.putString(Selviewpayment.this, "sort", sort);
                                reloadAfterSort();
                                return false;
                            }
                        });
                        popup.show();
                    }
                    else
                    {
                        Toast.makeText(Selviewpayment.this, "Please choose client", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(Selviewpayment.this, "No records to sort", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //hide the add button while scrolling up
        listView.setScrollViewCallbacks(new ScrollListener() {
            // Scrolling up slides the add button away; scrolling down or stopping brings it back.
            @Override
            public void onScrollStateChanged(ScrollDirection direction) {
                if(direction == ScrollDirection.UP)
                {
                    hideFab(addButton);
                }
                else if(direction == ScrollDirection.DOWN || direction == ScrollDirection.STOP)
                {
                    showFab(addButton);
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }
        });
        // Table mode scrolls inside this view, so it gets the same add-button behaviour as the
        // list.
        scrollView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollDirection direction) {
                if(direction == ScrollDirection.UP)
                {
                    hideFab(addButton);
                }
                else if(direction == ScrollDirection.DOWN || direction == ScrollDirection.STOP)
                {
                    showFab(addButton);
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }
        });
    }

    /**
     * Re-reads the currency preference in case it changed while the screen was hidden; text
     * already on screen changes only at the next refresh.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        currencySymbol = prefs.getString("ctype", "");
        if(currencySymbol.equals(""))
        {
            currencySymbol="  ";
            paidLabel="  ";
        }
        else
        {
            String ctype = prefs.getString("ctype", "");
            currencySymbol = ctype+"  ";
            paidLabel = "("+ctype+") ";
        }
    }

    //method for calculating due and paid amount of all clients
    public void updateAllTotals()
    {
        // All-clients version of updateDueTotals: the same subtraction over every milk entry and
        // every payment.
        totalBillCursor=database.rawQuery("select sum(amount) from sel_addmilk",null);
        totalPaidCursor=database.rawQuery("select sum(paidamt) from sel_payment",null);
        if(totalBillCursor.getCount()!=0&&totalPaidCursor.getCount()!=0)
        {
            totalBillCursor.moveToFirst();
            totalPaidCursor.moveToFirst();
            // Bills minus payments over every client, formatted with the two-decimal pattern.
            dueAmount=decimalFormat.format(totalBillCursor.getDouble(0)-totalPaidCursor.getDouble(0));
            totalPaid=decimalFormat.format(totalPaidCursor.getDouble(0));
        }
        else if(totalBillCursor.getCount()!=0)
        {
            totalBillCursor.moveToFirst();
            dueAmount=decimalFormat.format(totalBillCursor.getDouble(0));
            totalPaid="0";
        }
        else if(totalPaidCursor.getCount()!=0)
        {
            dueAmount=decimalFormat.format(totalPaidCursor.getDouble(0));
            dueAmount="-"+dueAmount;
            totalPaid=decimalFormat.format(totalPaidCursor.getDouble(0));
        }
        dueText.setText("Due Payment : "+currencySymbol+dueAmount);
    }

    //slide the add button back into view
    public void showFab(FloatingActionButton fab)
    {
        // Brings the add button back only when it sits exactly at the hidden offset hideFab moves
        // it to. For a 56-pixel button with a 16-pixel bottom margin that offset is 72, and other
        // positions, such as mid-animation, are left alone.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        float hiddenY = fab.getHeight() + layoutParams.bottomMargin;
        if(fab.getTranslationY() != hiddenY)
        {
            return;
        }
        // show() makes the button visible again before it slides back up into place.
        fab.show();
        fab.animate().setStartDelay(0).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).translationY(0)
                .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).start();
    }

    //slide the add button out of view
    public void hideFab(FloatingActionButton fab)
    {
        // Hides the add button only from its resting position, translation 0, so repeated upward
        // scroll events do not restart the animation.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        if(fab.getTranslationY() != 0)
        {
            return;
        }
        // Slides the button down by its height plus bottom margin over 200 ms, the same offset
        // showFab checks for.
        fab.animate().setStartDelay(0).setDuration(200).setInterpolator(new FastOutSlowInInterpolator())
                .translationY(fab.getHeight() + layoutParams.bottomMargin).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only after the slide finishes, so it stays visible while moving off
                // screen.
                fab.hide();
            }
        }).start();
    }

    //reload the current view after changing the sort order
    public void reloadAfterSort()
    {
        // Rebuilds the current view with the newly stored sort order; table mode chooses between
        // the all-clients and single-client tables, while list mode's refreshListView handles
        // both.
        deleteButton.setVisibility(View.GONE);
        if(prefsHelper.getInt(Selviewpayment.this,"viewmode")==0)
        {
            tableContainer.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.GONE);
            if(selectedClient.equals("All"))
            {
                refreshAllTableView();
            }
            else
            {
                refreshTableView();
            }
        }
        else
        {
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.GONE);
            // List visibility is left to refreshListView, which shows the list or the empty card
            // depending on the rows found.
            refreshListView();
        }
    }

    /**
     * Offers the list/table choice only when at least one payment exists, stores it as "viewmode"
     * 1 or 0 and rebuilds the chosen view straight away.
     */
    public void viewmodes(View view)
    {
        if(database.rawQuery("select * from sel_payment",null).getCount()!=0)
        {
            PopupMenuHelper popup = new PopupMenuHelper(Selviewpayment.this, view);
            Menu menu = popup.getMenu();
            getMenuInflater().inflate(R.menu.viewmodemenu, menu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    if(itemId == R.id.view_lis)
                    {
                        deleteButton.setVisibility(View.GONE);
                        // The stored mode is read by onCreate, the spinner listener and the add
                        // dialog to decide which view to rebuild.
                        prefsHelper.putInt(getApplicationContext(), "viewmode", 1);
                        listLayout.setVisibility(View.VISIBLE);
                        tableContainer.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        refreshListView();
                    }
                    else if(itemId == R.id.view_tab)
                    {
                        deleteButton.setVisibility(View.GONE);
                        prefsHelper.putInt(getApplicationContext(), "viewmode", 0);
                        tableContainer.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        // Table mode needs the right builder for the current selection, unlike
                        // list mode which decides inside refreshListView.
                        if(selectedClient.equals("All"))
                        {
                            refreshAllTableView();
                        }
                        else
                        {
                            refreshTableView();
                        }
                    }
                    return false;
                }
            });
            popup.show();
        }
        else
        {
            Toast.makeText(Selviewpayment.this, "No payment details to view", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * List adapter over the parallel lists built by refreshListView. It keeps references to those
     * lists, so reloadData refills them in place and calls notifyDataSetChanged. getView opens db
     * and creates format, which the edit dialogs and reloadData then use, so they work only after
     * at least one row has been drawn, which any row button implies.
     */
    public class PaymentAdapter extends BaseAdapter
    {
        final Selviewpayment selviewpayment = Selviewpayment.this;
        /**
         * Reassigned by each edit dialog's row lookup.
         */
        Cursor cursor;
        CheckBox checkBox;
        LayoutInflater inflater;
        /**
         * Bytes of the row being drawn, replaced on each getView call.
         */
        byte[] imageBytes;
        /**
         * Same pattern as the activity's decimalFormat, created in getView and reused by the edit
         * dialogs and reloadData.
         */
        DecimalFormat format;
        int count;
        /**
         * Opened in getView; null until the first row is drawn.
         */
        SQLiteDatabase db;
        Context context;
        ArrayList<Integer> ids;
        ArrayList<String> dateList;
        ArrayList<String> amountList;
        ArrayList<byte[]> imageList;

        /**
         * Stores the caller's lists without copying and resets selectedFlags to one false entry
         * per row.
         */
        public PaymentAdapter(Context context, ArrayList<Integer> ids, ArrayList<String> dateList, ArrayList<String> amountList, ArrayList<byte[]> imageList)
        {
            this.context = context;
            this.ids = ids;
            this.dateList = dateList;
            this.amountList = amountList;
            this.imageList = imageList;
            selectedFlags = new boolean[ids.size()];
        }

        //method for editing payment of the selected client
        public void showEditDialog(int position)
        {
            // Adapter-side edit for a single client's list. position indexes ids to find the
            // payment, and the dialog loads it through db and format like the activity's edit
            // dialog. OK is handled by PaymentEditSaveListener, built with this adapter, the
            // position and the dialog, and any close reloads the list.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dia_addpayment);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelButton=(Button)dialog.findViewById(R.id.btn_cancel);
            okButton=(Button)dialog.findViewById(R.id.btn_ok);
            dateEdit=(EditText)dialog.findViewById(R.id.edtx_dt);
            amountEdit=(EditText)dialog.findViewById(R.id.edtx_amtpay);
            TextView intimateText = (TextView)dialog.findViewById(R.id.intimate_text);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.img_close);
            intimateText.setText("Edit Payment");
            photoView=(ImageView)dialog.findViewById(R.id.img_photo);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoState==0)
                    {
                        showPhotoOptions();
                    }
                    else
                    {
                        showImageOptions(currentBitmap);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateEdit.setText("");
                    amountEdit.setText("");
                    dateEdit.setError(null);
                    amountEdit.setError(null);
                }
            });
            dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                    dateEdit.setError(null);
                }
            });
            // Looks the payment up by the id stored at this position, so the position must still
            // match ids at the time of the tap.
            cursor=db.rawQuery("select * from sel_payment where id ='"+String.valueOf(ids.get(position))+"'",null);
            if(cursor.getCount()!=0)
            {
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex("date"));
                String[] splitStr = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                String dat=splitStr[2];
                String month=splitStr[1];
                String year=splitStr[0];
                // Shows the stored year-month-day as day-month-year, the form the date picker also
                // writes.
                dateEdit.setText(dat+"-"+month+"-"+year);
                amountEdit.setText(format.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));
                // Keeps the stored picture in photoBytes so saving without changes writes it back.
                photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
                if(photoBytes!=null&&photoBytes.length!=0)
                {
                    photoState=1;
                    currentBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    photoView.setImageBitmap(currentBitmap);
                }
                else
                {
                    photoState=0;
                    photoView.setImageResource(R.drawable.qiznone);
                }
            }
            // Save handling lives in a separate listener that receives this adapter, the row
            // position and the dialog.
            okButton.setOnClickListener(new PaymentEditSaveListener(this, position, dialog));
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Reloads the list whenever the dialog closes, whether or not anything was
                    // saved.
                    reloadData();
                }
            });
        }

        //method for editing payment with client name
        public void showEditDialogWithClient(int position)
        {
            // Adapter-side edit used when "All" is selected. It also shows the payment's client
            // name, and saving goes through PaymentRecordSaveListener with the same three
            // arguments.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.seladdpayment);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelButton=(Button)dialog.findViewById(R.id.btn_cancel);
            okButton=(Button)dialog.findViewById(R.id.btn_ok);
            dateEdit=(EditText)dialog.findViewById(R.id.edtx_dt);
            amountEdit=(EditText)dialog.findViewById(R.id.edtx_amtpay);
            TextView intimateText = (TextView)dialog.findViewById(R.id.intimate_text);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.img_close);
            TextView clientNameText = (TextView)dialog.findViewById(R.id.txt_clientname);
            intimateText.setText("Edit Payment");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            photoView=(ImageView)dialog.findViewById(R.id.img_photo);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoState==0)
                    {
                        showPhotoOptions();
                    }
                    else
                    {
                        showImageOptions(currentBitmap);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateEdit.setText("");
                    amountEdit.setText("");
                    dateEdit.setError(null);
                    amountEdit.setError(null);
                }
            });
            dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                    dateEdit.setError(null);
                }
            });
            cursor=db.rawQuery("select * from sel_payment where id ='"+String.valueOf(ids.get(position))+"'",null);
            if(cursor.getCount()!=0)
            {
                cursor.moveToFirst();
                Integer clientId = cursor.getInt(cursor.getColumnIndex("cid"));
                // Name lookup by the payment's cid; a missing client leaves the label unchanged.
                Cursor cursorClient=db.rawQuery("select name from sel_client where id='"+clientId+"'",null);
                if(cursorClient.getCount()!=0)
                {
                    cursorClient.moveToFirst();
                    clientNameText.setText(cursorClient.getString(cursorClient.getColumnIndex("name")));
                }
                cursor.getString(cursor.getColumnIndex("date"));
                String[] splitStr = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                String dat=splitStr[2];
                String month=splitStr[1];
                String year=splitStr[0];
                dateEdit.setText(dat+"-"+month+"-"+year);
                amountEdit.setText(format.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));
                photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
                if(photoBytes!=null&&photoBytes.length!=0)
                {
                    photoState=1;
                    currentBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    photoView.setImageBitmap(currentBitmap);
                }
                else
                {
                    photoState=0;
                    photoView.setImageResource(R.drawable.qiznone);
                }
            }
            // A different save listener from the single-client dialog, given the same adapter,
            // position and dialog.
            okButton.setOnClickListener(new PaymentRecordSaveListener(this, position, dialog));
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    reloadData();
                }
            });
        }

        //method for reloading the list data
        public void reloadData()
        {
            // Refills the shared lists in place from the database, using the same sort codes and
            // "All" versus single-client filter as refreshListView, and recomputes totals. When no
            // payments match, it hides only the list if milk entries exist, or the whole main
            // layout if none do. selectedFlags is then resized and the list redrawn.
            deleteButton.setVisibility(View.GONE);
            ids.clear();
            dateList.clear();
            amountList.clear();
            imageList.clear();
            String sort=prefsHelper.getString(Selviewpayment.this,"sort");
            Cursor listCursor;
            // The filter follows the activity's current selectedClient, so the list stays
            // consistent with the spinner.
            if(selectedClient.equals("All"))
            {
                updateAllTotals();
                if(sort.equals("0"))
                {
                    listCursor=db.rawQuery("select * from sel_payment order by date desc",null);
                }
                else if(sort.equals("1"))
                {
                    listCursor=db.rawQuery("select * from sel_payment order by date asc",null);
                }
                else if(sort.equals("2"))
                {
                    listCursor=db.rawQuery("select * from sel_payment order by paidamt desc",null);
                }
                else if(sort.equals("3"))
                {
                    listCursor=db.rawQuery("select * from sel_payment order by paidamt asc",null);
                }
                else
                {
                    listCursor=db.rawQuery("select * from sel_payment order by date desc",null);
                }
            }
            else
            {
                updateDueTotals();
                if(sort.equals("0"))
                {
                    listCursor=db.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by date desc",null);
                }
                else if(sort.equals("1"))
                {
                    listCursor=db.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by date asc",null);
                }
                else if(sort.equals("2"))
                {
                    listCursor=db.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by paidamt desc",null);
                }
                else if(sort.equals("3"))
                {
                    listCursor=db.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by paidamt asc",null);
                }
                else
                {
                    listCursor=db.rawQuery("select * from sel_payment where cid = '"+selectedClientId+"' order by date desc",null);
                }
            }
            // With rows, each becomes one entry in every parallel list at the same position.
            if(listCursor.getCount()!=0)
            {
                count=listCursor.getCount();
                for(int i=0;i<count;i++)
                {
                    listCursor.moveToPosition(i);
                    // The id at each position is what the row buttons later pass to queries
                    // through ids.get.
                    ids.add(listCursor.getInt(listCursor.getColumnIndex("id")));
                    listCursor.getInt(listCursor.getColumnIndex("id"));
                    listCursor.getString(listCursor.getColumnIndex("date"));
                    // Stored year-month-day reversed for display, as in refreshListView.
                    String[] splitStr = listCursor.getString(listCursor.getColumnIndex("date")).split("\\-");
                    String dat=splitStr[2];
                    String month=splitStr[1];
                    String year=splitStr[0];
                    dateList.add(dat+"-"+month+"-"+year);
                    String amount=format.format(listCursor.getDouble(listCursor.getColumnIndex("paidamt")));
                    amountList.add(amount);
                    imageList.add(listCursor.getBlob(listCursor.getColumnIndex("inimage")));
                }
            }
            else if(db.rawQuery("select * from sel_addmilk",null).getCount()!=0)
            {
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                if(selectedClient.equals("All"))
                {
                    updateAllTotals();
                }
                else
                {
                    updateDueTotals();
                }
            }
            else
            {
                // Neither payments nor milk entries exist, so the whole main layout is hidden.
                mainLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
            // Resized after the lists change so getView never indexes past the end; every row
            // starts unticked.
            selectedFlags = new boolean[ids.size()];
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count comes from ids, which stays the same length as the other three lists.
            return ids.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read by position from the parallel lists, so no item object or id is
            // offered.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a new row on every call and ignores convertView. It also creates format and
            // opens db, which the rest of the adapter relies on.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.viewpayadapter, null);
            format = new DecimalFormat("##########");
            format.setMaximumFractionDigits(2);
            // Opens the same database name the activity uses.
            db = context.openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
            TextView noText = (TextView) rowView.findViewById(R.id.txt_no);
            TextView dateText = (TextView) rowView.findViewById(R.id.txt_date);
            TextView paidText = (TextView) rowView.findViewById(R.id.txt_paid);
            checkBox = (CheckBox) rowView.findViewById(R.id.cb_single);
            TextView clientText = (TextView) rowView.findViewById(R.id.txt_clientname);
            LinearLayout clientNameLayout = (LinearLayout) rowView.findViewById(R.id.lin_clientname);
            ImageView editImage = (ImageView) rowView.findViewById(R.id.img_edit);
            ImageView deleteImage = (ImageView) rowView.findViewById(R.id.img_delete);
            ImageView paidImage = (ImageView) rowView.findViewById(R.id.img_paid);
            ImageView attachImage = (ImageView) rowView.findViewById(R.id.attacht_icon);
            // With "All" selected, each row also shows its client's name, found from the payment's
            // cid.
            if(selectedClient.equals("All"))
            {
                clientNameLayout.setVisibility(View.VISIBLE);
                Cursor cidCursor = db.rawQuery("select cid from sel_payment where id='"+String.valueOf(ids.get(position))+"'",null);
                if(cidCursor.getCount()!=0)
                {
                    cidCursor.moveToFirst();
                    Integer clientId = cidCursor.getInt(cidCursor.getColumnIndex("cid"));
                    Cursor nameCursor = db.rawQuery("select name from sel_client where id='"+clientId+"'",null);
                    if(nameCursor.getCount()!=0)
                    {
                        nameCursor.moveToFirst();
                        clientText.setText(nameCursor.getString(nameCursor.getColumnIndex("name")));
                    }
                }
            }
            else
            {
                clientNameLayout.setVisibility(View.GONE);
            }
            // Row buttons carry the list position, not the payment id; their handlers map it
            // through ids.get.
            deleteImage.setTag(position);
            editImage.setTag(position);
            paidImage.setTag(position);
            attachImage.setTag(position);
            checkBox.setTag(position);
            // Draws the attachment thumbnail and also overwrites the activity's currentBitmap.
            imageBytes = imageList.get(position);
            if(imageBytes!=null&&imageBytes.length!=0)
            {
                currentBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                attachImage.setImageBitmap(currentBitmap);
            }
            else
            {
                attachImage.setImageResource(R.drawable.qiznone);
            }
            noText.setText("No. "+(position+1));
            dateText.setText(dateList.get(position));
            // The activity's currency prefix is placed before the formatted amount.
            paidText.setText(currencySymbol+amountList.get(position));
            paidImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Paid amount", Toast.LENGTH_SHORT).show();
                }
            });
            // The saved flag is applied before the listener is attached, so restoring the tick
            // does not count as a new selection.
            checkBox.setChecked(selectedFlags[(Integer) checkBox.getTag()]);
            // Ticking adds the payment id and shows delete, and ticking the last one ticks
            // select-all. Unticking first marks suppressCheckEvent when select-all is ticked, so
            // clearing select-all does not clear every other row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int index = Integer.parseInt(compoundButton.getTag().toString());
                    if(b)
                    {
                        selectedFlags[index]=true;
                        selectedIds.add(ids.get(index));
                        deleteButton.setVisibility(View.VISIBLE);
                        // Example: with 4 rows, the fourth tick makes selectedIds hold 4 ids,
                        // which equals ids.size(), so select-all is ticked.
                        if(ids.size()==selectedIds.size())
                        {
                            selectAllBox.setChecked(true);
                        }
                    }
                    else
                    {
                        if(selectAllBox.isChecked())
                        {
                            // Set before unticking select-all because its listener runs inside
                            // that call and reads the flag.
                            suppressCheckEvent=1;
                            selectAllBox.setChecked(false);
                        }
                        else
                        {
                            suppressCheckEvent=0;
                        }
                        selectedFlags[index]=false;
                        // ids.get returns an Integer, so this removes the id by value.
                        selectedIds.remove(ids.get(index));
                        if(selectedIds.size()>=1)
                        {
                            deleteButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            deleteButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
            //click function of delete
            deleteButton.setOnClickListener(new View.OnClickListener() {
                // The delete button's handler is replaced each time a row is drawn; every version
                // deletes all ids in selectedIds and then reloads the list.
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes each selected payment by id.
                            for(int i=0;i<selectedIds.size();i++)
                            {
                                db.execSQL("delete from sel_payment where id='"+String.valueOf(selectedIds.get(i))+"'");
                            }
                            Toast.makeText(context, "Payment details deleted successfully", Toast.LENGTH_SHORT).show();
                            Cursor remainCursor = db.rawQuery("select * from sel_payment",null);
                            if(remainCursor.getCount()!=0)
                            {
                                selectedFlags = new boolean[remainCursor.getCount()];
                                for(int i=0;i<remainCursor.getCount();i++)
                                {
                                    selectedFlags[i]=false;
                                }
                                // Raising the flag around the untick stops the select-all listener
                                // from walking the rows; it only resets the flag, which is then
                                // set to 0 here as well.
                                suppressCheckEvent=1;
                                selectAllBox.setChecked(false);
                                suppressCheckEvent=0;
                                reloadData();
                            }
                            // With nothing left the same untick and reload run, and reloadData
                            // then hides the list or the main layout.
                            if(remainCursor.getCount()==0)
                            {
                                suppressCheckEvent=1;
                                selectAllBox.setChecked(false);
                                suppressCheckEvent=0;
                                reloadData();
                            }
                            deleteButton.setVisibility(View.GONE);
                            // The selection is emptied after the reload so no deleted id stays
                            // selected.
                            selectedIds.clear();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
            //click function of single delete
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row position from the icon's tag when the delete icon is tapped.
                    int index = (Integer) view.getTag();
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the payment whose id is at the tapped row's position.
                            db.execSQL("delete from sel_payment where id='"+String.valueOf(ids.get(index))+"'");
                            Toast.makeText(context, " Payment detail deleted successfully", Toast.LENGTH_SHORT).show();
                            deleteButton.setVisibility(View.GONE);
                            // Flag raised so unticking select-all here does not walk every row.
                            suppressCheckEvent=1;
                            selectAllBox.setChecked(false);
                            suppressCheckEvent=0;
                            reloadData();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
            //click function of edit
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    // "All" uses the dialog that shows the payment's client name; otherwise the
                    // single-client edit dialog opens.
                    if(selectedClient.equals("All"))
                    {
                        showEditDialogWithClient(index);
                    }
                    else
                    {
                        showEditDialog(index);
                    }
                }
            });
            attachImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.getTag().toString();
                    // Re-reads the payment's attachment by the id at the tapped position; a null
                    // blob or bytes that do not decode fall through to the "No attachment found"
                    // toast.
                    Cursor attachCursor = db.rawQuery("select * from sel_payment where id='"+String.valueOf(ids.get((Integer) view.getTag()))+"'",null);
                    if(attachCursor.getCount()!=0)
                    {
                        attachCursor.moveToFirst();
                        byte[] blob = attachCursor.getBlob(attachCursor.getColumnIndex("inimage"));
                        if(blob!=null)
                        {
                            currentBitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                            if(currentBitmap!=null)
                            {
                                showFullImage(currentBitmap);
                                return;
                            }
                        }
                        Toast.makeText(Selviewpayment.this, "No attachment found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return rowView;
        }
    }
}
