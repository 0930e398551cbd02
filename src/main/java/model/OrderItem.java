package model;

public class OrderItem {

    private double distributedPromotionAmount;
    private int documentType;
    private double freeGood;
    private String invoiceNumber;
    private double isFreeGood;
    private String itemCode;
    private String itemDescription;
    private String itemDescriptionA;
    private double itemDiscount;
    private String itemDisplayQty;
    private double itemExciseTax;
    private String itemNumber;
    private double itemPrice;
    private double itemQuantity;
    private double itemTotalPromotion;
    private double netAmount;
    private String orderNumber;
    private int orderType;
    private String sequenceNumber;
    private double totalDiscount;
    private double totalTax;

    public void setDistributedPromotionAmount(double distributedPromotionAmount) { this.distributedPromotionAmount = distributedPromotionAmount; }
    public int getDocumentType() { return documentType; }
    public double getFreeGood() { return freeGood; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setIsFreeGood(double isFreeGood) { this.isFreeGood = isFreeGood; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public String getItemDescription() { return itemDescription; }
    public void setItemDescription(String itemDescription) { this.itemDescription = itemDescription; }
    public void setItemDescriptionA(String itemDescriptionA) { this.itemDescriptionA = itemDescriptionA; }
    public double getItemDiscount() { return itemDiscount; }
    public String getItemDisplayQty() { return itemDisplayQty; }
    public void setItemDisplayQty(String itemDisplayQty) { this.itemDisplayQty = itemDisplayQty; }
    public double getItemExciseTax() { return itemExciseTax; }
    public void setItemExciseTax(double itemExciseTax) { this.itemExciseTax = itemExciseTax; }
    public String getItemNumber() { return itemNumber; }
    public void setItemNumber(String itemNumber) { this.itemNumber = itemNumber; }
    public double getItemPrice() { return itemPrice; }
    public void setItemPrice(double itemPrice) { this.itemPrice = itemPrice; }
    public double getItemQuantity() { return itemQuantity; }
    public void setItemQuantity(double itemQuantity) { this.itemQuantity = itemQuantity; }
    public double getItemTotalPromotion() { return itemTotalPromotion; }
    public void setItemTotalPromotion(double itemTotalPromotion) { this.itemTotalPromotion = itemTotalPromotion; }
    public double getNetAmount() { return netAmount; }
    public String getOrderNumber() { return orderNumber; }
    public int getOrderType() { return orderType; }
    public void setSequenceNumber(String sequenceNumber) { this.sequenceNumber = sequenceNumber; }
    public double getTotalDiscount() { return totalDiscount; }
    public double getTotalTax() { return totalTax; }
}
