/*
 * Marker view interface for the collection screen; it declares no methods.
 */
package com.telnenex.onionnews.mvp.view;

public interface CollectionActivityView {
}
