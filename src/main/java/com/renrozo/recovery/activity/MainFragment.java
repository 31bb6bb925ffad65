/*
 * Routes taps on recovery and repair buttons through a chain of permission checks before a feature
 * opens. onClick stores the tapped view id in clickedId and checks storage access: all-files
 * access on API 30+, or the first two DateFormatter.PERMISSIONS entries on API 23–29. When access
 * is held it calls checkStorageAccess; otherwise it asks for it. checkStorageAccess maps clickedId
 * to category numbers and, on API 30–33 only, checks persisted read grants on directory trees
 * before askPhoneBinding and openFeature run. onActivityResult (0x000c) and
 * onRequestPermissionsResult (0x000b, 0x2711) re-enter this chain, so clickedId must still hold
 * the original tap when they fire.
 */
package com.renrozo.recovery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppItem;
import app.util.AppUtils;
import app.util.DialogClickListener;
import app.util.DismissClickListener;
import app.util.PermissionClickListener;
import app.util.UiUtils;

import com.umeng.analytics.MobclickAgent;
import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.WidgetModel;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import app.pay.ConfirmDialog;
import app.pay.DismissCancelListener;
import app.pay.PhoneBindDialog;

import app.storage.DateFormatter;
import app.storage.SystemUtils;

import app.handlers.FragmentRefreshTask;

import album.ui.CancelDialogListener;

