/*
 * Builds one page of a recommendation slider from a ShelfBook. A page either shows a book's cover
 * and details over a background colored from the cover, or shows a plain banner image when the
 * item has no book. For a book with a cover URL, one Glide load fills the cover view. A second,
 * submitted load samples a pixel from the cover, picks dark or light text colors from its gray
 * value and paints the large background with that color. Each getView call inflates a fresh view
 * and fills it from the ShelfBook given at construction.
 */
package com.ixvatia.reader.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.solviro.reader.utils.BitmapUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.ShelfBook;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.TransformUtil;

public class RecommendSliderView extends BaseSliderView {

    /**
     * When null, getView returns the inflated layout with nothing filled in.
     */
    private ShelfBook shelfBook;

    public RecommendSliderView(Context context , ShelfBook shelfBook) {
        super(context);
        this.shelfBook = shelfBook;
    }

    @Override
    public View getView() {
        // Inflated without a parent, so each call returns a new, detached page view.
        View view = LayoutInflater.from(getContext()).inflate(com.ixvatia.reader.R.layout.layout_book_viewpager_item, null);

        ImageView target = view.findViewById(com.ixvatia.reader.R.id.img_book_cover);
        final TextView textBookName = view.findViewById(com.ixvatia.reader.R.id.text_book_name);
        final TextView textBookAuth = view.findViewById(com.ixvatia.reader.R.id.text_book_auther);
        final TextView textBookIntro = view.findViewById(com.ixvatia.reader.R.id.text_book_intro);
        final TextView textBookSort = view.findViewById(com.ixvatia.reader.R.id.tv_sort);
        View imgContainer = view.findViewById(com.ixvatia.reader.R.id.img_container);
        final ImageView iv_lager_pic = view.findViewById(com.ixvatia.reader.R.id.iv_lager_pic);
        if(shelfBook!=null){
            ShelfBook.BookBean book = shelfBook.getBook();

            // A non-null book selects the book layout; otherwise the entry is treated as a banner
            // and its own name, introduction and image URL are used.
            if(book != null){
                // 该条目为书籍
                imgContainer.setVisibility(View.VISIBLE);
                textBookName.setText(book.getName());
                // getAuthor must return non-null for a book entry, as the result is dereferenced
                // directly.
                textBookAuth.setText(book.getAuthor().getName());
                textBookIntro.setText(book.getIntroduce());
                textBookSort.setText(book.getSort());
                final String iconUrl = book.getIconUrl();
                // With no cover URL, only the default cover is loaded; no color is sampled, so the
                // large picture stays empty and the text keeps the layout's colors.
                if(StringUtil.isNull(iconUrl)){
                    Glide.with(mContext)
                            .load(R.drawable.book_cover_default)
                            .into(target);
                }else {
                    // 加载书籍封面图片
                    Glide.with(mContext)
                            .load(iconUrl)
                            .apply(TransformUtil.getBookRoundOptions())
                            .into(target);

                    // 加载封面以取背景颜色
                    Glide.with(mContext)
                            .load(iconUrl)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure as usual; the
                                    // text colors and background then stay as the layout defines
                                    // them.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource,
                                                               Object model, Target<Drawable> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    //如果背景图的颜色较亮，需要把文字颜色置为暗色，
                                    //反之置为亮色
                                    Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
                                    // 像素点位于最左边的位置，并且是竖直方向居中的位置
                                    final int color = bitmap.getPixel(0, bitmap.getHeight()/2);
                                    // The color channels are kept because they are used both for
                                    // the gray value and to build the background color below.
                                    final int red = Color.red(color);
                                    final int green = Color.green(color);
                                    final int blue = Color.blue(color);
                                    // 灰度值计算公式：Gray=R*0.299+G*0.587+B*0.114
                                    final float gray = 0.299f * red + 0.587f * green + 0.114f * blue;
                                    // A gray of 192 (0xc0) or more counts as a bright background
                                    // and gets dark text. For example, a sampled pixel of R 200, G
                                    // 190, B 180 gives 59.8 + 111.53 + 20.52 = 191.85, just under
                                    // 192, so the light text colors are used.
                                    if (gray >= 0xc0) {
                                        textBookName.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_name_drak));
                                        textBookAuth.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_name_drak));
                                        textBookIntro.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_introduce_drak));
                                        textBookSort.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_name_drak));
                                        textBookSort.setBackgroundResource(R.drawable.shape_bannar_book_sort_dark);
                                    } else {
                                        textBookName.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_name));
                                        textBookAuth.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_name));
                                        textBookIntro.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_introduce));
                                        textBookSort.setTextColor(RecommendSliderView.this.getContext().getResources().getColor(R.color.bannar_book_name));
                                        textBookSort.setBackgroundResource(R.drawable.shape_bannar_book_sort);
                                    }

                                    // 加载背景图片:获取图片颜色
                                    ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(red , green , blue));
                                    // The background is a solid ColorDrawable of the sampled
                                    // pixel, passed through the banner options so it matches the
                                    // banner image style.
                                    Glide.with(mContext)
                                            .load(colorDrawable)
                                            .apply(TransformUtil.getShelfBannarOptions())
                                            .into(iv_lager_pic);
                                    // The color is taken, so the submitted load lets go of the
                                    // cover once this callback has returned.
                                    iv_lager_pic.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Here target is the callback's Glide target for the
                                            // submitted load, not the cover ImageView of the same
                                            // name in getView; the application context is used for
                                            // the clear.
                                            Glide.with(mContext.getApplicationContext()).clear(target);
                                        }
                                    });
                                    // Returning false lets Glide go on delivering the resource to
                                    // the submitted target.
                                    return false;
                                }
                            })
                            .submit();
                }

            }else{
                // INVISIBLE rather than GONE keeps the cover area's space, so the banner text
                // stays where it sits for book entries.
                imgContainer.setVisibility(View.INVISIBLE);
                textBookName.setText(shelfBook.getName());
                textBookAuth.setText("");
                textBookIntro.setText(shelfBook.getIntroduce());
                textBookSort.setText("");
                final String imgUrl = shelfBook.getImgUrl();
                // 加载背景图片
                Glide.with(mContext)
                        .load(imgUrl)
                        .apply(TransformUtil.getShelfBannarOptions())
                        .into(iv_lager_pic);
            }
        }

        // Null is passed for the image view because every image on this page is loaded with Glide
        // above.
        bindEventAndShow(view, null);
        return view;
    }


}
