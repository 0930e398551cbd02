/*
 * Mutable data record with public fields and plain getters and setters, holding numbers, strings
 * and a list of OrderModels.CatalogUom. Several accessors are aliases that read or write a
 * differently named field, so one field can be reached under up to four names and the last write
 * through any of them wins. The noop methods take an argument and change nothing. No method
 * validates, copies or relates values to one another.
 */
package app.model2;

import app.model.OrderModels;

import java.util.ArrayList;

public class StatsRecord {
    /**
     * Numeric fields start at zero, and the String fields and items start as null until set.
     */
    public int typeCode;
    public String label;
    /**
     * Reached as getValueA/setValueA, getValueC/setValueC and getValueB/setValueB; nothing keeps
     * minValue at or below midValue or maxValue.
     */
    public double maxValue;
    public double midValue;
    public double minValue;
    /**
     * Also read and written as getQuantity/setQuantity, so setQuantity(5.0) makes getRangeD()
     * return 5.0.
     */
    public double rangeD;
    /**
     * Exposed only through getValueE/setValueE.
     */
    public double rangeE;
    public int countA;
    public int countB;
    public int countC;
    public int countD;
    /**
     * Shared with getItemDescription/setItemDescription, so setItemDescription("x") also changes
     * getNameB().
     */
    public String nameB;
    public String nameC;
    /**
     * Written by setNameD, setUnitsOfMeasure, setUom and setUomCode and read by getNameD,
     * getUnitsOfMeasure, getUom and getUomCode; setUom("KG") followed by setUomCode("EA") leaves
     * all four getters returning "EA".
     */
    public String nameD;
    public String nameE;
    /**
     * Also overwritten by setLastMonthSales.
     */
    public double valueF;
    public String nameF;
    public double valueG;
    public String nameG;
    public double valueH;
    public String nameH;
    public double valueI;
    /**
     * Also written by setMaxStock, which stores its String here rather than in valueI.
     */
    public String nameI;
    public double valueJ;
    public String nameJ;
    public double valueK;
    public String nameK;
    public double valueL;
    public String nameL;
    public double valueM;
    public double valueN;
    public double valueO;
    public double valueP;
    public double valueQ;
    public double valueR;
    public double valueS;
    public double valueT;
    public double valueU;

    /**
     * Null until setItems is called; it is held by reference, so list changes made by the caller
     * or through getItems are shared.
     */
    public ArrayList<OrderModels.CatalogUom> items;
    public String altDescription;
    /**
     * From here on, many fields have only a setter (for example buildToQty, the categoryCode
     * fields, volume and weight) or only a getter (itemDesc, loadInQuantity, secondaryQty and
     * stockQuantity), so the other direction goes through the public field.
     */
    public double buildToQty;
    public int categoryCode1;
    public int categoryCode2;
    public int categoryCode3;
    public int categoryCode4;
    public int categoryCode5;
    public int categoryCode6;
    public int categoryCode7;
    public int categoryCode8;
    public int categoryCode9;
    public double damageQty;
    /**
     * Read back through getPrice; there is no getDefaultDebitPrice.
     */
    public double defaultDebitPrice;
    public String description;
    public String eanNumber;
    public String hierarchyCode;
    /**
     * Separate from description and from nameB, which is what getItemDescription returns.
     */
    public String itemDesc;
    public String itemId;
    public String itemKey;
    /**
     * itemNo and itemNumber are independent: setItemNumber(7) leaves getItemNo() unchanged.
     */
    public int itemNo;
    public int itemNumber;
    public String itemTypeCode;
    public double loadInQuantity;
    public double loadQty;
    public double qty;
    public String qtyByUom;
    public String secondaryDescription;
    public String secondaryQty;
    public double stockQuantity;
    public String totalQty;
    public String unfulfilledTarget;
    public double volume;
    public double weight;

    public String getNameB() {
        return nameB;
    }

    /**
     * Ignores its argument; no field is read or written.
     */
    public void noopH0(String blah) {
    }

    
    public String getNameC() {
        return nameC;
    }

    public void setNameJ(String nameJ) {
        this.nameJ = nameJ;
    }

    public void setValueT(double valueT) {
        this.valueT = valueT;
    }

    public void setNameE(String nameE) {
        this.nameE = nameE;
    }

    /**
     * Writes midValue; there is no valueC field.
     */
    public void setValueC(double midValue) {
        this.midValue = midValue;
    }

    
    public void setValueI(double j) {
        this.valueI = j;
    }

    public double getValueI() {
        return valueI;
    }

    public int getCountD() {
        return countD;
    }

    public double getRangeD() {
        return rangeD;
    }

    public void setRangeD(double rangeD) {
        this.rangeD = rangeD;
    }

    /**
     * Accepts an int and does nothing, like the other noop methods.
     */
    public void noopW(int blah) {
    }

    /**
     * Writes rangeE, the same field getValueE returns.
     */
    public void setValueE(double rangeE) {
        this.rangeE = rangeE;
    }

