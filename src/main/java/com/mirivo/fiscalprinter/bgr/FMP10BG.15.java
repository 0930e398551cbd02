package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Each cmd method sends one numbered command through customCommand, with comma-separated
 * parameters, and copies reply fields into a FiscalResponse. When input checks are on, codes mean:
 * -10500 null or empty, -10502 too long, -10504 not an allowed value, -10510 not an integer,
 * -10511 above the maximum, -10512 below the minimum.
 */
public class FMP10BG extends FPBase
{
	// class variables
	private int oMajorVersion;
	private int oBuildNumber;
	private String serialNumber;
	private int deviceType;
	private int modelType;
	private int deviceDealerCode;
	private int countryCode;
	private String deviceName;

	// Commands

	/**
	 * Sets the state of an output.
	 * 
	 * @param activateOutput (string) - one of I, J or K
	 * @throws IOException
	 * @return parameters: OUTPUT_NAME
	 * 
	 */
	public FiscalResponse cmd85v0b1(String activateOutput) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (activateOutput == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (activateOutput.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// enum OUT-param just 1 chars
			if (activateOutput.length() > 1)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			// check enum param : OUT
			String[] outArray = { "I", "J", "K" };
			boolean fOut = false;
			for (String out : outArray)
			{
				if (out.equals(activateOutput))
				{
					fOut = true;
					break;
				}
			}
			if (!fOut)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
		}
		/*
		 * Sends the command and wait the data.
		 */
		String cmd = "";
		// With checks on, values longer than one character were already rejected, so the cut only
		// matters when checks are off. In that case a null value throws NullPointerException in
		// the cut branch, and in the else branch it is appended as the text "null".
		if (getAutoCutInputParams()) // used for cut
		{
			// str max 1 chars
			if (activateOutput.length() > 1)
			{
				cmd += activateOutput.substring(0, 1);
			} else
			{
				cmd += activateOutput;
			}
			// end str max 1 chars
		} else
		{
			cmd += activateOutput;
		}
		;
		// The reply is stored whole, with no splitting.
		String data = customCommand(85, cmd);
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(1);
		// result data
		result.put("OUTPUT_NAME", data);
		// end response data

		return result;
	}

	/**
	 * Sends command 86 with "T" and returns the whole reply unparsed under LFMR_DT. cmd86v0b1
	 * sends the same request and splits the reply into date and time parts.
	 */
	public FiscalResponse cmd86v0b0() throws IOException
	{
		/*
		 * Sends the command and wait the data.
		 */
		String data = customCommand(86, "" + "T");
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(1);
		// result data
		result.put("LFMR_DT", data);
		// end response data

		return result;
	}

	public FiscalResponse cmd86v0b1() throws IOException
	{
		/*
		 * Sends the command and wait the data.
		 */
		String data = customCommand(86, "" + "T");
		// Only the first comma part is read below, by fixed offsets: day 0-1, month 3-4, year 6-9,
		// hour 11-12, minute 14-15, second 17-18. The characters at 2, 5, 10, 13 and 16 are
		// skipped, and a first part shorter than 19 characters throws
		// StringIndexOutOfBoundsException.
		String[] dataSplit = split(data, new String[] { "," });
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(6);
		// result data
		result.put("DD", dataSplit[0].substring(0, 2));
		result.put("MM", dataSplit[0].substring(3, 5));
		result.put("YYYY", dataSplit[0].substring(6, 10));
		result.put("HH", dataSplit[0].substring(11, 13));
		result.put("MMM", dataSplit[0].substring(14, 16));
		result.put("SS", dataSplit[0].substring(17, 19));
		// end response data

		return result;
	}

