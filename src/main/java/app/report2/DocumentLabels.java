/*
 * Holds the fixed caption texts for a delivery-note style document, each in its own public String
 * field with an English default. Callers replace a caption either through its setter or by
 * assigning the public field directly, and read it back through the matching getter; the class
 * does no formatting, validation or copying. Four captions (address, telephone, name and PS type)
 * have getters but no setters, so they change only by direct field access. Every new instance
 * starts from the same defaults, and a change on one instance does not reach another.
 */
package app.report2;

public class DocumentLabels {

    /**
     * Each default is a plain English string; a setter or a direct assignment replaces it for this
     * instance only.
     */
    public String deliveryNoteTitle = "Delivery Note";
    public String orderNoLabel = "Order No:";
    public String orderDateLabel = "Order Date:";
    public String salesmanLabel = "Salesman:";
    public String custNoLabel = "Cust #";
    public String salesmanTelLabel = "Salesman Tel";
    public String itemNoLabel = "Item#";
    public String itemDescriptionLabel = "Item Description";
    /**
     * Piece-level price caption; csPriceLabel further down is its case-level counterpart.
     */
    public String pricePieceLabel = "Pc.Price";
    public String quantityLabel = "Qty(Cs/Pcs)";
    public String lineDiscountLabel = "Line Disc";
    public String itemNetValueLabel = "Item net value";
    public String totalLabel = "Total";
    public String docDiscountLabel = "Doc Disc";
    public String netSalesValueLabel = "Net Sales Value";
    public String deliveryLabel = "Delivery";
    public String customerLabel = "Customer";
    public String salesmanHeaderLabel = "Salesman";
    public String telLabel = "Tel:";
    /**
     * The bracketed blanks leave an empty box to tick by hand, so cashLabel and creditLabel read
     * as a pair of payment choices; the underscores in the credit caption leave room to write a
     * number of days.
     */
    public String cashLabel = "[  ]Cash";
    public String creditLabel = "[  ]Credit____Days";
    public String nameLabel = "Name:";
    public String psTypeLabel = "PS Type:";
    public String addressLabel = "Add:";
    public String csPriceLabel = "Cs.Price";

    /**
     * Setters store the given reference as is; passing null makes the matching getter return null,
     * which whatever draws the caption has to handle.
     */
    public void setCreditLabel(String creditLabel) {
        this.creditLabel = creditLabel;
    }

    public void setCustNoLabel(String custNoLabel) {
        this.custNoLabel = custNoLabel;
    }

    public void setCustomerLabel(String customerLabel) {
        this.customerLabel = customerLabel;
    }

    public void setDeliveryLabel(String deliveryLabel) {
        this.deliveryLabel = deliveryLabel;
    }

    public void setDeliveryNoteTitle(String deliveryNoteTitle) {
        this.deliveryNoteTitle = deliveryNoteTitle;
    }

    public void setDocDiscountLabel(String docDiscountLabel) {
        this.docDiscountLabel = docDiscountLabel;
    }

    public void setItemNoLabel(String itemNoLabel) {
        this.itemNoLabel = itemNoLabel;
    }

    /**
     * The parameter is named itemDescription, but it sets the caption itemDescriptionLabel, not
     * any item text.
     */
    public void setItemDescriptionLabel(String itemDescription) {
        this.itemDescriptionLabel = itemDescription;
    }

    public void setItemNetValueLabel(String itemNetValueLabel) {
        this.itemNetValueLabel = itemNetValueLabel;
    }

    public void setQuantityLabel(String quantityLabel) {
        this.quantityLabel = quantityLabel;
    }

    public void setLineDiscountLabel(String lineDiscountLabel) {
        this.lineDiscountLabel = lineDiscountLabel;
    }

    public void setNetSalesValueLabel(String netSalesValueLabel) {
        this.netSalesValueLabel = netSalesValueLabel;
    }

    public void setOrderDateLabel(String orderDateLabel) {
        this.orderDateLabel = orderDateLabel;
    }

    public void setOrderNoLabel(String orderNoLabel) {
        this.orderNoLabel = orderNoLabel;
    }

    public void setPricePieceLabel(String pricePieceLabel) {
        this.pricePieceLabel = pricePieceLabel;
    }

    public void setSalesmanTelLabel(String salesmanTelLabel) {
        this.salesmanTelLabel = salesmanTelLabel;
    }

    public void setSalesmanLabel(String salesmanLabel) {
        this.salesmanLabel = salesmanLabel;
    }

    public void setSalesmanHeaderLabel(String salesmanHeaderLabel) {
        this.salesmanHeaderLabel = salesmanHeaderLabel;
    }

    public void setTotalLabel(String totalLabel) {
        this.totalLabel = totalLabel;
    }

    public void setCsPriceLabel(String csPriceLabel) {
        this.csPriceLabel = csPriceLabel;
    }

    /**
     * addressLabel has no setter, and neither do telLabel, nameLabel or psTypeLabel; assign the
     * public field to change them.
     */
    public String getAddressLabel() {
        return addressLabel;
    }

    public String getCashLabel() {
        return cashLabel;
    }

    public String getCreditLabel() {
        return creditLabel;
    }

    public String getCustNoLabel() {
        return custNoLabel;
    }

    public String getCustomerLabel() {
        return customerLabel;
    }

    public String getTelLabel() {
        return telLabel;
    }

    public String getDeliveryLabel() {
        return deliveryLabel;
    }

    public String getDeliveryNoteTitle() {
        return deliveryNoteTitle;
    }

    public String getDocDiscountLabel() {
        return docDiscountLabel;
    }

    public String getItemNoLabel() {
        return itemNoLabel;
    }

    public String getItemDescriptionLabel() {
        return itemDescriptionLabel;
    }

    public String getItemNetValueLabel() {
        return itemNetValueLabel;
    }

    public String getQuantityLabel() {
        return quantityLabel;
    }

    public String getLineDiscountLabel() {
        return lineDiscountLabel;
    }

    public String getNameLabel() {
        return nameLabel;
    }

    public String getNetSalesValueLabel() {
        return netSalesValueLabel;
    }

    public String getOrderDateLabel() {
        return orderDateLabel;
    }

    public String getOrderNoLabel() {
        return orderNoLabel;
    }

    public String getPricePieceLabel() {
        return pricePieceLabel;
    }

    public String getPsTypeLabel() {
        return psTypeLabel;
    }

    public String getSalesmanTelLabel() {
        return salesmanTelLabel;
    }

    public String getSalesmanLabel() {
        return salesmanLabel;
    }

    public String getSalesmanHeaderLabel() {
        return salesmanHeaderLabel;
    }

    public String getTotalLabel() {
        return totalLabel;
    }

    public String getCsPriceLabel() {
        return csPriceLabel;
    }

    /**
     * Placed after the getters, this setter works like the others and replaces cashLabel for this
     * instance.
     */
    public void setCashLabel(String cashLabel) {
        this.cashLabel = cashLabel;
    }
}
