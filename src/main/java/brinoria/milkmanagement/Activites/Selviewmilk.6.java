/*
 * Shows a seller's recorded milk entries from the local SQLite database, either for one client or
 * for all clients. A month range is shown either as a table or as a checkable list, and totals of
 * cost and quantity are computed for a date pattern. onCreate opens the database and chooses what
 * to show first from the launch extras and the number of distinct clients in sel_addmilk: one
 * client is shown directly, several fill a searchable spinner, and none shows an empty card. The
 * spinner, the view-mode popup and the sort popup all end in the same table or list loaders. The
 * "viewmode" and "sort" preferences are stored through PrefsHelper, so the choices last across
 * visits. Many views and values are public static, so one copy is shared by every instance.
 */
package brinoria.milkmanagement.Activites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import e.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import n0.AnimationInterpolator;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import rb.PrefsHelper;

import app.menu.PopupMenuHelper;

import zb.ScrollListener;

public class Selviewmilk extends BaseActivity implements View.OnClickListener {

    ImageView backArrow, clearImage, editIcon, deleteIcon;
    public static SQLiteDatabase database;
    TextView clientNameText, errorText;
    SharedPreferences preferences;
    Dialog dialog;
    public static Spinner yearSpinner;
    public static TextView dateInfoText, totalQuanText;
    LinearLayout clientLayout, contentLayout;
    RelativeLayout bottomBar;
    public static LinearLayout listLayout, emptyLayout, tabLayout;
    public static CardView emptyCard;
    SearchableSpinner clientSpinner;
    Cursor cursor;
    Button saveButton, clearButton, exportButton;
    public static Button deleteButton;
    public static ArrayList<Integer> clientIds;
    LinearLayout footerLayout;
    CheckBox rowCheckBox;
    /**
     * Per-position check flags for the list, rebuilt to the size of clientIds each time select-all
     * is toggled.
     */
    public static boolean[] checkedStates;
    FloatingActionButton addFab;
    public static DecimalFormat decimalFormat;
    /**
     * datePattern is matched as a suffix of the stored date by updateTotals2, and selectedMonth2
     * and endDate are the range passed to every table and list loader.
     */
    public static String totalQuantity, totalAmount, selectedMonth2, endDate, datePattern;
    /**
     * currencySymbol is reset in every onResume, so it holds the latest "ctype" preference.
     * quantityUnit is appended after each quantity total.
     */
    static String currencySymbol, quantityUnit = " (\u2113)";
    PrefsHelper prefs = new PrefsHelper();
    /**
     * addMilkFilter stays non-null only while the client passed by the launching screen still has
     * to be selected. The spinner listener sets it back to null after the first selection.
     */
    String addMilkFilter, entryMode, clientCode, clientName2, amountUnit;
    /**
     * Holds the text of the chosen spinner entry or the single client's name. "All" and "Choose
     * client" have a special meaning throughout.
     */
    String clientFilter;
    /**
     * clientId2 is the id passed in the launch extras, or the last cid read from sel_addmilk.
     * clientId is the client whose years and months are loaded.
     */
    int clientId2, clientId;
    ArrayList<String> clientNames;
    public static ArrayList<String> clientNames2 = new ArrayList<>();
    String clientAddress, clientName;
    ObservableScrollView scrollView;
    ObservableListView listView;
    MilkListAdapter adapter;
    int clientIndex;
    EditText amountEdit;
    public static CheckBox selectAllBox;
    public static ArrayList<Integer> checkedIds;
    /**
     * When nonzero, the next unchecking of selectAllBox leaves the current selection in place, and
     * the listener sets the flag back to 0.
     */
    public static int bulkToggleFlag;
    ArrayList<Integer> selectedIds = new ArrayList<>();
    ArrayList<String> clientList = new ArrayList<>();
    /**
     * Client ids, in the same order as the entries of clientList. The spinner listener turns a
     * selected position into a cid through this list.
     */
    ArrayList<Integer> clientIdFilter = new ArrayList<>();
    TableLayout bodyTable;

