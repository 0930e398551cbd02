/*
 * A plain mutable holder for one customer's values, such as sales figures, enrollment flags,
 * addresses, and tax and account numbers, each with a getter and setter, matching the static
 * fields kept by CreditMode. A second set of accessors reads and writes the same fields under
 * promotion names, so one object can carry either a customer profile or a promotion row. Which
 * meaning a field has depends on the setters that filled it. Most promotion accessors share
 * storage with a customer field, so setting one name changes what the others return.
 */
package app.data;

public class StockQueryHelper {
    /**
     * Has no counterpart in CreditMode; getPromotionMechanics also returns it.
     */
    public String extraText;
    public int outletOwnerType;
    public double minimumOrderQuantity;
    public int perfectStoreEnrollEligible;
    public int perfectStoreEnrollStatus;
    public int spwEnrollEligible;
    public int spwEnrollStatus;
    public double averageSales;
    public double mtdSales;
    public int bankCreditEnabled;
    public int scanWaiveFlag;
    public String pointsExpiryDate;
    public String schemeCode;
    public int pointsAccumulated;
    public String address1;
    public String address2;
    public String address3;
    public String assetOwnershipStatus;
    public String tinNumber;
    public String accountNumber;
    public String gstNumber;
    public int printFormat;

    /**
     * Also stores the promotion quota permission written by setAllowPromotionQuota.
     */
    public int scanAllCabinetFlag;

    public int getOutletOwnerType() {
        return outletOwnerType;
    }

    public void setOutletOwnerType(int outletOwnerType) {
        this.outletOwnerType = outletOwnerType;
    }

    public int getPerfectStoreEnrollEligible() {
        return perfectStoreEnrollEligible;
    }

    public void setPerfectStoreEnrollEligible(int perfectStoreEnrollEligible) {
        this.perfectStoreEnrollEligible = perfectStoreEnrollEligible;
    }

    public int getPerfectStoreEnrollStatus() {
        return perfectStoreEnrollStatus;
    }

    public void setPerfectStoreEnrollStatus(int perfectStoreEnrollStatus) {
        this.perfectStoreEnrollStatus = perfectStoreEnrollStatus;
    }

    public int getSpwEnrollEligible() {
        return spwEnrollEligible;
    }

    public void setSpwEnrollEligible(int spwEnrollElgible) {
        this.spwEnrollEligible = spwEnrollElgible;
    }

    public int getSpwEnrollStatus() {
        return spwEnrollStatus;
    }

    public void setSpwEnrollStatus(int spwEnrollStatus) {
        this.spwEnrollStatus = spwEnrollStatus;
    }

    public double getAverageSales() {
        return averageSales;
    }

    public void setAverageSales(double averageSales) {
        this.averageSales = averageSales;
    }

    public double getMtdSales() {
        return mtdSales;
    }

    public void setMtdSales(double mtdSales) {
        this.mtdSales = mtdSales;
    }

    public String getExtraText() { return extraText; }

    public void setExtraText(String extraText) { this.extraText = extraText; }

    public int getBankCreditEnabled() {
        return bankCreditEnabled;
    }

    public void setBankCreditEnabled(int bankCreditEnabled) {
        this.bankCreditEnabled = bankCreditEnabled;
    }

    public int getPointsAccumulated() {
        return pointsAccumulated;
    }

