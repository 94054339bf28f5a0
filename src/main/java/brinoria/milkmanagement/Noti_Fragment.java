/*
 * Shows the notifications stored in a local SQLite table as a list, newest first, and lets the
 * user bookmark, open or bulk-delete them. Each load queries the table, fills parallel per-row
 * arrays plus a list of maps, and hands the maps to an adapter that binds rows and wires the
 * bookmark, checkbox, tap and long-press handlers. Selection is shared state across the menu
 * handlers, the back key and the row listeners: a visible-checkbox flag, a per-row boolean array,
 * and a growing SQL fragment of selected ids that the delete dialog turns into a WHERE clause.
 * Tapping a row outside selection mode marks it read and then shows a message dialog, a link
 * dialog or another activity, chosen by the stored type columns. The database must be opened in
 * onCreate before onResume's first load, and the options menu must be inflated before any handler
 * toggles its items.
 */
package brinoria.milkmanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import base.BaseActivity;
import utils.PrefsHelper;
import utils.AppUtils;

public class Noti_Fragment extends BaseActivity {
    /**
     * Notification table created in onCreate, read by listQuery and updated when a row is opened.
     */
    String tableName = "noti_cal";
    SQLiteDatabase database;
    ListView listView;
    /**
     * Per-row arrays indexed by list position and reallocated on every non-empty load. markedFlags
     * is 1 when the row's id is present in notify_mark, and closedFlags copies the isclose column.
     */
    int[] ids, markedFlags, closedFlags;
    /**
     * times holds the relative label built by timeAgo, not the raw stored time.
     */
    String times[], titles[], messages[], types[], bookmarks[], urls[], notifyTypes[];
    PrefsHelper prefs;
    /**
     * Rows the adapter shows, one map per notification, keyed "idd", "title", "isclose",
     * "msgTime", "message", "bm", "msgType", "ntype", "urll" and "ismarkk".
     */
    ArrayList<HashMap<String, Object>> notifications;
    LayoutInflater inflater;
    NotificationAdapter adapter;
    /**
     * Stays null until onCreateOptionsMenu runs; every menu toggle in this class looks items up
     * through it.
     */
    private Menu menu = null;
    /**
     * Concatenation of " or id='N'" fragments, one per selected row. confirmDelete drops the first
     * four characters, so " or id='7' or id='9'" becomes "id='7' or id='9'".
     */
    String selectionQuery = "";
    /**
     * True while checkboxes are shown; the row tap and the back key both branch on it.
     */
    Boolean inSelectionMode = false;
    /**
     * Set only by a long press; while true the selection rebuild loops check just
     * selectedPosition.
     */
    Boolean selectAllMode = false;
    /**
     * Checkbox state per row; it is rebuilt with the same length as notifications whenever the
     * rows or the selection mode change.
     */
    boolean[] selected;
    /**
     * Set by the select-all item and cleared by any checkbox or row tap; it makes delete remove
     * every notification instead of only the listed ids.
     */
    Boolean selectAllChecked = false;
    int selectedPosition = 0;
    RelativeLayout emptyLayout;
    /**
     * 1 after a load that found no rows; the refresh item enters selection mode only while this is
     * 0.
     */
    int isEmpty = 0;

    /**
     * Builds a relative label from the gap between now and date. Months count as 30 days and years
     * as 12 months, and only the largest non-zero unit is shown. For example, a 45-day gap gives
     * days 45 and months 1, so the result is "Before a month"; a 3-day gap gives "3Days before".
     * Because the stored date carries no time of day, any gap under 24 hours falls through to
     * "Today" plus the stored time.
     */
    public static String timeAgo(Date date, String time) {
        StringBuffer buffer = new StringBuffer();
        Date nowDate = Calendar.getInstance().getTime();
        long diff = nowDate.getTime() - date.getTime();
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long months = days / 30;
        long years = months / 12;

        // Each unit is reduced modulo the next larger one so the count shown is a remainder. For a
        // 400-day gap, days become 10, months 13 % 12 = 1 and years 1, so "Before a year" is
        // chosen.
        if (seconds >= 60) {
            seconds = seconds % 60;
        }

        if (minutes >= 60) {
            minutes = minutes % 60;
        }

        if (hours >= 24) {
            hours = hours % 24;
        }

        if (days >= 30) {
            days = days % 30;
        }

        if (months >= 12) {
            months = months % 12;
        }

        // Branches run from the largest unit down, so the first non-zero unit decides the label.
        if (years > 0) {
            buffer.append(years == 1 ? "Before a year" : years + "Years before");
        } else if (months > 0) {
            buffer.append(months == 1 ? "Before a month" : months + "Months before");
        } else if (days > 0) {
            buffer.append(days == 1 ? "Before a day" : days + "Days before");
        } else if (hours > 0) {
            buffer.append("Today " + formatTime(time));
        } else if (minutes > 0) {
            buffer.append("Today " + formatTime(time));
        } else {
            buffer.append("Today " + formatTime(time));
        }

        return buffer.toString();

    }

