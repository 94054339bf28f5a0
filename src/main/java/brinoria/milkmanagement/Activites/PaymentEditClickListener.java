/*
 * Validates the payment edit form, whose date and amount fields live on the adapter's activity,
 * and on success opens a non-cancellable Yes/No prompt. A failing check puts an error on its field
 * and moves focus there. Checks stop at the first failure, so a date problem is reported before
 * any amount problem. The prompt's listeners receive this object so they can reach the adapter,
 * the row position and the edit dialog.
 */
package brinoria.milkmanagement.Activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import utils.AppUtils;

class PaymentEditClickListener implements View.OnClickListener {
    final Buyer_viewpayment_new.PaymentAdapter adapter;
    /**
     * Index into the adapter's id list for the payment row being edited.
     */
    final int position;
    final Dialog dialog;

    PaymentEditClickListener(Buyer_viewpayment_new.PaymentAdapter adapter, int i, Dialog dialog2) {
        this.adapter = adapter;
        this.position = i;
        this.dialog = dialog2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.adapter.activity.dateEdit.getText().toString().trim().length() == 0) {
            this.adapter.activity.dateEdit.setError("Please select the payment date");
            this.adapter.activity.dateEdit.requestFocus();
        } else if (this.adapter.activity.amountEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
            this.adapter.activity.amountEdit.setError("the payment amount cannot be zero..!!!");
            this.adapter.activity.amountEdit.requestFocus();
        } else if (this.adapter.activity.amountEdit.getText().toString().trim().length() == 0) {
            this.adapter.activity.amountEdit.setError("Please select the payment amount");
            this.adapter.activity.amountEdit.requestFocus();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
            builder.setMessage("Are you sure want to save the edited details...?");
            // Cancelling is disabled, so only Yes or No closes the prompt.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new PaymentEditYesListener(this));
            builder.setNegativeButton("No", new PaymentEditNoListener(this));
            builder.create();
            builder.show();
        }
    }
}
