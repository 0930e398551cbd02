// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;

/** Collects printer commands; getAppendCmds returns everything appended so far. */
public abstract class Cmd {

    private final ByteArrayOutputStream appended = new ByteArrayOutputStream();
    protected String charsetName = "GBK";

    public void append(byte[] cmd) {
        appended.write(cmd, 0, cmd.length);
    }

    public byte[] getAppendCmds() {
        return appended.toByteArray();
    }

    public void setChartsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public abstract byte[] getHeaderCmd();

    public abstract byte[] getTextCmd(TextSetting textSetting, String text);

    public abstract byte[] getLFCRCmd();
}
