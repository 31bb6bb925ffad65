package album.ui;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.FileModel;

import java.util.Comparator;

/**
 * Orders the album grid by the choice in the sort dialog (AlbumActivity.sortSelector): 0 date,
 * 1 size, 2 folder (app group name), 3 duration. Before the dialog is first opened, date is used.
 * Ties, and the date order itself, fall back to FileModel's order: newest first, then largest.
 */
public final class FileSortComparator implements Comparator<FileModel> {
    public final AlbumActivity activity;

    public FileSortComparator(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(FileModel first, FileModel second) {
        FolderDialog sortDialog = activity.sortSelector;
        int order = sortDialog == null ? 0 : sortDialog.selectedPosition;
        int result = 0;
        switch (order) {
            case 1:
                // Largest first.
                result = Long.compare(second.getSize(), first.getSize());
                break;
            case 2:
                String firstName = first.getAppTypeName() == null ? "" : first.getAppTypeName();
                String secondName = second.getAppTypeName() == null ? "" : second.getAppTypeName();
                result = firstName.compareTo(secondName);
                break;
            case 3:
                // Longest first.
                result = Long.compare(second.getDuration(), first.getDuration());
                break;
        }
        return result != 0 ? result : first.compareTo(second);
    }
}