    public void setPointsAccumulated(int pointsAccumulated) {
        this.pointsAccumulated = pointsAccumulated;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public double getMinimumOrderQuantity() {
        return minimumOrderQuantity;
    }

    public void setMinimumOrderQuantity(double minimumOrderQuantity) {
        this.minimumOrderQuantity = minimumOrderQuantity;
    }

    public int getScanWaiveFlag() {
        return scanWaiveFlag;
    }

    public void setScanWaiveFlag(int scanWaiveFlag) {
        this.scanWaiveFlag = scanWaiveFlag;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) { this.address2 = address2; }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setReservedA(int reservedA) {

    }

    public void setReservedB(int reservedB) {

    }

    public void setReservedC(int reservedC) {

    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setReservedD(int reservedD) {

    }

    public int getPrintFormat() {
        return printFormat;
    }

    public void setPrintFormat(int printFormat) {
        this.printFormat = printFormat;
    }

    /**
     * The tax number accessors read and write tinNumber; there is no separate tax field, and
     * getQualification and setQualification use the same field.
     */
    public String getTaxNumber() {
        return tinNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.tinNumber = taxNumber;
    }

    public void setReservedE(int reservedE) {

    }

    public void setReservedF(String taxAuthority) {

    }

    public void setReservedG(int reservedG) {

    }

    public String getPointsExpiryDate() {
        return pointsExpiryDate;
    }

    public void setPointsExpiryDate(String pointsExpiryDate) {
        this.pointsExpiryDate = pointsExpiryDate;
    }

    public void setReservedH(int reservedH) {

    }

    public int getScanAllCabinetFlag() {
        return scanAllCabinetFlag;
    }

    public void setScanAllCabinetFlag(int scanAllCabinetFlag) {
        this.scanAllCabinetFlag = scanAllCabinetFlag;
    }

    public String getAssetOwnershipStatus() {
        return assetOwnershipStatus;
    }

    public void setAssetOwnershipStatus(String assetOwnershipStatus) {
        this.assetOwnershipStatus = assetOwnershipStatus;
    }

    /**
     * A promotion row is kept in the fields above too: PromotionPlanNumber in pointsAccumulated,
     * PromotionCode in pointsExpiryDate, PromotionQuotaCode in address1, ItemCode in address2 and
     * so on, as TransactionBaseV2.setPromoDetails fills them. These are the promotion names for them.
     */
    public int promotionIndicator;
    /**
     * Both names return outletOwnerType, so they always agree with each other and with
     * getOutletOwnerType.
     */
    public int getAllowCapQuota() { return outletOwnerType; }
    public int getCheckOwner() { return outletOwnerType; }
    /**
     * Reads spwEnrollEligible, which both setAssignmentGroup and setSpwEnrollEligible write.
     */
    public int getAssignmentGroup() { return spwEnrollEligible; }
    /**
     * The item code lives in address2, so setAddress2 and setItemCode overwrite each other.
     */
    public String getItemCode() { return address2; }
    public String i() { return address2; }
    /**
     * The item number is stored in accountNumber.
     */
    public String getItemNumber() { return accountNumber; }
    /**
     * The promotion type code shares spwEnrollStatus with the SPW enrollment status.
     */
    public int getPromoTypeCode() { return spwEnrollStatus; }
    public int s() { return spwEnrollStatus; }
    /**
     * Three names for pointsExpiryDate, which setPromotionCodeRef writes.
     */
    public String getPromotionCodeRef() { return pointsExpiryDate; }
    public String getPromotionCode() { return pointsExpiryDate; }
    public String getPromoCode() { return pointsExpiryDate; }
    /**
     * All five names return address1, so after setPromotionQuotaCode stores a quota code,
     * getCustomerCode and getPromotionLevel return that same code.
     */
    public String getPromotionQuotaCode() { return address1; }
    public String getQuotaReference() { return address1; }
    public String getQuotaCode() { return address1; }
    public String getCustomerCode() { return address1; }
    public String getPromotionLevel() { return address1; }
    /**
     * The qualification text is held in tinNumber.
     */
    public String getQualification() { return tinNumber; }
    public String v() { return tinNumber; }
    /**
     * These names and getPromotionPlanNumber all return pointsAccumulated; for example,
     * setPromotionPlanNumber(7) makes getPromoId, getPlanNumber and getPointsAccumulated all
     * return 7.
     */
    public int getPromotionNumber() { return pointsAccumulated; }
    public int getPromoPlanNumber() { return pointsAccumulated; }
    public int getPlanNumber() { return pointsAccumulated; }
    public int getPromotionId() { return pointsAccumulated; }
    public int getPromoId() { return pointsAccumulated; }
    /**
     * The level ID is kept in bankCreditEnabled, so it reads back whatever setBankCreditEnabled
     * last stored.
     */
    public int getLevelId() { return bankCreditEnabled; }
    /**
     * Quota type and display type both read scanWaiveFlag, so setDisplayType changes getQuotaType
     * as well.
     */
    public int getQuotaType() { return scanWaiveFlag; }
    public String e() { return address3; }
    public String n() { return pointsExpiryDate; }
    /**
     * The description is stored in schemeCode.
     */
    public String getPromotionDescription() { return schemeCode; }
    public String getPromotionMechanics() { return extraText; }
    public int getPromotionPlanNumber() { return pointsAccumulated; }
    public String l() { return address1; }
    public int d() { return spwEnrollEligible; }
    /**
     * Range basis shares perfectStoreEnrollEligible, and qualification group shares
     * perfectStoreEnrollStatus.
     */
    public int getRangeBasis() { return perfectStoreEnrollEligible; }
    public int getAllowPromotionQuota() { return scanAllCabinetFlag; }
    public int b() { return bankCreditEnabled; }
    public int getDisplayType() { return scanWaiveFlag; }
    /**
     * The promotion type text is held in assetOwnershipStatus.
     */
    public String getPromotionType() { return assetOwnershipStatus; }
    public int getQualificationGroup() { return perfectStoreEnrollStatus; }
    /**
     * Each of these setters writes the customer field named in its body, so the matching customer
     * getter returns the promotion value afterwards.
     */
    public void setAllowPromotionQuota(int value) { this.scanAllCabinetFlag = value; }
    public void setAssignmentGroup(int value) { this.spwEnrollEligible = value; }
    public void setDisplayType(int value) { this.scanWaiveFlag = value; }
    public void setItemCode(String value) { this.address2 = value; }
    public void setItemNumber(String value) { this.accountNumber = value; }
    public void setPromoTypeCode(int value) { this.spwEnrollStatus = value; }
    /**
     * The achieved amount goes to mtdSales; no promotion-named getter reads it, but getMtdSales
     * returns it.
     */
    public void setPromotionAchieved(double value) { this.mtdSales = value; }
    public void setPromotionCodeRef(String value) { this.pointsExpiryDate = value; }
    public void setPromotionDescription(String value) { this.schemeCode = value; }
    /**
     * The only promotion setter with a field of its own, so it changes no customer value.
     */
    public void setPromotionIndicator(int value) { this.promotionIndicator = value; }
    public void setPromotionPlanNumber(int value) { this.pointsAccumulated = value; }
    /**
     * The quota amount is stored in averageSales and reads back through getAverageSales.
     */
    public void setPromotionQuota(double value) { this.averageSales = value; }
    public void setPromotionQuotaCode(String value) { this.address1 = value; }
    public void setPromotionType(String value) { this.assetOwnershipStatus = value; }
    public void setQualification(String value) { this.tinNumber = value; }
    public void setQualificationGroup(int value) { this.perfectStoreEnrollStatus = value; }
    public void setRangeBasis(int value) { this.perfectStoreEnrollEligible = value; }
    public void setActiveIndicator(int value) { setReservedH(value); }
    public void setAmountBasis(int value) { setReservedA(value); }
    public void setExclusionOption(int value) { setReservedB(value); }
    public void setPerformCriteriaKey(int value) { setReservedD(value); }
    public void setSequenceNumber(int value) { setReservedG(value); }
}
