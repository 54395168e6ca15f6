/*
 * Lists the reading background themes. Each theme pairs an id and a label with three resource ids:
 * a drawable background, a background color and a text color. getEnum maps a saved id back to its
 * theme.
 */
package com.ixvatia.reader.page.readenum;

import com.ixvatia.reader.R;

/**
 * @className EnumReadTheme
 * @package com.ixvatia.reader.page.readenum
 * @description 阅读背景颜色
 */
public enum EnumReadTheme {
    THEME0(0, "默认", R.drawable.read_font0_bg, 0, R.color.read_font0_text_color),

    THEME1(1, "护眼", R.drawable.read_font1_bg, 0, R.color.read_font1_text_color),

    THEME2(2, "女频", R.drawable.read_font2_bg, 0, R.color.read_font2_text_color),

    THEME3(3, "男频", R.drawable.read_font3_bg, 0, R.color.read_font3_text_color),

    /**
     * THEME4 is the only theme with no drawable (0) and a color resource instead. The other themes
     * leave bgColor at 0, so a zero marks that kind of background as unset for the theme.
     */
    THEME4(4, "灵异", 0, R.color.read_font4_bg_color_new, R.color.read_font4_text_color);

    private int id;
    private String ext;
    private int bgImage;
    private int bgColor;
    private int textColor;

    public int getBgImage() {
        return bgImage;
    }

    /**
     * Enum constants are single shared instances, so any setter here changes the value every user
     * of that theme sees for the rest of the process.
     */
    public void setBgImage(int bgImage) {
        this.bgImage = bgImage;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    EnumReadTheme(int id, String ext, int bgImage, int bgColor, int textColor) {
        this.id = id;
        this.ext = ext;
        this.bgImage = bgImage;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExt() {
        return ext;
    }

    public static EnumReadTheme getEnum(int id) {
        for (EnumReadTheme theme: values()) {
            if (theme.getId() == id) {
                return theme;
            }
        }
        // An unknown id, such as 9, falls back to THEME0 instead of returning null.
        return EnumReadTheme.THEME0;
    }
}