	public FiscalResponse cmd87v0b0(String text1Index, String optLogo, String text1, String text2) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (text1Index == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (text1Index.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param text1Index
			if (notInt(text1Index)) // if is not int
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			// The range is 1 to 60 inclusive: 0 fails with -10512 and 61 with -10511. notInt runs
			// first, so toInt is only reached for integer text.
			if (!(toInt(text1Index) >= 1))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (!(toInt(text1Index) <= 60))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}

			if (optLogo == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (optLogo.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (text1 == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			;
			if (text1.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// str(28) param text1 28 chars
			if (text1.length() > (28))
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			// text2
			if (text2 == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			;
			if (text2.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// str(34) param text2 34 chars
			if (text2.length() > (34))
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}
		/*
		 * Sends the command and wait the data.
		 */
		String pass = "";

		// text1Index
		pass += text1Index;
		pass += ",";
		// optLogo
		pass += optLogo;
		pass += ",";
		// text1
		if (getAutoCutInputParams()) // used for cut
		{
			// str max 28 chars
			if (text1.length() > 28)
			{
				// Cutting keeps the first 28 characters. With checks on, this branch is never
				// reached, because longer text has already failed with -10502.
				pass += text1.substring(0, 28);
			} else
			{
				pass += text1;
			}

			// end str max 28 chars
		} else
		{
			pass += text1;
		}
		;
		// text1 and text2 are sent in one command 87 separated by a newline, not a comma.
		// cmd87v0b1 sends the same frame with a single text and no newline.
		pass += "\n";
		// text2
		if (getAutoCutInputParams()) // used for cut
		{
			// str max 34 chars
			if (text2.length() > 34)
			{
				// Keeps the first 34 characters. Like the cut above, it only takes effect when
				// checks are off.
				pass += text2.substring(0, 34);
			} else
			{
				pass += text2;
			}

			// end str max 34 chars
		} else
		{
			pass += text2;
		}
		;

		// The reply is not read, and the returned result carries no fields. The same holds for
		// commands 92, 94 and 95.
		customCommand(87, pass);
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(0);

		return result;
	}

	public FiscalResponse cmd87v0b1(String text1Index, String optLogo, String text) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (text1Index == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (text1Index.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param text1Index
			if (notInt(text1Index)) // if is not int
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (!(toInt(text1Index) >= 1))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (!(toInt(text1Index) <= 60))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}

			if (optLogo == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (optLogo.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (text == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			;
			if (text.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// str(28) param text 28 chars
			if (text.length() > (28))
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}
		/*
		 * Sends the command and wait the data.
		 */
		String pass = "";

		// text1Index
		pass += text1Index;
		pass += ",";
		// optLogo
		pass += optLogo;
		pass += ",";
		// text
		if (getAutoCutInputParams()) // used for cut
		{
			// str max 28 chars
			if (text.length() > 28)
			{
				pass += text.substring(0, 28);
			} else
			{
				pass += text;
			}

			// end str max 28 chars
		} else
		{
			pass += text;
		}
		;

		customCommand(87, pass);
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(0);

		return result;
	}

	/**
	 * optLogo must be 1 to 60 when checks are on. It is sent unchanged, since this command has no
	 * cut step.
	 */
	public FiscalResponse cmd88v0b0(String optLogo) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (optLogo == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (optLogo.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param optLogo, 1 to 60
			if (!(toInt(optLogo) >= 1))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (!(toInt(optLogo) <= 60))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}

		}
		/*
		 * Sends the command and wait the data.
		 */
		String cmd = "";
		cmd += optLogo;
		;
		String data = customCommand(88, cmd);
		// Both "," and "#10" act as separators here. The reads below need at least seven parts; a
		// shorter reply throws ArrayIndexOutOfBoundsException before any result is returned.
		String[] dataSplit = split(data, new String[] { ",", "#10" });
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(8);
		// result data
		result.put("ExitCode", dataSplit[0].substring(0, 1));
		// ExitCode is the first character of the first part and TaxGr is the rest of it, so a
		// first part "P1" gives "P" and "1". An empty first part throws
		// StringIndexOutOfBoundsException.
		result.put("TaxGr", dataSplit[0].substring(1));
		result.put("RecSales", dataSplit[1].substring(0));
		result.put("RecSum", dataSplit[2].substring(0));
		result.put("TotSales", dataSplit[3].substring(0));
		result.put("TotSum", dataSplit[4].substring(0));
		result.put("Line1", dataSplit[5].substring(0));
		result.put("Line2", dataSplit[6].substring(0));
		// end response data

		return result;
	}

	public FiscalResponse cmd90v0b0() throws IOException
	{
		/*
		 * Sends the command and wait the data.
		 */
		String data = customCommand(90, "" + "1");
		// A space also counts as a separator, so eight tokens are expected in this order. A space
		// inside any value shifts every later field, and fewer than eight tokens throws
		// ArrayIndexOutOfBoundsException.
		String[] dataSplit = split(data, new String[] { ",", " " });
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(8);
		// result data
		result.put("PrinterName", dataSplit[0]);
		result.put("FwRev", dataSplit[1]);
		result.put("FwDate", dataSplit[2]);
		result.put("FwTime", dataSplit[3]);
		result.put("Chk", dataSplit[4]);
		result.put("Sw", dataSplit[5]);
		result.put("Serial", dataSplit[6]);
		result.put("FM", dataSplit[7]);
		// end response data

		return result;
	}

	public FiscalResponse cmd92v0b0(String value) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (value == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (value.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// check enum param : value
			String[] valueArray = { "1", "2" };
			// Only the exact text "1" or "2" passes; "01" or " 1" is rejected.
			boolean fValue = false;
			for (String value1 : valueArray)
			{
				if (value1.equals(value))
				{
					fValue = true;
					break;
				}
			}
			if (!fValue)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
		}
		/*
		 * Sends the command and wait the data.
		 */
		String cmd = "";
		cmd += value;
		;
		customCommand(92, cmd);
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(0);

		return result;
	}

	/**
	 * Both numbers are checked only for length 1 to 6. Their characters are not tested as digits.
	 */
	public FiscalResponse cmd94v0b0(String firstTerminalNumber, String secondTerminalNumber) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (firstTerminalNumber == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (firstTerminalNumber.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// param firstTerminalNumber max 6 chars
			if (firstTerminalNumber.length() > 6)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (secondTerminalNumber == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (secondTerminalNumber.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// param secondTerminalNumber max 6 chars
			if (secondTerminalNumber.length() > 6)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}
		/*
		 * Sends the command and wait the data.
		 */
		String pass = "";

		// firstTerminalNumber
		if (getAutoCutInputParams()) // used for cut
		{
			// int max 6 chars
			if (firstTerminalNumber.length() > 6)
			{
				// Keeps the first 6 characters. The same cut is applied to the second number
				// below.
				pass += firstTerminalNumber.substring(0, 6);
			} else
			{
				pass += firstTerminalNumber;
			}
			// end int max 6 chars
		} else
		{
			pass += firstTerminalNumber;
		}
		// The comma goes between the two terminal numbers whether or not they were cut.
		pass += ",";
		// secondTerminalNumber
		if (getAutoCutInputParams()) // used for cut
		{
			// int max 6 chars
			if (secondTerminalNumber.length() > 6)
			{
				pass += secondTerminalNumber.substring(0, 6);
			} else
			{
				pass += secondTerminalNumber;
			}
			// end int max 6 chars
		} else
		{
			pass += secondTerminalNumber;
		}
		;

		customCommand(94, pass);
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(0);

		return result;
	}

	/**
	 * Both values must be integer text per notInt. No range is enforced and nothing is cut.
	 */
	public FiscalResponse cmd95v0b0(String operNumber, String pasword) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (operNumber == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (operNumber.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param operNumber
			if (notInt(operNumber)) // if is not int
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (pasword == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (pasword.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param pasword
			if (notInt(pasword)) // if is not int
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}

		}
		/*
		 * Sends the command and wait the data.
		 */
		String cmd = "";
		// The operator number comes first, then the password, separated by a comma.
		cmd += operNumber;
		cmd += ",";
		cmd += pasword;
		;
		customCommand(95, cmd);
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(0);

		return result;
	}

	public FiscalResponse cmd97v0b0() throws IOException
	{
		/*
		 * Sends the command and wait the data.
		 */
		String data = customCommand(97, "");
		// Eight comma parts are read in order as TaxA to TaxH. A shorter reply throws
		// ArrayIndexOutOfBoundsException.
		String[] dataSplit = split(data, new String[] { "," });
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(8);
		// result data
		result.put("TaxA", dataSplit[0]);
		result.put("TaxB", dataSplit[1]);
		result.put("TaxC", dataSplit[2]);
		result.put("TaxD", dataSplit[3]);
		result.put("TaxE", dataSplit[4]);
		result.put("TaxF", dataSplit[5]);
		result.put("TaxG", dataSplit[6]);
		result.put("TaxH", dataSplit[7]);
		// end response data

		return result;
	}

	public FiscalResponse cmd99v0b0() throws IOException
	{
		/*
		 * Sends the command and wait the data.
		 */
		String data = customCommand(99, "");
		// The reply must hold at least two comma parts, EIK_Text then EIK_Name.
		String[] dataSplit = split(data, new String[] { "," });
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(2);
		// result data
		result.put("EIK_Text", dataSplit[0]);
		result.put("EIK_Name", dataSplit[1]);
		// end response data

		return result;
	}

	public int getCountryCode()
	{
		return countryCode;
	}

	public int getDealerCode()
	{
		return deviceDealerCode;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public int getDeviceType()
	{
		return deviceType;
	}

	public int getModelType()
	{
		return modelType;
	}

	/**
	 * Get major version
	 * 
	 * @return major version
	 */
	public int getOMajorVersion()
	{
		return oMajorVersion;
	}

	/**
	 * Get build number
	 * 
	 * @return build number
	 */
	public int getOBuildNumber()
	{
		return oBuildNumber;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	/**
	 * Opens a fiscal receipt (command 48).
	 * 
	 * @param operatorPassword
	 *            first field (1-16)
	 * @param operatorPin
	 *            second field (up to 99999999)
	 * @param paidAmount
	 *            third field (up to 99999)
	 * @return fields Allreceipt and FiscReceipt
	 * @throws java.io.IOException
	 */
	private FiscalResponse openFiscalCheck(String operatorPassword, String operatorPin, String paidAmount) throws IOException
	{
		/*
		 * Checks the validity of the entered parameters
		 */
		if (getChkInputParams()) // used for check
		{
			if (operatorPassword == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// operatorPassword
			if (operatorPassword.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param operatorPassword
			if (toInt(operatorPassword) > 16)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			// The upper bound is tested first, so 17 fails with -10511 and 0 fails with -10512.
			// The pin and the amount below have only an upper bound: 99999999 and 99999.
			if (!(toInt(operatorPassword) >= 1))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (operatorPin == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (operatorPin.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param operatorPin
			if (toInt(operatorPin) > 99999999)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (paidAmount == null)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (paidAmount.length() == 0)
			{
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// int param paidAmount
			if (toInt(paidAmount) > 99999)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
		}
		/*
		 * Sends the command and wait the data.
		 */
		String pass = "";

		// operatorPassword
		pass += operatorPassword;
		pass += ",";
		// operatorPin
		pass += operatorPin;
		pass += ",";
		// paidAmount
		pass += paidAmount;
		;

		String data = customCommand(48, pass);
		// The reply must hold at least two comma parts, Allreceipt then FiscReceipt.
		String[] dataSplit = split(data, new String[] { "," });
		/*
		 * Sorts the data into result.
		 */
		FiscalResponse result = new FiscalResponse(2);
		// result data
		result.put("Allreceipt", dataSplit[0]);
		result.put("FiscReceipt", dataSplit[1]);
		// end response data

		return result;
	}



	/**
	 * Provides the string representation of the specified status bit.
	 * 
	 * @return string value
	 */
	public String getStatusBitEnStr(int bytenum, int bitnum)
	{
		// Bytes 0 to 5 and bits 0 to 7 have texts. Any other pair, including negative numbers,
		// returns the empty string.
		String response = "";
		switch (bytenum)
		{
		case 0:
			switch (bitnum)
			{
			case 0:
				response = "Incoming data has syntax error.";
				break;
			case 1:
				response = "Code of incoming command is invalid.";
				break;
			case 2:
				response = "The clock needs setting.";
				break;
			case 3:
				response = "Not used.";
				break;
			case 4:
				response = "Failure in printing mechanism.";
				break;
			case 5:
				response = "General error OR of all errors marked with ‘#’.";
				break;
			case 6:
				response = "Printer cover is opened.";
				break;
			case 7:
				response = "Reserved.";
				break;
			default:
				break;
			}
			;
			break;
		case 1:
			switch (bitnum)
			{
			case 0:
				response = "If during command some of the fields for the sums overflow";
				break;
			case 1:
				response = "If command cannot be performed in the current fiscal mode";
				break;
			case 2:
				response = "Operational memory was cleared";
				break;
			case 3:
				response = "Low battery (the clock is in reset state)";
				break;
			case 4:
				response = "RAM failure after switch ON";
				break;
			case 5:
				response = "It is opened an official receipt with 90 degree rotated text";
				break;
			case 6:
				response = "The internal tax terminal does not respond";
				break;
			case 7:
				response = "Reserved";
				break;
			default:
				break;
			}
			;
			break;
		case 2:
			switch (bitnum)
			{
			case 0:
				response = "No paper";
				break;
			case 1:
				response = "Not enough paper";
				break;
			case 2:
				response = "End of KLEN";
				break;
			case 3:
				response = "A fiscal receipt is opened";
				break;
			case 4:
				response = "Coming end of KLEN (10MB free)";
				break;
			case 5:
				response = "A non fiscal receipt is opened";
				break;
			case 6:
				response = "Not used";
				break;
			case 7:
				response = "Reserved";
				break;
			default:
				break;
			}
			;
			break;
		case 3:
			switch (bitnum)
			{
			case 0:
				response = "SW1 state";
				break;
			case 1:
				response = "SW2 state";
				break;
			case 2:
				response = "SW3 state";
				break;
			case 3:
				response = "SW4 state";
				break;
			case 4:
				response = "SW5 state";
				break;
			case 5:
				response = "SW6 state";
				break;
			case 6:
				response = "SW7 state";
				break;
			case 7:
				response = "Reserved";
				break;
			default:
				break;
			}
			;
			break;
		case 4:
			switch (bitnum)
			{
			case 0:
				response = "There is an error during entry in the fiscal memory";
				break;
			case 1:
				response = "EIK (Unified Identification Code) is set";
				break;
			case 2:
				response = "An individual number and number of the printer's fiscal memory are set.";
				break;
			case 3:
				response = "If there is space for not more than 50 entries in the FM";
				break;
			case 4:
				response = "Fiscal memory is fully engaged";
				break;
			case 5:
				response = "OR of all mistakes marked by ‘*’ from bytes 4 and 5";
				break;
			case 6:
				response = "Not used";
				break;
			case 7:
				response = "Reserved";
				break;
			default:
				break;
			}
			;
			break;
		case 5:
			switch (bitnum)
			{
			case 0:
				response = "The fiscal memory is in the “readonly” mode";
				break;
			case 1:
				response = "The fiscal memory is formatted";
				break;
			case 2:
				response = "The last record in the fiscal memory is not successful";
				break;
			case 3:
				response = "The printer is in a fiscal mode";
				break;
			case 4:
				response = "Tax rates have been entered at least once";
				break;
			case 5:
				response = "Error during reading from the fiscal memory";
				break;
			case 6:
				response = "Not used";
				break;
			case 7:
				response = "Reserved";
				break;
			default:
				break;
			}
			;
			break;
		default:
			break;
		}
		;
		return response;
	}

}
