/*
 * Decides whether a download needs the user's consent and, when it does, shows the file's size and
 * reports the choice through one of four callbacks. Only the latest dialog is kept, in a static
 * field, for dismiss.
 */
package com.dalvovex.kuku.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;

import com.dalvovex.kuku.R;

public class DownloadDialog {
    public interface Callback {
        void onCancel();
        void onRemember();
        void onConfirm();
        void onProceed();
    }

    private static AlertDialog dialog;

    public static void show(final Activity activity, String url, int isForce, final Callback callback){
        // Asking is skipped when the download is forced, on Wi-Fi, or after the user chose to
        // remember; onProceed then runs on the caller's thread.
        if (isForce == 1 || NetUtil.isWifi(activity) || DownloadSettings.get(activity).isAgreed()){
            callback.onProceed();
            return;
        }
        // Asks the server for the size with a blocking request on the calling thread, and only
        // then builds the dialog on the UI thread.
        final String size = Formatter.formatFileSize(activity, NetUtil.getUrlContentLength(url));
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface shown, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    callback.onConfirm();
                } else if (which == DialogInterface.BUTTON_NEUTRAL){
                    callback.onRemember();
                } else {
                    callback.onCancel();
                }
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.download_title)
                        .setMessage(activity.getString(R.string.download_message, size))
                        .setPositiveButton(R.string.download_confirm, listener)
                        .setNeutralButton(R.string.download_remember, listener)
                        .setNegativeButton(R.string.download_cancel, listener)
                        .show();
            }
        });
    }

    public static void dismiss(Activity activity){
        // Closes the dialog only if it belongs to this activity, so one activity can't dismiss
        // another's.
        if (dialog != null && dialog.getOwnerActivity() == activity){
            dialog.dismiss();
        }
    }
}
