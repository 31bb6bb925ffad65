/*
 * Marks a LifecycleOwner that a ToolbarActivity registers its keyboard-hiding observer on.
 */
package app.toolbar;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleHost extends LifecycleOwner {}
