/*
 * Handles the OK button of the edit-price dialog. It checks the entered prices with the same rule
 * the insert path uses, and shows the shared alert when they fail. Otherwise it asks for
 * confirmation, routing Yes to EditConfirmListener and No to EditCancelListener. Both listeners
 * get this object, so they can reach the adapter, the row position and the edit dialog.
 */
package brinoria.milkmanagement.Activites;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import utils.AppUtils;

class EditPriceClickListener implements View.OnClickListener {
    final Selsetmilkprice.MilkPriceAdapter adapter;
    final int position;
    final Dialog dialog;

    EditPriceClickListener(Selsetmilkprice.MilkPriceAdapter adapter, int position, Dialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Because && binds tighter than ||, the edit fails only when both fields are blank or both
        // match AppUtils.ZERO_PATTERN.
        if (adapter.activity.cowPriceEdit.getText().toString().trim().length() == 0 && adapter.activity.buffaloPriceEdit.getText().toString().trim().length() == 0 ||
                adapter.activity.cowPriceEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN) && adapter.activity.buffaloPriceEdit.getText().toString().trim().matches(AppUtils.ZERO_PATTERN)) {
            adapter.activity.initAlertDialog();
            adapter.activity.alertTitle.setText("Please set milk price");
            adapter.activity.alertDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage("Are you sure want to edit this...?");
            // The prompt cannot be dismissed by back or outside touch, so one of its two buttons
            // must be chosen.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new EditConfirmListener(this));
            builder.setNegativeButton("No", new EditCancelListener(this));
            builder.create();
            builder.show();


        }
    }
}
