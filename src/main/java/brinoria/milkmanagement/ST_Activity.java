package brinoria.milkmanagement;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import base.BaseActivity;
import utils.PrefsHelper;

/**
 * One stored notification in full (its bm, message and the image at its url), found by the extra "idd" or else the
 * pref "Noti_id". "Noti_add" is 1 when it was opened from the notification bar: Back then leads to the notification
 * list; 0 (opened from the list) returns to the list it came from.
 */
public class ST_Activity extends BaseActivity {
    int fromBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st);
        PrefsHelper prefs = new PrefsHelper();
        Intent intent = getIntent();
        int id = intent.getIntExtra("idd", prefs.getInt(this, "Noti_id"));
        fromBar = intent.getIntExtra("Noti_add", prefs.getInt(this, "Noti_add"));
        // A message that is not stored (type "ins") shows what the notification handed on.
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String url = "";
        SQLiteDatabase database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select bm, message, url from noti_cal where id = ?", new String[]{"" + id});
        if (cursor.moveToFirst()) {
            title = cursor.getString(0);
            message = cursor.getString(1);
            url = cursor.getString(2);
            database.execSQL("update noti_cal set isclose='1' where id = ?", new Object[]{id});
        }
        cursor.close();
        database.close();

        ((TextView) findViewById(R.id.st_title)).setText(title);
        ((TextView) findViewById(R.id.st_message)).setText(message);
        ImageView image = findViewById(R.id.st_image);
        if (url != null && url.length() > 5) {
            Glide.with(this).load(url).placeholder(R.drawable.cat_img8).error(R.drawable.cat_img8).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (fromBar == 1) {
            startActivity(new Intent(this, Noti_Fragment.class));
        }
        finish();
    }
}
