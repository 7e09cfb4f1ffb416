/*
 * An empty interface that declares no methods and serves only as a type.
 */
package com.telnenex.domain.interactor.in;

public interface SegAtyInteractor {

}
