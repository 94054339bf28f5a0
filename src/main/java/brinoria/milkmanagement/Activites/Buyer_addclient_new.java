/*
 * Manages seller records stored in the "buy_client" table of the app's local "Milk management"
 * SQLite database: it lists them, adds them, searches them by name prefix, edits them, opens the
 * dialer for them and switches them active or inactive. onCreate opens the database and binds the
 * views, then either loads the list or, when the table has no rows, shows the empty card and opens
 * the add dialog. loadClients, searchClients and the adapter's reload all refill four parallel
 * lists (ids, names, phones, areas), in which index i of each list describes the same row.
 * ClientAdapter holds references to those same lists, so any refill changes what the adapter
 * shows. The static listLayout, emptyCard, clientCursor and adapter fields are shared between the
 * activity and the inner adapter, and the add button slides away or returns as the list scrolls.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zcw.togglebutton.ToggleButton;

import base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.others.observablescrol.ObservableListView;
import brinoria.milkmanagement.others.observablescrol.ScrollDirection;

import utils.PrefsHelper;

import scroll.ScrollListener;

/**
 * Implements both the add-button click and the search text callbacks. bindViews registers the
 * activity as the button's listener, and setupSearchView registers it as the search view's
 * listener.
 */
public class Buyer_addclient_new extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * listLayout and emptyCard are always switched together, so that exactly one of them is
     * visible after every load, search or reload.
     */
    public static LinearLayout listLayout;
    public static CardView emptyCard;
    ObservableListView listView;
    SQLiteDatabase database;
    FloatingActionButton addButton;
    public static DecimalFormat decimalFormat;
    /**
     * Holds the most recent list query. loadClients and searchClients close the previous cursor
     * before they replace it.
     */
    public static Cursor clientCursor;
    public static ClientAdapter adapter;
    PrefsHelper prefs = new PrefsHelper();
    /**
     * These four lists are parallel and are kept in step by appending one entry to each per cursor
     * row. bindViews creates them, so bindViews must run before any load.
     */
    ArrayList<Integer> ids;
    ArrayList<String> names;
    ArrayList<String> phones;
    ArrayList<String> areas;
    private SearchView searchView;
    Button cancelButton;
    Button okButton;
    TextView balanceText;
    EditText nameEdit, phoneEdit, areaEdit;

    /**
     * This must run only after onCreateOptionsMenu has assigned searchView. It routes every text
     * change to onQueryTextChange.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search Here");
    }

    // Copies the database file into the app's files folder on a background thread
    public void backupDatabase() {

        // The handler is bound to the calling thread's looper, which lets the success toast appear
        // on that thread once the worker finishes. requireNonNull throws if the calling thread has
        // no looper.
        final Looper looper = Looper.myLooper();
        final Handler handler = new Handler(Objects.requireNonNull(looper)) {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(Buyer_addclient_new.this, "Backup done successfully!", Toast.LENGTH_SHORT).show();
            }
        };

        Thread background = new Thread() {
            @Override
            public void run() {
                try {

                    // The source path is the app's databases folder plus the same database name
                    // that onCreate passes to openOrCreateDatabase.
                    File infile = new File(Environment.getDataDirectory() + "/data/brinoria.milkmanagement/databases/" + "Milk management");

                    File f1 = Buyer_addclient_new.this.getFilesDir();
                    File thedir = new File(f1.getAbsolutePath() + "/Brinoria/MilkManagement");
                    // mkdirs creates every missing folder in the path. Its result is not checked,
                    // and an existing folder is simply reused.
                    thedir.mkdirs();
                    File outfile = new File(thedir, "milkdb.db");

                    // try-with-resources closes both streams whether the copy finishes or throws.
                    try (FileInputStream fin = new FileInputStream(infile);
                         FileOutputStream fout = new FileOutputStream(outfile)) {

                        byte[] buffer = new byte[1024];

                        int length;

                        // read returns -1 at end of file, which ends the loop. For example, a
                        // 2500-byte file is copied as chunks of 1024, 1024 and 452 bytes.
                        while ((length = fin.read(buffer)) > 0) {

                            fout.write(buffer, 0, length);

                        }
                    }

                    // This line is reached only when the copy completed without an exception, so
                    // the toast signals success only.
                    handler.sendEmptyMessage(0);

                } catch (Exception e1) {

                    // On failure, only a debug log line is written, and the user sees no message.
                    Log.d("CopyFileFromAssetsToSD", e1.getMessage());

                }

            }

        };

        background.start();
    }

    /**
     * Assigns the views that loadClients and the adapter read, and creates the four empty lists.
     * onCreate calls it before its first query.
     */
    public void bindViews() {

        LinearLayout linearLayout = findViewById(R.id.ads);
        ImageView img_back = findViewById(R.id.img_backarrow);
        addButton = findViewById(R.id.btn_add);
        LinearLayout mainLin = findViewById(R.id.lin);
        listLayout = findViewById(R.id.lin_main);
        emptyCard = findViewById(R.id.card_view1);
        balanceText = findViewById(R.id.txt_balout);
        listView = findViewById(R.id.listview_viewclient);
        ids = new ArrayList<>();
        names = new ArrayList<>();
        phones = new ArrayList<>();
        areas = new ArrayList<>();
        addButton.setOnClickListener(this);

    }

    /**
     * The add and edit dialogs both inflate the buy_addclient layout; this one is retitled for
     * adding. A save inserts a row, may run the one-time price-table step, reloads the list and
     * closes the dialog.
     */
    public void showAddDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.buy_addclient);
        // The animation style is set on the window attributes before show(), so the dialog opens
        // with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        okButton = (Button) dialog.findViewById(R.id.btn_ok);
        nameEdit = (EditText) dialog.findViewById(R.id.edtx_fname);
        phoneEdit = (EditText) dialog.findViewById(R.id.edtx_phno);
        areaEdit = (EditText) dialog.findViewById(R.id.edtx_area);
        ImageView imageClose = dialog.findViewById(R.id.img_close);
        TextView text = dialog.findViewById(R.id.txt_clntit);
        text.setText("Add Seller");
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Cancel only empties the three fields; the dialog stays open until the close icon is
        // tapped or a save finishes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
                phoneEdit.setText("");
                areaEdit.setText("");
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects names made only of spaces. The name is checked before the area,
                // so only the first missing field gets an error and focus on each tap.
                if (nameEdit.getText().toString().trim().length() == 0) {
                    nameEdit.setError("Please enter the Seller Name");
                    nameEdit.requestFocus();
                } else if (areaEdit.getText().toString().trim().length() == 0) {
                    areaEdit.setError("Please enter the area");
                    areaEdit.requestFocus();
                } else {

                    ContentValues values = new ContentValues();
                    values.put(" name", nameEdit.getText().toString().trim());
                    // Phone is optional; when it is blank, "---" is stored in its place.
                    values.put(" phno", phoneEdit.getText().toString().trim().length() == 0 ? "---" : phoneEdit.getText().toString().trim());
                    values.put(" area", areaEdit.getText().toString().trim());
                    // actinact "1" marks the seller active, which is the value the adapter's
                    // toggle query looks for, so a new seller starts switched on.
                    values.put("actinact", "1");

                    database.insert("buy_client", null, values);

                    Buyer_addclient_new dc = Buyer_addclient_new.this;
                    if (prefs.getInt(dc, "update_version") == 1) {
                        // If buy_setmilkprice has any row whose mid is not 0, the update with no
                        // where clause writes the new name into every row of that table;
                        // otherwise, the rows with mid=0 are deleted.
                        Cursor cursor = database.rawQuery("select mid from buy_setmilkprice where not mid=0", null);
                        if (cursor.getCount() > 0) {

                            ContentValues values1 = new ContentValues();
                            values1.put(" name", nameEdit.getText().toString().trim());

                            database.update("buy_setmilkprice", values1, null, null);
                        } else database.execSQL("delete from buy_setmilkprice where mid=0");
                        // The backup runs on its own thread, so the copy may finish after the
                        // preference reset and the toast below.
                        backupDatabase();
                        prefs.putInt(dc, "update_version", 0);
                    }

                    Toast.makeText(Buyer_addclient_new.this, "Seller added successfully", Toast.LENGTH_SHORT).show();

                    nameEdit.setText("");
                    phoneEdit.setText("");
                    areaEdit.setText("");
                    // The list is rebuilt in descending id order, so the new seller appears first.
                    loadClients();
                    dialog.dismiss();

                }

            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the list from every buy_client row, newest id first. When rows exist, a new
     * ClientAdapter is attached; when none exist, the empty card is shown and the current adapter
     * is left in place.
     */
    public void loadClients() {
        ids.clear();
        names.clear();
        phones.clear();
        areas.clear();

        if (clientCursor != null) {
            clientCursor.close();
        }
        clientCursor = database.rawQuery("select * from buy_client order by id desc", null);
        if (clientCursor.getCount() != 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyCard.setVisibility(View.GONE);
            // Rows are read in cursor order. For example, ids 7, 5 and 2 land at list positions 0,
            // 1 and 2, and those positions are what the row tags later refer back to.
            for (int i = 0; i < clientCursor.getCount(); i++) {
                clientCursor.moveToPosition(i);
                ids.add(clientCursor.getInt(clientCursor.getColumnIndex("id")));

                String idvalue = String.valueOf((clientCursor.getInt(clientCursor.getColumnIndex("id"))));
                String nameValues = clientCursor.getString(clientCursor.getColumnIndex("name"));
                names.add(nameValues);
                String phvalues = clientCursor.getString(clientCursor.getColumnIndex("phno"));
                phones.add(phvalues);
                String areavalues = clientCursor.getString(clientCursor.getColumnIndex("area"));
                areas.add(areavalues);
            }
            adapter = new ClientAdapter(this, ids, names, phones, areas);
            listView.setAdapter(adapter);

        } else {
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * A non-empty query shows only the names that start with it. An empty query falls back to
     * loadClients, so clearing the search box restores the full list.
     */
    public void searchClients(String query) {
        if (query.length() != 0) {
            ids.clear();
            names.clear();
            phones.clear();
            areas.clear();

            if (clientCursor != null) {
                clientCursor.close();
            }
            // The pattern query + "%" matches names by prefix. For example, "Ra" matches "Ravi"
            // but not "Bhara"; by SQLite's default rule, LIKE ignores case for ASCII letters.
            clientCursor = database.rawQuery("select distinct * from buy_client where name like '" + query + "%' order by id desc", null);

            if (clientCursor.getCount() != 0) {
                listLayout.setVisibility(View.VISIBLE);
                emptyCard.setVisibility(View.GONE);
                for (int i = 0; i < clientCursor.getCount(); i++) {
                    clientCursor.moveToPosition(i);
                    ids.add(clientCursor.getInt(clientCursor.getColumnIndex("id")));

                    String idvalue = String.valueOf((clientCursor.getInt(clientCursor.getColumnIndex("id"))));
                    String nameValues = clientCursor.getString(clientCursor.getColumnIndex("name"));
                    names.add(nameValues);
                    String phvalues = clientCursor.getString(clientCursor.getColumnIndex("phno"));
                    phones.add(phvalues);
                    String areavalues = clientCursor.getString(clientCursor.getColumnIndex("area"));
                    areas.add(areavalues);
                }
                adapter = new ClientAdapter(this, ids, names, phones, areas);
                listView.setAdapter(adapter);

            } else {
                listLayout.setVisibility(View.GONE);
                // When nothing matches, balanceText gets the not-found text before emptyCard is
                // made visible.
                balanceText.setText("Search not found...!!!");
                emptyCard.setVisibility(View.VISIBLE);

            }
        } else {
            loadClients();
        }

    }

    // Slides the button back in when it is fully hidden below the screen
    public void showFab(final FloatingActionButton fab) {
        // The hidden position is the button's height plus its bottom margin. For example, a
        // 56-pixel button with a 16-pixel margin is hidden at a translationY of 72.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;
        float y = fab.getHeight() + bottomMargin;

        // The button is animated only when it sits exactly at the hidden offset, so a call made
        // while it is partway through a slide does nothing.
        if (fab.getTranslationY() == y) {
            fab.setVisibility(View.VISIBLE);
            fab.animate()
                    .setStartDelay(0L)
                    .setDuration(200L)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    }).start();
        }
    }

    // Slides the button out below the screen when it is fully shown
    public void hideFab(final FloatingActionButton fab) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;
        // The button is hidden only from its fully shown position of 0. At the end of the slide it
        // is set INVISIBLE, which showFab undoes by making it VISIBLE before sliding it back.
        if (fab.getTranslationY() == 0L) {
            fab.animate()
                    .setStartDelay(0L)
                    .setDuration(200L)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationY(fab.getHeight() + bottomMargin)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fab.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        }
    }

    @Override
    public void onClick(View view) {
        // The only id handled is the add button.
        switch (view.getId()) {
            case R.id.btn_add:
                showAddDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selleraddclient);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setToolbar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add/View/Seller");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Buyer_addclient_new.this.finish();
                // Called right after finish so that the given slide animations replace the default
                // exit transition.
                overridePendingTransition(R.anim.dslide,R.anim.dslide1);

            }
        });

        // The pattern has no fraction part and no grouping, and the next line allows up to two
        // fraction digits. For example, 3.5 formats as "3.5", and 1234567 formats as "1234567".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);

        // Uses the same database name that the adapter opens and that backupDatabase copies.
        database = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);

        bindViews();
        // This query serves only to count rows and choose between listing and the first-run add
        // dialog, and its cursor is closed at once.
        Cursor cursor = database.rawQuery("select * from buy_client", null);
        int count = cursor.getCount();
        cursor.close();
        if (count != 0) {
            loadClients();
        } else {
            listLayout.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            // With no sellers stored, the add dialog opens automatically.
            showAddDialog();
        }

        listView.setScrollViewCallbacks(new ScrollListener() {
            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollChanged(int scrollY, boolean isChange, boolean isFirst) {

            }

            @Override
            public void onScrollStateChanged(ScrollDirection direction) {
                // Scrolling up hides the add button; scrolling down or stopping brings it back.
                if (direction == ScrollDirection.UP) {
                    hideFab(addButton);
                } else if (direction == ScrollDirection.DOWN || direction == ScrollDirection.STOP) {
                    showFab(addButton);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        // searchView is assigned here, so the search callbacks work only after the menu has been
        // created.
        searchView = (SearchView) menuItem.getActionView();

        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setupSearchView();
        AutoCompleteTextView search_text = (AutoCompleteTextView) searchView.findViewById(
                R.id.search_src_text);
        search_text.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Replaces the text cursor drawable through reflection; failures are ignored
        try {
            // Reflection on a private TextView field sets the text cursor drawable. Any exception
            // is swallowed, in which case the field keeps its default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(search_text, R.drawable.search_white);
        } catch (Exception e) {
        }
        search_text.setTextColor(getResources().getColor(R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true consumes the tap on the search item; the action view handles expanding.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling. Filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Quotes are removed because the search query is built by concatenation
        if (newText.contains("'")) {
            // For example, "O'Neil" becomes "ONeil" before the prefix search runs.
            newText = newText.replace("'", "");

        }
        searchClients(newText);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Renders one row per seller and owns the row actions: edit, call and the active toggle. The
     * lists passed to it are the activity's own, so refills done by the activity or by reload
     * reach it directly.
     */
    public class ClientAdapter extends BaseAdapter {

        Context context;
        DecimalFormat decimalFormat;

        LayoutInflater layoutInflater;
        Button cancelButton;
        Button saveButton;
        EditText phoneEdit, areaEdit;

        /**
         * Assigned in getView, so the row actions that use it (edit, call, toggle) run only after
         * at least one row has been drawn.
         */
        SQLiteDatabase database;
        Cursor clientCursor;
        Cursor allCursor;
        ArrayList<Integer> ids;
        ArrayList<String> names;
        ArrayList<String> phones;
        ArrayList<String> areas;
        TextView titleText;

        /**
         * The list references are stored as given, not copied.
         */
        public ClientAdapter(Context context, ArrayList<Integer> ids, ArrayList<String> names, ArrayList<String> phones, ArrayList<String> areas) {
            this.context = context;
            this.ids = ids;
            this.names = names;
            this.phones = phones;
            this.areas = areas;
        }

        /**
         * Reuses the add layout with an edit title, and prefills the fields from the database row
         * for the id at that position. Saving goes through EditSaveClickListener, which asks for
         * confirmation.
         */
        public void showEditDialog(final int position) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.buy_addclient);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
            saveButton = (Button) dialog.findViewById(R.id.btn_ok);
            // nameEdit here is the activity's field, because the adapter has none of its own.
            // Opening this dialog points that field at the edit dialog's name box.
            nameEdit = (EditText) dialog.findViewById(R.id.edtx_fname);
            phoneEdit = (EditText) dialog.findViewById(R.id.edtx_phno);
            areaEdit = (EditText) dialog.findViewById(R.id.edtx_area);
            titleText = (TextView) dialog.findViewById(R.id.txt_clntit);
            ImageView imageClose = dialog.findViewById(R.id.img_close);
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            titleText.setText("Edit Seller Details");

            // The row is found by the seller id stored at that list position, not by the position
            // itself.
            clientCursor = database.rawQuery("select * from buy_client where id='" + String.valueOf(ids.get(position)) + "'", null);
            if (clientCursor.getCount() != 0) {
                clientCursor.moveToFirst();
                String nameValue = clientCursor.getString(clientCursor.getColumnIndex("name"));
                nameEdit.setText(nameValue);
                // setSelection with the text length places the cursor after the prefilled text.
                nameEdit.setSelection(nameValue.length());

                String phValue = clientCursor.getString(clientCursor.getColumnIndex("phno"));
                phoneEdit.setText(phValue);
                phoneEdit.setSelection(phValue.length());

                String areaValue = clientCursor.getString(clientCursor.getColumnIndex("area"));
                areaEdit.setText(areaValue);
                areaEdit.setSelection(areaValue.length());

            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nameEdit.setText("");
                    phoneEdit.setText("");
                    areaEdit.setText("");

                }
            });

            // The listener receives the dialog and the position, so the confirm step can update
            // the right row and close this dialog.
            saveButton.setOnClickListener(new EditSaveClickListener(dialog, position));

            dialog.show();
        }

        /**
         * Reads the phone number fresh from the database for the seller at that position.
         * ACTION_DIAL opens the dialer with the number filled in without placing the call, and a
         * missing dialer app is only logged.
         */
        public void callClient(final int position) {
            String number = "";
            Cursor c = database.rawQuery("select phno from buy_client where id='" + String.valueOf(ids.get(position)) + "'", null);
            if (c.getCount() != 0) {
                c.moveToFirst();
                number = c.getString(c.getColumnIndex("phno"));

                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    String numb = number;
                    callIntent.setData(Uri.parse("tel:" + numb));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
            c.close();

        }

        /**
         * Refills the shared lists from every buy_client row, newest first, and keeps this
         * adapter. notifyDataSetChanged then makes the list redraw from the new contents.
         */
        public void reload() {
            ids.clear();
            names.clear();
            phones.clear();
            areas.clear();
            allCursor = database.rawQuery("select * from buy_client order by id desc", null);
            if (allCursor.getCount() != 0) {
                listLayout.setVisibility(View.VISIBLE);
                emptyCard.setVisibility(View.GONE);
                for (int i = 0; i < allCursor.getCount(); i++) {
                    allCursor.moveToPosition(i);
                    ids.add(allCursor.getInt(allCursor.getColumnIndex("id")));

                    String idvalue = String.valueOf((allCursor.getInt(allCursor.getColumnIndex("id"))));
                    String nameValues = allCursor.getString(allCursor.getColumnIndex("name"));
                    names.add(nameValues);
                    String phvalues = allCursor.getString(allCursor.getColumnIndex("phno"));
                    phones.add(phvalues);
                    String areavalues = allCursor.getString(allCursor.getColumnIndex("area"));
                    areas.add(areavalues);
                }
            } else {
                listLayout.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows ids; the other three lists are filled in step with it.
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.viewclientadapter, null);

            decimalFormat = new DecimalFormat("##########");
            decimalFormat.setMaximumFractionDigits(2);

            database = context.openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);

            TextView idText = (TextView) view.findViewById(R.id.txt_id);
            TextView nameText = (TextView) view.findViewById(R.id.txt_name);
            TextView phnoText = (TextView) view.findViewById(R.id.txt_phno);
            TextView areaText = (TextView) view.findViewById(R.id.txt_area);

            LinearLayout callLayout = (LinearLayout) view.findViewById(R.id.lin_call);
            ImageView editImage = (ImageView) view.findViewById(R.id.img_edit);
            ImageView nameImage = (ImageView) view.findViewById(R.id.img_name);
            ImageView phnoImage = (ImageView) view.findViewById(R.id.img_phno);
            ImageView areaImage = (ImageView) view.findViewById(R.id.img_area);
            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.tog_actinact);

            // The toggle is tagged with the seller id, so its updates target that id directly. The
            // other controls are tagged with the list position, which the handlers turn into an id
            // through ids.get.
            toggleButton.setTag(ids.get(position));
            editImage.setTag(position);
            nameImage.setTag(position);
            phnoImage.setTag(position);
            areaImage.setTag(position);
            callLayout.setTag(position);

            idText.setText("Seller id : " + String.valueOf(ids.get(position)));
            nameText.setText(names.get(position));
            phnoText.setText(phones.get(position));
            areaText.setText(areas.get(position));

            // Switch the toggle on when this seller is marked active
            Cursor cursor = database.rawQuery("select * from buy_client where actinact='1'", null);
            // Compares this row's id, as text, with every active seller's id. For example, tag 12
            // becomes "12" and matches a cid of "12". One query runs for each row drawn.
            for (int k = 0; k < cursor.getCount(); k++) {
                cursor.moveToPosition(k);

                String cid = cursor.getString(cursor.getColumnIndex("id"));
                if (toggleButton.getTag().toString().equals(cid)) {

                    toggleButton.setToggleOn();
                }
            }

            // Each flip writes actinact as '1' or '0' for this seller's id at once, with no list
            // reload, because the toggle already shows the new state.
            toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    String cid;
                    if (on) {
                        cid = toggleButton.getTag().toString();
                        database.execSQL("update buy_client set actinact='1' where id='" + cid + "'");
                        Toast.makeText(Buyer_addclient_new.this, "Seller Activated Successfully", Toast.LENGTH_SHORT).show();

                    } else {
                        cid = toggleButton.getTag().toString();
                        database.execSQL("update buy_client set actinact='0' where id='" + cid + "'");
                        Toast.makeText(Buyer_addclient_new.this, "Seller Inactivated Successfully", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the view's tag, which getView set to this row's
                    // position.
                    int position = (int) v.getTag();
                    callClient(position);
                }
            });
            nameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, " name", Toast.LENGTH_SHORT).show();
                }
            });

            areaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Area", Toast.LENGTH_SHORT).show();
                }
            });
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    showEditDialog(position);
                }
            });

            return view;
        }

        /**
         * Runs the same name-then-area validation as the add dialog, then asks for confirmation.
         * The alert is not cancelable, so the user must choose Yes or No.
         */
        class EditSaveClickListener implements View.OnClickListener {
            private Dialog dialog;
            private int position;

            public EditSaveClickListener(Dialog dialog, int position) {
                this.dialog = dialog;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (nameEdit.getText().toString().trim().length() == 0) {
                    nameEdit.setError("Please enter the first name");
                    nameEdit.requestFocus();
                } else if (areaEdit.getText().toString().trim().length() == 0) {
                    areaEdit.setError("Please enter the area");
                    areaEdit.requestFocus();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to edit this...?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new EditConfirmListener(this));
                    builder.setNegativeButton("No", new EditCancelListener(this));
                    builder.create();
                    builder.show();

                }
            }

            /**
             * Yes writes the edited fields to the seller's buy_client row. It renames that
             * seller's buy_setmilkprice rows by cid, clears the fields, refreshes the list and
             * closes the edit dialog.
             */
            class EditConfirmListener implements DialogInterface.OnClickListener {
                private EditSaveClickListener listener;

                public EditConfirmListener(EditSaveClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContentValues values = new ContentValues();
                    values.put(" name", nameEdit.getText().toString().trim());
                    // As in the add dialog, a blank phone is stored as "---".
                    values.put(" phno", ClientAdapter.this.phoneEdit.getText().toString().trim().length() == 0 ? "---" : ClientAdapter.this.phoneEdit.getText().toString().trim());
                    values.put(" area", ClientAdapter.this.areaEdit.getText().toString().trim());
                    database.update("buy_client", values, "id='" + String.valueOf(ClientAdapter.this.ids.get(listener.position)) + "'", null);
                    // This selects a constant string, so the result has one row per row of
                    // buy_setmilkprice. For example, for id 5 a table of 3 rows gives 3 rows of
                    // '5', so the check only tests that the table is not empty.
                    Cursor c = database.rawQuery("select '" + String.valueOf(ClientAdapter.this.ids.get(listener.position)) + "' from buy_setmilkprice", null);
                    if (c.getCount() != 0) {
                        // The name and the id are passed as bound arguments, so quotes inside a
                        // name go into the row as typed.
                        database.execSQL("UPDATE buy_setmilkprice SET name=? WHERE cid=?", new Object[]{nameEdit.getText().toString().trim(), String.valueOf(ClientAdapter.this.ids.get(listener.position))});
                    }
                    c.close();

                    Toast.makeText(ClientAdapter.this.context, "Client edited successfully", Toast.LENGTH_SHORT).show();
                    nameEdit.setText("");
                    ClientAdapter.this.phoneEdit.setText("");
                    ClientAdapter.this.areaEdit.setText("");
                    reload();
                    listener.dialog.dismiss();
                    reload();
                }
            }

            /**
             * No closes the alert and the edit dialog without writing anything, so the changes are
             * discarded.
             */
            class EditCancelListener implements DialogInterface.OnClickListener {
                private EditSaveClickListener listener;

                public EditCancelListener(EditSaveClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.dialog.dismiss();
                }
            }
        }
    }
}
