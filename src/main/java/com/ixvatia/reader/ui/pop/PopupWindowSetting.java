/*
 * Builds the bottom reading-settings popup from a layout: font size steppers, a brightness slider,
 * and three single-choice groups for line spacing, page-turn effect and theme. On construction
 * each control is set from the current ReadConfig values, then given handlers that pass the user's
 * choice to the ReadSetting listener. Each choice group keeps its current view in a field so that
 * a click can deselect it. Handlers call the listener directly, so setViewClickLinstener must be
 * called before the user can touch the popup.
 */
package com.ixvatia.reader.ui.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solviro.reader.page.ReadConfig;
import com.solviro.reader.page.ReadSetting;
import com.solviro.reader.page.readenum.EnumReadEffect;
import com.solviro.reader.page.readenum.EnumReadLineSpace;
import com.solviro.reader.page.readenum.EnumReadTheme;
import com.ixvatia.reader.R;

/**
 *
 * 菜单栏字体设置
 */

public class PopupWindowSetting extends PopupWindow {

    /**
     * Shows the font size most recently applied through these buttons or read at construction; it
     * is only written, never read back.
     */
    TextView tvFontSize;
    Activity mContext;

    View space0;
    View space1;
    View space2;
    View space3;

    View effect0;
    View effect1;
    View effect2;
    View effect3;
    View effect4;

    View theme0;
    View theme1;
    View theme2;
    View theme3;
    View theme4;

    /**
     * Currently selected view of each choice group, or null when the configured value matched none
     * of the group's views; the click handlers rely on this to deselect the previous choice.
     */
    View spaceView;
    View effectView;
    View themeView;

    SeekBar seekBar;

    /**
     * Scale of the brightness slider: a stored fraction in 0..1 maps to progress 0..100.
     */
    private int maxBrightness = 100;
    /**
     * Receiver of every change made in this popup; stays null until setViewClickLinstener is
     * called.
     */
    ReadSetting setting;

    public PopupWindowSetting(Activity context) {
        // The size passed here is replaced just below by full width and wrap-content height, so
        // the popup is only as tall as its layout.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        spaceView = null;
        View popupView = View.inflate(mContext, R.layout.popup_read_setting, null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.anim_bottom_popwindow);

        View add = popupView.findViewById(R.id.tv_font_size_add);
        View reduce = popupView.findViewById(R.id.tv_font_size_reduce);
        tvFontSize = popupView.findViewById(R.id.tv_font_size);
        // Appending an empty string turns the int into text; passing the int alone would make
        // setText treat it as a string resource id.
        tvFontSize.setText(ReadConfig.getFontSize() + "");

        space0 = popupView.findViewById(R.id.font_view_spacing_0);
        space1 = popupView.findViewById(R.id.font_view_spacing_1);
        space2 = popupView.findViewById(R.id.font_view_spacing_2);
        space3 = popupView.findViewById(R.id.font_view_spacing_3);

        seekBar = popupView.findViewById(R.id.seekBar_brightness);
        seekBar.setMax(maxBrightness);

        effect0 = popupView.findViewById(R.id.font_view_effect_0);
        effect1 = popupView.findViewById(R.id.font_view_effect_1);
        effect2 = popupView.findViewById(R.id.font_view_effect_2);
        effect3 = popupView.findViewById(R.id.font_view_effect_3);
        effect4 = popupView.findViewById(R.id.font_view_effect_4);

        theme0 = popupView.findViewById(R.id.read_theme0);
        theme1 = popupView.findViewById(R.id.read_theme1);
        theme2 = popupView.findViewById(R.id.read_theme2);
        theme3 = popupView.findViewById(R.id.read_theme3);
        theme4 = popupView.findViewById(R.id.read_theme4);

        // Every view must be looked up before these calls, since each setup method uses the fields
        // assigned above.
        setBrightness();
        setFontSize(add, reduce);
        setLineSpace(popupView);
        setPageEffect();
        setPageTheme();
    }

    /**
     * Must be called before the popup is shown, because every handler and slider callback calls
     * this listener without a null check.
     */
    public void setViewClickLinstener(ReadSetting listener) {
        setting = listener;
    }

