/*
 * Applies a fetched name on the UI thread: it saves the handler's names[0] in preferences under
 * "dropbox_name", sets the activity's dropboxState to 2, then asks the activity to refresh its
 * Dropbox display.
 */
package brinoria.milkmanagement;

import utils.PrefsHelper;

class DropboxNameUpdater implements Runnable {
    final DropboxNameHandler handler;

    DropboxNameUpdater(DropboxNameHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        System.out.println("onPostExecute");
        System.out.println("result ; " + this.handler.names[0]);
        PrefsHelper prefsHelper = new PrefsHelper();
        // Reads names[0] directly, so an empty array throws ArrayIndexOutOfBoundsException here
        // before any state changes.
        prefsHelper.putString(this.handler.activity, "dropbox_name", this.handler.names[0]);
        // The state is set before updateDropboxState so the refresh reads the new value of 2.
        this.handler.activity.dropboxState = 2;
        this.handler.activity.updateDropboxState();
    }
}
