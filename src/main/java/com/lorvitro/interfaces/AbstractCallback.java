/*
 * Result callback: onSuccess receives the response as an untyped Object, and onFailed takes
 * nothing.
 */
package com.lorvitro.interfaces;

public interface AbstractCallback {
    void onSuccess(Object serverResponse);

    void onFailed();
}
