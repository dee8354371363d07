/*
 * Part of the stand-in for the com.theartofdev.edmodo.cropper library (not served by any Maven
 * registry): the crop screen. Loads the given image (or lets the user pick one with
 * ACTION_GET_CONTENT), shows it in a CropImageView and returns the framed part as a JPEG written
 * to the cache directory.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;
    private static final int MAX_SIDE = 2048;

    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropView = new CropImageView(this);
        cropView.setGuidelines(CropImageView.Guidelines.valueOf(
                getIntent().getStringExtra(CropImage.EXTRA_GUIDELINES) != null
                        ? getIntent().getStringExtra(CropImage.EXTRA_GUIDELINES) : "ON"));

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button crop = new Button(this);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(v -> cropAndFinish());

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(crop);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);

        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            showImage(source);
        } else if (savedInstanceState == null) {
            // With no source this stub asks only ACTION_GET_CONTENT for an image, while the real
            // cropper offers a chooser of camera and gallery apps.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            showImage(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showImage(Uri uri) {
        try {
            cropView.setImageBitmap(decode(uri));
        } catch (IOException e) {
            finishWithError(e);
        }
    }

    /** Decodes the image, scaled down by powers of two until no side exceeds MAX_SIDE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // The image is decoded as stored, without the EXIF rotation the real cropper applies,
            // so a photo stored sideways is shown and cropped sideways here.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        return bitmap;
    }

    private void cropAndFinish() {
        Bitmap cropped = cropView.getCroppedImage();
        if (cropped == null) {
            finishWithError(new IOException("No image to crop"));
            return;
        }
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out)));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }
}
