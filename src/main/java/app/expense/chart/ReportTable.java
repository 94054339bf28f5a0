package app.expense.chart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import brinoria.milkmanagement.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One report as the report tabs show it and write it: a title, the column names, the rows and the
 * total rows below them. The tab shows it as a table, createPdf writes it as a PDF and createCsv
 * as the CSV that the report screens turn into an .xls (one line per row, fields split on ",").
 */
class ReportTable {

    final String title;
    final String[] header;
    final List<String[]> rows = new ArrayList<>();
    final List<String[]> totals = new ArrayList<>();
    /** The report's total amount. */
    double total;

    ReportTable(String title, String... header) {
        this.title = title;
        this.header = header;
    }

    static SQLiteDatabase database(Context context) {
        return context.openOrCreateDatabase("Milk management", Context.MODE_PRIVATE, null);
    }

    /**
     * The milk report of one side, "buy" (milk bought from sellers) or "sel" (milk sold to
     * clients): each &lt;side&gt;_addmilk row with its party's name, then the total quantity and amount.
     */
    static ReportTable milk(Context context, String side, String party, String title) {
        ReportTable report = new ReportTable(title, party, "Date", "Milk type", "Session", "Quantity", "Amount");
        SQLiteDatabase db = database(context);
        Cursor cursor = db.rawQuery("select c.name, m.date, m.milktype, m.session, m.quantity, m.amount from " + side + "_addmilk m left join "
                + side + "_client c on c.id = m.cid order by m.date, m.id", null);
        double quantity = 0;
        while (cursor.moveToNext()) {
            quantity += cursor.getDouble(4);
            report.total += cursor.getDouble(5);
            report.rows.add(new String[]{String.valueOf(cursor.getString(0)), date(cursor.getString(1)), String.valueOf(cursor.getString(2)),
                    String.valueOf(cursor.getString(3)), amount(cursor.getDouble(4)), amount(cursor.getDouble(5))});
        }
        cursor.close();
        db.close();
        report.totals.add(new String[]{"Total", "", "", "", amount(quantity), amount(report.total)});
        return report;
    }

    /** The payment report of one side: each &lt;side&gt;_payment row with its party's name, then the total paid. */
    static ReportTable payment(Context context, String side, String party, String title) {
        ReportTable report = new ReportTable(title, party, "Date", "Paid amount");
        SQLiteDatabase db = database(context);
        Cursor cursor = db.rawQuery("select c.name, p.date, p.paidamt from " + side + "_payment p left join "
                + side + "_client c on c.id = p.cid order by p.date, p.id", null);
        while (cursor.moveToNext()) {
            report.total += cursor.getDouble(2);
            report.rows.add(new String[]{String.valueOf(cursor.getString(0)), date(cursor.getString(1)), amount(cursor.getDouble(2))});
        }
        cursor.close();
        db.close();
        report.totals.add(new String[]{"Total", "", amount(report.total)});
        return report;
    }

    /** Amounts as the other screens show them: no grouping, at most two decimals. */
    static String amount(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("##########");
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(value);
    }

    /** Stored dates are yyyy-MM-dd; the reports show dd-MM-yyyy. */
    static String date(String stored) {
        if (stored == null || stored.length() != 10) {
            return String.valueOf(stored);
        }
        return stored.substring(8, 10) + "-" + stored.substring(5, 7) + "-" + stored.substring(0, 4);
    }

    static File file(Context context, String folder, String name) {
        return new File(context.getFilesDir(), "/Brinoria/MilkManagement/" + folder + "/" + name);
    }

    /** The tab's view: this report as a table, or a "No records" line when it has no rows. */
    View show(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        TableLayout table = view.findViewById(R.id.tab_report);
        TextView emptyText = view.findViewById(R.id.txt_norecords);
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        addRow(table, header, true);
        for (String[] row : rows) {
            addRow(table, row, false);
        }
        for (String[] row : totals) {
            addRow(table, row, true);
        }
        return view;
    }

    private static void addRow(TableLayout table, String[] values, boolean bold) {
        TableRow tableRow = new TableRow(table.getContext());
        for (String value : values) {
            TextView cell = new TextView(table.getContext());
            cell.setText(value);
            cell.setPadding(8, 8, 8, 8);
            if (bold) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            tableRow.addView(cell);
        }
        table.addView(tableRow);
    }

    File writePdf(File file) {
        file.getParentFile().mkdirs();
        Document document = new Document(PageSize.A4);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            document.add(new Paragraph(title, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16)));
            document.add(new Paragraph(" "));
            PdfPTable table = new PdfPTable(header.length);
            table.setWidthPercentage(100);
            table.setHeaderRows(1);
            Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);
            Font plain = FontFactory.getFont(FontFactory.HELVETICA, 10);
            addCells(table, header, bold);
            for (String[] row : rows) {
                addCells(table, row, plain);
            }
            for (String[] row : totals) {
                addCells(table, row, bold);
            }
            document.add(table);
        } catch (DocumentException | IOException e) {
            Log.e("ReportTable", "PDF not written: " + file, e);
        } finally {
            document.close();
        }
        return file;
    }

    private static void addCells(PdfPTable table, String[] values, Font font) {
        for (String value : values) {
            table.addCell(new Phrase(value, font));
        }
    }

    File writeCsv(File file) {
        file.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            writeLine(writer, header);
            for (String[] row : rows) {
                writeLine(writer, row);
            }
            for (String[] row : totals) {
                writeLine(writer, row);
            }
        } catch (IOException e) {
            Log.e("ReportTable", "CSV not written: " + file, e);
        }
        return file;
    }

    private static void writeLine(PrintWriter writer, String[] values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                line.append(',');
            }
            // The reader splits each line on every comma: a remark's commas become ";", and the
            // line breaks its 25-character wrapping put in are dropped.
            line.append(values[i].replaceAll("[\r\n]", "").replace(',', ';'));
        }
        writer.print(line.append("\r\n"));
    }
}
