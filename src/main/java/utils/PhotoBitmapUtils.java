/*
 * Returns the path of an image that displays upright. When the EXIF orientation is 90, 180 or 270
 * degrees, the image is decoded, rotated by that amount and written as a new JPEG in the app's
 * cache directory, and that file's path is returned. Any other orientation, a file that cannot be
 * decoded, or an I/O failure returns the given path unchanged.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoBitmapUtils {

    public static String amendRotatePhoto(String path, Context context) {
        try {
            int degree;
            // A missing tag defaults to normal and returns early, and mirrored orientations also
            // fall through to the default case.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return path;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return path;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // filter true smooths the rotated pixels. At 90 or 270 degrees the width and height
            // swap, so a 4000x3000 image becomes 3000x4000.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createTempFile picks a new unique name on each call, so repeated calls leave
            // separate files in the cache.
            File file = File.createTempFile("rotated", ".jpg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Re-encoding at quality 90 writes no EXIF orientation, so the new file is not
                // rotated a second time when it is read.
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
