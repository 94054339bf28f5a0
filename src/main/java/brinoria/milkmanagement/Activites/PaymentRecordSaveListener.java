/*
 * Checks the payment form when save is pressed and, on success, shows a Yes/No prompt that cannot
 * be cancelled, handing this object to its listeners for the adapter, row position and dialog.
 * Date is checked before amount, and the first failing field gets an error message and the focus.
 */
package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import utils.AppUtils;

class PaymentRecordSaveListener implements View.OnClickListener {
	final Selviewpayment.PaymentAdapter adapter;
	final int position;
	final Dialog dialog;

	PaymentRecordSaveListener(Selviewpayment.PaymentAdapter paymentAdapter, int i, Dialog dialog) {

		this.adapter = paymentAdapter;
		this.position = i;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		EditText focusField;
		if (adapter.selviewpayment.dateEdit.getText().toString().trim().length() == 0) {
			adapter.selviewpayment.dateEdit.setError("Please select the payment date");
			focusField = adapter.selviewpayment.dateEdit;
		} else if (adapter.selviewpayment.amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
			adapter.selviewpayment.amountEdit.setError("the payment amount cannot be zero..!!!");
			focusField = adapter.selviewpayment.amountEdit;
		} else {
			// This path handles an amount that is not a zero value; a blank amount still lands on
			// the error below.
			if (adapter.selviewpayment.amountEdit.getText().toString().trim().length() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.selviewpayment);
				builder.setMessage("Are you sure want to save the edited details...?");
				builder.setCancelable(false);
				builder.setPositiveButton("Yes", new PaymentRecordConfirmListener(this));
				builder.setNegativeButton("No", new PaymentRecordCancelListener(this));
				builder.create();
				builder.show();
				return;
			}
			adapter.selviewpayment.amountEdit.setError("Please select the payment amount");
			focusField = adapter.selviewpayment.amountEdit;
		}
		// Only the field whose error was set gets focus; with both fields empty, only the date is
		// flagged.
		focusField.requestFocus();
	}
}
