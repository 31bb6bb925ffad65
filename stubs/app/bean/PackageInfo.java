package app.bean;

/**
 * Stand-in for the Alipay SDK's local web-pay package description (the update record whose
 * SHA-256 LocalWebPayManager checks before unzipping). Only the field the app's remnant reads.
 */
public class PackageInfo {
    public String sha256;
}
