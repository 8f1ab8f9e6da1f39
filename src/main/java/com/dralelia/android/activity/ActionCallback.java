/*
 * One callback with no arguments, so anything the action needs comes from the implementing
 * object's own state.
 */
package com.dralelia.android.activity;

/** Told when the user presses OK in the alert of showAlert. */
public interface ActionCallback {

    void onOK();
}
