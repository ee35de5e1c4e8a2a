/** Stand-in for the Facebook SDK's FacebookCallback (obfuscated as com.facebook.h): the outcome of a login. */
package com.facebook;

public interface h<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(k error);
}
