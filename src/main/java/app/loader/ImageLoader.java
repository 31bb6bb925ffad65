package app.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads album pictures and video frames into image views with Glide. A path is either a file path
 * or a content URI string (document files), and Glide reads both.
 */
public class ImageLoader {

    public ImageLoader() {
    }

    /**
     * Grid thumbnail: the picture is cropped to fill the cell.
     */
    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).centerCrop().into(imageView);
    }

    /**
     * Full-screen picture: the whole picture is fitted inside the view.
     */
    public void display(ImageView imageView, String path) {
        Glide.with(imageView).load(path).fitCenter().into(imageView);
    }
}
