/*
 * Plain data holder for one target's figures and labels, filled through setters and read through
 * getters with no logic between them. Several accessors are aliases: achieved backs four getters,
 * targetName and targetNameAlt are each reached under three names, and targetGroup under two, so a
 * write through any alias is seen by all its readers. Fields that look alike, such as the percent
 * and percentage pairs or name and targetName, are separate, and no method here copies one into
 * another.
 */
package app.model;

public class TargetItem {

    /**
     * Read by getAchieved, getAchievedValue, getActual and getTargetAchieved, and written by
     * setAchieved and setTargetAchieved; for example setTargetAchieved(40.5) makes getActual()
     * return 40.5.
     */
    private double achieved;
    private String altName;
    private double balance;
    private double balanceQuantity;
    private int color;
    private String detailKey;
    private float displayIndicator;
    private int displayType;
    private String group;
    private String historyIndicator;
    private int includeForPerfectStore;
    private int indicatorColor;
    /**
     * A whole number, unlike the double target; setMonthTarget(1250) reads back as 1250, and a
     * fractional month target has to be converted to long by the caller before it is stored.
     */
    private long monthTarget;
    private double monthTargetBase;
    /**
     * Kept apart from targetName and targetNameAlt; setName changes neither getTargetName nor
     * getFieldId.
     */
    private String name;
    private String nameAlt;
    /**
     * percentAchieved and percentageAchieved are independent longs, as are the two int month
     * fields; setting one leaves its twin at whatever it held.
     */
    private long percentAchieved;
    private int percentAchievedMonth;
    private long percentageAchieved;
    private int percentageAchievedMonth;
    private double requiredValue;
    private int roundedTillDateTarget;
    private int statusColor;
    private String summaryText;
    private double target;
    private double targetBase;
    private String targetGroup;
    /**
     * Written by setTargetName and setPrimaryName, and read by getTargetName and getFieldId.
     */
    private String targetName;
    /**
     * Written by setTargetNameAlt, setTargetNameLocal and setSecondaryName, and read by
     * getTargetNameAlt, getTargetNameLocal and getLocalizedFieldId.
     */
    private String targetNameAlt;
    private double targetQuantity;
    private int targetType;
    private long threshold;
    private long threshold1;
    private double thresholdBalance;
    private double thresholdMonthTarget;
    private int tillDatePercentage;
    private double tillDateTarget;
    private double unitTarget;
    private double unitValue;

