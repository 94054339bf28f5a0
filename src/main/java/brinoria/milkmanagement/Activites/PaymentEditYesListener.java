/*
 * Writes a confirmed payment edit into the buy_payment row whose id sits at the click listener's
 * position, taking amount, date and image from the adapter's activity. Afterwards it clears the
 * date and amount fields, calls the adapter's reloadData and closes the edit dialog. The prompt
 * itself closes because an AlertDialog button dismisses its dialog after the click.
 */
package brinoria.milkmanagement.Activites;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

class PaymentEditYesListener implements DialogInterface.OnClickListener {
    final PaymentEditClickListener clickListener;

    PaymentEditYesListener(PaymentEditClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        ContentValues contentValues = new ContentValues();
        // Amount and date are put only when non-empty, so an empty field leaves that stored column
        // as it was.
        if (!this.clickListener.adapter.activity.amountEdit.getText().toString().trim().equals("")) {
            contentValues.put(" paidamt", this.clickListener.adapter.activity.amountEdit.getText().toString().trim());
        }
        if (!this.clickListener.adapter.activity.dateEdit.getText().toString().trim().equals("")) {
            // The text is split on hyphens and its three parts reversed, so "a-b-c" is stored as
            // "c-b-a". A value with fewer than two hyphens throws ArrayIndexOutOfBoundsException
            // on split[1] or split[2].
            String[] split = this.clickListener.adapter.activity.dateEdit.getText().toString().trim().split("\\-");
            String date = split[0];
            String month = split[1];
            String year = split[2];
            contentValues.put("date", year + "-" + month + "-" + date);
        }
        // The image column is always written. With no new photo, defaultImageBytes replaces
        // whatever image was stored.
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
