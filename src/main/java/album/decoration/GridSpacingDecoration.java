package album.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a 2dp margin around each cell of the album list, so neighbouring cells are 4dp apart.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = Math.round(view.getResources().getDisplayMetrics().density * 2);
        outRect.set(space, space, space, space);
    }
}
