/*
 * Merges drawable resources, named by strings, into one 300×300 bitmap grid on a background chosen
 * by theme. Decoding happens on the calling thread. The result, or any exception from the work,
 * goes to the MergeCallback before mergeImages returns. thumbnail() alone gives the empty
 * background.
 */
package logo.quiz.commons.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

public class ImageMerger {

    private static final int SIZE = 300;

    private final Context context;

    public ImageMerger(Context context) {
        this.context = context;
    }

    public Bitmap thumbnail(boolean isLightTheme) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // Light theme gets opaque white, any other theme the opaque dark colour.
        new Canvas(bitmap).drawColor(isLightTheme ? 0xFFFFFFFF : 0xFF303030);
        return bitmap;
    }

    public void mergeImages(List<String> imagesPaths, boolean isLightTheme, MergeCallback mergeCallback) {
        try {
            Bitmap mergedImage = thumbnail(isLightTheme);
            Canvas canvas = new Canvas(mergedImage);
            // A square grid just big enough for the list: 5 images give 3 columns and 100 px
            // cells, so image 4 lands at left 100, top 100. An empty list gives 0 columns, and the
            // division then throws ArithmeticException, which reaches onMergeError.
            int columns = (int) Math.ceil(Math.sqrt(imagesPaths.size()));
            int cellSize = SIZE / columns;
            for (int i = 0; i < imagesPaths.size(); i++) {
                // Each string is looked up as a drawable name in this app's package.
                int resId = context.getResources().getIdentifier(imagesPaths.get(i), "drawable", context.getPackageName());
                Bitmap image = BitmapFactory.decodeResource(context.getResources(), resId);
                if (image == null) {
                    throw new IllegalArgumentException("Cannot decode image " + imagesPaths.get(i));
                }
                int left = (i % columns) * cellSize;
                int top = (i / columns) * cellSize;
                // A null source rectangle scales the whole image into its square cell, stretching
                // images that are not square.
                canvas.drawBitmap(image, null, new Rect(left, top, left + cellSize, top + cellSize), null);
            }
            mergeCallback.onMergeComplete(mergedImage);
        } catch (Exception e) {
            mergeCallback.onMergeError(e);
        }
    }

    public interface MergeCallback {

        void onMergeError(Exception e);

        void onMergeComplete(Bitmap mergedImage);
    }
}
