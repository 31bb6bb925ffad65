package app.storage;

import request.RequestContext;

/**
 * Stand-in for the Alipay SDK's error statistics that SystemUtils.buildResultMap reports a
 * malformed result to. Nothing is sent.
 */
public abstract class ErrorReporter {
    public static void reportError(RequestContext context, String type, String event, Throwable e) {
    }
}
