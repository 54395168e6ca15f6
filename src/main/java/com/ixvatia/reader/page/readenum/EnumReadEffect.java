/*
 * Lists the page-turn effects, each pairing an integer id with a display label, and maps a stored
 * id back to its constant.
 */
package com.ixvatia.reader.page.readenum;

/**
 * @className EnumReadEffect
 * @package com.ixvatia.reader.page.readenum
 * @description 阅读翻页动画
 */
public enum  EnumReadEffect {
    EFFECT0(0, "默认"),
    EFFECT1(1, "仿真"),
    EFFECT2(2, "侧滑"),
    EFFECT3(3, "滑动"),
    EFFECT4(4, "自动阅读");

    private int id;
    private String ext;

    EnumReadEffect(int id, String ext) {
        this.id = id;
        this.ext = ext;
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

    public static EnumReadEffect getEnum(int id) {
        for (EnumReadEffect effect: values()) {
            if (effect.getId() == id) {
                return effect;
            }
        }
        // An id that matches no constant, such as 7, falls back to EFFECT0, so this never returns
        // null.
        return EnumReadEffect.EFFECT0;
    }
}
