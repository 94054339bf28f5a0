/*
 * Shows and maintains buyer-side milk prices per seller, stored in the local SQLite database "Milk
 * management", and lets the user add a price for an active seller who has none, edit it, or delete
 * it. onCreate opens the database and binds the views. It then either opens the set-price dialog
 * when buy_setmilkprice has no rows, or fills five parallel lists through loadMilkPrices. Those
 * same list objects go to MilkPriceAdapter, which reads them by row position and refills them
 * itself after a delete or edit. Typing in the toolbar search narrows the list by name prefix. The
 * dialog fields cowPriceEdit, buffaloPriceEdit, clientSpinner and okButton are reassigned each
 * time a dialog is built, so handlers act on whichever dialog was built last.
 */
package brinoria.milkmanagement.Activites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import base.BaseActivity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import scroll.ScrollListener;
import utils.AppUtils;

/**
 * Handles the add button through onClick and drives the list search through onQueryTextChange;
 * onQueryTextSubmit does nothing.
 */
public class Buyer_setmilkprice_new extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * These three lists run in parallel. Index 0 holds the placeholder ("Choose Seller", " ", id
     * 0), and each later index holds one eligible seller, so the spinner's selected position
     * indexes all three.
     */
    ArrayList<String> spinnerLabels = new ArrayList<String>();
    ArrayList<String> clientNames = new ArrayList<String>();
    ArrayList<Integer> clientIdsForSpinner = new ArrayList<Integer>();
    /**
     * Set in onCreate to no grouping and at most two fraction digits, so 7.0 formats as "7" and
     * 12.5 as "12.5".
     */
    public static DecimalFormat decimalFormat;
    ObservableListView listView;
    SQLiteDatabase database;
    /**
     * Holds the last list query. loadMilkPrices and searchMilkPrices close the previous cursor
     * before replacing it, and the new one stays open after the rows are read.
     */
    public static Cursor cursor;
    /**
     * One entry per list row in each of these lists, kept in the same order. The adapter receives
     * these very objects, so clearing them here also empties the adapter's data.
     */
    ArrayList<Integer> recordIds, clientIds;
    ArrayList<String> names, cowPrices, buffaloPrices;
    /**
     * alertTitle belongs to the entry alert. okButton is overwritten by both showEntryAlert and
     * showSetPriceDialog, so it points at the button of whichever dialog was built last.
     */
    TextView alertTitle, balanceText;
    Button cancelButton, okButton;
    EditText cowPriceEdit, buffaloPriceEdit;
    /**
     * mainLayout and emptyCardView are toggled as a pair so that only one of them is visible. They
     * are static, so the adapter's reload can reach them too.
     */
    public static LinearLayout mainLayout;
    public static CardView emptyCardView;
    Dialog alertDialog;
    /**
     * Replaced by a new adapter on every full load and every non-empty search.
     */
    public static MilkPriceAdapter currentAdapter;
    SearchableSpinner clientSpinner;
    FloatingActionButton addButton;
    SharedPreferences prefs;
    private SearchView searchView;

    /**
     * Must run after onCreateOptionsMenu has assigned searchView, or the calls here fail on null.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search Here");
    }

    /**
     * Builds a fresh full-screen alert on every call and does not show it. Callers set
     * alertTitle's text and then call alertDialog.show(). Because okButton is reassigned here, the
     * set-price dialog loses its reference to its own OK button, though the listener already
     * attached to that button keeps working.
     */
    public void showEntryAlert() {
        alertDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        alertDialog.setContentView(R.layout.entry_alert);
        alertTitle = (TextView) alertDialog.findViewById(R.id.title);
        okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
        alertDialog.setCancelable(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Must run before loadMilkPrices or reload, because they write into these lists and toggle
     * mainLayout and emptyCardView.
     */
    public void initViews() {
        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ads);
        addButton = (FloatingActionButton) findViewById(R.id.btn_add);
        LinearLayout mainEmptyLayout = (LinearLayout) findViewById(R.id.lin);
        mainLayout = (LinearLayout) findViewById(R.id.lin_main);
        emptyCardView = (CardView) findViewById(R.id.card_view1);
        balanceText = (TextView) findViewById(R.id.txt_balout);
        listView = (ObservableListView) findViewById(R.id.listview_viewclient);
        recordIds = new ArrayList<Integer>();
        clientIds = new ArrayList<Integer>();
        names = new ArrayList<String>();
        cowPrices = new ArrayList<String>();
        buffaloPrices = new ArrayList<String>();
        addButton.setOnClickListener(this);
    }

    /**
     * A seller is eligible when it is active (actinact='1') and its id has no row in
     * buy_setmilkprice yet. For example, eligible sellers A (id 4) and B (id 9) give labels
     * [Choose Seller, A, B] and ids [0, 4, 9]. clientSpinner must already be set, because the
     * adapter is attached to it at the end.
     */
    public void loadSellerSpinner() {
        // Clearing first keeps the three lists in step when the dialog is opened again.
        spinnerLabels.clear();
        clientNames.clear();
        clientIdsForSpinner.clear();
        spinnerLabels.add("Choose Seller");
        clientNames.add(" ");
        clientIdsForSpinner.add(0);
        int itemCount;
        Cursor cursor = database.rawQuery(
                "select * from buy_client where id not in (select cid from buy_setmilkprice) and actinact='1'",
                null);
        // With no eligible seller, only the placeholder remains and it is the only choice.
        if (cursor.getCount() == 0) {
        } else {
            for (itemCount = 0; itemCount < cursor.getCount(); itemCount++) {
                cursor.moveToPosition(itemCount);
                clientIdsForSpinner
                        .add(cursor.getInt(cursor.getColumnIndex("id")));
                cursor.getString(cursor.getColumnIndex("name"));
                cursor.getInt(cursor.getColumnIndex("id"));
                clientNames
                        .add(cursor.getString(cursor.getColumnIndex("name")));
                spinnerLabels.add(cursor.getString(cursor
                        .getColumnIndex("name")));
            }
        }
        cursor.close();
        // The closed spinner shows white text, while each drop-down row is coloured by its
        // position.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, spinnerLabels) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Built from super.getView, so drop-down rows use the same item layout as the
                // closed view; only their colour differs.
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view
                        .findViewById(android.R.id.text1);
                String color;
                // Positions divisible by 3 get the first colour; of the rest, even positions get
                // the second and odd ones the third. So 0 → first, 1 → third, 2 → second, 3 →
                // first, 4 → second, 5 → third.
                if (position % 3 == 0)
                    color = "#116212";
                else if (position % 2 == 0)
                    color = "#F204C6";
                else
                    color = "#F9760A";
                textView.setTextColor(Color.parseColor(color));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view
                        .findViewById(android.R.id.text1);
                textView.setTextColor(Color.WHITE);
                return view;
            }
        };
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clientSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Lists every price row whose seller is not marked inactive (actinact='0'), newest id first. A
     * row whose cid matches no client also passes the "not in" test.
     */
    public void loadMilkPrices() {
        recordIds.clear();
        clientIds.clear();
        names.clear();
        cowPrices.clear();
        buffaloPrices.clear();
        // The previous list cursor is closed before the field is pointed at the new query.
        if (cursor != null) {
            cursor.close();
        }
        cursor = database
                .rawQuery(
                        "select * from buy_setmilkprice where cid not in (select id from buy_client where actinact='0') order by id desc",
                        null);
        int itemCount;
        // With no rows, the list area is hidden and the empty card is shown instead.
        if (cursor.getCount() == 0) {
            mainLayout.setVisibility(View.GONE);
            emptyCardView.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            emptyCardView.setVisibility(View.GONE);

            // Each row is read once by position and its columns are appended to all five lists at
            // the same index.
            for (itemCount = 0; itemCount < cursor.getCount(); itemCount++) {
                cursor.moveToPosition(itemCount);
                recordIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                clientIds.add(cursor.getInt(cursor.getColumnIndex("cid")));
                cursor.getInt(cursor.getColumnIndex("cid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                names.add(name);
                String cowPrice = cursor.getString(cursor
                        .getColumnIndex("c_milkprice"));
                cowPrices.add(cowPrice);
                String buffaloPrice = cursor.getString(cursor
                        .getColumnIndex("b_milkprice"));
                buffaloPrices.add(buffaloPrice);
            }
        }
        // A new adapter is built over the same list objects, so the adapter always reads the lists
        // just filled.
        currentAdapter = new MilkPriceAdapter(this, recordIds, clientIds,
                names, cowPrices, buffaloPrices);
        listView.setAdapter(currentAdapter);
        // Row taps do nothing; row actions come only from the edit and delete icons bound in
        // getView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    int position, long id) {
            }
        });
    }

    /**
     * An empty query restores the full list. Otherwise it matches names that start with the query,
     * so "ra" finds "Ravi" but not "Kiran". SQLite's LIKE ignores case for ASCII letters, and
     * onQueryTextChange strips apostrophes beforehand so they cannot end the quoted text in the
     * SQL.
     */
    public void searchMilkPrices(String query) {
        if (query.length() == 0) {
            loadMilkPrices();
        } else {
            recordIds.clear();
            clientIds.clear();
            names.clear();
            cowPrices.clear();
            buffaloPrices.clear();
            if (cursor != null) {
                cursor.close();
            }
            cursor = database
                    .rawQuery(
                            "select distinct * from buy_setmilkprice where cid not in (select id from buy_client where actinact='0') and name like '"
                                    + query
                                    + "%' order by id desc", null);

            int itemCount;
            if (cursor.getCount() == 0) {
                mainLayout.setVisibility(View.GONE);
                // Only the search path sets this message on the empty card; loadMilkPrices leaves
                // the text as it is.
                balanceText.setText("Search not found...!!!");
                emptyCardView.setVisibility(View.VISIBLE);
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                emptyCardView.setVisibility(View.GONE);

                for (itemCount = 0; itemCount < cursor.getCount(); itemCount++) {
                    cursor.moveToPosition(itemCount);

                    recordIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                    clientIds.add(cursor.getInt(cursor.getColumnIndex("cid")));
                    cursor.getInt(cursor.getColumnIndex("cid"));

                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    names.add(name);
                    String cowPrice = cursor.getString(cursor
                            .getColumnIndex("c_milkprice"));
                    cowPrices.add(cowPrice);
                    String buffaloPrice = cursor.getString(cursor
                            .getColumnIndex("b_milkprice"));
                    buffaloPrices.add(buffaloPrice);
                }
            }
            // A new adapter is attached only here; when the query is empty, loadMilkPrices does
            // the same.
            currentAdapter = new MilkPriceAdapter(this, recordIds, clientIds,
                    names, cowPrices, buffaloPrices);
            listView.setAdapter(currentAdapter);
        }
    }

    /**
     * Builds a new set-price dialog on each call with a transparent window background, and points
     * the activity's edit, button and spinner fields at its views. The spinner is filled with
     * loadSellerSpinner, so only active sellers without a price can be picked.
     */
    public void showSetPriceDialog() {
        overridePendingTransition(R.anim.slide, R.anim.slide1);
        final Dialog priceDialog = new Dialog(this);
        priceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        priceDialog.setContentView(R.layout.setprice_dialog);
        priceDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        priceDialog.getWindow().setBackgroundDrawable(cd);
        cancelButton = (Button) priceDialog.findViewById(R.id.btn_cancel);
        okButton = (Button) priceDialog.findViewById(R.id.btn_ok);
        cowPriceEdit = (EditText) priceDialog.findViewById(R.id.edtx_cprice);
        buffaloPriceEdit = (EditText) priceDialog
                .findViewById(R.id.edtx_bprice);
        clientSpinner = (SearchableSpinner) priceDialog
                .findViewById(R.id.spin_client);
        loadSellerSpinner();
        // The spinner starts on the placeholder, so OK needs an explicit seller choice.
        clientSpinner.setSelection(0);
        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v,
                                       int position, long id) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color
                        .parseColor("#1860AA"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Tapping a price field empties it, so a fresh value replaces any earlier entry instead of
        // being appended to it.
        cowPriceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cowPriceEdit.setText("");
            }
        });
        buffaloPriceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffaloPriceEdit.setText("");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage;

                // Position 0 is the placeholder with id 0, so it counts as no seller chosen.
                if (clientSpinner.getSelectedItemPosition() == 0) {
                    showEntryAlert();
                    errorMessage = "Please choose the Seller";
                    alertTitle.setText(errorMessage);
                    alertDialog.show();
                } else {
                    // Rejected only when both fields are blank or both are zero, such as "0" or
                    // "0.0". One blank and one "0" passes and is saved as "0" and "0".
                    if ((cowPriceEdit.getText().toString().trim().length() == 0 && buffaloPriceEdit
                            .getText().toString().trim().length() == 0)
                            || (cowPriceEdit.getText().toString().trim()
                            .matches(AppUtils.ZERO_PATTERN) && buffaloPriceEdit.getText()
                            .toString().trim().matches(AppUtils.ZERO_PATTERN))) {
                        showEntryAlert();
                        errorMessage = "Please set milk price";
                        alertTitle.setText(errorMessage);
                        alertDialog.show();
                    } else {
                        ContentValues dataValues = new ContentValues();
                        // The cid and name come from the parallel spinner lists at the selected
                        // position; picking position 2 in the example [0, 4, 9] stores cid 9 and
                        // seller B's name.
                        dataValues.put(" cid",
                                clientIdsForSpinner
                                        .get(clientSpinner.getSelectedItemPosition()));
                        dataValues.put(" name", clientNames.get(clientSpinner
                                .getSelectedItemPosition()));

                        // A blank field is stored as "0". Otherwise the trimmed text is stored
                        // exactly as typed, as a string.
                        if (cowPriceEdit.getText().toString().trim().length() == 0) {
                            dataValues.put(" c_milkprice", "0");
                        } else {
                            dataValues.put(" c_milkprice", cowPriceEdit
                                    .getText().toString().trim());
                        }
                        if (buffaloPriceEdit.getText().toString().trim()
                                .length() == 0) {
                            dataValues.put(" b_milkprice", "0");
                        } else {
                            dataValues.put(" b_milkprice", buffaloPriceEdit
                                    .getText().toString().trim());
                        }
                        // Once this row exists, that seller's id is in buy_setmilkprice, so
                        // loadSellerSpinner and the add-button check no longer offer it.
                        database.insert("buy_setmilkprice", null, dataValues);
                        Toast.makeText(Buyer_setmilkprice_new.this,
                                "Milk prices set successfully",
                                Toast.LENGTH_SHORT).show();
                        cowPriceEdit.setText("");
                        buffaloPriceEdit.setText("");
                        clientSpinner.setSelection(0);
                        // The list is rebuilt before the dialog closes, so the new seller shows
                        // straight away.
                        loadMilkPrices();
                        priceDialog.dismiss();
                    }
                }
            }
        });
        priceDialog.show();
    }

    /**
     * Slides the button back only when it sits exactly at the hidden offset that hideFab uses,
     * which is its height plus its bottom margin. With height 56 and margin 16, it moves from 72
     * to 0 over 200 ms. At any other offset, including during an animation, the empty branch does
     * nothing.
     */
    public void showFab(final FloatingActionButton floatingButton) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatingButton
                .getLayoutParams();
        int marginValue = layoutParams.bottomMargin;
        float translationValue = floatingButton.getHeight() + marginValue;
        if (floatingButton.getTranslationY() != translationValue)
            ;
        else {
            // Made visible before sliding, because hideFab leaves it INVISIBLE at the end of its
            // animation.
            floatingButton.setVisibility(View.VISIBLE);
            floatingButton.animate().setStartDelay(0).setDuration(200)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            }).start();
        }
    }

    /**
     * Starts only when the button rests at translation 0, so repeated UP events while it is moving
     * or hidden do not restart the animation. It slides down by its height plus its bottom margin,
     * then turns INVISIBLE once the animation ends.
     */
    public void hideFab(final FloatingActionButton floatingButton) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatingButton
                .getLayoutParams();
        int marginValue = layoutParams.bottomMargin;
        if (floatingButton.getTranslationY() != 0) {
        } else {
            floatingButton.animate().setStartDelay(0).setDuration(200)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationY(floatingButton.getHeight() + marginValue)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            floatingButton.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        }
    }

    /**
     * Re-runs the eligibility query from loadSellerSpinner. The dialog opens only if at least one
     * active seller still lacks a price; otherwise a toast is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Cursor checkCursor = database
                        .rawQuery(
                                "select * from buy_client where id not in (select cid from buy_setmilkprice) and actinact='1'",
                                null);
                int sellerCount = checkCursor.getCount();
                checkCursor.close();
                if (sellerCount != 0) {
                    showSetPriceDialog();
                } else {
                    Toast.makeText(this, "No more Sellers", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selsetmilkprice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("View/Set Milk Price");
        // The "ctype" value from these preferences is read in onResume.
        prefs = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs.edit();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.dslide, R.anim.dslide1);

            }
        });
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        // Opened before any query in this method. It is closed in onDestroy, and the adapter's db
        // field refers to this same object.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        initViews();
        // Counts every row, including those of inactive sellers. When the table is empty, the
        // empty state is set directly and the add dialog opens at once. When rows exist but all
        // belong to inactive sellers, loadMilkPrices shows the empty card itself.
        Cursor countCursor = database.rawQuery("select * from buy_setmilkprice", null);
        int priceCount = countCursor.getCount();
        countCursor.close();
        if (priceCount == 0) {
            mainLayout.setVisibility(View.GONE);
            emptyCardView.setVisibility(View.VISIBLE);
            showSetPriceDialog();
        } else {
            loadMilkPrices();
        }
        // Scrolling with direction UP hides the add button; DOWN or STOP shows it again through
        // showFab.
        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addButton);

                } else if (scrollDirection == ScrollDirection.DOWN
                        || scrollDirection == ScrollDirection.STOP) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setupSearchView();
        AutoCompleteTextView searchAutoComp = (AutoCompleteTextView) searchView
                .findViewById(R.id.search_src_text);
        searchAutoComp.setImeOptions(EditorInfo.IME_ACTION_DONE);
        try {
            // Sets the text cursor drawable through reflection
            Field searchField = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            // setAccessible is needed because the field is not public. Any exception, such as the
            // field not existing, is swallowed by the empty catch and the default cursor stays.
            searchField.setAccessible(true);
            searchField.set(searchAutoComp, R.drawable.search_white);
        } catch (Exception e) {
        }
        searchAutoComp.setTextColor(getResources().getColor(R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is consumed here; any other item, such as home, goes to the superclass.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        String searchValue = newText;
        if (newText.contains("'")) {
            searchValue = newText.replace("'", "");
        }
        searchMilkPrices(searchValue);
        return false;
    }

    /**
     * Text placed before both prices in every row. It is set in onResume and read by the adapter's
     * getView.
     */
    static String ctypePrefix;

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored "ctype" of "P" becomes "P  ", and a missing or empty value becomes two spaces,
        // so prices keep the same indent either way.
        ctypePrefix = prefs.getString("ctype", "");
        if (ctypePrefix.equals("")) {
            ctypePrefix = "  ";
        } else {
            ctypePrefix = prefs.getString("ctype", "") + "  ";
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the shared database; the adapter's db field refers to this same object.
        database.close();
        super.onDestroy();
    }

    /**
     * Being an inner class, it shares the activity's database, dialog fields, alert and layouts.
     * It also holds the activity's row lists by reference, so reload changes them in place.
     */
    public class MilkPriceAdapter extends BaseAdapter {
        SQLiteDatabase db;
        Context context;
        LayoutInflater inflater;
        ArrayList<Integer> ids, clientIds;
        ArrayList<String> names, cowPrices, buffaloPrices;
        DecimalFormat priceFormat;
        TextView dialogTitle;
        Cursor cursor, dialogCursor;
        Button dialogCancelButton, dialogOkButton;

        /**
         * Stores the list references without copying them.
         */
        public MilkPriceAdapter(Context context, ArrayList<Integer> ids,
                                ArrayList<Integer> clientIds, ArrayList<String> names,
                                ArrayList<String> cowPrices, ArrayList<String> buffaloPrices) {
            super();
            this.context = context;
            this.ids = ids;
            this.clientIds = clientIds;
            this.names = names;
            this.cowPrices = cowPrices;
            this.buffaloPrices = buffaloPrices;
        }

        /**
         * Reuses the set-price layout under a new title and points the activity's price fields and
         * spinner at this dialog's views, which EditClickListener then reads. The prices are
         * prefilled from the first row whose cid matches the row, and each field's cursor is
         * placed after its text, for example at index 4 for "45.5".
         */
        public void showEditDialog(final int position) {
            final Dialog editDialog = new Dialog(context);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.setprice_dialog);
            editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            editDialog.getWindow().setBackgroundDrawable(cd);
            dialogCancelButton = (Button) editDialog
                    .findViewById(R.id.btn_cancel);
            dialogOkButton = (Button) editDialog.findViewById(R.id.btn_ok);
            cowPriceEdit = (EditText) editDialog.findViewById(R.id.edtx_cprice);
            buffaloPriceEdit = (EditText) editDialog
                    .findViewById(R.id.edtx_bprice);
            dialogTitle = (TextView) editDialog.findViewById(R.id.intimate_text);
            clientSpinner = (SearchableSpinner) editDialog
                    .findViewById(R.id.spin_client);

            dialogTitle.setText("Edit Milk Price");

            dialogCursor = db.rawQuery(
                    "select * from buy_setmilkprice where cid='"
                            + String.valueOf(clientIds.get(position)) + "'",
                    null);
            // With no matching row, both fields stay empty.
            if (dialogCursor.getCount() == 0) {
            } else {
                dialogCursor.moveToFirst();
                String cowPrice = dialogCursor.getString(dialogCursor
                        .getColumnIndex("c_milkprice"));
                cowPriceEdit.setText(cowPrice);
                cowPriceEdit.setSelection(cowPrice.length());
                String buffaloPrice = dialogCursor.getString(dialogCursor
                        .getColumnIndex("b_milkprice"));
                buffaloPriceEdit.setText(buffaloPrice);
                buffaloPriceEdit.setSelection(buffaloPrice.length());
            }

            dialogCursor.close();
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });

            // The listener keeps the row position and this dialog, so the confirm and cancel steps
            // can update by cid and close it.
            dialogOkButton.setOnClickListener(new EditClickListener(position,
                    editDialog));
            editDialog.show();
        }

        /**
         * Runs the same query as loadMilkPrices but keeps this adapter and refreshes it with
         * notifyDataSetChanged. Unlike the activity's loaders, it closes its cursor once the rows
         * are read.
         */
        public void reload() {
            ids.clear();
            clientIds.clear();
            names.clear();
            cowPrices.clear();
            buffaloPrices.clear();
            cursor = db
                    .rawQuery(
                            "select * from buy_setmilkprice where cid not in (select id from buy_client where actinact='0') order by id desc",
                            null);
            int itemCount;
            if (cursor.getCount() == 0) {
                mainLayout.setVisibility(View.GONE);
                emptyCardView.setVisibility(View.VISIBLE);
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                emptyCardView.setVisibility(View.GONE);
                for (itemCount = 0; itemCount < cursor.getCount(); itemCount++) {
                    cursor.moveToPosition(itemCount);
                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                    clientIds.add(cursor.getInt(cursor.getColumnIndex("cid")));
                    cursor.getInt(cursor.getColumnIndex("cid"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    names.add(name);
                    String cowPrice = cursor.getString(cursor
                            .getColumnIndex("c_milkprice"));
                    cowPrices.add(cowPrice);
                    String buffaloPrice = cursor.getString(cursor
                            .getColumnIndex("b_milkprice"));
                    buffaloPrices.add(buffaloPrice);

                }
            }
            cursor.close();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.selviewmilkpriceadapter,
                    null);

            priceFormat = new DecimalFormat("##########");
            priceFormat.setMaximumFractionDigits(2);

            // db is set here to the activity's database on row bind. showEditDialog, reload and the delete
            // handler all use it, so they work only after getView has run, which any row click
            // implies.
            db = database;

            TextView clientIdText = (TextView) convertView
                    .findViewById(R.id.txt_id);
            TextView nameText = (TextView) convertView
                    .findViewById(R.id.txt_name);
            TextView phoneText = (TextView) convertView
                    .findViewById(R.id.txt_phno);
            TextView areaText = (TextView) convertView
                    .findViewById(R.id.txt_area);

            ImageView editImg = (ImageView) convertView
                    .findViewById(R.id.img_edit);
            ImageView deleteImg = (ImageView) convertView
                    .findViewById(R.id.img_delete);
            ImageView nameImg = (ImageView) convertView
                    .findViewById(R.id.img_name);
            ImageView cowPriceImg = (ImageView) convertView
                    .findViewById(R.id.img_cprice);
            ImageView buffaloPriceImg = (ImageView) convertView
                    .findViewById(R.id.img_bprice);

            // Each icon carries its row position in its tag; the edit and delete handlers read the
            // row index from there.
            deleteImg.setTag(position);
            editImg.setTag(position);
            nameImg.setTag(position);
            cowPriceImg.setTag(position);
            buffaloPriceImg.setTag(position);

            // phoneText and areaText show the cow and buffalo prices after ctypePrefix, so prefix
            // "P  " and cow price "40" display "P  40".
            clientIdText.setText("Seller id : "
                    + String.valueOf(clientIds.get(position)));
            nameText.setText(names.get(position));
            phoneText.setText((ctypePrefix) + cowPrices.get(position));
            areaText.setText((ctypePrefix) + buffaloPrices.get(position));

            nameImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Seller name", Toast.LENGTH_SHORT)
                            .show();
                }
            });

            cowPriceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Cow milk price", Toast.LENGTH_SHORT)
                            .show();
                }
            });

            buffaloPriceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Buffalo milk price",
                            Toast.LENGTH_SHORT).show();
                }
            });

            // Asks for confirmation. Yes deletes by the row's cid, which removes every price row
            // for that seller, then reloads the list. That seller then becomes eligible again in
            // the add spinner.
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int clickedPosition = (Integer) v.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            MilkPriceAdapter.this.context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    db.execSQL("delete from buy_setmilkprice where cid='"
                                            + String.valueOf(clientIds
                                            .get(clickedPosition))
                                            + "'");
                                    Toast.makeText(
                                            MilkPriceAdapter.this.context,
                                            " Seller details deleted successfully",
                                            Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    reload();
                                }
                            });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            });

            editImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedPosition = (Integer) v.getTag();
                    showEditDialog(clickedPosition);
                }
            });

            return convertView;
        }

        /**
         * Validates the edit dialog's fields with the same rule as the add dialog, then asks for
         * confirmation before saving.
         */
        class EditClickListener implements View.OnClickListener {
            final int position;
            final Dialog dialog;

            EditClickListener(int position, Dialog dialog) {
                this.position = position;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // Rejected when both fields are blank or both match the zero pattern, the same
                // test used in showSetPriceDialog.
                if ((cowPriceEdit.getText().toString().trim().length() == 0 && buffaloPriceEdit
                        .getText().toString().trim().length() == 0)
                        || (cowPriceEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN) && buffaloPriceEdit
                        .getText().toString().trim().matches(AppUtils.ZERO_PATTERN))) {
                    showEntryAlert();
                    alertTitle.setText("Please set milk price");
                    alertDialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to edit this...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new EditConfirmListener());
                    builder.setNegativeButton("No", new EditCancelListener());
                    builder.create();
                    builder.show();
                }
            }

            /**
             * Blank fields are saved as "0". The update matches on cid, so every row for that
             * seller gets the new prices. The list is reloaded both before and after the edit
             * dialog closes.
             */
            class EditConfirmListener implements
                    DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContentValues updateValues = new ContentValues();

                    if (cowPriceEdit.getText().toString().trim().length() == 0) {
                        updateValues.put(" c_milkprice", "0");
                    } else {
                        updateValues.put(" c_milkprice", cowPriceEdit.getText()
                                .toString().trim());
                    }
                    if (buffaloPriceEdit.getText().toString().trim().length() == 0) {
                        updateValues.put(" b_milkprice", "0");
                    } else {
                        updateValues.put(" b_milkprice", buffaloPriceEdit
                                .getText().toString().trim());
                    }

                    // The where clause is built from the cid stored at this listener's position
                    // when the edit dialog was opened.
                    db.update("buy_setmilkprice", updateValues, "cid='"
                            + String.valueOf(clientIds.get(position)) + "'",
                            null);
                    Toast.makeText(context, "Milk prices edited successfully",
                            Toast.LENGTH_SHORT).show();
                    cowPriceEdit.setText("");
                    buffaloPriceEdit.setText("");
                    clientSpinner.setSelection(0);
                    reload();
                    EditClickListener.this.dialog.dismiss();
                    reload();
                }
            }

            /**
             * Choosing No closes the confirmation and the edit dialog together, so the typed
             * values are dropped and nothing is saved.
             */
            class EditCancelListener implements
                    DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    EditClickListener.this.dialog.dismiss();
                }
            }
        }
    }
}
