/*
 * A single callback that runs when the user confirms the dialog.
 */
package com.dralelia.android.activity;

/** Told when the user confirms the dialog of showConfirmDialog. */
public interface ConfirmListener {

    void onConfirm();
}
