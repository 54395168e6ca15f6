/*
 * A reader settings popup covering brightness, font size, line spacing, page-turn effect, theme
 * and auto-buy. The constructor inflates the layout and finds every control, then runs one setup
 * method per setting. Each method reads the current value from ReadConfig, marks the matching
 * control, and installs listeners that forward changes to the ReadSetting given via
 * setViewClickLinstener. Those listeners call it without a check, so the setter must be called
 * before the user touches anything. For spacing, effect and theme, a field remembers the selected
 * view so that a tap can deselect it and select the tapped one.
 */
package com.ixvatia.reader.page.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.page.ReadSetting;
import com.ixvatia.reader.page.readenum.EnumReadEffect;
import com.ixvatia.reader.page.readenum.EnumReadLineSpace;
import com.ixvatia.reader.page.readenum.EnumReadTheme;

public class PopupWindowSetting extends PopupWindow {

    /**
     * Brightness is stored as a float from 0 to 1 and shown on a seek bar of 0 to maxBrightness,
     * so 100 gives one step per hundredth.
     */
    private int maxBrightness = 100;
    Activity mContext;

    public PopupWindowSetting(Activity context) {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mContext = context;
        View contentView = View.inflate(context, R.layout.popup_read_setting, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.anim_bottom_popwindow);

        final View tv_add = contentView.findViewById(R.id.tv_font_size_add);
        final View tv_reduce = contentView.findViewById(R.id.tv_font_size_reduce);
        tvFontSize = contentView.findViewById(R.id.tv_font_size);
        // Appending "" turns the int into a String. Passing an int to setText would be taken as a
        // string resource ID instead.
        tvFontSize.setText(ReadConfig.getFontSize() + "");

        space0 = contentView.findViewById(R.id.font_view_spacing_0);
        space1 = contentView.findViewById(R.id.font_view_spacing_1);
        space2 = contentView.findViewById(R.id.font_view_spacing_2);
        space3 = contentView.findViewById(R.id.font_view_spacing_3);

        seekBar = contentView.findViewById(R.id.seekBar_brightness);
        seekBar.setMax(maxBrightness);

        effect0 = contentView.findViewById(R.id.font_view_effect_0);
        effect1 = contentView.findViewById(R.id.font_view_effect_1);
        effect2 = contentView.findViewById(R.id.font_view_effect_2);
        effect3 = contentView.findViewById(R.id.font_view_effect_3);
        effect4 = contentView.findViewById(R.id.font_view_effect_4);

        theme0 = contentView.findViewById(R.id.read_theme0);
        theme1 = contentView.findViewById(R.id.read_theme1);
        theme2 = contentView.findViewById(R.id.read_theme2);
        theme3 = contentView.findViewById(R.id.read_theme3);
        theme4 = contentView.findViewById(R.id.read_theme4);

        cb_auto_buy = contentView.findViewById(R.id.cb_auto_buy);


        // The setup methods run only after all the fields above are assigned, since each one uses
        // them.
        setBrightness();
        setFontSize(tv_add, tv_reduce);
        setLineSpace(contentView);
        setPageEffect();
        setPageTheme();
        intAutoBuy();
    }

    ReadSetting setting;

    public void setViewClickLinstener(ReadSetting setting) {
        this.setting = setting;
    }

    TextView tvFontSize;
    View space0, space1, space2, space3;
    SeekBar seekBar;
    View effect0, effect1, effect2, effect3, effect4;
    View theme0, theme1, theme2, theme3, theme4;
    CheckBox cb_auto_buy;

    private void intAutoBuy() {
        cb_auto_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.clickPopAutoBuy(cb_auto_buy.isChecked());
            }
        });

    }

    /**
     * setChecked does not fire the OnClickListener, so setting the state from code is not
     * forwarded back to setting.clickPopAutoBuy.
     */
    public void setAutoBuy(boolean isChecked) {
        cb_auto_buy.setChecked(isChecked);
    }

    /**
     * This holds the effect view that is currently selected, or null if the stored effect matched
     * none of the switch cases.
     */
    View effectView;

    private void setPageEffect() {
        EnumReadEffect effect = ReadConfig.getPageEffect();
        switch (effect) {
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
        effect0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The change is forwarded before the selection moves, so the highlight follows the
                // tap regardless of what the handler does.
                setting.pageEffectChange(EnumReadEffect.EFFECT0);
                // The null check covers the case where no effect view was marked at startup.
                if (effectView != null) {
                    effectView.setSelected(false);
                }
                effect0.setSelected(true);
                effectView = effect0;
            }
        });
        effect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
        if (seekBar != null) {
            // A negative stored value puts the thumb at the midpoint, 100 / 2 = 50.
            if (brightness < 0) {
                seekBar.setProgress(maxBrightness / 2);
            } else {
                // The cast truncates, for example 0.375 × 100 = 37.5 gives 37.
                int process = (int) (brightness * maxBrightness);
                seekBar.setProgress(process);
            }
        }
        // The listener is installed after the initial setProgress, so the starting value is not
        // sent to setting. It ignores fromUser, so later changes made from code are forwarded as
        // well.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Float.valueOf forces float division, for example 50 / 100 = 0.5f. Plain int
                // division would give only 0 or 1.
                float brightness = Float.valueOf(progress) / maxBrightness;
                setting.brightnessChange(brightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * This holds the selected spacing view. It stays null if the stored spacing matched none of
     * the four checks, leaving nothing marked.
     */
    View spaceView = null;

    private void setLineSpace(View contentView) {
        EnumReadLineSpace space = ReadConfig.getLineSpace();
        // The four checks are independent ifs, but since space holds a single value at most one of
        // them matches.
        if (space == EnumReadLineSpace.SPACING0) {
            space0.setSelected(true);
            spaceView = space0;
        }
        if (space == EnumReadLineSpace.SPACING1) {
            space1.setSelected(true);
            spaceView = space1;
        }
        if (space == EnumReadLineSpace.SPACING2) {
            space2.setSelected(true);
            spaceView = space2;
        }
        if (space == EnumReadLineSpace.SPACING3) {
            space3.setSelected(true);
            spaceView = space3;
        }
        space0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
                setting.lineSpaceChange(EnumReadLineSpace.SPACING3);
                if (spaceView != null) {
                    spaceView.setSelected(false);
                }
                space3.setSelected(true);
                spaceView = space3;
            }
        });
    }

    private void setFontSize(View tv_add, View tv_reduce) {
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size is re-read from ReadConfig on each tap rather than from the label.
                // Repeated taps advance only if fontSizeChange stores the new size there.
                int fontSize = ReadConfig.getFontSize();
                fontSize += 2;
                // Sizes move in steps of 2 with a ceiling of 26. For example, 24 becomes 26, but
                // 26 would become 28 and the tap is ignored. An odd size such as 25 cannot go up
                // at all.
                if (fontSize > 26) {
                    return;
                }
                tvFontSize.setText(fontSize + "");
                setting.fontSizeChange(fontSize);
            }
        });
        tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int fontSize = ReadConfig.getFontSize();
                fontSize -= 2;
                // The floor is 16. For example, 18 becomes 16, but 16 would become 14 and the tap
                // is ignored.
                if (fontSize < 16) {
                    return;
                }
                // The label is updated before the change is forwarded, matching the add button.
                tvFontSize.setText(fontSize + "");
                setting.fontSizeChange(fontSize);
            }
        });

    }

    /**
     * This holds the selected theme view, null until a stored theme matches one of the switch
     * cases.
     */
    View themeView;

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
        theme0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the effects, the theme change is forwarded first and then the highlight
                // moves from themeView to the tapped view.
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
