/*
 * Handles taps from the album rows for the AlbumActivity that owns the controls, taking files from
 * its displayFiles by adapter position. onItemClick logs a view event and then acts on the
 * activity's mediaType. Type 1 opens the image pager, or a single-file preview while a scan runs;
 * type 3 toggles playback of one file; type 2 opens the video screen after a login and membership
 * check. onCheckChanged keeps each file's checked flag, the checkedFiles list and the summary in
 * step.
 */
package album.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.listener.ItemClickListener;
import album.scan.FileScanner;
import app.storage.AccountNavigator;
import app.util.UiUtils;

import com.google.android.exoplayer2.MediaItem;
import com.umeng.analytics.MobclickAgent;
import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.core.album.app.ImageDetailPreviewActivity;
import com.renrozo.core.album.app.VideoDetailActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.biz.ConfigDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemActionHandler implements ItemClickListener {
    public final AlbumControls host;


    public ItemActionHandler(AlbumControls host) {
        this.host = host;
    }

    @Override
    public void onItemClick(int position, View view) {
        AlbumActivity albumActivity = (AlbumActivity) host.owner;
        // An empty list, or a position such as -1 from an unbound holder, ends the tap before any
        // event is logged.
        if (albumActivity.displayFiles == null || albumActivity.displayFiles.size() == 0 || position < 0 || position >= albumActivity.displayFiles.size()) {
            return;
        }
        boolean shouldOpen = true;
        final FileModel file = (FileModel) albumActivity.displayFiles.get(position);
        String category = albumActivity.titleView.getText().toString();
        HashMap<String, Object> map = new HashMap<>();
        map.put("item", category);
        MobclickAgent.onEventObject(albumActivity, "sum_view", map);
        if (albumActivity.mediaType == 1) {
            FileScanner mediaLoader = albumActivity.mediaLoader;
            if (mediaLoader == null || !mediaLoader.running) {
                // The pager receives its list, index and activity through static fields set before
                // the start, so it works on this same displayFiles list object.
                ImageDetailActivity.imageFiles = albumActivity.displayFiles;
                ImageDetailActivity.currentIndex = position;
                ImageDetailActivity.albumActivity = albumActivity;
                albumActivity.startActivity(new Intent(albumActivity, ImageDetailActivity.class)
                        .putExtras(albumActivity.getIntent())
                        .putExtra("Checked", albumActivity.checkedFiles.size()));
            } else {
                // While scanning, only the tapped file is passed, as an intent extra, so FileModel
                // travels as a Parcelable or Serializable value.
                albumActivity.startActivity(new Intent(albumActivity, ImageDetailPreviewActivity.class).
                        putExtras(albumActivity.getIntent()).putExtra("key_file_model", file));
            }
        } else if (albumActivity.mediaType == 5) {
            UiUtils.showToast(albumActivity,  "选中图片");
        } else if (albumActivity.mediaType == 3) {
            // Clears selection on every other displayed file first and redraws each cleared row by
            // its index, so after the tap no other displayed file stays selected.
            for (FileModel f : (ArrayList<FileModel>) albumActivity.displayFiles) {
                if (f.isSelected() && f != file) {
                    f.setSelected(false);
                    albumActivity.mediaPanel.adapter.notifyItemChanged(albumActivity.displayFiles.indexOf(f));
                }
            }
            file.setSelected(!file.isSelected());
            albumActivity.mediaPanel.adapter.notifyItemChanged(albumActivity.displayFiles.indexOf(file));
            // Playback follows the new flag: selecting stops the current item and plays this
            // file's path, and deselecting only stops.
            if (file.isSelected()) {
                albumActivity.player.stop();
                MediaItem mediaItem = MediaItem.fromUri(file.getFilePath());
                albumActivity.player.setMediaItem(mediaItem);
                albumActivity.player.prepare();
                albumActivity.player.play();
            } else {
                albumActivity.player.stop();
            }
        } else if (albumActivity.mediaType == 2) {
            if (albumActivity.mediaType == 2) {
                UserDto user = UserContext.getInstance().getUser(albumActivity);
                ConfigDto config = UserContext.getInstance().getConfig(albumActivity);
                // The video opens without checks when config has apply or free set. Otherwise a
                // logged-out user is sent to login and a logged-in non-member to the membership
                // page, and the video stays closed.
                if (config.apply || config.free) {
                    shouldOpen = true;
                } else {
                    if (!user.isLogin()) {
                        AccountNavigator.openLogin(albumActivity);
                        shouldOpen = false;
                    } else if (!user.isVip()) {
                        AccountNavigator.openVip(albumActivity);
                        shouldOpen = false;
                    }
                }
            }
            if (shouldOpen) {
                // The file goes to the video screen through a static field, not through the
                // intent.
                VideoDetailActivity.currentFile = file;
                albumActivity.startActivity(new Intent(albumActivity, VideoDetailActivity.class).putExtras(albumActivity.getIntent()));

            }
        }
    }

    public void onCheckChanged(AppCompatCheckBox checkBox, int position) {
        AlbumActivity albumActivity = (AlbumActivity) host.owner;
        ArrayList list = albumActivity.displayFiles;
        // Positions outside the list are ignored, so a tap on a stale row changes nothing.
        if (position >= 0 && position < list.size()) {
            FileModel file = (FileModel) list.get(position);
            // The check box has already toggled itself when its click arrives, so its new state
            // decides whether the file is added or removed.
            if (checkBox.isChecked()) {
                file.setChecked(true);
                albumActivity.checkedFiles.add(file);
                albumActivity.updateSelectionSummary();
            } else {
                file.setChecked(false);
                albumActivity.checkedFiles.remove(file);
                albumActivity.updateSelectionSummary();
            }
        }
    }
}
