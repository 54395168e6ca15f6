/*
 * A bottom menu popup for the reader. The constructor inflates its layout and wires the shelf,
 * catalog, day/night, settings and previous/next buttons plus a chapter-progress seek bar. Each
 * action is forwarded to the ReadSetting passed to setViewClickLinstener, and the click listeners
 * call it without a check, so that setter must run before any tap. The owner pushes state back in
 * through setCollectStatus, setProgress and setReadModel.
 */
package com.ixvatia.reader.page.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.page.ReadSetting;

public class PopupWindowReadBottom extends PopupWindow {
    private SeekBar progress_chapter;
    ReadSetting setting;


    private ImageView ivDaySetting;
    private TextView tvDaySetting;

    public PopupWindowReadBottom(Context context) {
        // The superclass gets MATCH_PARENT for both sizes, but the height is reset to WRAP_CONTENT
        // below, so the popup spans the width and is only as tall as its content.
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View contentView = View.inflate(context, R.layout.popup_read_foot, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.anim_bottom_popwindow);

        tv_collect = contentView.findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickAddShelf();
            }
        });

        contentView.findViewById(R.id.ll_catalog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickChapterList();
            }
        });
        contentView.findViewById(R.id.ll_day_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickDarOrNinght();
                // This runs after the toggle is forwarded because setReadModel reads ReadConfig.
                // The icon shows the new mode only if clickDarOrNinght has already updated that
                // config.
                setReadModel();
            }
        });
        contentView.findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickSetting();
            }
        });
        contentView.findViewById(R.id.tv_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickPreChapter();
                // Only moves the thumb to 0: changes not made by the user are not reported.
                setProgress(0);
            }
        });
        contentView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickNextChapter();
                // This resets the chapter progress just as the previous-chapter handler does.
                setProgress(0);
            }
        });
        progress_chapter = contentView.findViewById(R.id.progress_chapter);
        progress_chapter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) setting.setChapterProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tvDaySetting = contentView.findViewById(R.id.tv_read_day_night);
        ivDaySetting = contentView.findViewById(R.id.iv_day_night);

    }

    public void setViewClickLinstener(ReadSetting setting) {
        this.setting = setting;
    }

    private TextView tv_collect;
    /**
     * 是否收藏
     *
     * @param isCollect
     */
    public void setCollectStatus(boolean isCollect) {
        // INVISIBLE rather than GONE keeps the button's space, so neighbouring items do not shift
        // when the shelf state changes.
        tv_collect.setVisibility(isCollect ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * SeekBar clamps the value to its own range of 0 to its max, so out-of-range values just pin
     * the thumb at an end.
     */
    public void setProgress(int progress) {
        progress_chapter.setProgress(progress);
    }

    /**
     * The button offers the opposite mode: in night mode it shows the sun icon and "日间" (day),
     * otherwise the moon and "夜间" (night).
     */
    public void setReadModel() {
        if (ReadConfig.getNightModel()) {
            ivDaySetting.setImageResource(R.drawable.icon_sun);
            tvDaySetting.setText("日间");
        } else {
            ivDaySetting.setImageResource(R.drawable.icon_moon);
            tvDaySetting.setText("夜间");
        }
    }
}
