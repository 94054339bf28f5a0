package brinoria.milkmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

/**
 * An "app" notification opened from the notification bar: its title and message, as NotificationHelper hands them
 * on in the extras. Such messages are not stored.
 */
public class ST_Activity1 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st);
        ((TextView) findViewById(R.id.st_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.st_message)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.st_image).setVisibility(View.GONE);
    }
}
