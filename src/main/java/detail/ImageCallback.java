package detail;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Page taps of the image pager. Kind 0 (tap) shows or hides the toolbar and the info panel, so the
 * picture can be seen alone. Kind 1 (long tap) checks or unchecks the shown image, as the check box
 * does, while the check box is offered.
 */
public final class ImageCallback implements View.OnClickListener, View.OnLongClickListener {
    public final ImageDetailPresenter presenter;
    public final int kind;

    public ImageCallback(ImageDetailPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Toolbar toolbar = presenter.toolbarHost.toolbar;
        View panel = (View) presenter.infoView.getParent();
        int visibility = panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        panel.setVisibility(visibility);
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (presenter.checkLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        presenter.checkBox.toggle();
        presenter.onClick(presenter.checkBox);
        return true;
    }
}
