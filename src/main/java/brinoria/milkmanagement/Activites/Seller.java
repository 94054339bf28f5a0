/*
 * Shows a seller dashboard of milk totals from the local SQLite database "Milk management" and
 * routes to the seller's other screens. onCreate opens the database, builds the number format,
 * binds views through init, and wires the boom menu, the cards, the farm-details dialog, the
 * period popup and a showcase sequence. onResume then reloads the "ctype" prefix from preferences
 * and fills the cards through overall_details. Each period method runs three SUM queries over
 * sel_addmilk and sel_payment and writes into the same shared TextViews, using the df, ctype and
 * tem fields, so onCreate and onResume must have run before any of them.
 */
package brinoria.milkmanagement.Activites;

import android.app.Dialog;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomMenuButton;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.materialview.ShowcaseConfig;
import brinoria.milkmanagement.materialview.ShowcaseSequence;
import brinoria.milkmanagement.others.Chartview;

import utils.PrefsHelper;

import app.menu.BoomMenuBuilder;
import app.menu.PopupMenuHelper;

import com.nightonke.boommenu.Piece.PiecePlaceEnum;

public class Seller extends BaseActivity implements View.OnClickListener {

    /**
     * Opened once in onCreate and shared by every query method and by the boom menu handler.
     */
    SQLiteDatabase db;
    Button bt_ok;

    /**
     * Built in onCreate as a whole-number pattern allowing up to two fraction digits and no
     * grouping, so 1234.567 prints as "1234.57" and 1200.0 prints as "1200".
     */
    DecimalFormat df;
    /**
     * Prefix put before every money figure. onResume rebuilds it from the "ctype" preference plus
     * two spaces, or uses two spaces alone when nothing is stored.
     */
    String ctype;
    /**
     * Picks which screen the dialog's OK button opens: "client" or "price". Any other value,
     * including the initial empty string, only dismisses the dialog.
     */
    String action = "";

    TextView tv_amount, tv_amount_rst, tv_payment_rst, tv_balance_rst, txt_quanrst, txt_fcincome;

    /**
     * Suffix added after every quantity figure. For example, a sum of 12.5 shows as "12.5"
     * followed by this text.
     */
    String tem = " (\u2113)";
    CardView card, card1, card2;
    Animation animation;
    ImageView backarrow;

    BoomMenuButton bmb;
    ImageView menu, center;

    SharedPreferences pref;
    /**
     * Holds the last dialog built by showDialog. The boom menu handler sets its title and shows
     * it.
     */
    Dialog dialog;

    /**
     * Title view inside that dialog. It is null until showDialog has run at least once.
     */
    TextView title;
    PrefsHelper prefHelper = new PrefsHelper();
    /**
     * Anchor view for the period popup opened from txt_fcincome.
     */
    RelativeLayout popUP_ancher;

