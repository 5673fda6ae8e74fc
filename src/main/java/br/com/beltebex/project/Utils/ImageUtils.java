/*
 * Loads a remote image into an ImageView with Picasso, skipping empty addresses, and turns an
 * image file into Base64 JPEG text for sending as a string.
 */
package br.com.beltebex.project.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /**
     * A null or empty url leaves the view as it is.
     */
    public static void LoadImageByUrl(Context context, String url, ImageView imageView) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Picasso.with(context).load(url).into(imageView);
    }

    /**
     * The image at filePath as JPEG, Base64-encoded.
     */
    public static String ConvertBitmapTo64(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; NO_WRAP below keeps the Base64 text free of line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
