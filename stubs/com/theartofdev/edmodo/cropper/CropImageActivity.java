/*
 * The crop area is fixed to the largest centred square and cannot be moved, resized or rotated,
 * unlike the library's screen. The source is decoded downscaled by powers of two until no side
 * exceeds MAX_SIDE, and a source that cannot be opened or decoded ends the screen at once with the
 * error code and the exception.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the cropper's screen: the picture with the largest centred square framed; the
 * button writes that square to the cache dir as PNG and returns its Uri. A picture that cannot be
 * read returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;
    private Bitmap picture;
    private int left, top, side;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            picture = decode(getIntent().getData());
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            return;
        }
        side = Math.min(picture.getWidth(), picture.getHeight());
        left = (picture.getWidth() - side) / 2;
        top = (picture.getHeight() - side) / 2;
        Bitmap shown = picture.copy(Bitmap.Config.ARGB_8888, true);
        Paint frame = new Paint();
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(Math.max(2, side / 100f));
        new Canvas(shown).drawRect(left, top, left + side, top + side, frame);
        ImageView image = new ImageView(this);
        image.setImageBitmap(shown);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setId(android.R.id.button1);
        crop.setOnClickListener(v -> crop());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(crop);
        setContentView(layout);
    }

    private void crop() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(picture, left, top, side, side).compress(Bitmap.CompressFormat.PNG, 100, out);
            finishWith(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
    }

    /**
     * Decodes the picture, halving its size until no side is over MAX_SIDE.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + uri);
            }
            return bitmap;
        }
    }

    private void finishWith(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
