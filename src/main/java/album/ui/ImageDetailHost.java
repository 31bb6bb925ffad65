/*
 * Marker interface with no members beyond those of LifecycleHost.
 */
package album.ui;

import app.toolbar.LifecycleHost;

public interface ImageDetailHost extends LifecycleHost {
}
