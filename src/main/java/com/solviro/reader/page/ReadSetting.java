/*
 * Declares callbacks that return nothing: parameterless click actions, and change notifications
 * that carry a float brightness, an int progress, a page effect, line-space or theme enum value,
 * or a Book. The implementing class decides how each one is handled.
 */
package com.solviro.reader.page;

import com.solviro.reader.config.Book;
import com.solviro.reader.page.readenum.EnumReadEffect;
import com.solviro.reader.page.readenum.EnumReadLineSpace;
import com.solviro.reader.page.readenum.EnumReadTheme;

public interface ReadSetting {

    void clickAddShelf();

    void clickSetting();

    void clickBack();

    void clickTopMore();

    void clickNextChapter();

    void clickPreChapter();

    void clickChapterList();

    void clickDarOrNinght();

    void brightnessChange(float brightness);

    void pageEffectChange(EnumReadEffect pageEffect);

    void setChapterProgress(int progress);

    void lineSpaceChange(EnumReadLineSpace lineSpace);

    void pageThemeChange(EnumReadTheme themeType);

    void fontSizeChange(int progress);

    void clickBookDetail();

    void clickShareBook(Book book);
}
