/*
 * Shows a buyer-side dashboard of milk purchase totals read from the local SQLite database, and
 * routes the user to the buyer sub-screens. onCreate opens the database, binds views through
 * initViews, and builds a hamburger-style boom menu. Each menu click either starts a screen or,
 * when required rows are missing, uses showAlertDialog together with pendingAction to send the
 * user to add a seller or set prices first. onResume rebuilds the currency prefix and calls
 * updateTotals. The popup on incomeView switches the paid, price and quantity figures to a chosen
 * date range, while the balance keeps its all-time value. The shared fields database,
 * currencyPrefix and decimalFormat must be set before any totals method runs.
 */
package brinoria.milkmanagement.Activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.materialview.ShowcaseConfig;
import brinoria.milkmanagement.materialview.ShowcaseSequence;

import utils.PrefsHelper;

import app.menu.BoomMenuBuilder;
import app.menu.PopupMenuHelper;

/**
 * The activity is its own OnClickListener so initViews can register it on the back arrow; onClick
 * then dispatches on the clicked view's id.
 */
public class Buyer_new extends BaseActivity implements OnClickListener {
    SQLiteDatabase database;
    SharedPreferences preferences;
    ImageView backArrow;
    TextView balanceView, paidView, priceView, quantityView, paidLabel, incomeView, dialogTitle;
    Button okButton;
    CardView cardView, cardView1, cardView2;
    /**
     * Shared by every totals method so all figures round the same way; it is configured once in
     * onCreate.
     */
    DecimalFormat decimalFormat;
    Animation shakeAnimation;
    BoomMenuButton boomMenuButton;
    Dialog dialog;
    /**
     * pendingAction holds "client" or "price" when an alert is pending and is read only when the
     * alert's OK button is pressed; currencyPrefix stays null until onResume fills it; unitSuffix
     * is appended after every quantity figure.
     */
    String pendingAction = "", currencyPrefix, unitSuffix = " (\u2113)";
    /**
     * Reads and writes the farm name, address and place that the details dialog edits.
     */
    PrefsHelper prefHelper = new PrefsHelper();
    ImageView menuImage;
    RelativeLayout duplicateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller);
        // Every query in this class runs on this handle, so it must be opened before the boom
        // listener or any totals method can fire.
        database = openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
        // The pattern has no grouping separator and no fixed fraction digits; together with the
        // two-digit maximum, 1234.567 prints as "1234.57" and 12.0 prints as "12".
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        preferences = getSharedPreferences("MyPref", 0);
        SharedPreferences.Editor editor = preferences.edit();
        initViews();
        boomMenuButton.setButtonEnum(ButtonEnum.Ham);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_6);
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_6);
        // Adds one builder per piece that the HAM_6 layout reports; the listener below maps those
        // pieces by index 0 through 5.
        for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++)
            boomMenuButton.addBuilder(BoomMenuBuilder.buildSellerMenu());
        boomMenuButton.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {
                // Stays null whenever a prerequisite check fails and an alert is shown instead, so
                // the shared start code at the end is skipped.
                Intent intent = null;
                switch (index) {
                    case 0:
                        intent = new Intent(Buyer_new.this, Buyer_addclient_new.class);
                        break;
                    case 1:
                        // Setting prices only makes sense once at least one seller row exists in
                        // buy_client; the row count is the only thing read from this cursor.
                        Cursor cursor1 = database.rawQuery("select * from buy_client", null);
                        if (cursor1.getCount() != 0)
                            intent = new Intent(Buyer_new.this, Buyer_setmilkprice_new.class);
                        else {
                            // pendingAction is read when OK is pressed, not here, so it only has
                            // to be set before the user can tap. showAlertDialog must run before
                            // setText because it creates dialogTitle.
                            pendingAction = "client";
                            showAlertDialog();
                            dialogTitle.setText("Please Add Seller First");
                            dialog.show();
                        }
                        cursor1.close();
                        break;
                    case 2:
                        // Three row counts gate the milk entry screen: any sellers at all, any
                        // price rows, and any seller whose actinact column equals '1'.
                        Cursor cursor = database.rawQuery("select * from buy_client", null);
                        Cursor cursor2 = database.rawQuery("select * from buy_setmilkprice", null);
                        Cursor cursor3 = database.rawQuery("select * from buy_client where actinact= '1'", null);
                        // Checks run in a fixed order: missing sellers first, then missing prices,
                        // then no active seller. The user is therefore sent to the earliest
                        // missing step, and the entry screen opens only when all three counts are
                        // non-zero.
                        if (cursor.getCount() != 0) {
                            if (cursor2.getCount() == 0) {
                                pendingAction = "price";
                                showAlertDialog();
                                dialogTitle.setText("Please set milk prices for each Seller");
                                dialog.show();
                            } else if (cursor3.getCount() != 0) {
                                intent = new Intent(Buyer_new.this, Buyer_addmilk_new.class);
                            } else {
                                pendingAction = "client";
                                showAlertDialog();
                                dialogTitle.setText("There is no active Sellers");
                                dialog.show();
                            }
                        } else {
                            pendingAction = "client";
                            showAlertDialog();
                            dialogTitle.setText("Please Add Seller First");
                            dialog.show();
                        }
                        // All three cursors are closed on every path through this case, whichever
                        // alert or screen was chosen.
                        cursor.close(); cursor2.close(); cursor3.close();
                        break;
                    case 3:
                        intent = new Intent(Buyer_new.this, Buyer_viewmilk_new.class);
                        break;
                    case 4:
                        intent = new Intent(Buyer_new.this, Buyer_viewpayment_new.class);
                        break;
                    case 5:
                        intent = new Intent(Buyer_new.this, Buyer_report_new.class);
                        break;
                }
                // Only cases that produced an intent start a screen, each with the same forward
                // slide animation.
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                }
            }

            @Override
            public void onBoomDidShow() {
            }

            @Override
            public void onBoomWillShow() {
            }

            @Override
            public void onBoomDidHide() {
            }

            @Override
            public void onBoomWillHide() {
            }

            @Override
            public void onBackgroundClick() {
            }
        });
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // Plays the shake animation on every touch event the card receives.
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cardView.startAnimation(shakeAnimation);
                // Returning false leaves the touch unconsumed, so the card's normal click and
                // press handling still runs after the shake starts.
                return false;
            }
        });
        menuImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local full-screen dialog, separate from the dialog field used by
                // showAlertDialog, so opening it does not replace a pending alert.
                final Dialog dialog = new Dialog(Buyer_new.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.seller_address_layout);
                dialog.show();
                final Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
                final Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
                final EditText nameEdit = (EditText) dialog.findViewById(R.id.edtx_fname);
                final EditText phoneEdit = (EditText) dialog.findViewById(R.id.edtx_phno);
                final EditText areaEdit = (EditText) dialog.findViewById(R.id.edtx_area);
                ImageView closeIcon = dialog.findViewById(R.id.img_close);
                // Pre-fills the three fields from stored preferences so the user edits the current
                // farm details instead of retyping them.
                nameEdit.setText(prefHelper.getString(Buyer_new.this, "company_name"));
                phoneEdit.setText(prefHelper.getString(Buyer_new.this, "company_address"));
                areaEdit.setText(prefHelper.getString(Buyer_new.this, "company_place"));
                closeIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validates name, then address, then place, and shows a toast for the
                        // first empty one. Nothing is saved unless all three are non-empty, and
                        // the dialog stays open until then.
                        if (nameEdit.getText().toString().length() > 0) {
                            if (phoneEdit.getText().toString().length() > 0) {
                                if (areaEdit.getText().toString().length() > 0) {
                                    // All three values are written together, so the stored farm
                                    // details always come from one complete submission.
                                    prefHelper.putString(getApplicationContext(), "company_name", nameEdit.getText().toString());
                                    prefHelper.putString(getApplicationContext(), "company_address", phoneEdit.getText().toString());
                                    prefHelper.putString(getApplicationContext(), "company_place", areaEdit.getText().toString());
                                    dialog.dismiss();
                                } else
                                    Toast.makeText(Buyer_new.this, "Enter Your Farm Place", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(Buyer_new.this, "Enter Your Farm Address", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(Buyer_new.this, "Enter Your Farm Name", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Tapping the range label opens a menu of date ranges. Each choice relabels incomeView and
        // recomputes paid, price and quantity for that range only.
        incomeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to duplicateLayout rather than to the tapped label.
                PopupMenuHelper popupMenu = new PopupMenuHelper(Buyer_new.this, duplicateLayout);
                Menu popupMenuMenu = popupMenu.getMenu();
                getMenuInflater().inflate(R.menu.overall_menu, popupMenuMenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.all:
                                incomeView.setText("Overall Status");
                                showOverallStatus();
                                break;
                            case R.id.thisyear:
                                incomeView.setText("This Year");
                                showThisYearStatus();
                                break;
                            case R.id.thismonth:
                                incomeView.setText("This Month");
                                showThisMonthStatus();
                                break;
                            case R.id.lastmonth:
                                incomeView.setText("Last Month");
                                showLastMonthStatus();
                                break;
                            case R.id.lastseven:
                                incomeView.setText("Last Seven Days");
                                showLastSevenDaysStatus();
                                break;
                        }
                        // Returns false in every case, including unmatched item ids, after the
                        // label and figures are updated.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // Queues a one-item showcase that points at the boom menu after a 100 ms delay, under the
        // sequence id "sequence buyer".
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(100L);
        ShowcaseSequence sequence = new ShowcaseSequence(Buyer_new.this, "sequence buyer");
        sequence.setConfig(config);
        sequence.addSequenceItem(boomMenuButton, "Touch here and see the Buyer menu", "Ok");
        sequence.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a currency type changed elsewhere shows up when the user
        // returns. An empty or missing value gives just two spaces of padding; a value such as "$"
        // gives "$  ".
        currencyPrefix = preferences.getString("ctype", "");
        if (currencyPrefix.equals(""))
            currencyPrefix = "  ";
        else
            currencyPrefix = preferences.getString("ctype", "") + "  ";
        // updateTotals shows all-time figures, so the label is reset to match after any range the
        // user picked earlier.
        updateTotals();
        incomeView.setText("Overall Status");
    }

    /**
     * Recomputes the all-time dashboard from three aggregate queries: total purchase amount, total
     * paid, and total quantity. It is the only method here that writes balanceView, so the balance
     * is always all-time.
     */
    public void updateTotals() {
        Cursor cursor = database.rawQuery("select sum(amount) from buy_addmilk", null);
        Cursor cursor2 = database.rawQuery("select sum(paidamt) from buy_payment", null);
        Cursor cursor3 = database.rawQuery("select sum(quantity) from buy_addmilk", null);
        if (cursor.getCount() != 0 && cursor2.getCount() != 0) {
            cursor.moveToFirst();
            cursor2.moveToFirst();
            // Balance is the total purchase amount minus the total paid; for example 1500
            // purchased and 600 paid shows as prefix plus "900".
            String rat = decimalFormat.format(cursor.getDouble(0) - cursor2.getDouble(0));
            balanceView.setText(currencyPrefix + rat);
            paidView.setText(currencyPrefix + decimalFormat.format(cursor2.getDouble(0)));
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        } else if (cursor.getCount() == 0) {
            balanceView.setText(currencyPrefix + "0");
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "0");
        } else {
            cursor.moveToFirst();
            String rat = decimalFormat.format(cursor.getDouble(0));
            balanceView.setText(currencyPrefix + rat);
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        }
        // Quantity is formatted with the same two-digit rounding and no currency prefix, then the
        // unit suffix is appended.
        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            quantityView.setText("" + decimalFormat.format(cursor3.getDouble(0)) + unitSuffix);
        } else
            quantityView.setText("0" + unitSuffix);
        // Closes all three cursors after every branch, including the fallback ones.
        cursor.close(); cursor2.close(); cursor3.close();
    }

    /**
     * Same queries and branches as updateTotals, except that balanceView is not written; it is the
     * "Overall Status" choice in the range popup.
     */
    public void showOverallStatus() {
        Cursor cursor = database.rawQuery("select sum(amount) from buy_addmilk", null);
        Cursor cursor2 = database.rawQuery("select sum(paidamt) from buy_payment", null);
        Cursor cursor3 = database.rawQuery("select sum(quantity) from buy_addmilk", null);
        if (cursor.getCount() != 0 && cursor2.getCount() != 0) {
            cursor.moveToFirst();
            cursor2.moveToFirst();
            paidView.setText(currencyPrefix + decimalFormat.format(cursor2.getDouble(0)));
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        } else if (cursor.getCount() == 0) {
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "0");
        } else {
            cursor.moveToFirst();
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        }
        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            quantityView.setText("" + decimalFormat.format(cursor3.getDouble(0)) + unitSuffix);
        } else
            quantityView.setText("0" + unitSuffix);
        cursor.close(); cursor2.close(); cursor3.close();
    }

    /**
     * Restricts the paid, price and quantity figures to every day of the previous calendar month,
     * from the 1st through its last day inclusive.
     */
    public void showLastMonthStatus() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Steps back one month before setting the day to 1. After that, getActualMaximum gives the
        // previous month's true length, for example 28 to 31, so the end date lands on its real
        // last day.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = sdf.format(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
        String endDate = sdf.format(cal.getTime());
        // Dates are compared as yyyy-MM-dd strings, so the range test matches calendar order only
        // when the stored date column uses the same zero-padded format. Both bounds are inclusive.
        Cursor cursor = database.rawQuery("select sum(amount) from buy_addmilk" + " where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        Cursor cursor2 = database.rawQuery("select sum(paidamt) from buy_payment" + " where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        Cursor cursor3 = database.rawQuery("select sum(quantity) from buy_addmilk" + " where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        if (cursor.getCount() != 0 && cursor2.getCount() != 0) {
            cursor.moveToFirst();
            cursor2.moveToFirst();
            paidView.setText(currencyPrefix + decimalFormat.format(cursor2.getDouble(0)));
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        } else if (cursor.getCount() == 0) {
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "0");
        } else {
            cursor.moveToFirst();
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        }
        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            quantityView.setText(decimalFormat.format(cursor3.getDouble(0)) + unitSuffix);
        } else
            quantityView.setText("0" + unitSuffix);
        cursor.close(); cursor2.close(); cursor3.close();
    }

    /**
     * Covers the seven days before today and excludes today. On day 15 of a month, the range runs
     * from day 8 through day 14.
     */
    public void showLastSevenDaysStatus() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Separate Calendar instances for start and end keep the end date from being shifted by
        // the seven-day subtraction.
        cal.add(Calendar.DATE, -7);
        String startDate = sdf.format(cal.getTime());
        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.DATE, -1);
        String endDate = sdf.format(cal1.getTime());
        Cursor cursor = database.rawQuery("select sum(amount) from buy_addmilk" + " where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        Cursor cursor2 = database.rawQuery("select sum(paidamt) from buy_payment" + " where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        Cursor cursor3 = database.rawQuery("select sum(quantity) from buy_addmilk" + " where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        if (cursor.getCount() != 0 && cursor2.getCount() != 0) {
            cursor.moveToFirst();
            cursor2.moveToFirst();
            paidView.setText(currencyPrefix + decimalFormat.format(cursor2.getDouble(0)));
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        } else if (cursor.getCount() == 0) {
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "0");
        } else {
            cursor.moveToFirst();
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        }
        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            quantityView.setText(decimalFormat.format(cursor3.getDouble(0)) + unitSuffix);
        } else
            quantityView.setText("0" + unitSuffix);
        cursor.close(); cursor2.close(); cursor3.close();
    }

    /**
     * Covers the 1st of the current month through today inclusive. Both bounds come from fresh
     * instances, so today's entries count.
     */
    public void showThisMonthStatus() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat todate = new SimpleDateFormat("yyyy-MM-dd");
        // Moving the day to 1 keeps the current month and year; the end date uses a new instance
        // and so remains today.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String first = todate.format(calendar.getTime());
        Calendar calendar1 = Calendar.getInstance();
        String last = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());
        Cursor cursor = database.rawQuery("select sum(amount) from buy_addmilk" + " where date>='" + first + "'and date<='" + last + "'", null);
        Cursor cursor2 = database.rawQuery("select sum(paidamt) from buy_payment" + " where date>='" + first + "'and date<='" + last + "'", null);
        Cursor cursor3 = database.rawQuery("select sum(quantity) from buy_addmilk where date>='" + first + "'and date<='" + last + "'", null);
        if (cursor.getCount() != 0 && cursor2.getCount() != 0) {
            cursor.moveToFirst();
            cursor2.moveToFirst();
            paidView.setText(currencyPrefix + decimalFormat.format(cursor2.getDouble(0)));
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        } else if (cursor.getCount() == 0) {
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "0");
        } else {
            cursor.moveToFirst();
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        }
        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            quantityView.setText(decimalFormat.format(cursor3.getDouble(0)) + unitSuffix);
        } else
            quantityView.setText("0" + unitSuffix);
        cursor.close(); cursor2.close(); cursor3.close();
    }

    /**
     * Covers the 1st of January of the current year through today inclusive.
     */
    public void showThisYearStatus() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Setting the day to 1 and the month to 0 moves the calendar to the year's first day while
        // leaving the year unchanged.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, 0);
        String startdate = curFormat.format(cal.getTime());
        Calendar cal1 = Calendar.getInstance();
        String enddate = new SimpleDateFormat("yyyy-MM-dd").format(cal1.getTime());
        Cursor cursor = database.rawQuery("select sum(amount) from buy_addmilk" + " where date>='" + startdate + "'and date<='" + enddate + "'", null);
        Cursor cursor2 = database.rawQuery("select sum(paidamt) from buy_payment" + " where date>='" + startdate + "'and date<='" + enddate + "'", null);
        Cursor cursor3 = database.rawQuery("select sum(quantity) from buy_addmilk where date>='" + startdate + "'and date<='" + enddate + "'", null);
        if (cursor.getCount() != 0 && cursor2.getCount() != 0) {
            cursor.moveToFirst();
            cursor2.moveToFirst();
            paidView.setText(currencyPrefix + decimalFormat.format(cursor2.getDouble(0)));
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        } else if (cursor.getCount() == 0) {
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "0");
        } else {
            cursor.moveToFirst();
            paidView.setText(currencyPrefix + "0");
            priceView.setText(currencyPrefix + "" + decimalFormat.format(cursor.getDouble(0)));
        }
        if (cursor3.getCount() != 0) {
            cursor3.moveToFirst();
            quantityView.setText(decimalFormat.format(cursor3.getDouble(0)) + unitSuffix);
        } else
            quantityView.setText("0" + unitSuffix);
        cursor.close(); cursor2.close(); cursor3.close();
    }

    /**
     * Binds every view field used by the other methods and must run before the boom menu is
     * configured or any totals are shown. It also sets the static title, the paid label and the
     * background image.
     */
    public void initViews() {
        LinearLayout mAdsLay = findViewById(R.id.ads);
        boomMenuButton = findViewById(R.id.bmb_buyerop);
        backArrow = findViewById(R.id.img_backarrow);
        balanceView = findViewById(R.id.txt_balance_rst);
        paidView = findViewById(R.id.txt_paid_rst);
        priceView = findViewById(R.id.txt_pricerst);
        paidLabel = findViewById(R.id.txt_paid);
        quantityView = findViewById(R.id.txt_quanrst);
        incomeView = findViewById(R.id.txt_fcincome);
        TextView titleText = findViewById(R.id.titles);
        cardView = findViewById(R.id.card_view);
        cardView1 = findViewById(R.id.card_view1);
        cardView2 = findViewById(R.id.card_view2);
        menuImage = findViewById(R.id.img_menu);
        duplicateLayout = findViewById(R.id.rel_dublicate);
        ImageView mBackView = findViewById(R.id.image_center);
        // The menu icon and two secondary cards start hidden.
        menuImage.setVisibility(View.GONE);
        cardView1.setVisibility(View.GONE);
        cardView2.setVisibility(View.GONE);
        backArrow.setOnClickListener(this);
        cardView1.setOnClickListener(this);
        titleText.setText("Buyer");
        paidLabel.setText("Paid Amount");
        mBackView.setBackgroundResource(R.drawable.buybackimg);
    }

    /**
     * Only the back arrow has a branch: it finishes the activity with the reverse slide animation,
     * mirroring the forward slide used when starting sub-screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_backarrow:
                finish();
                overridePendingTransition(R.anim.dslide, R.anim.dslide1);
                break;

        }
    }

    /**
     * Builds a fresh full-screen alert and stores it in dialog, dialogTitle and okButton,
     * replacing any earlier alert. Callers set the title text and call show() afterwards.
     */
    public void showAlertDialog() {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.entry_alert);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogTitle = dialog.findViewById(R.id.title);
        okButton = dialog.findViewById(R.id.btn_ok);
        // Not cancelable, so back presses and outside taps do nothing; OK is the only way out.
        dialog.setCancelable(false);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Routes by pendingAction at click time: "client" opens the add-seller screen and
                // "price" opens the price screen. Any other value just closes the alert.
                if (pendingAction.equals("client")) {
                    intent = new Intent(Buyer_new.this, Buyer_addclient_new.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                } else if (pendingAction.equals("price")) {
                    intent = new Intent(Buyer_new.this, Buyer_setmilkprice_new.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                }
                // Dismisses on every path, whether or not a screen was started.
                dialog.dismiss();
            }
        });
    }
}
