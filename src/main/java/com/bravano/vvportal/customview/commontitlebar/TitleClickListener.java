/*
 * Receives the title bar's clicks, with one method for each button.
 */
package com.bravano.vvportal.customview.commontitlebar;

public interface TitleClickListener {
    void onHomeClick();

    void onShareClick();

    void onSearchBoxClick();

    void onSearchClick();

    void onBackClick();
}
