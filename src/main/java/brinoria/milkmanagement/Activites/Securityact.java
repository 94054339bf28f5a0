/*
 * Reads the one registration row of security_table when the screen opens and sets the form up for
 * a first registration or for a password change. save() checks the fields and writes the row,
 * while the lock check box writes erd to the row each time it is toggled. passDb stays open for
 * the whole screen, since both the listener and save() use it, and it is closed in onDestroy.
 */
package brinoria.milkmanagement.Activites;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import brinoria.milkmanagement.R;

/**
 * Security: registers an e-mail and a password in passdb's security_table (regisid, mailid, password, erd);
 * once registered, changes the password and turns the start-up lock (erd) off and on.
 */
public class Securityact extends BaseActivity {

    SQLiteDatabase passDb;
    EditText mailEdit, passwordEdit, confirmEdit;
    CheckBox lockCheck;
    boolean registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securityact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        getSupportActionBar().setTitle("Security");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        passDb = openOrCreateDatabase("passdb", MODE_PRIVATE, null);
        mailEdit = findViewById(R.id.edt_mail);
        passwordEdit = findViewById(R.id.edt_password);
        confirmEdit = findViewById(R.id.edt_confirm);
        lockCheck = findViewById(R.id.chk_lock);
        Button saveButton = findViewById(R.id.btn_save);
        LinearLayout lockLayout = findViewById(R.id.lin_lock);

        Cursor cursor = passDb.rawQuery("select regisid,mailid,erd from security_table", null);
        // Only a first row whose regisid is 1 counts as registered; an empty table or any other id
        // leaves the form in register mode.
        if (cursor.moveToFirst() && cursor.getInt(0) == 1) {
            registered = true;
            mailEdit.setText(cursor.getString(1));
            mailEdit.setEnabled(false);
            // This is set before the listener below is attached, so loading the stored state
            // neither rewrites erd nor shows a toast.
            lockCheck.setChecked(cursor.getInt(2) == 1);
            saveButton.setText("Change Password");
        } else {
            // Without a registration there is no row for the lock update to change, so the lock
            // option is hidden.
            lockLayout.setVisibility(View.GONE);
            saveButton.setText("Register");
        }
        cursor.close();

        lockCheck.setOnCheckedChangeListener((button, checked) -> {
            passDb.execSQL("update security_table set erd=? where regisid=1", new Object[]{checked ? 1 : 0});
            Toast.makeText(this, checked ? "Lock enabled" : "Lock disabled", Toast.LENGTH_SHORT).show();
        });
        saveButton.setOnClickListener(v -> save());
    }

    void save() {
        String mail = mailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The checks stop at the first failing field, so only one error shows at a time; the mail
        // is trimmed, but the password is compared as typed, spaces included.
        if (mail.length() == 0) {
            mailEdit.setError("Please enter your email id");
        } else if (password.length() == 0) {
            passwordEdit.setError("Please enter your password");
        } else if (!password.equals(confirmEdit.getText().toString())) {
            confirmEdit.setError("Passwords do not match");
        } else if (registered) {
            passDb.execSQL("update security_table set password=? where regisid=1", new Object[]{password});
            Toast.makeText(this, "Password changed successfully", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Clearing first keeps the table at exactly one row, which is why the other statements
            // can address it as regisid 1; the lock starts off (erd 0).
            passDb.execSQL("delete from security_table");
            passDb.execSQL("insert into security_table(regisid,mailid,password,erd) values(1,?,?,0)", new Object[]{mail, password});
            Toast.makeText(this, "Registered successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (passDb != null) {
            passDb.close();
        }
        super.onDestroy();
    }
}
