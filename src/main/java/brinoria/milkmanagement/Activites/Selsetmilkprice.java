/*
 * Shows and manages per-client cow and buffalo milk prices stored in the sel_setmilkprice table of
 * a local SQLite database. onCreate opens the database and loads rows into five parallel lists,
 * which MilkPriceAdapter displays. The add button opens a dialog whose spinner offers active
 * clients that have no price row yet, and saving inserts one row. Rows are edited through the
 * adapter's edit dialog and the Edit listeners, or deleted by client id, and both paths refill the
 * shared lists in place. The price fields and spinner are activity fields that whichever dialog
 * opened last reassigns.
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

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import base.BaseActivity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import scroll.ScrollListener;
import utils.AppUtils;

public class Selsetmilkprice extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    FloatingActionButton addButton;

    /**
     * emptyCard and mainLayout are toggled as a pair: the list layout is shown when rows exist,
     * and the card is shown when there are none or a search finds nothing.
     */
    public static CardView emptyCard;

    ObservableListView listView;

    TextView balanceText;

    public static LinearLayout mainLayout;

    /**
     * Replaced with a new adapter on every load or filter, and each new adapter wraps the same
     * list objects.
     */
    public static MilkPriceAdapter milkPriceAdapter;

    Dialog alertDialog;
    TextView alertTitle;
    Button okButton, cancelButton;

    /**
     * ids, clientIds, names, cowPrices and buffaloPrices are parallel lists, so index i in each
     * describes the same price row, newest id first.
     */
    ArrayList<String> buffaloPrices;
    ArrayList<String> cowPrices;
    ArrayList<String> names;
    /**
     * spinnerLabels, clientNames and spinnerClientIds are parallel as well, and spinner position i
     * maps to index i in each of them.
     */
    ArrayList<String> spinnerLabels = new ArrayList<String>();
    ArrayList<String> clientNames = new ArrayList<>();
    ArrayList<Integer> ids, clientIds;
    ArrayList<Integer> spinnerClientIds = new ArrayList<>();

    SQLiteDatabase database;

    /**
     * Holds the cursor from the latest load or filter, which stays open until the next load or
     * filter closes it before querying again.
     */
    public static Cursor cursor;

    /**
     * Prefix placed before each price in the list rows. onResume sets it from the stored "ctype"
     * preference followed by two spaces.
     */
    static String clientType;

    SharedPreferences prefs;

    public static DecimalFormat decimalFormat;

    private SearchView searchView;


   /**
    * Starts collapsed to an icon with no submit button, so filtering is driven only by
    * onQueryTextChange.
    */
   private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
       searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search Here");
    }


    /**
     * Builds a fresh full-screen translucent dialog on each call, so callers must call this before
     * setting alertTitle and showing alertDialog.
     */
    public void initAlertDialog() {
        alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.entry_alert);
        alertTitle = alertDialog.findViewById(R.id.title);
        // This reassigns the activity's okButton field. Listeners already attached to the
        // set-price dialog's OK button stay on that button.
        okButton = alertDialog.findViewById(R.id.btn_ok);
        // The dialog is not cancelable, so only its OK button closes it.
        alertDialog.setCancelable(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Must run before loadMilkPrices or filterMilkPrices, because it creates the five row lists
     * and finds the views that those methods fill and toggle.
     */
    public void initViews() {

        LinearLayout adsLayout = findViewById(R.id.ads);
        addButton = findViewById(R.id.btn_add);
        LinearLayout linLayout = findViewById(R.id.lin);
        mainLayout = findViewById(R.id.lin_main);
        emptyCard = findViewById(R.id.card_view1);
        balanceText = findViewById(R.id.txt_balout);
        listView = findViewById(R.id.listview_viewclient);

        ids = new ArrayList<Integer>();
        clientIds = new ArrayList<Integer>();
        names = new ArrayList<String>();
        cowPrices = new ArrayList<String>();
        buffaloPrices = new ArrayList<String>();

        addButton.setOnClickListener(this);
    }

    SearchableSpinner clientSpinner;

    /**
     * Rebuilds the spinner contents from active clients (actinact='1') that have no row in
     * sel_setmilkprice yet, so each client can be given a price at most once through this path.
     */
    public void loadClients() {
        spinnerLabels.clear();
        clientNames.clear();
        spinnerClientIds.clear();
        // Index 0 is a placeholder with id 0 and name " ". This keeps the three lists aligned with
        // spinner positions, and the save handler rejects position 0.
        spinnerLabels.add("Choose Client");

        clientNames.add(" ");
        spinnerClientIds.add(0);

        Cursor cursor = database.rawQuery("select * from sel_client where id not in " +
                "(select cid from sel_setmilkprice) and actinact='1'", null);

        // When no client qualifies, the spinner holds only the placeholder.
        if (cursor.getCount() != 0) {

            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                spinnerClientIds.add(cursor.getInt(cursor.getColumnIndex("id")));
               cursor.getString(cursor.getColumnIndex("name"));
               cursor.getInt(cursor.getColumnIndex("id"));

                clientNames.add(cursor.getString(cursor.getColumnIndex("name")));
                spinnerLabels.add(cursor.getString(cursor.getColumnIndex("name")));

            }

        }
        cursor.close();

        //Creating the ArrayAdapter instance having the Client list
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(Selsetmilkprice.this,
                android.R.layout.simple_spinner_dropdown_item, spinnerLabels) {
            // Drop-down rows cycle through three text colours by position: position%3==0 takes the
            // first colour, otherwise an even position takes the second and an odd one the third.
            // For example, positions 0,1,2,3,4,5 get first, third, second, first, second, third.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                int tp = position % 3;
                String s = (tp == 0) ? "#116212" : (position % 2) == 0 ? "#F204C6" : "#F9760A";
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.parseColor(s));
                return v;
            }

            // The collapsed spinner text is drawn white, while the selection listener in
            // showSetPriceDialog recolours the shown child.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                return v;
            }

        };

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Setting the ArrayAdapter data on the Spinner
        clientSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Refills the parallel lists from every price row except those whose client is marked inactive
     * (actinact='0'). It then toggles the list and empty views and installs a new adapter over the
     * refilled lists.
     */
    public void loadMilkPrices() {

        ids.clear();
        clientIds.clear();
        names.clear();
        cowPrices.clear();
        buffaloPrices.clear();

        // The previous cursor is closed only here and in filterMilkPrices, because the static
        // field keeps it open between loads.
        if (cursor != null) {
            cursor.close();
        }
        cursor = database.rawQuery("select * from sel_setmilkprice where cid not in " +
                "(select id from sel_client where actinact='0') order by id desc", null);

        if (cursor.getCount() != 0) {

            mainLayout.setVisibility(View.VISIBLE);
            emptyCard.setVisibility(View.GONE);

            // Rows are read in query order, so the list shows the highest id first.
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);

                ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                clientIds.add(cursor.getInt(cursor.getColumnIndex("cid")));
               cursor.getInt(cursor.getColumnIndex("cid"));
                String name=cursor.getString(cursor.getColumnIndex("name"));
                names.add(name);
                String cowPrice = cursor.getString(cursor.getColumnIndex("c_milkprice"));
                cowPrices.add(cowPrice);
                String buffaloPrice = cursor.getString(cursor.getColumnIndex("b_milkprice"));
                buffaloPrices.add(buffaloPrice);
            }

        } else {
            mainLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }

        // The adapter takes the same list objects, so its refresh can later clear and refill them
        // in place.
        milkPriceAdapter = new MilkPriceAdapter(this, ids, clientIds, names, cowPrices, buffaloPrices);
        listView.setAdapter(milkPriceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * An empty term falls back to the full list. Any other term selects rows whose stored name
     * starts with the term; for example, "ra" matches "Ravi" but not "Kiran".
     */
    public void filterMilkPrices(String searchTerm) {

        if (searchTerm.length() != 0) {
            ids.clear();
            clientIds.clear();
            names.clear();
            cowPrices.clear();
            buffaloPrices.clear();

            if (cursor != null) {
                cursor.close();
            }
            // The term is placed directly in the LIKE literal. onQueryTextChange strips single
            // quotes before calling this method.
            cursor = database.rawQuery("select distinct * from sel_setmilkprice where " +
                    "cid not in (select id from sel_client where actinact='0') and name like '" +
                    searchTerm + "%' order by id desc", null);

            if (cursor.getCount() != 0) {

                mainLayout.setVisibility(View.VISIBLE);
                emptyCard.setVisibility(View.GONE);

                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToPosition(i);

                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                    clientIds.add(cursor.getInt(cursor.getColumnIndex("cid")));
                   cursor.getInt(cursor.getColumnIndex("cid"));
                    String name=cursor.getString(cursor.getColumnIndex("name"));
                    names.add(name);
                    String cowPrice = cursor.getString(cursor.getColumnIndex("c_milkprice"));
                    cowPrices.add(cowPrice);
                    String buffaloPrice = cursor.getString(cursor.getColumnIndex("b_milkprice"));
                    buffaloPrices.add(buffaloPrice);
                }

            } else {

                // A search with no hits reuses the empty-state card, with its text set to the
                // not-found message.
                mainLayout.setVisibility(View.GONE);

                balanceText.setText("Search not found...!!!");

                emptyCard.setVisibility(View.VISIBLE);
            }

            milkPriceAdapter = new MilkPriceAdapter(this, ids, clientIds, names,
                    cowPrices, buffaloPrices);
            listView.setAdapter(milkPriceAdapter);
        } else {
            loadMilkPrices();
        }

    }

    /**
     * Opens the add-price dialog. It points the activity's price fields and spinner at this
     * dialog's views, fills the spinner and wires validation and saving.
     */
    public void showSetPriceDialog() {
        overridePendingTransition(R.anim.slide, R.anim.slide1);
        final Dialog dialog = new Dialog(Selsetmilkprice.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.setprice_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // These assignments replace whatever showEditDialog set earlier, so after this the edit
        // listeners would read these new inputs.
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        okButton = dialog.findViewById(R.id.btn_ok);
        cowPriceEdit = dialog.findViewById(R.id.edtx_cprice);
        buffaloPriceEdit = dialog.findViewById(R.id.edtx_bprice);
        clientSpinner = dialog.findViewById(R.id.spin_client);

        // loadClients needs clientSpinner already assigned, which the line above does.
        loadClients();
        clientSpinner.setSelection(0);
        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 of the spinner is the view showing the current selection, and its text
                // is recoloured on each selection.
                TextView mytext = (TextView) parent.getChildAt(0);
                mytext.setTextColor(Color.parseColor("#1860AA"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping a price field clears it, so a new value never gets appended to the old one.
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
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save is rejected only when both prices are blank or both are zero,
                // since && binds tighter than ||. One blank and one set passes: cow "" and buffalo
                // "45" stores "0" and "45".
                if (clientSpinner.getSelectedItemPosition() == 0) {
                    // Spinner position 0 is the "Choose Client" placeholder, so a client must be
                    // picked before any price check runs.
                    initAlertDialog();
                    alertTitle.setText("Please choose the client");
                    alertDialog.show();
                } else if (cowPriceEdit.getText().toString().trim().length() == 0 &&
                        buffaloPriceEdit.getText().toString().trim().length() == 0 ||
                        cowPriceEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN) &&
                                buffaloPriceEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {

                    initAlertDialog();
                    alertTitle.setText("Please set milk price");
                    alertDialog.show();
                } else {


                    ContentValues values = new ContentValues();
                    // The selected position indexes spinnerClientIds and clientNames directly,
                    // which relies on loadClients keeping them aligned with spinnerLabels.
                    values.put(" cid", spinnerClientIds.get(clientSpinner.getSelectedItemPosition()));
                    values.put(" name", clientNames.get(clientSpinner.getSelectedItemPosition()));

                    // A blank field is stored as "0", so the row always gets both prices.
                    if (cowPriceEdit.getText().toString().trim().length() == 0) {
                        values.put(" c_milkprice", "0");
                    } else {
                        values.put(" c_milkprice", cowPriceEdit.getText().toString().trim());
                    }

                    if (buffaloPriceEdit.getText().toString().trim().length() == 0) {
                        values.put(" b_milkprice", "0");
                    } else {
                        values.put(" b_milkprice", buffaloPriceEdit.getText().toString().trim());
                    }

                    database.insert("sel_setmilkprice", null, values);

                    Toast.makeText(Selsetmilkprice.this, "Milk prices set successfully", Toast.LENGTH_SHORT).show();
                    cowPriceEdit.setText("");
                    buffaloPriceEdit.setText("");
                    clientSpinner.setSelection(0);

                    // Reloading after the insert makes the new row appear at the top, since rows
                    // are sorted by id descending.
                    loadMilkPrices();

                    dialog.dismiss();
                }
            }

        });

        dialog.show();
    }

    /**
     * Shared by the add dialog, the edit dialog and EditConfirmListener. They always refer to the
     * inputs of the dialog opened most recently.
     */
    EditText cowPriceEdit;
    EditText buffaloPriceEdit;

    /**
     * Slides the button back to its resting place, and acts only when it is fully hidden. For
     * example, a 56px button with a 16px bottom margin must be at translationY 72.
     */
    public void showFab(final FloatingActionButton view) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        float height = view.getHeight() + lp.bottomMargin;
        // Any other offset means the button is mid-animation or already shown, so the call does
        // nothing.
        if (view.getTranslationY() != height) {
            return;
        }

        // The button is made visible before sliding in, because hideFab leaves it INVISIBLE.
        view.setVisibility(View.VISIBLE);
        view.animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }
    /**
     * Slides the button down by its height plus bottom margin so it leaves the screen. It acts
     * only when the button is at rest at translationY 0.
     */
    public void hideFab(final FloatingActionButton view) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (view.getTranslationY() != 0) {
            return;
        }

        view.animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(view.getHeight() + lp.bottomMargin)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hiding it after the slide ends keeps it from taking taps while
                        // off-screen.
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        // The same query as loadClients decides whether any client still lacks a price. This way
        // the dialog never opens with only the placeholder to choose.
        if (v.getId() == R.id.btn_add) {
            Cursor cursor = database.rawQuery("select * from sel_client where id not in " +
                    "(select cid from sel_setmilkprice) and actinact='1'", null);
            boolean hasClients = cursor.getCount() != 0;
            cursor.close();

            if (hasClients) {

                showSetPriceDialog();
            } else {
                Toast.makeText(this, "No more clients", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initViews looks up its views.
        setContentView(R.layout.activity_selsetmilkprice);

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("View/Set Milk Price");
        prefs=getSharedPreferences("MyPref",0);
       SharedPreferences.Editor editors=prefs.edit();

        // The toolbar's up arrow closes this screen and plays the reverse slide animations.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.dslide,R.anim.dslide1);
            }
        });

        // The pattern has no decimal part, and setMaximumFractionDigits(2) then allows up to two
        // fraction digits.
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        // All screens that use the "Milk management" database name share this database, which is
        // private to the app.
        database = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);

        initViews();

        // This check counts every price row, including those of inactive clients. If rows exist
        // only for inactive clients, loadMilkPrices still runs and then shows the empty card.
        Cursor cursor = database.rawQuery("select * from sel_setmilkprice", null);
        boolean hasRows = cursor.getCount() != 0;
        cursor.close();

        if (hasRows) {
            loadMilkPrices();
        } else {
            // With no rows at all, the empty state is shown and the add dialog opens at once.
            mainLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            showSetPriceDialog();
        }
        // Scrolling up hides the add button, and scrolling down or stopping shows it again.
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
            public void onScrollChanged(int offset, boolean first, boolean dragging) {

            }


        });


    }

    /**
     * Shows one price row per list entry, and lets the user delete the row or open an edit dialog
     * for it. It keeps references to the activity's lists rather than copies.
     */
    public class MilkPriceAdapter extends BaseAdapter {

        // the enclosing activity, reached by the edit dialog listeners
        final Selsetmilkprice activity = Selsetmilkprice.this;
        /**
         * context is the activity passed in by loadMilkPrices or filterMilkPrices. It is used for
         * inflating rows, toasts and dialogs.
         */
        Context context;
        LayoutInflater inflater;
        /**
         * Null until getView first copies the activity's database. showEditDialog, refresh and
         * delete therefore rely on at least one row having been drawn, which is always true when
         * they are reached from a row button.
         */
        SQLiteDatabase database;
        ArrayList<Integer> ids, clientIds;
        ArrayList<String> buffaloPrices;
        ArrayList<String> cowPrices;
        ArrayList<String> names;
        TextView intimateText;
        Cursor editCursor, cursor;
        Button okButton, cancelButton;
        DecimalFormat decimalFormat;

        public MilkPriceAdapter(Context context, ArrayList<Integer> ids, ArrayList<Integer> clientIds,
                                ArrayList<String> names, ArrayList<String> cowPrices, ArrayList<String> buffaloPrices) {
            this.context = context;
            this.ids = ids;
            this.clientIds = clientIds;
            this.names = names;
            this.cowPrices = cowPrices;
            this.buffaloPrices = buffaloPrices;
        }



        /**
         * Opens the shared price layout as an edit dialog. It points the activity's input fields
         * at it, prefills them from the stored row and hands OK to EditPriceClickListener.
         */
        public void showEditDialog(final int position) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.setprice_dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            cancelButton = dialog.findViewById(R.id.btn_cancel);
            okButton = dialog.findViewById(R.id.btn_ok);
            // Reassigning the activity's fields is what lets EditConfirmListener read this
            // dialog's inputs.
            cowPriceEdit = dialog.findViewById(R.id.edtx_cprice);
            buffaloPriceEdit = dialog.findViewById(R.id.edtx_bprice);
            intimateText = dialog.findViewById(R.id.intimate_text);
            clientSpinner = dialog.findViewById(R.id.spin_client);

            intimateText.setText("Edit Milk Price");

            // The stored row is looked up by client id, the same key the confirm update and delete
            // use.
            editCursor = database.rawQuery("select * from sel_setmilkprice where " +
                    "cid='" + String.valueOf(clientIds.get(position)) + "'", null);

            if (editCursor.getCount() != 0) {
                editCursor.moveToFirst();
                String cowPrice = editCursor.getString(editCursor.getColumnIndex("c_milkprice"));
                cowPriceEdit.setText(cowPrice);
                // The text cursor is placed at the end of the prefilled value.
                cowPriceEdit.setSelection(cowPrice.length());

                String buffaloPrice = editCursor.getString(editCursor.getColumnIndex("b_milkprice"));
                buffaloPriceEdit.setText(buffaloPrice);
                buffaloPriceEdit.setSelection(buffaloPrice.length());
            }
            editCursor.close();

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Yes and No in the confirmation are handled by EditConfirmListener and
            // EditCancelListener, which both reach this dialog through the listener.
            okButton.setOnClickListener(new EditPriceClickListener(MilkPriceAdapter.this, position, dialog));

            dialog.show();
        }


        /**
         * Runs the same query as loadMilkPrices, but clears and refills the existing lists in
         * place and keeps this adapter. notifyDataSetChanged then redraws the rows.
         */
        public void refresh() {
            this.ids.clear();
            this.clientIds.clear();
            this.names.clear();
            this.cowPrices.clear();
            this.buffaloPrices.clear();

            cursor = database.rawQuery("select * from sel_setmilkprice where cid not in " +
                    "(select id from sel_client where actinact='0') order by id desc", null);

            if (cursor.getCount() !=0) {

                mainLayout.setVisibility(View.VISIBLE);
                emptyCard.setVisibility(View.GONE);

                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToPosition(i);

                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                    clientIds.add(cursor.getInt(cursor.getColumnIndex("cid")));
                   cursor.getInt(cursor.getColumnIndex("cid"));
                    String name=cursor.getString(cursor.getColumnIndex("name"));
                    names.add(name);
                    String cowPrice = cursor.getString(cursor.getColumnIndex("c_milkprice"));
                    cowPrices.add(cowPrice);
                    String buffaloPrice = cursor.getString(cursor.getColumnIndex("b_milkprice"));
                    buffaloPrices.add(buffaloPrice);
                }

            } else {
                mainLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
            // Unlike the activity's loads, this cursor is closed right after reading.
            cursor.close();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.ids.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row view on each call. Each button's tag holds the row position, which
         * its click handler reads back.
         */
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View itemView = inflater.inflate(R.layout.selviewmilkpriceadapter, null);

            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);
            // This is where the adapter's database reference is set.
            database = activity.database;

            TextView id = itemView.findViewById(R.id.txt_id);
            TextView name = itemView.findViewById(R.id.txt_name);
            TextView cowPrice = itemView.findViewById(R.id.txt_phno);
            TextView buffaloPrice = itemView.findViewById(R.id.txt_area);
            ImageView editButton = itemView.findViewById(R.id.img_edit);
            ImageView deleteButton = itemView.findViewById(R.id.img_delete);
            ImageView nameImage = itemView.findViewById(R.id.img_name);
            ImageView cowPriceImage = itemView.findViewById(R.id.img_cprice);
            ImageView buffaloPriceImage = itemView.findViewById(R.id.img_bprice);

            deleteButton.setTag(position);
            editButton.setTag(position);
            nameImage.setTag(position);
            cowPriceImage.setTag(position);
            buffaloPriceImage.setTag(position);

            id.setText("Client id : " + String.valueOf(clientIds.get(position)));
            name.setText(names.get(position));
            // Each price is shown after the clientType prefix. For example, with "ctype" set to
            // "X" and a price of 40, the text reads "X  40".
            cowPrice.setText(clientType + cowPrices.get(position));
            buffaloPrice.setText(clientType + buffaloPrices.get(position));

            nameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Client name", Toast.LENGTH_SHORT).show();
                }
            });

            cowPriceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Cow milk price", Toast.LENGTH_SHORT).show();
                }
            });

            buffaloPriceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Buffalo milk price", Toast.LENGTH_SHORT).show();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the button's tag set when the row was drawn.
                    final int position = (int) view.getTag();

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete this...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by client id, so any row for that client is removed.
                            database.execSQL("delete from sel_setmilkprice where cid='" +
                                    String.valueOf(clientIds.get(position)) + "'");

                            Toast.makeText(context, " Client details deleted successfully", Toast.LENGTH_SHORT).show();

                            dialog.dismiss();
                            // refresh redraws the list without the deleted row. If it was the last
                            // row, the empty card is shown.
                            refresh();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    showEditDialog(position);
                }
            });

            return itemView;
        }
    }

    /**
     * Inflates the search menu, sets up the search view and styles its text field white.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setupSearchView();
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Uses reflection to set the text cursor drawable on TextView's private mCursorDrawableRes
        // field. If the lookup or set throws, the exception is ignored and the default cursor
        // stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_white);
        } catch (Exception e) {
        }
        searchTextView.setTextColor(getResources().getColor(R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The search item is consumed here, because its action view handles input itself.
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters on every text change. Removing single quotes keeps them out of the LIKE literal; for
     * example, "o'ne" is searched as "one".
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        String mTitle = newText;
        if(newText.contains("'"))
        {
            mTitle = newText.replace("'","");
        }
        filterMilkPrices(mTitle);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is read on each resume, so a changed "ctype" preference shows in the rows the
        // adapter draws afterwards.
        clientType=prefs.getString("ctype","");
        // An empty preference still leaves a two-space prefix, so price text keeps the same
        // indent.
        if(clientType.equals(""))
        {
             clientType=" " +" ";
        }
        else {
             clientType=prefs.getString("ctype","")+" "+" ";
        }
    }

}
