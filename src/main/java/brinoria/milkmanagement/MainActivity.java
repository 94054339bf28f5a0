/*
 * Runs the app's home screen. onCreate sets up interstitial ads unless add_remove is set, opens
 * the main database and the passdb security database, creates or migrates tables, handles
 * notification extras, and wires the buy, sell and menu buttons. Backups go either to
 * files/Acme/MilkManagement or to Google Drive. For Drive, signIn leads through onActivityResult
 * and onSignedIn to a DriveHelper, and pendingAction then picks the file picker (1) or an upload
 * (2). File copies run on worker threads that report back through Handlers. Leaving the app passes
 * through a two-press back key, rating and feedback dialogs steered by rateStatus, and an ad whose
 * close ends in a timed finish.
 */
package brinoria.milkmanagement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.nightonke.boommenu.BoomMenuButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import base.BaseActivity;
import drive.DriveHelper;
import app.menu.BoomMenuBuilder;
import app.menu.CurrencyDatabase;
import brinoria.milkmanagement.Activites.Buyer_addclient_new;
import brinoria.milkmanagement.Activites.Buyer_new;
import brinoria.milkmanagement.Activites.Securityact;
import brinoria.milkmanagement.Activites.Seller;
import brinoria.milkmanagement.Activites.Setting;
import brinoria.milkmanagement.others.Main_policy;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import utils.HttpHelper;
import utils.PrefsHelper;

/**
 * Implements InstallReferrerStateListener so that the referrer client started in onCreate calls
 * back into onInstallReferrerSetupFinished and onInstallReferrerServiceDisconnected on this
 * activity.
 */
public class MainActivity extends BaseActivity implements InstallReferrerStateListener {
    /**
     * Static PrefsHelper used for the ad switch (add_remove), the notification ids and the push
     * token keys. The instance field helper below is used for the other keys, and every call on
     * either passes the Context explicitly.
     */
    public static PrefsHelper prefHelper = new PrefsHelper();
    TextView versionText;
    String versionName;
    BoomMenuButton boomMenu;
    Button buyButton, sellButton;
    /**
     * passDb is the separate passdb database that holds security_table. database is the main "Milk
     * management" file, which the backup and restore methods copy, zip and overwrite.
     */
    SQLiteDatabase passDb, database;
    /**
     * passwordVisible is 0 while the login field hides its text and 1 while it shows it, and the
     * eye icon flips it. regisId and erd are read from the first security_table row in onCreate.
     */
    int passwordVisible = 0, regisId, erd;
    Cursor securityCursor;
    /**
     * The stored password, compared with the login entry, and the stored email. Both are sent by
     * checkPassword when the forgot-password link is used.
     */
    String password, mailId;
    /**
     * entryDialog is built lazily by createEntryDialog and then reused. feedbackDialog is replaced
     * each time showFeedbackPopup runs, and that popup's dismiss listener decides whether the app
     * exits.
     */
    Dialog entryDialog, feedbackDialog;
    LinearLayout adsLayout;
    Button entryButton, removeAdButton;
    TextView entryTitle;
    /**
     * prefs and appPrefs both open the MyPref file. The ratecheckval written through prefsEditor
     * is therefore what showExitDialog later reads back through appPrefs.
     */
    SharedPreferences prefs, appPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * rateStatus stays 0 until a rating or feedback button in the exit flow sets it to 1. The exit
     * dialogs' dismiss listeners act on 0, while the feedback popup's listener acts on 1.
     */
    int rateStatus, waitCount;
    /**
     * Counts back presses. The first press moves it to 1 and nothing in this class lowers it
     * again.
     */
    private int backPressCount = 0;
    PrefsHelper helper = new PrefsHelper();
    /**
     * Holds the consent dialog once it is built. While it is non-null, showPrivacyDialog returns
     * early unless privacyRedirect is 1.
     */
    AlertDialog privacyDialog = null;
    /**
     * Set to 1 just before the policy page opens from the consent dialog, so the next onResume may
     * rebuild the dialog once.
     */
    int privacyRedirect = 0;
    InstallReferrerClient referrerClient;
    /**
     * Source, medium and campaign parsed from the install referrer string. Each stays empty when
     * the string has fewer than three &-separated pieces.
     */
    String referrerSource = "", referrerMedium = "", referrerCampaign = "";
    /**
     * interstitialFlag records 1 when a notification or web dialog played an ad and 0 when none
     * was ready. pendingAction tells onSignedIn what to do after Drive sign-in: 1 opens the
     * picker, 2 uploads.
     */
    int interstitialFlag, pendingAction;

    /**
     * Only the value 2 is acted on, by updateDropboxState.
     */
    int dropboxState;

    private static final String TAG = "MainActivity";
    /**
     * Request codes matched in onActivityResult. The in-app update flow uses the literal 200
     * instead of a constant.
     */
    private static final int REQ_REQUEST_SIGNIN = 1;
    private static final int REQ_OPEN_FILE = 2;
    /**
     * Null until onSignedIn succeeds. openFilePicker, uploadToDropbox and handlePickedFile do
     * nothing while it is null.
     */
    private DriveHelper driveHelper;
    /**
     * Written by restoreFromZip and read right afterwards by restoreFromDrive, on the same worker
     * thread.
     */
    private boolean zipRestoreFailed;

    /**
     * Asks for the email plus the drive.file scope, which limits Drive access to files the app
     * itself creates or the user opens with it. The result returns to onActivityResult under
     * REQ_REQUEST_SIGNIN. Callers set pendingAction first so that onSignedIn knows the next step.
     */
    final void signIn() {
        Log.d(TAG, "Requesting sign-in");

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .build();

        startActivityForResult(GoogleSignIn.getClient(this, signInOptions).getSignInIntent(), REQ_REQUEST_SIGNIN);
    }

    /** The backup's name is stored (dropboxState 2): sign in, then upload it. */
    public void updateDropboxState() {
        // pendingAction has to be written before signIn, because onSignedIn reads it only after
        // the sign-in screen returns.
        if (dropboxState == 2) {
            pendingAction = 2;
            signIn();
        }
    }

    /**
     * Starts an asynchronous upload of the file with this name through the helper. The success and
     * failure handlers each close the shared progress dialog and show a result dialog.
     */
    private void uploadToDropbox(String dropBoxname) {
        if (driveHelper != null) {
            driveHelper.upload(dropBoxname).addOnSuccessListener(file -> {
                showBackupSuccess(file);
            })
                    .addOnFailureListener(exception -> showBackupFailure(exception));

        }
    }

    /**
     * Bytes per read used by extractEntry.
     */
    int bufferSize = 4096;

