/*
 * Shows the currencies stored in the currencycode table of CurrencyDatabase as a scrolling list
 * and saves the user's pick in the "MyPref" shared preferences. Each row is a RadioButton with the
 * country in radioGroup, plus a TextView with the currency name in textContainer beside it.
 * onCreate builds the full list from three parallel lists that the load methods fill.
 * onQueryTextChange rebuilds both columns from a country-prefix query whenever the search text
 * changes. A checked-change listener on radioGroup writes the chosen code under "ctype" and the
 * chosen button id under "check_radio".
 */
package brinoria.milkmanagement.Activites;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import app.menu.CurrencyDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;

import brinoria.milkmanagement.R;

public class Setting extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Created in onCreateOptionsMenu, so it stays null until the action bar menu has been
     * inflated.
     */
    private SearchView searchView;
    private CurrencyDatabase db;
    /**
     * Holds the button most recently built by whichever loop ran last; the loops use it to check
     * the saved row.
     */
    RadioButton radioButton;
    /**
     * currentCursor is shared by the three load methods, and each closes it before the next one
     * runs; countryCursor is only used in onCreate for its row count.
     */
    Cursor currentCursor, countryCursor;
    /**
     * countries, currencyCodes and currencyNames are parallel: index i in each comes from the i-th
     * row of its own query, and onCreate reads all three with the same i.
     */
    ArrayList<String> countries = new ArrayList<>(), currencyCodes = new ArrayList<>(), currencyNames = new ArrayList<>();
    /**
     * Holds the id_c values of the current search results, in the same order as countries and
     * currencyNames during a search.
     */
    ArrayList<Integer> ids = new ArrayList<>();
    LinearLayout textContainer, radioContainer;
    /**
     * searchMode is 0 while a search rebuild checks rows from code, so the search listener does
     * not save them, and 1 otherwise; selectedId is the last checked button id.
     */
    int searchMode, selectedId;
    TextView notFoundText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    RadioGroup radioGroup;

    /**
     * Registers this activity as the query listener, so every keystroke in the search box reaches
     * onQueryTextChange.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search Here");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Refills currencyCodes in query order; onCreate and the listeners look up the saved code by a
     * button id used as an index into this list.
     */
    public void loadCurrencyCodes() {
        currencyCodes.clear();
        currentCursor = db.query("select code from currencycode");
        // An empty table skips the loop and leaves the list empty, but the cursor is still closed
        // below.
        if (currentCursor.getCount() != 0) {
            for (int i = 0; i < currentCursor.getCount(); i++) {
                currentCursor.moveToPosition(i);
                currencyCodes.add(currentCursor.getString(0));
            }
        }
        currentCursor.close();
    }

    /**
     * Same pattern as loadCurrencyCodes, for the country column that becomes the radio button
     * text.
     */
    public void loadCountries() {
        countries.clear();
        currentCursor = db.query("select country from currencycode");
        if (currentCursor.getCount() != 0) {
            for (int i = 0; i < currentCursor.getCount(); i++) {
                currentCursor.moveToPosition(i);
                countries.add(currentCursor.getString(0));
            }
        }
        currentCursor.close();
    }

    /**
     * Same pattern again, for the currency_name column shown in the right-hand TextViews.
     */
    public void loadCurrencyNames() {
        currencyNames.clear();
        currentCursor = db.query("select currency_name from currencycode");
        if (currentCursor.getCount() != 0) {
            for (int i = 0; i < currentCursor.getCount(); i++) {
                currentCursor.moveToPosition(i);
                currencyNames.add(currentCursor.getString(0));
            }
        }
        currentCursor.close();

    }

    /**
     * Builds the toolbar and then one radio row and one label row per country; this runs before
     * onCreateOptionsMenu, so searchView is not yet set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        notFoundText = findViewById(R.id.txt_notfo);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Settings");

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Mode 0 is Context.MODE_PRIVATE; the editor is kept in a field so the listeners can
        // commit through it later.
        prefs = getSharedPreferences("MyPref", 0);
        prefsEditor = prefs.edit();
        ImageView iv = (ImageView) findViewById(R.id.img_backarrow);

        radioGroup = (RadioGroup) findViewById(R.id.rg_curtype);

        LinearLayout settings_reset = (LinearLayout) findViewById(R.id.lin_setcur);
        radioContainer = findViewById(R.id.lin_rdg);
        textContainer = findViewById(R.id.lin_txt);
        db = new CurrencyDatabase(this);
        // Used only to test whether the table has any rows, then closed at the end of onCreate.
        countryCursor = db.query("select * from currencycode");
        loadCurrencyCodes();
        loadCountries();
        loadCurrencyNames();
        // The loop bound is countries.size(), and the code reads currencyNames.get(i) with the
        // same index, so both lists must have at least as many entries as countries.
        if (countryCursor.getCount() != 0) {
            for (int i = 0; i < countries.size(); i++) {
                radioButton = new RadioButton(this);
                radioButton.setTextSize(14);
                // Each row is 80 pixels high in both columns, so radio buttons and labels line up
                // side by side.
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 80));
                radioButton.setTextColor(Color.parseColor("#0000FF"));
                radioButton.setBackgroundColor(Color.parseColor("#66069c53"));
                radioButton.setText(countries.get(i));
                // Here the button id is the row position, so id 3 maps to currencyCodes.get(3) in
                // the listener.
                radioButton.setId(i);
                // A 5-pixel white divider goes before every row except the first; the same divider
                // is added to textContainer below so both columns keep the same height.
                if (i > 0) {
                    View line = new View(this);
                    line.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 5));
                    line.setBackgroundColor(Color.parseColor("#ffffff"));
                    radioGroup.addView(line);
                }

                TextView textView = new TextView(this);
                String currencyNameValues;

                textView.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 80));
                textView.setText(currencyNames.get(i));
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#3202df"));
                textView.setPadding(10, 26, 0, 0);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                // The first row's label shows "---" and not the currency name read from the table.
                if (i == 0) {
                    currencyNameValues = "---";
                    textView.setText(currencyNameValues);
                }

                textView.setBackgroundColor(Color.parseColor("#666e4d8b"));
                textView.setId(i);
                if (i > 0) {
                    View line = new View(this);
                    line.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 5));
                    line.setBackgroundColor(Color.parseColor("#ffffff"));
                    textContainer.addView(line);
                }
                textContainer.addView(textView);
                radioGroup.addView(radioButton);
                // Set again on every pass, and each call replaces the last, so one listener is
                // left; all passes install the same behaviour.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Reads the id from the group, not from checkedId; a checked id of 2 saves
                        // currencyCodes.get(2) as "ctype" and 2 as "check_radio".
                        selectedId = radioGroup.getCheckedRadioButtonId();
                        String selectedCurrency = currencyCodes.get(selectedId);
                        prefsEditor.putString("ctype", selectedCurrency);
                        prefsEditor.putInt("check_radio", selectedId);
                        prefsEditor.commit();
                        // Each selection change also resets the "clr" preference to 0, with a
                        // second commit.
                        int clr = 0;
                        prefsEditor.putInt("clr", clr);
                        prefsEditor.commit();
                    }
                });
                // With no saved value the default 0 checks the first row. The button is already in
                // the group and the listener is set, so this check also triggers a save when the
                // screen opens.
                if (prefs.getInt("check_radio", 0) == i) {
                    radioButton.setChecked(true);
                }

            }
        }
        countryCursor.close();
    }

    /**
     * Hooks up the search action view; it runs after onCreate, so the list already exists when the
     * first query arrives.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setupSearchView();

        AutoCompleteTextView searchTextView = (AutoCompleteTextView) this.searchView.findViewById(R.id.search_src_text);
        // This later call on the inner text field makes its keyboard show a Done key, overriding
        // the Search option set on the SearchView.
        searchTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Sets the private caret drawable field of TextView by reflection; any failure is ignored,
        // so the menu still shows with the default caret.
        try {
            //For Setting the Cursor Drawable
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            //Sets the cursor drawable to search_white
            mCursorDrawableRes.set(searchTextView, R.drawable.search_white);
        } catch (Exception e) {

        }

        searchTextView.setTextColor(getResources().getColor(R.color.white));
        return true;
    }

    /**
     * The search item is consumed here because its action view handles the input; other items,
     * such as home, go to the superclass.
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
     * Returning false lets the SearchView perform its default submit action; filtering already
     * happens on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Non-empty text filters rows by a country prefix; empty text rebuilds all rows. The method
     * returns true in both cases.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Cursor cur;
        if (newText.length() != 0) {
            countries.clear();
            ids.clear();
            // The three lists are cleared so they hold only this search's results, while
            // currencyCodes keeps the full table from onCreate.
            currencyNames.clear();
            searchMode = 0;
            // Doubling single quotes keeps the text inside the SQL string literal; typing "In"
            // runs "country like 'In%'" and matches countries starting with "In".
            cur = db.query("select distinct country,id_c,currency_name from currencycode where country like '" + newText.replace("'", "''") + "%'");
            if (cur.getCount() != 0) {
                notFoundText.setVisibility(View.GONE);
                radioContainer.setVisibility(View.VISIBLE);
                // Old rows and dividers are removed only when there are results; with no results
                // the old views stay hidden behind the not-found message.
                radioGroup.removeAllViews();
                textContainer.removeAllViews();
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    countries.add(cur.getString(cur.getColumnIndexOrThrow("country")));
                    ids.add(cur.getInt(cur.getColumnIndexOrThrow("id_c")));
                    currencyNames.add(cur.getString(cur.getColumnIndexOrThrow("currency_name")));
                    radioButton = new RadioButton(this);
                    radioButton.setTextSize(14);
                    radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 80));
                    radioButton.setBackgroundColor(Color.parseColor("#66069c53"));
                    radioButton.setTextColor(Color.parseColor("#0000FF"));
                    if (i > 0) {
                        View line = new View(this);
                        line.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 5));
                        line.setBackgroundColor(Color.parseColor("#BF97F6"));
                        radioGroup.addView(line);
                    }
                    radioButton.setText(countries.get(i));
                    // In search results the button id is the table's id_c and not the row
                    // position.
                    radioButton.setId(ids.get(i));
                    radioGroup.addView(radioButton);
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 80));
                    textView.setText(currencyNames.get(i));
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#3202df"));
                    textView.setPadding(10, 26, 0, 0);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setBackgroundColor(Color.parseColor("#666e4d8b"));
                    if (i > 0) {
                        View line = new View(this);
                        line.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 5));
                        line.setBackgroundColor(Color.parseColor("#BF97F6"));
                        textContainer.addView(line);
                    }
                    textContainer.addView(textView);

                    // Replaced on each pass like the onCreate listener; the surviving one saves
                    // only while searchMode is 1, and it indexes currencyCodes with the checked
                    // button's id.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (searchMode == 1) {
                                selectedId = radioGroup.getCheckedRadioButtonId();
                                String selectedRB = currencyCodes.get(selectedId);
                                prefsEditor.putString("ctype", selectedRB);
                                prefsEditor.putInt("check_radio", selectedId);
                                prefsEditor.commit();
                            }
                        }
                    });
                    // Before the saved row is checked, searchMode drops to 0 so that clearCheck
                    // and setChecked fire the listener without writing preferences.
                    if (prefs.getInt("check_radio", 0) == ids.get(i)) {
                        searchMode = 0;
                        radioGroup.clearCheck();
                        radioButton.setChecked(true);
                    }
                    // Set after each row, so checks made later by the user are saved.
                    searchMode = 1;
                }
            } else {
                // No match shows the not-found text and hides the list container.
                notFoundText.setVisibility(View.VISIBLE);
                radioContainer.setVisibility(View.GONE);
            }
        } else {
            // Clearing the search lists every row again without refilling countries, ids or
            // currencyNames.
            cur = db.query("select distinct country,id_c,currency_name from currencycode ");
            if (cur.getCount() != 0) {
                notFoundText.setVisibility(View.GONE);
                radioContainer.setVisibility(View.VISIBLE);
                radioGroup.removeAllViews();
                textContainer.removeAllViews();
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    radioButton = new RadioButton(this);
                    radioButton.setTextSize(14);
                    radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 80));
                    radioButton.setTextColor(Color.parseColor("#0000FF"));
                    radioButton.setBackgroundColor(Color.parseColor("#66069c53"));
                    if (i > 0) {
                        View line = new View(this);
                        line.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 5));
                        line.setBackgroundColor(Color.parseColor("#BF97F6"));
                        radioGroup.addView(line);
                    }
                    radioButton.setText(cur.getString(cur.getColumnIndexOrThrow("country")));
                    // Button ids are id_c here as well, while the saved-row test below compares
                    // "check_radio" with the row position i.
                    radioButton.setId(cur.getInt(cur.getColumnIndexOrThrow("id_c")));
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 80));
                    textView.setText(cur.getString(cur.getColumnIndexOrThrow("currency_name")));
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#3202df"));
                    textView.setPadding(10, 26, 0, 0);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setBackgroundColor(Color.parseColor("#666e4d8b"));
                    if (i > 0) {
                        View line = new View(this);
                        line.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 5));
                        line.setBackgroundColor(Color.parseColor("#BF97F6"));
                        textContainer.addView(line);
                    }
                    textContainer.addView(textView);
                    // The button is checked once before it is added to the group and once more
                    // after the listener is attached below.
                    if (prefs.getInt("check_radio", 0) == i) {
                        radioButton.setChecked(true);
                    }
                    radioGroup.addView(radioButton);

                    // Unlike the search listener, this one has no searchMode test, so any check
                    // change, including those made from code, is saved.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            selectedId = radioGroup.getCheckedRadioButtonId();
                            String selectedRB = currencyCodes.get(selectedId);
                            prefsEditor.putString("ctype", selectedRB);
                            prefsEditor.putInt("check_radio", selectedId);
                            prefsEditor.commit();
                        }
                    });
                    if (prefs.getInt("check_radio", 0) == i) {
                        radioButton.setChecked(true);
                    }
                }
            }
        }

        // Closes the cursor from either branch, including when the query returned no rows.
        cur.close();
        return true;
    }
}
