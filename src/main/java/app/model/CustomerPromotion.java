/*
 * Carries one customer promotion record as private fields behind getters and setters, with no
 * logic beyond converting a value's type. Callers fill it through the setters and read it back
 * through the getters; nothing here checks values or requires an order of calls. Many getters are
 * aliases that read a field with a different name, and some of them narrow a double to int. So the
 * setter that feeds a given getter is not always the one whose name matches it. The aliases are
 * noted where they occur below.
 */
package app.model;

import app.util.AppUtils;

public class CustomerPromotion {

    /**
     * A new instance starts with every int and double at zero, every boolean at false and every
     * String at null, since no field has an initializer and the class declares no constructor.
     */
    private int activeIndicator;
    private int allowCapQuota;
    private double allowLocationQuota;
    private int allowPromotionQuota;
    private double amountBasis;
    private int applyOrder;
    private double assignmentGroup;
    private boolean basicValue;
    private int benefitGroupNumber;
    private int budgetId;
    private double c;
    private int calcLevel;
    private int calcType;
    private int calculationBase;
    private boolean checked;
    private String conditionType;
    private int customerCode;
    private int customerPromoId;
    private int d;
    private String description;
    private int discountAmount;
    private String discountMode;
    private int discountPercent;
    private int displayType;
    private String endDate;
    private String exclusionOption;
    private String exclusive;
    private int f;
    private int freeGoodFlag;
    private int freeGoodType;
    private int freeQuantity;
    private String g;
    private String groupCode;
    private int promoMode;
    private int hasQualifyProducts;
    private int headerPromoToLineLevelMode;
    private String itemName;
    private int itemTransactionType;
    private double l;
    private int level;
    private String levelId;
    private int lineNumber;
    private int lineType;
    private int maxApply;
    private int minApply;
    private double minimumSKU;
    private int minimumSku;
    private int minQuantity;
    private String promoMechanics;
    private int outletOwnerType;
    private String p;
    private String performCriteriaKey;
    private int priceLevel;
    private int productGroupId;
    private String promoCode;
    private String promoDescription;
    private int promoId;
    private String promoName;
    private String promoNumber;
    private int promoQualification;
    private double promotionAchieved;
    private String promotionCategory;
    private String promotionCode;
    private String promotionDescription;
    private int promotionId;
    private String promotionIndicator;
    private String promotionKey;
    private String promotionLevel;
    private String promotionMechanics;
    private String promotionName;
    private int promotionPlanNumber;
    private String promotionPosition;
    private double promotionQuota;
    private String promotionQuotaCode;
    private int promotionType;
    private int promotionTypeCode;
    private String promoTypeDesc;
    private String proRata;
    private String qualification;
    private double qualificationGroup;
    private int qualificationGroupNumber;
    private int qualificationType;
    private double qualificationValue;
    private String qualifyingRule;
    private int quotaFlag;
    private String quotaNumber;
    private int quotaReference;
    private int quotaType;
    private int r;
    private int rangeBasis;
    private String remark;
    private double requiresGroup;
    private int ruleSetId;
    private String s;
    private int scanWaiveFlag;
    private int sequenceNo;
    private int sequenceNumber;
    private int slabNo;
    private String startDate;
    private int status;
    private int transactionType;
    private double u;
    private String promoTypeText;
    private boolean y;

