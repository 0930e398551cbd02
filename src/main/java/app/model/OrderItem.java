/*
 * Holds one order line as flat fields with getters and setters, so a single object carries the
 * invoice, order, item, quantity and money values of that line. Three getters are second names for
 * existing fields: getInvoiceNumber reads invoiceNo, getOrderNumber reads orderNo and getNetAmount
 * reads totalAmount, so each pair returns the same value. Until a setter runs, each field keeps
 * its Java default: 0 or 0.0 for numbers and null for strings.
 */
package app.model;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization writes the whole item
 * without custom readObject or writeObject hooks.
 */
public class OrderItem implements Serializable {

    private double discountAmount;
    private double distributedPromotionAmount;
    private int documentType;
    private double freeGood;
    private String internalDocumentNo;
    /**
     * Backs both getInvoiceNo and getInvoiceNumber, and setInvoiceNo is its only writer, so the
     * two getters always return the same string.
     */
    private String invoiceNo;
    private int isFreeGood;
    private String itemCode;
    private int itemCount;
    private String itemDescription;
    private String itemDescriptionA;
    private double itemDiscount;
    private String itemDisplayQty;
    private double itemExciseTax;
    private String itemNumber;
    private double itemPrice;
    /**
     * A whole-number count here, while OrderLine2 stores its line quantity as a double; moving a
     * value from there to here needs a narrowing cast, which drops the fraction, e.g. 2.5 becomes
     * 2.
     */
    private int itemQuantity;
    private double itemTotalPromotion;
    private String orderDate;
    /**
     * Backs both getOrderNo and getOrderNumber; setOrderNo is its only writer, so the two names
     * cannot drift apart.
     */
    private String orderNo;
    private int orderStatus;
    private int orderType;
    private int salesType;
    private String sequenceNumber;
    /**
     * Read by getTotalAmount and getNetAmount alike, so a value stored with setTotalAmount is what
     * both report; there is no separate net field to keep in step.
     */
    private double totalAmount;
    private double totalDiscount;
    private double totalTax;

    public void setDiscountAmount(double discountAmount) { this.discountAmount = discountAmount; }
    public void setDistributedPromotionAmount(double distributedPromotionAmount) { this.distributedPromotionAmount = distributedPromotionAmount; }
    public int getDocumentType() { return documentType; }
    public double getFreeGood() { return freeGood; }
    public String getInternalDocumentNo() { return internalDocumentNo; }
    public void setInternalDocumentNo(String internalDocumentNo) { this.internalDocumentNo = internalDocumentNo; }
    public String getInvoiceNo() { return invoiceNo; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public String getInvoiceNumber() { return invoiceNo; }
    public void setIsFreeGood(int isFreeGood) { this.isFreeGood = isFreeGood; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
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
    public int getItemQuantity() { return itemQuantity; }
    public void setItemQuantity(int itemQuantity) { this.itemQuantity = itemQuantity; }
    public double getItemTotalPromotion() { return itemTotalPromotion; }
    public void setItemTotalPromotion(double itemTotalPromotion) { this.itemTotalPromotion = itemTotalPromotion; }
    public double getNetAmount() { return totalAmount; }
    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getOrderNumber() { return orderNo; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public int getOrderType() { return orderType; }
    public int getSalesType() { return salesType; }
    public void setSalesType(int salesType) { this.salesType = salesType; }
    public void setSequenceNumber(String sequenceNumber) { this.sequenceNumber = sequenceNumber; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
    public double getTotalDiscount() { return totalDiscount; }
    public double getTotalTax() { return totalTax; }
    public void setTotalTax(double totalTax) { this.totalTax = totalTax; }
}
