/*
 * Builds a French-language plain-text invoice for one order, with sections separated by 73-dash
 * rules, and returns it as a string holding an original and a copy. generateOrderReport drives the
 * work. appendOrderHeader reads the order map and session data and stores the document number,
 * prefix, payment type and balance due in fields. appendOrderDetails then calls buildItemDetails,
 * which reads those fields to query promotions and print totals, so the header step must run
 * first. Both steps write into one shared StringBuilder, and each logs its own exceptions and
 * returns whatever text it built so far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

public class ReceiptReportBuilder {

	/**
	 * Order line as read by buildItemDetails: itemType 1 marks a free item printed at zero and
	 * kept out of the subtotal. A type 1 item, or one with a positive discount, is also collected
	 * for the promotion section.
	 */
	public class OrderItem {
		public String itemCode;
		public double unitCost;
		public String itemDescription;
		public double unitPrice;
		public double quantity;
		/**
		 * Used as a per-unit amount, not a percent: buildItemDetails subtracts it from unitPrice
		 * when building the tax base.
		 */
		public double discountPercent;
		/**
		 * Read through getTaxRate and treated as a percentage, e.g. 20 adds 20% to the printed
		 * price and amount.
		 */
		public double taxAmount;
		public int itemType;
		/**
		 * Free items whose line number is 4 or 7 never trigger printing of the promotion lines.
		 */
		public int lineNumber;

		public String getCode() {
			return itemCode;
		}

		public int getType() {
			return itemType;
		}

		public double getUnitCost() {
			return unitCost;
		}

        public String getDescription() {
            return itemDescription;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getDiscount() {
            return discountPercent;
        }

        public double getTaxRate() {
            return taxAmount;
        }

		public int getLineNumber() {
			return lineNumber;
		}

		public void setDiscountRate(double v) {
		}

		public void setCode( String c ) {
			itemCode=c;
		}
		
		public void setType( int t ) {
			itemType=t;
		}
		
		public void setUnitCost( double cost ) {
			unitCost=cost;
		}
		
		public void setDescription( String desc ) {
			itemDescription=desc;
		}
		
		public void setUnitPrice( double price ) {
			unitPrice=price;
		}
		
		public void setQuantity( double qty ) {
			quantity=qty;
		}
		
		public void setDiscount( double discount ) {
			discountPercent=discount;
		}
		
		public void setTaxRate( double tax ) {
			taxAmount=tax;
		}
		
		public void setLineNumber( int num ) {
			lineNumber=num;
		}
		
		public void setTotalAmount( double a ) {
		}
		
		public void setTaxAmount( double t ) {
		}

		public void setActualDiscountAmount( double a ) {
		}

		public void setActualDiscountRate( String r ) {
		}

		public void setActualDiscountText( String t ) {
		}
		
	}
	
	/**
	 * One promotion plan's total for the current document, merged from every promotion row sharing
	 * its plan number.
	 */
	public class Promotion {
		public String description;
		public double amount;
		public double quantity;
		public int planNumber;

		public String getDescription() {
			return description;
		}

		public double getAmount( ) {
			return amount;
		}

		public double getQuantity() {
			return quantity;
		}

		public int getPlanNumber() {
			return planNumber;
		}

		public void setDescription( String s ) {
			description=s;
		}
		
		public void setAmount( double v ) {
			amount=v;
		}
		
		public void setQuantity( double q ) {
			quantity=q;
		}
		
		public void setPlanNumber( int p ) {
			planNumber=p;
		}
		
	}
		
	/**
	 * Set by generateOrderReport and passed to the database helpers, so it must be set before the
	 * header and item steps run.
	 */
	public Context context = null;
	
	public ArrayList<OrderItem> freeItems;
	/**
	 * Gets each item's code from the main loop, plus a second copy for each free or discounted
	 * item from the promotion loop.
	 */
	public ArrayList<String> itemCodes;
	/**
	 * Replaced only when the promotion query returns a cursor; it is emptied after its lines are
	 * printed, so each promotion prints once.
	 */
	public ArrayList<Promotion> promotions;

	public String itemCode = null;
	public String itemDescription = null;
	public double unitPrice = 0;
	public int lineNumber = 0;
	public String lineSeparator = "\r\n";
	public String presoldPrefix = "";	
	/**
	 * Set from the order map by appendOrderHeader and used by buildItemDetails to query
	 * promotions.
	 */
	public int documentNumber = 0;
	public String documentPrefix = null;
	public double lineAmount, taxAmount, grossTotal = 0, netAmount;
	public double subtotal, totalDiscount;
	/**
	 * Narrowed from the map's integer with a byte cast in appendOrderHeader; the totals only test
	 * it against zero.
	 */
	public byte paymentType;
	/**
	 * Cleared by the first buildReportHeader call and set to true only by this initializer, so
	 * only the first title block an instance builds is marked as the original.
	 */
	public boolean original = true;
	/**
	 * Must parse as a double when the summary is built; appendOrderHeader overwrites it with the
	 * map's BalanceDueAmount.
	 */
	public String balanceDue = "0.0";
			
	/**
	 * Returns the item table, promotion section and totals summary as one string. It resets the
	 * running totals and lists first, so repeated calls don't accumulate. It relies on context,
	 * documentNumber, documentPrefix, paymentType and balanceDue having been set by
	 * appendOrderHeader. On an exception, the error is logged and the text built so far is
	 * returned.
	 */
	public final String buildItemDetails(  ArrayList<OrderItem> orderItems, String customerID ) {
		String msg=null;
		try {
			itemCodes = new ArrayList<String>();
			subtotal=taxAmount=totalDiscount=0;
			freeItems = new ArrayList<OrderItem>();
			msg="";
			boolean bLineNo5=false;
			double lineNo5Amt=0;
			double taxpercent=0;
			for( int i=0; i<orderItems.size(); i++ ) {
				OrderItem oi = orderItems.get( i );
				// Free (type 1) or discounted items are kept for the promotion section printed
				// after the main table.
				if( oi.getType()==1 || oi.getDiscount()>0 ) {
					freeItems.add( oi );
				}
				
				lineNumber=oi.getLineNumber();
				// Descriptions are cut to at most 15 characters; a null description throws, which
				// the catch below turns into an early return.
				itemDescription=oi.getDescription().substring(0,Math.min(oi.getDescription().length(),15) );
				itemCode=oi.getCode();
				itemCodes.add( itemCode );
				boolean isPromo=false;
				if( oi.getType()==1 )
					unitPrice=0;
				else {
					unitPrice=oi.getUnitPrice();
					AppUtils.roundDecimal( oi.getDiscount(), AppStartup.getSequenceLength());
				}
				double unitCost=oi.getUnitCost();
				// Uses the item's own price even for free items, so a type 1 line still has a
				// non-zero lineAmount, but the next check keeps it out of the subtotal.
				lineAmount=(oi.getUnitPrice()*oi.getQuantity());
				if (oi.getType()!=1) {
                    subtotal += lineAmount;
                }
				if( lineNumber==5 ) {
					lineNo5Amt += lineAmount;
					lineNo5Amt = AppUtils.roundDecimal( lineNo5Amt, AppStartup.getSequenceLength() );
				}
				bLineNo5=true;
				if( oi.getType()==1 )
					isPromo=true;
		
				// Only paid items print in the main table; free ones appear later under the
				// promotion heading.
				if( !isPromo ) {
					msg += AppUtils.padString( itemDescription, 20, 'R' ) + AppUtils.spaces(2);
					if( isPromo )
						msg += AppUtils.padString("FOC", 10, 'R') + AppUtils.spaces(1);
					else
						msg += AppUtils.padString( itemCode, 10, 'R' );
					lineAmount=AppUtils.roundDecimal(lineAmount,AppStartup.getSequenceLength());
					// Taxed row: the tax base is (price - discount) * quantity, while the printed
					// price and amount include tax on the undiscounted values. Example: price 10,
					// discount 1, quantity 3 and rate 20 add 5.4 to taxAmount and print 12 and 36.
					if( oi.getTaxRate()>0 ) {
						// taxpercent ends as the rate of the last paid item, or 0 if that item is
						// untaxed. It is the single rate shown on the summary's VAT line.
						taxpercent = oi.getTaxRate();
						taxAmount+=(oi.getUnitPrice()-oi.getDiscount())*(taxpercent/100)*oi.getQuantity();
                        msg += AppUtils.padString( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(), this.unitPrice +(this.unitPrice * (taxpercent/100))), 10,'L' ) + AppUtils.spaces( 1 ) +AppUtils.padString( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(), lineAmount+(lineAmount * (taxpercent/100)) ), 13,'L' ) + lineSeparator;	
					}
					else{
                        msg += AppUtils.padString( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(), unitPrice), 10,'L' ) + AppUtils.spaces( 1 ) +AppUtils.padString( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),lineAmount), 13, 'L' ) + lineSeparator;
						taxpercent=0;
					}
				
				}
			}
			
			msg += AppUtils.repeatString("-", 73) + lineSeparator;
			
			// Promotion rows for the document set by appendOrderHeader; a null cursor leaves
			// promotions as it was.
			Cursor cursor=PromotionQuery2.getPromotionInformation(context, documentNumber, documentPrefix);
			if( cursor!=null ) {
				promotions=new ArrayList<Promotion>();
				ArrayList<Integer> promoNums = new ArrayList<Integer>();
				if( cursor.moveToFirst() ) {
					do {
						Promotion promo=new Promotion();
						String desc=cursor.getString(cursor.getColumnIndex("PromotionDescription"));
						int planNum=cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber"));
						double amt=cursor.getDouble(cursor.getColumnIndex("PromotionAmount"));
						double qty=cursor.getDouble(cursor.getColumnIndex("PromotionQuantity"));
						// The first row of a plan stores amt*qty, or amt alone when qty is 0 or
						// less. Later rows of the same plan add the same way and take the last row's
						// description. Example: rows (amt 2, qty 5) and (amt 1, qty 3) give amount
						// 13, quantity 8.
						if( promoNums.size()==0 && promotions.size()==0 ) {
							promoNums.add( planNum );
							if( qty>0 )
								promo.setAmount(amt*qty);
							else
								promo.setAmount(amt);
							promo.setQuantity(qty);
							promo.setDescription(desc);
							promo.setPlanNumber(planNum);
							promotions.add( promo );
						}
						else {
							if( promoNums.contains(planNum) ) {
								// merge rows of an already listed promotion plan
								for( int i=0; i<promotions.size(); i++ ) {
									if( promotions.get(i).getPlanNumber()==planNum ) {
										Promotion p=promotions.get(i);
										p.setAmount( promotions.get(i).getAmount()+(qty>0 ? amt*qty : amt));
										p.setQuantity(promotions.get(i).getQuantity()+qty);
										p.setDescription(desc);
										p.setPlanNumber(planNum);
										promotions.set( i, p );
										break;
									}
								}
							}
							else {
								promoNums.add( planNum );
								if( qty>0 )
									promo.setAmount(amt*qty);
								else
									promo.setAmount(amt);
								promo.setQuantity(qty);
								promo.setDescription(desc);
								promo.setPlanNumber(planNum);
								promotions.add( promo );
							}
						}
					} while( cursor.moveToNext() );
				}
				cursor.close();
			}

				// Promotions are printed and counted into totalDiscount only inside this block. An
				// order with no free or discounted item therefore gets no promotion lines and no
				// discount.
				if( freeItems.size()>0 ) {
					msg += AppUtils.padString(" ", 15, 'L') + "Promotion" + lineSeparator;
					msg += AppUtils.repeatString("-", 73) + lineSeparator;
					for( int i=0; i<freeItems.size(); i++ ) {
						OrderItem oi = freeItems.get( i );
						lineNumber=oi.getLineNumber();
						itemDescription=oi.getDescription().substring(0,Math.min(oi.getDescription().length(),15) );
						itemCode=oi.getCode();
						itemCodes.add( itemCode );
						// Only type 1 items are printed here, with a zero price; items that were
						// only discounted appear just in the main table.
						if( oi.getType()==1 ) {
							unitPrice=0;
							msg += AppUtils.padString(itemDescription, 20, 'R') + AppUtils.spaces(1);
							msg += AppUtils.padString(itemCode, 10, 'R');
                                // Prints 0.0, which is what String.valueOf gives for the double
                                // zero, rather than the configured decimal format.
                                msg += AppUtils.padString( String.valueOf(0.00), 20,'L' );
								msg += lineSeparator;
						}
						// The promotion list is printed under the first free item whose line
						// number isn't 4 or 7, then cleared so later items skip it. Example: two
						// plans of 13 and 2.5 print -13.0 and -2.5 and add 15.5 to totalDiscount.
						if( lineNumber!=4 && lineNumber!=7 && promotions!=null && promotions.size()>0 ) 
						{
							for( int j=0; j<promotions.size(); j++ ) {
								itemDescription=promotions.get(j).getDescription().substring(0,Math.min(promotions.get(j).getDescription().length(),20) );
								itemCode="";
								double discntAmt=promotions.get(j).getAmount();
								discntAmt=AppUtils.roundDecimal(discntAmt,AppStartup.getSequenceLength());
								totalDiscount+=discntAmt;
								msg += AppUtils.padString(itemDescription, 20, 'R') + AppUtils.spaces(1);
								msg += AppUtils.padString(itemCode, 10, 'R');
								msg += AppUtils.padString("-"+discntAmt, 20,'L' );
								msg += lineSeparator;
							}
							promotions.clear();
						}
					}
					msg += AppUtils.repeatString("-", 73) + lineSeparator;
				}
			
			grossTotal=subtotal;
			// Net due is subtotal minus promotion discount plus tax. For example, subtotal 30,
			// discount 15.5 and tax 5.4 give 19.9.
			double netDueAmount=AppUtils.roundDecimal((grossTotal-totalDiscount)+taxAmount, AppStartup.getSequenceLength());
			netAmount=netDueAmount;

			// payment type 0 collects the full amount in cash, otherwise it stays due
			double creditParam=0.0;
			double cashParam=netDueAmount;
			
			if (paymentType != 0) {
                creditParam = netDueAmount;
                cashParam = 0.0;
            }
			
			// Throws if balanceDue is null or not numeric, and the catch then returns the text
			// without the summary.
			balanceDue= AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),Double.parseDouble( balanceDue ));
			
			msg += AppUtils.padString(" ", 30, 'L') + "Résumé de la Vente" + AppUtils.padString(" ",5,'R') + lineSeparator;
			msg += AppUtils.repeatString("-", 73) + lineSeparator;
			// Summary values come from the totals above, except the amount due, which prints the
			// order's own balance rather than the computed net.
			msg += AppUtils.padStringByLength( "Montant Total", 45, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padStringByLength( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),subtotal ), 44, 'R' ) + lineSeparator;
			
			msg += AppUtils.padStringByLength( "Remise Totale", 44, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padStringByLength( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),totalDiscount ), 44, 'R' ) + lineSeparator;
			msg += AppUtils.padStringByLength( "TVA@ "+taxpercent+"%", 40, 'R' ) + AppUtils.padStringByLength( ":", 3, 'R' ) + AppUtils.padString( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),taxAmount ), 38, 'R' ) + lineSeparator;
			msg += AppUtils.padStringByLength( "Montant dû", 43, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padStringByLength( balanceDue , 44, 'R' ) + lineSeparator;
			msg += AppUtils.padStringByLength( "Cash collecté", 45, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padStringByLength( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),cashParam ), 44, 'R' ) + lineSeparator;
			msg += AppUtils.padStringByLength( "Reste à Payer", 45, 'R' ) + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padStringByLength( AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),creditParam ), 43, 'R' ) + lineSeparator;
			msg += AppUtils.repeatString("-", 73) + lineSeparator;
			
			msg += "* Merci pour votre fidélité ! " + lineSeparator;
			
		} catch( Exception e ) {
			FileLogger.logException("generateItemTrnDetails", e ,ReceiptReportBuilder.class.getSimpleName());
		}
		return msg;
	}
	
	/**
	 * Appends the item text from buildItemDetails, a blank line and the stored order message to
	 * the given builder, then returns that same builder. The caller's header and these details
	 * therefore end up in one object. Exceptions are logged and the builder comes back with
	 * whatever was appended.
	 */
	public final StringBuilder appendOrderDetails( StringBuilder sb, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo ) {
		StringBuilder tempSB=sb;
		try {
			tempSB.append( buildItemDetails( orderItems, orderInfo.get( "CustomerID" ) ) );

			double orderNetOffAmt = AppUtils.roundDecimal( AppUtils.convertStringToDouble( orderInfo.get("NetOffAmount") ),AppStartup.getSequenceLength());
			double orderBalDue = AppUtils.convertStringToDouble( orderInfo.get("BalanceDueAmount") );
			if( orderBalDue<0 ) 
				orderNetOffAmt=orderNetOffAmt*-1;
			
			double orderTotalAmount=AppUtils.roundDecimal(orderNetOffAmt+AppUtils.convertStringToDouble( orderInfo.get("BalanceDueAmount") ),AppStartup.getSequenceLength());
			orderTotalAmount=AppUtils.roundDecimal(orderTotalAmount-orderNetOffAmt,AppStartup.getSequenceLength());

			tempSB.append(lineSeparator);

			tempSB.append( DbCommon.getOrderMessageText(context) + lineSeparator);
		}
		catch( Exception e ) {
			FileLogger.logException("generateOrderDetails", e ,ReceiptReportBuilder.class.getSimpleName());
		}
		return tempSB;
	}

	/**
	 * Fills the fields buildItemDetails depends on (document prefix and number, payment type,
	 * balance due) from orderInfo. It then appends the shop, customer and column-heading block.
	 */
	public final StringBuilder appendOrderHeader( StringBuilder sb, Map<String, String> orderInfo, int totalPages, int pageNum, ArrayList<OrderItem> orderItems ) {
		StringBuilder tempSB= sb;

		try {
			String customerCode=CustomerSession.getCustomerCode();
			String customerName=CustomerSession.getCustomerName();
			documentPrefix=orderInfo.get("DocumentPrefix");
			documentNumber=AppUtils.convertStringToInteger(orderInfo.get("DocumentNumber"));
			// The printed date is today's date, not a value from the order.
			String orderDate=AppUtils.formatCurrentDate("dd/MM/yyyy");
            String homeDivisionDescription = DbCommon.getDivisionDescription(context, AppUtils.convertStringToInteger(orderInfo.get("DivisionID")));
			paymentType=(byte)AppUtils.convertStringToInteger(orderInfo.get("PaymentType"));
			String deliveryDate = orderInfo.get("OrderDeliveryDate");
			String deliveryRoute = orderInfo.get("OrderDeliveryRoute");
			balanceDue = orderInfo.get( "BalanceDueAmount" );
			String dsdNum=orderInfo.get("DSDNumber");
			
			double netOffAmt=AppUtils.convertStringToDouble( orderInfo.get("NetOffAmount") );

			presoldPrefix=orderInfo.get("PresoldOrderPrefix");
			// A missing PresoldOrderPrefix key makes this throw before anything is appended. The
			// error is logged and the builder returns unchanged, while the fields set above keep
			// their new values.
			if( presoldPrefix.equals("null") )
				presoldPrefix="";

			double outstandInv = AppUtils.convertStringToDouble( orderInfo.get("TotalDebitSales") );
			double modifInv = AppUtils.convertStringToDouble( orderInfo.get("TotalOtherItems") );
			double creditInv = AppUtils.convertStringToDouble( orderInfo.get("TotalCreditSales") );

			tempSB.append( AppUtils.repeatString("-", 73) + lineSeparator );

			tempSB.append( AppUtils.padString("Tél", 15, 'R') + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padString( LocationConfig.getPhoneNumber(), 14, 'R') + lineSeparator );
			tempSB.append( AppUtils.padString("CC", 14, 'R') + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padString( " ", 0, 'R') + lineSeparator );
			tempSB.append( AppUtils.padString("Localisation", 12, 'R') + AppUtils.padString( ":", 2, 'R' ) + AppUtils.padString( LocationConfig.getLocationAddress(), 28, 'R') + lineSeparator );
			
			tempSB.append( AppUtils.repeatString("-", 73) + lineSeparator );
			tempSB.append( AppUtils.padString("Nom du client : ", 16, 'R') + AppUtils.padString( customerName, 34, 'R') + lineSeparator);
			// Prefix and number are joined with no separator, e.g. prefix INV and number 42 print
			// INV42.
			tempSB.append( AppUtils.padString("N° facture : ", 13, 'R') + AppUtils.padString( documentPrefix+documentNumber, 23, 'R') + lineSeparator );
			tempSB.append( AppUtils.padString("Date : ", 8, 'R') + AppUtils.padString( orderDate, 12, 'R') + lineSeparator );
			tempSB.append( AppUtils.padString("Code PJP : ", 12, 'R') + AppUtils.padString( RouteConfig.getRouteCode(), 8, 'R') + lineSeparator );
			tempSB.append( AppUtils.padString("Section :", 10, 'R') + AppUtils.padString( " ", 16, 'R') + lineSeparator );
			tempSB.append( AppUtils.padString("Vendeur : ", 10, 'R') + AppUtils.padString( SalesmanSession.getSalesmanName(), 34, 'R') + lineSeparator );
			tempSB.append( AppUtils.repeatString("-", 73) + lineSeparator );
			tempSB.append( AppUtils.padString("Article", 32, 'R') + AppUtils.padString( " ", 1, 'R') + AppUtils.padString( "Qté", 8, 'R' ) + AppUtils.padString( " ", 1, 'R' ) + AppUtils.padString( "Prix", 10, 'L') + AppUtils.padString( " ", 1, 'R') + AppUtils.padString( "Montant", 13, 'L' ) + lineSeparator);
			tempSB.append( AppUtils.repeatString("-", 73) + lineSeparator );
			
		} catch( Exception e ) {
			FileLogger.logException("generateOrderHeader", e ,ReceiptReportBuilder.class.getSimpleName());
		}

		return tempSB;
	}
	
	/**
	 * Stores the context, builds the header and details once, then writes them twice, each
	 * preceded by its own title block. The loop count is fixed at two, whatever numOfCopies holds.
	 */
	public String generateOrderReport( Context context, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo, int numOfCopies ) {
		StringBuilder mainSB = null;

		try {
			this.context=context;
			StringBuilder orderHeader=new StringBuilder(),orderDetails;
			mainSB = new StringBuilder();

			orderHeader=appendOrderHeader( orderHeader, orderInfo, numOfCopies, orderItems.size(), orderItems );
			// orderHeader and orderDetails are the same builder, so orderDetails holds header,
			// items and closing message together.
			orderDetails=appendOrderDetails( orderHeader, orderItems, orderInfo );

			// one original and one copy
			for( int i=0; i<=1; i++ ) {
				// Both branches append the same title block; buildReportHeader itself picks the
				// label from the original flag.
				if( i != 0 ) 
					mainSB.append( buildReportHeader() );
				else {
						mainSB.append( buildReportHeader() );
				}
				
				mainSB.append( orderDetails );
			}
			
		} catch( Exception e ) {
			FileLogger.logException("generateOrderReport", e ,ReceiptReportBuilder.class.getSimpleName());
		}
		
		return mainSB.toString();
	}

	/**
	 * Title block with the company name, FACTURE, and a label that is [Originale] on an instance's
	 * first call and [Copie] on every call after.
	 */
	public StringBuilder buildReportHeader() {
		StringBuilder headerSB=new StringBuilder();

		headerSB.append(lineSeparator);
		headerSB.append(AppUtils.padString(" ", 20, 'L') + LocationConfig.getCompanyName() +
				AppUtils.padString( " ", 7, 'R') + lineSeparator);

		headerSB.append(AppUtils.padString(" ", 30, 'L') + "FACTURE" +AppUtils.padString( " ", 12, 'R' ) + lineSeparator);

		if (original){
            headerSB.append(AppUtils.padString(" ", 30, 'L') + "[Originale]" + AppUtils.padString(" ", 12, 'R') + lineSeparator);
            original = false;
        } else {
            headerSB.append(AppUtils.padString(" ", 30, 'L') + "[Copie]" + AppUtils.padString(" ", 12, 'R') + lineSeparator);
        }
		return headerSB;
	}

}
