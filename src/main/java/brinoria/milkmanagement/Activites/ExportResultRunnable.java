/*
 * Finishes an Excel export on the UI thread: it dismisses the progress dialog, then, only when the
 * export set its success flag, opens or shares the expense or consolidate workbook according to
 * the activity's reportType and action.
 */
package brinoria.milkmanagement.Activites;

class ExportResultRunnable implements Runnable {

    final CattleExportHandler handler;

    ExportResultRunnable(CattleExportHandler handler) {

        this.handler = handler;
    }

    @Override
    public void run() {

        System.out.println("onPostExecute");
        if (handler.dialog.isShowing()) {
            handler.dialog.dismiss();
        }
        if (handler.success[0]) {
            if (handler.activity.reportType == 1) {
                // Any action other than "view", including the empty default, takes the share
                // branch.
                if (handler.activity.action.equals("view"))
                    handler.activity.viewExpenseExcel();
                else handler.activity.shareExpenseExcel();
            } else if (handler.activity.reportType == 2) {
                if (handler.activity.action.equals("view"))
                    handler.activity.viewConsolidateExcel();
                else handler.activity.shareConsolidateExcel();

            }
        }
    }

}
