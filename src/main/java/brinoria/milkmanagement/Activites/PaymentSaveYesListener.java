/*
 * Saves a confirmed payment change to the buy_payment row selected by the id at the click
 * listener's position. It builds the values from the activity's amount and date fields and its
 * photo bytes, then clears those fields, calls reloadData on the adapter and dismisses the payment
 * dialog. The AlertDialog closes the prompt itself once a button is clicked.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

class PaymentSaveYesListener implements DialogInterface.OnClickListener {
    final PaymentSaveClickListener clickListener;

    PaymentSaveYesListener(PaymentSaveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        ContentValues contentValues = new ContentValues();
        // Skipping empty amount or date text keeps the existing column value for that field.
        if (!this.clickListener.adapter.activity.amountEdit.getText().toString().trim().equals("")) {
            contentValues.put(" paidamt", this.clickListener.adapter.activity.amountEdit.getText().toString().trim());
        }
        if (!this.clickListener.adapter.activity.dateEdit.getText().toString().trim().equals("")) {
            // Splitting on "-" and reversing the three parts turns "a-b-c" into "c-b-a". Input
            // with fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] values = this.clickListener.adapter.activity.dateEdit.getText().toString().trim().split("\\-");
            String date = values[0];
            String month = values[1];
            String year = values[2];
            contentValues.put("date", year + "-" + month + "-" + date);
        }
        // Without new photo bytes, the default image is written, replacing any stored image.
        if (this.clickListener.adapter.activity.photoBytes != null) {
            contentValues.put("inimage", this.clickListener.adapter.activity.photoBytes);
        } else {
            contentValues.put("inimage", this.clickListener.adapter.activity.defaultImageBytes);
        }
        // ContentValues holds one value per key, so this put replaces the earlier "inimage" entry
        // with the same choice of bytes.
        if (this.clickListener.adapter.activity.photoBytes != null) {
            contentValues.put("inimage", this.clickListener.adapter.activity.photoBytes);
        } else {
            contentValues.put("inimage", this.clickListener.adapter.activity.defaultImageBytes);
        }
        this.clickListener.adapter.db.update("buy_payment", contentValues, "id=?", new String[]{String.valueOf(this.clickListener.adapter.ids.get(this.clickListener.position))});
        Toast.makeText(this.clickListener.adapter.activity, "Payment edited successfully", Toast.LENGTH_SHORT).show();
        this.clickListener.adapter.activity.dateEdit.setText("");
        this.clickListener.adapter.activity.amountEdit.setText("");
        this.clickListener.adapter.reloadData();
        this.clickListener.dialog.dismiss();
    }
}
