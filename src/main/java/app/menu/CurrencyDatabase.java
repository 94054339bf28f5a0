package app.menu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The currency list (table currencycode: code, country, currency_name, id_c), copied on first use from the
 * data file assets/currencycode.txt ("code|country|currency_name" a line) into the database "curcode.db".
 * id_c is each row's 0-based position, which Setting uses as the radio button id.
 */
public class CurrencyDatabase extends SQLiteOpenHelper {

    private final Context context;

    public CurrencyDatabase(Context context) {
        super(context, "curcode.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE currencycode(id_c integer primary key,code varchar,country varchar,currency_name varchar)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("currencycode.txt"), "UTF-8"))) {
            int id = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                String[] row = line.split("\\|", -1);
                db.execSQL("insert into currencycode(id_c,code,country,currency_name) values (?,?,?,?)", new Object[]{id++, row[0], row[1], row[2]});
            }
        } catch (IOException e) {
            throw new IllegalStateException("currency list missing", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase openCopiedDatabase() {
        return getReadableDatabase();
    }

    public Cursor query(String sql) {
        return openCopiedDatabase().rawQuery(sql, null);
    }
}
