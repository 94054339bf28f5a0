/*
 * Closes both the confirmation prompt and the edit-price dialog behind it, so answering No
 * abandons the edit entirely.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnClickListener {
    final EditPriceClickListener listener;

    EditCancelListener(EditPriceClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        dialog1.dismiss();
        listener.dialog.dismiss();
    }
}
