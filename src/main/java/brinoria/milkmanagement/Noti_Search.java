/*
 * Searches stored notifications in the local SQLite table noti_cal by their bm text as the user
 * types, and shows the matches in a ListView through the inner NotiAdapter. Each text change calls
 * searchTextChanged, which refills the shared static notifications list; the adapter holds that
 * same list, so it only needs notifyDataSetChanged. Each row's saved state is read from and
 * written to notify_mark. Tapping a row sets isclose in noti_cal and routes it through
 * showNotificationDialog to a text dialog, a link dialog that leads to showWebDialog, or
 * ST_Activity, while a long press goes to showDeleteDialog. Every method uses the database handle
 * opened in onCreate, and onDestroy closes it.
 */
package brinoria.milkmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import rb.NotificationItem;
import utils.AppUtils;
import utils.PrefsHelper;

import vb.LikeButton;
import vb.LikeListener;

public class Noti_Search extends Activity {
    /**
     * Static, so its contents stay in memory across instances of this screen. The adapter reads
     * this exact list object, so a search must change it in place rather than replace it.
     */
    public static List<NotificationItem> notifications = new ArrayList<>();
    AppCompatEditText clearableEditText;
    SQLiteDatabase db;
    AppCompatButton back_but;
    ListView list;
    AppCompatButton clr_but;
    private NotiAdapter adapter;
    PrefsHelper pref;
    String tableName = "noti_cal";
    /**
     * Last query typed. onResume and the delete dialog write it back into the field so the search
     * runs again.
     */
    String de_main = "";

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_search);
        pref = new PrefsHelper();
        // Every query and update in this class goes through this one handle, which stays open
        // until onDestroy.
        db = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        clearableEditText = findViewById(R.id.clearable_edit);
        back_but = findViewById(R.id.back_but);
        clr_but = findViewById(R.id.clr_but);
        LinearLayout adsLay = findViewById(R.id.ads_lay);
        list = findViewById(R.id.list);
        // The adapter gets the static list itself, not a copy, so refills in searchTextChanged
        // appear once the adapter is notified.
        adapter = new NotiAdapter(this, notifications);
        list.setAdapter(adapter);
        // Hidden until the field holds at least one character, matching the watcher below.
        clr_but.setVisibility(View.GONE);

        clearableEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saved on every change so the query can be restored in onResume.
                de_main = clearableEditText.getText().toString();
                // Any non-empty text runs a search. Empty text only hides the list and the clear
                // button: the previous results stay in notifications.
                if (clearableEditText.getText().toString().length() >= 1) {
                    clr_but.setVisibility(View.VISIBLE);
                    searchTextChanged(clearableEditText.getText().toString());
                } else {
                    list.setVisibility(View.GONE);
                    clr_but.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        back_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the soft keyboard. The activity stays open; onBackPressed is what
                // finishes it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(clearableEditText.getWindowToken(), 0);
            }
        });
        clr_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which hides the list and this button.
                clearableEditText.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // setText fires the watcher, so coming back to this screen re-runs the search with the
        // saved query and shows fresh rows from the table.
        clearableEditText.setText(de_main);
        // Puts the caret after the restored text so further typing appends to it.
        clearableEditText.setSelection(clearableEditText.getText().length());
    }

    @Override
    protected void onDestroy() {
        // Closed only here, after every callback that might still query it has been set up.
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    public void searchTextChanged(String keyword) {
        // Substring match on bm. Single quotes are doubled so the keyword stays inside the
        // literal, e.g. it's becomes it''s.
        Cursor c = db.rawQuery("select * from " + tableName + " where " + "bm like '%" + keyword.replace("'", "''") + "%' ", null);
        // With no match the list is hidden, but notifications is left as it was and the adapter is
        // not notified.
        if (c.getCount() != 0) {
            list.setVisibility(View.VISIBLE);
            // Cleared only once results exist, so the list never holds a mix of two searches.
            notifications.clear();
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                NotificationItem notification = new NotificationItem();
                notification.setId(c.getInt(c.getColumnIndex("id")));
                notification.setTitle(c.getString(c.getColumnIndex("title")));
                notification.setMessage(c.getString(c.getColumnIndex("message")));
                notification.setType(c.getString(c.getColumnIndex("type")));
                notification.setIsClose(c.getInt(c.getColumnIndex("isclose")));
                notification.setBm(c.getString(c.getColumnIndex("bm")));
                notification.setUrl(c.getString(c.getColumnIndex("url")));
                notification.setNtype(c.getString(c.getColumnIndex("ntype")));
                // Mark the item as saved if it has an entry in notify_mark
                Cursor cs = db.rawQuery("select * from notify_mark where id =" + c.getInt(c.getColumnIndex("id")) + " ", null);
                // Any row in notify_mark for this id counts as saved, so duplicate rows still give
                // mark 1.
                if (cs.getCount() == 0) {
                    notification.setMark(0);
                } else {
                    notification.setMark(1);
                }
                cs.close();
                notifications.add(notification);
            }
            adapter.notifyDataSetChanged();
        } else {
            list.setVisibility(View.GONE);
        }
        c.close();
    }

    /**
     * Binds each NotificationItem to a notify_item1 row. Click and like listeners capture the row
     * position and read the item from the list when they fire.
     */
    public class NotiAdapter extends BaseAdapter {
        private final Activity activity;
        private LayoutInflater inflater;
        private final List<NotificationItem> items;

        public NotiAdapter(Activity activity, List<NotificationItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            return items.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since items carry no stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Looked up lazily on the first bind and reused after that.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused. That is why the like state, listeners and background below
            // must be set again on every bind.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.notify_item1, null);
            TextView txt2 = (TextView) convertView.findViewById(R.id.textView1);
            ImageView count = (ImageView) convertView.findViewById(R.id.cunt);
            LikeButton mark = convertView.findViewById(R.id.markk);
            NotificationItem item = items.get(position);

            // Set from the item each time, so a recycled row does not show the saved state of its
            // previous item.
            mark.setLiked((item.getMark() != 0));
            mark.setOnLikeListener(new LikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    NotificationItem notification = items.get(position);
                    notification.setMark(0);
                    // Removes every notify_mark row for this id. The in-memory item is updated
                    // first so later rebinds show it unsaved.
                    db.execSQL("delete from " + "notify_mark where id = '" + notification.getId() + "'");
                    AppUtils.showMessage(Noti_Search.this, "Message deleted");
                }

                @Override
                public void liked(LikeButton likeButton) {
                    NotificationItem notification = items.get(position);
                    notification.setMark(1);
                    Cursor cs = db.rawQuery("select * from notify_mark where id =" + notification.getId() + " ", null);
                    // Inserts only when no row exists yet, so saving twice still leaves a single
                    // mark row.
                    if (cs.getCount() == 0) {
                        db.execSQL("INSERT INTO notify_mark(id) values ('" + notification.getId() + "');");
                    }
                    cs.close();
                    AppUtils.showMessage(Noti_Search.this, "Message saved");
                }
            });
            // Glide loads the image at the item's url into the row's ImageView. cat_img8 shows
            // while loading and when the load fails.
            RequestBuilder<Drawable> load = Glide.with(activity)
                    .load(item.getUrl()).centerCrop()
                    .placeholder(R.drawable.cat_img8)
                    .error(R.drawable.cat_img8);
            load.into(count);
            // String concatenation shows a null bm as the text null instead of throwing.
            txt2.setText("" +  item.getBm());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationItem notification = items.get(position);
                    // Marks the notification as read in the table only. The item in memory keeps
                    // its old isClose, so the background changes on the next search.
                    db.execSQL("update "+tableName+" set isclose='1' where id='"+notification.getId()+"'");
                    showNotificationDialog(notification.getMessage(), notification.getTitle(), notification.getType(), notification.getId(), notification.getNtype());
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NotificationItem notification = items.get(position);
                    // Passes 0 so the dialog deletes just this notification and its mark.
                    showDeleteDialog(""+notification.getId(),0);
                    // Consumed, so the release does not also open the notification.
                    return true;
                }
            });
            // Read rows (isClose 1) are white; every other value gets the tinted colour.
            convertView.setBackgroundColor(Color.parseColor(item.getIsClose() == 1 ? "#FFFFFF" : "#B2DFDB"));

            return convertView;
        }
    }

    /**
     * Builds both the text dialog d and the link dialog d1 first, then picks one by type (img) and
     * ntype. For example, type w with ntype x shows d1; type s with ntype bt starts ST_Activity;
     * type st always starts it; any other type shows nothing.
     */
    public void showNotificationDialog(String msg, String head, String img, int idd, String ntype) {
        final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        d.setContentView(R.layout.cross_app);
        Button b = (Button) d.findViewById(R.id.button1);
        b.setText("Ok");
        TextView ss = (TextView) d.findViewById(R.id.version2);
        TextView ss1 = (TextView) d.findViewById(R.id.textView2);
        ss.setText("" + head);
        ss1.setText("" + msg);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        // Link dialog: its button opens msg as a URL in showWebDialog, but only when a network is
        // available.
        final Dialog d1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        d1.setContentView(R.layout.notification_url);
        TextView s2 = (TextView) d1.findViewById(R.id.txtHeading);
        Button b1 = (Button) d1.findViewById(R.id.btnClkHere);
        s2.setText(head);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(Noti_Search.this)) {
                    showWebDialog(head, msg);
                } else {
                    AppUtils.showToast(Noti_Search.this, "Hey buddy, connect to the network");
                }
                // Dismissed whether or not the web dialog opened.
                d1.dismiss();
            }
        });
        // "bt"/"bi" notifications open ST_Activity; others show the text or web-link dialog
        if (img.equals("s")) {
            if (ntype.equals("bt") || ntype.equals("bi")) {
                // The id and the Noti_add flag go both into preferences and into the intent
                // extras, so ST_Activity can read them from either place.
                pref.putInt(this,"Noti_add", 0);
                Intent i = new Intent(this, ST_Activity.class);
                pref.putInt(this,"Noti_id", idd);
                i.putExtra("idd", idd);
                i.putExtra("Noti_add", 0);
                startActivity(i);
            } else {
                d.show();
            }
        } else if (img.equals("st")) {
            pref.putInt(this,"Noti_add", 0);
            Intent i = new Intent(this, ST_Activity.class);
            pref.putInt(this,"Noti_id", idd);
            i.putExtra("idd", idd);
            i.putExtra("Noti_add", 0);
            startActivity(i);
        } else if (img.equals("w")) {
            if (ntype.equals("bt") || ntype.equals("bi")) {
                pref.putInt(this,"Noti_add", 0);
                Intent i = new Intent(this, ST_Activity.class);
                pref.putInt(this,"Noti_id", idd);
                i.putExtra("idd", idd);
                i.putExtra("Noti_add", 0);
                startActivity(i);
            } else {
                d1.show();
            }
        }
    }

    /**
     * Shows heading and a JavaScript-enabled WebView loading Url1 in a dialog. A progress dialog
     * covers each page load. Links followed after the first load go to an external ACTION_VIEW
     * intent, so the WebView never moves to them itself.
     */
    public void showWebDialog(String heading, String Url1) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.otdia);
        TextView s2 = (TextView) dialog.findViewById(R.id.title);
        s2.setText(heading);
        LinearLayout addview = (LinearLayout) dialog.findViewById(R.id.addview);
        WebView webview = (WebView) dialog.findViewById(R.id.webView2);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl(Url1);
        // Returning true consumes long presses, so the WebView does not act on them.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Any exception from dismissing is swallowed so onPageFinished still reaches
                    // the superclass call.
                    AppUtils.progressDialog.dismiss();
                } catch (Exception e) {
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown on every page start, paired with the dismiss in onPageFinished.
                AppUtils.showProgressDialog(Noti_Search.this, "Loading wait...", true).show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                // True stops the WebView from loading the URL it was handed.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Confirms a delete. When st is 0 it deletes one notification (idd) and its mark row; any
     * other st deletes every noti_cal row and leaves notify_mark as is.
     */
    public void showDeleteDialog(String idd,int st) {
        final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        d.setContentView(R.layout.nodate_dia);
        // Stretches the dialog window to fill the screen, so the full-screen theme covers the
        // whole window.
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        Button btnSet = (Button) d.findViewById(R.id.btnSet);
        Button btnok = (Button) d.findViewById(R.id.btnok);
        TextView head_txt = (TextView) d.findViewById(R.id.head_txt);
        TextView editText1 = (TextView) d.findViewById(R.id.editText1);
        btnSet.setText("Yes");
        btnok.setText("No");
        head_txt.setVisibility(View.GONE);
        // The prompt names one notification or all of them, following the same st test as the
        // delete below.
        editText1.setText(st==0?"Are you sure want to delete this notification?":"Are you sure want to delete all notifications?");
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(st==0){
                db.execSQL("delete from " + tableName + " where id = '" + idd + "'");
                    db.execSQL("delete from " + "notify_mark where id = '" + idd + "'");
                }else{
                    db.execSQL("delete from " + tableName + " ");
                }

                // Re-running the search reloads the list after the delete; if nothing matches any
                // more, the list is hidden.
                clearableEditText.setText(de_main);
                clearableEditText.setSelection(clearableEditText.getText().length());
                d.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

}
