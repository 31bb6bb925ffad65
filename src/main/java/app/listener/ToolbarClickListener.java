package app.listener;

import android.view.View;

import album.ui.AlbumControls;

/**
 * Hands a tap on the album toolbar to AlbumControls.onClick, which scrolls the grid back to the top.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final AlbumControls controls;

    public ToolbarClickListener(AlbumControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View view) {
        controls.onClick(view);
    }
}
