/*
 * Lists recorded milk entries from the local SQLite table sel_addmilk, either for every client or
 * for one chosen client, limited to dates containing datePattern and ordered by the stored "sort"
 * preference. The adapter's reloadData fills parallel lists (ids, dates, sessions, milk types,
 * quantity text, amount text, remarks) that share one row position, and getView builds each row
 * from them. Selection is shared through static fields: checkedStates keyed by row position and
 * checkedIds keyed by database id, with selectAllBox, deleteButton and bulkToggleFlag kept in step
 * by the row checkbox listener. Single-row and bulk deletes remove rows from sel_addmilk and then
 * call reloadData to rebuild the lists. Editing passes the row position to one of two dialogs,
 * chosen by clientFilter.
 */
package brinoria.milkmanagement.Activites;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import e.b_2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import brinoria.milkmanagement.R;

import prefs.PrefsHelper;

/**
 * The static fields below are read and written from the inner adapter as well as the activity, so
 * there is one shared selection and one shared set of views at a time.
 */
public class Selviewmilk extends b_2 implements View.OnClickListener {
    /**
     * Put in front of every amount shown in a row, so it must be set before rows are drawn or the
     * text starts with "null".
     */
    static String currencySymbol;
    /**
     * Appended to every quantity shown in a row, giving text such as "5 (ℓ)".
     */
    static String quantityUnit = " (\u2113)";
    @SuppressLint("StaticFieldLeak")
    public static Spinner yearSpinner;
    @SuppressLint("StaticFieldLeak")
    public static Button deleteButton;
    @SuppressLint("StaticFieldLeak")
    public static CheckBox selectAllBox;
    /**
     * Set to 1 just before the adapter unchecks selectAllBox itself, and to 0 when a row is
     * unchecked while selectAllBox was already clear.
     */
    public static int bulkToggleFlag;
    /**
     * Matched as a substring of the stored date with LIKE '%…%', so only entries whose date text
     * contains it are listed.
     */
    public static String datePattern;
    /**
     * Indexed by row position in the current list, not by database id; getView reads it to restore
     * each row's checkbox.
     */
    public static boolean[] checkedStates;
    /**
     * Holds the database ids of checked rows, which is what the bulk delete uses; it is separate
     * from checkedStates because positions shift after a reload.
     */
    public static ArrayList<Integer> checkedIds;
    public static ArrayList<String> clientNames2 = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout emptyLayout, listLayout, tabLayout;
    public static CardView emptyCard;
    @SuppressLint("StaticFieldLeak")
    ImageView deleteIcon, imgTablayout;
    RelativeLayout bottomBar;
    @SuppressLint("StaticFieldLeak")
    SearchableSpinner clientSpinner;
    /**
     * The literal "All" switches every query, the totals and the row layout to the all-clients
     * form; any other value filters by clientId.
     */
    String clientFilter;
    @SuppressLint("StaticFieldLeak")
    EditText dateInput;
    @SuppressLint("StaticFieldLeak")
    Button clearButton, saveButton;
    ArrayList<String> entryList;
    SharedPreferences preferences;
    Cursor cursor;
    PrefsHelper prefs = new PrefsHelper();
    ArrayList<Integer> clientIdFilter = new ArrayList<>();
    String clientCode, clientAddress;
    /**
     * Compared against the cid column of sel_addmilk when a single client is selected.
     */
    int clientId;
    String entryMode;

    /**
     * Seven parallel lists describe the rows; index i in each refers to the same entry, so they
     * must always be cleared and filled together.
     */
    public class MilkEntryAdapter extends BaseAdapter {
        DecimalFormat decimalFormat;
        ArrayList<Integer> ids;
        ArrayList<String> dates;
        ArrayList<String> sessions;
        ArrayList<String> milkTypes;
        /**
         * amounts holds the formatted quantity text and amounts2 the formatted amount text,
         * despite the names.
         */
        ArrayList<String> amounts;
        ArrayList<String> amounts2;
        /**
         * Holds the remarks column, not client names; it feeds the remark popup.
         */
        ArrayList<String> names;
        /**
         * Reassigned in every getView call, and also used by reloadData and the delete handlers.
         */
        SQLiteDatabase database;
        LayoutInflater inflater;
        Context context;
        RadioButton eveningButton, buffaloButton;
        Double amountValue;
        String label;
        int selectedYear, selectedMonth, todayDay, todayMonth;
        @SuppressLint("StaticFieldLeak")
        CheckBox rowCheckBox;

