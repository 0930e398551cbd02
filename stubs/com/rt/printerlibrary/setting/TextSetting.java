// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;

public class TextSetting {

    private ESCFontTypeEnum escFontType;

    /** null leaves the printer's current font. */
    public void setEscFontType(ESCFontTypeEnum escFontType) {
        this.escFontType = escFontType;
    }

    public ESCFontTypeEnum getEscFontType() {
        return escFontType;
    }
}
