/*
 * Holds int resource ids for a notification overflow string and three loading strings, and the
 * class cannot be instantiated.
 */
package sdk.resources;

public final class SdkResourceIds {

  public static final int status_bar_notification_info_overflow = 2131820933;
  public static final int alipay_standard_sdk_loading;
  public static final int alipay_standard_sdk_loading_go_auth;
  public static final int alipay_standard_sdk_loading_go_pay;

  private SdkResourceIds() {
  }

  static {
    // These three are assigned in a static block, not inline, so they are not compile-time
    // constants and callers read them at runtime instead of copying them.
    alipay_standard_sdk_loading = 2131820583;
    alipay_standard_sdk_loading_go_auth = 2131820584;
    alipay_standard_sdk_loading_go_pay = 2131820585;
  }
}
