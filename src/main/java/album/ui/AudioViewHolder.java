/*
 * Row holder for the audio layout, which the adapter also uses for type 4 items. bind fills the
 * check box, a display name, the modification date, and duration plus size, and marks the play
 * icon from the file's selected flag. Play-icon taps go to the item listener with the adapter
 * position, and check-box taps go to the action handler. Only those two views have listeners, so a
 * tap elsewhere on the row does nothing.
 */
package album.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.listener.ItemClickListener;
import app.storage.DateFormatter;
import app.storage.StorageUtils;
import app.util.UiUtils;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AudioViewHolder extends MediaViewHolder implements View.OnClickListener {
    public final ItemClickListener host;
    public final ItemActionHandler handler;
    public AppCompatCheckBox checkBox;
    public TextView durationView;
    public TextView nameView;
    public TextView dateView;
    public ImageView playIcon;


    public AudioViewHolder(View view, ItemClickListener host, ItemActionHandler handler) {
        super(view);
        this.host = host;
        this.handler = handler;
        this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
        this.nameView = (TextView) view.findViewById(R.id.tv_name);
        this.durationView = (TextView) view.findViewById(R.id.tv_duration);
        this.dateView = (TextView) view.findViewById(R.id.tv_date);
        this.playIcon = (ImageView) view.findViewById(R.id.iv_play);
        this.checkBox.setOnClickListener(this);
        this.playIcon.setOnClickListener(this);
    }

    @Override
    public void bind(FileModel file) {
        this.checkBox.setChecked(file.isChecked());
        TextView tv = this.nameView;
        String fileName = file.getFileName();
        // A blank name is shown as empty text.
        if (UiUtils.isBlank(fileName)) {
            fileName = "";

        } else if (fileName.contains(".amr") && fileName.length() >= 23) {
            fileName = fileName.substring(16,23);
        }
        tv.setText(fileName);
        // A new formatter is made on every bind and uses the device's default time zone and
        // locale; lastModified is read as epoch milliseconds.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(file.getLastModified());
        this.dateView.setText(format.format(date));
        this.durationView.setText(String.format("%s %s", DateFormatter.formatDuration(file.getDuration()), StorageUtils.formatFileSize(file.getSize())));
        // The handler flips selected when it starts or stops playing this file, so the icon
        // reflects the playing row.
        playIcon.setSelected(file.isSelected());
    }

    @Override
    public void onClick(View view) {
        if (view == this.playIcon) {
            // During layout getAdapterPosition can be -1; both handler methods ignore positions
            // outside the list.
            this.host.onItemClick(getAdapterPosition(), view);
        } else if (view == this.checkBox) {
            this.handler.onCheckChanged(this.checkBox, getAdapterPosition());
        }
    }
}
