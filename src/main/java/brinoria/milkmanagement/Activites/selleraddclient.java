/*
 * Keeps a list of client rows from the sel_client table in the local SQLite database "Milk
 * management" and lets the user add clients, filter them by name prefix from the toolbar search,
 * and edit, dial or switch the active flag of each row. onCreate opens the database and calls
 * initViews before any load, because every loader clears and refills the lists and views that
 * initViews creates. loadClients, searchClients and the adapter's reload each refill the same four
 * parallel lists (ids, names, phones, areas) in descending id order, so index i in each list
 * describes one row. ClientAdapter keeps references to those same list objects, so a refill in one
 * place changes what the adapter shows. The floating add button slides out on upward scroll and
 * back in on downward or stopped scroll.
 */
package brinoria.milkmanagement.Activites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zcw.togglebutton.ToggleButton;

import base.BaseActivity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import utils.PrefsHelper;

import scroll.ScrollListener;

/**
 * Implements View.OnClickListener only for the add button, which initViews registers, and
 * SearchView.OnQueryTextListener so each change in the search box refilters the list.
 */
public class selleraddclient extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Opened in onCreate; every activity query and insert goes through it, so it must be set
     * before loadClients or the add dialog's OK handler runs.
     */
    SQLiteDatabase database;
    ObservableListView clientList;
    /**
     * Parallel lists, cleared and refilled together; element i of names, phones and areas belongs
     * to the row whose id is ids.get(i).
     */
    ArrayList<String> names, phones, areas;
    ArrayList<Integer> ids;
    FloatingActionButton addButton;
    /**
     * Static so that each loader, including the adapter's reload, can switch between the list
     * layout and the empty card.
     */
    public static LinearLayout mainLayout;
    public static CardView emptyCardView;
    EditText nameEdit, phoneEdit, areaEdit;
    Button cancelButton, okButton;
    /**
     * The last list query; loadClients and searchClients close it before they run a new one.
     */
    public static Cursor cursor;
    TextView balanceText;
    /**
     * Replaced with a new adapter on each non-empty load or search.
     */
    public static ClientAdapter clientAdapter;
    /**
     * Set up in onCreate with no decimal point in the pattern and up to two fraction digits, so
     * 7.25 formats as "7.25" and 7.0 as "7".
     */
    public static DecimalFormat decimalFormat;
    /**
     * Assigned only in onCreateOptionsMenu, so it stays null until the options menu is built.
     */
    private SearchView searchView;

    public selleraddclient() {
        new PrefsHelper();
    }

    /**
     * Registers this activity as the query listener so every keystroke reaches onQueryTextChange.
     * The submit button is hidden because filtering already happens as the user types. Must run
     * after searchView is assigned.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search Here");
    }

    /**
     * Binds the activity's views and allocates the four lists. Several lookups are kept only in
     * locals and are not used after this method.
     */
    public void initViews() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ads);
        ImageView backArrow = (ImageView) findViewById(R.id.img_backarrow);
        addButton = (FloatingActionButton) findViewById(R.id.btn_add);
        LinearLayout addLinear = (LinearLayout) findViewById(R.id.lin);
        mainLayout = (LinearLayout) findViewById(R.id.lin_main);
        emptyCardView = (CardView) findViewById(R.id.card_view1);
        balanceText = (TextView) findViewById(R.id.txt_balout);
        clientList = (ObservableListView) findViewById(R.id.listview_viewclient);

        // The lists are created once here; later loads clear and refill these objects rather than
        // replacing them, so every adapter built from them keeps seeing current data.
        ids = new ArrayList<Integer>();
        names = new ArrayList<String>();
        phones = new ArrayList<String>();
        areas = new ArrayList<String>();
        addButton.setOnClickListener(this);

    }

    /**
     * Builds a new untitled dialog from the buy_addclient layout on each call. It points the
     * activity's nameEdit, phoneEdit and areaEdit fields at that dialog's views, which the OK
     * handler then reads.
     */
    public void showAddClientDialog() {
        final Dialog addClientDialog = new Dialog(selleraddclient.this);
        addClientDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addClientDialog.setContentView(R.layout.buy_addclient);
        addClientDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        addClientDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These fields are overwritten each time a dialog is built, so they always refer to the
        // most recently shown dialog.
        cancelButton = (Button) addClientDialog.findViewById(R.id.btn_cancel);
        okButton = (Button) addClientDialog.findViewById(R.id.btn_ok);
        nameEdit = (EditText) addClientDialog.findViewById(R.id.edtx_fname);
        phoneEdit = (EditText) addClientDialog.findViewById(R.id.edtx_phno);
        areaEdit = (EditText) addClientDialog.findViewById(R.id.edtx_area);

        ImageView closeImageView = (ImageView) addClientDialog.findViewById(R.id.img_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addClientDialog.dismiss();
            }
        });
        // Cancel only empties the three fields and leaves the dialog open; the close icon is what
        // dismisses it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEdit.setText("");
                phoneEdit.setText("");
                areaEdit.setText("");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name is checked first, then area; phone is optional. Only the first missing
                // field gets an error and focus.
                if (nameEdit.getText().toString().trim().length() == 0) {
                    nameEdit.setError("Please enter the name");
                    nameEdit.requestFocus();
                } else if (areaEdit.getText().toString().trim().length() == 0) {
                    areaEdit.setError("Please enter the area");
                    areaEdit.requestFocus();
                } else {
                    ContentValues clientValues = new ContentValues();
                    clientValues.put(" name", nameEdit.getText().toString().trim());
                    // An empty or all-blank phone is stored as "---". For example, "  " trims to
                    // an empty string, so "---" is saved.
                    clientValues.put(" phno",
                            phoneEdit.getText().toString().trim().length() == 0 ?
                                    "---" : phoneEdit.getText().toString().trim());
                    clientValues.put(" area", areaEdit.getText().toString().trim());
                    // New clients start active; getView reads actinact='1' to switch a row's
                    // toggle on.
                    clientValues.put("actinact", "1");

                    database.insert("sel_client", null, clientValues);
                    Toast.makeText(selleraddclient.this, "Client added successfully", Toast.LENGTH_SHORT).show();
                    nameEdit.setText("");
                    phoneEdit.setText("");
                    areaEdit.setText("");
                    // Refills the list from the table so the new client appears before the dialog
                    // closes.
                    loadClients();
                    addClientDialog.dismiss();
                }

            }
        });
        addClientDialog.show();
    }

    /**
     * Rebuilds the lists from every sel_client row, newest id first. With rows it shows the list
     * and attaches a new adapter; with none it shows the empty card and keeps the previous
     * adapter.
     */
    public void loadClients() {
        ids.clear();
        names.clear();
        phones.clear();
        areas.clear();
        // Closes the previous list cursor before the field is pointed at a new query.
        if (cursor != null) cursor.close();
        cursor = database.rawQuery("select * from " + "sel_client" + " order by " +
                "id" + " desc", null);
        if (cursor.getCount() != 0) {
            mainLayout.setVisibility(View.VISIBLE);
            emptyCardView.setVisibility(View.GONE);
            // Walks the rows by absolute position and copies id, name, phone and area into the
            // parallel lists in the same order.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                names.add(name);
                String phno = cursor.getString(cursor.getColumnIndex("phno"));
                phones.add(phno);
                String area = cursor.getString(cursor.getColumnIndex("area"));
                areas.add(area);
            }

            // The new adapter wraps the same list objects this method just filled.
            clientAdapter = new ClientAdapter(this, ids, names, phones, areas);
            clientList.setAdapter(clientAdapter);

        } else {
            mainLayout.setVisibility(View.GONE);
            emptyCardView.setVisibility(View.VISIBLE);
        }
        // The row click does nothing; actions come from the icon, call and toggle listeners that
        // getView sets on each row.
        clientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }

    /**
     * Filters by name prefix. An empty key reloads the full list through loadClients. Otherwise it
     * keeps rows whose name starts with the key, for example "ra" matches "Ravi" and "Rani", since
     * SQLite LIKE ignores ASCII case. The key is placed inside a quoted SQL literal, which is why
     * onQueryTextChange strips single quotes first.
     */
    public void searchClients(String key) {
        if (key.length() != 0) {
            ids.clear();
            names.clear();
            phones.clear();
            areas.clear();
            if (cursor != null) cursor.close();
            cursor = database.rawQuery("select distinct * from " + "sel_client" + " where name like '" + key + "%'"

                    + " order by " + "id" + " desc", null);
            if (cursor.getCount() != 0) {
                mainLayout.setVisibility(View.VISIBLE);
                emptyCardView.setVisibility(View.GONE);
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    names.add(name);
                    String phno = cursor.getString(cursor.getColumnIndex("phno"));
                    phones.add(phno);
                    String area = cursor.getString(cursor.getColumnIndex("area"));
                    areas.add(area);
                }
                clientAdapter = new ClientAdapter(this, ids, names, phones, areas);
                clientList.setAdapter(clientAdapter);

            } else {
                mainLayout.setVisibility(View.GONE);
                // Only the search path writes this message; loadClients does not change
                // balanceText.
                balanceText.setText("Search not found...!!!");
                emptyCardView.setVisibility(View.VISIBLE);
            }
        } else {
            loadClients();
        }
    }

    /**
     * Brings the button back only when it is fully hidden, that is, when its translation equals
     * height plus bottom margin, the exact offset hideAddButton moves it to. For example, with
     * height 56 and margin 16 it runs only at 72; at 0 or partway through an animation it returns
     * early. The button is made visible before it slides back to 0 over 200 ms.
     */
    public void showAddButton(final FloatingActionButton button) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        float toTranslation = button.getHeight() + params.bottomMargin;
        if (button.getTranslationY() != toTranslation)
            return;
        button.setVisibility(View.VISIBLE);
        button.animate()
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
     * Hides the button only from its resting position at 0, so repeated upward-scroll events while
     * it is moving or hidden do nothing. It slides down by height plus bottom margin, then becomes
     * INVISIBLE when the animation ends.
     */
    public void hideAddButton(final FloatingActionButton button) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) button.getLayoutParams();

        if (button.getTranslationY() != 0)
            return;
        button.animate()
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationY(button.getHeight() + params.bottomMargin)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        button.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    /**
     * Only btn_add is registered with this listener, in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                showAddClientDialog();
                break;
        }
    }

    /**
     * Order matters: the layout must be set before initViews binds views, and the database must be
     * open before any query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selleraddclient);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add/View/ Client");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Closes the screen with a custom exit transition.
                overridePendingTransition(R.anim.dslide, R.anim.dslide1);
            }
        });
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        // MODE_PRIVATE keeps the database file readable only by this app.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);

        initViews();
        // A count-only check: with existing rows the list is loaded; on an empty table the empty
        // card is shown and the add dialog opens at once.
        Cursor getClientStatus = database.rawQuery("select * from " + "sel_client", null);
        if (getClientStatus.getCount() != 0) {
            loadClients();
        } else {
            mainLayout.setVisibility(View.GONE);
            emptyCardView.setVisibility(View.VISIBLE);
            showAddClientDialog();
        }
        getClientStatus.close();
        // Upward scroll hides the add button; downward scroll or a stop shows it again.
        clientList.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollDirection scrollDirection) {
                if (scrollDirection == ScrollDirection.UP) {
                    hideAddButton(addButton);
                } else if (scrollDirection == ScrollDirection.DOWN || scrollDirection ==
                        ScrollDirection.STOP) {
                    showAddButton(addButton);
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {

            }
        });
    }

    /**
     * Inflates the search menu and configures its SearchView. The inner text field's IME option is
     * set after the SearchView's own, so the keyboard action on the field is DONE.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setupSearchView();
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Sets the caret drawable through TextView's private mCursorDrawableRes field. Any
        // exception is ignored, so where the field cannot be reached the default caret stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_white);
        } catch (Exception e) {
        }

        searchTextView.setTextColor(getResources().getColor(R.color.white));
        return true;
    }

    /**
     * Consumes the search item so it expands its action view instead of going to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false to leave submit to the SearchView's default handling; filtering happens in
     * onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;

    }

    /**
     * Removes apostrophes before searching because the key is concatenated into a quoted SQL
     * literal; "o'neil" becomes "oneil". Clearing the box passes "", which reloads the full list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.contains("'")) {
            newText = newText.replace("'", "");
        }
        searchClients(newText);
        return false;
    }

    /**
     * Does nothing beyond the base call; the list is not refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inner adapter that renders the activity's client lists and handles per-row edit, dial and
     * active-flag actions. Its database field is null until the first getView opens it, and
     * showEditDialog and callClient rely on that, which holds because they are only reached from
     * views that getView created.
     */
    public class ClientAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * Separate from the activity's database field; opened lazily in getView.
         */
        SQLiteDatabase database;
        DecimalFormat decimalFormat;
        ArrayList<Integer> ids;
        ArrayList<String> names, phones, areas;
        /**
         * These are separate from the activity's fields of the same names, so the edit dialog's
         * phone and area views are held by the adapter.
         */
        EditText phoneEdit, areaEdit;
        Button cancelButton, okButton;
        /**
         * Holds the query from the last reload.
         */
        Cursor cursor;
        TextView titleText;

        /**
         * Keeps references to the given lists, not copies, so refills done by the activity are
         * seen here.
         */
        public ClientAdapter(Context context, ArrayList<Integer> ids, ArrayList<String> names, ArrayList<String> phones, ArrayList<String> areas) {
            this.context = context;
            this.ids = ids;
            this.names = names;
            this.phones = phones;
            this.areas = areas;
        }

        /**
         * Reuses the add dialog layout with a new title and fills it from the row whose id is
         * ids.get(position). Each field's selection is set to the end of its text so typing
         * continues after the stored value.
         */
        public void showEditDialog(final int position) {
            final Dialog editDialog = new Dialog(context);
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.setContentView(R.layout.buy_addclient);
            editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelButton = (Button) editDialog.findViewById(R.id.btn_cancel);
            okButton = (Button) editDialog.findViewById(R.id.btn_ok);
            // the name field is the activity's own, shared with the add dialog
            nameEdit = (EditText) editDialog.findViewById(R.id.edtx_fname);
            phoneEdit = (EditText) editDialog.findViewById(R.id.edtx_phno);
            areaEdit = (EditText) editDialog.findViewById(R.id.edtx_area);
            titleText = (TextView) editDialog.findViewById(R.id.txt_clntit);

            ImageView closeImageView = (ImageView) editDialog.findViewById(R.id.img_close);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
            titleText.setText("Edit Client Details");

            // The position is turned into a client id through the shared ids list, and the row is
            // read fresh from the table.
            Cursor cursor = database.rawQuery("select * from " + "sel_client" + " where " +
                    "id" + "='" + String.valueOf(ids.get(position)) + "'", null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                String name1 = cursor.getString(cursor.getColumnIndex("name"));
                String phno1 = cursor.getString(cursor.getColumnIndex("phno"));
                String area1 = cursor.getString(cursor.getColumnIndex("area"));
                nameEdit.setText(name1);
                nameEdit.setSelection(name1.length());
                phoneEdit.setText(phno1);
                phoneEdit.setSelection(phno1.length());
                areaEdit.setText(area1);
                areaEdit.setSelection(area1.length());
            }
            cursor.close();

            // As in the add dialog, cancel empties the fields but keeps the dialog open.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nameEdit.setText("");
                    phoneEdit.setText("");
                    areaEdit.setText("");
                }
            });

            // The OK handler captures this adapter, the row position and the dialog so the confirm
            // step can reach all three.
            okButton.setOnClickListener(new EditClickListener(this, position, editDialog));
            editDialog.show();
        }

        /**
         * Validates the edit form, then asks for confirmation; the nested Yes and No listeners
         * hold a back-reference to reach the adapter, position and edit dialog.
         */
        private class EditClickListener implements View.OnClickListener {
            final ClientAdapter adapter;
            final int position;
            final Dialog dialog;

            EditClickListener(ClientAdapter adapter, int position, Dialog dialog) {
                this.adapter = adapter;
                this.position = position;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // Same rule as adding: name first, then area, phone optional.
                if (nameEdit.getText().toString().trim().length() == 0) {
                    nameEdit.setError("Please enter the first name");
                    nameEdit.requestFocus();
                } else if (adapter.areaEdit.getText().toString().trim().length() == 0) {
                    adapter.areaEdit.setError("Please enter the area");
                    adapter.areaEdit.requestFocus();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            adapter.context);
                    alertDialogBuilder.setMessage("Are you sure want to edit this...?");
                    // Not cancelable, so the user must press Yes or No.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Yes", new ConfirmEditListener(this));
                    alertDialogBuilder.setNegativeButton("No", new CancelEditListener(this));
                    alertDialogBuilder.create();
                    alertDialogBuilder.show();
                }
            }

            /**
             * On Yes, writes the edited fields to the client row, updates the name in matching
             * price rows, then refreshes the list and closes the edit dialog.
             */
            private class ConfirmEditListener implements DialogInterface.OnClickListener {
                final EditClickListener parent;

                ConfirmEditListener(EditClickListener parent) {
                    this.parent = parent;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContentValues clientEditValues = new ContentValues();
                    clientEditValues.put(" name", nameEdit.getText().toString().trim());
                    // A blank phone is again stored as "---", matching the add path.
                    clientEditValues.put(" phno",
                            parent.adapter.phoneEdit.getText().toString().trim().length() == 0 ? "---" :
                                    parent.adapter.phoneEdit.getText().toString().trim());
                    clientEditValues.put(" area", parent.adapter.areaEdit.getText().toString().trim());

                    // Updates only the row whose id belongs to the edited position.
                    parent.adapter.database.update("sel_client", clientEditValues, "id" + "='" + String.valueOf(parent.adapter.ids.get(parent.position)) + "'", null);
                    // any row in the price table triggers the name sync there
                    Cursor getEdit = parent.adapter.database.rawQuery("select '" + String.valueOf(parent.adapter.ids.get(parent.position)) + "' from " + "sel_setmilkprice", null);
                    if (getEdit.getCount() != 0) {
                        // Only price rows whose cid equals this client's id get the new name; rows
                        // for other clients keep theirs.
                        parent.adapter.database.execSQL("UPDATE " + "sel_setmilkprice" + " SET " +
                                "name" + "=? WHERE " +
                                "cid" + "=?",
                                new Object[]{nameEdit.getText().toString().trim(),
                                        String.valueOf(parent.adapter.ids.get(parent.position))});
                    }
                    Toast.makeText(parent.adapter.context, "Client edited successfully", Toast.LENGTH_SHORT).show();
                    nameEdit.setText("");
                    parent.adapter.phoneEdit.setText("");
                    parent.adapter.areaEdit.setText("");
                    // Refills the shared lists from the table and notifies the list view to
                    // redraw.
                    parent.adapter.reload();
                    parent.dialog.dismiss();
                    parent.adapter.reload();
                }
            }

            /**
             * On No, closes both the confirmation and the edit dialog, discarding unsaved changes.
             */
            private class CancelEditListener implements DialogInterface.OnClickListener {
                final EditClickListener parent;

                CancelEditListener(EditClickListener parent) {
                    this.parent = parent;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    parent.dialog.dismiss();
                }
            }
        }

        /**
         * Reads the stored phone for the row's client id and opens the dialer with a tel: URI.
         * ACTION_DIAL only prefills the number and does not place the call. If no app handles it,
         * the failure is logged and nothing else happens.
         */
        public void callClient(final int position) {
            Cursor c = database.rawQuery("select phno from " + "sel_client" + " where " + "id" + "='" + String.valueOf(ids.get(position)) + "'", null);
            if (c.getCount() != 0) {
                c.moveToFirst();
                String phno = c.getString(c.getColumnIndex("phno"));
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phno));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("Calling a Phone Number", "Call failed", e);
                }
            }
            c.close();
        }

        /**
         * Does the same refill as loadClients but keeps this adapter and calls
         * notifyDataSetChanged instead of attaching a new one.
         */
        public void reload() {
            ids.clear();
            names.clear();
            phones.clear();
            areas.clear();
            cursor = database.rawQuery("select * from " + "sel_client" +
                    " order by " + "id" + " desc", null);
            if (cursor.getCount() != 0) {
                mainLayout.setVisibility(View.VISIBLE);
                emptyCardView.setVisibility(View.GONE);
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // The activity's names list is the object this adapter was built with in both
                    // loadClients and searchClients, so this fills the list getView reads.
                    selleraddclient.this.names.add(name);
                    String phno = cursor.getString(cursor.getColumnIndex("phno"));
                    phones.add(phno);
                    String area = cursor.getString(cursor.getColumnIndex("area"));
                    areas.add(area);
                }
            } else {
                mainLayout.setVisibility(View.GONE);
                emptyCardView.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        /**
         * The row count comes from ids; the other three lists are filled in step and have the same
         * size.
         */
        @Override
        public int getCount() {
            return ids.size();
        }

        /**
         * Rows are addressed through view tags set in getView, not through item objects or item
         * ids.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on each call and opens the database on first use. The toggle is
         * tagged with the client id because its update goes straight to the row; the other views
         * are tagged with the position because their handlers index the shared lists.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View rowView;
            rowView = inflater.inflate(R.layout.viewclientadapter, null);
            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);
            if (database == null)
                database = context.openOrCreateDatabase("Milk management", MODE_PRIVATE, null);

            TextView idText = (TextView) rowView.findViewById(R.id.txt_id);
            TextView nameText = (TextView) rowView.findViewById(R.id.txt_name);
            TextView phnoText = (TextView) rowView.findViewById(R.id.txt_phno);
            TextView areaText = (TextView) rowView.findViewById(R.id.txt_area);
            LinearLayout callLayout = (LinearLayout) rowView.findViewById(R.id.lin_call);
            ImageView editImageView = (ImageView) rowView.findViewById(R.id.img_edit);
            ImageView nameImageView = (ImageView) rowView.findViewById(R.id.img_name);
            ImageView phoneImageView = (ImageView) rowView.findViewById(R.id.img_phno);
            ImageView areaImageView = (ImageView) rowView.findViewById(R.id.img_area);
            final ToggleButton toggle = (ToggleButton) rowView.findViewById(R.id.tog_actinact);
            toggle.setTag(ids.get(position));
            editImageView.setTag(position);
            nameImageView.setTag(position);
            phoneImageView.setTag(position);
            areaImageView.setTag(position);
            callLayout.setTag(position);

            idText.setText("Client id : " + String.valueOf(ids.get(position)));
            nameText.setText(names.get(position));
            phnoText.setText(phones.get(position));
            areaText.setText(areas.get(position));
            // Switches the toggle on if this row's id is among the active rows. The compare is on
            // text: an Integer tag of 7 becomes "7" and matches an id column read as "7".
            Cursor actcursor = database.rawQuery("select * from " + "sel_client" + " where actinact='1'", null);
            for (int j = 0; j < actcursor.getCount(); j++) {

                actcursor.moveToPosition(j);
                String comstr = actcursor.getString(actcursor.getColumnIndex("id"));

                if (toggle.getTag().toString().equals(comstr)) {
                    toggle.setToggleOn();
                }
            }
            actcursor.close();


            // Writes actinact '1' or '0' for the client id stored in the toggle's tag and reports
            // the change with a toast.
            toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    if (on) {
                        String myString = toggle.getTag().toString();
                        database.execSQL("update " + "sel_client" + " set actinact='1' where "
                                + "id" + "='" + myString + "'");
                        Toast.makeText(selleraddclient.this, "Buyer Activated Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        String myString = toggle.getTag().toString();
                        database.execSQL("update " + "sel_client" + " set actinact='0' where "
                                + "id" + "='" + myString + "'");
                        Toast.makeText(selleraddclient.this, "Buyer Inactivated Successfully", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // The position tag is read at click time and passed to callClient.
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clientPosition = (int) view.getTag();
                    callClient(clientPosition);
                }
            });
            // The name and area icons only show a short toast naming the field.
            nameImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Client name", Toast.LENGTH_SHORT).show();
                }
            });
            areaImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Area", Toast.LENGTH_SHORT).show();
                }
            });
            // Opens the edit dialog for the tagged position.
            editImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clientPosition = (int) view.getTag();
                    showEditDialog(clientPosition);
                }
            });

            return rowView;
        }

    }
}
