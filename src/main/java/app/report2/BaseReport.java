package app.report2;

import android.content.Context;

import app.report2.OrderReport8.OrderItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the plain-text order reports: the context of the report being built, and the entry
 * points a report overrides for the kinds of document it builds.
 */
public abstract class BaseReport {
    public Context context = null;

    /** Builds the report for the given document type (1 order, 2 invoice). */
    public String generateOrderReport(Context context, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo, int reportType) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " builds no report of type " + reportType);
    }

    /** Builds the report as an order. */
    public String generateOrderReport(Context context, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo) {
        return generateOrderReport(context, orderItems, orderInfo, 1);
    }
}
