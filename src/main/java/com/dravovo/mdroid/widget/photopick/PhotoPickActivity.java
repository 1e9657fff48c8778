/*
 * Activity whose behaviour is chosen by the mode extra read in onCreate. Pick mode opens the
 * system content chooser. In onActivityResult it copies the chosen content into the app cache and
 * returns the path in a CameraSdkParameterInfo. Crop mode decodes a file, cuts the centred square
 * and returns a small Bitmap. Preview mode shows a pager of images and stays until a page is
 * tapped, while pick and crop finish as soon as their result is set.
 */
package com.dravovo.mdroid.widget.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Does the work behind PickUtil: picks an image through the system's content chooser and copies it
 * into the cache, crops an image file to a centred square, or shows images full screen.
 */
public class PhotoPickActivity extends Activity {

    /**
     * Extra keys and mode values shared with PickUtil, which builds the intents.
     */
    static final String EXTRA_MODE = "mode";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_SIZE = "size";
    static final String EXTRA_URLS = "urls";
    static final String EXTRA_POSITION = "position";
    static final int MODE_PICK = 0;
    static final int MODE_CROP = 1;
    static final int MODE_PREVIEW = 2;

    /** the crop result travels inside the Intent, so it is kept well under the binder limit */
    private static final int MAX_RESULT_SIZE = 500;
    private static final int REQUEST_CONTENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode extra means pick.
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_PICK);
        if (mode == MODE_PREVIEW) {
            showPreview();
        } else if (mode == MODE_CROP) {
            crop();
        } else if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CONTENT) return;
        Uri uri = data == null ? null : data.getData();
        // A cancelled pick, missing data or a failed copy all lead to RESULT_CANCELED below.
        String path = uri == null || resultCode != RESULT_OK ? null : copyToCache(uri);
        if (path != null) {
            CameraSdkParameterInfo info = new CameraSdkParameterInfo();
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            // The list always holds exactly one path here, though the result type allows several.
            info.setImage_list(list);
            Intent result = new Intent();
            result.putExtra(CameraSdkParameterInfo.EXTRA_PARAMETER, info);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String copyToCache(Uri uri) {
        // The millisecond timestamp gives each copy its own name, and the name ends in .jpg
        // whatever the picked content is.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void crop() {
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // The requested side is clamped to 1..500 pixels, and defaults to 200 when the extra is
        // missing.
        int size = Math.min(MAX_RESULT_SIZE, Math.max(1, getIntent().getIntExtra(EXTRA_SIZE, 200)));
        Bitmap result = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            while (Math.min(o.outWidth, o.outHeight) / (sample * 2) >= size) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap src = BitmapFactory.decodeFile(path, o);
            if (src != null) {
                int side = Math.min(src.getWidth(), src.getHeight());
                // Cuts the centred square; a 500×375 bitmap loses 62 px on each side.
                Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
                Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
                // RGB_565 uses two bytes per pixel and no alpha, so the largest 500×500 result is
                // 500,000 bytes.
                result = scaled.copy(Bitmap.Config.RGB_565, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            Intent data = new Intent();
            data.putExtra("data", result);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void showPreview() {
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per URL; pages are created as the pager asks for them.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so identity is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                // Tapping any page closes the preview.
                photoView.setOnViewTapListener((view, x, y) -> finish());
                Glide.with(PhotoPickActivity.this).load(urls.get(position)).into(photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // An out-of-range start position is clamped to the first or last page.
        pager.setCurrentItem(Math.max(0, Math.min(urls.size() - 1, getIntent().getIntExtra(EXTRA_POSITION, 0))));
    }
}
