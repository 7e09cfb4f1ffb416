/*
 * Stores the finish listener passed to its constructor and defines no other behavior of its own.
 */
package com.telnenex.domain.interactor.impl;

import com.telnenex.domain.interactor.in.SegAtyInteractor;
import com.telnenex.domain.interactor.listener.SegAtyFinishListener;

public class SegAtyInteractorImpl implements SegAtyInteractor {
    private SegAtyFinishListener listener;

    public SegAtyInteractorImpl(SegAtyFinishListener listener){
        this.listener = listener;
    }
}