    /**
     * Strips spaces and the literal "am"/"pm", splits on the colon and passes the two numbers to
     * AppUtils.formatHourMinute. For example, "09:05 pm" becomes "09:05", giving hour 9 and minute
     * 5. The am/pm marker is dropped before formatting. Input without a colon throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public static String formatTime(String t) {
        String hour, minute;
        String str = t;
        str = str.replaceAll(" ", "");
        str = str.replaceAll("am", "");
        str = str.replaceAll("pm", "");
        String h[] = str.split("\\:");
        hour = hour = h[0];
        minute = h[1];
        return "" + AppUtils.formatHourMinute(Integer.parseInt(hour), Integer.parseInt(minute));
    }

    /**
     * Parses only the date part as dd/MM/yyyy in the default time zone, so the result is midnight
     * of that day; the time argument is not read. A string that fails to parse is logged and null
     * is returned.
     */
    public Date parseDate(String date, String time) {
        DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date inputDate = null;

        try {
            inputDate = outputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return inputDate;
    }

    /**
     * Asks for confirmation in a full-screen dialog. On Yes, value 0 deletes only the rows named
     * in condition, and any other value empties both the notification table and notify_mark.
     * Either way, it then leaves selection mode and reloads the list.
     */
    public void confirmDelete(String condition, int value) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The layout is reused with its two buttons relabelled: btnSet acts as Yes and btnok as
        // No.
        dialog.setContentView(R.layout.nodate_dia);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button btnOK = (Button) dialog.findViewById(R.id.btnSet);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnok);
        TextView head = (AppCompatTextView) dialog.findViewById(R.id.head_txt);
        TextView message = (AppCompatTextView) dialog.findViewById(R.id.editText1);

        btnOK.setText("Yes");
        btnCancel.setText("No");
        head.setVisibility(View.GONE);
        message.setText(value == 0 ? "Are sure want to delete the selected details...?" : "Are you sure want to delete all Notification...?");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preference key is "imgURL" followed by the whole condition string, leading "
                // or " included.
                prefs.remove(Noti_Fragment.this, "imgURL" + condition);
                if (value == 0) {
                    // substring(4) removes the leading " or " so the fragments form a valid WHERE
                    // clause.
                    database.execSQL("delete from " + tableName + " where " + condition.substring(4));
                    // The same ids are removed from notify_mark, so no bookmark entries remain for
                    // deleted notifications.
                    database.execSQL("delete from notify_mark where " + condition.substring(4));
                } else {
                    database.execSQL("delete from " + tableName + " ");
                    database.execSQL("delete from notify_mark ");
                }


