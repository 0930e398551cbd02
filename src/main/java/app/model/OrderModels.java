/*
 * Groups four mutable value types for order entry: OrderLine2 for one catalog or order line,
 * CatalogUom for a unit of measure with its conversion ratio, CapQuota for a quota record, and
 * OrderHeader for the header of a posted document. OrderLine2 keeps lists of CatalogUom, and many
 * of its accessors are second names that read or write one shared field, so a value written under
 * one name is seen under every other name for that field. Setters that take text pass it to
 * AppUtils.convertStringToDouble or AppUtils.convertStringToInteger and store the number that
 * comes back. None of these types validates input, computes totals or copies lists; callers set
 * the fields in whatever order they need and do any arithmetic themselves.
 */
package app.model;

import app.util.AppUtils;
import java.util.ArrayList;

/**
 * Holds the order value types. All nested classes are inner classes, so creating one from outside
 * needs an instance, e.g. orderModels.new OrderLine2().
 */
public class OrderModels {

    /**
     * One line of an order or catalog screen, stored as a very wide set of fields. Fields start at
     * Java defaults (0, 0.0, false or null) except activeFlag, packRatios, soText and the four
     * CatalogUom lists, which have initializers. Many accessor names lead to one field: the
     * quantity names go to quantity, the price names to itemPrice, the quantity-text names to
     * displayQty, the description names to itemDescription, and so on. The field comments below
     * list each such group so that a maintainer who renames, splits or retypes a field knows which
     * accessors move with it.
     */
    public class OrderLine2 {

