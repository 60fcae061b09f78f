/*
 * Shows a plain list of image files found recursively, by extension, under the public Pictures,
 * DCIM and Download folders and returns only the one tapped, so multiple selection and camera
 * capture never happen here.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image picker library's screen: lists the image files under the device's
 * Pictures, DCIM and Download folders; the one tapped is returned as ArrayList<Image> under
 * "ImagePickerImages" with RESULT_OK.
 */
public class ImagePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<File> files = new ArrayList<>();
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS}) {
            collect(Environment.getExternalStoragePublicDirectory(folder), files);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Image> images = new ArrayList<>();
            images.add(new Image(files.get(position).getPath()));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
            finish();
        });
        setContentView(list);
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().toLowerCase().matches(".*\\.(png|jpe?g|webp|gif|bmp|heic)")) {
                out.add(f);
            }
        }
    }
}
