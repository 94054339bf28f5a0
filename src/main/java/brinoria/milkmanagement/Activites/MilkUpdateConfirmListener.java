/*
 * Saves the milk update after the user confirms the prompt from MilkUpdateSaveListener. The radio
 * selections are first stored on the shared adapter as milkType and session, then a ContentValues
 * row is built from the adapter's widgets and date fields and applied to the sel_addmilk record
 * for the captured row. Finally the form text is cleared and the prompt and edit dialog are both
 * dismissed.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import brinoria.milkmanagement.R;

class MilkUpdateConfirmListener implements DialogInterface.OnClickListener {
	final MilkUpdateSaveListener saveListener;

	MilkUpdateConfirmListener(MilkUpdateSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		Selviewmilk.MilkEntryAdapter entryAdapter;
		Resources resources;
		int milkTypeId;
		// A checked id other than rb_cow, or -1 when no button is checked, falls through to the
		// bufallow string.
		if (saveListener.entryAdapter.milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) {
			entryAdapter = saveListener.entryAdapter;
			resources = entryAdapter.context.getResources();
			milkTypeId = R.string.cow;
		} else {
			entryAdapter = saveListener.entryAdapter;
			resources = entryAdapter.context.getResources();
			milkTypeId = R.string.bufallow;
		}
		// Written back to the adapter so later checks in MilkUpdateSaveListener see the confirmed
		// milk type.
		entryAdapter.milkType = resources.getString(milkTypeId);
		int sessionId;
		if (saveListener.entryAdapter.sessionGroup.getCheckedRadioButtonId() == R.id.rb_mor) {
			entryAdapter = saveListener.entryAdapter;
			resources = entryAdapter.context.getResources();
			sessionId = R.string.morning;
		} else {
			entryAdapter = saveListener.entryAdapter;
			resources = entryAdapter.context.getResources();
			sessionId = R.string.evening;
		}
		entryAdapter.session = resources.getString(sessionId);
		ContentValues values = new ContentValues();
		if (!saveListener.entryAdapter.milkType.equals("")) {
			values.put("milktype", saveListener.entryAdapter.milkType);
		}
		if (!saveListener.entryAdapter.session.equals("")) {
			values.put(" session", saveListener.entryAdapter.session);
		}
		values.put("quantity", saveListener.entryAdapter.quantityEdit.getText().toString().trim());
		values.put("amount", saveListener.entryAdapter.amountEdit.getText().toString().trim());
		// The adapter's yearText, monthText and dayText are joined with dashes; dateEdit's own
		// text is not used.
		values.put("date", saveListener.entryAdapter.yearText + "-" + saveListener.entryAdapter.monthText
				+ "-" + saveListener.entryAdapter.dayText);
		// break the remarks into lines of 25 characters
		String remarks = saveListener.entryAdapter.remarksEdit.getText().toString()
				.replaceAll("(.{25})(?=.)", "$1\n");
		// For example 60 characters become three lines of 25, 25 and 10; the lookahead stops a
		// newline being added after a final full line. Empty remarks are saved as NA.
		values.put("remarks", remarks.length() == 0 ? "NA" : remarks);
		SQLiteDatabase database = saveListener.entryAdapter.database;
		MilkUpdateSaveListener listener = saveListener;
		// ids.get(position) maps the row index held by the save listener to the record's id.
		database.update("sel_addmilk", values, "id=?",
				new String[]{String.valueOf(listener.entryAdapter.ids.get(listener.position))});
		Toast.makeText(saveListener.entryAdapter.context, "Milk details Edited successfully",
				Toast.LENGTH_SHORT).show();
		saveListener.entryAdapter.amountEdit.setText("");
		saveListener.entryAdapter.dateEdit.setText("");
		saveListener.entryAdapter.remarksEdit.setText("");
		saveListener.entryAdapter.quantityEdit.setText("");
		di.dismiss();
		saveListener.dialog.dismiss();
	}
}
