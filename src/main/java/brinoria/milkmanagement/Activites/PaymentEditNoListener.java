/*
 * Dismisses the confirmation prompt and the payment edit dialog when the user declines, without
 * writing anything.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class PaymentEditNoListener implements DialogInterface.OnClickListener {
    final PaymentEditClickListener clickListener;

    PaymentEditNoListener(PaymentEditClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.dismiss();
        this.clickListener.dialog.dismiss();
    }
}
