/*
 * Writes an edited milk entry once the user answers Yes to the prompt raised by
 * MilkEditSaveListener. It copies the radio choices into the shared adapter's milkType and session
 * fields, builds a ContentValues row from the adapter's form widgets and date parts, and updates
 * the matching sel_addmilk record. The text fields are then cleared and both dialogs closed.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import brinoria.milkmanagement.R;

class MilkEditConfirmListener implements DialogInterface.OnClickListener {
	final MilkEditSaveListener saveListener;

	MilkEditConfirmListener(MilkEditSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		Selviewmilk.MilkEntryAdapter entryAdapter;
		Resources resources;
		int milkTypeId;
		// Any checked id other than rb_cow, including -1 when nothing is checked, selects the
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
		// Kept on the adapter, where MilkEditSaveListener reads milkType when deciding whether to
		// show the prompt.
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
		// Built from the adapter's year, month and day fields, not from dateEdit's text.
		values.put("date", saveListener.entryAdapter.yearText + "-" + saveListener.entryAdapter.monthText
				+ "-" + saveListener.entryAdapter.dayText);
		// break the remarks into lines of 25 characters
		String remarks = saveListener.entryAdapter.remarksEdit.getText().toString()
				.replaceAll("(.{25})(?=.)", "$1\n");
		// A 30-character remark becomes 25 characters, a newline and then 5; at exactly 25 the
		// lookahead adds nothing, and existing newlines restart the count. An empty remark is
		// stored as NA.
		values.put("remarks", remarks.length() == 0 ? "NA" : remarks);
		SQLiteDatabase database = saveListener.entryAdapter.database;
		MilkEditSaveListener listener = saveListener;
		// The position captured when the save listener was built indexes the adapter's ids list to
		// find the record id.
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
