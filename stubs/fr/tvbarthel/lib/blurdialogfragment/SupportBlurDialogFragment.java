/* Stand-in for the blurred dialog library fr.tvbarthel.lib.blurdialogfragment: a support DialogFragment
 * that, while shown, covers its activity with a blurred copy of it. */
package fr.tvbarthel.lib.blurdialogfragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Captures the activity's decor view once in onStart, shrinks it by getDownScaleFactor, box-blurs
 * it on the calling thread with a row pass then a column pass, and adds it over the decor until
 * onDismiss or onDestroyView removes it.
 */
public class SupportBlurDialogFragment extends DialogFragment {

    private ImageView mBlurView;

    /** The activity's picture is shrunk by this factor before blurring. */
    protected float getDownScaleFactor() {
        return 4.0f;
    }

    /** Box blur radius, in pixels of the shrunk picture. */
    protected int getBlurRadius() {
        return 8;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBlurView == null && getActivity() != null) {
            ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
            int w = decor.getWidth();
            int h = decor.getHeight();
            if (w == 0 || h == 0) {
                // A decor not yet laid out gets no blur, and nothing retries later.
                return;
            }
            Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(full));
            int sw = Math.max(1, (int) (w / getDownScaleFactor()));
            int sh = Math.max(1, (int) (h / getDownScaleFactor()));
            Bitmap small = Bitmap.createScaledBitmap(full, sw, sh, true);
            int[] pixels = new int[sw * sh];
            int[] tmp = new int[sw * sh];
            small.getPixels(pixels, 0, sw, 0, 0, sw, sh);
            boxBlur(pixels, tmp, sw, sh, getBlurRadius(), true);
            boxBlur(tmp, pixels, sw, sh, getBlurRadius(), false);
            Bitmap blurred = Bitmap.createBitmap(pixels, sw, sh, Bitmap.Config.ARGB_8888);
            mBlurView = new ImageView(getActivity());
            mBlurView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBlurView.setImageBitmap(blurred);
            decor.addView(mBlurView, new ViewGroup.LayoutParams(w, h));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        removeBlur();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeBlur();
    }

    private void removeBlur() {
        if (mBlurView != null) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
            mBlurView = null;
        }
    }

    /** One pass of a box blur along rows (or columns): each pixel becomes the mean of 2r+1 pixels. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean rows) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int px = rows ? Math.max(0, Math.min(w - 1, x + k)) : x;
                    int py = rows ? y : Math.max(0, Math.min(h - 1, y + k));
                    int c = in[py * w + px];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                }
                int n = 2 * r + 1;
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }
}
