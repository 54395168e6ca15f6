/*
 * Every step runs inside onCreate with no user input: the extras are read, the image is decoded
 * and turned upright by loadBitmap, CropImageView computes the crop window and cuts it, and
 * writeJpeg stores it. The screen then finishes at once. Success and failure both return an intent
 * whose CROP_IMAGE_EXTRA_RESULT holds an ActivityResult, with a null error on success.
 */
package com.ixvatia.reader.widget.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.solviro.reader.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: loads the picked image, cuts out the centred crop window of the asked aspect
 * ratio, writes it as JPEG to the output uri and returns the result. Its only view, built in
 * code, is the CropImageView holding the image.
 */
public class CropImageActivity extends Activity {

    /** Longest side the picked image is decoded at; larger images are sampled down. */
    private static final int MAX_DECODE_SIZE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImageView = new CropImageView(this);
        cropImageView.setBackgroundColor(Color.BLACK);
        setContentView(cropImageView);

        Intent intent = getIntent();
        // A missing source extra leaves this null, which loadBitmap turns into an IOException and
        // so into the error result.
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Uri output = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OUTPUT);
        // Passed unchanged to Bitmap.compress as the JPEG quality, which Android takes in the
        // range 0 to 100.
        int quality = intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_QUALITY, 90);
        // Only with the fix flag set is a ratio applied, each side defaulting to 1. CropImageView
        // ignores a zero or negative side and crops the whole image instead.
        if (intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT, false)) {
            cropImageView.setAspectRatio(intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 1),
                    intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 1));
        }

        try {
            cropImageView.setImageBitmap(loadBitmap(source));
            Bitmap cropped = cropImageView.getCroppedImage();
            // With no output uri, the crop goes to a new temporary file in the app cache folder.
            // The caller is not told that path.
            if (output == null) {
                output = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
            }
            writeJpeg(cropped, output, quality);
            setResult(null, RESULT_OK);
        } catch (Exception e) {
            setResult(e, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        // Reached on both paths, so the activity never stays open after its result is set.
        finish();
    }

    /**
     * Takes the error first, so its signature differs from Activity.setResult(int, Intent), which
     * it calls with the built intent.
     */
    private void setResult(Exception error, int resultCode) {
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(error));
        setResult(resultCode, data);
    }

    /**
     * Decodes the image at uri, sampled down to at most MAX_DECODE_SIZE per side and turned
     * upright as its EXIF orientation says.
     */
    private Bitmap loadBitmap(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image to crop");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the image size into outWidth and outHeight, without
        // allocating pixels. Its stream is used up, so the image is opened again for the real
        // decode.
        bounds.inJustDecodeBounds = true;
        InputStream in = openInput(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            FileUtil.close(in);
        }
        // Doubles the sample size until both sides fit, using integer division. For example, a
        // 5000 x 3000 image gives 5000 > 2048 at 1, then 2500 > 2048 at 2, then 1250 at 4, so it
        // decodes at about 1250 x 750.
        int sampleSize = 1;
        while (bounds.outWidth / sampleSize > MAX_DECODE_SIZE || bounds.outHeight / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = openInput(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            FileUtil.close(in);
        }
        // decodeStream returns null rather than throwing when the data is not a decodable image.
        if (bitmap == null) {
            throw new IOException("cannot decode image " + uri);
        }
        int degrees = getRotation(uri);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The rotated copy swaps width and height for 90 and 270 degrees. The true flag
            // filters the pixels while rotating.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * file: uris are read directly, others (content:) through the content resolver.
     */
    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    /**
     * Returns 0 when the tag is missing, for any orientation other than the three plain rotations
     * (mirrored ones included), and on any error.
     */
    private int getRotation(Uri uri) {
        try {
            ExifInterface exif;
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = openInput(uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    FileUtil.close(in);
                }
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // No readable EXIF data: the image is taken as upright.
            return 0;
        }
    }

    private void writeJpeg(Bitmap bitmap, Uri output, int quality) throws IOException {
        OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output);
        // ContentResolver.openOutputStream may return null, which is turned into an IOException
        // here.
        if (out == null) {
            throw new IOException("cannot write " + output);
        }
        try {
            // compress reports failure by returning false rather than throwing.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot compress the cropped image");
            }
            out.flush();
        } finally {
            // FileUtil.close ignores null and swallows an IOException thrown by close, so a
            // failing close does not change the result.
            FileUtil.close(out);
        }
    }
}
