/*
 * Plain mutable holders for catalog data, split into two inner classes, CatalogDetail for item
 * attributes and CatalogEntry for list rows. Both are non-static, so an instance needs an
 * enclosing ItemCatalog, as in new ItemCatalog().new CatalogDetail(). Every field is public, so
 * callers can use the accessors or assign the fields directly, and no accessor validates or
 * converts a value. Several getters expose one field under more than one name, so writing a field
 * through any route changes what each of its aliases returns.
 */
package app.model;

public class ItemCatalog {

    /**
     * Fields start at Java defaults (0, 0.0, false or null) until set, and nothing here checks
     * ranges or links related values.
     */
    public class CatalogDetail {

        public int groupId;
        public double length;
        public String itemNumber;
        public double volume;
        public String colour;
        public String brand;
        public String barcode;
        public String supplier;
        public String model;
        public int stockOnHand;
        /**
         * No getter carries this field's own name. getNormsMask returns it, so setUnitOfMeasure
         * and getNormsMask share one value.
         */
        public String unitOfMeasure;
        public double depth;
        public int packQty;
        public int reorderPoint;
        public int leadDays;
        public int sequence;
        public int taxClass;
        public double height;
        public double width;
        public int version;
        public int cartonQty;
        public double grossWeight;
        /**
         * Stored as given. Nothing here derives density from the weights and volume or checks it
         * against them.
         */
        public double density;
        public double netWeight;

        public int getGroupId() {
            return groupId;
        }

        public double getLength() {
            return length;
        }

        public String getItemNumber() { return itemNumber; }

        public double getVolume() {
            return volume;
        }

        public String getColour() {
            return colour;
        }

        public String getBrand() {
            return brand;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getSupplier() {
            return supplier;
        }

        public String getModel() {
            return model;
        }

        public int getStockOnHand() {
            return stockOnHand;
        }

        public String getItemNumberText() { return itemNumber; }

        public double getDepth() {
            return depth;
        }

        public int getPackQty() {
            return packQty;
        }

        public int getReorderPoint() {
            return reorderPoint;
        }

        public int getLeadDays() {
            return leadDays;
        }

        public int getSequence() {
            return sequence;
        }

        public int getTaxClass() { return taxClass; }

        public double getHeight() {
            return height;
        }

        public double getWidth() {
            return width;
        }

        public int getVersion() {
            return version;
        }

        public int getCartonQty() {
            return cartonQty;
        }

        public double getGrossWeight() { return grossWeight; }

        public double getDensity() { return density; }

        public double getNetWeight() { return  netWeight;}

        public void setGroupId(int i) {
            groupId = i;
        }

        public void setLength(double v) {
            length = v;
        }

        /**
         * Writes the same field that getNormsMask returns.
         */
        public void setUnitOfMeasure(String s) { unitOfMeasure = s; }

        public void setVolume(double v) { volume = v;}

        public void setColour(String s) { colour = s;}

        public void setBrand(String s) { brand = s;}

        public void setBarcode(String s) { barcode = s;}

        public void setSupplier(String s) { supplier = s; }

        public void setModel(String s) { model = s;}

        public void setStockOnHand(int n) { stockOnHand = n;}

        /**
         * itemNumber is written only here and read back through getItemNumber, getItemNumberText and
         * getProductId.
         */
        public void setItemNumberText(String s) { itemNumber = s; }

        public void setDepth(double v) { depth = v;}

        public void setPackQty(int n) {packQty = n;}

        public void setReorderPoint(int n) { reorderPoint = n;}

        public void setLeadDays(int n) {leadDays = n;}

        public void setSequence(int n) {sequence = n; }

        public void setTaxClass(int n) { taxClass = n; }

        public void setHeight(double v) { height = v;}

        public void setWidth(double v) { width = v; }

        public void setVersion(int n) { version = n; }

        public void setCartonQty(int n) { cartonQty = n; }

        public void setGrossWeight(double v) { grossWeight = v; }

        public void setDensity(double v) { density = v; }

        public void setNetWeight(double v) { netWeight = v;}


        /**
         * Accessors for this group are one-sided. isEquipment, normsGroup, targetQty,
         * minimumStock, mustSell and sellingTarget have only getters, and qtyLoc3Case,
         * suggestedOrder and transmitIndicator have only setters. The other side works only
         * through direct field access.
         */
        public boolean isEquipment;
        public String normsGroup;
        public double targetQty;
        public double minimumStock;
        public String mustSell;
        public double sellingTarget;
        public int qtyLoc3Case;
        public double suggestedOrder;
        public int transmitIndicator;

        /**
         * NormBinaryValues, stored in unitOfMeasure by NormsRepository.
         */
        public String getNormsMask() { return unitOfMeasure; }

        public String getProductId() { return itemNumber; }

        public boolean getIsEquipment() { return isEquipment; }

        public String getNormsGroup() { return normsGroup; }

        public double getTargetQty() { return targetQty; }

        public double getMinimumStock() { return minimumStock; }

        public String getMustSell() { return mustSell; }

        public double getSellingTarget() { return sellingTarget; }

        public void setQtyLoc3Case(int n) { qtyLoc3Case = n; }

        public void setSuggestedOrder(double v) { suggestedOrder = v; }

        public void setTransmitIndicator(int n) { transmitIndicator = n; }
    }

    /**
     * Also non-static. Besides plain accessors it has alias getters that read the same seven
     * fields under norm-row names, so one setter can change several getters at once.
     */
    public class CatalogEntry {

        public String name;
        public String sku;
        public int maxQty;
        public String category;
        public int minQty;
        public double price;
        public int stock;

        public String getName() {
            return name;
        }

        public String getSku() {
            return sku;
        }

        public int getMaxQty() {
            return maxQty;
        }

        public String getCategory() {
            return category;
        }

        public int getMinQty() {
            return minQty;
        }

        public double getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }

        public void setName(String s) {
            name = s;
        }

        public void setSku(String s) { sku = s; }

        public void setMaxQty(int n) { maxQty = n; }

        public void setCategory(String s) {category = s;}

        public void setMinQty(int n) { minQty = n; }

        public void setPrice(double v) {price = v;}

        public void setStock(int n) {stock = n;}

        // Norm rows read the reused fields that NormsRepository.getNormDatas fills: sku the label,
        // name the code, stock the achieved value, price the target, minQty NormID and maxQty
        // HasChildKPI.
        public String getTitle() { return sku; }

        /**
         * Returns sku, the same value as getTitle.
         */
        public String getDescription() { return sku; }

        public String getNormCode() { return name; }

        public int getNormId() { return minQty; }

        /**
         * Returns minQty, so it always equals getNormId.
         */
        public int getGroupId() { return minQty; }

        public int getGroupFlag() { return maxQty; }

        public int getAchievedCount() { return stock; }

        /**
         * Returns stock, the same value as getAchievedCount.
         */
        public int getSoq() { return stock; }

        public double getTarget() { return price; }

        /**
         * The cast truncates toward zero: a price of 12.9 gives 12 and -1.5 gives -1. NaN gives 0,
         * and values outside the int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
         */
        public int getTargetCount() { return (int) price; }
    }
}
