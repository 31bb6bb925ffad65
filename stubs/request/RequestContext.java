package request;

/**
 * Stand-in for the Alipay SDK's per-request context that its error statistics are filed under
 * (SystemUtils.buildResultMap). No member is called.
 */
public class RequestContext {
}
