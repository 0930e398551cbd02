// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.printer;

public interface ZebraPrinter {

    ToolsUtil getToolsUtil();

    GraphicsUtil getGraphicsUtil();
}
