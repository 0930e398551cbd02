package app.model2;

import app.model.OrderModels;

import java.util.ArrayList;

/**
 * All fields are public, so code can bypass these accessors. Unset numbers read as 0 and unset
 * strings and items as null.
 */
public class StatsRecord {
    public int typeCode;
    public String label;
    /**
     * Read and written through getValueA and setValueA.
     */
    public double maxValue;
    /**
     * Read and written through getValueC and setValueC.
     */
    public double midValue;
    /**
     * Read and written through getValueB and setValueB.
     */
    public double minValue;
    public double rangeD;
    /**
     * Read and written through getValueE and setValueE. rangeD uses its own getRangeD and
     * setRangeD.
     */
    public double rangeE;
    public int countA;
    public int countB;
    public int countC;
    public int countD;
    public String nameB;
    public String nameC;
    public String nameD;
    public String nameE;
    public double valueF;
    public String nameF;
    public double valueG;
    public String nameG;
    public double valueH;
    public String nameH;
    public double valueI;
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
     * setItems stores the caller's list reference, so later changes the caller makes to that list
     * show up here.
     */
    public ArrayList<OrderModels.CatalogUom> items;

    public String getNameB() {
        return nameB;
    }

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
     * Stores into midValue, which getValueC returns.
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

    public void noopW(int blah) {
    }

    /**
     * Stores into rangeE, which getValueE returns.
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

    public void noopB0(double blah) {
    }

    public void noopX(int blah) {
    }

    public void noopV(int blah) {
    }

    /**
     * Returns minValue, the field that setValueB writes.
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
     * Stores into maxValue, which getValueA returns.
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

    public void setValueB(double minValue) {
        this.minValue = minValue;
    }

    public ArrayList<OrderModels.CatalogUom> getItems() {
        return items;
    }

    public String getNameH() {
        return nameH;
    }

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
}
