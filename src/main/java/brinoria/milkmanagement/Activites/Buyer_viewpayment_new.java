/*
 * Records and reviews payments made to milk sellers, using the buy_payment, buy_addmilk and
 * buy_client tables of a local SQLite database. onCreate counts the distinct seller ids in
 * buy_addmilk, and in buy_payment when there are no milk entries, to choose between a fixed
 * single-seller header and a spinner offering "Choose Seller", "All" and each seller. The chosen
 * clientId and sellerName then drive every query. Payments appear either as a table built in code
 * or as a list fed by PaymentAdapter, chosen by the stored "viewmode" preference and ordered by
 * the stored "sort" preference. The add and edit dialogs all write into the same activity fields
 * for the date box, amount box, photo view and photo bytes, so the image-picker callback always
 * fills whichever dialog was opened last.
 */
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
import android.util.Log;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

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

import app.menu.PopupMenuHelper;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.TouchImageView;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import utils.AppUtils;
import utils.PrefsHelper;

import scroll.ScrollListener;

/**
 * Hosts both payment views, every add, edit and delete dialog, and the photo picker. It is its own
 * click handler for the back arrow, the add button and the view-mode button, which bindViews
 * registers.
 */
public class Buyer_viewpayment_new extends AppCompatActivity implements View.OnClickListener {
    ImageView backArrow;
    FloatingActionButton addButton;
    /**
     * dialogClientText is rebound each time the add dialog opens. It shows the seller the new
     * payment will be booked to.
     */
    TextView dueText, clientNameText, dialogClientText;
    CardView emptyCard;
    /**
     * Static, so PaymentAdapter can hide the list or the whole main area when reloadData finds no
     * rows left.
     */
    public static LinearLayout mainLayout, tableContainer, listLayout;
    LinearLayout clientLayout, singleClientLayout;
    RelativeLayout dueLayout;
    ActivityResultLauncher<Intent> pickImageLauncher;
    /**
     * Opened once in onCreate and used by every query in the activity. PaymentAdapter opens its
     * own handle to the same database name.
     */
    public static SQLiteDatabase database;
    /**
     * cursor is a general-purpose field that several methods reassign. The two total cursors are
     * refilled by each due computation.
     */
    public static Cursor totalAmountCursor, totalPaidCursor, cursor;
    SharedPreferences prefs;
    /**
     * Either two spaces or the stored currency symbol followed by two spaces, so it can be put
     * directly in front of an amount.
     */
    static String currency;
    /**
     * The text added after "Paid" in the table headers: the symbol in brackets, or just spaces
     * when no currency is set.
     */
    String paidLabel;
    TableLayout headerTable, tableLayout;
    /**
     * paymentIds holds list-mode rows by position. selectedPaymentIds holds the payment ids ticked
     * in list mode and is what the list's bulk delete removes.
     */
    public static ArrayList<Integer> paymentIds, selectedPaymentIds;
    /**
     * Parallel to paymentIds: index i holds the display date and the formatted amount of the same
     * payment.
     */
    ArrayList<String> dates, amounts;
    /**
     * Shared formatter with no grouping and at most two decimals, set up in onCreate and used for
     * every amount the activity displays.
     */
    public static DecimalFormat amountFormat;
    /**
     * Raw inimage blobs kept in the same order as paymentIds. Each list row decodes its own blob
     * when it is drawn.
     */
    ArrayList<byte[]> attachments;
    EditText dateEdit, amountEdit;
    ImageView photoView, viewModeButton;
    /**
     * dialogBitmap is the photo of the dialog currently open and is what "View picture" shows.
     * pickedBitmap holds the last image loaded from the picker or from an attachment tap.
     */
    Bitmap dialogBitmap, pickedBitmap;
    /**
     * photoBytes is the PNG or stored blob that the next save writes to inimage. When it is null,
     * the save writes defaultImageBytes instead.
     */
    byte[] photoBytes, defaultImageBytes;
    /**
     * One flag per list row, indexed by position. getView restores each check box from it, and it
     * is reallocated whenever the row count can change.
     */
    public static boolean[] checkedStates;
    Calendar calendar;
    DatePickerDialog datePicker;
    Button cancelButton, okButton;
    /**
     * currentYear, currentMonth and currentDay seed the date picker with today's date.
     * selectedYear, selectedMonth and selectedDay keep the raw picker values, with the month still
     * 0-based.
     */
    int currentYear, currentMonth, currentDay, paymentId, selectedYear, selectedMonth, selectedDay;
    /**
     * Zero-padded strings set by the date picker and joined as year-month-day when a new payment
     * is inserted.
     */
    String dayText, monthText, yearText;
    PaymentAdapter paymentAdapter;
    ObservableListView listView;
    /**
     * selectAllCheck is the list-mode select-all box from the layout. selectAllBox is the
     * table-mode box, recreated each time a table is drawn. rowCheckBox always points at the last
     * row box created or looked up.
     */
    CheckBox selectAllCheck, rowCheckBox, selectAllBox;
    ImageView sortButton, attachIcon, editIcon, deleteIcon;
    /**
     * Static and shared by the table and list modes. Every redraw rebinds its click handler to the
     * selection set of the current view.
     */
    public static Button deleteButton;
    /**
     * Payment ids ticked in table mode. The table's bulk delete runs over this list, and it is
     * cleared on every redraw.
     */
    ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    ObservableScrollView scrollView;
    // 1 while a single row is being unchecked, so clearing the select-all box leaves the other rows checked
    public static int suppressUncheck;
    /**
     * clientId is the buy_client id of the chosen seller, or 0 when none is resolved. photoState
     * is 1 when the open dialog has a photo and 0 when it has none; it decides which menu a tap on
     * the photo opens.
     */
    int clientId, tempClientId, photoState = 0;
    /**
     * sellerName is the spinner text or the single seller's name. The literal values "All" and
     * "Choose Seller" switch the queries and the add-button checks.
     */
    String clientName, sellerName;
    /**
     * Static strings written by updateDueForClient and updateDueForAll. The due text and the table
     * total rows read them.
     */
    public static String duePayment, totalPaid;
    SearchableSpinner sellerSpinner;
    ArrayAdapter<String> sellerAdapter;
    /**
     * Kept parallel to sellerIds so that spinner position n maps to sellerIds.get(n).
     */
    ArrayList<String> sellerNames = new ArrayList<String>();
    ArrayList<Integer> sellerIds = new ArrayList<Integer>();
    /**
     * Wraps preference reads and writes for the "sort" and "viewmode" keys.
     */
    PrefsHelper settings = new PrefsHelper();
    /**
     * Launches the picker intent built with crop and cameraOnly through pickImageLauncher. The
     * result arrives in onImagePicked because onCreate registered the launcher with that callback.
     */
    private void launchCamera() {
        pickImageLauncher.launch(
                PickerIntents.with(this)
                        .crop()
                        .cameraOnly()
                        .createIntent()
        );
    }


    /**
     * Gallery counterpart of launchCamera. Its result reaches onImagePicked by the same launcher.
     */
    private void launchGallery() {
        pickImageLauncher.launch(
                PickerIntents.with(this)
                        .galleryOnly()
                        .crop()
                        .crop()
                        .galleryOnly()
                        .createIntent()
        );
    }

