/*
 * Shows milk entries stored in the sel_addmilk table for one client or for all clients, filtered
 * by a chosen month and year. initViews binds the views and allocates the row lists. A year loader
 * then fills the year spinner from the distinct years in the data, picks one, and on each
 * selection redraws either a table or a list, depending on the stored view mode. loadRecords
 * builds a date LIKE pattern, refreshes the totals, queries the rows in the stored sort order and
 * hands parallel per-column lists to the list adapter. Much of the state lives in static fields,
 * so selectedYear, selectedMonth2, clientName and clientId must be set before loading.
 */
package brinoria.milkmanagement.Activites;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ObservableScrollView;

import helpers.PrefsHelper;

public class Selviewmilk extends BaseActivity implements View.OnClickListener {
    static String currencySymbol;
    /**
     * Unit suffix appended after the total quantity shown by updateTotals.
     */
    static String quantityUnit = " (\u2113)";
    public static ArrayList<String> clientNames2 =new ArrayList<>();
    public static Spinner monthSpinner;
    public static Spinner yearSpinner;
    public static LinearLayout listLayout;
    public static LinearLayout tabLayout;
    public static TextView dateInfoText;
    public static LinearLayout mainLayout;
    public static CardView emptyCard;
    public static ArrayAdapter<String> yearAdapter;
    /**
     * selectedYear is set by the year loaders and the year spinner listener. datePattern is
     * written by loadRecords and then read by updateTotals, so the totals always reflect the month
     * last loaded.
     */
    public static String selectedMonth2, selectedYear, totalAmount ,totalQuantity,datePattern;
    public static ArrayList<String> yearList = new ArrayList<>();
    /**
     * recordIds holds the sel_addmilk row ids in display order; index i matches index i of every
     * milk*List, so all of them must be cleared and filled together.
     */
    public static ArrayList<Integer> recordIds,checkedIds;
    public static SQLiteDatabase db;
    public static TextView tex_qun;
    public static CheckBox cb_all;
    public static Button btn_delete;
    /**
     * One flag per displayed row, reallocated on every successful loadRecords, so its length
     * always equals recordIds.size().
     */
    public static boolean[] itemChecked;
    public static DecimalFormat decimalFormat;
    Double cowPrice, buffaloPrice,fill;
    ArrayList<Integer> countryarr = new ArrayList<>();
    Cursor c;
    PrefsHelper pref = new PrefsHelper();
    ObservableListView listView;
    MilkListAdapter mAdapter;
    ObservableScrollView sv;
    RelativeLayout rel_totquan;
    TextView single_client;
    LinearLayout lin_client, lin_singleclient, lin_spin;
    ArrayList<String> milkTypeList, milkDateList, milkSessionList, milkQuantityList, milkAmountList, milkRemarksList;
    int clientId, spinnerPosition;
    String sCid, cNAme,cAddress,cCode, animaltype, calamount, clientName;
    TableLayout tableLayout1, tab;
    ImageView img_back, img_viewmode;
    Button clear_filter;
    SearchableSpinner clientSpinner;
    FloatingActionButton fab_add;
    EditText addclient_date, amount_m, remarks_m, amount;
    ImageView img_sort;

