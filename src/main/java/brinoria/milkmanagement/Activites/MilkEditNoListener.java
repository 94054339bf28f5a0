/*
 * Closes both the confirmation prompt and the edit dialog when the user declines, leaving the
 * database and the form fields untouched.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class MilkEditNoListener implements DialogInterface.OnClickListener {
    final MilkEditClickListener clickListener;

    MilkEditNoListener(MilkEditClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.dismiss();
        this.clickListener.dialog.dismiss();
    }
}