    /** Handles the result returned from the external Activity. */
    private void onImagePicked(ActivityResult result) {
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the photo fields and
        // the dialog's picture as they were.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Log.d("testing", "testing 1");
            // Logs the "req" extra of the returned intent, read with an empty default.
            Log.d("testing", result.getData().getExtras().getString("req","") );
            // The returned content Uri is copied into a file in app-private storage first, so the
            // bitmap can be loaded from a plain file path.
            Uri imageUri = result.getData().getData();
                String sdcardpath = getFilesDir().toString();
                String folderpath = sdcardpath.concat("/Brinoria/MilkManagement/photo");
                File folder = new File(folderpath);
                // mkdirs creates the whole nested folder chain on first use. When the folders
                // already exist, it just returns false.
                folder.mkdirs();

                // The same file name is reused, so every pick overwrites the previous copy. What
                // is saved to the database is photoBytes, not this file.
                File UserImage = new File(folder, "UserPhoto.jpg");

                // try-with-resources closes both the input and the output stream, even when the
                // copy throws.
                try (InputStream in = getContentResolver().openInputStream(imageUri);
                     OutputStream output = new FileOutputStream(UserImage)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream. Only
                    // the count actually read is written each time, so a final chunk of, say, 300
                    // bytes is written as 300 bytes.
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                    output.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

            // Reads the copied file back through AppUtils.loadBitmap. The result is shown in
            // photoView, which every dialog rebinds to its own image view, so it lands in the
            // dialog that is open.
            pickedBitmap = AppUtils.loadBitmap(this,String.valueOf(new File(folder, "UserPhoto.jpg").getPath()));
            photoView.setImageBitmap(pickedBitmap);
            dialogBitmap = pickedBitmap;
            // storePhotoBytes turns the bitmap into the bytes the OK handlers save. Setting
            // photoState to 1 makes the next tap on the photo open showPhotoOptions instead of the
            // first-time choice.
            storePhotoBytes(dialogBitmap);
            photoState = 1;

        } else {
            result.getResultCode();
        }
    }
    /**
     * First-time attach menu, used while photoState is 0. Each item is recognised by its text, so
     * renaming an entry in the array also requires the same change in the comparisons below.
     */
    private void showPhotoChoice() {
        CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Buyer_viewpayment_new.this);
        builder.setTitle("Attach Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Both branches go through pickImageLauncher, so the chosen image is handled
                // asynchronously in onImagePicked after the picker returns.
                if (items[item].equals("Take Photo")) {
                    launchCamera();

                } else if (items[item].equals("Choose from Gallery")) {
                    launchGallery();
                }
            }
        });
        builder.show();
    }
    /**
     * Fills the parallel sellerNames and sellerIds lists and attaches them to the spinner. Both
     * placeholders carry id 0 so that positions stay aligned. For example, with sellers 4 and 9
     * the lists become [Choose Seller, All, name of 4, name of 9] and [0, 0, 4, 9].
     */
    public void loadSellers() {
        // Clearing first means a repeated call rebuilds the lists instead of appending a second
        // set.
        sellerNames.clear();
        sellerIds.clear();
        sellerNames.add("Choose Seller");
        sellerNames.add("All");
        sellerIds.add(0);
        sellerIds.add(0);

        // Sellers that have milk entries are listed, not every row of buy_client. With no milk
        // entries, the sellers named by payments are listed instead.
        cursor = database.rawQuery("select distinct cid from buy_addmilk", null);
        // A count of 0 means there are no milk entries at all. The first cursor is closed before
        // the field is pointed at the fallback query over payments.
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = database.rawQuery("select distinct cid from buy_payment", null);
        }
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int sellerId = cursor.getInt(cursor.getColumnIndex("cid"));
                Cursor sellerCursor = database.rawQuery("select name from buy_client where id='" + sellerId + "'", null);
                // An id with no buy_client row is skipped in both lists together, which keeps
                // names and ids aligned by position.
                if (sellerCursor.getCount() != 0) {
                    sellerCursor.moveToFirst();
                    String name = sellerCursor.getString(sellerCursor.getColumnIndex("name"));
                    sellerNames.add(name);
                    sellerIds.add(cursor.getInt(cursor.getColumnIndex("cid")));
                }
                sellerCursor.close();
            }
        }
        // The anonymous adapter only changes text colour: the closed spinner shows its entry in
        // blue, and the open list cycles through three colours by position.
        sellerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sellerNames) {
            @Override
            public View getDropDownView(int i, View view, ViewGroup viewgroup) {
                // The drop-down row is built with super.getView, so drop-down rows use the same
                // item layout as the closed spinner and only the colour differs.
                View view1 = super.getView(i, view, viewgroup);
                TextView SpinnerText = view1.findViewById(android.R.id.text1);
                // A position that is a multiple of 3 gets the first colour, any other even
                // position the second, and the rest the third. So 0 and 3 get the first, 2 and 4
                // the second, and 1 and 5 the third.
                SpinnerText.setTextColor((i % 3 == 0) ? Color.parseColor("#116212") : ((i % 2 == 0) ? Color.parseColor("#F204C6") : Color.parseColor("#F9760A")));
                return view1;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewgroup) {
                View view2 = super.getView(i, view, viewgroup);
                TextView SpinnerText = view2.findViewById(android.R.id.text1);
                SpinnerText.setTextColor(Color.BLUE);
                return view2;
            }
        };

        // The drop-down resource is the same simple_spinner_dropdown_item layout passed to the
        // constructor.
        sellerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sellerSpinner.setAdapter(sellerAdapter);
    }
    /**
     * Opens the dialog for a new payment to the seller in clientId and sellerName. It rebinds the
     * shared dialog fields (buttons, date box, amount box, photo view), so the date picker and the
     * image callback write into this dialog. The add-button handler resets photoState, photoBytes
     * and dialogBitmap before calling it, so no picture is carried over from an earlier dialog.
     */
    public void showAddPaymentDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.seladdpayment);
        // The window animation style and transparent background are set before the dialog is
        // shown, so they apply to its first appearance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelButton = dialog.findViewById(R.id.btn_cancel);
        okButton = dialog.findViewById(R.id.btn_ok);
        dateEdit = dialog.findViewById(R.id.edtx_dt);
        amountEdit = dialog.findViewById(R.id.edtx_amtpay);
        ImageView closeButton = dialog.findViewById(R.id.img_close);

        dialogClientText = dialog.findViewById(R.id.txt_clientname);
        photoView = dialog.findViewById(R.id.img_photo);
        // While nothing is attached (photoState 0), a tap offers camera or gallery. Otherwise it
        // offers to view, replace or remove dialogBitmap.
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (photoState == 0) {
                    showPhotoChoice();
                } else {
                    showPhotoOptions(dialogBitmap);

                }
            }
        });
        dialogClientText.setText("" + sellerName);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Cancel only clears both boxes and their error marks. The dialog stays open, and any
        // picked photo stays in photoBytes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateEdit.setText("");
                amountEdit.setText("");
                dateEdit.setError(null);
                amountEdit.setError(null);
            }
        });

        // The date box is filled only through showDatePicker, which also sets dayText, monthText
        // and yearText for the insert below.
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
                dateEdit.setError(null);

            }
        });



        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: date present, amount not zero, amount
                // present. Each failure marks its field and keeps the dialog open.
                if (dateEdit.getText().toString().trim().length() != 0) {
                    if (!amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        if (amountEdit.getText().toString().trim().length() != 0) {

                            ContentValues contentValues = new ContentValues();

                            // cid is written only for a resolved seller. clientId 0 stands for no
                            // seller.
                            if (clientId != 0)
                                contentValues.put("cid", clientId);

                            if (!amountEdit.getText().toString().trim().equals("")) {
                                contentValues.put(" paidamt", amountEdit.getText().toString().trim());
                            }
                            // The date is stored as year-month-day built from the zero-padded
                            // picker parts, so the text ordering used by "order by date" matches
                            // calendar order. For example, day 7 of the third month is stored with
                            // day text 07 and month text 03.
                            contentValues.put("date", yearText + "-" + monthText + "-" + dayText);

                            // Without a picked photo, the row gets defaultImageBytes instead of
                            // photoBytes.
                            if (photoBytes != null)
                                contentValues.put("inimage", photoBytes);
                            else
                                contentValues.put("inimage", defaultImageBytes);


                            // SQLiteDatabase.insert returns the new row id, or -1 when the insert
                            // fails.
                            database.insert("buy_payment", null, contentValues);

                            // The boxes are cleared before the dialog closes. The photo fields are
                            // reset by the next add click instead.
                            Toast.makeText(Buyer_viewpayment_new.this, "Payment added successfully", Toast.LENGTH_SHORT).show();
                            dateEdit.setText("");
                            amountEdit.setText("");
                            // The stored viewmode decides what is rebuilt: 0 redraws the table for
                            // this seller, anything else reloads the list. Either way the due text
                            // is recomputed and the empty card hidden, because at least one
                            // payment now exists.
                            if (settings.getInt(Buyer_viewpayment_new.this, "viewmode") == 0) {
                                fillSingleClientTable();

                                tableContainer.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                updateDueForClient();

                                dueLayout.setVisibility(View.VISIBLE);
                            }
                            // List View
                            else {
                                loadListView();
                                listLayout.setVisibility(View.VISIBLE);
                                updateDueForClient();
                                dueLayout.setVisibility(View.VISIBLE);

                                tableContainer.setVisibility(View.GONE);
                            }

                            // Hiding the empty card here covers the case where this is the
                            // seller's first payment and the card had been shown.
                            emptyCard.setVisibility(View.GONE);
                            dialog.dismiss();
                        } else {
                            amountEdit.setError("Please select the payment amount");
                            amountEdit.requestFocus();
                        }

                    } else {
                        amountEdit.setError("the payment amount cannot be zero..!!!");
                        amountEdit.requestFocus();
                    }

                } else {
                    dateEdit.setError("Please select the payment date");
                    dateEdit.requestFocus();
                }
            }
        });
        dialog.show();
    }
    /**
     * Encodes the bitmap as PNG into photoBytes. PNG is lossless, so the quality argument 100 does
     * not change the output, and BitmapFactory can decode the saved blob back in the tables, the
     * list and the dialogs.
     */
    public void storePhotoBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        photoBytes = outputStream.toByteArray();
    }

    /**
     * Counts the result rows of a query and closes its cursor straight away. The spinner handler
     * uses the count to choose between drawing rows and showing the empty card.
     */
    private int countRows(String sql) {
        Cursor countCursor = database.rawQuery(sql, null);
        int count = countCursor.getCount();
        countCursor.close();
        return count;
    }
    /**
     * Opens a date picker on today's date. The choice is recorded three ways: raw in selectedDay,
     * selectedMonth and selectedYear; zero-padded in dayText, monthText and yearText for storage;
     * and as day-month-year text in dateEdit.
     */
    public void showDatePicker() {
        // Today's date is read at each call, so a picker opened after midnight starts on the new
        // day.
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int year, int month, int day) {

                String dayStr = "" + day;
                // DatePicker months are 0-based, so 1 is added. Picking the third month gives
                // month 2 and monthText 03.
                String monthStr = "" + (month + 1);

                // One-digit parts get a leading zero so every stored date has the same width. That
                // fixed width is what lets the text column sort correctly by date.
                if (dayStr.length() == 1) {
                    dayStr = "0" + dayStr;
                }
                if (monthStr.length() == 1) {
                    monthStr = "0" + monthStr;
                }
                // selectedMonth keeps the picker's 0-based value. Only monthText carries the +1
                // used for display and storage.
                selectedDay = day;
                selectedMonth = month;
                selectedYear = year;
                dayText = dayStr;
                monthText = monthStr;
                yearText = year + "";

                dateEdit.setText(dayStr + "-" + monthStr + "-" + year);

            }
        }, currentYear, currentMonth, currentDay);

        // The maximum date is set to 23:59:59 today, so today stays selectable and every later day
        // is disabled.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);

        datePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePicker.show();
    }
    /**
     * Edit dialog for one payment of the current seller, opened from the table's edit icon with
     * the payment id. It loads the row into the shared dialog fields, asks for confirmation before
     * updating, and redraws the single-seller table when the dialog closes.
     */
    public void showEditPaymentDialog(final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dia_addpayment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelButton = dialog.findViewById(R.id.btn_cancel);
        okButton = dialog.findViewById(R.id.btn_ok);
        dateEdit = dialog.findViewById(R.id.edtx_dt);
        amountEdit = dialog.findViewById(R.id.edtx_amtpay);
        // The add-payment layout is reused for editing, with its title text changed below.
        TextView text = dialog.findViewById(R.id.intimate_text);
        ImageView closeButton = dialog.findViewById(R.id.img_close);
        photoView = dialog.findViewById(R.id.img_photo);
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (photoState == 0) {
                    showPhotoChoice();
                } else {
                    showPhotoOptions(dialogBitmap);

                }
            }
        });

        text.setText("Edit Payment");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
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
        // Reuses the shared cursor field for the lookup. An id with no row leaves the boxes empty
        // and the photo view as the layout set it.
        cursor = database.rawQuery("select * from buy_payment where id ='" + id + "'", null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            cursor.getString(cursor.getColumnIndex("date"));
            // Stored dates are year-month-day, so the three parts are put back in reverse order
            // for the box: parts[2], parts[1], parts[0].
            String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
            String date = dsplit[2];
            String month = dsplit[1];
            String year = dsplit[0];
            dateEdit.setText(date + "-" + month + "-" + year);

            // amountFormat drops trailing zeros and keeps at most two decimals without grouping,
            // so 40.0 shows as 40 and 7.25 as 7.25.
            amountEdit.setText(amountFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));

            // The stored blob becomes the dialog's current photo. A null or empty blob counts as
            // no photo and sets photoState to 0, so a tap offers the first-time choice.
            photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
            dialogBitmap = null;
            if ((photoBytes != null) && !(photoBytes.length == 0)) {
                photoState = 1;
                dialogBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                photoView.setImageBitmap(dialogBitmap);
            } else {
                photoState = 0;
                photoView.setImageResource(R.drawable.qiznone);
            }
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateEdit.getText().toString().trim().length() != 0) {
                    if (!amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        if (amountEdit.getText().toString().trim().length() != 0) {

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Buyer_viewpayment_new.this);
                            alertDialog.setMessage("Are you sure want to save the edited details...?");
                            // setCancelable(false) stops a back press or outside tap from closing
                            // the question, so the user must answer Yes or No.
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int arg) {
                                    ContentValues contentValues = new ContentValues();

                                    if (!amountEdit.getText().toString().trim().equals("")) {
                                        contentValues.put(" paidamt", amountEdit.getText().toString().trim());
                                    }
                                    // The date is read back from the box, not from yearText,
                                    // monthText and dayText, because those are only set once the
                                    // picker is used. The day-month-year text is split and
                                    // rejoined as year-month-day for storage.
                                    if (!dateEdit.getText().toString().trim().equals("")) {
                                        String[] d = dateEdit.getText().toString().trim().split("\\-");
                                        String day = d[0];
                                        String name = d[1];
                                        String getYear = d[2];
                                        contentValues.put("date", getYear + "-" + name + "-" + day);
                                    }

                                    // photoBytes holds the loaded blob, a newly picked photo, or
                                    // null after Remove Picture; in the null case
                                    // defaultImageBytes is saved.
                                    if (photoBytes != null)
                                        contentValues.put("inimage", photoBytes);
                                    else
                                        contentValues.put("inimage", defaultImageBytes);


                                    // Only the row whose id matches the one passed in is updated.
                                    // The where clause is built from that id.
                                    database.update("buy_payment", contentValues, "id='" + id + "'", null);

                                    Toast.makeText(Buyer_viewpayment_new.this, "Payment edited successfully", Toast.LENGTH_SHORT).show();
                                    dateEdit.setText("");
                                    amountEdit.setText("");
                                    // The table is redrawn here, and again by the dismiss listener
                                    // set below, because dialog.dismiss triggers that listener.
                                    fillSingleClientTable();
                                    dialog.dismiss();

                                }
                            });
                            // No closes both the question and the edit dialog and discards the
                            // changes. The dismiss listener still redraws the table.
                            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create();
                            alertDialog.show();
                        } else {
                            amountEdit.setError("Please select the payment amount");
                            amountEdit.requestFocus();
                        }

                    } else {
                        amountEdit.setError("the payment amount cannot be zero..!!!");
                        amountEdit.requestFocus();
                    }
                } else {
                    dateEdit.setError("Please select the payment date");
                    dateEdit.requestFocus();
                }
            }
        });
        dialog.show();
        // The dismiss listener is attached after show and runs on every way of closing: the close
        // icon, No, or a saved edit.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                fillSingleClientTable();
            }
        });

    }
    /**
     * Variant of showEditPaymentDialog for the "All" table. It uses the layout with a seller-name
     * field, looks the name up in buy_client through the payment's cid, and redraws the
     * all-sellers table after saving or closing.
     */
    public void showEditPaymentWithClientDialog(final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.seladdpayment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelButton = dialog.findViewById(R.id.btn_cancel);
        okButton = dialog.findViewById(R.id.btn_ok);
        dateEdit = dialog.findViewById(R.id.edtx_dt);
        amountEdit = dialog.findViewById(R.id.edtx_amtpay);
        // Both layouts provide intimate_text, which is retitled to mark the dialog as an edit.
        TextView text = dialog.findViewById(R.id.intimate_text);
        ImageView closeButton = dialog.findViewById(R.id.img_close);
        photoView = dialog.findViewById(R.id.img_photo);
        final TextView clientName = dialog.findViewById(R.id.txt_clientname);

        text.setText("Edit Payment");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (photoState == 0) {
                    showPhotoChoice();
                } else {
                    showPhotoOptions(dialogBitmap);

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

        cursor = database.rawQuery("select * from buy_payment where id ='" + id + "'", null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // cid is read as text and put directly into the buy_client lookup.
            String clientId = cursor.getString(cursor.getColumnIndex("cid"));

            // When no seller row matches, the name view keeps whatever text the layout gave it.
            Cursor clientCursor = database.rawQuery("select name from buy_client where id='" + clientId + "'", null);
            if (clientCursor.getCount() != 0) {
                clientCursor.moveToFirst();
                clientName.setText(clientCursor.getString(clientCursor.getColumnIndex("name")));
            }

            cursor.getString(cursor.getColumnIndex("date"));
            String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
            String date = dsplit[2];
            String month = dsplit[1];
            String year = dsplit[0];
            dateEdit.setText(date + "-" + month + "-" + year);

            amountEdit.setText(amountFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));

            photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
            dialogBitmap = null;
            if ((photoBytes != null) && !(photoBytes.length == 0)) {
                photoState = 1;
                dialogBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                photoView.setImageBitmap(dialogBitmap);
            } else {
                photoState = 0;
                photoView.setImageResource(R.drawable.qiznone);
            }
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateEdit.getText().toString().trim().length() != 0) {
                    if (!amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
                        if (amountEdit.getText().toString().trim().length() != 0) {

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Buyer_viewpayment_new.this);
                            alertDialog.setMessage("Are you sure want to save the edited details...?");
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int arg) {
                                    ContentValues contentValues = new ContentValues();

                                    if (!amountEdit.getText().toString().trim().equals("")) {
                                        contentValues.put(" paidamt", amountEdit.getText().toString().trim());
                                    }
                                    if (!dateEdit.getText().toString().trim().equals("")) {
                                        String[] d = dateEdit.getText().toString().trim().split("\\-");
                                        String day = d[0];
                                        String name = d[1];
                                        String getYear = d[2];
                                        contentValues.put("date", getYear + "-" + name + "-" + day);
                                    }

                                    if (photoBytes != null)
                                        contentValues.put("inimage", photoBytes);
                                    else
                                        contentValues.put("inimage", defaultImageBytes);


                                    database.update("buy_payment", contentValues, "id='" + id + "'", null);


                                    Toast.makeText(Buyer_viewpayment_new.this, "Payment edited successfully", Toast.LENGTH_SHORT).show();
                                    dateEdit.setText("");
                                    amountEdit.setText("");
                                    // The all-sellers table is rebuilt, so the edited row moves to
                                    // its new place under the stored sort order.
                                    fillAllClientsTable();
                                    dialog.dismiss();

                                }
                            });
                            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create();
                            alertDialog.show();
                        } else {
                            amountEdit.setError("Please select the payment amount");
                            amountEdit.requestFocus();
                        }

                    } else {
                        amountEdit.setError("the payment amount cannot be zero..!!!");
                        amountEdit.requestFocus();
                    }
                } else {
                    dateEdit.setError("Please select the payment date");
                    dateEdit.requestFocus();
                }
            }
        });

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Closing without saving also rebuilds the all-sellers table.
                fillAllClientsTable();
            }
        });

    }
    /**
     * Rebuilds the table view for clientId from scratch: a header row into headerTable, one row
     * per payment into tableLayout, then a total row. Widths are set by hand because the header
     * lives in a separate TableLayout from the data, so columns only line up when the header, data
     * and total cells of a column get the same width. The shared select-all box and delete button
     * are rewired for the new rows.
     */
    public void fillSingleClientTable() {
        // Clearing selectedIds together with the old rows keeps ids from an earlier drawing out of
        // a later bulk delete.
        deleteButton.setVisibility(View.GONE);
        headerTable.removeAllViews();
        tableLayout.removeAllViews();
        selectedIds.clear();
        TableRow row = new TableRow(this);
        TableRow row1 = new TableRow(this);
        selectAllBox = new CheckBox(this);
        TextView noHeader = new TextView(this);
        TextView dateHeader = new TextView(this);
        TextView paidHeader = new TextView(this);
        TextView editHeader = new TextView(this);
        TextView deleteHeader = new TextView(this);
        TextView attachHeader = new TextView(this);
        TextView n = new TextView(this);
        TextView emptyData = new TextView(this);
        TextView totalHead = new TextView(this);
        TextView totalPaid = new TextView(this);

        selectAllBox.setPadding(5, 5, 5, 5);

        noHeader.setPadding(5, 5, 5, 5);
        dateHeader.setPadding(10, 10, 10, 10);
        paidHeader.setPadding(10, 10, 10, 10);
        editHeader.setPadding(10, 10, 10, 10);
        deleteHeader.setPadding(10, 10, 10, 10);
        attachHeader.setPadding(10, 10, 10, 10);

        n.setPadding(10, 10, 10, 10);

        emptyData.setPadding(10, 10, 10, 10);

        totalHead.setPadding(10, 10, 10, 10);
        totalPaid.setPadding(10, 10, 10, 10);
        totalHead.setGravity(Gravity.RIGHT);
        totalPaid.setGravity(Gravity.RIGHT);
        paidHeader.setGravity(Gravity.RIGHT);
        // Runs before the total cell is filled, because it refreshes the static totalPaid string
        // shown in the total row.
        updateDueForClient();

        noHeader.setText("No.");
        dateHeader.setText("Date");
        paidHeader.setText("Paid " + paidLabel);
        attachHeader.setText("Attachments");
        editHeader.setText("   Edit   ");
        deleteHeader.setText("Delete");
        n.setText(" ");
        emptyData.setText(" ");
        totalHead.setText("Total :");
        // The local TextView named totalPaid hides the static field of the same name, so the
        // class-qualified name is needed to read the amount.
        totalPaid.setText(currency + Buyer_viewpayment_new.totalPaid);

        noHeader.setTextColor(Color.parseColor("#ffffff"));
        dateHeader.setTextColor(Color.parseColor("#ffffff"));
        paidHeader.setTextColor(Color.parseColor("#ffffff"));
        editHeader.setTextColor(Color.parseColor("#ffffff"));
        deleteHeader.setTextColor(Color.parseColor("#ffffff"));
        attachHeader.setTextColor(Color.parseColor("#ffffff"));

        totalHead.setTextColor(Color.parseColor("#116212"));
        totalPaid.setTextColor(Color.parseColor("#F204C6"));


        noHeader.setTypeface(null, Typeface.BOLD);
        dateHeader.setTypeface(null, Typeface.BOLD);
        paidHeader.setTypeface(null, Typeface.BOLD);
        editHeader.setTypeface(null, Typeface.BOLD);
        deleteHeader.setTypeface(null, Typeface.BOLD);
        attachHeader.setTypeface(null, Typeface.BOLD);
        totalHead.setTypeface(null, Typeface.BOLD);
        totalHead.setTextSize(16);
        totalPaid.setTypeface(null, Typeface.BOLD);
        totalPaid.setTextSize(16);

        row.addView(selectAllBox);
        row.addView(noHeader);
        row.addView(dateHeader);
        row.addView(paidHeader);
        row.addView(attachHeader);
        row.addView(editHeader);
        row.addView(deleteHeader);

        row.setBackgroundColor(Color.parseColor("#f2752d"));
        row1.addView(n);
        row1.addView(emptyData);
        row1.addView(totalHead);
        row1.addView(totalPaid);

        headerTable.addView(row);

        // measure(0, 0) asks each view for its natural, unconstrained size, giving usable widths
        // before anything is laid out.
        emptyData.measure(0, 0);
        totalHead.measure(0, 0);
        totalPaid.measure(0, 0);

        int width6 = emptyData.getMeasuredWidth(); // No. column of the total row
        int width7 = totalHead.getMeasuredWidth(); // Date column of the total row
        int width8 = totalPaid.getMeasuredWidth(); // Paid column of the total row

        // The stored sort key, "0" to "3", selects one of the four queries below.
        String sort = settings.getString(Buyer_viewpayment_new.this, "sort");

        // sort: 0 = date desc, 1 = date asc, 2 = paid desc, 3 = paid asc
        Cursor cursor;
        if (sort.equals("0")) {
            cursor = database.rawQuery("select * from buy_payment where cid ='" + clientId + "' order by date desc", null);
        } else if (sort.equals("1")) {
            cursor = database.rawQuery("select * from buy_payment where cid ='" + clientId + "' order by date asc", null);
        } else if (sort.equals("2")) {
            cursor = database.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by paidamt desc", null);
        } else if (sort.equals("3")) {
            cursor = database.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by paidamt asc", null);
        } else {
            // Any other stored value falls back to newest date first.
            cursor = database.rawQuery("select * from buy_payment where cid ='" + clientId + "' order by date desc", null);
        }
        // With no payments, the table container is hidden and the empty card shown. The header row
        // has already been added by this point.
        if (cursor.getCount() != 0) {
            int noVal = cursor.getCount();
            // a, c and d hold the widest No., Date and Paid data cells measured so far.
            int a = 0, c = 0, d = 0;
            for (int i = 0; i < noVal; i++) {
                cursor.moveToPosition(i);

                TableRow trDetails = new TableRow(this);
                rowCheckBox = new CheckBox(this);
                TextView no = new TextView(this);
                TextView date = new TextView(this);
                TextView paid = new TextView(this);

                RelativeLayout editLayout = new RelativeLayout(this);
                RelativeLayout deleteLayout = new RelativeLayout(this);
                RelativeLayout attachLayout = new RelativeLayout(this);

                editIcon = new ImageView(this);
                deleteIcon = new ImageView(this);
                attachIcon = new ImageView(this);

                // Rows alternate between two background shades by index.
                if (i % 2 == 0)
                    trDetails.setBackgroundColor(Color.parseColor("#ececec"));
                else
                    trDetails.setBackgroundColor(Color.parseColor("#ffffff"));

                rowCheckBox.setPadding(5, 5, 5, 5);
                no.setPadding(5, 5, 5, 5);
                date.setPadding(10, 10, 10, 10);
                paid.setPadding(10, 10, 10, 10);
                editLayout.setPadding(0, 0, 0, 0);
                deleteLayout.setPadding(0, 0, 0, 0);
                attachLayout.setPadding(0, 0, 0, 0);
                attachIcon.setPadding(0, 5, 0, 5);

                paid.setGravity(Gravity.RIGHT);

                no.setTextColor(Color.parseColor("#FF0000"));
                date.setTextColor(Color.parseColor("#116212"));
                paid.setTextColor(Color.parseColor("#F204C6"));

                // paymentId is a field, so after the loop it holds the id of the last row drawn.
                paymentId = cursor.getInt(cursor.getColumnIndex("id"));
                // The row check box gets its row index 0..n-1 as its view id, which is how the
                // select-all handler finds each box again with findViewById(i). Its tag is the
                // payment id as an Integer, while the row and its icons carry the id as a String.
                rowCheckBox.setId(i);
                rowCheckBox.setTag(paymentId);
                trDetails.setTag(paymentId + "");
                editIcon.setTag(paymentId + "");
                deleteIcon.setTag(paymentId + "");
                attachIcon.setTag(paymentId + "");

                // The No. column counts 1..n in display order; it is not the payment id.
                no.setText(1 + i + "");
                cursor.getString(cursor.getColumnIndex("date"));
                String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                // Stored year-month-day is shown as day-month-year, the same reversal the dialogs
                // use.
                String time = dsplit[2] + "-" + dsplit[1] + "-" + dsplit[0];
                date.setText(time);

                paid.setText(amountFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));

                editIcon.setBackgroundResource(R.drawable.editaccess);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.delete);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // A null or empty blob shows the empty-attachment drawable instead of a thumbnail.
                byte[] image = cursor.getBlob(cursor.getColumnIndex("inimage"));
                if ((image != null) && !(image.length == 0)) {

                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    attachIcon.setImageBitmap(bitmap);
                } else {
                    attachIcon.setImageResource(R.drawable.qiznone);
                }

                attachIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                trDetails.addView(rowCheckBox);
                trDetails.addView(no);
                trDetails.addView(date);
                trDetails.addView(paid);
                trDetails.addView(attachLayout);
                trDetails.addView(editLayout);
                trDetails.addView(deleteLayout);

                no.measure(0, 0);
                date.measure(0, 0);
                paid.measure(0, 0);

                int width1 = no.getMeasuredWidth(); // No.
                int width2 = date.getMeasuredWidth(); // Date
                int width3 = paid.getMeasuredWidth(); // Paid

                // Each running maximum only grows, so an early row is sized by the widest cell
                // seen up to that row. The header and total cells get the final maxima after the
                // loop.
                if (width1 > a)
                    a = width1;
                if (width2 > c)
                    c = width2;

                if (width3 > d)
                    d = width3;

                // Headers are measured again on every row. Their text does not change inside the
                // loop, so each pass gives the same widths.
                noHeader.measure(0, 0);
                dateHeader.measure(0, 0);
                paidHeader.measure(0, 0);
                attachHeader.measure(0, 0);
                editHeader.measure(0, 0);
                deleteHeader.measure(0, 0);

                width1 = noHeader.getMeasuredWidth();
                width2 = dateHeader.getMeasuredWidth();
                width3 = paidHeader.getMeasuredWidth();
                int width4 = attachHeader.getMeasuredWidth();
                int width = editHeader.getMeasuredWidth();
                int width5 = deleteHeader.getMeasuredWidth();

                // Each data cell takes the largest of three widths: the running data maximum, the
                // header width and the total-row width for its column. For the No. column with
                // data 60, header 45 and total cell 30, the cell gets 60.
                if ((a > width1) && (a > width6))
                    no.setWidth(a);
                else if ((width1 > a) && (width1 > width6))
                    no.setWidth(width1);
                else if ((width6 > a) && (width6 > width1))
                    no.setWidth(width6);

                if ((c > width2) && (c > width7))
                    date.setWidth(c);
                else if ((width2 > c) && (width2 > width7))
                    date.setWidth(width2);
                else if ((width7 > c) && (width7 > width2))
                    date.setWidth(width7);

                if ((d > width3) && (d > width8))
                    paid.setWidth(d);
                else if ((width3 > d) && (width3 > width8))
                    paid.setWidth(width3);
                else if ((width8 > d) && (width8 > width3))
                    paid.setWidth(width8);

                // The edit and delete icons share one set of params that centres them inside their
                // RelativeLayout cells.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(params);
                deleteIcon.setLayoutParams(params);

                // The attachment icon spans the full width of its cell and keeps its own height.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                attachIcon.setLayoutParams(params1);

                // Each icon cell is as wide as its header text, measured above, so the icon
                // columns line up with the separate header table.
                editLayout.setLayoutParams(new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT));

                editLayout.setGravity(Gravity.CENTER);
                editLayout.addView(editIcon);

                deleteLayout.setLayoutParams(new TableRow.LayoutParams(width5, TableRow.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER);
                deleteLayout.addView(deleteIcon);

                attachLayout.setLayoutParams(new TableRow.LayoutParams(width4, TableRow.LayoutParams.MATCH_PARENT));
                attachLayout.setGravity(Gravity.CENTER);
                attachLayout.addView(attachIcon);

                tableLayout.addView(trDetails);

                // rowCursor keeps this drawing's cursor so the check-box handlers can use its row
                // count.
                final Cursor rowCursor = cursor;

                // The same select-all box gets a new listener on every row pass. The last one
                // stays, and since they all capture the same cursor they behave alike. Ticking it
                // ticks every row box, which runs each row listener and fills selectedIds.
                selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {

                            for (int i = 0; i < rowCursor.getCount(); i++) {

                                rowCursor.moveToPosition(i);
                                // findViewById(i) finds the row box by the index id set when the
                                // row was built.
                                rowCheckBox = (CheckBox) findViewById(i);
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);

                            }

                        } else {
                            // When the flag is already 1, it is reset to 0 in this same callback,
                            // so the next genuine untick of the select-all box clears every row
                            // again.
                            if (suppressUncheck == 0) {
                                for (int i = 0; i < rowCursor.getCount(); i++) {

                                    rowCursor.moveToPosition(i);
                                    rowCheckBox = (CheckBox) findViewById(i);
                                    rowCheckBox.setChecked(false);
                                    deleteButton.setVisibility(View.GONE);

                                }

                            } else
                                suppressUncheck = 0;
                        }
                    }
                });

                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {

                            // Ticking a row adds its payment id. setChecked(true) on a box that is
                            // already ticked fires no callback, so select-all never adds an id
                            // twice.
                            int id = Integer.parseInt(buttonView.getTag().toString());
                            selectedIds.add(id);
                            deleteButton.setVisibility(View.VISIBLE);

                            // Once every row has been ticked by hand, the select-all box is ticked
                            // too. For example, with 3 rows the third tick brings selectedIds to
                            // size 3.
                            if (selectedIds.size() == rowCursor.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox.setChecked(true);
                            }

                        } else {

                            // Unticking one row while select-all is ticked sets the flag first, so
                            // clearing the select-all box leaves the other rows ticked.
                            if (selectAllBox.isChecked()) {
                                suppressUncheck = 1;
                                selectAllBox.setChecked(false);
                            } else

                                suppressUncheck = 0;

                            int id = Integer.parseInt(buttonView.getTag().toString());
                            // The entry is removed by the index from indexOf. Passing the int id
                            // straight to remove would remove by position instead of by value.
                            int position = selectedIds.indexOf(id);
                            selectedIds.remove(position);

                            if (selectedIds.size() >= 1)
                                deleteButton.setVisibility(View.VISIBLE);
                            else
                                deleteButton.setVisibility(View.GONE);
                        }
                    }
                });

                // The shared delete button is rebound on each row pass. Every binding, after
                // confirmation, deletes all ids in selectedIds and rebuilds the table, which also
                // clears the selection.
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Buyer_viewpayment_new.this);
                        alertDialog.setMessage("Are you sure want to delete this...?");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    database.execSQL("delete from buy_payment where id='" + String.valueOf(selectedIds.get(i)) + "'");
                                }
                                deleteButton.setVisibility(View.GONE);
                                fillSingleClientTable();

                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create();
                        alertDialog.show();
                    }
                });

                // The single-row delete takes the payment id from the icon's tag, so it does not
                // depend on which boxes are ticked.
                deleteIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Buyer_viewpayment_new.this);
                        alertDialog.setMessage("Are you sure want to delete this...?");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // view is the tapped icon captured by the enclosing handler, so
                                // the id belongs to the row that was tapped.
                                String id = view.getTag().toString();
                                database.execSQL("delete from buy_payment where id='" + id + "'");
                                dialog.dismiss();
                                updateDueForClient();
                                deleteButton.setVisibility(View.GONE);
                                fillSingleClientTable();

                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create();
                        alertDialog.show();
                    }
                });

                // photoState is set to 1 first, and showEditPaymentDialog then sets it again from
                // the stored blob.
                editIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {

                        photoState = 1;
                        final int id = Integer.parseInt(String.valueOf(view.getTag()));
                        showEditPaymentDialog(id);
                    }
                });

                // The attachment is read again from the database on each tap instead of reusing
                // the thumbnail. A null blob, or one that cannot be decoded, shows a toast instead
                // of the viewer.
                attachIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        view.getTag().toString();
                        Cursor selectedCursor = database.rawQuery("select * from buy_payment where id='" + view.getTag().toString() + "'", null);
                        if (selectedCursor.getCount() != 0) {
                            selectedCursor.moveToFirst();
                            byte[] inimage = selectedCursor.getBlob(selectedCursor.getColumnIndex("inimage"));
                            if (inimage != null) {
                                // BitmapFactory returns null for bytes it cannot decode, which is
                                // the case the inner check catches.
                                pickedBitmap = BitmapFactory.decodeByteArray(inimage, 0, inimage.length);
                                if (pickedBitmap != null)
                                    showFullImage(pickedBitmap);
                                else
                                    Toast.makeText(Buyer_viewpayment_new.this, "No attachment found", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(Buyer_viewpayment_new.this, "No attachment found", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            }

            // The total row is added after the data rows inside the scrolling tableLayout, not to
            // the header table.
            tableLayout.addView(row1);

            // Headers are measured once more after the loop to get their natural widths for the
            // final choice.
            noHeader.measure(0, 0);
            dateHeader.measure(0, 0);
            paidHeader.measure(0, 0);
            editHeader.measure(0, 0);
            deleteHeader.measure(0, 0);
            int headerNo = noHeader.getMeasuredWidth();
            int headerDate = dateHeader.getMeasuredWidth();
            int headerPaid = paidHeader.getMeasuredWidth();

            n.measure(0, 0);
            emptyData.measure(0, 0);
            totalHead.measure(0, 0);
            totalPaid.measure(0, 0);
            emptyData.getMeasuredWidth();
            width7 = totalHead.getMeasuredWidth();
            width8 = totalPaid.getMeasuredWidth();

            // The header and total cells of each column get the final width. The No. column
            // compares only data and header, because its total cell is blank, while Date and Paid
            // also compare with their total cells.
            if (a > headerNo) {
                noHeader.setWidth(a);
                emptyData.setWidth(a);
            } else {
                noHeader.setWidth(headerNo);
                emptyData.setWidth(headerNo);
            }

            // The same three-way choice as for the rows, now applied to the header and the
            // total-row label together so both line up with the data.
            if ((c > headerDate) && (c > width7)) {
                dateHeader.setWidth(c);
                totalHead.setWidth(c);
            } else if ((headerDate > c) && (headerDate > width7)) {
                dateHeader.setWidth(headerDate);
                totalHead.setWidth(headerDate);
            } else if ((width7 > c) && (width7 > headerDate)) {
                dateHeader.setWidth(width7);
                totalHead.setWidth(width7);
            }

            if ((d > headerPaid) && (d > width8)) {
                paidHeader.setWidth(d);
                totalPaid.setWidth(d);
            } else if ((headerPaid > d) && (headerPaid > width8)) {
                paidHeader.setWidth(headerPaid);
                totalPaid.setWidth(headerPaid);
            } else if ((width8 > d) && (width8 > headerPaid)) {
                paidHeader.setWidth(width8);
                totalPaid.setWidth(width8);
            }
        } else {
            // Only the table container is hidden here; the list layout is handled by the callers'
            // visibility settings.
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same construction as fillSingleClientTable, but over every payment and with an extra
     * seller-name column filled by a buy_client lookup per row. Width tracking therefore keeps
     * four data maxima: a, b, c and d. Edits from this table open showEditPaymentWithClientDialog,
     * and totals come from updateDueForAll.
     */
    public void fillAllClientsTable() {
        deleteButton.setVisibility(View.GONE);
        headerTable.removeAllViews();
        tableLayout.removeAllViews();
        selectedIds.clear();
        TableRow row = new TableRow(this);
        TableRow row1 = new TableRow(this);
        selectAllBox = new CheckBox(this);
        TextView noHeader = new TextView(this);
        TextView nameHeader = new TextView(this);
        TextView dateHeader = new TextView(this);
        TextView paidHeader = new TextView(this);
        TextView editHeader = new TextView(this);
        TextView deleteHeader = new TextView(this);
        TextView attachHeader = new TextView(this);

        TextView n = new TextView(this);
        TextView emptyData = new TextView(this);
        TextView name = new TextView(this);
        TextView totalHead = new TextView(this);
        TextView totalPaid = new TextView(this);

        selectAllBox.setPadding(5, 5, 5, 5);

        noHeader.setPadding(5, 5, 5, 5);
        nameHeader.setPadding(10, 10, 10, 10);
        dateHeader.setPadding(10, 10, 10, 10);
        paidHeader.setPadding(10, 10, 10, 10);
        editHeader.setPadding(10, 10, 10, 10);
        deleteHeader.setPadding(10, 10, 10, 10);
        attachHeader.setPadding(10, 10, 10, 10);

        n.setPadding(10, 10, 10, 10);

        emptyData.setPadding(10, 10, 10, 10);

        name.setPadding(10, 10, 10, 10);
        totalHead.setPadding(10, 10, 10, 10);
        totalPaid.setPadding(10, 10, 10, 10);
        totalHead.setGravity(Gravity.RIGHT);
        totalPaid.setGravity(Gravity.RIGHT);
        paidHeader.setGravity(Gravity.RIGHT);
        // Fills the static totalPaid with the sum over all sellers before the total row reads it.
        updateDueForAll();

        noHeader.setText("No.");
        nameHeader.setText("Seller name");
        dateHeader.setText("Date");
        paidHeader.setText("Paid " + paidLabel);
        attachHeader.setText("Attachments");
        editHeader.setText("   Edit   ");
        deleteHeader.setText("Delete");
        n.setText(" ");
        emptyData.setText(" ");
        name.setText(" ");
        totalHead.setText("Total :");
        // As in the single-seller table, the class-qualified name reads the static total because a
        // local TextView has the same name.
        totalPaid.setText(currency + Buyer_viewpayment_new.totalPaid);

        noHeader.setTextColor(Color.parseColor("#ffffff"));
        nameHeader.setTextColor(Color.parseColor("#ffffff"));
        dateHeader.setTextColor(Color.parseColor("#ffffff"));
        paidHeader.setTextColor(Color.parseColor("#ffffff"));
        editHeader.setTextColor(Color.parseColor("#ffffff"));
        deleteHeader.setTextColor(Color.parseColor("#ffffff"));
        attachHeader.setTextColor(Color.parseColor("#ffffff"));

        totalHead.setTextColor(Color.parseColor("#F204C6"));
        totalPaid.setTextColor(Color.parseColor("#740995"));

        noHeader.setTypeface(null, Typeface.BOLD);
        nameHeader.setTypeface(null, Typeface.BOLD);
        dateHeader.setTypeface(null, Typeface.BOLD);
        paidHeader.setTypeface(null, Typeface.BOLD);
        editHeader.setTypeface(null, Typeface.BOLD);
        deleteHeader.setTypeface(null, Typeface.BOLD);
        attachHeader.setTypeface(null, Typeface.BOLD);
        totalHead.setTypeface(null, Typeface.BOLD);
        totalHead.setTextSize(16);
        totalPaid.setTypeface(null, Typeface.BOLD);
        totalPaid.setTextSize(16);

        row.addView(selectAllBox);
        row.addView(noHeader);
        row.addView(nameHeader);
        row.addView(dateHeader);
        row.addView(paidHeader);
        row.addView(attachHeader);
        row.addView(editHeader);
        row.addView(deleteHeader);

        row.setBackgroundColor(Color.parseColor("#f2752d"));
        row1.addView(n);
        row1.addView(emptyData);
        row1.addView(name);
        row1.addView(totalHead);
        row1.addView(totalPaid);

        headerTable.addView(row);

        emptyData.measure(0, 0);
        name.measure(0, 0);
        totalHead.measure(0, 0);
        totalPaid.measure(0, 0);

        int width6 = emptyData.getMeasuredWidth(); // No. column of the total row
        int width7 = name.getMeasuredWidth(); // Name column of the total row
        int width8 = totalHead.getMeasuredWidth(); // Date column of the total row
        int width9 = totalPaid.getMeasuredWidth(); // Paid column of the total row

        String sort = settings.getString(Buyer_viewpayment_new.this, "sort");

        // sort: 0 = date desc, 1 = date asc, 2 = paid desc, 3 = paid asc
        Cursor cursor;
        if (sort.equals("0")) {
            cursor = database.rawQuery("select * from buy_payment order by date desc", null);
        } else if (sort.equals("1")) {
            cursor = database.rawQuery("select * from buy_payment order by date asc", null);
        } else if (sort.equals("2")) {
            cursor = database.rawQuery("select * from buy_payment order by paidamt desc", null);
        } else if (sort.equals("3")) {
            cursor = database.rawQuery("select * from buy_payment order by paidamt asc", null);
        } else {
            cursor = database.rawQuery("select * from buy_payment order by date desc", null);
        }
        if (cursor.getCount() != 0) {
            int noVal = cursor.getCount();
            // b tracks the widest seller-name cell; a, c and d play the same roles as in the
            // single-seller table.
            int a = 0, b = 0, c = 0, d = 0;
            for (int i = 0; i < noVal; i++) {
                cursor.moveToPosition(i);

                TableRow trDetails = new TableRow(this);
                rowCheckBox = new CheckBox(this);
                TextView no = new TextView(this);
                TextView nameDetail = new TextView(this);
                TextView date = new TextView(this);
                TextView paid = new TextView(this);

                RelativeLayout editLayout = new RelativeLayout(this);
                RelativeLayout deleteLayout = new RelativeLayout(this);
                RelativeLayout attachLayout = new RelativeLayout(this);

                editIcon = new ImageView(this);
                deleteIcon = new ImageView(this);
                attachIcon = new ImageView(this);

                if (i % 2 == 0)
                    trDetails.setBackgroundColor(Color.parseColor("#ececec"));
                else
                    trDetails.setBackgroundColor(Color.parseColor("#ffffff"));

                rowCheckBox.setPadding(5, 5, 5, 5);
                no.setPadding(5, 5, 5, 5);
                nameDetail.setPadding(10, 10, 10, 10);
                date.setPadding(10, 10, 10, 10);
                paid.setPadding(10, 10, 10, 10);
                editLayout.setPadding(0, 0, 0, 0);
                deleteLayout.setPadding(0, 0, 0, 0);
                attachLayout.setPadding(0, 0, 0, 0);
                attachIcon.setPadding(0, 5, 0, 5);

                paid.setGravity(Gravity.RIGHT);

                no.setTextColor(Color.parseColor("#FF0000"));
                nameDetail.setTextColor(Color.parseColor("#116212"));
                date.setTextColor(Color.parseColor("#F204C6"));
                paid.setTextColor(Color.parseColor("#740995"));

                paymentId = cursor.getInt(cursor.getColumnIndex("id"));
                rowCheckBox.setId(i);
                rowCheckBox.setTag(paymentId);
                trDetails.setTag(paymentId + "");
                editIcon.setTag(paymentId + "");
                deleteIcon.setTag(paymentId + "");
                attachIcon.setTag(paymentId + "");

                // The seller name comes from buy_client through this payment's cid. Without a
                // matching row, the name cell stays empty.
                String id = cursor.getString(cursor.getColumnIndex("cid"));
                Cursor clientCursor = database.rawQuery("select name from buy_client where id='" + id + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    nameDetail.setText((clientCursor.getString(clientCursor.getColumnIndex("name"))));
                }
                // Row numbers follow the order of the chosen sort, from 1.
                no.setText(1 + i + "");
                cursor.getString(cursor.getColumnIndex("date"));
                String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                String time = dsplit[2] + "-" + dsplit[1] + "-" + dsplit[0];
                date.setText(time);

                paid.setText(amountFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));

                editIcon.setBackgroundResource(R.drawable.editaccess);
                editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deleteIcon.setBackgroundResource(R.drawable.delete);
                deleteIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                byte[] image = cursor.getBlob(cursor.getColumnIndex("inimage"));
                if ((image != null) && !(image.length == 0)) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    attachIcon.setImageBitmap(bitmap);
                } else {
                    attachIcon.setImageResource(R.drawable.qiznone);
                }

                attachIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                trDetails.addView(rowCheckBox);
                trDetails.addView(no);
                trDetails.addView(nameDetail);
                trDetails.addView(date);
                trDetails.addView(paid);
                trDetails.addView(attachLayout);
                trDetails.addView(editLayout);
                trDetails.addView(deleteLayout);

                no.measure(0, 0);
                nameDetail.measure(0, 0);
                date.measure(0, 0);
                paid.measure(0, 0);

                int width1 = no.getMeasuredWidth(); // No.
                int width2 = nameDetail.getMeasuredWidth(); // Name
                int width3 = date.getMeasuredWidth(); // Date
                int width4 = paid.getMeasuredWidth(); // Paid

                if (width1 > a)
                    a = width1;
                if (width2 > b)
                    b = width2;
                if (width3 > c)
                    c = width3;
                if (width4 > d)
                    d = width4;

                noHeader.measure(0, 0);
                nameHeader.measure(0, 0);
                dateHeader.measure(0, 0);
                paidHeader.measure(0, 0);
                attachHeader.measure(0, 0);
                editHeader.measure(0, 0);
                deleteHeader.measure(0, 0);

                width1 = noHeader.getMeasuredWidth();
                width2 = nameHeader.getMeasuredWidth();
                width3 = dateHeader.getMeasuredWidth();
                width4 = paidHeader.getMeasuredWidth();
                int width5 = attachHeader.getMeasuredWidth();
                int width = editHeader.getMeasuredWidth();
                int width0 = deleteHeader.getMeasuredWidth();

                // Each data cell takes the largest of its running data maximum, its header width
                // and its total-row width, as in the single-seller table.
                if ((a > width1) && (a > width6))
                    no.setWidth(a);
                else if ((width1 > a) && (width1 > width6))
                    no.setWidth(width1);
                else if ((width6 > a) && (width6 > width1))
                    no.setWidth(width6);

                // The seller-name column is compared against its header and the blank name cell of
                // the total row.
                if ((b > width2) && (b > width7))
                    nameDetail.setWidth(b);
                else if ((width2 > b) && (width2 > width7))
                    nameDetail.setWidth(width2);
                else if ((width7 > b) && (width7 > width2))
                    nameDetail.setWidth(width7);

                if ((c > width3) && (c > width8))
                    date.setWidth(c);
                else if ((width3 > c) && (width3 > width8))
                    date.setWidth(width3);
                else if ((width8 > c) && (width8 > width3))
                    date.setWidth(width8);

                if ((d > width4) && (d > width9))
                    paid.setWidth(d);
                else if ((width4 > d) && (width4 > width9))
                    paid.setWidth(width4);
                else if ((width9 > d) && (width9 > width4))
                    paid.setWidth(width9);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                editIcon.setLayoutParams(params);
                deleteIcon.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                attachIcon.setLayoutParams(params1);

                // Icon cells take their header widths so that they line up with the header table.
                editLayout.setLayoutParams(new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT));

                deleteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                editLayout.addView(editIcon);

                deleteLayout.setLayoutParams(new TableRow.LayoutParams(width0, TableRow.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                deleteLayout.addView(deleteIcon);

                attachLayout.setLayoutParams(new TableRow.LayoutParams(width5, TableRow.LayoutParams.MATCH_PARENT));
                deleteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                attachLayout.addView(attachIcon);

                tableLayout.addView(trDetails);

                // Captured so the handlers below can use this drawing's row count.
                final Cursor rowCursor = cursor;

                // Same select-all behaviour as the single-seller table: ticking runs every row
                // listener, and unticking is skipped once when a single row sets the flag.
                selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {

                            for (int i = 0; i < rowCursor.getCount(); i++) {

                                rowCursor.moveToPosition(i);
                                rowCheckBox = (CheckBox) findViewById(i);
                                rowCheckBox.setChecked(true);
                                deleteButton.setVisibility(View.VISIBLE);

                            }

                        } else {
                            if (suppressUncheck == 0) {
                                for (int i = 0; i < rowCursor.getCount(); i++) {

                                    rowCursor.moveToPosition(i);
                                    rowCheckBox = (CheckBox) findViewById(i);
                                    rowCheckBox.setChecked(false);
                                    deleteButton.setVisibility(View.GONE);

                                }
                            } else
                                suppressUncheck = 0;
                        }
                    }
                });

                // Keeps selectedIds in step with the ticked rows and ticks select-all once every
                // row is ticked.
                rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {

                            int id = Integer.parseInt(buttonView.getTag().toString());
                            selectedIds.add(id);
                            deleteButton.setVisibility(View.VISIBLE);

                            if (selectedIds.size() == rowCursor.getCount()) {
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllBox.setChecked(true);
                            }

                        } else {

                            if (selectAllBox.isChecked()) {
                                suppressUncheck = 1;
                                selectAllBox.setChecked(false);
                            } else

                                suppressUncheck = 0;

                            int id = Integer.parseInt(buttonView.getTag().toString());
                            int position = selectedIds.indexOf(id);
                            selectedIds.remove(position);

                            if (selectedIds.size() >= 1)
                                deleteButton.setVisibility(View.VISIBLE);
                            else
                                deleteButton.setVisibility(View.GONE);
                        }
                    }
                });

                // The bulk delete rebuilds this all-sellers table afterwards, and that rebuild
                // also clears selectedIds.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Buyer_viewpayment_new.this);
                        alertDialog.setMessage("Are you sure want to delete this...?");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                for (int i = 0; i < selectedIds.size(); i++) {
                                    database.execSQL("delete from buy_payment where id='" + String.valueOf(selectedIds.get(i)) + "'");
                                }
                                deleteButton.setVisibility(View.GONE);
                                fillAllClientsTable();

                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create();
                        alertDialog.show();
                    }
                });

                // Deletes only the tapped row, then recomputes the totals over all sellers and
                // redraws.
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Buyer_viewpayment_new.this);
                        alertDialog.setMessage("Are you sure want to delete this...?");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String id = view.getTag().toString();
                                database.execSQL("delete from buy_payment where id='" + id + "'");
                                dialog.dismiss();
                                updateDueForAll();
                                deleteButton.setVisibility(View.GONE);
                                fillAllClientsTable();

                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create();
                        alertDialog.show();
                    }
                });

                // Opens the edit variant that also shows the payment's seller name.
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        photoState = 1;
                        final int id = Integer.parseInt(String.valueOf(view.getTag()));
                        showEditPaymentWithClientDialog(id);
                    }
                });

                // Same attachment viewer as in the single-seller table, keyed by the payment id in
                // the tag.
                attachIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.getTag().toString();
                        Cursor selectedCursor = database.rawQuery("select * from buy_payment where id='" + view.getTag().toString() + "'", null);
                        if (selectedCursor.getCount() != 0) {
                            selectedCursor.moveToFirst();
                            byte[] inimage = selectedCursor.getBlob(selectedCursor.getColumnIndex("inimage"));
                            if (inimage != null) {
                                pickedBitmap = BitmapFactory.decodeByteArray(inimage, 0, inimage.length);
                                if (pickedBitmap != null)
                                    showFullImage(pickedBitmap);
                                else
                                    Toast.makeText(Buyer_viewpayment_new.this, "No attachment found", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(Buyer_viewpayment_new.this, "No attachment found", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            }

            // The total row follows the data rows, as in the single-seller table.
            tableLayout.addView(row1);
            noHeader.measure(0, 0);
            nameHeader.measure(0, 0);
            dateHeader.measure(0, 0);
            paidHeader.measure(0, 0);
            editHeader.measure(0, 0);
            int headerNo = noHeader.getMeasuredWidth();
            int headerName = nameHeader.getMeasuredWidth();
            int headerDate = dateHeader.getMeasuredWidth();
            int headerPaid = paidHeader.getMeasuredWidth();

            n.measure(0, 0);
            emptyData.measure(0, 0);
            name.measure(0, 0);
            totalHead.measure(0, 0);
            totalPaid.measure(0, 0);
            emptyData.getMeasuredWidth();
            width7 = name.getMeasuredWidth();
            width8 = totalHead.getMeasuredWidth();
            width9 = totalPaid.getMeasuredWidth();

            // The final header and total widths are chosen as in fillSingleClientTable, with the
            // name column using b.
            if (a > headerNo) {
                noHeader.setWidth(a);
                emptyData.setWidth(a);
            } else {
                noHeader.setWidth(headerNo);
                emptyData.setWidth(headerNo);
            }

            // The name column's blank total cell is widened with its header so the total label and
            // amount stay under the Date and Paid columns.
            if ((b > headerName) && (b > width7)) {
                nameHeader.setWidth(b);
                name.setWidth(b);
            } else if ((headerName > b) && (headerName > width7)) {
                nameHeader.setWidth(headerName);
                name.setWidth(headerName);
            } else if ((width7 > b) && (width7 > headerName)) {
                nameHeader.setWidth(width7);
                name.setWidth(width7);
            }

            if ((c > headerDate) && (c > width8)) {
                dateHeader.setWidth(c);
                totalHead.setWidth(c);
            } else if ((headerDate > c) && (headerDate > width8)) {
                dateHeader.setWidth(headerDate);
                totalHead.setWidth(headerDate);
            } else if ((width8 > c) && (width8 > headerDate)) {
                dateHeader.setWidth(width8);
                totalHead.setWidth(width8);
            }

            if ((d > headerPaid) && (d > width9)) {
                paidHeader.setWidth(d);
                totalPaid.setWidth(d);
            } else if ((headerPaid > d) && (headerPaid > width9)) {
                paidHeader.setWidth(headerPaid);
                totalPaid.setWidth(headerPaid);
            } else if ((width9 > d) && (width9 > headerPaid)) {
                paidHeader.setWidth(width9);
                totalPaid.setWidth(width9);
            }
        } else {
            // Only reached when no payment exists at all, since this query has no filter.
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows a bitmap full screen in a TouchImageView. The back arrow closes it. Used by the
     * attachment icons, the list rows and the "View picture" option.
     */
    public void showFullImage(Bitmap bitmap) {
        // The full-screen no-title theme makes the dialog cover the whole screen.
        Dialog imageDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        imageDialog.setContentView(R.layout.viewimage);

        LinearLayout adsLayout = imageDialog.findViewById(R.id.ads_d);

        TouchImageView photoView = imageDialog.findViewById(R.id.img_zview);
        ImageView backArrow = imageDialog.findViewById(R.id.img_vimgback);

        // The back arrow only dismisses this dialog; the activity stays where it was.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                imageDialog.dismiss();


            }
        });

        photoView.setImageBitmap(bitmap);
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        imageDialog.show();
    }

    /**
     * Finds the views from activity_selviewpayment, so it must run after setContentView and before
     * any method that touches these fields.
     */
    public void bindViews() {
        LinearLayout ads = findViewById(R.id.ads);
        backArrow = findViewById(R.id.img_backarrow);
        addButton = findViewById(R.id.btn_add);
        listLayout = findViewById(R.id.lin);
        mainLayout = findViewById(R.id.lin_main);
        emptyCard = findViewById(R.id.card_view1);
        dueText = findViewById(R.id.txt_totprice);
        listView = findViewById(R.id.listview_viewpay);
        headerTable = findViewById(R.id.table_layout1);
        tableLayout = findViewById(R.id.tab);
        tableContainer = findViewById(R.id.lintab);
        deleteButton = findViewById(R.id.btn_delete);
        scrollView = findViewById(R.id.sv);
        viewModeButton = findViewById(R.id.img_viewmode);
        selectAllCheck = findViewById(R.id.cb_all);
        sortButton = findViewById(R.id.img_sort);
        clientLayout = findViewById(R.id.lin_client);
        singleClientLayout = findViewById(R.id.lin_singleclient);
        LinearLayout lin_spin = findViewById(R.id.lin_spin);
        clientNameText = findViewById(R.id.txt_singleclient);
        dueLayout = findViewById(R.id.rel_duepay);
        sellerSpinner = findViewById(R.id.spin_client);
        // Creates the list-mode lists that loadListView clears and refills, and that
        // PaymentAdapter shares by reference.
        paymentIds = new ArrayList<Integer>();
        dates = new ArrayList<String>();
        amounts = new ArrayList<String>();
        selectedPaymentIds = new ArrayList<Integer>();

        attachments = new ArrayList<byte[]>();
        // The activity's own onClick switches on the view id for these three buttons.
        backArrow.setOnClickListener(this);
        addButton.setOnClickListener(this);
        viewModeButton.setOnClickListener(this);
    }
    /**
     * Menu for a dialog that already has a photo. "View picture" opens the given bitmap full
     * screen. A new photo or a gallery pick goes through the picker and onImagePicked. "Remove
     * Picture" resets the photo fields so that saving falls back to defaultImageBytes.
     */
    public void showPhotoOptions(Bitmap bitmap) {
        CharSequence[] items = {"View picture", "Take new Photo", "Choose from Gallery", "Remove Picture"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please Select");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are recognised by their text, as in showPhotoChoice.
                if (items[item].equals("View picture")) {
                    dialog.dismiss();
                    showFullImage(bitmap);

                } else if (items[item].equals("Take new Photo")) {
                    launchCamera();

                } else if (items[item].equals("Choose from Gallery")) {
                    launchGallery();

                } else if (items[item].equals("Remove Picture")) {
                    // The photo view shows the empty picture again, and photoState 0 makes the
                    // next tap offer camera or gallery.
                    photoView.setImageResource(R.drawable.picimage);
                    photoState = 0;
                    photoBytes = null;
                    dialogBitmap = null;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Rebuilds the list view from the database. It clears all list state, picks the query from the
     * seller mode and the sort preference, fills the parallel lists and gives them to a new
     * PaymentAdapter. The due text is refreshed for the same scope.
     */
    public void loadListView() {

        // Any earlier selection is dropped, so the delete button is hidden until a row is ticked
        // again.
        deleteButton.setVisibility(View.GONE);
        selectedPaymentIds.clear();
        paymentIds.clear();
        dates.clear();
        amounts.clear();
        attachments.clear();
        // If select-all was ticked, this fires its listener. The id lists were cleared just above,
        // so that listener has no rows to untick.
        selectAllCheck.setChecked(false);

        // With sellerName "All", every payment is listed and the totals cover all sellers. Any
        // other name filters the query and the totals by clientId.
        String sort = settings.getString(Buyer_viewpayment_new.this, "sort");

        // sort: 0 = date desc, 1 = date asc, 2 = paid desc, 3 = paid asc
        if (sellerName.equals("All")) {
            if (sort.equals("0")) {
                cursor = database.rawQuery("select * from buy_payment order by date desc", null);
            } else if (sort.equals("1")) {
                cursor = database.rawQuery("select * from buy_payment order by date asc", null);
            } else if (sort.equals("2")) {
                cursor = database.rawQuery("select * from buy_payment order by paidamt desc", null);
            } else if (sort.equals("3")) {
                cursor = database.rawQuery("select * from buy_payment order by paidamt asc", null);
            } else {
                cursor = database.rawQuery("select * from buy_payment order by date desc", null);
            }
            updateDueForAll();
        } else {
            if (sort.equals("0")) {
                cursor = database.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by date desc", null);
            } else if (sort.equals("1")) {
                cursor = database.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by date asc", null);
            } else if (sort.equals("2")) {
                cursor = database.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by paidamt desc", null);
            } else if (sort.equals("3")) {
                cursor = database.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by paidamt asc", null);
            } else {
                cursor = database.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by date desc", null);
            }
            updateDueForClient();
        }
        // With no rows, the list is hidden and the empty card shown. The previous adapter stays
        // attached but is hidden.
        if (cursor.getCount() != 0) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                // The id is added first, and the date, amount and blob follow, so the four lists
                // stay aligned by position.
                paymentIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                cursor.getInt(cursor.getColumnIndex("id"));
                cursor.getString(cursor.getColumnIndex("date"));
                // Stored year-month-day is turned into day-month-year for display.
                String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                String date = dsplit[2];
                String month = dsplit[1];
                String year = dsplit[0];
                dates.add(date + "-" + month + "-" + year);
                String paidp = amountFormat.format(cursor.getDouble(cursor.getColumnIndex("paidamt")));
                amounts.add(paidp);
                // Blobs are kept raw; the adapter decodes each one when its row is drawn.
                attachments.add(cursor.getBlob(cursor.getColumnIndex("inimage")));
            }
            // A fresh all-false flag array sized to the rows. The adapter constructor resets it
            // the same way.
            checkedStates = new boolean[paymentIds.size()];
            paymentAdapter = new PaymentAdapter(this, paymentIds, dates, amounts, attachments);
            // Setting a new adapter replaces the old one, so the list redraws from the lists just
            // built.
            listView.setAdapter(paymentAdapter);
            listLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    /**
     * Due for the current seller is the sum of buy_addmilk amounts minus the sum of buy_payment
     * paid amounts for clientId. Each sum query returns a single row, which is read from column 0.
     */
    public void updateDueForClient() {
        // The two totals are kept in static fields, so other code can read the last cursors after
        // the call.
        totalAmountCursor = database.rawQuery("select sum(amount) from buy_addmilk where cid='" + clientId + "'", null);
        totalPaidCursor = database.rawQuery("select sum(paidamt) from buy_payment where cid='" + clientId + "'", null);
        if ((totalAmountCursor.getCount() != 0) && (totalPaidCursor.getCount() != 0)) {
            totalAmountCursor.moveToFirst();
            totalPaidCursor.moveToFirst();

            // For example, milk totalling 500 and payments totalling 320 give a due of "180" and a
            // total paid of "320".
            duePayment = amountFormat.format(totalAmountCursor.getDouble(0) - totalPaidCursor.getDouble(0));
            totalPaid = amountFormat.format(totalPaidCursor.getDouble(0));
        } else if (totalAmountCursor.getCount() != 0) {
            totalAmountCursor.moveToFirst();
            duePayment = amountFormat.format(totalAmountCursor.getDouble(0));
            totalPaid = "0";
        } else if (totalPaidCursor.getCount() != 0) {

            duePayment = amountFormat.format(totalPaidCursor.getDouble(0));
            duePayment = "-" + duePayment;
            totalPaid = amountFormat.format(totalPaidCursor.getDouble(0));
        }

        // currency already carries its trailing spaces, so the text reads like "Due Payment : $
        // 180".
        dueText.setText("Due Payment : " + currency + duePayment);
    }
    /**
     * Routes clicks from the three buttons registered in bindViews by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_backarrow:
                finish();
                // overridePendingTransition right after finish sets the exit animation for this
                // screen.
                overridePendingTransition(
                        R.anim.dslide, R.anim.dslide1);
                break;
            case R.id.btn_add:
                // clientId stays 0 until a real seller is resolved. With no seller listed beyond
                // the two placeholders, this catches a screen where no seller exists.
                if (clientId == 0 && sellerNames.size() <= 2)
                    Toast.makeText(Buyer_viewpayment_new.this, "No Sellers are available", Toast.LENGTH_SHORT).show();
                else if (sellerName.equals("Choose Seller") || sellerName.equals("All")) {
                    Toast.makeText(Buyer_viewpayment_new.this, "Choose Seller", Toast.LENGTH_SHORT).show();

                } else {
                    // Resetting the shared photo fields before opening keeps a photo from an
                    // earlier dialog out of the new payment.
                    photoState = 0;
                    photoBytes = null;
                    dialogBitmap = null;
                    showAddPaymentDialog();
                }
                break;
            case R.id.img_viewmode:
                // The view-mode popup only opens when at least one payment exists.
                viewmodes(view);
                break;
        }

    }
    /**
     * Sets up the image launcher, the amount format, the database and the currency text, then
     * binds views. It picks the seller mode from the distinct seller ids in buy_addmilk, falling
     * back to buy_payment when there are no milk entries. Finally it wires the spinner,
     * select-all, sort and scroll listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selviewpayment);
        // registerForActivityResult has to be called while the activity is being created, before
        // it starts. Later launches deliver their result to onImagePicked.
        pickImageLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        this::onImagePicked);
        // No grouping and at most two decimals: 1234.5 prints as 1234.5 and 40.0 as 40.
        amountFormat = new DecimalFormat("##########");
        amountFormat.setMaximumFractionDigits(2);


        // PaymentAdapter opens the same database name on its first drawn row, so both handles
        // reach the same tables.
        database = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
        // Private preference file holding the "ctype" currency setting.
        prefs = getSharedPreferences("MyPref", 0);
        prefs.edit();
        // An empty ctype means no currency symbol, so both currency and paidLabel become two
        // spaces. With "$", paidLabel becomes "($) " and currency "$  ".
        currency = prefs.getString("ctype", "");
        if (currency.equals("")) {
            currency = "  ";
            paidLabel = "  ";
        } else {
            currency = prefs.getString("ctype", "");
            paidLabel = "(" + currency + ") ";
            currency = currency + "  ";
        }
        // Must come before anything below that reads or writes a view field.
        bindViews();
        // The number of distinct sellers with milk entries decides the header style.
        Cursor milkSellers = database.rawQuery("select distinct cid from buy_addmilk", null);
        // Exactly one milk seller goes to the fixed single-seller header in the else branch below.
        // More than one shows the spinner. None falls back to counting the sellers in buy_payment.
        if (milkSellers.getCount() != 1) {
            if (milkSellers.getCount() > 1) {
                loadSellers();
                clientLayout.setVisibility(View.VISIBLE);
                singleClientLayout.setVisibility(View.GONE);
            } else {
                // Only reached when no milk entries exist at all.
                Cursor paymentSellers = database.rawQuery("select distinct cid from buy_payment", null);
                // Exactly one seller with payments but no milk entries also gets the fixed
                // single-seller header.
                if (paymentSellers.getCount() == 1) {
                    sellerIds.clear();
                    sellerNames.clear();
                    // The loop runs exactly once, so its cid and name become clientId and
                    // sellerName. Unlike loadSellers, sellerNames here holds no placeholders.
                    for (int i = 0; i < paymentSellers.getCount(); i++) {
                        paymentSellers.moveToPosition(i);
                        tempClientId = paymentSellers.getInt(paymentSellers.getColumnIndex("cid"));
                        sellerIds.add(tempClientId);
                        cursor = database.rawQuery("select * from buy_client where id='" + paymentSellers.getInt(paymentSellers.getColumnIndex("cid")) + "'", null);
                        if (cursor.getCount() != 0) {

                            cursor.moveToFirst();
                            clientName = cursor.getString(cursor.getColumnIndex("name"));
                            sellerNames.add(clientName);
                        }
                    }
                    // sellerName must be set before any redraw, because the list and table code
                    // compare it with "All".
                    sellerName = clientName;
                    clientId = tempClientId;
                    // The leading space separates the name from the label text in the layout.
                    clientNameText.setText(" " + sellerName);
                    singleClientLayout.setVisibility(View.VISIBLE);
                    clientLayout.setVisibility(View.GONE);

                    // The due text is filled even when there are no payments, so it shows the full
                    // milk amount as due.
                    updateDueForClient();

                    dueLayout.setVisibility(View.VISIBLE);
                    // A view is built only when this seller has payments. Otherwise both views are
                    // hidden and the empty card is shown.
                    if (database.rawQuery("select * from buy_payment where cid='" + clientId + "'", null).getCount() != 0) {
                        if (settings.getInt(Buyer_viewpayment_new.this, "viewmode") == 0) {
                            fillSingleClientTable();

                            tableContainer.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        } else {
                            loadListView();

                            listLayout.setVisibility(View.VISIBLE);
                            tableContainer.setVisibility(View.GONE);
                        }
                        emptyCard.setVisibility(View.GONE);
                    } else {
                        listLayout.setVisibility(View.GONE);
                        tableContainer.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.VISIBLE);
                    }
                } else if (paymentSellers.getCount() <= 1) {
                    // Reached when neither table has any seller. The whole main area is hidden,
                    // and clientId 0 makes the add button report that no sellers are available.
                    mainLayout.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                    clientId = 0;
                } else {
                    // Several sellers with payments but no milk entries: spinner mode, where
                    // loadSellers itself falls back to buy_payment for its list.
                    loadSellers();
                    clientLayout.setVisibility(View.VISIBLE);
                    singleClientLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Single milk seller: the same fixed-header setup as the single payment seller above,
            // built from the buy_addmilk ids.
            sellerIds.clear();
            sellerNames.clear();
            for (int i = 0; i < milkSellers.getCount(); i++) {
                milkSellers.moveToPosition(i);
                tempClientId = milkSellers.getInt(milkSellers.getColumnIndex("cid"));
                sellerIds.add(tempClientId);
                cursor = database.rawQuery("select * from buy_client where id='" + milkSellers.getInt(milkSellers.getColumnIndex("cid")) + "'", null);
                if (cursor.getCount() != 0) {

                    cursor.moveToFirst();
                    clientName = cursor.getString(cursor.getColumnIndex("name"));
                    sellerNames.add(clientName);
                }
            }
            // After the single-iteration loop, clientName and tempClientId hold that one seller.
            sellerName = clientName;
            clientId = tempClientId;
            clientNameText.setText(" " + sellerName);
            singleClientLayout.setVisibility(View.VISIBLE);
            clientLayout.setVisibility(View.GONE);

            updateDueForClient();

            dueLayout.setVisibility(View.VISIBLE);
            // The view is built only when this seller has payment rows. A seller with milk but no
            // payments sees the empty card, with the due text showing the full milk amount.
            if (database.rawQuery("select * from buy_payment where cid='" + clientId + "'", null).getCount() != 0) {
                if (settings.getInt(Buyer_viewpayment_new.this, "viewmode") == 0) {
                    fillSingleClientTable();

                    tableContainer.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                } else {
                    loadListView();

                    listLayout.setVisibility(View.VISIBLE);
                    tableContainer.setVisibility(View.GONE);
                }
                emptyCard.setVisibility(View.GONE);

            } else {
                listLayout.setVisibility(View.GONE);
                tableContainer.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
        }
        // The spinner choice drives clientId and sellerName. "Choose Seller" only hides the delete
        // button. "All" shows totals and rows for every seller. Any other position maps to
        // sellerIds.get(position), which is why both placeholders hold id 0.
        sellerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int
                    position, long id) {
                // sellerName is set from the text before any branch, so later redraws, the sort
                // button and the add button all see the current choice.
                sellerName = parent.getItemAtPosition(position).toString();
                // getChildAt(0) is the closed spinner's text view, which is recoloured after every
                // selection.
                TextView SpinnerText = (TextView) parent.getChildAt(0);
                SpinnerText.setTextColor(Color.parseColor("#136ae4"));
                deleteButton.setVisibility(View.GONE);
                // With "Choose Seller" nothing is redrawn, so the previous view stays on screen.
                if (!sellerName.equals("Choose Seller")) {

                    if (sellerName.equals("All")) {
                        updateDueForAll();
                        dueLayout.setVisibility(View.VISIBLE);
                        // countRows decides between drawing and the empty card before any view
                        // work happens.
                        if (countRows("select * from buy_payment") != 0) {
                            if (settings.getInt(Buyer_viewpayment_new.this, "viewmode") == 0) {
                                tableContainer.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);

                                fillAllClientsTable();
                            } else {
                                listLayout.setVisibility(View.VISIBLE);
                                tableContainer.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                loadListView();
                            }
                        } else {
                            listLayout.setVisibility(View.GONE);
                            tableContainer.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // clientId is updated before updateDueForClient and the redraws, since all
                        // of them filter by it.
                        clientId = sellerIds.get(position);
                        updateDueForClient();
                        dueLayout.setVisibility(View.VISIBLE);
                        // The count uses the spinner's id directly, which equals the clientId just
                        // set.
                        if (countRows("select * from buy_payment where cid='" + sellerIds.get(position) + "' ") != 0) {
                            if (settings.getInt(Buyer_viewpayment_new.this, "viewmode") == 0) {
                                tableContainer.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);

                                fillSingleClientTable();
                            } else {
                                listLayout.setVisibility(View.VISIBLE);
                                tableContainer.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                loadListView();
                            }
                        } else {
                            listLayout.setVisibility(View.GONE);
                            tableContainer.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // List-mode select-all. It ticks or unticks every row by rewriting checkedStates and
        // selectedPaymentIds, then notifies the adapter so getView redraws each box from
        // checkedStates. When a row listener has set suppressUncheck to 1 before unticking this
        // box, the else branch skips the clear and resets the flag.
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (selectAllCheck.isChecked()) {
                    // Clearing first means rows ticked by hand are not added a second time.
                    selectedPaymentIds.clear();
                    checkedStates = new boolean[paymentIds.size()];
                    for (int i = 0; i < paymentIds.size(); i++) {
                        checkedStates[i] = true;
                        listView.setItemChecked(i, checkedStates[i]);
                        selectedPaymentIds.add(paymentIds.get(i));
                        paymentAdapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else {

                    // The flag lets one row be unticked without clearing the rest; the row's own
                    // listener then removes just that id.
                    if (suppressUncheck == 0) {
                        checkedStates = new boolean[paymentIds.size()];
                        for (int i = 0; i < paymentIds.size(); i++) {
                            checkedStates[i] = false;
                            listView.setItemChecked(i, checkedStates[i]);
                            selectedPaymentIds.remove(paymentIds.get(i));
                            paymentAdapter.notifyDataSetChanged();
                            deleteButton.setVisibility(View.GONE);
                        }
                    } else
                        suppressUncheck = 0;

                }
            }
        });

        // Sorting needs at least one payment and a chosen seller or "All". The chosen order is
        // stored under the "sort" key as "0" to "3", which every query builder reads, and the
        // current view is redrawn through refreshView.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check looks at payments in the whole table, not just those of the chosen
                // seller.
                if (database.rawQuery("select distinct cid from buy_payment", null).getCount() != 0) {
                    // With "Choose Seller" there is nothing on screen to reorder, so a toast asks
                    // for a seller instead.
                    if (!sellerName.equals("Choose Seller")) {
                        final PopupMenuHelper popup = new PopupMenuHelper(Buyer_viewpayment_new.this, v);
                        Menu menu = popup.getMenu();
                        getMenuInflater().inflate(R.menu.nwsortmenu, menu);

                        // The shared sort menu also lists quantity orders; they are hidden so this
                        // screen offers only date and paid-amount orders.
                        MenuItem quantityPaidAsc = menu.findItem(R.id.asort_quan);
                        quantityPaidAsc.setVisible(false);
                        MenuItem quantityPaidDsc = menu.findItem(R.id.dsort_quan);
                        quantityPaidDsc.setVisible(false);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.dsort_date:
                                        // The stored value matches the sort comments at each
                                        // query: "0" newest date first, "1" oldest first, "2"
                                        // highest paid first, "3" lowest paid first.
                                        settings.putString(Buyer_viewpayment_new.this, "sort", "0");
                                        refreshView();
                                        break;
                                    case R.id.asort_date:
                                        settings.putString(Buyer_viewpayment_new.this, "sort", "1");
                                        refreshView();
                                        break;
                                    case R.id.dsort_price:
                                        settings.putString(Buyer_viewpayment_new.this, "sort", "2");
                                        refreshView();
                                        break;
                                    case R.id.asort_price:
                                        settings.putString(Buyer_viewpayment_new.this, "sort", "3");
                                        refreshView();
                                        break;

                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    } else
                        Toast.makeText(Buyer_viewpayment_new.this, "Please choose Seller", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(Buyer_viewpayment_new.this, "No records to sort", Toast.LENGTH_SHORT).show();

            }
        });
        // Scrolling up slides the add button away, and scrolling down or stopping brings it back.
        // The same callbacks are set on the list and on the scroll view that holds the table.
        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addButton);

                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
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
        // The table mode's scroll view drives the add button the same way as the list.
        scrollView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addButton);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {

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
     * Re-reads the currency preference each time the screen returns, so later redraws pick up a
     * changed symbol. Views already drawn keep their old text until they are rebuilt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The same rules as in onCreate: an empty value gives spaces only, and otherwise a
        // bracketed label and a symbol followed by two spaces.
        currency = prefs.getString("ctype", "");
        if (currency.equals("")) {
            currency = "  ";
            paidLabel = "  ";
        } else {
            currency = prefs.getString("ctype", "");
            paidLabel = "(" + currency + ") ";
            currency = currency + "  ";
        }
    }

    /**
     * Same calculation as updateDueForClient without the cid filter: the total milk amount of all
     * sellers minus all payments. For example, 1500 and 900 give a due of 600.
     */
    public void updateDueForAll() {
        totalAmountCursor = database.rawQuery("select sum(amount) from buy_addmilk", null);
        totalPaidCursor = database.rawQuery("select sum(paidamt) from buy_payment", null);
        if ((totalAmountCursor.getCount() != 0) && (totalPaidCursor.getCount() != 0)) {
            totalAmountCursor.moveToFirst();
            totalPaidCursor.moveToFirst();

            duePayment = amountFormat.format(totalAmountCursor.getDouble(0) - totalPaidCursor.getDouble(0));
            totalPaid = amountFormat.format(totalPaidCursor.getDouble(0));
        } else if (totalAmountCursor.getCount() != 0) {
            totalAmountCursor.moveToFirst();
            duePayment = amountFormat.format(totalAmountCursor.getDouble(0));
            totalPaid = "0";
        } else if (totalPaidCursor.getCount() != 0) {

            duePayment = amountFormat.format(totalPaidCursor.getDouble(0));
            duePayment = "-" + duePayment;
            totalPaid = amountFormat.format(totalPaidCursor.getDouble(0));
        }

        dueText.setText("Due Payment : " + currency + duePayment);
    }

    /**
     * Acts only when the button sits exactly at the hidden offset, its height plus bottom margin,
     * as hideFab leaves it. It then shows the button and slides it back to 0 over 200 ms. With a
     * 168 px button and a 48 px margin, that offset is 216.
     */
    public void showFab(FloatingActionButton button) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        float fabBottomMargin = button.getHeight() + layoutParams.bottomMargin;
        // While hideFab's slide is still running, translationY lies between 0 and the offset, so
        // this returns and the slide finishes.
        if (button.getTranslationY() != fabBottomMargin) {
            return;
        }
        // show() is called before the slide starts, undoing the hide() that hideFab called at the
        // end of its animation.
        button.show();
        button.animate().setStartDelay(0).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).translationY(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        }).start();

    }

    /**
     * Starts only when the button is fully shown (translationY 0), so repeated UP events during
     * one scroll do not restart it. It slides the button down by its height plus bottom margin and
     * calls hide() when the slide ends.
     */
    public void hideFab(final FloatingActionButton button) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        // A button that is already hidden or still moving is left alone.
        if (button.getTranslationY() != 0) {
            return;
        }
        // The slide distance is worked out at call time, so a change in the button's size or
        // margin is picked up on the next hide.
        button.animate().setStartDelay(0).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).translationY(button.getHeight() + layoutParams.bottomMargin).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                button.hide();

            }
        }).start();
    }

    /**
     * Redraws the current view after a sort change. Table mode draws the all-sellers or
     * single-seller table; list mode calls loadListView, which sets the list and empty-card
     * visibility itself.
     */
    public void refreshView() {
        deleteButton.setVisibility(View.GONE);
        if (settings.getInt(Buyer_viewpayment_new.this, "viewmode") == 0) {

            tableContainer.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.GONE);
            if (sellerName.equals("All"))
                fillAllClientsTable();
            else fillSingleClientTable();
        } else {
            // The list layout is left for loadListView to show or hide depending on whether it
            // finds rows.
            tableContainer.setVisibility(View.GONE);
            emptyCard.setVisibility(View.GONE);

            loadListView();
        }
    }

    /**
     * Popup for switching between list (viewmode 1) and table (viewmode 0). The choice is stored,
     * so onCreate, the spinner, the add dialog and refreshView all use it later. The popup opens
     * only when at least one payment exists.
     */
    public void viewmodes(View view) {

        // Counts payments across all sellers, so the popup can open even when the chosen seller
        // has none.
        if (database.rawQuery("select * from buy_payment", null).getCount() != 0) {

            final PopupMenuHelper popup = new PopupMenuHelper(this, view);
            Menu menu = popup.getMenu();
            getMenuInflater().inflate(R.menu.viewmodemenu, menu);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.view_lis:
                            deleteButton.setVisibility(View.GONE);
                            // The preference is written before loadListView, so anything reading
                            // viewmode during the reload already sees list mode.
                            settings.putInt(Buyer_viewpayment_new.this, "viewmode", 1);

                            listLayout.setVisibility(View.VISIBLE);
                            tableContainer.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);

                            loadListView();

                            break;
                        case R.id.view_tab:
                            deleteButton.setVisibility(View.GONE);
                            // In table mode, "All" draws every seller's payments and any other
                            // sellerName draws the single-seller table.
                            settings.putInt(Buyer_viewpayment_new.this, "viewmode", 0);

                            tableContainer.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            if (sellerName.equals("All"))
                                fillAllClientsTable();
                            else
                                fillSingleClientTable();

                            break;

                    }
                    return false;
                }

            });

            popup.show();
        } else
            Toast.makeText(Buyer_viewpayment_new.this, "No payment details to view", Toast.LENGTH_SHORT).show();


    }

    /**
     * Adapter for the list view over the parallel lists built by loadListView, where position p
     * indexes ids, dates, amounts, attachments and checkedStates alike. It opens its own handle to
     * the same database on the first getView, keeps ticks in the static checkedStates and
     * selectedPaymentIds, and can rebuild its lists in place with reloadData.
     */
    public class PaymentAdapter extends BaseAdapter {

        final Buyer_viewpayment_new activity = Buyer_viewpayment_new.this;
        LayoutInflater inflater;
        Context context;
        ArrayList<Integer> ids;
        ArrayList<String> dates, amounts;
        SQLiteDatabase db;
        ArrayList<byte[]> attachments;
        /**
         * Row count of the last reloadData that found rows.
         */
        int count;
        Cursor cursor;
        DecimalFormat df;
        CheckBox cb_single;
        byte[] imageBytes;

        /**
         * Stores references to the caller's lists, not copies. So when reloadData clears ids, it
         * also clears the activity's paymentIds, and the two stay the same objects.
         */
        public PaymentAdapter(Context context, ArrayList<Integer> paymentIds, ArrayList<String> dates, ArrayList<String> amounts, ArrayList<byte[]> attachments) {
            this.context = context;
            this.ids = paymentIds;
            this.dates = dates;
            this.amounts = amounts;
            this.attachments = attachments;
            // Every new adapter starts with no rows ticked.
            checkedStates = new boolean[paymentIds.size()];
        }

        /**
         * Check-box listener for list rows. The tag holds the row position, and ids.get(pos) gives
         * the payment id. Ticking records the row and ticks select-all once every row is ticked;
         * unticking uses suppressUncheck the same way as the table rows.
         */
        public class CheckedListener implements CompoundButton.OnCheckedChangeListener {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {

                // getView sets the tag to p before attaching this listener, so the tag is always
                // present when it runs.
                int pos = Integer.parseInt(button.getTag().toString());

                if (checked) {
                    // checkedStates keeps the tick for redraws, since getView rebuilds each row
                    // from it.
                    checkedStates[pos] = true;
                    selectedPaymentIds.add(ids.get(pos));
                    deleteButton.setVisibility(View.VISIBLE);
                    // Ticking the last unticked row ticks select-all. That runs its listener,
                    // which rebuilds selectedPaymentIds from all ids.
                    if (ids.size() == selectedPaymentIds.size())
                        selectAllCheck.setChecked(true);
                } else {

                    // Setting the flag before unticking select-all keeps the other rows ticked.
                    if (selectAllCheck.isChecked()) {
                        suppressUncheck = 1;
                        selectAllCheck.setChecked(false);
                    } else
                        suppressUncheck = 0;

                    checkedStates[pos] = false;
                    // remove receives the Integer from ids.get, so it removes by value, not by
                    // position.
                    selectedPaymentIds.remove(ids.get(pos));

                    if (selectedPaymentIds.size() >= 1)
                        deleteButton.setVisibility(View.VISIBLE);
                    else
                        deleteButton.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Rebuilds the adapter's lists in place after an edit or delete, using the same seller and
         * sort rules as loadListView, and refreshes the due text. It reads db and df, which
         * getView sets up on the first row drawn.
         */
        public void reloadData() {

            // Deleting rows clears every selection, so the button is hidden before the reload.
            deleteButton.setVisibility(View.GONE);
            // Clearing ids also clears the activity's paymentIds, because they are the same list.
            ids.clear();
            dates.clear();
            amounts.clear();
            attachments.clear();

            String sort = settings.getString(Buyer_viewpayment_new.this, "sort");

            // sort: 0 = date desc, 1 = date asc, 2 = paid desc, 3 = paid asc
            Cursor cursor;
            // "All" lists every payment, and any other sellerName filters by clientId, as in
            // loadListView.
            if (sellerName.equals("All")) {

                updateDueForAll();

                if (sort.equals("0")) {

                    cursor = db.rawQuery("select * from buy_payment order by date desc", null);

                } else if (sort.equals("1")) {
                    cursor = db.rawQuery("select * from buy_payment order by date asc", null);
                } else if (sort.equals("2")) {
                    cursor = db.rawQuery("select * from buy_payment order by paidamt desc", null);
                } else if (sort.equals("3")) {
                    cursor = db.rawQuery("select * from buy_payment order by paidamt asc", null);
                } else {
                    cursor = db.rawQuery("select * from buy_payment order by date desc", null);
                }
            } else {
                updateDueForClient();
                if (sort.equals("0")) {
                    cursor = db.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by date desc", null);
                } else if (sort.equals("1")) {
                    cursor = db.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by date asc", null);
                } else if (sort.equals("2")) {
                    cursor = db.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by paidamt desc", null);
                } else if (sort.equals("3")) {
                    cursor = db.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by paidamt asc", null);
                } else {
                    cursor = db.rawQuery("select * from buy_payment where cid = '" + clientId + "' order by date desc", null);
                }
            }
            // With rows, the four lists are refilled in order and stay aligned by position.
            if (cursor.getCount() != 0) {
                count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                    cursor.getInt(cursor.getColumnIndex("id"));
                    cursor.getString(cursor.getColumnIndex("date"));
                    String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                    String date = dsplit[2];
                    String month = dsplit[1];
                    String year = dsplit[0];
                    StringBuilder sb = new StringBuilder();
                    sb.append(date).append("-").append(month).append("-").append(year);
                    dates.add(sb.toString());
                    // Uses the adapter's own formatter, which has the same pattern and fraction
                    // limit as amountFormat.
                    String paidp = df.format(cursor.getDouble(cursor.getColumnIndex("paidamt")));

                    amounts.add(paidp);
                    attachments.add(cursor.getBlob(cursor.getColumnIndex("inimage")));

                }
            } else {
                // With no payments left, and milk entries still present, the list is hidden behind
                // the empty card and the due text refreshed.
                if(db.rawQuery("select * from buy_addmilk", null).getCount()!=0)
                {  listLayout.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                    if (sellerName.equals("All"))
                        updateDueForAll();
                    else
                        updateDueForClient();

                }
              else {
                // With no milk entries and no payments, the whole main area is hidden.
                mainLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }}

            // checkedStates is resized to the new row count before notifying, so rows drawn after
            // the notify read a flag within the array.
            checkedStates = new boolean[ids.size()];
            // notifyDataSetChanged makes the list call getView again for the refilled lists.
            notifyDataSetChanged();
        }

        /**
         * List-mode edit for "All". It fills the shared dialog fields from the payment at position
         * p, shows its seller name, and hands saving to PaymentEditClickListener. Closing the
         * dialog in any way reloads the list.
         */
        public void showEditDialogWithClient(final int p) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.seladdpayment);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The shared activity fields are rebound to this dialog's views, so the date picker
            // and the image callback fill this dialog.
            cancelButton = dialog.findViewById(R.id.btn_cancel);
            okButton = dialog.findViewById(R.id.btn_ok);
            dateEdit = dialog.findViewById(R.id.edtx_dt);
            amountEdit = dialog.findViewById(R.id.edtx_amtpay);
            TextView text = dialog.findViewById(R.id.intimate_text);
            ImageView closeButton = dialog.findViewById(R.id.img_close);
            photoView = dialog.findViewById(R.id.img_photo);
            final TextView clientName = dialog.findViewById(R.id.txt_clientname);

            text.setText("Edit Payment");

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (photoState == 0) {
                        showPhotoChoice();
                    } else {
                        showPhotoOptions(dialogBitmap);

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

            // The row position p is turned into a payment id through ids before the lookup.
            cursor = db.rawQuery("select * from buy_payment where id ='" + String.valueOf(ids.get(p)) + "'", null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // The payment's cid leads to the seller name shown at the top of the dialog.
                Integer id = cursor.getInt(cursor.getColumnIndex("cid"));

                Cursor clientCursor = db.rawQuery("select name from buy_client where id='" + id + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    clientName.setText(clientCursor.getString(clientCursor.getColumnIndex("name")));
                }

                cursor.getString(cursor.getColumnIndex("date"));
                String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                String date = dsplit[2];
                String month = dsplit[1];
                String year = dsplit[0];
                dateEdit.setText(date + "-" + month + "-" + year);

                // The amount is shown with the adapter's formatter, so trailing zeros are dropped
                // as in the list.
                amountEdit.setText(df.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));

                // The stored blob sets photoState, which decides whether a tap on the photo offers
                // attach or view, replace and remove.
                photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
                dialogBitmap = null;
                if ((photoBytes != null) && !(photoBytes.length == 0)) {
                    photoState = 1;
                    dialogBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    photoView.setImageBitmap(dialogBitmap);
                } else {
                    photoState = 0;
                    photoView.setImageResource(R.drawable.qiznone);
                }
            }

            // Saving is handled by PaymentEditClickListener, which receives this adapter, the
            // position and the dialog.
            okButton.setOnClickListener(new PaymentEditClickListener(PaymentAdapter.this, p, dialog));

            dialog.show();
            // The list is reloaded on every close, so it reflects a saved edit as well as a
            // cancelled one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reloadData();
                }
            });
        }

        /**
         * List-mode edit for a single seller, using the layout without a seller name. Saving goes
         * to PaymentSaveClickListener, and any dismissal reloads the list.
         */
        public void showSingleEditDialog(final int p) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Same layout as the table's single-seller edit, retitled below.
            dialog.setContentView(R.layout.dia_addpayment);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            cancelButton = dialog.findViewById(R.id.btn_cancel);
            okButton = dialog.findViewById(R.id.btn_ok);
            dateEdit = dialog.findViewById(R.id.edtx_dt);
            amountEdit = dialog.findViewById(R.id.edtx_amtpay);
            TextView intimateText = dialog.findViewById(R.id.intimate_text);
            ImageView closeButton = dialog.findViewById(R.id.img_close);
            photoView = dialog.findViewById(R.id.img_photo);

            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (photoState == 0) {
                        showPhotoChoice();
                    } else {
                        showPhotoOptions(dialogBitmap);

                    }
                }
            });
            intimateText.setText("Edit Payment");

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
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
            // The row position is turned into a payment id through ids, as in
            // showEditDialogWithClient.
            cursor = db.rawQuery("select * from buy_payment where id ='" + String.valueOf(ids.get(p)) + "'", null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                cursor.getString(cursor.getColumnIndex("date"));
                String[] dsplit = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                String date = dsplit[2];
                String month = dsplit[1];
                String year = dsplit[0];
                dateEdit.setText(date + "-" + month + "-" + year);

                amountEdit.setText(df.format(cursor.getDouble(cursor.getColumnIndex("paidamt"))));

                photoBytes = cursor.getBlob(cursor.getColumnIndex("inimage"));
                dialogBitmap = null;
                if ((photoBytes != null) && !(photoBytes.length == 0)) {
                    photoState = 1;
                    dialogBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    photoView.setImageBitmap(dialogBitmap);
                } else {
                    photoState = 0;
                    photoView.setImageResource(R.drawable.qiznone);
                }
            }

            // Saving is handed to PaymentSaveClickListener with this adapter, the position and the
            // dialog.
            okButton.setOnClickListener(new PaymentSaveClickListener(PaymentAdapter.this, p, dialog));

            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reloadData();
                }
            });
        }

        /**
         * The row count comes from ids, so it always matches the other parallel lists.
         */
        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Object getItem(int p) {
            return null;
        }

        @Override
        public long getItemId(int p) {
            return 0;
        }

        /**
         * Inflates a row for position p. In "All" mode it shows the seller name through two
         * lookups: payment to cid, then cid to buy_client. Every tappable part is tagged with the
         * position p, not with the payment id.
         */
        @Override
        public View getView(final int p, View c, ViewGroup arg2) {
            // Each call inflates a fresh row, so its check box has no listener until one is
            // attached below.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.viewpayadapter, null);

            // df is created here, and reloadData and the edit dialogs use it after at least one
            // row has been drawn.
            df = new DecimalFormat("##########");
            df.setMaximumFractionDigits(2);

            // The database handle is opened on the first row drawn and reused for every later
            // query in the adapter.
            if (db == null)
                db = context.openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);

            TextView txt_no = v.findViewById(R.id.txt_no);
            TextView txt_date = v.findViewById(R.id.txt_date);
            TextView txt_paid = v.findViewById(R.id.txt_paid);
            cb_single = v.findViewById(R.id.cb_single);
            TextView txt_clientname = v.findViewById(R.id.txt_clientname);
            LinearLayout lin_clientname = v.findViewById(R.id.lin_clientname);
            ImageView img_edit = v.findViewById(R.id.img_edit);
            ImageView img_delete = v.findViewById(R.id.img_delete);
            ImageView img_paid = v.findViewById(R.id.img_paid);
            final ImageView attacht_icon = v.findViewById(R.id.attacht_icon);

            // The seller-name strip appears only when all sellers are listed together.
            if (sellerName.equals("All")) {
                lin_clientname.setVisibility(View.VISIBLE);

                // The cid is looked up by payment id, so each "All" row shows its own seller.
                Cursor cidCursor = db.rawQuery("select cid from buy_payment where id='" + String.valueOf(ids.get(p)) + "'", null);
                if (cidCursor.getCount() != 0) {
                    cidCursor.moveToFirst();

                    Integer id = cidCursor.getInt(cidCursor.getColumnIndex("cid"));

                    Cursor clientCursor = db.rawQuery("select name from buy_client where id='" + id + "'", null);
                    if (clientCursor.getCount() != 0) {
                        clientCursor.moveToFirst();
                        txt_clientname.setText(clientCursor.getString(clientCursor.getColumnIndex("name")));
                    }

                }
            } else
                lin_clientname.setVisibility(View.GONE);

            // Tags hold the row position. The handlers turn it into a payment id through ids.
            img_delete.setTag(p);
            img_edit.setTag(p);
            img_paid.setTag(p);
            cb_single.setTag(p);
            attacht_icon.setTag(p);
            // imageBytes is a field and is overwritten for each row drawn.
            imageBytes = attachments.get(p);

            // A null or empty blob shows the empty-attachment drawable instead of a thumbnail.
            if ((imageBytes != null) && !(imageBytes.length == 0)) {
                Bitmap rowBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                attacht_icon.setImageBitmap(rowBitmap);
            } else {
                attacht_icon.setImageResource(R.drawable.qiznone);
            }

            // Rows are numbered from 1 in display order, for example "No. 1" for position 0.
            txt_no.setText("No. " + (p + 1));
            txt_date.setText(dates.get(p));
            // currency includes its trailing spaces, so with "$" a row shows "$  40".
            txt_paid.setText(currency + amounts.get(p));
            // The paid icon only shows a toast naming the amount column.
            img_paid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Paid amount", Toast.LENGTH_SHORT).show();
                }
            });

            // The saved state is restored before the listener is attached, so this setChecked does
            // not record a new selection.
            cb_single.setChecked(checkedStates[(Integer) cb_single.getTag()]);
            cb_single.setOnCheckedChangeListener(new CheckedListener());

            // The shared delete button is rebound each time a row is drawn. Every binding deletes
            // all ids in selectedPaymentIds after confirmation.
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage("Are you sure want to delete this...?");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Each ticked payment is deleted by its own statement, with the id
                            // from selectedPaymentIds.
                            for (int i = 0; i < selectedPaymentIds.size(); i++) {
                                db.execSQL("delete from buy_payment where id='" + String.valueOf(selectedPaymentIds.get(i)) + "'");
                            }
                            Toast.makeText(context, "Payment details deleted successfully", Toast.LENGTH_SHORT).show();
                            // checkedStates is first sized to the rows left in the whole table;
                            // reloadData then sizes it again to the rows it lists.
                            Cursor remainingCursor = db.rawQuery("select * from buy_payment", null);

                            if (remainingCursor.getCount() != 0) {
                                checkedStates = new boolean[remainingCursor.getCount()];
                                for (int i = 0; i < remainingCursor.getCount(); i++) {
                                    checkedStates[i] = false;
                                }

                                // With the flag set, the select-all listener consumes it and skips
                                // its clear loop. The selection is reset by reloadData and the
                                // clear at the end instead.
                                suppressUncheck = 1;
                                selectAllCheck.setChecked(false);
                                suppressUncheck = 0;
                                reloadData();
                            }

                            if (remainingCursor.getCount() == 0) {
                                suppressUncheck = 1;
                                selectAllCheck.setChecked(false);
                                suppressUncheck = 0;
                                reloadData();
                            }
                            deleteButton.setVisibility(View.GONE);
                            selectedPaymentIds.clear();
                        }
                    });
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create();
                    alertDialog.show();
                }
            });

            img_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the row position, and ids.get(i) gives the payment to delete.
                    final int i = (Integer) v.getTag();
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletes one payment by id, independent of the ticked rows.
                            db.execSQL("delete from buy_payment where id='" + String.valueOf(ids.get(i)) + "'");
                            Toast.makeText(context, " Payment detail deleted successfully", Toast.LENGTH_SHORT).show();
                            deleteButton.setVisibility(View.GONE);
                            // Unticking select-all with the flag raised leaves selectedPaymentIds
                            // to be rebuilt after reloadData.
                            suppressUncheck = 1;
                            selectAllCheck.setChecked(false);
                            suppressUncheck = 0;
                            reloadData();
                            dialog.dismiss();

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.create();
                    builder.show();
                }
            });

            // Opens the dialog that matches the current seller mode: with the seller name for
            // "All", without it otherwise.
            img_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position tag is passed on, and each dialog turns it into a payment id
                    // through ids.
                    final int i = (Integer) v.getTag();
                    if (sellerName.equals("All"))
                        showEditDialogWithClient(i);
                    else
                        showSingleEditDialog(i);
                }
            });

            // Opens the stored attachment full screen, read fresh from the database.
            attacht_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    view.getTag().toString();
                    // The position tag is turned into a payment id, and the image is read again
                    // from the database rather than from attachments.
                    Cursor selectedCursor = db.rawQuery("select * from buy_payment where id='" + String.valueOf(ids.get((Integer) view.getTag())) + "'", null);
                    if (selectedCursor.getCount() != 0) {
                        selectedCursor.moveToFirst();
                        byte[] inimage = selectedCursor.getBlob(selectedCursor.getColumnIndex("inimage"));
                        if (inimage != null) {
                            // The decoded image is put in dialogBitmap, the same field the edit
                            // dialogs use for "View picture".
                            dialogBitmap = BitmapFactory.decodeByteArray(inimage, 0, inimage.length);
                            if (dialogBitmap != null)
                                showFullImage(dialogBitmap);
                            else
                                Toast.makeText(Buyer_viewpayment_new.this, "No attachment found", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(Buyer_viewpayment_new.this, "No attachment found", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The fresh row is returned without being cached, so the next call for the same
            // position builds it again from the lists and checkedStates.
            return v;
        }
    }


}
