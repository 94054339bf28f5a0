/*
 * Validates the milk-entry edit form held by the list adapter and, once every check passes, asks
 * the user to confirm before saving. The adapter owns the input fields, the selected milk type and
 * session, the title text and the message dialog, and this listener only reads them. Checks stop
 * at the first failure, which writes its message into the adapter's title text and shows the
 * adapter's dialog. A form that passes opens a Yes/No prompt whose listeners receive this object,
 * so they reach the adapter, the row position and the edit dialog through it.
 */
package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import utils.AppUtils;

class MilkEditClickListener implements View.OnClickListener {
    final Buyer_viewmilk_new.MilkListAdapter adapter;
    /**
     * Index into the adapter's id list; the Yes listener uses it to pick which stored row to
     * update.
     */
    final int position;
    /**
     * The edit dialog that both confirmation listeners close.
     */
    final Dialog dialog;

    MilkEditClickListener(Buyer_viewmilk_new.MilkListAdapter adapter, int i, Dialog dialog2) {
        this.adapter = adapter;
        this.position = i;
        this.dialog = dialog2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.adapter.qtyEdit.getText().toString().trim().length() == 0) {
            this.adapter.showOkDialog();
            this.adapter.titleText.setText("Please enter the quantity of milk");
        } else if (this.adapter.dateEdit.getText().toString().length() == 0) {
            this.adapter.showOkDialog();
            this.adapter.titleText.setText("Please select the Date");
        } else if (this.adapter.qtyEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
            this.adapter.showOkDialog();
            this.adapter.titleText.setText("quantity cannot be zero..!");
        } else if (this.adapter.amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
            this.adapter.showOkDialog();
            this.adapter.titleText.setText("Amount cannot be zero..!");
        } else if (this.adapter.milkType.equals("") && this.adapter.session.equals("")) {
            this.adapter.showOkDialog();
            this.adapter.titleText.setText("please choose milk type and quantity!");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
            builder.setMessage("Are you sure want to save the edited details...?");
            // With cancelling turned off, Back or an outside tap cannot close the prompt, so it
            // ends only through Yes or No.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new MilkEditYesListener(this));
            builder.setNegativeButton("No", new MilkEditNoListener(this));
            builder.create();
            builder.show();
            // Returning here skips the message dialog below, so only the failing branches show it.
            return;
        }
        this.adapter.dialog.show();
    }
}
