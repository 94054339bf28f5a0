/*
 * Shows a seller report in two tabs, milk and payment, and lets the user view or share the current
 * tab as PDF or Excel. The share button's popup first has the tab's fragment write a PDF or CSV.
 * It then either opens the PDF directly or calls exportExcel, which reads the CSV on a background
 * thread and writes an .xls file under the app's files directory. ExportDoneHandler then hands
 * control to DismissAndOpenRunnable, which picks the view or share method from sellerType and
 * excelShareView; the menu sets both before the export and they are read again when it finishes.
 */
package brinoria.milkmanagement.Activites;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import base.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import brinoria.milkmanagement.R;
import brinoria.milkmanagement.materialview.ShowcaseConfig;
import brinoria.milkmanagement.materialview.ShowcaseSequence;

import utils.PrefsHelper;

import app.menu.PopupMenuHelper;
import app.expense.chart.MilkReportFragment;
import app.expense.chart.SellerMilkFragment;
import app.expense.chart.SellerPaymentFragment;

public class Reportseller extends BaseActivity {
	TabLayout tabLayout;
	ViewPager viewPager;
	/**
	 * Static, so it holds the share button of the most recently created Reportseller.
	 */
	public static ImageView share;
	TabPagerAdapter adapter;
	/**
	 * Static stream for the .xls being written; the export thread assigns, writes and closes it,
	 * and it keeps the last export's stream afterwards.
	 */
	public static FileOutputStream OutExcel;
	/**
	 * 1 selects the milk report and 2 the payment report; set by the popup menu before exportExcel
	 * and read again by DismissAndOpenRunnable after the export ends.
	 */
	int sellerType;
	/**
	 * excelPath is chosen by exportExcel from sellerType; excelShareView is set to "view" or
	 * "share", and any value other than "view" is treated as share.
	 */
	String excelPath, excelShareView = "";
	ImageView img_backarrow;

	public Reportseller() {
		new PrefsHelper();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportseller);

		setContentView(R.layout.activity_reportbuy);
		// Installs a VM policy built from an empty builder, so no VM-wide violations are detected
		// or penalized for the process.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		final TextView title_share = findViewById(R.id.titles);
		final LinearLayout ads_seller = findViewById(R.id.ads);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		img_backarrow = findViewById(R.id.img_backarrow);

		img_backarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout ads = findViewById(R.id.ads);

		tabLayout = findViewById(R.id.tabs);
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		share = findViewById(R.id.img_share);

