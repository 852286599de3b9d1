/*
 * Broadcasts data to pager fragments through java.util.Observable.
 */
package org.dravanex.android.utils;

import java.util.Observable;

/**
 * Passes data on to the fragments of a pager. Every notification reaches the observers, whether
 * or not the data changed since the last one.
 */
public class FragmentObserver extends Observable {

    @Override
    public void notifyObservers(Object data) {
        // Observable skips its observers unless the changed flag is set, and notifying clears the
        // flag again.
        setChanged();
        super.notifyObservers(data);
    }
}
