/*
 * Observable whose notifications always reach its observers: each notifyObservers call, including
 * the no-argument one that Observable routes through notifyObservers(null), marks it changed
 * first.
 */
package org.dravanex.android.utils;

import java.util.Observable;

/**
 * App-wide observable for the UI and sub-control entities. Every notification reaches the
 * observers, whether or not the data changed since the last one.
 */
public class UIObserver extends Observable {

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
