/*
 * Holds the header fields of one order transaction and writes them to the local database as SQL
 * text built by concatenation, along with a matching order-comment row. Callers fill the public
 * fields through the setters, then call insertTransactionHeader, which inserts an RtCstTrnHeader
 * row and reloads the static currentTransactionKey through loadMaxTransactionKey.
 * insertOrderComment writes that static key into its RtOrderComments row, so it has to run after
 * the header insert. updateOrderComment instead takes the key as an argument. Each of these write
 * and load methods catches and logs its own exception through FileLogger, so callers get no
 * failure signal.
 */
package app.data;

import android.content.Context;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Field values persist between calls, so a reused instance carries the previous order's values
 * into the next write unless they are set again.
 */
public class OrderTransactionWriter {
	
	/**
	 * Application object taken from the Context; its dataService runs every query and write in
	 * this class.
	 */
	public XnappPreSalesMain app;
	/**
	 * Static, so every instance shares it. It stays 0 until loadMaxTransactionKey succeeds, and a
	 * failed load keeps the earlier value.
	 */
	public static int currentTransactionKey;
	public byte paymentType;
	public int presoldOrderNumber;
	public String defaultPresoldOrderPrefix;
	public double netOffAmount;
	public double totalTaxes;
	public double totalQuantity;
	public String purpose;
	public String dsdNumber;
	public double totalDebitSales;
	public double totalOtherItems;
	public byte priceChanged;
	public String profitCenterId;
	public String noSaleReasonCode;
	public int beatId;
	public String salesCurrencyCode;
	public double totalCreditSales;
	public String orderDeliveryDate;
	public double totalDamagedReturns;
	public byte dayNumber;
	public String fiscalDate;
	public int divisionId;
	public String signaturePath;
	public String costCenterId;
	public double exchangeRate;
	public String qrCode, varianceRemarks;
	public byte voidIndicator;
	public int loyaltyPoints;
	public String documentPrefix;
	public int documentNumber;
	/**
	 * priority feeds DeliveryInstructText and requestStatus feeds InvoiceCommentText in the
	 * order-comment methods; orderType decides which of the two is used.
	 */
	public String priority, requestStatus;
	public double balanceDueAmount;
	public byte transmitIndicator;
	public byte creditLimitExceeded;
	public String verificationCode;
	public String fiscalDocNo;
	public String presoldOrderPrefix;
	/**
	 * The constructor does not set this, so it starts at 0. It is written as TransactionType in
	 * the header, and it selects the comment column in both comment methods.
	 */
	public int orderType;
	public int orderDeliveryRoute;
	public int weekNumber;
	
	/**
	 * Text fields start as empty strings and numbers as zero, except signaturePath and
	 * varianceRemarks, which start null.
	 */
	public OrderTransactionWriter(Context context) {
		// The cast throws ClassCastException unless the application object of the given Context is
		// an XnappPreSalesMain.
		this.app=(XnappPreSalesMain)context.getApplicationContext();
		this.documentPrefix="";
		this.documentNumber=0;
		this.divisionId=0;
		this.fiscalDate="";
		this.dsdNumber="";
		this.defaultPresoldOrderPrefix="";
		this.presoldOrderNumber=0;
		this.orderDeliveryDate="";
		this.orderDeliveryRoute=0;
		this.noSaleReasonCode="";
		this.totalQuantity=0;
		this.totalDebitSales=0;
		this.totalCreditSales=0;
		this.totalOtherItems=0;
		this.totalDamagedReturns=0;
		this.totalTaxes=0;
		this.balanceDueAmount=0;
		this.paymentType=0;
		this.creditLimitExceeded=0;
		this.priceChanged=0;
		this.voidIndicator=0;
		this.transmitIndicator=0;
		this.netOffAmount=0;
		this.purpose="";
		this.loyaltyPoints=0;
		this.costCenterId="";
		this.profitCenterId="";
		this.priority="";
		this.requestStatus="";
		this.presoldOrderPrefix="";
		this.verificationCode="";
		this.weekNumber=0;
		this.dayNumber=0;
		this.exchangeRate=0;
		this.beatId=0;
		this.fiscalDocNo="";
		this.salesCurrencyCode="";
		this.qrCode="";
		this.signaturePath=null;
		this.varianceRemarks=null;
	}
	
	public static int getCurrentTransactionKey() {
		return currentTransactionKey;
	}
	
	public void setPaymentType(byte paymentType) {
		this.paymentType = paymentType;
	}
	
	public void setPresoldOrderNumber(int presoldOrderNumber) {
		this.presoldOrderNumber = presoldOrderNumber;
	}
	
	public void setDefaultPresoldOrderPrefix(String defaultPresoldOrderPrefix) {
		this.defaultPresoldOrderPrefix = defaultPresoldOrderPrefix;
	}
	
