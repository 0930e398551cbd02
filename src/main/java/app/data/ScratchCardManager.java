/*
 * Reads scratch cards from the local database, checks whether a customer is eligible for them,
 * builds zero-priced free-good order lines, and writes changed cards back. loadScratchCards fills
 * the scratchCards list from a token-substituted stored query. Callers change cards in memory, and
 * updateScratchCardDetails then writes back the ones whose status is 2, one RtScratchCard update
 * per card keyed by ScratchCardID. The two static methods need only a Context and do not touch
 * that list. getFreeGoodDetails also appends the line it builds to a static list on one of two
 * order screens, chosen by order type.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.OrderModels;
import app.model.OrderModels.OrderLine2;
import app.util.AppSettings;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ScratchCardManager {
	public XnappPreSalesMain app;
	/**
	 * Null until loadScratchCards runs; each load replaces it with a new list.
	 * updateScratchCardDetails reads it directly, so it must be loaded first.
	 */
	public ArrayList<ScratchCard> scratchCards=null;
	
	public ScratchCardManager(Context context) {
		this.app=(XnappPreSalesMain) context.getApplicationContext();
	}
	
	/**
	 * Returns true only when the eligibility query exists, runs, and its last row has
	 * ScratchCardApply above 0. The loop visits every row, but each row overwrites the value, so
	 * only the last row counts. No rows, a missing query or any exception give false.
	 */
	public static boolean checkScratchCardEligibility(Context context, int customerId) {
		Cursor cursor=null;
		LinkedHashMap<String, String> tokens=new LinkedHashMap<String, String>();
		try {
			tokens.put("\\?CustomerId", Integer.toString(customerId));
			
			XnappPreSalesMain app=(XnappPreSalesMain)context.getApplicationContext();
			String sql=app.dataService.getQueryWithTokens("clsScratchCard_CheckScratchCardEligiblity",tokens);

			if (sql!=null&&!sql.equals("")) {
				cursor=app.dataService.rawQuery(sql, null);

			}
			if(cursor!=null){
				
				int ScratchCardApply = 0;
				if (cursor.moveToFirst()){
					do{
						ScratchCardApply = cursor.getInt(cursor.getColumnIndex("ScratchCardApply"));
					}while(cursor.moveToNext());
				}
				
				if(ScratchCardApply>0)
					return true;
			}
		} catch (Exception e) {
			FileLogger.logException("checkScratchCardEligiblity",e,context.getClass().getSimpleName());
		}
		return false;
	}
	
	/**
	 * Builds a free-good line for itemNumber with quantity qty and every price and amount set to
	 * zero, filling item code, unit data and descriptions from RtProduct. The line is returned and
	 * is also added to OrderTakingV2.orderLines for Flags.defaultLevel or to
	 * InvoiceSales.orderItems for type 2; other types are only returned. After an exception the
	 * partly filled line is still returned.
	 */
	public static OrderLine2 getFreeGoodDetails(Context context, int orderType,int itemNumber, double qty) {
        Cursor cursor=null;
        OrderModels orderModels=new OrderModels();
        OrderLine2 freeGoodLine=orderModels.new OrderLine2();
        LinkedHashMap<String, String> tokens=new LinkedHashMap<String, String>();
        
        try { 
            tokens.put("\\?ItemNumber", Integer.toString(itemNumber));
            
            XnappPreSalesMain app=(XnappPreSalesMain)context.getApplicationContext();
            String sql="SELECT ItemCode, IsBUOM, UnitsOfMeasure, ItemDescription, ItemDescriptionA, Numerator, Denominator, ItemTypeCode FROM RtProduct WHERE ItemNumber = "+itemNumber;
            
            if (sql!=null&&!sql.equals("")) {
                cursor=app.dataService.rawQuery(sql, null);

            }

            // Pick the description columns for the current language
            String localLang=AppSettings.language;
            String dbColumn ="ItemDescriptionA";
            String defaultLangCol = "ItemDescription";
            // With no language set or English selected, ItemDescription becomes the local text and
            // ItemDescriptionA the other one; any other language swaps them.
            if(localLang==null||localLang.length()==0||AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))){
                dbColumn="ItemDescription";
                defaultLangCol = "ItemDescriptionA";
            }

            if(cursor!=null){
                // Only the first matching row is read; if no product matches, the item fields keep
                // their defaults.
                if (cursor.moveToFirst()){
                    freeGoodLine.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                    freeGoodLine.setIsBuom(cursor.getString(cursor.getColumnIndex("IsBUOM")));
                    freeGoodLine.setUnitsOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                    freeGoodLine.setLocalDescription(cursor.getString(cursor.getColumnIndex(dbColumn)));
                    freeGoodLine.setItemDescription(cursor.getString(cursor.getColumnIndex(defaultLangCol)));
                    freeGoodLine.setNumerator(cursor.getDouble(cursor.getColumnIndex("Numerator")));
                    freeGoodLine.setDenominator(cursor.getDouble(cursor.getColumnIndex("Denominator")));
                    freeGoodLine.setItemTypeCode(cursor.getInt(cursor.getColumnIndex("ItemTypeCode")));
                }
                cursor.close();
            }
            // After these fallbacks neither description is null: a null item description becomes
            // empty, and an empty local description copies the item description.
            if(freeGoodLine.getItemDescription()==null)
                freeGoodLine.setItemDescription("");
            if(freeGoodLine.getLocalDescription()==null||freeGoodLine.getLocalDescription().length()==0)
                freeGoodLine.setLocalDescription(freeGoodLine.getItemDescription());

            freeGoodLine.setTransactionType(String.valueOf(orderType));
            freeGoodLine.setItemNumber(String.valueOf(itemNumber));
            freeGoodLine.setQuantity(qty);
            freeGoodLine.setUnitPrice(0);
            freeGoodLine.setDiscount(0);
            freeGoodLine.setTaxAmount(0);
            freeGoodLine.setAmount(0);
            freeGoodLine.setQtyDamaged(0);
            freeGoodLine.setDamagedAmount(0);
            freeGoodLine.setStatus(0);
            freeGoodLine.setLineType(1);
            freeGoodLine.setSequence(0);
            freeGoodLine.setDisplayQty(String.valueOf(qty));
            freeGoodLine.setPriceMode("0");
             freeGoodLine.setTotalAmount(0);
            freeGoodLine.setNetAmount(0);
             freeGoodLine.setOffAmount(0);
            // Converts the quantity to base units with the product ratio; for example, qty 2 with
            // Numerator 12 and Denominator 1 gives 24, which UomHelper uses to pick the display
            // unit.
            double totalQty=(qty*freeGoodLine.getNumerator()/freeGoodLine.getDenominator());
            String autoUom= UomHelper.getAutoUomWithQty(context, freeGoodLine.getItemCode(),freeGoodLine.getUomId(), totalQty, true);
            freeGoodLine.setAutoUom(autoUom);
            if(orderType == Flags.defaultLevel)
                OrderTakingV2.orderLines.add(freeGoodLine);
            else if (orderType == 2)
                InvoiceSales.orderItems.add(freeGoodLine);

        } catch (Exception e) {
            FileLogger.logException("getFreeGoodDetails",e,context.getClass().getSimpleName());
            return freeGoodLine;
        }

        return freeGoodLine;
    }
	
	
	/**
	 * Replaces scratchCards with the cards the stored query returns for status 1, one ScratchCard
	 * per row. The list is created before the query runs, so a missing query or no rows leave it
	 * empty rather than null. An exception while reading rows keeps the cards already added.
	 */
	public void loadScratchCards(){
		Cursor cursor=null;
		LinkedHashMap<String, String> tokens=new LinkedHashMap<String, String>();
		try {
			tokens.put("\\?ScratchCardStatus", Integer.toString(1));
			
			scratchCards=new ArrayList<ScratchCard>();
			String sql=app.dataService.getQueryWithTokens("clsScratchCard_GetScratchCardDetails",tokens);

			if (sql!=null&&!sql.equals("")) {
				cursor=app.dataService.rawQuery(sql, null);

			}
			if(cursor!=null){
				if (cursor.moveToFirst()){
					do{
						ScratchCard scratchCard=new ScratchCard();
						scratchCard.setScratchCardId(cursor.getInt(cursor.getColumnIndex("ScratchCardID")));
						scratchCard.setCardNo(cursor.getString(cursor.getColumnIndex("ScratchCardNo")));
						scratchCard.setCardType(cursor.getInt(cursor.getColumnIndex("CardType")));
						scratchCard.setCardValue(cursor.getFloat(cursor.getColumnIndex("CardValue")));
						scratchCard.setItemNumber(cursor.getInt(cursor.getColumnIndex("ItemNumber")));
						scratchCard.setCardStatus(cursor.getInt(cursor.getColumnIndex("CardStatus")));
						scratchCard.setRouteKey(cursor.getInt(cursor.getColumnIndex("RouteKey")));
						scratchCard.setVisitKey(cursor.getInt(cursor.getColumnIndex("VisitKey")));
						scratchCard.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TransactionKey")));
						scratchCard.setCustomerId(cursor.getInt(cursor.getColumnIndex("CustomerID")));
						
						scratchCards.add(scratchCard);
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			FileLogger.logException("getScratchCardDetails", e,ScratchCardManager.class.getSimpleName());
		}
	}
	
	/**
	 * Each card has its own try, so a failed update is logged and the loop goes on to the next
	 * card; the outer catch covers a failure of the loop itself.
	 */
	public void updateScratchCardDetails(){
		try {
			for(int count=0;count<scratchCards.size();count++){
				ScratchCard scratchCard=scratchCards.get(count);
				// Only cards with status 2 are written back
				if(scratchCard.getCardStatus() == 2){
					ContentValues updateScratchCard=new ContentValues();
					try {
						updateScratchCard.put("CardStatus", scratchCard.getCardStatus());
						updateScratchCard.put("RouteKey", scratchCard.getRouteKey());
						updateScratchCard.put("VisitKey", scratchCard.getVisitKey());
						updateScratchCard.put("TransactionKey", scratchCard.getTransactionKey());
						updateScratchCard.put("CustomerID", scratchCard.getCustomerId());
						
						// The where clause is built from the int id, and no selection arguments
						// are passed.
						String whereClause = "ScratchCardID = "+scratchCard.getScratchCardId();
						
						app.dataService.update(updateScratchCard, "RtScratchCard", whereClause, null);
					} catch (Exception e) {
						FileLogger.logException("updateScratchCardDetails1", e,ScratchCardManager.class.getSimpleName());
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logException("updateScratchCardDetails", e,ScratchCardManager.class.getSimpleName());
		}
	}
	
	
	/**
	 * Holder for one RtScratchCard row. As a non-static inner class, each instance needs an
	 * enclosing ScratchCardManager, which loadScratchCards supplies.
	 */
	public class ScratchCard {
		public int scratchCardId;
		public String cardNo;
		public int cardType;
		public float cardValue;
		public int itemNumber;
		public int cardStatus;
		public int routeKey;
		public int visitKey;
		public int transactionKey;
		public int customerId;
		
		public int getCardStatus() {
			return cardStatus;
		}
		public int getCardType() {
			return cardType;
		}
		public float getCardValue() {
			return cardValue;
		}
		public int getCustomerId() {
			return customerId;
		}
		public int getItemNumber() {
			return itemNumber;
		}
		public int getRouteKey() {
			return routeKey;
		}
		public int getScratchCardId() {
			return scratchCardId;
		}
		public String getCardNo() {
			return cardNo;
		}
		public int getTransactionKey() {
			return transactionKey;
		}
		public int getVisitKey() {
			return visitKey;
		}
		public void setCardStatus(int cardStatus) {
			this.cardStatus = cardStatus;
		}
		public void setCardType(int cardType) {
			this.cardType = cardType;
		}
		public void setCardValue(float cardValue) {
			this.cardValue = cardValue;
		}
		public void setCustomerId(int customerId) {
			this.customerId = customerId;
		}
		public void setItemNumber(int itemNumber) {
			this.itemNumber = itemNumber;
		}
		public void setRouteKey(int routeKey) {
			this.routeKey = routeKey;
		}
		public void setScratchCardId(int scratchCardId) {
			this.scratchCardId = scratchCardId;
		}
		public void setCardNo(String scratchCardNo) {
			this.cardNo = scratchCardNo;
		}
		public void setTransactionKey(int transactionKey) {
			this.transactionKey = transactionKey;
		}
		public void setVisitKey(int visitKey) {
			this.visitKey = visitKey;
		}		
		
	}
}
