/*
 * Lists, adds, renames and enables or disables expense types stored in the SQLite table
 * etypes_table. onCreate opens the database, wires the views and calls loadTypes when the table
 * has rows. loadTypes fills two parallel lists that ExpenseTypeAdapter shares, and the adapter
 * draws each row, writes the enabledis flag from its toggle and opens a rename dialog that also
 * rewrites the Type of matching rows in cattleexpense_table. Both dialogs store their text box in
 * the same activity field, so it always points at the most recently opened dialog. Scrolling the
 * list slides the add button out of view and back.
 */
package brinoria.milkmanagement.Activites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zcw.togglebutton.ToggleButton;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import scroll.ScrollListener;

public class Addexpensetype extends BaseActivity implements View.OnClickListener {


    SQLiteDatabase database;
    ExpenseTypeAdapter adapter;
    /**
     * Holds the cursor from the latest loadTypes call; it is closed before being replaced there
     * and closed and nulled in onDestroy.
     */
    public static Cursor expenseCursor;
    /**
     * Reassigned by showAddDialog and showEditDialog alike, so every listener reads whichever
     * dialog's text box was opened last.
     */
    EditText typeEditText;
    FloatingActionButton addButton;
    ObservableListView listView;
    Button okButton;

    LinearLayout contentLayout;
    ImageView backArrow;
    CardView emptyMessageCard;
    /**
     * With the pattern "##########" and at most two fraction digits, 7.5 formats as "7.5" and 3.0
     * as "3".
     */
    public static DecimalFormat amountFormat;

    /**
     * typeIds and typeNames are parallel: index i in both describes the same etypes_table row. The
     * adapter receives these same list objects, so its reload clears and refills them too.
     */
    ArrayList<Integer> typeIds;
    ArrayList<String> typeNames;

    /**
     * Filled with the cattleexpense_table ids that carry the old type name, then used to retag
     * those rows after a rename; cleared at the start of each confirmed edit.
     */
    ArrayList<Integer> expenseIds = new ArrayList<Integer>();

    /**
     * Must run before loadTypes, because it creates typeIds and typeNames and finds contentLayout,
     * emptyMessageCard and listView, all of which loadTypes uses.
     */
    public void initViews() {

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.ads);
        backArrow = (ImageView) findViewById(R.id.img_backarrow);
        addButton = (FloatingActionButton) findViewById(R.id.btn_add);
        LinearLayout linLayout = (LinearLayout) findViewById(R.id.lin);
        contentLayout = (LinearLayout) findViewById(R.id.lin_main);
        emptyMessageCard = (CardView) findViewById(R.id.card_view1);
        TextView balanceOutText = (TextView) findViewById(R.id.txt_balout);
        listView = (ObservableListView) findViewById(R.id.listview_viewexptype);

        typeIds = new ArrayList<>();
        typeNames = new ArrayList<>();

