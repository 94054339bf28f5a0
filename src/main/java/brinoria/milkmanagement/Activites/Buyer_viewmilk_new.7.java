package brinoria.milkmanagement.Activites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import callbacks.ScrollListener;

import app.menu.PopupMenuHelper;

import e.b_2;

import java.text.DecimalFormat;
import java.util.ArrayList;

import n0.a_2;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import prefs.PrefsHelper;

public class Buyer_viewmilk_new extends b_2 implements View.OnClickListener {
    ArrayList<Integer> selectedIds = new ArrayList<>();
    PrefsHelper preferenceHelper = new PrefsHelper();
    public static SQLiteDatabase database;
    public static LinearLayout listLayout, emptyLayout, contentLayout2;
    public static Button deleteButton;
    static String currencySymbol;
    public static TextView costText, quantityText;
    LinearLayout sellerLayout;
    FloatingActionButton addButton;
    ArrayList<String> nameList;
    ObservableScrollView scrollView;
    TextView dateLabel;
    TableLayout headerTable;
    ObservableListView listView;
    SearchableSpinner clientSpinner;
    LinearLayout bottomLayout, clientLayout;
    Cursor cursor;
    public static CheckBox selectAllBox;
    MilkListAdapter adapter;
    ImageView backArrow;
    public static Spinner filterSpinner;
    RelativeLayout contentLayout;
    Dialog alertDialog;
    Button okButton, actionButton, submitButton;
    String addMilkSource, dialogAction, milkTypeValue, filterType;
    TextView alertMessage;
    int clientId2, clientId, columnCount;
    public static String totalQuantity, totalCost, selectedMonth, selectedYear, datePattern;
    ImageView actionIcon;
    String day2, year, month;
    public static ArrayList<Integer> allSellerIds, checkedIds;
    public static DecimalFormat decimalFormat;
    CheckBox rowCheckBox;
    ImageView editIcon, deleteIcon;
    public static CardView emptyCard;
    String amountUnit;
    SharedPreferences preferences;
    public static boolean[] checkedStates;
    EditText amountInput;
    ArrayList<String> sellerList = new ArrayList<>(); // stores Seller names
    ArrayList<Integer> sellerIdList = new ArrayList<>(); // stores corresponding Seller IDs
    public static int checkAllGuard;

    static String quantityUnit = " (\u2113)";
    public static ArrayList<String> milkTypeNames = new ArrayList<>();


    /**
     * A sum with no GROUP BY always returns one row, and SQLite gives NULL when nothing matches,
     * which getDouble reads as 0.0. So the count check always passes and a month with no entries
     * shows 0.
     */
    public void updateTotals2() {
        // The leading '%' matches any date that ends with datePattern.
        Cursor amountCursor = database.rawQuery("select sum(amount) from buy_addmilk where date like '%" + datePattern + "'", null);
        Cursor quantityCursor = database.rawQuery("select sum(quantity) from buy_addmilk where date like '%" + datePattern + "'", null);
        if (amountCursor.getCount() != 0) {
            amountCursor.moveToFirst();
            quantityCursor.moveToFirst();
            Double amount = amountCursor.getDouble(0);
            Double quantity = quantityCursor.getDouble(0);
            totalCost = decimalFormat.format(amount);
            totalQuantity = decimalFormat.format(quantity);
        }
        // If the cursor held no row, totalCost and totalQuantity would keep their earlier values.
        costText.setText("Total Cost= " + currencySymbol + totalCost);
        quantityText.setText("Total Quan= " + totalQuantity + quantityUnit);

    }

    /**
     * Runs only when the button sits exactly at its hidden offset (height plus bottom margin). A
     * call made mid-animation, or while it is already shown, does nothing and so does not restart
     * the slide.
     */
    public void showFab(FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int fabBottomMargin = layoutParams.bottomMargin;
        float hiddenY = fab.getHeight() + fabBottomMargin;
        if (fab.getTranslationY() != hiddenY) {
            return;
        }
        // The button is made visible before it slides back up, so it shows during the whole
        // animation.
        fab.show();
        fab.animate().setStartDelay(0).setDuration(200).setInterpolator(new a_2()).translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }

