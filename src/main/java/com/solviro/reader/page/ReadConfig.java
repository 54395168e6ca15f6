/*
 * Static reader preferences (theme, font size, line spacing, page effect, brightness, night mode)
 * read from and written to ConfigService under fixed keys. Enum settings are stored as their
 * integer ids and turned back into enums through each enum's getEnum, with a default id supplied
 * when nothing is saved.
 */
package com.solviro.reader.page;

import com.solviro.reader.config.ConfigService;
import com.solviro.reader.page.readenum.EnumReadEffect;
import com.solviro.reader.page.readenum.EnumReadLineSpace;
import com.solviro.reader.page.readenum.EnumReadTheme;

public class ReadConfig {

    /**
     * Returned by getFontSize when no size has been saved.
     */
    public static final int DEFAULT_FONT_SIZE = 18;

    private static final String READ_PAGE_THEME = "read_page_theme";

    private static final String READ_FONT_SIZE = "read_font_size";

    private static final String READ_LINE_SPACE = "read_line_space";

    private static final String READ_PAGE_EFFECT = "read_page_effect";

    private static final String READ_SCREEN_LIGHT = "read_screen_light";

    private static final String READ_NIGHT_MODEL = "read_night_model";


    public static int getFontSize() {
        return ConfigService.getIntValue(READ_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public static void saveFontSize(int size) {
        ConfigService.saveValue(READ_FONT_SIZE, size);
    }


    public static EnumReadLineSpace getLineSpace() {
        // Line spacing id 1 is used when nothing has been saved.
        return EnumReadLineSpace.getEnum(ConfigService.getIntValue(READ_LINE_SPACE, 1));
    }

    public static void saveLineSpace(EnumReadLineSpace lineSpace) {
        ConfigService.saveValue(READ_LINE_SPACE, lineSpace.getId());
    }


    public static void saveBrightness(float brightness) {
        ConfigService.saveValue(READ_SCREEN_LIGHT, brightness);
    }

    public static float getBrightness() {
        // -1 comes back when no brightness has been saved.
        return ConfigService.getFloatValue(READ_SCREEN_LIGHT, -1);
    }


    public static void savePageEffect(EnumReadEffect pageEffect) {
        ConfigService.saveValue(READ_PAGE_EFFECT, pageEffect.getId());
    }


    public static EnumReadEffect getPageEffect() {
        // Page effect id 0 is used when nothing has been saved.
        return EnumReadEffect.getEnum(ConfigService.getIntValue(READ_PAGE_EFFECT, 0));
    }

    public static void savePageTheme(EnumReadTheme theme) {
        ConfigService.saveValue(READ_PAGE_THEME, theme.getId());
    }


    public static EnumReadTheme getPageTheme() {
        // Theme id 0 is used when nothing has been saved.
        return EnumReadTheme.getEnum(ConfigService.getIntValue(READ_PAGE_THEME, 0));
    }

    /**
     * Takes no value: it reads the stored flag and writes its negation, so each call toggles night
     * mode and two calls restore it.
     */
    public static void saveNightModel() {
        ConfigService.saveValue(READ_NIGHT_MODEL, !ConfigService.getBooleanValue(READ_NIGHT_MODEL));
    }


    public static boolean getNightModel() {
        return ConfigService.getBooleanValue(READ_NIGHT_MODEL);
    }

}
