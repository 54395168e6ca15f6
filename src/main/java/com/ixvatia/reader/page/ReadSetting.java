/*
 * Callbacks for the reading screen's controls. The change methods carry a new theme, page effect,
 * font size, line spacing, brightness or chapter progress, and the click methods report taps on
 * navigation, night mode, shelf, share and auto-buy controls.
 */
package com.ixvatia.reader.page;

import com.solviro.reader.config.Book;
import com.ixvatia.reader.page.readenum.EnumReadEffect;
import com.ixvatia.reader.page.readenum.EnumReadLineSpace;
import com.ixvatia.reader.page.readenum.EnumReadTheme;

public interface ReadSetting {

    void pageThemeChange(EnumReadTheme theme);

    void pageEffectChange(EnumReadEffect effect);

    void fontSizeChange(int fontSize);

    void lineSpaceChange(EnumReadLineSpace lineSpace);

    void brightnessChange(float brightness);

    void clickBookDetail();

    void clickSetting();

    void clickChapterList();

    void clickPreChapter();

    void clickNextChapter();

    void setChapterProgress(int progress);

    void clickDarOrNinght();

    void clickAddShelf();

    void clickBack();

    void clickShareBook(Book book);

    void clickPopAutoBuy(boolean auto);
}
