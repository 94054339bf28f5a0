/*
 * Checks the milk update form when save is pressed and, if it passes, opens a Yes/No prompt whose
 * listeners receive this object. They read the adapter, row position and edit dialog stored here.
 * On failure the adapter's entry alert is shown with a message and nothing is written.
 */
package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import utils.AppUtils;

class MilkUpdateSaveListener implements View.OnClickListener {
	final Selviewmilk.MilkEntryAdapter entryAdapter;
	/**
	 * Index of the edited row, resolved to a record id through the adapter's ids list when the
	 * user confirms.
	 */
	final int position;
	final Dialog dialog;

	MilkUpdateSaveListener(Selviewmilk.MilkEntryAdapter adapter, int i, Dialog dialog) {

		this.entryAdapter = adapter;
		this.position = i;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		TextView titleView;
		String message;
		// Checks run in order, and the first failure is reported. "0", "0.0" and "00" all count
		// as zero.
		if (entryAdapter.quantityEdit.getText().toString().trim().length() == 0) {
			entryAdapter.showEntryAlert();
			titleView = entryAdapter.entryTitle;
			message = "Please enter the quantity of milk";
		} else if (entryAdapter.dateEdit.getText().toString().length() == 0) {
			entryAdapter.showEntryAlert();
			titleView = entryAdapter.entryTitle;
			message = "Please select the Date";
		} else if (entryAdapter.quantityEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
			entryAdapter.showEntryAlert();
			titleView = entryAdapter.entryTitle;
			message = "quantity cannot be zero..!";
		} else if (entryAdapter.amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
			entryAdapter.showEntryAlert();
			titleView = entryAdapter.entryTitle;
			message = "Amount cannot be zero..!";
		} else {
			// The prompt is shown only when the adapter's milkType or session is non-empty; it
			// cannot be dismissed by tapping outside it or pressing back.
			if (!entryAdapter.milkType.equals("") || !entryAdapter.session.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(entryAdapter.context);
				builder.setMessage("Are you sure want to save the edited details...?");
				builder.setCancelable(false);
				builder.setPositiveButton("Yes", new MilkUpdateConfirmListener(this));
				builder.setNegativeButton("No", new MilkUpdateCancelListener(this));
				builder.create();
				builder.show();
				return;
			}
			entryAdapter.showEntryAlert();
			titleView = entryAdapter.entryTitle;
			message = "please choose milk type and quantity!";
		}
		// Reached only by a failed check; the message chosen above becomes entryTitle's text.
		titleView.setText(message);
		entryAdapter.entryDialog.show();
	}
}
