// Stand-in for Android-Image-Cropper 2.x CropImageActivity: only the members this app calls.
// There is no crop UI: the image is cropped to a centred square and scaled to the requested size.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by {@link CropImage.ActivityBuilder}. With a source Uri (the intent's data) it crops
 * straight away; without one it first asks for an image with ACTION_GET_CONTENT. It finishes with
 * RESULT_OK and the cropped JPEG's file Uri as the result intent's data, with
 * {@link CropImage#CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE} and the exception on failure, or with
 * RESULT_CANCELED when no image is picked.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cropping finishes within one call, so a recreated instance can only be waiting for the
        // picker, whose result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getData();
        if (source != null) {
            cropAndFinish(source);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            finishWithError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropAndFinish(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void cropAndFinish(Uri source) {
        try {
            File output = crop(source);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        } catch (OutOfMemoryError e) {
            finishWithError(new Exception("Not enough memory to crop " + source, e));
        }
    }

    private File crop(Uri source) throws IOException {
        Intent options = getIntent();
        int requestedWidth = options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        int requestedHeight = options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
        int minWidth = options.getIntExtra(CropImage.EXTRA_MIN_RESULT_WIDTH, 0);
        int minHeight = options.getIntExtra(CropImage.EXTRA_MIN_RESULT_HEIGHT, 0);

        Bitmap image = decode(source);
        int side = Math.min(image.getWidth(), image.getHeight());
        if (side < minWidth || side < minHeight) {
            throw new IllegalArgumentException("Crop of " + side + "x" + side
                    + " is smaller than the minimum " + minWidth + "x" + minHeight);
        }

        Bitmap square = Bitmap.createBitmap(image,
                (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
        Bitmap result = square;
        if (requestedWidth > 0 && requestedHeight > 0
                && (requestedWidth != side || requestedHeight != side)) {
            result = Bitmap.createScaledBitmap(square, requestedWidth, requestedHeight, true);
        }

        File output = File.createTempFile("cropped", ".jpg", getCacheDir());
        boolean written = false;
        OutputStream out = new FileOutputStream(output);
        try {
            written = result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            if (!written) {
                output.delete();
            }
        }
        if (!written) {
            throw new IOException("Could not write " + output);
        }
        return output;
    }

    private Bitmap decode(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + source);
        }
        try {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("Cannot decode an image from " + source);
            }
            return image;
        } finally {
            in.close();
        }
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
