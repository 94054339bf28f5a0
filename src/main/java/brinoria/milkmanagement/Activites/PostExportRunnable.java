/*
 * Finishes an Excel export on the UI thread. It closes the progress dialog whether or not the
 * export succeeded, and only on success opens or shares the Milk or Payment workbook chosen by the
 * activity's reportType.
 */
package brinoria.milkmanagement.Activites;

class PostExportRunnable implements Runnable {
    final ExportHandler handler;
    PostExportRunnable(ExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        System.out.println("onPostExecute");
        if (handler.dialog.isShowing()) {
            handler.dialog.dismiss();
        }
        if(handler.exportDone[0]) {
            if (handler.activity.reportType == 1) {
                // Any pendingAction other than "view", including the initial empty string, leads
                // to sharing.
                if (handler.activity.pendingAction.equals("view")) {
                    handler.activity.viewMilkExcel();
                } else
                    handler.activity.shareMilkExcel();
            } else if (handler.activity.reportType == 2) {
                if (handler.activity.pendingAction.equals("view")) {
                    handler.activity.viewPaymentExcel();
                } else
                    handler.activity.sharePaymentExcel();
            }
        }
    }
}
