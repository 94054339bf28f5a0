/*
 * Handles No on the milk update prompt: it closes the prompt and the edit dialog together, so the
 * edited values are not written.
 */
package brinoria.milkmanagement.Activites;

import android.content.DialogInterface;

class MilkUpdateCancelListener implements DialogInterface.OnClickListener {
	final MilkUpdateSaveListener saveListener;

	MilkUpdateCancelListener(MilkUpdateSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		di.dismiss();
		saveListener.dialog.dismiss();
	}
}
