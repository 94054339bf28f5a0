package brinoria.milkmanagement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** The app's database "Milk management" with the tables MainActivity creates at start (its own statements). */
public final class TestDb {

    private TestDb() {
    }

    public static SQLiteDatabase open() {
        SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS buy_client(id integer primary key autoincrement,name varchar,phno varchar,area varchar,actinact varchar);");
        database.execSQL("CREATE TABLE IF NOT EXISTS buy_setmilkprice(id integer primary key autoincrement,cid integer,name varchar,c_milkprice float,b_milkprice float);");
        database.execSQL("CREATE TABLE IF NOT EXISTS buy_addmilk(id integer primary key autoincrement,cid integer,date varchar,milktype varchar,session varchar,quantity float,amount float,remarks varchar);");
        database.execSQL("CREATE TABLE IF NOT EXISTS buy_payment(id integer primary key autoincrement,cid integer,date varchar,inimage BLOB,paidamt float);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sel_client(id integer primary key autoincrement,name varchar,phno varchar,area varchar,actinact varchar);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sel_setmilkprice(id integer primary key autoincrement,cid integer,name varchar,c_milkprice float,b_milkprice float);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sel_addmilk(id integer primary key autoincrement,cid integer,date varchar,milktype varchar,session varchar,quantity float,amount float,remarks varchar);");
        database.execSQL("CREATE TABLE IF NOT EXISTS sel_payment(id integer primary key autoincrement,cid integer,date varchar,inimage BLOB,paidamt float);");
        database.execSQL("CREATE TABLE IF NOT EXISTS etypes_table(id integer primary key autoincrement,Type varchar,enabledis varchar);");
        database.execSQL("CREATE TABLE IF NOT EXISTS cattleexpense_table(id integer primary key autoincrement,type varchar,amount float,date varchar,inimage BLOB,remarks varchar);");
        database.execSQL("CREATE TABLE IF NOT EXISTS noti_cal (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer);");
        if (android.database.DatabaseUtils.queryNumEntries(database, "etypes_table") == 0) {
            for (String type : new String[]{"MEDICINE", "WATER", "OIL CAKE", "HUSK", "FEED", "GRASS", "STRAW"}) {
                database.execSQL("insert into etypes_table (Type,enabledis) values (?,'1')", new Object[]{type});
            }
        }
        return database;
    }
}
