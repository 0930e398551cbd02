package app.model;

public class OrderItem {

    private double discountAmount;
    private String internalDocumentNo;
    private String invoiceNo;
    private int itemCount;
    private String orderDate;
    private String orderNo;
    private int orderStatus;
    private int salesType;
    private double totalAmount;
    private double totalTax;

    public void setDiscountAmount(double discountAmount) { this.discountAmount = discountAmount; }
    public String getInternalDocumentNo() { return internalDocumentNo; }
    public void setInternalDocumentNo(String internalDocumentNo) { this.internalDocumentNo = internalDocumentNo; }
    public String getInvoiceNo() { return invoiceNo; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public int getSalesType() { return salesType; }
    public void setSalesType(int salesType) { this.salesType = salesType; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
    public void setTotalTax(double totalTax) { this.totalTax = totalTax; }
}
