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

import prefs.PrefsHelper;

/**
 * Screen listing milk bought (buy_addmilk) for one month, either for a single client or for all
 * clients, in table or list mode. Its many static fields are shared by every instance of this
 * activity and outlive it.
 */
public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {

    public static SQLiteDatabase db;
    public static String selectedYear, selectedMonth;
    public static Spinner spinnerYear, spinnerMonth;
    public static ArrayList<Integer> allSellerIds,checkedIds;
    public static LinearLayout contentLayout2, lin_main, lin;
    public static CardView cv_nodata;
    public static boolean[] checkedStates;
    public static TextView txt_deinfo,txt_qun;
    public static String datewise, totcost, totquan;
    public static ArrayList<String> milktypelist = new ArrayList<>();
    public static Button btnDelete;
    static String currency;
    public static DecimalFormat df;
    public static CheckBox cb_all;
    public static ArrayList<String> sessionlist = new ArrayList<>();
    public static ArrayAdapter<String> sessionAdapter;
    /**
     * Unit suffix appended to every quantity shown, using the script-l litre sign.
     */
    static String Unit = " (\u2113)";
    ImageView backarrow, img_viewmode, sort_new;
    LinearLayout lin_client, lin_single, lin_spin;
    RelativeLayout content_layout;

    FloatingActionButton btn_add;
    ArrayList<String> dates, session,clientname,quan,amt,remarks;

    TextView txt_singleclient;
    SearchableSpinner spinner_client;
    Cursor cursor;
    TableLayout TableLayout1,TableLayout2;
    String reportType;

    Double mprice, bprice;
    String catl,filterType,day,mon,year;
    String calcAmount;
    ObservableListView listview_viewmilk;
    ObservableScrollView sv;
    int cid;
    int selectedPosition;
    Double quanF;
    MilkListAdapter milkListAdapter;
    EditText edt_date, quantity, edt_remarks, amount;
    Button btn_save;
    ArrayList<Integer> idList = new ArrayList<>();
    PrefsHelper p = new PrefsHelper();

    /**
     * Fills the year spinner with the years that have entries for client cid, in ascending order.
     * Picking a year reloads the current view mode.
     */
    public void loadClientYears() {
        sessionlist.clear();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // STRFTIME returns NULL for dates SQLite cannot parse, which would add a null year to the
        // list.
        Cursor c = db.rawQuery("select distinct STRFTIME('%Y',date) as year from buy_addmilk where cid='" + cid + "' order by year asc", null);
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                sessionlist.add(c.getString(0));

            }
            c.close();
            sessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sessionlist);
            sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerYear.setAdapter(sessionAdapter);
            if (sessionlist.contains("" + year)) {
                spinnerYear.setSelection(sessionAdapter.getPosition("" + year));
                // selectedYear is set directly so it holds the chosen year before the listener's
                // first callback runs.
                selectedYear = spinnerYear.getItemAtPosition(sessionAdapter.getPosition(year + "")).toString();
            } else {
                // No entry for the current year, so the last year in the ascending list (the
                // latest) is selected.
                spinnerYear.setSelection(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1)));
                selectedYear = spinnerYear.getItemAtPosition(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1))).toString();
            }
            spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedYear = parent.getItemAtPosition(position).toString();
                    // The spinner's shown item uses simple_spinner_dropdown_item, whose root is a
                    // CheckedTextView, so this cast holds for this adapter.
                    CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(0);
                    checkedTextView.setTextColor(Color.parseColor("#ffffff"));
                    // A viewmode of 0 shows the table layout. Any other value shows the list with
                    // the totals bar.
                    if (p.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {

                        contentLayout2.setVisibility(View.VISIBLE);
                        lin.setVisibility(View.GONE);
                        cv_nodata.setVisibility(View.GONE);
                        content_layout.setVisibility(View.GONE);
                        loadRecords(selectedMonth, selectedYear);
                    } else {
                        lin.setVisibility(View.VISIBLE);
                        content_layout.setVisibility(View.VISIBLE);
                        contentLayout2.setVisibility(View.GONE);
                        cv_nodata.setVisibility(View.GONE);
                        populateRecords(selectedMonth, selectedYear);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // No rows means no year to offer. The no-data card replaces the whole screen and no
            // year listener is attached.
            lin_main.setVisibility(View.GONE);
            cv_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as loadClientYears, but covers all clients and uses loadMilkTable for the table view.
     */
    public void loadAllYears() {
        sessionlist.clear();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Cursor c = db.rawQuery("select distinct STRFTIME('%Y',date) as year from buy_addmilk order by year asc", null);
        if (c.getCount() != 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                sessionlist.add(c.getString(0));

            }
            c.close();
            sessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sessionlist);
            sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerYear.setAdapter(sessionAdapter);
            if (sessionlist.contains("" + year)) {
                spinnerYear.setSelection(sessionAdapter.getPosition("" + year));
                selectedYear = spinnerYear.getItemAtPosition(sessionAdapter.getPosition(year + "")).toString();
            } else {
                spinnerYear.setSelection(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1)));
                selectedYear = spinnerYear.getItemAtPosition(sessionAdapter.getPosition(sessionlist.get(sessionlist.size() - 1))).toString();
            }
            spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedYear = parent.getItemAtPosition(position).toString();
                    CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(0);
                    checkedTextView.setTextColor(Color.parseColor("#ffffff"));
                    if (p.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {

                        contentLayout2.setVisibility(View.VISIBLE);
                        lin.setVisibility(View.GONE);
                        cv_nodata.setVisibility(View.GONE);
                        content_layout.setVisibility(View.GONE);
                        loadMilkTable(selectedMonth, selectedYear);
                    } else {
                        lin.setVisibility(View.VISIBLE);
                        content_layout.setVisibility(View.VISIBLE);
                        contentLayout2.setVisibility(View.GONE);
                        cv_nodata.setVisibility(View.GONE);
                        populateRecords(selectedMonth, selectedYear);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            lin_main.setVisibility(View.GONE);
            cv_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any loader or totals method, because those use these views and lists and
     * would fail on null.
     */
    public void findViews() {
        LinearLayout adView = (LinearLayout) findViewById(R.id.ads);
        backarrow = (ImageView) findViewById(R.id.img_backarrow);
        img_viewmode = (ImageView) findViewById(R.id.img_viewmode);
        btn_add = (FloatingActionButton) findViewById(R.id.btn_add);
        spinnerMonth = (Spinner) findViewById(R.id.spin_month);
        spinnerYear = (Spinner) findViewById(R.id.spin_year);
        lin = (LinearLayout) findViewById(R.id.lin);
        lin_main = (LinearLayout) findViewById(R.id.lin_main);
        cv_nodata = (CardView) findViewById(R.id.card_view1);
        txt_deinfo = (TextView) findViewById(R.id.txt_deinfo);
        txt_qun = (TextView) findViewById(R.id.txt_qun);
        listview_viewmilk = (ObservableListView) findViewById(R.id.listview_viewmilk);
        TableLayout2 = (TableLayout) findViewById(R.id.table_layout1);
        TableLayout1 = (TableLayout) findViewById(R.id.tab);
        contentLayout2 = (LinearLayout) findViewById(R.id.lintab);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        sv = (ObservableScrollView) findViewById(R.id.sv);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        content_layout = (RelativeLayout) findViewById(R.id.rel_totquan);
        sort_new = (ImageView) findViewById(R.id.img_sort);
        lin_client = (LinearLayout) findViewById(R.id.lin_client);
        lin_single = (LinearLayout) findViewById(R.id.lin_singleclient);
        lin_spin = (LinearLayout) findViewById(R.id.lin_spin);
        txt_singleclient = (TextView) findViewById(R.id.txt_singleclient);
        spinner_client = (SearchableSpinner) findViewById(R.id.spin_client);


        dates = new ArrayList<>();
        session = new ArrayList<>();
        clientname = new ArrayList<>();
        quan = new ArrayList<>();
        amt = new ArrayList<>();
        remarks = new ArrayList<String>();
        allSellerIds = new ArrayList<>();
        checkedIds = new ArrayList<>();

        backarrow.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        img_viewmode.setOnClickListener(this);
    }


    public void updateAmountFromQuantity() {
        String strQuan = quantity.getText().toString().trim();
        if (!strQuan.equals("")) {
            // A lone "." counts as zero, so a partly typed decimal does not reach Double.valueOf.
            quanF = 0.0;
            if (!quantity.getText().toString().trim().equals(".")) {
                quanF = Double.valueOf(quantity.getText().toString().trim());
            }
            String sql = "select * from buy_setmilkprice where cid ='" + cid + "'";

            Cursor cr = db.rawQuery(sql, null);
            // Without a price row for this client, the amount field is left as it was.
            if (cr.getCount() == 0) {
                return;
            }
            cr.moveToFirst();
            // Amount is price times quantity for the chosen milk type. For example, a price of 40
            // and a quantity of 2.5 give 100 before df formatting.
            mprice = cr.getDouble(cr.getColumnIndex("c_milkprice"));
            bprice = cr.getDouble(cr.getColumnIndex("b_milkprice"));

            // Only "Cow" and "Buffalo" set an amount. Any other catl leaves the field unchanged.
            if (catl.equals("Cow")) {
                calcAmount = df.format(mprice * quanF);
                amount.setText("" + calcAmount);

            } else if (catl.equals("Buffalo")) {
                calcAmount = df.format(bprice * quanF);
                amount.setText("" + calcAmount);

            }
        } else {
            amount.setText("");
        }
    }

    /**
     * The cid parameter hides the int field of the same name, so the price lookup uses the passed
     * id. Otherwise this matches updateAmountFromQuantity.
     */
    public void updateAmountForClient(String cid) {
        String strQuan = quantity.getText().toString().trim();
        if (!strQuan.equals("")) {
            quanF = 0.0;

            if (!quantity.getText().toString().trim().equals(".")) {
                quanF = Double.valueOf(quantity.getText().toString().trim());
            }

            // Only the first price row for the client is read.
            String sql = "select * from buy_setmilkprice where cid='" + cid + "'";

            Cursor c = db.rawQuery(sql, null);
            if (c.getCount() != 0) {
                c.moveToFirst();
                mprice = c.getDouble(c.getColumnIndex("c_milkprice"));
                bprice = c.getDouble(c.getColumnIndex("b_milkprice"));
                if (catl.equals("Cow")) {
                    calcAmount = df.format(mprice * quanF);
                    amount.setText("" + calcAmount);

                } else if (catl.equals("Buffalo")) {
                    calcAmount = df.format(bprice * quanF);
                    amount.setText("" + calcAmount);

                } else {
                    return;

                }
            }

        } else {
            amount.setText("");
        }
    }

    /**
     * Sums amount and quantity for client cid over the month in datewise. Call it only after
     * datewise is set.
     */
    public void updateTotals() {

        // This pattern has no trailing '%', so it only counts dates that end right after the
        // two-digit day. The list query below allows trailing text.
        Cursor cur = db.rawQuery("select sum(amount) from buy_addmilk where cid='" + cid + "'" + " and " + "date like '%" + datewise + "'", null);
        Cursor cur2 = db.rawQuery("select sum(quantity) from buy_addmilk where cid='" + cid + "'" + " and " + "date like '%" + datewise + "'", null);

        // An aggregate query always returns exactly one row, so this check always passes. When no
        // rows match, SUM yields NULL and getDouble reads it as 0.0, so both totals show zero.
        if (cur.getCount() != 0) {

            cur.moveToFirst();
            cur2.moveToFirst();
            Double am = cur.getDouble(0);
            Double ad = cur2.getDouble(0);
            totcost = df.format(am);
            totquan = df.format(ad);
        }

        // totcost and totquan are static, so they keep their last values between calls.
        txt_deinfo.setText("Total Cost= "+currency + totcost);
        txt_qun.setText("Total Quan= "+totquan + Unit);

    }

    public void populateRecords(String month, String yearText) {
        btnDelete.setVisibility(View.GONE);
        // Every list and the selection state are cleared first, so rows and checks from the
        // previous month or client do not carry over.
        allSellerIds.clear();
        dates.clear();
        session.clear();
        clientname.clear();
        quan.clear();
        amt.clear();
        remarks.clear();
        checkedIds.clear();
        cb_all.setChecked(false);
        // "__" matches any two-character day in the LIKE pattern
        datewise = selectedYear + "-" + selectedMonth + "-__";
            // "All" totals and lists cover every client. Any other filter restricts both to the
            // field cid.
            if (filterType.equals("All")) {
                updateTotals2();
            } else {
                updateTotals();
            }
            String sortby_selcted = p.getString(this, "sort");
            if (filterType.equals("All")) {
                // Sort preference codes: 0 is date descending, 1 date ascending, 2 quantity
                // descending, 3 quantity ascending, 4 amount descending and 5 amount ascending.
                // Any other value falls back to date descending.
                if (sortby_selcted.equals("0")) {

                    // Ordering by date as text is chronological only when dates are stored
                    // zero-padded as year-month-day.
                    cursor = db.rawQuery("select * from buy_addmilk where date " + " like '%" + datewise + "%' order by date desc", null);
                } else if (sortby_selcted.equals("1")) {

                    cursor = db.rawQuery("select * from buy_addmilk where date " + " like '%" + datewise + "%' order by date asc", null);
                } else if (sortby_selcted.equals("2")) {

                    cursor = db.rawQuery("select * from buy_addmilk where date " + " like '%" + datewise + "%' order by quantity desc", null);
                } else if (sortby_selcted.equals("3")) {
                    cursor = db.rawQuery("select * from buy_addmilk where date " + " like '%" + datewise + "%' order by quantity asc", null);
                } else if (sortby_selcted.equals("4")) {
                    cursor = db.rawQuery("select * from buy_addmilk where date " + " like '%" + datewise + "%' order by amount desc", null);
                } else if (sortby_selcted.equals("5")) {
                    cursor = db.rawQuery("select * from buy_addmilk where date " + " like '%" + datewise + "%' order by amount asc", null);
                } else {

                    cursor = db.rawQuery("select * from buy_addmilk where date " + " like '%" + datewise + "%' order by date desc", null);
                }
            }
            else{
                if (sortby_selcted.equals("0")) {

                    cursor = db.rawQuery("select * from buy_addmilk where cid='" + cid + "'" + " and " + "date " + " like '%" + datewise + "%' order by date desc", null);
                } else if (sortby_selcted.equals("1")) {

                    cursor = db.rawQuery("select * from buy_addmilk where cid='" + cid + "'" + " and " + "date " + " like '%" + datewise + "%' order by date asc", null);
                } else if (sortby_selcted.equals("2")) {

                    cursor = db.rawQuery("select * from buy_addmilk where cid='" + cid + "'" + " and " + "date " + " like '%" + datewise + "%' order by quantity desc", null);
                } else if (sortby_selcted.equals("3")) {
                    cursor = db.rawQuery("select * from buy_addmilk where cid='" + cid + "'" + " and " + "date " + " like '%" + datewise + "%' order by quantity asc", null);
                } else if (sortby_selcted.equals("4")) {
                    cursor = db.rawQuery("select * from buy_addmilk where cid='" + cid + "'" + " and " + "date " + " like '%" + datewise + "%' order by amount desc", null);
                } else if (sortby_selcted.equals("5")) {
                    cursor = db.rawQuery("select * from buy_addmilk where cid='" + cid + "'" + " and " + "date " + " like '%" + datewise + "%' order by amount asc", null);
                } else {

                    cursor = db.rawQuery("select * from buy_addmilk where cid='" + cid + "'" + " and " + "date " + " like '%" + datewise + "%' order by date desc", null);
                }
        }


            // An empty result hides the list header and totals and shows the no-data card.
            if (cursor.getCount() != 0) {
                for (int j = 0; j < cursor.getCount(); j++) {
                    cursor.moveToPosition(j);
                    allSellerIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                    int cid = cursor.getInt(cursor.getColumnIndex("id"));
                    String dat = cursor.getString(cursor.getColumnIndex("date"));
                    // Stored dates must split on '-' into exactly three parts (year, month, day).
                    // They are reversed here to day-month-year for display.
                    String[] dsplit = dat.split("\\-");
                    String d = dsplit[2];
                    String m = dsplit[1];
                    String y = dsplit[0];
                    dates.add(d + "-" + m + "-" + y);
                    session.add(cursor.getString(cursor.getColumnIndex("session")));
                    clientname.add(cursor.getString(cursor.getColumnIndex("milktype")));
                    String forQuantity, forAmount;
                    forQuantity = String.valueOf(df.format(cursor.getDouble(cursor.getColumnIndex("quantity"))));
                    quan.add(forQuantity);
                    forAmount = String.valueOf(df.format(cursor.getDouble(cursor.getColumnIndex("amount"))));
                    amt.add(forAmount);
                    remarks.add(cursor.getString(cursor.getColumnIndex("remarks")));
                }
                // This array has one false entry per row, rebuilt on every reload so its indices
                // line up with allSellerIds.
                checkedStates = new boolean[allSellerIds.size()];

                // All lists passed here are parallel: index i in each describes the same row.
                milkListAdapter = new MilkListAdapter(Buyer_viewmilk_new.this, allSellerIds, dates, session, clientname, quan, amt, remarks);
                listview_viewmilk.setAdapter(milkListAdapter);
                lin_main.setVisibility(View.VISIBLE);
                cv_nodata.setVisibility(View.GONE);
                content_layout.setVisibility(View.VISIBLE);
            } else {
                lin.setVisibility(View.GONE);
                cv_nodata.setVisibility(View.VISIBLE);
                content_layout.setVisibility(View.GONE);
            }



        listview_viewmilk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {

            }
        });

    }

}
