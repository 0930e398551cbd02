/*
 * Decodes images from app resources or files and either crops them to a circle with a thin gray
 * border or scales them to a fraction of the screen size. makeCircular and scaleToScreen do the
 * work, and the load methods only decode the image and pass the bitmap on. The screen size comes
 * from the activity's display metrics, read once in the constructor. The two divisors are shared
 * mutable state: loadLargeFileDrawable changes them to 1 and 2 and nothing sets them back, so
 * later scaled loads on the same instance use the larger size.
 */
package app.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

public class AvatarBitmapLoader {

    public Activity activity;
    /**
     * Must be non-zero, because scaleToScreen divides the screen size by them.
     */
    public int widthDivisor, heightDivisor;
    public DisplayMetrics metrics;

    public AvatarBitmapLoader(Activity activity) {

        this.activity = activity;
        metrics = activity.getResources().getDisplayMetrics();

        widthDivisor = 2;
        heightDivisor = 4;
    }

    public Bitmap loadCircularResource(int resId) {
        return makeCircular(BitmapFactory.decodeResource(activity.getResources(), resId));
    }

    public Bitmap makeCircular(Bitmap bitmap) {

        // Returns null for a null or recycled bitmap instead of drawing.
        if (bitmap != null && !bitmap.isRecycled()) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap toRound = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setShader(shader);

            Canvas c = new Canvas(toRound);
            // The radius is half the shorter side. For example, a 200x100 bitmap gets radius 50
            // centred at (100, 50), so the circle touches the short edges and the corners stay
            // transparent.
            float radius = (float) (width > height ? height : width) / 2;

            c.drawCircle(width / 2, height / 2, radius, paint);

            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(0.5f);

            // Inset by half the 0.5 stroke width so the border lies inside the filled circle
            // rather than past its edge.
            c.drawCircle(width / 2, height / 2, radius - 0.25f, paint);

            return toRound;
        }
        return null;
    }

    // Originial width and height divider is 2 and 4
    public BitmapDrawable loadFileDrawable(String filePath) {
        return scaleToScreen(BitmapFactory.decodeFile(filePath));

    }

    public BitmapDrawable loadLargeFileDrawable(String filePath){
        widthDivisor = 1;
        heightDivisor = 2;
        return scaleToScreen(BitmapFactory.decodeFile(filePath));
    }

    public BitmapDrawable loadResourceDrawable(int resId) {

        return scaleToScreen(BitmapFactory.decodeResource(activity.getResources(), resId));
    }

    public BitmapDrawable scaleToScreen(Bitmap bitmap) {

        // Requires a non-null bitmap. BitmapFactory returns null when the file or resource cannot
        // be decoded, and getWidth then throws NullPointerException.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Divide the screen size by the divisors to get the target size.
        int newWidth = metrics.widthPixels / widthDivisor;
        int newHeight = metrics.heightPixels / heightDivisor;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);

        // "RECREATE" THE NEW BITMAP
        matrix.postRotate(0);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return new BitmapDrawable(resizedBitmap);
    }

}