        private String reportDescription;
        private double achieveQty;
        private boolean active;
        /**
         * Starts as "1" rather than null, so getActiveFlag returns that text until setActiveFlag
         * replaces it; callers comparing it need no null check before the first set.
         */
        private String activeFlag = "1";
        private String actualOrderValue;
        private String actualOrderValueAlt;
        private double additionalAmount;
        private double addOnAmount;
        private double adjustedQty;
        private double adjustment;
        private double allocatedAmount;
        private double allocatedDiscount;
        private String allocatedPromotion;
        private double allocatedQty;
        private boolean allocationItem;
        private double allocationQty;
        private String alternateCode;
        private String alternateItemCode;
        private double alternateLineValue;
        private double alternativeQty;
        private String altItemCode;
        /**
         * Read by getAltItemDescription and getItemNameAlt and written by setAltItemDescription,
         * so the alternate name and the alternate description are one value.
         */
        private String altItemDescription;
        private String altOrderQtyText;
        private double altQty;
        private String altQuantity;
        private int amount;
        private double amountPrimary;
        private double amountSecondary;
        private String amountText;
        private double amountValue;
        private int appliedPromoCount;
        private double assortmentAchieved;
        private double assortmentTarget;
        private boolean autoAllocated;
        private String autoDisplayUnits;
        private String autoQty;
        private String autoQtyFour;
        private String autoQtyOne;
        private String autoQtyThree;
        private String autoQtyTwo;
        private String autoUnitSupply;
        private String autoUom;
        private int availability;
        /**
         * Kept as an int even though one setter takes a boolean: setAvailable(true) stores 1 and
         * setAvailable(false) stores 0, while setAvailable(int) stores any number as given, so
         * getAvailable can return values other than 0 and 1 only after the int overload.
         */
        private int available;
        private double availableStock;
        private double averageSales;
        private double avgSales;
        private String b2bCode;
        private String reportDescriptionAlt;
        private double backAmount;
        private double backBaseQty;
        private String backCodes;
        private String backDisplay;
        private double backOrderQty;
        private double backOrderQtyOrig;
        private int backorderQuantity;
        private double backQty;
        private String backQtyString;
        private String backQtyText;
        private double backQuantity;
        private double backStock;
        private String backStockEditString;
        private String backUnits;
        private double backValue;
        /**
         * Read by both getBarCode and getBarcode; setBarcode is its only writer, so the two
         * spellings always return the same string.
         */
        private String barcode;
        private double baseAmount;
        /**
         * Shared text field written by setBaseDisplayQty, setQtyDisplayString and setUnitSupply
         * and read by getQtyDisplayString and getUnitSupply; whichever of those setters ran last
         * decides what both getters return.
         */
        private String baseDisplayQty;
        private double baseDivisor;
        private double baseFactor;
        private double baseFreeQuantity;
        private double basePrice;
        private int basePriceAmount;
        private double basePriceB;
        private int basePriceDisplay;
        private String basePriceDisplayText;
        private double baseQty;
        private double baseQuantity;
        private String baseQuantityText;
        private String baseUnitCode;
        private String baseUnitQty;
        private String baseUnitQtyText;
        /**
         * A double that also accepts a boolean through setBilledQuantity(boolean), which stores
         * 1.0 for true and 0.0 for false; the double overload stores the number unchanged.
         */
        private double billedQuantity;
        private int blockFlag;
        private int boldFlag;
        private double bonus;
        private int bonusFlag;
        private double bonusPoints;
        private int bonusQty;
        private double bonusUnitValue;
        private int boxQty;
        private String boxValue;
        private String brand;
        private double budgetQty;
        private String buildToQtyDay;
        private String buomFlag;
        private String c0;
        private double reportExciseTax;
        private double c3;
        private String capGroupCode;
        private double capLimit;
        private double capQty;
        private String capQuotaId;
        private String capQuotaKey;
        private double capQuotaValue;
        private double capUsed;
        private int cartonQty;
        private int caseQty;
        private String caseValue;
        private double catalogVolume;
        private String category;
        /**
         * Written by setCategoryCode and by setCategoryCodeA, and read by getCategoryCode and
         * getPrimaryKey, so the "A" code and the primary key are the same value.
         */
        private String categoryCode;
        private String categoryCode1;
        private String categoryCode2;
        private int categoryFlag;
        private String categoryIdText;
        private String changed;
        private double changeLimit;
        private int chargeAmount;
        private int chargeDisplay;
        private String chargeDisplayText;
        private double closingStock;
        private String code;
        private String codeDateFormat;
        private String colorCodes;
        private String colorKeys;
        private String colour;
        private double commission;
        private double conversionFactor;
        private String conversionText;
        private String conversionText2;
        private String convertedQuantity;
        private double costPrice;
        private double countedQuantity;
        private double creditPrice;
        private double csq;
        private boolean csqCount;
        private double currentQty;
        private double currentStock;
        private String customerName;
        private double custStock;
        private String custStockDisplay;
        private double custStockPart1;
        private double custStockPart2;
        private double custStockPart3;
        private double custStockPart4;
        private int damagedAmount;
        private int damagedQty;
        private String damagedQtyText;
        private double damagePrice;
        private double deductionAmount;
        private String defaultQuantities;
        private double defaultQuantity;
        private double defaultUnitPrice;
        private String defaultUom;
        private String defaultUomCode;
        private int deletedFlag;
        /**
         * Read by getDemandQty and getDemandQuantity; setDemandQty is its only writer.
         */
        private double demandQty;
        private String demandQtyText;
        private double denominator;
        private double density;
        private double deposit;
        private double depositAmount;
        private double depth;
        private String descriptionA;
        private String descriptionAlt;
        private String descriptionB;
        private String descriptionPrimary;
        private String descriptionSecondary;
        private boolean detailLoaded;
        /**
         * Read by getDiscount and by getUnitDiscount and written by setDiscount, so the unit
         * discount is whatever value was stored as the discount.
         */
        private double discount;
        private double discountAmount;
        private boolean discountApplied;
        private int discountDisplay;
        private String discountDisplayText;
        private double discountedPrice;
        private int discountFlag;
        private String discountMode;
        private double discountPct;
        private String discountPercentList;
        private String discountPercentTotal;
        private double discountPerUnit;
        private double discountQuantity;
        private double discountRate;
        private String discountText;
        private String discountType;
        private double discountValue;
        private double displayAmount;
        private double displayHeight;
        private String displayItemQuantity;
        private String displayLocation;
        private double displayPrice;
        /**
         * The main quantity text of the line. setDisplayQty(String), setDisplayQty(int),
         * setDisplayUnits, setQtyEditString, setQtyText and setUnitDisplay all write it, and
         * getDisplayQty, getDisplayUnits, getQtyEditString, getQtyText, getQuantityDisplay,
         * getQuantityText and getUnitDisplay all read it. Editing the text under one name
         * therefore changes what every other name shows; splitting this into separate fields would
         * change the behaviour of every caller that writes under one name and reads under another.
         */
        private String displayQty;
        private String displayQtyAlt;
        private String displayQtyB;
        private String displayQtyBase;
        private String displayQtyBaseAlt;
        private String displayQtyC;
        private String displayQtyD;
        private String displayQtyE;
        private int displayQtyInput;
        private String displayQtyText;
        private String displayQtyTotal;
        private String displayQtyUom;
        private String displayQuantity;
        private String displayQuantity1;
        private String displayQuantity2;
        private String displayQuantity3;
        private String displayQuantity4;
        private double displayStock;
        private String displayStockText;
        private String displayText;
        private String displayTotalQty;
        private String displayUnit;
        private String displayUnitCost;
        private String displayUnits;
        private String displayUom;
        private String displayValue;
        /**
         * Read by getDocNumber and getDocumentNo and written by setDocumentNumber; it is 0 until
         * that setter runs.
         */
        private int documentNumber;
        /**
         * Read by getDocPrefix and getDocumentPrefix and written by setDocumentPrefix; it is null
         * until set.
         */
        private String documentPrefix;
        private String dozenDisplay;
        private String dozenFreeQtyString;
        private String dozenQtyString;
        private String eanCode;
        private String eanNumber;
        private String eCatCode;
        private boolean editableQty;
        private double editedQty;
        private String editedQtyText;
        private int editFlag;
        private double endCapAmount;
        private double endCapBaseQty;
        private String endCapCodes;
        private String endCapDisplay;
        private String endCapLocation;
        private double endCapQty;
        private int endCapQtyInput;
        private String endCapQtyString;
        private String endCapQtyText;
        private double endCapQuantity;
        private double endCapStock;
        private String endCapStockEditString;
        private String endCapStockText;
        private String endCapUnits;
        private double endCapValue;
        private double enteredPrice;
        private String enteredQty;
        private double enteredQuantity;
        private int entryFlag;
        private int entryStatus;
        private double exchangeQty;
        private double exciseAmount;
        private double exciseTax;
        private double exciseTaxAmount;
        private double extendedAmount;
        private double extendedPrice;
        private double extraAmount;
        private double extraCharge;
        private String extraLine;
        private String extraLineText;
        private double extraValue;
        private double firstPriceAddition;
        private String fixedQuantityFlag;
        private double fixedTaxAmount;
        private int focFlag;
        private double formattedValue;
        private String freeDisplayQty;
        private String freeEnteredQty;
        /**
         * An int flag read by getFreeGood and tested by isFreeGood(), which returns true for any
         * nonzero value, e.g. 1 or -1, and false only for 0. It is a separate field from
         * isFreeGood below, so setIsFreeGood and setFreeGoodFlag leave the result of isFreeGood()
         * unchanged; only setFreeGood changes it.
         */
        private int freeGood;
        private int freeGoodFlag;
        private int freeItemFlag;
        private int freeQty;
        private String freeQtyString;
        private String freeQtyText;
        private double freeQuantity;
        private double fulfilledQty;
        private int fulfillQuantity;
        private boolean fullFillMandatory;
        private double fullFillQty;
        private String fullFillText;
        private double reportPrice;
        /**
         * Read by getGrossAmount and getLineGross and written by setGrossAmount.
         */
        private double grossAmount;
        private double grossQuantity;
        private double grossWeight;
        private double groupAllocation;
        private String groupAmount;
        private String groupCode;
        private boolean groupedItem;
        private int groupId;
        private int groupIdAlt;
        private String groupKey;
        private String groupName;
        private double groupQty;
        private boolean groupStock;
        private double groupTotal;
        /**
         * Held as an int, so setReportQuantity only ever stores a whole number even though
         * getReportQuantity hands it back as a double.
         */
        private int reportQuantity;
        private boolean hasCatalogEntry;
        private boolean hasItemNumber;
        private boolean hasQuantity;
        private boolean headerPromotionComponent;
        private double height;
        private double heightValue;
        private String hierarchyCode;
        private boolean inCart;
        private double inclTaxAmount;
        private double inclTaxLpat;
        private double inclTaxLpatRounded;
        private double inclTaxTotal;
        private String initialQtyText;
        private int inputMode;
        private boolean inStock;
        private int invCheckFlag;
        private String inventory;
        private int inventoryFlag;
        private double inventoryQty;
        private double invoiceQty;
        private double invoiceTakenAmount;
        private double iqMinQty;
        private double iqTargetQty;
        private String isB2BProduct;
        private String isBaseUom;
        private String isBuom;
        private String isChanged;
        private boolean isEquipment;
        /**
         * Int flag read by getFreeFlag, getFreeGoodFlag and getIsFreeGood, and written by
         * setFreeGoodFlag, setIsFreeGood(int) and setIsFreeGood(String); the last parses its text
         * with AppUtils.convertStringToInteger before storing.
         */
        private int isFreeGood;
        private boolean isInvoiced;
        private double isManual;
        private boolean isPremiumItem;
        /**
         * Text flag reached under five names: setIsPromoEnabled and setPromoEnabled write it, and
         * getPromoEnabledFlag, getPromoFlag and getPromotionEligible read it, so all three getters
         * always agree.
         */
        private String isPromoEnabled;
        private String itemAlias;
        private String itemBarcode;
        /**
         * Written by setItemCode and read by getItemCode, getItemId, getItemNumberCode and
         * getProductCode; the item id and product code are this same string.
         */
        private String itemCode;
        private String itemCodeAlt;
        private String itemCodeDisplay;
        /**
         * Read by getDeposit and getItemDeposit and written by setDeposit and setItemDeposit; the
         * depositAmount and deposit fields are separate values.
         */
        private double itemDeposit;
        /**
         * The single description value. setDescription, setItemDescription and setItemName write
         * it; getDescription, getItemDesc, getItemDescription, getItemName and getProductName read
         * it. Setting a name therefore overwrites the description, and the reverse.
         */
        private String itemDescription;
        private String itemDescriptionA;
        private String itemDescriptionAlt;
        /**
         * Read by getExciseTax and getItemExciseTax and written by setExciseTax and
         * setItemExciseTax; the exciseTax and reportExciseTax fields hold their own values.
         */
        private double itemExciseTax;
        private String itemGroupCode;
        private String itemGroupKey;
        private String itemId;
        private String itemKey;
        private double itemListPrice;
        private String itemName;
        private String itemNameAlt;
        /**
         * Written by setItemNumber and read by getItemKey, getItemNo, getItemNumber, getLineKey
         * and getRowKey, so the line key and row key used by callers are the item number itself;
         * two lines for the same item number share the same key.
         */
        private String itemNumber;
        /**
         * The single price value. getAmount, getItemPrice, getPrice, getRate and getUnitPrice read
         * it; setAmount, setItemPrice, setPrice and setUnitPrice write it. A price stored under
         * any of those names is the one every other name returns, e.g. setUnitPrice(2.5) makes
         * getRate() return 2.5.
         */
        private double itemPrice;
        private double itemQuantity;
        private String itemShelfLife;
        private int itemStatus;
        private String itemSuffix;
        private double itemTaxAmount;
        private String itemTitle;
        /**
         * Read by getItemTotalPromotion and getPromotionAmount and written by
         * setItemTotalPromotion and setPromotionAmount; totalPromotion and reportTotalPromotion
         * are separate fields.
         */
        private double itemTotalPromotion;
        private String itemTransactionType;
        private String itemType;
        private int itemTypeCode;
        private String itemUnit;
        private String itemUom;
        private String itemUoms;
        private double itemValue;
        private String itemWeight;
        private String j1;
        private double reportTaxAmount;
        private int reportTaxId;
        private double reportTotalPromotion;
        private double reportTaxPercentage;
        private double ldtcQty;
        private int leadDays;
        private int leadDaysAlt;
        private double length;
        private double level2Price;
        private double level3Price;
        private double limitQuantity;
        private double lineAmount;
        private double lineDeduction;
        private int lineDiscount;
        private double lineDiscountAmount;
        private double lineDiscountPercent;
        private int lineFlag;
        private double lineHeight;
        private String lineId;
        private int lineIndex;
        private String lineKey;
        private double lineNetAmount;
        private String lineNo;
        private String lineNumber;
        private double lineQty;
        private String lineSeqNo;
        private int lineState;
        private int lineStatus;
        private double lineTax;
        private double lineTotal;
        private double lineTotalInclTax;
        private int lineType;
        private String linkedGroupId;
        private double listPrice;
        private String localDescription;
        private String localItemName;
        private String location1DisplayQty;
        private double location1EnteredQty;
        private double location1Qty;
        private String location2DisplayQty;
        private double location2EnteredQty;
        private double location2Qty;
        private String location3DisplayQty;
        private double location3EnteredQty;
        private double location3Qty;
        private boolean locked;
        private int lockFlag;
        private String longDescription;
        private double loq;
        private double loqQty;
        private int lowStockFlag;
        private int mandatoryStatus;
        private int mandatoryType;
        private String manufactureCode;
        private double maxQty;
        private double minimumOrderQty;
        private String minimumOrderUom;
        private double minimumQty;
        private double minimumQuantity;
        private double minimumStock;
        private double minOrderQuantity;
        private double minQty;
        private String model;
        private double moq;
        private String moqText;
        private String moqUnit;
        private int mQtyActive;
        private String mQtyDisplayText;
        private String mQtyEditString;
        private double mQtyReal;
        private double mrp;
        private String mrpText;
        private double mrpValue;
        private int mstckFlag;
        private double multiplier;
        private String mustSell;
        private String mustSellFlag;
        private int mustStockFlag;
        private String reportTransactionType;
        /**
         * Read by getNetAmount, getLineSubtotal, getLineValue and getTotalAmount, and written by
         * setNetAmount and setTotalAmount, so the line subtotal, line value, net and total are one
         * value.
         */
        private double netAmount;
        private String netAmountText;
        private double netValue;
        private double netWeight;
        private String normId;
        private boolean normsAvailable;
        private int normsColor;
        private String normsGroup;
        private String normsName;
        private double noStockQty;
        private double numerator;
        private int offAmount;
        private String oldestCode;
        private double onHandQty;
        private int oosStatus;
        private boolean orderable;
        private double orderedQty;
        private String orderedQuantity;
        private String orderPoint;
        private double orderQty;
        private String orderQtyDisplay;
        private String orderQtyDisplayAlt;
        private String orderQtyText;
        private double orderQuantity;
        private String orderSoText;
        private int orderType;
        private double orderValue;
        private String orderValueDisplay;
        private double orderValueInclTax;
        private String orderValueText;
        private String originalDisplayQuantity;
        private double originalHeight;
        private int originalLeadDays;
        private double originalPrice;
        private double originalQuantity;
        private int originalReorderPoint;
        private int originalSequence;
        private int originalTaxClass;
        private String originalUomQty;
        private double otherCharge;
        private double otherDiscount;
        private String packCode;
        private String packedDate;
        private String packedQty;
        private String packInfo;
        private int packQty;
        /**
         * Initialized to a string rather than null, so getPackRatios can be called on a fresh line
         * without a null check.
         */
        private String packRatios = "";
        private String packText;
        private String pendingQtyString;
        private double pendingQuantity;
        private double piecePrice;
        private double pieceQty;
        private double poQuantity;
        private boolean premium;
        private double preOrderAmount;
        private double preOrderQty;
        private double preOrderQuantity;
        private double price;
        private double priceA;
        private String priceADisplay;
        private boolean priceApplied;
        private double priceBeforeDiscount;
        /**
         * setPriceChanged(int) treats any nonzero value as true, e.g. 1 or -2 set the flag, and
         * only 0 clears it; setPriceChanged(boolean) stores the flag as given.
         */
        private boolean priceChanged;
        private int priceChangeIndicator;
        private double priceChangeLimit;
        private int priceChgIndicator;
        private String priceCodes;
        private double priceDiscount;
        private String priceDisplay;
        private double priceEditable;
        /**
         * Read only in text form through getPriceLevelCode, which renders it as a decimal string.
         */
        private int priceIndex;
        private String priceLevel1;
        private String priceLevel2;
        private String priceLevel3;
        private String priceLevel4;
        private String priceLevel5;
        private String priceMode;
        private boolean priceModified;
        private String priceText;
        private String priceToConsumer;
        private double priceTolerance;
        private String priceType;
        private boolean priceType2;
        private boolean priceType3;
        private String priceUnit;
        private double priceValue;
        private int pricingMode;
        private double primaryThreshold;
        private boolean primaryUom;
        private int printFormat;
        private double priorUsedQuota;
        private boolean processed;
        private String productCode;
        private String productId;
        private double productState;
        private double promoAmount;
        private String promoCodes;
        private String promoCodesText;
        private int promoCount;
        private int promoDiscount;
        private String promoEnabled;
        private String promoEnabledFlag;
        private String promoFlag;
        private String promoId;
        private int promoLevel;
        private boolean promoLine;
        private int promoLineFlag;
        private int promoQty;
        private double promoQuantity;
        private int promoSourceType;
        private int promoStatus;
        private boolean promotional;
        private double promotionAmount;
        private String promotionEligible;
        private String promotionFlag;
        private String promotionId;
        private String promotionPercent;
        private String promotionType;
        private String promotionTypeCode;
        private int protectedFlag;
        private double qty;
        private int qtyAsStockFlag;
        private double qtyBackup;
        private int qtyCount;
        private int qtyDamaged;
        private String qtyDisplay;
        private String qtyDisplayString;
        private String qtyEditString;
        private double qtyLoc1Case;
        private double qtyLoc2Case;
        private double qtyLoc3Case;
        private double qtyOverride;
        private String qtyString;
        private String qtyText;
        private double qtyTotal;
        private double qtyValue;
        private double qtyWrtUom;
        /**
         * The single line quantity. getBaseQuantity, getItemQuantity, getOrderQty,
         * getOrderQuantity, getQuantity, getTotalQty and getTotalQuantity all read it, and
         * setBaseQuantity, setItemQuantity, setOrderQty, setOrderQuantity, setQuantity,
         * setTotalQty and setTotalQuantity(double) all write it. A quantity entered under one name
         * is the quantity every other name reports, e.g. setOrderQty(6) makes getTotalQuantity()
         * return 6.0.
         */
        private double quantity;
        private String quantityBreakdown;
        private String quantityTriplet;
        private double quota;
        private String quotaId;
        private double quotaLimit;
        private double quotaQty;
        private double quotaUsed;
        private double quotaUsedValue;
        private double quotaValue;
        private String reportUom;
        private double rateUsed;
        private double rawQty;
        private String rbCategoryId;
        private String reasonCode;
        private String reference;
        private String referenceId;
        private String remainingAllocationDisplay;
        private double remainingAllocationQty;
        private double remainingQuantity;
        private double remainingStock;
        private String remainingStockText;
        private double remainingTarget;
        private String remainingUnits;
        private String remark;
        private String remarks;
        private int reorderPoint;
        private int reorderPointAlt;
        private double requestedQty;
        private double requiredQty;
        private double reservedQty;
        private double returnPrice;
        private int returnQty;
        private String returnQtyText;
        private String returnTypeCode;
        private String rowKey;
        private int rowType;
        private double rsp;
        private double rspAmount;
        private String rspString;
        private String rspText;
        private double salesPrice;
        private double salesValue;
        private boolean saved;
        private double savedQuantity;
        private double schemeDiscount;
        private int schemeFlag;
        private double scratchValue;
        private double secondaryAmount;
        private String secondaryCode;
        private String secondaryDescription;
        private String secondaryText;
        private double secondaryThreshold;
        private double secondaryUomQty;
        private double secondPriceAddition;
        private boolean selected;
        private String selectedFlag;
        private double selectedQty;
        private int selectedRow;
        private String selectedUnit;
        private String selectedUom;
        private String selectedUomCode;
        private int selectionFlag;
        private double sellingPrice;
        private double sellingTarget;
        private double sellPrice;
        private int sequence;
        private int sequenceAlt;
        private String sequenceNumber;
        private String sequenceText;
        private boolean sharedLimit;
        private boolean sharedStock;
        private String sharedStockGroup;
        private double sharedStockLimit;
        private double shelfAmount;
        private double shelfBaseQty;
        private String shelfCodes;
        private String shelfDisplay;
        private String shelfDisplayQty;
        private double shelfEnteredQty;
        private String shelfLife;
        private String shelfLocation;
        private double shelfQty;
        private int shelfQtyInput;
        private String shelfQtyString;
        private String shelfQtyText;
        private double shelfQuantity;
        private double shelfStock;
        private double shelfStockCase;
        private String shelfStockEditString;
        private String shelfStockText;
        private String shelfUnits;
        private double shelfValue;
        private String shortDescription;
        private String soNumber;
        private double soQty;
        private String sortKey;
        private String sortOrderText;
        /**
         * Starts as "0" rather than null. getSoText and getOrderSoText both read it, and setSoText
         * and setOrderSoText both write it.
         */
        private String soText = "0";
        private String sourceType;
        private String soValue;
        private double specialPrice;
        private double specialQty;
        private int status;
        private int statusCode;
        private int statusFlag;
        private double stock;
        private double stockEditLock;
        private int stockFlag;
        private String stockItemFlag;
        private int stockMandatoryType;
        private int stockOnHand;
        private int stockOnlyFlag;
        private String stockQtyText;
        private int stockStatus;
        private int stockStatusId;
        private int stockTake;
        private int stockTakeFlag;
        private double stockTakeQty;
        private int stockTakeStatus;
        private double stockValue;
        private double storeAmount;
        private double storeBaseQty;
        private String storeCodes;
        private String storeDisplay;
        private String storeLocation;
        private double storeQty;
        private int storeQtyInput;
        private String storeQtyString;
        private String storeQtyText;
        private double storeQuantity;
        private double storeStock;
        private String storeStockEditString;
        private String storeStockText;
        private String storeUnits;
        private double storeValue;
        /**
         * Written by setSubCategoryCode and by setCategoryCodeB, and read by getSubCategoryCode
         * and getSecondaryKey, mirroring how categoryCode backs the "A" code and the primary key.
         */
        private String subCategoryCode;
        private double subtotalQty;
        private double suggestedOrder;
        private double suggestedQty;
        private String supplier;
        private double surcharge;
        private double surchargeA;
        private double surchargeB;
        private double surchargeC;
        private double surchargeD;
        private int swipeState;
        private double targetQty;
        private double tax;
        private double taxAccumulated;
        private double taxAmount;
        private double taxAmount1;
        private String taxBreakdown;
        private int taxCategoryId;
        private int taxClass;
        private int taxClassAlt;
        private double taxDeduction;
        private int taxDisplay;
        private String taxDisplayText;
        private double taxFixedAmount;
        private int taxId;
        private int taxId1;
        private int taxIdA;
        private int taxIdB;
        private double taxInclusiveAmount;
        private double taxLineAmount;
        /**
         * Read by getTaxPercent and getTaxPercentage and written by setTaxPercentage; taxRate and
         * reportTaxPercentage are stored separately.
         */
        private double taxPercentage;
        private double taxPerUnit;
        private double taxRate;
        private double taxValue;
        private double thirdPriceAddition;
        private double totalAmount;
        private String totalDisplay;
        private String totalDisplayQty;
        private String totalDisplayText;
        private double totalInventory;
        private double totalLocationQty;
        private double totalPromotion;
        private double totalQty;
        private double totalQuantity;
        private double totalStock;
        private double totalStockQty;
        private String totalStockQtyText;
        private String totalStockText;
        private double totalWeight;
        private double tprAmount;
        /**
         * Kept as text. setTransactionType(String) and setItemTransactionType store a string as
         * given, setTransactionType(int) stores the number's decimal text, and getTransactionType,
         * getItemTransactionType and getItemType all read the result.
         */
        private String transactionType;
        private int transmitIndicator;
        private double trend;
        private int trendType;
        private double typeCode;
        private double reportNetAmount;
        private double unitCharge;
        private String unitCode;
        /**
         * Created empty with the line and only assigned by this initializer, so getUnitConversions
         * never returns null.
         */
        private ArrayList<OrderModels.CatalogUom> unitConversions = new ArrayList<>();
        private double unitCost;
        private double unitFactor;
        private String unitName;
        private String unitOfMeasure;
        private double unitPrice;
        private String unitPriceDisplay;
        private double unitPriceInclVat;
        private String unitPriceText;
        private boolean unitPricing;
        private String unitQtyString;
        private double unitRatio;
        private String unitRatios;
        private ArrayList<CatalogUom> units = new ArrayList<>();
        private double unitSize;
        private String unitsOfMeasure;
        private String unitSupply;
        private double unitSurcharge;
        private String unitSymbols;
        private double unitTax;
        private double unitTaxAmount;
        private double unitVolume;
        private double unitWeight;
        private double unservicedQty;
        private String uom;
        private String uomCode;
        private int uomCount;
        private String uomDisplay;
        private double uomFactor;
        private String uomFlag;
        private int uomId;
        private int uomIndex;
        private String uomLabel;
        private ArrayList<CatalogUom> uomList = new ArrayList<>();
        private double uomPrice;
        private String uomQty;
        private double uomQuantity;
        private String uomQuantityText;
        private double uomRatio;
        /**
         * Created empty and replaced wholesale by setUoms or setUomList; getUoms returns whatever
         * list was stored last.
         */
        private ArrayList<CatalogUom> uoms = new ArrayList<>();
        private String useAlternativeUom;
        private double usedQuota;
        private double usedQuotaQty;
        private String useFixedConversion;
        private String useUomFlag;
        /**
         * Held as an int and written only through setReportFreeGoodFlag, so it is always a whole
         * number even though its getter returns a double.
         */
        private int reportFreeGoodFlag;
        private String valueText;
        /**
         * The stock figure behind getAvailableQty, getOnHandQty and getStockQty; setVanStock and
         * setVanStockQty both write it, so the available, on-hand and stock quantities are one
         * number.
         */
        private double vanStockQty;
        private double vatAmount;
        private double vatInclusiveValue;
        private double vatPerUnit;
        private double vatRate;
        private int version;
        private double volume;
        private double warehouseQty;
        private double warehouseStock;
        private boolean week1Qty;
        private boolean week1Sales;
        private boolean week1Supply;
        private boolean week2Qty;
        private boolean week2Sales;
        private boolean week2Supply;
        private boolean week3Qty;
        private boolean week3Sales;
        private boolean week3Supply;
        private boolean week4Qty;
        private boolean week4Sales;
        private boolean week4Supply;
        private boolean week5Qty;
        private boolean week5Sales;
        private boolean week5Supply;
        private boolean week6Qty;
        private boolean week6Sales;
        private boolean week6Supply;
        private boolean week7Qty;
        private boolean week7Sales;
        private boolean week7Supply;
        private boolean week8Qty;
        private boolean week8Sales;
        private boolean week8Supply;
        private String weekLabel;
        private String weekRemainder1;
        private String weekRemainder2;
        private String weekRemainder3;
        private String weekRemainder4;
        private String weekRemainder5;
        private String weekRemainder6;
        private String weekRemainder7;
        private String weekRemainder8;
        private String weekSales1;
        private String weekSales2;
        private String weekSales3;
        private String weekSales4;
        private String weekSales5;
        private String weekSales6;
        private String weekSales7;
        private String weekSales8;
        private double weight;
        private String weightFlag;
        private int wetGrossWeight;
        private String whStockDisplay;
        private double width;
        private String reportItemCode;
        private String reportSequenceNumber;

