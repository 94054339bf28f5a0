/*
 * Runs on the UI thread after an Excel export ends. It closes the progress dialog, then acts only
 * if the export set the shared done flag: sellerType 1 opens or shares the milk report and
 * sellerType 2 the payment report. It views when excelShareView is exactly "view" and shares
 * otherwise.
 */
package brinoria.milkmanagement.Activites;

class DismissAndOpenRunnable implements Runnable {
    final ExportDoneHandler handler;

    DismissAndOpenRunnable(ExportDoneHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        System.out.println("onPostExecute");
                    if (handler.dialog.isShowing()) {
                        handler.dialog.dismiss();
                    }
                    // Any sellerType other than 1 or 2 leaves the dialog closed and opens nothing.
                    if (handler.done[0]) {
                        if (handler.owner.sellerType == 1) {
                            if (handler.owner.excelShareView.equals("view")) {
                                handler.owner.viewMilkExcel();
                            } else {
                                handler.owner.shareMilkExcel();
                            }
                        } else if (handler.owner.sellerType == 2) {
                            if (handler.owner.excelShareView.equals("view")) {
                                handler.owner.viewPaymentExcel();
                            } else {
                                handler.owner.sharePaymentExcel();
                            }
                        }
                    }
                }
}
