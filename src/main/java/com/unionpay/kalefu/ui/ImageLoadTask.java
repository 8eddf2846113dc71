/*
 * Loads a picture that was saved into the app's private files and shows it in an image view.
 * doInBackground takes the first parameter as a URL, keeps its last segment after "/" as the file
 * name, opens that file with openFileInput and decodes a Drawable off the UI thread. onPostExecute
 * then sets the Drawable, or only logs when it is null.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;

import java.io.FileInputStream;
import java.io.IOException;

final class ImageLoadTask extends AsyncTask {
    final DownloadImageView owner;
    final ImageView imageView;

    ImageLoadTask(DownloadImageView owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    private Drawable loadDrawable(String... urls) {
        Drawable d = null;
        try {
            // For "a/b/logo.png" the name is "logo.png"; for "a/b/" it is "b", because split drops
            // trailing empty strings.
            String[] urlSegments = urls[0].split("/");
            String picName = urlSegments[urlSegments.length - 1];
            DebugLog.log("Test", "picName=" + picName);
            FileInputStream localFileInputStream = this.owner.context
                    .openFileInput(picName);
            d = Drawable.createFromResourceStream(
                    this.owner.context.getResources(), null,
                    localFileInputStream, null);
            localFileInputStream.close();
            // A file that opens but does not decode gets theme_error_default, while a file that
            // cannot be opened yields null.
            if (d == null) {
                return this.owner.getResources().getDrawable(
                        R.drawable.theme_error_default);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return d;
        }
        return d;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadDrawable((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Drawable d = (Drawable) result;
        if (d != null) {
            imageView.setImageDrawable(d);
            return;
        }
        DebugLog.log("Test", "result is null");
    }
}