        public String getReportItemCode() { return reportItemCode; }
        public void setReportDescription(String reportDescription) { this.reportDescription = reportDescription; }
        public double getAchieveQty() { return achieveQty; }
        public void setActive(boolean active) { this.active = active; }
        public String getActiveFlag() { return activeFlag; }
        public void setActiveFlag(String activeFlag) { this.activeFlag = activeFlag; }
        public String getActualOrderValue() { return actualOrderValue; }
        public String getActualOrderValueAlt() { return actualOrderValueAlt; }
        public double getAdditionalAmount() { return additionalAmount; }
        public double getAddOnAmount() { return addOnAmount; }
        public void setAdjustedQty(double adjustedQty) { this.adjustedQty = adjustedQty; }
        public double getAdjustment() { return adjustment; }
        public void setAllocatedAmount(double allocatedAmount) { this.allocatedAmount = allocatedAmount; }
        public double getAllocatedDiscount() { return allocatedDiscount; }
        public String getAllocatedPromotion() { return allocatedPromotion; }
        public void setAllocatedPromotion(String allocatedPromotion) { this.allocatedPromotion = allocatedPromotion; }
        public double getAllocatedQty() { return allocatedQty; }
        public boolean isAllocationItem() { return allocationItem; }
        public double getAllocationQty() { return allocationQty; }
        public String getAlternateCode() { return alternateCode; }
        public String getAlternateItemCode() { return alternateItemCode; }
        public double getAlternateLineValue() { return alternateLineValue; }
        public double getAlternativeQty() { return alternativeQty; }
        public void setAlternativeQty(double alternativeQty) { this.alternativeQty = alternativeQty; }
        public String getAltItemCode() { return altItemCode; }
        public String getAltItemDescription() { return altItemDescription; }
        public void setAltItemDescription(String altItemDescription) { this.altItemDescription = altItemDescription; }
        public String getAltOrderQtyText() { return altOrderQtyText; }
        public double getAltQty() { return altQty; }
        public String getAltQuantity() { return altQuantity; }
        public double getAmount() { return itemPrice; }
        public void setAmount(double amount) { this.itemPrice = amount; }
        public double getAmountPrimary() { return amountPrimary; }
        public double getAmountSecondary() { return amountSecondary; }
        public String getAmountText() { return amountText; }
        public void setAmountText(String amountText) { this.amountText = amountText; }
        public void setAmountValue(double amountValue) { this.amountValue = amountValue; }
        public int getAppliedPromoCount() { return appliedPromoCount; }
        public double getAssortmentAchieved() { return assortmentAchieved; }
        public double getAssortmentTarget() { return assortmentTarget; }
        public boolean isAutoAllocated() { return autoAllocated; }
        public String getAutoDisplayUnits() { return autoDisplayUnits; }
        public void setAutoDisplayUnits(String autoDisplayUnits) { this.autoDisplayUnits = autoDisplayUnits; }
        public void setAutoQty(String autoQty) { this.autoQty = autoQty; }
        public void setAutoQtyFour(String autoQtyFour) { this.autoQtyFour = autoQtyFour; }
        public void setAutoQtyOne(String autoQtyOne) { this.autoQtyOne = autoQtyOne; }
        public void setAutoQtyThree(String autoQtyThree) { this.autoQtyThree = autoQtyThree; }
        public void setAutoQtyTwo(String autoQtyTwo) { this.autoQtyTwo = autoQtyTwo; }
        public String getAutoUnitSupply() { return autoUnitSupply; }
        public void setAutoUnitSupply(String autoUnitSupply) { this.autoUnitSupply = autoUnitSupply; }
        public void setAutoUom(String autoUom) { this.autoUom = autoUom; }
        public int getAvailability() { return availability; }
        public void setAvailability(int availability) { this.availability = availability; }
        public int getAvailable() { return available; }
        public void setAvailable(int available) { this.available = available; }
        public void setAvailable(boolean available) { this.available = available ? 1 : 0; }
        public double getAvailableQty() { return vanStockQty; }
        public double getAvailableStock() { return availableStock; }
        public double getAverageSales() { return averageSales; }
        public double getAvgSales() { return avgSales; }
        public String getB2bCode() { return b2bCode; }
        public void setReportDescriptionAlt(String reportDescriptionAlt) { this.reportDescriptionAlt = reportDescriptionAlt; }
        public double getBackAmount() { return backAmount; }
        public void setBackAmount(double backAmount) { this.backAmount = backAmount; }
        public double getBackBaseQty() { return backBaseQty; }
        public void setBackBaseQty(double backBaseQty) { this.backBaseQty = backBaseQty; }
        public String getBackCodes() { return backCodes; }
        public void setBackDisplay(String backDisplay) { this.backDisplay = backDisplay; }
        public double getBackOrderQty() { return backOrderQty; }
        public void setBackOrderQty(double backOrderQty) { this.backOrderQty = backOrderQty; }
        public double getBackOrderQtyOrig() { return backOrderQtyOrig; }
        public void setBackorderQuantity(int backorderQuantity) { this.backorderQuantity = backorderQuantity; }
        public double getBackQty() { return backQty; }
        public void setBackQty(double backQty) { this.backQty = backQty; }
        public String getBackQtyString() { return backQtyString; }
        public String getBackQtyText() { return backQtyText; }
        public void setBackQtyText(String backQtyText) { this.backQtyText = backQtyText; }
        public void setBackQuantity(double backQuantity) { this.backQuantity = backQuantity; }
        public double getBackStock() { return backStock; }
        public void setBackStock(double backStock) { this.backStock = backStock; }
        public String getBackStockEditString() { return backStockEditString; }
        public void setBackStockEditString(String backStockEditString) { this.backStockEditString = backStockEditString; }
        public String getBackUnits() { return backUnits; }
        public void setBackUnits(String backUnits) { this.backUnits = backUnits; }
        public void setBackValue(double backValue) { this.backValue = backValue; }
        public String getBarCode() { return barcode; }
        public String getBarcode() { return barcode; }
        public void setBarcode(String barcode) { this.barcode = barcode; }
        public double getBaseAmount() { return baseAmount; }
        public void setBaseAmount(double baseAmount) { this.baseAmount = baseAmount; }
        public void setBaseDisplayQty(String baseDisplayQty) { this.baseDisplayQty = baseDisplayQty; }
        public double getBaseDivisor() { return baseDivisor; }
        public double getBaseFactor() { return baseFactor; }
        public void setBaseFreeQuantity(double baseFreeQuantity) { this.baseFreeQuantity = baseFreeQuantity; }
        public double getBasePrice() { return basePrice; }
        public void setBasePrice(double basePrice) { this.basePrice = basePrice; }
        public int getBasePriceAmount() { return basePriceAmount; }
        public void setBasePriceAmount(int basePriceAmount) { this.basePriceAmount = basePriceAmount; }
        public double getBasePriceB() { return basePriceB; }
        public void setBasePriceB(double basePriceB) { this.basePriceB = basePriceB; }
        public void setBasePriceDisplay(int basePriceDisplay) { this.basePriceDisplay = basePriceDisplay; }
        public void setBasePriceDisplayText(String basePriceDisplayText) { this.basePriceDisplayText = basePriceDisplayText; }
        public double getBaseQty() { return baseQty; }
        public void setBaseQty(double baseQty) { this.baseQty = baseQty; }
        public double getBaseQuantity() { return quantity; }
        public void setBaseQuantity(double baseQuantity) { this.quantity = baseQuantity; }
        public void setBaseQuantityText(String baseQuantityText) { this.baseQuantityText = baseQuantityText; }
        public String getBaseUnitCode() { return baseUnitCode; }
        public void setBaseUnitQty(String baseUnitQty) { this.baseUnitQty = baseUnitQty; }
        public void setBaseUnitQtyText(String baseUnitQtyText) { this.baseUnitQtyText = baseUnitQtyText; }
        public void setBilledQuantity(double billedQuantity) { this.billedQuantity = billedQuantity; }
        public void setBilledQuantity(boolean billedQuantity) { this.billedQuantity = billedQuantity ? 1 : 0; }
        public int getBlockFlag() { return blockFlag; }
        public int getBoldFlag() { return boldFlag; }
        public void setBonus(double bonus) { this.bonus = bonus; }
        public int getBonusFlag() { return bonusFlag; }
        public double getBonusPoints() { return bonusPoints; }
        public void setBonusPoints(double bonusPoints) { this.bonusPoints = bonusPoints; }
        public int getBonusQty() { return bonusQty; }
        public void setBonusQty(int bonusQty) { this.bonusQty = bonusQty; }
        public double getBonusUnitValue() { return bonusUnitValue; }
        public void setBoxQty(int boxQty) { this.boxQty = boxQty; }
        public void setBoxValue(String boxValue) { this.boxValue = boxValue; }
        public void setBrand(String brand) { this.brand = brand; }
        public double getBudgetQty() { return budgetQty; }
        public void setBuildToQtyDay(String buildToQtyDay) { this.buildToQtyDay = buildToQtyDay; }
        public void setBuomFlag(String buomFlag) { this.buomFlag = buomFlag; }
        public String c0() { return c0; }
        public void setReportExciseTax(double reportExciseTax) { this.reportExciseTax = reportExciseTax; }
        public void c3(double c3) { this.c3 = c3; }
        public String getCapGroupCode() { return capGroupCode; }
        public double getCapLimit() { return capLimit; }
        public double getCapQty() { return capQty; }
        public String getCapQuotaId() { return capQuotaId; }
        public void setCapQuotaId(String capQuotaId) { this.capQuotaId = capQuotaId; }
        public String getCapQuotaKey() { return capQuotaKey; }
        public void setCapQuotaValue(double capQuotaValue) { this.capQuotaValue = capQuotaValue; }
        public double getCapUsed() { return capUsed; }
        public void setCartonQty(int cartonQty) { this.cartonQty = cartonQty; }
        public int getCaseQty() { return caseQty; }
        public void setCaseQty(int caseQty) { this.caseQty = caseQty; }
        public void setCaseValue(String caseValue) { this.caseValue = caseValue; }
        public void setCatalogVolume(double catalogVolume) { this.catalogVolume = catalogVolume; }
        public String getCategory() { return category; }
        public void setCategory(String category) { this.category = category; }
        public String getCategoryCode() { return categoryCode; }
        public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }
        public void setCategoryCode1(String categoryCode1) { this.categoryCode1 = categoryCode1; }
        public void setCategoryCode2(String categoryCode2) { this.categoryCode2 = categoryCode2; }
        public void setCategoryCodeA(String categoryCodeA) { this.categoryCode = categoryCodeA; }
        public void setCategoryCodeB(String categoryCodeB) { this.subCategoryCode = categoryCodeB; }
        public void setCategoryFlag(int categoryFlag) { this.categoryFlag = categoryFlag; }
        public String getCategoryIdText() { return categoryIdText; }
        public void setChanged(String changed) { this.changed = changed; }
        public void setChangeLimit(double changeLimit) { this.changeLimit = changeLimit; }
        public int getChargeAmount() { return chargeAmount; }
        public void setChargeAmount(int chargeAmount) { this.chargeAmount = chargeAmount; }
        public void setChargeDisplay(int chargeDisplay) { this.chargeDisplay = chargeDisplay; }
        public void setChargeDisplayText(String chargeDisplayText) { this.chargeDisplayText = chargeDisplayText; }
        public double getClosingStock() { return closingStock; }
        public String getCode() { return code; }
        public void setCodeDateFormat(String codeDateFormat) { this.codeDateFormat = codeDateFormat; }
        public String getColorCodes() { return colorCodes; }
        public void setColorCodes(String colorCodes) { this.colorCodes = colorCodes; }
        public String getColorKeys() { return colorKeys; }
        public void setColour(String colour) { this.colour = colour; }
        public void setCommission(double commission) { this.commission = commission; }
        public double getConversionFactor() { return conversionFactor; }
        public void setConversionFactor(double conversionFactor) { this.conversionFactor = conversionFactor; }
        public String getConversionText() { return conversionText; }
        public String getConversionText2() { return conversionText2; }
        public void setConvertedQuantity(String convertedQuantity) { this.convertedQuantity = convertedQuantity; }
        public void setCostPrice(double costPrice) { this.costPrice = costPrice; }
        public double getCountedQuantity() { return countedQuantity; }
        public double getCreditPrice() { return creditPrice; }
        public double getCsq() { return csq; }
        public boolean getCsqCount() { return csqCount; }
        public double getCurrentQty() { return currentQty; }
        public void setCurrentQty(double currentQty) { this.currentQty = currentQty; }
        public void setCurrentStock(double currentStock) { this.currentStock = currentStock; }
        public String getCustomerName() { return customerName; }
        public void setCustomerName(String customerName) { this.customerName = customerName; }
        public void setCustStock(double custStock) { this.custStock = custStock; }
        public void setCustStockDisplay(String custStockDisplay) { this.custStockDisplay = custStockDisplay; }
        public double getCustStockPart1() { return custStockPart1; }
        public double getCustStockPart2() { return custStockPart2; }
        public double getCustStockPart3() { return custStockPart3; }
        public double getCustStockPart4() { return custStockPart4; }
        public String getReportDescription() { return reportDescription; }
        public void setDamagedAmount(int damagedAmount) { this.damagedAmount = damagedAmount; }
        public int getDamagedQty() { return damagedQty; }
        public void setDamagedQty(int damagedQty) { this.damagedQty = damagedQty; }
        public String getDamagedQtyText() { return damagedQtyText; }
        public void setDamagedQtyText(String damagedQtyText) { this.damagedQtyText = damagedQtyText; }
        public double getDamagePrice() { return damagePrice; }
        public void setDamagePrice(double damagePrice) { this.damagePrice = damagePrice; }
        public double getDeductionAmount() { return deductionAmount; }
        public void setDefaultQuantities(String defaultQuantities) { this.defaultQuantities = defaultQuantities; }
        public double getDefaultQuantity() { return defaultQuantity; }
        public double getDefaultUnitPrice() { return defaultUnitPrice; }
        public String getDefaultUom() { return defaultUom; }
        public String getDefaultUomCode() { return defaultUomCode; }
        public int getDeletedFlag() { return deletedFlag; }
        public double getDemandQty() { return demandQty; }
        public void setDemandQty(double demandQty) { this.demandQty = demandQty; }
        public String getDemandQtyText() { return demandQtyText; }
        public double getDemandQuantity() { return demandQty; }
        public double getDenominator() { return denominator; }
        public void setDenominator(double denominator) { this.denominator = denominator; }
        public void setDensity(double density) { this.density = density; }
        public double getDeposit() { return itemDeposit; }
        public void setDeposit(double deposit) { this.itemDeposit = deposit; }
        public void setDepositAmount(double depositAmount) { this.depositAmount = depositAmount; }
        public void setDepth(double depth) { this.depth = depth; }
        public String getDescription() { return itemDescription; }
        public void setDescription(String description) { this.itemDescription = description; }
        public String getDescriptionA() { return descriptionA; }
        public void setDescriptionA(String descriptionA) { this.descriptionA = descriptionA; }
        public String getDescriptionAlt() { return descriptionAlt; }
        public void setDescriptionAlt(String descriptionAlt) { this.descriptionAlt = descriptionAlt; }
        public void setDescriptionB(String descriptionB) { this.descriptionB = descriptionB; }
        public void setDescriptionPrimary(String descriptionPrimary) { this.descriptionPrimary = descriptionPrimary; }
        public void setDescriptionSecondary(String descriptionSecondary) { this.descriptionSecondary = descriptionSecondary; }
        public boolean isDetailLoaded() { return detailLoaded; }
        public void setDetailLoaded(boolean detailLoaded) { this.detailLoaded = detailLoaded; }
        public double getDiscount() { return discount; }
        public void setDiscount(double discount) { this.discount = discount; }
        public double getDiscountAmount() { return discountAmount; }
        public void setDiscountAmount(double discountAmount) { this.discountAmount = discountAmount; }
        public boolean isDiscountApplied() { return discountApplied; }
        public void setDiscountApplied(boolean discountApplied) { this.discountApplied = discountApplied; }
        public void setDiscountDisplay(int discountDisplay) { this.discountDisplay = discountDisplay; }
        public void setDiscountDisplayText(String discountDisplayText) { this.discountDisplayText = discountDisplayText; }
        public void setDiscountedPrice(double discountedPrice) { this.discountedPrice = discountedPrice; }
        public int getDiscountFlag() { return discountFlag; }
        public String getDiscountMode() { return discountMode; }
        public void setDiscountMode(String discountMode) { this.discountMode = discountMode; }
        public double getDiscountPct() { return discountPct; }
        public void setDiscountPct(double discountPct) { this.discountPct = discountPct; }
        public String getDiscountPercentList() { return discountPercentList; }
        public void setDiscountPercentList(String discountPercentList) { this.discountPercentList = discountPercentList; }
        public String getDiscountPercentTotal() { return discountPercentTotal; }
        public void setDiscountPercentTotal(String discountPercentTotal) { this.discountPercentTotal = discountPercentTotal; }
        public double getDiscountPerUnit() { return discountPerUnit; }
        public double getDiscountQuantity() { return discountQuantity; }
        public double getDiscountRate() { return discountRate; }
        public String getDiscountText() { return discountText; }
        public String getDiscountType() { return discountType; }
        public void setDiscountType(String discountType) { this.discountType = discountType; }
        public double getDiscountValue() { return discountValue; }
        public void setDiscountValue(double discountValue) { this.discountValue = discountValue; }
        public double getDisplayAmount() { return extendedAmount; }
        public void setDisplayAmount(double displayAmount) { this.displayAmount = displayAmount; }
        /**
         * Parses the text with AppUtils.convertStringToDouble and stores the result in
         * displayAmount; handling of null or non-numeric text is decided by that helper.
         */
        public void setDisplayAmount(String displayAmount) { this.displayAmount = AppUtils.convertStringToDouble(displayAmount); }
        public void setDisplayHeight(double displayHeight) { this.displayHeight = displayHeight; }
        public String getDisplayItemQuantity() { return displayItemQuantity; }
        public void setDisplayItemQuantity(String displayItemQuantity) { this.displayItemQuantity = displayItemQuantity; }
        public String getDisplayLocation() { return displayLocation; }
        public double getDisplayPrice() { return displayPrice; }
        public void setDisplayPrice(double displayPrice) { this.displayPrice = displayPrice; }
        /**
         * Text overload of setDisplayPrice: converts with AppUtils.convertStringToDouble, then
         * stores the double just as the numeric overload does.
         */
        public void setDisplayPrice(String displayPrice) { this.displayPrice = AppUtils.convertStringToDouble(displayPrice); }
        public String getDisplayQty() { return displayQty; }
        public void setDisplayQty(String displayQty) { this.displayQty = displayQty; }
        /**
         * Stores the number as its decimal text, e.g. 12 becomes "12", so getDisplayQty and every
         * other reader of displayQty then return "12".
         */
        public void setDisplayQty(int displayQty) { this.displayQty = String.valueOf(displayQty); }
        public void setDisplayQtyAlt(String displayQtyAlt) { this.displayQtyAlt = displayQtyAlt; }
        public String getDisplayQtyB() { return displayQtyB; }
        public void setDisplayQtyB(String displayQtyB) { this.displayQtyB = displayQtyB; }
        public String getDisplayQtyBase() { return displayQtyBase; }
        public void setDisplayQtyBase(String displayQtyBase) { this.displayQtyBase = displayQtyBase; }
        public String getDisplayQtyBaseAlt() { return displayQtyBaseAlt; }
        public void setDisplayQtyBaseAlt(String displayQtyBaseAlt) { this.displayQtyBaseAlt = displayQtyBaseAlt; }
        public String getDisplayQtyC() { return displayQtyC; }
        public void setDisplayQtyC(String displayQtyC) { this.displayQtyC = displayQtyC; }
        public String getDisplayQtyD() { return displayQtyD; }
        public void setDisplayQtyD(String displayQtyD) { this.displayQtyD = displayQtyD; }
        public String getDisplayQtyE() { return displayQtyE; }
        public void setDisplayQtyE(String displayQtyE) { this.displayQtyE = displayQtyE; }
        public void setDisplayQtyInput(int displayQtyInput) { this.displayQtyInput = displayQtyInput; }
        public void setDisplayQtyText(String displayQtyText) { this.displayQtyText = displayQtyText; }
        public String getDisplayQtyTotal() { return displayQtyTotal; }
        public void setDisplayQtyTotal(String displayQtyTotal) { this.displayQtyTotal = displayQtyTotal; }
        public void setDisplayQtyUom(String displayQtyUom) { this.displayQtyUom = displayQtyUom; }
        public String getDisplayQuantity() { return displayQuantity; }
        public void setDisplayQuantity(String displayQuantity) { this.displayQuantity = displayQuantity; }
        public String getDisplayQuantity1() { return displayQuantity1; }
        public void setDisplayQuantity1(String displayQuantity1) { this.displayQuantity1 = displayQuantity1; }
        public String getDisplayQuantity2() { return displayQuantity2; }
        public void setDisplayQuantity2(String displayQuantity2) { this.displayQuantity2 = displayQuantity2; }
        public String getDisplayQuantity3() { return displayQuantity3; }
        public void setDisplayQuantity3(String displayQuantity3) { this.displayQuantity3 = displayQuantity3; }
        public String getDisplayQuantity4() { return displayQuantity4; }
        public void setDisplayQuantity4(String displayQuantity4) { this.displayQuantity4 = displayQuantity4; }
        public double getDisplayStock() { return displayStock; }
        public String getDisplayStockText() { return displayStockText; }
        public void setDisplayStockText(String displayStockText) { this.displayStockText = displayStockText; }
        public String getDisplayText() { return displayText; }
        public void setDisplayText(String displayText) { this.displayText = displayText; }
        public String getDisplayTotalQty() { return displayTotalQty; }
        public void setDisplayTotalQty(String displayTotalQty) { this.displayTotalQty = displayTotalQty; }
        public String getDisplayUnit() { return displayUnit; }
        public void setDisplayUnit(String displayUnit) { this.displayUnit = displayUnit; }
        public void setDisplayUnitCost(String displayUnitCost) { this.displayUnitCost = displayUnitCost; }
        public String getDisplayUnits() { return displayQty; }
        public void setDisplayUnits(String displayUnits) { this.displayQty = displayUnits; }
        public void setDisplayUom(String displayUom) { this.displayUom = displayUom; }
        public String getDisplayValue() { return displayValue; }
        public void setDisplayValue(String displayValue) { this.displayValue = displayValue; }
        public int getDocNumber() { return documentNumber; }
        public String getDocPrefix() { return documentPrefix; }
        public int getDocumentNo() { return documentNumber; }
        public void setDocumentNumber(int documentNumber) { this.documentNumber = documentNumber; }
        public String getDocumentPrefix() { return documentPrefix; }
        public void setDocumentPrefix(String documentPrefix) { this.documentPrefix = documentPrefix; }
        public String getDozenDisplay() { return dozenDisplay; }
        public void setDozenDisplay(String dozenDisplay) { this.dozenDisplay = dozenDisplay; }
        public String getDozenFreeQtyString() { return dozenFreeQtyString; }
        public String getDozenQtyString() { return dozenQtyString; }
        public double getReportTaxPercentage() { return reportTaxPercentage; }
        public String getEanCode() { return eanCode; }
        public String getEanNumber() { return eanNumber; }
        public void setEanNumber(String eanNumber) { this.eanNumber = eanNumber; }
        public String getECatCode() { return eCatCode; }
        public boolean isEditableQty() { return editableQty; }
        public void setEditedQty(double editedQty) { this.editedQty = editedQty; }
        public void setEditedQtyText(String editedQtyText) { this.editedQtyText = editedQtyText; }
        public int getEditFlag() { return editFlag; }
        public double getEndCapAmount() { return endCapAmount; }
        public void setEndCapAmount(double endCapAmount) { this.endCapAmount = endCapAmount; }
        public double getEndCapBaseQty() { return endCapBaseQty; }
        public void setEndCapBaseQty(double endCapBaseQty) { this.endCapBaseQty = endCapBaseQty; }
        public String getEndCapCodes() { return endCapCodes; }
        public void setEndCapDisplay(String endCapDisplay) { this.endCapDisplay = endCapDisplay; }
        public String getEndCapLocation() { return endCapLocation; }
        public double getEndCapQty() { return endCapQty; }
        public void setEndCapQty(double endCapQty) { this.endCapQty = endCapQty; }
        public void setEndCapQtyInput(int endCapQtyInput) { this.endCapQtyInput = endCapQtyInput; }
        public String getEndCapQtyString() { return endCapQtyString; }
        public String getEndCapQtyText() { return endCapQtyText; }
        public void setEndCapQtyText(String endCapQtyText) { this.endCapQtyText = endCapQtyText; }
        public void setEndCapQuantity(double endCapQuantity) { this.endCapQuantity = endCapQuantity; }
        public double getEndCapStock() { return endCapStock; }
        public void setEndCapStock(double endCapStock) { this.endCapStock = endCapStock; }
        public String getEndCapStockEditString() { return endCapStockEditString; }
        public void setEndCapStockEditString(String endCapStockEditString) { this.endCapStockEditString = endCapStockEditString; }
        public String getEndCapStockText() { return endCapStockText; }
        public void setEndCapStockText(String endCapStockText) { this.endCapStockText = endCapStockText; }
        public String getEndCapUnits() { return endCapUnits; }
        public void setEndCapUnits(String endCapUnits) { this.endCapUnits = endCapUnits; }
        public void setEndCapValue(double endCapValue) { this.endCapValue = endCapValue; }
        public double getEnteredPrice() { return enteredPrice; }
        public String getEnteredQty() { return enteredQty; }
        public void setEnteredQty(String enteredQty) { this.enteredQty = enteredQty; }
        public void setEnteredQuantity(double enteredQuantity) { this.enteredQuantity = enteredQuantity; }
        public int getEntryFlag() { return entryFlag; }
        public int getEntryStatus() { return entryStatus; }
        public double getExchangeQty() { return exchangeQty; }
        public void setExchangeQty(double exchangeQty) { this.exchangeQty = exchangeQty; }
        public double getExciseAmount() { return exciseAmount; }
        public double getExciseTax() { return itemExciseTax; }
        public void setExciseTax(double exciseTax) { this.itemExciseTax = exciseTax; }
        public double getExciseTaxAmount() { return exciseTaxAmount; }
        public double getExtendedAmount() { return extendedAmount; }
        public void setExtendedAmount(double extendedAmount) { this.extendedAmount = extendedAmount; }
        public double getExtendedPrice() { return extendedPrice; }
        public void setExtendedPrice(double extendedPrice) { this.extendedPrice = extendedPrice; }
        public double getExtraAmount() { return extraAmount; }
        public double getExtraCharge() { return extraCharge; }
        public String getExtraLine() { return extraLine; }
        public String getExtraLineText() { return extraLineText; }
        public double getExtraValue() { return extraValue; }
        public double getReportTaxAmount() { return reportTaxAmount; }
        public double getFirstPriceAddition() { return firstPriceAddition; }
        public String getFixedQuantityFlag() { return fixedQuantityFlag; }
        public double getFixedTaxAmount() { return fixedTaxAmount; }
        public void setFixedTaxAmount(double fixedTaxAmount) { this.fixedTaxAmount = fixedTaxAmount; }
        public int getFocFlag() { return focFlag; }
        public void setFocFlag(int focFlag) { this.focFlag = focFlag; }
        public double getFormattedValue() { return formattedValue; }
        public void setFormattedValue(double formattedValue) { this.formattedValue = formattedValue; }
        public void setFreeDisplayQty(String freeDisplayQty) { this.freeDisplayQty = freeDisplayQty; }
        public void setFreeEnteredQty(String freeEnteredQty) { this.freeEnteredQty = freeEnteredQty; }
        public int getFreeFlag() { return isFreeGood; }
        public int getFreeGood() { return freeGood; }
        public boolean isFreeGood() { return freeGood != 0; }
        public void setFreeGood(int freeGood) { this.freeGood = freeGood; }
        public int getFreeGoodFlag() { return isFreeGood; }
        public void setFreeGoodFlag(int freeGoodFlag) { this.isFreeGood = freeGoodFlag; }
        public int getFreeItemFlag() { return freeItemFlag; }
        public void setFreeQty(int freeQty) { this.freeQty = freeQty; }
        public String getFreeQtyString() { return freeQtyString; }
        public String getFreeQtyText() { return freeQtyText; }
        public void setFreeQtyText(String freeQtyText) { this.freeQtyText = freeQtyText; }
        public double getFreeQuantity() { return freeQuantity; }
        public void setFreeQuantity(double freeQuantity) { this.freeQuantity = freeQuantity; }
        /**
         * Converts the text with AppUtils.convertStringToDouble before storing, so getFreeQuantity
         * returns a double whichever overload was used.
         */
        public void setFreeQuantity(String freeQuantity) { this.freeQuantity = AppUtils.convertStringToDouble(freeQuantity); }
        public double getFulfilledQty() { return fulfilledQty; }
        public void setFulfillQuantity(int fulfillQuantity) { this.fulfillQuantity = fulfillQuantity; }
        public boolean isFullFillMandatory() { return fullFillMandatory; }
        public double getFullFillQty() { return fullFillQty; }
        public String getFullFillText() { return fullFillText; }
        public String getReportSequenceNumber() { return reportSequenceNumber; }
        public void setReportPrice(double reportPrice) { this.reportPrice = reportPrice; }
        public double getGrossAmount() { return grossAmount; }
        public void setGrossAmount(double grossAmount) { this.grossAmount = grossAmount; }
        public double getGrossQuantity() { return grossQuantity; }
        public void setGrossWeight(double grossWeight) { this.grossWeight = grossWeight; }
        public void setGroupAllocation(double groupAllocation) { this.groupAllocation = groupAllocation; }
        public void setGroupAmount(String groupAmount) { this.groupAmount = groupAmount; }
        public String getGroupCode() { return groupCode; }
        public boolean isGroupedItem() { return groupedItem; }
        public void setGroupId(int groupId) { this.groupId = groupId; }
        public void setGroupIdAlt(int groupIdAlt) { this.groupIdAlt = groupIdAlt; }
        public String getGroupKey() { return groupKey; }
        public String getGroupName() { return groupName; }
        public String getGroupNo() { return transactionType; }
        public double getGroupQty() { return groupQty; }
        public boolean isGroupStock() { return groupStock; }
        public double getGroupTotal() { return groupTotal; }
        public void setReportQuantity(int reportQuantity) { this.reportQuantity = reportQuantity; }
        public void setHasCatalogEntry(boolean hasCatalogEntry) { this.hasCatalogEntry = hasCatalogEntry; }
        public void setHasItemNumber(boolean hasItemNumber) { this.hasItemNumber = hasItemNumber; }
        public void setHasQuantity(boolean hasQuantity) { this.hasQuantity = hasQuantity; }
        public boolean getHeaderPromotionComponent() { return headerPromotionComponent; }
        public void setHeight(double height) { this.height = height; }
        public void setHeightValue(double heightValue) { this.heightValue = heightValue; }
        public String getHierarchyCode() { return hierarchyCode; }
        public void setHierarchyCode(String hierarchyCode) { this.hierarchyCode = hierarchyCode; }
        public void setInCart(boolean inCart) { this.inCart = inCart; }
        public double getInclTaxAmount() { return inclTaxAmount; }
        public double getInclTaxLpat() { return inclTaxLpat; }
        public double getInclTaxLpatRounded() { return inclTaxLpatRounded; }
        public void setInclTaxTotal(double inclTaxTotal) { this.inclTaxTotal = inclTaxTotal; }
        public void setInitialQtyText(String initialQtyText) { this.initialQtyText = initialQtyText; }
        public int getInputMode() { return inputMode; }
        public void setInStock(boolean inStock) { this.inStock = inStock; }
        public void setInvCheckFlag(int invCheckFlag) { this.invCheckFlag = invCheckFlag; }
        public void setInventory(String inventory) { this.inventory = inventory; }
        public int getInventoryFlag() { return inventoryFlag; }
        public double getInventoryQty() { return inventoryQty; }
        public double getInvoiceQty() { return invoiceQty; }
        public double getInvoiceTakenAmount() { return invoiceTakenAmount; }
        public double getIqMinQty() { return iqMinQty; }
        public double getIqTargetQty() { return iqTargetQty; }
        public void setIsB2BProduct(String isB2BProduct) { this.isB2BProduct = isB2BProduct; }
        public void setIsBaseUom(String isBaseUom) { this.isBaseUom = isBaseUom; }
        public void setIsBuom(String isBuom) { this.isBuom = isBuom; }
        public void setIsChanged(String isChanged) { this.isChanged = isChanged; }
        public void setIsEquipment(boolean isEquipment) { this.isEquipment = isEquipment; }
        public int getIsFreeGood() { return isFreeGood; }
        public void setIsFreeGood(int isFreeGood) { this.isFreeGood = isFreeGood; }
        /**
         * Text form of the free-good flag, parsed by AppUtils.convertStringToInteger; whatever int
         * comes back goes into the same field as setIsFreeGood(int).
         */
        public void setIsFreeGood(String isFreeGood) { this.isFreeGood = AppUtils.convertStringToInteger(isFreeGood); }
        public void setIsInvoiced(boolean isInvoiced) { this.isInvoiced = isInvoiced; }
        public double getIsManual() { return isManual; }
        public void setIsPremiumItem(boolean isPremiumItem) { this.isPremiumItem = isPremiumItem; }
        public void setIsPromoEnabled(String isPromoEnabled) { this.isPromoEnabled = isPromoEnabled; }
        public String getItemAlias() { return itemAlias; }
        public String getItemBarcode() { return itemBarcode; }
        public String getItemCode() { return itemCode; }
        public void setItemCode(String itemCode) { this.itemCode = itemCode; }
        public String getItemCodeAlt() { return itemCodeAlt; }
        public String getItemCodeDisplay() { return itemCodeDisplay; }
        public double getItemDeposit() { return itemDeposit; }
        public void setItemDeposit(double itemDeposit) { this.itemDeposit = itemDeposit; }
        public String getItemDesc() { return itemDescription; }
        public String getItemDescription() { return itemDescription; }
        public void setItemDescription(String itemDescription) { this.itemDescription = itemDescription; }
        public void setItemDescriptionA(String itemDescriptionA) { this.itemDescriptionA = itemDescriptionA; }
        public String getItemDescriptionAlt() { return itemDescriptionAlt; }
        public void setItemDescriptionAlt(String itemDescriptionAlt) { this.itemDescriptionAlt = itemDescriptionAlt; }
        public double getItemExciseTax() { return itemExciseTax; }
        public void setItemExciseTax(double itemExciseTax) { this.itemExciseTax = itemExciseTax; }
        public String getItemGroupCode() { return itemGroupCode; }
        public String getItemGroupKey() { return itemGroupKey; }
        public String getItemId() { return itemCode; }
        public String getItemKey() { return itemNumber; }
        public double getItemListPrice() { return itemListPrice; }
        public String getItemName() { return itemDescription; }
        public void setItemName(String itemName) { this.itemDescription = itemName; }
        public String getItemNameAlt() { return altItemDescription; }
        public String getItemNo() { return itemNumber; }
        public String getItemNumber() { return itemNumber; }
        public void setItemNumber(String itemNumber) { this.itemNumber = itemNumber; }
        public String getItemNumberCode() { return itemCode; }
        public double getItemPrice() { return itemPrice; }
        public void setItemPrice(double itemPrice) { this.itemPrice = itemPrice; }
        public double getItemQuantity() { return quantity; }
        public void setItemQuantity(double itemQuantity) { this.quantity = itemQuantity; }
        public void setItemShelfLife(String itemShelfLife) { this.itemShelfLife = itemShelfLife; }
        public int getItemStatus() { return itemStatus; }
        public String getItemSuffix() { return itemSuffix; }
        public double getItemTaxAmount() { return itemTaxAmount; }
        public void setItemTaxAmount(double itemTaxAmount) { this.itemTaxAmount = itemTaxAmount; }
        public String getItemTitle() { return itemTitle; }
        public double getItemTotalPromotion() { return itemTotalPromotion; }
        public void setItemTotalPromotion(double itemTotalPromotion) { this.itemTotalPromotion = itemTotalPromotion; }
        public String getItemTransactionType() { return transactionType; }
        public void setItemTransactionType(String itemTransactionType) { this.transactionType = itemTransactionType; }
        public String getItemType() { return transactionType; }
        public int getItemTypeCode() { return itemTypeCode; }
        public void setItemTypeCode(int itemTypeCode) { this.itemTypeCode = itemTypeCode; }
        public String getItemUnit() { return itemUnit; }
        public String getItemUom() { return itemUom; }
        public String getItemUoms() { return itemUoms; }
        public double getItemValue() { return itemValue; }
        public String getItemWeight() { return itemWeight; }
        public void setItemWeight(String itemWeight) { this.itemWeight = itemWeight; }
        public double getReportPrice() { return reportPrice; }
        public String j1() { return j1; }
        /**
         * Widens the int field to double, e.g. 7 is returned as 7.0.
         */
        public double getReportQuantity() { return reportQuantity; }
        public String getReportUom() { return reportUom; }
        public void setReportTaxAmount(double reportTaxAmount) { this.reportTaxAmount = reportTaxAmount; }
        public void setReportTaxId(int reportTaxId) { this.reportTaxId = reportTaxId; }
        public void setReportTotalPromotion(double reportTotalPromotion) { this.reportTotalPromotion = reportTotalPromotion; }
        public void setReportTaxPercentage(double reportTaxPercentage) { this.reportTaxPercentage = reportTaxPercentage; }
        public void setLdtcQty(double ldtcQty) { this.ldtcQty = ldtcQty; }
        public void setLeadDays(int leadDays) { this.leadDays = leadDays; }
        public void setLeadDaysAlt(int leadDaysAlt) { this.leadDaysAlt = leadDaysAlt; }
        public void setLength(double length) { this.length = length; }
        public double getLevel2Price() { return level2Price; }
        public double getLevel3Price() { return level3Price; }
        public double getLimitQuantity() { return limitQuantity; }
        public double getLineAmount() { return lineAmount; }
        public void setLineAmount(double lineAmount) { this.lineAmount = lineAmount; }
        public double getLineDeduction() { return lineDeduction; }
        public int getLineDiscount() { return lineDiscount; }
        public void setLineDiscount(int lineDiscount) { this.lineDiscount = lineDiscount; }
        public void setLineDiscountAmount(double lineDiscountAmount) { this.lineDiscountAmount = lineDiscountAmount; }
        public double getLineDiscountPercent() { return lineDiscountPercent; }
        public int getLineFlag() { return lineFlag; }
        public void setLineFlag(int lineFlag) { this.lineFlag = lineFlag; }
        public double getLineGross() { return grossAmount; }
        public void setLineHeight(double lineHeight) { this.lineHeight = lineHeight; }
        public String getLineId() { return lineId; }
        public void setLineIndex(int lineIndex) { this.lineIndex = lineIndex; }
        public String getLineKey() { return itemNumber; }
        public double getLineNetAmount() { return lineNetAmount; }
        public String getLineNo() { return lineNo; }
        public String getLineNumber() { return lineNumber; }
        public double getLineQty() { return lineQty; }
        public String getLineSeqNo() { return lineSeqNo; }
        public void setLineState(int lineState) { this.lineState = lineState; }
        public int getLineStatus() { return lineStatus; }
        public void setLineStatus(int lineStatus) { this.lineStatus = lineStatus; }
        public double getLineSubtotal() { return netAmount; }
        public double getLineTax() { return lineTax; }
        public double getLineTotal() { return lineTotal; }
        public void setLineTotal(double lineTotal) { this.lineTotal = lineTotal; }
        public double getLineTotalInclTax() { return lineTotalInclTax; }
        public int getLineType() { return lineType; }
        public void setLineType(int lineType) { this.lineType = lineType; }
        /**
         * Parses the text with AppUtils.convertStringToInteger and stores it in the int lineType,
         * so getLineType returns the same kind of value whichever overload was called.
         */
        public void setLineType(String lineType) { this.lineType = AppUtils.convertStringToInteger(lineType); }
        public double getLineValue() { return netAmount; }
        public String getLinkedGroupId() { return linkedGroupId; }
        public double getListPrice() { return listPrice; }
        public String getLocalDescription() { return localDescription; }
        public void setLocalDescription(String localDescription) { this.localDescription = localDescription; }
        public String getLocalItemName() { return localItemName; }
        public String getLocation1DisplayQty() { return location1DisplayQty; }
        public void setLocation1DisplayQty(String location1DisplayQty) { this.location1DisplayQty = location1DisplayQty; }
        public void setLocation1EnteredQty(double location1EnteredQty) { this.location1EnteredQty = location1EnteredQty; }
        public double getLocation1Qty() { return location1Qty; }
        public void setLocation1Qty(double location1Qty) { this.location1Qty = location1Qty; }
        public String getLocation2DisplayQty() { return location2DisplayQty; }
        public void setLocation2DisplayQty(String location2DisplayQty) { this.location2DisplayQty = location2DisplayQty; }
        public void setLocation2EnteredQty(double location2EnteredQty) { this.location2EnteredQty = location2EnteredQty; }
        public double getLocation2Qty() { return location2Qty; }
        public void setLocation2Qty(double location2Qty) { this.location2Qty = location2Qty; }
        public String getLocation3DisplayQty() { return location3DisplayQty; }
        public void setLocation3DisplayQty(String location3DisplayQty) { this.location3DisplayQty = location3DisplayQty; }
        public void setLocation3EnteredQty(double location3EnteredQty) { this.location3EnteredQty = location3EnteredQty; }
        public double getLocation3Qty() { return location3Qty; }
        public void setLocation3Qty(double location3Qty) { this.location3Qty = location3Qty; }
        public boolean isLocked() { return locked; }
        public int getLockFlag() { return lockFlag; }
        public String getLongDescription() { return longDescription; }
        public double getLoq() { return loq; }
        public double getLoqQty() { return loqQty; }
        public int getLowStockFlag() { return lowStockFlag; }
        public double getReportExciseTax() { return reportExciseTax; }
        public int getMandatoryStatus() { return mandatoryStatus; }
        public int getMandatoryType() { return mandatoryType; }
        public String getManufactureCode() { return manufactureCode; }
        public double getMaxQty() { return maxQty; }
        public void setMinimumOrderQty(double minimumOrderQty) { this.minimumOrderQty = minimumOrderQty; }
        public void setMinimumOrderUom(String minimumOrderUom) { this.minimumOrderUom = minimumOrderUom; }
        public double getMinimumQty() { return minimumQty; }
        public double getMinimumQuantity() { return minimumQuantity; }
        public void setMinimumStock(double minimumStock) { this.minimumStock = minimumStock; }
        public double getMinOrderQty() { return minOrderQuantity; }
        public void setMinOrderQuantity(double minOrderQuantity) { this.minOrderQuantity = minOrderQuantity; }
        public double getMinQty() { return minQty; }
        public void setModel(String model) { this.model = model; }
        public double getMoq() { return moq; }
        public String getMoqText() { return moqText; }
        public void setMoqText(String moqText) { this.moqText = moqText; }
        public void setMoqUnit(String moqUnit) { this.moqUnit = moqUnit; }
        public void setMQtyActive(int mQtyActive) { this.mQtyActive = mQtyActive; }
        public void setMQtyDisplayText(String mQtyDisplayText) { this.mQtyDisplayText = mQtyDisplayText; }
        public void setMQtyEditString(String mQtyEditString) { this.mQtyEditString = mQtyEditString; }
        public void setMQtyReal(double mQtyReal) { this.mQtyReal = mQtyReal; }
        public double getMrp() { return mrp; }
        public void setMrp(double mrp) { this.mrp = mrp; }
        public String getMrpText() { return mrpText; }
        public double getMrpValue() { return mrpValue; }
        public int getMstckFlag() { return mstckFlag; }
        public double getMultiplier() { return multiplier; }
        public void setMustSell(String mustSell) { this.mustSell = mustSell; }
        public String getMustSellFlag() { return mustSellFlag; }
        public int getMustStockFlag() { return mustStockFlag; }
        public double getReportTotalPromotion() { return reportTotalPromotion; }
        public void setReportTransactionType(String reportTransactionType) { this.reportTransactionType = reportTransactionType; }
        public double getNetAmount() { return netAmount; }
        public void setNetAmount(double netAmount) { this.netAmount = netAmount; }
        public void setNetAmountText(String netAmountText) { this.netAmountText = netAmountText; }
        public double getNetPrice() { return grossAmount; }
        public double getNetValue() { return netValue; }
        public void setNetValue(double netValue) { this.netValue = netValue; }
        public void setNetWeight(double netWeight) { this.netWeight = netWeight; }
        public String getNormId() { return normId; }
        public void setNormsAvailable(boolean normsAvailable) { this.normsAvailable = normsAvailable; }
        public void setNormsColor(int normsColor) { this.normsColor = normsColor; }
        public void setNormsGroup(String normsGroup) { this.normsGroup = normsGroup; }
        public void setNormsName(String normsName) { this.normsName = normsName; }
        public double getNoStockQty() { return noStockQty; }
        public double getNumerator() { return numerator; }
        public void setNumerator(double numerator) { this.numerator = numerator; }
        public void setOffAmount(int offAmount) { this.offAmount = offAmount; }
        public String getOldestCode() { return oldestCode; }
        public void setOldestCode(String oldestCode) { this.oldestCode = oldestCode; }
        public double getOnHandQty() { return vanStockQty; }
        public int getOosStatus() { return oosStatus; }
        public boolean isOrderable() { return orderable; }
        public double getOrderedQty() { return orderedQty; }
        public String getOrderedQuantity() { return orderedQuantity; }
        public void setOrderPoint(String orderPoint) { this.orderPoint = orderPoint; }
        public double getOrderQty() { return quantity; }
        public void setOrderQty(double orderQty) { this.quantity = orderQty; }
        /**
         * Text overload that parses with AppUtils.convertStringToDouble and writes the shared
         * quantity field, so it changes every quantity getter, not only getOrderQty.
         */
        public void setOrderQty(String orderQty) { this.quantity = AppUtils.convertStringToDouble(orderQty); }
        public String getOrderQtyDisplay() { return orderQtyDisplay; }
        public void setOrderQtyDisplay(String orderQtyDisplay) { this.orderQtyDisplay = orderQtyDisplay; }
        public String getOrderQtyDisplayAlt() { return orderQtyDisplayAlt; }
        public String getOrderQtyText() { return orderQtyText; }
        public void setOrderQtyText(String orderQtyText) { this.orderQtyText = orderQtyText; }
        public double getOrderQuantity() { return quantity; }
        public void setOrderQuantity(double orderQuantity) { this.quantity = orderQuantity; }
        public String getOrderSoText() { return soText; }
        public void setOrderSoText(String orderSoText) { this.soText = orderSoText; }
        public int getOrderType() { return orderType; }
        public double getOrderValue() { return orderValue; }
        public void setOrderValue(double orderValue) { this.orderValue = orderValue; }
        /**
         * Converts the text with AppUtils.convertStringToDouble and stores it as the order value
         * read by getOrderValue.
         */
        public void setOrderValue(String orderValue) { this.orderValue = AppUtils.convertStringToDouble(orderValue); }
        public void setOrderValueDisplay(String orderValueDisplay) { this.orderValueDisplay = orderValueDisplay; }
        public double getOrderValueInclTax() { return orderValueInclTax; }
        public void setOrderValueText(String orderValueText) { this.orderValueText = orderValueText; }
        public void setOriginalDisplayQuantity(String originalDisplayQuantity) { this.originalDisplayQuantity = originalDisplayQuantity; }
        public void setOriginalHeight(double originalHeight) { this.originalHeight = originalHeight; }
        public void setOriginalLeadDays(int originalLeadDays) { this.originalLeadDays = originalLeadDays; }
        public double getOriginalPrice() { return originalPrice; }
        public void setOriginalPrice(double originalPrice) { this.originalPrice = originalPrice; }
        public void setOriginalQuantity(double originalQuantity) { this.originalQuantity = originalQuantity; }
        public void setOriginalReorderPoint(int originalReorderPoint) { this.originalReorderPoint = originalReorderPoint; }
        public void setOriginalSequence(int originalSequence) { this.originalSequence = originalSequence; }
        public void setOriginalTaxClass(int originalTaxClass) { this.originalTaxClass = originalTaxClass; }
        public void setOriginalUomQty(String originalUomQty) { this.originalUomQty = originalUomQty; }
        public double getOtherCharge() { return otherCharge; }
        public double getOtherDiscount() { return otherDiscount; }
        public String getPackCode() { return packCode; }
        public String getPackedDate() { return packedDate; }
        public void setPackedQty(String packedQty) { this.packedQty = packedQty; }
        public String getPackInfo() { return packInfo; }
        public void setPackQty(int packQty) { this.packQty = packQty; }
        public String getPackRatios() { return packRatios; }
        public String getPackText() { return packText; }
        public String getPendingQtyString() { return pendingQtyString; }
        public void setPendingQuantity(double pendingQuantity) { this.pendingQuantity = pendingQuantity; }
        public double getPiecePrice() { return piecePrice; }
        public double getPieceQty() { return pieceQty; }
        public double getPoQuantity() { return poQuantity; }
        public boolean isPremium() { return premium; }
        public double getPreOrderAmount() { return preOrderAmount; }
        public double getPreOrderQty() { return preOrderQty; }
        public void setPreOrderQty(double preOrderQty) { this.preOrderQty = preOrderQty; }
        public double getPreOrderQuantity() { return preOrderQuantity; }
        public void setPreOrderQuantity(double preOrderQuantity) { this.preOrderQuantity = preOrderQuantity; }
        public double getPrice() { return itemPrice; }
        public void setPrice(double price) { this.itemPrice = price; }
        public double getPriceA() { return priceA; }
        public void setPriceADisplay(String priceADisplay) { this.priceADisplay = priceADisplay; }
        public boolean isPriceApplied() { return priceApplied; }
        public void setPriceApplied(boolean priceApplied) { this.priceApplied = priceApplied; }
        public double getPriceBeforeDiscount() { return priceBeforeDiscount; }
        public void setPriceChanged(boolean priceChanged) { this.priceChanged = priceChanged; }
        public void setPriceChanged(int priceChanged) { this.priceChanged = priceChanged != 0; }
        public void setPriceChangeIndicator(int priceChangeIndicator) { this.priceChangeIndicator = priceChangeIndicator; }
        public double getPriceChangeLimit() { return priceChangeLimit; }
        public int getPriceChgIndicator() { return priceChgIndicator; }
        public void setPriceChgIndicator(int priceChgIndicator) { this.priceChgIndicator = priceChgIndicator; }
        public String getPriceCodes() { return priceCodes; }
        public void setPriceDiscount(double priceDiscount) { this.priceDiscount = priceDiscount; }
        public void setPriceDisplay(String priceDisplay) { this.priceDisplay = priceDisplay; }
        public double getPriceEditable() { return priceEditable; }
        public void setPriceIndex(int priceIndex) { this.priceIndex = priceIndex; }
        public void setPriceLevel1(String priceLevel1) { this.priceLevel1 = priceLevel1; }
        public void setPriceLevel2(String priceLevel2) { this.priceLevel2 = priceLevel2; }
        public void setPriceLevel3(String priceLevel3) { this.priceLevel3 = priceLevel3; }
        public void setPriceLevel4(String priceLevel4) { this.priceLevel4 = priceLevel4; }
        public void setPriceLevel5(String priceLevel5) { this.priceLevel5 = priceLevel5; }
        /**
         * Renders priceIndex with String.valueOf, e.g. 3 becomes "3"; on a fresh line it returns
         * "0", since the int starts at 0, and it never returns null.
         */
        public String getPriceLevelCode() { return String.valueOf(priceIndex); }
        public void setPriceMode(String priceMode) { this.priceMode = priceMode; }
        public void setPriceModified(boolean priceModified) { this.priceModified = priceModified; }
        public String getPriceText() { return priceText; }
        public void setPriceText(String priceText) { this.priceText = priceText; }
        public String getPriceToConsumer() { return priceToConsumer; }
        public double getPriceTolerance() { return priceTolerance; }
        public String getPriceType() { return priceType; }
        public boolean getPriceType2() { return priceType2; }
        public boolean getPriceType3() { return priceType3; }
        public void setPriceUnit(String priceUnit) { this.priceUnit = priceUnit; }
        public double getPriceValue() { return priceValue; }
        public int getPricingMode() { return pricingMode; }
        public String getPrimaryKey() { return categoryCode; }
        public double getPrimaryThreshold() { return primaryThreshold; }
        public boolean isPrimaryUom() { return primaryUom; }
        public void setPrintFormat(int printFormat) { this.printFormat = printFormat; }
        public double getPriorUsedQuota() { return priorUsedQuota; }
        public void setProcessed(boolean processed) { this.processed = processed; }
        public String getProductCode() { return itemCode; }
        public String getProductId() { return productId; }
        public String getProductName() { return itemDescription; }
        public double getProductState() { return productState; }
        public double getPromoAmount() { return promoAmount; }
        public void setPromoAmount(double promoAmount) { this.promoAmount = promoAmount; }
        public String getPromoCodes() { return promoCodes; }
        public void setPromoCodesText(String promoCodesText) { this.promoCodesText = promoCodesText; }
        public int getPromoCount() { return promoCount; }
        public void setPromoCount(int promoCount) { this.promoCount = promoCount; }
        public int getPromoDiscount() { return promoDiscount; }
        public void setPromoDiscount(int promoDiscount) { this.promoDiscount = promoDiscount; }
        public void setPromoEnabled(String promoEnabled) { this.isPromoEnabled = promoEnabled; }
        public String getPromoEnabledFlag() { return isPromoEnabled; }
        public String getPromoFlag() { return isPromoEnabled; }
        public String getPromoId() { return promoId; }
        public int getPromoLevel() { return promoLevel; }
        public boolean isPromoLine() { return promoLine; }
        public int getPromoLineFlag() { return promoLineFlag; }
        public void setPromoQty(int promoQty) { this.promoQty = promoQty; }
        public double getPromoQuantity() { return promoQuantity; }
        public void setPromoQuantity(double promoQuantity) { this.promoQuantity = promoQuantity; }
        public int getPromoSourceType() { return promoSourceType; }
        public int getPromoStatus() { return promoStatus; }
        public boolean isPromotional() { return promotional; }
        public double getPromotionAmount() { return itemTotalPromotion; }
        public void setPromotionAmount(double promotionAmount) { this.itemTotalPromotion = promotionAmount; }
        public String getPromotionEligible() { return isPromoEnabled; }
        public String getPromotionFlag() { return promotionFlag; }
        public String getPromotionId() { return promotionId; }
        public String getPromotionPercent() { return promotionPercent; }
        public String getPromotionType() { return promotionType; }
        public void setPromotionType(String promotionType) { this.promotionType = promotionType; }
        public void setPromotionTypeCode(String promotionTypeCode) { this.promotionTypeCode = promotionTypeCode; }
        public int getProtectedFlag() { return protectedFlag; }
        public double getQty() { return qty; }
        public void setQty(double qty) { this.qty = qty; }
        /**
         * Parses through AppUtils.convertStringToDouble and stores into qty, which is a separate
         * field from the shared quantity used by getQuantity.
         */
        public void setQty(String qty) { this.qty = AppUtils.convertStringToDouble(qty); }
        public int getQtyAsStockFlag() { return qtyAsStockFlag; }
        public void setQtyBackup(double qtyBackup) { this.qtyBackup = qtyBackup; }
        public int getQtyCount() { return qtyCount; }
        public void setQtyDamaged(int qtyDamaged) { this.qtyDamaged = qtyDamaged; }
        public String getQtyDisplay() { return qtyDisplay; }
        public void setQtyDisplay(String qtyDisplay) { this.qtyDisplay = qtyDisplay; }
        public String getQtyDisplayString() { return baseDisplayQty; }
        public void setQtyDisplayString(String qtyDisplayString) { this.baseDisplayQty = qtyDisplayString; }
        public String getQtyEditString() { return displayQty; }
        public void setQtyEditString(String qtyEditString) { this.displayQty = qtyEditString; }
        public double getQtyLoc1Case() { return qtyLoc1Case; }
        public void setQtyLoc1Case(double qtyLoc1Case) { this.qtyLoc1Case = qtyLoc1Case; }
        public double getQtyLoc2Case() { return qtyLoc2Case; }
        public void setQtyLoc2Case(double qtyLoc2Case) { this.qtyLoc2Case = qtyLoc2Case; }
        public double getQtyLoc3Case() { return qtyLoc3Case; }
        public void setQtyLoc3Case(double qtyLoc3Case) { this.qtyLoc3Case = qtyLoc3Case; }
        public void setQtyOverride(double qtyOverride) { this.qtyOverride = qtyOverride; }
        public String getQtyString() { return qtyString; }
        public String getQtyText() { return displayQty; }
        public void setQtyText(String qtyText) { this.displayQty = qtyText; }
        public double getQtyTotal() { return qtyTotal; }
        public void setQtyValue(double qtyValue) { this.qtyValue = qtyValue; }
        public void setQtyWrtUom(double qtyWrtUom) { this.qtyWrtUom = qtyWrtUom; }
        public double getQuantity() { return quantity; }
        public void setQuantity(double quantity) { this.quantity = quantity; }
        public void setQuantityBreakdown(String quantityBreakdown) { this.quantityBreakdown = quantityBreakdown; }
        public String getQuantityDisplay() { return displayQty; }
        public String getQuantityText() { return displayQty; }
        public void setQuantityTriplet(String quantityTriplet) { this.quantityTriplet = quantityTriplet; }
        public double getQuota() { return quota; }
        public String getQuotaId() { return quotaId; }
        public double getQuotaLimit() { return quotaLimit; }
        public double getQuotaQty() { return quotaQty; }
        public double getQuotaUsed() { return quotaUsed; }
        public void setQuotaUsedValue(double quotaUsedValue) { this.quotaUsedValue = quotaUsedValue; }
        public double getQuotaValue() { return quotaValue; }
        public void setReportUom(String reportUom) { this.reportUom = reportUom; }
        public double getRate() { return itemPrice; }
        public void setRateUsed(double rateUsed) { this.rateUsed = rateUsed; }
        public double getRawQty() { return rawQty; }
        public void setRbCategoryId(String rbCategoryId) { this.rbCategoryId = rbCategoryId; }
        public String getReasonCode() { return reasonCode; }
        public void setReasonCode(String reasonCode) { this.reasonCode = reasonCode; }
        public String getReference() { return reference; }
        public String getReferenceId() { return referenceId; }
        public void setRemainingAllocationDisplay(String remainingAllocationDisplay) { this.remainingAllocationDisplay = remainingAllocationDisplay; }
        public void setRemainingAllocationQty(double remainingAllocationQty) { this.remainingAllocationQty = remainingAllocationQty; }
        public void setRemainingQuantity(double remainingQuantity) { this.remainingQuantity = remainingQuantity; }
        public void setRemainingStock(double remainingStock) { this.remainingStock = remainingStock; }
        public void setRemainingStockText(String remainingStockText) { this.remainingStockText = remainingStockText; }
        public double getRemainingTarget() { return remainingTarget; }
        public void setRemainingUnits(String remainingUnits) { this.remainingUnits = remainingUnits; }
        public String getRemark() { return remark; }
        public void setRemarks(String remarks) { this.remarks = remarks; }
        public void setReorderPoint(int reorderPoint) { this.reorderPoint = reorderPoint; }
        public void setReorderPointAlt(int reorderPointAlt) { this.reorderPointAlt = reorderPointAlt; }
        public void setRequestedQty(double requestedQty) { this.requestedQty = requestedQty; }
        public double getRequiredQty() { return requiredQty; }
        public double getReservedQty() { return reservedQty; }
        public double getReturnPrice() { return returnPrice; }
        public void setReturnPrice(double returnPrice) { this.returnPrice = returnPrice; }
        public void setReturnQty(int returnQty) { this.returnQty = returnQty; }
        public String getReturnQtyText() { return returnQtyText; }
        public void setReturnQtyText(String returnQtyText) { this.returnQtyText = returnQtyText; }
        public void setReturnTypeCode(String returnTypeCode) { this.returnTypeCode = returnTypeCode; }
        public String getRowKey() { return itemNumber; }
        public int getRowType() { return rowType; }
        public double getRsp() { return rsp; }
        public double getRspAmount() { return rspAmount; }
        public String getRspString() { return rspString; }
        public String getRspText() { return rspText; }
        public double getSalesPrice() { return salesPrice; }
        public void setSalesPrice(double salesPrice) { this.salesPrice = salesPrice; }
        public void setSalesValue(double salesValue) { this.salesValue = salesValue; }
        public boolean isSaved() { return saved; }
        public void setSaved(boolean saved) { this.saved = saved; }
        public void setSavedQuantity(double savedQuantity) { this.savedQuantity = savedQuantity; }
        public double getSchemeDiscount() { return schemeDiscount; }
        public void setSchemeFlag(int schemeFlag) { this.schemeFlag = schemeFlag; }
        public double getScratchValue() { return scratchValue; }
        public double getSecondaryAmount() { return secondaryAmount; }
        public String getSecondaryCode() { return secondaryCode; }
        public String getSecondaryDescription() { return secondaryDescription; }
        public String getSecondaryKey() { return subCategoryCode; }
        public void setSecondaryText(String secondaryText) { this.secondaryText = secondaryText; }
        public double getSecondaryThreshold() { return secondaryThreshold; }
        public double getSecondaryUomQty() { return secondaryUomQty; }
        public double getSecondPriceAddition() { return secondPriceAddition; }
        public boolean isSelected() { return selected; }
        public void setSelectedFlag(String selectedFlag) { this.selectedFlag = selectedFlag; }
        public void setSelectedQty(double selectedQty) { this.selectedQty = selectedQty; }
        public void setSelectedRow(int selectedRow) { this.selectedRow = selectedRow; }
        public String getSelectedUnit() { return selectedUnit; }
        public void setSelectedUnit(String selectedUnit) { this.selectedUnit = selectedUnit; }
        public String getSelectedUom() { return selectedUom; }
        public String getSelectedUomCode() { return selectedUomCode; }
        public int getSelectionFlag() { return selectionFlag; }
        public double getSellingPrice() { return sellingPrice; }
        public void setSellingTarget(double sellingTarget) { this.sellingTarget = sellingTarget; }
        public double getSellPrice() { return sellPrice; }
        public void setSequence(int sequence) { this.sequence = sequence; }
        public void setSequenceAlt(int sequenceAlt) { this.sequenceAlt = sequenceAlt; }
        public String getSequenceNumber() { return sequenceNumber; }
        public void setSequenceNumber(String sequenceNumber) { this.sequenceNumber = sequenceNumber; }
        public String getSequenceText() { return sequenceText; }
        public boolean hasSharedLimit() { return sharedLimit; }
        public boolean isSharedStock() { return sharedStock; }
        public String getSharedStockGroup() { return sharedStockGroup; }
        public double getSharedStockLimit() { return sharedStockLimit; }
        public double getShelfAmount() { return shelfAmount; }
        public void setShelfAmount(double shelfAmount) { this.shelfAmount = shelfAmount; }
        public double getShelfBaseQty() { return shelfBaseQty; }
        public void setShelfBaseQty(double shelfBaseQty) { this.shelfBaseQty = shelfBaseQty; }
        public String getShelfCodes() { return shelfCodes; }
        public void setShelfDisplay(String shelfDisplay) { this.shelfDisplay = shelfDisplay; }
        public String getShelfDisplayQty() { return shelfDisplayQty; }
        public void setShelfDisplayQty(String shelfDisplayQty) { this.shelfDisplayQty = shelfDisplayQty; }
        public void setShelfEnteredQty(double shelfEnteredQty) { this.shelfEnteredQty = shelfEnteredQty; }
        public void setShelfLife(String shelfLife) { this.shelfLife = shelfLife; }
        public String getShelfLocation() { return shelfLocation; }
        public double getShelfQty() { return shelfQty; }
        public void setShelfQty(double shelfQty) { this.shelfQty = shelfQty; }
        public void setShelfQtyInput(int shelfQtyInput) { this.shelfQtyInput = shelfQtyInput; }
        public String getShelfQtyString() { return shelfQtyString; }
        public String getShelfQtyText() { return shelfQtyText; }
        public void setShelfQtyText(String shelfQtyText) { this.shelfQtyText = shelfQtyText; }
        public void setShelfQuantity(double shelfQuantity) { this.shelfQuantity = shelfQuantity; }
        public double getShelfStock() { return shelfStock; }
        public void setShelfStock(double shelfStock) { this.shelfStock = shelfStock; }
        public double getShelfStockCase() { return shelfStockCase; }
        public void setShelfStockCase(double shelfStockCase) { this.shelfStockCase = shelfStockCase; }
        public String getShelfStockEditString() { return shelfStockEditString; }
        public void setShelfStockEditString(String shelfStockEditString) { this.shelfStockEditString = shelfStockEditString; }
        public String getShelfStockText() { return shelfStockText; }
        public void setShelfStockText(String shelfStockText) { this.shelfStockText = shelfStockText; }
        public String getShelfUnits() { return shelfUnits; }
        public void setShelfUnits(String shelfUnits) { this.shelfUnits = shelfUnits; }
        public void setShelfValue(double shelfValue) { this.shelfValue = shelfValue; }
        public String getShortDescription() { return shortDescription; }
        public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
        public String getSoNumber() { return soNumber; }
        public void setSoNumber(String soNumber) { this.soNumber = soNumber; }
        public double getSoQty() { return soQty; }
        public String getSortKey() { return sortKey; }
        public void setSortKey(String sortKey) { this.sortKey = sortKey; }
        public String getSortOrderText() { return sortOrderText; }
        public String getSoText() { return soText; }
        public void setSoText(String soText) { this.soText = soText; }
        public String getSourceType() { return sourceType; }
        public String getSoValue() { return soValue; }
        public void setSoValue(String soValue) { this.soValue = soValue; }
        public double getSpecialPrice() { return specialPrice; }
        public double getSpecialQty() { return specialQty; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public int getStatusCode() { return statusCode; }
        public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
        /**
         * Text overload that converts with AppUtils.convertStringToInteger before storing into the
         * int statusCode.
         */
        public void setStatusCode(String statusCode) { this.statusCode = AppUtils.convertStringToInteger(statusCode); }
        public int getStatusFlag() { return statusFlag; }
        public double getStock() { return stock; }
        public double getStockEditLock() { return stockEditLock; }
        public void setStockFlag(int stockFlag) { this.stockFlag = stockFlag; }
        public String getStockItemFlag() { return stockItemFlag; }
        public int getStockMandatoryType() { return stockMandatoryType; }
        public void setStockOnHand(int stockOnHand) { this.stockOnHand = stockOnHand; }
        public int getStockOnlyFlag() { return stockOnlyFlag; }
        public double getStockQty() { return vanStockQty; }
        public String getStockQtyText() { return stockQtyText; }
        public void setStockQtyText(String stockQtyText) { this.stockQtyText = stockQtyText; }
        public int getStockStatus() { return stockStatus; }
        public void setStockStatus(int stockStatus) { this.stockStatus = stockStatus; }
        public int getStockStatusId() { return stockStatusId; }
        public void setStockTake(int stockTake) { this.stockTake = stockTake; }
        public int getStockTakeFlag() { return stockTakeFlag; }
        public void setStockTakeFlag(int stockTakeFlag) { this.stockTakeFlag = stockTakeFlag; }
        public double getStockTakeQty() { return stockTakeQty; }
        public int getStockTakeStatus() { return stockTakeStatus; }
        public void setStockTakeStatus(int stockTakeStatus) { this.stockTakeStatus = stockTakeStatus; }
        public double getStockValue() { return stockValue; }
        public double getStoreAmount() { return storeAmount; }
        public void setStoreAmount(double storeAmount) { this.storeAmount = storeAmount; }
        public double getStoreBaseQty() { return storeBaseQty; }
        public void setStoreBaseQty(double storeBaseQty) { this.storeBaseQty = storeBaseQty; }
        public String getStoreCodes() { return storeCodes; }
        public void setStoreDisplay(String storeDisplay) { this.storeDisplay = storeDisplay; }
        public String getStoreLocation() { return storeLocation; }
        public double getStoreQty() { return storeQty; }
        public void setStoreQty(double storeQty) { this.storeQty = storeQty; }
        public void setStoreQtyInput(int storeQtyInput) { this.storeQtyInput = storeQtyInput; }
        public String getStoreQtyString() { return storeQtyString; }
        public String getStoreQtyText() { return storeQtyText; }
        public void setStoreQtyText(String storeQtyText) { this.storeQtyText = storeQtyText; }
        public void setStoreQuantity(double storeQuantity) { this.storeQuantity = storeQuantity; }
        public double getStoreStock() { return storeStock; }
        public void setStoreStock(double storeStock) { this.storeStock = storeStock; }
        public String getStoreStockEditString() { return storeStockEditString; }
        public void setStoreStockEditString(String storeStockEditString) { this.storeStockEditString = storeStockEditString; }
        public String getStoreStockText() { return storeStockText; }
        public void setStoreStockText(String storeStockText) { this.storeStockText = storeStockText; }
        public String getStoreUnits() { return storeUnits; }
        public void setStoreUnits(String storeUnits) { this.storeUnits = storeUnits; }
        public void setStoreValue(double storeValue) { this.storeValue = storeValue; }
        public String getSubCategoryCode() { return subCategoryCode; }
        public void setSubCategoryCode(String subCategoryCode) { this.subCategoryCode = subCategoryCode; }
        public double getSubtotalQty() { return subtotalQty; }
        public void setSuggestedOrder(double suggestedOrder) { this.suggestedOrder = suggestedOrder; }
        public double getSuggestedQty() { return suggestedQty; }
        public void setSupplier(String supplier) { this.supplier = supplier; }
        public double getSurcharge() { return surcharge; }
        public double getSurchargeA() { return surchargeA; }
        public double getSurchargeB() { return surchargeB; }
        public double getSurchargeC() { return surchargeC; }
        public double getSurchargeD() { return surchargeD; }
        public int getSwipeState() { return swipeState; }
        public void setTargetQty(double targetQty) { this.targetQty = targetQty; }
        public double getTax() { return tax; }
        public double getTaxAccumulated() { return taxAccumulated; }
        public void setTaxAccumulated(double taxAccumulated) { this.taxAccumulated = taxAccumulated; }
        public double getTaxAmount() { return taxAmount; }
        public void setTaxAmount(double taxAmount) { this.taxAmount = taxAmount; }
        public void setTaxAmount1(double taxAmount1) { this.taxAmount1 = taxAmount1; }
        public void setTaxBreakdown(String taxBreakdown) { this.taxBreakdown = taxBreakdown; }
        public int getTaxCategoryId() { return taxCategoryId; }
        public void setTaxClass(int taxClass) { this.taxClass = taxClass; }
        public void setTaxClassAlt(int taxClassAlt) { this.taxClassAlt = taxClassAlt; }
        public double getTaxDeduction() { return taxDeduction; }
        public void setTaxDisplay(int taxDisplay) { this.taxDisplay = taxDisplay; }
        public void setTaxDisplayText(String taxDisplayText) { this.taxDisplayText = taxDisplayText; }
        public double getTaxFixedAmount() { return taxFixedAmount; }
        public void setTaxFixedAmount(double taxFixedAmount) { this.taxFixedAmount = taxFixedAmount; }
        public int getTaxId() { return taxId; }
        public void setTaxId(int taxId) { this.taxId = taxId; }
        public void setTaxId1(int taxId1) { this.taxId1 = taxId1; }
        public int getTaxIdA() { return taxIdA; }
        public int getTaxIdB() { return taxIdB; }
        public void setTaxInclusiveAmount(double taxInclusiveAmount) { this.taxInclusiveAmount = taxInclusiveAmount; }
        public void setTaxLineAmount(double taxLineAmount) { this.taxLineAmount = taxLineAmount; }
        public double getTaxPercent() { return taxPercentage; }
        public double getTaxPercentage() { return taxPercentage; }
        public void setTaxPercentage(double taxPercentage) { this.taxPercentage = taxPercentage; }
        public double getTaxPerUnit() { return taxPerUnit; }
        public double getTaxRate() { return taxRate; }
        public void setTaxRate(double taxRate) { this.taxRate = taxRate; }
        public void setTaxValue(double taxValue) { this.taxValue = taxValue; }
        public double getThirdPriceAddition() { return thirdPriceAddition; }
        public double getTotalAmount() { return netAmount; }
        public void setTotalAmount(double totalAmount) { this.netAmount = totalAmount; }
        public void setTotalDisplay(String totalDisplay) { this.totalDisplay = totalDisplay; }
        public String getTotalDisplayQty() { return totalDisplayQty; }
        public void setTotalDisplayQty(String totalDisplayQty) { this.totalDisplayQty = totalDisplayQty; }
        public void setTotalDisplayText(String totalDisplayText) { this.totalDisplayText = totalDisplayText; }
        public void setTotalInventory(double totalInventory) { this.totalInventory = totalInventory; }
        public void setTotalLocationQty(double totalLocationQty) { this.totalLocationQty = totalLocationQty; }
        public void setTotalPromotion(double totalPromotion) { this.totalPromotion = totalPromotion; }
        public double getTotalQty() { return quantity; }
        public void setTotalQty(double totalQty) { this.quantity = totalQty; }
        public double getTotalQuantity() { return quantity; }
        public void setTotalQuantity(double totalQuantity) { this.quantity = totalQuantity; }
        public void setTotalQuantity(boolean totalQuantity) { this.totalQuantity = totalQuantity ? 1 : 0; }
        public double getTotalStock() { return totalStock; }
        public void setTotalStock(double totalStock) { this.totalStock = totalStock; }
        public double getTotalStockQty() { return totalStockQty; }
        public void setTotalStockQty(double totalStockQty) { this.totalStockQty = totalStockQty; }
        public void setTotalStockQtyText(String totalStockQtyText) { this.totalStockQtyText = totalStockQtyText; }
        public void setTotalStockText(String totalStockText) { this.totalStockText = totalStockText; }
        public void setTotalWeight(double totalWeight) { this.totalWeight = totalWeight; }
        public double getTprAmount() { return tprAmount; }
        public String getTransactionType() { return transactionType; }
        public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
        /**
         * Stores the number as decimal text, e.g. 4 becomes "4", so string comparisons against
         * getTransactionType see "4".
         */
        public void setTransactionType(int transactionType) { this.transactionType = String.valueOf(transactionType); }
        public void setTransmitIndicator(int transmitIndicator) { this.transmitIndicator = transmitIndicator; }
        public double getTrend() { return trend; }
        public int getTrendType() { return trendType; }
        public double getTypeCode() { return typeCode; }
        public void setReportNetAmount(double reportNetAmount) { this.reportNetAmount = reportNetAmount; }
        public double getUnitCharge() { return unitCharge; }
        public String getUnitCode() { return unitCode; }
        public void setUnitCode(String unitCode) { this.unitCode = unitCode; }
        /**
         * Returns the list object itself, not a copy; adding or removing entries through the
         * result changes this line's list.
         */
        public ArrayList<OrderModels.CatalogUom> getUnitConversions() { return unitConversions; }
        public double getUnitCost() { return unitCost; }
        public void setUnitCost(double unitCost) { this.unitCost = unitCost; }
        public double getUnitDiscount() { return discount; }
        public String getUnitDisplay() { return displayQty; }
        public void setUnitDisplay(String unitDisplay) { this.displayQty = unitDisplay; }
        public double getUnitFactor() { return unitFactor; }
        public String getUnitName() { return unitName; }
        public String getUnitOfMeasure() { return unitOfMeasure; }
        public void setUnitOfMeasure(String unitOfMeasure) { this.unitOfMeasure = unitOfMeasure; }
        public double getUnitPrice() { return itemPrice; }
        public void setUnitPrice(double unitPrice) { this.itemPrice = unitPrice; }
        public void setUnitPriceDisplay(String unitPriceDisplay) { this.unitPriceDisplay = unitPriceDisplay; }
        public double getUnitPriceInclVat() { return unitPriceInclVat; }
        public String getUnitPriceText() { return unitPriceText; }
        public boolean isUnitPricing() { return unitPricing; }
        public String getUnitQtyString() { return unitQtyString; }
        public double getUnitRatio() { return unitRatio; }
        public String getUnitRatios() { return displayQty; }
        public ArrayList<CatalogUom> getUnits() { return uoms; }
        public double getUnitSize() { return unitSize; }
        public String getUnitsOfMeasure() { return unitsOfMeasure; }
        public void setUnitsOfMeasure(String unitsOfMeasure) { this.unitsOfMeasure = unitsOfMeasure; }
        public String getUnitSupply() { return baseDisplayQty; }
        public void setUnitSupply(String unitSupply) { this.baseDisplayQty = unitSupply; }
        public double getUnitSurcharge() { return unitSurcharge; }
        public String getUnitSymbols() { return unitSymbols; }
        public double getUnitTax() { return unitTax; }
        public double getUnitTaxAmount() { return unitTaxAmount; }
        public double getUnitVolume() { return unitVolume; }
        public double getUnitWeight() { return unitWeight; }
        public double getUnservicedQty() { return unservicedQty; }
        public String getUom() { return uom; }
        public void setUom(String uom) { this.uom = uom; }
        public String getUomCode() { return uomCode; }
        public void setUomCode(String uomCode) { this.uomCode = uomCode; }
        public int getUomCount() { return uomCount; }
        public String getUomDisplay() { return uomDisplay; }
        public void setUomDisplay(String uomDisplay) { this.uomDisplay = uomDisplay; }
        public double getUomFactor() { return uomFactor; }
        public String getUomFlag() { return uomFlag; }
        public int getUomId() { return uomId; }
        public int getUomIndex() { return uomIndex; }
        public void setUomIndex(int uomIndex) { this.uomIndex = uomIndex; }
        public String getUomLabel() { return uomLabel; }
        public ArrayList<CatalogUom> getUomList() { return uoms; }
        public void setUomList(ArrayList<CatalogUom> uomList) { this.uoms = uomList; }
        public double getUomPrice() { return uomPrice; }
        public String getUomQty() { return uomQty; }
        public void setUomQty(String uomQty) { this.uomQty = uomQty; }
        public double getUomQuantity() { return uomQuantity; }
        public void setUomQuantityText(String uomQuantityText) { this.uomQuantityText = uomQuantityText; }
        public double getUomRatio() { return baseQty; }
        /**
         * Converts the text with AppUtils.convertStringToDouble and stores it in uomRatio.
         */
        public void setUomRatio(String uomRatio) { this.uomRatio = AppUtils.convertStringToDouble(uomRatio); }
        /**
         * Returns the stored list itself, so a caller that adds a CatalogUom to the result changes
         * this line.
         */
        public ArrayList<CatalogUom> getUoms() { return uoms; }
        /**
         * Stores the caller's list reference as is, without copying, so later changes the caller
         * makes to that list show through getUoms; passing null makes getUoms return null.
         */
        public void setUoms(ArrayList<CatalogUom> uoms) { this.uoms = uoms; }
        public void setUseAlternativeUom(String useAlternativeUom) { this.useAlternativeUom = useAlternativeUom; }
        public double getUsedQuota() { return usedQuota; }
        public double getUsedQuotaQty() { return usedQuotaQty; }
        public void setUseFixedConversion(String useFixedConversion) { this.useFixedConversion = useFixedConversion; }
        public String getUseUomFlag() { return useUomFlag; }
        public void setReportFreeGoodFlag(int reportFreeGoodFlag) { this.reportFreeGoodFlag = reportFreeGoodFlag; }
        public void setValueText(String valueText) { this.valueText = valueText; }
        public void setVanStock(double vanStock) { this.vanStockQty = vanStock; }
        public void setVanStockQty(double vanStockQty) { this.vanStockQty = vanStockQty; }
        public double getVatAmount() { return netAmount; }
        public double getVatInclusiveValue() { return vatInclusiveValue; }
        public double getVatPerUnit() { return vatPerUnit; }
        public double getVatRate() { return vatRate; }
        public void setVersion(int version) { this.version = version; }
        public double getVolume() { return volume; }
        public void setVolume(double volume) { this.volume = volume; }
        public double getWarehouseQty() { return warehouseQty; }
        public double getWarehouseStock() { return warehouseStock; }
        public void setWarehouseStock(double warehouseStock) { this.warehouseStock = warehouseStock; }
        /**
         * Text overload that converts with AppUtils.convertStringToDouble, then stores the number
         * in the same warehouseStock field as the double overload.
         */
        public void setWarehouseStock(String warehouseStock) { this.warehouseStock = AppUtils.convertStringToDouble(warehouseStock); }
        public boolean getWeek1Qty() { return week1Qty; }
        public boolean getWeek1Sales() { return week1Sales; }
        public boolean getWeek1Supply() { return week1Supply; }
        public boolean getWeek2Qty() { return week2Qty; }
        public boolean getWeek2Sales() { return week2Sales; }
        public boolean getWeek2Supply() { return week2Supply; }
        public boolean getWeek3Qty() { return week3Qty; }
        public boolean getWeek3Sales() { return week3Sales; }
        public boolean getWeek3Supply() { return week3Supply; }
        public boolean getWeek4Qty() { return week4Qty; }
        public boolean getWeek4Sales() { return week4Sales; }
        public boolean getWeek4Supply() { return week4Supply; }
        public boolean getWeek5Qty() { return week5Qty; }
        public boolean getWeek5Sales() { return week5Sales; }
        public boolean getWeek5Supply() { return week5Supply; }
        public boolean getWeek6Qty() { return week6Qty; }
        public boolean getWeek6Sales() { return week6Sales; }
        public boolean getWeek6Supply() { return week6Supply; }
        public boolean getWeek7Qty() { return week7Qty; }
        public boolean getWeek7Sales() { return week7Sales; }
        public boolean getWeek7Supply() { return week7Supply; }
        public boolean getWeek8Qty() { return week8Qty; }
        public boolean getWeek8Sales() { return week8Sales; }
        public boolean getWeek8Supply() { return week8Supply; }
        public String getWeekLabel() { return weekLabel; }
        public void setWeekRemainder1(String weekRemainder1) { this.weekRemainder1 = weekRemainder1; }
        public void setWeekRemainder2(String weekRemainder2) { this.weekRemainder2 = weekRemainder2; }
        public void setWeekRemainder3(String weekRemainder3) { this.weekRemainder3 = weekRemainder3; }
        public void setWeekRemainder4(String weekRemainder4) { this.weekRemainder4 = weekRemainder4; }
        public void setWeekRemainder5(String weekRemainder5) { this.weekRemainder5 = weekRemainder5; }
        public void setWeekRemainder6(String weekRemainder6) { this.weekRemainder6 = weekRemainder6; }
        public void setWeekRemainder7(String weekRemainder7) { this.weekRemainder7 = weekRemainder7; }
        public void setWeekRemainder8(String weekRemainder8) { this.weekRemainder8 = weekRemainder8; }
        public void setWeekSales1(String weekSales1) { this.weekSales1 = weekSales1; }
        public void setWeekSales2(String weekSales2) { this.weekSales2 = weekSales2; }
        public void setWeekSales3(String weekSales3) { this.weekSales3 = weekSales3; }
        public void setWeekSales4(String weekSales4) { this.weekSales4 = weekSales4; }
        public void setWeekSales5(String weekSales5) { this.weekSales5 = weekSales5; }
        public void setWeekSales6(String weekSales6) { this.weekSales6 = weekSales6; }
        public void setWeekSales7(String weekSales7) { this.weekSales7 = weekSales7; }
        public void setWeekSales8(String weekSales8) { this.weekSales8 = weekSales8; }
        public double getWeight() { return weight; }
        public void setWeight(double weight) { this.weight = weight; }
        public String getWeightFlag() { return weightFlag; }
        public void setWetGrossWeight(int wetGrossWeight) { this.wetGrossWeight = wetGrossWeight; }
        public void setWhStockDisplay(String whStockDisplay) { this.whStockDisplay = whStockDisplay; }
        public void setWidth(double width) { this.width = width; }
        public void setReportItemCode(String reportItemCode) { this.reportItemCode = reportItemCode; }
        /**
         * Widens the int flag to double, e.g. 1 is returned as 1.0, so callers comparing it must
         * compare against a double or cast back.
         */
        public double getReportFreeGoodFlag() { return reportFreeGoodFlag; }
        public void setReportSequenceNumber(String reportSequenceNumber) { this.reportSequenceNumber = reportSequenceNumber; }
    }

