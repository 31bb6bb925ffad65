/*
 * A single click handler whose action is chosen by the integer type. It casts target and argument
 * to the classes that type expects, so the caller must pass matching objects or the click throws
 * ClassCastException. Type 0 closes a confirm dialog and opens a storage-permission settings
 * screen. Types 1 and 2 forward the click to a view holder's listener. Type 3 commits a size-limit
 * dialog's limits. Type 4 and every other value close the dialog and finish the activity.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renrozo.recovery.activity.CompressActivity;
import com.renrozo.recovery.activity.FixActivity;

import app.pay.ConfirmDialog;
import app.pay.PayChannelViewHolder;
import app.pay.ProductViewHolder;
import app.pay.SizeLimitDialog;

@SuppressWarnings("unchecked")
public final class ActionClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object argument;

    public ActionClickListener(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Stores the activity as argument and the dialog as target, which is the layout that type 0,
     * type 4 and the default case read.
     */
    public ActionClickListener(AppCompatActivity activity, ConfirmDialog confirmDialog, int type) {
        this.type = type;
        this.argument = activity;
        this.target = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                ConfirmDialog dialog = (ConfirmDialog) target;
                Context context = (Context) argument;
                dialog.dismiss();
                // The all-files-access settings actions exist only from API 30. Older devices get
                // the app details page instead.
                if (Build.VERSION.SDK_INT >= 30) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity handles the per-app page, this falls back to the general
                        // all-files-access list, which needs no package data. This second start
                        // has no guard and can still throw.
                        e.printStackTrace();
                        context.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                    }
                } else {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // Checking for a handler first avoids ActivityNotFoundException. If none
                    // exists, the click only closes the dialog.
                    if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        // NEW_TASK lets startActivity succeed when the context is not an Activity.
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                }
                return;
            }
            case 1: {
                PayChannelViewHolder paymentChannelVH = (PayChannelViewHolder) target;
                // getBindingAdapterPosition returns -1 (NO_POSITION) for an unbound holder, and
                // that value is passed on unchanged.
                paymentChannelVH.listener.onItemClick(paymentChannelVH.getBindingAdapterPosition(), (View) argument);
                return;
            }
            case 2: {
                ProductViewHolder vipProductVH = (ProductViewHolder) target;
                vipProductVH.listener.onItemClick(vipProductVH.getBindingAdapterPosition(), (View) argument);
                return;
            }
            case 3: {
                SizeLimitDialog sizeLimitDialog = (SizeLimitDialog) target;
                final View.OnClickListener onClickListener = (View.OnClickListener) argument;

                // Limits are saved before the listener runs, so anything it reads from savedMax or
                // savedMin already holds the committed values.
                sizeLimitDialog.savedMax = sizeLimitDialog.maxLimit;
                sizeLimitDialog.savedMin = sizeLimitDialog.minLimit;

                onClickListener.onClick(view);
                sizeLimitDialog.dismiss();
                return;
            }
            case 4: {
                CompressActivity compressActivity = (CompressActivity) argument;
                ConfirmDialog confirmDialog = (ConfirmDialog) target;

                // Calling getClass dereferences the activity, so a null argument throws
                // NullPointerException before the dialog is closed.
                compressActivity.getClass();
                confirmDialog.dismiss();
                compressActivity.finish();
                return;
            }
            // Handles every type not matched above, including negative values.
            default: {
                FixActivity fixActivity = (FixActivity) argument;
                ConfirmDialog confirmDialog = (ConfirmDialog) target;

                fixActivity.getClass();
                confirmDialog.dismiss();
                fixActivity.finish();
            }
        }

    }
}
