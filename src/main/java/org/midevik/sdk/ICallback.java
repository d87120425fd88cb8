/*
 * Single-method receiver for one result of a Data subtype.
 */
package org.midevik.sdk;

public interface ICallback<T extends Data> {
    void Call(T t);
}
