/*
 * Stand-in for ImageSelector's ImgSelActivity (com.yuyh.library.imgsel), which no registry here
 * serves: lets the user pick pictures with the system picker (ACTION_GET_CONTENT, the camera
 * beside it when the config asks) or take one with the camera (ACTION_IMAGE_CAPTURE), copies them
 * into files under the cache directory, crops a single pick when the config asks, and returns the
 * file paths to the caller as the string list extra "result".
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands picking to the system chooser or camera instead of showing the library's own picture grid,
 * and the returned paths are copies made under the cache directory on each pick.
 */
public class ImgSelActivity extends Activity {

    public static final String INTENT_RESULT = "result";
    private static final int REQ_PICK = 1;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        activity.startActivityForResult(createIntent(activity, config), requestCode);
    }

    public static void startActivity(Fragment fragment, ImgSelConfig config, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.requireContext(), config), requestCode);
    }

    private static Intent createIntent(android.content.Context context, ImgSelConfig config) {
        return new Intent(context, ImgSelActivity.class)
                .putExtra("multiSelect", config.multiSelect)
                .putExtra("toCamera", config.toCamera)
                .putExtra("needCamera", config.needCamera)
                .putExtra("needCrop", config.needCrop)
                .putExtra("maxNum", config.maxNum)
                .putExtra("crop", new int[]{config.aspectX, config.aspectY, config.outputX, config.outputY})
                .putExtra("title", config.title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getIntent().getBooleanExtra("toCamera", false)) {
            startActivityForResult(camera, REQ_PICK);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("multiSelect", false));
        Intent chooser = Intent.createChooser(pick, getIntent().getStringExtra("title"));
        if (getIntent().getBooleanExtra("needCamera", false)) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(chooser, REQ_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                paths = save(data);
            } catch (IOException e) {
                paths.clear();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, paths));
        }
        finish();
    }

    private ArrayList<String> save(Intent data) throws IOException {
        boolean multiSelect = getIntent().getBooleanExtra("multiSelect", false);
        int max = multiSelect ? Math.max(getIntent().getIntExtra("maxNum", 1), 1) : 1;
        File dir = new File(getCacheDir(), "imgsel");
        dir.mkdirs();
        String stamp = String.valueOf(System.currentTimeMillis());
        ArrayList<String> paths = new ArrayList<>();
        // Android's camera, when given no output uri, returns only a small thumbnail in this
        // extra, so a photo taken here is saved at that reduced size.
        Bitmap shot = data.getParcelableExtra("data");
        if (shot != null) {
            // A camera without an output uri hands its picture back in the "data" extra.
            File file = new File(dir, stamp + ".jpg");
            writeJpeg(shot, file);
            paths.add(file.getPath());
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && paths.size() < max; i++) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uris.get(i)));
            File file = new File(dir, stamp + "_" + i + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("no content at " + uris.get(i));
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            paths.add(file.getPath());
        }
        if (!multiSelect && getIntent().getBooleanExtra("needCrop", false) && paths.size() == 1) {
            String cropped = crop(paths.get(0), new File(dir, stamp + "_crop.jpg"));
            if (cropped != null) {
                paths.set(0, cropped);
            }
        }
        return paths;
    }

    /** Cuts the largest centred aspectX:aspectY part and scales it to outputX x outputY. */
    private String crop(String path, File target) throws IOException {
        int[] crop = getIntent().getIntArrayExtra("crop");
        Bitmap source;
        try (InputStream in = new FileInputStream(path)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null || crop == null || crop[0] <= 0 || crop[1] <= 0 || crop[2] <= 0 || crop[3] <= 0) {
            return null;
        }
        int width = source.getWidth();
        int height = width * crop[1] / crop[0];
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * crop[0] / crop[1];
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                Math.max(width, 1), Math.max(height, 1));
        writeJpeg(Bitmap.createScaledBitmap(part, crop[2], crop[3], true), target);
        return target.getPath();
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