	public void setPriceChanged(byte priceChanged) {
		this.priceChanged = priceChanged;
	}
	
	public void setProfitCenterId(String profitCenterId) {
		this.profitCenterId = profitCenterId;
	}
	
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	
	public void setSalesCurrencyCode(String salesCurrencyCode) {
		this.salesCurrencyCode = salesCurrencyCode;
	}
	
	public void setDayNumber(byte dayNumber) {
		this.dayNumber = dayNumber;
	}
	
	public void setSignaturePath(String signaturePath) {
		this.signaturePath = signaturePath;
	}
	
	public void setTotalCreditSales(double totalCreditSales) {
		this.totalCreditSales = totalCreditSales;
	}
	
	public void setTotalDamagedReturns(double totalDamagedReturns) {
		this.totalDamagedReturns = totalDamagedReturns;
	}
	
	public void setTotalDebitSales(double totalDebitSales) {
		this.totalDebitSales = totalDebitSales;
	}
	
	public void setBeatId(int beatId) {
		this.beatId = beatId;
	}
	
	public void setTotalOtherItems(double totalOtherItems) {
		this.totalOtherItems = totalOtherItems;
	}
	
	public void setTotalQuantity(double totalQuantity) {
		this.totalQuantity = totalQuantity;
	}
	
	public void setTotalTaxes(double totalTaxes) {
		this.totalTaxes = totalTaxes;
	}
	
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	
	public void setVarianceRemarks(String varianceRemarks) {
		this.varianceRemarks = varianceRemarks;
	}

	/**
	 * Rewrites the comment row that matches the current route key, the current visit key and the
	 * given tranKey. Flags.defaultLevel sets DeliveryInstructText from priority, and types 2 and 8
	 * set InvoiceCommentText from requestStatus. Both also set VarianceRemarks from the order
	 * reference and CapacityVariance from the net-off tax amount.
	 */
	public void updateOrderComment(int tranKey) {
		LinkedHashMap<String, String> tokens=new LinkedHashMap<String, String>();
		try {


			// Route and visit keys are read from RouteControl and VisitSession at call time, not
			// stored on this instance.
			tokens.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			tokens.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			tokens.put("\\?TransactionKey", Integer.toString(tranKey));
			if(orderType==Flags.defaultLevel){
				tokens.put("\\?InvoiceCommentText", "''");
				tokens.put("\\?DeliveryInstructText", AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(priority)));

			}else if(orderType==2||orderType==8){
				tokens.put("\\?InvoiceCommentText", AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(requestStatus)));
				tokens.put("\\?DeliveryInstructText", "''");

			}
			


