/*
 * An empty listener interface that declares no callback methods.
 */
package com.telnenex.domain.interactor.listener;

public interface CollectionActivityFinishListener {

}