    public double getAchieved() { return achieved; }
    public void setAchieved(double achieved) { this.achieved = achieved; }
    /**
     * Returns percentageAchievedMonth, not percentAchievedMonth, so only
     * setPercentageAchievedMonth affects it; on a new item, after setPercentAchievedMonth(80)
     * alone, this still returns 0.
     */
    public int getAchievedPercentage() { return percentageAchievedMonth; }
    public double getAchievedValue() { return achieved; }
    public double getActual() { return achieved; }
    public String getAltName() { return altName; }
    public void setAltName(String altName) { this.altName = altName; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    /**
     * No method here writes balanceQuantity, so on an item built only through these setters it
     * reads 0.0; the same holds for the other getters that have no matching setter, which read 0
     * or null.
     */
    public double getBalanceQuantity() { return balanceQuantity; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public String getDetailKey() { return detailKey; }
    public float getDisplayIndicator() { return displayIndicator; }
    public void setDisplayIndicator(float displayIndicator) { this.displayIndicator = displayIndicator; }
    public int getDisplayType() { return displayType; }
    /**
     * Returns targetName, the same value as getTargetName.
     */
    public String getFieldId() { return targetName; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public void setHistoryIndicator(String historyIndicator) { this.historyIndicator = historyIndicator; }
    public int getIncludeForPerfectStore() { return includeForPerfectStore; }
    public void setIncludeForPerfectStore(int includeForPerfectStore) { this.includeForPerfectStore = includeForPerfectStore; }
    public int getIndicatorColor() { return indicatorColor; }
    public void setIndicatorColor(int indicatorColor) { this.indicatorColor = indicatorColor; }
    public String getLocalizedFieldId() { return targetNameAlt; }
    public long getMonthTarget() { return monthTarget; }
    public void setMonthTarget(long monthTarget) { this.monthTarget = monthTarget; }
    public double getMonthTargetBase() { return monthTargetBase; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNameAlt() { return nameAlt; }
    public void setNameAlt(String nameAlt) { this.nameAlt = nameAlt; }
    /**
     * Returns targetGroup, the same value as getTargetGroup, so setTargetGroup also sets this.
     */
    public String getParentFieldId() { return targetGroup; }
    public long getPercentAchieved() { return percentAchieved; }
    public void setPercentAchieved(long percentAchieved) { this.percentAchieved = percentAchieved; }
    public int getPercentAchievedMonth() { return percentAchievedMonth; }
    public void setPercentAchievedMonth(int percentAchievedMonth) { this.percentAchievedMonth = percentAchievedMonth; }
    public long getPercentageAchieved() { return percentageAchieved; }
    public void setPercentageAchieved(long percentageAchieved) { this.percentageAchieved = percentageAchieved; }
    public int getPercentageAchievedMonth() { return percentageAchievedMonth; }
    public void setPercentageAchievedMonth(int percentageAchievedMonth) { this.percentageAchievedMonth = percentageAchievedMonth; }
    public void setPrimaryName(String primaryName) { this.targetName = primaryName; }
    public double getRequiredValue() { return requiredValue; }
    public void setRoundedTillDateTarget(int roundedTillDateTarget) { this.roundedTillDateTarget = roundedTillDateTarget; }
    public void setSecondaryName(String secondaryName) { this.targetNameAlt = secondaryName; }
    public int getStatusColor() { return statusColor; }
    public void setStatusColor(int statusColor) { this.statusColor = statusColor; }
    public String getSummaryText() { return summaryText; }
    public double getTarget() { return target; }
    public void setTarget(double target) { this.target = target; }
    public double getTargetAchieved() { return achieved; }
    public void setTargetAchieved(double achieved) { this.achieved = achieved; }
    public double getTargetBase() { return targetBase; }
    public String getTargetGroup() { return targetGroup; }
    public void setTargetGroup(String targetGroup) { this.targetGroup = targetGroup; }
    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }
    public String getTargetNameAlt() { return targetNameAlt; }
    public void setTargetNameAlt(String targetNameAlt) { this.targetNameAlt = targetNameAlt; }
    public String getTargetNameLocal() { return targetNameAlt; }
    public void setTargetNameLocal(String targetNameAlt) { this.targetNameAlt = targetNameAlt; }
    public double getTargetQuantity() { return targetQuantity; }
    public int getTargetType() { return targetType; }
    public void setTargetType(int targetType) { this.targetType = targetType; }
    /**
     * threshold and threshold1 are separate longs with their own accessors, and neither is derived
     * from thresholdMonthTarget.
     */
    public long getThreshold() { return threshold; }
    public void setThreshold(long threshold) { this.threshold = threshold; }
    public long getThreshold1() { return threshold1; }
    public void setThreshold1(long threshold1) { this.threshold1 = threshold1; }
    public void setThresholdBalance(double thresholdBalance) { this.thresholdBalance = thresholdBalance; }
    public double getThresholdMonthTarget() { return thresholdMonthTarget; }
    public void setThresholdMonthTarget(double thresholdMonthTarget) { this.thresholdMonthTarget = thresholdMonthTarget; }
    public void setTillDatePercentage(int tillDatePercentage) { this.tillDatePercentage = tillDatePercentage; }
    public double getTillDateTarget() { return tillDateTarget; }
    public void setTillDateTarget(double tillDateTarget) { this.tillDateTarget = tillDateTarget; }
    public double getUnitTarget() { return unitTarget; }
    public double getUnitValue() { return unitValue; }
}
