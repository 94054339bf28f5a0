/*
 * Saves a confirmed milk edit. It reads the adapter's radio groups and text fields through the
 * click listener and writes them into the buy_addmilk row whose id sits at the listener's
 * position. It then clears the form and closes both the prompt and the edit dialog. The radio
 * choices are copied back into the adapter's milkType and session fields before the values are
 * built, so those fields keep the choice from the last save.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import brinoria.milkmanagement.R;

class MilkEditYesListener implements DialogInterface.OnClickListener {
    final MilkEditClickListener clickListener;

    MilkEditYesListener(MilkEditClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        // Any checked id other than rb_cow falls to the bufallow string, including -1 when nothing
        // is checked. The session below works the same way, with rb_mor giving morning and
        // anything else giving evening.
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
        // Year, month and day are joined with hyphens exactly as stored, with no zero padding
        // added.
        contentValues.put("date", this.clickListener.adapter.year + "-" + this.clickListener.adapter.month + "-" + this.clickListener.adapter.day);
        // wrap remarks every 25 characters
        String re_remarks = this.clickListener.adapter.remarksEdit.getText().toString().replaceAll("(.{25})", "$1\n");
        // Empty remarks are stored as "NA" instead of an empty string.
        if (re_remarks.length() == 0) {
            re_remarks = "NA";
        }
        contentValues.put("remarks", re_remarks);
        // The id stored at the listener's position limits the update to that one row.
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
