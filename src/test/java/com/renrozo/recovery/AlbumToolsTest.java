/*
 * Robolectric tests of the album screen's tools: sorting, bucket filtering, a width filter dialog
 * and select-all. setUp plants three images with different modification times and pixel sizes,
 * scans them into an AlbumActivity and dismisses the latest dialog, so later dialog lookups find
 * only the dialogs the tests open. Each test drives buttons and dialogs and reads the result back
 * through shown(). pick() clicks a button, reads the row titles of the list dialog it opens and
 * then clicks one row. It idles the main looper after each click, so posted work has run before
 * anything is asserted.
 */
package com.renrozo.recovery;

import static com.renrozo.recovery.AlbumScanTest.image;
import static com.renrozo.recovery.AlbumScanTest.plant;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.FileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumToolsTest {
    private AlbumActivity album;

    /** Three photos, newest first a, c, b; largest first b, c, a; c alone in a hidden folder. */
    @Before
    public void setUp() throws Exception {
        AlbumScanTest.grantAllFilesAccess();
        // The lastModified values only set the order: a is newest, c in between and b oldest,
        // which gives the date order a, c, b. The pixel counts (a 14 400, c 22 500, b 60 000)
        // match the size order b, c, a.
        plant("DCIM/Camera/a.png", image("png", 120, 120)).setLastModified(3_000_000_000_000L);
        plant("DCIM/Camera/b.png", image("png", 300, 200)).setLastModified(1_000_000_000_000L);
        // Putting c under Pictures/.thumbnails places it in a different bucket from the two
        // DCIM/Camera files, which is why bucketFilter sees one bucket of two and another of one.
        plant("Pictures/.thumbnails/c.png", image("png", 150, 150)).setLastModified(2_000_000_000_000L);
        album = AlbumScanTest.scan(R.id.rec_all_photo);
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Returns the displayed names in display order and also checks that the adapter's item count
     * equals that list, so displayFiles and what the panel draws cannot drift apart unnoticed.
     */
    List<String> shown() {
        List<String> names = new ArrayList<>();
        for (FileModel file : album.displayFiles) {
            names.add(file.getFileName());
        }
        assertEquals(names.size(), album.mediaPanel.adapter.getItemCount());
        return names;
    }

    /** Clicks a button of the album, then the row of the list dialog it opens; returns the rows. */
    List<String> pick(int buttonId, int row) {
        album.findViewById(buttonId).performClick();
        // Runs whatever the click posted to the main looper before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        RecyclerView rows = dialog.findViewById(R.id.rv_content_list);
        List<String> names = new ArrayList<>();
        // Only rows the RecyclerView has laid out as children are read; the tests expect all three
        // options to be laid out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_gallery_preview_title)).getText().toString());
        }
        // row is a child index, so 1 clicks the second option.
        rows.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    @Test
    public void sortBySize() {
        assertEquals(List.of("a.png", "c.png", "b.png"), shown());
        // Row 1 is the second sort option: the list reorders to b, c, a and the button takes that
        // option's label.
        assertEquals(List.of("按日期", "按大小", "按文件夹"), pick(R.id.btn_switch_dir, 1));
        assertEquals(List.of("b.png", "c.png", "a.png"), shown());
        assertEquals("按大小", ((TextView) album.findViewById(R.id.btn_switch_dir)).getText().toString());
    }

    @Test
    public void bucketFilter() {
        // Row 1 is the first bucket, holding the two camera files; its label with the count
        // becomes the title.
        assertEquals(List.of("全部", "相册(2)", "其他(1)"), pick(R.id.btn_switch_type, 1));
        assertEquals(List.of("a.png", "b.png"), shown());
        assertEquals("相册(2)", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void widthFilterFromTheDialog() {
        album.findViewById(R.id.btn_switch_width).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing tv_1 and committing keeps a and c and drops b, the widest image.
        dialog.findViewById(R.id.tv_1).performClick();
        dialog.findViewById(R.id.btn_commit).performClick();
        assertEquals(List.of("a.png", "c.png"), shown());
        // A choice cancelled later is not applied by the next filtering.
        album.findViewById(R.id.btn_switch_width).performClick();
        // This relies on the button showing the same Dialog instance again, because the earlier
        // reference is reused.
        dialog.findViewById(R.id.tv_3).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of("a.png", "c.png"), shown());
        // Re-filtering by bucket applies the committed width choice and not the cancelled tv_3, so
        // only a remains: c is outside the bucket and b fails the width choice.
        pick(R.id.btn_switch_type, 1);
        assertEquals(List.of("a.png"), shown());
    }

    @Test
    public void selectAllThenOneOff() {
        TextView checkAll = album.findViewById(R.id.chkAll);
        TextView count = album.findViewById(R.id.tv_check_num);
        checkAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消全选", checkAll.getText().toString());
        assertEquals(3, album.checkedFiles.size());
        // Only the first five characters are compared; any text after them is not checked.
        assertEquals("已选3/3", count.getText().toString().substring(0, 5));
        // Unchecking the box of the first laid-out row removes displayFiles[0] and leaves the
        // other two in display order.
        album.mediaPanel.recyclerView.getChildAt(0).findViewById(R.id.check_box).performClick();
        assertEquals(List.of(album.displayFiles.get(1), album.displayFiles.get(2)), album.checkedFiles);
        assertEquals("已选2/3", count.getText().toString().substring(0, 5));
        assertEquals(View.VISIBLE, count.getVisibility());
    }
}