    /**
     * One unit of measure for an item: its code, a display label, a numerator and denominator for
     * conversion, and text flags. Like OrderLine2 it offers several names per field, listed in the
     * field comments, and does no conversion arithmetic itself; callers read the numerator and
     * denominator and compute. Numbers start at 0.0 and strings at null until set.
     */
    public class CatalogUom {

        private double baseConversionFactor;
        private double baseFactor;
        private double baseQty;
        private String casePack;
        private double conversionFactor;
        private String defaultFlag;
        /**
         * Read by getConversionDenominator, getConversionDivisor, getDenominator, getDivisor and
         * getFactorDenominator, and written by setDenominator. It starts at 0.0, and under double
         * arithmetic a caller dividing by it before it is set gets Infinity or NaN rather than an
         * exception, e.g. 12.0 / 0.0 is Infinity.
         */
        private double denominator;
        /**
         * The display label, read by getDisplayUnit, getDisplayUom, getLocalizedName,
         * getLocalUomName, getUomAltName and getUomLabel, and written by setDisplayUnit and
         * setDisplayUom.
         */
        private String displayUnit;
        private double factor;
        private double fromQty;
        private String hiddenFlag;
        /**
         * Base-unit flag kept as text, read by getBaseFlag, getIsBase and getIsBuom and written by
         * setIsBuom.
         */
        private String isBuom;
        private String itemNumber;
        private String mobileVisible;
        /**
         * Read by getConversionNumerator, getFactorNumerator and getNumerator and written by
         * setNumerator; it pairs with denominator to form the conversion ratio, e.g. numerator 12
         * over denominator 1 gives 12.
         */
        private double numerator;
        private double packSize;
        private double price;
        private double priceValue;
        private double quantity;
        private double quantityValue;
        private double toQty;
        private double unitCost;
        private double unitFactor;
        /**
         * The unit code, reached under many names: getEnglishUomName, getName, getUnitCode,
         * getUnitName, getUnitOfMeasure, getUnitsOfMeasure, getUom, getUomCode and getUomName read
         * it, and setUnitOfMeasure, setUnitsOfMeasure and setUom write it. The display label lives
         * separately in displayUnit.
         */
        private String unitOfMeasure;
        private double unitQty;
        private String uomAlias;
        private String uomAltCode;
        private String uomId;
        private int uomSize;
        private String uomType;

