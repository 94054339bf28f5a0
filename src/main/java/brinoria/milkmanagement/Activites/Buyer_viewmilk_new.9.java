package brinoria.milkmanagement.Activites;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.cardview.widget.CardView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import helper.PrefsHelper;

public class Buyer_viewmilk_new extends BaseActivity implements View.OnClickListener {
    public static String datePattern;
    public static ArrayList<String> milkTypeNames = new ArrayList<>();
    public static LinearLayout listLayout;
    public static LinearLayout emptyLayout;
    public static LinearLayout contentLayout2;
    public static CardView emptyCard;
    public static Button deleteButton;
    public static Spinner filterSpinner;
    ImageView editIcon;
    ImageView deleteIcon;
    ArrayList<String> names;
    RelativeLayout contentLayout;
    TableLayout headerTable;
    ArrayList<String> milks;
    SearchableSpinner clientSpinner;
    Buyer_viewmilk_new.MilkListAdapter adapter;
    Cursor cursor;
    String datefilter;
    String filterType;
    SharedPreferences preferences;
    int clientId;
    EditText remarksInput;
    String month;
    String year;
    Button submitButton;
    PrefsHelper preferenceHelper = new PrefsHelper();

    /**
     * This adapter is backed by parallel lists, one entry per stored milk record.
     */
    public class MilkListAdapter extends BaseAdapter {
        ArrayList<Integer> ids;
        ArrayList<String> dates;
        ArrayList<String> sessions;
        ArrayList<String> milkTypes;
        int selectedMonth;
        int pickerMonth;
        int firstIndex;
        EditText qtyEdit;
        EditText amountEdit;
        ArrayList<String> amounts;
        SQLiteDatabase database;
        ArrayList<String> quantities;
        ArrayList<String> remarks;
        String milkType;
        RadioButton buffaloRadio;
        RadioButton cowRadio;
        Double buffaloPrice;
        Double cowPrice;
        Double quantity;
        int fourthIndex;
        String amountText;
        DecimalFormat decimalFormat;

        /**
         * Recomputes the amount field from the quantity text and the client's stored price for the
         * selected milk type.
         */
        public void calculateAmount(String cid) {
            if (!qtyEdit.getText().toString().trim().equals("")) {
                // A lone "." counts as zero, because Double.valueOf(".") would throw. For example,
                // quantity "2.5" at a cow price of 40 gives an amount of 100, shown through
                // decimalFormat.
                quantity = qtyEdit.getText().toString().trim().equals(".") ? 0 : Double.valueOf(qtyEdit.getText().toString().trim());

                Cursor cursor = database.rawQuery("select * from buy_setmilkprice where cid = ?", new String[]{String.valueOf(cid)});
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    cowPrice = cursor.getDouble(cursor.getColumnIndex("c_milkprice"));
                    buffaloPrice = cursor.getDouble(cursor.getColumnIndex("b_milkprice"));
                    // milkType must be exactly "Cow" or "Buffalo". Any other value, or a client
                    // with no price row, leaves the amount field as it was.
                    if (milkType.equals("Cow")) {
                        amountText = decimalFormat.format(cowPrice * quantity);
                        amountEdit.setText(amountText + "");
                    } else if (milkType.equals("Buffalo")) {
                        amountText = decimalFormat.format(buffaloPrice * quantity);
                        amountEdit.setText(amountText + "");
                    }
                }
            } else {
                // An empty quantity clears the amount.
                amountEdit.setText("");
            }
        }

        /**
         * Reloads all lists for the current month pattern, filter and sort preference, and
         * refreshes the totals first.
         */
        public void refreshList() {

            // The lists are cleared before reloading so they stay the same length and no rows from
            // an earlier filter remain.
            deleteButton.setVisibility(View.GONE);
            ids.clear();
            dates.clear();
            sessions.clear();
            milkTypes.clear();
            quantities.clear();
            amounts.clear();
            remarks.clear();
            // "All" lists every client, while any other filter limits the rows to clientId.
            if (filterType.equals("All")) {
                updateTotals2();
                loadAllSessions();
                loadMonths();
            } else {
                updateTotals();
                loadClientSessions();
                loadClientMilk();
            }
            // This checks whether buy_addmilk has any rows at all, so "no records ever" is handled
            // apart from "no records for this filter".
            Cursor countCursor = database.rawQuery("select * from buy_addmilk order by id desc", null);
            if (countCursor.getCount() != 0) {
                // Sort codes "0" to "5" pick date, quantity or amount, each descending then
                // ascending. Any other value falls back to newest date first.
                String s = preferenceHelper.getString(Buyer_viewmilk_new.this, "sort");
                if (filterType.equals("All")) {
                    if (s.equals("0")) {
                        // datePattern is matched as a substring anywhere in the stored date text.
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                    } else if (s.equals("1")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by date asc", null);
                    } else if (s.equals("2")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by quantity desc", null);
                    } else if (s.equals("3")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by quantity asc", null);
                    } else if (s.equals("4")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by amount desc", null);
                    } else if (s.equals("5")) {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by amount asc", null);
                    } else {
                        cursor = database.rawQuery("select * from buy_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                    }
                } else {
                    if (s.equals("0")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                    } else if (s.equals("1")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date asc", null);
                    } else if (s.equals("2")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity desc", null);
                    } else if (s.equals("3")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity asc", null);
                    } else if (s.equals("4")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount desc", null);
                    } else if (s.equals("5")) {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount asc", null);
                    } else {
                        cursor = database.rawQuery("select * from buy_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                    }
                }
                if (cursor.getCount() != 0) {
                    // Every row appends to all seven lists in the same order, so index i points to
                    // one record across them.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String showdate = cursor.getString(cursor.getColumnIndex("date"));
                        // stored as year-month-day, shown as day-month-year
                        String[] split2 = showdate.split("\\-");
                        // The stored date must have at least three dash-separated parts, or this
                        // indexing throws.
                        String day = split2[2], month = split2[1], year = split2[0];
                        showdate = day + "-" + month + "-" + year;
                        dates.add(showdate);
                        sessions.add(cursor.getString(cursor.getColumnIndex("session")));
                        milkTypes.add(cursor.getString(cursor.getColumnIndex("milktype")));
                        double q = cursor.getDouble(cursor.getColumnIndex("quantity"));
                        String quantity = decimalFormat.format(q);
                        quantities.add(quantity);

                        double q2 = cursor.getDouble(cursor.getColumnIndex("amount"));
                        String amount = decimalFormat.format(q2);
                        amounts.add(amount);
                        remarks.add(cursor.getString(cursor.getColumnIndex("remarks")));
                    }
                } else {
                    // The table has rows but none match this filter, so the list is hidden and the
                    // empty card is shown.
                    listLayout.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);

                }
                cursor.close();
                // The view is notified only when the table has rows. In the else branch the lists
                // are empty but no refresh is sent.
                notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);

            }
            countCursor.close();
        }

        @Override
        public int getCount() {
            // The count comes from ids, and the other lists always hold the same number of
            // entries.
            return ids.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are not exposed here. The record id for position i is ids.get(i).
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }
}
