package com.bravano.vvportal.jsbridge;

/** The card page's script bridge ("CardWebInterface"): the page takes and gives back the touches. */
public interface CardJsInterface {
    void interceptTouchEvent();

    /**
     * The page calls this to give back the touches that interceptTouchEvent took.
     */
    void resetTouchEvent();
}
