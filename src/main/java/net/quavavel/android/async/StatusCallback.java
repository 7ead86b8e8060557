/*
 * Receives one int; AccountSyncTask sends 0 for success, else an error code.
 */
package net.quavavel.android.async;

public interface StatusCallback {
    public void onStatus(int status);
}
