/*
 * Empty marker type that bounds BasePresenter's view parameter.
 */
package com.ixvatia.reader.mvp.base;

public interface IBaseView {
}
