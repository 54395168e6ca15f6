package com.ixvatia.reader.util;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ixvatia.reader.R;

/**
 * Glide options shared by the cover and banner images.
 */
public class TransformUtil {

    /**
     * Book covers: 4dp rounded corners; the default cover shows while loading, for a null model
     * and on error.
     */
    public static RequestOptions getBookRoundOptions() {
        return new RequestOptions()
                .optionalTransform(new RoundedCorners(DensityUtil.dip2px(4)))
                .placeholder(R.mipmap.book_cover_default)
                .fallback(R.mipmap.book_cover_default)
                .error(R.mipmap.book_cover_default);
    }

    /**
     * Shelf banner backgrounds: 8dp rounded corners, no placeholder (the banner keeps its layout
     * background until the image arrives).
     */
    public static RequestOptions getShelfBannarOptions() {
        return new RequestOptions()
                .optionalTransform(new RoundedCorners(DensityUtil.dip2px(8)));
    }
}
