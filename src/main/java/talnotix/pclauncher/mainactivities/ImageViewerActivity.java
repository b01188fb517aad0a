/*
 * Shows the image named by the image_path extra in a swipeable pager, alongside the other images
 * in its folder. onCreate lists the parent directory, keeps the files that
 * DeviceFileUtils.isImageFile accepts, and opens PhotoPagerAdapter at the index of the given path.
 * The share and detail buttons both act on the page currently shown, read through
 * pager.getCurrentItem.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import talnotix.pclauncher.R;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.model.adapters.PhotoPagerAdapter;
import talnotix.pclauncher.utilities.DeviceFileUtils;
import talnotix.pclauncher.utilities.FileDialogs;
import talnotix.pclauncher.workers.BackgroundWorkers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerActivity extends Activity {
    ViewPager pager;
    PagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);

        String path = getIntent().getStringExtra("image_path");

        // listFiles guarantees no order, so pages follow the order the file system returns.
        File[] f = new File(path).getParentFile().listFiles();
        final ArrayList<String> imageFiles = new ArrayList<>();
        for (int i = 0; i < f.length; i++){
            if (DeviceFileUtils.isImageFile(f[i])){
                imageFiles.add(f[i].getAbsolutePath());
            }
        }

        // If the path is not among the image files, the pager starts on the first page.
        int pos = 0;
        for (int i = 0; i < imageFiles.size(); i++){
            if (imageFiles.get(i).equals(path)){
                pos = i;
            }
        }

        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new PhotoPagerAdapter(this, imageFiles);
        pager.setAdapter(adapter);
        pager.setCurrentItem(pos);
        // A limit of 1 keeps one page built on each side of the current one.
        pager.setOffscreenPageLimit(1);

        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);

                Uri bmpUri = Uri.fromFile(new File(imageFiles.get(pager.getCurrentItem())));

                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);

                ImageViewerActivity.this.startActivity(Intent.createChooser(intent, "Share image using"));
            }
        });

        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundWorkers.onUserAction(getApplicationContext());
                FileItem file = new FileItem(imageFiles.get(pager.getCurrentItem()));
                // Size and date are read from the file just before the dialog opens, so they
                // reflect its current state.
                file.setSize(file.getFile().length());
                file.setDate(new Date(file.getFile().lastModified()));
                FileDialogs.showProperties(file, ImageViewerActivity.this);
            }
        });
    }
}
