/*
 * Share sheet for one book. setShareData loads the cover and text into the views and binds the
 * four share buttons to that book. Taps do nothing while no OnShareListener is set. The listener
 * is checked at tap time, so it can be set before or after setShareData. The tv_QQ and tv_QQ_zone
 * buttons build a Bundle of share fields here and pass it on, while the two wx buttons pass the
 * Book itself.
 */
package com.ixvatia.reader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solviro.reader.config.Book;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.util.TransformUtil;

import java.util.ArrayList;

public class ShareDialog extends Dialog {

    /**
     * Also used as the Glide request owner in setShareData.
     */
    Activity context;
    ImageView iv_book;
    TextView tv_book_name,tv_author_name,tv_introduce;
    TextView tv_QQ,tv_QQ_zone,tv_wx,tv_wx_zone;

    OnShareListener onShareListener;

    public ShareDialog(@NonNull Activity context) {
        super(context);

        this.context = context;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_share);

        iv_book = findViewById(R.id.iv_book);
        tv_book_name = findViewById(R.id.tv_book_name);
        tv_author_name = findViewById(R.id.tv_author_name);
        tv_introduce = findViewById(R.id.tv_introduce);

        tv_QQ = findViewById(R.id.tv_QQ);
        tv_QQ_zone = findViewById(R.id.tv_QQ_zone);
        tv_wx = findViewById(R.id.tv_wx);
        tv_wx_zone = findViewById(R.id.tv_wx_zone);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setShareData(final Book book){

        // The cover URL is NetApi.ImageHost with the book's icon path appended, loaded with the
        // rounded options from TransformUtil.
        Glide.with(context).load(NetApi.ImageHost+book.getIconUrl()).apply(TransformUtil.getBookRoundOptions()).into(iv_book);
        tv_book_name.setText(book.getName());
        // The book must have an author, because getName is called on it directly.
        tv_author_name.setText(book.getAuthor().getName());
        tv_introduce.setText(book.getIntroduce());
        // Rebinds all four click listeners, so calling setShareData again makes later taps share
        // the newer book.
        setShareListener(book);
    }

    private void setShareListener(final Book book){
        tv_QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareListener!=null){
                    shareToQQ(book);
                }
            }
        });
        tv_QQ_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareListener!=null){
                    shareToQzone(book);
                }
            }
        });
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareListener!=null){
                    onShareListener.shareToWX(book);

                }
            }
        });
        tv_wx_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareListener!=null){
                    onShareListener.shareToWXZone(book);
                }
            }
        });

    }

    /**
     * Both bundles carry title, summary, targetUrl (NetApi.Share_Url followed by the book id) and
     * appName. They differ only in imageUrl, which is a single String here.
     */
    private void shareToQQ(Book book){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", book.getName());
        params.putString("summary", book.getIntroduce());
        params.putString("targetUrl", NetApi.Share_Url+book.getId());
        params.putString("imageUrl", NetApi.ImageHost + book.getIconUrl());
        params.putString("appName", "源石阅读");
        onShareListener.shareToQQ(params);
    }

    private void shareToQzone(Book book){
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(NetApi.ImageHost + book.getIconUrl());

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", book.getName());
        params.putString("summary", book.getIntroduce());
        params.putString("targetUrl", NetApi.Share_Url+book.getId());
        // Here imageUrl is a one-element string list rather than a single String; this is the form
        // shareToQQZone receives.
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", "源石阅读");
        onShareListener.shareToQQZone(params);
    }

    public void setOnShareListener(OnShareListener listener){
        this.onShareListener = listener;
    }

    /**
     * The implementation does the actual sharing. It gets the Book for the wx buttons and a ready
     * Bundle for the two QQ buttons.
     */
    public interface OnShareListener{

        void shareToWX(Book book);

        void shareToWXZone(Book book);

        void shareToQQ(Bundle params);

        void shareToQQZone(Bundle params);

    }





}
