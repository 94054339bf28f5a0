/*
 * Handles the No button by dismissing the confirmation prompt and then the edit dialog, with no
 * database write and no change to the fields.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class MilkUpdateNoListener implements DialogInterface.OnClickListener {
    final MilkUpdateClickListener clickListener;

    MilkUpdateNoListener(MilkUpdateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.clickListener.dialog.dismiss();
    }
}
