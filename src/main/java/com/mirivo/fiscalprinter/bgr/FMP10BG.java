package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Driver on top of FPBase that detects the attached model when constructed. Status checks, default
 * operator data and receipt recovery all depend on the detected modelType.
 */
public class FMP10BG extends FPBase {

	private int deviceType;
	private int countryCode;
	private int deviceDealerCode;
	private int oMajorVersion;
	private int oBuildNumber;
	private int modelType;
	private String serialNumber;
	private String deviceName;
	private boolean isOldDevice;
	private String defaultOpCode;
	private String defaultOpPass;
	private String defaultTillNumber;

	public FMP10BG(InputStream inputStream, OutputStream outputStream) throws IOException {
		super(inputStream, outputStream, 1251);
		try {
			// Input checks start off and auto-cut starts on. An IOException during detection calls
			// close() before it is rethrown.
			INIT(false, true);
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	/**
	 * Fills the model fields in two steps: command 90 "1" gives the identity line, then command 90
	 * "#" gives the numeric fields. A reply with the invalid-command or syntax-error bit set in
	 * status byte 0 marks the device as old. Any other printer error propagates.
	 */
	private FiscalResponse detectDevice() throws IOException {
		isOldDevice = false;

		FiscalResponse response = new FiscalResponse(8);
		String[] deviceString = null;
		String result = "";

		try {
			result = customCommand(90, "1");
		} catch (FiscalPrinterException i) {
			byte[] statusBytes = i.getStatusBytes();
			if ((statusBytes[0] & 0x02) > 0 || (statusBytes[0] & 0x01) > 0) {
				isOldDevice = true;
				result = "";
			} else {
				throw i;
			}
		} catch (IOException e) {
			close();
			throw e;
		}

		// Splits on both commas and spaces. Missing trailing fields are left out because the index
		// error is swallowed, so a reply with three fields yields only DeviceName, FwRev and
		// FwDate.
		String separatorStrs[] = { ",", " " };
		deviceString = split(result, separatorStrs);
		try {
			response.put("DeviceName", deviceString[0]);
			response.put("FwRev", deviceString[1]);
			response.put("FwDate", deviceString[2]);
			response.put("FwTime", deviceString[3]);
			response.put("Chk", deviceString[4]);
			response.put("Sw", deviceString[5]);
			response.put("Serial", deviceString[6]);
		} catch (ArrayIndexOutOfBoundsException e) {
			/* Ignore this exception! */
		}

		modelType = -1;
		deviceType = -1;
		countryCode = -1;
		deviceName = response.get("DeviceName");
		deviceDealerCode = -1;
		oMajorVersion = -1;
		oBuildNumber = -1;
		serialNumber = response.get("Serial");
		// Both checks run, so a name containing both "FMP" and "DP" ends up as 100002.
		if (deviceName.contains("FMP")) {
			modelType = 200001;
			deviceType = 2;
		}
		if (deviceName.contains("DP")) {
			modelType = 100002;
			deviceType = 2;
		}

		try {
			result = customCommand(90, "#");
		} catch (FiscalPrinterException i) {
			byte[] statusBytes = i.getStatusBytes();
			if ((statusBytes[0] & 0x02) > 0 || (statusBytes[0] & 0x01) > 0) {
				isOldDevice = true;
			} else {
				throw i;
			}
		} catch (IOException e) {
			close();
			throw e;
		}

		// Old devices stop here with the name-based guess. Newer ones overwrite every field from
		// the "#" reply.
		if (this.isOldDevice)
			return response;

		// Expected comma order is type, country, name, dealer, major version, build, an unused
		// field at index 6, then serial. A reply with fewer than eight fields throws
		// ArrayIndexOutOfBoundsException here.
		deviceString = split(result, new String[] { "," });
		deviceType = toInt(deviceString[0]);
		countryCode = toInt(deviceString[1]);
		deviceName = deviceString[2];
		deviceDealerCode = toInt(deviceString[3]);
		this.oMajorVersion = toInt(deviceString[4]);
		this.oBuildNumber = toInt(deviceString[5]);
		this.serialNumber = deviceString[7];
		// Reset so that only an exact name match under country code 0x19 or 0x1A yields a model.
		// Any other name, country or type leaves -1, and INIT then skips setModelRestrictions.
		modelType = -1;
		switch (deviceType) {
		case 1:
			if (countryCode == 0x19 || countryCode == 0x1A) {
				if (deviceName.equals("DP-05 KL"))
					modelType = 100001;
				if (deviceName.equals("DP-15 KL"))
					modelType = 100002;
				if (deviceName.equals("DP-25 KL"))
					modelType = 100003;
				if (deviceName.equals("DP-35 KL"))
					modelType = 100004;
				if (deviceName.equals("DP-45 KL"))
					modelType = 100005;
				if (deviceName.equals("DP-50 KL"))
					modelType = 100006;
				if (deviceName.equals("DP-55 KL"))
					modelType = 100007;
				if (deviceName.equals("MP-55 KL"))
					modelType = 100008;
				if (deviceName.equals("DP-500 Plus KL"))
					modelType = 100009;
			}
			break;
		case 2:
			if (countryCode == 0x19 || countryCode == 0x1A) {
				if (deviceName.equals("FMP10KL"))
					modelType = 200001;
				if (deviceName.equals("FMP350KL"))
					modelType = 200002;
				if (deviceName.equals("FP60KL"))
					modelType = 200003;
				if (deviceName.equals("FP550KL"))
					modelType = 200004;
				if (deviceName.equals("FP550KL-RE"))
					modelType = 200005;
				if (deviceName.equals("FP1000KL"))
					modelType = 200006;
				if (deviceName.equals("FP3550KL"))
					modelType = 200007;
				if (deviceName.equals("FP3550KL-RE"))
					modelType = 200008;
				if (deviceName.equals("FP2000KL"))
					modelType = 200009;
				if (deviceName.equals("FP-700KL"))
					modelType = 2000010;
				if (deviceName.equals("SK1-31FKL"))
					modelType = 2000011;
				if (deviceName.equals("SK1-21FKL"))
					modelType = 2000012;
				
				if (deviceName.equals("FP550DV"))
					modelType = 2000013;
				if (deviceName.equals("FP3530DV"))
					modelType = 2000014;
				if (deviceName.equals("FP60DV"))
					modelType = 2000015;
				if (deviceName.equals("FP300DV"))
					modelType = 2000016;
				if (deviceName.equals("FP1000DV"))
					modelType = 2000017;
				if (deviceName.equals("IBM4610DV"))
					modelType = 2000018;
			}
			break;
		}
		return response;
	}

	/**
	 * Uses the default operator code, password and till number, so it depends on
	 * setModelRestrictions having run for the detected model. Returns the all-receipts and
	 * fiscal-receipts counters.
	 */
	private FiscalResponse openFiscalCheck() throws IOException {
		String str = "";
		str += defaultOpCode;
		str += ",";
		str += defaultOpPass;
		str += ",";
		str += defaultTillNumber;
		String[] statusResult = split(customCommand(48, str), new String[] { "," });
		FiscalResponse response = new FiscalResponse(2);
		response.put("Allreceipt", statusResult[0]);
		response.put("FiscReceipt", statusResult[1]);

		return response;
	}

	/**
	 * Builds the line "qtty x value title\tclassSUM". For qtty "2", value "1.50", title "Bread"
	 * and class "A" the text sent is "2 x 1.50 Bread\tA3.00". The limits below apply only when
	 * input checking is on.
	 */
	private FiscalResponse sellThis(String title, String class_group, String value, String qtty) throws IOException {
		if (getChkInputParams()) {
			// checking for the title
			if (title == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (title.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (title.length() > 30) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			// checking for the tax-class
			if (class_group == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (class_group.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (class_group.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			// checking for value
			if (value == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (value.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// Value and quantity are both capped at 99999999.0.
			if (toDouble(value) > 99999999.0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			}
			// checking for quantity
			if (qtty == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (qtty.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (toDouble(qtty) > 99999999.0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			}
		}
		String out = "";
		out += qtty + " x " + value + " ";

		// With auto-cut on, a title over 30 characters is trimmed to 30 and the tax class to its
		// first character, instead of being rejected.
		if (this.getAutoCutInputParams()) {
			if (title.length() > 30)
				out += title.substring(0, 30);
			else
				out += title;
		} else
			out += title;

		out += "\t";

		if (this.getAutoCutInputParams()) {
			if (class_group.length() > 1)
				out += class_group.substring(0, 1);
			else
				out += class_group;
		} else
			out += class_group;

		// result (sum)
		double rs = toDouble(value) * toDouble(qtty);
		// The product is rounded to two decimals, so 0.333 x 3 = 0.999 is sent as 1.00.
		String final_result = String.format(Locale.ROOT, "%.2f", rs);
		out += final_result;
		customCommand(49, out);
		return new FiscalResponse(0);
	}

	/**
	 * Only 200001 and the 100001-100009 range get defaults. Any other model keeps whatever the
	 * fields already held.
	 */
	private void setModelRestrictions() {
		switch (modelType) {
		case 200001:
			defaultOpCode = "1";
			defaultOpPass = "0000";
			defaultTillNumber = "1";
			break;
		case 100001:
		case 100002:
		case 100003:
		case 100004:
		case 100005:
		case 100006:
		case 100007:
		case 100008:
		case 100009:
			defaultOpCode = "1";
			defaultOpPass = "1";
			defaultTillNumber = "1";
			break;
		}
	}

	/**
	 * Sends a lone tab. The first character of the first reply field is the paid code and the rest
	 * is the amount, so "D5.00" gives PaidCode "D" and Amount_Out "5.00".
	 */
	private FiscalResponse totalInCash() throws IOException {
		String[] statusResult = split(customCommand(53, "" + "\t"), new String[] { "," });
		FiscalResponse response = new FiscalResponse(2);
		response.put("PaidCode", statusResult[0].substring(0, 1));
		response.put("Amount_Out", statusResult[0].substring(1));
		return response;
	}

	/**
	 * Throws for the first set error bit in the fixed order below, so only one error is reported
	 * even when several bits are set. When getDeviceType() returns 0 only the invalid-command and
	 * syntax bits are checked. Models outside the listed cases never throw here.
	 */
	@Override
	public void CHECK_STATUS() throws FiscalPrinterException {
		if (this.getDeviceType() == 0) {
			if ((this.mSB[0] & 0x02) > 0) {
				throw new FiscalPrinterException("Code of incoming command is invalid", this.mSB);
			} else {
				if ((this.mSB[0] & 0x01) > 0) {
					throw new FiscalPrinterException("Incoming data has syntax error.", this.mSB);
				}
			}
		} else {
			switch (this.modelType) {
			case 200001:
				if ((mSB[0] & 0x40) > 0) {
					throw new FiscalPrinterException("Printer cover is opened", mSB);
				} else if ((mSB[0] & 0x20) > 0) {
					throw new FiscalPrinterException("General error OR of all errors marked with ‘#’", mSB);
				} else if ((mSB[0] & 0x10) > 0) {
					throw new FiscalPrinterException("Failure in printing mechanism", mSB);
				} else if ((mSB[0] & 0x04) > 0) {
					throw new FiscalPrinterException("The clock needs setting", mSB);
				} else if ((mSB[0] & 0x02) > 0) {
					throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
				} else if ((mSB[0] & 0x01) > 0) {
					throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
				}

				else if ((mSB[1] & 0x40) > 0) {
					throw new FiscalPrinterException("The internal tax terminal does not respond", mSB);
				} else if ((mSB[1] & 0x10) > 0) {
					throw new FiscalPrinterException("RAM failure after switch ON", mSB);
				} else if ((mSB[1] & 0x04) > 0) {
					throw new FiscalPrinterException("Operational memory was cleared", mSB);
				} else if ((mSB[1] & 0x02) > 0) {
					throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", mSB);
				} else if ((mSB[1] & 0x01) > 0) {
					throw new FiscalPrinterException("If during command some of the fields for the sums overflow", mSB);
				}

				else if ((mSB[2] & 0x04) > 0) {
					throw new FiscalPrinterException("End of KLEN", mSB);
				} else if ((mSB[2] & 0x01) > 0) {
					throw new FiscalPrinterException("No paper", mSB);
				}

				else if ((mSB[4] & 0x20) > 0) {
					throw new FiscalPrinterException("OR of all mistakes marked by ‘*’ from bytes 4 and 5", mSB);
				} else if ((mSB[4] & 0x10) > 0) {
					throw new FiscalPrinterException("Fiscal memory is fully engaged", mSB);
				}
				else if ((mSB[4] & 0x01) > 0) {
					throw new FiscalPrinterException("There is an error during entry in the fiscal memory", mSB);
				} else if ((mSB[5] & 0x20) > 0) {
					throw new FiscalPrinterException("Error during reading from the fiscal memory", mSB);
				} else if ((mSB[5] & 0x04) > 0) {
					throw new FiscalPrinterException("The last record in the fiscal memory is not successful", mSB);
				} else if ((mSB[5] & 0x01) > 0) {
					throw new FiscalPrinterException("The fiscal memory is in the “readonly” mode", mSB);
				}
				break;
			case 100001:
			case 100002:
			case 100003:
			case 100004:
			case 100005:
			case 100006:
			case 100007:
			case 100008:
			case 100009:
				if ((this.mSB[0] & 0x20) > 0) {
					throw new FiscalPrinterException("General error OR of all errors marked with ‘#’", this.mSB);
				} else if ((this.mSB[0] & 0x02) > 0) {
					throw new FiscalPrinterException("Code of incoming command is invalid", this.mSB);
				} else if ((this.mSB[0] & 0x01) > 0) {
					throw new FiscalPrinterException("Incoming data has syntax error", this.mSB);
				} else if ((this.mSB[1] & 0x40) > 0) {
					throw new FiscalPrinterException("The internal tax terminal does not respond", this.mSB);
				} else if ((this.mSB[1] & 0x02) > 0) {
					throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode",
							this.mSB);
				} else if ((this.mSB[1] & 0x01) > 0) {
					throw new FiscalPrinterException("If during command some of the fields for the sums overflow.",
							this.mSB);
				} else if ((this.mSB[2] & 0x04) > 0) {
					throw new FiscalPrinterException("End of KLEN (less than 1 MB of KLEN free)", this.mSB);
				} else if ((this.mSB[2] & 0x01) > 0) {
					throw new FiscalPrinterException("No paper.", this.mSB);
				} else if ((this.mSB[4] & 0x20) > 0) {
					throw new FiscalPrinterException("OR of all mistakes marked by ‘*’ from bytes 4 and 5", this.mSB);
				} else if ((this.mSB[4] & 0x10) > 0) {
					throw new FiscalPrinterException("Fiscal memory is full.", this.mSB);
				}
			}
		}
	}

	/* Инициализиране на общи настройки и проверки на входящи парметри */
	@Override
	public void INIT(boolean chkInputParams, boolean auto_CUT) throws IOException {
		setAutoCutInputParams(auto_CUT);
		setChkInputParams(chkInputParams);
		setLanguageIndex(0);
		// The flags are stored before detection sends its first command. Defaults are applied only
		// when a model was recognised.
		detectDevice();
		if (this.modelType > 0)
			setModelRestrictions();
	}

	/* Проверка за отворен фиск. бон и възможност за приключването му */
	public boolean checkAndResolve() throws IOException {
		boolean flag1 = false, flag2 = false, RET = false;
		String T = "T";
		// Reply fields are open flag, sales count, amount and tender. Recovery is attempted only
		// when the first field is 1.
		String statusResult[] = split(customCommand(76, "" + T), new String[] { "," });
		FiscalResponse response = new FiscalResponse(4);
		response.put("FT_Opened", statusResult[0]);
		response.put("Sales_Num", statusResult[1]);
		response.put("Amount", statusResult[2]);
		response.put("Tender", statusResult[3]);
		// слагам условие да прави следващите проверки само ако има издаден бон , и
		// този бон е фискален
		if (toInt(response.get("FT_Opened")) == 1) {
			// The 200002-200018 models never set a flag, so an open receipt on them is left as it
			// is. Every other model, known or not, reads status byte 2 bits 3 and 5.
			switch (this.modelType) {
			case 200001:
				flag1 = getStatusBitBol(2, 3);
				flag2 = getStatusBitBol(2, 5);
				break;
			case 100001:
			case 100002:
			case 100003:
			case 100004:
			case 100005:
			case 100006:
			case 100007:
			case 100008:
			case 100009:
				flag1 = getStatusBitBol(2, 3);
				flag2 = getStatusBitBol(2, 5);
				break;
			case 200002:
			case 200003:
			case 200004:
			case 200005:
			case 200006:
			case 200007:
			case 200008:
			case 200009:
			case 200010:
			case 200011:
			case 200012:
			case 200013:
			case 200014:
			case 200015:
			case 200016:
			case 200017:
			case 200018:
				flag1 = false;
				flag2 = false;
				break;
			default:
				flag1 = getStatusBitBol(2, 3);
				flag2 = getStatusBitBol(2, 5);
			}
		}
		if ((toInt(response.get("FT_Opened")) == 1)) {
			// If cmd60v0b0 fails with a printer error, the receipt is paid in full in cash and
			// closed instead. Either way the method reports true.
			if (flag1 == true) {
				try {
					cmd60v0b0();
				} catch (FiscalPrinterException e) {
					// при грешка плащаме в брой и затваряме бона
					totalInCash();
					closeFiscalCheck();
				}
				RET = true;
			}
			// Runs after the step above when both bits were set. A printer error here is swallowed
			// and leaves RET unchanged.
			if (flag2 == true) {
				try {
					cmd39v0b0();
					RET = true;
				} catch (FiscalPrinterException e) {
				}
			}
		}
		return RET;
	}

	// приключва фискален бон
	public FiscalResponse closeFiscalCheck() throws IOException {
		String[] closeCheckReсеipt = split(customCommand(56, ""), new String[] { "," });
		FiscalResponse response = new FiscalResponse(2);
		response.put("Allreceipt", closeCheckReсеipt[0]);
		response.put("FiscReceipt", closeCheckReсеipt[1]);
		return response;
	}

	/**
	 * Sends "num,taxid,vatid". With input checks on, num must be 1 to 16 and each id must be 4 to
	 * 8 characters. With auto-cut on, longer ids are trimmed to 8.
	 */
	public FiscalResponse cmd101v0b0(String num_str, String short_tax_id, String short_vat_id) throws IOException {
		if (getChkInputParams()) {
			// checking for the num_str
			if (num_str == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (num_str.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (toInt(num_str) > 16) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(num_str) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			// checking for the short_tax_id
			if (short_tax_id == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (short_tax_id.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (short_tax_id.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (short_tax_id.length() < 4) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			}
			// checking for the short_vat_id
			if (short_vat_id == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (short_vat_id.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (short_vat_id.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (short_vat_id.length() < 4) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			}
		}
		String out = "";

		out += num_str + ",";
		if (this.getAutoCutInputParams()) {
			if (short_tax_id.length() > 8)
				out += short_tax_id.substring(0, 8);
			else
				out += short_tax_id;
		} else
			out += short_tax_id;
		out += ",";
		if (this.getAutoCutInputParams()) {
			if (short_vat_id.length() > 8)
				out += short_vat_id.substring(0, 8);
			else
				out += short_vat_id;
		} else
			out += short_vat_id;

		customCommand(101, out);
		return new FiscalResponse(0);
	}

	/**
	 * Each public method builds one data string from its arguments, sends it with customCommand under
	 * the given command number, and maps the comma-separated reply onto named response fields. Input
	 * checks run only while getChkInputParams() is true; otherwise arguments are sent as given.
	 */
	
	/** 
	 Command 102: sends the number (1...16), the name (4...8 characters)
	 and the value (up to 24 characters), separated by commas.
	 With AutoCut enabled, the name and the value are cut to their maximum length.
	 */
	public FiscalResponse cmd102v0b0(String Laser, String Username, String PasswordValue) throws IOException
	{
		// The error numbers used in this class: -10500 is null or empty, -10502 is too long,
		// -10503 is too short, -10510 is not an integer, -10511 is above the maximum, -10512 is
		// below the minimum, -10505 is not a decimal and -10506 is a decimal above the maximum.
		if( this.getChkInputParams())
		{
			if (Laser == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The empty check comes before toInt, so toInt never sees an empty string while checks
			// are on.
			if (Laser.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(Laser ) > 16)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(Laser ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (Username == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Username.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Username.length() > 8)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (Username.length() < 4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			if (PasswordValue == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PasswordValue.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (PasswordValue.length() > 24)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}	
		
		// Example: Laser "3", Username "USER" and PasswordValue "VALUE1" give the data
		// "3,USER,VALUE1".
		String subCmd = "";
		subCmd += Laser;  
		subCmd += ",";
		// While checks are on, a name longer than 8 has already thrown, so this cut only changes
		// the data when checks are off and AutoCut is on.
		if (! this.getAutoCutInputParams()) subCmd += Username;
		else
		{
			if (Username.length() > 8) subCmd += Username.substring(0, 8);
			else subCmd += Username; 
		}  subCmd += ",";
		if (! this.getAutoCutInputParams()) subCmd += PasswordValue;
		else 
		{
			// The same applies here: with checks on, a value longer than 24 never reaches this
			// cut.
			if (PasswordValue.length() > 24) subCmd += PasswordValue.substring(0, 24);
			else subCmd += PasswordValue; 
		}  customCommand(102, subCmd);  return new FiscalResponse(0);
	}

	/** 
	 Command 103 without parameters.
	 Response fields: CanVd, TaxA ... TaxH, Inv, InvNmb.
	 */
	public FiscalResponse cmd103v0b0() throws IOException
	{
		String result = customCommand(103, "");
		// The reply must hold at least 11 comma-separated fields; with fewer, the index access
		// below throws ArrayIndexOutOfBoundsException.
		String  array[] = this.split(result, new String [] { "," });  
		// The size matches the eleven fields put below.
		FiscalResponse fr = new FiscalResponse(11);
		fr.put( "CanVd",   array[ 0] );
		fr.put( "TaxA",   array[ 1] );
		fr.put( "TaxB",   array[ 2] );
		fr.put( "TaxC",   array[ 3] );
		fr.put( "TaxD",   array[ 4] );
		fr.put( "TaxE",   array[ 5] );
		fr.put( "TaxF",   array[ 6] );
		fr.put( "TaxG",   array[ 7] );
		fr.put( "TaxH",   array[ 8] );
		fr.put( "Inv",   array[ 9] );
		fr.put( "InvNmb",   array[ 10] );
		return fr;
	}

	/** 
	 Command 105 without parameters.
	 */
	public FiscalResponse cmd105v0b0() throws IOException
	{
		// The reply is not read; the returned response carries no fields.
		String subCmd = "";  customCommand(105, subCmd);  return new FiscalResponse(0);
	}

	/** 
	 Command 106: sends a level from 0 to 100.
	 */
	public FiscalResponse cmd106v0b0(String BrightnessLevel) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (BrightnessLevel == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (BrightnessLevel.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Both ends are inclusive, so 0 and 100 are accepted.
			if (toInt(BrightnessLevel) > 100)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(BrightnessLevel) < 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	String subCmd = "";  subCmd += BrightnessLevel;  customCommand(106, subCmd);  return new FiscalResponse(0);
	}

	/** 
	 Command 107, sub-command 'I'.
	 Response fields: ErrorCode, Total, Progr, Len.
	 */
	public FiscalResponse cmd107v0b0() throws IOException
	{
		String subCmd = "";
		// (char)73 is the ASCII letter 'I', the sub-command selector.
		subCmd += Character.toString(( char)73);
		String result = customCommand(107, subCmd);
		// At least 4 fields are needed for the indices below.
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(4);
		fr.put( "ErrorCode",   array[ 0] );
		fr.put( "Total",   array[ 1] );
		fr.put( "Progr",   array[ 2] );
		fr.put( "Len",   array[ 3] );
		return fr;
	}

	/** 
	 Command 107, sub-command 'l' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v10b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			// Both 1 and 999999999 are accepted, since the limits are inclusive.
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)108 is 'l', so PLU 42 is sent as "l42".
		subCmd += Character.toString(( char)108);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

	
	/** 
	 Command 107, sub-command 'n'.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v11b0() throws IOException
	{
		String subCmd = "";
		// (char)110 is 'n'. No PLU is sent with it.
		subCmd += Character.toString(( char)110);
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

	/** 
	 Command 107, sub-command 'X' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU.
	 */
	public FiscalResponse cmd107v12b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)88 is 'X', so PLU 42 is sent as "X42".
		subCmd += Character.toString(( char)88);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(2);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		return fr;
	}

	/** 
	 Command 107, sub-command 'x' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU.
	 */
	public FiscalResponse cmd107v12b1(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)120 is lowercase 'x', which is distinct from 'X' in cmd107v12b0.
		subCmd += Character.toString(( char)120);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(2);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		return fr;
	}

	
	
	/** 
	 Command 107, sub-command 'P'.
	 Data: mode (1 character), number (1...999999999), tax group (1...99),
	 price (up to 999999.99), group (1 character), a decimal value and
	 the item name (up to 36 characters).
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v1b0(String FMprogramMode, String FMitemPrice, String FMTaxGroup, String FMSPrice, String Group, String FMDisc, String FMitemName) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMprogramMode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMprogramMode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The mode is appended with no comma after it, so it must stay one character. A longer
			// value would run into the number that follows.
			if (FMprogramMode.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (FMitemPrice == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMitemPrice.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(FMitemPrice) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMitemPrice) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (FMTaxGroup == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMTaxGroup.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(FMTaxGroup ) > 99)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMTaxGroup ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (FMSPrice == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMSPrice.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only an upper limit is checked for this value.
			if (toDouble(FMSPrice ) > 999999.99)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			// Group is appended without a comma before FMDisc, so it must also be at most one
			// character.
			if (Group.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if( FMDisc == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if( FMDisc.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(FMDisc ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			if (FMitemName == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMitemName.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMitemName.length() > 36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}	
		
		String subCmd = "";
		// (char)80 is 'P'. Example: mode "A", number "5", tax group "2", price "1.50", group "B",
		// value "0" and name "Tea" give "PA5,2,1.50,B0,Tea".
		subCmd += Character.toString(( char)80);
		if (! this.getAutoCutInputParams()) subCmd += FMprogramMode;
		else
		{
			if (FMprogramMode.length() > 1) subCmd += FMprogramMode.substring(0, 1);
			else subCmd += FMprogramMode; 
		}  subCmd += FMitemPrice;
		subCmd += ",";
		subCmd += FMTaxGroup;
		subCmd += ",";
		subCmd += FMSPrice;
		subCmd += ",";
		if (! this.getAutoCutInputParams()) subCmd += Group;
		else
		{
			if (Group.length() > 1) subCmd += Group.substring(0, 1);
			else subCmd += Group; 
		}  subCmd += FMDisc;
		subCmd += ",";
		if (! this.getAutoCutInputParams()) subCmd += FMitemName;
		else 
		{
			if (FMitemName.length() > 36) subCmd += FMitemName.substring(0, 36);
			else subCmd += FMitemName; 
		}  String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);
		// The whole reply is stored as ErrorCode without being split.
		fr.put( "ErrorCode", result);
		
		return fr;
	}

	/**
	 Command 107, sub-command 'A' with a number (1...999999999)
	 and a decimal value.
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v2b0(String NetworkName1, String NetwordName2) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (NetworkName1 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (NetworkName1.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(NetworkName1 ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(NetworkName1 ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (NetwordName2 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (NetwordName2.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(NetwordName2 ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}	String subCmd = "";  subCmd += Character.toString(( char)65);  subCmd += NetworkName1;  subCmd += ",";
		subCmd +=  NetwordName2;  String  result = customCommand(107, subCmd);
		 FiscalResponse fr = new FiscalResponse(1);
		fr.put( "ErrorCode", result);  return fr;
	}

	
	/** 
	 Command 107, sub-command "DA".
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v4b0() throws IOException 
	{   String subCmd = "";   subCmd += Character.toString(( char)68);   subCmd += Character.toString(( char)65); 
		// The data is the two letters "DA", which come from (char)68 and (char)65.
		String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);   fr.put( "ErrorCode", result);   return fr;
	}
	
	
	/** 
	 Command 107, sub-command 'D' with an integer value.
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v4b1(String NetValue) throws IOException 
	{   if( this.getChkInputParams())
	    {     if (NetValue == null)      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	     if (NetValue.length() == 0)   throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	     if (notInt(NetValue ))        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	     }   String subCmd = "";   subCmd += Character.toString(( char)68);   subCmd += NetValue; 
		String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);   fr.put( "ErrorCode", result);   return fr;
	}
	
	/** 
	 Command 107, sub-command 'D' with two integer values, separated by a comma.
	 Response field: ErrorCode.
	 */
	public FiscalResponse cmd107v4b2(String ModemType, String BaudSpeed) throws IOException 
	{   
		if( this.getChkInputParams())
	    {     		    
		// Both values are checked only as integers, with no range.
		if (ModemType == null)      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (ModemType.length() == 0)   throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (notInt(ModemType ))        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
		
		if (BaudSpeed == null)      throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (BaudSpeed.length() == 0)   throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    if (notInt(BaudSpeed ))        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
	     }  
	  
	  String subCmd = "";
	   // Example: ModemType "1" and BaudSpeed "9600" give "D1,9600".
	   subCmd += Character.toString(( char)68);
	   subCmd += ModemType; 	   
	   subCmd += ",";
	   subCmd += BaudSpeed; 
	     
	  String  result = customCommand(107, subCmd);
		FiscalResponse fr = new FiscalResponse(1);
		fr.put( "ErrorCode", result);
		return fr;
	}

	/** 
	 Command 107, sub-command 'R' with a PLU number (1...999999999).
	 The first response field holds the error code (first character)
	 followed by the PLU number.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v5b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)82 is 'R', so PLU 42 is sent as "R42".
		subCmd += Character.toString(( char)82);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		// The first reply field joins the error code and the PLU number. For "0123", ErrorCode is
		// "0" and ANSWER_PLU is "123". An empty first field makes substring(0, 1) throw
		// StringIndexOutOfBoundsException.
		fr.put( "ErrorCode",   array[ 0].substring(0, 1) );
		fr.put( "ANSWER_PLU",   array[ 0].substring(1));
		// Because the first two fields share array[0], each later field sits one index lower than
		// in the 'l', 'n', 'L', 'N' and 'f' variants. Eight split fields yield nine entries.
		fr.put( "TaxGr",   array[ 1].substring(0) );
		fr.put( "Group",   array[ 2].substring(0) );
		fr.put( "SPrice",   array[ 3].substring(0) );
		fr.put( "Total",   array[ 4].substring(0) );
		fr.put( "Sold",   array[ 5].substring(0) );
		fr.put( "Available",   array[ 6].substring(0) );
		fr.put( "ItemName",   array[ 7].substring(0) );
		return fr;
	}

	
	/** 
	 Command 107, sub-command 'F' with a PLU number (1...999999999).
	 The first response field holds the error code (first character)
	 followed by the PLU number.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v6b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)70 is 'F'. Its reply is parsed like that of 'R': the first character of field 0 is
		// the error code.
		subCmd += Character.toString(( char)70);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		// As in cmd107v5b0, the first character is the error code and the rest is the PLU number.
		// For "0123", ErrorCode is "0" and ANSWER_PLU is "123".
		fr.put( "ErrorCode",   array[ 0].substring(0, 1) );
		fr.put( "ANSWER_PLU",   array[ 0].substring(1));
		fr.put( "TaxGr",   array[ 1].substring(0) );
		fr.put( "Group",   array[ 2].substring(0) );
		fr.put( "SPrice",   array[ 3].substring(0) );
		fr.put( "Total",   array[ 4].substring(0) );
		fr.put( "Sold",   array[ 5].substring(0) );
		fr.put( "Available",   array[ 6].substring(0) );
		fr.put( "ItemName",   array[ 7].substring(0) );
		return fr;
	}
	
	
	/** 
	 Command 107, sub-command 'L' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v7b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)76 is 'L'. Its reply keeps the error code and the PLU in separate fields, unlike
		// 'R' and 'F'.
		subCmd += Character.toString(( char)76);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		// At least 9 fields are needed for the indices below.
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[  7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

	
	/**
	 Command 107, sub-command 'N'.
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v8b0() throws IOException
	{
		String subCmd = "";
		// (char)78 is 'N'. No PLU is sent with it.
		subCmd += Character.toString(( char)78);
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode",   array[0] );
		fr.put( "ANSWER_PLU",   array[ 1]);
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}
	
	/** 
	 Command 107, sub-command 'f' with a PLU number (1...999999999).
	 Response fields: ErrorCode, ANSWER_PLU, TaxGr, Group, SPrice, Total,
	 Sold, Available, ItemName.
	 */
	public FiscalResponse cmd107v9b0(String FMPluNumber) throws IOException
	{
		if( this.getChkInputParams())
		{
			if (FMPluNumber == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (FMPluNumber.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (this.notInt(FMPluNumber ))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(FMPluNumber ) > 999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(FMPluNumber ) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
		}	
		
		String subCmd = "";
		// (char)102 is lowercase 'f', which is distinct from 'F' in cmd107v6b0. Its reply uses
		// separate fields, as with 'L'.
		subCmd += Character.toString(( char)102);
		subCmd += FMPluNumber;
		String  result = customCommand(107, subCmd);
		String  array[] = this.split(result, new String [] { "," });  
		FiscalResponse fr = new FiscalResponse(9);
		fr.put( "ErrorCode", array[0]);
		fr.put( "ANSWER_PLU",   array[ 1] );
		fr.put( "TaxGr",   array[ 2] );
		fr.put( "Group",   array[ 3] );
		fr.put( "SPrice",   array[ 4] );
		fr.put( "Total",   array[ 5] );
		fr.put( "Sold",   array[ 6] );
		fr.put( "Available",   array[ 7] );
		fr.put( "ItemName",   array[ 8] );
		return fr;
	}

	/**
	 * Fiscal printer FMP10 for Bulgarian market.
	 */
    /**
     * Every method here follows the same pattern. Checks run only when getChkInputParams() is
     * true, and a failed check throws IllegalArgumentException with a number that names the broken
     * rule: -10500 null or empty, -10502 longer than one character, -10504 not among the allowed
     * options, -10510 not an integer, -10511 above the maximum, -10512 below the minimum. Each
     * reply is read by fixed index, so it must hold at least as many fields as the method reads.
     */
    public FiscalResponse cmd108v0b0(String s1, String s2) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"0"};
            // The bound 1 equals the length of allowed. Adding an option to allowed also means
            // raising this bound.
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(s1)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }

        // s2 goes straight after the option with no separator, and the checks never look at it, so
        // s1 "0" and s2 "5" send "05".
        s1 += s2;
        s2 = customCommand(108, s1);

        String[] resStr = split(s2, new String[]{","});

        // The argument matches the ten keys put below, which are read from reply indexes 0 to 9.
        FiscalResponse rez = new FiscalResponse(10);
        rez.put("Closure", resStr[0]);
        rez.put("FM_Total", resStr[1]);
        rez.put("TotA", resStr[2]);
        rez.put("TotB", resStr[3]);
        rez.put("TotC", resStr[4]);
        rez.put("TotD", resStr[5]);
        rez.put("TotE", resStr[6]);
        rez.put("TotF", resStr[7]);
        rez.put("TotG", resStr[8]);
        rez.put("TotH", resStr[9]);
        return rez;
    }

    public FiscalResponse cmd109v0b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // With checks on, only the value 1 passes. Anything above it fails with -10511 and
            // anything below with -10512.
            if (toInt(s1) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(s1) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        // Prefixing an empty string leaves a non-null s1 as it is, so the payload is just the
        // value, for example "1".
        s1 = "" + s1;
        customCommand(109, s1);

        // The reply from the printer is not kept, and the returned response has no fields.
        FiscalResponse rez = new FiscalResponse(0);
        return rez;
    }

    public FiscalResponse cmd110v0b0() throws IOException {
        String s1 = "";
        s1 = customCommand(110, s1);

        String[] resStr = split(s1, new String[]{","});

        // The ten payment and counter fields come from reply indexes 0 to 9 in this order.
        FiscalResponse rez = new FiscalResponse(10);
        rez.put("Cash", resStr[0]);
        rez.put("Credit", resStr[1]);
        rez.put("Debit", resStr[2]);
        rez.put("Cheque", resStr[3]);
        rez.put("Pay1", resStr[4]);
        rez.put("Pay2", resStr[5]);
        rez.put("Pay3", resStr[6]);
        rez.put("Pay4", resStr[7]);
        rez.put("Closure", resStr[8]);
        rez.put("Receipt", resStr[9]);
        return rez;
    }

    public FiscalResponse cmd111v0b0(String gr, String qwe, String rty) throws IOException {

        if (getChkInputParams()) {
            if (gr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (gr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (gr.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"S"};
            // The loop bound matches the one-entry allowed array, the same as in the other option
            // checks.
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(gr)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (qwe == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qwe.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(qwe)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // qwe has only a lower bound of 1, while rty below has only an upper bound of
            // 999999999, so any non-negative nine-digit number passes.
            if (toInt(qwe) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (rty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (rty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(rty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(rty) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }

        String s1 = gr;
        // Auto-cut keeps only the first character of gr. With checks on, gr is already at most one
        // character long, so the cut only changes anything when checks are off.
        s1 = getAutoCutInputParams() ? (s1.length() > 1 ? s1.substring(0, 1) : s1) : s1;
        // No separator goes between gr and qwe, only between qwe and rty, so gr "S", qwe "5" and
        // rty "100" send "S5,100".
        s1 += qwe;
        s1 += ",";
        s1 += rty;
        s1 = customCommand(111, s1);

        FiscalResponse rez = new FiscalResponse(1);
        // The whole reply is stored as ErrorCode without splitting.
        rez.put("ErrorCode", s1);
        return rez;
    }

    public FiscalResponse cmd111v1b0(String f1, String f2, String f3, String f4) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"S"};
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(f1)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(f2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (f3 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f3.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f3)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // f3 has the same nine-digit ceiling as rty in the three-argument form and no lower
            // bound.
            if (toInt(f3) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (f4 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f4.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // f4 must lie between 1 and 99 inclusive.
            if (toInt(f4) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(f4) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String s1 = f1;
        s1 = getAutoCutInputParams() ? (s1.length() > 1 ? s1.substring(0, 1) : s1) : s1;
        // As in the three-argument form, f1 and f2 are joined directly and the later fields are
        // comma-separated, so "S", "5", "100" and "3" send "S5,100,3".
        s1 += f2;
        s1 += ",";
        s1 += f3;
        s1 += ",";
        s1 += f4;
        s1 = customCommand(111, s1);

        FiscalResponse rez = new FiscalResponse(1);
        rez.put("ErrorCode", s1);
        return rez;
    }

    public FiscalResponse cmd111v2b0(String f1) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // value must be one of the allowed options
            boolean found = false;
            String[] allowed = {"S"};
            for (int i = 0; i < 1; i++) {
                if (allowed[i].equals(f1)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }

        String s1 = f1;
        // Both branches give the same text for a one-character f1, so the payload is the flag
        // alone, for example "S".
        s1 = getAutoCutInputParams() ? (s1.length() > 1 ? s1.substring(0, 1) : s1) : "" + s1;
        s1 = customCommand(111, s1);

        FiscalResponse rez = new FiscalResponse(1);
        rez.put("ErrorCode", s1);
        return rez;
    }

    public FiscalResponse cmd112v0b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // The accepted range is 1 to 16 inclusive.
            if (toInt(s1) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(s1) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        s1 = "" + s1;
        s1 = customCommand(112, s1);

        // This reply is split on both commas and semicolons, so either one ends a field. Eleven
        // fields are read, indexes 0 to 10.
        String[] resStr = split(s1, new String[]{",", ";"});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ReceiptsNumber", resStr[0]);
        rez.put("RegisteredSalesNumber", resStr[1]);
        rez.put("TotalAccumulatedSum", resStr[2]);
        rez.put("DiscountsNumber", resStr[3]);
        rez.put("TotalDiscounts", resStr[4]);
        rez.put("SurchargeNumber", resStr[5]);
        rez.put("TotalSurcharge", resStr[6]);
        rez.put("VoidsNumber", resStr[7]);
        rez.put("VoidsTotal", resStr[8]);
        rez.put("OperatorName", resStr[9]);
        rez.put("OperatorPassword", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd113v0b0() throws IOException {
        String s1 = "";
        s1 = customCommand(113, s1);

        FiscalResponse rez = new FiscalResponse(1);
        // The whole reply is stored as DocNum without splitting.
        rez.put("DocNum", s1);
        return rez;
    }

    public FiscalResponse cmd114v0b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // Each variant of command 114 appends its own selector digit (0 to 4) and reads its own
        // set of field names. For example, s1 "15" sends "15,0".
        s1 += ",";
        // The selector is fixed here, and the caller supplies only the leading number, which must
        // be an integer when checks are on.
        s1 += "0";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // Selector "0" yields the longest layout here, thirteen fields read from indexes 0 to 12.
        FiscalResponse rez = new FiscalResponse(13);
        rez.put("ErrorCode", resStr[0]);
        rez.put("DecRec", resStr[1]);
        rez.put("DecimalsCount", resStr[2]);
        rez.put("VATEnabled", resStr[3]);
        rez.put("PercA", resStr[4]);
        rez.put("PercB", resStr[5]);
        rez.put("PercC", resStr[6]);
        rez.put("PercD", resStr[7]);
        rez.put("PercE", resStr[8]);
        rez.put("PercF", resStr[9]);
        rez.put("PercG", resStr[10]);
        rez.put("PercH", resStr[11]);
        rez.put("DT", resStr[12]);
        return rez;
    }

    public FiscalResponse cmd114v1b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "1";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // The first three fields are the error code, closure and receipt count, and indexes 3 to
        // 10 hold one total per letter A to H.
        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TotA", resStr[3]);
        rez.put("TotB", resStr[4]);
        rez.put("TotC", resStr[5]);
        rez.put("TotD", resStr[6]);
        rez.put("TotE", resStr[7]);
        rez.put("TotF", resStr[8]);
        rez.put("TotG", resStr[9]);
        rez.put("TotH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v1b1(String f1, String f2) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // The payload is f1, the fixed selector "1", then f2, so f1 "15" and f2 "20" send
        // "15,1,20". The reply is read exactly as in the one-argument form.
        String s1 = f1;
        s1 += ",";
        s1 += "1";
        s1 += ",";
        s1 += f2;
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TotA", resStr[3]);
        rez.put("TotB", resStr[4]);
        rez.put("TotC", resStr[5]);
        rez.put("TotD", resStr[6]);
        rez.put("TotE", resStr[7]);
        rez.put("TotF", resStr[8]);
        rez.put("TotG", resStr[9]);
        rez.put("TotH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v2b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "2";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // The layout is the same as for selector "1", but indexes 3 to 10 are stored under Net
        // keys.
        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("NetA", resStr[3]);
        rez.put("NetB", resStr[4]);
        rez.put("NetC", resStr[5]);
        rez.put("NetD", resStr[6]);
        rez.put("NetE", resStr[7]);
        rez.put("NetF", resStr[8]);
        rez.put("NetG", resStr[9]);
        rez.put("NetH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v2b1(String f1, String f2) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // The layout matches the other two-argument form with selector "2", so "15" and "20" send
        // "15,2,20". The reply is read as in cmd114v2b0.
        String s1 = f1;
        s1 += ",";
        s1 += "2";
        s1 += ",";
        s1 += f2;
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("NetA", resStr[3]);
        rez.put("NetB", resStr[4]);
        rez.put("NetC", resStr[5]);
        rez.put("NetD", resStr[6]);
        rez.put("NetE", resStr[7]);
        rez.put("NetF", resStr[8]);
        rez.put("NetG", resStr[9]);
        rez.put("NetH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v3b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "3";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // The layout is the same as for selector "1", but indexes 3 to 10 are stored under Tax
        // keys.
        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TaxA", resStr[3]);
        rez.put("TaxB", resStr[4]);
        rez.put("TaxC", resStr[5]);
        rez.put("TaxD", resStr[6]);
        rez.put("TaxE", resStr[7]);
        rez.put("TaxF", resStr[8]);
        rez.put("TaxG", resStr[9]);
        rez.put("TaxH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v3b1(String f1, String f2) throws IOException {

        if (getChkInputParams()) {
            if (f1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (f2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (f2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(f2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // The layout uses selector "3", so "15" and "20" send "15,3,20". The reply is read as in
        // cmd114v3b0.
        String s1 = f1;
        s1 += ",";
        s1 += "3";
        s1 += ",";
        s1 += f2;
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        FiscalResponse rez = new FiscalResponse(11);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("Receipts", resStr[2]);
        rez.put("TaxA", resStr[3]);
        rez.put("TaxB", resStr[4]);
        rez.put("TaxC", resStr[5]);
        rez.put("TaxD", resStr[6]);
        rez.put("TaxE", resStr[7]);
        rez.put("TaxF", resStr[8]);
        rez.put("TaxG", resStr[9]);
        rez.put("TaxH", resStr[10]);
        return rez;
    }

    public FiscalResponse cmd114v4b0(String s1) throws IOException {

        if (getChkInputParams()) {
            if (s1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(s1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        s1 += ",";
        s1 += "4";
        s1 = customCommand(114, s1);

        String[] resStr = split(s1, new String[]{","});

        // Selector "4" yields only six fields, read from indexes 0 to 5.
        FiscalResponse rez = new FiscalResponse(6);
        rez.put("ErrorCode", resStr[0]);
        rez.put("Closure", resStr[1]);
        rez.put("DecRec", resStr[2]);
        rez.put("ResetRec", resStr[3]);
        rez.put("KLEN_NUM", resStr[4]);
        rez.put("DT", resStr[5]);
        return rez;
    }

	/**
	 * Wraps device commands for this printer model; each method builds a comma-based parameter string,
	 * sends it with customCommand under a fixed command code, and copies the reply into named keys.
	 * Checks run only when getChkInputParams() is true; otherwise arguments go out as given, and a
	 * null is concatenated as the text "null". Error numbers used: -10500 null or empty, -10510 not an
	 * integer, -10511 above the maximum, -10512 below the minimum, -10504 not in the allowed list.
	 */
    /**
     * Command 0x72 with the fixed second parameter 5; for F_DATE "12" the device gets "12,5". The
     * reply must hold at least eight comma-separated fields, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public FiscalResponse cmd114v5b0(String F_DATE) throws IOException {
        if (this.getChkInputParams()) {
            // The null check must come before length() and notInt(), or a null argument would
            // throw NullPointerException instead of the -10500 error.
            if (F_DATE == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (F_DATE.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(F_DATE)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += F_DATE;
        cmdParams += ",";
        cmdParams += "5";
        String resp = customCommand(0x72, cmdParams);
        String[] fields = split(resp, new String[]{","});
        // The size given to FiscalResponse matches the number of keys put below; keep them in step
        // when adding or removing a field.
        FiscalResponse fiscalResponse = new FiscalResponse(8);
        fiscalResponse.put("ErrorCode", fields[0]);
        fiscalResponse.put("DecimalsCount", fields[1]);
        fiscalResponse.put("VATEnabled", fields[2]);
        fiscalResponse.put("PercA", fields[3]);
        fiscalResponse.put("PercB", fields[4]);
        fiscalResponse.put("PercC", fields[5]);
        fiscalResponse.put("PercD", fields[6]);
        fiscalResponse.put("DT", fields[7]);
        return fiscalResponse;
    }

    /**
     * Same command 0x72 as cmd114v5b0 but with the fixed parameter 6; only the first two reply
     * fields are read.
     */
    public FiscalResponse cmd114v6b0(String F_DATE) throws IOException {
        if (this.getChkInputParams()) {
            if (F_DATE == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (F_DATE.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(F_DATE)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += F_DATE;
        cmdParams += ",";
        cmdParams += "6";
        String resp = customCommand(0x72, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("ErrorCode", fields[0]);
        fiscalResponse.put("DT", fields[1]);
        return fiscalResponse;
    }


    /**
     * Command 0x73 sends J and F_TEXT as "J,F_TEXT", e.g. "3,abc". J must lie in 0..95 inclusive,
     * and F_TEXT is only checked for being non-empty. The reply is discarded.
     */
    public FiscalResponse cmd115v0b0(String J, String F_TEXT) throws IOException {
        if (this.getChkInputParams()) {
            if (J == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (J.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // toInt runs only after the null and empty checks, so it is never given an empty
            // string here.
            if (this.toInt(J) > 95) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (this.toInt(J) < 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (F_TEXT == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (F_TEXT.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String cmdParams = "";
        cmdParams += J;
        cmdParams += ",";
        cmdParams += F_TEXT;
        customCommand(0x73, cmdParams);
        FiscalResponse fiscalResponse = new FiscalResponse(0);
        return fiscalResponse;
    }

    /**
     * Reads back with command 0x73 by sending "R" followed directly by J, e.g. J "7" gives "R7". J
     * has the same 0..95 range as cmd115v0b0. The whole reply is kept unsplit under RowData.
     */
    public FiscalResponse cmd115v1b0(String J) throws IOException {
        if (this.getChkInputParams()) {
            if (J == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (J.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.toInt(J) > 95) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (this.toInt(J) < 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += J;
        String resp = customCommand(0x73, cmdParams);
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("RowData", resp);
        return fiscalResponse;
    }

    /**
     * Command 0x75. FISC is accepted only as "0". JAN is not checked and is appended right after
     * FISC with no separator, e.g. "0" + "1" gives "01". The reply must hold at least ten fields.
     */
    public FiscalResponse cmd117v0b0(String FISC, String JAN) throws IOException {
        if (this.getChkInputParams()) {
            if (FISC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (FISC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // A one-entry allow-list; any other FISC value fails with -10504.
            String[] FISC_list = new String[]{"0"};
            boolean FISC_list_flag = false;
            for (int i = 0; i < FISC_list.length; i++) {
                String tmp = FISC_list[i];
                if (tmp.equals(FISC)) {
                    FISC_list_flag = true;
                    break;
                }
            }
            if (!FISC_list_flag) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String cmdParams = "";
        cmdParams += FISC;
        cmdParams += JAN;
        String resp = customCommand(0x75, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(10);
        fiscalResponse.put("Closure", fields[0]);
        fiscalResponse.put("FM_Total", fields[1]);
        fiscalResponse.put("TotA", fields[2]);
        fiscalResponse.put("TotB", fields[3]);
        fiscalResponse.put("TotC", fields[4]);
        fiscalResponse.put("TotD", fields[5]);
        fiscalResponse.put("TotE", fields[6]);
        fiscalResponse.put("TotF", fields[7]);
        fiscalResponse.put("TotG", fields[8]);
        fiscalResponse.put("TotH", fields[9]);
        return fiscalResponse;
    }

    /**
     * Same layout as cmd117v0b0 but with command 0x76, and CONT in place of JAN, sent directly
     * after FISC with no separator.
     */
    public FiscalResponse cmd118v0b0(String FISC, String CONT) throws IOException {
        if (this.getChkInputParams()) {
            if (FISC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (FISC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            String[] FISC_list = new String[]{"0"};
            boolean FISC_list_flag = false;
            for (int i = 0; i < FISC_list.length; i++) {
                String tmp = FISC_list[i];
                if (tmp.equals(FISC)) {
                    FISC_list_flag = true;
                    break;
                }
            }
            if (!FISC_list_flag) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String cmdParams = "";
        cmdParams += FISC;
        cmdParams += CONT;
        String resp = customCommand(0x76, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(10);
        fiscalResponse.put("Closure", fields[0]);
        fiscalResponse.put("FM_Total", fields[1]);
        fiscalResponse.put("TotA", fields[2]);
        fiscalResponse.put("TotB", fields[3]);
        fiscalResponse.put("TotC", fields[4]);
        fiscalResponse.put("TotD", fields[5]);
        fiscalResponse.put("TotE", fields[6]);
        fiscalResponse.put("TotF", fields[7]);
        fiscalResponse.put("TotG", fields[8]);
        fiscalResponse.put("TotH", fields[9]);
        return fiscalResponse;
    }

    /**
     * Sends the fixed string "C,P" with command 0x77, takes no arguments and ignores the reply.
     */
    public FiscalResponse cmd119v0b0() throws IOException {
        String cmdParams = "";
        cmdParams += "C";
        cmdParams += ",";
        cmdParams += "P";
        customCommand(0x77, cmdParams);
        FiscalResponse fiscalResponse = new FiscalResponse(0);
        return fiscalResponse;
    }

    /**
     * Sends "C,R" followed directly by NumDoc, e.g. NumDoc "12" gives "C,R12". Reads four reply
     * fields.
     */
    public FiscalResponse cmd119v0b1(String NumDoc) throws IOException {
        if (this.getChkInputParams()) {
            if (NumDoc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NumDoc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(NumDoc)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "C";
        cmdParams += ",";
        cmdParams += "R";
        cmdParams += NumDoc;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(4);
        fiscalResponse.put("F_RESULT", fields[0]);
        fiscalResponse.put("FDocs", fields[1]);
        fiscalResponse.put("DT", fields[2]);
        fiscalResponse.put("SK", fields[3]);
        return fiscalResponse;
    }

    /**
     * Sends "C,Z" followed directly by M, e.g. M "3" gives "C,Z3". Same four-field reply shape as
     * cmd119v0b1, but the second field is stored as Doc_Num.
     */
    public FiscalResponse cmd119v0b2(String M) throws IOException {
        if (this.getChkInputParams()) {
            if (M == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (M.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(M)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "C";
        cmdParams += ",";
        cmdParams += "Z";
        cmdParams += M;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(4);
        fiscalResponse.put("F_RESULT", fields[0]);
        fiscalResponse.put("Doc_Num", fields[1]);
        fiscalResponse.put("DT", fields[2]);
        fiscalResponse.put("SK", fields[3]);
        return fiscalResponse;
    }

    /**
     * Sends the single letter "I" with command 0x77 and reads seven reply fields.
     */
    public FiscalResponse cmd119v1b0() throws IOException {
        String cmdParams = "";
        cmdParams += "I";
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(7);
        fiscalResponse.put("F_RESULT", fields[0]);
        fiscalResponse.put("Tot_Size", fields[1]);
        fiscalResponse.put("Used_Size", fields[2]);
        fiscalResponse.put("C1", fields[3]);
        fiscalResponse.put("C2", fields[4]);
        fiscalResponse.put("D1", fields[5]);
        fiscalResponse.put("D2", fields[6]);
        return fiscalResponse;
    }

    /**
     * Sends "R,PNumC,DOC_No", e.g. "2" and "15" give "R,2,15". Only the first reply field is used.
     */
    public FiscalResponse cmd119v2b0(String PNumC, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += PNumC;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        // F_RESULT is the first character of the first field, and THE_TEXT starts at index 2, so
        // the character at index 1 is dropped. For a first field "XYabc" this gives F_RESULT "X"
        // and THE_TEXT "abc". A first field shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends "R,*" followed by PNumC and PaymentCode with no separator between them, then
     * ",DOC_No". For "3", "1" and "10" this gives "R,*31,10", so the boundary between PNumC and
     * PaymentCode is carried only by their lengths.
     */
    public FiscalResponse cmd119v2b1(String PNumC, String PaymentCode, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (PaymentCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PaymentCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PaymentCode)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += "*";
        cmdParams += PNumC;
        cmdParams += PaymentCode;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends "R,*" followed directly by PNumC, e.g. "4" gives "R,*4". The reply is parsed the same
     * way as in cmd119v2b0.
     */
    public FiscalResponse cmd119v2b2(String PNumC) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += "*";
        cmdParams += PNumC;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * REP_TYPE must be one of A, F, N, R, S or X. GROUP_NO and TEXT are only checked for being
     * non-empty; GROUP_NO is not checked as a number. GROUP_NO follows REP_TYPE with no separator,
     * so "A", "2" and "x" give "R,A2,x".
     */
    public FiscalResponse cmd119v2b3(String REP_TYPE, String GROUP_NO, String TEXT) throws IOException {
        if (this.getChkInputParams()) {
            if (REP_TYPE == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (REP_TYPE.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            String[] REP_TYPE_list = new String[]{"A", "F", "N", "R", "S", "X"};
            boolean REP_TYPE_list_flag = false;
            for (int i = 0; i < REP_TYPE_list.length; i++) {
                String tmp = REP_TYPE_list[i];
                if (tmp.equals(REP_TYPE)) {
                    REP_TYPE_list_flag = true;
                    break;
                }
            }
            if (!REP_TYPE_list_flag) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (GROUP_NO == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (GROUP_NO.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TEXT == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TEXT.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String cmdParams = "";
        cmdParams += "R";
        cmdParams += ",";
        cmdParams += REP_TYPE;
        cmdParams += GROUP_NO;
        cmdParams += ",";
        cmdParams += TEXT;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends the single letter "N". The reply is parsed as in cmd119v2b0.
     */
    public FiscalResponse cmd119v3b0() throws IOException {
        String cmdParams = "";
        cmdParams += "N";
        String resp = customCommand(0x77, cmdParams);
        String[] fields = split(resp, new String[]{","});
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("F_RESULT", fields[0].substring(0, 1));
        fiscalResponse.put("THE_TEXT", fields[0].substring(2));
        return fiscalResponse;
    }

    /**
     * Sends "P,PNumC,DOC_No", e.g. "1" and "20" give "P,1,20". The reply is not split; all of it
     * is stored as PrintedCount.
     */
    public FiscalResponse cmd119v4b0(String PNumC, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "P";
        cmdParams += ",";
        cmdParams += PNumC;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = new String[]{resp};
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("PrintedCount", fields[0]);
        return fiscalResponse;
    }

    /**
     * Same as cmd119v4b0 except that "<" is placed directly before PNumC, so "1" and "20" give
     * "P,<1,20".
     */
    public FiscalResponse cmd119v4b1(String PNumC, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "P";
        cmdParams += ",";
        cmdParams += "<";
        cmdParams += PNumC;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = new String[]{resp};
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("PrintedCount", fields[0]);
        return fiscalResponse;
    }

    /**
     * Sends "P,*" followed by PNumC and PNumC1 with no separator between them, then ",DOC_No". For
     * "1", "5" and "20" this gives "P,*15,20". The whole reply is stored as PrintedCount.
     */
    public FiscalResponse cmd119v4b2(String PNumC, String PNumC1, String DOC_No) throws IOException {
        if (this.getChkInputParams()) {
            if (PNumC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (PNumC1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PNumC1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(PNumC1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (DOC_No == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DOC_No.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (this.notInt(DOC_No)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String cmdParams = "";
        cmdParams += "P";
        cmdParams += ",";
        cmdParams += "*";
        cmdParams += PNumC;
        cmdParams += PNumC1;
        cmdParams += ",";
        cmdParams += DOC_No;
        String resp = customCommand(0x77, cmdParams);
        String[] fields = new String[]{resp};
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("PrintedCount", fields[0]);
        return fiscalResponse;
    }

	/**
	 * Each method builds the payload for one numeric device command, sends it through customCommand
	 * and wraps the reply in a FiscalResponse. The size given to FiscalResponse matches the number of
	 * keys put. Method names follow cmd<code>v<version>b<block>. Parameter checks run only while
	 * getChkInputParams() is true, and truncation runs only while getAutoCutInputParams() is true. The
	 * codes used are -10500 for null or empty, -10502 for too long and -10504 for a value outside the
	 * allowed letters. -10510 means not an integer, -10511 and -10512 mean above the maximum or below
	 * the minimum, and -10506, -10507 and -10508 cover decimal bounds.
	 */
	/**
	 * 
	 * @param copies number of copies
	 * @param receipt receipt number to print
	 * @param password operator password
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Number of copies</b> has parameter name <i>copies</i> [DataType String with max length 4;Pattern [0-9]{1,4}]<br>
where <i>copies</i> is the specifies how many times the receipt will be printed.<br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String with max length 8;Pattern [0-9]{1,8}]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Parameter <b>Password of CU</b> has parameter name <i>password</i> [DataType String with max length 6;Pattern [0-9]{1,6}]<br>
where <i>password</i> - operator user number<br>
<br>Symbol <b>"<"</b> is always sent and defines the printing of reduced or full ral links in Bulgarian FP.<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 3]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b3(String copies,String receipt,String password) throws IOException{
		if(getChkInputParams()){
	// These checks are skipped entirely when getChkInputParams() is false. A null argument then
	// reaches the concatenation below, and Java writes it as the text "null".
	if(copies==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(copies.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(copies)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(receipt)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");if(password==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(password)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
		FiscalResponse ret=null;		String RetStr = "P";

		RetStr=RetStr+","+"<"+"*";
		// copies and receipt are appended with no separator between them, so copies "2", receipt
		// "15" and password "1" produce "P,<*215,1".
		RetStr=RetStr+copies;
		RetStr=RetStr+receipt;
		RetStr=RetStr+",";
		RetStr=RetStr+password;


		// RetStr is reused here for the reply, so the request text is gone after this line.
		RetStr=customCommand(119, RetStr);

		// The whole reply is stored under PrintedCount without splitting it on commas.
		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param receipt receipt number to print
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 4]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b4(String receipt) throws IOException{
		if(getChkInputParams()){
	if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(receipt)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// Unlike b5, no "<" is sent before the "*". Receipt "15" gives "P,*15".
		RetStr=RetStr+","+"*";
		RetStr=RetStr+receipt;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param receipt receipt number to print
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Symbol <b>"<"</b> is always sent and defines the printing of reduced or full ral links in Bulgarian FP.<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 5]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b5(String receipt) throws IOException{
		if(getChkInputParams()){
	if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(notInt(receipt)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// Receipt "15" gives "P,<*15". Only the receipt number is sent.
		RetStr=RetStr+","+"<"+"*";
		RetStr=RetStr+receipt;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param type type of document
	 * @param receipt receipt number to print
	 * @param password operator password
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Type of down</b> has parameter name <i>type</i> [DataType String with max length 1]<br>
where <i>type</i> specified the letter for type of document. Possible values: <b>A</b> - fiscal receipt with range 1 to 4999; <b>F</b> - fiscal invoice; <b>N</b> - overview fiscal report with closing; <b>R</b> - detailed fiscal report with closing; <b>S</b> -	detailed fiscal report without closing; <b>X</b> -	the overall fiscal report without closing<br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Parameter <b>Password of CU</b> has parameter name <i>password</i> [DataType String]<br>
where <i>password</i> - operator user number<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 6]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b6(String type,String receipt,String password) throws IOException{
		if(getChkInputParams()){
	// The type must equal one of A, F, N, R, S or X exactly. The comparison is case-sensitive and
	// covers the whole string, so "a" or "AF" fails with -10504. receipt and password are checked
	// only for null and empty, not for being integers.
	if(type==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(type.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");{boolean fl_val = false;	if("A".equals(type)) fl_val=true;	if("F".equals(type)) fl_val=true;	if("N".equals(type)) fl_val=true;	if("R".equals(type)) fl_val=true;	if("S".equals(type)) fl_val=true;	if("X".equals(type)) fl_val=true;	if(fl_val == false) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// Payload is "P," then type, then receipt and password separated by commas.
		RetStr=RetStr+","+type;
		RetStr=RetStr+",";
		RetStr=RetStr+receipt;
		RetStr=RetStr+",";
		RetStr=RetStr+password;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param type type of document
	 * @param receipt receipt number to print
	 * @param password operator password
	 * @return parameters with names printed copy - "PrintedCount" 
<br>Parameter <b>printed copy</b> has parameter name <i>PrintedCount</i> <br>
<br>Parameter <b>Type of down</b> has parameter name <i>type</i> [DataType String with max length 1]<br>
where <i>type</i> specified the letter for type of document. Possible values: <b>A</b> - fiscal receipt with range 1 to 4999; <b>F</b> - fiscal invoice; <b>N</b> - overview fiscal report with closing; <b>R</b> - detailed fiscal report with closing; <b>S</b> -	detailed fiscal report without closing; <b>X</b> -	the overall fiscal report without closing<br>
<br>Parameter <b>Receipt number</b> has parameter name <i>receipt</i> [DataType String]<br>
where <i>receipt</i> is the number of document (receipt) which copy is needed<br>
<br>Parameter <b>Password of CU</b> has parameter name <i>password</i> [DataType String]<br>
where <i>password</i> - operator user number<br>
<br> command <b>FMFPrintCopy</b> has command code 119 [ version 4 block 7]
<br>Note. <b>FPrintCopy</b> - This command prints a copy of a fiscal receipt.
 */
	public FiscalResponse cmd119v4b7(String type,String receipt,String password) throws IOException{
		if(getChkInputParams()){
	if(type==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(type.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");{boolean fl_val = false;	if("A".equals(type)) fl_val=true;	if("F".equals(type)) fl_val=true;	if("N".equals(type)) fl_val=true;	if("R".equals(type)) fl_val=true;	if("S".equals(type)) fl_val=true;	if("X".equals(type)) fl_val=true;	if(fl_val == false) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");}if(receipt==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(receipt.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(password.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		FiscalResponse ret=null;		String RetStr = "P";

		// The "<" goes directly in front of the type letter with no comma after it, so type "A",
		// receipt "15" and password "1" produce "P,<A,15,1". Method b6 sends the same fields
		// without it as "P,A,15,1".
		RetStr=RetStr+","+"<";
		RetStr=RetStr+type;
		RetStr=RetStr+",";
		RetStr=RetStr+receipt;
		RetStr=RetStr+",";
		RetStr=RetStr+password;


		RetStr=customCommand(119, RetStr);

		ret = new FiscalResponse(1);ret.put("PrintedCount",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param password operator password
	 * @return 
	 * 
	 * <br> command <b>FNBufferClear</b> has command code 120 [ version 0 block 0]
<br>Note. <b>FNBufferClear</b> - Drop the fiscal buffer final fiscal receipt.
 */
	public FiscalResponse cmd120v0b0(String password) throws IOException{
		FiscalResponse ret=null;
		 // The password is sent as the entire payload with no prefix. The reply is not read, and
		 // the response carries no values.
		 customCommand(120,""+password);

		ret = new FiscalResponse(0);
		return ret;

	}

	/**
	 * 
	 * @return parameters with names fiscal printer status - "RotRec" 
<br>Parameter <b>fiscal printer status</b> has parameter name <i>RotRec</i> [DataType String]<br>
where <i>RotRec</i> variable having the following values: 0 - no paper or recovery(such as after the air box) is required; 1 - fiscal printer is ready for printing; 10 - FP is displaying a call for service message; 11 - FP has not been personalised with fiscal memory, there is no paper, but the daily limit left > 0; 12 - no paper, but the daily limit left is zero.<br>
<br> command <b>FGetFPStatus</b> has command code 122 [ version 0 block 0]
<br>Note. <b>FGetFPStatus</b> - Requesting service/operating mode, issued service errors, fiscal status and daily limit left.
 */
	public FiscalResponse cmd122v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;

		// This command sends an empty payload. The reply is stored whole under RotRec, so any
		// status code has to be parsed by the caller.
		respStr = customCommand(122, RetStr);
		ret = new FiscalResponse(1);
		ret.put("RotRec", respStr);


		return ret;

	}

	/**
	 * 
	 * @param text text
	 * 
	 * <br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String with max length 100]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FPrintFromXMLLogo</b> has command code 123 [ version 0 block 0]
<br>Note. <b>FPrintFromXMLLogo</b> - This command issues the user message to be printed in a fiscal receipt.
 */
	public FiscalResponse cmd123v0b0(String text) throws IOException{
		if(getChkInputParams()){
	if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((text.length() > 100)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
		FiscalResponse ret=null;		String RetStr = ""+text;


	// When input checks are on, a text longer than 100 characters has already been rejected with
	// -10502. This cut only changes anything when checks are off, and then it keeps the first 100
	// characters.
	if(getAutoCutInputParams()) {
			if((text.length() > 100)) RetStr = text.substring(0,100);
	}
		customCommand(123,RetStr);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @return parameters with names board name - "RotRec" 
<br>Parameter <b>board name</b> has parameter name <i>RotRec</i> [DataType String]<br>
where <i>RotRec</i> - current loaded board name<br>
<br> command <b>FReadXMLLogoInfo</b> has command code 124 [ version 0 block 0]
<br>Note. <b>FReadXMLLogoInfo</b> - This command issues the user message to be printed in a fiscal receipt.
 */
	public FiscalResponse cmd124v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;

		// Same pattern as command 122: an empty payload, with the raw reply kept under RotRec.
		respStr = customCommand(124, RetStr);
		ret = new FiscalResponse(1);
		ret.put("RotRec", respStr);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names Left - "Left" 
<br>Parameter <b>Left</b> has parameter name <i>Left</i> [DataType String]<br>
where <i>Left</i> - Daily limit still left<br>
<br>Parameter <b>Date and Time  of Last  Registration</b> has parameter name <i>RegDtTm</i> [DataType String]<br>
where <i>RegDtTm</i> - date and time of last registration<br>
<br>Parameter <b>CSegment</b> has parameter name <i>EndDate</i> [DataType String]<br>
where <i>EndDate</i> - Expiration date of FM<br>
<br>Parameter <b>CU Unique Number (FM number)</b> has parameter name <i>EIK</i> [DataType String]<br>
where <i>EIK</i> - Registration number in the NRA<br>
<br> command <b>FGetFMParams</b> has command code 36 [ version 0 block 0]
<br>Note. <b>FGetFMParams</b> - The command reads data from the fiscal memory of the fiscal printer: <b>100</b>	RTC clock not running<br><b>64</b> 	Fiscal device not personalized<br><b>132</b> 	Fiscal Memory overflow<br><b>153</b> 	Insufficient calls
<br>Note. <b>100</b> - RTC clock not running
<br>Note. <b>64</b> - Fiscal device not personalized
<br>Note. <b>132</b> - Fiscal Memory overflow
<br>Note. <b>153</b> - Insufficient calls
 */
	public FiscalResponse cmd36v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;
		String detParam[];

		respStr = customCommand(36, RetStr);
		// The reply is split on commas and read by position. Index 0 is Left, 1 is RegDtTm, 2 is
		// EndDate and 3 is EIK. Fields past index 3 are ignored.
		detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(4);
		ret.put("Left", detParam[0]);
		ret.put("RegDtTm", detParam[1]);
		ret.put("EndDate", detParam[2]);
		ret.put("EIK", detParam[3]);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names Left - "Left" 
<br>Parameter <b>Left</b> has parameter name <i>Left</i> [DataType String]<br>
where <i>Left</i> - Daily limit still left<br>
<br>Parameter <b>Date and Time  of Last  Registration</b> has parameter name <i>RegDtTm</i> [DataType String]<br>
where <i>RegDtTm</i> - date and time of last registration<br>
<br>Parameter <b>CSegment</b> has parameter name <i>EndDate</i> [DataType String]<br>
where <i>EndDate</i> - Expiration date of FM<br>
<br>Parameter <b>CU Unique Number (FM number)</b> has parameter name <i>EIK</i> [DataType String]<br>
where <i>EIK</i> - Registration number in the NRA<br>
<br> command <b>FGetFMParams</b> has command code 36 [ version 0 block 1]
<br>Note. <b>FGetFMParams</b> - The command reads data from the fiscal memory of the fiscal printer: <b>100</b>	RTC clock not running<br><b>64</b> 	Fiscal device not personalized<br><b>132</b> 	Fiscal Memory overflow<br><b>153</b> 	Insufficient calls
<br>Note. <b>100</b> - RTC clock not running
<br>Note. <b>64</b> - Fiscal device not personalized
<br>Note. <b>132</b> - Fiscal Memory overflow
<br>Note. <b>153</b> - Insufficient calls
 */
	public FiscalResponse cmd36v0b1() throws IOException{
		// This method differs from b0 only in sending "P" as the payload instead of an empty
		// string. The reply layout is read the same way.
		FiscalResponse ret=null;		String RetStr = "P";

		String respStr;
		String detParam[];

		respStr = customCommand(36, RetStr);
		detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(4);
		ret.put("Left", detParam[0]);
		ret.put("RegDtTm", detParam[1]);
		ret.put("EndDate", detParam[2]);
		ret.put("EIK", detParam[3]);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names Allreceipt - "Allreceipt" 
<br>Parameter <b>Allreceipt</b> has parameter name <i>Allreceipt</i> [DataType String]<br>
where <i>Allreceipt</i> - Total sales until now<br>
<br>Parameter <b>Error code </b> has parameter name <i>ErrCode</i> [DataType String]<br>
where <i>ErrCode</i> - error code<br>
<br> command <b>FGetTnRAllTurnover</b> has command code 38 [ version 0 block 0]
<br>Note. <b>FGetTnRAllTurnover</b> - The command reads the size of the total turnover from the fiscal memory. In case of an error, the command returns error code
 */
	public FiscalResponse cmd38v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;
		String detParam[];

		respStr = customCommand(38, RetStr);
		// Only the first two comma-separated fields are used: index 0 for Allreceipt and index 1
		// for ErrCode.
		detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(2);
		ret.put("Allreceipt", detParam[0]);
		ret.put("ErrCode", detParam[1]);


		return ret;

	}

	/**
	 * 
	 * @return parameters with names AllReceipt - "AllReceipt" 
<br>Parameter <b>AllReceipt</b> has parameter name <i>AllReceipt</i> [DataType String]<br>
<br> command <b>FRInReports</b> has command code 39 [ version 0 block 0]
 */
	public FiscalResponse cmd39v0b0() throws IOException{
		FiscalResponse ret=null;		String RetStr = "";




		String respStr;

		respStr = customCommand(39, RetStr);
		ret = new FiscalResponse(1);
		ret.put("AllReceipt", respStr);


		return ret;

	}

	/**
	 * 
	 * @param text text
	 * 
	 * <br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String with max length 8]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FOpenStorno</b> has command code 41 [ version 0 block 0]
<br>Note. <b>FOpenStorno</b> - Opening a fiscal storno receipt — bulgarian version.
 */
	public FiscalResponse cmd41v0b0(String text) throws IOException{
		if(getChkInputParams()){
	// Only the length is checked here, with no null or empty check. An empty text is therefore
	// passed through as an empty payload.
	if((text.length() > 8)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
		FiscalResponse ret=null;		String RetStr = ""+text;


	// With checks on, this cut has no effect, because a text over 8 characters has already thrown.
	// With checks off, only the first 8 characters are sent.
	if(getAutoCutInputParams()) {
			if((text.length() > 8)) RetStr = text.substring(0,8);
	}
		customCommand(41,RetStr);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * 
	 * <br> command <b>FOpenStorno</b> has command code 41 [ version 0 block 1]
<br>Note. <b>FOpenStorno</b> - Opening a fiscal storno receipt — bulgarian version.
 */
	public FiscalResponse cmd41v0b1() throws IOException{
		FiscalResponse ret=null;
		 // This is the same command code as b0, but it always sends an empty payload.
		 customCommand(41,"");

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param text text
	 * 
	 * <br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String with max length 30]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FOpenInvoice</b> has command code 42 [ version 0 block 0]
<br>Note. <b>FOpenInvoice</b> - Opening a fiscal invoice receipt.
 */
	public FiscalResponse cmd42v0b0(String text) throws IOException{
		if(getChkInputParams()){
	// The limit is 30 characters. Null or empty is rejected only while checks are on.
	if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((text.length() > 30)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");}
		FiscalResponse ret=null;		String RetStr = ""+text;


	// This cut matters only when checks are off. It then keeps the first 30 characters.
	if(getAutoCutInputParams()) {
			if((text.length() > 30)) RetStr = text.substring(0,30);
	}
		customCommand(42,RetStr);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param mode Mode of text
	 * @param text text
	 * 
	 * <br>Parameter <b>Mode of text</b> has parameter name <i>mode</i> [DataType String with max length 1]<br>
where <i>mode</i> parameter defining the type of the string in FP receipt. Possible values: <b>#</b> -	non fiscal string; <b>" "</b> - fiscal string;<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String]<br>
where <i>text</i> - string parameter<br>
	<br> command <b>FPrintText</b> has command code 43 [ version 0 block 0]
<br>Note. <b>FPrintText</b> - Prints a text line in a fiscal or storno receipt.
 */
	public FiscalResponse cmd43v0b0(String mode,String text) throws IOException{
		if(getChkInputParams()){
	// Only mode is validated. text is sent as given, even if it is empty.
	if(mode==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(mode.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		FiscalResponse ret=null;
		 // mode is prepended with no separator, so mode "#" and text "Total" produce "#Total".
		 customCommand(43,""+mode+text);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param text text
	 * @return parameters with names OUTP_STR - "OUTP_STR" 
<br>Parameter <b>OUTP_STR</b> has parameter name <i>OUTP_STR</i> [DataType String]<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String]<br>
where <i>text</i> - string parameter<br>
<br> command <b>FTouchFeed</b> has command code 43 [ version 0 block 1]
<br>Note. <b>FPrintText</b> - Prints a text line in a fiscal or storno receipt.
 */
	public FiscalResponse cmd43v0b1(String text) throws IOException{
		if(getChkInputParams()){
	if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
		// The payload is "I" followed directly by the text. "abc" gives "Iabc".
		FiscalResponse ret=null;		String RetStr = "I";

		RetStr=RetStr+text;


		RetStr=customCommand(43, RetStr);

		// The reply is kept whole under OUTP_STR.
		ret = new FiscalResponse(1);ret.put("OUTP_STR",RetStr);

		return ret;

	}

	/**
	 * 
	 * @param code code
	 * 
	 * <br>Parameter <b>code</b> has parameter name <i>code</i> [DataType String, value 1 to 99]<br>
where <i>code</i> Number of the object to which VAT is charged. Prior to printing of any receipt, register directly the entire VAT groups used, using this command. Once used, the VAT line cannot be changed.<br>
	<br> command <b>FOpenReceipt</b> has command code 44 [ version 0 block 0]
<br>Note. <b>FOpenReceipt</b> - Opening of a new receipt.
 */
	public FiscalResponse cmd44v0b0(String code) throws IOException{
		if(getChkInputParams()){
	// The code must convert to an integer from 1 to 99. Over 99 fails with -10511 and under 1
	// fails with -10512.
	if(code==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(code.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(code) > 99) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(toInt(code)  < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");}
		FiscalResponse ret=null;
		 // The code is sent as the sole payload. The reply is ignored.
		 customCommand(44,""+code);

		ret = new FiscalResponse(0);
		return ret;
	}

	/**
	 * 
	 * @param price price
	 * @param number number
	 * @param text text
	 * @return parameters with names Allreceipt - "Allreceipt" 
<br>Parameter <b>Allreceipt</b> has parameter name <i>Allreceipt</i> [DataType String]<br>
where <i>Allreceipt</i> - Daily limit still left<br>
<br>Parameter <b>Last fiscal receipt</b> has parameter name <i>FiscReceipt</i> [DataType String]<br>
where <i>FiscReceipt</i> - number of last fiscal receipt<br>
<br>Parameter <b>Price</b> has parameter name <i>price</i> [DataType String, value 1 to 16]<br>
<br>Parameter <b>Number</b> has parameter name <i>number</i> [DataType String, value up to 99999999]<br>
where <i>number</i> numerical code for the type of sales(fractional quantities). Types of sales:  /x/ -	storno quantity; <b>x</b> <b>,</b> -	delimiter <b>/</b> <b>,</b> <b>x</b> <b>/</b> <b>,</b> -	post-correction of quantity; <b>x</b> <b>/</b> <b>x</b> <b>,</b> - pre-correction of quantity<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String, value up to 99999]<br>
<br> command <b>FPrintStornoLine</b> has command code 48 [ version 0 block 0]
<br>Note. <b>FPrintStornoLine</b> - Direct cancellation of the last sales record in a fiscal receipt by number.
 */
	public FiscalResponse cmd48v0b0(String price,String number,String text) throws IOException{
		if(getChkInputParams()){
	// price must be 1 to 16 and number at most 99999999. text must be a number at most 99999. Only
	// price has a lower bound.
	if(price==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(price.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(price) > 16) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(toInt(price)  < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");if(number==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(number.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(number) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(text) > 99999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}
		FiscalResponse ret=null;
		String respStr;
		String detParam[];

		// Fields are joined with commas, so price "3", number "100" and text "5" produce
		// "3,100,5". The reply's first two comma-separated fields become Allreceipt and
		// FiscReceipt.
		respStr=customCommand(48,""+price+","+number+","+text);detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(2);
		ret.put("Allreceipt", detParam[0]);
		ret.put("FiscReceipt", detParam[1]);


		return ret;

	}

	/**
	 * 
	 * @param price price
	 * @param number number
	 * @param text text
	 * @return parameters with names Allreceipt - "Allreceipt" 
<br>Parameter <b>Allreceipt</b> has parameter name <i>Allreceipt</i> [DataType String]<br>
where <i>Allreceipt</i> - Daily limit still left<br>
<br>Parameter <b>Last fiscal receipt</b> has parameter name <i>FiscReceipt</i> [DataType String]<br>
where <i>FiscReceipt</i> - number of last fiscal receipt<br>
<br>Parameter <b>Price</b> has parameter name <i>price</i> [DataType String, value 1 to 16]<br>
<br>Parameter <b>Number</b> has parameter name <i>number</i> [DataType String, value up to 99999999]<br>
where <i>number</i> numerical code for the type of sales(fractional quantities). Types of sales:  /x/ -	storno quantity; <b>x</b> <b>,</b> -	delimiter <b>/</b> <b>,</b> <b>x</b> <b>/</b> <b>,</b> -	post-correction of quantity; <b>x</b> <b>/</b> <b>x</b> <b>,</b> - pre-correction of quantity<br>
<br>Parameter <b>text</b> has parameter name <i>text</i> [DataType String, value up to 99999]<br>
<br> command <b>FPrintStornoLine</b> has command code 48 [ version 0 block 1]
<br>Note. <b>FPrintStornoLine</b> - Direct cancellation of the last sales record in a fiscal receipt by number.
 */
	public FiscalResponse cmd48v0b1(String price,String number,String text) throws IOException{
		if(getChkInputParams()){
	if(price==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(price.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(price) > 16) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(toInt(price)  < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");if(number==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(number.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(number) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");if(text==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(text.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toInt(text) > 99999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");}
		FiscalResponse ret=null;
		String respStr;
		String detParam[];

		// This is identical to b0 except that ",I" is appended. The same inputs produce
		// "3,100,5,I".
		respStr=customCommand(48,""+price+","+number+","+text+",I");detParam=split(respStr,new String[]{","});
		ret = new FiscalResponse(2);
		ret.put("Allreceipt", detParam[0]);
		ret.put("FiscReceipt", detParam[1]);


		return ret;

	}

	/**
	 * 
	 * @param name name
	 * @param price price
	 * @param typePrice Line type P - Position/Operation; R - Discount;Charge A - Additional Position/Operation
	 * @param quantity quantity
	 * @param codeGroup Code of group
	 * @param grFlag 1 means the line is classified in group
	 * 
	 * <br>Parameter <b>name</b> has parameter name <i>name</i> [DataType String with max length 30]<br>
where <i>name</i> Name of position/operation (line article description), not to exceed 30 characters, not to be explicitly set to string that begins with the latter part may be mistaken for parameters for the previous command (including '\ n').<br>
<br>Parameter <b>price</b> has parameter name <i>price</i> [DataType String with max length 30]<br>
where <i>price</i> price for 1 piecewise. The value MUST not to exceed 8(eight) integer and 5(five) decimal digits.<br>
<br>Parameter <b>Line type</b> has parameter name <i>typePrice</i> [DataType String with max length 1]<br>
where <i>typePrice</i> Line type P - Position/Operation; R - Discount;Charge A - Additional Position/Operation<br>
<br>Parameter <b>Quantity</b> has parameter name <i>quantity</i> [DataType String]<br>
where <i>quantity</i> may have the following meaning: /x/ -	storno sales of line equal to x. 'x' has 8 integer and 5 decimal digits; x -	sales of line equal to x. 'x' has 8 integer and 5 decimal digits. 'x' has; /x/x2 	In-line post-correction with quantity x times the value of parameter 2. 'x' has 5 integer and 3 decimal digits ;x1x2 pre-correction of line quantity as x1 has 5 integer and 3 decimal digits; x2 - 5 integer and 3 decimal digits. 'x' has<br>
<br>Parameter <b>Code of group</b> has parameter name <i>codeGroup</i> [DataType String]<br>
where <i>codeGroup</i> Code of group<br>
<br>Parameter <b>1 means the line is classified in group</b> has parameter name <i>grFlag</i> [DataType String, value -99 to 99]<br>
where <i>grFlag</i> 1 means the line is classified in group<br>
<br> command <b>FPrintPLU</b> has command code 49 [ version 0 block 0]
<br>Note. <b>FPrintPLU</b> - Sales/Storno of PLU
 */
	public FiscalResponse cmd49v0b0(String name,String price,String typePrice,String quantity,String codeGroup,String grFlag) throws IOException{
		if(getChkInputParams()){
	// name and price must be 1 to 30 characters and typePrice exactly 1. quantity and codeGroup
	// must not exceed 99999999 as decimals. grFlag must lie between -99 and 99.
	if(name==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(name.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((name.length() > 30)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");if(price==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(price.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((price.length() > 30)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");if(typePrice==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(typePrice.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if((typePrice.length() > 1)) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");if(quantity==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(quantity.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toDouble(quantity) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");if(codeGroup==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(codeGroup.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toDouble(codeGroup) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");if(grFlag==null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(grFlag.length()==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");if(toDouble(grFlag) > 99) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");if(toDouble(grFlag) < -99) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");}
		FiscalResponse ret=null;		String RetStr =""+name;

	if(getAutoCutInputParams()) {
			// With checks off and auto-cut on, only the first 30 characters of name are kept.
			if((name.length() > 30)) RetStr = name.substring(0,30);
	}
		// Fields in this payload are separated by a newline, then a tab, then the "*" and the
		// comma. Bread at 1.20, type P, quantity 2, group 5 and flag 1 produce
		// "Bread\n1.20\tP2*5,1".
		RetStr=RetStr+"\n";
	if(getAutoCutInputParams()) {
			// price is cut to its first 30 characters only when auto-cut is on. Otherwise it is
			// appended in full.
			if((price.length() > 30)) RetStr = RetStr + price.substring(0,30);
			else RetStr = RetStr + price;
	}
	else RetStr = RetStr + price;
		RetStr=RetStr+"\t";
	if(getAutoCutInputParams()) {
			if((typePrice.length() > 1)) RetStr = RetStr + typePrice.substring(0,1);
			else RetStr = RetStr + typePrice;
	}
	else RetStr = RetStr + typePrice;
		// Nothing separates the type letter from quantity, so the type must stay exactly one
		// character. With checks on, a longer type is rejected with -10502. With checks off and
		// auto-cut on, it is cut to its first character.
		RetStr=RetStr+quantity;
		RetStr=RetStr+"*";
		RetStr=RetStr+codeGroup;
		RetStr=RetStr+",";
		RetStr=RetStr+grFlag;


		RetStr=customCommand(49, RetStr);

		// The reply from customCommand is stored in RetStr but never read, so the response always
		// holds no values.
		ret = new FiscalResponse(0);

		return ret;

	}

	/**
	 * 
	 * Управление работой фискальный принтер FMP-10BG.
	 */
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

    // Payload: text TAB department TAB price ; value
    public FiscalResponse cmd49v11b1(String note,String qty, String price, String percent) throws IOException {
        // Checks run only when input checking is on, and they run in order: each field is tested
        // for null before length() is called on it, and for emptiness before it is parsed. The
        // first failing check throws, so only the first bad field is reported.
        if(this.getChkInputParams()) {
            // Null and empty both give -10500, so a caller cannot tell them apart by the error
            // number.
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The limit counts Java chars (UTF-16 units), not bytes or printed glyphs. Exactly 30
            // passes and 31 fails.
            if (note.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Together with the next check this allows 1 to 60 inclusive. toInt is called once for
            // each bound, so the text is parsed twice.
            if (toInt(qty) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(qty) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Only the upper bound is tested here. 99999999 itself passes, and 99999999.01 fails
            // with -10506.
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // percent must parse as a number, but no range is enforced on it here.
            if (notDbl(percent)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data = "";
        // With checking on, a note over 30 chars has already thrown -10502. This cut therefore
        // changes the data only when checking is off and auto-cut is on. Example: a 35-char note
        // keeps its first 30 chars and loses the last 5.
        if (this.getAutoCutInputParams()) {
            // If checking is off, a null note throws NullPointerException here. If auto-cut is
            // also off, the plain join writes it as the text null.
            if (note.length() > 30) {
                data += note.substring(0, 30);
            } else {
                data += note;
            }
        } else {
            data += note;
        }
        // data is a String, so += with a char appends the tab character itself, not its numeric
        // code.
        data += '\t';
        data += qty;
        data += '\t';
        data += price;
        data += ';';
        // Example: note "Bread", qty "2", price "1.50", percent "10" give "Bread\t2\t1.50;10".
        data += percent;
        // The fields are sent as typed by the caller. Only the note may be shortened, and no
        // numeric text is reformatted.
        this.customCommand(49,data);
        // The result is always built from 0 and takes nothing from the reply to customCommand.
        // Problems reach the caller only as exceptions.
        return new FiscalResponse( 0);
    }

    // Payload: LF text TAB department TAB price ; value
    public FiscalResponse cmd49v11b2(String note,String qty, String price, String percent) throws IOException {
        if(this.getChkInputParams()) {
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(qty) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(qty) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(percent)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data = "";
        // The line feed goes first, so the payload starts with an empty line before the note.
        // Apart from that it is the same as cmd49v11b1.
        data += '\n';
        if(this.getAutoCutInputParams())
        {
            if(note.length() > 30)
            {
                data += note.substring(0, 30);
            }else{
                data += note ;
            }
        }else{
            data +=  note;
        }

        data +=  '\t';
        data +=  qty;
        data +=  '\t';
        data +=  price;
        data +=  ';';
        data +=  percent;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: TAB department TAB price ; value
    public FiscalResponse cmd49v11b3(String qty, String price, String percent) throws IOException {
        // This variant has no text field, so nothing is cut. It applies the same qty, price and
        // percent rules as the two methods above.
        if(this.getChkInputParams()) {
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(qty) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(qty) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(percent)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data = "";
        // The payload opens with the tab, leaving the text position before it empty. Example: "3",
        // "12.00", "5" give "\t3\t12.00;5".
        data +=  '\t';
        data +=  qty;
        data +=  '\t';
        data +=  price;
        data +=  ';';
        data +=  percent;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: text LF text TAB code price * amount ; value
    public FiscalResponse cmd49v1b0(String disAmount,String operCode,String note,String fiskNum, String price, String qty) throws IOException {
        // In this family, note is limited to one char. fiskNum and price share the 99999999 bound
        // but report different numbers, -10506 and -10508.
        if(this.getChkInputParams()) {
            if (disAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Exactly one char is allowed: empty gave -10500 above, and two or more give -10502.
            if (note.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // qty must parse as a number. No range is checked, unlike the 1 to 60 rule on qty in
            // the v11 variants.
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data= "";
        if(this.getAutoCutInputParams())
        {
            if(disAmount.length() > 30)
            {
                data += disAmount.substring(0, 30);
            }else{
                data += disAmount;
            }
        }else{
            data +=disAmount;
        }

        // The line feed separates the two text fields. Any line feed inside disAmount would add a
        // further line before operCode.
        data+=  '\n';
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 30)
            {
                data+= operCode.substring(0, 30);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        data+= '\t';
        if(this.getAutoCutInputParams())
        {
            // No separator follows this field, so fiskNum starts right after it. Cutting to one
            // char keeps the number in place when checking is off.
            if(note.length() > 1)
            {
                data+= note.substring(0, 1);
            }else{
                data+= note;
            }
        }else{
            data+= note;
        }

        // Example: disAmount "Sale", operCode "Item", note "A", fiskNum "12", price "1.50", qty
        // "2" give "Sale\nItem\tA12*1.50;2".
        data+= fiskNum;
        // A String literal is used here while the other separators are chars. Both append the same
        // single character.
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: text TAB code price * amount ; value
    public FiscalResponse cmd49v1b1(String operCode,String note,String fiskNum, String price, String qty) throws IOException {
        // Same layout as cmd49v1b0 without the leading text and line feed. operCode still allows
        // up to 30 chars, and note exactly one.
        if(this.getChkInputParams()) {
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        // When checking is off and auto-cut is on, operCode is cut to 30 chars and note to one,
        // matching the limits checked above.
        String data= "";
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 30)
            {
                data += operCode.substring(0, 30);
            }else{
                data += operCode;
            }
        }else{
            data +=operCode;
        }

        data+=  '\t';
        if(this.getAutoCutInputParams())
        {
            if(note.length() > 1)
            {
                data+= note.substring(0, 1);
            }else{
                data+= note;
            }
        }else{
            data+= note;
        }

        data+= fiskNum;
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: LF text TAB code price * amount ; value
    public FiscalResponse cmd49v1b2(String disAmount, String operCode, String fiskNum, String price, String qty) throws IOException {
        // Here operCode is the one-char field placed straight before fiskNum, and disAmount is the
        // up-to-30-char text after the leading line feed.
        if(this.getChkInputParams()) {
            if (disAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // operCode is limited to one char in this variant, not 30 as in cmd49v1b0 and
            // cmd49v1b1.
            if (operCode.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }

        String data= "";
        // The leading line feed makes the first line empty, and disAmount fills the text position
        // that operCode has in cmd49v1b0.
        data +=  '\n';
        if(this.getAutoCutInputParams())
        {
            if(disAmount.length() > 30)
            {
                data+= disAmount.substring(0, 30);
            }else{
                data+= disAmount;
            }
        }else{
            data+= disAmount;
        }

        data+= '\t';
        if(this.getAutoCutInputParams())
        {
            // Keeps operCode to one char, so it does not run into fiskNum, which follows with no
            // separator.
            if(operCode.length() > 1)
            {
                data+= operCode.substring(0, 1);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        // Example: disAmount "Sale", operCode "A", fiskNum "12", price "1.50", qty "2" give
        // "\nSale\tA12*1.50;2".
        data+= fiskNum;
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: TAB code price * amount ; value
    public FiscalResponse cmd49v1b3(String operCode,String fiskNum, String price, String qty) throws IOException {
        // Only the one-char field and the numeric fields remain. The payload starts with a tab, so
        // the text position before it is empty.
        if(this.getChkInputParams()) {
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(qty)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String data= "";

        data+=  '\t';
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 1)
            {
                data+= operCode.substring(0, 1);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        // Example: operCode "A", fiskNum "12", price "1.50", qty "2" give "\tA12*1.50;2".
        data+= fiskNum;
        data+= "*";
        data+= price;
        data+= ';';
        data+= qty;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

    // Payload: text LF text TAB code price * amount
    public FiscalResponse cmd49v2b0(String disAmount,String operCode,String note, String fiskNum, String price) throws IOException {
        // Same checks as cmd49v1b0 except that there is no qty, so the payload ends at price.
        if(this.getChkInputParams()) {
            if (disAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (disAmount.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (operCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (operCode.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (note == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (note.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (fiskNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (fiskNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(fiskNum) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(price) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }
        String data= "";
        if(this.getAutoCutInputParams())
        {
            if(disAmount.length() > 30)
            {
                data += disAmount.substring(0, 30);
            }else{
                data += disAmount;
            }
        }else{
            data +=disAmount;
        }

        data+=  '\n';
        if(this.getAutoCutInputParams())
        {
            if(operCode.length() > 30)
            {
                data+= operCode.substring(0, 30);
            }else{
                data+= operCode;
            }
        }else{
            data+= operCode;
        }

        data+= '\t';
        if(this.getAutoCutInputParams())
        {
            if(note.length() > 1)
            {
                data+= note.substring(0, 1);
            }else{
                data+= note;
            }
        }else{
            data+= note;
        }

        // With no ";" part, price is the last field. Example: "Sale", "Item", "A", "12", "1.50"
        // give "Sale\nItem\tA12*1.50".
        data+= fiskNum;
        data+= "*";
        data+= price;
        this.customCommand(49,data);
        return new FiscalResponse( 0);
    }

	/**
	 * Driver for the FMP10BG fiscal printer.
	 */
    /**
     * Sends command 49 with the data "ItemTxt\tTaxCdPrice*Qty".
     * @param ItemTxt not null, length (1..30)
     * @param TaxCd not null, length (1)
     * @param Price not null, not above 99999999
     * @param Qty not null, not above 99999999
     * @return response with code 0
     */
    public FiscalResponse cmd49v2b1(
        String ItemTxt,
        String TaxCd,
        String Price,
        String Qty
    ) throws IOException {

        // Every check below runs only when getChkInputParams() is set, and each failure throws
        // IllegalArgumentException before anything is sent. With checks off, a null argument
        // reaches length() in the auto-cut branch, or StringBuilder appends it as the text "null".
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Null and empty both give -10500, and over-length gives -10502, so the code alone
            // does not tell which of the two empty cases failed.
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (TaxCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // TaxCd is joined straight onto Price with no separator, so its fixed length of one
            // character is what keeps the two fields apart.
            if (TaxCd.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // This is only an upper bound, so negative values pass. The compare is on a double:
            // "99999999" passes and "99999999.01" fails with -10506.
            if ((toDouble(Price)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        // Example: ItemTxt "Bread", TaxCd "A", Price "1.50", Qty "2" give "Bread\tA1.50*2".
        StringBuilder cmdBuf = new StringBuilder();

        // With checks on, over-long text was already rejected, so this cut only changes data when
        // checks are off. A 35-character ItemTxt is then sent as its first 30 characters.
        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\t");
        if (getAutoCutInputParams()) {
            if (TaxCd.length() > 1) {
                cmdBuf.append(TaxCd.substring(0, 1));
            } else {
                cmdBuf.append(TaxCd);
            }
        } else {
            cmdBuf.append(TaxCd);
        }
        // Price and Qty go out exactly as passed, with no cutting or reformatting.
        cmdBuf.append(Price);
        cmdBuf.append("*");
        cmdBuf.append(Qty);

        // 0x31 is 49, the command number in the method description.
        customCommand(0x31, cmdBuf.toString());
        // The code is always 0, whatever the printer did. A failure in customCommand reaches the
        // caller only as an exception.
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\nItemTxt\tDptCdPrice*Qty".
     * @param ItemTxt not null, length (1..30)
     * @param DptCd not null, length (1)
     * @param Price not null, not above 99999999
     * @param Qty not null, not above 99999999
     * @return response with code 0
     */
    public FiscalResponse cmd49v2b2(
        String ItemTxt,
        String DptCd,
        String Price,
        String Qty
    ) throws IOException {

        // These are the same checks and error numbers as cmd49v2b1, with DptCd in place of TaxCd.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Price)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        // This leading newline is the only framing difference from cmd49v2b1, so it must stay the
        // first character.
        cmdBuf.append("\n");

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\t");
        // DptCd is joined to Price with no separator, so it relies on being exactly one character.
        if (getAutoCutInputParams()) {
            if (DptCd.length() > 1) {
                cmdBuf.append(DptCd.substring(0, 1));
            } else {
                cmdBuf.append(DptCd);
            }
        } else {
            cmdBuf.append(DptCd);
        }
        cmdBuf.append(Price);
        cmdBuf.append("*");
        cmdBuf.append(Qty);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\tModeOpTaxCd*ItemTxt".
     * @param ModeOp not null, length (1)
     * @param TaxCd not null, not above 99999999
     * @param ItemTxt not null, not above 99999999
     * @return response with code 0
     */
    public FiscalResponse cmd49v2b3(
        String ModeOp,
        String TaxCd,
        String ItemTxt
    ) throws IOException {

        // Only ModeOp is length-checked. TaxCd and ItemTxt are checked as numbers, each with only
        // an upper bound of 99999999 and different error numbers.
        if (getChkInputParams()) {
            if (ModeOp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ModeOp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ModeOp.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (TaxCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(TaxCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(ItemTxt)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        // The data must start with a tab, ahead of ModeOp.
        cmdBuf.append("\t");

        if (getAutoCutInputParams()) {
            if (ModeOp.length() > 1) {
                cmdBuf.append(ModeOp.substring(0, 1));
            } else {
                cmdBuf.append(ModeOp);
            }
        } else {
            cmdBuf.append(ModeOp);
        }
        // TaxCd follows the one-character ModeOp with no separator and is never cut. Example:
        // ModeOp "A", TaxCd "10", ItemTxt "2" give "\tA10*2".
        cmdBuf.append(TaxCd);
        cmdBuf.append("*");
        cmdBuf.append(ItemTxt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "ItemTxt\nItemCd\tPrice\tQty*DptCd,TaxRt".
     * @param ItemTxt not null, length (1..30)
     * @param ItemCd not null, length (1..30)
     * @param Price not null, 1..60
     * @param Qty not null, not above 99999999
     * @param DptCd not null, not above 99999999
     * @param TaxRt not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b0(
        String ItemTxt,
        String ItemCd,
        String Price,
        String Qty,
        String DptCd,
        String TaxRt
    ) throws IOException {

        // In this overload Price is parsed with toInt and must lie in 1..60 inclusive. TaxRt is
        // compared as a double against -99..99 inclusive.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (ItemCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemCd.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Values above 60 give -10511 and values below 1 give -10512. Both tests parse Price
            // again.
            if ((toInt(Price)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(Price)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Here Qty's bound fails with -10506 and DptCd's with -10508, which is the reverse of
            // the numbering used for Price and Qty in the v2 overloads.
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (TaxRt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxRt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // -10506 is used above 99 and -10507 below -99, so 99 and -99 themselves pass.
            if ((toDouble(TaxRt)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(TaxRt)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        // Example: ItemTxt "Milk", ItemCd "123", Price "5", Qty "2", DptCd "1", TaxRt "20" give
        // "Milk\n123\t5\t2*1,20".
        StringBuilder cmdBuf = new StringBuilder();

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\n");
        // ItemCd is cut at 30 characters like ItemTxt, and only when auto-cut is on.
        if (getAutoCutInputParams()) {
            if (ItemCd.length() > 30) {
                cmdBuf.append(ItemCd.substring(0, 30));
            } else {
                cmdBuf.append(ItemCd);
            }
        } else {
            cmdBuf.append(ItemCd);
        }
        // Only the two text fields are ever cut. Every field from here on is sent unchanged.
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("\t");
        cmdBuf.append(Qty);
        cmdBuf.append("*");
        cmdBuf.append(DptCd);
        cmdBuf.append(",");
        cmdBuf.append(TaxRt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "ItemTxt\tPrice\tQty*DptCd,TaxRt".
     * @param ItemTxt not null, length (1..30)
     * @param Price not null, 1..60
     * @param Qty not null, not above 99999999
     * @param DptCd not null, not above 99999999
     * @param TaxRt not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b1(
        String ItemTxt,
        String Price,
        String Qty,
        String DptCd,
        String TaxRt
    ) throws IOException {

        // These are the same checks and error numbers as cmd49v3b0, without ItemCd.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toInt(Price)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(Price)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (TaxRt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxRt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(TaxRt)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(TaxRt)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        // Example: ItemTxt "Milk", Price "5", Qty "2", DptCd "1", TaxRt "20" give
        // "Milk\t5\t2*1,20".
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("\t");
        cmdBuf.append(Qty);
        cmdBuf.append("*");
        cmdBuf.append(DptCd);
        cmdBuf.append(",");
        cmdBuf.append(TaxRt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\nItemTxt\tPrice\tQty*DptCd,TaxRt".
     * @param ItemTxt not null, length (1..30)
     * @param Price not null, 1..60
     * @param Qty not null, not above 99999999
     * @param DptCd not null, not above 99999999
     * @param TaxRt not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b2(
        String ItemTxt,
        String Price,
        String Qty,
        String DptCd,
        String TaxRt
    ) throws IOException {

        // These are the same checks and error numbers as cmd49v3b1.
        if (getChkInputParams()) {
            if (ItemTxt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemTxt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toInt(Price)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(Price)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (TaxRt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TaxRt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(TaxRt)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(TaxRt)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        StringBuilder cmdBuf = new StringBuilder();

        // This leading newline is the only difference from cmd49v3b1's data, so it must stay
        // first.
        cmdBuf.append("\n");

        if (getAutoCutInputParams()) {
            if (ItemTxt.length() > 30) {
                cmdBuf.append(ItemTxt.substring(0, 30));
            } else {
                cmdBuf.append(ItemTxt);
            }
        } else {
            cmdBuf.append(ItemTxt);
        }
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("\t");
        cmdBuf.append(Qty);
        cmdBuf.append("*");
        cmdBuf.append(DptCd);
        cmdBuf.append(",");
        cmdBuf.append(TaxRt);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }



    /**
     * Sends command 49 with the data "\tRepCd\tPrice*Qty,DptCd".
     * @param RepCd not null, 1..60
     * @param Price not null, not above 99999999
     * @param Qty not null, not above 99999999
     * @param DptCd not null, -99..99
     * @return response with code 0
     */
    public FiscalResponse cmd49v3b3(
        String RepCd,
        String Price,
        String Qty,
        String DptCd
    ) throws IOException {

        // RepCd is parsed with toInt and must lie in 1..60 inclusive. DptCd is compared as a
        // double against -99..99 inclusive.
        if (getChkInputParams()) {
            if (RepCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (RepCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toInt(RepCd)) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if ((toInt(RepCd)) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Price)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (Qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(Qty)) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            }
            if (DptCd == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DptCd.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if ((toDouble(DptCd)) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if ((toDouble(DptCd)) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        // This overload has no auto-cut branch, so with checks off every value is sent exactly as
        // passed.
        StringBuilder cmdBuf = new StringBuilder();

        // Example: RepCd "5", Price "1.00", Qty "2", DptCd "3" give "\t5\t1.00*2,3".
        cmdBuf.append("\t");
        cmdBuf.append(RepCd);
        cmdBuf.append("\t");
        cmdBuf.append(Price);
        cmdBuf.append("*");
        cmdBuf.append(Qty);
        cmdBuf.append(",");
        cmdBuf.append(DptCd);

        customCommand(0x31, cmdBuf.toString());
        return new FiscalResponse(0);
    }

	/**
	 * FMP-10BG fiscal printer.
	 */
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b0(String itemName, String itemCode, String quantity, String price, String vatRate, String vatGroup) throws IOException
	{		
		// Sends the full form of command 49, with name, code and VAT group. The checks run only
		// when getChkInputParams() is true. Each null test comes before its length test, so
		// length() is never called on null there. Null and empty input both throw -10500. Quantity
		// must be 1..60 inclusive: toInt above 60 gives -10511, below 1 gives -10512. Price and
		// VAT rate have only an upper bound of 99999999, and the VAT group only has to pass
		// notDbl.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		String _itemName = "";
		
		// When the checks are off, a null name reaches length() here and throws
		// NullPointerException. If auto-cut is also off, Java string concatenation turns a null
		// name into the text "null" instead.
		if (getAutoCutInputParams()) {
			// Truncation only changes the value when the checks are off, because with checks on a
			// name over 30 characters has already thrown -10502. Example: a 35-character name
			// keeps its first 30 characters. substring counts UTF-16 units, not bytes.
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;
		} else {
			_itemName = _itemName + itemName;				
		}
		// Name and code share one field split by a newline. The tab after the code closes that
		// field.
		params = params + _itemName + '\n'; // [NEXT PARAMETER]
				
		String _itemCode = "";
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
			
		// The order sent is quantity, tab, price, '*', VAT rate, ';', VAT group. Example: ("Milk",
		// "A1", "2", "1.50", "20", "1") gives "Milk\nA1\t2\t1.50*20;1".
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		params = params + vatGroup;
		// 0x0031 is 49 decimal, the command number named in the Javadoc.
		customCommand(0x0031, params);
		// The response is always built with 0x0 and carries nothing taken from the customCommand
		// call.
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b1(String itemName, String quantity, String price, String vatRate, String vatGroup) throws IOException
	{
		// Name-only form of command 49. It runs the same checks as cmd49v4b0 without the article
		// code.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		String _itemName = "";
		// As in cmd49v4b0, cutting to 30 characters matters only when the checks are off, since a
		// longer name already threw -10502.
		if (getAutoCutInputParams()) {
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;
		} else {
			_itemName = _itemName + itemName;				
		}
		// The name is closed by a tab, not a newline, so no code follows it in the first field.
		// Example: ("Milk", "2", "1.50", "20", "1") gives "Milk\t2\t1.50*20;1".
		params = params + _itemName + '\t'; // [NEXT PARAMETER]
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		params = params + vatGroup;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b2(String itemCode, String quantity, String price, String vatRate, String vatGroup) throws IOException
	{
		// Code-only form of command 49. It runs the same checks as cmd49v4b0 without the article
		// name.
		if (getChkInputParams()) {
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		// A leading newline stands for an empty name, so the code keeps the position after the
		// newline that it has in cmd49v4b0.
		params = params + '\n'; // [NEXT PARAMETER]
		
		String _itemCode = "";
		// With checks off, a null code throws NullPointerException here under auto-cut and becomes
		// "null" without it.
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
		
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		// Example: ("A1", "2", "1.50", "20", "1") gives "\nA1\t2\t1.50*20;1".
		params = params + vatGroup;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @param vatGroup VAT group. Numeric value.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b3(String quantity, String price, String vatRate, String vatGroup) throws IOException
	{
		// Form of command 49 with neither name nor code. Only quantity, price, VAT rate and group
		// are checked.
		if (getChkInputParams()) {
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// [IN]: VAT group. Numeric value.
			if (vatGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(vatGroup)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		
		String params = "";
		// A lone tab stands for an empty name-and-code field, so quantity stays the second field.
		// Example: ("1", "2.00", "9", "1") gives "\t1\t2.00*9;1".
		params = params + '\t'; // [NEXT PARAMETER]
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate + ';'; // [NEXT PARAMETER]
		params = params + vatGroup;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b0(String itemName, String itemCode, String quantity, String price, String vatRate) throws IOException
	{
		// The v5 forms take no VAT group. These are the same checks as cmd49v4b0 without the group
		// test.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		String _itemName = "";
		if (getAutoCutInputParams()) {
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;
		} else {
			_itemName = _itemName + itemName;				
		}
		params = params + _itemName + '\n'; // [NEXT PARAMETER]
				
		String _itemCode = "";
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
				
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		// With no group, the string ends at the VAT rate and carries no ';'. Example: ("Milk",
		// "A1", "2", "1.50", "20") gives "Milk\nA1\t2\t1.50*20".
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemName Article name. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b1(String itemName, String quantity, String price, String vatRate) throws IOException
	{
		// Name-only form without VAT group. It runs the checks of cmd49v4b1 without the group
		// test.
		if (getChkInputParams()) {
			// [IN]: Article name. Length[1..30].
			if (itemName == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemName.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		String _itemName = "";
		if (getAutoCutInputParams()) {
			if (itemName.length() > 30) _itemName = _itemName + itemName.substring(0, 30);
			else _itemName = _itemName + itemName;				
		} else {
			_itemName = _itemName + itemName;				
		}
		params = params + _itemName + '\t'; // [NEXT PARAMETER]
		
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		// Example: ("Milk", "2", "1.50", "20") gives "Milk\t2\t1.50*20".
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param itemCode Article code. Length[1..30].
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b2(String itemCode, String quantity, String price, String vatRate) throws IOException
	{
		// Code-only form without VAT group. It runs the checks of cmd49v4b2 without the group
		// test.
		if (getChkInputParams()) {
			// [IN]: Article code. Length[1..30].
			if (itemCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			else if (itemCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (itemCode.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		// The leading newline marks an empty name, as in cmd49v4b2.
		params = params + '\n'; // [NEXT PARAMETER]
				
		String _itemCode = "";
		if (getAutoCutInputParams()) {
			if (itemCode.length() > 30) _itemCode = _itemCode + itemCode.substring(0, 30);
			else _itemCode = _itemCode + itemCode;
		} else {
			_itemCode = _itemCode + itemCode;				
		}
		params = params + _itemCode + '\t'; // [NEXT PARAMETER]
				
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		// Example: ("A1", "2", "1.50", "20") gives "\nA1\t2\t1.50*20".
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}
	
	/**
	 * Sends command 49.
	 * @param quantity Article quantity. Value[1..60].
	 * @param price Price. Max value 99999999.
	 * @param vatRate VAT rate. Max value 99999999.
	 * @return FiscalResponse
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b3(String quantity, String price, String vatRate) throws IOException
	{
		// Form without name, code or VAT group. Only quantity, price and VAT rate are checked.
		if (getChkInputParams()) {
			// [IN]: Article quantity. Value[1..60].
			if (quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(quantity) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(quantity) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			// [IN]: Price. Max value 99999999.
			if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(price) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			// [IN]: VAT rate. Max value 99999999.
			if (vatRate == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (vatRate.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(vatRate) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		
		String params = "";
		// The lone tab keeps the empty name-and-code field. Example: ("1", "2.00", "9") gives
		// "\t1\t2.00*9".
		params = params + '\t'; // [NEXT PARAMETER]
		params = params + quantity + '\t'; // [NEXT PARAMETER]
		params = params + price + '*'; // [NEXT PARAMETER]
		params = params + vatRate;
		customCommand(0x0031, params);
		return new FiscalResponse(0x0);
	}

	/**
	 * Builds the text of command 49 variants for this printer, with each variant leaving out different
	 * leading fields. The printer gets the fields joined in a fixed order, so changing a separator or
	 * the order changes how it reads them.
	 */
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

	/**
	 * Command wrappers for this printer model. Each method checks its inputs when checking is enabled,
	 * builds the command data string with fixed separators, and sends it through customCommand. Field
	 * order and separators are positional, so changing any appended character changes what the printer
	 * receives.
	 */
    /**
     Command 49: sends the fields separated by a tab and ';'.
     @param plucode Text, size up to 30
     @param uP Single symbol
     @param qty Number, up to 99999999
     @param dPrtOp Numeric value
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd49v8b1( String plucode, String uP, String qty , String dPrtOp ) throws IOException {
        // These checks run only when getChkInputParams() is true. With checks off, no null, empty,
        // length or range rule is enforced before the string is built.
        if(getChkInputParams()){
            if (plucode==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (uP==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (qty==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qty.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // 9.9999999E07 is 99999999, the "up to 99999999" limit in the doc. Only the upper
            // bound is tested here.
            if (toDouble(qty)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (dPrtOp==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (dPrtOp.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(dPrtOp))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        String cmdData = "";
        // With checks on, a plucode over 30 characters has already been rejected, so this cut only
        // takes effect when checks are off. It keeps the first 30 characters, for example 35
        // characters become 30.
        if (getAutoCutInputParams())
            cmdData = (plucode.length()>30?cmdData + plucode.substring(0,30):cmdData + plucode);
        else cmdData = cmdData + plucode;
        cmdData = cmdData + "\t";
        // This truncates uP to its first symbol when auto-cut is on. That keeps qty at a fixed
        // offset after the tab.
        if (getAutoCutInputParams())
            cmdData = (uP.length()>1?cmdData + uP.substring(0,1):cmdData + uP);
        else cmdData = cmdData + uP;
        // No separator goes between uP and qty; the quantity starts right after the one-symbol uP.
        // For example, plucode "123", uP "A", qty "2.5" and dPrtOp "10" give "123\tA2.5;10". This
        // is why uP is limited to exactly one character.
        cmdData = cmdData + qty;
        cmdData = cmdData + ";";
        cmdData = cmdData + dPrtOp;
        // The reply from command 49 is not read. The returned response is always empty with
        // capacity 0, whatever the printer answered.
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Same as cmd49v8b1, except the data starts with a line feed before plucode. For example,
     * "123", "A", "2.5" and "10" give "\n123\tA2.5;10".
     */
    public FiscalResponse cmd49v8b2( String plucode, String uP, String qty , String dPrtOp ) throws IOException {
        if(getChkInputParams()){
            if (plucode==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (plucode.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (uP==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (qty==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qty.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(qty)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (dPrtOp==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (dPrtOp.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(dPrtOp))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        String cmdData = "";
        // This leading line feed is the only difference from cmd49v8b1. Field order and the checks
        // are the same.
        cmdData = cmdData + "\n";
        if (getAutoCutInputParams())
            cmdData = (plucode.length()>30?cmdData + plucode.substring(0,30):cmdData + plucode);
        else cmdData = cmdData + plucode;
        cmdData = cmdData + "\t";
        if (getAutoCutInputParams())
            cmdData = (uP.length()>1?cmdData + uP.substring(0,1):cmdData + uP);
        else cmdData = cmdData + uP;
        cmdData = cmdData + qty;
        cmdData = cmdData + ";";
        cmdData = cmdData + dPrtOp;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant of command 49 without plucode. The data starts with a tab, so uP, qty and dPrtOp sit
     * in the same positions as in cmd49v8b1. For example, "A", "2.5" and "10" give "\tA2.5;10".
     */
    public FiscalResponse cmd49v8b3( String uP, String qty , String dPrtOp ) throws IOException {
        if(getChkInputParams()){
            if (uP==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (uP.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (qty==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qty.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(qty)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (dPrtOp==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (dPrtOp.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(dPrtOp))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        String cmdData = "";
        cmdData = cmdData + "\t";
        if (getAutoCutInputParams())
            cmdData = (uP.length()>1?cmdData + uP.substring(0,1):cmdData + uP);
        else cmdData = cmdData + uP;
        cmdData = cmdData + qty;
        cmdData = cmdData + ";";
        cmdData = cmdData + dPrtOp;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     Command 49: sends the fields separated by a line feed and tabs.
     @param text1 Text, size up to 30
     @param text2 Text, size up to 30
     @param deptNo Number, 1 - 60
     @param amount Number, up to 99999999
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd49v9b0( String text1, String text2, String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (text1==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (text2==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // deptNo must be in 1 to 60 inclusive. Values above 60 give -10511 and values below 1
            // give -10512.
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        if (getAutoCutInputParams())
            cmdData = (text1.length()>30?cmdData + text1.substring(0,30):cmdData + text1);
        else cmdData = cmdData + text1;
        // A line feed separates text1 from text2. Tabs then separate deptNo and amount, so "X",
        // "Y", "5" and "12.50" give "X\nY\t5\t12.50".
        cmdData = cmdData + "\n";
        if (getAutoCutInputParams())
            cmdData = (text2.length()>30?cmdData + text2.substring(0,30):cmdData + text2);
        else cmdData = cmdData + text2;
        cmdData = cmdData + "\t";
        // deptNo and amount are sent as given, with no auto-cut. Only the range checks above limit
        // them.
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant with only text1. It sends text1, then tab, deptNo, tab, amount, for example
     * "X\t5\t12.50".
     */
    public FiscalResponse cmd49v9b1( String text1, String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (text1==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text1.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        if (getAutoCutInputParams())
            cmdData = (text1.length()>30?cmdData + text1.substring(0,30):cmdData + text1);
        else cmdData = cmdData + text1;
        cmdData = cmdData + "\t";
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant with only text2. The leading line feed keeps text2 in the second-line position, for
     * example "\nY\t5\t12.50".
     */
    public FiscalResponse cmd49v9b2( String text2, String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (text2==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (text2.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        cmdData = cmdData + "\n";
        if (getAutoCutInputParams())
            cmdData = (text2.length()>30?cmdData + text2.substring(0,30):cmdData + text2);
        else cmdData = cmdData + text2;
        cmdData = cmdData + "\t";
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     * Variant with no texts. The data starts with a tab, for example "\t5\t12.50", so deptNo and
     * amount keep their tab-delimited positions.
     */
    public FiscalResponse cmd49v9b3( String deptNo, String amount ) throws IOException {
        if(getChkInputParams()){
            if (deptNo==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (deptNo.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(deptNo)>60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(deptNo)<1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (amount==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (amount.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(amount)>9.9999999E07)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }
        String cmdData = "";
        cmdData = cmdData + "\t";
        cmdData = cmdData + deptNo;
        cmdData = cmdData + "\t";
        cmdData = cmdData + amount;
        customCommand( 49,cmdData);
        return new FiscalResponse(  0 );
    }

    /**
     Command 50
     @param cmDt First parameter, size up to 6
     @param tlX Second parameter, size up to 6
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd50v0b0( String cmDt, String tlX ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()>6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()>6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String cmdData = "";
        // With checks on, a cmDt over 6 characters is already rejected, so the cut to 6 matters
        // only when checks are off. The same holds for tlX below.
        if (getAutoCutInputParams())
            cmdData = (cmDt.length()>6?cmdData + cmDt.substring(0,6):cmdData + cmDt);
        else cmdData = cmdData + cmDt;
        // A comma separates the two parameters of command 50, for example "ABC,12".
        cmdData = cmdData + ",";
        if (getAutoCutInputParams())
            cmdData = (tlX.length()>6?cmdData + tlX.substring(0,6):cmdData + tlX);
        else cmdData = cmdData + tlX;
        // The reply must contain at least 9 comma-separated fields. With fewer, indexing tOperia
        // throws ArrayIndexOutOfBoundsException.
        String[]  tOperia = split(customCommand(  50, cmdData  ),new String[]{","});
        // The capacity 10 matches the ten keys put below: F_RESULT, AA through HH, and DDMMYY.
        FiscalResponse oNe = new FiscalResponse(  10  );
        // The first reply field holds two values. Its first character is F_RESULT and the rest is
        // AA. For example, "P123" gives F_RESULT "P" and AA "123". An empty first field makes
        // substring(0,1) throw.
        oNe.put( "F_RESULT",  tOperia[0].substring(0,1) );
        oNe.put( "AA",  tOperia[0].substring(1) );
        oNe.put( "BB",  tOperia[1].substring(0) );
        oNe.put( "CC",  tOperia[2].substring(0) );
        oNe.put( "DD",  tOperia[3].substring(0) );
        oNe.put( "EE",  tOperia[4].substring(0) );
        oNe.put( "FF",  tOperia[5].substring(0) );
        oNe.put( "GG",  tOperia[6].substring(0) );
        oNe.put( "HH",  tOperia[7].substring(0) );
        oNe.put( "DDMMYY",  tOperia[8].substring(0) );
        return oNe;
    }

    /**
     Command 51: returns the subtotal and the tax group values.
     @param cmDt Numeric symbol, 0 - 1
     @param tlX Numeric symbol, 0 - 1
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd51v0b0( String cmDt, String tlX ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Only values above 1 are rejected here with -10511. No lower-bound check is made.
            if(toInt(cmDt)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(tlX)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }

        String cmdData = "";
        // cmDt and tlX are joined with no separator. This relies on each being one digit, for
        // example "1" and "0" give "10".
        cmdData = cmdData + cmDt;
        cmdData = cmdData + tlX;

        // The reply must contain at least 9 comma-separated fields, the subtotal and then tax
        // groups A to H. Fewer fields throw ArrayIndexOutOfBoundsException.
        String[]  tOperia = split(customCommand(  51, cmdData  ),new String[]{","});
        // The capacity 9 matches the nine keys SubTotal and TaxA to TaxH.
        FiscalResponse oNe = new FiscalResponse(  9  );
        oNe.put( "SubTotal",  tOperia[0] );
        oNe.put( "TaxA",  tOperia[1] );
        oNe.put( "TaxB",  tOperia[2] );
        oNe.put( "TaxC",  tOperia[3] );
        oNe.put( "TaxD",  tOperia[4] );
        oNe.put( "TaxE",  tOperia[5] );
        oNe.put( "TaxF",  tOperia[6] );
        oNe.put( "TaxG",  tOperia[7] );
        oNe.put( "TaxH",  tOperia[8] );
        return oNe;
    }

    /**
     Command 51 with an extra value after ','.
     @param cmDt Numeric symbol, 0 - 1
     @param tlX Numeric symbol, 0 - 1
     @param tTail Extra value
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd51v0b1( String cmDt, String tlX, String tTail ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(cmDt)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(tlX)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tTail)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tTail.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        String cmdData = "";
        cmdData = cmdData + cmDt;
        cmdData = cmdData + tlX;
        // A comma after the two digits separates tTail, for example "10,XYZ". The reply is parsed
        // exactly as in cmd51v0b0.
        cmdData = cmdData + ",";
        cmdData = cmdData + tTail;
        String[]  tOperia = split(customCommand(  51, cmdData  ),new String[]{","});
        FiscalResponse oNe = new FiscalResponse(  9  );
        oNe.put( "SubTotal",  tOperia[0] );
        oNe.put( "TaxA",  tOperia[1] );
        oNe.put( "TaxB",  tOperia[2] );
        oNe.put( "TaxC",  tOperia[3] );
        oNe.put( "TaxD",  tOperia[4] );
        oNe.put( "TaxE",  tOperia[5] );
        oNe.put( "TaxF",  tOperia[6] );
        oNe.put( "TaxG",  tOperia[7] );
        oNe.put( "TaxH",  tOperia[8] );
        return oNe;
    }

    /**
     Command 51 with an extra value after ';'.
     @param cmDt Numeric symbol, 0 - 1
     @param tlX Numeric symbol, 0 - 1
     @param tTail Extra value
     @return Result object {@link FiscalResponse}
     */
    public FiscalResponse cmd51v0b2( String cmDt, String tlX, String tTail ) throws IOException {
        if(getChkInputParams()){
            if(null==cmDt)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cmDt.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(cmDt)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tlX)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tlX.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(tlX)>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(null==tTail)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(tTail.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }

        String cmdData = "";
        cmdData = cmdData + cmDt;
        cmdData = cmdData + tlX;
        // A semicolon rather than a comma precedes tTail here, for example "10;XYZ". This is the
        // only difference from cmd51v0b1.
        cmdData = cmdData + ";";
        cmdData = cmdData + tTail;
        // The reply is still split on commas, independent of the separator sent before tTail.
        String[]  tOperia = split(customCommand(  51, cmdData  ),new String[]{","});
        FiscalResponse oNe = new FiscalResponse(  9  );
        oNe.put( "SubTotal",  tOperia[0] );
        oNe.put( "TaxA",  tOperia[1] );
        oNe.put( "TaxB",  tOperia[2] );
        oNe.put( "TaxC",  tOperia[3] );
        oNe.put( "TaxD",  tOperia[4] );
        oNe.put( "TaxE",  tOperia[5] );
        oNe.put( "TaxF",  tOperia[6] );
        oNe.put( "TaxG",  tOperia[7] );
        oNe.put( "TaxH",  tOperia[8] );
        return oNe;
    }

	/**
	 * Every command here builds one data string, sends it with customCommand under a fixed command
	 * number and, where a reply is read, splits it on commas.
	 */
/** 
 * <p>Command 53 with two text lines, a payment type and an amount.</p> 
 * @return <p>"PaidCode" and "Amount_Out" from the reply</p> 
 */
	public FiscalResponse cmd53v0b0(String abonentNumber,String prefixNumber,String paymentType,String amount)
	throws IOException
	{
		
		 // The checks run only when getChkInputParams() is true; otherwise every field is sent as
		 // given.
		 if(getChkInputParams()) { 
				 if (abonentNumber.length() >36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (prefixNumber.length() >36) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (paymentType == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (paymentType.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 boolean hasDefined = false; 
				 String[] defaultPaymentTypes = new String[]{"P","N","C","D","I","J","K"};
		
				 for(int i = 0; i < defaultPaymentTypes.length; i++) { 
						 // The comparison is exact and case-sensitive, so "p" or " P" is rejected
						 // with -10504; only these seven single letters pass.
						 if (defaultPaymentTypes[i].equals(paymentType)) {
							hasDefined = true; 
							break; 
						 } 
				} 
				 if (!hasDefined) throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 // The upper bound is inclusive, so an amount of 999999999 passes and anything
				 // above it fails with -10506.
				 if (toDouble(amount) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String data=(getAutoCutInputParams()) ? (abonentNumber.length() > 36) ? ""+abonentNumber.substring(0, 36) : ""+abonentNumber : ""+abonentNumber;
		
		data=data+"\n";
		
		// With auto-cut on, text over 36 characters is cut to its first 36. With checks also on,
		// such text has already thrown -10502, so the cut only takes effect when checks are off.
		data=(getAutoCutInputParams()) ? (prefixNumber.length() > 36) ? data+prefixNumber.substring(0, 36) : data+prefixNumber : data+prefixNumber;
		
		data=data+"\t";
		
		data=data+paymentType;
		
		data=data+"+";
		
		data=data+amount;
		
		// For abonent "12345", prefix "AB", type "P" and amount "10.50", the data sent is
		// "12345\nAB\tP+10.50".
		String reply=customCommand(53, data);
		String[] reply_decomposed=split(reply,new String[]{","});
		FiscalResponse ret = new FiscalResponse(2);
		 // first field: one-character payment code followed by the amount
		 ret.put("PaidCode", reply_decomposed[0].substring(0,1));
		 // If the first reply field is empty, substring(0,1) above throws
		 // StringIndexOutOfBoundsException before anything is returned.
		 ret.put("Amount_Out", reply_decomposed[0].substring(1));
		 return ret;
	}

/** 
 * <p>Command 53 with a payment type and an amount only.</p> 
 * @return <p>"PaidCode" and "Amount_Out" from the reply</p> 
 */
	public FiscalResponse cmd53v0b1(String paymentType,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (paymentType == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (paymentType.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 boolean hasDefined = false; 
				 String[] defaultPaymentTypes = new String[]{"P","N","C","D","I","J","K"};
		
				 for(int i = 0; i < defaultPaymentTypes.length; i++) { 
						 if (defaultPaymentTypes[i].equals(paymentType)) {
							hasDefined = true; 
							break; 
						 } 
				} 
				 if (!hasDefined) throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (toDouble(amount) > 9.99999999E8) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String data="";
		
		// The data begins with a tab and has no text before it. For type "N" and amount "5.00" it
		// is "\tN+5.00".
		data=data+"\t";
		
		data=data+paymentType;
		
		data=data+"+";
		
		data=data+amount;
		
		String reply=customCommand(53, data);
		String[] reply_decomposed=split(reply,new String[]{","});
		FiscalResponse ret = new FiscalResponse(2);
		 // first field: one-character payment code followed by the amount
		 ret.put("PaidCode", reply_decomposed[0].substring(0,1));
		 ret.put("Amount_Out", reply_decomposed[0].substring(1));
		 return ret;
	}

/** 
 * <p>Command 54 with one text of up to 30 characters.</p> 
 */
	public FiscalResponse cmd54v0b0(String number)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (number == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (number.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (number.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
 		}		String data=(getAutoCutInputParams()) ? (number.length() > 30) ? ""+number.substring(0, 30) : ""+number : ""+number;
		
		customCommand(54, data);
		// The reply is not read, and the returned response holds no entries.
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 56 without parameters.</p> 
 * @return <p>"Allreceipt" and "FiscReceipt" from the reply</p> 
 */
	public FiscalResponse cmd56v0b0()
	throws IOException
	{
		

		String reply=customCommand(56, "");
		String[] reply_decomposed=split(reply,new String[]{","});
		FiscalResponse ret = new FiscalResponse(2);
		 // The reply must split into at least two fields; with fewer, index 1 throws
		 // ArrayIndexOutOfBoundsException.
		 ret.put("Allreceipt", reply_decomposed[0]);
		 ret.put("FiscReceipt", reply_decomposed[1]);
		 return ret;
	}

/** 
 * <p>Command 57 with an id of 9 to 14 characters and six further fields.</p> 
 */
	public FiscalResponse cmd57v0b0(String id,String utogo,String docNumber,String docMonth,String docYear,String reason,String dfop)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (id == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 // Valid ids are 9 to 14 characters inclusive. A length of 8 gives -10503 and 15
				 // gives -10502.
				 if (id.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); 
				 if (utogo == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (utogo.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docNumber == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docNumber.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docMonth == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docMonth.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docYear == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (docYear.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (reason == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (reason.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (dfop == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (dfop.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
 		}		String data=(getAutoCutInputParams()) ? (id.length() > 14) ? ""+id.substring(0, 14) : ""+id : ""+id;
		
		// The first six fields are joined by tabs, but dfop follows a newline instead. For
		// example: "123456789\tU\t7\t03\t24\tR\nF".
		data=data+"\t";
		
		data=data+utogo;
		
		data=data+"\t";
		
		data=data+docNumber;
		
		data=data+"\t";
		
		data=data+docMonth;
		
		data=data+"\t";
		
		data=data+docYear;
		
		data=data+"\t";
		
		data=data+reason;
		
		data=data+"\n";
		
		data=data+dfop;
		
		customCommand(57, data);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 57 with an id of 9 to 14 characters only.</p> 
 */
	public FiscalResponse cmd57v0b1(String id)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (id == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (id.length() > 14) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (id.length() < 9) throw new IllegalArgumentException("Wrong input data. Error number(-10503)"); 
 		}		String data=(getAutoCutInputParams()) ? (id.length() > 14) ? ""+id.substring(0, 14) : ""+id : ""+id;
		
		// This form sends the id alone, with no separators after it.
		customCommand(57, data);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, price, "*", percent, "," and amount (-99 to 99).</p> 
 */
	public FiscalResponse cmd58v0b0(String MeStornoCode,String qty,String price,String percent,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 // qty must be a whole number from 1 to 999999999 inclusive.
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (price.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 // price must be a whole number from 1 to 60 inclusive; 0 gives -10512 and 61
				 // gives -10511.
				 if (toInt(price) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(price) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (percent == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (percent.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(percent)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 // amount must lie in -99 to 99 inclusive; 99.0 passes and 99.01 fails with
				 // -10506.
				 if (toDouble(amount) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); 
				 if (toDouble(amount) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
 		}		String totalData="D";
		// The code is at most one character. An empty code leaves "D" followed directly by qty,
		// with no separator between them.
		totalData=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? totalData+MeStornoCode.substring(0, 1) : totalData+MeStornoCode :totalData+MeStornoCode);
		
		totalData=totalData+qty;
		
		totalData=totalData+"\t";
		
		totalData=totalData+price;
		
		totalData=totalData+"\t*";
		
		totalData=totalData+percent;
		
		totalData=totalData+",";
		
		// For code "A", qty "2", price "5", percent "10" and amount "-5", the data sent is
		// "DA2\t5\t*10,-5".
		totalData=totalData+amount;
		
		customCommand(58, totalData);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, price, "*", percent, ";" and amount.</p> 
 */
	public FiscalResponse cmd58v0b1(String MeStornoCode,String qty,String price,String percent,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (price.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(price) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(price) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (percent == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (percent.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(percent)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String totalData="D";
		totalData=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? totalData+MeStornoCode.substring(0, 1) : totalData+MeStornoCode :totalData+MeStornoCode);
		
		totalData=totalData+qty;
		
		totalData=totalData+"\t";
		
		totalData=totalData+price;
		
		totalData=totalData+"\t*";
		
		totalData=totalData+percent;
		
		// This form differs from cmd58v0b0 only in using ";" instead of ",", and here amount has
		// no range check.
		totalData=totalData+";";
		
		totalData=totalData+amount;
		
		customCommand(58, totalData);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, price, "*" and amount.</p> 
 */
	public FiscalResponse cmd58v0b2(String MeStornoCode,String qty,String price,String amount)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (price.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(price)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(price) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(price) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
 		}		String data="D";
		data=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? data+MeStornoCode.substring(0, 1) : data+MeStornoCode :data+MeStornoCode);
		
		data=data+qty;
		
		data=data+"\t";
		
		data=data+price;
		
		data=data+"\t*";
		
		// This form has no percent field, so the amount follows "*" directly. For example:
		// "DA2\t5\t*12.50".
		data=data+amount;
		
		customCommand(58, data);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

/** 
 * <p>Command 58: "D", code, qty, "*", amount, "," and percent (-99 to 99).</p> 
 */
	public FiscalResponse cmd58v1b0(String MeStornoCode,String qty,String amount,String percent)
	throws IOException
	{
		
		 if(getChkInputParams()) { 
				 if (MeStornoCode.length() >1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
				 if (qty == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (qty.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notInt(qty)) throw new IllegalArgumentException("Wrong input data. Error number(-10510)"); 
				 if (toInt(qty) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
				 if (toInt(qty) > 999999999) throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
				 if (amount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (amount.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(amount)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 if (percent == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (percent.length() ==0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
				 if (notDbl(percent)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)"); 
				 // Here percent carries the -99 to 99 inclusive range, where cmd58v0b0 puts it on
				 // amount.
				 if (toDouble(percent) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); 
				 if (toDouble(percent) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
 		}		String totalData="D";
		totalData=(getAutoCutInputParams() ? (MeStornoCode.length() > 1) ? totalData+MeStornoCode.substring(0, 1) : totalData+MeStornoCode :totalData+MeStornoCode);
		
		totalData=totalData+qty;
		
		// This form has no price field, and "*" follows qty with no tab. For code "A", qty "3",
		// amount "12.5" and percent "10", the data is "DA3*12.5,10".
		totalData=totalData+"*";
		
		totalData=totalData+amount;
		
		totalData=totalData+",";
		
		totalData=totalData+percent;
		
		customCommand(58, totalData);
		FiscalResponse ret = new FiscalResponse(0);
		 return ret;
	}

	/**
	 * Command wrappers for the FMP10BG. Each method checks its arguments only when getChkInputParams()
	 * is on, joins them with fixed separators in a set order and sends the result through
	 * customCommand; changing the order of the parts changes the data sent.
	 */
	/**
	* Sends command 58 with the data "D" + PLU + PLU_name + "*" + qtty + ";" + price.
	* <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @param  price  Единична цена
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	public FiscalResponse cmd58v1b1(String PLU, String PLU_name, String qtty,  String price) throws IOException
	{
		if (getChkInputParams())
		{
            // With checks on, a PLU longer than one character is rejected here, so the auto-cut
            // below only changes the data when checks are off. An empty PLU passes.
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // notInt runs before toInt, so the range checks only parse text that passed the format
            // check.
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            // Both bounds are inclusive: 1 and 999999999 pass.
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Only the number format of qtty and price is checked; no range is enforced, so zero
            // or a negative value passes.
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (price==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (price.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(price))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		id1 = (id1 + "D");
		String id2 ="";
		String id3 ="";
		id3 = (id3 + PLU_name);
		String id4 ="";
		id4 = (id4 + "*");
		String id5 ="";
		id5 = (id5 + qtty);
		String id6 ="";
		id6 = (id6 + ";");
		String id7 ="";
		id7 = (id7 + price);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id2 = (id2 + PLU.substring(0,1));
			};
			// An empty PLU matches neither branch and adds nothing, so PLU "", PLU_name "5", qtty
			// "2" and price "3" give "D5*2;3".
			if (PLU.length()==1){
				id2 = (id2 + PLU);
			};
			// Example: PLU "AB", PLU_name "12", qtty "1.5" and price "2.40" send "DA12*1.5;2.40";
			// the second character of PLU is dropped.
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7;
		}
		else
		{
			// Without auto-cut PLU is sent whole, so "AB" would give "DAB12*1.5;2.40".
			id = id + id1 + PLU + id3 + id4 + id5 + id6 + id7;
		}
		// The printer's answer is not read; a FiscalResponse with no keys is returned, and
		// failures surface only as exceptions.
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

    /**
	* Sends command 58 with the data "D" + PLU + PLU_name + "*" + qtty.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	   
	public FiscalResponse cmd58v1b2(String PLU, String PLU_name,  String qtty) throws IOException
	{
		if (getChkInputParams())
		{
            // As in cmd58v1b1, this rejects a long PLU only when checks are on, so the cut below
            // matters only with checks off.
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		id1 = (id1 + "D");
		String id2 ="";
		String id3 ="";
		id3 = (id3 + PLU_name);
		String id4 ="";
		id4 = (id4 + "*");
		String id5 ="";
		id5 = (id5 + qtty);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id2 = (id2 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id2 = (id2 + PLU);
			};
			// Example: PLU "A", PLU_name "7" and qtty "2" send "DA7*2".
			id = id + id1 + id2 + id3 + id4 + id5;
		}
		else
		{
			id = id + id1 + PLU + id3 + id4 + id5;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}
	
    /**
	* Sends command 58 with the data PLU + PLU_name + "\t" + VAT_class + "\t*"
	* + group_sum + "," + percent.
	* <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  VAT_class  Integer from 1 to 60.
	* @param  group_sum  Number.
	* @param  percent  Number from -99 to 99.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
		
	public FiscalResponse cmd58v2b0(String PLU, String PLU_name,  String VAT_class, String group_sum, String percent) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (VAT_class==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (VAT_class.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(VAT_class))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(VAT_class)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            // VAT_class must be from 1 to 60, both ends included.
            if (toInt(VAT_class)>60)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (group_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (group_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(group_sum))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (percent==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (percent.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(percent))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            // percent must stay within -99 to 99; both ends pass, so -99 and 99 are accepted.
            if (toDouble(percent)<-99)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            if (toDouble(percent)> 99)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "\t");
		String id4 ="";
		id4 = (id4 + VAT_class);
		String id5 ="";
		id5 = (id5 + "\t");
		String id6 ="";
		id6 = (id6 + "*");
		String id7 ="";
		id7 = (id7 + group_sum);
		String id8 ="";
		id8 = (id8 + ",");
		String id9 ="";
		id9 = (id9 + percent);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Example: PLU "A", PLU_name "7", VAT_class "2", group_sum "10.00" and percent "-5"
			// send "A7\t2\t*10.00,-5". Unlike cmd58v1b1 there is no "D" prefix.
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		else
		{
			// Without auto-cut PLU is sent whole, however long it is.
			id = id + PLU + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "\t" + VAT_class + "\t*"
	* + group_sum + ";" + qtty.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  VAT_class  Integer from 1 to 60.
	* @param  group_sum  Number.
	* @param  qtty  Количество
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/

	public FiscalResponse cmd58v2b1(String PLU, String PLU_name,  String VAT_class, String group_sum, String qtty) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (VAT_class==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (VAT_class.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(VAT_class))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(VAT_class)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(VAT_class)>60)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (group_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (group_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(group_sum))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "\t");
		String id4 ="";
		id4 = (id4 + VAT_class);
		String id5 ="";
		id5 = (id5 + "\t");
		String id6 ="";
		id6 = (id6 + "*");
		String id7 ="";
		id7 = (id7 + group_sum);
		String id8 ="";
		id8 = (id8 + ";");
		String id9 ="";
		id9 = (id9 + qtty);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Same layout as cmd58v2b0, but ";" and qtty follow the sum, so the same values with
			// qtty "3" give "A7\t2\t*10.00;3".
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6 + id7 + id8 + id9;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "\t" + VAT_class + "\t*"
	* + group_sum.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  VAT_class  Integer from 1 to 60.
	* @param  group_sum  Number.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/

	public FiscalResponse cmd58v2b2(String PLU, String PLU_name,  String VAT_class, String group_sum) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (VAT_class==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (VAT_class.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(VAT_class))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(VAT_class)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(VAT_class)>60)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (group_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (group_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(group_sum))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "\t");
		String id4 ="";
		id4 = (id4 + VAT_class);
		String id5 ="";
		id5 = (id5 + "\t");
		String id6 ="";
		id6 = (id6 + "*");
		String id7 ="";
		id7 = (id7 + group_sum);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// The data ends after group_sum: "A7\t2\t*10.00" for the same example values.
			id = id + id1 + id2 + id3 + id4 + id5 + id6 + id7;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6 + id7;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "*" + qtty + "," + percent.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @param  percent  Number from -99 to 99.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd58v3b0(String PLU, String PLU_name, String qtty, String percent) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (percent==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (percent.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(percent))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (toDouble(percent)<-99)throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            // percent is checked the same way as in cmd58v2b0; -99 and 99 both pass.
            if (toDouble(percent)> 99)throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      };
		
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "*");
		String id4 ="";
		id4 = (id4 + qtty);
		String id5 ="";
		id5 = (id5 + ",");
		String id6 ="";
		id6 = (id6 + percent);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Example: PLU "A", PLU_name "7", qtty "2" and percent "10" send "A7*2,10".
			id = id + id1 + id2 + id3 + id4 + id5 + id6;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "*" + qtty + ";" + price.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @param  price  Единична цена
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd58v3b1(String PLU, String PLU_name, String qtty, String price) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if (price==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (price.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(price))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "*");
		String id4 ="";
		id4 = (id4 + qtty);
		String id5 ="";
		id5 = (id5 + ";");
		String id6 ="";
		id6 = (id6 + price);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Same layout as cmd58v1b1 without the "D" prefix: qtty "2" and price "1.50" give
			// "A7*2;1.50".
			id = id + id1 + id2 + id3 + id4 + id5 + id6;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4 + id5 + id6;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 58 with the data PLU + PLU_name + "*" + qtty.
    * <p>
	* @param  PLU  One character; with auto-cut on, only the first
	* character is sent.
	* @param  PLU_name  Integer from 1 to 999999999.
	* @param  qtty  Количество
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd58v3b2(String PLU, String PLU_name, String qtty) throws IOException
	{
		if (getChkInputParams())
		{
            if (PLU.length()>1)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (PLU_name==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (PLU_name.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(PLU_name))throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if (toInt(PLU_name)< 1)throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(PLU_name)>999999999)throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (qtty==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (qtty.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(qtty))throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
      };
		String id1 ="";
		String id2 ="";
		id2 = (id2 + PLU_name);
		String id3 ="";
		id3 = (id3 + "*");
		String id4 ="";
		id4 = (id4 + qtty);
		String id = "";
		if (getAutoCutInputParams()){
			// only the first character of PLU is sent
			if (PLU.length()>1){
				id1 = (id1 + PLU.substring(0,1));
			};
			if (PLU.length()==1){
				id1 = (id1 + PLU);
			};
			// Example: PLU "A", PLU_name "7" and qtty "2" send "A7*2".
			id = id + id1 + id2 + id3 + id4;
		}
		else
		{
			id = id + PLU + id2 + id3 + id4;
		}
		customCommand(58, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}	
	
	/**
	* Sends command 60 without data.
	* <p>
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/

	public FiscalResponse cmd60v0b0() throws IOException
	{
		// Command 60 takes no data, and its answer is not read.
		String id = "";
		customCommand(60, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 61 with the data QR_text + " " + Amount_sum.
	* <p>
	* @param  QR_text  Up to 8 characters; with auto-cut on, longer text
	* is cut to 8 characters.
	* @param  Amount_sum  Up to 8 characters; with auto-cut on, longer text
	* is cut to 8 characters.
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	* @throws IllegalArgumentException when an argument is illegal.
	*/
	
	public FiscalResponse cmd61v0b0(String QR_text, String Amount_sum) throws IOException
	{
		if (getChkInputParams())
		{
            if (QR_text==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (QR_text.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // With checks on, text over 8 characters is rejected here, so the cut below only
            // applies when checks are off. Empty values are rejected only when checks are on.
            if (QR_text.length()>8)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (Amount_sum==null)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Amount_sum.length()==0)throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Amount_sum.length()>8)throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      };
		String id1 ="";
		id1 = (id1 + QR_text);
		String id2 ="";
		id2 = (id2 + " ");
		String id3 ="";
		id3 = (id3 + Amount_sum);
		String id ="";
		if (getAutoCutInputParams()){
			// both values are cut to 8 characters
			if (QR_text.length()>8){
				// Only the first 8 characters are kept; the single space separator stays between
				// the two values.
				id1 = QR_text.substring(0,8);
			};
			if (Amount_sum.length()>8){
				id3 = Amount_sum.substring(0,8);
			};
			// Example: QR_text "ABC" and Amount_sum "12.50" send "ABC 12.50".
			id = id + id1 + id2 + id3;
		}
		else
		{
			id = id + id1 + id2 + id3;
		}
		customCommand(61, id);
		FiscalResponse FSR = new FiscalResponse (0);
		return FSR;
	}

	/**
	* Sends command 62 and returns its answer under the key FP_ANSWER.
	* <p>
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/
	
	public FiscalResponse cmd62v0b0() throws IOException
	{
		String id = "";
		String entr = customCommand(62, id);
		// The raw answer is returned unparsed; cmd62v0b1 sends the same command and reads the date
		// and time from it.
		FiscalResponse FSR = new FiscalResponse (1);
		FSR.put("FP_ANSWER", entr);
		return FSR;
	}
	
	/**
	* Sends command 62 and returns the date and time from the first field
	* of its answer under the keys DD, MM, YY, HH, MMM (minutes) and SS.
    * <p> 
    * @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/

	public FiscalResponse cmd62v0b1() throws IOException
	{
		String buff = customCommand(62, "");
		// The answer is split on commas and only the first field is used.
		String[] buff_v = split(buff, new String[]{","});
		FiscalResponse fs = new FiscalResponse(6);
		// The first field is read by fixed offsets: two characters each at 0, 3, 6, 9, 12 and 15,
		// skipping the single characters at 2, 5, 8, 11 and 14. A first field shorter than 17
		// characters throws StringIndexOutOfBoundsException.
		fs.put("DD", buff_v[0].substring(0, 2));
		fs.put("MM", buff_v[0].substring(3, 5));
		fs.put("YY", buff_v[0].substring(6, 8));
		fs.put("HH", buff_v[0].substring(9, 11));
	    // Minutes go under MMM because MM already holds the month.
	    fs.put("MMM", buff_v[0].substring(12, 14));
		fs.put("SS", buff_v[0].substring(15, 17));	
	  return fs;
	}
	
	/**
	* Sends command 64 and returns the comma separated fields of its answer
	* under the keys ErrCode, LastFiscNum, TotA, TotB, TotC, TotD, TotE, TotF,
	* TaxG, TaxH and ClosureDate.
    * <p>
	* @return <code>FiscalResponse</code> instance.
	* @throws IOException when an operation is interrupted by an I/O or
	*         print firmware error.
	*/
	
	public FiscalResponse cmd64v0b0()throws IOException
	{
		String buff = customCommand(64, "");
		String[] buff_v = split(buff, new String[]{","});
		// The size 11 matches the number of keys put below.
		FiscalResponse fs = new FiscalResponse(11);
		// The first field holds two values: its first character is ErrCode and the rest is
		// LastFiscNum, so "01234" gives ErrCode "0" and LastFiscNum "1234". An empty first field
		// throws StringIndexOutOfBoundsException.
		fs.put("ErrCode", buff_v[0].substring(0, 1));
		fs.put("LastFiscNum", buff_v[0].substring(1));
		// The answer needs at least ten comma separated fields; fewer throw
		// ArrayIndexOutOfBoundsException, and fields after the tenth are ignored.
		fs.put("TotA", buff_v[1].substring(0));
	    fs.put("TotB", buff_v[2].substring(0));
		fs.put("TotC", buff_v[3].substring(0));
		fs.put("TotD", buff_v[4].substring(0));
	    fs.put("TotE", buff_v[5].substring(0));
		fs.put("TotF", buff_v[6].substring(0));
		fs.put("TaxG", buff_v[7].substring(0));
	    fs.put("TaxH", buff_v[8].substring(0));
	    fs.put("ClosureDate", buff_v[9].substring(0));
	  return fs;
	}

	/**
	 * Each method sends one numbered command through customCommand and splits the reply on ',' into
	 * named fields. When checks are on, bad input throws IllegalArgumentException with these codes:
	 * -10500 for null or empty, -10502 for too long, -10504 for a value not in the allowed list,
	 * -10505 for not a double, -10510 for not an integer, -10511 for above the maximum and -10512 for
	 * below the minimum.
	 */
    public FiscalResponse cmd65v0b0(String POSID) throws IOException {
        // Every check is skipped when getChkInputParams() is false, and the argument is passed as
        // is. Because of the "" + concatenation, a null value becomes the text "null".
        if (getChkInputParams()) {
            if (POSID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (POSID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "0" };
                // The comparison uses equals, so it is exact and case-sensitive. "00", " 0" and "0
                // " are all rejected with -10504.
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(POSID)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }
        // The reply must hold at least eight comma-separated fields. With fewer, the indexing
        // below throws ArrayIndexOutOfBoundsException instead of returning a partial response.
        String[] output = split(customCommand(65, "" + POSID), new String[] {","});
        FiscalResponse response = new FiscalResponse(8);
        response.put("TotA", output[0]);
        response.put("TotB", output[1]);
        response.put("TotC", output[2]);
        response.put("TotD", output[3]);
        response.put("TotE", output[4]);
        response.put("TotF", output[5]);
        response.put("TaxG", output[6]);
        response.put("TaxH", output[7]);
        return response;
    }

    public FiscalResponse cmd66v0b0(String W_PLU, String W_VAT) throws IOException {
        if (getChkInputParams()) {
            if (W_PLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (W_PLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // W_PLU must be an integer; both values are sent as "PLU,VAT".
            if (notInt(W_PLU)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (W_VAT == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (W_VAT.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(W_VAT)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // The device reply is discarded, and the caller always gets an empty response.
        customCommand(66, ("" + W_PLU) + "," + W_VAT);
        return new FiscalResponse(0);
    }

    /**
     * Sending command 66 with an empty argument reads back three values. cmd66v0b0 sends a PLU and
     * VAT pair with the same command code and returns nothing.
     */
    public FiscalResponse cmd66v0b1() throws IOException {
        String[] output = split(customCommand(66, ""), new String[] {","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("START_NUM", output[0]);
        response.put("END_NUM", output[1]);
        response.put("CURRENT", output[2]);
        return response;
    }

    public FiscalResponse cmd68v0b0() throws IOException {
        // The whole reply is returned as one value without splitting, so any commas in it stay in
        // the text.
        String output = customCommand(68, "");
        FiscalResponse response = new FiscalResponse(1);
        response.put("Logical", output);
        return response;
    }

    public FiscalResponse cmd69v0b0(String Option, String Password) throws IOException {
        if (getChkInputParams()) {
            if (Option == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Option.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "0" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(Option)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }
        // Option and Password are joined with no comma between them, so "0" and "1234" are sent as
        // "01234". Password gets no check of any kind, and a null Password is sent as "0null".
        String[] output = split(customCommand(69, "" + Option + Password), new String[] {","});
        FiscalResponse response = new FiscalResponse(10);
        response.put("Closure", output[0]);
        response.put("FM_Total", output[1]);
        response.put("TotA", output[2]);
        response.put("TotB", output[3]);
        response.put("TotC", output[4]);
        response.put("TotD", output[5]);
        response.put("TotE", output[6]);
        response.put("TotF", output[7]);
        response.put("TotG", output[8]);
        response.put("TotH", output[9]);
        return response;
    }

    public FiscalResponse cmd70v0b0(String Type) throws IOException {
        if (getChkInputParams()) {
            // Type is only passed through notDbl; unlike the other parameters it has no separate
            // null or empty check before being sent.
            if (notDbl(Type)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String[] output = split(customCommand(70, "" + Type), new String[] {","});
        FiscalResponse response = new FiscalResponse(4);
        response.put("ExitCode", output[0]);
        response.put("CashSum", output[1]);
        response.put("ServIn", output[2]);
        response.put("ServOut", output[3]);
        return response;
    }

    /**
     * The command takes no argument and its reply is ignored.
     */
    public FiscalResponse cmd71v0b0() throws IOException {
        customCommand(71, "");
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd73v0b0(String DepNum, String PLU) throws IOException {
        if (getChkInputParams()) {
            if (DepNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (DepNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // DepNum and PLU must both be integers and are sent as "DepNum,PLU".
            if (notInt(DepNum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (PLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(PLU)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        customCommand(73, ("" + DepNum) + "," + PLU);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd76v0b0() throws IOException {
        // The argument is always the fixed text "T"; the caller cannot choose it.
        String[] output = split(customCommand(76, "" + "T"), new String[] {","});
        FiscalResponse response = new FiscalResponse(4);
        response.put("FT_Opened", output[0]);
        response.put("Sales_Num", output[1]);
        response.put("Amount", output[2]);
        response.put("Tender", output[3]);
        return response;
    }

    public FiscalResponse cmd79v0b0(String Username, String Password) throws IOException {
        if (getChkInputParams()) {
            if (Username == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Username.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Username and Password must each be 1 to 6 characters long.
            if (Username.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Password == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Password.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Password.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // With checks on, names longer than 6 characters were already rejected, so this cut only
        // takes effect when getChkInputParams() is false. In that case a null Username throws
        // NullPointerException if auto-cut is on; with auto-cut off it is sent as the text "null".
        String adjustedUserName = (getAutoCutInputParams() ? (Username.length() > 6 ? "" + Username.substring(0, 6) : "" + Username) : "" + Username);
        customCommand(79, (adjustedUserName + ",") + (getAutoCutInputParams() ? (Password.length() > 6 ? Password.substring(0, 6) : Password) : Password));
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd80v0b0(String NewLine) throws IOException {
        // NewLine is never checked. A null value is sent as "null", and an empty one sends an
        // empty argument.
        customCommand(80, "" + NewLine);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd83v0b0(String InputOption, String Didits, String MinPLU, String MaxPLU, String PriceLevelA, String PriceLevelB, String PriceLevelC, String Tax1, String Tax2, String Tax3, String Tax4, String Logic1) throws IOException {
        if (getChkInputParams()) {
            if (InputOption == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (InputOption.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // InputOption must be in the range 0 to 3 inclusive. Values below the range give
            // -10512 and values above it give -10511.
            if (toInt(InputOption) < 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(InputOption) > 3) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Didits == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Didits.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "0" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(Didits)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (MinPLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MinPLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // MinPLU is limited by character count, not by numeric value, and may be at most 6
            // characters long. MaxPLU may be up to 8.
            if (MinPLU.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (MaxPLU == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MaxPLU.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MaxPLU.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (PriceLevelA == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PriceLevelA.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(PriceLevelA)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (PriceLevelB == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PriceLevelB.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(PriceLevelB)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (PriceLevelC == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PriceLevelC.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(PriceLevelC)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax3 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax3.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax3)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Tax4 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Tax4.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Tax4)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Logic1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Logic1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Logic1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        // The 6 and 8 character cuts match the length limits checked above. With checks on, longer
        // values never reach this point, so the cut only matters when checks are off.
        String adjustedMinPLU = (getAutoCutInputParams() ? (MinPLU.length() > 6 ? "" + MinPLU.substring(0, 6) : "" + MinPLU) : "" + MinPLU);
        String adjustedMaxPLU = (getAutoCutInputParams() ? (MaxPLU.length() > 8 ? MaxPLU.substring(0, 8) : MaxPLU) : MaxPLU);
        // The twelve values are joined with commas in this fixed order. Reordering the parameters
        // changes which field the device reads each one as. The reply is read into the same twelve
        // keys as cmd83v0b1.
        String[] output = split(customCommand(83, "" + InputOption + "," + Didits + "," + adjustedMinPLU + "," + adjustedMaxPLU + "," + PriceLevelA + "," + PriceLevelB + "," + PriceLevelC + "," + Tax1 + "," + Tax2 + "," + Tax3 + "," + Tax4 + "," + Logic1), new String[] {","});
        FiscalResponse response = new FiscalResponse(12);
        response.put("OUTPUT_Multiplier", output[0]);
        response.put("OUTPUT_Decimals", output[1]);
        response.put("OUTPUT_Currency", output[2]);
        response.put("OUTPUT_EnabledT", output[3]);
        response.put("OUTPUT_TaxA", output[4]);
        response.put("OUTPUT_TaxB", output[5]);
        response.put("OUTPUT_TaxC", output[6]);
        response.put("OUTPUT_TaxD", output[7]);
        response.put("OUTPUT_TaxE", output[8]);
        response.put("OUTPUT_TaxF", output[9]);
        response.put("OUTPUT_TaxG", output[10]);
        response.put("OUTPUT_TaxH", output[11]);
        return response;
    }

    /**
     * This is the read-only form of command 83. It sends an empty argument and returns the same
     * twelve fields as cmd83v0b0.
     */
    public FiscalResponse cmd83v0b1() throws IOException {
        String[] output = split(customCommand(83, ""), new String[] {","});
        FiscalResponse response = new FiscalResponse(12);
        response.put("OUTPUT_Multiplier", output[0]);
        response.put("OUTPUT_Decimals", output[1]);
        response.put("OUTPUT_Currency", output[2]);
        response.put("OUTPUT_EnabledT", output[3]);
        response.put("OUTPUT_TaxA", output[4]);
        response.put("OUTPUT_TaxB", output[5]);
        response.put("OUTPUT_TaxC", output[6]);
        response.put("OUTPUT_TaxD", output[7]);
        response.put("OUTPUT_TaxE", output[8]);
        response.put("OUTPUT_TaxF", output[9]);
        response.put("OUTPUT_TaxG", output[10]);
        response.put("OUTPUT_TaxH", output[11]);
        return response;
    }

    public FiscalResponse cmd84v0b0(String MsgNum, String MsgText) throws IOException {
        if (getChkInputParams()) {
            if (MsgNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Every listed value is one character long, so the list check below would also reject
            // longer input. This separate length check makes such input fail with -10502 instead
            // of -10504.
            if (MsgNum.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "1", "2", "3", "4" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(MsgNum)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (MsgText == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgText.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // MsgText must be 1 to 32 characters long.
            if (MsgText.length() > 32) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // With checks on, MsgNum is already exactly one character long, so this cut only changes
        // the value when checks are off.
        String adjustedMsgNum = (getAutoCutInputParams() ? (MsgNum.length() > 1 ? "" + MsgNum.substring(0, 1) : "" + MsgNum) : "" + MsgNum);
        customCommand(84, (adjustedMsgNum + ",") + (getAutoCutInputParams() ? (MsgText.length() > 32 ? MsgText.substring(0, 32) : MsgText) : MsgText));
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd84v0b1(String MsgNum, String MsgText) throws IOException {
        if (getChkInputParams()) {
            if (MsgNum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgNum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgNum.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "1", "2", "3", "4" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(MsgNum)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (MsgText == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgText.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (MsgText.length() > 32) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        String adjustedMsgNum = (getAutoCutInputParams() ? (MsgNum.length() > 1 ? "" + MsgNum.substring(0, 1) : "" + MsgNum) : "" + MsgNum);
        // This sends the same command 84 as cmd84v0b0, with the same checks. The only difference
        // is that the number and the text are separated by ';' instead of ','.
        customCommand(84, (adjustedMsgNum + ";") + (getAutoCutInputParams() ? (MsgText.length() > 32 ? MsgText.substring(0, 32) : MsgText) : MsgText));
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd85v0b0(String Command, String Data) throws IOException {
        if (getChkInputParams()) {
            if (Command == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Command.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Like MsgNum in cmd84, a value longer than one character is reported as -10502 before
            // the list check can report -10504. "I", "J" and "K" are upper case only.
            if (Command.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            {
                // Only the listed values are accepted
                String[] allowedValues = { "I", "J", "K" };
                int allowedCount = allowedValues.length;
                boolean found = false;
                for (int i = 0; i < allowedCount; i++) {
                    if (allowedValues[i].equals(Command)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            if (Data == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Data.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Data must be 1 to 24 characters long.
            if (Data.length() > 24) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        String adjustedCommand = (getAutoCutInputParams() ? (Command.length() > 1 ? "" + Command.substring(0, 1) : "" + Command) : "" + Command);
        // Data longer than 24 characters is cut to 24 only when auto-cut is on; otherwise it is
        // sent in full.
        String[] output = split(customCommand(85, (adjustedCommand + ",") + (getAutoCutInputParams() ? (Data.length() > 24 ? Data.substring(0, 24) : Data) : Data)), new String[] {","});
        FiscalResponse response = new FiscalResponse(1);
        // Only the first character of the first field is kept, so "1,xyz" gives "1". An empty
        // first field makes substring throw StringIndexOutOfBoundsException.
        response.put("FP_RESULT", output[0].substring(0, 1));
        return response;
    }

	/**
	 * Each cmd method sends one numbered command through customCommand, with comma-separated
	 * parameters, and copies reply fields into a FiscalResponse. When input checks are on, codes mean:
	 * -10500 null or empty, -10502 too long, -10504 not an allowed value, -10510 not an integer,
	 * -10511 above the maximum, -10512 below the minimum.
	 */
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
