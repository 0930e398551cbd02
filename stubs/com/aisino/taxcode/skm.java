// Stand-in for the Aisino EFRIS tax-code module (SKM), which no registry serves: only the members the app calls.
// No module licence can be held here, so every call answers the module's licence error,
// "error 1" (the licence does not exist).
package com.aisino.taxcode;

public class skm {

    private static final String LICENCE_ERROR = "error 1";

    public static String GetInvoiceNumber(String deviceUid) {
        return LICENCE_ERROR;
    }

    public static String GetVerificationCode(String fiscalDocumentNumber) {
        return LICENCE_ERROR;
    }

    public static String GetInvoiceQRCode(String type, String date, String fiscalDocumentNumber, String cash, String tax,
                                          String deviceUid, String tin, String customerTin, String taxPayerName,
                                          String customerName, String productName) {
        return LICENCE_ERROR;
    }
}