			String updateSql="";
			if(orderType==Flags.defaultLevel){
				// Text values pass through removeSeparators and then sqlQuoteNullable before being
				// spliced in, while numbers are appended as Java renders them. The same pattern
				// holds in the other SQL built here.
				updateSql = "UPDATE RtOrderComments SET DeliveryInstructText = "+AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(priority))+", VarianceRemarks = "+AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(OrderTransaction.getOrderReference()))+",CapacityVariance = "+OrderTransaction.getNetOffTaxAmount()+" WHERE RouteKey ="+RouteControl.getRouteKey()+" AND VisitKey = "+VisitSession.getVisitKey()+" AND TransactionKey = "+tranKey;
			}else if(orderType==2||orderType==8)
				updateSql="UPDATE RtOrderComments SET InvoiceCommentText = "+AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(requestStatus))+", VarianceRemarks = "+AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(OrderTransaction.getOrderReference()))+",CapacityVariance = "+OrderTransaction.getNetOffTaxAmount()+" WHERE RouteKey = "+RouteControl.getRouteKey()+" AND VisitKey = "+VisitSession.getVisitKey()+" AND TransactionKey = "+tranKey;
			app.dataService.executeSql(updateSql);
		} catch (Exception e) {
			// A failed update is only logged, so the caller cannot tell whether the row changed.
			FileLogger.logException("updateOrderComment", e,OrderTransactionWriter.class.getSimpleName());
		}finally{
			tokens.clear();
		}
	}

	
	
	/**
	 * Fetches the stored query named clsCstTrnHeader_GetTransactionKey and runs it as a scalar;
	 * the result is cast to int and becomes the shared currentTransactionKey. A null or empty
	 * query sets the key to 0, while an exception leaves the previous key in place.
	 */
	public final void loadMaxTransactionKey(){
		try {
			String query=app.dataService.getQuery("clsCstTrnHeader_GetTransactionKey");
			if(query!=null && !query.equals(""))
				currentTransactionKey= (int) app.dataService.executeScalar(query);
			else 
				currentTransactionKey= 0;
		} catch (Exception e) {
			FileLogger.logException("getMaxTransactionKey", e, OrderTransactionWriter.class.getSimpleName());
		}
	}


	/**
	 * insertTransactionHeader reads the signature path through this getter, so a value set with
	 * setSignaturePath is included in the header row.
	 */
	public String getSignaturePath() {
		return signaturePath;
	}
	
	
	public String getVarianceRemarks() {
		return this.varianceRemarks;
	}
	
	/**
	 * Inserts one RtOrderComments row keyed by the current route key, the current visit key and
	 * the static currentTransactionKey, so it should follow insertTransactionHeader, which
	 * refreshes that key. signatureSource is quoted into SignaturePath directly, without
	 * removeSeparators.
	 */
	public void insertOrderComment(String signatureSource ) {
		String deliveryinstruction="";
		String invoiceComment="";

		try {

			// Flags.defaultLevel puts priority in DeliveryInstructText and a quoted empty value in
			// InvoiceCommentText; types 2, 8 and 10 do the reverse with requestStatus. Type 10 is
			// handled here but not in updateOrderComment.
			if(orderType==Flags.defaultLevel) {
				invoiceComment = AppUtils.sqlQuoteNullable("");
				deliveryinstruction = AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(priority));
			}else if(orderType==2||orderType==8||orderType==10) {
				invoiceComment = AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(requestStatus));
				deliveryinstruction = AppUtils.sqlQuoteNullable("");
			}




			// CapacityVariance gets the net-off tax amount and VarianceRemarks gets the order
			// reference, the same values updateOrderComment writes.
			String insertSql="INSERT INTO RtOrderComments ( RouteKey, VisitKey, TransactionKey, InvoiceCommentText, DeliveryInstructText, VarianceRemarks, CapacityVariance, SignaturePath) "
					+ "VALUES ("+
					RouteControl.getRouteKey()+ ", "
					+VisitSession.getVisitKey()+ ", "
					+currentTransactionKey+ ", "
					+invoiceComment+ ", "
					+deliveryinstruction+ ", "
					+AppUtils.sqlQuoteNullable(AppUtils.removeSeparators(OrderTransaction.getOrderReference()))+ ", "
					+OrderTransaction.getNetOffTaxAmount()+ ", "
					+AppUtils.sqlQuoteNullable(signatureSource)+
					" )";
			app.dataService.executeSql(insertSql);
		} catch (Exception e) {
			FileLogger.logException("insertOrderComment", e,OrderTransactionWriter.class.getSimpleName());
		}
	}


	/**
	 * Inserts one RtCstTrnHeader row built from this instance's fields plus location, route and
	 * visit values read from RouteControl and VisitSession. The transaction time comes from the
	 * device clock at call time, formatted as yyyy-MM-dd HH:mm:ss. customerId is the only value
	 * passed in per call.
	 */
	public void insertTransactionHeader(int customerId) {
		try {
			// For route type 6 or order type 8, the default prefix overwrites presoldOrderPrefix
			// before it is written; the change stays on the instance for later calls.
			if(RouteControl.getRouteType()==6 || orderType==8)
				presoldOrderPrefix=defaultPresoldOrderPrefix;

			// The column list and the value list are separate strings, so a new field needs an
			// edit in both at matching positions.
			String sql = "INSERT INTO RtCstTrnHeader(  LocationID, RouteKey,  VisitKey,  TransactionType, "
					+ "DocumentPrefix, DocumentNumber, DivisionID, RouteNumber, CustomerID, TransactionDateTime, "
					+ "FiscalDate, DSDNumber, PresoldOrderPrefix, PresoldOrderNumber, OrderDeliveryDate, OrderDeliveryRoute, NoSaleReasonCode, "
					+ "TotalQuantity, TotalDebitSales, TotalCreditSales,  TotalOtherItems, TotalDamagedReturns, TotalTaxes, "
					+ "BalanceDueAmount, PaymentType, CreditLimitExceeded, PriceChanged, "
					+ "VoidIndicator, TransmitIndicator, NetOffAmount, Purpose, LoyaltyPoints, CostCenterID, ProfitCenterID, Priority, "
					+ "RequestStatus, PresoldOrderDate, HeaderDiscountTaxOffset, TotalLines, BeatID, WeekNumber, DayNumber,FiscalDocNo,VerificationCode,QRCode, SalesCurrencyCode, ExchangeRate) "
					+ "VALUES ( "
					+ RouteControl.getLocationId()
					+ ", "+ RouteControl.getRouteKey()+" ,  "+ VisitSession.getVisitKey()+" ,  "
					+ orderType+ " , "
					+ AppUtils.sqlQuoteNullable(documentPrefix) + " , "
					+ documentNumber + " , "
					+ divisionId + " ,"
					+ RouteControl.getRouteNumber() + " , "
					+ customerId + " , '"
					+ AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss") + "',"
					+ AppUtils.sqlQuoteNullable(fiscalDate) + " , "
					+ AppUtils.sqlQuoteNullable(dsdNumber) + " ,"
					+ AppUtils.sqlQuoteNullable(presoldOrderPrefix)+ " , "
					+ presoldOrderNumber + " , "
					+ AppUtils.sqlQuoteNullable(orderDeliveryDate)+ " , "
					+ orderDeliveryRoute + " , "
					+ AppUtils.sqlQuoteNullable(noSaleReasonCode) + " , "
					
					+ totalQuantity + " , "
					+ totalDebitSales + " , "
					+ totalCreditSales + " ,  "
					+ totalOtherItems+ " , "
					+ totalDamagedReturns+ " ,"
					+ totalTaxes + " , "
					+ balanceDueAmount+ " , "
					+ paymentType + " , "
					+ creditLimitExceeded + " , "
					+ priceChanged + " , "
					+ voidIndicator + " , "
					+ transmitIndicator + " , "
					+ netOffAmount+ " , "
					+ AppUtils.sqlQuoteNullable(purpose) + " , "
					+ loyaltyPoints + " , "
					+ AppUtils.sqlQuoteNullable(costCenterId) + " , "
					
					+ AppUtils.sqlQuoteNullable(profitCenterId)+ " , "
					+ weekNumber+","+dayNumber+","
					+ AppUtils.sqlQuoteNullable(verificationCode)+ " , "
					+ exchangeRate+ " , "
					+ beatId+ " , "
					// Zero route values are stored as NULL
					+ ((RouteControl.getRouteStatus()==0)?"null":RouteControl.getRouteStatus()) + " , "
					+ ((RouteControl.getRouteWeek()==0)?"null":RouteControl.getRouteWeek()) + " , "
					+ ((RouteControl.getRouteDay()==0)?"null":RouteControl.getRouteDay()) + " ,"
					+ AppUtils.sqlQuoteNullable(fiscalDocNo)+","
					+ AppUtils.sqlQuoteNullable(qrCode)+","
					+ AppUtils.sqlQuoteNullable(salesCurrencyCode)+","
					+ AppUtils.sqlQuoteNullable(getSignaturePath())+","
					+ AppUtils.sqlQuoteNullable(getVarianceRemarks())
					+ " )";

			
			app.dataService.executeSql(sql);
			// The key reloads only after executeSql returns; if the insert throws, the catch skips
			// the reload and currentTransactionKey keeps its earlier value.
			loadMaxTransactionKey();
		} catch (Exception e) {
			FileLogger.logException("insertTransactionHeader", e,OrderTransactionWriter.class.getSimpleName());
		}
	}
	
	
	/**
	 * The remaining setters only store values; nothing reaches the database until
	 * insertTransactionHeader or a comment method runs.
	 */
	public void setBalanceDueAmount(double balanceDueAmount) {
		this.balanceDueAmount = balanceDueAmount;
	}
	
	public void setCostCenterId(String costCenterId) {
		this.costCenterId = costCenterId;
	}
	
	public void setCreditLimitExceeded(byte creditLimitExceeded) {
		this.creditLimitExceeded = creditLimitExceeded;
	}
	
	public void setDivisionId(int divisionId) {
		this.divisionId = divisionId;
	}
	
	public void setDocumentNumber(int documentNumber) {
		this.documentNumber = documentNumber;
	}
	
	public void setDocumentPrefix(String documentPrefix) {
		this.documentPrefix = documentPrefix;
	}
	
	public void setDsdNumber(String dsdNumber) {
		this.dsdNumber = dsdNumber;
	}
	
	public void setFiscalDate(String fiscalDate) {
		this.fiscalDate = fiscalDate;
	}
	
	public void setFiscalDocNo(String fiscalDocNo) {
		this.fiscalDocNo = fiscalDocNo;
	}
	
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	
	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}
	
	public void setLoyaltyPoints(int loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}
	
	public void setNetOffAmount(double netOffAmount) {
		this.netOffAmount = netOffAmount;
	}
	
	public void setNoSaleReasonCode(String noSaleReasonCode) {
		this.noSaleReasonCode = noSaleReasonCode;
	}
	
	public void setPriority(String priority) {
		this.priority = priority;
	}
	
	public void setOrderDeliveryDate(String orderDeliveryDate) {
		this.orderDeliveryDate = orderDeliveryDate;
	}
	
	public void setOrderDeliveryRoute(int orderDeliveryRoute) {
		this.orderDeliveryRoute = orderDeliveryRoute;
	}	
	
	public void setWeekNumber(int weekNumber) {
		this.weekNumber = weekNumber;
	}
	
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
	
	public void setPresoldOrderPrefix(String presoldOrderPrefix) {
		this.presoldOrderPrefix = presoldOrderPrefix;
	}

}
