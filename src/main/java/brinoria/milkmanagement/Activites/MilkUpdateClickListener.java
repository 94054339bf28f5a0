/*
 * Validates the milk edit form kept on the list adapter and, when it passes, asks for confirmation
 * through a Yes/No prompt wired to the update listeners. The first failing rule puts its message
 * into the adapter's title text and shows the adapter's dialog. The listeners get this object so
 * they can reach the adapter, the row position and the edit dialog. Field contents, milk type and
 * session all belong to the adapter, and this class only reads them.
 */
package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import utils.AppUtils;

class MilkUpdateClickListener implements View.OnClickListener {
    final Buyer_viewmilk_new.MilkListAdapter adapter;
    /**
     * Position in the adapter's id list of the row being edited.
     */
    final int position;
    /**
     * Edit dialog that the Yes and No listeners dismiss.
     */
    final Dialog dialog;

    MilkUpdateClickListener(Buyer_viewmilk_new.MilkListAdapter adapter, int i, Dialog dialog2) {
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
            // Non-cancellable, so the prompt can only end through one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new MilkUpdateYesListener(this));
            builder.setNegativeButton("No", new MilkUpdateNoListener(this));
            builder.create();
            builder.show();
            // Skips the adapter's message dialog, which only the failing branches reach.
            return;
        }
        this.adapter.dialog.show();
    }
}