    /**
     * Click handler that init registers for the back arrow and both cards. onCreate later replaces
     * card2's listener, so only the back arrow and card1 reach this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backarrow:
                finish();
                // Runs right after finish so the screen closes with these transition animations
                // instead of the default ones.
                overridePendingTransition(R.anim.dslide, R.anim.dslide1);
                break;
            case R.id.card_view1: {
                Intent mainIntent = new Intent(Seller.this, Cattlemaintenance.class);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.slide, R.anim.slide1);

            }
            break;
        }

    }

    // Builds the alert dialog; its OK button opens the screen chosen by "action"
    public void showDialog() {
        dialog = new Dialog(Seller.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.entry_alert);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        title = (TextView) dialog.findViewById(R.id.title);
        bt_ok = (Button) dialog.findViewById(R.id.btn_ok);
        // The dialog ignores back presses and outside taps, so the OK handler below is the only
        // code here that dismisses it.
        dialog.setCancelable(false);

        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent1;

                // action is read when OK is tapped, not when the dialog is built. Callers
                // therefore need to set it before the tap.
                if (action.equals("client")) {
                    intent1 = new Intent(Seller.this, selleraddclient.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);

                } else if (action.equals("price")) {
                    intent1 = new Intent(Seller.this, Selsetmilkprice.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                }
                // Dismisses in every case, including when action matches neither value.
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills all three money cards and the quantity card with all-time totals. The balance is total
     * amount minus total paid: 1500.5 billed and 1000 paid shows ctype followed by "500.5", and
     * payments larger than the amount give a negative balance. This is the only method that writes
     * tv_balance_rst, so the balance keeps its all-time value whichever period the popup later
     * selects.
     */
    public void overall_details() {

        Cursor c = db.rawQuery("select sum(amount) from sel_addmilk", null);
        Cursor c1 = db.rawQuery("select sum(paidamt) from sel_payment", null);
        Cursor c2 = db.rawQuery("select sum(quantity) from sel_addmilk", null);

        // If both sums returned a row, every figure comes from them. If the amount query returned
        // none, all three show 0. Otherwise payments count as 0 and the balance equals the amount.
        if (c.getCount() != 0 && c1.getCount() != 0) {
            c.moveToFirst();
            c1.moveToFirst();
            String tot = df.format(c.getDouble(0) - c1.getDouble(0));
            tv_balance_rst.setText(ctype + tot);
            tv_payment_rst.setText(ctype + df.format(c1.getDouble(0)));
            tv_amount_rst.setText(ctype + "" + df.format(c.getDouble(0)));
        } else if (c.getCount() == 0) {
            tv_balance_rst.setText(ctype + "0");
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "0");
        } else {

            c.moveToFirst();
            String tot = df.format(c.getDouble(0));
            tv_balance_rst.setText(ctype + tot);
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "" + df.format(c.getDouble(0)));

        }

        if (c2.getCount() != 0) {
            c2.moveToFirst();
            txt_quanrst.setText("" + df.format(c2.getDouble(0)));
        } else {
            txt_quanrst.setText("0");
        }
        // Appended after the if/else so both branches get the suffix.
        txt_quanrst.setText(txt_quanrst.getText() + tem);
        c.close();
        c1.close();
        c2.close();


    }

    /**
     * Computes the same all-time totals as overall_details but leaves tv_balance_rst untouched.
     * The popup's overall item uses this method, so the balance card keeps whatever
     * overall_details last wrote.
     */
    public void refresh_all_details() {
        Cursor c = db.rawQuery("select sum(amount) from sel_addmilk", null);
        Cursor c1 = db.rawQuery("select sum(paidamt) from sel_payment", null);
        Cursor c2 = db.rawQuery("select sum(quantity) from sel_addmilk", null);

        if (c.getCount() != 0 && c1.getCount() != 0) {
            c.moveToFirst();
            c1.moveToFirst();
            tv_payment_rst.setText(ctype + df.format(c1.getDouble(0)));
            tv_amount_rst.setText(ctype + "" + df.format(c.getDouble(0)));
        } else if (c.getCount() == 0) {
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "0");

        } else {
            c.moveToFirst();
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "" + df.format(c.getDouble(0)));
        }

        if (c2.getCount() != 0) {

            c2.moveToFirst();
            // The suffix is added inline here, unlike overall_details, which appends it in a
            // separate step.
            txt_quanrst.setText("" + df.format(c2.getDouble(0)) + tem);

        } else {
            txt_quanrst.setText("0" + tem);
        }
        c.close();
        c1.close();
        c2.close();

    }

    // Totals from the first to the last day of the previous month
    public void lastmonthall() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd");
        // Steps back one month before moving to day 1. getActualMaximum then reads the length of
        // that earlier month, so when today is in March the range ends on day 28 or 29 of
        // February, depending on the year.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String date_prevmonth = cf.format(c.getTime());
        int i = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, i);
        String maxdate = cf.format(c.getTime());
        // Both bounds are inclusive. The dates are compared as text, which matches calendar order
        // only for values stored in the same zero-padded yyyy-MM-dd form.
        Cursor c1 = db.rawQuery("select sum(amount) from sel_addmilk where date>='" + date_prevmonth + "'and date<='" + maxdate + "' ", null);
        Cursor c2 = db.rawQuery("select sum(paidamt) from sel_payment where date>='" + date_prevmonth + "'and date<='" + maxdate + "' ", null);
        Cursor c3 = db.rawQuery("select sum(quantity) from sel_addmilk where date>='" + date_prevmonth + "'and date<='" + maxdate + "' ", null);
        // Uses the same fallback order as the other period methods: real sums when both queries
        // return a row, all zeros when the amount query returns none, otherwise payments shown as
        // 0.
        if (c1.getCount() != 0 && c2.getCount() != 0) {
            c1.moveToFirst();
            c2.moveToFirst();
            tv_payment_rst.setText(ctype + df.format(c2.getDouble(0)));
            tv_amount_rst.setText(ctype + "" + df.format(c1.getDouble(0)));
        } else if (c1.getCount() == 0) {
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "0");

        } else {
            c1.moveToFirst();
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "" + df.format(c1.getDouble(0)));

        }

        if (c3.getCount() != 0) {
            c3.moveToFirst();
            txt_quanrst.setText("" + (df.format(c3.getDouble(0)) + tem));
        } else {
            txt_quanrst.setText("0" + tem);
        }
        c1.close();
        c2.close();
        c3.close();
    }

    // Totals from seven days ago up to yesterday
    public void last7daysall() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd");
        // Both bounds are inclusive, so the range covers seven whole days and leaves out today. On
        // the 10th of a month, for example, it covers the 3rd through the 9th.
        c.add(Calendar.DATE, -7);
        String last7day = cf.format(c.getTime());


        Calendar calendar1 = Calendar.getInstance();
        // Uses a separate Calendar so yesterday is computed from today, not from the already
        // shifted c.
        calendar1.add(Calendar.DATE, (-1));
        String yesterday = cf.format(calendar1.getTime());

        Cursor c1 = db.rawQuery("select sum(amount) from sel_addmilk where date>='" + last7day + "'and date<='" + yesterday + "' ", null);
        Cursor c2 = db.rawQuery("select sum(paidamt) from sel_payment where date>='" + last7day + "'and date<='" + yesterday + "' ", null);
        Cursor c3 = db.rawQuery("select sum(quantity) from sel_addmilk where date>='" + last7day + "'and date<='" + yesterday + "' ", null);

        if (c1.getCount() != 0 && c2.getCount() != 0) {

            c1.moveToFirst();
            c2.moveToFirst();
            tv_payment_rst.setText(ctype + df.format(c2.getDouble(0)));
            tv_amount_rst.setText(ctype + "" + df.format(c1.getDouble(0)));

        } else if (c1.getCount() == 0) {

            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "0");

        } else {
            c1.moveToFirst();
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "" + df.format(c1.getDouble(0)));

        }

        if (c3.getCount() != 0) {

            c3.moveToFirst();
            txt_quanrst.setText("" + (df.format(c3.getDouble(0)) + tem));

        } else {

            txt_quanrst.setText("0" + tem);

        }
        c1.close();
        c2.close();
        c3.close();
    }

    /**
     * Totals from the first day of the current month through today, both bounds inclusive. Only
     * the day field of c changes, so month and year stay current.
     */
    public void thismonthall() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd");

        c.set(Calendar.DAY_OF_MONTH, 1);
        String date_prevmonth = cf.format(c.getTime());

        // A fresh Calendar gives today's date as the upper bound.
        Calendar calendar = Calendar.getInstance();

        String thismaxdate = cf.format(calendar.getTime());

        // Runs the same three sums as the other period methods; only the two date bounds differ.
        Cursor cursor = db.rawQuery("select sum(amount) from sel_addmilk where date>='" + date_prevmonth + "'and date<='" + thismaxdate + "'", null);
        Cursor cursor1 = db.rawQuery("select sum(paidamt) from sel_payment where date>='" + date_prevmonth + "'and date<='" + thismaxdate + "'", null);
        Cursor cursor2 = db.rawQuery("select sum(quantity) from sel_addmilk where date>='" + date_prevmonth + "'and date<='" + thismaxdate + "'", null);

        if (cursor.getCount() != 0 && cursor1.getCount() != 0) {

            cursor.moveToFirst();
            cursor1.moveToFirst();
            tv_payment_rst.setText(ctype + df.format(cursor1.getDouble(0)));
            tv_amount_rst.setText(ctype + "" + df.format(cursor.getDouble(0)));

        } else if (cursor.getCount() == 0) {

            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "0");

        } else {
            cursor.moveToFirst();
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "" + df.format(cursor.getDouble(0)));

        }

        if (cursor2.getCount() != 0) {

            cursor2.moveToFirst();
            txt_quanrst.setText("" + (df.format(cursor2.getDouble(0)) + tem));

        } else {

            txt_quanrst.setText("0" + tem);

        }
        cursor.close();
        cursor1.close();
        cursor2.close();

    }

    /**
     * Totals from the first of January of the current year through today, both bounds inclusive.
     */
    public void thisyearall() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd");

        // Day and month are both set to absolute values (day 1, month index 0), so the year stays
        // current and the lower bound is the start of January.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, 0);
        String date_prevmonth = cf.format(c.getTime());

        Calendar calendar = Calendar.getInstance();

        // Today's date is the upper bound, so entries dated later this year are excluded.
        String thismaxdate = cf.format(calendar.getTime());

        Cursor cursor = db.rawQuery("select sum(amount) from sel_addmilk where date>='" + date_prevmonth + "'and date<='" + thismaxdate + "'", null);
        Cursor cursor1 = db.rawQuery("select sum(paidamt) from sel_payment where date>='" + date_prevmonth + "'and date<='" + thismaxdate + "'", null);
        Cursor cursor2 = db.rawQuery("select sum(quantity) from sel_addmilk where date>='" + date_prevmonth + "'and date<='" + thismaxdate + "'", null);

        if (cursor.getCount() != 0 && cursor1.getCount() != 0) {

            cursor.moveToFirst();
            cursor1.moveToFirst();
            tv_payment_rst.setText(ctype + df.format(cursor1.getDouble(0)));
            tv_amount_rst.setText(ctype + "" + df.format(cursor.getDouble(0)));

        } else if (cursor.getCount() == 0) {

            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "0");

        } else {
            cursor.moveToFirst();
            tv_payment_rst.setText(ctype + "0");
            tv_amount_rst.setText(ctype + "" + df.format(cursor.getDouble(0)));
        }

        if (cursor2.getCount() != 0) {

            cursor2.moveToFirst();
            txt_quanrst.setText("" + (df.format(cursor2.getDouble(0)) + tem));

        } else {

            txt_quanrst.setText("0" + tem);

        }
        cursor.close();
        cursor1.close();
        cursor2.close();

    }

    /**
     * Looks up the dashboard views. It must run after setContentView and before onCreate
     * configures bmb, card, card2, menu and txt_fcincome, which are null until this method runs.
     */
    public void init() {
        LinearLayout everlay_ads = (LinearLayout) findViewById(R.id.ads);

        bmb = (BoomMenuButton) findViewById(R.id.bmb_buyerop);
        backarrow = (ImageView) findViewById(R.id.img_backarrow);

        tv_balance_rst = (TextView) findViewById(R.id.txt_balance_rst);
        tv_payment_rst = (TextView) findViewById(R.id.txt_paid_rst);
        tv_amount_rst = (TextView) findViewById(R.id.txt_pricerst);

        tv_amount = (TextView) findViewById(R.id.txt_paid);

        txt_quanrst = (TextView) findViewById(R.id.txt_quanrst);


        card = (CardView) findViewById(R.id.card_view);
        card1 = (CardView) findViewById(R.id.card_view1);
        card2 = (CardView) findViewById(R.id.card_view2);
        menu = (ImageView) findViewById(R.id.img_menu);
        center = (ImageView) findViewById(R.id.image_center);
        txt_fcincome = (TextView) findViewById(R.id.txt_fcincome);
        popUP_ancher = (RelativeLayout) findViewById(R.id.rel_dublicate);

        backarrow.setOnClickListener(this);

        // card2's registration here is overwritten in onCreate by a listener that opens Chartview.
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);

        // Each call to blinkanimation creates a new instance, so the two cards do not share one
        // animation object.
        card1.setAnimation(blinkanimation());
        card2.setAnimation(blinkanimation());

        // Sets this label in code rather than relying on the layout text.
        tv_amount.setText("Received Amount");

        // The center image is hidden on this screen.
        center.setVisibility(View.GONE);

    }

    /**
     * Creates a pulsing scale from 90% down to 83% of the view's size, around its center. Each
     * pass lasts 500 ms and reverses forever, so one full pulse takes a second.
     */
    public Animation blinkanimation() {
        ScaleAnimation anim = new ScaleAnimation(0.90f, 0.83f, 0.90f, 0.83f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller);
        // The database is opened by name in private mode; the tables queried here are not created
        // in this class.
        db = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);

        // Together with setMaximumFractionDigits(2), this rounds to at most two decimals and drops
        // trailing zeros.
        df = new DecimalFormat("##########");
        df.setMaximumFractionDigits(2);

        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        pref.edit();

        // Must come before the boom menu setup below, because bmb is assigned inside init.
        init();

        bmb.setButtonEnum(com.nightonke.boommenu.ButtonEnum.Ham);
        bmb.setPiecePlaceEnum(PiecePlaceEnum.HAM_6);
        bmb.setButtonPlaceEnum(ButtonPlaceEnum.HAM_6);
        // Adds one builder per piece of the HAM_6 layout; onClicked maps button indices 0 to 5 in
        // builder order.
        for (int i = 0; i < bmb.getPiecePlaceEnum().pieceNumber(); i++)
            bmb.addBuilder(BoomMenuBuilder.buttonBuilder());

        bmb.setOnBoomListener(new com.nightonke.boommenu.OnBoomListener() {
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

            // Index 0 opens selleraddclient; 1 opens Selsetmilkprice; 2 opens selleraddmilk; 3 to
            // 5 open Selviewmilk, Selviewpayment and Reportseller. Only indices 1 and 2 check the
            // database first.
            @Override
            public void onClicked(int index, com.nightonke.boommenu.BoomButtons.BoomButton boomButton) {
                Intent intent;
                switch (index) {
                    case 0:

                        intent = new Intent(Seller.this, selleraddclient.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide, R.anim.slide1);
                        break;
                    case 1:
                        // The price screen opens only if sel_client has at least one row.
                        // Otherwise the alert offers the add-client screen instead.
                        Cursor cursor_client = db.rawQuery("select * from sel_client", null);
                        if (cursor_client.getCount() != 0) {
                            intent = new Intent(Seller.this, Selsetmilkprice.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide, R.anim.slide1);
                        } else {
                            // The order matters: action is set first, then showDialog creates the
                            // dialog and title, and only then can the title be set and the dialog
                            // shown.
                            action = "client";
                            showDialog();
                            title.setText("Please Add Client First");
                            dialog.show();
                        }
                        cursor_client.close();
                        break;
                    case 2:

                        // Adding milk needs three checks, in order: any client, any row in
                        // sel_setmilkprice, then any client with actinact='1'. The first check
                        // that fails picks the dialog text and where its OK button leads.
                        Cursor cursor = db.rawQuery("select * from sel_client", null);
                        Cursor cursor2 = db.rawQuery("select * from sel_setmilkprice", null);
                        Cursor cursor3 = db.rawQuery("select * from sel_client where actinact='1'", null);
                        if (cursor.getCount() != 0) {
                            if (cursor2.getCount() == 0) {
                                action = "price";
                                showDialog();
                                title.setText("Please set milk prices for each client");
                                dialog.show();

                            } else {
                                if (cursor3.getCount() != 0) {
                                    intent = new Intent(Seller.this, selleraddmilk.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                                } else {
                                    action = "client";
                                    showDialog();
                                    title.setText("There is no active clients");
                                    dialog.show();

                                }
                            }
                        } else {

                            action = "client";
                            showDialog();
                            title.setText("Please Add Client First");
                            dialog.show();

                        }
                        // All three cursors are closed whichever branch ran.
                        cursor.close();
                        cursor2.close();
                        cursor3.close();

                        break;
                    case 3:
                        intent = new Intent(Seller.this, Selviewmilk.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide, R.anim.slide1);
                        break;
                    case 4:

                        intent = new Intent(Seller.this, Selviewpayment.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide, R.anim.slide1);
                        break;
                    case 5:

                        intent = new Intent(Seller.this, Reportseller.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide, R.anim.slide1);
                        break;


                }
            }
        });

        // Loaded once here and replayed on every touch of the first card.
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake);

        card.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch fires for every touch event, so the shake restarts on down, move and up
                // alike. Returning false leaves the event unconsumed, so the card's normal touch
                // handling still runs.
                card.startAnimation(animation);
                return false;
            }
        });

        // Replaces the listener init set on card2, so a tap opens Chartview instead of reaching
        // onClick.
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Seller.this, Chartview.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide, R.anim.slide1);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a new local dialog on each tap; it is separate from the dialog field that
                // showDialog uses.
                final Dialog dialog = new Dialog(Seller.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.seller_address_layout);
                dialog.show();

                Button bt_ok = (Button) dialog.findViewById(R.id.btn_ok);
                Button bt_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                final EditText ed_fname = (EditText) dialog.findViewById(R.id.edtx_fname);
                final EditText ed_phno = (EditText) dialog.findViewById(R.id.edtx_phno);
                final EditText ed_area = (EditText) dialog.findViewById(R.id.edtx_area);
                ImageView img_cancel = (ImageView) dialog.findViewById(R.id.img_close);

                // Pre-fills the fields from stored values. The second field is read and saved
                // under the key "company_address".
                ed_fname.setText(prefHelper.getString(Seller.this, "company_name"));
                ed_phno.setText(prefHelper.getString(Seller.this, "company_address"));
                ed_area.setText(prefHelper.getString(Seller.this, "company_place"));

                img_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                bt_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Saves only when all three fields are non-empty, checking name, then
                        // address, then place. A toast names the first missing field and the
                        // dialog stays open. Whitespace alone counts as filled, since only length
                        // is checked.
                        if (ed_fname.getText().toString().length() > 0) {

                            if (ed_phno.getText().toString().length() > 0) {
                                if (ed_area.getText().toString().length() > 0) {
                                    prefHelper.putString(getApplicationContext(), "company_name", ed_fname.getText().toString());
                                    prefHelper.putString(getApplicationContext(), "company_address", ed_phno.getText().toString());
                                    prefHelper.putString(getApplicationContext(), "company_place", ed_area.getText().toString());
                                    dialog.dismiss();
                                } else {

                                    Toast.makeText(Seller.this, "Enter Your Farm Place", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Seller.this, "Enter Your Farm Address", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(Seller.this, "Enter Your Farm Name", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }
        });

        txt_fcincome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to popUP_ancher rather than to the tapped label.
                PopupMenuHelper popup = new PopupMenuHelper(Seller.this, popUP_ancher);

                Menu menu = popup.getMenu();
                getMenuInflater().inflate(R.menu.overall_menu, menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Each item relabels txt_fcincome and recomputes amount, paid and quantity
                        // for its period. The balance card is not touched by any of them.
                        switch (item.getItemId()) {
                            case R.id.lastseven:
                                txt_fcincome.setText("Last Seven Days");
                                last7daysall();
                                break;
                            case R.id.lastmonth:
                                txt_fcincome.setText("Last Month");
                                lastmonthall();
                                break;
                            case R.id.thismonth:
                                txt_fcincome.setText("This Month");
                                thismonthall();
                                break;
                            case R.id.thisyear:
                                txt_fcincome.setText("This Year");
                                thisyearall();
                                break;
                            case R.id.all:
                                txt_fcincome.setText("Overall Status");
                                refresh_all_details();
                                break;
                        }

                        return false;
                    }
                });

                popup.show();

            }
        });

        // Tour steps point first at the menu icon, then at the boom button. They are registered
        // under the name "sequence seller" with a configured delay of 100.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(100);

        ShowcaseSequence sequence = new ShowcaseSequence(Seller.this, "sequence seller");

        sequence.setConfig(config);

        // `menu` here is the ImageView field; the local Menu declared in the popup listener is out
        // of scope.
        sequence.addSequenceItem(menu, "Touch here and edit your farm address", "Next");
        sequence.addSequenceItem(bmb, "Touch here and see the seller menu", "Ok");

        sequence.start();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so a value changed on another screen shows up on return.
        ctype = pref.getString("ctype", "");

        // An empty preference still yields two spaces, so figures keep the same leading gap with
        // or without a prefix.
        if (ctype.equals("")) {
            ctype = "  ";
        } else {
            ctype = pref.getString("ctype", "") + "  ";
        }

        // Resetting to all-time totals on each resume means any period picked earlier is dropped.
        // The label below is reset to match.
        overall_details();

        txt_fcincome.setText("Overall Status");
    }
}
