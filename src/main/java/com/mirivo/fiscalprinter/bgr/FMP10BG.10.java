package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Builds the text of command 49 variants for this printer, with each variant leaving out different
 * leading fields. The printer gets the fields joined in a fixed order, so changing a separator or
 * the order changes how it reads them.
 */
public class FMP10BG extends FPBase
{
    /**
    * Variants of command 49. Each one checks its arguments when input checking is on,
    * cuts over-long text when auto cut is on, joins the fields with the separators
    * of its variant and sends them as command 49.
    */
	
    public FiscalResponse cmd49v6b0(String Name, String VatNumber, String UniqueNumber, String Address)
    throws IOException
    {
        // The checks run only when getChkInputParams() is on. With them off, a null argument
        // throws NullPointerException at its length() call in the cut step. If auto cut is also
        // off, a null argument is appended as the text "null".
        if(getChkInputParams())
        {
            // Error -10500 means null or empty and -10502 means too long. The checks run in order
            // and the first failure throws, so nothing is sent.
            if(Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(VatNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumber.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(UniqueNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Address == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Address.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(Address) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        
        // Each field is appended to param in a fixed order. Apart from the separators, only the
        // field limits set where one field stops and the next begins.
        String param = "";
        // With auto cut on, a Name longer than 30 characters keeps its first 30. With auto cut and
        // checks both off, a longer Name is sent whole.
        if(getAutoCutInputParams())
        {
            if(Name.length() > 30)
                param += Name.substring(0, 30);
            else
                param += Name;
        }
        else
            param += Name;
            
        // The newline ends Name and the tab below ends VatNumber. These two separators are what
        // tell the text fields apart.
        param += "\n";
        
        if(getAutoCutInputParams())
        {
            if(VatNumber.length() > 30)
                param += VatNumber.substring(0, 30);
            else
                param += VatNumber;
        }
        else
            param += VatNumber;
        
        
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            // UniqueNumber keeps only its first character, which the layout needs because Address
            // follows it with no separator.
            if(UniqueNumber.length() > 1)
                param += UniqueNumber.substring(0, 1);
            else
                param += UniqueNumber;
        }
        else
            param += UniqueNumber;
        
        // Address follows UniqueNumber with no separator, so the one-character limit on
        // UniqueNumber is the only thing that marks where Address starts. Example: Name "ABC",
        // VatNumber "123", UniqueNumber "1" and Address "500" give "ABC\n123\t1500".
        param += Address;
        
        // The result of customCommand is not used. A failed send can only surface as an exception
        // from this call.
        customCommand(49, param);
        // Every variant returns a new FiscalResponse(0), and nothing from the printer's reply goes
        // into it.
        return new FiscalResponse(0);
    }
	
    public FiscalResponse cmd49v6b1(String Name, String UniqueNumber, String Address)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(UniqueNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Address == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Address.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(Address) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        
        String param = "";
        if(getAutoCutInputParams())
        {
            if(Name.length() > 30)
                param += Name.substring(0, 30);
            else
                param += Name;
        }
        else
            param += Name;
            
        // There is no newline in this variant, so Name alone fills the part before the tab.
        // Example: "ABC", "1" and "500" give "ABC\t1500".
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            if(UniqueNumber.length() > 1)
                param += UniqueNumber.substring(0, 1);
            else
                param += UniqueNumber;
        }
        else
            param += UniqueNumber;
        
        param += Address;
        
        customCommand(49, param);
        return new FiscalResponse(0);
    }
	
    public FiscalResponse cmd49v6b2(String Name, String UniqueNumber, String Address)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(UniqueNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Address == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Address.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(Address) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        
        String param = "";
            
        // The text starts with a newline and nothing before it, so the first field is empty and
        // Name takes the place VatNumber has in cmd49v6b0. Example: "ABC", "1" and "500" give
        // "\nABC\t1500".
        param += "\n";
        
        if(getAutoCutInputParams())
        {
            if(Name.length() > 30)
                param += Name.substring(0, 30);
            else
                param += Name;
        }
        else
            param += Name;
            
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            if(UniqueNumber.length() > 1)
                param += UniqueNumber.substring(0, 1);
            else
                param += UniqueNumber;
        }
        else
            param += UniqueNumber;
        
        param += Address;
        
        customCommand(49, param);
        return new FiscalResponse(0);
    }
	
    public FiscalResponse cmd49v6b3(String UniqueNumber, String Address)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(UniqueNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Address == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Address.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(Address) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        
        String param = "";
            
        // The text starts with the tab, so both text fields are left out and only the
        // one-character field and Address are sent. Example: "1" and "500" give "\t1500".
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            if(UniqueNumber.length() > 1)
                param += UniqueNumber.substring(0, 1);
            else
                param += UniqueNumber;
        }
        else
            param += UniqueNumber;
            
        param += Address;   
        
        customCommand(49, param);
        return new FiscalResponse(0);
    }	

	
    public FiscalResponse cmd49v7b0(String Name, String VatNumber, String UniqueNumber, String RecipientName, String RecipientAddress)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(VatNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumber.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(UniqueNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(RecipientName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // RecipientName is checked as a number no greater than 99999999. It has no length
            // limit and is never cut.
            if(toDouble(RecipientName) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(RecipientAddress == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientAddress.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // RecipientAddress must lie between -99.0 and 99.0 inclusive. A value above that range
            // gives -10506 and a value below it gives -10507. Example: "99" passes, while "99.5"
            // and "-100" fail.
            if(toDouble(RecipientAddress) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(RecipientAddress) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            
            
        }
        
        String param = "";
        if(getAutoCutInputParams())
        {
            if(Name.length() > 30)
                param += Name.substring(0, 30);
            else
                param += Name;
        }
        else
            param += Name;
            
        param += "\n";
        
        if(getAutoCutInputParams())
        {
            if(VatNumber.length() > 30)
                param += VatNumber.substring(0, 30);
            else
                param += VatNumber;
        }
        else
            param += VatNumber;
        
        
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            if(UniqueNumber.length() > 1)
                param += UniqueNumber.substring(0, 1);
            else
                param += UniqueNumber;
        }
        else
            param += UniqueNumber;
        
        // RecipientName follows the one-character field directly, and a comma divides it from
        // RecipientAddress. Example: "ABC", "123", "1", "100" and "5" give "ABC\n123\t1100,5".
        param += RecipientName;
        param += ",";
        param += RecipientAddress;
    
        customCommand(49, param);
        return new FiscalResponse(0);
    }

	
    public FiscalResponse cmd49v7b1(String Name, String UniqueNumber, String RecipientName, String RecipientAddress)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(UniqueNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(RecipientName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(RecipientName) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(RecipientAddress == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientAddress.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(RecipientAddress) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(RecipientAddress) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
           
        }
        
        String param = "";
        if(getAutoCutInputParams())
        {
            if(Name.length() > 30)
                param += Name.substring(0, 30);
            else
                param += Name;
        }
        else
            param += Name;
           
        
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            if(UniqueNumber.length() > 1)
                param += UniqueNumber.substring(0, 1);
            else
                param += UniqueNumber;
        }
        else
            param += UniqueNumber;
            
        param += RecipientName;
        param += ",";
        param += RecipientAddress;
    
        customCommand(49, param);
        return new FiscalResponse(0);
    }

	
    public FiscalResponse cmd49v7b2(String Name, String VatNumbera, String RecipientName, String RecipientAddress)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(Name == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Name.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(VatNumbera == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumbera.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Here VatNumbera is limited to one character, not 30 as VatNumber is in cmd49v6b0,
            // because it fills the one-character place after the tab.
            if(VatNumbera.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(RecipientName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(RecipientName) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(RecipientAddress == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientAddress.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(RecipientAddress) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(RecipientAddress) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String param = "";
        // As in cmd49v6b2, a leading newline leaves the first field empty and Name follows it.
        param += "\n";
        
        if(getAutoCutInputParams())
        {
            if(Name.length() > 30)
                param += Name.substring(0, 30);
            else
                param += Name;
        }
        else
            param += Name;
                  
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            // The cut matches the one-character check above, so VatNumbera keeps only its first
            // character.
            if(VatNumbera.length() > 1)
                param += VatNumbera.substring(0, 1);
            else
                param += VatNumbera;
        }
        else
            param += VatNumbera;
            
        param += RecipientName;
        param += ",";
        param += RecipientAddress;
    
        customCommand(49, param);
        return new FiscalResponse(0);
    }

	
    public FiscalResponse cmd49v7b3(String VatNumbera, String RecipientName, String RecipientAddress)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(VatNumbera == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumbera.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumbera.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(RecipientName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(RecipientName) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(RecipientAddress == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(RecipientAddress.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(RecipientAddress) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(RecipientAddress) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        
        String param = "";
        // As in cmd49v6b3, the text starts with the tab. VatNumbera takes the one-character place
        // and the two recipient values follow it directly.
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            if(VatNumbera.length() > 1)
                param += VatNumbera.substring(0, 1);
            else
                param += VatNumbera;
        }
        else
            param += VatNumbera;
            
        param += RecipientName;
        param += ",";
        param += RecipientAddress;
    
        customCommand(49, param);
        return new FiscalResponse(0);
    }

	
    public FiscalResponse cmd49v8b0(String CompanyName, String VatNumbera, String UniqueNumber, String StoreAddress, String StoreCity)
    throws IOException
    {
        if(getChkInputParams())
        {
            if(CompanyName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(CompanyName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(CompanyName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(VatNumbera == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumbera.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(VatNumbera.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(UniqueNumber == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(UniqueNumber.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(StoreAddress == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(StoreAddress.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // StoreAddress follows the one-character field directly and is checked as a number no
            // greater than 99999999. It is never cut.
            if(toDouble(StoreAddress) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(StoreCity == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(StoreCity.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // StoreCity must pass notDbl. When notDbl returns true, the call fails with -10505
            // before anything is sent.
            if(notDbl(StoreCity))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            
        }
        
        String param = "";
        if(getAutoCutInputParams())
        {
            if(CompanyName.length() > 30)
                param += CompanyName.substring(0, 30);
            else
                param += CompanyName;
        }
        else
            param += CompanyName;
            
        param += "\n";
        
        if(getAutoCutInputParams())
        {
            if(VatNumbera.length() > 30)
                param += VatNumbera.substring(0, 30);
            else
                param += VatNumbera;
        }
        else
            param += VatNumbera;
        
        
        param += "\t";
        
        if(getAutoCutInputParams())
        {
            if(UniqueNumber.length() > 1)
                param += UniqueNumber.substring(0, 1);
            else
                param += UniqueNumber;
        }
        else
            param += UniqueNumber;
        
        // A semicolon joins StoreAddress and StoreCity, where the cmd49v7 variants use a comma.
        // Example: UniqueNumber "1", StoreAddress "12" and StoreCity "3" end the text as
        // "\t112;3".
        param += StoreAddress;
        param += ";";
        param += StoreCity;
    
        customCommand(49, param);
        return new FiscalResponse(0);
    }
}
