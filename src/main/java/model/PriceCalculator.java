/*
 * Holds one scheme's figures for display: its target and achieved amounts, its own and its payment
 * date ranges, its group and scheme codes, and descriptions in a default and an alternative
 * language. Nothing is computed. Each getter returns a field exactly as it was set, and an unset
 * field reads as 0 or null. Several getters read the same field under different names, so callers
 * may use either one.
 */
package model;

import java.io.Serializable;

public class PriceCalculator implements Serializable {

    /**
     * Amounts are whole numbers, and the class does no arithmetic on them, such as comparing the
     * achieved amount with the target.
     */
    private int achievedAmount;
    /**
     * Dates are stored as the text passed to their setters; no format is checked or parsed.
     */
    private String endDate;
    private int enrollStatus;
    private String groupCode;
    private String groupDescription;
    /**
     * The A-suffixed descriptions hold the alternative-language text. They are read back through
     * the Local and Localized getters, not through getters named after the fields.
     */
    private String groupDescriptionA;
    private String localizedSchemeCode;
    private String paymentEndDate;
    private String paymentStartDate;
    private String schemeCode;
    private String schemeDescription;
    private String schemeDescriptionA;
    private int schemeId;
    private int schemeType;
    private String startDate;
    private int targetAmount;

    public int getAchievedAmount() { return achievedAmount; }
    public void setAchievedAmount(int achievedAmount) { this.achievedAmount = achievedAmount; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public void setEnrollStatus(int enrollStatus) { this.enrollStatus = enrollStatus; }
    public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
    public String getGroupDescription() { return groupDescription; }
    public void setGroupDescription(String groupDescription) { this.groupDescription = groupDescription; }
    public void setGroupDescriptionA(String groupDescriptionA) { this.groupDescriptionA = groupDescriptionA; }
    public String getGroupDescriptionLocal() { return groupDescriptionA; }
    public String getLocalizedSchemeCode() { return localizedSchemeCode; }
    public String getLocalizedSchemeDescription() { return schemeDescriptionA; }
    public String getPaymentEndDate() { return paymentEndDate; }
    public void setPaymentEndDate(String paymentEndDate) { this.paymentEndDate = paymentEndDate; }
    public String getPaymentStartDate() { return paymentStartDate; }
    public void setPaymentStartDate(String paymentStartDate) { this.paymentStartDate = paymentStartDate; }
    public String getSchemeCode() { return schemeCode; }
    public void setSchemeCode(String schemeCode) { this.schemeCode = schemeCode; }
    public String getSchemeDescription() { return schemeDescription; }
    public void setSchemeDescription(String schemeDescription) { this.schemeDescription = schemeDescription; }
    public void setSchemeDescriptionA(String schemeDescriptionA) { this.schemeDescriptionA = schemeDescriptionA; }
    public void setSchemeId(int schemeId) { this.schemeId = schemeId; }
    /**
     * getSchemeName and getSchemeDescription return the same field, as do getSchemeNameLocal and
     * getLocalizedSchemeDescription. Setting one description therefore changes both of its
     * readings.
     */
    public String getSchemeName() { return schemeDescription; }
    public String getSchemeNameLocal() { return schemeDescriptionA; }
    public void setSchemeType(int schemeType) { this.schemeType = schemeType; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    /**
     * The value given to setEnrollStatus is read back here under the name status code.
     */
    public int getStatusCode() { return enrollStatus; }
    public int getTargetAmount() { return targetAmount; }
    public void setTargetAmount(int targetAmount) { this.targetAmount = targetAmount; }
}
