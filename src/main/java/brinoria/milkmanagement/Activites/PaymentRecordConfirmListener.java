/*
 * Applies a confirmed payment change using the amount, date and photo held on the Selviewpayment
 * object behind the shared adapter. Non-empty amount and date go into a ContentValues row, the
 * image is always added, and the sel_payment record at the captured position's id is updated. The
 * form is then cleared, reloadData is called on the adapter and the edit dialog is dismissed.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

class PaymentRecordConfirmListener implements DialogInterface.OnClickListener {
	final PaymentRecordSaveListener saveListener;

	PaymentRecordConfirmListener(PaymentRecordSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		ContentValues values = new ContentValues();
		if (!saveListener.adapter.selviewpayment.amountEdit.getText().toString().trim().equals("")) {
			values.put(" paidamt",
					saveListener.adapter.selviewpayment.amountEdit.getText().toString().trim());
		}
		if (!saveListener.adapter.selviewpayment.dateEdit.getText().toString().trim().equals("")) {
			// store the date parts in reverse order
			String[] parts = saveListener.adapter.selviewpayment.dateEdit.getText().toString().trim().split("\\-");
			String first = parts[0];
			String second = parts[1];
			// The first and third dash-separated parts swap places, so "x-y-z" is saved as
			// "z-y-x"; fewer than three parts makes parts[2] throw ArrayIndexOutOfBoundsException.
			values.put("date", parts[2] + "-" + second + "-" + first);
		}
		Selviewpayment selviewpayment = saveListener.adapter.selviewpayment;
		byte[] photo = selviewpayment.photoBytes;
		// Both branches write inimage, so with no new photo bytes the record's image becomes
		// defaultImage.
		if (photo != null) {
			values.put("inimage", photo);
		} else {
			values.put("inimage", selviewpayment.defaultImage);
		}
		SQLiteDatabase database = saveListener.adapter.db;
		PaymentRecordSaveListener listener = saveListener;
		database.update("sel_payment", values, "id=?",
				new String[]{String.valueOf(listener.adapter.ids.get(listener.position))});
		Toast.makeText(saveListener.adapter.selviewpayment, "Payment edited successfully",
				Toast.LENGTH_SHORT).show();
		saveListener.adapter.selviewpayment.dateEdit.setText("");
		saveListener.adapter.selviewpayment.amountEdit.setText("");
		saveListener.adapter.reloadData();
		saveListener.dialog.dismiss();
	}
}
