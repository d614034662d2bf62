// Stand-in for FunDapter (com.amigold.fundapter): the caller-supplied loader that puts the image found
// at a URL into an ImageView of a row.
package com.amigold.fundapter.interfaces;

import android.widget.ImageView;

public interface DynamicImageLoader {
    void loadImage(String url, ImageView view);
}
