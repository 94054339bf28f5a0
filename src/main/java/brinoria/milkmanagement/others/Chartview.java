/*
 * Shows income and expense charts in two swipeable tabs and lets the user share the chart on the
 * visible tab as an image. onCreate wires the back and share buttons, the tab strip and the pager
 * together. The share button reads the current pager position to choose which chart fragment's
 * static counters to check and which saved image to send. Both share methods build the same send
 * intent and differ only in the image path under the app's files directory. The pager is also
 * exposed through a static field, which onDestroy clears.
 */
package brinoria.milkmanagement.others;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.expense.chart.ExpenseChartFragment;
import app.expense.chart.IncomeChartFragment;

import base.BaseActivity;

import java.io.File;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.materialview.ShowcaseConfig;
import brinoria.milkmanagement.materialview.ShowcaseSequence;

import utils.PrefsHelper;

public class Chartview extends BaseActivity {

    TabLayout tabLayout;
    /**
     * Static, so it can outlive this activity; onDestroy resets it only while it still points at
     * this activity's pager.
     */
    public static ViewPager viewPager;
    ChartPagerAdapter pagerAdapter;
    ImageView backArrow,shareButton;

    public Chartview() {
        new PrefsHelper();
    }

    /**
     * Does not create the image; it only wraps the file at this path in a content URI and offers
     * it to other apps through a chooser.
     */
    public void shareExpenseChart() {
        String sharePath =  "/Brinoria/MilkManagement/ExpenseCharts/Ex_chart.jpg";
        // The child starts with a slash, but File(parent, child) still resolves it under
        // getFilesDir(), giving filesDir/Brinoria/MilkManagement/ExpenseCharts/Ex_chart.jpg.
        File imageFile = new File(getFilesDir(), sharePath);

        // FileProvider throws IllegalArgumentException if this file lies outside the roots
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(Chartview.this, "brinoria.milkmanagement.provider", imageFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Milk Management");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"A magical way to maintain your milk management.\n\n" +
                "Click on the below link to download this free offline Milk Management App:\n\nhttps://milk-app.example/get");

        shareIntent.setType("image/*");
        // The grant flags let the app the user picks open the content URI, which it otherwise
        // could not read.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }
    /**
     * Same flow as shareExpenseChart, but for the income chart image.
     */
    public void shareIncomeChart() {
        String sharePath =  "/Brinoria/MilkManagement/IncomeCharts/In_chart.jpg";
        File imageFile = new File(getFilesDir(), sharePath);

        Uri uri = FileProvider.getUriForFile(Chartview.this, "brinoria.milkmanagement.provider", imageFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Milk Management");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"A magical way to maintain your milk management.\n\n" +
                "Click on the below link to download this free offline Milk Management App:\n\nhttps://milk-app.example/get");
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = findViewById(R.id.img_backarrow);
        shareButton = findViewById(R.id.img_share);

        TextView titles = findViewById(R.id.titles);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayout ad_view = findViewById(R.id.ads);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        pagerAdapter = new ChartPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.addTab(tabLayout.newTab().setText("By Milk Income"));
        tabLayout.addTab(tabLayout.newTab().setText("By Cattle Expense"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // These two listeners keep tabs and pages in step both ways: swiping selects the tab,
        // tapping a tab moves the pager. Tabs are added in the same order as the adapter's
        // positions, so tab 0 is income and tab 1 is expense.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Position 0 is the income fragment and 1 the expense fragment, following
              // ChartPagerAdapter.getItem.
              if(viewPager.getCurrentItem()==0)
              {
                  // Sharing needs both static counters non-zero; if either is 0 the user gets a
                  // toast instead of a share sheet.
                  if(IncomeChartFragment.recordCount != 0 && IncomeChartFragment.hasData  != 0) {
                      shareIncomeChart();
                      IncomeChartFragment.showChartSavedMessage(getApplicationContext());
                  }
                  else{
                      Toast.makeText(Chartview.this, "No Chart data to share or view", Toast.LENGTH_SHORT).show();
                  }
              }
              else if(viewPager.getCurrentItem()==1)
              {
                  if(ExpenseChartFragment.recordCount != 0 && ExpenseChartFragment.hasData  != 0) {
                      // On the expense tab the save call runs before the share intent is started.
                      ExpenseChartFragment.saveChartToGallery(getApplicationContext());
                      shareExpenseChart();
                  }
                  else{
                      Toast.makeText(Chartview.this, "No Chart data to share or view", Toast.LENGTH_SHORT).show();
                  }
              }
              }
        });

        // Highlights the share button with a one-step showcase after a delay of 100; the sequence
        // is keyed by the string passed to its constructor.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(100L);
        ShowcaseSequence sequence = new ShowcaseSequence(this, "sequence report chart");
        sequence.setConfig(config);
        sequence.addSequenceItem(shareButton, "Touch here to share the report", "Ok");

        sequence.start();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a pager set by another Chartview instance from being cleared,
        // since the static field is shared by all instances.
        if (viewPager == findViewById(R.id.view_pager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the two chart fragments for the pager when it asks for them.
     */
    class ChartPagerAdapter extends FragmentPagerAdapter {

        public ChartPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            // Returns 2, matching the two tabs and the two positions getItem builds.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 and 1 because getCount is 2; any other position
            // returns null.
            switch (position) {
                case 0:
                    return new IncomeChartFragment();
                case 1:
                    return new ExpenseChartFragment();

            }
            return null;
        }

    }
}
