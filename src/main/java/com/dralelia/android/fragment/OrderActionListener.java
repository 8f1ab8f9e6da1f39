/*
 * Every method has an empty default, so an implementer such as NoDriverChoiceListener writes only
 * the callbacks its dialog uses and need not touch the payment group.
 */
package com.dralelia.android.fragment;

/**
 * What the home screen's order dialogs report: the damages payment flow (startPayFlow) and the
 * no-driver dialog (showQxDialog). A listener overrides the calls it acts on.
 */
public interface OrderActionListener {

    /**
     * Events without an override have no effect.
     */
    default void onPaymentStarted() {
    }

    default void onPaymentDismissed() {
    }

    /** The user chose to pay the damages: their id, amount, the balance and the gift money. */
    default void onPayRequested(String damagesId, String amount, String balance, String giveMoney) {
    }

    default void onPaymentDone() {
    }

    default void onPaymentFailed() {
    }

    default void onDialogConfirm() {
    }

    default void onDialogInfo(String first, String second, String third, String fourth) {
    }

    default void onDialogRetry() {
    }

    default void onDialogReset() {
    }

    default void requestPeopleHelp() {
    }
}
