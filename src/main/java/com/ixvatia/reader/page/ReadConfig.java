/*
 * Reads and writes reader settings through ConfigService, each under its own fixed key. When
 * nothing is stored, the getters return defaults: font size 18, line space id 1, brightness -1,
 * and effect and theme id 0. Enum settings are saved as their ids and turned back into enums
 * through each enum's getEnum.
 */
package com.ixvatia.reader.page;

import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.page.readenum.EnumReadEffect;
import com.ixvatia.reader.page.readenum.EnumReadLineSpace;
import com.ixvatia.reader.page.readenum.EnumReadTheme;

public class ReadConfig {

    public static final int DEFAULT_FONT_SIZE = 18;

    private static final String READ_FONT_SIZE = "read_font_size";
    private static final String READ_LINE_SPACE = "read_line_space";
    private static final String READ_SCREEN_LIGHT = "read_screen_light";
    private static final String READ_PAGE_THEME = "read_page_theme";
    private static final String READ_PAGE_EFFECT = "read_page_effect";
    private static final String READ_NIGHT_MODEL = "read_night_model";
    private static final String READ_AUTO_BUY = "read_auto_buy";

    public static int getFontSize() {
        return ConfigService.getIntValue(READ_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public static void saveFontSize(int size) {
        ConfigService.saveValue(READ_FONT_SIZE, size);
    }

    public static EnumReadLineSpace getLineSpace() {
        // The setting is stored as an int id, so changing the ids inside the enum changes what
        // settings saved earlier map to.
        int spaceId = ConfigService.getIntValue(READ_LINE_SPACE, 1);
        return EnumReadLineSpace.getEnum(spaceId);
    }

    public static void saveLineSpace(EnumReadLineSpace space) {
        ConfigService.saveValue(READ_LINE_SPACE, space.getId());
    }

    public static void saveBrightness(float brightness) {
        ConfigService.saveValue(READ_SCREEN_LIGHT, brightness);
    }

    public static float getBrightness() {
        return ConfigService.getFloatValue(READ_SCREEN_LIGHT, -1);
    }

    public static void savePageEffect(EnumReadEffect effect) {
        ConfigService.saveValue(READ_PAGE_EFFECT, effect.getId());
    }

    public static EnumReadEffect getPageEffect() {
        int id = ConfigService.getIntValue(READ_PAGE_EFFECT, 0);
        return EnumReadEffect.getEnum(id);
    }

    public static void savePageTheme(EnumReadTheme theme) {
        ConfigService.saveValue(READ_PAGE_THEME, theme.getId());
    }

    public static EnumReadTheme getPageTheme() {
        int id = ConfigService.getIntValue(READ_PAGE_THEME, 0);
        return EnumReadTheme.getEnum(id);
    }

    /**
     * Toggles by reading the stored flag and saving its negation, so two calls restore the
     * original value.
     */
    public static void changeNightModel() {
        ConfigService.saveValue(READ_NIGHT_MODEL, !ConfigService.getBooleanValue(READ_NIGHT_MODEL));
    }

    public static boolean getNightModel() {
        return ConfigService.getBooleanValue(READ_NIGHT_MODEL);
    }

    /**
     * This is stored apart from the chapter's own isAuto flag, which is what PageFactory puts on
     * the checkbox.
     */
    public static boolean getAutoBuy() {
        return ConfigService.getBooleanValue(READ_AUTO_BUY);
    }

    public static void setAutoBuy(boolean isAuto) {
        ConfigService.saveValue(READ_AUTO_BUY, isAuto);
    }


}
