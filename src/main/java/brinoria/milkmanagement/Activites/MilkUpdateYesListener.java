/*
 * Runs when an update is confirmed. It takes milk type and session from the adapter's radio groups
 * and the remaining values from its text fields, then updates the buy_addmilk row whose id the
 * click listener's position selects. It shows a toast, clears the four text fields and dismisses
 * both dialogs. The adapter's milkType and session are overwritten here, so they carry over as the
 * current choice.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import brinoria.milkmanagement.R;

class MilkUpdateYesListener implements DialogInterface.OnClickListener {
    final MilkUpdateClickListener clickListener;

    MilkUpdateYesListener(MilkUpdateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // If nothing is checked the id is -1, which lands in the else branch, and the session
        // check below behaves the same way.
        if (this.clickListener.adapter.milkTypeGroup.getCheckedRadioButtonId() == R.id.rb_cow) {
            this.clickListener.adapter.milkType = this.clickListener.adapter.context.getResources().getString(R.string.cow);
        } else {
            this.clickListener.adapter.milkType = this.clickListener.adapter.context.getResources().getString(R.string.bufallow);
        }
        if (this.clickListener.adapter.sessionGroup.getCheckedRadioButtonId() == R.id.rb_mor) {
            this.clickListener.adapter.session = this.clickListener.adapter.context.getResources().getString(R.string.morning);
        } else {
            this.clickListener.adapter.session = this.clickListener.adapter.context.getResources().getString(R.string.evening);
        }
        ContentValues contentValues = new ContentValues();
        if (!this.clickListener.adapter.milkType.equals("")) {
            contentValues.put("milktype", this.clickListener.adapter.milkType);
        }
        if (!this.clickListener.adapter.session.equals("")) {
            contentValues.put(" session", this.clickListener.adapter.session);
        }
        contentValues.put("quantity", this.clickListener.adapter.qtyEdit.getText().toString().trim());
        contentValues.put("amount", this.clickListener.adapter.amountEdit.getText().toString().trim());
        // Date text is built from the adapter's year, month and day, joined by hyphens with no
        // padding.
        contentValues.put("date", this.clickListener.adapter.year + "-" + this.clickListener.adapter.month + "-" + this.clickListener.adapter.day);
        // wrap remarks every 25 characters
        String re_remarks = this.clickListener.adapter.remarksEdit.getText().toString().replaceAll("(.{25})(?=.)", "$1\n");
        // "NA" replaces empty remarks so the column never holds an empty string.
        if (re_remarks.length() == 0) {
            re_remarks = "NA";
        }
        contentValues.put("remarks", re_remarks);
        // Only the row whose id is at this position in the adapter's id list is updated.
        this.clickListener.adapter.database.update("buy_addmilk", contentValues, "id=?", new String[]{String.valueOf(this.clickListener.adapter.ids.get(this.clickListener.position))});
        Toast.makeText(this.clickListener.adapter.context, "Milk details Edited successfully", Toast.LENGTH_SHORT).show();
        this.clickListener.adapter.amountEdit.setText("");
        this.clickListener.adapter.dateEdit.setText("");
        this.clickListener.adapter.remarksEdit.setText("");
        this.clickListener.adapter.qtyEdit.setText("");
        dialogInterface.dismiss();
        this.clickListener.dialog.dismiss();
    }
}
