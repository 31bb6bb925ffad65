/*
 * Bottom sheet that lists album buckets in a RecyclerView, one radio row each, tinted with the
 * model's check colors, and sizes itself to the shorter screen side once created. Row clicks go
 * through a UiListener built with kind 4 and this dialog.
 */
package album.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.WidgetModel;
import com.renrozo.recovery.R;

import java.util.ArrayList;
import java.util.List;

import pay.ui.UiListener;
import app.listener.ItemClickListener;

public final class FolderDialog extends BottomSheetDialog {
    public ItemClickListener callback;

    public SelectAdapter adapter;

    public List bucketItems;

    public WidgetModel widgetModel;

    public int selectedPosition = 0;

    public FolderDialog(AlbumActivity activity, WidgetModel model, ArrayList items, ItemClickListener listener) {
        super(activity, R.style.Album_Dialog_Folder);
        setContentView(R.layout.album_dialog_floder);

        this.widgetModel = model;
        // The adapter keeps this same list reference, so changes made to it later show up in the
        // rows once the adapter redraws.
        this.bucketItems = items;
        this.callback = listener;

        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_content_list);

        // Layout
        getContext();
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new SelectAdapter(activity, bucketItems, model.getBucketItemCheckSelector());
        adapter.listener = new UiListener(4, this);

        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width is the shorter screen side, height fills the window
        Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            int width;
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);
            // Taking the smaller real display side keeps the sheet at portrait width in landscape:
            // a 1080 by 2340 display gives 1080 either way round.
            width = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);

            window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);

            // Transparent status bar, colored navigation bar
            window.setStatusBarColor(0);
            window.setNavigationBarColor(widgetModel.getNavigationBarColor());
        }
    }
}