    /**
     * Copies the bytes of the zip entry the stream currently points at. read returns -1 at the end
     * of that entry, not of the whole archive, so the caller can move on to the next entry
     * afterwards. An existing file at filePath is overwritten.
     */
    private void extractEntry(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[bufferSize];
        int read;
        while ((read = zipIn.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        bos.close();
    }

    /**
     * Resolves the signed-in account from the returned intent asynchronously. Only a success
     * reaches onSignedIn; a failure is just logged.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> onSignedIn(googleAccount))
                .addOnFailureListener(exception -> logSignInError(exception));
    }

    /**
     * Receives the result of getAppUpdateInfo from checkForUpdate. It starts the flow with request
     * code 200, which onActivityResult checks in order to report an update that did not complete.
     */
    private void startUpdateIfAvailable(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        // 2: update available, 1: immediate update flow
        if (appUpdateInfo.updateAvailability() == 2) {
            try {
                if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 200);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a Drive client for the signed-in account, using the same drive.file scope as signIn,
     * and wraps it in a new DriveHelper that replaces any earlier one. pendingAction then chooses
     * the next step: 1 opens the picker for a restore, 2 uploads the name stored under
     * dropbox_name, and any other value only keeps the helper.
     */
    private void onSignedIn(GoogleSignInAccount signInAccount) {
        Log.d(TAG, "Signed in as " + signInAccount.getEmail());

        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(signInAccount.getAccount());

        Drive googleDriveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName("Milk Management")
                        .build();

        driveHelper = new DriveHelper(googleDriveService, this);
        if (pendingAction == 1) {
            openFilePicker();
        } else if (pendingAction == 2) {
            uploadToDropbox(helper.getString(this, "dropbox_name"));
        }
    }

    private static void logSignInError(Exception exception) {
        Log.e(TAG, "Unable to sign in.", exception);
    }

    /**
     * Passes the picked file's display name to restoreFromDrive, which looks only at its ending to
     * choose between copying a .db file and extracting a zip.
     */
    private void onFileOpened(String fileName, Pair<String, String> content) {
        restoreFromDrive(fileName);
    }

    private static void logFilePickerError(Exception exception) {
        Log.e(TAG, "Unable to open file from picker.", exception);
    }

    /**
     * Upload success handler. It closes the progress dialog shown by backupToDrive and tells the
     * user the backup name kept under dropbox_name.
     */
    private void showBackupSuccess(Void file) {
        AppUtils.progressDialog.dismiss();
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.permission_dialog_layout);

        TextView dialogButton = dialog.findViewById(R.id.permission_ok);
        TextView txt = dialog.findViewById(R.id.txt);
        TextView txtt = dialog.findViewById(R.id.txtfd);
        txtt.setText("Backup / Restore");

        txt.setText("Your data successfully Backuped to Google drive, The name is '" + helper.getString(this, "dropbox_name") + "'");
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Upload failure handler. It logs the exception, closes the shared progress dialog and asks
     * for a retry in the same permission_dialog_layout used for success.
     */
    private void showBackupFailure(Exception exception) {
        Log.e(TAG, "Unable to save file via REST.", exception);
        AppUtils.progressDialog.dismiss();
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.permission_dialog_layout);
        TextView dialogButton = dialog.findViewById(R.id.permission_ok);
        TextView txt = dialog.findViewById(R.id.txt);
        TextView txtt = dialog.findViewById(R.id.txtfd);
        txtt.setText("Alert");
        txt.setText("Backup Failed! Try Again...");
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the picked document's display name through the content resolver, then accepts the file
     * only if the name contains milkdb and ends in .db or .zip. For example, milkdb_x.zip passes,
     * while backup.zip and milkdb.txt get the unsupported-file alert. An accepted file is read
     * through the DriveHelper, and the restore starts once that read succeeds.
     */
    private void handlePickedFile(Uri sUri) {
        if (driveHelper != null) {
            Log.d(TAG, "Opening " + sUri.getPath());
            String displayName = "";
            try {
                // A null or empty cursor raises IOException, which the outer catch prints.
                // displayName then stays empty, so the name check fails and the unsupported-file
                // alert appears.
                Cursor cursor = getContentResolver().query(sUri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName =
                                cursor.getString(
                                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    } else {
                        throw new IOException("Empty cursor returned for file.");
                    }
                } catch (Throwable t) {
                    // The cursor is closed before the exception is rethrown. A second failure
                    // while closing is attached to the first as suppressed, so it does not replace
                    // it.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable e) {
                            t.addSuppressed(e);
                        }
                    }
                    throw t;
                }
                // Reached only after the name was read, which means the cursor is non-null here.
                cursor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (displayName.contains("milkdb") && (displayName.endsWith(".db") || displayName.endsWith(".zip"))) {
                String storePath = getFilesDir().getAbsolutePath();
                File f = new File(storePath);
                f.mkdir();
                if (f.exists()) {
                    System.out.println("muInput directory created");
                } else {
                    System.out.println("muInput directory not created");
                }
                // A separate local copy is needed because the lambda below may capture only
                // effectively final variables, and displayName is reassigned above.
                String fileName = displayName;
                driveHelper.readBackupFile(getContentResolver(), sUri).addOnSuccessListener(pair -> {
                    onFileOpened(fileName, pair);
                })
                        .addOnFailureListener(exception -> logFilePickerError(exception));

            } else {
                // A refused file also ends the progress dialog that showRestoreDialog put up
                // before signing in.
                AppUtils.progressDialog.dismiss();
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.permission_dialog_layout);

                TextView dialogButton = dialog.findViewById(R.id.permission_ok);
                TextView txt = dialog.findViewById(R.id.txt);
                TextView txtt = dialog.findViewById(R.id.txtfd);
                txtt.setText("Alert");
                txt.setText("Selected File not support...");
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        }
    }

    /**
     * Launches the helper's picker intent. The chosen document returns to onActivityResult under
     * REQ_OPEN_FILE and goes on to handlePickedFile.
     */
    private void openFilePicker() {
        if (driveHelper != null) {
            Log.d(TAG, "Opening file picker.");
            Intent pickerIntent = driveHelper.createPickerIntent();
            startActivityForResult(pickerIntent, REQ_OPEN_FILE);
        }
    }


    /**
     * Shows a non-cancellable wait dialog for about three seconds. waitCount goes into the
     * dialog's progress once, before the timer starts, so the later decrements in onTick do not
     * change what is shown.
     */
    public void showWaitDialog() {
        waitCount = 2;
        final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setProgress(waitCount);
        dialog.show();
        // A 3000 ms timer ticking every 1000 ms. Each tick rewrites the message, and onFinish
        // closes the dialog.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage("Please wait....");
                waitCount--;
            }
        }.start();
    }


    /**
     * Full-screen rating prompt opened from the menu. The rate button opens this package's store
     * page through a market URI. If no app handles that link, the exception is caught and the
     * dialog still closes. The other button is handled by FeedbackDialogClickListener, which
     * receives this dialog.
     */
    public void showRatingDialog() {
        final Dialog ratingDialog = new Dialog(MainActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        ratingDialog.setContentView(R.layout.ratting);
        TextView txthead = (TextView) ratingDialog.findViewById(R.id.txthead);
        TextView txtcontent = (TextView) ratingDialog.findViewById(R.id.txtcontent);
        TextView txtrate = (TextView) ratingDialog.findViewById(R.id.txtrate);
        Button btnrate = (Button) ratingDialog.findViewById(R.id.btnrates);
        Button btnrelease = (Button) ratingDialog.findViewById(R.id.btnrelease);

        btnrate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String packageName = getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                    System.out.println();
                }
                ratingDialog.dismiss();
            }
        });

        // The listener receives the rating dialog itself so it can close it.
        btnrelease.setOnClickListener(new FeedbackDialogClickListener(this, ratingDialog));

        ratingDialog.show();
    }

    /**
     * Exit flow entered from the second back press. While ratecheckval in MyPref is 0, a
     * two-button dialog offers rating or feedback. Otherwise the app goes straight to the exit
     * interstitial, when ads are on and one is loaded, or finishes. The buttons that lead onward
     * set rateStatus to 1 before dismissing, so the dismiss listeners below exit only on a plain
     * dismissal, such as the back key.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.feed);
        Button btn1 = (Button) dialog.findViewById(R.id.button2);
        Button btn2 = (Button) dialog.findViewById(R.id.button1);
        //Widgets for Rating dialog
        final Dialog rateDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        // The second-step rating dialog is built now but shown only from the rate button of the
        // first dialog.
        rateDialog.setContentView(R.layout.ratting);
        Button btn3 = (Button) rateDialog.findViewById(R.id.btnrates);
        Button btn_later = (Button) rateDialog.findViewById(R.id.btnrelease);

        // Opens the store page and finishes the activity. rateStatus is already 1 from the first
        // dialog, so this dialog's dismiss listener does nothing more.
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String packageName = getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                    System.out.println();
                }

                rateDialog.dismiss();
                finish();
            }
        });

        // Builds the feedback popup before showing it, so feedbackDialog is non-null here. With
        // rateStatus set to 1, the popup's own dismiss listener later ends the app.
        btn_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFeedbackPopup();

                rateStatus = 1;
                rateDialog.dismiss();
                feedbackDialog.show();
            }
        });

        // Saves ratecheckval as 1 with commit, so every later exit skips these dialogs. rateStatus
        // is set before dismiss so that this dialog's dismiss listener does not exit before the
        // rating dialog appears.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateStatus = 1;
                prefsEditor.putInt("ratecheckval", 1);
                prefsEditor.commit();
                dialog.dismiss();
                rateDialog.show();
            }
        });
        // Same saving and ordering as the rate button, but leads to the feedback popup instead of
        // the rating dialog.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackPopup();

                prefsEditor.putInt("ratecheckval", 1);
                prefsEditor.commit();
                rateStatus = 1;
                dialog.dismiss();
                feedbackDialog.show();
            }
        });

        // Acts only when the rating dialog is dismissed with rateStatus still 0. With ads on and
        // an ad ready it shows the exit interstitial; otherwise it finishes. A shown ad finishes
        // the activity later through onInterstitialAdClosed and showExitAd.
        rateDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rateStatus == 0) {
                    if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial("App_Exit_Ins");
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });

        // The same exit rule for the first dialog. It fires when that dialog is closed without
        // pressing either button, for example with the back key.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rateStatus == 0) {
                    if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial("App_Exit_Ins");
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
        // check whether rating value has dismissed or not.
        if (appPrefs.getInt("ratecheckval", 0) == 0) {
            // Only users who have not yet pressed a rating or feedback button see the dialog.
            dialog.show();
        } else {
            if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("App_Exit_Ins");
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Asks a user who has not registered to set up security. The dialog ignores the back key, and
     * OK opens Securityact with the extra request=regis. Its callers insert a placeholder security
     * row just before calling it, so it appears only while security_table starts out empty.
     */
    public void showRegistrationRequest() {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.registerrequest);
        dialog.setCancelable(false);

        Button ok, cancel;
        ok = (Button) dialog.findViewById(R.id.btn_okreq);
        cancel = (Button) dialog.findViewById(R.id.btn_canreq);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Securityact.class);
                intent.putExtra("request", "regis");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Restores the local backup made by backupInternal. milkdb.db from files/Acme/MilkManagement
     * is copied over the live database file, and when milkdb-shm exists, the shm and wal copies
     * overwrite the database's -shm and -wal files. Success reaches the Handler; failures toast
     * through runOnUiThread and return before the success message is sent.
     */
    public void restoreFromInternal() {

        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this,
                "Milk management", "Creating Restore Please wait....", true);

        // requireNonNull throws if this runs on a thread without a Looper. When called from the UI
        // thread, handleMessage runs on the main thread and can close the dialog and show the
        // toast.
        Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {

            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();

                Toast toast = Toast.makeText(MainActivity.this, "Restore done successfully!",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        };

        // The file copies run off the UI thread so the progress dialog can stay on screen.
        Thread bb1 = new Thread() {
            @SuppressLint("SdCardPath")
            @Override
            public void run() {

                try {
                    String sPath = getFilesDir().getAbsolutePath() + "/Acme/MilkManagement";
                    System.out.println(sPath);

                        File file_db = new File(sPath, "milkdb.db");
                        // showRestoreDialog checks for this file before calling. If it is missing
                        // here anyway, the main copy is skipped without an error.
                        if (file_db.exists()) {
                            FileOutputStream myOutput = new FileOutputStream(getDatabasePath("Milk management").getPath());
                            File dbfile = new File(sPath);
                            InputStream myInput = new FileInputStream(dbfile.getPath() + "/milkdb.db");
                            System.out.println(dbfile.getPath() + "/milkdb.db");


                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = myInput.read(buffer)) > 0) {
                                myOutput.write(buffer, 0, length);
                            }
                            myOutput.flush();
                            myOutput.close();
                            myInput.close();
                        }
                        // The -shm file decides both companion copies. If it exists but milkdb-wal
                        // does not, opening the wal input throws FileNotFoundException, which
                        // leads to the not-found toast.
                        File file_shm = new File(sPath, "milkdb-shm");
                        if (file_shm.exists()) {
                            FileOutputStream myOutput = new FileOutputStream(getDatabasePath("Milk management").getPath() + "-shm");
                            FileOutputStream myOutput1 = new FileOutputStream(getDatabasePath("Milk management").getPath() + "-wal");
                            InputStream myInput = new FileInputStream(sPath + "/milkdb-shm");
                            InputStream myInput1 = new FileInputStream(sPath + "/milkdb-wal");


                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = myInput.read(buffer)) > 0) {
                                myOutput.write(buffer, 0, length);
                            }
                            while ((length = myInput1.read(buffer)) > 0) {
                                myOutput1.write(buffer, 0, length);
                            }

                            myOutput.flush();
                            myOutput.close();
                            myInput.close();
                            myOutput1.flush();
                            myOutput1.close();
                            myInput1.close();
                        }
                } catch (FileNotFoundException e) {
                    runOnUiThread(() -> Toast.makeText(MainActivity.this, "Restore unsuccessful! File not found! Directory does not exist?",
                            Toast.LENGTH_SHORT).show());
                    e.printStackTrace();
                    dialog.dismiss();
                    return;
                } catch (IOException e) {
                    runOnUiThread(() -> Toast.makeText(MainActivity.this, "Restore unsuccessful!",
                            Toast.LENGTH_SHORT).show());
                    e.printStackTrace();
                    dialog.dismiss();
                    return;
                }
                handler.sendEmptyMessage(0);
            }

        };
        bb1.start();
    }



    /**
     * Replaces the live data with the Drive copy already saved in private storage. params[0] is
     * the picked file's display name, and only its ending matters. Below Android P (API 28), only
     * .db names are accepted, copied from milkdb_fromdrive.db. From P on, .db names get the same
     * copy after the database folder is cleared, and other names are unzipped from
     * milkdb_fromdrive.zip. The result text reaches the UI through sussMsg and the Handler.
     */
    public void restoreFromDrive(String... params) {
        // A one-element array, so the worker thread can pass its message to the Handler. The write
        // happens before sendEmptyMessage on that same thread.
        final String[] sussMsg = {""};
        // Created on the caller's Looper. Its Runnable is still posted through runOnUiThread
        // before it touches the dialogs.
        Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        System.out.println("onPostExecute");
                        AppUtils.progressDialog.dismiss();

                        prefHelper.putInt(MainActivity.this, "drive_restore", 0);
                        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                        dialog.setContentView(R.layout.permission_dialog_layout);

                        TextView dialogButton = dialog.findViewById(R.id.permission_ok);
                        TextView txt = dialog.findViewById(R.id.txt);
                        TextView txtt = dialog.findViewById(R.id.txtfd);
                        txtt.setText("Backup / Restore");

                        txt.setText(sussMsg[0]);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Closing the result dialog starts a fresh MainActivity and finishes this
                        // one. onCreate then reopens the restored files, instead of using the
                        // database handles opened before the copy.
                        dialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                };
                runOnUiThread(runnable);
            }
        };

        Thread bb1 = new Thread() {

            @SuppressLint("SdCardPath")
            @Override
            public void run() {

                try {
                    String cc = "Restore successful!!!...";
                    System.out.println("feedback_update_thread starts");

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        try {
                            // On these older versions, a zip backup gets Unsupported file format
                            // and the data stays as it was.
                            if (params[0].endsWith(".db")) {
                                FileOutputStream myOutput = new FileOutputStream(getDatabasePath("Milk management").getPath());
                                System.out.println("myOutput=" + myOutput);
                                File directory = new File(getFilesDir().getAbsolutePath());
                                directory.mkdir();
                                System.out.println("directory=" + directory);
                                File dbfile = new File(directory, "milkdb_fromdrive.db");
                                InputStream myInputs = new FileInputStream(dbfile);
                                System.out.println("myInputs=" + myInputs);

                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = myInputs.read(buffer)) > 0) {
                                    myOutput.write(buffer, 0, length);
                                }
                                myOutput.flush();
                                myOutput.close();
                                myInputs.close();
                                System.out.println("myInputs= 123456");
                            } else {
                                cc = "Unsupported file format";
                            }
                        } catch (FileNotFoundException e) {
                            cc = "Restore unsuccessful! File not found! Directory does not exist?";
                            System.out.println("myInputs= 123456789");
                            e.printStackTrace();
                        } catch (IOException e) {
                            cc = "Restore unsuccessful.";
                            System.out.println("myInputs= 12345689101");
                            e.printStackTrace();
                        }
                    } else {
                        if (!params[0].endsWith(".db")) {
                            // restoreFromZip runs on this same worker thread and sets
                            // zipRestoreFailed before returning, so the flag read next belongs to
                            // this attempt.
                            restoreFromZip();
                            if (zipRestoreFailed)
                                cc = "Restore unsuccessful.";
                        } else {
                            // Deletes every file in the database folder except those whose names
                            // contain passdb or curcode. For example, Milk management-wal and Milk
                            // management-shm are removed, while passdb-journal is kept. The
                            // security and currency data therefore survive, and the old database's
                            // companion files are not left next to the copied file.
                            File fl = new File(getDatabasePath("Milk management").getParent());
                            File[] files_other = fl.listFiles();
                            for (int cnt = 0; cnt < files_other.length; cnt++) {
                                if (!files_other[cnt].getName().contains("passdb") && !files_other[cnt].getName().contains("curcode"))
                                    files_other[cnt].delete();
                            }
                            try {
                                FileOutputStream myOutput = new FileOutputStream(getDatabasePath("Milk management").getPath());
                                System.out.println("myOutput=" + myOutput);
                                File directory = new File(getFilesDir().getAbsolutePath());
                                directory.mkdir();
                                if (directory.exists())
                                    System.out.println("myInputs= path create");
                                File dbfile = new File(directory, "milkdb_fromdrive.db");
                                InputStream myInputs = new FileInputStream(dbfile);
                                System.out.println("myInputs=" + myInputs);

                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = myInputs.read(buffer)) > 0) {
                                    myOutput.write(buffer, 0, length);
                                }
                                myOutput.flush();
                                myOutput.close();
                                myInputs.close();
                                System.out.println("myInputs= 123456891012");
                            } catch (FileNotFoundException e) {
                                cc = "Restore unsuccessful! File not found! Directory does not exist?";
                                System.out.println("myInputs= 123456891013");
                                e.printStackTrace();
                            } catch (IOException e) {
                                cc = "Restore unsuccessful.";
                                System.out.println("myInputs= 123456891014");
                                e.printStackTrace();
                            }
                        }

                    }
                    sussMsg[0] = cc;
                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {
                }

                // Signalled on every path, including after an exception swallowed above, in which
                // case sussMsg still holds its empty starting text and the result dialog shows no
                // message.
                handler.sendEmptyMessage(0);
            }
        };
        bb1.start();

    }


    /**
     * Reuses the drive_dialog layout for restoring. An internal restore first checks that
     * milkdb.db exists under files/Acme/MilkManagement; if not, it shows File Not Found and keeps
     * the dialog open. A Drive restore needs a network, shows the shared progress dialog and signs
     * in with pendingAction 1, so the picker opens once an account is available.
     */
    public void showRestoreDialog() {
        final Dialog drivedialog = new Dialog(MainActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        drivedialog.setContentView(R.layout.drive_dialog);
        ImageView btn_close = drivedialog.findViewById(R.id.img_close);
        ImageView img_circle = drivedialog.findViewById(R.id.circleView);
        img_circle.setImageResource(R.drawable.restore);
        TextView restore_from = drivedialog.findViewById(R.id.intimate_text);
        restore_from.setText("Restore From");
        TextView local_path = drivedialog.findViewById(R.id.local_path);
        RadioGroup rg_backup = drivedialog.findViewById(R.id.backup_rgroup);
        Button btn_ok = drivedialog.findViewById(R.id.btn_ok);
        btn_ok.setText("Restore");

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drivedialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The radio group decides the source. Any selection other than the internal
                // button, including none, takes the Drive branch.
                if (rg_backup.getCheckedRadioButtonId() == R.id.backup_internal) {

                    File directory = getFilesDir();
                    File db_file = new File(directory.getAbsolutePath() + "/Acme/MilkManagement/milkdb.db");
                    if (!db_file.exists()) {
                        local_path.setVisibility(View.VISIBLE);
                        local_path.setText("File Not Found");
                        return;
                    }
                    restoreFromInternal();

                } else {

                    // Without a network the click returns silently, and the dialog stays open for
                    // another choice.
                    if (!AppUtils.isNetworkAvailable(MainActivity.this))
                        return;
                    AppUtils.showProgressDialog(MainActivity.this, "please wait  ...", Boolean.FALSE).show();
                    pendingAction=1;
                    signIn();


                }
                drivedialog.dismiss();
            }
        });
        drivedialog.show();
    }

    /**
     * Posts feedback as JSON through HttpHelper on the calling thread and only prints the reply.
     * The message is URL-encoded before it goes into the JSON, so a space arrives as + and a line
     * break as %0A. The type and the version code are sent along with the device model.
     */
    public void sendFeedback(String msg, String user_mail) {
        try {
            HttpHelper http = new HttpHelper();
            String text = (URLEncoder.encode(msg, "UTF-8"));
            String start_url = "https://www.appserver.example/apps/appfeedback.php";
            JSONObject encodedString = new JSONObject();
            try {
                encodedString.put("type", "milkmanagement");
                encodedString.put("feedback", text);
                encodedString.put("feedtype", "");
                encodedString.put("email", user_mail);
                encodedString.put("vcode", AppUtils.getVersionCode(MainActivity.this) + "");
                encodedString.put("model", AppUtils.getDeviceModel());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String result = http.post(start_url, encodedString);
            System.out.println("response : " + result);

        } catch (IOException e) {
            System.err.println(e);
        }
    }


    /**
     * Sends the stored email and password to the server on a worker thread. Any non-null reply
     * shows the entry dialog saying the password was mailed. An exception leads to an Error toast
     * on the UI thread instead.
     */
    public void checkPassword(String mailid, String password) {

        Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {


                    }
                };
                runOnUiThread(runnable);
            }
        };
        Thread bb1 = new Thread() {
            @Override
            public void run() {
                try {
                    HttpHelper http = new HttpHelper();
                    ArrayList<HashMap<String, String>> poststr = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("email", mailid);
                    map.put("password", password);
                    poststr.add(map);
                    String start_url = "https://www.appserver.example/apps/milkmgmtpwd.php";
                    String jsonData = "";
                    jsonData = http.postList(start_url, poststr);
                    if (jsonData != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The entry dialog is created on first use. If it is already
                                // showing, this result is dropped rather than shown a second time.
                                if (entryDialog == null) {
                                    createEntryDialog();
                                } else {
                                    if (!entryDialog.isShowing())
                                        ;
                                    else
                                        return;
                                }
                                entryTitle.setText("Password sucessfully sent to your registered email id");
                                entryDialog.show();
                            }
                        });
                    }
                } catch (Exception e) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                handler.sendEmptyMessage(0);
            }
        };
        bb1.start();
    }

    /**
     * Full-screen login that cannot be dismissed with back, shown at start when security is
     * registered and enabled. The entry must equal the password loaded from security_table;
     * Objects.equals returns false rather than throwing when the stored value is null. A correct
     * entry closes the dialog and only then checks for an app update. The close icon finishes the
     * activity instead.
     */
    public void showSecurityDialog() {
        final Dialog sequrtydialog = new Dialog(MainActivity.this,
                android.R.style.Theme_NoTitleBar_Fullscreen);
        sequrtydialog.setContentView(R.layout.signindialog);
        sequrtydialog.setCancelable(false);

        final EditText edt_password;
        TextView forget;
        ImageView cancel_img, visible_img, close_acc;
        Button login;

        edt_password = sequrtydialog.findViewById(R.id.password);
        forget = sequrtydialog.findViewById(R.id.txt_forgotpas);
        cancel_img = sequrtydialog.findViewById(R.id.img_pcancel);
        visible_img = sequrtydialog.findViewById(R.id.img_viewpas);
        close_acc = sequrtydialog.findViewById(R.id.close_acc);
        login = sequrtydialog.findViewById(R.id.login_btn);

        forget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The forgot link needs a network. It shows the three-second wait and asks the
                // server to mail the stored password to the stored address.
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                    showWaitDialog();
                    checkPassword(mailId, password);

                } else {
                    Toast.makeText(MainActivity.this, "please connect to the internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        close_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
            }
        });
        cancel_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_password.setText("");
            }
        });

        visible_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 means the text is hidden. Showing it switches to plain text input. Hiding it
                // sets the password variation and the PasswordTransformationMethod back, and both
                // branches put the cursor at the end of the text.
                if (passwordVisible == 0) {
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    edt_password.setSelection(edt_password.getText().length());
                    visible_img.setImageResource(R.drawable.viewpass);
                    passwordVisible = 1;
                } else {
                    // hide password
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    edt_password.setSelection(edt_password.getText().length());
                    visible_img.setImageResource(R.drawable.notview);
                    passwordVisible = 0;
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edt_password.getText().toString().length() == 0) {
                    edt_password.setError("Please enter your password");
                } else {
                    // An empty entry gets its own error above, so this comparison sees only
                    // non-empty text.
                    if (Objects.equals(password, edt_password.getText().toString())) {
                        sequrtydialog.dismiss();
                        checkForUpdate();
                    } else {
                        edt_password.setError("Invalid password...!");
                    }
                }
            }
        });
        sequrtydialog.show();
    }


    /**
     * Extracts every entry of zipFile into location. location is created with mkdir if missing,
     * which makes only that last folder. Directory entries are made with mkdir, and file entries
     * are written by extractEntry. Existing files with the same names are overwritten.
     */
    public void unzip(String zipFile, String location) throws IOException {
        File l = new File(location);
        if (!l.exists()) {
            l.mkdir();
        }

        // The trailing separator matters for the prefix test. Without it, an entry resolving into
        // a sibling folder such as databases2 would still start with the text of databases.
        String basePath = l.getCanonicalPath() + File.separator;

        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));

        ZipEntry ze = null;
        while ((ze = zin.getNextEntry()) != null) {
            String path = location + File.separator + ze.getName();
            // Each entry's path is resolved canonically before anything is written. For a location
            // of /data/db, an entry named ../x resolves to /data/x, fails the test, closes the
            // stream and throws IOException.
            if (!new File(path).getCanonicalPath().startsWith(basePath)) {
                zin.close();
                throw new IOException("Zip entry outside target directory: " + ze.getName());
            }
            // Parent folders of a file entry are not created here, so a file inside a subfolder
            // needs that folder's directory entry earlier in the archive.
            if (!ze.isDirectory()) {
                extractEntry(zin, path);
            } else {
                File unzipFile = new File(path);
                unzipFile.mkdir();
            }
            zin.closeEntry();
        }
        zin.close();
    }

    /**
     * Unpacks milkdb_fromdrive.zip from private storage straight into the database folder. Entries
     * named after the database files, as createBackupZip writes them, overwrite the live files.
     * Any failure sets zipRestoreFailed and toasts on the UI thread, and files extracted before
     * the failure stay in place.
     */
    public void restoreFromZip() {
        String storePath = getFilesDir().getAbsolutePath() + "/milkdb_fromdrive.zip";
        String storePath1 = getDatabasePath("Milk management").getParent();
        try {
            zipRestoreFailed = false;
            unzip(storePath, storePath1);
        } catch (Exception e) {
            zipRestoreFailed = true;
            runOnUiThread(() -> Toast.makeText(MainActivity.this, "Restore Failed Try Again...", Toast.LENGTH_SHORT).show());

        }
    }

    /**
     * Writes a zip called filename into private storage. It holds the database file, plus its -shm
     * and -wal files when -shm exists. Entries carry only the file name, for example Milk
     * management-wal, so restoreFromZip can unpack them directly into the database folder. Errors
     * are printed and may leave a partial zip.
     */
    public void createBackupZip(String filename) {
        String fileName = "" + filename;
        File sd = getFilesDir();
        File f1 = new File(sd + "/", fileName);
        File f2 = getDatabasePath("Milk management");
        File f3 = new File(f2.getPath() + "-shm");
        File f4 = new File(f2.getPath() + "-wal");
        String pathMain = f2.getAbsolutePath();
        String pathShm = f3.getAbsolutePath();
        String pathwal = f4.getAbsolutePath();
        String[] _files;
        // The -shm file decides for both companions. If it exists but -wal does not, opening -wal
        // throws, and the catch below ends the whole zip.
        if (f3.exists()) {
            _files = new String[]{pathMain, pathShm, pathwal};
        } else {
            _files = new String[]{pathMain};
        }
        try {
            byte[] data = new byte[1024];
            int count;
            // try-with-resources closes the zip stream and its file stream on both success and
            // error, which also writes the zip's closing directory.
            try (FileOutputStream dest = new FileOutputStream(f1);
                 ZipOutputStream out = new ZipOutputStream(dest)) {
                for (String _file : _files) {
                    File file = new File(_file);
                    try (FileInputStream fi = new FileInputStream(file)) {
                        // The entry name drops the folder, so unzipping puts the file directly
                        // inside the target location.
                        ZipEntry entry = new ZipEntry(file.getName());
                        out.putNextEntry(entry);

                        while ((count = fi.read(data)) > 0) {
                            out.write(data, 0, count);
                        }
                        out.closeEntry();
                    }
                }
            }
        } catch (IOException ioe) {
            System.out.println("Error creating zip file: " + ioe);
        }
    }

    /**
     * Asks AppUpdateManager for update information asynchronously. startUpdateIfAvailable then
     * decides whether to start an immediate update, whose result arrives under request code 200.
     */
    public void checkForUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            MainActivity.this.startUpdateIfAvailable(appUpdateManager, appUpdateInfo);
        });

    }

    /**
     * Copies the live database to files/Acme/MilkManagement/milkdb.db on a worker thread, and its
     * -shm and -wal files to milkdb-shm and milkdb-wal when they exist. These are the names
     * showRestoreDialog and restoreFromInternal look for. Existing copies are overwritten. Any
     * exception toasts a failure and returns before the success message, and files copied earlier
     * in the run remain.
     */
    public void backupInternal() {

        Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {

            @Override
            public void handleMessage(Message msg) {
                Toast toast = Toast.makeText(MainActivity.this, "Backup done successfully!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        Thread bb1 = new Thread() {
            @Override
            public void run() {

                try {
                    InputStream input;
                    OutputStream output;
                    File file = new File(getDatabasePath("Milk management").getPath());
                    input = new FileInputStream(file);
                    File directory = getFilesDir();
                    File folder = new File(directory.getAbsolutePath() + "/Acme/MilkManagement");
                    // mkdirs creates the Acme and MilkManagement levels together when neither
                    // exists yet.
                    folder.mkdirs();
                    File myfile = new File(folder, "milkdb.db");
                    output = new FileOutputStream(myfile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = input.read(buf)) > 0) {
                        output.write(buf, 0, len);
                    }
                    output.close();
                    input.close();

                    // The companion files are copied independently, so a missing -wal does not
                    // stop the -shm copy or the success message.
                    File file_shm = new File(getDatabasePath("Milk management").getPath() + "-shm");
                    File file_wal = new File(getDatabasePath("Milk management").getPath() + "-wal");
                    File myfile_shm = new File(folder, "milkdb-shm");
                    if (file_shm.exists()) {
                        input = new FileInputStream(file_shm);
                        output = new FileOutputStream(myfile_shm);
                        buf = new byte[1024];
                        while ((len = input.read(buf)) > 0) {
                            output.write(buf, 0, len);
                        }
                        output.close();
                        input.close();

                    }
                    File myfile_wal = new File(folder, "milkdb-wal");
                    if (file_wal.exists()) {
                        input = new FileInputStream(file_wal);
                        output = new FileOutputStream(myfile_wal);
                        buf = new byte[1024];
                        while ((len = input.read(buf)) > 0) {
                            output.write(buf, 0, len);
                        }
                        output.close();
                        input.close();
                    }

                } catch (Exception e) {
                    // Log.d is given the exception's message, which some exceptions leave null.
                    runOnUiThread(() -> Toast.makeText(MainActivity.this, "Backup unsuccessful!", Toast.LENGTH_SHORT).show());
                    Log.d("CopyFileFromAssetsToSD", e.getMessage());
                    return;
                }

                handler.sendEmptyMessage(0);
            }

        };
        bb1.start();


    }

    /**
     * Prepares a timestamped backup in private storage on a worker thread and passes its name to
     * DropboxNameHandler through sussName. Without a -shm file, the database is copied as
     * milkdb<time>.db. With one, createBackupZip packs the database and its companions into
     * milkdb<time>.zip. The shared progress dialog is shown first, and showBackupSuccess and
     * showBackupFailure dismiss it.
     */
    public void backupToDrive(String... params) {

        AppUtils.showProgressDialog(MainActivity.this, "Please Wait...", Boolean.FALSE).show();
        // A one-element array so the worker thread can hand the chosen name to the Handler. If an
        // exception escapes before the name is stored, the array keeps its empty starting value.
        final String[] sussName = {""};
        Handler handler = new DropboxNameHandler(this, Objects.requireNonNull(Looper.myLooper()), sussName);

        Thread bb1 = new Thread() {

            @Override
            public void run() {

                try {
                    OutputStream out;
                    System.out.println("feedback_update_thread starts");
                    String cc = "null";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");
                    Date dateobj = new Date();
                    File file_shm;
                    // The presence of the -shm file alone decides between a plain copy and a zip.
                    if(!(file_shm = new File(getDatabasePath("Milk management").getPath() + "-shm")).exists()){
                        cc = "milkdb" + sdf.format(dateobj) + ".db";
                        // Colons in the time are replaced with underscores, so a time of 14:30:05
                        // ends the name in 14_30_05. The date part already uses underscores from
                        // the pattern.
                        cc = cc.replace(":", "_");
                        try {
                            InputStream input;
                            File file = new File(getDatabasePath("Milk management").getPath());
                            input = new FileInputStream(file);
                            File directory = getFilesDir();
                            File folder = new File(directory.getAbsolutePath());
                            folder.mkdirs();
                            File myfile = new File(folder, cc);
                            out = new FileOutputStream(myfile);
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = input.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            out.close();
                            input.close();

                        } catch (Exception e) {
                            // A failed copy is only logged. The name is still passed on, even
                            // though the file may be incomplete or missing.
                            Log.d("CopyFileFromAssetsToSD", e.getMessage());
                        }
                    }else{
                        cc = "milkdb" + sdf.format(dateobj) + ".zip";
                        cc = cc.replace(":", "_");
                        createBackupZip(cc);
                    }

                    System.out.println("feedback_update_thread ends");
                    // Stored after the file work and before the message below, on the same thread,
                    // so the Handler sees the final name.
                    sussName[0] = cc;
                } catch (Exception e) {
                }

                handler.sendEmptyMessage(0);
            }
        };
        bb1.start();

    }

    /**
     * Offers internal or Drive backup in the drive_dialog layout. An internal backup runs without
     * a network. A Drive backup without a network shows a toast and leaves the dialog open;
     * otherwise backupToDrive starts and the dialog closes.
     */
    public void showBackupDialog() {
        final Dialog drivedialog = new Dialog(MainActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        drivedialog.setContentView(R.layout.drive_dialog);
        ImageView btn_close = drivedialog.findViewById(R.id.img_close);
        RadioGroup rg_backup = drivedialog.findViewById(R.id.backup_rgroup);
        Button btn_backup = drivedialog.findViewById(R.id.btn_ok);
        TextView local_path = drivedialog.findViewById(R.id.local_path);

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drivedialog.dismiss();
            }
        });
        btn_backup.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Any selection other than the internal button, including none, is treated as a
                // Drive backup.
                if (rg_backup.getCheckedRadioButtonId() == R.id.backup_internal) {

                    backupInternal();
                } else {

                    if (!AppUtils.isNetworkAvailable(MainActivity.this)) {
                        Toast.makeText(MainActivity.this, "Sorry, You have no internet access, so keep your Backup in Internal Storage", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    backupToDrive("");

                }
                drivedialog.dismiss();
            }

        });
        drivedialog.show();
    }

    /**
     * Called once the referrer connection finishes setting up. On response 0 (OK), it stores
     * referrerCheck as 1 so onCreate does not connect again, reads the referrer string and posts
     * its parts with the Android ID. Other codes are only printed. The connection is ended after
     * the switch.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        System.out.println("onInstallReferrerSetupFinished");
        System.out.println("InstallReferrerClient responseCode " + responseCode);

        switch (responseCode) {
            case 0: // OK
                helper.putInt(MainActivity.this, "referrerCheck", 1);
                System.out.println("Install Referrer conneceted... Successfully");
                System.out.println("Install Referrer conneceted..." + referrerClient.isReady());
                try {
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    if (response != null) {

                        String installReferrer = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                        System.out.println("=== ReferrerDetails " + installReferrer);
                        System.out.println("=== ReferrerDetails " + referrerClickTime);
                        System.out.println("=== ReferrerDetails " + appInstallTime);
                        System.out.println("=== ReferrerDetails " + instantExperienceLaunched);
                        if (installReferrer != null) {
                            if (installReferrer.length() > 0) {
                                // The string is split on &, and the text after the first = in each
                                // of the first three pieces becomes source, medium and campaign,
                                // in that order and whatever their keys. For example,
                                // utm_source=a&utm_medium=b&utm_campaign=c gives a, b and c. A
                                // piece without = is kept whole, because indexOf returns -1 and
                                // substring starts at 0. Pieces after the third are ignored.
                                String[] referrerUrl = installReferrer.split("&");
                                for (int i = 0; i < referrerUrl.length; i++) {
                                    if (i == 0) {
                                        referrerSource = referrerUrl[i].substring(referrerUrl[i].indexOf("=") + 1);
                                        System.out.println("Referrer===" + referrerSource);
                                    } else if (i == 1) {
                                        referrerMedium = referrerUrl[i].substring(referrerUrl[i].indexOf("=") + 1);
                                        System.out.println("Referrer===" + referrerMedium);
                                    } else if (i == 2) {
                                        referrerCampaign = referrerUrl[i].substring(referrerUrl[i].indexOf("=") + 1);
                                        System.out.println("Referrer===" + referrerCampaign);
                                    }
                                }
                            }

                            // The post runs on its own thread so this callback does not wait for
                            // the network. An empty but non-null referrer still posts, with empty
                            // values.
                            HttpHelper http = new HttpHelper();
                            ArrayList<HashMap<String, String>> poststr = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("app", "MILK_MANAGEMENT");
                            map.put("ref", referrerSource);
                            map.put("mm", referrerMedium);
                            map.put("cn", referrerCampaign);
                            map.put("email", AppUtils.getAndroidId(MainActivity.this));
                            poststr.add(map);
                            String start_url = "https://appserver.example/apps/referrer.php";
                            new Thread(() -> http.postList(start_url, poststr)).start();
                        } else {
                            System.out.println("=== Referrer URL NULL");
                        }

                    } else {
                        System.out.println("=== Referrer Details NULL");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    System.out.println("=== error " + e.getMessage());
                }
                break;
            case 2:
                System.out.println("FEATURE_NOT_SUPPORTED");
                break;
            case -1:
                System.out.println("SERVICE_DISCONNECTED");
                break;
            case 1:
                System.out.println("SERVICE_UNAVAILABLE");
                break;
            case 3:
                System.out.println("DEVELOPER_ERROR");
                break;
            default:
                System.out.println("RESPONSE CODE NOT FOUND");
        }
        referrerClient.endConnection(); // close the connection
    }

    /**
     * Builds the shared entryDialog and keeps its title view in entryTitle, which checkPassword
     * sets before showing the dialog. The OK button only dismisses it.
     */
    public void createEntryDialog() {
        entryDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        entryDialog.setContentView(R.layout.entry_alert);
        entryTitle = (TextView) entryDialog.findViewById(R.id.title);
        entryButton = (Button) entryDialog.findViewById(R.id.btn_ok);
        entryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                entryDialog.dismiss();
            }
        });
    }

    /**
     * Collects farm details before the sell screen opens. A notice dialog leads to the form, which
     * checks name, phone and place in that order and reports the first empty one. On success, the
     * values go into preferences and Seller opens. The sell button skips this whole dialog once
     * company_name is non-empty.
     */
    public void showFarmAddressDialog() {
        final Dialog d2 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        final Dialog d1 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        d2.setContentView(R.layout.entry_alert);
        d1.setContentView(R.layout.seller_address_layout);
        final TextView title = (TextView) d2.findViewById(R.id.title);
        final Button btn_ok = (Button) d2.findViewById(R.id.btn_ok);
        title.setText("Please Enter your Farm Address");
        btn_ok.setText("OK");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d2.dismiss();

                d1.show();
                Button btn_ok = (Button) d1.findViewById(R.id.btn_ok);
                Button btn_cancel = (Button) d1.findViewById(R.id.btn_cancel);
                final EditText et_name = (EditText) d1.findViewById(R.id.edtx_fname);
                final EditText et_phone = (EditText) d1.findViewById(R.id.edtx_phno);
                final EditText et_area = (EditText) d1.findViewById(R.id.edtx_area);
                ImageView close_img = (ImageView) d1.findViewById(R.id.img_close);
                close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d1.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d1.dismiss();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each field only has to be non-empty; nothing else about its content is
                        // checked.
                        if (et_name.getText().toString().length() > 0) {
                                if (et_phone.getText().toString().length() > 0) {
                                    if (et_area.getText().toString().length() > 0) {

                                        helper.putString(getApplicationContext(), "company_name", et_name.getText().toString());
                                        // The phone field's text is stored under company_address,
                                        // and the area field's under company_place.
                                        helper.putString(getApplicationContext(), "company_address", et_phone.getText().toString());
                                        helper.putString(getApplicationContext(), "company_place", et_area.getText().toString());
                                        d1.dismiss();
                                        Intent intent = new Intent(MainActivity.this, Seller.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide, R.anim.slide1);
                                    } else {
                                        Toast.makeText(MainActivity.this, "Enter Farm Place", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, "Enter Farm Address", Toast.LENGTH_SHORT).show();
                                }
                        } else {
                            Toast.makeText(MainActivity.this, "Enter Farm Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        d2.show();
    }

    /**
     * Reconnects when the referrer service drops, so the setup callback can still arrive later.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
        System.out.println("onInstallReferrerServiceDisconnected");
        referrerClient.startConnection(MainActivity.this);
    }

    /**
     * Runs from onInterstitialAdClosed. It covers the screen with an exit layout that cannot be
     * cancelled, then finishes the activity 1.5 seconds later, which ends every exit path that
     * played an ad. The layout is shown only while the activity is not already finishing.
     */
    public void showExitAd() {
        final Dialog exitDia = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        exitDia.setContentView(R.layout.exit_lay);
        exitDia.setCanceledOnTouchOutside(false);
        exitDia.setCancelable(false);
        // Bound to the current Looper, so the delayed finish runs on the UI thread when this is
        // called from there.
        final Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                try {
                    if (!MainActivity.this.isFinishing())
                        exitDia.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1500);
        if (!MainActivity.this.isFinishing())
            exitDia.show();
    }

    /**
     * Menu version of the feedback form. It opens the keyboard on the message field, links to the
     * privacy policy when online, and sends through SuggestionDialogClickListener. Unlike
     * showFeedbackPopup, it keeps the dialog local and its dismissal never ends the app.
     */
    public void showFeedbackDialog() {
        final Dialog feedbackDia = new Dialog(MainActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        feedbackDia.setContentView(R.layout.feedback);

        TextView txtfd = feedbackDia.findViewById(R.id.txtfd);
        final EditText edtfbk = feedbackDia.findViewById(R.id.edtfbk);
        Button send = feedbackDia.findViewById(R.id.send);

        final EditText edt_email = feedbackDia.findViewById(R.id.edt_email);

        TextView privacy_Policy = feedbackDia.findViewById(R.id.privacy_policy);
        privacy_Policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {

                    Intent p_intent = new Intent(MainActivity.this, Main_policy.class);
                    startActivity(p_intent);
                } else {
                    Toast.makeText(MainActivity.this, "please connect to the internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        InputMethodManager imgr = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // The field takes focus first so that showSoftInput has a view to target.
        edtfbk.requestFocus();
        imgr.showSoftInput(edtfbk, 0);
        send.setOnClickListener(new SuggestionDialogClickListener(this,
                edtfbk, edt_email, feedbackDia));

        feedbackDia.show();
    }

    /**
     * Builds the exit-flow feedback form into the feedbackDialog field without showing it; the
     * callers in showExitDialog show it right after. Sending goes through FeedbackSubmitListener.
     * Dismissing it hides the keyboard and, once rateStatus is 1, plays the exit interstitial or
     * finishes.
     */
    public void showFeedbackPopup() {

        feedbackDialog = new Dialog(MainActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        feedbackDialog.setContentView(R.layout.feedback);

        Button send = feedbackDialog.findViewById(R.id.send);
        final EditText edtfbk = feedbackDialog.findViewById(R.id.edtfbk);
        final EditText edt_email = feedbackDialog.findViewById(R.id.edt_email);

        TextView privacy_Policy = feedbackDialog.findViewById(R.id.privacy_policy);
        privacy_Policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {

                    Intent p_intent = new Intent(MainActivity.this, Main_policy.class);
                    startActivity(p_intent);
                } else {
                    Toast.makeText(MainActivity.this, "please connect to the internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        InputMethodManager imgr = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);

        edtfbk.requestFocus();
        imgr.showSoftInput(edtfbk, 0);

        // Clears the empty-message error as soon as the user types, so the warning does not stay
        // on a filled field.
        edtfbk.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edtfbk.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        send.setOnClickListener(new FeedbackSubmitListener(this, edtfbk,
                edt_email));

        feedbackDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtfbk.getWindowToken(), 0);
                // rateStatus is set to 1 by the exit-flow buttons before this popup is shown, so
                // closing it ends the app.
                if (rateStatus == 1) {
                    if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial("App_Exit_Ins");
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Shows a pushed notification in one of two forms chosen by str_type. s is a plain dialog with
     * the title and message. w is a dialog whose button opens str_message as a URL through
     * openWebPage when online. Any other type builds both dialogs but shows neither. Closing
     * either shown dialog plays the exit interstitial when ads are on and one is ready.
     */
    public void showNotificationDialog(final String str_message,
                                       final String str_title, final String str_type, String str_date,
                                       String str_time) {

        final Dialog alertDia = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDia.setContentView(R.layout.cross_app);

        Button oktxt = (Button) alertDia.findViewById(R.id.button1);
        oktxt.setText("Ok");
        TextView version2 = (TextView) alertDia.findViewById(R.id.version2);
        TextView version = (TextView) alertDia.findViewById(R.id.textView2);


        version2.setText("" + str_title);
        version.setText("" + str_message);

        oktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDia.dismiss();
            }
        });


        final Dialog alertDia2 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        alertDia2.setContentView(R.layout.notification_url);

        TextView txtHeading = (TextView) alertDia2.findViewById(R.id.txtHeading);
        Button btnClkHere = (Button) alertDia2.findViewById(R.id.btnClkHere);


        txtHeading.setText(str_title);

        btnClkHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                    openWebPage(str_title, str_message);
                } else {
                    AppUtils.showMessage(MainActivity.this, "?????? ?????? ?????????????? ");
                }
                alertDia2.dismiss();
            }
        });


        alertDia.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {
                    if (IronSource.isInterstitialReady()) {
                        interstitialFlag = 1;
                        IronSource.showInterstitial("App_Exit_Ins");
                    } else {
                        interstitialFlag = 0;
                    }
                }
            }
        });

        alertDia2.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {

                    if (IronSource.isInterstitialReady()) {
                        interstitialFlag = 1;
                        IronSource.showInterstitial("App_Exit_Ins");
                    } else {
                        interstitialFlag = 0;
                    }

                }
            }
        });

        // Compared case-sensitively. A type of S or W matches neither branch.
        if (str_type.equals("s")) {
            alertDia.show();
        } else if (str_type.equals("w")) {
            alertDia2.show();
        }

    }

    /**
     * Sends params[0] as the push token, together with the Android ID, device name and version
     * code, through TokenSender on a worker thread. The Handler then stores the current version
     * code under fcm_update. That happens after a success and after a swallowed exception alike,
     * because sendEmptyMessage comes after the try block.
     */
    public void sendToken(String... params) {
        final Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        System.out.println("onPostExecute");
                        prefHelper.putInt(MainActivity.this, "fcm_update", AppUtils.getVersionCode(MainActivity.this));
                    }
                };
                runOnUiThread(runnable);
            }
        };

        Thread bb1 = new Thread() {

            @Override
            public void run() {

                try {
                    System.out.println("feedback_update_thread starts");
                    TokenSender.send(params[0], AppUtils.getAndroidId(MainActivity.this), AppUtils.getDeviceName(MainActivity.this), AppUtils.getVersionCode(MainActivity.this), MainActivity.this);
                    System.out.println("feedback_update_thread ends");
                } catch (Exception e) {
                }

                handler.sendEmptyMessage(0);
            }
        };
        bb1.start();

    }

    /**
     * Routes the three request codes started in this class. A sign-in that did not complete, or a
     * picker closed without a choice, dismisses the shared progress dialog from the Drive step,
     * and a failed sign-in also shows a toast. The superclass is called afterwards for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_REQUEST_SIGNIN:
                if (resultCode == RESULT_OK && data != null) {
                    handleSignInResult(data);
                } else {
                    AppUtils.progressDialog.dismiss();
                    Toast.makeText(this, "Login Failed.. Please Try Again...", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQ_OPEN_FILE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        handlePickedFile(uri);
                    }
                } else {
                    AppUtils.progressDialog.dismiss();
                }
                break;
            // The in-app update flow started by startUpdateIfAvailable. Any result other than
            // RESULT_OK shows a notice.
            case 200:
                if (resultCode != RESULT_OK) {
                    AppUtils.showNotice(MainActivity.this, "Update Failed.... Please try again");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the whole screen in order: thread policy, ads, databases, the referrer check, the
     * security state, schema creation or migration, notification extras, buttons, version text,
     * the menu and the token upload. The security cursor opened here stays open for onResume to
     * close and replace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // permitAll turns off the thread policy checks, so disk and network calls made on the main
        // thread are not rejected by StrictMode. The VmPolicy built with no options turns off VM
        // checks as well.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        adsLayout = (LinearLayout) findViewById(R.id.ads);
        removeAdButton = (Button) findViewById(R.id.remove_ad);
        // drive_restore is reset to 0 on every creation, as restoreFromDrive also does before it
        // restarts the activity.
        prefHelper.putInt(MainActivity.this, "drive_restore", 0);
        // With add_remove false, ads are on: the IronSource SDK starts for interstitials and
        // preloads one. Its close callback starts showExitAd, which is how every exit path that
        // plays an ad ends in finish. The remove-ad button is hidden in this case.
        if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {
            IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.loadInterstitial();
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Log.i("AdListener", "MainActivity exit 1");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    Log.i("AdListener", "MainActivity failed 1");
                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {
                    showExitAd();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });

            removeAdButton.setVisibility(View.GONE);
        }
        // Opens the main database under the same name that the backup and restore methods resolve
        // with getDatabasePath.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        // copy currency db code
        CurrencyDatabase db1 = new CurrencyDatabase(MainActivity.this);
        db1.openCopiedDatabase();
        SQLiteDatabase dbb = openOrCreateDatabase("mydb", MODE_PRIVATE, null);
        Cursor cursor1 = db1.query("select * from currencycode");


        System.out.println("android_id " + AppUtils.getAndroidId(MainActivity.this));

        // noti_cal keeps received notifications. A row's isclose is set to 1 further down when the
        // app is opened from that notification.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal" + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT," + "title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer);");
        appPrefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        appPrefs.edit();
        // The referrer check needs a network and repeats on each start until a successful setup
        // stores referrerCheck as 1.
        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            if (helper.getInt(MainActivity.this, "referrerCheck") == 0) {
                referrerClient = InstallReferrerClient.newBuilder(this).build();
                System.out.println("Referrer check" + referrerClient.isReady());
                referrerClient.startConnection(MainActivity.this);
                System.out.println("Referrer check" + referrerClient.isReady());
            } else {
                System.out.println("=== ReferrerDetails Referrer Already Detected");
            }
        }
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The password lives in its own passdb database, which the folder clearing in
        // restoreFromDrive skips by name.
        passDb = openOrCreateDatabase("passdb", MODE_PRIVATE, null);

        passDb.execSQL("CREATE TABLE IF NOT EXISTS security_table(id integer primary key autoincrement,regisid integer,mailid varchar,password varchar,erd integer);");
        securityCursor = passDb.rawQuery("select * from security_table", null);
        // Only the first security row counts. regisid 1 with erd 0 gives a hint toast and an
        // update check. regisid 1 with erd 1 shows the login, which checks for updates only after
        // a correct entry. Any other regisid runs no update check, while an empty table checks at
        // once and is filled later by onResume.
        if (securityCursor.getCount() != 0) {
            securityCursor.moveToFirst();
            regisId = securityCursor.getInt(securityCursor.getColumnIndex("regisid"));
            erd = securityCursor.getInt(securityCursor.getColumnIndex("erd"));
            password = securityCursor.getString(securityCursor.getColumnIndex("password"));
            mailId = securityCursor.getString(securityCursor.getColumnIndex("mailid"));
            if (regisId == 1 && erd == 0) {
                Toast.makeText(MainActivity.this, "You can enable your security", Toast.LENGTH_SHORT).show();
                checkForUpdate();
            } else if (regisId == 1 && erd == 1) {
                showSecurityDialog();
            }
        } else {
            checkForUpdate();
        }

        // A stored vcode from 1 to 3 takes the migration branch. It adds buy_client and the new
        // columns, fills cid from the first non-zero mid in buy_setmilkprice, and sets
        // update_version to 1. Any other vcode, including 0, creates the current tables directly
        // with IF NOT EXISTS, which leaves existing ones unchanged.
        if (helper.getInt(getApplicationContext(), "vcode") != 0 && helper.getInt(getApplicationContext(), "vcode") < 4) {
            //old table creation queries
            database.execSQL("CREATE TABLE IF NOT EXISTS buy_client(id integer primary key autoincrement,name varchar,phno varchar,area varchar,actinact varchar);");
            //alter table queries
            database.execSQL("alter table buy_setmilkprice add column name varchar");
            database.execSQL("alter table buy_setmilkprice add column cid integer");
            // backing old table data
            database.execSQL("update buy_setmilkprice set cid=(select mid from buy_setmilkprice where not mid=0)");
            database.execSQL("alter table buy_payment add column cid integer");
            database.execSQL("alter table buy_payment add column inimage BLOB default null");
            database.execSQL("alter table sel_payment add column inimage BLOB default null");
            database.execSQL("alter table cattleexpense_table add column inimage BLOB default null");
            // backing old table data
            database.execSQL("update buy_payment set cid=(select mid from buy_setmilkprice where not mid=0)");
            database.execSQL("alter table buy_addmilk add column cid integer");
            // backing old table data
            database.execSQL("update buy_addmilk set cid=(select mid from buy_setmilkprice where not mid=0)");
            helper.putInt(MainActivity.this, "update_version", 1);
        } else {
            database.execSQL("CREATE TABLE IF NOT EXISTS buy_client(id integer primary key autoincrement,name varchar,phno varchar,area varchar,actinact varchar);");
            database.execSQL("CREATE TABLE IF NOT EXISTS buy_setmilkprice(id integer primary key autoincrement,cid integer,name varchar,c_milkprice float,b_milkprice float);");
            database.execSQL("CREATE TABLE IF NOT EXISTS buy_addmilk(id integer primary key autoincrement,cid integer,date varchar,milktype varchar,session varchar,quantity float,amount float,remarks varchar);");
            database.execSQL("CREATE TABLE IF NOT EXISTS buy_payment(id integer primary key autoincrement,cid integer,date varchar,inimage BLOB,paidamt float);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sel_client(id integer primary key autoincrement,name varchar,phno varchar,area varchar,actinact varchar);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sel_setmilkprice(id integer primary key autoincrement,cid integer,name varchar,c_milkprice float,b_milkprice float);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sel_addmilk(id integer primary key autoincrement,cid integer,date varchar,milktype varchar,session varchar,quantity float,amount float,remarks varchar);");
            database.execSQL("CREATE TABLE IF NOT EXISTS sel_payment(id integer primary key autoincrement,cid integer,date varchar,inimage BLOB,paidamt float);");

            //expense table
            database.execSQL("CREATE TABLE IF NOT EXISTS etypes_table(id integer primary key autoincrement,Type varchar,enabledis varchar);");
            database.execSQL("CREATE TABLE IF NOT EXISTS cattleexpense_table(id integer primary key autoincrement,type varchar,amount float,date varchar,inimage BLOB,remarks varchar);");

            // The seven default expense types are inserted only while etypes_table is empty, so
            // later starts do not add them a second time.
            Cursor expense_cursor = database.rawQuery("select * from etypes_table", null);
            if (expense_cursor.getCount() == 0) {
                database.execSQL("insert into etypes_table (Type,enabledis) values ('MEDICINE','1')");
                database.execSQL("insert into etypes_table (Type,enabledis) values ('WATER','1')");
                database.execSQL("insert into etypes_table (Type,enabledis) values ('OIL CAKE','1')");
                database.execSQL("insert into etypes_table (Type,enabledis) values ('HUSK','1')");
                database.execSQL("insert into etypes_table (Type,enabledis) values ('FEED','1')");
                database.execSQL("insert into etypes_table (Type,enabledis) values ('GRASS','1')");
                database.execSQL("insert into etypes_table (Type,enabledis) values ('STRAW','1')");
            }
        }

        // Extras arrive when the app is opened from a notification. They supply message, title and
        // idd, and a missing idd reads as 0 from getInt.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String message, type, title, str_date, str_time;
            int idd;
            message = extras.getString("message");
            title = extras.getString("title");
            idd = extras.getInt("idd");
            // a notification's id is the id of the noti_cal row it was made for; the row tells the type
            Cursor nott = database.rawQuery("select id, type, date, time from noti_cal where id = ?", new String[]{"" + idd});
            // With no row for idd, type, date and time stay null. The null check below then
            // handles that case together with a missing title or message.
            type = nott.moveToFirst() ? nott.getString(1) : null;
            str_date = type == null ? null : nott.getString(2);
            str_time = type == null ? null : nott.getString(3);

            // any missing extra makes all three empty
            try {
                // These calls exist only to throw NullPointerException at the first null value,
                // which lands in the catch.
                type.equals("s");
                title.equals("s");
                message.equals("s");
            } catch (Exception e) {
                message = "";
                title = "";
                type = "";
            }


            // st marks the row closed and opens ST_Activity, with the row id under Noti_id and
            // Noti_add set to 1. Any other non-empty type marks the row closed and shows the
            // in-app dialog, and an empty type does nothing. nott.getInt(0) is reached only when a
            // row was found, since a missing row leaves type empty.
            if (type.equals("st")) {
                database.execSQL("update noti_cal set isclose='1' where id = '" + nott.getInt(0) + "'");

                Intent rt = new Intent(MainActivity.this, ST_Activity.class);
                prefHelper.putInt(getApplicationContext(), "Noti_id", nott.getInt(0));
                prefHelper.putInt(getApplicationContext(), "Noti_add", 1);
                startActivity(rt);
            } else if (!type.equals("")) {
                database.execSQL("update noti_cal set isclose='1' where id = '" + nott.getInt(0) + "'");
                showNotificationDialog(message, title, type, str_date, str_time);
            }
            nott.close();
        }

        buyButton = findViewById(R.id.btn_buy);
        sellButton = findViewById(R.id.btn_sell);

        // update_version 1, set by the migration branch above, opens Buyer_addclient_new; any
        // other value opens Buyer_new.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (helper.getInt(MainActivity.this, "update_version") == 1) {
                    intent = new Intent(MainActivity.this, Buyer_addclient_new.class);
                } else {
                    intent = new Intent(MainActivity.this, Buyer_new.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide, R.anim.slide1);
            }
        });
        // A non-empty company_name means the farm details were already saved by
        // showFarmAddressDialog.
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.getString(getApplicationContext(), "company_name").length() > 0) {
                    Intent intent = new Intent(MainActivity.this, Seller.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                } else {
                    showFarmAddressDialog();
                }
            }
        });
        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button1and3_animation);
        buyButton.startAnimation(animation2);
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button2_animation);
        sellButton.startAnimation(animation1);

        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        versionText = (TextView) findViewById(R.id.version_name);
        PackageManager manager = getPackageManager();
        // A NameNotFoundException leaves versionName null, which is displayed as Version: null.
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = null;
            }
            versionText.setText("Version: " + versionName);
        }

        // ---------------Boom
        boomMenu = (BoomMenuButton) findViewById(R.id.action_bar_left_bmb);
        boomMenu.setButtonEnum(ButtonEnum.TextOutsideCircle);
        boomMenu.setPiecePlaceEnum(PiecePlaceEnum.DOT_8_1);
        boomMenu.setButtonPlaceEnum(ButtonPlaceEnum.SC_8_1);
        // Adds one builder per piece of the DOT_8_1 layout. The switch handles click indexes 0 to
        // 7: share, feedback, backup, restore, rating, privacy policy, settings and security.
        for (int i = 0; i < boomMenu.getPiecePlaceEnum().pieceNumber(); i++)
            boomMenu.addBuilder(BoomMenuBuilder.createMenuButton());
        boomMenu.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int i, BoomButton buttonIndex) {
                Intent u;
                switch (i) {
                    case 0:
                        // Shares a fixed plain-text message through a chooser, so the user can
                        // pick any app that accepts text.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
                        intent.putExtra(Intent.EXTRA_TEXT, "A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:"+ "\n\n"+ "https://goo.gl/YwAHtp");
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
                        break;
                    case 1:
                        showFeedbackDialog();
                        break;
                    case 2:
                        showBackupDialog();
                        break;
                    case 3:
                        showRestoreDialog();
                        break;
                    case 4:
                        showRatingDialog();
                        break;
                    case 5:
                        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                            u = new Intent(MainActivity.this, Main_policy.class);
                            startActivity(u);

                        } else {
                            Toast.makeText(MainActivity.this, "please connect to the internet", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 6:
                        u = new Intent(MainActivity.this, Setting.class);
                        startActivity(u);
                        break;
                    case 7:
                        u = new Intent(MainActivity.this, Securityact.class);
                        startActivity(u);
                        break;
                }
            }

            @Override
            public void onBackgroundClick() {
            }

            @Override
            public void onBoomWillHide() {

            }

            @Override
            public void onBoomDidHide() {

            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {

            }
        });
        // ---------------Boom

        if (prefHelper.getInt(MainActivity.this, "isvalid" + AppUtils.getVersionCode(MainActivity.this)) == 0)
            if (prefHelper.getString(MainActivity.this, "token").length() > 0) {
                // Runs when the key isvalid plus the version code, for example isvalid12 for
                // version code 12, reads 0 and a token is stored. sendToken then records
                // fcm_update after its attempt.
                sendToken(prefHelper.getString(MainActivity.this, "token"));
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first back press only raises backPressCount and shows a hint; later presses open
     * showExitDialog. backPressCount is never lowered in this class, so after one hint every back
     * press leads to the exit flow. Returning true stops the default back handling from closing
     * the activity.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (backPressCount != 0) {
                    showExitDialog();
                } else {
                    backPressCount++;
                    AppUtils.showMessage(MainActivity.this, "Press one more time to exit");

                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on every return to the screen. Until pp_verification is 1, it shows only the consent
     * dialog. After consent, it swaps in a fresh security cursor, closing the old one first. An
     * empty table gets a placeholder row with regisid 0 and erd 0, then the registration request.
     */
    @Override
    protected void onResume() {
        super.onResume();


        // The ad strip is hidden on every resume.
        adsLayout.setVisibility(View.GONE);
        if (helper.getInt(MainActivity.this, "pp_verification") == 0) {
            showPrivacyDialog();
        } else {
            securityCursor.close();
            securityCursor = passDb.rawQuery("select * from security_table", null);
            if (securityCursor.getCount() == 0) {
                passDb.execSQL("insert into security_table(regisid,erd) values('0','0')");
                showRegistrationRequest();
            }
        }

    }

    /**
     * Shows url2 in a dialog WebView with JavaScript on and long presses consumed. Navigations the
     * page starts are sent to an external browser and blocked in the WebView. The shared progress
     * dialog is shown at each page start and dismissed at each finish. Closing the dialog plays
     * the exit interstitial, as in showNotificationDialog.
     */
    public void openWebPage(String header, String url2) {
        final Dialog othoerAppdia = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        othoerAppdia.setContentView(R.layout.otdia);
        final LinearLayout llt = (LinearLayout) othoerAppdia.findViewById(R.id.addview);
        TextView title = (TextView) othoerAppdia.findViewById(R.id.title);
        title.setText(header);
        final WebView web = (WebView) othoerAppdia.findViewById(R.id.webView2);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url2);
        web.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // onReceivedError does nothing, so a page that fails to load leaves the dialog showing
        // whatever the WebView displays.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView vie, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    AppUtils.progressDialog.dismiss();
                } catch (Exception e) {
                }
                super.onPageFinished(view, url);
            }

            // A progress dialog is created at every page start, while onPageFinished dismisses
            // only the one that AppUtils currently holds.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppUtils.showProgressDialog(MainActivity.this, "??????????. ???????????????  ...", Boolean.TRUE).show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                browserIntent.addCategory("android.intent.category.BROWSABLE");
                Uri ur = Uri.parse(url);
                browserIntent.setData(ur);
                startActivity(browserIntent);
                return true;
            }
        });


        othoerAppdia.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!prefHelper.getBoolean(MainActivity.this, "add_remove")) {

                    if (IronSource.isInterstitialReady()) {
                        interstitialFlag = 1;
                        IronSource.showInterstitial("App_Exit_Ins");
                    } else {
                        interstitialFlag = 0;
                    }

                }
            }
        });

        othoerAppdia.show();
    }

    /**
     * Consent prompt that cannot be cancelled. AGREE stores pp_verification as 1 and then does
     * what onResume does after consent: it ensures a security row and asks for registration if
     * none existed. PRIVACY POLICY with a network sets privacyRedirect and opens the policy page.
     * Without a network it rebuilds and reshows the dialog, because pressing a button closes an
     * AlertDialog.
     */
    public void showPrivacyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.milk_48);
        builder.setTitle("Privacy & Terms");

        builder.setMessage("Thanks for downloading or updating Milk Management\n\nBy clicking privacy tab you can read our privacy policy and agree to the terms of privacy policy to continue using Milk Management.");

        // positive button
        builder.setPositiveButton("AGREE & CONTINUE", new DialogInterface.OnClickListener() {
            // The placeholder row is inserted before the request, so the next onResume finds a row
            // and does not ask again.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                helper.putInt(MainActivity.this, "pp_verification", 1);
                privacyDialog.dismiss();
                securityCursor.close();
                securityCursor = passDb.rawQuery("select * from security_table", null);
                if (securityCursor.getCount() == 0) {
                    passDb.execSQL("insert into security_table(regisid,erd) values('0','0')");
                    showRegistrationRequest();
                }
            }
        });

        // negative button
        builder.setNegativeButton("PRIVACY POLICY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // privacyRedirect is set before leaving, so that the onResume after the policy
                // page rebuilds the dialog instead of returning early.
                if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                    privacyRedirect = 1;
                    Intent p_intent = new Intent(MainActivity.this, Main_policy.class);
                    startActivity(p_intent);
                } else {
                    privacyDialog = builder.create();
                    privacyDialog.show();
                    Toast.makeText(MainActivity.this, "Check the Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Once a dialog exists, later onResume calls return here without stacking another one. The
        // exception is the return from the policy page: privacyRedirect is 1 there and is cleared,
        // so exactly one fresh dialog is shown.
        if (privacyDialog != null) {
            if (privacyRedirect == 1) {
                privacyRedirect = 0;
            } else {
                return;
            }
        }
        privacyDialog = builder.create();
        privacyDialog.show();
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
    }
}
