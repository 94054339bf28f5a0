/*
 * Shows a milk-income versus cattle-expense summary. It sums the amount column of sel_addmilk as
 * income and of cattleexpense_table as expense, then fills the income, expense and difference text
 * views, labelling the difference Balance, Profit or Loss. onCreate opens the database, reads the
 * currency prefix and wires the widgets. onResume then shows the all-time totals, and the popup on
 * overallStatusText swaps in one of five date ranges. A four-button hamburger boom menu opens the
 * expense-type, add-expense, expense-list and report screens.
 */
package brinoria.milkmanagement.Activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;

import base.BaseActivity;

import app.menu.BoomMenuBuilder;
import app.menu.PopupMenuHelper;

import brinoria.milkmanagement.R;

import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Cattlemaintenance extends BaseActivity implements View.OnClickListener {
    BoomMenuButton boomMenuButton;
    SharedPreferences pref;

    ImageView backArrow;

    TextView incomeText, expenseText, balanceResultText, balanceLabel, overallStatusText;
    /**
     * Opened in onCreate and closed in onDestroy, so each show method may only run between those
     * two callbacks.
     */
    SQLiteDatabase database;
    /**
     * Text put in front of every amount shown: the saved "ctype" value followed by two spaces, or
     * just two spaces when none is saved.
     */
    String prefix;
    /**
     * Built in onCreate with no grouping separator and at most two fraction digits, so 1234.567
     * formats as "1234.57" and 12.0 as "12".
     */
    DecimalFormat decimalFormat;

    CardView cardView;

    Animation shakeAnimation;

    /**
     * Anchor view for the period popup, so the menu opens at this layout rather than at the tapped
     * text.
     */
    RelativeLayout popupAnchorLayout;

    /**
     * Fills the three amount views and the label from the totals of both tables with no date
     * filter; onResume calls it, so the screen reopens on all-time figures.
     */
    public void showOverallBalance() {

        // A sum with no grouping returns a single row; when no records match, its value is NULL
        // rather than a missing row.
        Cursor cursor = database.rawQuery("select sum(amount) from sel_addmilk", null);
        Cursor cursor1 = database.rawQuery("select sum(amount) from cattleexpense_table", null);
        // All four views are reset to the prefix plus "0" only when both cursors report no rows.
        if (cursor.getCount() == 0 && cursor1.getCount() == 0) {
            balanceLabel.setText("Balance");
            balanceResultText.setText(prefix + "0");
            expenseText.setText(prefix + "0");
            incomeText.setText(prefix + "0");
        } else {
            cursor.moveToFirst();
            cursor1.moveToFirst();
            double income = cursor.getDouble(0);
            double expense = cursor1.getDouble(0);
            // The label is chosen from the formatted text, not the raw double. For example, income
            // 1500 and expense 1750.25 give "-250.25", so the label reads Loss and the result view
            // shows the prefix followed by -250.25.
            String totalString = decimalFormat.format(income - expense);

            // A difference that rounds to "0" at two decimals, such as 0.004, counts as Balance
            // rather than Profit.
            if (totalString.equals("0")) {
                balanceLabel.setText("Balance");
            } else if (totalString.contains("-")) {
                balanceLabel.setText("Loss");
            } else {
                balanceLabel.setText("Profit");
            }
            balanceResultText.setText(prefix + totalString);
            expenseText.setText(prefix + decimalFormat.format(expense));
            incomeText.setText(prefix + decimalFormat.format(income));
        }
        cursor.close();
        cursor1.close();
    }

    /**
     * Runs the same unfiltered queries as showOverallBalance; the popup's all entry calls it after
     * resetting the status text.
     */
    public void showAllTimeBalance() {

        Cursor cursor = database.rawQuery("select sum(amount) from sel_addmilk", null);
        Cursor cursor1 = database.rawQuery("select sum(amount) from cattleexpense_table", null);
        if (cursor.getCount() == 0 && cursor1.getCount() == 0) {
            balanceLabel.setText("Balance");
            balanceResultText.setText(prefix + "0");
            expenseText.setText(prefix + "0");
            incomeText.setText(prefix + "0");
        } else {
            cursor.moveToFirst();
            cursor1.moveToFirst();
            double income = cursor.getDouble(0);
            double expense = cursor1.getDouble(0);
            String totalString = decimalFormat.format(income - expense);

            if (totalString.equals("0")) {
                balanceLabel.setText("Balance");
            } else if (totalString.contains("-")) {
                balanceLabel.setText("Loss");
            } else {
                balanceLabel.setText("Profit");
            }
            balanceResultText.setText(prefix + totalString);
            expenseText.setText(prefix + decimalFormat.format(expense));
            incomeText.setText(prefix + decimalFormat.format(income));
        }
        cursor.close();
        cursor1.close();
    }

    /**
     * Limits both sums to the whole previous calendar month, from day 1 to its last day inclusive.
     */
    public void showLastMonthBalance() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Stepping back a month before pinning day 1 keeps the start correct even when today is
        // the 31st and the previous month is shorter.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = format.format(calendar.getTime());
        // getActualMaximum gives the true length of the month just chosen (28, 29, 30 or 31), so
        // the end date is that month's last day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDate = format.format(calendar.getTime());
        // The bounds are compared as text; yyyy-MM-dd strings sort in date order, so this selects
        // the range only when the stored date column uses that same pattern.
        Cursor cursor = database.rawQuery("select sum(amount) from sel_addmilk where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        Cursor cursor1 = database.rawQuery("select sum(amount) from cattleexpense_table where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        if (cursor.getCount() == 0 && cursor1.getCount() == 0) {
            balanceLabel.setText("Balance");
            balanceResultText.setText(prefix + "0");
            expenseText.setText(prefix + "0");
            incomeText.setText(prefix + "0");
        } else {
            cursor.moveToFirst();
            cursor1.moveToFirst();
            double income = cursor.getDouble(0);
            double expense = cursor1.getDouble(0);
            String totalString = decimalFormat.format(income - expense);

            if (totalString.equals("0")) {
                balanceLabel.setText("Balance");
            } else if (totalString.contains("-")) {
                balanceLabel.setText("Loss");
            } else {
                balanceLabel.setText("Profit");
            }
            balanceResultText.setText(prefix + totalString);
            expenseText.setText(prefix + decimalFormat.format(expense));
            incomeText.setText(prefix + decimalFormat.format(income));
        }
        cursor.close();
        cursor1.close();
    }

    /**
     * Covers the seven days before today, from today minus 7 through yesterday, both ends
     * inclusive; today's entries are excluded.
     */
    public void showLastSevenDaysBalance() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String startDate = format.format(calendar.getTime());
        Calendar calendar1 = Calendar.getInstance();
        // A second Calendar is used because the first has already been moved back seven days.
        calendar1.add(Calendar.DAY_OF_MONTH, -1);
        String endDate = format.format(calendar1.getTime());
        Cursor cursor = database.rawQuery("select sum(amount) from sel_addmilk where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        Cursor cursor1 = database.rawQuery("select sum(amount) from cattleexpense_table where date>='" + startDate + "'and date<='" + endDate + "' ", null);
        if (cursor.getCount() == 0 && cursor1.getCount() == 0) {
            balanceLabel.setText("Balance");
            balanceResultText.setText(prefix + "0");
            expenseText.setText(prefix + "0");
            incomeText.setText(prefix + "0");
        } else {
            cursor.moveToFirst();
            cursor1.moveToFirst();
            double income = cursor.getDouble(0);
            double expense = cursor1.getDouble(0);
            String totalString = decimalFormat.format(income - expense);

            if (totalString.equals("0")) {
                balanceLabel.setText("Balance");
            } else if (totalString.contains("-")) {
                balanceLabel.setText("Loss");
            } else {
                balanceLabel.setText("Profit");
            }
            balanceResultText.setText(prefix + totalString);
            expenseText.setText(prefix + decimalFormat.format(expense));
            incomeText.setText(prefix + "" + decimalFormat.format(income));
        }
        cursor.close();
        cursor1.close();
    }

    /**
     * Covers the current month from day 1 through today inclusive, using the same text comparison
     * on dates as the other range methods.
     */
    public void showThisMonthBalance() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = format.format(calendar.getTime());
        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = format1.format(calendar1.getTime());
        Cursor cursor = database.rawQuery("select sum(amount) from sel_addmilk where date>='" + startDate + "'and date<='" + endDate + "'", null);
        Cursor cursor1 = database.rawQuery("select sum(amount) from cattleexpense_table where date>='" + startDate + "'and date<='" + endDate + "'", null);
        if (cursor.getCount() == 0 && cursor1.getCount() == 0) {
            balanceLabel.setText("Balance");
            balanceResultText.setText(prefix + "0");
            expenseText.setText(prefix + "0");
            incomeText.setText(prefix + "0");
        } else {
            cursor.moveToFirst();
            cursor1.moveToFirst();
            double income = cursor.getDouble(0);
            double expense = cursor1.getDouble(0);
            String totalString = decimalFormat.format(income - expense);

            if (totalString.equals("0")) {
                balanceLabel.setText("Balance");
            } else if (totalString.contains("-")) {
                balanceLabel.setText("Loss");
            } else {
                balanceLabel.setText("Profit");
            }
            balanceResultText.setText(prefix + totalString);
            expenseText.setText(prefix + decimalFormat.format(expense));
            incomeText.setText(prefix + "" + decimalFormat.format(income));
        }
        cursor.close();
        cursor1.close();
    }

    /**
     * Covers January 1 of the current year through today inclusive.
     */
    public void showThisYearBalance() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // MONTH is 0-based in Calendar, so 0 is January; combined with day 1 this gives the year's
        // first day.
        calendar.set(Calendar.MONTH, 0);
        String startDate = format.format(calendar.getTime());
        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = format1.format(calendar1.getTime());
        Cursor cursor = database.rawQuery("select sum(amount) from sel_addmilk where date>='" + startDate + "'and date<='" + endDate + "'", null);
        Cursor cursor1 = database.rawQuery("select sum(amount) from cattleexpense_table where date>='" + startDate + "'and date<='" + endDate + "'", null);
        if (cursor.getCount() == 0 && cursor1.getCount() == 0) {
            balanceLabel.setText("Balance");
            balanceResultText.setText(prefix + "0");
            expenseText.setText(prefix + "0");
            incomeText.setText(prefix + "0");
        } else {
            cursor.moveToFirst();
            cursor1.moveToFirst();
            double income = cursor.getDouble(0);
            double expense = cursor1.getDouble(0);
            String totalString = decimalFormat.format(income - expense);

            if (totalString.equals("0")) {
                balanceLabel.setText("Balance");
            } else if (totalString.contains("-")) {
                balanceLabel.setText("Loss");
            } else {
                balanceLabel.setText("Profit");
            }
            balanceResultText.setText(prefix + totalString);
            expenseText.setText(prefix + decimalFormat.format(expense));
            incomeText.setText(prefix + "" + decimalFormat.format(income));
        }
        cursor.close();
        cursor1.close();
    }

    /**
     * Must run after setContentView, since findViewById looks up these ids in the inflated layout.
     * It must also run before onCreate configures the boom menu, card and status text, because
     * they use the fields set here.
     */
    public void initViews() {

        LinearLayout adsLayout = findViewById(R.id.ads);
        boomMenuButton = findViewById(R.id.bmb_selmain);
        backArrow = findViewById(R.id.img_backarrow);
        incomeText = findViewById(R.id.txt_inrst);
        expenseText = findViewById(R.id.txt_exprst);
        balanceResultText = findViewById(R.id.txt_bal_rst);
        overallStatusText = findViewById(R.id.txt_fcincome);
        balanceLabel = findViewById(R.id.txt_bal);
        cardView = findViewById(R.id.card_view);
        popupAnchorLayout = findViewById(R.id.rel_dublicate);
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_backarrow) {
            finish();
            // Called right after finish so that this screen's exit uses the dslide pair instead of
            // the default transition.
            overridePendingTransition(R.anim.dslide, R.anim.dslide1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cattlemaintenance);
        // Opens the database by name in private mode; the queries expect sel_addmilk and
        // cattleexpense_table to be present in it.
        database = openOrCreateDatabase("Milk management", MODE_PRIVATE, null);
        // The pattern has no grouping commas; setMaximumFractionDigits adds up to two decimals.
        decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        pref.edit();

        // Read here and again in onResume, so a currency type changed on another screen shows up
        // when the user returns. For example, "Rs" yields "Rs  1500".
        String type1 = pref.getString("ctype", "");
        if (type1.equals("")) {
            prefix = "  ";
        } else {
            prefix = pref.getString("ctype", "") + "  ";
        }

        // Views are bound before the listeners below are attached.
        initViews();

        boomMenuButton.setButtonEnum(ButtonEnum.Ham);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_4);
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_4);
        // HAM_4 gives four pieces, so four builders are added and the click handler sees indices 0
        // to 3.
        for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++) {
            boomMenuButton.addBuilder(BoomMenuBuilder.buildExpenseMenu());
        }
        boomMenuButton.setOnBoomListener(new OnBoomListener() {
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

            @Override
            public void onClicked(int index, BoomButton buttonItem) {
                Intent i = null;
                switch (index) {
                    case 0:
                        i = new Intent(Cattlemaintenance.this, Addexpensetype.class);
                        break;

                    // This case starts its screen directly and leaves i null, so it opens without
                    // the slide transition the other three get.
                    case 1:
                        Intent intent1 = new Intent(Cattlemaintenance.this, Addcattleexpense.class);
                        startActivity(intent1);
                        break;

                    case 2:
                        i = new Intent(Cattlemaintenance.this, Viewcattlexpense.class);
                        break;

                    case 3:
                        i = new Intent(Cattlemaintenance.this, Cattlereport.class);
                        break;
                }
                // i stays null for index 1 and for any index outside 0 to 3, so no second start or
                // transition happens for those.
                if (i != null) {
                    startActivity(i);
                    overridePendingTransition(R.anim.slide, R.anim.slide1);
                }
            }
        });


        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // The shake restarts on every touch event the card receives (down, moves and up).
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cardView.startAnimation(shakeAnimation);
                // Returning false leaves the touch unconsumed, so the card's normal touch handling
                // still runs.
                return false;
            }
        });

        overallStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new helper is built and the menu inflated on every tap, so menu items are
                // never added twice to one popup.
                PopupMenuHelper popupMenuHelper = new PopupMenuHelper(Cattlemaintenance.this, popupAnchorLayout);
                Menu menu = popupMenuHelper.getMenu();
                getMenuInflater().inflate(R.menu.overall_menu, menu);
                popupMenuHelper.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            // Each entry first sets the status caption and then recomputes the
                            // figures for its range.
                            case R.id.thisyear:
                                overallStatusText.setText("This Year");
                                showThisYearBalance();
                                break;

                            case R.id.lastmonth:
                                overallStatusText.setText("Last Month");
                                showLastMonthBalance();
                                break;

                            case R.id.thismonth:
                                overallStatusText.setText("This Month");
                                showThisMonthBalance();
                                break;

                            case R.id.lastseven:
                                overallStatusText.setText("Last Seven Days");
                                showLastSevenDaysBalance();
                                break;

                            case R.id.all:
                                overallStatusText.setText("Overall Status");
                                showAllTimeBalance();
                                break;
                        }
                        // Returning false leaves the menu's default handling to the popup helper.
                        return false;
                    }
                });
                popupMenuHelper.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and after returning from any launched screen, so the totals
        // reflect expenses or milk entries just added.
        String type1 = pref.getString("ctype", "");
        if (type1.equals("")) {
            prefix = "  ";
        } else {
            prefix = pref.getString("ctype", "") + "  ";
        }
        showOverallBalance();
        // Resets the caption to match the unfiltered totals, since a range chosen earlier no
        // longer applies.
        overallStatusText.setText("Overall Status");
    }

    @Override
    protected void onDestroy() {
        // The shared connection is closed here, after which no show method may be called.
        database.close();
        super.onDestroy();
    }
}
