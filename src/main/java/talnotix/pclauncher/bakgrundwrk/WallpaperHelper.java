package talnotix.pclauncher.bakgrundwrk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public class WallpaperHelper {

    private Context context;
    private AppPreferences preferences;
    private String tag = WallpaperHelper.class.getSimpleName();

    public WallpaperHelper(Context context) {
        this.context = context;
        preferences = new AppPreferences(this.context);
    }


    /**
     * This method exactly returns the screen width
     *
     * @return Screen width
     */

    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getSize is tried first; a runtime lacking it throws NoSuchMethodError, and the
        // deprecated getWidth and getHeight are used instead.
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();

        }
        return point.x;
    }

    /**
     * This method is used to save the provided bitmap to the local storage
     *
     * @param bitmap          wallpaper
     * @param wallpaperImgName image name with which it is saved
     * @return file path of the saved wallpaper, or null if saving failed
     */

    public String saveBitmap(Bitmap bitmap, String wallpaperImgName) {

        String filePath = null;
        // The folder is Android/data/<package>/temp on external storage, so it follows the package
        // name.
        File file = new File(Environment.getExternalStorageDirectory().toString(), "/Android/data/" + this.context.getPackageName() + "/temp");

        boolean success = true;
        // mkdirs runs only when the folder is missing; if it fails, no file is written and null is
        // returned.
        if (!file.exists()) {
            success = file.mkdirs();
        }
        if (success) {
            try (FileOutputStream out = new FileOutputStream(new File(file, wallpaperImgName))) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                Log.d(tag, "Wallpaperimage saved to: " + file.getAbsolutePath() + "/"
                        + wallpaperImgName);
                // The path is set only after compress and close finish, so any exception leaves
                // the result null.
                filePath = file.getAbsolutePath() + "/" + wallpaperImgName;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return filePath;
    }
}
