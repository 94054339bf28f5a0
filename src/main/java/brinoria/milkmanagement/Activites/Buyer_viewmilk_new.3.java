package brinoria.milkmanagement.Activites;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import base.BaseActivity;
import java.util.ArrayList;
import java.util.Calendar;

import util.PrefsHelper;

public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {
    public static Spinner mSpinner, sp;
    public static String Spin_month, Spin_year;
    public static LinearLayout lstlayt, emp_layt, opt_Layout;
    public static CardView empt_crd;
    public static SQLiteDatabase db;
    PrefsHelper sh = new PrefsHelper();
    public static ArrayList<String> milkarray = new ArrayList<>();
    public static ArrayList<String> array_milkmodules = new ArrayList<>();
    RelativeLayout mytable;
    ArrayList<String> milkdetails;
    public static ArrayAdapter<String> TeamsAdapter;
    ImageView wapp;
    String pay;
    EditText sampl;

    public void month() {
        // Clear first so repeated calls don't append duplicate months to the adapter's list.
        milkarray.clear();

        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);

        Cursor cur;
        // Distinct two-digit months across all rows; text order "01" to "12" matches numeric
        // order.
        cur = db.rawQuery("select distinct STRFTIME('%m',date) as month from buy_addmilk order by month asc", null);
        if (cur.getCount() != 0) {
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                milkarray.add(cur.getString(0));
            }
            cur.close();
            TeamsAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, milkarray);
            TeamsAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(TeamsAdapter);
            // Calendar.MONTH is zero-based, so add one to match '%m'. For example, March gives 2,
            // becomes 3, and is then padded to "03".
            int cur_month = month + 1;

            // Zero-pad the month so it matches STRFTIME('%m') values
            String month2;
            if (cur_month < 10) {
                month2 = "0" + cur_month;
            } else {
                month2 = "" + cur_month;
            }

            String day123 = (String) sp.getSelectedItem();
            // Restrict to dates that start with the item selected in sp, giving the months
            // recorded under that selection only.
            cur = db.rawQuery("select distinct STRFTIME('%m',date) as month from buy_addmilk where date like ? order by month asc",
                    new String[]{day123 + "%"});

            array_milkmodules.clear();

            if (cur.getCount() != 0) {
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    array_milkmodules.add(cur.getString(0));
                }
            }

            String label1;
            // Every month in array_milkmodules also comes from buy_addmilk, so it is also in
            // milkarray, and TeamsAdapter.getPosition finds a real position.
            if (array_milkmodules.contains(month2)) {
                mSpinner.setSelection(TeamsAdapter.getPosition(month2));
                label1 = mSpinner.getItemAtPosition(TeamsAdapter.getPosition(month2)).toString();
            } else {
                // If the current month has no rows for the selected year, select the latest month
                // that year has. The query sorts ascending, so the last entry is the highest
                // month.
                mSpinner.setSelection(TeamsAdapter.getPosition(array_milkmodules.get(array_milkmodules.size() - 1)));
                label1 = mSpinner.getItemAtPosition(TeamsAdapter.getPosition(array_milkmodules.get(array_milkmodules.size() - 1))).toString();
            }
            Spin_month = label1;

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0,
                                           View arg1, int arg2, long arg3) {

                    ((CheckedTextView) arg0.getChildAt(0))
                            .setTextColor(Color.parseColor("#ffffff"));
                    Spin_month = arg0.getItemAtPosition(arg2).toString();

                    // Viewmode 0 shows the option layout and fills the table; any other value
                    // shows the list.
                    if (sh.getInt(Buyer_viewmilk_new.this, "viewmode") == 0) {
                        opt_Layout.setVisibility(View.VISIBLE);
                        lstlayt.setVisibility(View.GONE);
                        empt_crd.setVisibility(View.GONE);
                        mytable.setVisibility(View.GONE);
                        populateTable(Spin_month, Spin_year);
                    } else {
                        lstlayt.setVisibility(View.VISIBLE);
                        opt_Layout.setVisibility(View.GONE);
                        empt_crd.setVisibility(View.GONE);
                        mytable.setVisibility(View.VISIBLE);
                        populateRecords(Spin_month, Spin_year);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } else {
            // There are no rows at all, so show the empty card and replace this activity with a
            // new instance.
            emp_layt.setVisibility(View.GONE);
            empt_crd.setVisibility(View.VISIBLE);

            Intent in = new Intent(Buyer_viewmilk_new.this, Buyer_viewmilk_new.class);
            finish();
            startActivity(in);
        }
    }

}