    private void setPageEffect() {
        EnumReadEffect thisEffect = ReadConfig.getPageEffect();

        // At most one branch selects a view; if the stored effect matches none, effectView stays
        // null and nothing is highlighted.
        switch (thisEffect) {
            case EFFECT0:
                effect0.setSelected(true);
                effectView = effect0;
                break;
            case EFFECT1:
                effect1.setSelected(true);
                effectView = effect1;
                break;
            case EFFECT2:
                effect2.setSelected(true);
                effectView = effect2;
                break;
            case EFFECT3:
                effect3.setSelected(true);
                effectView = effect3;
                break;
            case EFFECT4:
                effect4.setSelected(true);
                effectView = effect4;
                break;
        }

        // Each effect handler reports the new effect first, then moves the selection mark from the
        // previous view to the clicked one, so exactly one effect view is marked after any click.
        effect0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageEffectChange(EnumReadEffect.EFFECT0);

                // Guards the case where no effect was selected at construction.
                if (effectView != null) {
                    effectView.setSelected(false);
                }

                effect0.setSelected(true);
                effectView = effect0;
            }
        });

        effect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageEffectChange(EnumReadEffect.EFFECT1);

                if (effectView != null) {
                    effectView.setSelected(false);
                }

                effect1.setSelected(true);
                effectView = effect1;
            }
        });

        effect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageEffectChange(EnumReadEffect.EFFECT2);

                if (effectView != null) {
                    effectView.setSelected(false);
                }

                effect2.setSelected(true);
                effectView = effect2;
            }
        });

        effect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageEffectChange(EnumReadEffect.EFFECT3);

                if (effectView != null) {
                    effectView.setSelected(false);
                }

                effect3.setSelected(true);
                effectView = effect3;
            }
        });

        effect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageEffectChange(EnumReadEffect.EFFECT4);

                if (effectView != null) {
                    effectView.setSelected(false);
                }

                effect4.setSelected(true);
                effectView = effect4;
            }
        });
    }

    private void setBrightness() {
        float brightness = ReadConfig.getBrightness();

        // A negative stored brightness puts the slider in the middle (progress 50); otherwise the
        // fraction is scaled, e.g. 0.37 gives progress 37.
        if (seekBar != null) {
            if (brightness < 0) {
                seekBar.setProgress(maxBrightness / 2);
            } else {
                seekBar.setProgress((int) (brightness * maxBrightness));
            }
        }

        // The listener is attached only after the initial progress is set, so setting up the
        // slider does not call brightnessChange while the listener may still be null.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress back to a fraction, e.g. 37 / 100 gives 0.37. Dragging and
                // changes made in code both reach the listener, because fromUser is not checked.
                float brightness = Float.valueOf(progress) / maxBrightness;
                setting.brightnessChange(brightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始触摸进度条时
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止触摸进度条时
            }
        });
    }

    /**
     * Uses separate if tests rather than a switch; a value matching none of the four leaves
     * spaceView null and no spacing highlighted.
     */
    private void setLineSpace(View popupView) {
        EnumReadLineSpace lineSpace = ReadConfig.getLineSpace();
        if (lineSpace == EnumReadLineSpace.SPACING0) {
            space0.setSelected(true);
            spaceView = space0;
        }

        if (lineSpace == EnumReadLineSpace.SPACING1) {
            space1.setSelected(true);
            spaceView = space1;
        }

        if (lineSpace == EnumReadLineSpace.SPACING2) {
            space2.setSelected(true);
            spaceView = space2;
        }

        if (lineSpace == EnumReadLineSpace.SPACING3) {
            space3.setSelected(true);
            spaceView = space3;
        }

        // Each spacing handler reports the new spacing, then clears the previous choice and marks
        // the clicked view, keeping a single selection.
        space0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.lineSpaceChange(EnumReadLineSpace.SPACING0);
                if (spaceView != null) {
                    spaceView.setSelected(false);
                }

                space0.setSelected(true);
                spaceView = space0;
            }
        });

        space1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.lineSpaceChange(EnumReadLineSpace.SPACING1);
                if (spaceView != null) {
                    spaceView.setSelected(false);
                }
                space1.setSelected(true);
                spaceView = space1;
            }
        });

        space2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.lineSpaceChange(EnumReadLineSpace.SPACING2);

                if (spaceView != null) {
                    spaceView.setSelected(false);
                }

                space2.setSelected(true);
                spaceView = space2;
            }
        });

        space3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.lineSpaceChange(EnumReadLineSpace.SPACING3);
                if (spaceView != null) {
                    spaceView.setSelected(false);
                }

                space3.setSelected(true);
                spaceView = space3;
            }
        });
    }

    /**
     * Each click reads the current size from ReadConfig rather than from the label. Repeated
     * clicks therefore only keep stepping if ReadConfig comes to reflect the size passed to
     * fontSizeChange.
     */
    private void setFontSize(View add, View reduce) {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sizes go up in steps of 2.
                int size = ReadConfig.getFontSize() + 2;
                // The upper bound is 26: from 24 the step gives 26 and is applied, but from 26 it
                // gives 28, and the click does nothing.
                if (size > 26) {
                    return;
                }
                tvFontSize.setText(size + "");
                setting.fontSizeChange(size);
            }
        });

        reduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int size = ReadConfig.getFontSize() - 2;
                // The lower bound is 16: from 18 the step gives 16 and is applied, but from 16 it
                // gives 14, and the click does nothing.
                if (size < 16) {
                    return;
                }
                tvFontSize.setText(size + "");
                setting.fontSizeChange(size);
            }
        });
    }

    /**
     * Same pattern as the effect group: the stored theme marks one view at construction, or none
     * if nothing matches.
     */
    private void setPageTheme() {
        EnumReadTheme theme = ReadConfig.getPageTheme();
        switch (theme) {
            case THEME0:
                theme0.setSelected(true);
                themeView = theme0;
                break;
            case THEME1:
                theme1.setSelected(true);
                themeView = theme1;
                break;
            case THEME2:
                theme2.setSelected(true);
                themeView = theme2;
                break;
            case THEME3:
                theme3.setSelected(true);
                themeView = theme3;
                break;
            case THEME4:
                theme4.setSelected(true);
                themeView = theme4;
                break;
        }

        // Each theme handler tells the listener first, then moves the selection mark to the
        // clicked theme view.
        theme0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageThemeChange(EnumReadTheme.THEME0);

                if (themeView != null) {
                    themeView.setSelected(false);
                }

                theme0.setSelected(true);
                themeView = theme0;
            }
        });

        theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageThemeChange(EnumReadTheme.THEME1);

                if (themeView != null) {
                    themeView.setSelected(false);
                }

                theme1.setSelected(true);
                themeView = theme1;
            }
        });

        theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageThemeChange(EnumReadTheme.THEME2);

                if (themeView != null) {
                    themeView.setSelected(false);
                }

                theme2.setSelected(true);
                themeView = theme2;
            }
        });

        theme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageThemeChange(EnumReadTheme.THEME3);

                if (themeView != null) {
                    themeView.setSelected(false);
                }

                theme3.setSelected(true);
                themeView = theme3;
            }
        });

        theme4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.pageThemeChange(EnumReadTheme.THEME4);

                if (themeView != null) {
                    themeView.setSelected(false);
                }

                theme4.setSelected(true);
                themeView = theme4;
            }
        });
    }

}
