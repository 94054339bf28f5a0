/*
 * Records one cattle expense. The screen fills a searchable spinner from enabled rows of
 * etypes_table, takes a date from a picker, an amount, remarks and an optional camera or gallery
 * photo, and inserts a row into cattleexpense_table of the "Milk management" database before
 * opening Viewcattlexpense. The database handle opened in onCreate serves both the type query and
 * the insert, and onDestroy closes it. The photo flow passes photoLauncher to handlePhotoResult,
 * which fills photoBitmap and photoBytes for the save. The date callback sets dayText, monthText
 * and yearText, which saveExpense later joins into the stored date.
 */
package brinoria.milkmanagement.Activites;

import picker.PickerIntents;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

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

import utils.PrefsHelper;
import utils.AppUtils;

/**
 * Form state lives in fields shared across callbacks. Only the date picker writes the date texts,
 * and only the photo result and the remove option write photoAttached and photoBytes.
 */
public class Addcattleexpense extends BaseActivity implements View.OnClickListener {

    ImageView backArrow,photoView;
    Dialog alertDialog;
    TextView alertTitle;
    SQLiteDatabase database;
    Cursor cursor;
    EditText dateEdit, amountEdit, remarksEdit;
    Button saveButton, clearButton, okButton;
    ArrayList<String> expenseTypes = new ArrayList<>();
    ArrayAdapter<String> typeAdapter;
    Calendar calendar;
    /**
     * day, month and year hold today's date to seed the picker, while the picked fields keep the
     * chosen one with a 0-based month. photoAttached is 0 without a photo and 1 with one.
     */
    int pickedDay, pickedMonth, pickedYear, day, month, year, photoAttached;
    DatePickerDialog datePickerDialog;
    String dayText, monthText, yearText, expenseType;
    SearchableSpinner typeSpinner;
    Bitmap photoBitmap;
    /**
     * photoBytes is the PNG encoding of the attached photo and is null when none is attached or
     * after removal; saveExpense then stores defaultPhotoBytes instead.
     */
    byte[] photoBytes, defaultPhotoBytes;
    DecimalFormat decimalFormat;
    /**
     * Registered in onCreate; every camera or gallery result comes back through handlePhotoResult.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> photoLauncher;

    public Addcattleexpense() {
        new PrefsHelper();
        // Starting at 0 makes the first tap on the photo open the attach menu rather than the
        // view/replace/remove menu.
        photoAttached = 0;
    }

    // Launches the picker for a new camera photo
    private void takePhoto() {
        photoLauncher.launch(PickerIntents.with(this)
                .crop()
                .cameraOnly()
                .createIntent());
    }

    // Launches the picker to choose an image from the gallery
    private void pickFromGallery() {
        photoLauncher.launch(PickerIntents.with(this)
                .galleryOnly()
                .crop()
                .crop()
                .galleryOnly()
                .createIntent());
    }

    // Copies the picked image into app storage and shows it
    private void handlePhotoResult(androidx.activity.result.ActivityResult result) {
        // -1 is Activity.RESULT_OK. Any other code, such as a cancelled picker, leaves the current
        // photo, bytes and flag unchanged.
        if (result.getResultCode() == -1) {
            Uri uri = result.getData().getData();
            String filesDir = getFilesDir().toString();
            File outputDir = new File(filesDir + "/Brinoria/MilkManagement/photo");
            outputDir.mkdirs();
            // The file name is fixed, so each new pick overwrites the previous copy in app
            // storage.
            File destination = new File(outputDir, "UserPhoto.jpg");
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(destination)) {
                // Copies in 8 KB chunks until read returns -1 at end of stream; the
                // try-with-resources closes both streams.
                byte[] buffer = new byte[8 * 1024];
                while (true) {
                    int byteCount = inputStream.read(buffer);
                    if (byteCount == -1) break;
                    outputStream.write(buffer, 0, byteCount);
                }
                outputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            photoBitmap = AppUtils.loadBitmap(this, String.valueOf(new File(outputDir, "UserPhoto.jpg").getPath()));
            photoView.setImageBitmap(photoBitmap);
            // The bytes are kept for the insert, and setting the flag to 1 switches later taps on
            // photoView to showPhotoOptions.
            compressBitmap(photoBitmap);
            photoAttached = 1;
        } else {
            result.getResultCode();
        }
    }

    /**
     * Shown only while no photo is attached. The tapped item text picks camera or gallery.
     */
    private void showPhotoDialog() {
        //Photo picking options
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attach Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    takePhoto();
                } else if (items[item].equals("Choose from Gallery")) {
                    pickFromGallery();
                }
            }
        });
        builder.show();
    }

    /**
     * Rebuilds the list with the placeholder at index 0 followed by the enabled types in
     * descending id order. For example, ids 1 "Feed" and 2 "Vet" give ["Choose Expense Type",
     * "Vet", "Feed"]. Clearing first keeps repeated calls from duplicating entries, and the
     * database must already be open.
     */
    public void loadExpenseTypes() {
        expenseTypes.clear();
        expenseTypes.add("Choose Expense Type");
        cursor = database.rawQuery("select * from etypes_table where enabledis='1' order by id desc", null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                expenseTypes.add(type);
            }

        }
        // The cursor is closed once every type is copied, so only the list backs the adapter.
        cursor.close();

        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, expenseTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection opened in onCreate.
        database.close();
    }

    public void compressBitmap(Bitmap customerPhoto) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100 here.
        customerPhoto.compress(Bitmap.CompressFormat.PNG, 100, baos);
        photoBytes = baos.toByteArray();
    }

    /**
     * Opens the picker on today's date. Its callback formats the chosen date for display and keeps
     * padded parts for the insert.
     */
    public void showDatePicker() {
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String day = String.valueOf(dayOfMonth);
                // DatePicker months are 0-based, hence the +1. Concatenating with 0 pads single
                // digits, so day 5 becomes "05" and month index 2 becomes "3" and then "03".
                String m = String.valueOf(month + 1);
                if (day.length() == 1) {
                    day = 0 + day;
                }
                if (m.length() == 1) {
                    m = 0 + m;
                }
                pickedDay = dayOfMonth;
                pickedMonth = month;
                pickedYear = year;
                dayText = day;
                monthText = m;
                yearText = year + "";
                dateEdit.setText(dayText + "-" + monthText + "-" + year);

            }
        }, year, month, day);
        // The max date is set to 23:59:59 today, so any time of the current day is selectable but
        // no later day is.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Builds a new non-cancelable fullscreen alert on each call. Callers must set alertTitle
     * before show(), and only the OK button dismisses it.
     */
    public void createMessageDialog() {

        alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.entry_alert);
        alertTitle = (TextView) alertDialog.findViewById(R.id.title);
        okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
        alertDialog.setCancelable(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Shows photoBitmap in a fullscreen zoomable view that the back image closes.
     */
    public void showFullImage() {
        final Dialog d = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        d.setContentView(R.layout.viewimage);
        LinearLayout ad_views = (LinearLayout) d.findViewById(R.id.ads_d);
        TouchImageView touchImageView = (TouchImageView) d.findViewById(R.id.img_zview);
        ImageView imgback = (ImageView) d.findViewById(R.id.img_vimgback);
        imgback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        touchImageView.setImageBitmap(photoBitmap);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        d.show();
    }

    public void initViews() {
        LinearLayout nativeads = (LinearLayout) findViewById(R.id.ads);
        // Starting empty means no type is chosen until the spinner reports a selection.
        expenseType = "";
        backArrow = (ImageView) findViewById(R.id.img_backarrow);
        dateEdit = (EditText) findViewById(R.id.edtx_date);
        amountEdit = (EditText) findViewById(R.id.edtx_amt);
        remarksEdit = (EditText) findViewById(R.id.edtx_remarks);
        clearButton = (Button) findViewById(R.id.btn_clear);
        saveButton = (Button) findViewById(R.id.btn_save);
        photoView = (ImageView) findViewById(R.id.img_photo);

        typeSpinner = (SearchableSpinner) findViewById(R.id.spin_type);
        // Must run after onCreate opens the database, because it queries etypes_table.
        loadExpenseTypes();

        // remarksEdit gets its own listener in onCreate, which replaces this one. amountEdit has
        // no case in onClick and falls to default.
        backArrow.setOnClickListener(this);
        dateEdit.setOnClickListener(this);
        amountEdit.setOnClickListener(this);
        remarksEdit.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    /**
     * Offered once a photo is attached. Its options are viewing it full screen, replacing it from
     * the camera or gallery, or removing it.
     */
    public void showPhotoOptions() {
        final CharSequence[] items = {"View picture", "Take new Photo", "Choose from Gallery", "Remove Picture"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Addcattleexpense.this);
        builder.setTitle("Please Select");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("View picture")) {
                    dialog.dismiss();
                    showFullImage();
                } else if (items[item].equals("Take new Photo")) {
                    takePhoto();

                } else if (items[item].equals("Choose from Gallery")) {
                    pickFromGallery();
                } else if (items[item].equals("Remove Picture")) {
                    // Removing restores the placeholder image and resets the flag, so the next tap
                    // shows the attach menu. It also nulls photoBytes, so the save falls back to
                    // defaultPhotoBytes.
                    photoView.setImageResource(R.drawable.picimage);
                    photoAttached = 0;
                    photoBytes = null;
                    dialog.dismiss();

                }
            }
        });
        builder.show();
    }

    /**
     * Runs the checks in order: type chosen, date set, amount non-blank, and amount not matching
     * AppUtils.ZERO_PATTERN. The first failure shows its message in the alert and nothing is
     * written.
     */
    public void saveExpense() {
        if (expenseType.equals("Choose Expense Type")) {
            createMessageDialog();
            alertTitle.setText("Please choose expense type");

            alertDialog.show();
        } else if (dateEdit.getText().toString().length() == 0) {
            createMessageDialog();
            alertTitle.setText("Please select the date");
            alertDialog.show();
        } else if (amountEdit.getText().toString().trim().length() == 0) {
            createMessageDialog();
            alertTitle.setText("Please enter the amount");
            alertDialog.show();
        } else if (amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
            createMessageDialog();
            alertTitle.setText("Amount cannot be zero..!");
            alertDialog.show();
        } else {
            ContentValues cv = new ContentValues();
            // The type column is written only when expenseType is non-empty.
            if (!expenseType.equals("")) {
                cv.put("type", expenseType);
            }
            cv.put("amount", amountEdit.getText().toString().trim());
            // Stored year first from the padded parts, so picking day 5 of March gives a value
            // ending in "-03-05" while the screen shows "05-03-" plus the year.
            cv.put("date", yearText + "-" + monthText + "-" + dayText);
            // Break the remarks into lines of 25 characters
            String remarks = "";
            // A 60-character remark becomes 25 characters, a newline, 25 more, a newline, then the
            // last 10. A remark of 25 or fewer characters with no multiple of 25 stays unchanged.
            remarks = remarksEdit.getText().toString().replaceAll("(.{25})","$1\n");

            // Empty remarks are stored as "NA" so the column never holds an empty string.
            if (remarks.length() == 0) {
                remarks = "NA";
            }
            cv.put("remarks", remarks);
            if (photoBytes != null) {
                cv.put("inimage", photoBytes);
            } else {
                cv.put("inimage", defaultPhotoBytes);
            }
            database.insert("cattleexpense_table", null, cv);
            Toast.makeText(Addcattleexpense.this, "Cattle expense added successfully", Toast.LENGTH_SHORT).show();
            // The add screen finishes before the list screen starts, so back from the list does
            // not return to this form.
            Intent intent = new Intent(Addcattleexpense.this, Viewcattlexpense.class);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.slide, R.anim.slide1);

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_backarrow:
                finish();
                overridePendingTransition(R.anim.dslide, R.anim.dslide1);
                break;
            case R.id.edtx_date:
                showDatePicker();
                break;

            case R.id.btn_clear:
                // Resets the type to the placeholder so a save without a new selection is
                // rejected. The photo is left as it is, and the old date texts stay in their
                // fields, but the emptied dateEdit blocks the save until a new date is picked.
                expenseType = "Choose Expense Type";
                amountEdit.setText("");
                dateEdit.setText("");
                remarksEdit.setText("");
                typeSpinner.setSelection(0);

                break;
            case R.id.btn_save:
                saveExpense();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcattleexpense);
        // registerForActivityResult must be called before the activity is started, so it is done
        // here rather than when a photo option is chosen.
        photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handlePhotoResult(result));

        // Opened before initViews because loadExpenseTypes queries this database.
        database = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                      // Any selection, including the placeholder at
                                                      // position 0, becomes expenseType, which saveExpense
                                                      // checks. The first child is the visible selected
                                                      // text, recoloured on each selection.
                                                      expenseType = parent.getItemAtPosition(position).toString();
                                                      ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));
                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> parent) {
                                                  }
                                              }
        );

        // The remarks cursor stays hidden until the field is tapped, when its own listener shows
        // it.
        remarksEdit.setCursorVisible(false);
        remarksEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarksEdit.setCursorVisible(true);
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attached flag decides which menu a tap on the photo opens.
                if(photoAttached==0){
                    showPhotoDialog();
                }else{
                    showPhotoOptions();
                }
            }
        });
    }

}