        public double getBaseConversionFactor() { return baseConversionFactor; }
        public double getBaseFactor() { return baseFactor; }
        public void setBaseFactor(double baseFactor) { this.baseFactor = baseFactor; }
        public String getBaseFlag() { return isBuom; }
        public double getBaseQty() { return baseQty; }
        public String getCasePack() { return casePack; }
        public double getConversionDenominator() { return denominator; }
        public double getConversionDivisor() { return denominator; }
        public double getConversionFactor() { return conversionFactor; }
        public void setConversionFactor(double conversionFactor) { this.conversionFactor = conversionFactor; }
        public double getConversionNumerator() { return numerator; }
        public String getDefaultFlag() { return defaultFlag; }
        public double getDenominator() { return denominator; }
        public void setDenominator(double denominator) { this.denominator = denominator; }
        public String getDisplayUnit() { return displayUnit; }
        public void setDisplayUnit(String displayUnit) { this.displayUnit = displayUnit; }
        public String getDisplayUom() { return displayUnit; }
        public void setDisplayUom(String displayUnit) { this.displayUnit = displayUnit; }
        public double getDivisor() { return denominator; }
        public String getEnglishUomName() { return unitOfMeasure; }
        public double getFactor() { return factor; }
        public double getFactorDenominator() { return denominator; }
        public double getFactorNumerator() { return numerator; }
        public double getFromQty() { return fromQty; }
        public String getHiddenFlag() { return hiddenFlag; }
        public String getIsBase() { return isBuom; }
        public String getIsBuom() { return isBuom; }
        public void setIsBuom(String isBuom) { this.isBuom = isBuom; }
        public String getItemNumber() { return itemNumber; }
        public void setItemNumber(String itemNumber) { this.itemNumber = itemNumber; }
        public String getLocalizedName() { return displayUnit; }
        public String getLocalUomName() { return displayUnit; }
        public void setMobileVisible(String mobileVisible) { this.mobileVisible = mobileVisible; }
        public String getName() { return unitOfMeasure; }
        public double getNumerator() { return numerator; }
        public void setNumerator(double numerator) { this.numerator = numerator; }
        public double getPackSize() { return packSize; }
        public double getPrice() { return price; }
        public double getPriceValue() { return priceValue; }
        public double getQuantity() { return quantity; }
        public double getQuantityValue() { return quantityValue; }
        public double getToQty() { return toQty; }
        public String getUnitCode() { return unitOfMeasure; }
        public double getUnitCost() { return unitCost; }
        public void setUnitCost(double unitCost) { this.unitCost = unitCost; }
        public double getUnitFactor() { return unitFactor; }
        public String getUnitName() { return unitOfMeasure; }
        public String getUnitOfMeasure() { return unitOfMeasure; }
        public void setUnitOfMeasure(String unitOfMeasure) { this.unitOfMeasure = unitOfMeasure; }
        public double getUnitQty() { return unitQty; }
        public String getUnitsOfMeasure() { return unitOfMeasure; }
        public void setUnitsOfMeasure(String unitOfMeasure) { this.unitOfMeasure = unitOfMeasure; }
        public String getUom() { return unitOfMeasure; }
        public void setUom(String unitOfMeasure) { this.unitOfMeasure = unitOfMeasure; }
        public String getUomAlias() { return uomAlias; }
        public String getUomAltCode() { return uomAltCode; }
        public String getUomAltName() { return displayUnit; }
        public String getUomCode() { return unitOfMeasure; }
        public void setUomId(String uomId) { this.uomId = uomId; }
        public String getUomLabel() { return displayUnit; }
        public String getUomName() { return unitOfMeasure; }
        public void setUomSize(int uomSize) { this.uomSize = uomSize; }
        public void setUomType(String uomType) { this.uomType = uomType; }
    }

