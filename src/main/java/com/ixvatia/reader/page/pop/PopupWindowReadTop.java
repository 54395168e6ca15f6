/*
 * The constructor inflates the top menu and wires its buttons to the ReadSetting. setData fills
 * the book card from a Book and keeps it for the share action, and setCollectStatus sets the shelf
 * label. setStatusBarHeight sizes a given view to the stored status bar height. dismiss collapses
 * the share panel before closing, so each new showing starts with it hidden.
 */
package com.ixvatia.reader.page.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solviro.reader.config.Book;
import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.page.ReadSetting;

/**
 * Top reader menu with book info, share panel, shelf and back actions. setViewClickLinstener must
 * be called before any click. A share tap before setData (the share details never came) does nothing.
 */
public class PopupWindowReadTop extends PopupWindow {

    private ImageView iv_book_img;
    private TextView tv_book_name;
    private TextView tv_author_name;
    private TextView tv_add;
    private Context context;
    ReadSetting setting;

    public PopupWindowReadTop(Context context) {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.context = context;
        View contentView = View.inflate(context, R.layout.popup_read_top, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.anim_top_popwindow);
        // With clipping off, the popup window may extend past the screen edges.
        setClippingEnabled(false);
        contentView.findViewById(R.id.status_bg);

        shareLayout = contentView.findViewById(R.id.ll_share_pop);

        // 可以跳转到详情页面
        iv_book_img = contentView.findViewById(R.id.iv_book_img);
        tv_book_name = contentView.findViewById(R.id.tv_book_name);
        tv_author_name = contentView.findViewById(R.id.tv_author_name);
        tv_add = contentView.findViewById(R.id.tv_add);

        contentView.findViewById(R.id.rl_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.clickBookDetail();
            }
        });
        contentView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the share panel between VISIBLE and GONE, and GONE also frees
                // its layout space.
                shareLayout.setVisibility(shareLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        contentView.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (book != null) setting.clickShareBook(book);
            }
        });
        contentView.findViewById(R.id.ll_add_shelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickAddShelf();
            }
        });
        contentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickBack();
            }
        });
    }



    public void setViewClickLinstener(ReadSetting setting) {
        this.setting = setting;
    }


    /**
     * The new params use -1 (MATCH_PARENT) for the width and the configured status bar height.
     * LinearLayout params only take effect if the view's parent is a LinearLayout.
     */
    public void setStatusBarHeight(View view) {
        int height = ConfigService.getIntValue(Constants.KEY_STATUS_BAR_HEIGHT);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    }

    @Override
    public void dismiss() {
        // The panel is hidden before the window closes, so reopening the menu does not show a
        // share panel left open last time.
        shareLayout.setVisibility(View.GONE);
        super.dismiss();
    }

    View shareLayout;
    Book book;

    public void setData(Book book) {
        // If this returns early, the previously shown book and the stored book both stay
        // unchanged.
        if (book == null || iv_book_img == null || tv_book_name==null||tv_author_name==null) {
            return;
        }
        this.book=book;
        // For an empty icon URL the default cover is set at once. The request below still runs and
        // shows the same default as both placeholder and error image.
        if (TextUtils.isEmpty(book.getIconUrl())) {
            iv_book_img.setImageResource(R.drawable.book_cover_default);
        }
        // Glide's RoundedCorners radius is in pixels, here 6.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(6))
                .placeholder(R.drawable.book_cover_default)
                .error(R.drawable.book_cover_default);

        Glide.with(context).load(NetApi.ImageHost + book.getIconUrl()).apply(options).into(iv_book_img);
        tv_book_name.setText(book.getName());
        tv_author_name.setText(book.getAuthor().getName());
    }

    /**
     * 是否收藏
     *
     * @param isCollect
     */
    public void setCollectStatus(boolean isCollect) {
        // The label reads "已在书架" (already on shelf) when collected and "加入书架" (add to shelf)
        // otherwise.
        tv_add.setText(isCollect ? "已在书架" : "加入书架");
    }
}
