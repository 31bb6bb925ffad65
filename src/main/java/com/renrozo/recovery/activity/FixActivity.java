/*
 * Runs one image-fix flow: the user picks a gallery photo, it is uploaded to an endpoint chosen by
 * fixType, and the result can then be compared, saved to the gallery or reported. onCreate reads
 * fixType and sets the title. onClick checks config, login, VIP status and a per-type free count
 * before letting the user pick. onActivityResult loads the picked photo and starts the upload
 * through FixRequestListener. originPath, resultPath and remark are shared state: picking sets
 * originPath, and viewing, saving and reporting do nothing while their paths or remark are still
 * blank. onDestroy cancels pending work and deletes the result file.
 */
package com.renrozo.recovery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.util.ActionClickListener;
import app.storage.StorageUtils;
import app.util.AppUtils;
import app.util.UiUtils;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.AppHelper;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.signature.AndroidResourceSignature;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.bumptech.glide.signature.ObjectKey;
import com.renrozo.core.album.app.ImageDetailActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.album.model.WidgetModel;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.ConfigDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.ApiRequest;

import app.pay.ConfirmDialog;
import app.pay.LoadingDialog;
import app.pay.MediaExporter;

import album.scan.ScanUtils;

import app.handlers.FixRequestListener;

import album.ui.ActivityClickListener;
import album.ui.CancelDialogListener;

import app.storage.AccountNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Call;

