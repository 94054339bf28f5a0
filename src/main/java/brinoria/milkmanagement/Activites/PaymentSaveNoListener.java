/*
 * On No, dismisses the confirmation prompt and the payment dialog, leaving the stored payment and
 * the fields as they are.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class PaymentSaveNoListener implements DialogInterface.OnClickListener {
    final PaymentSaveClickListener clickListener;

    PaymentSaveNoListener(PaymentSaveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.dismiss();
        this.clickListener.dialog.dismiss();
    }
}
