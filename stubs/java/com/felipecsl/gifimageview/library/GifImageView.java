// Stand-in for com.felipecsl.gifimageview.library.GifImageView (not served by any registry): a plain
// ImageView; the app loads GIFs into it with Glide, which animates them itself.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