        /**
         * Rebuilds the row lists from the database: first the totals, years and months are
         * refreshed for the current filter, then the entries are queried, formatted and stored by
         * position. The delete button is hidden up front because a reload invalidates the row
         * positions that any selection referred to.
         */
        public void reloadData() {
            deleteButton.setVisibility(View.GONE);
            ids.clear();
            dates.clear();
            sessions.clear();
            milkTypes.clear();
            amounts.clear();
            amounts2.clear();
            names.clear();

            // "All" uses the all-clients refresh methods, while any other filter uses the
            // per-client ones, matching the two query forms below.
            if (clientFilter.equals("All")) {
                updateTotals2();
                loadYears();
                loadAllMonths();
            } else {
                updateTotals();
                loadYearsForClient();
                loadClientMonths();
            }

            // Checks the whole table, not the filtered set, to tell "no entries at all" apart from
            // "no entries for this filter and period".
            Cursor milkCursor = database.rawQuery("select * from sel_addmilk order by id desc", null);
            if (milkCursor.getCount() != 0) {
                // Sort codes: 0 date newest first, 1 date oldest first, 2 quantity high to low, 3
                // quantity low to high, 4 amount high to low, 5 amount low to high; any other
                // value falls back to newest date first.
                String sortMode = prefs.getString(Selviewmilk.this, "sort");
                if (clientFilter.equals("All")) {
                    // Same six orderings as the per-client branch, but without the cid condition,
                    // so every client's entries are listed.
                    if (sortMode.equals("0"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                    else if (sortMode.equals("1"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date asc", null);
                    else if (sortMode.equals("2"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity desc", null);
                    else if (sortMode.equals("3"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by quantity asc", null);
                    else if (sortMode.equals("4"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount desc", null);
                    else if (sortMode.equals("5"))
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by amount asc", null);
                    else
                        cursor = database.rawQuery("select * from sel_addmilk where date  like '%" + datePattern + "%' order by date desc", null);
                } else {
                    // Adds cid equal to clientId to the date filter, so only the chosen client's
                    // rows are returned.
                    if (sortMode.equals("0"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                    else if (sortMode.equals("1"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date asc", null);
                    else if (sortMode.equals("2"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity desc", null);
                    else if (sortMode.equals("3"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by quantity asc", null);
                    else if (sortMode.equals("4"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount desc", null);
                    else if (sortMode.equals("5"))
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by amount asc", null);
                    else
                        cursor = database.rawQuery("select * from sel_addmilk where cid='" + clientId + "' and date  like '%" + datePattern + "%' order by date desc", null);
                }

                // Copies rows in cursor order, so the list order is exactly the SQL order picked
                // by the sort code.
                if (cursor.getCount() != 0) {
                    String day, month, year;
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                        int entryId = cursor.getInt(cursor.getColumnIndex("id"));
                        // The stored date is split on "-" and read as year-month-day; parts 2, 1
                        // and 0 are rejoined so the row shows day-month-year.
                        String[] dateParts = cursor.getString(cursor.getColumnIndex("date")).split("\\-");
                        day = dateParts[2];
                        month = dateParts[1];
                        year = dateParts[0];
                        dates.add(day + "-" + month + "-" + year);
                        sessions.add(cursor.getString(cursor.getColumnIndex("session")));
                        milkTypes.add(cursor.getString(cursor.getColumnIndex("milktype")));
                        // The pattern drops trailing zeros and keeps at most two decimals, so a
                        // quantity of 3.0 shows as "3" and 2.456 shows as "2.46".
                        String qtyText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("quantity")));
                        amounts.add(qtyText);
                        String amtText = decimalFormat.format(cursor.getDouble(cursor.getColumnIndex("amount")));
                        amounts2.add(amtText);
                        // At this point all seven lists have grown by one, which keeps the shared
                        // index valid.
                        names.add(cursor.getString(cursor.getColumnIndex("remarks")));
                    }
                } else {
                    // Entries exist elsewhere in the table but none match this client or period,
                    // so the list and bottom bar are hidden and the empty card is shown.
                    listLayout.setVisibility(View.GONE);
                    emptyCard.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.GONE);
                }
                cursor.close();
                // Redraws the list from the lists just filled; this is only reached when the table
                // has at least one entry.
                notifyDataSetChanged();
            } else {
                // The table has no entries at all, so the empty card is shown.
                emptyLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
            milkCursor.close();
        }

        /**
         * Row count comes from ids, which is filled in step with every other list.
         */
        @Override
        public int getCount() {
            return ids.size();
        }

        /**
         * Rows are never fetched through getItem or getItemId; handlers use the row position to
         * index ids and the other lists.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A new row view is inflated on every call and convertView is never reused, so each row
         * gets fresh views and fresh listeners. The row position is stored as a tag on each
         * clickable view, and the handlers read it back from that tag.
         */
        @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint({"ViewHolder", "InflateParams"})
            View vi = inflater.inflate(R.layout.viewmilkadapter, null);
            // The formatter is rebuilt here and is also the one reloadData uses for quantity and
            // amount text.
            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);
            database = context.openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
            TextView SNo = vi.findViewById(R.id.txt_no);
            TextView date = vi.findViewById(R.id.txt_date);
            TextView quantity = vi.findViewById(R.id.txt_quant);
            TextView amountText = vi.findViewById(R.id.txt_amt);
            final ImageView sessionIcon = vi.findViewById(R.id.img_session);
            final ImageView mlkTypeIcon = vi.findViewById(R.id.img_mlktype);
            final ImageView editIcon = vi.findViewById(R.id.img_edit);
            final ImageView deleteIcon = vi.findViewById(R.id.img_delete);
            final ImageView currencyIcon = vi.findViewById(R.id.img_amt);
            final ImageView quantityIcon = vi.findViewById(R.id.img_quan);
            final ImageView remarkIcon = vi.findViewById(R.id.img_rmk);
            rowCheckBox = vi.findViewById(R.id.cb_single);
            LinearLayout nameContainer = vi.findViewById(R.id.lin_clname);
            TextView nameText = vi.findViewById(R.id.txt_clname);

            // Handlers read the position back from these tags to find the row's entry in the
            // parallel lists.
            sessionIcon.setTag(i);
            mlkTypeIcon.setTag(i);
            deleteIcon.setTag(i);
            editIcon.setTag(i);
            remarkIcon.setTag(i);
            rowCheckBox.setTag(i);

            // Serial numbers count from 1 in the current sort order, so they change when the sort
            // or filter changes.
            String serialText = "Sno. " + (i + 1);
            SNo.setText(serialText);
            date.setText(dates.get(i));
            quantity.setText(amounts.get(i) + Selviewmilk.quantityUnit);
            amountText.setText(Selviewmilk.currencySymbol + amounts2.get(i));

            // With all clients listed, each row shows its client name, found by reading the
            // entry's cid and then looking up that id in sel_client; the name stays blank if
            // either lookup finds nothing.
            if (clientFilter.equals("All")) {
                nameContainer.setVisibility(View.VISIBLE);
                Cursor clientCursor = database.rawQuery("select cid from sel_addmilk where id='" + ids.get(i) + "'", null);
                if (clientCursor.getCount() != 0) {
                    clientCursor.moveToFirst();
                    Cursor nameCursor = database.rawQuery("select name from sel_client where id='" + clientCursor.getString(clientCursor.getColumnIndex("cid")) + "'", null);
                    if (nameCursor.getCount() != 0) {
                        nameCursor.moveToFirst();
                        nameText.setText("" + nameCursor.getString(nameCursor.getColumnIndex("name")));
                    }
                }
            } else {
                nameContainer.setVisibility(View.GONE);
            }

            // Any session text other than the morning string gets the evening icon.
            if (sessions.get(i).equals(context.getResources().getString(R.string.morning)))
                sessionIcon.setImageResource(R.drawable.morning);
            else
                sessionIcon.setImageResource(R.drawable.evening);
            sessionIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The icon tests for the buffalo string and shows cow for anything else, while the
            // toast below tests for the cow string and calls anything else buffalo.
            if (milkTypes.get(i).equals(context.getResources().getString(R.string.bufallow)))
                mlkTypeIcon.setImageResource(R.drawable.buffalo_real);
            else
                mlkTypeIcon.setImageResource(R.drawable.cow_real);
            mlkTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Restored before the listener is attached, so setting the saved state does not run
            // the handler and does not add the id to checkedIds a second time.
            rowCheckBox.setChecked(checkedStates[((Integer) rowCheckBox.getTag())]);

            // Row checkbox checked/unchecked select function

            rowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The position comes from the tag set above, the same value as i for this row.
                    int selectedIndex = Integer.parseInt(compoundButton.getTag().toString());
                    if (isChecked) {
                        checkedStates[selectedIndex] = true;
                        // When every listed row is checked, the two lists have equal sizes and
                        // selectAllBox is ticked to match.
                        checkedIds.add(ids.get(selectedIndex));
                        deleteButton.setVisibility(View.VISIBLE);
                        if (ids.size() == checkedIds.size()) {
                            selectAllBox.setChecked(true);
                        }
                    } else {
                        // Unchecking one row while select-all is on also clears select-all;
                        // bulkToggleFlag records which of the two cases happened before the box
                        // changes.
                        if (selectAllBox.isChecked()) {
                            bulkToggleFlag = 1;
                            selectAllBox.setChecked(false);
                        } else
                            bulkToggleFlag = 0;
                        checkedStates[selectedIndex] = false;
                        // ids.get returns an Integer, so this calls remove(Object) and drops the
                        // matching id value rather than the element at that index.
                        checkedIds.remove(ids.get(selectedIndex));
                        // The delete button stays visible while at least one row remains checked.
                        if (checkedIds.size() >= 1)
                            deleteButton.setVisibility(View.VISIBLE);
                        else
                            deleteButton.setVisibility(View.GONE);
                    }
                }
            });

            currencyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Milk price", Toast.LENGTH_SHORT).show();
                }
            });
            sessionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positionTag = (Integer) v.getTag();

                    if (sessions.get(positionTag).equals(context.getResources().getString(R.string.morning)))
                        Toast.makeText(context, "Morning", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Evening", Toast.LENGTH_SHORT).show();
                }
            });
            mlkTypeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positionTag = (Integer) v.getTag();

                    // Any milk type other than the cow string is announced as buffalo milk.
                    if (milkTypes.get(positionTag).equals(context.getResources().getString(R.string.cow)))
                        Toast.makeText(context, "Cow Milk", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Buffalo Milk", Toast.LENGTH_SHORT).show();
                }
            });
            quantityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Milk Quantity", Toast.LENGTH_SHORT).show();
                }
            });
            // One popup and bubble are built per row, and the remark click only changes their text
            // and position.
            final BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_rmktext_popup, null);
            final PopupWindow popupWindowRemark = z1.a_2.a(context, bubbleLayout);
            final TextView remarkText = bubbleLayout.findViewById(R.id.txt_rmk);
            new Random();
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);

            remarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remark text comes from names at the tapped row's position.
                    final int positionTag = (Integer) view.getTag();
                    final int[] iconPosition = new int[2];
                    // The icon's window position places the popup: x is the icon's left edge minus
                    // twice its width, and y is just below it. An icon at x 600, y 300 and 40 px
                    // square opens the popup at x 520, y 340.
                    view.getLocationInWindow(iconPosition);
                    // set remark

                    remarkText.setText(names.get(positionTag));

                    // measure

                    bubbleLayout.measure(0, 0);

                    // get measured width

                    int width = bubbleLayout.getMeasuredWidth();

                    bubbleLayout.f(width - 25);
                    // show the popup below the icon

                    popupWindowRemark.showAtLocation(view, Gravity.NO_GRAVITY, iconPosition[0] - (view.getWidth() * 2), iconPosition[1] + view.getHeight());
                }
            });
            // The single shared delete button gets a new listener each time a row is drawn, and
            // the last one set wins; the handler reads only the static checkedIds, so every
            // version deletes the same checked entries.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Set the message show for the Alert time

                    builder.setMessage("Are you sure want to delete this...?");

                    // The dialog cannot be dismissed by back or an outside tap; one of the two
                    // buttons must be chosen.
                    builder.setCancelable(false);
                    // Set the positive button with yes name

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // When the user click yes button the selected entries are deleted

                            for (int m = 0; m < checkedIds.size(); m++) {
                                // Deletes by database id, one statement per checked entry.
                                database.execSQL("delete from sel_addmilk where id='" + checkedIds.get(m) + "'");
                            }
                            // Counts what is left in the whole table to decide how to reset the
                            // selection.
                            Cursor cursor = database.rawQuery("select * from sel_addmilk", null);
                            if (cursor.getCount() != 0) {
                                // reset the selection and reload the data
                                checkedStates = new boolean[cursor.getCount()];
                                // checkedStates is sized to the whole table's row count, which is
                                // never smaller than the filtered list, so every row position
                                // stays in range after the reload.
                                for (int i = 0; i < cursor.getCount(); i++)
                                    checkedStates[i] = false;
                                // The flag is set before select-all is cleared, the same order
                                // used by the row checkbox listener.
                                bulkToggleFlag = 1;
                                selectAllBox.setChecked(false);
                                reloadData();
                            }

                            // With the table now empty, the reload only clears the lists and shows
                            // the empty card.
                            if (cursor.getCount() == 0) {
                                reloadData();
                            }
                            // checkedIds is cleared after the reload, so those ids are never
                            // deleted a second time.
                            deleteButton.setVisibility(View.GONE);
                            checkedIds.clear();
                        }
                    });

                    // Set the Negative button with No ,
                    // cancel task

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // If user click no then dialog box is canceled.
                        }
                    });

                    // Create the Alert dialog
                    // Show the Alert Dialog box

                    builder.create();
                    builder.show();
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int positionTag = (Integer) v.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Set the message show for the Alert time

                    builder.setMessage("Are you sure want to delete this...?");

                    builder.setCancelable(false);
                    // Set the positive button with yes name

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes only this row's entry, looked up by position in ids,
                            // whatever the checkboxes say.
                            database.execSQL("delete from sel_addmilk where id='" + ids.get(positionTag) + "'");
                            Toast.makeText(context, " Milk detail deleted successfully", Toast.LENGTH_SHORT).show();
                            deleteButton.setVisibility(View.GONE);
                            // The reset mirrors the bulk delete: the flag is set first, select-all
                            // is cleared, then the lists are rebuilt from the database.
                            bulkToggleFlag = 1;
                            selectAllBox.setChecked(false);
                            reloadData();
                            dialog.dismiss();
                        }
                    });

                    // Set the Negative button with No ,
                    // cancel task

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // If user click no then dialog box is canceled.
                        }
                    });

                    // Create the Alert dialog
                    // Show the Alert Dialog box

                    builder.create();
                    builder.show();
                }
            });

            // Edit milk details

            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int positionTag = (Integer) v.getTag();

                    // Both dialogs receive the row position, not the database id, so they must
                    // read the entry from the current lists before any reload changes them.
                    if (clientFilter.equals("All")) {
                        showSellerEditDialog(positionTag);
                    } else
                        showEditDialog(positionTag);
                }
            });

            return vi;
        }

    }
}