    public int getActiveIndicator() { return activeIndicator; }
    public void setActiveIndicator(int activeIndicator) { this.activeIndicator = activeIndicator; }
    public int getAllowCapQuota() { return allowCapQuota; }
    public void setAllowCapQuota(int allowCapQuota) { this.allowCapQuota = allowCapQuota; }
    public double getAllowLocationQuota() { return allowLocationQuota; }
    public void setAllowLocationQuota(double allowLocationQuota) { this.allowLocationQuota = allowLocationQuota; }
    public int getAllowPromotionQuota() { return allowPromotionQuota; }
    public void setAllowPromotionQuota(int allowPromotionQuota) { this.allowPromotionQuota = allowPromotionQuota; }
    public double getAmountBasis() { return amountBasis; }
    public void setAmountBasis(double amountBasis) { this.amountBasis = amountBasis; }
    public int getApplyOrder() { return applyOrder; }
    public double getAssignmentGroup() { return assignmentGroup; }
    public void setAssignmentGroup(double assignmentGroup) { this.assignmentGroup = assignmentGroup; }
    public boolean getBasicValue() { return basicValue; }
    /**
     * Reads assignmentGroup rather than the benefitGroupNumber field, so it follows
     * setAssignmentGroup. The cast to int truncates toward zero: an assignment group of 3.7 gives
     * 3 and -0.5 gives 0.
     */
    public int getBenefitGroupNumber() { return (int) assignmentGroup; }
    public int getBudgetId() { return budgetId; }
    /**
     * c(), d(), f(), g(), l(), p(), r(), s(), u() and y() each return the field of the same name
     * exactly as stored, with no conversion; the class declares no setter for any of them.
     */
    public double c() { return c; }
    public int getCalcLevel() { return calcLevel; }
    public int getCalcType() { return calcType; }
    /**
     * Reads amountBasis, the value setAmountBasis stores and getAmountBasis returns, truncated to
     * int. An amount basis of 12.99 gives 12, so fractional parts are dropped rather than rounded.
     */
    public int getCalculationBase() { return (int) amountBasis; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public String getConditionType() { return conditionType; }
    public void setConditionType(String conditionType) { this.conditionType = conditionType; }
    public int getCustomerCode() { return customerCode; }
    public int getCustomerPromoId() { return customerPromoId; }
    public int d() { return d; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setDiscountAmount(int discountAmount) { this.discountAmount = discountAmount; }
    /**
     * Returns the proRata text, so it changes with setProRata and not through the discountMode
     * field.
     */
    public String getDiscountMode() { return proRata; }
    public void setDiscountPercent(int discountPercent) { this.discountPercent = discountPercent; }
    public void setDisplayType(int displayType) { this.displayType = displayType; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getExclusionOption() { return exclusionOption; }
    public void setExclusionOption(String exclusionOption) { this.exclusionOption = exclusionOption; }
    public String getExclusive() { return exclusive; }
    public int f() { return f; }
    public void setFreeGoodFlag(int freeGoodFlag) { this.freeGoodFlag = freeGoodFlag; }
    public void setFreeGoodType(int freeGoodType) { this.freeGoodType = freeGoodType; }
    public void setFreeQuantity(int freeQuantity) { this.freeQuantity = freeQuantity; }
    public String g() { return g; }
    public String getGroupCode() { return groupCode; }
    public int getPromoMode() { return promoMode; }
    public void setHasQualifyProducts(int hasQualifyProducts) { this.hasQualifyProducts = hasQualifyProducts; }
    public void setHeaderPromoToLineLevelMode(int headerPromoToLineLevelMode) { this.headerPromoToLineLevelMode = headerPromoToLineLevelMode; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public void setItemTransactionType(int itemTransactionType) { this.itemTransactionType = itemTransactionType; }
    public double l() { return l; }
    /**
     * Returns displayType, the value given to setDisplayType; the level field is not what this
     * reads.
     */
    public int getLevel() { return displayType; }
    public String getLevelId() { return levelId; }
    public void setLineNumber(int lineNumber) { this.lineNumber = lineNumber; }
    public void setLineType(int lineType) { this.lineType = lineType; }
    public int getMaxApply() { return maxApply; }
    public int getMinApply() { return minApply; }
    public double getMinimumSKU() { return minimumSKU; }
    public void setMinimumSKU(double minimumSKU) { this.minimumSKU = minimumSKU; }
    /**
     * Truncates the double minimumSKU instead of reading the int minimumSku field. A value of 4.5
     * stored by setMinimumSKU reads 4 here, while getMinimumSKU and getMinSku return 4.5
     * unchanged.
     */
    public int getMinimumSku() { return (int) minimumSKU; }
    public void setMinQuantity(int minQuantity) { this.minQuantity = minQuantity; }
    public double getMinSku() { return minimumSKU; }
    /**
     * Reads promoMechanics; setPromotionMechanics writes the separate promotionMechanics field.
     */
    public String getPromoMechanics() { return promoMechanics; }
    public int getOutletOwnerType() { return outletOwnerType; }
    public String p() { return p; }
    public String getPerformCriteriaKey() { return performCriteriaKey; }
    public void setPerformCriteriaKey(String performCriteriaKey) { this.performCriteriaKey = performCriteriaKey; }
    /**
     * getPlanNumber, getPromoPlanNumber, getPromotionNumber and getPromotionPlanNumber all return
     * promotionPlanNumber, so one call to setPromotionPlanNumber changes what all four report.
     */
    public int getPlanNumber() { return promotionPlanNumber; }
    public void setPriceLevel(int priceLevel) { this.priceLevel = priceLevel; }
    public int getProductGroupId() { return productGroupId; }
    /**
     * promoCode is a field of its own, separate from the promotionCode behind getPromotionCode and
     * both setPromotionCode overloads.
     */
    public String getPromoCode() { return promoCode; }
    public void setPromoCode(String promoCode) { this.promoCode = promoCode; }
    public void setPromoDescription(String promoDescription) { this.promoDescription = promoDescription; }
    public int getPromoId() { return promoId; }
    public void setPromoName(String promoName) { this.promoName = promoName; }
    public void setPromoNumber(String promoNumber) { this.promoNumber = promoNumber; }
    public int getPromoPlanNumber() { return promotionPlanNumber; }
    public int getPromoQualification() { return promoQualification; }
    public double getPromotionAchieved() { return promotionAchieved; }
    public void setPromotionAchieved(double promotionAchieved) { this.promotionAchieved = promotionAchieved; }
    public String getPromotionCategory() { return promotionCategory; }
    public String getPromotionCode() { return promotionCode; }
    public void setPromotionCode(String promotionCode) { this.promotionCode = promotionCode; }
    /**
     * Stores the decimal text of the number, so 45 becomes "45" and -7 becomes "-7". Both
     * overloads write the same promotionCode field that getPromotionCode returns.
     */
    public void setPromotionCode(int promotionCode) { this.promotionCode = String.valueOf(promotionCode); }
    public String getPromotionDescription() { return promotionDescription; }
    public void setPromotionDescription(String promotionDescription) { this.promotionDescription = promotionDescription; }
    /**
     * Reads promotionId, set by setPromotionId, which is kept apart from the promoId field that
     * getPromoId returns.
     */
    public int getPromotionId() { return promotionId; }
    public void setPromotionId(int promotionId) { this.promotionId = promotionId; }
    public void setPromotionIndicator(String promotionIndicator) { this.promotionIndicator = promotionIndicator; }
    /**
     * Returns promotionQuotaCode, as getQuotaCode and getPromotionQuotaCode do, so all three
     * follow setPromotionQuotaCode; the promotionKey field is not what they read.
     */
    public String getPromotionKey() { return promotionQuotaCode; }
    public String getPromotionLevel() { return promotionLevel; }
    public void setPromotionMechanics(String promotionMechanics) { this.promotionMechanics = promotionMechanics; }
    /**
     * Returns promotionDescription, the same text as getPromotionDescription, so it follows
     * setPromotionDescription; setPromoName writes the separate promoName field.
     */
    public String getPromotionName() { return promotionDescription; }
    public int getPromotionNumber() { return promotionPlanNumber; }
    public int getPromotionPlanNumber() { return promotionPlanNumber; }
    public void setPromotionPlanNumber(int promotionPlanNumber) { this.promotionPlanNumber = promotionPlanNumber; }
    public String getPromotionPosition() { return promotionPosition; }
    public double getPromotionQuota() { return promotionQuota; }
    public void setPromotionQuota(double promotionQuota) { this.promotionQuota = promotionQuota; }
    public String getPromotionQuotaCode() { return promotionQuotaCode; }
    public void setPromotionQuotaCode(String promotionQuotaCode) { this.promotionQuotaCode = promotionQuotaCode; }
    /**
     * Reads promotionTypeCode, the value getPromotionTypeCode also returns and
     * setPromotionTypeCode sets. Both setPromotionType overloads store into the promotionType
     * field, so calling them does not change what this getter returns.
     */
    public int getPromotionType() { return promotionTypeCode; }
    public void setPromotionType(int promotionType) { this.promotionType = promotionType; }
    /**
     * Turns the text into an int through AppUtils.convertStringToInteger before storing it. The
     * field then holds whatever that helper returns for the given string.
     */
    public void setPromotionType(String promotionType) { this.promotionType = AppUtils.convertStringToInteger(promotionType); }
    public int getPromotionTypeCode() { return promotionTypeCode; }
    public void setPromotionTypeCode(int promotionTypeCode) { this.promotionTypeCode = promotionTypeCode; }
    public String getPromoTypeDesc() { return promoTypeDesc; }
    public void setProRata(String proRata) { this.proRata = proRata; }
    public void setQualification(String qualification) { this.qualification = qualification; }
    public double getQualificationGroup() { return qualificationGroup; }
    public void setQualificationGroup(double qualificationGroup) { this.qualificationGroup = qualificationGroup; }
    /**
     * Truncates the double qualificationGroup to int, so 2.0 and 2.6 both give 2.
     * getQualificationGroup returns the stored double unchanged, and the qualificationGroupNumber
     * field is not read.
     */
    public int getQualificationGroupNumber() { return (int) qualificationGroup; }
    /**
     * Returns rangeBasis, the same value getRangeBasis returns and setRangeBasis sets, not the
     * qualificationType field.
     */
    public int getQualificationType() { return rangeBasis; }
    public void setQualificationValue(double qualificationValue) { this.qualificationValue = qualificationValue; }
    public void setQualifyingRule(String qualifyingRule) { this.qualifyingRule = qualifyingRule; }
    public String getQuotaCode() { return promotionQuotaCode; }
    /**
     * Returns allowPromotionQuota, shared with getAllowPromotionQuota and set through
     * setAllowPromotionQuota, rather than the quotaFlag field.
     */
    public int getQuotaFlag() { return allowPromotionQuota; }
    public String getQuotaNumber() { return quotaNumber; }
    public int getQuotaReference() { return quotaReference; }
    public int getQuotaType() { return quotaType; }
    public int r() { return r; }
    public int getRangeBasis() { return rangeBasis; }
    public void setRangeBasis(int rangeBasis) { this.rangeBasis = rangeBasis; }
    public String getRemark() { return remark; }
    public double getRequiresGroup() { return requiresGroup; }
    public void setRuleSetId(int ruleSetId) { this.ruleSetId = ruleSetId; }
    public String s() { return s; }
    public int getScanWaiveFlag() { return scanWaiveFlag; }
    /**
     * Reads sequenceNo, a separate field from the sequenceNumber that setSequenceNumber writes.
     */
    public int getSequenceNo() { return sequenceNo; }
    public void setSequenceNumber(int sequenceNumber) { this.sequenceNumber = sequenceNumber; }
    public void setSlabNo(int slabNo) { this.slabNo = slabNo; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    /**
     * Returns activeIndicator, the same value as getActiveIndicator, so setActiveIndicator is the
     * call that changes it; the status field is not read.
     */
    public int getStatus() { return activeIndicator; }
    public void setTransactionType(int transactionType) { this.transactionType = transactionType; }
    public double u() { return u; }
    public String getPromoTypeText() { return promoTypeText; }
    public boolean y() { return y; }
}
