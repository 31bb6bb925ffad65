package app.provider;

import android.net.Uri;

/**
 * Stand-in for the SDK class holding its content-provider base URI, which AppUtils.getDeviceInfo
 * reads only to have the class initialised.
 */
public abstract class ProviderUris {
    public static final Uri BASE_URI = Uri.EMPTY;
}