    /**
     * Runs only from the resting offset 0, so repeated UP events while hiding or hidden do
     * nothing.
     */
    public void hideFab(FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int fabBottomMargin = layoutParams.bottomMargin;
        float targetY = fab.getHeight() + fabBottomMargin;
        if (fab.getTranslationY() != 0) {
            return;
        }
        fab.animate().setStartDelay(0).setDuration(200).setInterpolator(new a_2()).translationY(targetY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // hide() waits for the slide to end, so the button stays visible while it
                        // moves off screen.
                        fab.hide();
                    }
                }).start();
    } 

    /**
     * Any row selection is dropped on refresh, so the delete button is hidden first. View mode 0
     * uses the table layout (contentLayout2); any other value uses the list layout. "All" fills
     * the table through loadMilkTable, while a single seller uses loadRecords.
     */
    public void refreshViewMode() { 
        deleteButton.setVisibility(View.GONE);
        if (filterType.equals("All")) {
            if (preferenceHelper.getInt(this, "viewmode") == 0) {
                contentLayout2.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadMilkTable(selectedMonth, selectedYear);
                return;
            }
        } else {
            if (preferenceHelper.getInt(this, "viewmode") == 0) {
                contentLayout2.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadRecords(selectedMonth, selectedYear);
                return;
            }
        }
        // Only reached when view mode is not 0, for both "All" and a single seller.
        listLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout2.setVisibility(View.GONE);
        emptyCard.setVisibility(View.GONE);
        populateRecords(selectedMonth, selectedYear);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        // The checks run in order: any seller at all, then any milk price, then any active seller.
        // The first one that fails opens the dialog, and dialogAction records which case it was.
        if (clickedId == R.id.btn_add) {
            Cursor clientCursor = database.rawQuery("select * from buy_client", null);
            Cursor priceCursor = database.rawQuery("select * from buy_setmilkprice", null);
            Cursor activeClientCursor = database.rawQuery("select * from buy_client where actinact='1'", null);
            if (clientCursor.getCount() == 0) {
                dialogAction = "client";
                showSuccessDialog();
                alertMessage.setText("Please Add Seller First");
                alertDialog.show();
                return;
            } else {
                if (priceCursor.getCount() == 0) {
                    dialogAction = "price";
                    showSuccessDialog();
                    alertMessage.setText("Please set milk prices for each Seller");
                    alertDialog.show();
                    return;
                } else {
                    if (activeClientCursor.getCount() == 0) {
                        dialogAction = "client";
                        showSuccessDialog();
                        alertMessage.setText("There is no active Sellers");
                        alertDialog.show();
                        return;
                    } else {
                        Intent intent = new Intent(this, Buyer_addmilk_new.class);
                        // This screen is closed before the add screen opens, so it is not left on
                        // the back stack.
                        finish();
                        startActivity(intent);
                    }
                }
            }
        } else if (clickedId == R.id.img_backarrow) {
            finish();

        } else if (clickedId == R.id.img_viewmode) {
            // Returns early, so the slide transition below applies only to the add and back
            // actions.
            viewmodes(v);
            return;
        } else {
            return;
        }
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selviewmilk);
        // No grouping separator and at most two decimals, so 1250.0 shows as "1250" and 12.5 as
        // "12.5".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = preferences.edit();

        findViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            addMilkSource = extras.getString("addmilk");
            clientId2 = extras.getInt("clientid");
        }
        // The number of distinct sellers that have milk entries decides the layout. With exactly
        // one, that seller is shown directly and the spinner is hidden. With more than one, the
        // spinner is shown. With none, the empty card is shown.
        Cursor sellerCursor = database.rawQuery("select distinct cid from buy_addmilk", null);

        if (addMilkSource == null) {
            if (sellerCursor.getCount() == 1) {     // single seller in buy_addmilk
                sellerIdList.clear();
                sellerList.clear();
                // This loop runs once, since the count is 1 here.
                for (int i = 0; i < sellerCursor.getCount(); i++) {
                    sellerCursor.moveToPosition(i);
                    clientId2 = sellerCursor.getInt(sellerCursor.getColumnIndex("cid"));
                    sellerIdList.add(clientId2);
                    int sellerId = sellerCursor.getInt(sellerCursor.getColumnIndex("cid"));
                    cursor = database.rawQuery("select * from buy_client where id='" + sellerId + "'", null);
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        // milkTypeValue holds the seller's name, which becomes filterType.
                        milkTypeValue = cursor.getString(cursor.getColumnIndex("name"));
                        sellerList.add(milkTypeValue);

                    }
                }
                filterType = milkTypeValue;
                clientId = clientId2;
                dateLabel.setText(" " + filterType);
                sellerLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                prepareSellerView();
                loadSellerMonths();
                bottomLayout.setVisibility(View.VISIBLE);

            } else if (sellerCursor.getCount() > 1) {
                loadSellers();
                clientLayout.setVisibility(View.VISIBLE);
                sellerLayout.setVisibility(View.GONE);
            } else {

                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        } else {  // opened with the "addmilk" extra
            // With the extra, the seller id comes from the intent rather than from buy_addmilk.
            if (sellerCursor.getCount() == 1) {
                cursor = database.rawQuery("select * from buy_client where id='" + clientId2 + "'", null);
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    milkTypeValue = cursor.getString(cursor.getColumnIndex("name"));
                    sellerList.add(milkTypeValue);

                }
                clientId = clientId2;
                filterType = milkTypeValue;
                dateLabel.setText(" " + filterType);
                sellerLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                prepareSellerView();
                loadSellerMonths();
                bottomLayout.setVisibility(View.VISIBLE);

            } else {
                // The spinner listener uses clientId2 for its first selection so that this seller
                // is picked once the list loads.
                clientId = clientId2;
                loadSellers();
                clientLayout.setVisibility(View.VISIBLE);
                sellerLayout.setVisibility(View.GONE);
            }
        }

        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                deleteButton.setVisibility(View.GONE);
                filterType = parent.getItemAtPosition(position).toString();
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(Color.parseColor("#136ae4"));
                // Runs once for a screen opened with the "addmilk" extra. The flag is cleared
                // first, so the setSelection below, which calls this listener again, takes the
                // normal branch.
                if (addMilkSource != null) {
                    addMilkSource = null;
                    cursor = database.rawQuery("select * from buy_client where id='" + clientId2 + "'", null);
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        milkTypeValue = cursor.getString(cursor.getColumnIndex("name"));

                    }
                    filterType = milkTypeValue;
                    clientSpinner.setSelection(sellerList.indexOf(filterType));

                } else {
                    // "Choose Seller" is the placeholder entry and loads nothing.
                    if (!filterType.equals("Choose Seller")) {
                        if (filterType.equals("All")) {
                            @SuppressLint("Recycle") Cursor cursor1 = database.rawQuery("select * from buy_addmilk", null);
                            if (cursor1.getCount() != 0) {

                                prepareAllSellersView();
                                loadMonths();
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {
                                    contentLayout2.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                } else {
                                    listLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                }

                            }
                        } else {
                            // position is used directly as an index into sellerIdList, so the
                            // spinner entries and sellerIdList must stay in the same order.
                            @SuppressLint("Recycle") Cursor dateCursor = database.rawQuery("select * from buy_addmilk where cid='" + String.valueOf(sellerIdList.get(position)) + "' ", null);
                            if (dateCursor.getCount() != 0) {
                                clientId = sellerIdList.get(position);
                                prepareSellerView();
                                loadSellerMonths();
                                bottomLayout.setVisibility(View.VISIBLE);

                            } else {
                                if (preferenceHelper.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {
                                    contentLayout2.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                } else {
                                    listLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.GONE);
                                    emptyCard.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking rebuilds checkedIds from allSellerIds and marks every row.
                // checkedStates is kept parallel to allSellerIds.
                if (selectAllBox.isChecked()) {

                    checkedIds.clear();
                    checkedStates = new boolean[allSellerIds.size()];
                    for (int i = 0; i < allSellerIds.size(); i++) {
                        checkedStates[i] = true;
                        listView.setItemChecked(i, checkedStates[i]);
                        checkedIds.add(allSellerIds.get(i));

                        adapter.notifyDataSetChanged();

                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A nonzero checkAllGuard skips clearing the rows for one uncheck and is then
                    // reset to 0. It must be set just before each uncheck done from code that
                    // should keep the row selections.
                    if (checkAllGuard == 0) {

                        checkedStates = new boolean[allSellerIds.size()];
                        for (int i = 0; i < allSellerIds.size(); i++) {
                            checkedStates[i] = false;
                            listView.setItemChecked(i, checkedStates[i]);
                            // allSellerIds.get(i) is an Integer, so this removes by value, not by
                            // index.
                            checkedIds.remove(allSellerIds.get(i));

                            adapter.notifyDataSetChanged();
                            deleteButton.setVisibility(View.GONE);
                        }
                    } else {
                        checkAllGuard = 0;
                    }
                }
            }
        });

        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {


            }

            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDirectionChanged(ScrollDirection scrollDirection) {
                // Scrolling up hides the add button; scrolling down or stopping brings it back.
                // The same rule is used for the list and the scroll view.
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addButton);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addButton);
                }
            }
        });

        scrollView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {

            }

            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDirectionChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addButton);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addButton);
                }
            }
        });

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // The sort menu opens only when some milk entry exists and a real seller or "All"
                // is chosen.
                Cursor cursor = database.rawQuery("select distinct cid from buy_addmilk", null);
                if (cursor.getCount() != 0) {
                    if (!filterType.equals("Choose Seller")) {
                        PopupMenuHelper popupMenu = new PopupMenuHelper(Buyer_viewmilk_new.this, v);
                        Menu menu = popupMenu.getMenu();
                        getMenuInflater().inflate(R.menu.nwsortmenu, menu);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {

                                    // Sort codes are stored as strings. Even codes are descending
                                    // and odd codes are ascending: date is 0/1, quantity 2/3 and
                                    // price 4/5. Each choice reloads the current view with the new
                                    // order.
                                    case R.id.asort_date:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "1");
                                        refreshViewMode();

                                        return false;
                                    case R.id.asort_quan:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "3");
                                        refreshViewMode();
                                        return false;
                                    case R.id.asort_price:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "5");
                                        refreshViewMode();
                                        return false;

                                    case R.id.dsort_date:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "0");
                                        refreshViewMode();

                                        return false;
                                    case R.id.dsort_quan:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "2");
                                        refreshViewMode();
                                        return false;
                                    case R.id.dsort_price:
                                        preferenceHelper.putString(Buyer_viewmilk_new.this, "sort", "4");
                                        refreshViewMode();
                                        return false;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    } else {
                        Toast.makeText(Buyer_viewmilk_new.this, "Please choose Seller", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(Buyer_viewmilk_new.this, "No records to sort", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // The currency is reread on every resume, so a change made elsewhere shows when the user
        // returns. An empty value gives two spaces for both labels. Otherwise "$" gives "$  " for
        // the symbol and "($) " for amountUnit.
        currencySymbol = preferences.getString("ctype", "");
        if (currencySymbol.equals("")) {
            currencySymbol = "  ";
            amountUnit = "  ";
        } else {
            currencySymbol = preferences.getString("ctype", "") + "  ";
            amountUnit = "(" + preferences.getString("ctype", "") + ") ";
        }

    }
}
