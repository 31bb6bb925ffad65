/*
 * Wraps a content Uri as an adaptive-bitmap Icon; the framework method needs API 30.
 */
package app.util;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconUtils {

    public static Icon toIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
