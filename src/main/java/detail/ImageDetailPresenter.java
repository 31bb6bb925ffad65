package detail;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

import album.ui.ImageDetailHost;
import app.toolbar.ToolbarActivity;

import java.util.ArrayList;

/**
 * Views of the image pager screen: the toolbar with its finish item, the pager, the check box and
 * the two info lines. Checking the shown image updates the album it came from.
 */
public final class ImageDetailPresenter extends ToolbarActivity implements View.OnClickListener {
    public Activity activity;
    public ViewPager viewPager;
    public AppCompatCheckBox checkBox;
    public View checkLayout;
    /** The "date size w*h" line. */
    public TextView infoView;
    public TextView pathView;
    /**
     * Added by onCreateMenu, which runs inside the super constructor, so it has no initializer.
     */
    public MenuItem finishMenuItem;

    public ImageDetailPresenter(Activity activity, ImageDetailHost host) {
        super(activity, host);
        this.activity = activity;
        this.viewPager = activity.findViewById(R.id.view_pager);
        this.checkBox = activity.findViewById(R.id.check_box);
        this.checkLayout = activity.findViewById(R.id.ll_check);
        this.infoView = activity.findViewById(R.id.tv_duration);
        this.pathView = activity.findViewById(R.id.tv_info);
        this.checkBox.setOnClickListener(this);
    }

    @Override
    public void onCreateMenu(Menu menu) {
        finishMenuItem = menu.add(R.string.album_menu_finish);
        finishMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * The finish item closes the pager; the checks made here are already in the album.
     */
    @Override
    public void onMenuItemSelected(MenuItem item) {
        if (item == finishMenuItem) {
            activity.finish();
        }
    }

    /**
     * A tap on the check box gives the shown image the box's state, counts it in the finish item
     * and tells the album screen, which keeps its checked list and summary in step.
     */
    @Override
    public void onClick(View view) {
        ArrayList<FileModel> files = ImageDetailActivity.imageFiles;
        int index = ImageDetailActivity.currentIndex;
        if (view != checkBox || files == null || index < 0 || index >= files.size()) {
            return;
        }
        FileModel file = files.get(index);
        file.setChecked(checkBox.isChecked());
        ImageDetailActivity detail = (ImageDetailActivity) activity;
        detail.initialChecked += file.isChecked() ? 1 : -1;
        detail.updateFinishMenuTitle();
        AlbumActivity albumActivity = ImageDetailActivity.albumActivity;
        if (albumActivity != null && !albumActivity.isFinishing()) {
            albumActivity.onItemChecked(file);
        }
    }
}