        backArrow.setOnClickListener(Addexpensetype.this);
        addButton.setOnClickListener(Addexpensetype.this);

    }


    /**
     * Builds a fresh dialog on each call; a valid name is inserted, the list is rebuilt and the
     * dialog closes, while an invalid one leaves the dialog open with an error on the text box.
     */
    public void showAddDialog() {

        final Dialog dialog = new Dialog(Addexpensetype.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sel_addexptype);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okButton = (Button) dialog.findViewById(R.id.btn_ok);
        typeEditText = (EditText) dialog.findViewById(R.id.edtx_exptype);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.img_close);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: blank or spaces-only text, then length, then a duplicate
                // lookup; only the first failing check sets its error.
                if (typeEditText.getText().toString().trim().length() != 0) {

                    // The 25-character limit counts the untrimmed text, so leading and trailing
                    // spaces count toward it.
                    if (typeEditText.getText().toString().length() <= 25) {
                        // Names are compared uppercased and trimmed, and both this insert and the
                        // edit path store that form, so " feed " and "FEED" count as the same
                        // type.
                        Cursor cursor = database.rawQuery("select * from etypes_table where Type=?", new String[]{typeEditText.getText().toString().toUpperCase().trim()});
                        int count = cursor.getCount();
                        cursor.close();
                        if (count == 0) {

                            // New types are stored already enabled, so their row toggle shows on.
                            database.execSQL("insert into etypes_table (Type,enabledis) values (?,'1')", new Object[]{typeEditText.getText().toString().toUpperCase().trim()});

                            Toast.makeText(Addexpensetype.this, "The new expense type is added successfully", Toast.LENGTH_SHORT).show();
                            ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(typeEditText.getWindowToken(), 0);
                            // loadTypes rather than the adapter's reload is used here because no
                            // adapter exists yet when the table was empty before this insert.
                            loadTypes();
                            dialog.dismiss();
                        } else {

                            typeEditText.setError("The expense type is already available");
                            typeEditText.requestFocus();
                        }
                    } else {

                        typeEditText.setError("The type should not exists more than 25 letters..!!!");
                        typeEditText.requestFocus();
                    }
                } else {

                    typeEditText.setError("Expense type Cannot be Empty value");
                    typeEditText.requestFocus();
                }

            }
        });


        dialog.show();

    }

    /**
     * Inner class: it reads the activity's database, typeEditText, contentLayout, emptyMessageCard
     * and expenseIds directly.
     */
    public class ExpenseTypeAdapter extends BaseAdapter {
        /**
         * Overwritten on every getView call, so after drawing it holds only the last row's index.
         */
        int position;

        LayoutInflater inflater;
        Context context;
        TextView titleText;
        DecimalFormat decimalFormat;
        SQLiteDatabase database;
        Button okbutton;
        Cursor cursor;
        Cursor editCursor;
        ArrayList<Integer> ids;
        ArrayList<String> types;

        /**
         * Keeps references to the caller's lists, not copies, so changes made by reload show in
         * the activity's lists and the reverse.
         */
        public ExpenseTypeAdapter(Context context, ArrayList<Integer> idList, ArrayList<String> typeList) {

            this.context = context;
            this.ids = idList;
            this.types = typeList;
        }

        /**
         * Reuses the add dialog's layout with a new title; pos indexes ids and types, giving the
         * row's id for the prefill lookup and its old name for the rename.
         */
        public void showEditDialog(final int pos) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sel_addexptype);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            okbutton = (Button) dialog.findViewById(R.id.btn_ok);
            typeEditText = (EditText) dialog.findViewById(R.id.edtx_exptype);
            titleText = (TextView) dialog.findViewById(R.id.txt_exptypetit);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.img_close);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(typeEditText.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });

            titleText.setText("Edit Expense Type");

            // Prefills the box with the stored Type for this id and puts the cursor at its end; if
            // no row matches, the box stays empty.
            editCursor = database.rawQuery("select * from etypes_table where id='" + String.valueOf(ids.get(pos)) + "'", null);

            if (editCursor.getCount() != 0) {

                editCursor.moveToFirst();
                String existExpenseTypeName = editCursor.getString(editCursor.getColumnIndex("Type"));
                typeEditText.setText(existExpenseTypeName);
                typeEditText.setSelection(existExpenseTypeName.length());
            }
            editCursor.close();

            // Captured when the dialog opens, so the later updates match the name as it was when
            // editing began.
            final String prevType = types.get(pos);

            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Validation happens only after the user confirms with Yes; a failed check
                    // leaves the edit dialog open with the error shown.
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage("Are you sure want to edit this...?");
                    alert.setCancelable(false);

                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            if (typeEditText.getText().toString().trim().length() != 0) {

                                if (typeEditText.getText().toString().length() <= 25) {

                                    // count is the number of existing types already carrying the
                                    // new uppercased, trimmed name.
                                    Cursor cursor = database.rawQuery("select * from etypes_table where Type=?", new String[]{typeEditText.getText().toString().toUpperCase().trim()});
                                    int count = cursor.getCount();
                                    cursor.close();

                                    // expenses recorded under the old type follow the rename
                                    expenseIds.clear();
                                    Cursor c = database.rawQuery("select id from cattleexpense_table where Type=?", new String[]{prevType});
                                    if (c.getCount() != 0) {

                                        for (int x = 0; x < c.getCount(); x++) {

                                            c.moveToPosition(x);
                                            expenseIds.add(c.getInt(0));
                                        }
                                    }
                                    c.close();


                                    // A duplicate is allowed when the raw text equals the old
                                    // name. Example: old name FEED, text FEED gives count 1 but
                                    // passes, so an unchanged name can be saved; text "feed" also
                                    // gives count 1 but does not equal FEED, so it is rejected.
                                    if (count == 0 || typeEditText.getText().toString().equals(prevType)) {


                                        String currentType = typeEditText.getText().toString().toUpperCase().trim();
                                        // Matches the type row by its old name rather than its id,
                                        // and stores the uppercased, trimmed new name.
                                        database.execSQL("update etypes_table set Type=? where Type=?", new Object[]{currentType, prevType});

                                        for (int y = 0; y < expenseIds.size(); y++) {

                                            Integer eId = expenseIds.get(y);
                                            // Retargets each expense collected above, so recorded
                                            // expenses keep pointing at the renamed type.
                                            database.execSQL("update cattleexpense_table set Type=? where id='" + eId + "'", new Object[]{currentType});
                                        }

                                        Toast.makeText(Addexpensetype.this, "Edited successfully", Toast.LENGTH_SHORT).show();
                                        ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(typeEditText.getWindowToken(), 0);
                                        // Re-reads the table into the shared lists and redraws, so
                                        // the new name appears without recreating the adapter.
                                        reload();

                                        dialog.dismiss();
                                    } else {

                                        typeEditText.setError("The expense type is already available");
                                        typeEditText.requestFocus();
                                    }


                                } else {

                                    typeEditText.setError("The type should not exists more than 25 letters..!!!");
                                    typeEditText.requestFocus();
                                }
                            } else {

                                typeEditText.setError("Expense type Cannot be empty value");
                                typeEditText.requestFocus();
                            }

                        }
                    });

                    // No closes both the confirmation and the edit dialog, abandoning the edit.
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            dialogInterface.dismiss();
                            ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(typeEditText.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });

                    alert.create();
                    alert.show();

                }
            });

            dialog.show();

        }

        /**
         * Same query and ordering as loadTypes, newest id first, but refills the existing lists
         * and calls notifyDataSetChanged instead of creating a new adapter; it also flips between
         * the list and the empty card.
         */
        public void reload() {
            ids.clear();
            types.clear();
            cursor = database.rawQuery("select * from etypes_table order by id desc", null);
            if (cursor.getCount() != 0) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyMessageCard.setVisibility(View.GONE);

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                    String type = cursor.getString(cursor.getColumnIndex("Type"));
                    types.add(type);
                }

            } else {
                contentLayout.setVisibility(View.GONE);
                emptyMessageCard.setVisibility(View.VISIBLE);
            }
            cursor.close();

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.ids.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call and ignores the recycled view, then sets the number,
         * name, badge color, toggle state and both listeners.
         */
        @Override
        public View getView(final int pos, View childView, ViewGroup parent) {

            View row;


            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            childView = inflater.inflate(R.layout.exptypelistadapter, null);
            row = childView;

            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);
            // This points the adapter's database field at the activity's handle. showEditDialog and
            // reload use that field, so they depend on getView having run for at least one row.
            database = Addexpensetype.this.database;

            TextView idText = (TextView) row.findViewById(R.id.txt_id);
            TextView name = (TextView) row.findViewById(R.id.txt_etype);
            ImageView editImage = (ImageView) row.findViewById(R.id.img_edit);
            final ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.tog_actinact);

            // The toggle carries the row's database id for its writes, and the edit icon carries
            // the list position, which showEditDialog needs to index ids and types.
            toggleButton.setTag(ids.get(pos));

            editImage.setTag(pos);

            this.position = pos;
            // Rows are numbered from 1, so position 0 shows "1".
            idText.setText(pos + 1 + "");
            name.setText(types.get(pos));

            // Tests run in the order 5, 4, 3, 2, so the first divisor that fits wins. Examples: 0
            // and 10 give circlebackmerun, 8 gives circlebackorange, 9 gives circlebackviolet, 2
            // gives circlebackrose, and 7 gives circlebackgreen.
            if (this.position % 5 == 0) {

                idText.setBackgroundResource(R.drawable.circlebackmerun);
            } else if (this.position % 4 == 0) {

                idText.setBackgroundResource(R.drawable.circlebackorange);
            } else if (this.position % 3 == 0) {

                idText.setBackgroundResource(R.drawable.circlebackviolet);
            } else if (this.position % 2 == 0) {

                idText.setBackgroundResource(R.drawable.circlebackrose);
            } else {

                idText.setBackgroundResource(R.drawable.circlebackgreen);
            }

            // setToggleOn() runs only when this row's id appears among the rows with enabledis '1'.
            Cursor cursor = database.rawQuery("select * from etypes_table where enabledis='1'", null);

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String currentId = cursor.getString(cursor.getColumnIndex("id"));
                String toggleId = toggleButton.getTag().toString();
                if (toggleId.equals(currentId)) {
                    toggleButton.setToggleOn();
                }
            }
            cursor.close();


            // Each flip writes enabledis straight to the table for the id in the toggle's tag, '1'
            // when on and '0' when off.
            toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {

                    if (on) {

                        String id = toggleButton.getTag().toString();
                        database.execSQL("update etypes_table set enabledis='1' where id='" + id + "'");

                        Toast.makeText(Addexpensetype.this, "Active", Toast.LENGTH_SHORT).show();
                    } else {

                        String id = toggleButton.getTag().toString();
                        database.execSQL("update etypes_table set enabledis='0' where id='" + id + "'");

                        Toast.makeText(Addexpensetype.this, "Inactive", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Reads the position from the view's tag rather than the captured pos, so the index is
            // the one set on this row in getView.
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (int) v.getTag();
                    showEditDialog(pos);
                }
            });

            return childView;
        }
    }

    /**
     * Closes the previous cursor, re-reads every type newest id first, and installs a new adapter
     * over the refilled lists; when the table is empty it only swaps in the empty card and sets no
     * adapter.
     */
    public void loadTypes() {

        typeIds.clear();
        typeNames.clear();
        if (expenseCursor != null) {
            expenseCursor.close();
        }
        expenseCursor = database.rawQuery("select * from etypes_table order by id desc", null);
        if (expenseCursor.getCount() != 0) {

            contentLayout.setVisibility(View.VISIBLE);
            emptyMessageCard.setVisibility(View.GONE);

            for (int i = 0; i < expenseCursor.getCount(); i++) {
                expenseCursor.moveToPosition(i);

                typeIds.add(expenseCursor.getInt(expenseCursor.getColumnIndex("id")));
                String type = expenseCursor.getString(expenseCursor.getColumnIndex("Type"));
                typeNames.add(type);
            }
            adapter = new ExpenseTypeAdapter(Addexpensetype.this, typeIds, typeNames);
            listView.setAdapter(adapter);

        } else {
            contentLayout.setVisibility(View.GONE);
            emptyMessageCard.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * Slides the button back to its resting place over 200 ms, but only when it sits exactly at
     * the hidden offset. Example: height 56 and bottom margin 16 give a target of 72, so any other
     * translation returns early.
     */
    public void showButton(FloatingActionButton addButton) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;
        float targetY = addButton.getHeight() + bottomMargin;

        // This check stops a show from restarting while the button is already visible or part way
        // through moving.
        if (addButton.getTranslationY() != targetY) {
            return;
        }

        addButton.setVisibility(View.VISIBLE);
        addButton.animate().setStartDelay(0).setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator()).translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    /**
     * Hide Add button
     */
    public void hideButton(final FloatingActionButton addButton) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;

        // Only starts from the resting position, so repeated UP events while hidden or moving do
        // nothing.
        if (addButton.getTranslationY() != 0) {
            return;
        }

        addButton.animate().setStartDelay(0).setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(addButton.getHeight() + bottomMargin)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The button becomes invisible only after the slide ends, so it stays
                        // drawn while it moves away.
                        addButton.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The add button and the back arrow share this listener, and the clicked view's id picks
        // the action.
        if (id == R.id.btn_add) {

            showAddDialog();

        } else if (id == R.id.img_backarrow) {
            finish();
            // Applies the custom slide animations to the closing activity.
            overridePendingTransition(R.anim.dslide, R.anim.dslide1);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addexpensetype);

        amountFormat = new DecimalFormat("##########");
        amountFormat.setMaximumFractionDigits(2);

        // The adapter uses this same handle for its reads and writes.
        database = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);

        initViews();

        // Decides the first screen: loadTypes when any type exists, otherwise only the empty card.
        Cursor cursor = database.rawQuery("select * from etypes_table", null);
        if (cursor.getCount() != 0) {
            loadTypes();
        } else {

            contentLayout.setVisibility(View.GONE);
            emptyMessageCard.setVisibility(View.VISIBLE);
        }

        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollChanged(int diff,boolean done,boolean reverse) {

            }



            @Override
            public void onDownMotionEvent() {

            }



            @Override
            public void onScrollStateChanged(ScrollDirection yes) {
                // Scrolling UP hides the add button, and DOWN or STOP brings it back.
                if (yes == ScrollDirection.UP) {

                    hideButton(addButton);
                } else if (yes == ScrollDirection.DOWN || yes == ScrollDirection.STOP) {

                    showButton(addButton);
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the static field stops a later loadTypes from closing the same cursor again.
        if (expenseCursor != null) {
            expenseCursor.close();
            expenseCursor = null;
        }
    }


}
