/*
 * A single listener class serves many UI and player callbacks, and the constructor's kind and
 * target decide what each callback does. Each callback casts target to the type it expects.
 * onItemClick branches on kind: 4 for a folder dialog, 6 for a charge adapter and any other value
 * for a product adapter. The remaining callbacks ignore kind, so a listener must be built with a
 * target that matches the interface it is registered under, or the cast throws ClassCastException.
 */
package pay.ui;

import android.view.Display;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.alipay.sdk.app.H5PayActivity;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrozo.core.album.model.SelectModel;
import com.renrozo.core.components.ImageCompareView;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.HomeActivity;
import com.renrozo.recovery.biz.ChargeDto;
import com.renrozo.recovery.biz.ProductDto;

import album.ui.FolderDialog;

import app.handlers.PayResponseListener;
import app.mask.OnMaskChangedListener;
import app.toolbar.ToolbarHost;

import pay.AdapterListener;
import app.pay.ChargeAdapter;
import app.pay.ProductAdapter;

import app.storage.DateFormatter;

import selection.SelectionListener;

import app.listener.ItemClickListener;

import java.util.Random;

public final class UiListener implements
        OnApplyWindowInsetsListener,
        Toolbar.OnMenuItemClickListener,
        TrackSelectionUtil.AdaptiveTrackSelectionFactory,
        ImageCompareView.OnSplitChangeListener,
        OnMaskChangedListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        SelectionListener,
        ItemClickListener,
        AdapterListener {

    @Override
    public void onItemClick(int position, View view) {
        switch (kind) {
            case 4:
                FolderDialog folderDialog = (FolderDialog) target;
                int oldPosition = folderDialog.selectedPosition;
                // Clicking the row that is already selected skips the selection change but still
                // dismisses the dialog.
                if (oldPosition != position) {
                    ((SelectModel) folderDialog.bucketItems.get(oldPosition)).setChecked(false);
                    // The old row is notified before selectedPosition is overwritten, so it
                    // redraws unchecked.
                    folderDialog.adapter.notifyItemChanged(folderDialog.selectedPosition);
                    folderDialog.selectedPosition = position;
                    ((SelectModel) folderDialog.bucketItems.get(position)).setChecked(true);
                    folderDialog.adapter.notifyItemChanged(folderDialog.selectedPosition);
                    // The dialog's callback hears only about real selection changes.
                    ItemClickListener listener = folderDialog.callback;
                    if (listener != null) {
                        listener.onItemClick(position, view);
                    }
                }
                // Runs on every click, whether or not the selection changed.
                folderDialog.dismiss();
                break;
            case 6:
                ChargeAdapter chargeAdapter = (ChargeAdapter) target;
                // Positions below 0 or past the end leave every item unchanged.
                if (position <= -1 || position >= chargeAdapter.items.size()) {

                } else {
                    // Each item ends up selected only if it is the clicked one, and only items
                    // whose flag flips are redrawn; e.g. with 3 items and item 0 selected,
                    // clicking 2 flips and notifies items 0 and 2.
                    for (int index = 0; index < chargeAdapter.items.size(); index++) {
                        ChargeDto dto = (ChargeDto) chargeAdapter.items.get(index);
                        boolean selected = index == position;
                        if (dto.selected != selected) {
                            // The flag differs from the target state here, so toggling it sets it
                            // to selected.
                            dto.selected = !dto.selected;
                            chargeAdapter.notifyItemChanged(index);
                        }
                    }
                }
                break;
            default:
                ProductAdapter productAdapter = (ProductAdapter) target;
                if (position <= -1 || position >= productAdapter.items.size()) {

                } else {
                    for (int index = 0; index < productAdapter.items.size(); index++) {
                        ProductDto dto = (ProductDto) productAdapter.items.get(index);
                        boolean selected = index == position;
                        if (dto.selected != selected) {
                            dto.selected = !dto.selected;
                            productAdapter.notifyItemChanged(index);
                            PayResponseListener listener = productAdapter.listener;
                            // Only the item that becomes selected updates the price text; items
                            // being cleared leave it alone.
                            if (listener != null && dto.selected) {
                                listener.activity.priceText.setText(DateFormatter.formatPrice(dto.price));
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the two handled ids switch fragments: navigation_1 to index 0 and navigation_3 to
        // index 1.
        HomeActivity activity = (HomeActivity) target;
        switch (item.getItemId()) {
            case R.id.navigation_1:
                activity.switchFragment(0);
                return true;
            case R.id.navigation_3:
                activity.switchFragment(1);
                return true;
        }
        // Returning false for any other id tells BottomNavigationView not to show that item as
        // selected.
        return false;
    }

    /**
     * Kind 5: the toolbar's menu clicks go to the host's menu callback, when one is set.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ToolbarHost host = (ToolbarHost) target;
        // With no menu callback set, the click is reported as not handled.
        return host.menuCallback != null && host.menuCallback.onMenuItemClick(item);
    }

    /**
     * Kind 8: the compare view moves its own split, and the compress screen keeps no state about
     * it, so nothing follows a drag.
     */
    @Override
    public void onSplitChanged(float ratio) {
    }

    /**
     * Only onItemClick reads kind; every other callback relies on the type of target alone.
     */
    public final int kind;

    public UiListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        // Pads the overlay by the system window insets at top and bottom, with zero at the sides.
        View overlay = (View) target;

        overlay.setPadding(0, windowInsets.getSystemWindowInsetTop(), 0, windowInsets.getSystemWindowInsetBottom());
        // The insets are returned unchanged, so they are passed on without being consumed.
        return windowInsets;
    }

    public long timeUsToTargetTime(long timeUs) {
        // Converts a time in microseconds to a sample number using the FLAC stream metadata held
        // in target.
        return ((FlacStreamMetadata) target).getSampleNumber(timeUs);
    }

    public void onDefaultDisplayChanged(Display defaultDisplay) {
        // ExoPlayer's display listener and the refresh-rate update it calls are private to it.
    }

    @Override
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        // Each call creates its own unseeded Random, so each selection's choices come from a
        // separate random sequence.
        return new RandomTrackSelection(definition.group, definition.tracks, definition.type, new Random());
    }

    /**
     * Each callback casts this shared object to its own expected type.
     */
    public final Object target;
}