    /**
     * A quota record keyed by an id, holding capped, allocated, used and available quantities.
     * Each setter stores its value as given; nothing here adds usage up or works out what remains,
     * so getRemainingQty reports availableQty exactly as last stored.
     */
    public class CapQuota {

        private double allocatedQty;
        /**
         * Written by setAvailableQty and read back through getRemainingQty.
         */
        private double availableQty;
        private double capQuota;
        private int capUomId;
        private int categoryId;
        private String groupCode;
        /**
         * Read by getId, getCapQuotaId and getQuotaId and written by setId, so all three ids are
         * the same string.
         */
        private String id;
        private String itemCode;
        /**
         * Boxed Integer, so it is null until setItemNumber runs; unboxing the result of
         * getItemNumber into an int before then throws a NullPointerException.
         */
        private Integer itemNumber;
        private double qty;
        /**
         * Both applyAmount and useQuota assign this field rather than adding to it, so the last
         * call wins, e.g. applyAmount(5.0) then useQuota(3.0) leaves 3.0, not 8.0.
         */
        private double quotaAmount;
        private double quotaUsed;
        private double realTimeQty;
        private int sequenceNo;
        private int uomCode;
        private double usedQuota;

        public double getAllocatedQty() { return allocatedQty; }
        public void setAllocatedQty(double allocatedQty) { this.allocatedQty = allocatedQty; }
        public void applyAmount(double quotaAmount) { this.quotaAmount = quotaAmount; }
        public void setAvailableQty(double availableQty) { this.availableQty = availableQty; }
        public double getCapQuota() { return capQuota; }
        public void setCapQuota(double capQuota) { this.capQuota = capQuota; }
        public String getCapQuotaId() { return id; }
        public int getCapUomId() { return capUomId; }
        public int getCategoryId() { return categoryId; }
        public String getGroupCode() { return groupCode; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getItemCode() { return itemCode; }
        public Integer getItemNumber() { return itemNumber; }
        public void setItemNumber(Integer itemNumber) { this.itemNumber = itemNumber; }
        public double getQty() { return qty; }
        public void setQty(double qty) { this.qty = qty; }
        public double getQuotaAmount() { return quotaAmount; }
        public String getQuotaId() { return id; }
        public double getQuotaUsed() { return quotaUsed; }
        public void setQuotaUsed(double quotaUsed) { this.quotaUsed = quotaUsed; }
        public void setRealTimeQty(double realTimeQty) { this.realTimeQty = realTimeQty; }
        public double getRemainingQty() { return availableQty; }
        public int getSequenceNo() { return sequenceNo; }
        public int getUomCode() { return uomCode; }
        public void setUsedQuota(double usedQuota) { this.usedQuota = usedQuota; }
        public void useQuota(double quotaAmount) { this.quotaAmount = quotaAmount; }
    }

