/*
 * Handles clicks on the video detail screen: action 0 finishes it, and any other action exports
 * the video the screen shows, read from its static currentFile, after an account gate.
 */
package album.ui;

import android.view.View;

import app.storage.AccountNavigator;

import com.renrozo.core.album.app.VideoDetailActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import java.util.ArrayList;

// Click listener for video-related Activity actions
public final class VideoClickListener implements View.OnClickListener {
    public final int action; // Action type
    public final VideoDetailActivity activity; // Target Activity instance

    public VideoClickListener(VideoDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                // Close the screen
                VideoDetailActivity detailActivity = activity;
                FileModel fileModel = VideoDetailActivity.currentFile;
                detailActivity.finish();
                break;

            default:
                // Export video
                detailActivity = activity;
                fileModel = VideoDetailActivity.currentFile;

                com.bumptech.glide.UsageAnalytics.logExport(detailActivity, 1, "导出视频");
                UserDto user = UserContext.getInstance().getUser(detailActivity);
                // With the config's apply flag off, a user not logged in is sent to login and a
                // logged-in user without VIP to the VIP screen; either way ready stays false and
                // nothing is exported.
                boolean ready = UserContext.getInstance().getConfig(detailActivity).apply;
                if (!ready) {
                    if (!user.isLogin()) {
                        // Login required
                        AccountNavigator.openLogin(detailActivity);
                    } else if (!user.isVip()) {
                        // VIP required
                        AccountNavigator.openVip(detailActivity);
                    } else {
                        // Ready
                        ready = true;
                    }
                }
                if (ready) {
                    // exportAll takes a list, so the current file is wrapped in a one-element
                    // list; the rest of the export happens in that call.
                    ArrayList<FileModel> modelList = new ArrayList<>();
                    modelList.add(VideoDetailActivity.currentFile);
                    detailActivity.exportTask.exportAll(modelList);
                }
                break;
        }
    }
}