    /**
     * Runs the year query filtered by clientId, so clientId must already hold the chosen client.
     */
    public void loadYearsForClient() {
        yearList.clear();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // STRFTIME extracts the four-digit year from each date, and the ascending order makes the
        // last list element the latest year that has data.
        Cursor cursor = db.rawQuery("select distinct STRFTIME('%Y',date) as year from sel_addmilk where cid='" + clientId + "' order by year asc", null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                yearList.add(cursor.getString(0));
            }
            cursor.close();
            yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yearList);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);
            Object selectedItem;
            // Prefers the current calendar year when it has records; otherwise the last (latest)
            // entry is chosen, so the spinner never starts on a year without data.
            if (yearList.contains("" + currentYear)) {
                yearSpinner.setSelection(yearAdapter.getPosition("" + currentYear));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition("" + currentYear));
            } else {
                // fall back to the latest year that has records
                yearSpinner.setSelection(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
            }
            // Set directly as well as in the listener, so loaders that run right after this method
            // already see a valid year.
            selectedYear = selectedItem.toString();
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedYear = adapterView.getItemAtPosition(i).toString();
                    ((CheckedTextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    // View mode 0 means the table view with the total-quantity bar hidden; any
                    // other value means the list view with the totals bar shown.
                    if (pref.getInt(Selviewmilk.this, "viewmode") == 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        rel_totquan.setVisibility(View.GONE);
                        loadTableForClient(selectedMonth2, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        rel_totquan.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        loadRecords(selectedMonth2, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            // No records at all for this client: the whole content area is hidden in favour of the
            // empty card, and the listener is never attached.
            mainLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as loadYearsForClient, but the year query spans every client and mode 0 draws
     * loadTableAll instead of the per-client table.
     */
    public void loadYearsAll() {
        yearList.clear();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Cursor cursor = db.rawQuery("select distinct STRFTIME('%Y',date) as year from sel_addmilk order by year asc", null);
        if (cursor.getCount() != 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                yearList.add(cursor.getString(0));
            }
            cursor.close();
            yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yearList);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);
            Object selectedItem;
            if (yearList.contains("" + currentYear)) {
                yearSpinner.setSelection(yearAdapter.getPosition("" + currentYear));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition("" + currentYear));
            } else {
                // fall back to the latest year that has records
                yearSpinner.setSelection(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
                selectedItem = yearSpinner.getItemAtPosition(yearAdapter.getPosition(yearList.get(yearList.size() - 1)));
            }
            selectedYear = selectedItem.toString();
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedYear = adapterView.getItemAtPosition(i).toString();
                    ((CheckedTextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                    if (pref.getInt(Selviewmilk.this, "viewmode") == 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        rel_totquan.setVisibility(View.GONE);
                        loadTableAll(selectedMonth2, selectedYear);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        rel_totquan.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.GONE);
                        emptyCard.setVisibility(View.GONE);
                        loadRecords(selectedMonth2, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            mainLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any loader, because every other method dereferences these views and the
     * lists allocated here.
     */
    public void initViews() {
        LinearLayout linearBannerAds = findViewById(R.id.ads);
        img_back = findViewById(R.id.img_backarrow);
        img_viewmode = findViewById(R.id.img_viewmode);
        fab_add = findViewById(R.id.btn_add);
        monthSpinner = findViewById(R.id.spin_month);
        yearSpinner = findViewById(R.id.spin_year);
        listLayout = findViewById(R.id.lin);
        mainLayout = findViewById(R.id.lin_main);
        emptyCard = findViewById(R.id.card_view1);
        dateInfoText = findViewById(R.id.txt_deinfo);
        tex_qun = findViewById(R.id.txt_qun);
        listView = findViewById(R.id.listview_viewmilk);
        tableLayout1 = findViewById(R.id.table_layout1);
        tab = findViewById(R.id.tab);
        tabLayout = findViewById(R.id.lintab);
        btn_delete = findViewById(R.id.btn_delete);
        sv = findViewById(R.id.sv);
        cb_all = findViewById(R.id.cb_all);
        rel_totquan = findViewById(R.id.rel_totquan);
        img_sort = findViewById(R.id.img_sort);
        lin_client = findViewById(R.id.lin_client);
        lin_singleclient = findViewById(R.id.lin_singleclient);
        lin_spin = findViewById(R.id.lin_spin);
        single_client = findViewById(R.id.txt_singleclient);
        clientSpinner = findViewById(R.id.spin_client);

        // The six milk*List lists are parallel columns rebuilt by loadRecords, one entry per
        // displayed row.
        milkDateList = new ArrayList<>();
        milkSessionList = new ArrayList<>();
        milkTypeList = new ArrayList<>();
        milkQuantityList = new ArrayList<>();
        milkAmountList = new ArrayList<>();
        milkRemarksList = new ArrayList<>();
        recordIds = new ArrayList<>();
        checkedIds = new ArrayList<>();

        // All three clicks go to this activity as its View.OnClickListener.
        img_back.setOnClickListener(this);
        fab_add.setOnClickListener(this);
        img_viewmode.setOnClickListener(this);
    }

    /**
     * Prices the quantity typed in amount_m using the stored rate for clientId and writes the
     * formatted result to amount; for example, a quantity of 2.5 at a cow rate of 40 gives 100
     * before formatting.
     */
    public void computeAmount() {
        if (!amount_m.getText().toString().trim().equals("")) {
            // A lone "." would make Double.valueOf throw, so it is treated as 0 while the user is
            // still typing a decimal.
            fill = amount_m.getText().toString().trim().equals(".") ? 0 : Double.valueOf(amount_m.getText().toString().trim());
            Cursor cursor = db.rawQuery("select * from sel_setmilkprice where cid ='" + clientId + "'", null);
            // No stored price for the client, or an animal type other than Cow or Buffalo, leaves
            // the amount field unchanged rather than clearing it.
            if (cursor.getCount() == 0) {
                return;
            } else {
                cursor.moveToFirst();
                // Only the first price row is read, so a duplicate price row for the same client
                // is ignored.
                cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                if (animaltype.equals("Cow")) {
                    calamount = decimalFormat.format( cowPrice * fill);
                    amount.setText("" + calamount);
                } else if (animaltype.equals("Buffalo")) {
                    calamount = decimalFormat.format( buffaloPrice * fill);
                    amount.setText("" + calamount);
                } else {
                    return;
                }
            }
        } else {
            amount.setText("");
        }
    }

    /**
     * Same calculation as computeAmount, but the client id comes from the argument and is bound as
     * a query parameter instead of being taken from clientId.
     */
    public void computeAmountForClient(String cowItem) {
        if (!amount_m.getText().toString().trim().equals("")) {
            fill = amount_m.getText().toString().trim().equals(".") ? 0 : Double.valueOf(amount_m.getText().toString().trim());
            Cursor cursor = db.rawQuery("select * from sel_setmilkprice where cid=?", new String[]{cowItem});
            if (cursor.getCount() == 0) {
                return;
            } else {
                cursor.moveToFirst();
                cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                if (animaltype.equals("Cow")) {
                    calamount = decimalFormat.format( cowPrice * fill);
                    amount.setText("" + calamount);
                } else if (animaltype.equals("Buffalo")) {
                    calamount = decimalFormat.format( buffaloPrice * fill);
                    amount.setText("" + calamount);
                } else {
                    return;
                }
            }
        } else {
            amount.setText("");
        }
    }

    /**
     * An aggregate query without GROUP BY always returns exactly one row, so the branch always
     * runs; a month with no rows yields NULL sums, which getDouble reads as 0.
     */
    public void updateTotals() {
        // The pattern has no trailing %, so a stored date must end with the two day characters
        // matched by "__".
        Cursor c2 = db.rawQuery("select sum(amount) from sel_addmilk where cid='"+clientId+"' and date like '%" + datePattern + "'", null);
        Cursor c1 = db.rawQuery("select sum(quantity) from sel_addmilk where cid='"+clientId+"' and date like '%" + datePattern + "'", null);
        if(c2.getCount()!=0) {
            c2.moveToFirst();
            c1.moveToFirst();
            Double totalAmt = c2.getDouble(0);
            Double totalQty = c1.getDouble(0);
            totalAmount =  decimalFormat.format( totalAmt);
            totalQuantity =  decimalFormat.format( totalQty);
        }
        // Both totals are shown with their labels, the currency symbol and the quantity unit.
        dateInfoText.setText("Total Cost= " + currencySymbol + totalAmount);
        tex_qun.setText("Total Quan= " + totalQuantity + quantityUnit);
    }

    /**
     * The year and month used come from the selectedYear and selectedMonth2 fields, so those must
     * be set before the call.
     */
    public void loadRecords(String pos, String monn) {
        // Resetting the selection state here keeps checkedIds, the select-all box and the delete
        // button consistent with the freshly loaded rows.
        btn_delete.setVisibility(View.GONE);
        recordIds.clear();
        milkDateList.clear();
        milkSessionList.clear();
        milkTypeList.clear();
        milkQuantityList.clear();
        milkAmountList.clear();
        milkRemarksList.clear();
        checkedIds.clear();
        cb_all.setChecked(false);

        // year-month-day pattern matching any day of the selected month
        datePattern = selectedYear + "-" + selectedMonth2 + "-__";
        // The client name "All" switches both the totals and the row query to every client instead
        // of filtering by clientId.
        if (clientName.equals("All")) {
            updateTotals2();
        } else {
            updateTotals();
        }
        // Sort codes: 0 and any unknown value sort by date newest first, 1 by date oldest first, 2
        // and 3 by quantity descending and ascending, 4 and 5 by amount descending and ascending.
        String sort = pref.getString(this, "sort");
        if(clientName.equals("All")) {
            if (sort.equals("0")) {
                c = db.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
            } else if (sort.equals("1")) {
                c = db.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date asc", null);
            } else if (sort.equals("2")) {
                c = db.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity desc", null);
            } else if (sort.equals("3")) {
                c = db.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity asc", null);
            } else if (sort.equals("4")) {
                c = db.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount desc", null);
            } else if (sort.equals("5")) {
                c = db.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount asc", null);
            } else {
                c = db.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
            }
        }else{

            if (sort.equals("0")) {
                c = db.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by date desc", null);
            } else if (sort.equals("1")) {
                c = db.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by date asc", null);
            } else if (sort.equals("2")) {
                c = db.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by quantity desc", null);
            } else if (sort.equals("3")) {
                c = db.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by quantity asc", null);
            } else if (sort.equals("4")) {
                c = db.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by amount desc", null);
            } else if (sort.equals("5")) {
                c = db.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by amount asc", null);
            } else {
                c = db.rawQuery("select * from sel_addmilk where cid='"+clientId+"' and date  like '%" + datePattern + "%' order by date desc", null);
            }

        }
        if(c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                recordIds.add(c.getInt(c.getColumnIndex("id")));
                c.getInt(c.getColumnIndex("id"));
                // Stored dates are split on "-" as year, month and day, so a row stored as
                // YYYY-MM-DD is shown as DD-MM-YYYY; a date without two dashes would throw here.
                String[] dates = c.getString(c.getColumnIndex("date")).split("\\-");
                String year = dates[0];
                String month = dates[1];
                String day = dates[2];
                milkDateList.add(day + "-" + month + "-" + year);
                milkSessionList.add(c.getString(c.getColumnIndex("session")));
                milkTypeList.add(c.getString(c.getColumnIndex("milktype")));
                // This local variable shadows the static totalQuantity, so per-row values never
                // overwrite the month total set by updateTotals; the same holds for totalAmount
                // below.
                String totalQuantity = decimalFormat.format(c.getDouble(c.getColumnIndex("quantity")));
                milkQuantityList.add(totalQuantity);
                String totalAmount = decimalFormat.format(c.getDouble(c.getColumnIndex("amount")));
                milkAmountList.add(totalAmount);
                milkRemarksList.add(c.getString(c.getColumnIndex("remarks")));
            }
            // Sized after the loop so there is exactly one checkbox flag per row passed to the
            // adapter.
            itemChecked = new boolean[recordIds.size()];
            // A new adapter is built on every load from the same list instances that were just
            // refilled.
            mAdapter = new MilkListAdapter(Selviewmilk.this, recordIds, milkDateList, milkSessionList, milkTypeList, milkQuantityList, milkAmountList, milkRemarksList);
            listView.setAdapter(mAdapter);
            mainLayout.setVisibility(View.VISIBLE);
            emptyCard.setVisibility(View.GONE);
            rel_totquan.setVisibility(View.VISIBLE);
        }else{
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            rel_totquan.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }
    
}
