package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/*
 * Command methods that build fiscal printer requests, check their arguments
 * and map the replies into named response fields.
 */
public class BGRDP55KL extends FPBase {

    /**
     * Sends command 58 with operator number, password and workplace. The reply is not read, and an
     * empty response is returned.
     */
    public FiscalResponse cmd58v3b2(String opNum, String opPassw, String workplace) throws IOException {

        // Every check below runs only when getChkInputParams() is true. With it false, the values
        // are sent as given.
        if( getChkInputParams() ) {
      if( opNum.length()>1 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( opPassw==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( opPassw.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( opPassw ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
        // The password must parse as a whole number from 1 to 999999999. For example, "0" fails
        // here with -10512 and "1000000000" fails on the next line with -10511.
        if( toInt( opPassw ) < 1 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)");}
        if( toInt( opPassw ) > 999999999 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}

             if( workplace==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( workplace.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( notDbl( workplace ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}
        }

        String params="";
        // When checks are on, a longer opNum has already thrown above. So the cut to one character
        // takes effect only with checks off and auto-cut on.
        params=params+((getAutoCutInputParams()) && (opNum.length()>1) ? opNum.substring(0,1) : opNum );
        // No separator follows opNum. When opNum is one character, the password starts at the
        // second character, and "*" marks where the password ends and workplace begins.
        params=params+opPassw;
        params=params+"*";
        params=params+workplace;

        customCommand(58,params);
        return new FiscalResponse(0);
    }

    /**
     * Sends command 60 with no parameters and ignores the reply.
     */
    public FiscalResponse cmd60v0b0() throws IOException {

        customCommand(60,"");
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd61v0b0(String paramName, String paramVal) throws IOException {

        if( getChkInputParams() ) {
             if( paramName==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramName.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramName.length()>8 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( paramVal==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramVal.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramVal.length()>8 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
        }

        String params="";
        // Name and value are joined by one space, each at most 8 characters. The cut applies only
        // with checks off and auto-cut on, since with checks on longer strings throw first.
        params=params+((getAutoCutInputParams()) && (paramName.length()>8) ? paramName.substring(0,8) : paramName );
        params=params+" ";
        params=params+((getAutoCutInputParams()) && (paramVal.length()>8) ? paramVal.substring(0,8) : paramVal );

        customCommand(61,params);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd62v0b0() throws IOException {

        // The whole reply is stored unsplit under "FP_ANSWER". cmd62v0b1 reads the same command
        // and splits it instead.
        String ret_str = (customCommand(62,""));
        FiscalResponse response = new FiscalResponse(1);
        response.put("FP_ANSWER",ret_str);
        return response;    }

    /**
     * Sends command 62 and breaks the date and time in the first reply field into six named parts.
     */
    public FiscalResponse cmd62v0b1() throws IOException {

        String ret_str = (customCommand(62,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(6);
        // The date and time are cut from the first comma field at fixed offsets, skipping the
        // single characters at offsets 2, 5, 8, 11 and 14. That field must be at least 17
        // characters long, or substring throws StringIndexOutOfBoundsException.
        response.put("DD",strArrayList[0].substring(0,2));
        response.put("MM",strArrayList[0].substring(3,5));
        response.put("YY",strArrayList[0].substring(6,8));
        response.put("HH",strArrayList[0].substring(9,11));
        response.put("MMM",strArrayList[0].substring(12,14));
        response.put("SS",strArrayList[0].substring(15,17));
        return response;    }

    public FiscalResponse cmd63v0b0() throws IOException {

        customCommand(63,"");
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd64v0b0() throws IOException {

        String ret_str = (customCommand(64,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        // The reply must split into at least 11 comma fields, or the index access throws
        // ArrayIndexOutOfBoundsException.
        response.put("ErrCode",strArrayList[0]);
        response.put("LastFiscNum",strArrayList[1]);
        response.put("TotA",strArrayList[2]);
        response.put("TotB",strArrayList[3]);
        response.put("TotC",strArrayList[4]);
        response.put("TotD",strArrayList[5]);
        response.put("TotE",strArrayList[6]);
        response.put("TotF",strArrayList[7]);
        response.put("TaxG",strArrayList[8]);
        response.put("TaxH",strArrayList[9]);
        response.put("ClosureDate",strArrayList[10]);
        return response;    }

    /**
     * Sends command 65 with reportType and maps eight totals and taxes from the reply. Only "0" is
     * accepted when checks are on.
     */
    public FiscalResponse cmd65v0b0(String reportType) throws IOException {

        if( getChkInputParams() ) {
             if( reportType==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( reportType.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}

         String[] ALLOWED_reportType_VALUES = {"0", };
        boolean allowedForreportType = false;
        // The loop bound of 1 must equal the length of ALLOWED_reportType_VALUES. A value added to
        // the array without raising the bound is never matched.
        for (int i = 0; i < 1; ++i) { if (ALLOWED_reportType_VALUES[i].equals(reportType)) {allowedForreportType = true;break;}}
        if( !allowedForreportType ) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}
        }

        String params="";
        params=params+reportType;

        String ret_str = (customCommand(65,params));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(8);

        // The reply must have at least eight comma fields.
        response.put("TotA",strArrayList[0]);
        response.put("TotB",strArrayList[1]);
        response.put("TotC",strArrayList[2]);
        response.put("TotD",strArrayList[3]);
        response.put("TotE",strArrayList[4]);
        response.put("TotF",strArrayList[5]);
        response.put("TaxG",strArrayList[6]);
        response.put("TaxH",strArrayList[7]);

        return response;
    }

    /**
     * Both values must be whole numbers. They are sent as "paramId,InpParam", for example "3,15".
     */
    public FiscalResponse cmd66v0b0(String paramId, String InpParam) throws IOException {

        if( getChkInputParams() ) {
             if( paramId==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramId.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( paramId ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
             if( InpParam==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( InpParam.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( InpParam ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
        }

        String params="";
        params=params+paramId;
        params=params+",";
        params=params+InpParam;

        customCommand(66,params);
        return new FiscalResponse(0);
    }

    /**
     * Sends command 66 with no parameters and reads three fields. cmd66v0b0 writes the same
     * command with two values.
     */
    public FiscalResponse cmd66v0b1() throws IOException {

        String ret_str = (customCommand(66,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("START_NUM",strArrayList[0]);
        response.put("END_NUM",strArrayList[1]);
        response.put("CURRENT",strArrayList[2]);
        return response;    }

    /**
     * The whole reply is stored unsplit under "Logical".
     */
    public FiscalResponse cmd68v0b0() throws IOException {

        String ret_str = (customCommand(68,""));
        FiscalResponse response = new FiscalResponse(1);
        response.put("Logical",ret_str);
        return response;    }

    /**
     * Sends command 69 and maps ten fields from the reply. Only reportType "0" is accepted when
     * checks are on.
     */
    public FiscalResponse cmd69v0b0(String reportType, String Short) throws IOException {

        if( getChkInputParams() ) {
             if( reportType==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( reportType.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}

         String[] ALLOWED_reportType_VALUES = {"0", };
        boolean allowedForreportType = false;
        // The loop bound must equal the array length, as in cmd65v0b0.
        for (int i = 0; i < 1; ++i) { if (ALLOWED_reportType_VALUES[i].equals(reportType)) {allowedForreportType = true;break;}}
        if( !allowedForreportType ) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}
        }

        String params="";
        params=params+reportType;
        // Short is appended straight after reportType with no separator. It is not checked, even
        // when checks are on.
        params=params+Short;

        String ret_str = (customCommand(69,params));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(10);
        // The reply must have at least ten comma fields.
        response.put("Closure",strArrayList[0]);
        response.put("FM_Total",strArrayList[1]);
        response.put("TotA",strArrayList[2]);
        response.put("TotB",strArrayList[3]);
        response.put("TotC",strArrayList[4]);
        response.put("TotD",strArrayList[5]);
        response.put("TotE",strArrayList[6]);
        response.put("TotF",strArrayList[7]);
        response.put("TotG",strArrayList[8]);
        response.put("TotH",strArrayList[9]);
        return response;    }

    /**
     * Only the numeric form of InpAmount is checked, and only when checks are on.
     */
    public FiscalResponse cmd70v0b0(String InpAmount) throws IOException {

        if( getChkInputParams() ) {
             if( notDbl( InpAmount ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}
        }

        String params="";
        params=params+InpAmount;

        String ret_str = (customCommand(70,params));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(4);
        // The reply must have at least four comma fields.
        response.put("ExitCode",strArrayList[0]);
        response.put("CashSum",strArrayList[1]);
        response.put("ServIn",strArrayList[2]);
        response.put("ServOut",strArrayList[3]);
        return response;    }

    public FiscalResponse cmd71v0b0() throws IOException {

        customCommand(71,"");
        return new FiscalResponse(0);
    }

    /**
     * Both days must be whole numbers. They are sent as "DayOfStart,DayOfEnd", for example "1,30".
     */
    public FiscalResponse cmd73v0b0(String DayOfStart, String DayOfEnd) throws IOException {

        if( getChkInputParams() ) {
             if( DayOfStart==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( DayOfStart.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( DayOfStart ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
             if( DayOfEnd==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( DayOfEnd.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notInt( DayOfEnd ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
        }

        String params="";
        params=params+DayOfStart;
        params=params+",";
        params=params+DayOfEnd;

        customCommand(73,params);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd76v0b0() throws IOException {

        // The request always carries the fixed parameter "T", and the reply must have at least
        // four comma fields.
        String ret_str = (customCommand(76,"T"));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(4);
        response.put("FT_Opened",strArrayList[0]);
        response.put("Sales_Num",strArrayList[1]);
        response.put("Amount",strArrayList[2]);
        response.put("Tender",strArrayList[3]);
        return response;    }

    /**
     * Each name is 1 to 6 characters, and the two are sent joined by a comma.
     */
    public FiscalResponse cmd79v0b0(String paramName1, String paramName2) throws IOException {

        if( getChkInputParams() ) {
             if( paramName1==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramName1.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramName1.length()>6 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( paramName2==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( paramName2.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( paramName2.length()>6 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
        }

        String params="";
        // The cut to 6 characters takes effect only with checks off and auto-cut on.
        params=params+((getAutoCutInputParams()) && (paramName1.length()>6) ? paramName1.substring(0,6) : paramName1 );
        params=params+",";
        params=params+((getAutoCutInputParams()) && (paramName2.length()>6) ? paramName2.substring(0,6) : paramName2 );

        customCommand(79,params);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd80v0b0(String NUL) throws IOException {

        String params="";
        // NUL is sent unchecked. Java string concatenation turns a null into the text "null".
        params=params+NUL;

        customCommand(80,params);
        return new FiscalResponse(0);
    }

    /**
     * Sends command 83 with twelve comma-separated values and maps the 12-field reply. The values
     * carry no names, so their order of appending is the only thing that tells them apart.
     */
    public FiscalResponse cmd83v0b0(String ReadMode, String OutputPrintAllowed, String Mode_F_Label, String Mode_F_Tax, String Mode_F_Total, String Taxes, String AdditionalTaxSup, String TotalSupAmount, String MinSaleAmount, String TaxLetterNums, String TaxPercents, String TaxGroupingType) throws IOException {

        if( getChkInputParams() ) {
             if( ReadMode==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( ReadMode.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        // ReadMode must be from 0 to 3. For example, "2" passes and "4" fails with -10511.
        if( toInt(ReadMode)<0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10512)");}
      if( toInt(ReadMode)>3 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}

             if( OutputPrintAllowed==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( OutputPrintAllowed.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}

         String[] ALLOWED_OutputPrintAllowed_VALUES = {"0", };
        boolean allowedForOutputPrintAllowed = false;
        // The loop bound must equal the length of ALLOWED_OutputPrintAllowed_VALUES, so "0" is the
        // only accepted value.
        for (int i = 0; i < 1; ++i) { if (ALLOWED_OutputPrintAllowed_VALUES[i].equals(OutputPrintAllowed)) {allowedForOutputPrintAllowed = true;break;}}
        if( !allowedForOutputPrintAllowed ) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}

             if( Mode_F_Label==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Mode_F_Label.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( Mode_F_Label.length()>6 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( Mode_F_Tax==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Mode_F_Tax.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
      if( Mode_F_Tax.length()>8 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}

             if( Mode_F_Total==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Mode_F_Total.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( Mode_F_Total ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( Taxes==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( Taxes.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( Taxes ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( AdditionalTaxSup==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( AdditionalTaxSup.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( AdditionalTaxSup ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TotalSupAmount==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TotalSupAmount.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TotalSupAmount ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( MinSaleAmount==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( MinSaleAmount.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( MinSaleAmount ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TaxLetterNums==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TaxLetterNums.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TaxLetterNums ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TaxPercents==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TaxPercents.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TaxPercents ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}

             if( TaxGroupingType==null ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( TaxGroupingType.length()==0 ) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
        if( notDbl( TaxGroupingType ) == true ) { throw new IllegalArgumentException("Wrong input data. Error number(-10505)");}
        }

        String params="";
        params=params+ReadMode;
        params=params+",";
        params=params+OutputPrintAllowed;
        params=params+",";
        // Mode_F_Label is cut to 6 and Mode_F_Tax to 8 characters only with checks off and
        // auto-cut on, because with checks on a longer value has already thrown.
        params=params+((getAutoCutInputParams()) && (Mode_F_Label.length()>6) ? Mode_F_Label.substring(0,6) : Mode_F_Label );
        params=params+",";
        params=params+((getAutoCutInputParams()) && (Mode_F_Tax.length()>8) ? Mode_F_Tax.substring(0,8) : Mode_F_Tax );
        params=params+",";
        params=params+Mode_F_Total;
        params=params+",";
        params=params+Taxes;
        params=params+",";
        params=params+AdditionalTaxSup;
        params=params+",";
        params=params+TotalSupAmount;
        params=params+",";
        params=params+MinSaleAmount;
        params=params+",";
        params=params+TaxLetterNums;
        params=params+",";
        params=params+TaxPercents;
        params=params+",";
        params=params+TaxGroupingType;

        String ret_str = (customCommand(83,params));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(12);
        // The reply must split into at least 12 comma fields, or the index access throws
        // ArrayIndexOutOfBoundsException.
        response.put("OUTPUT_Multiplier",strArrayList[0]);
        response.put("OUTPUT_Decimals",strArrayList[1]);
        response.put("OUTPUT_Currency",strArrayList[2]);
        response.put("OUTPUT_EnabledT",strArrayList[3]);
        response.put("OUTPUT_TaxA",strArrayList[4]);
        response.put("OUTPUT_TaxB",strArrayList[5]);
        response.put("OUTPUT_TaxC",strArrayList[6]);
        response.put("OUTPUT_TaxD",strArrayList[7]);
        response.put("OUTPUT_TaxE",strArrayList[8]);
        response.put("OUTPUT_TaxF",strArrayList[9]);
        response.put("OUTPUT_TaxG",strArrayList[10]);
        response.put("OUTPUT_TaxH",strArrayList[11]);
        return response;    }

    /**
     * Sends command 83 with no parameters and reads the same 12 fields, in the same order, as
     * cmd83v0b0.
     */
    public FiscalResponse cmd83v0b1() throws IOException {

        String ret_str = (customCommand(83,""));
        String[] strArrayList = split(ret_str,new String[]{","});
        FiscalResponse response = new FiscalResponse(12);
        response.put("OUTPUT_Multiplier",strArrayList[0]);
        response.put("OUTPUT_Decimals",strArrayList[1]);
        response.put("OUTPUT_Currency",strArrayList[2]);
        response.put("OUTPUT_EnabledT",strArrayList[3]);
        response.put("OUTPUT_TaxA",strArrayList[4]);
        response.put("OUTPUT_TaxB",strArrayList[5]);
        response.put("OUTPUT_TaxC",strArrayList[6]);
        response.put("OUTPUT_TaxD",strArrayList[7]);
        response.put("OUTPUT_TaxE",strArrayList[8]);
        response.put("OUTPUT_TaxF",strArrayList[9]);
        response.put("OUTPUT_TaxG",strArrayList[10]);
        response.put("OUTPUT_TaxH",strArrayList[11]);
        return response;    }

}
