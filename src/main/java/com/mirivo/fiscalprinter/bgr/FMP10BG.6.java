package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * 
 * Управление работой фискальный принтер FMP-10BG.
 */
public class FMP10BG extends FPBase
{
    /**
     * Печат на артикул по код за време на затворен ди.нет документ.
     * 
     * @param Name - Наименование на стоката.
     * @param Taxes - Данъчна група,VAT(0-1).
     * @param Price - Цена за единицата.
     * @param Single - Количеството
     * @param Perc - Надбавка01-99 ;Отстъпка-01-99.
     */
    public FiscalResponse cmd49v0b1(java.lang.String Name, java.lang.String Taxes, java.lang.String Price, java.lang.String Single, java.lang.String Perc) throws IOException
    {
        // These checks run only when the input check flag is set. With it off, no limit here is
        // enforced, a null argument is not rejected here, and values reach the request as given
        // apart from auto-cut trimming.
        if (getChkInputParams())
        {
            // Null is tested before length, so length() is never called on null. Both null and
            // empty report -10500.
            if (Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Names longer than 30 characters report -10502 only while checks are on. With checks
            // off and auto-cut on, the same name is trimmed to 30 characters instead.
            if (Name.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");    
            if (Taxes == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Taxes.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The single-character limit keeps the tax group from running into the price that
            // follows it in the payload.
            if (Taxes.length() > 1) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");    
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The test is strictly greater than, so 99999999 itself still passes. Only the upper
            // bound is tested for Price, and a larger value reports -10506.
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");     
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // A quantity above 99999999 reports -10508, a different code from the Price limit even
            // though the bound is the same.
            if (toDouble(Single) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");   
            if (Perc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Perc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Perc is accepted from -99 to 99 inclusive, and 0 passes both tests. Above the range
            // reports -10506, the same code as an oversized Price, and below reports -10507.
            if (toDouble(Perc) > 99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");  
            if (toDouble(Perc) < -99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        // The appends below run in the order the printer reads the fields, so moving any step
        // changes the meaning of the payload rather than just its look.
        String InpRequest = "";
        // The request is Name, tab, tax group and price, "*", quantity, "," and percent. For
        // example, cmd49v0b1("Milk", "B", "1.50", "2", "-10") sends "Milk\tB1.50*2,-10". Auto-cut
        // trims Name to 30 characters only when that flag is set; otherwise Name goes as given.
        InpRequest += getAutoCutInputParams() ? Name.length() > 30 ? Name.substring(0, 30) : Name  : Name;
        InpRequest += "\t";
        // The tax group is appended with no separator, and Price follows it directly, so the two
        // fields stay apart only while the group is exactly one character. With auto-cut on, a
        // longer value is cut to its first character. For example, "B" and "1.50" give "B1.50".
        InpRequest += getAutoCutInputParams() ? Taxes.length() > 1 ? Taxes.substring(0, 1) : Taxes : Taxes;
        // Price, Single and Perc are never trimmed, so their length reaches the printer exactly as
        // passed.
        InpRequest += Price;
        InpRequest += "*";
        InpRequest += Single;
        InpRequest += ",";
        InpRequest += Perc;
    
        // Every variant in this class sends command 49. The printer can tell them apart only by
        // the payload layout: a leading newline or tab, and the separators between fields.
        customCommand(49, InpRequest);

        // The result is always built from 0, whatever customCommand did. An IOException from the
        // send propagates to the caller instead.
        return new FiscalResponse(0);
    }
    
    /**
     * Печат на артикул по код за време на отворен ди.нет документ.
     * 
     * @param Name - Наименование на стоката.
     * @param Taxes - Данъчна група,VAT(0-1).
     * @param Price - Цена за единицата.
     * @param Single - Количеството
     * @param Perc - Надбавка01-99 ;Отстъпка-01-99.
     */
    public FiscalResponse cmd49v0b2(java.lang.String Name, java.lang.String Taxes, java.lang.String Price, java.lang.String Single, java.lang.String Perc) throws IOException
    {
        if (getChkInputParams())
        {
            if (Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");     
            if (Taxes == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Taxes.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Taxes.length() > 1) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");   
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");     
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Single) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");  
            if (Perc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Perc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Perc) > 99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");  
            if (toDouble(Perc) < -99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String InpRequest = "";
        // This differs from cmd49v0b1 only by the newline placed before Name. The same call gives
        // "\nMilk\tB1.50*2,-10".
        InpRequest += "\n";
        InpRequest += getAutoCutInputParams() ? Name.length() > 30 ? Name.substring(0, 30) : Name  : Name;
        InpRequest += "\t";
        InpRequest += getAutoCutInputParams() ? Taxes.length() > 1 ? Taxes.substring(0, 1) : Taxes : Taxes;
        InpRequest += Price;
        InpRequest += "*";
        InpRequest += Single;
        InpRequest += ",";
        InpRequest += Perc;
        
        customCommand(49, InpRequest);
        
        return new FiscalResponse(0);
    }
    
    /**
     * Печат на обща стока.
     * 
     * @param Taxes - Данъчна група,VAT(0-1).
     * @param Price - Цена за единицата.
     * @param Single - Количеството
     * @param Perc - Надбавка01-99 ;Отстъпка-01-99.
     */
    public FiscalResponse cmd49v0b3(java.lang.String Taxes, java.lang.String Price, java.lang.String Single, java.lang.String Perc) throws IOException
    {
        if (getChkInputParams())
        {
            if (Taxes == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Taxes.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Taxes.length() > 1) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");     
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");     
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Single) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");   
            if (Perc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Perc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Perc) > 99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");  
            if (toDouble(Perc) < -99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String InpRequest = "";
        // No name is sent here. The request opens with the tab that would otherwise follow a name,
        // for example "\tB1.50*2,-10".
        InpRequest += "\t";
        InpRequest += getAutoCutInputParams() ? Taxes.length() > 1 ? Taxes.substring(0, 1) : Taxes : Taxes;
        InpRequest += Price;
        InpRequest += "*";
        InpRequest += Single;
        InpRequest += ",";
        InpRequest += Perc;
        
        customCommand(49, InpRequest);
        
        return new FiscalResponse(0);
    }
    
    /**
     * Печат на артикул по код за време от затворен фиск.бон.
     * 
     * @param Name - Наименование на стоката.
     * @param Desc - описан.доп.св-ка на стоката.
     * @param Single - Количеството.
     * @param Price - Цена за единицата.
     * @param Perc - Надбавка01-99 ;Отстъпка-01-99.
     */
    public FiscalResponse cmd49v10b0(java.lang.String Name, java.lang.String Desc, java.lang.String Single, java.lang.String Price, java.lang.String Perc) throws IOException
    {
        if (getChkInputParams())
        {
            if (Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");       
            if (Desc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Desc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Desc follows the same 30-character limit as Name and is trimmed the same way under
            // auto-cut.
            if (Desc.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");         
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // In the cmd49v10 and cmd49v11 variants the quantity goes through toInt and must lie
            // from 1 to 60 inclusive. A value of 0 gives -10512 and 61 gives -10511.
            if (toInt(Single) > 60) 
               throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(Single) < 1) 
               throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
            if (Perc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Perc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Perc) > 99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");   
            if (toDouble(Perc) < -99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String InpRequest = "";
        // The layout is Name, newline, Desc, tab, quantity, tab, price, "," and percent. Quantity
        // comes before price here, while the cmd49v0 variants put Price before Single. For
        // example, cmd49v10b0("Milk", "Fresh", "3", "1.50", "5") sends "Milk\nFresh\t3\t1.50,5".
        InpRequest += getAutoCutInputParams() ? Name.length() > 30 ? Name.substring(0, 30) : Name  : Name;
        InpRequest += "\n";
        // The newline separates Name from Desc, and the tab after Desc starts the numeric fields.
        InpRequest += getAutoCutInputParams() ? Desc.length() > 30 ? Desc.substring(0, 30) : Desc  : Desc;
        InpRequest += "\t";
        InpRequest += Single;
        InpRequest += "\t";
        InpRequest += Price;
        InpRequest += ",";
        InpRequest += Perc;
        
        customCommand(49, InpRequest);
        
        return new FiscalResponse(0);
    }
    
    /**
     * Печат на артикул по код за време от отворен фиск.бон. 
     * 
     * @param Name - Наименование на стоката.
     * @param Single - Количеството.
     * @param Price - Цена за единицата.
     * @param Perc - Надбавка01-99 ;Отстъпка-01-99.
     */
    public FiscalResponse cmd49v10b1(java.lang.String Name, java.lang.String Single, java.lang.String Price, java.lang.String Perc) throws IOException
    {
        if (getChkInputParams())
        {
            if (Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");         
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(Single) > 60) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(Single) < 1) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (Perc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Perc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Perc) > 99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");    
            if (toDouble(Perc) < -99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String InpRequest = "";
        // This is the cmd49v10b0 layout without Desc. The same values give "Milk\t3\t1.50,5".
        InpRequest += getAutoCutInputParams() ? Name.length() > 30 ? Name.substring(0, 30) : Name  : Name;
        InpRequest += "\t";
        InpRequest += Single;
        InpRequest += "\t";
        InpRequest += Price;
        InpRequest += ",";
        InpRequest += Perc;
        
        customCommand(49, InpRequest);
        
        return new FiscalResponse(0);
    }
    
    /**
     * Печат на артикул по код за време от отворен фиск.бон. 
     * 
     * @param Name - Наименование на стоката.
     * @param Single - Количеството.
     * @param Price - Цена за единицата.
     * @param Perc - Надбавка01-99 ;Отстъпка-01-99.
     */
    public FiscalResponse cmd49v10b2(java.lang.String Name, java.lang.String Single, java.lang.String Price, java.lang.String Perc) throws IOException
    {
        if (getChkInputParams())
        {
            if (Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");    
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(Single) > 60) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(Single) < 1) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (Perc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Perc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Perc) > 99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");     
            if (toDouble(Perc) < -99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String InpRequest = "";
        // Only the leading newline differs from cmd49v10b1. The same values give
        // "\nMilk\t3\t1.50,5".
        InpRequest += "\n";
        InpRequest += getAutoCutInputParams() ? Name.length() > 30 ? Name.substring(0, 30) : Name  : Name;
        InpRequest += "\t";
        InpRequest += Single;
        InpRequest += "\t";
        InpRequest += Price;
        InpRequest += ",";
        InpRequest += Perc;
        
        customCommand(49, InpRequest);
        
        return new FiscalResponse(0);
    }
    /**
     * Печат на обща стока.
     * 
     * @param Single - Количеството.
     * @param Price - Цена за единицата.
     * @param Perc - Надбавка01-99 ;Отстъпка-01-99.
     */
    public FiscalResponse cmd49v10b3(java.lang.String Single, java.lang.String Price, java.lang.String Perc) throws IOException
    {
        if (getChkInputParams())
        {
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(Single) > 60) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(Single) < 1) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (Perc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Perc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Perc) > 99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");     
            if (toDouble(Perc) < -99.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String InpRequest = "";
        // No name is sent. The payload opens with the tab that would follow one, for example
        // "\t3\t1.50,5".
        InpRequest += "\t";
        InpRequest += Single;
        InpRequest += "\t";
        InpRequest += Price;
        InpRequest += ",";
        InpRequest += Perc;
        
        customCommand(49, InpRequest);
        
        return new FiscalResponse(0);
    }
    
    /**
     * Печат на артикул по код за време от затворен фиск.бон.
     * 
     * @param Name - Наименование на стоката.
     * @param Desc - описание.доп.св-ка на стоката.
     * @param Single - Количеството.
     * @param Price - Цена за единицата.
     * @param Code - Код, числова стойност.
     */
    public FiscalResponse cmd49v11b0(java.lang.String Name, java.lang.String Desc, java.lang.String Single, java.lang.String Price, java.lang.String Code) throws IOException
    {
        if (getChkInputParams())
        {
            if (Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Name.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");      
            if (Desc == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Desc.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Desc.length() > 30) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");          
            if (Single == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Single.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(Single) > 60) 
               throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(Single) < 1) 
               throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (Price == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Price.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(Price) > 99999999.0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (Code == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Code.length() == 0) 
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Code is rejected with -10505 whenever notDbl(Code) is true. Only null and empty are
            // tested before that call.
            if (notDbl(Code))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        
        String InpRequest = "";
        InpRequest += getAutoCutInputParams() ? Name.length() > 30 ? Name.substring(0, 30) : Name  : Name;
        InpRequest += "\n";
        InpRequest += getAutoCutInputParams() ? Desc.length() > 30 ? Desc.substring(0, 30) : Desc  : Desc;
        InpRequest += "\t";
        InpRequest += Single;
        InpRequest += "\t";
        InpRequest += Price;
        // Here ";" and Code take the place of the "," and percent used by the other variants. For
        // example, cmd49v11b0("Milk", "Fresh", "3", "1.50", "123") sends
        // "Milk\nFresh\t3\t1.50;123".
        InpRequest += ";";
        InpRequest += Code;
        
        customCommand(49, InpRequest);
        
        return new FiscalResponse(0);
    }
}
