// Stand-in for PictureSelector 2.5's gallery screen: a plain picker for the pictures on the
// device (the files in the public Pictures folder, newest first; the tester puts them there).
// Tapping a row checks it and shows the picture through the app's ImageEngine; the button hands
// the checked pictures back, each with a copy in the app's cache (LocalMedia.getAndroidQToPath).
// With the camera button on, "拍照" asks the device's camera app for a photo (ACTION_IMAGE_CAPTURE
// into a file in the app's cache) and hands that photo back.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PictureSelector itself asks for storage permission and queries MediaStore, so it also finds
 * pictures outside this folder; this picker asks for nothing, and without read access listFiles
 * gives null and the list stays empty.
 */
public class PictureSelectorActivity extends Activity {

    static final String EXTRA_THEME = "picture_selector_theme";
    static final String EXTRA_MAX = "picture_selector_max";
    static final String EXTRA_MIN = "picture_selector_min";
    static final String EXTRA_MODE = "picture_selector_mode";
    static final String EXTRA_CAMERA = "picture_selector_camera";
    static final String EXTRA_FORMAT = "picture_selector_format";
    private static final int REQUEST_CAMERA = 909;

    static ImageEngine engine;
    static OnResultCallbackListener listener;

    private final List<File> pictures = new ArrayList<>();
    private ListView listView;
    private int max, min;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        boolean single = getIntent().getIntExtra(EXTRA_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        max = single ? 1 : getIntent().getIntExtra(EXTRA_MAX, 9);
        min = getIntent().getIntExtra(EXTRA_MIN, 0);

        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(
                f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp|hei[cf])"));
        if (files != null) {
            pictures.addAll(Arrays.asList(files));
            pictures.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        List<String> names = new ArrayList<>();
        for (File picture : pictures) {
            names.add(picture.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(v -> takePhoto());
            root.addView(camera);
        }
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density)));
        listView = new ListView(this);
        listView.setChoiceMode(max == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, max == 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button submit = new Button(this);
        submit.setText("确定");
        root.addView(submit);
        setContentView(root);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.isItemChecked(position) && listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            } else if (engine != null) {
                engine.loadImage(this, pictures.get(position).getAbsolutePath(), preview);
            }
        });
        submit.setOnClickListener(v -> submit());
    }

    private void submit() {
        ArrayList<String> paths = new ArrayList<>(), copies = new ArrayList<>();
        List<LocalMedia> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        File cacheDir = PictureFileUtils.getCacheDir(this);
        cacheDir.mkdirs();
        for (int i = 0; i < pictures.size(); i++) {
            if (!checked.get(i)) {
                continue;
            }
            File picture = pictures.get(i);
            // The copy is made on every Android version here, while PictureSelector fills
            // androidQToPath only on Android Q and later.
            File copy = new File(cacheDir, System.currentTimeMillis() + "_" + picture.getName());
            try {
                copy(picture, copy);
            } catch (IOException e) {
                Toast.makeText(this, "无法读取" + picture.getName(), Toast.LENGTH_SHORT).show();
                return;
            }
            paths.add(picture.getAbsolutePath());
            copies.add(copy.getAbsolutePath());
            result.add(new LocalMedia(picture.getAbsolutePath(), copy.getAbsolutePath()));
        }
        if (result.size() < Math.max(min, 1)) {
            Toast.makeText(this, "至少选择" + Math.max(min, 1) + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        handBack(paths, copies, result);
    }

    private void takePhoto() {
        File cacheDir = PictureFileUtils.getCacheDir(this);
        cacheDir.mkdirs();
        String suffix = getIntent().getStringExtra(EXTRA_FORMAT);
        photo = new File(cacheDir, System.currentTimeMillis() + (suffix == null ? ".jpg" : suffix));
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(capture, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo.getAbsolutePath()));
            handBack(paths, paths, Arrays.asList(new LocalMedia(photo.getAbsolutePath(), photo.getAbsolutePath())));
        }
    }

    private void handBack(ArrayList<String> paths, ArrayList<String> copies, List<LocalMedia> result) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PATHS, paths)
                .putStringArrayListExtra(PictureSelector.EXTRA_COPIES, copies));
        if (listener != null) {
            listener.onResult(result);
            listener = null;
        }
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
