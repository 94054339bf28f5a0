package brinoria.milkmanagement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's database "Milk management", with the tables and expense types that MainActivity creates at start. */
public final class TestDb {

    private TestDb() {
    }

    public static SQLiteDatabase open() {
        Robolectric.buildActivity(MainActivity.class).create();
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
    }
}
