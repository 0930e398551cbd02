// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Makes ESC/POS command builders. */
public class EscFactory {

    public Cmd create() {
        return new Cmd() {
            @Override
            public byte[] getHeaderCmd() {
                return new byte[]{0x1B, 0x40};
            }

            @Override
            public byte[] getTextCmd(TextSetting textSetting, String text) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (textSetting != null && textSetting.getEscFontType() != null) {
                    out.write(0x1B);
                    out.write(0x4D);
                    out.write(textSetting.getEscFontType().ordinal());
                }
                byte[] bytes = text.getBytes(Charset.forName(charsetName));
                out.write(bytes, 0, bytes.length);
                return out.toByteArray();
            }

            @Override
            public byte[] getLFCRCmd() {
                return new byte[]{0x0A, 0x0D};
            }
        };
    }
}
