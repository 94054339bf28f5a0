/*
 * Handles No on the payment prompt by closing the prompt and the payment edit dialog, so nothing
 * is saved.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class PaymentRecordCancelListener implements DialogInterface.OnClickListener {
	final PaymentRecordSaveListener saveListener;

	PaymentRecordCancelListener(PaymentRecordSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		di.dismiss();
		saveListener.dialog.dismiss();
	}
}
