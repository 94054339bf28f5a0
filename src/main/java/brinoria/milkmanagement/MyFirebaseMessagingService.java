/*
 * Receives Firebase Cloud Messaging events and turns data messages into stored and displayed
 * notifications. onNewToken saves a new token twice: under "regId" in the "ah_firebase"
 * preferences, and under "token" through PrefsHelper. It posts the token through TokenSender when
 * a version-specific flag allows it, then broadcasts "registrationComplete" locally.
 * onMessageReceived converts the data payload into a JSONObject and hands it to handleData, which
 * branches on the "type" value. Depending on the type it inserts a row into the noti_cal table of
 * the "Milk management" database, shows a notification, or records an update version code. The
 * fields db, notificationId and prefs are reassigned on every handleData call and shared across
 * its branches.
 */
package brinoria.milkmanagement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.StrictMode;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PrefsHelper;
import utils.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = MyFirebaseMessagingService.class
			.getSimpleName();
	/**
	 * Rebuilt at the start of every handleData call.
	 */
	private NotificationHelper notificationHelper;

	/**
	 * Set to the id read back from noti_cal after an insert, so each stored message is shown under
	 * its own row id.
	 */
	int notificationId;
	/**
	 * Opened in handleData and closed inside each storing branch; the finally block closes it on
	 * every other path.
	 */
	SQLiteDatabase db;
	private PrefsHelper prefs;
/**
 * Returns true when the package manager knows the given package name and false on
 * NameNotFoundException; the "ap" branch uses it to skip apps that are already installed.
 */
