/*
 * Turns a whole number or a baht amount into Thai words built from the app's string resources.
 * numberToWords divides by each scale from the largest down, spells each count by calling itself,
 * and adds the scale label. It then spells the last two digits from the tens, teens and ones
 * arrays. bahtToWords splits a rounded amount at the decimal point and spells baht and satang
 * separately. withSpaces is instance state that bahtToWords sets and numberToWords reads.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

import java.math.BigDecimal;

import com.evdenor.xnappsales.ulph.R;

/**
 * Spells a whole number with Thai string resources. Each place from ten above is peeled off
 * largest first and given its own word, except that millions are counted by the whole number
 * of millions below a thousand million.
 */
public class ThaiBahtWords {
    /**
     * bahtToWords overwrites this on every call, so later direct numberToWords calls keep whatever
     * it was last set to.
     */
    public boolean withSpaces = true;
    /**
     * Each divisor takes a place's count with value / divisor and drops that place with value %=
     * divisor.
     */
    public long ENS = 10;
    public long HNS = 100; 
    public long THOUS = 1000; 
    public long TENTHOUS = 10000; 
    public long HUNDTHOUS = 100000; 
    public long MILS = 1000000;
    public long TENMILS = 10000000;
    public long HUNDMILS = 100000000;
    public long THOUMILS = 1000000000;    

    /**
     * numberToWords indexes tenthNames and onesNames by digit minus one and teenNames by value
     * minus eleven, so each array needs at least nine entries.
     */
    public String[] tenthNames;
    public String[] onesNames;
    public String[] teenNames;

   
    public Context context;

    public ThaiBahtWords(Context c){//initilize the constructor
    	context = c;   	
    	Resources resources = context.getResources();
		tenthNames = resources.getStringArray(R.array.tenths);
	    onesNames = context.getResources().getStringArray(R.array.Ones);
	    teenNames = context.getResources().getStringArray(R.array.TWenties);
		  
    }
    
    public  String numberToWords(long value){
    	//get the number as string
       String test = String.valueOf(value);
       String separator= (withSpaces)?" ":"";
       String result="";
       if (value == 0)
       {
         // Zero spells as an empty string, so a zero baht part gives only the baht label.
         return result;
       }
       long remainder;
      
       //process for Thousand Million
       if ((remainder = value / THOUMILS) != 0)
       {
           result += numberToWords(remainder) +  separator + context.getResources().getString(R.string.Rpl_Lbl_Thousand_Million);
           value %= THOUMILS;
       }    
       //process for millions, counted by the number of millions below a thousand million
       if ((remainder = value / MILS) != 0)
       {
           // Example: 25000000 gives 25 here, which is spelled recursively before the million
           // label and leaves 0.
           result += numberToWords(remainder)+separator + context.getResources().getString(R.string.Rpl_Lbl_Million);
           value %= MILS;
       }           
       //process for ten million
       if ((remainder = value / TENMILS) != 0)
       {
           result += numberToWords(remainder)+separator + context.getResources().getString(R.string.Rpl_Lbl_Ten_Million);
           value %= TENMILS;
       }
       //Process for million
       if ((remainder = value / MILS) != 0)
       {
           result += numberToWords(remainder)+separator + context.getResources().getString(R.string.Rpl_Lbl_Million);
           value %= MILS;
       }
       //process for 100 thousand
       if ((remainder = value / HUNDTHOUS) != 0)
       {
           result += numberToWords(remainder)+separator + context.getResources().getString(R.string.Rpl_Lbl_Hundred_Thousand);
           value %= HUNDTHOUS;
       }
       //process for 10 thousand
       if ((remainder = value / TENTHOUS) != 0)
       {
           // Example 12345: 1 ten-thousand is taken here, then 2 thousands and 3 hundreds below,
           // which leaves 45 for the tens and ones.
           result += numberToWords(remainder)+separator + context.getResources().getString(R.string.Rpl_Lbl_Ten_Thousand);
           value %= TENTHOUS;
       }
       
       //process for thousand
       if ((remainder = value / THOUS) != 0)
       {
           result += numberToWords(remainder)+separator + context.getResources().getString(R.string.Rpl_Lbl_Thousand);
           value %= THOUS;
       }
    
       //process for hundred
       if ((remainder = value / HNS) != 0)
       {
           result += this.numberToWords(remainder) +separator+  context.getResources().getString(R.string.Rpl_Lbl_Hundred);
           value %= HNS;
       }
       //process for units greater than 10

       if (value > 10 && value < 20)
       {
           // Eleven to nineteen each take one teen entry. Ten falls through to the tens branch as
           // tens entry zero with no ones word.
           result += separator + teenNames[(int)(value - ENS - 1)];
       }
       else
       {
           //process for tens
           if ((remainder = value / ENS) != 0)
           {
               // Each spelled digit begins with the separator, so the result has a leading space
               // when spaces are on.
               result += separator +  tenthNames[(int)(remainder - 1)];
           }
           //process for ones
           if ((remainder = value % ENS) != 0)
           {
               // test holds all the digits of this call, and the scale steps above remove only
               // multiples of 100, so its second-to-last character is still the tens digit of
               // value.
               if (remainder == 1 && test.length() > 1)
               {
                   // A one after a zero tens digit, as in 101, uses the plain ones entry, and a
                   // one after any other tens digit, as in 21, uses the special form below. A lone
                   // 1 has a one-character test and also takes the plain entry.
                   if (test.charAt(test.length() - 2) == '0')
                   {
                       result += separator +  onesNames[(int)(remainder - 1)];
                   }
                   else
                   {
                       result += separator +  "เอ็ด";
                   }
               }
               else
               {
                   result += separator + onesNames[(int)(remainder - 1)];
               }
           }
       
       }
       
       return result;
    }
    
    public String bahtToWords(double value, boolean includeSpaces)
	{
		withSpaces = includeSpaces;
		String separator = (withSpaces) ? " " : "";
		String result = "";

		try{
			double amount = AppUtils.roundDecimal(value, 2);
			// BigDecimal.valueOf uses the shortest decimal text of the double, so 12.5 splits into
			// 12 and 5, and 12.0 splits into 12 and 0.
			String[] a = BigDecimal.valueOf(amount).toPlainString().split("\\."); 
			//process for baht      
			if(a.length > 0){
				result = numberToWords(Long.parseLong(a[0]))+separator+context.getResources().getString(R.string.Rpl_Lbl_Thai_Baht);
			}
			//process for thai satang
			if (a.length > 1)
			{
				int satang = Integer.parseInt(a[1]);
				if (satang != 0)
				{			     
					// A single fraction digit counts tenths, so the 5 from 12.5 becomes 50 satang,
					// while a two-digit fraction such as 05 stays 5.
					if (a[1].length() == 1)
					{
						satang = satang * 10;
					}
					result += separator + numberToWords(satang) + separator+context.getResources().getString(R.string.Rpl_Lbl_Thai_satang);
				}     
			}
		}catch (Exception ex){
			// After logging, whatever part of the result was built before the failure is returned.
			FileLogger.logException("ProcessNumberToWords", ex, "NumberToWords");
		}

		return result;
	}
}
