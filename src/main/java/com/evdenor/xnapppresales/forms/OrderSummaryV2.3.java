package com.evdenor.xnapppresales.forms;

import android.text.Html;
import android.widget.TextView;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.TaxCalculator;
import java.util.Comparator;
import java.util.Iterator;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Order summary screen. applySalesMode rebuilds the header totals from the order lines and picks
 * one of two label layouts by base currency format.
 */
public class OrderSummaryV2 extends XnappBaseActivity {

    public NormsRepository presenter;
    public double loyaltyPointsTotal = 0.0, taxPercent = 0.0;
    public int deliveryTermsCount = 0;
    public TextView dateView, amountLabel, discountLabel, fourthLabelView, netView;
    public double amountValue = 0.0;
    public int selectedIndex = -1;
    public int itemCount = 0;
    public int pageCount = 0;

    /**
     * Recomputes the order header totals from the order lines and updates the header labels on the UI thread.
     * Amounts are shown multiplied or divided by the app's scale factor depending on the sync setting.
     */
    public final void applySalesMode() {
        try {
            // All view updates run on the UI thread. The outer try covers only the posting of the
            // runnable, so errors during the computation reach the inner handler instead.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loop below only adds to these values, so they are zeroed first.
                        // Without this, a second call would count every line twice.
                        setVatAmount(OrderSummaryV2.this, 0.0);
                        getPromotionLines(OrderSummaryV2.this).clear();

                        setTaxableAmount(OrderSummaryV2.this, 0.0);

                        setRowIndex(OrderSummaryV2.this, 0);
                        setTotalValue(OrderSummaryV2.this, 0.0);
                        setItemsValue(OrderSummaryV2.this, 0.0);
                        setSubtotal(OrderSummaryV2.this, 0.0);

                        Iterator iterator = getOrderLines(OrderSummaryV2.this).iterator();
                        double totalManualGrossValue = 0.0;
                        double inclusiveTaxRate = 0.0;
                        double lineTaxRate = 0.0;

                        while (iterator.hasNext()) {
                            OrderModels.OrderLine line = (OrderModels.OrderLine) iterator.next();
                            // Lines with a zero or negative amount are skipped entirely. They add
                            // to no total and are not put into the promotion lines.
                            if (line.getLineAmount() > 0) {

                                setTaxableAmount(OrderSummaryV2.this, getTaxableAmount(OrderSummaryV2.this) + line.getLineAmount());

                                // Only non-manual lines feed the row count, VAT, total value,
                                // items value, subtotal and gross sum. Manual lines still add to
                                // the taxable amount, the promotion lines and the net amount.
                                if (line.getIsManual() == 0) {
                                    // Overwritten for every line, so after the loop it holds the
                                    // tax of the last non-manual line with a positive amount. That
                                    // one rate is what the tax-percent label shows in the second
                                    // layout.
                                    lineTaxRate = line.getTax();
                                    getAndIncrementRowIndex(OrderSummaryV2.this);
                                    if (LocationConfig.getTaxMethod() == 4) {
                                        if (line.getTax() > 0 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FORMAT_P)) {
                                            // Each qualifying line overwrites this, so the rate
                                            // used further down is that of the last non-manual
                                            // line with a positive tax, not an average of the
                                            // lines.
                                            inclusiveTaxRate = line.getTax();
                                        }
                                    }
                                    totalManualGrossValue += line.getLineGross();
                                    addToVatAmount(OrderSummaryV2.this, line.getVatAmount());

                                    // Here the total value is list price times line amount, so
                                    // list price 2.5 and line amount 4 add 10. The branches after
                                    // the loop may replace or extend it before it is displayed.
                                    setTotalValue(OrderSummaryV2.this, getTotalValue(OrderSummaryV2.this) + (line.getItemListPrice() * line.getLineAmount()));

                                    double lineValue = 0.0;

                                    if (LocationConfig.getUnitPriceMode() == 1) {
                                        lineValue = line.getUnitPriceInclVat();
                                    } else {
                                        lineValue = line.getLineAmount();
                                    }

                                    // With unit price mode 1 the per-unit value is the
                                    // VAT-inclusive unit price, otherwise the line amount. Either
                                    // way it is multiplied by quantity, so quantity 3 at 12.0 adds
                                    // 36.0.
                                    setItemsValue(OrderSummaryV2.this, getItemsValue(OrderSummaryV2.this) + ((line.getQuantity()) * lineValue));

                                    addToSubtotal(OrderSummaryV2.this, line.getLineSubtotal());
                                }

                                getPromotionLines(OrderSummaryV2.this).add(line);
                                addToNetAmount(OrderSummaryV2.this, line.getLineNetAmount());
                            }
                        }

                        // Rounding mode 1 discards the summed line subtotals and rebuilds the
                        // subtotal from the non-manual gross at the last tax percentage. Gross 200
                        // at 15 gives 200 + 30 = 230.
                        if (LocationConfig.getRoundingMode() == 1) {
                            double tempTax = 0;
                            tempTax = (totalManualGrossValue * TaxCalculator.lastTaxPercentage) / 100;
                            setSubtotal(OrderSummaryV2.this, totalManualGrossValue + tempTax);
                        }
                        // Mode 1 rounds the scaled balance down and mode 2 formats it through
                        // formatCentsRounded. Any other mode rounds to getSequenceLength() digits.
                        // The result is the text the summary view shows.
                        if (LocationConfig.getAmountDisplayMode() == 1) {
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.roundDecimalDown(OrderTransaction.getBalanceDueAmount() * getMainApp(OrderSummaryV2.this).scaleFactor));
                            } else {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.roundDecimalDown(OrderTransaction.getBalanceDueAmount() / getMainApp(OrderSummaryV2.this).scaleFactor));
                            }
                        } else if (LocationConfig.getAmountDisplayMode() == 2) {
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                setOrderNumber(OrderSummaryV2.this, CommonMethodsV2.formatCentsRounded(OrderTransaction.getBalanceDueAmount() * getMainApp(OrderSummaryV2.this).scaleFactor));
                            } else {
                                setOrderNumber(OrderSummaryV2.this, CommonMethodsV2.formatCentsRounded(OrderTransaction.getBalanceDueAmount() / getMainApp(OrderSummaryV2.this).scaleFactor));
                            }
                        } else {
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())));
                            } else {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())));
                            }
                        }

                        getSummaryView(OrderSummaryV2.this).setText(getOrderNumber(OrderSummaryV2.this));
                        // This is the count of non-manual lines with a positive amount, not the
                        // count of all lines.
                        getHeaderLabel(OrderSummaryV2.this).setText(Integer.toString(getRowIndex(OrderSummaryV2.this)));
                        getVatLabel(OrderSummaryV2.this).setText(AppUtils.formatNumber(getTaxableAmount(OrderSummaryV2.this), AppStartup.getSequenceLength()));

                        // A positive rounding-digits setting passes the VAT total through
                        // getNearest50RoundedValue; otherwise the total is used as is. This value
                        // is shown under the net amount label.
                        if (LocationConfig.getRoundingDigits() > 0) {
                            setGrossAmount(OrderSummaryV2.this, AppUtils.getNearest50RoundedValue(getVatAmount(OrderSummaryV2.this)));
                        } else {
                            setGrossAmount(OrderSummaryV2.this, getVatAmount(OrderSummaryV2.this));
                        }

                        // Added after the loop, so the discount label includes the net-off amount
                        // on top of the per-line items value.
                        addToItemsValue(OrderSummaryV2.this, OrderTransaction.getNetOffAmount());

                        // These three strings are shown only in the second layout, under the LP,
                        // DT and ONI labels respectively, whatever their variable names suggest.
                        String SA_CODE = AppUtils.formatDouble(getMainApp(OrderSummaryV2.this).discountRate);
                        String LP_EARNED = AppUtils.formatDouble(getMainApp(OrderSummaryV2.this).balanceAmount);
                        String OW_FOR_FREE = AppUtils.formatDouble(getMainApp(OrderSummaryV2.this).taxRate);

                        String vatAmtLabel = "";

                        // Sets only the label text. A percentage suffix may be appended below when
                        // taxes exist but the total value is not positive.
                        if (LocationConfig.getVatFlag() == 1) {
                            vatAmtLabel = getString(R.string.LblText_VAT_Amt);
                        } else {
                            vatAmtLabel = getString(R.string.LblText_TotalTax);

                            if (LocationConfig.getSalesTaxEnabled() == 1)
                                vatAmtLabel = getString(R.string.LblText_TotalSalesTax);
                        }

                        String grossValue = "";

                        if (LocationConfig.getTaxMethod() == 4 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FORMAT_P)) {
                            // In tax method 4 with format P the balance due is treated as
                            // tax-inclusive, and the total value becomes its tax portion, B -
                            // B*100/(r+100). With B = 115 and r = 15 that is 115 - 100 = 15. If no
                            // line had a positive tax, r stays 0 and the result is 0.
                            setTotalValue(OrderSummaryV2.this, AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), 2) - AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), 2) * (100.0 / (inclusiveTaxRate + 100.0)));
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                            } else {
                                grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                            }
                        } else {
                            // The cash discount rate takes precedence over all the tax branches
                            // below. The header discount tax offset is subtracted and the result
                            // is rounded to 2 places.
                            if (LocationConfig.getCashDiscountRate() > 0) {

                                setTotalValue(OrderSummaryV2.this, (AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) - (OrderTransaction.getHeaderDiscountTaxOffset()), 2)));
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                } else {
                                    grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                }
                            } else {
                                // When the total and the taxes are both positive, the taxes are
                                // added to the total and shown as "total(taxes)". With a total of
                                // 100 and taxes of 15 at scale factor 1, the display is 115 with
                                // 15 in parentheses.
                                if (getTotalValue(OrderSummaryV2.this) > 0 && OrderTransaction.getTotalTaxes() > 0) {
                                    addToTotalValue(OrderSummaryV2.this, OrderTransaction.getTotalTaxes());
                                    getMainApp(OrderSummaryV2.this);
                                    if (XnappPreSalesMain.autoSync) {
                                        grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append(")").toString();
                                    } else {
                                        grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append(")").toString();
                                    }

                                } else {
                                    // When taxes exist but the total value is not positive, only
                                    // the tax amount is shown. The label gets the last tax
                                    // percentage in parentheses, scaled the same way as the
                                    // amounts.
                                    if (OrderTransaction.getTotalTaxes() > 0) {
                                        getMainApp(OrderSummaryV2.this);
                                        if (XnappPreSalesMain.autoSync) {
                                            grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                        } else {
                                            grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                        }
                                        if (LocationConfig.getVatFlag() == 1) {
                                            getMainApp(OrderSummaryV2.this);
                                            if (XnappPreSalesMain.autoSync) {
                                                vatAmtLabel = new StringBuilder().append(getString(R.string.LblText_VAT_Amt)).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage * (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            } else {
                                                vatAmtLabel = new StringBuilder().append(getString(R.string.LblText_VAT_Amt)).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage / (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            }
                                        } else {
                                            vatAmtLabel = getString(R.string.LblText_TotalTax);

                                            if (LocationConfig.getSalesTaxEnabled() == 1)
                                                vatAmtLabel = getString(R.string.LblText_TotalSalesTax);

                                            getMainApp(OrderSummaryV2.this);
                                            if (XnappPreSalesMain.autoSync) {
                                                vatAmtLabel = new StringBuilder().append(vatAmtLabel).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage * (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            } else {
                                                vatAmtLabel = new StringBuilder().append(vatAmtLabel).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage / (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            }
                                        }
                                    } else {
                                        // With no taxes, a positive total is shown with a literal
                                        // (0) suffix; otherwise the figure is the plain string
                                        // "0".
                                        if (getTotalValue(OrderSummaryV2.this) > 0) {
                                            getMainApp(OrderSummaryV2.this);
                                            if (XnappPreSalesMain.autoSync) {
                                                grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(0).append(")").toString();
                                            } else {
                                                grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(getTotalValue(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(0).append(")").toString();
                                            }
                                        }else {
                                            grossValue = "0";
                                        }
                                    }
                                }
                            }
                        }

                        // Base currency formats J, K, Q, L, T, V, U, A, B, F and H, compared
                        // case-insensitively, take the else layout. Every other format takes this
                        // one.
                        if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_J) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_Q) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_L) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_F) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_H)) {
                            String available_amt_title = getString(R.string.LblText_CustBal);
                            // The customer balance is formatted without the scale factor, unlike
                            // the order amounts on this screen.
                            available_amt_title = available_amt_title + "<b>" + AppUtils.formatDouble(DbCreditControl.getCustomerBalanceDue()) + "</b>";
                            getTaxLabel(OrderSummaryV2.this).setText(Html.fromHtml(available_amt_title));

                            String balance_Amt_title = getString(R.string.LblText_CustCode);
                            balance_Amt_title = balance_Amt_title + "<b>" + CustomerSession.getCustomerCode() + "</b>";
                            getDiscountLabel(OrderSummaryV2.this).setText(Html.fromHtml(balance_Amt_title));

                            String totalDisc_title = getString(R.string.LblText_Discount);
                            TextView NetLabel = getNetLabel(OrderSummaryV2.this);
                            totalDisc_title = totalDisc_title + "<b>";
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                totalDisc_title = totalDisc_title + AppUtils.formatDouble(AppUtils.roundDecimal(getItemsValue(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            } else {
                                totalDisc_title = totalDisc_title + AppUtils.formatDouble(AppUtils.roundDecimal(getItemsValue(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            }
                            NetLabel.setText(Html.fromHtml(totalDisc_title));

                            String netAmt_title = getString(R.string.LblText_NetAmount);
                            TextView TotalLabel = getTotalLabel(OrderSummaryV2.this);
                            netAmt_title = netAmt_title + "<b>";
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                netAmt_title = netAmt_title + AppUtils.formatDouble(AppUtils.roundDecimal(getGrossAmount(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            } else {
                                netAmt_title = netAmt_title + AppUtils.formatDouble(AppUtils.roundDecimal(getGrossAmount(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            }
                            TotalLabel.setText(Html.fromHtml(netAmt_title));

                            String vat_title = vatAmtLabel;
                            TextView grossLabel = getGrossLabel(OrderSummaryV2.this);
                            vat_title = vat_title + ": <b>" + grossValue + "</b>";
                            grossLabel.setText(Html.fromHtml(vat_title));

                            // Volume discount mode wins over the VAT flag. When it is 1, the
                            // balance label shows the net-off amount instead of the VAT-inclusive
                            // or gross amount.
                            if (AppSettings.volumeDiscountMode == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_VolDisc);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                getBalanceLabel(OrderSummaryV2.this).setText(Html.fromHtml(amt_with_vat_title));

                            } else if (LocationConfig.getVatFlag() == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_Amt_with_vat);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                getBalanceLabel(OrderSummaryV2.this).setText(Html.fromHtml(amt_with_vat_title));
                            } else {
                                // This gross is the sum of line gross over non-manual positive
                                // lines. The rounding-mode subtotal does not affect it.
                                String amt_with_vat_title = getString(R.string.LblText_GrossAmt);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                getBalanceLabel(OrderSummaryV2.this).setText(Html.fromHtml(amt_with_vat_title));
                            }
                        } else {
                            // These formats also show the LP, DT and ONI figures.
                            String lp_title = getString(R.string.LblText_LP);
                            TextView SACodeLabel = findViewById(R.id.txtLPTitle);
                            lp_title = lp_title + "<b>" + SA_CODE + "</b>";
                            SACodeLabel.setText(Html.fromHtml(lp_title));

                            String dt_title = getString(R.string.LblText_DT);
                            TextView OWForFreeLabel = findViewById(R.id.txtDTTitle);
                            dt_title = dt_title + "<b>" + LP_EARNED + "</b>";
                            OWForFreeLabel.setText(Html.fromHtml(dt_title));

                            String oni_title = getString(R.string.LblText_ONI);
                            TextView LPLabel = findViewById(R.id.txtONITitle);
                            oni_title = oni_title + "<b>" + OW_FOR_FREE + "</b>";
                            LPLabel.setText(Html.fromHtml(oni_title));

                            String available_amt_title = getString(R.string.LblText_CustBal);
                            available_amt_title = available_amt_title + "<b>" + AppUtils.formatDouble(DbCreditControl.getCustomerBalanceDue()) + "</b>";
                            getTaxLabel(OrderSummaryV2.this).setText(Html.fromHtml(available_amt_title));

                            String balance_Amt_title = getString(R.string.LblText_CustCode);
                            balance_Amt_title = balance_Amt_title + "<b>" + CustomerSession.getCustomerCode() + "</b>";
                            getDiscountLabel(OrderSummaryV2.this).setText(Html.fromHtml(balance_Amt_title));

                            // The rate is appended as a raw double, so a rate of 15 at scale
                            // factor 1 appears as "15.0%".
                            if (LocationConfig.getShowTaxPercent() == 1) {
                                balance_Amt_title = vatAmtLabel + ":  (";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    balance_Amt_title = balance_Amt_title + (lineTaxRate * getMainApp(OrderSummaryV2.this).scaleFactor) + "%) <b>" + grossValue + "</b>";
                                    getGrossLabel(OrderSummaryV2.this).setText(Html.fromHtml(balance_Amt_title));
                                } else {
                                    balance_Amt_title = balance_Amt_title + (lineTaxRate / getMainApp(OrderSummaryV2.this).scaleFactor) + "%) <b>" + grossValue + "</b>";
                                    getGrossLabel(OrderSummaryV2.this).setText(Html.fromHtml(balance_Amt_title));
                                }
                            } else {
                                TextView grossLabel = getGrossLabel(OrderSummaryV2.this);
                                vatAmtLabel = vatAmtLabel + ": <b>" + grossValue + "</b>";
                                grossLabel.setText(Html.fromHtml(vatAmtLabel));
                            }

                            // Same precedence as in the first layout: volume discount mode is
                            // checked before the VAT flag.
                            if (AppSettings.volumeDiscountMode == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_VolDisc);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                getBalanceLabel(OrderSummaryV2.this).setText(Html.fromHtml(amt_with_vat_title));

                            } else if (LocationConfig.getVatFlag() == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_Amt_with_vat);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                getBalanceLabel(OrderSummaryV2.this).setText(Html.fromHtml(amt_with_vat_title));
                            } else {
                                String amt_with_vat_title = getString(R.string.LblText_GrossAmt);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                getBalanceLabel(OrderSummaryV2.this).setText(Html.fromHtml(amt_with_vat_title));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure is logged and swallowed. Labels set before the failure keep
                        // their new text, while the later ones keep their old text.
                        FileLogger.logException("loadHeaderData->runOnUiThread", e, OrderSummary.class.getSimpleName());
                    }
                }
            });
        } catch (Exception e) {
            // Catches only failures in posting the runnable, not those raised inside it.
            FileLogger.logException("loadHeaderData", e, getClass().getSimpleName());
        }
    }

    // Orders line items by descending sort order.
    public class DescendingLineComparator implements Comparator<LineItem> {
        /**
         * Returns 1 when o1 has the lower sort order, which puts higher sort orders first.
         * Explicit comparisons keep the sign correct for extreme values, where a subtraction could
         * overflow.
         */
        @Override
        public int compare(LineItem o1, LineItem o2) {
            if (o1.getSortOrder() < o2.getSortOrder()) return 1;
            else if (o1.getSortOrder() > o2.getSortOrder()) return -1;
            else return 0;
        }

    }
}