    /**
     * Setters fill the header, and the getters report documentNumber and documentPrefix under
     * invoice names and balanceDueAmount through getAmount. Fields start at 0, 0.0 or null, so a
     * header read before its setters run reports invoice number 0, a null prefix and an amount of
     * 0.0.
     */
    public class OrderHeader {

        // The header of a posted document, also used to void an invoice: the document number and
        // prefix are the invoice number and prefix, and the balance due is the invoice amount.
        private int documentNumber;
        private String documentPrefix;
        private String transactionDateTime;
        private int transactionType;
        private int transactionKey;
        private int divisionId;
        private int loyaltyPoints;
        private int loyaltyFlag;
        private double balanceDueAmount;
        private int paymentType;

        public void setDocumentNumber(int documentNumber) { this.documentNumber = documentNumber; }
        public void setDocumentPrefix(String documentPrefix) { this.documentPrefix = documentPrefix; }
        public void setTransactionDateTime(String transactionDateTime) { this.transactionDateTime = transactionDateTime; }
        public void setTransactionType(int transactionType) { this.transactionType = transactionType; }
        public void setTransactionKey(int transactionKey) { this.transactionKey = transactionKey; }
        public void setDivisionId(int divisionId) { this.divisionId = divisionId; }
        public void setLoyaltyPoints(int loyaltyPoints) { this.loyaltyPoints = loyaltyPoints; }
        public void setBalanceDueAmount(double balanceDueAmount) { this.balanceDueAmount = balanceDueAmount; }
        public void setPaymentType(int paymentType) { this.paymentType = paymentType; }

        public int getInvoiceNumber() { return documentNumber; }
        public String getInvoicePrefix() { return documentPrefix; }
        public int getTransactionKey() { return transactionKey; }
        public int getDivisionId() { return divisionId; }
        public int getLoyaltyPoints() { return loyaltyPoints; }
        public int getLoyaltyFlag() { return loyaltyFlag; }
        public double getAmount() { return balanceDueAmount; }

        // The transaction key the header was built for; the promotion quota is updated from it.
        public int build() { return transactionKey; }
    }
}
