package app.mask;

import android.graphics.Path;

/**
 * One finished brush stroke of the watermark mask, kept so the mask can be redrawn after an undo.
 * path is in source-bitmap pixels and width is the brush size it was painted with.
 */
public final class MaskStroke {
    public final Path path;
    public final float width;

    public MaskStroke(Path path, float width) {
        this.path = path;
        this.width = width;
    }
}