    /**
     * Sums amount and quantity over the rows whose date ends with datePattern, because the LIKE
     * pattern has a leading "%" only. It then writes both totals into the summary text views. For
     * example, a total of 1234.567 is shown as "1234.57" by decimalFormat.
     */
    public void updateTotals2() {

        Cursor searchTotal = database.rawQuery("select sum(amount) from sel_addmilk where date like ?", new String[]{"%" + datePattern});
        Cursor searchTotal2 = database.rawQuery("select sum(quantity) from sel_addmilk where date like ?", new String[]{"%" + datePattern});

        // An aggregate query always returns one row, so this check passes whenever the query has
        // run. If it did not pass, the totals from the previous call would be shown again.
        if (searchTotal.getCount() != 0) {
            searchTotal.moveToFirst();
            searchTotal2.moveToFirst();

            Double total = searchTotal.getDouble(0);
            Double total1 = searchTotal2.getDouble(0);
            totalAmount = decimalFormat.format(total);
            totalQuantity = decimalFormat.format(total1);
        }
        dateInfoText.setText("Total Cost= " + currencySymbol +totalAmount);
        totalQuanText.setText("Total Quan= " + totalQuantity+quantityUnit);
    }

    /**
     * Slides the floating button back up to its resting position over 200 ms. It runs only if the
     * button is fully hidden, that is, moved down by its height plus its bottom margin. A button
     * that is moving or already visible is left alone, so repeated scroll events do not restart
     * the animation.
     */
    public void showFab(FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;

        // The fully hidden offset. For example, a 56 px button with a 16 px bottom margin sits 72
        // px below its resting place when hidden.
        float y = fab.getHeight() + fabBottomMargin;
        if (fab.getTranslationY() != y) {
            return;
        }

        fab.t();
        fab.animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new AnimationInterpolator())
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }

    /**
     * Slides the floating button down by its height plus its bottom margin, so it goes fully off
     * its resting place. It runs only when the button is at rest with translation 0, which keeps
     * this method and showFab from working against each other while one animation is still
     * running.
     */
    public void hideFab(final FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();

        if (fab.getTranslationY() != 0) {
            return;
        }

        fab.animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new AnimationInterpolator())
                .translationY(fab.getHeight() + lp.bottomMargin)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.l();
                    }
                })
                .start();
    }

    /**
     * Redraws the current month range in the stored view mode and hides the delete button, since
     * any earlier list selection no longer applies. In table mode, "All" uses populateTable and a
     * single client uses populateMilkTable. List mode uses loadRecords for both cases.
     */
    public void refreshList() {

        deleteButton.setVisibility(View.GONE);

        if (clientFilter.equals("All")) {
            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                tabLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                populateTable(selectedMonth2, endDate);

            } else {
                listLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                loadRecords(selectedMonth2, endDate);

            }
        } else {
            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                tabLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                populateMilkTable(selectedMonth2, endDate);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.GONE);
                loadRecords(selectedMonth2, endDate);

            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    /**
     * The add button opens the add-milk screen only when clients exist, milk prices are set, and
     * at least one client is active (actinact '1'). The checks run in that order, and the first
     * one that fails sets entryMode and shows the alert with a matching message.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_add) {

            Cursor clc = database.rawQuery("select * from sel_client", null);
            Cursor curSp = database.rawQuery("select * from sel_setmilkprice", null);
            Cursor clc1 = database.rawQuery("select * from sel_client where actinact='1'", null);

            if (clc.getCount() == 0) {
                entryMode = "client";
                showEntryAlert();
                // The message is set after showEntryAlert has run, and the dialog is shown last.
                errorText.setText("Please Add Client First");
                dialog.show();
                return;
            } else if (curSp.getCount() == 0) {
                entryMode = "price";
                showEntryAlert();
                errorText.setText("Please set milk prices for each client");
                dialog.show();
                return;
            } else if (clc1.getCount() == 0) {
                entryMode = "client";
                showEntryAlert();
                errorText.setText("There is no active clients");
                dialog.show();
                return;
            } else {
                Intent i0 = new Intent(Selviewmilk.this, selleraddmilk.class);
                // This screen is finished before the add screen starts, so going back from the add
                // screen does not return here.
                finish();
                startActivity(i0);
            }
        } else if (i == R.id.img_backarrow) {
            finish();
        } else if (i == R.id.img_viewmode) {
            // Returns early so that opening the view-mode popup skips the slide transition below.
            // Only the add and back paths fall through to it.
            viewmodes(v);
            return;
        } else {
            return;
        }
        overridePendingTransition(R.anim.dslide, R.anim.dslide1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selviewmilk);

        // The format has no grouping and at most two decimals. For example, 3.0 prints as "3" and
        // 7.5 prints as "7.5".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);

        // Opens the database once per creation and stores it in the static field that the other
        // methods of this class query.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);

        preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        initViews();

        // get clientId if passed from selleraddmilk
        Bundle extras = getIntent().getExtras();
        // The extras carry "addmilk" and "clientid". If there are no extras, addMilkFilter stays
        // null and the normal startup path below is taken.
        if (extras != null) {
            addMilkFilter = extras.getString("addmilk");
            clientId2 = extras.getInt("clientid");
        }

        Cursor distinctCursor = database.rawQuery("select distinct cid from sel_addmilk", null);

        // When the launching screen passed a client and only one client has entries, that client's
        // months are shown at once. Otherwise the spinner is filled and clientId is set ahead of
        // time for the later selection.
        if (addMilkFilter != null) {

            if (distinctCursor.getCount() == 1) {

                // Looks up the passed client's name. If no row matches, clientName stays null and
                // so does clientFilter.
                cursor = database.rawQuery("select * from sel_client where id='" + clientId2 + "'", null);
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    clientName = cursor.getString(cursor.getColumnIndex("name"));
                    clientList.add(clientName);
                }
                clientId = clientId2;
                clientFilter = clientName;
                clientNameText.setText(" " + clientFilter);
                contentLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                loadYearsForClient();
                loadClientMonths();
                footerLayout.setVisibility(View.VISIBLE);


            } else {

                clientId = clientId2;
                populateClientSpinner();
                clientLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            // Exactly one distinct cid, so the loop below runs once. It records that cid and its
            // name, and both become the current filter.
            if (distinctCursor.getCount() == 1) {

                clientIdFilter.clear();
                clientList.clear();

                for (int i = 0; i < distinctCursor.getCount(); i++) {

                    distinctCursor.moveToPosition(i);

                    clientId2 = distinctCursor.getInt(distinctCursor.getColumnIndex("cid"));
                    clientIdFilter.add(clientId2);

                    cursor = database.rawQuery("select * from sel_client where id='" + distinctCursor.getInt(distinctCursor.getColumnIndex("cid")) + "'", null);

                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        clientName = cursor.getString(cursor.getColumnIndex("name"));
                        clientList.add(clientName);
                    }
                }
                // clientName and clientId2 hold the values from the last loop pass, which is the
                // only pass here.
                clientFilter= clientName;
                clientId = clientId2;

                clientNameText.setText(" " + clientFilter);
                contentLayout.setVisibility(View.VISIBLE);
                clientLayout.setVisibility(View.GONE);
                loadYearsForClient();
                loadClientMonths();
                footerLayout.setVisibility(View.VISIBLE);


            } else if (distinctCursor.getCount() > 1) {

                populateClientSpinner();
                clientLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

            } else {
                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
            }
        }

        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                deleteButton.setVisibility(View.GONE);
                // The text of the selected entry is the filter, so client names, "All" and "Choose
                // client" are told apart only by their strings.
                clientFilter = adapterView.getItemAtPosition(i).toString();
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#136ae4"));

                // This branch is the first selection after arriving with a client from the add
                // screen. It clears the flag, then moves the spinner to that client's position in
                // clientList. When that position differs from the current one, the spinner reports
                // a new selection and this listener runs again through the normal branches.
                if (addMilkFilter != null) {
                    addMilkFilter = null;
                    cursor = database.rawQuery("select * from sel_client where id='" + clientId2 + "'", null);

                    if (cursor.getCount() != 0) {

                        cursor.moveToFirst();
                        clientName = cursor.getString(cursor.getColumnIndex("name"));

                    }
                    clientFilter = clientName;
                    clientSpinner.setSelection(clientList.indexOf(clientFilter));
                } else if (!clientFilter.equals("Choose client")) {
                    if (clientFilter.equals("All")) {
                        // For "All", years and months are loaded only when sel_addmilk has any
                        // rows. With no rows, the empty card replaces whichever view the stored
                        // mode would show.
                        Cursor checkingCursor = database.rawQuery("select * from sel_addmilk", null);

                        if (checkingCursor.getCount() != 0) {

                            loadYears();
                            loadAllMonths();
                            footerLayout.setVisibility(View.VISIBLE);

                        } else {

                            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                                tabLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                                bottomBar.setVisibility(View.GONE);
                            } else {
                                listLayout.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // The position i is used as an index into clientIdFilter, so that list
                        // must line up with the spinner's entries one for one.
                        String currentClientId = String.valueOf(clientIdFilter.get(i));
                        Cursor checkingCursor = database.rawQuery("select * from sel_addmilk where cid='" + currentClientId + "' ", null);

                        if (checkingCursor.getCount() != 0) {

                            clientId = clientIdFilter.get(i);
                            loadYearsForClient();
                            loadClientMonths();
                            footerLayout.setVisibility(View.VISIBLE);

                        } else {
                            if (prefs.getInt(Selviewmilk.this, "viewmode") == 0) {
                                tabLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                                bottomBar.setVisibility(View.GONE);
                            } else {
                                listLayout.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box marks every list position, fills checkedIds with every id from
                // clientIds, and shows the delete button. checkedIds is cleared first so that no
                // id appears twice.
                if (selectAllBox.isChecked()) {
                    checkedIds.clear();
                    checkedStates = new boolean[clientIds.size()];

                    for (int i = 0; i < clientIds.size(); i++) {
                        checkedStates[i] = true;
                        listView.setItemChecked(i, checkedStates[i]);
                        checkedIds.add(clientIds.get(i));
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unchecking clears every position and removes each id from checkedIds, unless
                    // bulkToggleFlag is set. In that case the existing selection is kept and only
                    // the flag is reset.
                    if (bulkToggleFlag == 0) {
                        checkedStates = new boolean[clientIds.size()];

                        for (int i = 0; i < clientIds.size(); i++) {
                            checkedStates[i] = false;
                            listView.setItemChecked(i, checkedStates[i]);
                            checkedIds.remove(clientIds.get(i));
                            adapter.notifyDataSetChanged();
                            deleteButton.setVisibility(View.GONE);
                        }

                    } else {
                        bulkToggleFlag = 0;
                    }
                }
            }
        });


        // Scrolling the list up hides the add button, and scrolling down or stopping brings it
        // back.
        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addFab);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addFab);
                }
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onScrollChanged(int pointer, boolean status, boolean isTouched) {
            }
        });

        // The table's scroll view uses the same hide-and-show rule for the add button as the list
        // does.
        scrollView.setScrollViewCallbacks(new ScrollListener() {

            @Override
            public void onScrollChanged(int pointer, boolean status, boolean isTouched) {
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideFab(addFab);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection == ScrollDirection.STOP) {
                    showFab(addFab);
                }
            }
        });

        // Opens the sort menu only when some milk entries exist and a real client or "All" has
        // been chosen. The choice is stored as the "sort" preference, from "0" to "5", and
        // refreshList then redraws the data.
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (database.rawQuery("select distinct cid from sel_addmilk", null).getCount() != 0) {

                    if (!(clientFilter.equals("Choose client"))) {

                        PopupMenuHelper clearPopUp = new PopupMenuHelper(Selviewmilk.this, v);
                        Menu clPopMenu = clearPopUp.getMenu();

                        getMenuInflater().inflate(R.menu.nwsortmenu, clPopMenu);

                        clearPopUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {

                                    // The codes come in pairs, descending then ascending: 0 and 1
                                    // for date, 2 and 3 for quantity, 4 and 5 for price.
                                    case R.id.dsort_date:
                                        prefs.putString(Selviewmilk.this, "sort", "0");
                                        refreshList();
                                        break;
                                    case R.id.asort_date:
                                        prefs.putString(Selviewmilk.this, "sort", "1");
                                        refreshList();
                                        break;
                                    case R.id.dsort_quan:
                                        prefs.putString(Selviewmilk.this, "sort", "2");
                                        refreshList();
                                        break;
                                    case R.id.asort_quan:
                                        prefs.putString(Selviewmilk.this, "sort", "3");
                                        refreshList();
                                        break;
                                    case R.id.dsort_price:
                                        prefs.putString(Selviewmilk.this, "sort", "4");
                                        refreshList();
                                        break;
                                    case R.id.asort_price:
                                        prefs.putString(Selviewmilk.this, "sort", "5");
                                        refreshList();
                                        break;
                                }
                                // Returning false reports the click as not consumed.
                                return false;
                            }
                        });
                        clearPopUp.show();
                    } else {
                        Toast.makeText(Selviewmilk.this, "Please choose client", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Selviewmilk.this, "No records to sort", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the currency preference again each time the screen returns, so totals drawn later pick
     * up a change. For example, a "ctype" of "Rs" gives currencySymbol "Rs  " and amountUnit "(Rs)
     * ". An empty value leaves only spacing.
     */
    @Override
    protected void onResume() {

        super.onResume();
        currencySymbol = preferences.getString("ctype", "");

        if(currencySymbol.equals("")){
            currencySymbol = "  ";
            amountUnit = "  ";
        } else {
            currencySymbol = preferences.getString("ctype", "") + "  ";
            amountUnit ="(" +preferences.getString("ctype", "") + ") ";
        }
    }

    /**
     * Shows the list or table popup only when sel_addmilk has rows, and shows a toast otherwise.
     * Each choice stores the new "viewmode" (1 for list, 0 for table), hides the delete button and
     * redraws the current month range, in the same way refreshList does for that mode.
     */
    public void viewmodes(View v) {
        Cursor views2 = database.rawQuery("select * from sel_addmilk", null);

        if (views2.getCount() != 0) {

            PopupMenuHelper viewPopUp = new PopupMenuHelper(Selviewmilk.this, v);
            Menu viewPopup = viewPopUp.getMenu();
            getMenuInflater().inflate(R.menu.viewmodemenu, viewPopup);

            viewPopUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.view_lis:
                            deleteButton.setVisibility(View.GONE);
                            prefs.putInt(getApplicationContext(), "viewmode", 1);
                            listLayout.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.GONE);
                            emptyCard.setVisibility(View.GONE);
                            // List mode uses loadRecords for both "All" and a single client, so
                            // clientFilter is not checked here.
                            loadRecords(selectedMonth2, endDate);
                            break;
                        case R.id.view_tab:
                            deleteButton.setVisibility(View.GONE);
                            prefs.putInt(getApplicationContext(), "viewmode", 0);
                            // Table mode depends on the filter: "All" is drawn by populateTable,
                            // and any other client by populateMilkTable.
                            if (clientFilter.equals("All")) {
                                tabLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                populateTable(selectedMonth2, endDate);

                            } else {
                                tabLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                                emptyCard.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                                populateMilkTable(selectedMonth2, endDate);
                            }
                            break;
                    }
                    return false;
                }
            });
            viewPopUp.show();
        } else {
            Toast.makeText(Selviewmilk.this, "No Milk details to view", Toast.LENGTH_SHORT).show();
        }
    }
}
