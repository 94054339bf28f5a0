/*
 * Answers No on the payment edit prompt by dismissing the prompt and also the payment edit dialog,
 * dropping the pending changes.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class PaymentEditCancelListener implements DialogInterface.OnClickListener {
	final PaymentEditSaveListener saveListener;

	PaymentEditCancelListener(PaymentEditSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		di.dismiss();
		saveListener.dialog.dismiss();
	}
}
