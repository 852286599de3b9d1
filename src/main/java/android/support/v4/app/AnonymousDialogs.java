/*
 * Reuses DialogFragment's show steps from inside the support library's own package, which lets it
 * set the fragment's package-level fields directly and queue a plain add operation.
 */
package android.support.v4.app;

/**
 * Shows a dialog fragment of an anonymous class. The app shows anonymous subclasses of its dialogs
 * throughout, which support library 28's FragmentTransaction.add refuses ("must be a public static
 * class"); this does what DialogFragment.show does, less that check. Such a dialog is not
 * recreated from saved state.
 */
public final class AnonymousDialogs {

    private AnonymousDialogs() {
    }

    public static void show(DialogFragment dialog, FragmentManager manager, String tag) {
        dialog.mDismissed = false;
        dialog.mShownByMe = true;
        // The cast assumes beginTransaction returns a BackStackRecord; any other transaction type
        // fails here with a ClassCastException.
        BackStackRecord transaction = (BackStackRecord) manager.beginTransaction();
        dialog.mFragmentManager = transaction.mManager;
        dialog.mTag = tag;
        // Building the Op by hand skips FragmentTransaction.add and its class check.
        transaction.addOp(new BackStackRecord.Op(BackStackRecord.OP_ADD, dialog));
        transaction.commit();
    }
}