import app.tasks.ResponseRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;

    /**
     * The rec_main button; onCreateView also posts the guide runnable to it, so that runnable runs
     * only after the view is attached.
     */
    public Button mainButton;
    /**
     * Id of the last tapped view. checkStorageAccess and openFeature both switch on it, and the
     * permission callbacks reuse it, so it must not change between the tap and the result. A value
     * that matches no listed id takes the default branches: categories 1, 2 and 3, and file
     * recovery.
     */
    public int clickedId = 0;

    /**
     * Decides whether the tapped feature may open now or a directory-access dialog is needed
     * first. Repair ids return right after askPhoneBinding/openFeature without any directory
     * check. Every other id builds a category list, tests the persisted grants and, if they are
     * missing, shows a dialog instead of opening.
     */
    public final void checkStorageAccess() {
        boolean repair = false;
        switch (clickedId) {
            case R.id.fix_clear:
            case R.id.fix_color:
            case R.id.fix_scan:
            case R.id.fix_stretch:
            case R.id.fix_compress:
                //修复
            case R.id.btn_photo_compress:
            case R.id.btn_photo_crop:
            case R.id.fix_watermark:
                // fix_compress falls through on purpose, so every repair id lands here with repair
                // set.
                repair = true;
                break;
        }

        //修复类功能无需检查目录授权
        if (repair) {
            if (askPhoneBinding()) return;
            openFeature();
            return;
        }

        // Category numbers that are compared with AppItem.category below. For example,
        // rec_all_video gives [1, 3], so only gallery apps with category 1 or 3 need a grant.
        ArrayList<Integer> categories = new ArrayList<>();
        switch (clickedId) {
            case R.id.rec_all_photo:
            case R.id.rec_main:
                categories.add(1);
                break;
            case R.id.rec_all_video:
                categories.add(1);
                categories.add(3);
                break;
            case R.id.rec_other_photo:
            case R.id.rec_other_video:
            case R.id.rec_wx_audio:
                categories.add(5);
                break;
            case R.id.rec_qq_photo:
            case R.id.rec_qq_video:
                categories.add(3);
                break;
            case R.id.rec_wx_photo:
            case R.id.rec_wx_video:
                categories.add(2);
                break;
            // Covers file recovery and any id not listed, which requires categories 1, 2 and 3.
            default:
                //文件恢复
                categories.add(1);
                categories.add(2);
                categories.add(3);
                break;

        }

        Context context = getContext();
        //仅 API 30 到 33 做该检查
        boolean grant = context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE || Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
        if (!grant) {
            // On API 33, grants are per app directory. An app counts as granted when a persisted
            // read grant's URI string, lower-cased, ends with its lower-cased package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ArrayList<AppItem> apps = SystemUtils.getGalleryApps(context);
                for (AppItem app : apps) {
                    if (!categories.contains(app.category)) {
                        continue;
                    }
                    for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                        if (permission.isReadPermission() && permission.getUri().toString().toLowerCase().endsWith(app.packageName.toLowerCase())) {
                            app.granted = true;
                            break;
                        }
                    }
                }
                // grant becomes true only if every app in the requested categories was matched. If
                // no gallery app falls in those categories, it stays true.
                grant = true;
                for (AppItem app : apps) {
                    if (!categories.contains(app.category)) {
                        continue;
                    }
                    if (!app.granted) {
                        grant = false;
                        break;
                    }
                }
            } else {
                // API 30–32 needs one persisted read grant whose URI string equals the primary
                // Android/data tree exactly, percent-encoding included.
                for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                    if (permission.isReadPermission() && permission.getUri().toString().equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")) {
                        grant = true;
                        break;
                    }
                }
            }
        }
        if (grant) {
            if (askPhoneBinding()) return;
            openFeature();
            return;
        }
        // Type 0 task, handed to the "later" button's DismissClickListener, which receives it when
        // the dialog is dismissed.
        FragmentRefreshTask refresh = new FragmentRefreshTask(this, 0);
        context = getContext();
        if (context == null) {
            return;
        }

        String message = context.getString(R.string.dialog_auth_android_data);
        // The dialog gets the resource string as its main text. The detail text built below goes
        // into the second text view, tv_content_1.
        ConfirmDialog dialog = new ConfirmDialog(context, message, 0);
        String content;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            message = "为达到更好的扫描效果，请授予以下目录访问权限";

            // Builds a numbered HTML list of gallery apps in the requested categories, each with a
            // green or red status. path records the first package name that is not granted.
            int count = 0;
            content = "";
            String path = "";
            ArrayList<AppItem> apps = SystemUtils.getGalleryApps(context);
            List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
            for (int i = 0; i < apps.size(); i++) {
                AppItem app = apps.get(i);
                if (!categories.contains(app.category)) {
                    continue;
                }

                // The grant scan runs again on the list returned by this second getGalleryApps
                // call, because the flags printed below come from it.
                for (UriPermission permission : permissions) {
                    if (permission.isReadPermission() && permission.getUri().toString().toLowerCase().endsWith(app.packageName.toLowerCase())) {
                        app.granted = true;
                        break;
                    }
                }

                if (UiUtils.isBlank(path) && !app.granted) {
                    //记录未授权目录
                    path = app.packageName;
                }

                // The first entry has no leading break. With app A granted and app B not, count 0
                // gives "1、A <green status>", then count 1 appends "<br/>2、B <red status>".
                content = count == 0 ?
                        String.format("%d、%s %s", count + 1, app.name, app.granted ? "<font color='#4caf50'>已授权</font>" : "<font color='#f44336'>未授权</font>") :
                        String.format("%s<br/>%d、%s %s", content, count + 1, app.name, app.granted ? "<font color='#4caf50'>已授权</font>" : "<font color='#f44336'>未授权</font>");
                count++;
            }
            message += "<br/>" + content;

            Spanned spanned = Html.fromHtml(message);
            TextView text = dialog.findViewById(R.id.tv_content_1);
            text.setVisibility(View.VISIBLE);
            text.setText(spanned);
            // content now carries the first ungranted package name to DialogClickListener. It
            // stays empty when every listed app is granted, and the else branch also sets it empty
            // on API 30–32.
            content = path;
        } else {
            message = "为达到更好的扫描效果，请授予<b>Android/data</b>目录访问权限";
            Spanned spanned = Html.fromHtml(message);
            TextView text = dialog.findViewById(R.id.tv_content_1);
            text.setVisibility(View.VISIBLE);
            text.setText(spanned);
            content = "";
        }

        // Commit passes the dialog, this fragment, the package name and type 0x0001. Cancel uses
        // type 0x0000 with the refresh task.
        dialog.setCommitButton(context.getString(R.string.dialog_auth), new DialogClickListener(dialog, this, content, 0x0001));
        dialog.setCancelButton(context.getString(R.string.dialog_auth_later), new DismissClickListener(dialog, refresh, 0x0000));

        dialog.show();
    }

    /**
     * The last step before a feature opens: a signed-in user without a phone number is asked for
     * the phone-number permission (PermissionClickListener type 0), whose result (0x2711) binds the
     * number and then opens the feature. Returns true when it asked.
     */
    public final boolean askPhoneBinding() {
        UserDto user = UserContext.getInstance().getUser(getContext());
        // A user who is not signed in, or who already has a phone, gets false, so the caller opens
        // the feature at once.
        if (!user.isLogin() || user.hasPhone()) {
            return false;
        }
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.dialog_bind_phone), 0);
        dialog.setCommitButton(getString(R.string.dialog_auth), new PermissionClickListener(dialog, this, 0));
        dialog.setCancelButton(getString(R.string.dialog_cancel), new CancelDialogListener(dialog, 7));
        dialog.show();
        return true;
    }

    /**
     * Returns silently when the fragment has no context. Otherwise it logs a "sum_scan" analytics
     * event with the model title as "item", then starts AlbumActivity with the media type, the
     * category array, the model and the column count as extras.
     */
    public final void openAlbum(int type, int[] categories, WidgetModel model, int columnCount) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String feature = model.getTitle();
        HashMap<String, Object> map = new HashMap<>();
        map.put("item", feature);
        MobclickAgent.onEventObject(context, "sum_scan", map);

        Intent intent = new Intent(context, AlbumActivity.class).putExtra("KEY_WIDGET_MODEL", model)
                .putExtra("KEY_MEDIA_TYPE", type).putExtra("KEY_APP_TYPE", categories).putExtra("KEY_COLUMN_COUNT", columnCount);
        context.startActivity(intent);
    }

    /**
     * Opens the feature for clickedId. Recovery ids call openAlbum with a media type and a
     * category array that can differ from the list checked earlier; for example, rec_all_photo
     * checks [1] but opens with {1, 4}. rec_wx_audio uses a single column, and every other album
     * uses four.
     */
    public final void openFeature() {
        WidgetModel.Builder builder = WidgetModel.create(getContext());
        switch (clickedId) {
            case R.id.rec_all_photo:
                openAlbum(1, new int[]{1, 4}, builder.title(getString(R.string.feature_all_photo)).build(), 4);
                break;
            case R.id.rec_all_video:
                openAlbum(2, new int[]{1, 3, 4}, builder.title(getString(R.string.feature_all_video)).build(), 4);
                break;
            case R.id.rec_other_photo:
                openAlbum(1, new int[]{5}, builder.title(getString(R.string.feature_other_photo)).build(), 4);
                break;
            case R.id.rec_other_video:
                openAlbum(2, new int[]{5}, builder.title(getString(R.string.feature_other_video)).build(), 4);
                break;
            case R.id.rec_qq_photo:
                openAlbum(1, new int[]{3}, builder.title(getString(R.string.feature_qq_photo)).build(), 4);
                break;
            case R.id.rec_qq_video:
                openAlbum(2, new int[]{3}, builder.title(getString(R.string.feature_qq_video)).build(), 4);
                break;
            case R.id.rec_wx_audio:
                openAlbum(3, new int[]{0}, builder.title(getString(R.string.feature_wx_audio)).build(), 1);
                break;
            case R.id.rec_wx_photo:
                openAlbum(1, new int[]{2}, builder.title(getString(R.string.feature_wx_photo)).build(), 4);
                break;
            case R.id.rec_wx_video:
                openAlbum(2, new int[]{2}, builder.title(getString(R.string.feature_wx_video)).build(), 4);
                break;
            case R.id.rec_main:
                openAlbum(1, new int[]{1}, builder.title(getString(R.string.feature_album_recovery)).build(), 4);
                break;
            //修复
            case R.id.fix_color:
            case R.id.fix_clear:
            case R.id.fix_scan:
            case R.id.fix_stretch:
                // fix_color keeps the default mode 1, while fix_clear, fix_scan and fix_stretch
                // give 2, 3 and 4. The mode is sent to FixActivity as "fix.ext.type".
                int mode = 1;
                switch (clickedId) {
                    case R.id.fix_clear:
                        mode = 2;
                        break;
                    case R.id.fix_scan:
                        mode = 3;
                        break;
                    case R.id.fix_stretch:
                        mode = 4;
                        break;
                }

                startActivity(new Intent(getContext(), FixActivity.class).putExtra("fix.ext.type", mode));
                break;
            case R.id.fix_compress:
                //照片压缩
                startActivity(new Intent(getContext(), CompressActivity.class));
                break;
            case R.id.fix_watermark:
            case R.id.btn_photo_compress:
            case R.id.btn_photo_crop:
                // These three ids only show a toast and open nothing.
                UiUtils.showToast(getContext(), "功能开发中");
                break;
            default:
                openAlbum(4, new int[]{0}, builder.title(getString(R.string.feature_file)).build(), 4);
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result can arrive after the fragment is detached. Without this guard, getContext
        // inside checkStorageAccess could return null.
        if (!isAdded()) {
            return;
        }
        // Request 0x000c resumes the chain using the clickedId stored by the original tap.
        if (requestCode == 0x000c) {
            checkStorageAccess();
        }
    }

    @Override
    public void onClick(View view) {
        // Saved before any prompt so that later callbacks know which feature to open.
        clickedId = view.getId();

        Context context = getContext();
        boolean isGrant = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isGrant = Environment.isExternalStorageManager();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isGrant = true;
            // Only the first two entries of DateFormatter.PERMISSIONS are checked. Below API 23
            // the branch after this one treats access as held.
            for (int i = 0; i < 2; i++) {
                if (context.checkSelfPermission(DateFormatter.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    isGrant = false;
                    break;
                }
            }
        } else {
            isGrant = true;
        }

        //申请权限
        if (isGrant) {
            checkStorageAccess();
            return;
        }

        // Type 0x0002 task, given either to requestAllFilesAccess or to the "later" button of the
        // dialog below.
        FragmentRefreshTask task = new FragmentRefreshTask(this, 0x0002);
        final Context ctx = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DateFormatter.requestAllFilesAccess(ctx, task);
        } else {
            String message = ctx.getString(R.string.dialog_auth_refused);
            ConfirmDialog dialog = new ConfirmDialog(ctx, message, 0);
            // The dialog cannot be dismissed by back or outside taps, so one of its two buttons
            // must be chosen.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // PermissionClickListener type 1 here, compared with type 0 for the phone request in
            // askPhoneBinding.
            dialog.setCommitButton(ctx.getString(R.string.dialog_auth), new PermissionClickListener(dialog, this, 1));
            dialog.setCancelButton(ctx.getString(R.string.dialog_auth_later), new DismissClickListener(dialog, task, 0x0002));

            message = ctx.getString(R.string.dialog_permission_purpose);
            TextView text = dialog.findViewById(R.id.tv_content_1);
            text.setVisibility(View.VISIBLE);
            text.setText(message);

            dialog.show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_main, group, false);
        mainButton = view.findViewById(R.id.rec_main);

        // Stays true when config.apply is set, so the guide runnable is posted only when apply is
        // false and "pref.guide.1" reads 0.
        boolean isPracticed = true;
        Context context = getContext();
        if (!UserContext.getInstance().getConfig(context).apply) {
            AppUtils.initStorage(context);
            isPracticed = AppUtils.prefs.getInt("pref.guide.1", 0) != 0;
        }
        if (!isPracticed) {
            mainButton.post(new ResponseRunnable(7, this));
        }

        mainButton.setOnClickListener(this);
        view.findViewById(R.id.rec_all_photo).setOnClickListener(this);
        view.findViewById(R.id.rec_other_photo).setOnClickListener(this);
        view.findViewById(R.id.rec_other_video).setOnClickListener(this);
        view.findViewById(R.id.rec_qq_photo).setOnClickListener(this);
        view.findViewById(R.id.rec_qq_video).setOnClickListener(this);
        view.findViewById(R.id.rec_wx_audio).setOnClickListener(this);
        view.findViewById(R.id.rec_wx_photo).setOnClickListener(this);
        view.findViewById(R.id.rec_wx_video).setOnClickListener(this);
        view.findViewById(R.id.rec_all_video).setOnClickListener(this);
        view.findViewById(R.id.fix_color).setOnClickListener(this);
        view.findViewById(R.id.fix_clear).setOnClickListener(this);
        view.findViewById(R.id.fix_scan).setOnClickListener(this);
        view.findViewById(R.id.fix_stretch).setOnClickListener(this);
        view.findViewById(R.id.fix_compress).setOnClickListener(this);
        //以下按钮在布局中可能不存在
        View photoCompressButton = view.findViewById(R.id.btn_photo_compress);
        if (photoCompressButton != null) {
            photoCompressButton.setOnClickListener(this);
        }
        View photoCropButton = view.findViewById(R.id.btn_photo_crop);
        if (photoCropButton != null) {
            photoCropButton.setOnClickListener(this);
        }
        View watermarkButton = view.findViewById(R.id.fix_watermark);
        if (watermarkButton != null) {
            watermarkButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined. Denial runs a type 1 refresh task directly on API
        // 30+, and calls requestAllFilesAccess below that.
        if (requestCode == 0x000b) {
            //存储权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkStorageAccess();
            } else {
                FragmentRefreshTask task = new FragmentRefreshTask(this, 0x0001);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    task.execute();
                } else {
                    DateFormatter.requestAllFilesAccess(getActivity(), task);
                }
            }
        }
        //手机号权限
        if (requestCode == 0x2711) {
            Context context;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                context = getContext();
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String phoneNumber = "";
                // The number is read only before API 23 or when READ_PHONE_NUMBERS is held; a
                // blank or null number is normalised to "".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
                    phoneNumber = manager.getLine1Number();
                    if (UiUtils.isBlank(phoneNumber)) {
                        phoneNumber = "";
                    }
                }
                // Without a number, binding falls back to PhoneBindDialog.
                if (UiUtils.isBlank(phoneNumber)) {
                    UiUtils.showToast(context, "未获取到您的手机号码，请使用短信验证");
                    //获取不到手机号,使用短信验证弹框
                    new PhoneBindDialog(getActivity()).show();

                } else {
                    String message = String.format("手机号码【%s】将绑定您当前登录账号", phoneNumber);
                    ConfirmDialog dialog = new ConfirmDialog(context, message, 0);

                    // This DialogClickListener overload takes the fragment before the dialog. Type
                    // 0x0004 receives the number to bind.
                    dialog.setCommitButton(getString(R.string.guide_agree), new DialogClickListener(this, dialog, phoneNumber, 0x0004));
                    dialog.setCancelButton(getString(R.string.dialog_cancel), new CancelDialogListener(dialog, 7));
                    // A back press or an outside tap goes through DismissCancelListener type 1,
                    // not the cancel button's listener.
                    dialog.setOnCancelListener(new DismissCancelListener(dialog, 1));

                    dialog.show();
                }

            } else {
                UiUtils.showToast(getContext(), "您已拒绝了获取手机号码权限");
                //打开应用详情设置页
                context = getContext();
                Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.parse("package:" + context.getPackageName());
                i.setData(uri);
                // The settings screen is started only if some activity resolves the intent.
                // NEW_TASK is added because the intent is started from a plain Context.
                if (context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        }
    }

    @Override
    public final void onResume() {
        // Adds nothing beyond the superclass.
        super.onResume();
    }
}
