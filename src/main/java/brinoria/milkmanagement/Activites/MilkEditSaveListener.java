/*
 * Validates the milk edit form when its save button is pressed and, if every check passes, asks
 * for confirmation before anything is written. The adapter, row position and edit dialog kept here
 * are shared with MilkEditConfirmListener and MilkEditCancelListener, which act on the user's
 * answer. A failed check shows the adapter's entry alert with a message and leaves the form open.
 */
package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import utils.AppUtils;

class MilkEditSaveListener implements View.OnClickListener {
	final Selviewmilk.MilkEntryAdapter entryAdapter;
	/**
	 * Row index within the adapter; the confirm listener turns it into a record id through the
	 * adapter's ids list.
	 */
	final int position;
	final Dialog dialog;

	MilkEditSaveListener(Selviewmilk.MilkEntryAdapter adapter, int i, Dialog dialog) {

		this.entryAdapter = adapter;
		this.position = i;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		TextView titleView;
		String message;
		// Checks run in order, and only the first failure is reported. "0", "0.0" and "00" all
		// count as zero.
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
			// Passing the field checks is not enough: a non-empty milkType or session on the
			// adapter is also needed before the non-cancelable Yes/No prompt appears.
			if (!entryAdapter.milkType.equals("") || !entryAdapter.session.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(entryAdapter.context);
				builder.setMessage("Are you sure want to save the edited details...?");
				builder.setCancelable(false);
				builder.setPositiveButton("Yes", new MilkEditConfirmListener(this));
				builder.setNegativeButton("No", new MilkEditCancelListener(this));
				builder.create();
				builder.show();
				return;
			}
			entryAdapter.showEntryAlert();
			titleView = entryAdapter.entryTitle;
			message = "please choose milk type and quantity!";
		}
		// Every failure path ends here, putting its message into entryTitle and showing the entry
		// dialog.
		titleView.setText(message);
		entryAdapter.entryDialog.show();
	}
}
