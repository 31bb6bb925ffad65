package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's com.tencent.tauth.UiError (the SDK is not served by any
 * registry): a failed login or profile request.
 */
public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
