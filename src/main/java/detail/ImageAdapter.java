package detail;

import android.content.Context;
import android.widget.ImageView;

import com.renrozo.core.album.model.FileModel;

import app.loader.ImageLoader;
import app.support.DataHolder;

import java.util.List;

/**
 * Image pager whose pages show the whole picture through the shared ImageLoader.
 */
public final class ImageAdapter extends ImagePagerAdapter {

    public ImageAdapter(Context context, List<FileModel> files) {
        super(context, files);
    }

    @Override
    public void loadPage(ImageView imageView, FileModel file) {
        ((ImageLoader) DataHolder.getInstance().first).display(imageView, file.getFilePath());
    }
}
