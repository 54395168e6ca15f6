/*
 * Overlay that displays one of three states (loading, empty or error) by making its own layout
 * visible and leaving only the matching child visible. Each show method records the state in
 * viewType and calls show, which applies the visibility. dimiss hides the whole overlay but keeps
 * the children's visibility; the next show call resets it. Taps on the empty or error layout are
 * reported through OnRefreshListener with the state constant, typically to retry.
 */
package com.ixvatia.reader.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatia.reader.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadView extends RelativeLayout {

    /**
     * State codes kept in viewType and passed to OnRefreshListener; only EMPTY and ERROR are ever
     * sent to the listener.
     */
    public static final int EMPTY = 2;
    public static final int ERROR = 3;
    public static final int LOADING = 1;
    private View LoadLayout;
    private TextView tvLoading;
    private View errorLayout;
    private TextView tvError;
    private View emptyLayout;
    private TextView tvEmpty;
    private ImageView ivError;
    private GifImageView ivLoading;
    private ImageView ivEmpty;
    /**
     * Starts at 0, which matches no case in show, so show only has an effect after one of the show
     * methods sets it.
     */
    private int viewType;//记录当前的view类型

    public LoadView(Context context) {
        super(context);
        initView(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Inflates loading_view into this layout, so every child lookup below searches that
        // inflated content.
        inflate(context, R.layout.loading_view,this);
        emptyLayout = findViewById(R.id.ll_empty);
        tvEmpty = findViewById(R.id.tv_empty);
        ivEmpty = findViewById(R.id.iv_empty);
        // The listener is read when the tap happens, not here, so setOnRefreshListener can be
        // called before or after construction.
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    clickListener.OnClick(EMPTY);
                }
            }
        });
        // The loading layout gets no click listener, so taps during loading are not reported.
        LoadLayout = findViewById(R.id.ll_loading);
        tvLoading = findViewById(R.id.tv_loading);
        ivLoading = findViewById(R.id.iv_loading);

        errorLayout = findViewById(R.id.ll_error);
        tvError = findViewById(R.id.tv_error);
        ivError = findViewById(R.id.iv_error);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    clickListener.OnClick(ERROR);
                }
            }
        });

    }

    public void showLoading() {
        viewType=LOADING;
        show();
    }
    public void setLoadingImage(int imageRes) {
        ivLoading.setImageResource(imageRes);
    }

    public void setLoadingText(String text) {
        tvLoading.setText(text);
    }

    public void showEmpty() {
        viewType=EMPTY;
        show();
    }
    public void setEmptyImage(int imageRes) {
        ivEmpty.setImageResource(imageRes);
    }

    public void setEmptyText(String text) {
        tvEmpty.setText(text);
    }

    public void showError() {
        viewType=ERROR;
        show();
    }
    public void setErrorImage(int imageRes) {
        ivError.setImageResource(imageRes);
    }

    public void setErrorText(String text) {
        tvError.setText(text);
    }

    /**
     * Makes the overlay itself visible and then exactly one of the three child layouts.
     */
    private void show() {
        this.setVisibility(VISIBLE);
        switch (viewType) {
            case ERROR:
                errorLayout.setVisibility(VISIBLE);
                LoadLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);

                break;
            case EMPTY:
                emptyLayout.setVisibility(VISIBLE);
                LoadLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                break;
            case LOADING:
                LoadLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);

                break;
            default:
                break;
        }

    }

    /**
     * Shared by the empty and error click handlers; when it is null, taps are ignored.
     */
    private OnRefreshListener clickListener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        clickListener = listener;
    }

    /**
     * Hides the whole overlay. The next show call makes it visible again and resets which child
     * shows.
     */
    public void dimiss() {
        this.setVisibility(GONE);
    }

    public interface OnRefreshListener {
        void OnClick(int viewType);
    }

}
