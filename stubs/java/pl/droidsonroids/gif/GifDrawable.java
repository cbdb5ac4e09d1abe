// Stand-in for android-gif-drawable's GifDrawable: the served library decodes through a native
// library that can't load here. It shows the resource as a still picture and plays no loops.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void setLoopCount(int loopCount) {
    }

    public boolean isPlaying() {
        return false;
    }

    public void stop() {
    }
}
