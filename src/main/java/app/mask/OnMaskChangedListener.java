package app.mask;

/**
 * Mask-changed listener type of MaskImageView. The view holds the screen's UiListener (kind 10)
 * under this type and updates that listener's WatermarkActivity itself, so no method is needed.
 */
public interface OnMaskChangedListener {
}
