package detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renrozo.core.album.model.FileModel;

import java.util.List;

/**
 * Pager over a list of images. Each page is an ImageView that loadPage fills; taps go to
 * clickCallback and long taps to longClickCallback.
 */
public abstract class ImagePagerAdapter extends PagerAdapter {
    public final Context context;
    public final List<FileModel> files;
    public ImageCallback clickCallback;
    public ImageCallback longClickCallback;

    public ImagePagerAdapter(Context context, List<FileModel> files) {
        this.context = context;
        this.files = files;
    }

    public abstract void loadPage(ImageView imageView, FileModel file);

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadPage(imageView, files.get(position));
        if (clickCallback != null) {
            imageView.setOnClickListener(clickCallback);
        }
        if (longClickCallback != null) {
            imageView.setOnLongClickListener(longClickCallback);
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The list can change under the pager (a scan adds files), so every page is rebuilt after
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
