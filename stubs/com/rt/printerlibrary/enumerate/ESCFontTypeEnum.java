// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.enumerate;

/** The ESC/POS character fonts, selected with ESC M n. */
public enum ESCFontTypeEnum {
    FONT_A,
    FONT_B
}
