/*
 * Applies a confirmed price edit to the client's row in the local database. Blank price fields are
 * stored as "0". Afterwards it shows a toast, clears the shared input fields, reloads the list
 * through the adapter and closes the edit dialog.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

class EditConfirmListener implements DialogInterface.OnClickListener {
    final EditPriceClickListener listener;

    EditConfirmListener(EditPriceClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        // The two EditText fields read here are the activity's fields, which showEditDialog last
        // pointed at this edit dialog's inputs.
        ContentValues values = new ContentValues();
        if (listener.adapter.activity.cowPriceEdit.getText().toString().trim().length() == 0) {
            values.put(" c_milkprice", "0");
        } else {
            values.put(" c_milkprice", listener.adapter.activity.cowPriceEdit.getText().toString().trim());
        }
        if (listener.adapter.activity.buffaloPriceEdit.getText().toString().trim().length() == 0) {
            values.put(" b_milkprice", "0");
        } else {
            values.put(" b_milkprice", listener.adapter.activity.buffaloPriceEdit.getText().toString().trim());
        }

        // The update matches on the client id at this row position, so it rewrites that client's
        // price row.
        listener.adapter.database.update("sel_setmilkprice", values, "cid='" + String.valueOf(listener.adapter.clientIds.get(listener.position)) + "'", null);

        Toast.makeText(listener.adapter.context, "Milk prices edited successfully", Toast.LENGTH_SHORT).show();

        listener.adapter.activity.cowPriceEdit.setText("");
        listener.adapter.activity.buffaloPriceEdit.setText("");
        listener.adapter.activity.clientSpinner.setSelection(0);
        listener.adapter.refresh();
        listener.dialog.dismiss();
        listener.adapter.refresh();
    }
}