    public String getNameI() {
        return nameI;
    }

    public double getValueJ() {
        return valueJ;
    }

    public String getNameJ() {
        return nameJ;
    }

    public int getCountC() {
        return countC;
    }

    public String getNameF() {
        return nameF;
    }

    public void setValueS(double valueS) {
        this.valueS = valueS;
    }

    public void setValueF(double valueF) {
        this.valueF = valueF;
    }

    public void setValueL(double valueL) {
        this.valueL = valueL;
    }

    public void setCountA(int countA) {
        this.countA = countA;
    }

    /**
     * Takes a double and leaves every field unchanged.
     */
    public void noopB0(double blah) {
    }

    public void noopX(int blah) {
    }

    public void noopV(int blah) {
    }

    /**
     * Returns minValue, the field setValueB writes.
     */
    public double getValueB() {
        return minValue;
    }

    public void noopY(int blah) {
    }

    public void setValueN(double valueN) {
        this.valueN = valueN;
    }

    public void setValueP(double valueP) {
        this.valueP = valueP;
    }

    public void setValueR(double valueR) {
        this.valueR = valueR;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null clears it.
     */
    public void setItems(ArrayList<OrderModels.CatalogUom> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNameG() {
        return nameG;
    }

    public void setNameG(String nameG) {
        this.nameG = nameG;
    }

    public void setNameC(String nameC) {
        this.nameC = nameC;
    }

    public void setValueO(double valueO) {
        this.valueO = valueO;
    }

    public void setValueG(double valueG) {
        this.valueG = valueG;
    }

    public void setValueQ(double valueQ) {
        this.valueQ = valueQ;
    }

    /**
     * Writes maxValue, returned by getValueA.
     */
    public void setValueA(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setNameD(String nameD) {
        this.nameD = nameD;
    }

    public void setValueM(double valueM) {
        this.valueM = valueM;
    }

    /**
     * Returns rangeE, written by setValueE.
     */
    public double getValueE() {
        return rangeE;
    }

    public void setNameF(String nameF) {
        this.nameF = nameF;
    }

    public double getValueM() {
        return valueM;
    }

    public void setNameH(String nameH) {
        this.nameH = nameH;
    }

    public String getNameE() {
        return nameE;
    }

    public void setNameB(String nameB) {
        this.nameB = nameB;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public double getValueR() {
        return valueR;
    }

    public int getCountB() {
        return countB;
    }

    public int getCountA() {
        return countA;
    }

    public double getValueH() {
        return valueH;
    }

    public double getValueS() {
        return valueS;
    }

    public double getValueU() {
        return valueU;
    }

    public void setCountD(int countD) {
        this.countD = countD;
    }

    public void setValueK(double valueK) {
        this.valueK = valueK;
    }

    /**
     * Returns midValue, set through setValueC.
     */
    public double getValueC() {
        return midValue;
    }

    public void setCountB(int countB) {
        this.countB = countB;
    }

    public void setCountC(int countC) {
        this.countC = countC;
    }

    public void setValueH(double valueH) {
        this.valueH = valueH;
    }

    public void setNameI(String nameI) {
        this.nameI = nameI;
    }

    /**
     * Writes minValue with no check against maxValue, so setValueB(10) with maxValue 5 is kept as
     * given.
     */
    public void setValueB(double minValue) {
        this.minValue = minValue;
    }

    /**
     * Returns the stored list itself, or null.
     */
    public ArrayList<OrderModels.CatalogUom> getItems() {
        return items;
    }

    public String getNameH() {
        return nameH;
    }

    /**
     * No effect, whatever int is passed.
     */
    public void noopU(int blah) {
    }

    public String getNameL() {
        return nameL;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setNameL(String nameL) {
        this.nameL = nameL;
    }

    public double getValueG() {
        return valueG;
    }

    public void noopT(int blah) {
    }

    /**
     * No effect; calling it changes nothing observable.
     */
    public void noopZ(int blah) {
    }

    public double getValueN() {
        return valueN;
    }

    public void setValueU(double valueU) {
        this.valueU = valueU;
    }

    public double getValueL() {
        return valueL;
    }

    public double getValueF() {
        return valueF;
    }

    public String getLabel() {
        return label;
    }

    public void setNameK(String nameK) {
        this.nameK = nameK;
    }

    public double getValueK() {
        return valueK;
    }

    public double getValueQ() {
        return valueQ;
    }

    public void setValueJ(double valueJ) {
        this.valueJ = valueJ;
    }

    public String getNameK() {
        return nameK;
    }

    public double getValueA() {
        return maxValue;
    }

    public double getValueT() {
        return valueT;
    }

    public double getValueO() {
        return valueO;
    }

    public double getValueP() {
        return valueP;
    }

    public String getNameD() {
        return nameD;
    }

    public String getAltDescription() {
        return altDescription;
    }

    public void setAltDescription(String altDescription) {
        this.altDescription = altDescription;
    }

    public void setBuildToQty(double buildToQty) {
        this.buildToQty = buildToQty;
    }

    public void setCategoryCode1(int categoryCode1) {
        this.categoryCode1 = categoryCode1;
    }

    public void setCategoryCode2(int categoryCode2) {
        this.categoryCode2 = categoryCode2;
    }

    public void setCategoryCode3(int categoryCode3) {
        this.categoryCode3 = categoryCode3;
    }

    public void setCategoryCode4(int categoryCode4) {
        this.categoryCode4 = categoryCode4;
    }

    public void setCategoryCode5(int categoryCode5) {
        this.categoryCode5 = categoryCode5;
    }

    public void setCategoryCode6(int categoryCode6) {
        this.categoryCode6 = categoryCode6;
    }

    public void setCategoryCode7(int categoryCode7) {
        this.categoryCode7 = categoryCode7;
    }

    public void setCategoryCode8(int categoryCode8) {
        this.categoryCode8 = categoryCode8;
    }

    public void setCategoryCode9(int categoryCode9) {
        this.categoryCode9 = categoryCode9;
    }

    public double getDamageQty() {
        return damageQty;
    }

    public void setDamageQty(double damageQty) {
        this.damageQty = damageQty;
    }

    public void setDefaultDebitPrice(double defaultDebitPrice) {
        this.defaultDebitPrice = defaultDebitPrice;
    }

    public String getDescription() {
        return description;
    }

    /**
     * description is stored apart from altDescription, itemDesc, secondaryDescription and nameB.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setEanNumber(String eanNumber) {
        this.eanNumber = eanNumber;
    }

    public void setHierarchyCode(String hierarchyCode) {
        this.hierarchyCode = hierarchyCode;
    }

    /**
     * Returns label, so it always matches getLabel.
     */
    public String getItemCode() {
        return label;
    }

    /**
     * Overwrites label, so setLabel and setItemCode are interchangeable.
     */
    public void setItemCode(String itemCode) {
        this.label = itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    /**
     * Returns nameB, the same value as getNameB.
     */
    public String getItemDescription() {
        return nameB;
    }

    public void setItemDescription(String itemDescription) {
        this.nameB = itemDescription;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public int getItemNo() {
        return itemNo;
    }

    /**
     * Only itemNo changes; itemNumber keeps its own value.
     */
    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setItemTypeCode(String itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    /**
     * Overwrites valueF, so getValueF afterwards returns this value.
     */
    public void setLastMonthSales(double lastMonthSales) {
        this.valueF = lastMonthSales;
    }

    public double getLoadInQuantity() {
        return loadInQuantity;
    }

    public void setLoadQty(double loadQty) {
        this.loadQty = loadQty;
    }

    /**
     * Stores the String in nameI, replacing anything set by setNameI; getNameI then returns it.
     */
    public void setMaxStock(String maxStock) {
        this.nameI = maxStock;
    }

    /**
     * Returns defaultDebitPrice as set by setDefaultDebitPrice.
     */
    public double getPrice() {
        return defaultDebitPrice;
    }

    public double getQty() {
        return qty;
    }

    /**
     * Writes qty, separate from the rangeD used by getQuantity/setQuantity.
     */
    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setQtyByUom(String qtyByUom) {
        this.qtyByUom = qtyByUom;
    }

    /**
     * Returns rangeD, the same field as getRangeD.
     */
    public double getQuantity() {
        return rangeD;
    }

    /**
     * Overwrites rangeD, shared with setRangeD.
     */
    public void setQuantity(double quantity) {
        this.rangeD = quantity;
    }

    public void setSecondaryDescription(String secondaryDescription) {
        this.secondaryDescription = secondaryDescription;
    }

    public String getSecondaryQty() {
        return secondaryQty;
    }

    public double getStockQuantity() {
        return stockQuantity;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    /**
     * Stores the String as given, with no numeric parsing.
     */
    public void setUnfulfilledTarget(String unfulfilledTarget) {
        this.unfulfilledTarget = unfulfilledTarget;
    }

    /**
     * Returns nameD, as getUom, getUomCode and getNameD also do.
     */
    public String getUnitsOfMeasure() {
        return nameD;
    }

    /**
     * Writes nameD, so getUom and getUomCode see this value too.
     */
    public void setUnitsOfMeasure(String unitsOfMeasure) {
        this.nameD = unitsOfMeasure;
    }

    public String getUom() {
        return nameD;
    }

    /**
     * One of four setters on nameD; the latest call wins.
     */
    public void setUom(String uom) {
        this.nameD = uom;
    }

    public String getUomCode() {
        return nameD;
    }

    /**
     * Also overwrites nameD, replacing a unit set by setUom or setUnitsOfMeasure.
     */
    public void setUomCode(String uomCode) {
        this.nameD = uomCode;
    }

    /**
     * No getter exists for volume or weight, so they are read through the public fields.
     */
    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
