package com.ixvatia.reader.page.readenum;

/**
 * @className EnumReadLineSpace
 * @package com.ixvatia.reader.page.readenum
 * @description 阅读行间距
 */
public enum EnumReadLineSpace {
    /**
     * The rate is the gap between lines as a share of the font size in px: 48 px at 0.5 gives a
     * 24 px gap, so a line is 72 px tall.
     */
    SPACING0(0, 0.3f),
    SPACING1(1, 0.5f),
    SPACING2(2, 0.8f),
    SPACING3(3, 1.1f);

    private int id;
    private float rate;

    EnumReadLineSpace(int id, float rate) {
        this.id = id;
        this.rate = rate;
    }

    public int getId() {
        return id;
    }

    public float getRate() {
        return rate;
    }

    /**
     * Unknown ids fall back to SPACING1, the spacing ReadConfig uses when none was saved.
     */
    public static EnumReadLineSpace getEnum(int id) {
        for (EnumReadLineSpace space : values()) {
            if (space.getId() == id) {
                return space;
            }
        }
        return EnumReadLineSpace.SPACING1;
    }
}