                // Restores the normal toolbar: the selection actions are hidden, refresh, mark and
                // search are shown, and the up arrow is turned off.
                MenuItem delete = menu.findItem(R.id.action_delete);
                MenuItem refresh = menu.findItem(R.id.action_refresh);
                MenuItem mark = menu.findItem(R.id.action_mark);
                MenuItem search = menu.findItem(R.id.action_search);
                MenuItem selectNo = menu.findItem(R.id.action_no);
                MenuItem selectAll = menu.findItem(R.id.action_all);
                delete.setVisible(false);
                selectNo.setVisible(false);
                selectAll.setVisible(false);
                refresh.setVisible(true);
                mark.setVisible(true);
                search.setVisible(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                selectionQuery = "";
                inSelectionMode = false;
                selectAllMode = false;
                selectAllChecked = false;
                selectedPosition = 0;
                // Reloading rebuilds every per-row array, so positions line up with the table
                // again after the delete.
                loadNotifications();
                dialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Attaches a dismiss listener that leaves selection mode and reloads. Rows opened by a tap
     * have just had isclose set to 1, so the reload repaints them with the read background.
     */
    public void resetOnDismiss(Dialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                MenuItem delete = menu.findItem(R.id.action_delete);
                MenuItem refresh = menu.findItem(R.id.action_refresh);
                MenuItem mark = menu.findItem(R.id.action_mark);
                MenuItem search = menu.findItem(R.id.action_search);
                MenuItem selectAll = menu.findItem(R.id.action_all);
                MenuItem selectNo = menu.findItem(R.id.action_no);
                delete.setVisible(false);
                selectAll.setVisible(false);
                selectNo.setVisible(false);
                refresh.setVisible(true);
                search.setVisible(true);
                mark.setVisible(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                selectionQuery = "";
                inSelectionMode = false;
                selectAllMode = false;
                selectAllChecked = false;
                selectedPosition = 0;
                loadNotifications();

            }
        });
    }

    /**
     * Builds a message dialog and a link dialog, then picks one path from msgType and mType. For
     * "s", an mType of "bt" or "bi" opens ST_Activity and any other mType shows the message
     * dialog. "st" always opens ST_Activity. For "w", "bt" or "bi" opens ST_Activity and any other
     * mType shows the link dialog. Any other msgType shows nothing.
     */
    public void showNotificationDialog(final String message, final String title, String msgType, final int notiID, String mType) {

        final Dialog customMessage = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        customMessage.setContentView(R.layout.cross_app);
        Button okButton = (Button) customMessage.findViewById(R.id.button1);
        okButton.setText("Ok");
        TextView version2 = (TextView) customMessage.findViewById(R.id.version2);
        TextView textView2 = (TextView) customMessage.findViewById(R.id.textView2);
        // Concatenating with "" turns a null title or message into the text "null" rather than an
        // empty view.
        version2.setText("" + title);
        textView2.setText("" + message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customMessage.dismiss();
            }
        });

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.notification_url);

        TextView txtHeading = dialog.findViewById(R.id.txtHeading);
        Button btnClkHere = dialog.findViewById(R.id.btnClkHere);
        txtHeading.setText(title);

        btnClkHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored message is used as the address to load; without a network connection
                // only a toast is shown. The dialog closes in both cases.
                if (AppUtils.isNetworkAvailable(Noti_Fragment.this)) {
                    openWebPage(title, message);
                } else {
                    AppUtils.showToast(Noti_Fragment.this, "Hey buddy, connect to the network");
                }

                dialog.dismiss();
            }
        });

        Intent detail = null;

        if (msgType.equals("s")) {
            if (mType.equals("bt") || mType.equals("bi")) {
                prefs.putInt(this, "Noti_add", 0);
                detail = new Intent(this, ST_Activity.class);
            } else {
                // The dismiss listener is attached before showing, so closing the dialog reloads
                // the list.
                resetOnDismiss(customMessage);
                customMessage.show();
            }
        } else if (msgType.equals("st")) {
            prefs.putInt(this, "Noti_add", 0);
            detail = new Intent(this, ST_Activity.class);
        } else if (msgType.equals("w")) {
            if (mType.equals("bt") || mType.equals("bi")) {
                prefs.putInt(this, "Noti_add", 0);
                detail = new Intent(this, ST_Activity.class);
            } else {
                resetOnDismiss(dialog);
                dialog.show();
            }
        }

        // The notification id travels both as the "idd" extra and in the "Noti_id" preference, and
        // "Noti_add" is set to 0 in both places.
        if (detail != null) {
            prefs.putInt(this, "Noti_id", notiID);
            detail.putExtra("idd", notiID);
            detail.putExtra("Noti_add", 0);
            startActivity(detail);
        }

    }

    /**
     * Shows a titled dialog with a WebView that loads url with JavaScript enabled. A progress
     * dialog spans each page load.
     */
    public void openWebPage(final String title, String url) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.otdia);
        TextView txt = dialog.findViewById(R.id.title);
        txt.setText(title);
        LinearLayout addview = dialog.findViewById(R.id.addview);

        WebView mWebView = dialog.findViewById(R.id.webView2);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any exception from dismissing the shared progress dialog is ignored, so page
                // completion continues even if no dialog is showing.
                try {
                    AppUtils.progressDialog.dismiss();
                } catch (Exception e) {
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppUtils.showProgressDialog(Noti_Fragment.this, "Loading wait....", true).show();
                super.onPageStarted(view, url, favicon);
            }

            // Load errors are overridden with an empty body, so nothing is shown for them.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            // Every navigation after the first load is handed to an external ACTION_VIEW activity.
            // Returning true stops the WebView from loading it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent link = new Intent();
                link.setAction(Intent.ACTION_VIEW);
                link.addCategory(Intent.CATEGORY_BROWSABLE);
                link.setData(Uri.parse(url));
                startActivity(link);
                return true;
            }
        });

        resetOnDismiss(dialog);
        dialog.show();
    }

    /**
     * Runs listQuery and either shows the empty layout or rebuilds the arrays, the map list and a
     * new adapter. When no rows come back, the previous arrays, notifications, selected and
     * adapter are left as they were, and only the views and isEmpty change.
     */
    public void loadNotifications() {
        // fetch notifications from database
        Cursor cursor = database.rawQuery(listQuery(), null);

        if (cursor.getCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            isEmpty = 1;
        } else {
            isEmpty = 0;
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            notifications = new ArrayList<>();

            //initializing array sizes
            ids = new int[cursor.getCount()];
            markedFlags = new int[cursor.getCount()];
            closedFlags = new int[cursor.getCount()];
            titles = new String[cursor.getCount()];
            messages = new String[cursor.getCount()];
            types = new String[cursor.getCount()];
            times = new String[cursor.getCount()];
            bookmarks = new String[cursor.getCount()];
            urls = new String[cursor.getCount()];
            notifyTypes = new String[cursor.getCount()];
            int[] cfd = new int[cursor.getCount()];

            // Rows are read by absolute position. Each row costs one extra notify_mark query to
            // find whether it is bookmarked.
            for (int k = 0; k < cursor.getCount(); k++) {
                cursor.moveToPosition(k);
                ids[k] = cursor.getInt(cursor.getColumnIndex("id"));
                Cursor c = database.rawQuery("select * from notify_mark where id =" + ids[k] + " ", null);

                // cfd keeps the match count only long enough to turn it into the 0/1 bookmark
                // flag.
                cfd[k] = c.getCount();

                if (cfd[k] == 0) {
                    markedFlags[k] = 0;
                } else {
                    markedFlags[k] = 1;
                }

                c.close();


                titles[k] = cursor.getString(cursor.getColumnIndex("title"));
                messages[k] = cursor.getString(cursor.getColumnIndex("message"));
                types[k] = cursor.getString(cursor.getColumnIndex("type"));
                closedFlags[k] = cursor.getInt(cursor.getColumnIndex("isclose"));
                bookmarks[k] = cursor.getString(cursor.getColumnIndex("bm"));
                urls[k] = cursor.getString(cursor.getColumnIndex("url"));
                notifyTypes[k] = cursor.getString(cursor.getColumnIndex("ntype"));
                // The date column alone sets the Date, and the time column is used only for the
                // "Today" text inside timeAgo.
                Date d = parseDate(cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("time")));
                times[k] = timeAgo(d, cursor.getString(cursor.getColumnIndex("time")));
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Map keys differ from column names ("idd", "msgTime", "msgType", "urll",
                // "ismarkk"), and the adapter and tap handlers read these keys.
                map.put("idd", ids[k]);
                map.put("title", titles[k]);
                map.put("isclose", closedFlags[k]);
                map.put("msgTime", times[k]);
                map.put("message", messages[k]);
                map.put("bm", bookmarks[k]);
                map.put("msgType", types[k]);
                map.put("ntype", notifyTypes[k]);
                map.put("urll", urls[k]);
                map.put("ismarkk", markedFlags[k]);
                notifications.add(map);
            }

            // A fresh all-false array clears any selection, because row positions may have
            // shifted.
            selected = new boolean[notifications.size()];

            //notifications adapter
            adapter = new NotificationAdapter(this, R.layout.notify_item, notifications);
            listView.setAdapter(adapter);
        }

        cursor.close();
    }

    /** The rows the list shows: every stored notification, newest first. */
    protected String listQuery() {
        // loadNotifications reads id, title, message, type, isclose, bm, url, ntype, date and time
        // from each row, so any query returned here must include those columns.
        return "select * from " + tableName + " order by id desc ";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_view);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = new PrefsHelper();
        // The connection stays open for the activity's life and is closed in onDestroy. It has to
        // exist before onResume calls loadNotifications.
        database = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
        // create tables if not exists
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle("Notifications");
        setToolbar(toolbar);
        getSupportActionBar().setTitle("Notifications");


        emptyLayout = (RelativeLayout) findViewById(R.id.txtNoNotification);
        LinearLayout ad = (LinearLayout) findViewById(R.id.ads_lay);
        listView = (ListView) findViewById(R.id.listView1);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the menu and row handlers can show and hide items later. Those handlers assume
        // this has already run.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back key leaves selection mode and unchecks every row while checkboxes are shown;
     * otherwise it finishes the activity. Returning true in both cases stops the default back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inSelectionMode) {
                MenuItem delete = menu.findItem(R.id.action_delete);
                MenuItem refresh = menu.findItem(R.id.action_refresh);
                MenuItem mark = menu.findItem(R.id.action_mark);
                MenuItem search = menu.findItem(R.id.action_search);
                MenuItem selectAll = menu.findItem(R.id.action_all);
                MenuItem selectNo = menu.findItem(R.id.action_no);
                delete.setVisible(false);
                selectAll.setVisible(false);
                selectNo.setVisible(false);
                refresh.setVisible(true);
                mark.setVisible(true);
                search.setVisible(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                selectionQuery = "";
                inSelectionMode = false;
                selectAllMode = false;
                selectedPosition = 0;
                selectAllChecked = false;

                selected = new boolean[notifications.size()];

                for (int i = 0; i < notifications.size(); i++) {

                    selected[i] = false;


                }
                adapter.notifyDataSetChanged();
            } else {
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        MenuItem delete, refresh, mark, search, selectAll, selectNo;
        switch (item.getItemId()) {
            // The up arrow only appears in selection mode, and pressing it leaves that mode the
            // same way the back key does.
            case android.R.id.home:

                delete = menu.findItem(R.id.action_delete);
                refresh = menu.findItem(R.id.action_refresh);
                search = menu.findItem(R.id.action_search);
                mark = menu.findItem(R.id.action_mark);
                selectAll = menu.findItem(R.id.action_all);
                selectNo = menu.findItem(R.id.action_no);
                delete.setVisible(false);
                selectAll.setVisible(false);
                selectNo.setVisible(false);
                refresh.setVisible(true);
                search.setVisible(true);
                mark.setVisible(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                selectionQuery = "";
                inSelectionMode = false;
                selectAllMode = false;
                selectedPosition = 0;
                selectAllChecked = false;
                // inSelectionMode was set to false just above, so only the else branch runs and
                // every row ends up unchecked.
                if (inSelectionMode) {

                    selected = new boolean[notifications.size()];

                    for (int i = 0; i < notifications.size(); i++) {
                        if (selectAllMode) {
                            if (selectedPosition == i) {
                                selected[i] = true;
                            } else {
                                selected[i] = false;
                            }
                        } else if (selectAllChecked) {
                            selected[i] = true;
                        } else {
                            selected[i] = false;

                        }
                    }
                } else {
                    selected = new boolean[notifications.size()];
                }

                adapter.notifyDataSetChanged();
                return true;

            case R.id.action_refresh:


                // Entering selection mode is skipped when the last load found no rows. The refresh
                // item hides itself and the up arrow is shown.
                if (isEmpty == 0) {

                    item.setVisible(false);
                    delete = menu.findItem(R.id.action_delete);
                    selectAll = menu.findItem(R.id.action_all);
                    selectNo = menu.findItem(R.id.action_no);
                    mark = menu.findItem(R.id.action_mark);
                    search = menu.findItem(R.id.action_search);
                    delete.setVisible(true);
                    selectAll.setVisible(true);
                    selectNo.setVisible(false);
                    mark.setVisible(false);
                    search.setVisible(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    selectionQuery = "";
                    inSelectionMode = true;
                    selectAllMode = false;
                    selectedPosition = 0;
                    // selectAllMode was just set false, so each row takes the current
                    // selectAllChecked value, which this case leaves unchanged.
                    if (inSelectionMode) {

                        selected = new boolean[notifications.size()];

                        for (int i = 0; i < notifications.size(); i++) {
                            if (selectAllMode) {
                                if (selectedPosition == i) {
                                    selected[i] = true;
                                } else {
                                    selected[i] = false;
                                }
                            } else if (selectAllChecked) {
                                selected[i] = true;
                            } else {
                                selected[i] = false;

                            }
                        }
                    } else {
                        selected = new boolean[notifications.size()];
                    }

                    adapter.notifyDataSetChanged();
                }
                return true;

            case R.id.action_all:

                delete = menu.findItem(R.id.action_delete);
                refresh = menu.findItem(R.id.action_refresh);
                search = menu.findItem(R.id.action_search);
                mark = menu.findItem(R.id.action_mark);
                selectAll = menu.findItem(R.id.action_all);
                selectNo = menu.findItem(R.id.action_no);
                delete.setVisible(true);
                selectNo.setVisible(true);
                selectAll.setVisible(false);
                refresh.setVisible(false);
                search.setVisible(false);
                mark.setVisible(false);
                selectionQuery = "";

                // Builds one fragment per loaded id; ids 9 and 8 give " or id='9' or id='8'".
                for (int j = 0; j < ids.length; j++) {
                    selectionQuery += " or id='" + ids[j] + "'";
                }

                inSelectionMode = true;
                selectAllMode = false;
                // Makes delete choose the delete-everything branch instead of the per-id one.
                selectAllChecked = true;

                selected = new boolean[notifications.size()];

                for (int i = 0; i < notifications.size(); i++) {
                    selected[i] = true;
                }
                adapter.notifyDataSetChanged();
                return true;

            case R.id.action_delete:
                // Delete does nothing until at least one fragment exists. It removes all rows only
                // while selectAllChecked is still true, which any later checkbox or row tap
                // clears.
                if (!selectionQuery.equals("")) {
                    if (selectAllChecked) {

                        confirmDelete(selectionQuery, 1);


                    } else {
                        confirmDelete(selectionQuery, 0);
                    }
                }
                return true;

            case R.id.action_search:

                startActivity(new Intent(Noti_Fragment.this, Noti_Search.class));
                return true;
            case R.id.action_mark:

                startActivity(new Intent(Noti_Fragment.this, Noti_Mark.class));
                return true;

            // Clears every check but stays in selection mode, swapping the clear action back for
            // select-all.
            case R.id.action_no:
                delete = menu.findItem(R.id.action_delete);
                refresh = menu.findItem(R.id.action_refresh);
                mark = menu.findItem(R.id.action_mark);
                search = menu.findItem(R.id.action_search);
                selectNo = menu.findItem(R.id.action_no);
                selectAll = menu.findItem(R.id.action_all);
                delete.setVisible(true);
                selectAll.setVisible(true);
                selectNo.setVisible(false);
                search.setVisible(false);
                refresh.setVisible(false);
                mark.setVisible(false);
                selectionQuery = "";
                selectAllChecked = false;
                inSelectionMode = true;
                selectAllMode = false;
                selected = new boolean[notifications.size()];

                for (int i = 0; i < notifications.size(); i++) {
                    selected[i] = false;
                }


                adapter.notifyDataSetChanged();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so this is also the
        // initial load.
        loadNotifications();
    }

    /**
     * Binds one notification map per row. The bookmark state comes from markedFlags, the checkbox
     * state from selected, and the listeners act on the activity's shared selection fields and
     * database.
     */
    private class NotificationAdapter extends ArrayAdapter<HashMap<String, Object>> {
        ViewHolder holder;

        public NotificationAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> notifications) {
            super(context, resource, notifications);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row's views are looked up only when it is first inflated; recycled rows reuse the
            // tagged holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notify_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.textView1);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.cunt1);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
                holder.image = (ImageView) convertView.findViewById(R.id.cunt);
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.checkk);
                holder.likeButton = (vb.LikeButton) convertView.findViewById(R.id.markk);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Loads the stored url value into the row image, cropped to fill, with the same
            // drawable used while loading and on failure.
            Glide.with(Noti_Fragment.this)
                    .load(notifications.get(position).get("urll"))
                    .centerCrop()
                    .placeholder(R.drawable.cat_img8)
                    .error(R.drawable.cat_img8)
                    .into(holder.image);


            // The bookmark state is set before the listener is attached below.
            if (markedFlags[position] == 0) {
                holder.likeButton.setLiked(false);
            } else {
                holder.likeButton.setLiked(true);
            }

            // Bookmark toggles write straight to notify_mark and update markedFlags, so recycled
            // rows rebind with the current state without a reload.
            holder.likeButton.setOnLikeListener(new vb.LikeListener() {
                @Override
                public void unLiked(vb.LikeButton likeButton) {
                    markedFlags[position] = 0;

                    database.execSQL("delete from notify_mark where id = '" + notifications.get(position).get("idd") + "'");
                    AppUtils.showShortToast(Noti_Fragment.this, "Message deleted");
                }

                @Override
                public void liked(vb.LikeButton likeButton) {
                    markedFlags[position] = 1;

                    Cursor cursor = database.rawQuery("select * from notify_mark where id =" + notifications.get(position).get("idd") + " ", null);
                    // Inserting only when no row exists keeps at most one notify_mark entry per
                    // id.
                    if (cursor.getCount() == 0) {
                        database.execSQL("INSERT INTO notify_mark(id) values ('" + notifications.get(position).get("idd") + "');");
                    }

                    cursor.close();
                    AppUtils.showShortToast(Noti_Fragment.this, "Message saved");

                }
            });

            // Checkboxes show only in selection mode, and their checked state comes from selected
            // so recycled rows do not carry over another row's tick.
            holder.checkBox.setVisibility(inSelectionMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(selected[position]);

            // The bold line shows the "bm" value, not the "title" column.
            holder.title.setText("" + notifications.get(position).get("bm"));
            holder.timeText.setText("" + notifications.get(position).get("msgTime"));


            // A checkbox tap adds or removes this row's fragment and shows delete and select-all.
            // The quotes keep " or id='7'" from matching inside " or id='17'", and replace removes
            // every copy of the fragment.
            holder.checkBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            selectAllChecked = false;
                            MenuItem delete = menu.findItem(R.id.action_delete);
                            MenuItem refresh = menu.findItem(R.id.action_refresh);
                            MenuItem search = menu.findItem(R.id.action_search);
                            MenuItem mark = menu.findItem(R.id.action_mark);
                            MenuItem selectAll = menu.findItem(R.id.action_all);
                            MenuItem selectNo = menu.findItem(R.id.action_no);
                            delete.setVisible(true);
                            selectNo.setVisible(false);
                            selectAll.setVisible(true);
                            refresh.setVisible(false);
                            search.setVisible(false);
                            mark.setVisible(false);

                            if (((CheckBox) v).isChecked()) {
                                selected[position] = true;
                                selectionQuery += " or id='" + notifications.get(position).get("idd") + "'";

                            } else {
                                selected[position] = false;
                                selectionQuery = selectionQuery.replace(" or id='" + notifications.get(position).get("idd") + "'", "");

                            }

                        }
                    });

            // Rows with isclose 1 are painted white and all others teal. The cast unboxes the
            // Integer stored in the map.
            convertView.setBackgroundColor(Color.parseColor(((int) notifications.get(position).get("isclose") == 1) ? "#FFFFFF" : "#B2DFDB"));
            // In selection mode a tap toggles this row's check; otherwise it marks the
            // notification read and opens it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectAllChecked = false;
                    // Checkbox visibility follows inSelectionMode for every bound row, so this
                    // test picks between selecting and opening.
                    if (holder.checkBox.getVisibility() == View.VISIBLE) {
                        MenuItem delete = menu.findItem(R.id.action_delete);
                        MenuItem refresh = menu.findItem(R.id.action_refresh);
                        MenuItem mark = menu.findItem(R.id.action_mark);
                        MenuItem search = menu.findItem(R.id.action_search);
                        MenuItem selectAll = menu.findItem(R.id.action_all);
                        MenuItem selectNo = menu.findItem(R.id.action_no);
                        delete.setVisible(true);
                        selectNo.setVisible(false);
                        selectAll.setVisible(true);
                        refresh.setVisible(false);
                        mark.setVisible(false);
                        search.setVisible(false);

                        // The checkbox is found inside the tapped row v, so this row's own box is
                        // the one toggled.
                        AppCompatCheckBox checkbox = v.findViewById(R.id.checkk);
                        if (!checkbox.isChecked()) {
                            checkbox.setChecked(true);
                            selected[position] = true;
                            selectionQuery += " or id='" + notifications.get(position).get("idd") + "'";
                        } else {
                            checkbox.setChecked(false);
                            selected[position] = false;
                            selectionQuery = selectionQuery.replace(" or id='" + notifications.get(position).get("idd") + "'", "");
                        }


                    } else {
                        // isclose is written before the dialog opens; the reload on dismiss then
                        // repaints the row as read.
                        database.execSQL("update " + tableName + " set isclose='1' where id='" + notifications.get(position).get("idd") + "'");
                        // The "bm" value is passed as the dialog title, matching the text shown in
                        // the row.
                        showNotificationDialog((String) notifications.get(position).get("message"), (String) notifications.get(position).get("bm"), (String) notifications.get(position).get("msgType"), (int) notifications.get(position).get("idd"), (String) notifications.get(position).get("ntype"));
                    }
                }
            });

            // A long press starts selection mode with only this row checked and shows the up
            // arrow.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {


                    MenuItem delete = menu.findItem(R.id.action_delete);
                    MenuItem refresh = menu.findItem(R.id.action_refresh);
                    MenuItem search = menu.findItem(R.id.action_search);
                    MenuItem mark = menu.findItem(R.id.action_mark);
                    MenuItem selectAll = menu.findItem(R.id.action_all);
                    MenuItem selectNo = menu.findItem(R.id.action_no);
                    delete.setVisible(true);
                    selectAll.setVisible(true);
                    refresh.setVisible(false);
                    selectNo.setVisible(false);
                    search.setVisible(false);
                    mark.setVisible(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    // Replaces any selection built so far, matching the loop below that leaves
                    // only this row checked on screen.
                    selectionQuery = " or id='" + notifications.get(position).get("idd") + "'";
                    inSelectionMode = true;
                    selectAllMode = true;
                    selectAllChecked = false;
                    selectedPosition = position;
                    selected[position] = true;
                    // With selectAllMode true, the loop checks only selectedPosition and clears
                    // every other row.
                    if (inSelectionMode) {

                        selected = new boolean[notifications.size()];

                        for (int i = 0; i < notifications.size(); i++) {
                            if (selectAllMode) {
                                if (selectedPosition == i) {
                                    selected[i] = true;
                                } else {
                                    selected[i] = false;
                                }
                            } else if (selectAllChecked) {
                                selected[i] = true;
                            } else {
                                selected[i] = false;

                            }
                        }
                    } else {
                        selected = new boolean[notifications.size()];
                    }

                    adapter.notifyDataSetChanged();

                    // Consumed, so the release does not also run the row's tap.
                    return true;
                }
            });

            return convertView;

        }

        /**
         * Caches a row's child views in the row's tag so getView does not look them up again on
         * reuse.
         */
        private class ViewHolder {
            TextView title;
            RelativeLayout container;
            TextView timeText;
            ImageView image;
            AppCompatCheckBox checkBox;
            vb.LikeButton likeButton;
        }
    }


}
