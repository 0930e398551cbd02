/*
 * Mutable holder for one order report row: customer and item codes, description, unit of measure,
 * quantities, prices and amounts, plus the focQty and focAmount pair. Each value sits in a public
 * field with plain getters and setters that do no validation and derive nothing. After the
 * no-argument constructor, numbers are zero and strings are null until a setter or a direct field
 * write fills them. altItemDescription can be set here but has no getter, so it is read only
 * through the field.
 */
package app.report2;

public class OrderReportRow {
    public double amount,unitPrice;
    public int caseQty,quantity;
    public String itemCode,description,customerCode;
    public String altItemDescription,uom;
    public double totalValue,focAmount;
    public int focQty;

    public OrderReportRow() {

    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public int getCaseQty() {
        return caseQty;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getAmount() {
        return amount;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setNotes(String notes) {

    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setCaseQty(int caseQty) {
        this.caseQty = caseQty;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getUom() {
        return uom;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public int getFocQty() {
        return focQty;
    }

    public double getFocAmount() {
        return focAmount;
    }

    public void setAltItemDescription(String altItemDescription) {
        this.altItemDescription = altItemDescription;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public void setFocQty(int focQty) {
        this.focQty = focQty;
    }

    public void setFocAmount(double focAmount) {
        this.focAmount = focAmount;
    }
}