public class FixActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_CODE = 0;

    /**
     * Read from the "fix.ext.type" extra, defaulting to 1, and picks both the title and the upload
     * endpoint. The two switches split values differently: for example, 5 gets the color title but
     * posts to the stretch endpoint.
     */
    public int fixType;
    public LinearLayout chooseLayout;
    public LinearLayout resultLayout;
    public ImageView originImage;
    public LinearLayout uploadLayout;
    public LinearLayout downloadLayout;
    public ImageView resultImage;
    public AppCompatButton saveButton;
    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    public Call uploadCall;

    /**
     * Both paths start empty, and the isBlank checks below treat empty as not set yet.
     */
    public String originPath = "";
    public String resultPath = "";
    /**
     * Text sent by the report button, which refuses to send while it is blank.
     */
    public String remark = "";

    public LoadingDialog loadingDialog;
    /**
     * Created in onCreate and cancelled in onDestroy, so it lives exactly as long as this screen.
     */
    public MediaExporter dcimSaver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_primary));

        setContentView(R.layout.activity_fix);

        Intent intent = this.getIntent();
        fixType = intent.getIntExtra("fix.ext.type", 1);

        chooseLayout = findViewById(R.id.ll_choose);
        resultLayout = findViewById(R.id.ll_result);
        originImage = findViewById(R.id.iv_origin);
        uploadLayout = findViewById(R.id.ll_upload);
        downloadLayout = findViewById(R.id.ll_download);
        resultImage = findViewById(R.id.iv_result);
        saveButton = findViewById(R.id.btn_save_dcim);
        // Hidden until a result exists. onClick uses its visibility as the sign that a fix result
        // is on screen.
        saveButton.setVisibility(View.INVISIBLE);

        // The default branch sits between the cases, but Java still matches 4, 3 and 2 first. Type
        // 1 and any unlisted value get the color title.
        switch (fixType) {
            case 4: {
                TextView titleLabel = findViewById(R.id.tv_title);
                titleLabel.setText(R.string.fix_stretch);
            }
            break;
            default: {
                TextView titleLabel = findViewById(R.id.tv_title);
                titleLabel.setText(R.string.fix_color);
            }
            break;
            case 3: {
                TextView titleLabel = findViewById(R.id.tv_title);
                titleLabel.setText(R.string.fix_scan);
            }
            break;
            case 2: {
                TextView titleLabel = findViewById(R.id.tv_title);
                titleLabel.setText(R.string.fix_clear);
            }
            break;
        }

        // 顶部导航条
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(
                new ActivityClickListener(4, this)
        );
        // FixRequestListener is built with a different code for each use: 0 for the upload, 1 for
        // the report and 2 for this export.
        dcimSaver = new MediaExporter(this, 1, new FixRequestListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cleanup runs after super.onDestroy: first the export, then the dialog, then the network
        // call.
        if (dcimSaver != null) {
            dcimSaver.cancel();
        }

        dismissLoading();

        // Only an executed call that isn't already cancelled is cancelled, so a call that never
        // started is left untouched.
        if (uploadCall != null && uploadCall.isExecuted() && !uploadCall.isCanceled()) {
            uploadCall.cancel();
        }

        // The result file is deleted with the screen, so a result that has not been exported to
        // the gallery is lost on exit.
        if (!UiUtils.isBlank(this.resultPath)) {
            File temp = new File(this.resultPath);
            if (temp.isFile() && temp.exists()) {
                temp.delete();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never leaves directly. It asks for confirmation, and the commit listener decides
        // whether to quit.
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.dialog_msg_scan_cancel), 0);

        dialog.setCommitButton(getString(R.string.dialog_quit), new ActionClickListener(this, dialog, 5));
        dialog.setCancelButton(getString(R.string.dialog_cancel), new CancelDialogListener(dialog, 6));
        dialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the pick started in onClick. A cancelled pick changes nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri uri = data.getData();

            // 加载所选图片
            Glide.with(this).load(uri).dontAnimate().into(originImage);

            // Switches the choose panel from its upload prompt to a preview of the picked photo.
            chooseLayout.setBackgroundResource(R.color.white_transparent_dark);
            originImage.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);

            // The content URI is resolved to a file path because the upload takes a File. The
            // preview is already shown even if this fails.
            originPath = StorageUtils.getFilePathFromUri(this, uri);
            // A picked item with no file path can't be uploaded.
            if (UiUtils.isBlank(originPath)) {
                UiUtils.showToast(this, getString(R.string.api_data_error));
                return;
            }

            final File file = new File(originPath);

            // Closes any dialog left from an earlier pick, so only one loading dialog is held at a
            // time.
            dismissLoading();

            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            // The stretch endpoint is the fallback. Types 2, 3 and 1 override it, so 4 and any
            // unlisted value post to stretch.
            String url = "/app/sdk/stretch";
            switch (fixType) {
                case 2:
                    url = "/app/sdk/clear";
                    break;
                case 3:
                    url = "/app/sdk/scan";
                    break;
                case 1:
                    url = "/app/sdk/color";
                    break;
            }
            uploadCall = ApiRequest.upload(this, url, file, new FixRequestListener(this, 0));
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose: {
                // Once a result is on screen, tapping the photo opens the comparison viewer at the
                // original (index 0) instead of picking again.
                if (saveButton.getVisibility() == View.VISIBLE) {
                    openImageDetail(0);
                } else {
                    boolean checked = false;
                    UserDto userDto = UserContext.getInstance().getUser(this);
                    ConfigDto configDto = UserContext.getInstance().getConfig(this);
                    // Checks run in this order: config.apply lets everyone through; otherwise a
                    // logged-out user goes to login, a VIP passes, and others pass only if free
                    // use is on and the count allows it.
                    if (configDto.apply) {
                        checked = true;
                    } else {
                        if (!userDto.isLogin()) {
                            AccountNavigator.openLogin(this);
                        } else if (userDto.isVip()) {
                            checked = true;
                        } else if (configDto.free) {
                            // The count is kept per fix type. For example, fixType 3 reads
                            // "pref.app.free.3".
                            String prefName = String.format("%s.%s", "pref.app.free", String.valueOf(fixType));
                            AppUtils.initStorage(this);
                            // 免费使用次数少于 2 次
                            boolean isFree = AppUtils.prefs.getLong(prefName, 0L) < 2L;
                            if (isFree) {
                                checked = true;
                            } else {
                                AccountNavigator.openVip(this);
                            }
                        } else {
                            AccountNavigator.openVip(this);
                        }
                    }
                    if (checked) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 2);

                        // The feature use is logged when the picker opens, before the user has
                        // chosen anything.
                        com.bumptech.glide.UsageAnalytics.logFeatureUse(this, fixType);
                    }
                }
            }
            break;
            // The result panel opens the viewer at the result (index 1), and only once a result
            // exists.
            case R.id.ll_result: {
                if (saveButton.getVisibility() == View.VISIBLE) {
                    openImageDetail(1);
                }
            }
            break;
            case R.id.btn_expose: {
                // The remark is what identifies the generated result to the "/app/jb" request, so
                // there is nothing to report without it.
                if (UiUtils.isBlank(this.remark)) {
                    UiUtils.showToast(this, "暂未生成修复图片");
                } else {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("remark", remark);

                    ApiRequest.http(this, "/app/jb", jsonBody, new FixRequestListener(this, 1));
                }
            }
            break;
            case R.id.btn_save_dcim: {
                // The file is wrapped as a single image FileModel with a plain file path, not a
                // document URI, for the exporter.
                if (!UiUtils.isBlank(resultPath)) {
                    ArrayList<FileModel> files = new ArrayList<>();

                    FileModel fileModel = new FileModel();
                    fileModel.setMediaType(1);
                    fileModel.setFileName(StorageUtils.getFileNameOrDefault(resultPath));
                    fileModel.setFilePath(resultPath);
                    fileModel.setDocumentUri(false);

                    files.add(fileModel);

                    dcimSaver.exportAll(files);
                }
            }
            break;
        }
    }

    /**
     * Does nothing unless both paths are set and both files still exist on disk.
     */
    public final void openImageDetail(int index) {
        if (!(UiUtils.isBlank(this.originPath) || UiUtils.isBlank(this.resultPath))) {
            File originFile = new File(this.originPath);
            File resultFile = new File(this.resultPath);

            if (originFile.exists() && resultFile.exists()) {
                ArrayList<FileModel> imageFiles = new ArrayList<>();
                imageFiles.add(buildFileModel(this.originPath));
                imageFiles.add(buildFileModel(this.resultPath));

                // Images are handed over through static fields of ImageDetailActivity rather than
                // the intent, so these must be set before startActivity. index 0 is the original
                // and 1 is the result.
                ImageDetailActivity.imageFiles = imageFiles;
                ImageDetailActivity.currentIndex = index;

                WidgetModel widgetModel = WidgetModel.create(this)
                        .title(getString(R.string.feature_album_recovery))
                        .build();
                // Check boxes are hidden because the viewer is only used here to compare the two
                // images.
                widgetModel.setHideCheck(true);

                Intent intent = new Intent(this, ImageDetailActivity.class);
                intent.putExtra("KEY_WIDGET_MODEL", widgetModel);
                intent.putExtra("Checked", 0);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Fills the name, size and modified time from the file, marks it as media type 1, then lets
     * ScanUtils.decodeSize add to the model from the file.
     */
    public static FileModel buildFileModel(String path) {
        FileModel fileModel = new FileModel();
        File file = new File(path);
        fileModel.setFilePath(path);
        fileModel.setFileName(file.getName());
        fileModel.setMediaType(1);
        fileModel.setLastModified(file.lastModified());
        fileModel.setSize(file.length());
        ScanUtils.decodeSize(fileModel);
        return fileModel;
    }
}
