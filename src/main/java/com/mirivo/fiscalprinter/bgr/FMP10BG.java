package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		String final_result = String.format("%.2f", rs);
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

}
