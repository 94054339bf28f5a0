/*
 * Handles the No button of the milk edit prompt by closing both that prompt and the edit dialog
 * behind it.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class MilkEditCancelListener implements DialogInterface.OnClickListener {
	final MilkEditSaveListener saveListener;

	MilkEditCancelListener(MilkEditSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		di.dismiss();
		saveListener.dialog.dismiss();
	}
}
