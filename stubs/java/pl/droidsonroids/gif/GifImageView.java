/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable), written for this project.
 * Not the library's code. The served library decodes GIFs in native code, which cannot load under
 * Robolectric, so this is a plain ImageView: it shows its src / setImageResource image (a GIF
 * resource shows as a still picture).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