		// Tab 0 is Milk and tab 1 is Payment, matching TabPagerAdapter's positions and the
		// getCurrentItem checks in the share handler.
		tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(Reportseller.this, "Milk")));
		tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(Reportseller.this, "Payment")));
		// These two listeners keep the tab strip and pager in step both ways: swiping selects the
		// tab and tapping a tab moves the pager.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
		// With only two pages, a limit of 2 keeps both fragments created while the activity lives.
		viewPager.setOffscreenPageLimit(2);


		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenuHelper popup = null;
				// The menu acts on whichever page is showing; that page's fragment must have both
				// a non-zero recordCount and a non-zero totalCount, otherwise only a toast appears
				// and no menu opens.
				if (viewPager.getCurrentItem() == 0) {
					if (SellerMilkFragment.recordCount == 0 || SellerMilkFragment.totalCount == 0) {
						Toast.makeText(Reportseller.this, "No records to share or view", Toast.LENGTH_SHORT).show();
					} else {
						popup = new PopupMenuHelper(Reportseller.this, v);
						Menu menu = popup.getMenu();
						getMenuInflater().inflate(R.menu.shreview_menu, menu);
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								// PDF items build the fragment's pdfFile before opening or sharing
								// it. Excel items set sellerType and excelShareView first, because
								// exportExcel and the completion runnable read them, then write
								// the CSV before exportExcel runs.
								switch (item.getItemId()) {
									case R.id.up_share:
										SellerMilkFragment.createPdf(getApplicationContext());
										shareMilkPdf();
										break;
									case R.id.up_view:
										SellerMilkFragment.createPdf(getApplicationContext());
										viewMilkPdf();
										break;
									case R.id.xl_share:
										sellerType = 1;
										excelShareView = "share";
										SellerMilkFragment.createCsv(getApplicationContext());
										exportExcel();
										break;
									case R.id.xl_view:
										sellerType = 1;
										excelShareView = "view";
										SellerMilkFragment.createCsv(getApplicationContext());
										exportExcel();
										break;
								}
								// Returning false reports the click to PopupMenu as not consumed.
								return false;
							}
						});
						popup.show();
					}
				} else if (viewPager.getCurrentItem() == 1) {
					// Same flow as the milk tab, with sellerType 2 and SellerPaymentFragment's PDF
					// and CSV.
					if (SellerPaymentFragment.recordCount == 0 || SellerPaymentFragment.totalCount == 0) {
						Toast.makeText(Reportseller.this, "No records to share or view", Toast.LENGTH_SHORT).show();
					} else {
						popup = new PopupMenuHelper(Reportseller.this, v);
						Menu menu = popup.getMenu();
						getMenuInflater().inflate(R.menu.shreview_menu, menu);
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
									case R.id.up_share:
										SellerPaymentFragment.createPdf(getApplicationContext());
										sharePaymentPdf();
										break;
									case R.id.up_view:
										SellerPaymentFragment.createPdf(getApplicationContext());
										viewPaymentPdf();
										break;
									case R.id.xl_share:
										sellerType = 2;
										excelShareView = "share";
										SellerPaymentFragment.createCsv(getApplicationContext());
										exportExcel();
										break;
									case R.id.xl_view:
										sellerType = 2;
										excelShareView = "view";
										SellerPaymentFragment.createCsv(getApplicationContext());
										exportExcel();
										break;
								}
								return false;
							}
						});
						popup.show();
					}
				}
			}
		});
		// Queues a one-item showcase that points at the share button after the configured delay.
		ShowcaseConfig config = new ShowcaseConfig();
		config.setDelay(100L);
		ShowcaseSequence sequence = new ShowcaseSequence(this, "sequence report seller");
		sequence.setConfig(config);
		sequence.addSequenceItem(share, "Touch here to share the report", "Ok");
		sequence.start();


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Inflates the tab layout without attaching it to a parent, so TabLayout can adopt it as a
	 * tab's custom view.
	 */
	private static View createTabView(Context tabView, String text) {
		View view = LayoutInflater.from(tabView).inflate(R.layout.tab_customnew, null, false);
		TextView textView = (TextView) view.findViewById(R.id.tabTitleTextnew);
		textView.setText(text);

		return view;
	}

	/**
	 * Opens SellerMilkFragment.pdfFile in a PDF viewer, or shows a toast when no app can take it.
	 */
	private void viewMilkPdf() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match the app's FileProvider and the file must lie under a path it
		// exposes; getUriForFile sits outside the try, so only startActivity failures become a
		// toast.
		intent.setDataAndType(FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", SellerMilkFragment.pdfFile), "application/pdf");
		// The read grant lets the receiving viewer open the content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "No apps to show", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * getItem maps position 0 to SellerMilkFragment and 1 to SellerPaymentFragment, and returns null
	 * for any other position. getCount always returns 2.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			// 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page
			// on screen is resumed.
			super(fm, 1);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					Fragment tab1 = new SellerMilkFragment();
					return tab1;
				case 1:
					Fragment tab2 = new SellerPaymentFragment();
					return tab2;
				default:
					break;
			}
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}


	/**
	 * Converts the seller CSV into an .xls on a new thread while a progress dialog shows, then
	 * sends one message to an ExportDoneHandler on the calling thread's looper. It must be called
	 * from a thread with a Looper (the UI thread here); otherwise requireNonNull throws before the
	 * thread starts, with the dialog already showing.
	 */
	public void exportExcel(final String... msg) {
		final ProgressDialog dialog = new ProgressDialog(this);

		dialog.setMessage("Exporting to excel...");
		dialog.show();
		// One-element array so the anonymous thread can set a flag that the handler's runnable
		// later reads; it stays false unless both read and write succeed.
		final boolean[] done = {false};
		final Looper loop = Looper.myLooper();
		Objects.requireNonNull(loop);
		final Handler handler = new ExportDoneHandler(Reportseller.this, loop, dialog, done);
		Thread exportThread = new Thread() {
			public void run() {
				try {

					System.out.println("feedback_update_thread starts");

					ArrayList<ArrayList<String>> arList = null;
					ArrayList<String> al = null;

					// mkdir creates only the last directory and returns false without throwing, so
					// Brinoria/MilkManagement must already exist.
					File excelDirectory = new File(getFilesDir(), "/Brinoria/MilkManagement/xl");
					excelDirectory.mkdir();

					// The same CSV path is read for both report types; which report it holds
					// depends on what was last written there before the call.
					String fname = getFilesDir().toString() + "/Brinoria/MilkManagement/csv/MyBackUp_seller.csv";

					// sellerType picks the output name; any other value leaves excelPath as it was
					// from an earlier export, or null on the first.
					if (sellerType == 1) {
						excelPath = getFilesDir().toString() + "/Brinoria/MilkManagement/xl/Seller Milk Report.xls";
					} else if (sellerType == 2) {
						excelPath = getFilesDir().toString() + "/Brinoria/MilkManagement/xl/Seller Payment Report.xls";
					}
					BufferedReader br = null;
					try {
						FileInputStream fstream = new FileInputStream(fname);
						br = new BufferedReader(new InputStreamReader(fstream));
						String strLine;
						arList = new ArrayList<ArrayList<String>>();   //We are keeping the references of al in arList, so we have to create new ArrayList for every row (as in below loop)

						while ((strLine = br.readLine()) != null) {


							al = new ArrayList<String>();   //We have to create a new list here for every row; if we called al.clear(), all the rows in arList would also get cleared
							// Splits on every comma with no quote handling, and String.split drops
							// trailing empty strings, so the line a,,b,, gives three cells: a, an
							// empty one, and b.
							String strar[] = strLine.split(",");

							for (int j = 0; j < strar.length; j++) {
								al.add(strar[j]);
							}
							arList.add(al);              //In this arList, row wise arrays of strings are maintained in an array
							System.out.println();
						}
					} catch (Exception readError) {
						System.out.println("shit");
						// Rethrowing skips the write step, so done stays false while the handler
						// still runs.
						throw readError;
					} finally {
						if (br != null) {
							try {
								br.close();
							} catch (Exception ignored) {
							}
						}
					}
					try {
						Workbook wb = new HSSFWorkbook(); //create a new instance
						Sheet sh_obj = wb.createSheet("new sheet"); //passing sheet name as an argument

						Row row;
						Cell cell;
						// Sheet row i is CSV line i and cell j is field j, both starting at 0.
						for (int size_of_arrayList = 0; size_of_arrayList < arList.size(); size_of_arrayList++) {
							al = arList.get(size_of_arrayList);
							row = sh_obj.createRow(size_of_arrayList);

							for (int index = 0; index < al.size(); index++) {

								cell = row.createCell(index);
								//each row has many cells so getting its index and value
								String checkformula = al.get(index).toString();

								// A leading = or " sets POI cell type 1 (string); anything else
								// sets type 0 (numeric). Every branch strips all double quotes,
								// the first also all = signs, and passes the value as a String, so
								// ="12" becomes 12 and "Ram" becomes Ram.
								if (checkformula.startsWith("=")) {
									cell.setCellType(1);
									checkformula = checkformula.replaceAll("\"", "");
									checkformula = checkformula.replaceAll("=", "");
									cell.setCellValue(checkformula);
								} else if (checkformula.startsWith("\"")) {
									checkformula = checkformula.replaceAll("\"", "");
									cell.setCellType(1);
									cell.setCellValue(checkformula);
								} else {
									checkformula = checkformula.replaceAll("\"", "");
									cell.setCellType(0);
									cell.setCellValue(checkformula);
								}

							}
							System.out.println();
						}
						// Creates or overwrites the file at excelPath; the xl directory must exist
						// from the mkdir above.
						OutExcel = new FileOutputStream(excelPath);

						wb.write(OutExcel);
						OutExcel.close();
						System.out.println("Your excel file has been generated");
						if (sellerType == 0) {
							MilkReportFragment.milkReportFile.delete();
						}
					} catch (Exception writeError) {
						writeError.printStackTrace();
						throw writeError;
					} finally {
						// Closes the stream even when writing throws; after the explicit close
						// above, a second close has no effect.
						if (OutExcel != null) {
							try {
								OutExcel.close();
							} catch (Exception ignored) {
							}
						}
					}

					// Both steps above rethrow their exceptions, so this flag is set only when
					// reading and writing succeeded.
					done[0] = true;
					System.out.println("feedback_update_thread ends");
				} catch (Exception e) {
					//nothing to do
				}
				// Sent whether the export succeeded or failed, since the outer catch swallows the
				// error, so the dialog is always dismissed and done[0] decides whether anything
				// opens.
				handler.sendEmptyMessage(0);
			}
		};
		// exportExcel returns at once; the dialog and handler are already set up when the thread
		// starts.
		exportThread.start();
	}

	public void sharePaymentPdf() {
		// Offers the payment PDF through a chooser to apps that accept ACTION_SEND with a PDF
		// type, passing the file as a content URI in EXTRA_STREAM with a subject and text.
		Intent intentShareFile = new Intent(Intent.ACTION_SEND);
		intentShareFile.setType("application/pdf");

		intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
		intentShareFile.putExtra(Intent.EXTRA_TEXT,
				"A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://app.example/download");

		intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", SellerPaymentFragment.pdfFile));

		try {
			startActivity(Intent.createChooser(intentShareFile, "Share PDF file"));
		} catch (Exception e) {
			Toast.makeText(Reportseller.this, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as sharePaymentPdf, but for SellerMilkFragment.pdfFile.
	 */
	public void shareMilkPdf() {
		Intent intentShareFile = new Intent(Intent.ACTION_SEND);
		intentShareFile.setType("application/pdf");

		intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
		intentShareFile.putExtra(Intent.EXTRA_TEXT,
				"A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://app.example/download");

		intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", SellerMilkFragment.pdfFile));

		try {
			startActivity(Intent.createChooser(intentShareFile, "Share PDF file"));
		} catch (Exception e) {
			Toast.makeText(Reportseller.this, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
		}
	}

	public void shareMilkExcel() {
		// Rebuilds the path exportExcel uses for sellerType 1, so the two strings must stay
		// identical.
		File fileLocation = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Seller Milk Report.xls");

		Intent intentShareFile = new Intent(Intent.ACTION_SEND);
		intentShareFile.setType("application/vnd.ms-excel");

		intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
		intentShareFile.putExtra(Intent.EXTRA_TEXT,
				"A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://app.example/download");

		intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", fileLocation));

		try {
			startActivity(Intent.createChooser(intentShareFile, "Share xl file"));
		} catch (Exception e) {
			Toast.makeText(Reportseller.this, "Error: Cannot open or share created xl report.", Toast.LENGTH_SHORT).show();
		}
	}

	public void sharePaymentExcel() {
		// Must match the path exportExcel writes for sellerType 2.
		File fileLocation = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Seller Payment Report.xls");

		Intent intentShareFile = new Intent(Intent.ACTION_SEND);
		intentShareFile.setType("application/vnd.ms-excel");

		intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Milk Management");
		intentShareFile.putExtra(Intent.EXTRA_TEXT,
				"A magical way to maintain your milk management.\n\nClick on the below link to download this free offline Milk Management App:\n\nhttps://app.example/download");

		intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", fileLocation));

		try {
			startActivity(Intent.createChooser(intentShareFile, "Share xl file"));
		} catch (Exception e) {
			Toast.makeText(Reportseller.this, "Error: Cannot open or share created xl report.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as viewMilkPdf, but for SellerPaymentFragment.pdfFile.
	 */
	public void viewPaymentPdf() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", SellerPaymentFragment.pdfFile), "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "No apps to show", Toast.LENGTH_SHORT).show();
		}
	}

	public void viewMilkExcel() {
		File fileLink = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Seller Milk Report.xls");

		// A missing file does nothing and shows no message; here only ActivityNotFoundException is
		// caught, whereas the PDF view methods catch any Exception.
		if (fileLink.exists()) {
			Uri path = FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", fileLink);
			Intent objIntent = new Intent(Intent.ACTION_VIEW);
			objIntent.setDataAndType(path, "application/vnd.ms-excel");
			objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(objIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(Reportseller.this, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void viewPaymentExcel() {
		// Must match the path exportExcel writes for sellerType 2; otherwise behaves like
		// viewMilkExcel.
		File fileLink = new File(getFilesDir() + "/Brinoria/MilkManagement/xl/Seller Payment Report.xls");

		if (fileLink.exists()) {
			Uri path = FileProvider.getUriForFile(Reportseller.this, "brinoria.milkmanagement.provider", fileLink);
			Intent objIntent = new Intent(Intent.ACTION_VIEW);
			objIntent.setDataAndType(path, "application/vnd.ms-excel");
			objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(objIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(Reportseller.this, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
