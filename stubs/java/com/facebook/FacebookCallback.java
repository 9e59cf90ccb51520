// Stand-in for the Facebook share SDK (a sign-in service, not served here): the callback of a share.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