private boolean isAppInstalled(String s) {
        
        PackageManager packageManager = getPackageManager();
        
        try {
            
            packageManager.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }
	/**
	 * The flag key includes the version code, so for version code 12 the key is "isvalid12", and
	 * each new app version reads a fresh key.
	 */
	private void sendTokenToServer(String token) {
		Log.e(TAG, "sendRegistrationToServer: " + token);
		System.out.println("sendRegistrationToServer: " + token);

		PrefsHelper p = new PrefsHelper();

		p.putString(this, "token", token);

		// The token is always saved locally but posted only until the server has taken it.
		if (p.getInt(this, "isvalid" + AppUtils.getVersionCode(this)) == 0) {

			System.out.println("gcmpost_from_service = " + token);
			Log.d("TOKEN: ", "gcmpost_from_service = " + token);
			TokenSender.send(token, AppUtils.getAndroidId(this),
					AppUtils.getVersionName(this), AppUtils.getVersionCode(this),this);
		}

	}

	/**
	 * Stores the token separately from the PrefsHelper "token" entry; commit() writes
	 * synchronously before onNewToken continues.
	 */
	private void storeRegistrationId(String token) {
		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regId", token);
		editor.commit();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.e(TAG, "From: milk" + remoteMessage.getFrom());

		// Lifts all thread restrictions so the database and preference work in handleData raises
		// no StrictMode penalties on this thread; the VM policy is reset to one with no checks.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		// Check if data payload contains data
		if (remoteMessage.getData().size() > 0) {
			try {
				Log.e("Data Payload: ", remoteMessage.getData().toString());

				// Calling method to handle data payload
				Map<String, String> params = remoteMessage.getData();

				// Each payload entry becomes a string member, which is what handleData's getString
				// calls read back.
				JSONObject object = new JSONObject(params);

				Log.e("JSON_OBJECT", object.toString());

				handleData(object);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Exception: ", e.getMessage());
			}

		}
	}

	/**
	 * Order: persist the token first, then try to post it, then tell any local receivers of
	 * "registrationComplete", which get the token as the "token" extra.
	 */
	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		String refreshedToken = s;
		storeRegistrationId(refreshedToken);
		sendTokenToServer(refreshedToken);
		Intent registrationComplete = new Intent("registrationComplete");
		registrationComplete.putExtra("token", refreshedToken);
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				registrationComplete);
	}

	/**
	 * Parses one data message, stores it in "noti_cal" for the types that keep a history, and
	 * shows a notification depending on type, ntype and "notti_onoff" (on until it is stored as false).
	 */
	public void handleData(JSONObject json) {

		notificationHelper = new NotificationHelper(this);
		String message;
		String title;
		String date;
		String time;
		String type;
		String bm;
		String ntype;
		String url;
		String pac;
		try {
			// All nine keys are required; if any one is missing, getString throws JSONException
			// and nothing is stored or shown.
			message = json.getString("message");
			title = json.getString("title");
			date = json.getString("date");
			time = json.getString("time");
			type = json.getString("type");
			bm = json.getString("bm");
			ntype = json.getString("ntype");
			url = json.getString("url");
			pac = json.getString("pac");
			int type1 = 0;
			prefs = new PrefsHelper();
			// Casting the millisecond clock to int keeps only its low 32 bits, so the value may be
			// negative. It serves as the notification id for the types that store no row ("ins"
			// and "ap").
			type1 = (int) System.currentTimeMillis();
			// The table is created on first use; isshow defaults to 0 and every insert below
			// writes isclose as "0".
			db = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "noti_cal"
					+ " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "title" + " VARCHAR," + "message" + " VARCHAR,"
					+ "date" + " VARCHAR," + "time" + " VARCHAR," + "isclose"
					+ " INT(4)," + "isshow" + " INT(4) default 0," + "type"
					+ " VARCHAR," + "bm" + " VARCHAR," + "ntype" + " VARCHAR,"
					+ "url" + " VARCHAR);");

			// Skip a message identical to the last one received
			if (prefs.getString(getApplicationContext(), "old_msg").equals(message)
					&& prefs.getString(getApplicationContext(), "old_tit")
							.equals(title)) {
				// Returning still triggers the finally block, which closes the database opened
				// above.
				return;
			} else {
				prefs.putString(getApplicationContext(), "old_msg", message);
				prefs.putString(getApplicationContext(), "old_tit", title);
			}
			try {

				if (type.equals("s")) {
				}
			} catch (Exception e) {
				type = "s";
			}
			try {

				if (pac.equals("s")) {
				}
			} catch (Exception e) {
				pac = "no";
			}

			try {
				// Only the title is URL-decoded, never the message; for example "Milk+rate%20up"
				// becomes "Milk rate up".
				title = URLDecoder.decode(title, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Type "s" decodes bm, stores the row, and shows it unless notifications are switched
			// off.
			if (type.equals("s")) {
				try {

					bm = URLDecoder.decode(bm, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String query = "INSERT INTO " + "noti_cal"
						+ "(title,message,date,time,isclose,type,"
						+ "bm,ntype,url) values " + "(?,?,?,?,?,?,?,?,?);";
				// The values are bound to placeholders, so quotes in a title or message cannot
				// break the statement.
				db.execSQL(query, new Object[] { title, message, date, time,
						"0", "s", bm, ntype, url });

				prefs.putInt(this, "typee", 0);
				// The id of the last row the cursor returns becomes the notification id.
				Cursor cu1 = db.rawQuery("select " + "id"
						+ " from " + "noti_cal", null);
				cu1.moveToLast();

				notificationId = cu1.getInt(0);
				cu1.close();
				db.close();

				if (prefs.getBoolean(this, "notti_onoff", true)) {
					// "bt" and "bi" use the big style; any other ntype falls back to a plain
					// notification with style "bt".
					if (ntype.equals("bt")) {
						notificationHelper.showBigNotification(
								notificationId, title, message, url,
								"bt", bm,
								prefs.getInt(this, "sund_chk1"),
								ST_Activity.class);
					} else if (ntype.equals("bi")) {
						notificationHelper.showBigNotification(
								notificationId, title, message, url,
								"bi", bm,
								prefs.getInt(this, "sund_chk1"),
								ST_Activity.class);
					} else {
						notificationHelper.showNotification(
								notificationId, title, message, url,
								"bt", bm,
								prefs.getInt(this, "sund_chk1"),
								ST_Activity.class);
					}
				}

			} else if (type.equals("h")) {
				try {
					bm = URLDecoder.decode(bm, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (ntype.equals("bt")) {
					notificationHelper.showBigNotification(0,
							title, message, url, "bt", bm,
							prefs.getInt(this, "sund_chk1"),
							MainActivity.class);
				} else if (ntype.equals("bi")) {
					notificationHelper.showBigNotification(0,
							title, message, url, "bi", bm,
							prefs.getInt(this, "sund_chk1"),
							MainActivity.class);
				}
			} else {
				// Stored like "s" but with type "st".
				if (type.equals("st")) {
					try {

						bm = URLDecoder.decode(bm, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String query = "INSERT INTO " + "noti_cal"
							+ "(title,message,date,time,isclose,type,"
							+ "bm,ntype,url) values " + "(?,?,?,?,?,?,?,?,?);";
					// An "st" message is always shown through showNotification, never the big style.
					db.execSQL(query, new Object[] { title, message, date,
							time, "0", "st", bm, ntype, url });

					prefs.putInt(this, "typee", 0);
					Cursor cu1 = db.rawQuery("select " + "id"
							+ " from " + "noti_cal", null);
					cu1.moveToLast();

					notificationId = cu1.getInt(0);
					cu1.close();
					db.close();
					if (prefs.getBoolean(this, "notti_onoff", true)) {
						if (ntype.equals("bt")) {
							notificationHelper.showNotification(
									notificationId, title, message, url, "bt",
									bm, prefs.getInt(this, "sund_chk1"),
									ST_Activity.class);
						} else if (ntype.equals("bi")) {
							notificationHelper.showNotification(
									notificationId, title, message, url, "bi",
									bm, prefs.getInt(this, "sund_chk1"),
									ST_Activity.class);
						} else {
							notificationHelper.showNotification(
									notificationId, title, message, url, "bt",
									bm, prefs.getInt(this, "sund_chk1"),
									ST_Activity.class);
						}
					}

				} else {
					// Type "w" behaves like "s" except that the stored type is "w".
					if (type.equals("w")) {
						try {
							bm = URLDecoder.decode(bm, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String query = "INSERT INTO "
								+ "noti_cal"
								+ "(title,message,date,time,isclose,type,"
								+ "bm,ntype,url) values " + "(?,?,?,?,?,?,?,?,?);";
						db.execSQL(query, new Object[] { title, message, date,
								time, "0", "w", bm, ntype, url });

						prefs.putInt(this, "typee", 0);
						Cursor cu1 = db.rawQuery("select "
								+ "id" + " from "
								+ "noti_cal", null);
						cu1.moveToLast();

						notificationId = cu1.getInt(0);
						cu1.close();
						db.close();
						if (prefs.getBoolean(this, "notti_onoff", true)) {
							if (ntype.equals("bt")) {
								notificationHelper.showBigNotification(
										notificationId, title, message, url,
										"bt", bm,
										prefs.getInt(this, "sund_chk1"),
										ST_Activity.class);
							} else if (ntype.equals("bi")) {
								notificationHelper.showBigNotification(
										notificationId, title, message, url,
										"bi", bm,
										prefs.getInt(this, "sund_chk1"),
										ST_Activity.class);
							} else {
								notificationHelper.showNotification(
										notificationId, title, message, url,
										"bt", bm,
										prefs.getInt(this, "sund_chk1"),
										ST_Activity.class);
							}
						}
					} else {
						// Type "ns" stores a row but shows no notification.
						if (type.equals("ns")) {
							String query = "INSERT INTO "
									+ "noti_cal"
									+ "(title,message,date,time,isclose,type,"
									+ "bm,ntype,url) values " + "(?,?,?,?,?,?,?,?,?);";

							db.execSQL(query, new Object[] { title, message,
									date, time, "0", "ns", bm, ntype, url });

							Cursor cu1 = db.rawQuery("select "
									+ "id" + " from "
									+ "noti_cal", null);
							cu1.moveToLast();
							notificationId = cu1.getInt(0);
							cu1.close();
							// bm is decoded only after the insert, so the stored row keeps the
							// encoded bm.
							try {
								bm = URLDecoder.decode(bm, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							db.close();
						} else if (type.equals("ins")) {
							try {
								bm = URLDecoder.decode(bm, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (prefs.getBoolean(this, "notti_onoff", true)) {
								notificationHelper.showAppNotification(
										type1, title, message, url, "bi",
										bm, prefs.getInt(this, "sund_chk1"),
										ST_Activity.class);
							}
						} else if (type.equals("ap")) {
							// Promote the app only when it is not installed yet
			                if(!isAppInstalled(pac)){
								// Shown even when "notti_onoff" is false. "n" and "bt" use style
								// "bt", "bi" and "w" use "bi", and any other ntype shows nothing.
								// The notification opens ST_Activity1.
								if(ntype.equals("n")){
									
									try {
										bm = URLDecoder.decode(bm, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									notificationHelper.showAppNotification(
											type1, title, message, url, "bt",
											bm, prefs.getInt(this, "sund_chk1"),
											ST_Activity1.class);
									
								}else if(ntype.equals("bt")){
									
									try {
										bm = URLDecoder.decode(bm, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									notificationHelper.showAppNotification(
											type1, title, message, url, "bt",
											bm, prefs.getInt(this, "sund_chk1"),
											ST_Activity1.class);
									
								}else if(ntype.equals("bi")){
									
									try {
										bm = URLDecoder.decode(bm, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									notificationHelper.showAppNotification(
											type1, title, message, url, "bi",
											bm, prefs.getInt(this, "sund_chk1"),
											ST_Activity1.class);
									
								}else if(ntype.equals("w")){
									
									try {
										bm = URLDecoder.decode(bm, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									notificationHelper.showAppNotification(
											type1, title, message, url, "bi",
											bm, prefs.getInt(this, "sund_chk1"),
											ST_Activity1.class);
									
								}
							}
								
							
						} else if (type.equals("u")) {
							// The message carries a version code, so a message "15" stores
							// gcmvcode 15 and sets isvupdate to 1. A non-numeric message throws
							// NumberFormatException, which this method does not catch, and it
							// reaches onMessageReceived's handler. Any type not matched above does
							// nothing beyond updating the duplicate-check values.
							prefs.putInt(this, "gcmvcode", Integer.parseInt(message));
							prefs.putInt(this, "isvupdate", 1);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Reached when a required key is missing; the message is dropped.
			e.printStackTrace();

		} finally {
			// Closes the database on paths that leave it open ("h", "ins", "ap", "u", a duplicate,
			// or an exception). The isOpen check avoids a second close after a storing branch has
			// already closed it.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
