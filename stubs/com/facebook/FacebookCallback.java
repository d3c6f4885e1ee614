// Stand-in for Facebook's FacebookCallback: told how a login, share or game request ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
