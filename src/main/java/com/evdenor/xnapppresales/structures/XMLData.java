package com.evdenor.xnapppresales.structures;

/**
 * One setting as a key and its value, the element type of XnappPreSalesMain.xmlDataSets.
 * The settings screens fill arrays of these and AppSettings.saveSettingsArray stores them by key.
 */
public class XMLData {
    public String key;
    public String value;
}
