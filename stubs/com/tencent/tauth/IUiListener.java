package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (the SDK is not served by any
 * registry): the answer of a login or profile request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
