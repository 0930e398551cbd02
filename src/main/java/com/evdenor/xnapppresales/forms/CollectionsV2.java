/*
 * Shows a customer's pending invoices for collection, lets the user tick invoices or key an amount
 * per invoice, and opens the cash, cheque, MMT, MQR, credit-note, payments and summary screens
 * from a footer menu. Rows are read from a CollectionPosting cursor into the static allInvoices
 * list. A search copies matching rows into filteredInvoices, and whichever list is bound becomes
 * displayedInvoices through CollectionListAdapter. When a payment screen returns OK with request
 * code 1 or 2, the amounts in the static paymentEntries list are spread over ticked invoices in
 * list order, or over every invoice in FIFO mode. Footer totals are shown through exchangeRate,
 * multiplied when XnappPreSalesMain.autoSync is set and divided otherwise.
 */
package com.evdenor.xnapppresales.forms;

import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CreditMode;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.printing.PrintAdapter;
import app.promotion.ui.CurrencyDialogFragment;
import app.report2.BalanceReport;
import app.report2.CustomerBalancePdf;
import app.report2.OpenItemListPrinter;
import app.ui.BluetoothConnector;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnappsales.ulph.R;

import app.currency.Currency;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The raw HashMap rows built in printCollectionList are what need the rawtypes and unchecked
 * suppression.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CollectionsV2 extends CustomKeypad
{
	// Footer labels for the remaining balance and the paid or allocated total. They are bound in
	// initializeScreen and rewritten by nearly every method that changes an amount, so any code
	// that runs before initializeScreen must not touch them.
	public TextView balanceText, paidText;
	// Every pending invoice loaded from invoiceCursor. It is static, so it outlives a single
	// instance until resetAndFinish sets it to null, and every total getter sums over it even
	// while a filtered view is on screen.
	public static ArrayList<CollectionItem> allInvoices;
	// Search matches, holding references to the same CollectionItem objects found in allInvoices.
	// Throughout the class an empty list means no filter is active, and the code then indexes
	// allInvoices directly by the tapped position.
	public ArrayList<CollectionItem> filteredInvoices;
	// Payment lines for this collection, compared by kind in hasConflictingPaymentMode and summed
	// by the spreading methods. Keying a per-invoice amount or confirming a deselect clears this
	// list, so a non-empty list means payments are waiting to be spread over invoices.
	public static ArrayList<PaymentEntry> paymentEntries;
	// Replaced by a new instance on every refreshInvoiceList call, so never hold on to an old
	// reference to it.
	public CollectionListAdapter adapter;
	// Pending-invoice query result. loadInvoiceData reads it and then closes it, so it must be
	// queried again before the next load.
	public Cursor invoiceCursor;
	// Together with route parameter 201 being 0, this decides whether toggleSelectAll does
	// anything. The spreading and clearing methods set it back to true when they finish.
	public boolean allSelected;
	// Read from the allocationKey intent extra in onCreate. It picks the Allocation query type,
	// hides the payment menu items, and enables the zero-sum checks in btnAdd.
	public static boolean allocationMode;

	// An empty value means no filter. onSearchQueryChanged sets it, and collapsing the search view
	// with back clears it.
	public CharSequence searchText = "";

	// Set by focusInvoiceRow from the list's first visible row, then moved by one when moveUp or
	// moveDown is set.
	public static int firstVisibleIndex = -1;
	// Spreading modes. With fifoSelected, payments go over every invoice and totals count every
	// row. With onAccount, payments are not spread at all. onActivityResult clears both once
	// hasUnallocatedPayment is false.
	public static boolean onAccount, fifoSelected;
	// Intent extra keys: the payment type passed to the credit-notes screen, and the allocation
	// flag read back in onCreate.
	public static String paymentTypeKey = "PAYMENT_TYPE", allocationKey = "ALLOCATION";

	// Extra key telling MMTCollection it was opened through openMmtCollectionWithKey, which passes
	// the value 4.
	public static String paymentTypeCodeKey = "PAYMENT_TYPE_CODE";
	// Passed as the CCDId extra to the cash and MMT screens. The shown code leaves it at 0.
	public int ccdId = 0;
	// These three arrays are sized from LocationConfig.getDenominations in setDenomination.
	// clearPaymentOnDeselect nulls them and then rebuilds them from defaults.
	public static double[] denominations;
	public static int[] denominationCounts;
	public static double[] denominationAmounts;
	public ListView listView;
	// Both use -1 for no row. selectedIndex also serves as a view id, because getView gives each
	// row's collection TextView the id of its position, so findViewById(selectedIndex) reaches the
	// selected row's amount text.
	public int previousPosition = -1,
			selectedIndex = -1;
	// Whichever list the adapter was last built with: allInvoices, filteredInvoices, or itself in
	// focusInvoiceRow. Positions from clicks and keypad moves index into this list.
	public ArrayList<CollectionItem> displayedInvoices = new ArrayList<CollectionItem>();
	// One-shot flags set by the keypad up and down buttons. focusInvoiceRow reads them and then
	// resets them.
	public boolean moveDown = false, moveUp = false;
	// Mirrors the icon of header menu item 131: action_select_all_done when true,
	// action_select_all when false.
	public boolean headerChecked = false;
	// The currency the invoice query is run for. It starts at the base currency and is replaced
	// through the currency dialog (menu id 9).
	public String currencyCode = LocationConfig.getBaseCurrencyCode();
	// Used to convert footer totals. getCheckedBalanceAmount, getTotalBalanceAmount and
	// getTotalPaidAmount overwrite it with the rate of the last row they count, so calling any of
	// them can change the value used by the next line.
	public double exchangeRate = 1;
	
	// Runs after a payment screen returns when FIFO is off. Payments are applied to ticked
	// invoices in list order until the money runs out. Example: 150 collected over ticked
	// AmountBal values of 100, 80 and 40 gives shares of 100 and 50, balances of 0 and 30, and the
	// third invoice is unticked and reset because nothing is left.
	public final void applyCollectionsOnInvoices()
	{
		CollectionItem collectionItem;
		try
		{
			// With parameter 201 at 2, amounts are keyed per invoice, so only the footer is
			// refreshed: paid is the sum of keyed payments, and balance is the ticked AmountBal
			// sum minus that.
			if (RouteConfig.getParamByte201() == 2)
			{
				double checkedBalance, totalValue;
				// Both totals are rounded to AppStartup.getSequenceLength() decimals before being
				// subtracted, so the balance shown does not carry floating-point noise.
				totalValue = AppUtils.getRoundedValue(getTotalPaidAmount(),
						AppStartup.getSequenceLength());
				checkedBalance = AppUtils.getRoundedValue(getCheckedBalanceAmount(),
						AppStartup.getSequenceLength());
				// The paid label calls getTotalPaidAmount again, unrounded. The rounded totalValue
				// feeds only the balance label.
				paidText.setText(getString(R.string.LblText_Paid) + " : " + AppUtils.formatDouble(
						XnappPreSalesMain.autoSync ? getTotalPaidAmount() * exchangeRate : getTotalPaidAmount() / exchangeRate));
				balanceText.setText(getString(R.string.AdvList_Balance)
						+ " : " + AppUtils.formatDouble(XnappPreSalesMain.autoSync
						? (checkedBalance - totalValue) * exchangeRate : (checkedBalance - totalValue) / exchangeRate));
			} else
			{
				// Adds up every payment line into collectionAmount. Lines of kind 1 are also added
				// to ccAmount and all other kinds to mmtAmount.
				double collectionAmount = 0, ccAmount = 0, mmtAmount = 0;
				for (int i = 0; i < paymentEntries.size(); i++)
				{
					PaymentEntry entry = paymentEntries.get(i);
					if (!AppUtils.nullToEmpty(String.valueOf(entry.getAmount()))
							.equals(""))
					{
						collectionAmount += entry.getAmount();

						if (entry.getKind() == 1)
						{
							ccAmount += entry.getAmount();
						} else
						{
							mmtAmount += entry.getAmount();
						}
					}
				}
				// The on-account label wording differs, but both branches show the same converted
				// sum.
				if (onAccount)
				{
					paidText.setText(getString(R.string.LblText__OnAccount_Paid) + " : "
							+ AppUtils.formatDouble(XnappPreSalesMain.autoSync
							? collectionAmount * exchangeRate : collectionAmount / exchangeRate));
				} else
				{
					paidText.setText(getString(R.string.LblText_Paid) + " : "
					+ AppUtils.formatDouble(XnappPreSalesMain.autoSync
					? collectionAmount * exchangeRate : collectionAmount / exchangeRate));
				}

				// paidAmount is the money still left to place, and each invoice it reaches reduces
				// it.
				double paidAmount = collectionAmount;

				// In on-account mode the payment is not tied to invoices, so no row changes and
				// the balance label is left as it was.
				if (!onAccount)
				{
					// When a search filter is active only the visible matches take money, and each
					// change is copied onto the matching allInvoices row.
					if (filteredInvoices.size() > 0)
					{
						for (int i = 0; i < filteredInvoices.size(); i++)
						{
							collectionItem = filteredInvoices.get(i);
							boolean isChecked = collectionItem.isChecked();
							// A ticked row takes money only while some remains. Rows that are not
							// ticked are skipped and stay untouched.
							if (isChecked == true && paidAmount > 0.0)
							{
								double bal = collectionItem.getAmountBal();
								double balance;
								double data = paidAmount;
								// If the invoice's AmountBal fits in what remains, it is cleared
								// and the rest carries on; otherwise it takes everything and is
								// left part-paid. Example: 70 left against AmountBal 100 gives
								// share 70, balance 30, and 0 left.
								if (bal <= paidAmount)
								{
									paidAmount = data - bal;
									balance = 0.0;
									data = bal;
								} else
								{
									balance = bal - data;
									paidAmount = 0.0;
								}
								// The share is stored rounded and without grouping commas, because
								// the row's text is later turned back into a number for display.
								filteredInvoices.get(i).setBalance(
										AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()));
								filteredInvoices.get(i).setPaymentText(AppUtils.formatDouble(
										AppUtils.roundDecimal(data, AppStartup.getSequenceLength()))
										.replace(",", ""));
								// Allocated payment is the earlier paid amount plus this share.
								// The share is rounded only when nothing was paid before.
								if (collectionItem.getAlreadyPaid() != 0.0)
								{
									filteredInvoices.get(i).setAllocatedPayment(
											(collectionItem.getAlreadyPaid() + data));
									filteredInvoices.get(i).setAmountPaid(data);
								} else
								{
									filteredInvoices.get(i).setAllocatedPayment(
											AppUtils.roundDecimal(data, AppStartup.getSequenceLength()));
									filteredInvoices.get(i).setAmountPaid(data);
								}
								// Finds the allInvoices twin by invoice number and prefix, and
								// stops at the first match.
								for (int j = 0; j < allInvoices.size(); j++)
								{
									if (filteredInvoices.get(i).getInvoiceNumber() == allInvoices
											.get(j).getInvoiceNumber()
											&& filteredInvoices.get(i).getInvoicePrefix()
													.equals(allInvoices.get(j).getInvoicePrefix()))
									{
										allInvoices.get(j).setBalance(
												AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()));
										allInvoices.get(j).setPaymentText(AppUtils.formatDouble(
												AppUtils.roundDecimal(data, AppStartup.getSequenceLength())).replace(
														",", ""));
										if (collectionItem.getAlreadyPaid() != 0.0)
										{
											allInvoices.get(j).setAllocatedPayment(
													(collectionItem.getAlreadyPaid() + data));
											allInvoices.get(j).setAmountPaid(data);
										} else
										{
											allInvoices.get(j).setAllocatedPayment(
													AppUtils.roundDecimal(data,
															AppStartup.getSequenceLength()));
											allInvoices.get(j).setAmountPaid(data);
										}
										break;
									}
								}
								continue;
							}
							// A ticked row reached after the money has run out is unticked and
							// restored to AmountBal and AlreadyPaid, so the ticks show only
							// invoices that actually received money.
							if (isChecked == true && paidAmount == 0.0)
							{
								filteredInvoices.get(i)
										.setBalance(collectionItem.getAmountBal());
								filteredInvoices.get(i).setAmountPaid(0.0);
								filteredInvoices.get(i)
										.setAllocatedPayment(collectionItem.getAlreadyPaid());
								filteredInvoices.get(i).setPaymentText("0");
								filteredInvoices.get(i).setChecked(false);
								headerChecked = false;
								// Menu item 131 is the header select-all toggle. Unticking any row
								// puts it back to the unticked icon.
								headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);

								for (int j = 0; j < allInvoices.size(); j++)
								{
									if (filteredInvoices.get(i).getInvoiceNumber() == allInvoices
											.get(j).getInvoiceNumber()
											&& filteredInvoices.get(i).getInvoicePrefix()
													.equals(allInvoices.get(j).getInvoicePrefix()))
									{
										allInvoices.get(j)
												.setBalance(collectionItem.getAmountBal());
										allInvoices.get(j).setAmountPaid(0.0);
										allInvoices.get(j).setPaymentText("0");
										allInvoices.get(j)
												.setAllocatedPayment(collectionItem.getAlreadyPaid());
										allInvoices.get(j).setChecked(false);
									}
								}
								continue;
							}
						}
						// Set again after the loop so toggleSelectAll stays usable after a spread.
						allSelected = true;
					} else
					{
						// Same spreading rules without a filter, working on allInvoices directly.
						for (int i = 0; i < allInvoices.size(); i++)
						{
							collectionItem = allInvoices.get(i);
							boolean isChecked = collectionItem.isChecked();
							if (isChecked == true && paidAmount > 0.0)
							{
								double balance, data;
								double bal = collectionItem.getAmountBal();
								data = paidAmount;
								if (bal <= paidAmount)
								{
									paidAmount = data - bal;
									balance = 0.0;
									data = bal;
								} else
								{
									balance = bal - data;
									paidAmount = 0.0;
								}
								allInvoices.get(i).setBalance(
										AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()));
								allInvoices.get(i).setPaymentText(AppUtils.formatDouble(
								AppUtils.roundDecimal(data, AppStartup.getSequenceLength()))
								.replace(",", ""));
								if (collectionItem.getAlreadyPaid() != 0.0)
								{
									allInvoices.get(i).setAllocatedPayment(
											(collectionItem.getAlreadyPaid() + data));
									allInvoices.get(i).setAmountPaid(data);
								} else
								{
									allInvoices.get(i).setAllocatedPayment(
											AppUtils.roundDecimal(data, AppStartup.getSequenceLength()));
									allInvoices.get(i).setAmountPaid(data);
								}
								continue;
							}
							if (isChecked == true && paidAmount == 0.0)
							{
								allInvoices.get(i).setBalance(collectionItem.getAmountBal());
								allInvoices.get(i).setAmountPaid(0.0);
								allInvoices.get(i).setAllocatedPayment(collectionItem.getAlreadyPaid());
								allInvoices.get(i).setPaymentText("0");
								allInvoices.get(i).setChecked(false);
								allSelected = false;
								headerChecked = false;
								headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
								continue;
							}
						}
						allSelected = true;
					}
					// getTotalBalanceAmount sums the running balance of the rows that are still
					// ticked, so rows unticked above drop out of this total.
					balanceText.setText(getString(R.string.AdvList_Balance)
							+ " : " + AppUtils.formatDouble(XnappPreSalesMain.autoSync ? getTotalBalanceAmount() * exchangeRate
							: getTotalBalanceAmount() / exchangeRate));
				}
			}
		} catch (Exception e)
		{
			// Any failure is only logged, so the labels and rows may be left partly updated.
			FileLogger.logException("applyCollectionsOnInvoices", e, this.getClass().getSimpleName());
		}
	}



	// FIFO spreading: every row takes money in list order, ticked or not, until the payments run
	// out, and each remaining row is reset and unticked. Example: 120 over balances 50, 100 and 30
	// gives shares of 50 and 70, balances of 0 and 30, and the third row is reset.
	public final void applyFifoOnInvoices()
	{
		CollectionItem collectionItem;
		try
		{
			// With parameter 201 at 0 or 2 nothing is spread; only the paid total and the ticked
			// AmountBal total are shown.
			if (RouteConfig.getParamByte201() == 0 || RouteConfig.getParamByte201() == 2)
			{
				// Unlike the parameter-201 case 2 branch of applyCollectionsOnInvoices, the
				// balance here is the ticked AmountBal sum with nothing subtracted.
				paidText.setText(getString(R.string.LblText_Paid) + " : "
				+ AppUtils.formatDouble(XnappPreSalesMain.autoSync ? getTotalPaidAmount() * exchangeRate
				: getTotalPaidAmount() / exchangeRate));
				balanceText.setText(getString(R.string.AdvList_Balance)
						+ " : " + AppUtils.formatDouble(XnappPreSalesMain.autoSync
						? (getCheckedBalanceAmount()) * exchangeRate: getCheckedBalanceAmount() / exchangeRate));
			} else
			{
				// Collects the payment lines the same way as applyCollectionsOnInvoices, with kind
				// 1 counted apart.
				double collectionAmount = 0, ccAmount = 0, mmtAmount = 0;
				for (int i = 0; i < paymentEntries.size(); i++)
				{
					PaymentEntry entry = paymentEntries.get(i);
					if (!AppUtils.nullToEmpty(String.valueOf(entry.getAmount()))
							.equals(""))
					{
						collectionAmount += entry.getAmount();

						if (entry.getKind() == 1)
						{
							ccAmount += entry.getAmount();
						} else
						{
							mmtAmount += entry.getAmount();
						}
					}
				}
				if (onAccount)
				{
					paidText.setText(getString(R.string.LblText__OnAccount_Paid)
							+ " : " + AppUtils.formatDouble(XnappPreSalesMain.autoSync
							? collectionAmount * exchangeRate : collectionAmount / exchangeRate));
				} else
				{
					paidText.setText(getString(R.string.LblText_Paid) + " : "
							+ AppUtils.formatDouble(XnappPreSalesMain.autoSync
							? collectionAmount * exchangeRate : collectionAmount / exchangeRate));
				}

				double paidAmount = collectionAmount;

				// With an active filter only the matches are walked, so rows hidden by the search
				// keep their earlier amounts.
				if (filteredInvoices.size() > 0)
				{
					for (int i = 0; i < filteredInvoices.size(); i++)
					{
						collectionItem = filteredInvoices.get(i);
						// There is no tick test here: position in the list alone decides which
						// invoices are paid first.
						if (paidAmount > 0.0)
						{
							double bal = collectionItem.getAmountBal();
							double balance;
							double data = paidAmount;
							// Worked case: 30 left against AmountBal 45 leaves a balance of 15 and
							// nothing for later rows.
							if (bal <= paidAmount)
							{
								paidAmount = data - bal;
								balance = 0.0;
								data = bal;
							} else
							{
								balance = bal - data;
								paidAmount = 0.0;
							}
							filteredInvoices.get(i).setBalance(
									AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()));
							filteredInvoices.get(i).setPaymentText(AppUtils.formatDouble(
									AppUtils.roundDecimal(data, AppStartup.getSequenceLength())).replace(",", ""));
							if (collectionItem.getAlreadyPaid() != 0.0)
							{
								filteredInvoices.get(i).setAllocatedPayment(
										(collectionItem.getAlreadyPaid() + data));
								filteredInvoices.get(i).setAmountPaid(data);
							} else
							{
								filteredInvoices.get(i).setAllocatedPayment(
										AppUtils.roundDecimal(data, AppStartup.getSequenceLength()));
								filteredInvoices.get(i).setAmountPaid(data);
							}
							// Copies the new balance, text and allocation onto the allInvoices row
							// with the same number and prefix.
							for (int j = 0; j < allInvoices.size(); j++)
							{
								if (filteredInvoices.get(i).getInvoiceNumber() == allInvoices
										.get(j).getInvoiceNumber()
										&& filteredInvoices.get(i).getInvoicePrefix()
												.equals(allInvoices.get(j).getInvoicePrefix()))
								{
									allInvoices.get(j).setBalance(
											AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()));
									allInvoices.get(j).setPaymentText(AppUtils.formatDouble(
											AppUtils.roundDecimal(data, AppStartup.getSequenceLength())).replace(",",
													""));
									if (collectionItem.getAlreadyPaid() != 0.0)
									{
										allInvoices.get(j).setAllocatedPayment(
												(collectionItem.getAlreadyPaid() + data));
										allInvoices.get(j).setAmountPaid(data);
									} else
									{
										allInvoices.get(j).setAllocatedPayment(
												AppUtils.roundDecimal(data, AppStartup.getSequenceLength()));
										allInvoices.get(j).setAmountPaid(data);
									}
									break;
								}
							}
							continue;
						}
						// Rows after the money runs out go back to their loaded amounts and lose
						// their tick, and the header toggle shows unselected.
						if (paidAmount == 0.0)
						{
							filteredInvoices.get(i).setBalance(collectionItem.getAmountBal());
							filteredInvoices.get(i).setAmountPaid(0.0);
							filteredInvoices.get(i).setPaymentText("0");
							filteredInvoices.get(i)
									.setAllocatedPayment(collectionItem.getAlreadyPaid());
							filteredInvoices.get(i).setChecked(false);
							allSelected = false;
							headerChecked = false;
							headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
							for (int j = 0; j < allInvoices.size(); j++)
							{
								if (filteredInvoices.get(i).getInvoiceNumber() == allInvoices
										.get(j).getInvoiceNumber()
										&& filteredInvoices.get(i).getInvoicePrefix()
												.equals(allInvoices.get(j).getInvoicePrefix()))
								{
									allInvoices.get(j).setBalance(collectionItem.getAmountBal());
									allInvoices.get(j).setAmountPaid(0.0);
									allInvoices.get(j).setPaymentText("0");
									allInvoices.get(j)
											.setAllocatedPayment(collectionItem.getAlreadyPaid());
									allInvoices.get(j).setChecked(false);
								}
							}
							continue;
						}
					}
					// Set again so the header toggle works after a FIFO spread.
					allSelected = true;
				} else
				{
					// The unfiltered path walks allInvoices in the order the cursor returned the
					// rows.
					for (int i = 0; i < allInvoices.size(); i++)
					{
						collectionItem = allInvoices.get(i);
						if (paidAmount > 0.0)
						{
							double bal = collectionItem.getAmountBal();
							double balance;
							double data = paidAmount;
							if (bal <= paidAmount)
							{
								paidAmount = data - bal;
								balance = 0.0;
								data = bal;
							} else
							{
								balance = bal - data;
								paidAmount = 0.0;
							}
							allInvoices.get(i)
									.setBalance(AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()));
							allInvoices.get(i).setPaymentText(AppUtils.formatDouble(
									AppUtils.roundDecimal(data, AppStartup.getSequenceLength())).replace(",", ""));
							if (collectionItem.getAlreadyPaid() != 0.0)
							{
								allInvoices.get(i)
										.setAllocatedPayment((collectionItem.getAlreadyPaid() + data));
								allInvoices.get(i).setAmountPaid(data);
							} else
							{
								allInvoices.get(i)
										.setAllocatedPayment(AppUtils.roundDecimal(data,
												AppStartup.getSequenceLength()));
								allInvoices.get(i).setAmountPaid(data);
							}
							continue;
						}
						if (paidAmount == 0.0)
						{
							allInvoices.get(i).setBalance(collectionItem.getAmountBal());
							allInvoices.get(i).setAmountPaid(0.0);
							allInvoices.get(i).setPaymentText("0");
							allInvoices.get(i).setAllocatedPayment(collectionItem.getAlreadyPaid());
							allInvoices.get(i).setChecked(false);
							allSelected = false;
						}
					}
					allSelected = true;
				}
				// In FIFO mode getTotalBalanceAmount sums the balance of every row, so this shows
				// what is still owed across the whole list.
				balanceText.setText(getString(R.string.AdvList_Balance)
						+ " : " + AppUtils.formatDouble(XnappPreSalesMain.autoSync ? getTotalBalanceAmount() * exchangeRate
						: getTotalBalanceAmount() / exchangeRate));
			}
		} catch (Exception e)
		{
			// Logged under the applyCollectionsOnInvoices tag, so failures from both spreading
			// methods show up under that one name.
			FileLogger.logException("applyCollectionsOnInvoices", e, this.getClass().getSimpleName());
		}
	}

	// Rebuilds filteredInvoices for searchText and rebinds the list. A row matches when its number
	// equals the text, or when prefix plus number contains it, ignoring case. Example: prefix INV
	// with number 42 matches "42", "v4" and "inv42".
	public final void applyInvoiceFilter()
	{
		try
		{
			// Cleared first so matches from an earlier search never linger. If allInvoices is null
			// it returns with the list left empty and the view not rebound.
			filteredInvoices.clear();
			if(allInvoices == null)
				return;

			try
			{
				// The row order of allInvoices is kept, so spreading over a filter still follows
				// cursor order.
				for(int i = 0; i < allInvoices.size(); i++)
				{
					CollectionItem cust = allInvoices.get(i);
					String invoice = "";

					invoice = cust.getInvoicePrefix()
							+ cust.getInvoiceNumber();

					// An empty search adds nothing, which leaves filteredInvoices empty and puts
					// other methods back on allInvoices.
					if (!searchText.equals("") && (String.valueOf(cust.getInvoiceNumber()).equals(searchText)
							|| invoice.toUpperCase().contains(searchText.toString().toUpperCase())))
					{
						filteredInvoices.add(cust);
					}
				}

				// A non-empty search with no match binds an empty list, while filteredInvoices is
				// also empty, so the rest of the class then acts on allInvoices by position.
				if (!searchText.equals(""))
				{
					refreshInvoiceList(filteredInvoices);
				} else
				{
					refreshInvoiceList(allInvoices);
				}
			} catch(Exception e)
			{
				FileLogger.logException("filterdData", e, this.getClass().getSimpleName());
			}
		} catch(Exception e)
		{
			FileLogger.logException("filteredData", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onSearchQueryChanged(String query)
	{
		searchText = query;
		applyInvoiceFilter();
		// The query is stored in history after filtering, and resetAndFinish later writes that
		// history to file.
		AppUtils.saveHistory(this, query);
	}

	// Checks the entries before the summary screen opens. In allocation mode at least one row must
	// have both a non-zero allocation and a non-zero payment, the rounded payments must add to
	// exactly zero, and exactly one payment must be negative. Example: +60, +40 and -100 passes,
	// while +60 and -100 fails with a sum of -40. Outside allocation mode any payment line is
	// enough.
	public void btnAdd()
	{
		try
		{
			// RouteConfig.getAllocationEnabled() must be 1 as well, so allocationMode set with
			// allocation disabled falls through to the payment-line check.
			if ((RouteConfig.getAllocationEnabled() == 1) && allocationMode == true)
			{
				double amount = 0.0;
				boolean validateNegInv = false;
				int negativeCount = 0;
				// Every row is counted, not just ticked or visible ones.
				for (int i = 0; i < allInvoices.size(); i++)
				{
					CollectionItem collectionItem = allInvoices.get(i);
					if (collectionItem.getPayment() < 0.0)
					{
						negativeCount++;
					}
					if ((collectionItem.getAllocatedPayment() != 0.0) && (collectionItem.getPayment() != 0))
					{
						validateNegInv = true;
					}
					// Summing through BigDecimal makes the zero test exact. Plain doubles give 0.1
					// + 0.2 - 0.3 as a tiny non-zero value, but here it sums to 0.
					amount = addAmounts(amount,
							AppUtils.getRoundedValue(collectionItem.getPayment(), AppStartup.getSequenceLength()));
				}
				// The zero-sum check comes before the single-negative check, so a list failing
				// both shows only the zero-sum message.
				if (validateNegInv == true)
				{
					if (amount != 0)
					{
						Toast.makeText(this, getString(R.string.Msg_Amount_Zero_For_Allocation),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (negativeCount != 1)
					{
						Toast.makeText(this, getString(R.string.Msg_One_NegativeInvoice_Allocation),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Passes true so the summary opens in allocation mode.
					openCollectionSummary(true);
				} else
				{
					Toast.makeText(this, getString(R.string.Msg_No_Allocation_Entry), Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (paymentEntries.size() == 0)
			{
				// Outside allocation mode, an empty paymentEntries list stops here.
				Toast.makeText(this, getString(R.string.Msg_No_Collection_entry), Toast.LENGTH_SHORT).show();
			} else
			{
				// Payments exist, so the summary opens as a normal collection.
				openCollectionSummary(false);
			}
		} catch (Exception e)
		{
			FileLogger.logException("btnAdd", e, this.getClass().getSimpleName());
		}
	}

	// Type 3 in startCollectionMode opens MMTCollection without the payment-type-code extra.
	public void btnMmt()
	{
		try
		{
			startCollectionMode(3);
		} catch (Exception e)
		{
			FileLogger.logException("btnMMT", e, this.getClass().getSimpleName());
		}
	}

	// A right swipe asks the same exit question as the back key.
	@Override
	public void onSwipeRight()
	{
		showExitConfirmation();
	}

	// Type 4 opens MMTCollection with paymentTypeCodeKey set to 4.
	public void btnMqr()
	{
		try
		{
			startCollectionMode(4);
		} catch (Exception e)
		{
			FileLogger.logException("btnMQR", e, this.getClass().getSimpleName());
		}
	}

	// Builds one string map per row of allInvoices, ignoring any filter, turns them into a report
	// string with OpenItemListPrinter, and sends it to a printer.
	public final void printCollectionList()
	{
		HashMap row;
		ArrayList<HashMap<String, String>> pendingInvoicesList = new ArrayList<>();

		try
        {
			// Balance is the running balance, so amounts spread on this screen show in the
			// printout.
			for (CollectionItem pendingInvoice : allInvoices)
			{
				row = new HashMap();
				row.put("Amount", String.valueOf(pendingInvoice.getAmount()));
				row.put("Balance", String.valueOf(pendingInvoice.getBalance()));
				row.put("InvoicePrefix", AppUtils.nullToEmpty(pendingInvoice.getInvoicePrefix()));
				row.put("InvocieNo", String.valueOf(pendingInvoice.getInvoiceNumber()));
				row.put("Date", String.valueOf(pendingInvoice.getInvoiceDate()));
				row.put("DueDate", String.valueOf(pendingInvoice.getDueDate()));
				pendingInvoicesList.add(row);
			}
		} catch (Exception e)
		{
			// A failure while building rows is logged and printing goes on with the rows collected
			// so far.
			FileLogger.logException("btnPrint", e, this.getClass().getSimpleName());
		}

		String pendingInvoices = new OpenItemListPrinter().exportOpenItemList(pendingInvoicesList);
		// The Bluetooth connector is used only when the printer model is neither 7 nor 10 and the
		// base currency format equals one fixed code. Every other case goes through PrintAdapter.
		if (RouteConfig.getPrinterModel() != 7 && RouteConfig.getPrinterModel() != 10 &&
				LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("NORTHWIND"))
		{
			new BluetoothConnector(this)
					.connectAndSend(pendingInvoices, "");
		} else
		{
			new PrintAdapter(this).printReport(pendingInvoices, "", "", "");
		}
	}

	// Flips the header select-all. In on-account mode it only shows a message, and it works only
	// when parameter 201 is 0 and allSelected is true.
	public final void toggleSelectAll()
	{
		if (onAccount)
		{
			Toast.makeText(this, getString(R.string.Msg_OnAccount), Toast.LENGTH_SHORT).show();
		}
		else if ((RouteConfig.getParamByte201() == 0) && allSelected)
		{
			// The flag and the icon of item 131 change together so they stay in step.
			if (headerChecked)
			{
				headerChecked = false;
				headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
			}
			else
			{
				headerChecked = true;
				headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all_done);
			}

			// Unticking with payment lines present opens a confirmation dialog and returns at
			// once, so the refresh below runs before the user answers.
			setAllCheckboxes(headerChecked);
			// Rebinds whichever list is active, so the ticks show at once.
			if (filteredInvoices.size() > 0)
			{
				refreshInvoiceList(filteredInvoices);
			}
			else
			{
				refreshInvoiceList(allInvoices);
			}
		}
	}

	// Ids 1 to 9 are the footer items added by populateOneClickMenu. Id 131 is the header
	// select-all toggle, and R.id.item_next continues to the summary.
	@Override
	public boolean onCustomMenuItemClick(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 131:
				toggleSelectAll();
				return true;

			case R.id.item_next:
				btnAdd();
				return true;

			// Cash, cheque (3) and both MMT variants go through startCollectionMode, which may
			// first ask FIFO or on-account.
			case 1:
				btnCash();
				return true;

			case 2:
				printCollectionList();
				return true;

			// Id 3 opens the cheque flow. When the customer's payment type is 0 it goes to MMT
			// instead.
			case 3:
				if (CustomerSession.getPaymentType() != 0)
				{
					btnCheque();
				}
				else
				{
					btnMmt();
				}
				return true;

			case 4:
				btnMmt();
				return true;

			// Credit notes open with payment type 5 and no result request, so onActivityResult is
			// not reached from here.
			case 5:
				Intent creditNotesIntent = new Intent(CollectionsV2.this, CollectionCreditNotesV2.class)
						.putExtra(paymentTypeKey, 5);
				startActivity(creditNotesIntent);
				return true;

			// Payments open with request code 0. In onActivityResult that code only clears the
			// mode flags when no payment is unallocated.
			case 6:
				CommonMethodsV2.launchPendingIntent(CollectionsV2.this,
						new Intent(CollectionsV2.this, CollectionCreditNotesV2.class)
								.putExtra(paymentTypeKey, 1), 0);
				return true;

			// Asks whether to print the balance report or save it as PDF. Both use allInvoices.
			case 7:
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getString(R.string.Msg_Prompt));
				alert.setMessage(getString(R.string.Msg_DoUWantToContinue))
						.setPositiveButton(getString(R.string.TitleText_Print),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										String balanceReport = new BalanceReport().generateReport(CollectionsV2.this,
												allInvoices);
										new PrintAdapter(CollectionsV2.this).printReport(balanceReport, "", "", "");

									}
								})

						.setNegativeButton(getString(R.string.MenuBtnText_SaveAsPDF),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										// The PDF is made only when the currency format contains
										// the outlet balance report code, PDF export mode is 1 and
										// the device runs KitKat or later. Otherwise the dialog
										// just closes.
										if (LocationConfig.getBaseCurrencyFormat()
														.contains(AppConstants.outletBalanceReportCode) &&
												LocationConfig.getPdfExportMode() == 1 &&
												Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
										{
											new CustomerBalancePdf().generate(CollectionsV2.this,
													allInvoices);
										}

										if (dialog != null)
										{
											dialog.dismiss();
										}
									}
								});
				AlertDialog alertPrintBalanceReport = alert.create();
				alertPrintBalanceReport.show();
				return true;

			case 8:
				btnMqr();
				return true;

			// Currency picker. Choosing a currency queries the invoices again for that currency
			// and reloads them, which replaces every row, so earlier ticks and keyed amounts are
			// lost.
			case 9:
				FileLogger.logMessage("Select collections Currency Clicked", this.getClass().getSimpleName());
                new CurrencyDialogFragment(new CurrencyDialogFragment.CurrencySelectionListener()
				{
					@Override
					public void onConfirmed(DialogInterface dialog, int which, CharSequence[] cs,
											ArrayList<Currency> currencyArrayList)
					{
						// Matches the picked label against each currency code and acts only on the
						// first match.
						for (int i = 0; i < currencyArrayList.size(); i++)
						{
							if (cs[which].equals(currencyArrayList.get(i).getCurrencyCode()))
							{
								exchangeRate = currencyArrayList.get(i).getExchangeRate();
								currencyCode = currencyArrayList.get(i).getCurrencyCode();
								FileLogger.logMessage("Selected Currency and exchange rate" + cs[which] + ":" + exchangeRate,
										this.getClass().getSimpleName());
								// Passes the chosen code and rate on through InvoiceWriter, as
								// initializeScreen does with the base currency.
								InvoiceWriter.setInvoiceNote(currencyCode);
								InvoiceWriter.setDiscountTotal(exchangeRate);
								// The query type follows the same rules as initializeScreen, so
								// the reloaded list keeps the current allocation mode.
								CollectionPosting collectionPosting = new CollectionPosting(CollectionsV2.this);
								if (RouteConfig.getAllocationEnabled() == 1)
								{
									if (!allocationMode)
									{
										CollectionPosting.setInvoiceType(CollectionPosting.
												PendingInvoiceType.PositiveInvoices);
										invoiceCursor = collectionPosting.getPendingInvoices(currencyCode);
									} else
									{
										CollectionPosting.setInvoiceType(CollectionPosting.
												PendingInvoiceType.Allocation);
										invoiceCursor = collectionPosting.getPendingInvoices(currencyCode);
									}
								} else
								{
									CollectionPosting.setInvoiceType(CollectionPosting.
											PendingInvoiceType.AllInvoices);
									invoiceCursor = collectionPosting.getPendingInvoices(currencyCode);
								}
								// loadInvoiceData binds a new adapter anyway; this refreshes the
								// old one in the meantime.
								adapter.notifyDataSetChanged();
								loadInvoiceData();
								// Runs the current search again over the new rows so the filter
								// stays in place.
								applyInvoiceFilter();
								break;
							}
						}
					}

					@Override
					public void onCancelled(DialogInterface dialog, int which)
					{

					}
				}, false, true).show(getSupportFragmentManager(),this.getClass().getSimpleName());
				return true;

			default:
				return false;
		}
	}

	// Type 1 opens CashCollection, possibly after the FIFO or on-account question.
	public void btnCash()
	{
		try
		{
			startCollectionMode(1);
		} catch (Exception e)
		{
			FileLogger.logException("btncash", e, this.getClass().getSimpleName());
		}
	}

	// Type 2 opens ChequeCollection through the same path.
	public void btnCheque()
	{
		try
		{
			startCollectionMode(2);
		} catch (Exception e)
		{
			FileLogger.logException("btncheque", e, this.getClass().getSimpleName());
		}
	}

	// Rebuilds the footer menu each time. In allocation mode only print (2), the outlet balance
	// report (7) and the currency picker (9) can appear. Otherwise cash (1), cheque (3, only for a
	// non-zero payment type), MMT (4, when enabled), credit notes (5), payments (6) and MQR (8,
	// when bank credit is on) are added as well.
	@Override
	public void populateOneClickMenu(Menu menu)
	{
		try
		{
			// Clearing first keeps items from an earlier call from piling up.
			menu.clear();

			if(!allocationMode)
			{
				menu.add(Menu.FIRST, 1, Menu.NONE, R.string.TitleText_CashCollection);
			}

			menu.add(Menu.FIRST, 2, Menu.FIRST, R.string.TitleText_Print);

			// The icon is set only when item 1 was added, since findItem returns null for an id
			// that is not in the menu.
			if(!allocationMode)
            {
                menu.findItem(1).setIcon(R.drawable.action_cash);
            }

            menu.findItem(2).setIcon(R.drawable.action_print);

			if(!allocationMode)
			{
				// MMT can appear with or without cheque; only cheque depends on the payment type.
				if (CustomerSession.getPaymentType() != 0)
				{
					menu.add(Menu.FIRST, 3, Menu.FIRST + 1, R.string.TitleText_ChequeCollection);
					menu.findItem(3).setIcon(R.drawable.action_cheque);

					if (AppSettings.mmtCollectionEnabled == 1)
					{
						menu.add(Menu.FIRST, 4, Menu.FIRST + 2, R.string.TitleText_MMTCollection);
						menu.findItem(4).setIcon(R.drawable.action_cash);
					}
				} else
				{
					if (AppSettings.mmtCollectionEnabled == 1)
					{
						menu.add(Menu.FIRST, 4, Menu.FIRST + 2, R.string.TitleText_MMTCollection);
						menu.findItem(4).setIcon(R.drawable.action_cash);
					}
				}
			}

			if(!allocationMode)
			{
				menu.add(Menu.FIRST, 5, Menu.FIRST + 3, R.string.LblText_CreditNotes);
				menu.findItem(5).setIcon(R.drawable.btn_icon_edit);
				menu.add(Menu.FIRST, 6, Menu.FIRST + 4, R.string.LblText_Payments);
				menu.findItem(6).setIcon(R.drawable.btn_icon_edit);
			}
			// The outlet balance report item appears in both modes, depending only on the currency
			// format.
			if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.outletBalanceReportCode))
			{
				menu.add(Menu.FIRST, 7, Menu.FIRST + 5, R.string.TitleText_OutletBalanceReport);
				menu.findItem(7).setIcon(R.drawable.action_print);
			}

			if (!allocationMode)
			{
				if (CreditMode.getBankCreditEnabled() == 1)
				{
					menu.add(Menu.FIRST, 8, Menu.FIRST + 6, R.string.TitleText_MQRCollection);
					menu.findItem(8).setIcon(R.drawable.action_cash);
				}
			}

			// Currency selection appears in both modes when currency select mode is 1.
			if(LocationConfig.getCurrencySelectMode() == 1)
			{
				menu.add(Menu.FIRST, 9, Menu.FIRST + 7, R.string.LblText_Select_Currency);
				menu.findItem(9).setIcon(R.drawable.action_cash);
			}
		} catch (Exception e)
		{
			FileLogger.logException("prepareToolbarFooterOptionsMenu", e, this.getClass().getSimpleName());
		}
	}

	// Opens cash collection with request code 1. It first refuses when single-mode payment is on
	// and a payment line of kind 2 already exists.
	public final void openCashCollection()
	{
		if (hasConflictingPaymentMode(2))
		{
			return;
		}
		Intent intent;
		// With parameter 201 at 0 or 2, on-account is worked out fresh: no ticked invoice means
		// on-account.
		if ((RouteConfig.getParamByte201() == 0) || (RouteConfig.getParamByte201() == 2))
		{
			previousPosition = -1;
			int checked = countCheckedInvoices();
			onAccount = checked <= 0;
		}
		// With on-account allowed (parameter 270 is 1), the message only informs the user and the
		// screen still opens.
		if ((onAccount) && (RouteConfig.getParamByte270() == 1))
		{
			Toast.makeText(this, getResources().getString(R.string.Msg_OnAccount), Toast.LENGTH_SHORT).show();
		}
		intent = new Intent(this, CashCollection.class);
		// Three outcomes: on-account and allowed launches through launchPendingIntent; invoices
		// ticked launches with startActivityForResult; on-account but not allowed shows a message
		// and turns the flag off.
		if ((RouteConfig.getParamByte270() == 1) && (onAccount))
		{
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("TotalPaidAmount", getTotalPaidAmount());
			intent.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
			intent.putExtra("CCDId", ccdId);
			intent.putExtra("ExchangeRate", exchangeRate);
			CommonMethodsV2.launchPendingIntent(CollectionsV2.this, intent, 1);
		} else if (!onAccount)
		{
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("TotalPaidAmount", getTotalPaidAmount());
			intent.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
			intent.putExtra("CCDId", ccdId);
			intent.putExtra("ExchangeRate", exchangeRate);
			startActivityForResult(intent, 1);
		} else if (RouteConfig.getParamByte270() == 0)
		{
			// The flag is reset so the next attempt starts fresh.
			Toast.makeText(this, getString(R.string.Msg_SelectInvoiceForCash),
					Toast.LENGTH_SHORT).show();
			onAccount = false;
		}
	}

	// Unticking a row when payment lines exist asks first, because confirming wipes every payment
	// line, the denominations and every ticked row's amounts, not just this row. With no payments
	// the row is just unticked. The checked argument is not read.
	public final void onCheckboxClick(boolean checked, final int position)
    {
        try
        {
            // Without a confirmation, payment lines could stay attached to invoices that are no
            // longer ticked.
            if (paymentEntries.size() > 0)
            {
                new AlertDialog
                        .Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.TitleText_Collections))
                        .setMessage(getString(R.string.Msg_DeselectResetData))
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new ThrottledDialogClickListener()
                                {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which)
                                    {
                                        FileLogger.writeLog("Reset data - Yes clicked",
                                                this.getClass().getSimpleName(),
                                                3, "NAV");
                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                        // Disabling the button keeps a second tap from running the
                                        // reset twice.
                                        clearPaymentOnDeselect(position);

                                        if (filteredInvoices.size() > 0)
                                        {
                                            refreshInvoiceList(filteredInvoices);
                                        } else
                                        {
                                            refreshInvoiceList(allInvoices);
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.Msg_No),
                                new ThrottledDialogClickListener()
                                {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which)
                                    {
                                        FileLogger.writeLog("Reset data - No clicked",
                                                getClass().getSimpleName(),
                                                3, "NAV");
                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                                    }
                                }).show();
            } else
            {
                // Nothing to lose, so the row is unticked directly. The caller refreshes the
                // adapter.
                setCheckBoxData(position, false, null);
            }
        } catch (Exception e)
        {
            FileLogger.logException("setOnCheckboxClick", e, this.getClass().getSimpleName());
        }
    }

	// Opens MMTCollection with request code 1 under the same conflict and on-account rules as
	// cash. It sends only the balance total, CCDId and rate, and uses launchPendingIntent in both
	// allowed branches.
	public final void openMmtCollection()
	{
		if (hasConflictingPaymentMode(2))
		{
			return;
		}
		// As in openCashCollection, no ticked invoice means on-account when parameter 201 is 0 or
		// 2.
		if ((RouteConfig.getParamByte201() == 0) || (RouteConfig.getParamByte201() == 2))
		{
			previousPosition = -1;
			int checked = countCheckedInvoices();
			onAccount = checked <= 0;
		}
		if ((onAccount) && (RouteConfig.getParamByte270() == 1))
		{
			Toast.makeText(this, getString(R.string.Msg_OnAccount), Toast.LENGTH_SHORT).show();
		}
		// Unlike openMmtCollectionWithKey, no payment-type-code extra is added.
		Intent intent = new Intent(this, MMTCollection.class);
		if ((RouteConfig.getParamByte270() == 1) && (onAccount))
		{
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("CCDId", ccdId);
			intent.putExtra("ExchangeRate", exchangeRate);
			CommonMethodsV2.launchPendingIntent(this, intent, 1);
		} else if (!onAccount)
		{
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("CCDId", ccdId);
			intent.putExtra("ExchangeRate", exchangeRate);
			CommonMethodsV2.launchPendingIntent(this, intent, 1);
		} else if (RouteConfig.getParamByte270() == 0)
		{
			Toast.makeText(this, getString(R.string.Msg_SelectInvoiceForCash), Toast.LENGTH_SHORT)
					.show();
			onAccount = false;
		}
	}

	// Opens the screen for paymentType: 1 cash, 2 cheque, 3 MMT, 4 MMT with type code. Any other
	// value opens nothing. With parameters 201 and 270 both at 1 and no mode chosen yet, it first
	// asks FIFO or on-account.
	public final void startCollectionMode(final int paymentType)
	{
		// Once either flag is set the question is skipped, so it is asked at most once until
		// onActivityResult clears the flags.
		if ((RouteConfig.getParamByte201() == 1) && (RouteConfig.getParamByte270() == 1) && (!onAccount
				&& (!fifoSelected)))
		{
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle(getString(R.string.TitleText_Collections));
			alert.setMessage(getString(R.string.Msg_FIFOOrOnAccountPayment));

			alert.setPositiveButton(getString(R.string.Msg_FIFO), new ThrottledDialogClickListener()
			{
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which)
				{
					FileLogger.writeLog("Account payment - FIFO clicked", this.getClass().getSimpleName(),
							3, "NAV");
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					// The flag is set before opening because getTotalBalanceAmount, which feeds
					// the extras, counts every row when FIFO is on.
					fifoSelected = true;
					if (paymentType == 1)
					{
						openCashCollection();
					} else if (paymentType == 2)
					{
						openChequeCollection();
					} else if (paymentType == 3)
					{
						openMmtCollection();
					} else if (paymentType == 4)
					{
						openMmtCollectionWithKey();
					}
				}
			});
			alert.setNegativeButton(getString(R.string.Msg_OnAccount), new ThrottledDialogClickListener()
			{
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which)
				{
					FileLogger.writeLog("Account payment - OnAccount clicked", this.getClass().getSimpleName(),
							3, "NAV");
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
					// With the flag set and parameter 270 at 1, the open method takes its
					// on-account branch.
					onAccount = true;
					if (paymentType == 1)
					{
						openCashCollection();
					} else if (paymentType == 2)
					{
						openChequeCollection();
					} else if (paymentType == 3)
					{
						openMmtCollection();
					} else if (paymentType == 4)
					{
						openMmtCollectionWithKey();
					}
				}
			});
			alert.show();
		} else
		{
			// Parameter 201 at 1 with no question asked means FIFO.
			if (RouteConfig.getParamByte201() == 1)
			{
				fifoSelected = true;
			}
			if (paymentType == 1)
			{
				openCashCollection();
			} else if (paymentType == 2)
			{
				openChequeCollection();
			} else if (paymentType == 3)
			{
				openMmtCollection();
			} else if (paymentType == 4)
			{
				openMmtCollectionWithKey();
			}
		}
	}

	// Removes the last character of the selected row's amount, showing "0" when nothing remains.
	// Examples: "125" becomes "12", and "5" becomes "0".
	@Override
	public void btnKeyPadBackSpace(View view)
    {
        try
        {
            // A keyed amount and spread payment lines are never kept together, so any payment
            // lines are dropped.
            paymentEntries.clear();
            String val = displayedInvoices.get(selectedIndex).getPaymentText();
            // With selectedIndex at -1 the lookup above throws, and the exception is only logged.
            val = val.substring(0, val.length() - 1);
            if (val.length() == 0)
            {
                val = "0";
            }
            ((TextView) findViewById(selectedIndex)).setText(val);
            // The text and the numeric payment are kept in step. calculateBalance reads the
            // number.
            displayedInvoices.get(selectedIndex).setPaymentText(val);
            displayedInvoices.get(selectedIndex).setPayment(AppUtils.convertStringToDouble(val));
			this.setKeypadText(displayedInvoices.get(selectedIndex).getPaymentText());
        } catch (Exception e)
        {
            FileLogger.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());
        }
    }

	// Confirms the keyed amount for the selected row, then clears the selection so no row stays
	// highlighted.
	@Override
	public void btnKeyPadOk(View view)
	{
		try
		{
			// The base class handles its own keypad work first.
			super.btnKeyPadOk(view);
			if (selectedIndex >= 0)
			{
				// Commits the row: it is ticked when the amount fits its balance, and unticked
				// when the amount is zero.
				calculateBalance(displayedInvoices.get(selectedIndex));
				selectedIndex = -1;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e)
		{
			FileLogger.logException("btnKeyPadOk", e, this.getClass().getSimpleName());
		}
	}

    // Unticks every ticked row and restores it: balance back to AmountBal, allocation back to
    // AlreadyPaid, spread share and text to zero. Rows that are not ticked keep their values.
    public final void clearPendingInvoicePayment()
    {
        try
        {
            // With a filter active only visible ticked rows are reset, along with their
            // allInvoices twins.
            if (filteredInvoices.size() > 0)
            {
                for (int i = 0; i < filteredInvoices.size(); i++)
                {
                    if (filteredInvoices.get(i).isChecked())
                    {
                        allSelected = false;
						headerChecked = false;
						// Any untick puts header item 131 back to the unselected icon.
						headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
						filteredInvoices.get(i).setChecked(false);
                        filteredInvoices.get(i).setBalance(filteredInvoices.get(i).getAmountBal());
                        filteredInvoices.get(i).setAllocatedPayment(filteredInvoices.get(i).getAlreadyPaid());
                        filteredInvoices.get(i).setAmountPaid(0.0);
                        filteredInvoices.get(i).setPaymentText("0");
                        for (int j = 0; j < allInvoices.size(); j++)
                        {
                            if ((filteredInvoices.get(i).getInvoiceNumber() == allInvoices.get(j).getInvoiceNumber()) &&
                                    (filteredInvoices.get(i).getInvoicePrefix().equals(allInvoices.get(j).getInvoicePrefix())))
                            {
                                allInvoices.get(j).setChecked(false);
                                allInvoices.get(j).setBalance(allInvoices.get(j).getAmountBal());
                                allInvoices.get(j).setAllocatedPayment(allInvoices.get(j).getAlreadyPaid());
                                allInvoices.get(j).setPaymentText("0");
                                allInvoices.get(j).setAmountPaid(0.0);
                                break;
                            }
                        }
                    }
                }
				// Set again at the end so the header toggle is usable afterwards.
				allSelected = true;
            } else
            {
                for (int i = 0; i < allInvoices.size(); i++)
                {
                    CollectionItem collectionItem = allInvoices.get(i);
                    if (collectionItem.isChecked())
                    {
                        allSelected = false;
						headerChecked = false;
						headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
						allInvoices.get(i).setChecked(false);
                        allInvoices.get(i).setBalance(collectionItem.getAmountBal());
                        allInvoices.get(i).setAllocatedPayment(collectionItem.getAlreadyPaid());
                        allInvoices.get(i).setPaymentText("0");
                        allInvoices.get(i).setAmountPaid(0.0);
                    }
                }
				allSelected = true;
            }
        } catch (Exception e)
        {
            FileLogger.logException("clearPaymentEntryForPendingInvoice",
                    e, this.getClass().getSimpleName());
        }
    }

    // Same reset as clearPendingInvoicePayment, but it leaves allSelected, headerChecked and the
    // header icon alone because the header toggle has already set them.
    public final void clearPendingInvoicePaymentOnHeader()
	{
		try
		{
			if (filteredInvoices.size() > 0)
			{
				for (int i = 0; i < filteredInvoices.size(); i++)
				{
					if (filteredInvoices.get(i).isChecked())
					{
						filteredInvoices.get(i).setChecked(false);
						filteredInvoices.get(i).setBalance(filteredInvoices.get(i).getAmountBal());
						filteredInvoices.get(i).setAllocatedPayment(filteredInvoices.get(i).getAlreadyPaid());
						filteredInvoices.get(i).setAmountPaid(0.0);
						filteredInvoices.get(i).setPaymentText("0");
						for (int j = 0; j < allInvoices.size(); j++)
						{
							if ((filteredInvoices.get(i).getInvoiceNumber() == allInvoices
									.get(j).getInvoiceNumber())
									&& (filteredInvoices.get(i).getInvoicePrefix().
									equals(allInvoices.get(j).getInvoicePrefix())))
							{
								allInvoices.get(j).setChecked(false);
								allInvoices.get(j).setBalance(
										allInvoices.get(j).getAmountBal());
								allInvoices.get(j).setAllocatedPayment(
										allInvoices.get(j).getAlreadyPaid());
								allInvoices.get(j).setAmountPaid(0.0);
								allInvoices.get(j).setPaymentText("0");
								break;
							}
						}
					}
				}
			} else
			{
				for (int i = 0; i < allInvoices.size(); i++)
				{
					CollectionItem invoice = allInvoices.get(i);
					if (invoice.isChecked())
					{
						allInvoices.get(i).setChecked(false);
						allInvoices.get(i).setBalance(invoice.getAmountBal());
						allInvoices.get(i).setAllocatedPayment(invoice.getAlreadyPaid());
						allInvoices.get(i).setAmountPaid(0.0);
						allInvoices.get(i).setPaymentText("0");
					}
				}
			}
		} catch (Exception e)
		{
			FileLogger.logException("clearPaymentEntryForPendingInvoiceOnHeaderChkBox",
					e, this.getClass().getSimpleName());
		}
	}

    // Confirmed deselect: drops all payment lines, rebuilds denominations from defaults, resets
    // ticked rows, then redraws the footer. The labels come last so the totals reflect the reset
    // rows. The position argument is not read.
    public final void clearPaymentOnDeselect(final int position)
	{
		try
		{
			// Payment lines go first so nothing spread from them survives the reset.
			paymentEntries.clear();
			denominations = null;
			denominationCounts = null;
			denominationAmounts = null;
			// Restores counts and amounts from AppConstants defaults for the configured
			// denominations.
			setDenomination();
			// Resets ticked rows within the active filter, or across all rows when no filter is
			// set.
			clearPendingInvoicePayment();
			balanceText.setText(getString(R.string.AdvList_Balance)
					+ " : " + AppUtils.formatDouble(
							XnappPreSalesMain.autoSync ? getTotalBalanceAmount()
							* exchangeRate : getTotalBalanceAmount() / exchangeRate));
			// After the reset nothing is paid, so the label is set to 0 directly.
			paidText.setText(getString(R.string.LblText_Paid) + " : 0");
		} catch (Exception e)
		{
			FileLogger.logException("clearPaymentEntryOnDeselect", e, this.getClass().getSimpleName());
		}
	}

	// The header-toggle counterpart of clearPaymentOnDeselect. It keeps the denomination arrays
	// and leaves the header flags to the caller.
	public final void clearPaymentOnHeaderDeselect()
    {
        try
        {
            paymentEntries.clear();
            clearPendingInvoicePaymentOnHeader();
            balanceText.setText(getString(R.string.AdvList_Balance) + " : "
            + AppUtils.formatDouble(XnappPreSalesMain.autoSync ? getTotalBalanceAmount()
            * exchangeRate : getTotalBalanceAmount() / exchangeRate));
            paidText.setText(getString(R.string.LblText_Paid) + " : 0");
        } catch (Exception e)
        {
            FileLogger.logException("clearPaymentEntryOnHeaderDeselect", e, this.getClass().getSimpleName());
        }
    }

	// calculate the SUM(amount) of checked invoices
	public double getCheckedBalanceAmount()
	{
		// Sums AmountBal over ticked rows in allInvoices, ignoring any filter. Example: ticked
		// AmountBal values of 40 and 60 give 100.
		double balance = 0.0;
		try
		{
			for (int i = 0; i < allInvoices.size(); i++)
			{
				CollectionItem collectionItem = allInvoices.get(i);
				if (collectionItem.isChecked())
				{
					balance += collectionItem.getAmountBal();
					// Side effect: exchangeRate becomes the last ticked row's rate, and stays
					// unchanged when nothing is ticked.
					exchangeRate = collectionItem.getExchangeRate();
				}
			}
		} catch (Exception e)
		{
			FileLogger.logException("getCheckedBalanceAmt", e, this.getClass().getSimpleName());
		}
		return balance;
	}

	// Counts ticks over allInvoices, so rows hidden by a search still count.
	public final int countCheckedInvoices()
	{
		int checkedInvoices = 0;
		for (int i = 0; i < allInvoices.size(); i++)
		{
			if (allInvoices.get(i).isChecked())
			{
				checkedInvoices++;
			}
		}
		return checkedInvoices;
	}

	// True when any line with a positive amount has a total that differs from that amount.
	// Example: total 100 with amount 60 is true, total 60 with amount 60 is false. The total field
	// has no setter and is compared as it stands.
	public final boolean hasUnallocatedPayment()
	{
		boolean changePending = false;
		for (int i = 0; i < paymentEntries.size(); i++)
		{
			PaymentEntry entry = paymentEntries.get(i);
			// The comparison is exact, so totals that differ only by floating-point noise count as
			// unallocated.
			if ((entry.getTotal() != entry.getAmount()) && (entry.getAmount() > 0.0))
			{
				changePending = true;
			}
		}

		return changePending;
	}

	// Opens ChequeCollection with request code 2 and ChequeEditState 0. It refuses when
	// single-mode payment is on and a line of kind 1 exists.
	public final void openChequeCollection()
	{
		// The cheque screen checks kind 1, while cash and MMT check kind 2.
		if (hasConflictingPaymentMode(1))
		{
			return;
		}
		Intent intent;
		if ((RouteConfig.getParamByte201() == 0) || (RouteConfig.getParamByte201() == 2))
		{
			previousPosition = -1;
			int checked = countCheckedInvoices();
			onAccount = checked <= 0;
		}
		if ((onAccount) && (RouteConfig.getParamByte270() == 1))
		{
			Toast.makeText(this, getString(R.string.Msg_OnAccount), Toast.LENGTH_SHORT).show();
		}
		intent = new Intent(this, ChequeCollection.class);
		if ((RouteConfig.getParamByte270() == 1) && (onAccount))
		{
			// Both allowed branches send the same extras and differ only in which condition
			// reaches them.
			intent.putExtra("ChequeEditState", 0);
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("TotalPaidAmount", getTotalPaidAmount());
			intent.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
			intent.putExtra("ExchangeRate", exchangeRate);
			// Request code 2 makes onActivityResult spread the payments just as it does after
			// cash.
			CommonMethodsV2.launchPendingIntent(CollectionsV2.this, intent, 2);
		} else if (!onAccount)
		{
			intent.putExtra("ChequeEditState", 0);
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("TotalPaidAmount", getTotalPaidAmount());
			intent.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
			intent.putExtra("ExchangeRate", exchangeRate);
			CommonMethodsV2.launchPendingIntent(CollectionsV2.this, intent, 2);
		} else if (RouteConfig.getParamByte270() == 0)
		{
			Toast.makeText(this, getString(R.string.Msg_SelectInvoiceForChq), Toast.LENGTH_SHORT)
					.show();
			onAccount = false;
		}
	}

	// Takes a keypad value for the selected row and caps it at the row's BalanceAmount rounded to
	// two decimals. Example: with a balance of 80.456, typing 100 shows a message and the text
	// becomes the truncated form of 80.46.
	@Override
	public void onValueChanged(String value)
	{
		try
		{
			FileLogger.writeLog("setValue - " + value, this.getClass().getSimpleName(),
					2, "NAV");

			// Needs a selected row; with -1 this throws and the exception is logged.
			CollectionItem collectionItem = displayedInvoices.get(selectedIndex);
			if (value != null)
			{
				// The typed value is compared as a number, so "100.0" and "100" are treated the
				// same.
				double payingAmount = AppUtils.convertStringToDouble(value);
				double balanceAmount = AppUtils.getRoundedValue(collectionItem.getBalanceAmount(),
						2);
				if (payingAmount > balanceAmount)
				{
					Toast.makeText(this, getString(R.string.Msg_GreaterThanCollectionAmount),
							Toast.LENGTH_SHORT).show();
					// Only the text is capped; it is what setPayment and the row view receive
					// below.
					value = AppUtils.truncateToConfiguredDecimals(balanceAmount);
				}

				collectionItem.setPaymentText(value);
				collectionItem.setPayment(AppUtils.convertStringToDouble(value));
				collectionItem.setAllocatedPayment(
						(collectionItem.getAlreadyPaid() + payingAmount));

				this.setKeypadText(collectionItem.getPaymentText());

				pendingReset = false;
				appendMode = true;

				((TextView) findViewById(selectedIndex)).setText(value);
				// Keyed per-row amounts replace spread payments, so the payment lines are dropped.
				paymentEntries.clear();
			}
		} catch (Exception e)
		{
			FileLogger.logException("setValue", e, this.getClass().getSimpleName());
		}
	}

	// Sum of balances of checked invoices, or of all invoices in on-account or FIFO mode
	public double getTotalBalanceAmount()
	{
		// Adds up the running balance, not AmountBal. In on-account or FIFO mode every row counts,
		// otherwise only ticked ones. Example: balances 30 and 70 with only the second ticked give
		// 70, or 100 in FIFO.
		double balance = 0.0;
		try
		{
			// fifoSelected is compared with true; onAccount on its own is enough.
			if ((onAccount) || (fifoSelected) == true)
			{
				for (int i = 0; i < allInvoices.size(); i++)
				{
					CollectionItem collectionItem = allInvoices.get(i);
					balance += collectionItem.getBalance();
					// exchangeRate ends as the last counted row's rate.
					exchangeRate = collectionItem.getExchangeRate();
				}
			} else
			{
				for (int i = 0; i < allInvoices.size(); i++)
				{
					CollectionItem collectionItem = allInvoices.get(i);
					if (collectionItem.isChecked())
					{
						balance += collectionItem.getBalance();
						exchangeRate = collectionItem.getExchangeRate();
					}
				}
			}

		} catch (Exception e)
		{
			FileLogger.logException("getTotalBalanceAmt", e, this.getClass().getSimpleName());
		}
		return balance;
	}

	// Same as openMmtCollection, but it also sends paymentTypeCodeKey with 4 so the MMT screen can
	// tell the two entry points apart.
	public final void openMmtCollectionWithKey()
	{
		if (hasConflictingPaymentMode(2))
		{
			return;
		}
		if ((RouteConfig.getParamByte201() == 0) || (RouteConfig.getParamByte201() == 2))
		{
			previousPosition = -1;
			int checked = countCheckedInvoices();
			onAccount = checked <= 0;
		}
		if ((onAccount) && (RouteConfig.getParamByte270() == 1))
		{
			Toast.makeText(this, getString(R.string.Msg_OnAccount), Toast.LENGTH_SHORT).show();
		}
		Intent intent = new Intent(this, MMTCollection.class);
		// The extra is added before the branch, so it goes with every launch.
		intent.putExtra(paymentTypeCodeKey, 4);
		if ((RouteConfig.getParamByte270() == 1) && onAccount)
		{
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("CCDId", ccdId);
			intent.putExtra("ExchangeRate", exchangeRate);
			CommonMethodsV2.launchPendingIntent(this, intent, 1);
		} else if (!onAccount)
		{
			intent.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
			intent.putExtra("CCDId", ccdId);
			intent.putExtra("ExchangeRate", exchangeRate);
			CommonMethodsV2.launchPendingIntent(this, intent, 1);
		} else if (RouteConfig.getParamByte270() == 0)
		{
			Toast.makeText(this, getString(R.string.Msg_SelectInvoiceForCash), Toast.LENGTH_SHORT)
					.show();
			onAccount = false;
		}
	}

	// Sums the keyed per-row payment of ticked rows. The spreading methods write amountPaid and
	// paymentText rather than payment, so spread shares are not counted here.
	public double getTotalPaidAmount()
	{
		double paidAmt = 0.0;
		try
		{
			for (int i = 0; i < allInvoices.size(); i++)
			{
				CollectionItem collectionItem = allInvoices.get(i);
				if (collectionItem.isChecked())
				{
					// Like the other total getters, it overwrites exchangeRate with the last
					// ticked row's rate.
					paidAmt += collectionItem.getPayment();
					exchangeRate = collectionItem.getExchangeRate();
				}
			}

		} catch (Exception e)
		{
			FileLogger.logException("getTotalPaidAmt", e, this.getClass().getSimpleName());
		}
		return paidAmt;
	}

	/**
	 * Returns true when a payment of the same mode has already been entered
	 */
	public final boolean hasConflictingPaymentMode(int newPaymentMode)
	{
		boolean conflict = false;
		// The check only runs when AppSettings.singleModePayment is 1; otherwise any mix of
		// payment kinds is allowed.
		if (AppSettings.singleModePayment == 1)
		{
			for (int i = 0; i < paymentEntries.size(); i++)
			{
				// The loop does not stop at a match, so each matching line shows its own message.
				if (paymentEntries.get(i).getKind() == newPaymentMode)
				{
					Toast.makeText(this, getString(R.string.Msg_OneModeOfPayment), Toast.LENGTH_SHORT)
							.show();
					conflict = true;
				}
			}
		}

		return conflict;
	}

	// Resets the mode flags, creates fresh lists (replacing any static ones left by an earlier
	// instance), binds the footer views and queries the pending invoices. It must run before
	// loadInvoiceData, which reads invoiceCursor and fills allInvoices.
	public final void initializeScreen()
	{
		try
		{
			// The static flags would otherwise carry over from an earlier visit.
			fifoSelected = false;
			onAccount = false;
			allSelected = true;

			// New lists are created here, and resetAndFinish sets the static ones back to null.
			allInvoices = new ArrayList<>();
			paymentEntries = new ArrayList<>();
			filteredInvoices = new ArrayList<>();

			balanceText = (TextView) findViewById(R.id.tvBalance);
			paidText = (TextView) findViewById(R.id.tvPaidFooter);
			// With parameter 243 non-zero the keypad starts hidden and row taps show it for
			// positive invoices.
			if (RouteConfig.getParamByte243() != 0)
			{
				keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
				keypadLayout.setVisibility(View.GONE);
			}

			if (RouteConfig.getParamByte201() == 0)
			{
				headerToolbar.getMenu().findItem(131).setVisible(true);
			}
			else
			{
				headerToolbar.getMenu().findItem(131).setVisible(false);
			}

			// This check runs after the parameter-201 one, so hideSelectAll alone decides whether
			// item 131 ends up visible.
			if (LocationConfig.hideSelectAll == 1)
			{
				headerToolbar.getMenu().findItem(131).setVisible(false);
			}
			else
			{
				headerToolbar.getMenu().findItem(131).setVisible(true);
			}

			// Clears the global debugMode flag on entering this screen.
			XnappPreSalesMain.debugMode = false;
            // Starts from the base currency; the currency picker later passes the chosen one the
            // same way.
            InvoiceWriter.setInvoiceNote(LocationConfig.getBaseCurrencyCode());
            InvoiceWriter.setDiscountTotal(exchangeRate);
            listView = (ListView) findViewById(R.id.list);

			// With allocation enabled, normal mode loads the PositiveInvoices type and allocation
			// mode loads the Allocation type. With allocation off, the AllInvoices type is used.
			CollectionPosting collectionPosting = new CollectionPosting(this);
			if (RouteConfig.getAllocationEnabled() == 1)
			{
				if (!allocationMode)
				{
					CollectionPosting.setInvoiceType(CollectionPosting.
							PendingInvoiceType.PositiveInvoices);
					invoiceCursor = collectionPosting.getPendingInvoices(currencyCode);
				} else
				{
					CollectionPosting.setInvoiceType(CollectionPosting.
							PendingInvoiceType.Allocation);
					invoiceCursor = collectionPosting.getPendingInvoices(currencyCode);
				}
			} else
			{
				CollectionPosting.setInvoiceType(CollectionPosting.
						PendingInvoiceType.AllInvoices);
				invoiceCursor = collectionPosting.getPendingInvoices(currencyCode);
			}
			// Fills the denomination arrays from configuration.
			setDenomination();

		} catch (Exception e)
		{
			FileLogger.logException("initialize", e, this.getClass().getSimpleName());
		}
	}

	// Refreshes the list around the row at index and scrolls to it. For a negative-amount row in
	// the keyed-entry modes, it also clears a negative payment or fills the full balance, so
	// repeated visits toggle it.
	public void focusInvoiceRow(int index)
	{
		// Scroll to visible item
		firstVisibleIndex = this.listView.getFirstVisiblePosition();

		View firstChild = this.listView.getChildAt(0);
		if (firstChild != null)
		{
			firstChild.getTop();
		}

		// The stored first visible row moves by one in the direction of the keypad step, never
		// below 0.
		if (moveUp)
		{
			if (firstVisibleIndex != 0)
				firstVisibleIndex -= 1;
		}

		if (moveDown)
		{
			// Never moves past the last row the adapter holds.
			if (firstVisibleIndex < adapter.getCount() - 1)
			{
				firstVisibleIndex += 1;
			}
		}

		// Rebinding builds a new adapter on displayedInvoices, so the highlight of the new
		// selectedIndex is drawn.
		refreshInvoiceList(displayedInvoices);

		moveDown = false;
		moveUp = false;

		// Scrolls the row to just above the top edge, offset by -1 pixel.
		listView.setSelectionFromTop(index, -1);

		// Applies in keyed mode (parameter 201 at 2), in allocation mode, or when allocation is
		// disabled.
		if (RouteConfig.getParamByte201() == 2 ||
				(RouteConfig.getAllocationEnabled() == 1 && allocationMode) ||
				RouteConfig.getAllocationEnabled() == 0)
		{
			CollectionItem invoice = displayedInvoices.get(index);
			// Example: a -100 row with no payment is filled to -100; visiting it again with
			// payment -100 clears it to 0.
			if (invoice.getAmount() < 0.0)
			{
				if (invoice.getPayment() < 0.0)
				{
					clearAmount(invoice);
				} else
				{
					selectInvoiceForAllocation(invoice);
				}
			}
		}
	}

	// Turns each cursor row into an unticked CollectionItem with zero keyed payment, adds it to
	// allInvoices, closes the cursor and binds the list. A null cursor just binds an empty list.
	public final void loadInvoiceData()
	{
		try
		{
			// Rows from any earlier load are removed first, so nothing appears twice after a
			// reload.
			allInvoices.clear();//clear existing data

			if (invoiceCursor != null)
			{
				if (invoiceCursor.moveToFirst())
				{
					do
					{
						CollectionItem collectionItem = new CollectionItem();
						collectionItem.setCustomerId(invoiceCursor.getInt(invoiceCursor
								.getColumnIndex("CustomerID")));
						collectionItem.setInvoiceNumber(invoiceCursor.getInt(invoiceCursor
								.getColumnIndex("InvoiceNumber")));
						collectionItem.setInvoicePrefix(invoiceCursor.getString(invoiceCursor
								.getColumnIndex("InvoicePrefix")));
						collectionItem.setInvoiceDate(invoiceCursor.getString(invoiceCursor
								.getColumnIndex("InvoiceDate")));
						collectionItem.setAmount(invoiceCursor.getDouble(invoiceCursor
								.getColumnIndex("TotalInvoiceAmount")));
						// Balance and BalanceAmount both start from the same column. Balance then
						// moves with payments, while BalanceAmount stays as the cap for keyed
						// amounts.
						collectionItem.setBalance(invoiceCursor.getDouble(invoiceCursor
								.getColumnIndex("BalanceAmount")));
						collectionItem.setBalanceAmount(invoiceCursor.getDouble(invoiceCursor
								.getColumnIndex("BalanceAmount")));
						// Allocated payment and paidAmount both start from PaidAmount. Only
						// allocated payment changes on this screen.
						collectionItem.setAllocatedPayment(invoiceCursor.getDouble(invoiceCursor
								.getColumnIndex("PaidAmount")));
						collectionItem.setPaidAmount(invoiceCursor
								.getDouble(invoiceCursor.getColumnIndex("PaidAmount")));
						collectionItem.setAlreadyPaid(invoiceCursor.getDouble(invoiceCursor
								.getColumnIndex("AlreadyPaid")));
						collectionItem.setAmountPaid(invoiceCursor.getDouble(invoiceCursor
								.getColumnIndex("AmountPaid")));
						collectionItem.setSapNo(invoiceCursor.getString(invoiceCursor
								.getColumnIndex("SAPNo")));
						collectionItem.setDivisionId(invoiceCursor.getInt(invoiceCursor
								.getColumnIndex("DivisionID")));
						collectionItem.setLoyaltyPoints(invoiceCursor.getInt(invoiceCursor
								.getColumnIndex("LoyaltyPoints")));
						collectionItem.setAmountBal(invoiceCursor.getDouble(invoiceCursor
								.getColumnIndex("AmountBal")));
						// A fresh row shows "0", has no keyed payment and normal weight.
						collectionItem.setPaymentText("0");
						collectionItem.setPayment(0);
						collectionItem.setSelectionState(0);

						collectionItem.setOrderStatus(invoiceCursor.getString(invoiceCursor
								.getColumnIndex("OrderStatus")));
						collectionItem.setDocumentSource(invoiceCursor.getInt
								(invoiceCursor.getColumnIndex("DocumentSource")));

						// The currency columns are read only in currency select mode 1. Otherwise
						// the rate is 1, so the conversions leave amounts unchanged.
						if(LocationConfig.getCurrencySelectMode() == 1)
						{
							collectionItem.setCurrencyCode(invoiceCursor.getString(invoiceCursor
									.getColumnIndex("SalesCurrencyCode")));
							collectionItem.setExchangeRate(invoiceCursor.getDouble(invoiceCursor
									.getColumnIndex("ExchangeRate")));
						}
						else
						{
							// A rate of 1 keeps the divisions in getView from dividing by zero on
							// the default field value.
							collectionItem.setExchangeRate(1);
						}

						// DueDate is optional in the query. When it is missing, the empty string
						// tells getView to skip the due date.
						int columnIndex = invoiceCursor.getColumnIndex("DueDate");
						if (columnIndex != -1)
						{
							collectionItem.setDueDate(invoiceCursor.getString(columnIndex));
						}
						else
						{
							collectionItem.setDueDate("");
						}

						// Maps DocumentType to a label: 1 payment, 0 or 2 invoice, 3 sales return,
						// 4 debit note, 5 credit note, anything else empty. When the column is
						// missing, the type stays 0 and the label null.
						columnIndex = invoiceCursor.getColumnIndex("DocumentType");
						if (columnIndex != -1)
						{
							int documentType = invoiceCursor.getInt(columnIndex);
							collectionItem.setDocumentType(documentType);
							if (documentType == 1)
							{
								collectionItem.setDocumentTypeName(getString
										(R.string.LblText_DocType_Payment));
							}
							else if (documentType == 2 || documentType == 0)
							{
								collectionItem.setDocumentTypeName(getString
										(R.string.LblText_DocType_Invoice));
							}
							else if (documentType == 3)
							{
								collectionItem.setDocumentTypeName(getString
										(R.string.LblText_DocType_SalesReturn));
							}
							else if (documentType == 5)
							{
								collectionItem.setDocumentTypeName(getString
										(R.string.LblText_DocType_CreditNotes));
							}
							else if (documentType == 4)
							{
								collectionItem.setDocumentTypeName(getString
										(R.string.LblText_DocType_DebitNotes));
							}
							else
							{
								collectionItem.setDocumentTypeName("");
							}
						}

						// Every row starts unticked no matter what the query returned.
						collectionItem.setChecked(false);
						allInvoices.add(collectionItem);
					} while (invoiceCursor.moveToNext());
				}

				// Closed once read; a later load needs a new cursor.
				invoiceCursor.close();
			}
			// Binds allInvoices even when a search is active. applyInvoiceFilter rebinds the
			// filtered view when it is called next.
			refreshInvoiceList(allInvoices);
		} catch (Exception e)
		{
			FileLogger.logException("loadInvoiceData", e, this.getClass().getSimpleName());
		}
	}

	// Results 1 (cash or MMT) and 2 (cheque) spread the payments and refresh the list; result 3
	// from the summary closes this screen. Any other outcome, including a cancelled payment
	// screen, only clears the mode flags when nothing is unallocated.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Spreading follows the mode chosen before the screen was opened: FIFO over every row,
			// otherwise over ticked rows.
			if ((requestCode == 1) && (resultCode == RESULT_OK))
			{
				if (fifoSelected)
				{
					applyFifoOnInvoices();
				} else
				{
					applyCollectionsOnInvoices();
				}
				if (filteredInvoices.size() > 0)
				{
					refreshInvoiceList(filteredInvoices);
				} else
				{
					refreshInvoiceList(allInvoices);
				}
				// Once every payment line is fully used, the next payment can ask FIFO or
				// on-account again.
				if (!hasUnallocatedPayment())
				{
					onAccount = false;
					fifoSelected = false;
				}
				// An on-account payment is not tied to invoices, so the balance label is hidden
				// rather than shown out of step.
				if (onAccount)
				{
					balanceText.setVisibility(View.GONE);
				}
			} else if ((requestCode == 2) && (resultCode == RESULT_OK))
			{
				// Cheque results are handled exactly like cash results.
				if (fifoSelected)
				{
					applyFifoOnInvoices();
				} else
				{
					applyCollectionsOnInvoices();
				}
				if (filteredInvoices.size() > 0)
				{
					refreshInvoiceList(filteredInvoices);
				} else
				{
					refreshInvoiceList(allInvoices);
				}
				if (!hasUnallocatedPayment())
				{
					onAccount = false;
					fifoSelected = false;
				}
				if (onAccount)
				{
					balanceText.setVisibility(View.GONE);
				}
			} else if ((requestCode == 3) && (resultCode == RESULT_OK))
			{
				// The summary finished the collection, so this screen closes too.
				finish();
			} else if ((!hasUnallocatedPayment()))
			{
				// Also reached on cancel or an unknown request code.
				onAccount = false;
				fifoSelected = false;
			}
		} catch (Exception e)
		{
			FileLogger.logException("onActivityResult", e, this.getClass().getSimpleName());
		}
	}

	// Moves the keypad selection one row down, stopping at the last row, then commits the row that
	// was selected before. Example: with 5 rows, index 3 moves to 4, and 4 stays 4.
	public void onBtnKeyPadDown(View view)
	{
		try
		{
			// From -1 this moves to row 0.
			if (selectedIndex < adapter.getCount() - 1)
			{
				selectedIndex++;
			}

			moveDown = true;
			this.setKeypadText("0");
			// The previous row is committed only if a row was chosen before, and previousPosition
			// follows only then.
			if (previousPosition != -1)
			{
				calculateBalance(displayedInvoices.get(previousPosition));
				adapter.notifyDataSetChanged();
				previousPosition = selectedIndex;
			}
			// Scrolls to the new row and may auto-fill it when it is negative.
			focusInvoiceRow(selectedIndex);
		} catch (Exception e)
		{
			FileLogger.logException("onBtnKeyPadDown", e, this.getClass().getSimpleName());
		}
	}

	// Moves one row up, stopping at row 0. From -1 it stays -1.
	public void onBtnKeyPadUp(View view)
	{
		try
		{
			// A selection at 0 or -1 is not changed.
			if (selectedIndex > 0)
			{
				selectedIndex--;
			}

			moveUp = true;
			this.setKeypadText("0");
			if (previousPosition != -1)
			{
				calculateBalance(displayedInvoices.get(previousPosition));
				adapter.notifyDataSetChanged();
				previousPosition = selectedIndex;
			}
			focusInvoiceRow(selectedIndex);
		} catch (Exception e)
		{
			FileLogger.logException("onBtnKeyPadUp", e, this.getClass().getSimpleName());
		}
	}

	// Builds the screen: picks the layout, reads allocation mode, sets up toolbars, loads
	// invoices, writes the first footer text and installs the row click handler.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// A second copy of this screen closes itself right away.
			if (AppUtils.checkAndMarkActivityLoaded(this))
			{
				finish();
				return;
			}

			// Parameter 243 chooses between the keypad layout and the checkbox layout, and getView
			// follows the same choice for rows.
			if (RouteConfig.getParamByte243() != 0)
				setContentView(R.layout.collectionsv1);
			else
				setContentView(R.layout.collections);

			// Read before initializeScreen, because the query type depends on it.
			allocationMode = getIntent().getBooleanExtra(allocationKey, false);

			setupToolbars(true, true, true, true,
					true, new int[] {103, R.id.item_next}, new int[] {131, 102},
					getString(R.string.LblText_Collection));

			// Initialize screen elements
			initializeScreen();
			// Needs the cursor and list that initializeScreen just created.
			loadInvoiceData();

			maxLength = 10;

			// The first balance covers ticked rows only, and none are ticked yet, so it shows 0.
			balanceText.setText(getString(R.string.LblText_Bal)
					+ " : " + AppUtils.formatDouble(XnappPreSalesMain.autoSync
							? getTotalBalanceAmount() * exchangeRate
							: getTotalBalanceAmount() / exchangeRate));

			// The keyed-entry modes label the footer as allocated rather than paid.
			if ((RouteConfig.getParamByte201() == 2) ||
					(RouteConfig.getAllocationEnabled() == 1 && allocationMode))
			{
				paidText.setText(getString(R.string.LblText_Alloc));
			} else
			{
				paidText.setText(getString(R.string.LblText_Paid));
			}

			// Starts the label at zero.
			paidText.append(": 0");

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id)
				{
					// In currency select mode 1 only one invoice can be ticked at a time, so all
					// payments share one invoice currency. Tapping the ticked row is still allowed
					// so it can be unticked.
					if (LocationConfig.getCurrencySelectMode() == 1)
					{
						// Another invoice is already checked while the tapped one is not
						boolean otherChecked = false;
						// The tapped position indexes filteredInvoices when a filter is active,
						// and allInvoices otherwise.
						if (filteredInvoices.size() > 0)
						{
							if(!filteredInvoices.get(itemPosition).isChecked())
							{
								for (CollectionItem item : filteredInvoices)
								{
									if (item.isChecked())
									{
										otherChecked = true;
										break;
									}
								}
							}
						}
						else
						{
							if(!allInvoices.get(itemPosition).isChecked())
							{
								for (CollectionItem item : allInvoices)
								{
									if (item.isChecked())
									{
										otherChecked = true;
										break;
									}
								}
							}
						}

						// A tap on a new row while another is ticked is refused with a message.
						if (otherChecked)
						{
							Toast.makeText(CollectionsV2.this, getResources().getString(R.string
									.Msg_Restricted_Multi_Collection), Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// Keyed-entry branch (parameter 201 at 2, or allocation mode): the tapped row
					// is selected and the keypad shown for positive amounts.
					if (RouteConfig.getParamByte201() == 2 ||
							(RouteConfig.getAllocationEnabled() == 1 && allocationMode))
                    {
                        final CollectionItem invoice = displayedInvoices.get(itemPosition);

						// The keypad is shown only for positive invoices, which take typed
						// amounts. Negative rows are filled or cleared by tapping and keep the
						// footer toolbar.
						if (keypadLayout != null && invoice.getAmount() > 0)
						{
							keypadLayout.setVisibility(View.VISIBLE);
							footerToolbar.setVisibility(View.GONE);
						}
						else if(keypadLayout != null && invoice.getAmount() < 0)
						{
							keypadLayout.setVisibility(View.GONE);
							footerToolbar.setVisibility(View.VISIBLE);
						}

						// Commits the previously selected row before the selection moves.
						if (previousPosition != -1)
						{
							CollectionItem previousInvoice = displayedInvoices.get(previousPosition);
							calculateBalance(previousInvoice);
						}

                        // With the keypad layout, tapping a positive row fills it with its full
                        // BalanceAmount and commits it right away.
                        if(RouteConfig.getParamByte243() != 0 && invoice.getAmount() > 0)
                        {
                            setKeypadText("0");
                            invoice.setPayment(invoice.getBalanceAmount());
                            ((TextView) findViewById(itemPosition)).setText(AppUtils.truncateToConfiguredDecimals(invoice.getBalanceAmount()));
                            calculateBalance(invoice);
                        }

                        // Both positions move to the tapped row, so the next keypad step commits
                        // it.
                        selectedIndex = itemPosition;
						previousPosition = itemPosition;
						// selectionState 1 is used as the bold typeface style in getView.
						displayedInvoices.get(itemPosition).setSelectionState(1);

						// Positive rows scroll into view; negative rows toggle between a full
						// negative payment and zero.
						if (invoice.getAmount() > 0)
						{
                            focusInvoiceRow(itemPosition);
						}
						else
						{
							// A negative row that already has a payment is cleared.
							if (invoice.getPayment() < 0.0)
							{
								clearAmount(invoice);
							} else
							{
								selectInvoiceForAllocation(invoice);
							}
						}
						adapter.notifyDataSetChanged();

					} else if ((RouteConfig.getParamByte270() == 0) &&
							(RouteConfig.getParamByte201() == 0) || (onAccount) == false &&
							RouteConfig.getParamByte201() == 0)
					{
						// Reached when parameter 201 is 0 and either parameter 270 is 0 or
						// on-account is off: the tap ticks a row, or unticks it through
						// onCheckboxClick.
						boolean isChecked = false;
						if (filteredInvoices.size() > 0)
						{
							isChecked = filteredInvoices.get(itemPosition).isChecked();
						}
						else
						{
							isChecked = allInvoices.get(itemPosition).isChecked();
						}

						// Unticking may need confirmation, while ticking never does.
						if (isChecked)
						{
							onCheckboxClick(false, itemPosition);
						}
						else
						{
							setCheckBoxData(itemPosition, true, null);
						}
						adapter.notifyDataSetChanged();

					} else
					{
						// In other modes ticks are not allowed, so the row is unticked and a
						// message names the active mode.
						setCheckBoxData(itemPosition, false, null);
						if (onAccount)
						{
							Toast.makeText(CollectionsV2.this, getString(R.string.Msg_OnAccount), Toast.LENGTH_SHORT)
									.show();
						} else if (RouteConfig.getParamByte201() == 1)
						{
							Toast.makeText(CollectionsV2.this, getString(R.string.Msg_FIFO), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

			});
		} catch (Exception e)
		{
			FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}

	// Clears the loaded marker so the screen can be opened again.
	@Override
	public void onDestroy()
	{
		AppUtils.clearActivityLoaded(this, "Collections - onDestroy");
		super.onDestroy();
	}

	// Back first hides an open keypad and commits its row, then collapses an open search view, and
	// only otherwise asks to leave.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Repeats from a held key are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			// Without a keypad layout the search-view check is skipped too, and back goes straight
			// to the exit question.
			if(keypadLayout != null)
			{
				if (keypadLayout.getVisibility() == View.VISIBLE)
				{
					FileLogger.writeLog("onKeyDown - keyPadLayout hide", this.getClass().getSimpleName(),
							4, "NAV");

					keypadLayout.setVisibility(View.GONE);
					footerToolbar.setVisibility(View.VISIBLE);
					// The row being edited is committed and the selection cleared so nothing stays
					// highlighted.
					if (previousPosition != -1)
					{
						calculateBalance(displayedInvoices.get(previousPosition));
						previousPosition = -1;
						selectedIndex = -1;
						adapter.notifyDataSetChanged();
					}
					// Returns the window to full screen after the keypad closes.
					this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					return true;
				}
				else
				{
					// An expanded search view in the header is collapsed and the query emptied,
					// which uses up the back press.
					Toolbar v = (Toolbar)findViewById(R.id.toolbar_header);
					if (v != null)
					{
						if(v.hasExpandedActionView())
						{
							v.collapseActionView();
							searchText = "";
							return true;
						}
					}
				}
			}

			// Shows the exit question and reports the key as handled.
			return showExitConfirmation();
		}

		return false;
	}

	// Applies the saved language whenever the screen comes back into view.
	@Override
	public void onResume()
	{
		super.onResume();
		AppUtils.setLanguage(this);
	}

	// Confirms and then opens CollectionSummaryV1 with request code 3. When that screen returns
	// OK, onActivityResult closes this one.
	public final void openCollectionSummary(final boolean allocation)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.LblText_Exit));
		alert.setMessage(getString(R.string.Msg_DoUWantToContinue)).setCancelable(false)
				.setPositiveButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener()
				{
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int id)
					{
						FileLogger.writeLog("Do you want to continue - Yes clicked", this.getClass().getSimpleName(),
								3, "NAV");
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

						// The invoice extra is false and allocation comes from btnAdd's decision.
						Intent intent = new Intent(CollectionsV2.this, CollectionSummaryV1.class);
						intent.putExtra(CollectionSummaryV1.invoiceExtra, false);
						intent.putExtra(CollectionSummaryV1.allocationExtra, allocation);
						intent.putExtra("ExchangeRate", exchangeRate);
						// The current exchangeRate is passed, as last set by a total getter or the
						// currency picker.
						CommonMethodsV2.launchPendingIntent(CollectionsV2.this, intent, 3);

						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				FileLogger.writeLog("Do you want to continue - No clicked", this.getClass().getSimpleName(),
						3, "NAV");
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
				dialog.dismiss();
			}
		});
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	// Asks before leaving; confirming clears the shared state and finishes.
	public final boolean showExitConfirmation()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.LblText_Exit));
        alert.setMessage(getString(R.string.Msg_DoUWantGoBack))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.LblText_Ok),
                new ThrottledDialogClickListener()
                {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id)
                    {
						FileLogger.writeLog("Do you want to go back - Yes clicked", this.getClass().getSimpleName(),
								3, "NAV");
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        dialog.dismiss();
                        resetAndFinish();
                    }
                })
                .setNegativeButton(getString(R.string.Msg_Cancel),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
						FileLogger.writeLog("Do you want to go back - No clicked", this.getClass().getSimpleName(),
								3, "NAV");
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
        // Returns true whatever the user picks, so the back key is reported as handled.
        return true;
    }

	// Binds invoiceList through a new adapter. The adapter constructor points displayedInvoices at
	// invoiceList.
	public final void refreshInvoiceList(ArrayList<CollectionItem> invoiceList)
	{
		try
		{
			// The chosen layout is passed to the adapter, which chooses its row layout again from
			// the same parameter.
			int relativeLayout = R.layout.collection_main;
			if (RouteConfig.getParamByte243() != 0) {
				relativeLayout = R.layout.collection_mainv2;
			}

			// A new adapter replaces the field, so notifyDataSetChanged calls made before this
			// point went to the old one.
			adapter = new CollectionListAdapter(CollectionsV2.this, relativeLayout, invoiceList);
			listView.setAdapter(adapter);

		} catch (Exception e)
		{
			FileLogger.logException("setAdapter", e, this.getClass().getSimpleName());
		}
	}

	// Clears the static state shared between instances, finishes, then writes the search history
	// to file.
	public final void resetAndFinish()
	{
		allocationMode = false;
		// A later instance builds new lists in initializeScreen.
		allInvoices = null;
		paymentEntries = null;
		finish();
		AppUtils.saveHistoryToFile(this);
	}

	// Commits a row's keyed payment. A non-zero amount that fits BalanceAmount sets allocated
	// payment to AlreadyPaid plus the amount, lowers the balance and ticks the row. Zero unticks
	// and restores it. Example: BalanceAmount 250, AlreadyPaid 100, payment 75 gives allocated
	// 175, balance 175, ticked.
	public final void calculateBalance(CollectionItem collectionItem)
	{
		try
		{
			// Both values are rounded to AppStartup.getSequenceLength() decimals before being
			// compared.
			double paidAmount = AppUtils.getRoundedValue(collectionItem.getPayment(),
					AppStartup.getSequenceLength());
			double balanceAmount = AppUtils.getRoundedValue(collectionItem.getBalanceAmount(),
					AppStartup.getSequenceLength());

			// For a negative row, a payment of -100 against a BalanceAmount of -100 passes the
			// test and leaves a balance of 0.
			if (paidAmount != 0.0)
			{
				// An amount above the balance changes nothing here except the selection state,
				// which is cleared below.
				if (paidAmount <= balanceAmount)
				{
					collectionItem.setAllocatedPayment(collectionItem.getAlreadyPaid() + paidAmount);
					collectionItem.setBalance(balanceAmount - paidAmount);
					collectionItem.setPaymentText(AppUtils.truncateToConfiguredDecimals(paidAmount));

					collectionItem.setChecked(true);
				}

			} else
			{
				// A zero payment returns the row to how it was loaded.
				collectionItem.setChecked(false);
				collectionItem.setBalance(collectionItem.getBalanceAmount());
				collectionItem.setPaymentText("0");
				collectionItem.setAllocatedPayment(collectionItem.getAlreadyPaid());
			}
			// Back to normal weight, so the bold highlight follows only selectedIndex.
			collectionItem.setSelectionState(0);
			adapter.notifyDataSetChanged();

			// In the keyed-entry modes the footer shows the allocated total of ticked rows, summed
			// through BigDecimal, and the current balance.
			if ((RouteConfig.getParamByte201() == 2) ||
					(RouteConfig.getAllocationEnabled() == 1 && allocationMode))
			{
				double allocatedTotal = 0.0;
				for (int i = 0; i < allInvoices.size(); i++)
				{
					CollectionItem invItem = allInvoices.get(i);
					if (invItem.isChecked())
					{
						// Rounding each payment before adding keeps the total in step with what
						// the rows show.
						allocatedTotal = addAmounts(allocatedTotal, AppUtils.getRoundedValue(
								invItem.getPayment(), AppStartup.getSequenceLength()));
					}
				}
				paidText.setText(getString(R.string.LblText_Alloc));
				paidText.append(": "
						+ AppUtils.formatDouble(allocatedTotal));
				balanceText.setText(getString(R.string.LblText_Bal)
						+ " : " + AppUtils.formatDouble(XnappPreSalesMain.autoSync
						? getTotalBalanceAmount() * exchangeRate : getTotalBalanceAmount() / exchangeRate));
			}
		} catch (Exception e)
		{
			FileLogger.logException("setBalCalculation", e, this.getClass().getSimpleName());
		}
	}

	// Sets one row's tick. With a filter active, position indexes filteredInvoices and the change
	// is copied to the allInvoices twin. The buttonView argument is not read.
	public final void setCheckBoxData(int position, boolean isChecked, CompoundButton buttonView)
    {
        try
        {
            // Returns after the first twin is updated.
            if (filteredInvoices.size() > 0)
            {
				filteredInvoices.get(position).setChecked(isChecked);
				for (int j = 0; j < allInvoices.size(); j++)
                {
                    if ((filteredInvoices.get(position).getInvoiceNumber() ==
                            allInvoices.get(j).getInvoiceNumber()) && (filteredInvoices.get(position).
                            getInvoicePrefix().equals(allInvoices.get(j).getInvoicePrefix())))
                    {
                        allInvoices.get(j).setChecked(isChecked);
                        return;
                    }
                }
            } else
            {
				// Without a filter, position indexes allInvoices directly.
				allInvoices.get(position).setChecked(isChecked);
			}
        } catch (Exception e)
		{
			FileLogger.logException("setCheckBoxData", e,
					this.getClass().getSimpleName());
		}
	}

    // Ticks or unticks every row in the active view. Unticking is silent in on-account or FIFO
    // mode or when there are no payment lines. With payment lines it asks first, because
    // confirming clears them and resets the ticked rows.
    public final void setAllCheckboxes(boolean isChecked)
    {
        try
        {
            // Ticking never asks, since nothing is lost.
            if (isChecked)
            {
                if (filteredInvoices.size() > 0)
                {
                    for (int i = 0; i < filteredInvoices.size(); i++)
                    {
                        filteredInvoices.get(i).setChecked(true);
                        for (int j = 0; j < allInvoices.size(); j++)
                        {
                            if ((filteredInvoices.get(i).getInvoiceNumber() ==
                                    allInvoices.get(j).getInvoiceNumber()) && (filteredInvoices.get(i).
                                    getInvoicePrefix().equals(allInvoices.get(j).getInvoicePrefix())))
                            {
                                allInvoices.get(j).setChecked(true);
                                break;
                            }
                        }
                    }
                } else
                {
                    for (int i = 0; i < allInvoices.size(); i++)
                    {
                        allInvoices.get(i).setChecked(true);
                    }
                }
            }
            else
            {
                // In these modes ticks do not carry payments, so unticking is immediate.
                if (onAccount || fifoSelected)
                {
                    if (filteredInvoices.size() > 0)
                    {
                        for (int i = 0; i < filteredInvoices.size(); i++)
                        {
                            filteredInvoices.get(i).setChecked(false);
                            for (int j = 0; j < allInvoices.size(); j++)
                            {
                                if ((filteredInvoices.get(i).getInvoiceNumber() ==
                                        allInvoices.get(j).getInvoiceNumber()) && (filteredInvoices.get(i).
                                        getInvoicePrefix().equals(allInvoices.get(j).getInvoicePrefix())))
                                {
                                    allInvoices.get(j).setChecked(false);
                                    break;
                                }
                            }
                        }
                    } else
                    {
                        for (int i = 0; i < allInvoices.size(); i++)
                        {
                            allInvoices.get(i).setChecked(false);
                        }
                    }
                } else if (paymentEntries.size() > 0)
                {
                    // The dialog returns at once, and the answer arrives later through the buttons
                    // below.
                    new AlertDialog
                            .Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.TitleText_Collections))
                            .setMessage(getString(R.string.Msg_DeselectResetData))
                            .setPositiveButton(getString(R.string.Msg_Yes),
                                    new ThrottledDialogClickListener()
                                    {
                                        @Override
                                        public void onThrottledDialogClick(DialogInterface dialog, int which)
										{
											FileLogger.writeLog("Reset Data - Yes clicked",
													this.getClass().getSimpleName(),
													3,
													"NAV");

											((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

											// Clears payment lines and resets ticked rows, then
											// rebinds whichever list is active.
											clearPaymentOnHeaderDeselect();
											if (filteredInvoices.size() > 0)
											{
												refreshInvoiceList(filteredInvoices);
											} else
											{
												refreshInvoiceList(allInvoices);
											}
                                        }
                                    })
                            .setNegativeButton(getString(R.string.Msg_No),
                                    new ThrottledDialogClickListener()
                                    {
                                        @Override
                                        public void onThrottledDialogClick(DialogInterface dialog, int which)
                                        {
											FileLogger.writeLog("Reset Data - No clicked",
													this.getClass().getSimpleName(),
													3,
													"NAV");

											((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);

											// Declining restores the header to ticked, because
											// toggleSelectAll has already flipped it.
											headerToolbar.getMenu().findItem(131)
													.setIcon(R.drawable.action_select_all_done);
											headerChecked = true;
                                        }
                                    }).show();
                } else
                    {
                        // No payments: just clear the ticks within the active view.
                        if (filteredInvoices.size() > 0)
                        {
                            for (int i = 0; i < filteredInvoices.size(); i++)
                            {
                                filteredInvoices.get(i).setChecked(false);
                                for (int j = 0; j < allInvoices.size(); j++)
                                {
                                    if ((filteredInvoices.get(i).getInvoiceNumber() ==
                                            allInvoices.get(j).getInvoiceNumber()) && (filteredInvoices.get(i).
                                            getInvoicePrefix().equals(allInvoices.get(j).getInvoicePrefix())))
                                    {
                                        allInvoices.get(j).setChecked(false);
                                        break;
                                    }
                                }
                            }
                        } else
                        {
                            for (int i = 0; i < allInvoices.size(); i++)
                            {
                                allInvoices.get(i).setChecked(false);
                            }
                        }
                    }
            }
        } catch (Exception e)
        {
            FileLogger.logException("setCheckBoxOnCheckkBoxHeaderClick", e, this.getClass().getSimpleName());
        }
    }

	// Sizes the count and amount arrays to the configured denominations and copies defaults into
	// them from AppConstants.
	public final void setDenomination()
	{
		try
		{
			// The default arrays must be at least as long as this list. Otherwise the copy stops
			// with an exception that is only logged, and later slots stay 0.
			denominations = LocationConfig.getDenominations();
			denominationCounts = new int[denominations.length];
			denominationAmounts = new double[denominations.length];
			for (int i = 0; i < denominations.length; i++)
			{
				denominationCounts[i] = AppConstants.defaultDenominationCounts[i];
				denominationAmounts[i] = AppConstants.defaultDenominationAmounts[i];
			}
		} catch (Exception e)
		{
			FileLogger.logException("setDenomination", e, this.getClass().getSimpleName());
		}
	}

	// Binds rows from displayedInvoices. getItem returns null and getItemId returns 0, so rows are
	// reached only by position.
	public class CollectionListAdapter extends BaseAdapter
	{
		public CollectionListAdapter(Context context, int resourceId,
									  ArrayList<CollectionItem> allInvoices)
		{
			try
			{
				// Only the list is kept; the context and layout id are ignored.
				displayedInvoices = allInvoices;
			} catch (Exception e)
			{
				FileLogger.logException("CollectionsListViewAdapter", e,
						this.getClass().getSimpleName());
			}
		}

		@Override
		public int getCount()
		{
			return displayedInvoices.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Builds or reuses a row view. With parameter 243 non-zero it uses the keypad layout with
		 * selection circle, collection amount, due date, currency and status icons. Otherwise it
		 * uses the checkbox layout with plain amounts.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View rowView = convertView;
			try
			{
				// Reused views carry their ViewHolder as a tag, so findViewById runs only when a
				// row is first inflated.
				if (rowView != null)
				{
					holder = (ViewHolder) rowView.getTag();
				} else
				{
					holder = new ViewHolder();
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// The row layout follows the same parameter as the screen layout.
					if (RouteConfig.getParamByte243() != 0) {
						rowView = inflater.inflate(R.layout.collection_mainv2, null);
					} else {

						rowView = inflater.inflate(R.layout.collection_main, null);
					}

					holder.invoiceNoText = (TextView) rowView
							.findViewById(R.id.tvInvNo);
					holder.amountText = (TextView) rowView
							.findViewById(R.id.tvAmountRow);
					holder.paidText = (TextView) rowView
							.findViewById(R.id.tvPaidRow);
					holder.balanceText = (TextView) rowView
							.findViewById(R.id.tvBalRow);
					holder.dateText = (TextView) rowView
							.findViewById(R.id.tvInvDate);
					holder.typeText = (TextView) rowView
							.findViewById(R.id.tvTypeRow);

					// Views that only one layout has are looked up only for that layout; the rest
					// stay null in the holder.
					if (RouteConfig.getParamByte243() != 0)
					{
						holder.selectImage = (ImageView) rowView.findViewById(R.id.imgSelectInvoice);
						holder.collectionText = (TextView) rowView
								.findViewById(R.id.tvCollRow);
						holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.linCollectionMainV2);
						holder.dueDateText = (TextView) rowView
								.findViewById(R.id.tvDueDate);
						holder.typeIcon = (ImageView) rowView.findViewById(R.id.imgInvoiceType);
						holder.statusIcon = (ImageView) rowView.findViewById(R.id.imgOrderStatus);
						holder.currencyText = (TextView)rowView.findViewById(R.id.tvCurrencyCode);

					} else
					{
						holder.checkBox = (CheckBox) rowView.findViewById(R.id.ChkIcon);
					}
					holder.phoneIcon = (ImageView) rowView.findViewById(R.id.img_phone);

					rowView.setTag(holder);
				}
				// A reused view without a holder tag is returned as it is.
				if (holder == null)
				{
					return rowView;
				}

				final CollectionItem cItem = displayedInvoices.get(position);
				if (RouteConfig.getParamByte243() != 0)
				{
					// The row's amount text gets its position as id, which lets
					// findViewById(selectedIndex) elsewhere reach it while the row has a live
					// view.
					holder.collectionText.setId(position);

					holder.invoiceNoText.setText(cItem.getInvoicePrefix()
							+ "-" + cItem.getInvoiceNumber());

					// Amount is converted with the row's own rate and rounded. Example: amount 100
					// at rate 4 shows 400 with autoSync, and 25 without.
					holder.amountText
							.setText(AppUtils.formatDouble(AppUtils.getRoundedValue((XnappPreSalesMain.autoSync
									? cItem.getAmount() * cItem.getExchangeRate() : cItem.getAmount() / cItem.getExchangeRate()),
									AppStartup.getSequenceLength())));

					// This layout shows paidAmount from the query, while the checkbox layout shows
					// allocatedPayment.
					holder.paidText.setText(AppUtils.formatDouble((XnappPreSalesMain.autoSync
							? cItem.getPaidAmount() * cItem.getExchangeRate() : cItem.getPaidAmount() / cItem.getExchangeRate())));

					holder.balanceText.setText(AppUtils.formatDouble((XnappPreSalesMain.autoSync
							? cItem.getBalance() * cItem.getExchangeRate() : cItem.getBalance() / cItem.getExchangeRate())));

					holder.typeText.setText(cItem.getDocumentTypeName());

					// The collection column converts the row's text, so spread shares and keyed
					// amounts both show.
					holder.collectionText.setText(AppUtils
							.formatDouble((XnappPreSalesMain.autoSync ? AppUtils.convertStringToDouble
									(cItem.getPaymentText()) * cItem.getExchangeRate()
									: AppUtils.convertStringToDouble(cItem.getPaymentText()) / cItem.getExchangeRate())));
					// selectionState is used as the typeface style, and the selectedIndex check
					// below then sets the style again.
					holder.collectionText.setTypeface(null, cItem.getSelectionState());

					// The currency code appears only in currency select mode 1.
					if(LocationConfig.getCurrencySelectMode() == 1)
					{
						holder.currencyText.setText(cItem.getCurrencyCode());
					}
					else
					{
						holder.currencyText.setText("");
					}

					try
					{
						// Dates are shown as day/month/year in English form whatever the device
						// locale.
						SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
						String date = AppUtils.getFormattedDateFull(cItem.getInvoiceDate(), format, true);
						holder.dateText.setText(date);
						String dueDate = "";

						// An empty due date, set when the query has no DueDate column, is left
						// blank.
						if (!cItem.getDueDate().equals(""))
						{
							dueDate = AppUtils.getFormattedDateFull(cItem.getDueDate(),
									new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
						}
						holder.dueDateText.setText(dueDate);
					} catch (Exception ex)
					{
						FileLogger.logException("getView: format date", ex,
								this.getClass().getSimpleName());
					}

					// The circle's tag carries the position, and its background shows the tick.
					holder.selectImage.setTag(position);
					if (cItem.isChecked())
					{
						holder.selectImage.setBackgroundResource(R.drawable.lv_circle_1);
					} else
					{
						holder.selectImage.setBackgroundResource(R.drawable.lv_circle_untickv1);
					}

					// Only the keypad-selected row is bold with the selected background.
					if (position == selectedIndex)
					{
						holder.collectionText.setTypeface(null, Typeface.BOLD);
						holder.rowLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
					} else
					{
						holder.collectionText.setTypeface(null, Typeface.NORMAL);
						holder.rowLayout.setBackgroundResource(R.drawable.lv_bg_v2);
					}

					// Order status "1", after trimming, shows green; any other value shows red;
					// null shows the default icon.
					if (cItem.getOrderStatus() != null)
					{
						if (cItem.getOrderStatus().trim().equals("1"))
						{
							holder.statusIcon.setBackgroundResource(R.drawable.icon_perfect_green);
						} else
						{
							holder.statusIcon.setBackgroundResource(R.drawable.icon_perfect_red);
						}
					} else
					{
						holder.statusIcon.setBackgroundResource(R.drawable.icon_perfect_default);
					}

					// Types 1 to 5 get their own icons; any other type hides the icon.
					switch (cItem.getDocumentType())
					{
						case 2:
							holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_pending_invoice);
							break;
						case 3:
							holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_sales_return);
							break;
						case 4:
							holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_debit_note);
							break;
						case 5:
							holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_credit_note);
							break;
						case 1:
							holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_payment);
							break;
						default:
							holder.typeIcon.setVisibility(View.INVISIBLE);
							break;
					}

					// The phone icon shows only when parameter 277 is 1 and the document source is
					// 1.
					if (RouteConfig.getParamByte277() == 1 &&
							cItem.getDocumentSource() == 1)
					{
						holder.phoneIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.phoneIcon.setVisibility(View.GONE);
					}
				} else
				{
					// The checkbox layout shows unconverted amounts.
					holder.invoiceNoText.setText(cItem.getInvoicePrefix()
							+ "-" + cItem.getInvoiceNumber());

					holder.amountText
							.setText(AppUtils.formatDouble(cItem.getAmount()));

					// Shows allocated payment, which is AlreadyPaid plus this screen's share.
					holder.paidText
							.setText(AppUtils.formatDouble(cItem.getAllocatedPayment()));

					holder.balanceText
							.setText(AppUtils.formatDouble(cItem.getBalance()));

					holder.typeText.setText(cItem.getDocumentTypeName());

					try
					{
						SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
						String date = AppUtils.getFormattedDateFull(cItem.getInvoiceDate(), format, true);
						holder.dateText.setText(date);
					} catch (Exception ex)
					{
						FileLogger.logException("getView: format date", ex,
								this.getClass().getSimpleName());
					}

					if (RouteConfig.getParamByte277() == 1 &&
							cItem.getDocumentSource() == 1)
					{
						holder.phoneIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.phoneIcon.setVisibility(View.GONE);
					}

					// The tag carries the position and the tick mirrors the row's checked state.
					CheckBox checkBox = holder.checkBox;
					checkBox.setTag(position);
					checkBox.setChecked(cItem.isChecked());
					// Making the checkbox non-focusable lets taps reach the list's item click
					// handler, which does all the ticking.
					checkBox.setFocusable(false);
					checkBox.setFocusableInTouchMode(false);
				}
			} catch (Exception ex)
			{
				FileLogger.logException("getView", ex, this.getClass().getSimpleName());
			}
			return rowView;
		}
	}//Adapter class ends

	// Caches one row's views. Fields for views the inflated layout lacks stay null, such as
	// checkBox in the keypad layout.
	public class ViewHolder
	{
		public TextView invoiceNoText, amountText, paidText, balanceText, dateText, typeText,
				collectionText, dueDateText, currencyText;
		public ImageView selectImage, typeIcon, statusIcon, phoneIcon;
		public LinearLayout rowLayout;
		public CheckBox checkBox;
	}

	// One payment line. kind is compared by hasConflictingPaymentMode and decides which subtotal
	// the spreading loops add the amount to, while total against amount drives
	// hasUnallocatedPayment.
	public class PaymentEntry
	{
		public void setKind(int kind)
		{
			this.kind = kind;
		}

		public void setDetail(String detail)
		{
			this.detail = detail;
		}

		public void setReference(String reference)
		{
			this.reference = reference;
		}

		public void setDate(String date)
		{
			this.date = date;
		}

		public void setAmount(double amount)
		{
			this.amount = amount;
		}

		public void setChequeNo(String chequeNo)
		{
			this.chequeNo = chequeNo;
		}

		public void setPaymentMode(int paymentMode)
		{
			this.paymentMode = paymentMode;
		}

		public void setCurrency(String currency)
		{
			this.currency = currency;
		}

		public void setCount(int count)
		{
			this.count = count;
		}

		public int kind;
		/**
		 * No setter exists; it is read by hasUnallocatedPayment.
		 */
		public double total;
		/**
		 * No setter exists; it is returned by getIndex.
		 */
		public int index;
		public String detail;
		public String reference;
		public String date;
		public double amount;
		public String chequeNo;
		public int paymentMode;
		public String currency;
		public int count;

		public double getTotal()
		{
			return this.total;
		}

		public double getAmount()
		{
			return this.amount;
		}

		public String getChequeNo()
		{
			return this.chequeNo;
		}

		public String getCurrency()
		{
			return this.currency;
		}

		public int getIndex()
		{
			return this.index;
		}

		public String getDetail()
		{
			return this.detail;
		}

		public String getReference()
		{
			return this.reference;
		}

		public String getDate()
		{
			return this.date;
		}

		public int getKind()
		{
			return this.kind;
		}

		public int getPaymentMode()
		{
			return this.paymentMode;
		}

		public int getCount()
		{
			return this.count;
		}

		public String bankName;
		public String branchName;
		public String remarks;
		/**
		 * A single char flag with a setter and getter.
		 */
		public char paymentIndicator;

		public void setBankName(String bankName)
		{
			this.bankName = bankName;
		}

		public void setBranchName(String branchName)
		{
			this.branchName = branchName;
		}

		public void setRemarks(String remarks)
		{
			this.remarks = remarks;
		}

		public void setPaymentIndicator(char paymentIndicator)
		{
			this.paymentIndicator = paymentIndicator;
		}

		public String getBankName()
		{
			return this.bankName;
		}

		public String getBranchName()
		{
			return this.branchName;
		}

		public String getRemarks()
		{
			return this.remarks;
		}

		public char getPaymentIndicator()
		{
			return this.paymentIndicator;
		}
	}

	// State of one invoice row. amount is the invoice total, balanceAmount the balance at load and
	// the cap for keyed amounts, balance the running balance, amountBal what spreading works from,
	// alreadyPaid the earlier payments, allocatedPayment alreadyPaid plus this screen's share,
	// amountPaid the spread share, payment the keyed amount, and paymentText what the row shows.
	public class CollectionItem
	{
		public int invoiceNumber;
		public String invoicePrefix;
		public double paidAmount;
		public double amount;
		public double balance;
		public double alreadyPaid;
		public double amountPaid;
		/**
		 * Spreading and the ticked-balance total work from this, not from balance.
		 */
		public double amountBal;
		/**
		 * Set by the keypad and auto-fill. The spreading methods do not change it.
		 */
		public double payment;
		/**
		 * Fixed at load. Resets and calculateBalance start from it.
		 */
		public double balanceAmount;
		public double allocatedPayment;
		public String invoiceDate;
		public int loyaltyPoints;
		public String sapNo;
		/**
		 * Kept as text for display; it is turned back into a number when the row is drawn.
		 */
		public String paymentText;
		public boolean checked;
		/**
		 * 0 or 1, passed to setTypeface as normal or bold.
		 */
		public int selectionState;
		public int documentSource;
		public String orderStatus;
		public String dueDate;
		public int documentType;
		public String currencyCode;
		public double exchangeRate;

		public void setAmountPaid(double amountPaid)
		{
			this.amountPaid = amountPaid;
		}

		public void setBalance(double balance)
		{
			this.balance = balance;
		}

		public void setChecked(boolean checked)
		{
			this.checked = checked;
		}

		public void setPayment(double payment)
		{
			this.payment = payment;
		}

		public void setCurrencyCode(String currencyCode)
		{
			this.currencyCode = currencyCode;
		}

		public void setPaidAmount(double paidAmount)
		{
			this.paidAmount = paidAmount;
		}

		public void setPaymentText(String paymentText)
		{
			this.paymentText = paymentText;
		}

		public void setDocumentSource(int documentSource)
		{
			this.documentSource = documentSource;
		}

		public void setDueDate(String dueDate)
		{
			this.dueDate = dueDate;
		}

		public void setExchangeRate(double exchangeRate)
		{
			this.exchangeRate = exchangeRate;
		}

		public void setInvoiceDate(String invoiceDate)
		{
			this.invoiceDate = invoiceDate;
		}

		public void setInvoiceNumber(int invoiceNumber)
		{
			this.invoiceNumber = invoiceNumber;
		}

		public void setInvoicePrefix(String invoicePrefix)
		{
			this.invoicePrefix = invoicePrefix;
		}

		public void setDocumentType(int documentType)
		{
			this.documentType = documentType;
		}

		public void setLoyaltyPoints(int loyaltyPoints)
		{
			this.loyaltyPoints = loyaltyPoints;
		}

		public void setOrderStatus(String orderStatus)
		{
			this.orderStatus = orderStatus;
		}

		public void setAllocatedPayment(double allocatedPayment)
		{
			this.allocatedPayment = allocatedPayment;
		}

		public void setBalanceAmount(double balanceAmount)
		{
			this.balanceAmount = balanceAmount;
		}

		public void setSapNo(String sapNo)
		{
			this.sapNo = sapNo;
		}

		public void setAmount(double amount)
		{
			this.amount = amount;
		}

		public void setDocumentTypeName(String documentTypeName)
		{
			this.documentTypeName = documentTypeName;
		}

		public void setSelectionState(int selectionState)
		{
			this.selectionState = selectionState;
		}

		public double getAlreadyPaid()
		{
			return this.alreadyPaid;
		}

		public void setAlreadyPaid(double alreadyPaid)
		{
			this.alreadyPaid = alreadyPaid;
		}

		public double getAmountBal()
		{
			return this.amountBal;
		}

		public double getAmountPaid()
		{
			return this.amountPaid;
		}

		public double getBalance()
		{
			return this.balance;
		}

		public double getPayment()
		{
			return this.payment;
		}

		public String getCurrencyCode()
		{
			return this.currencyCode;
		}

		public double getPaidAmount()
		{
			return this.paidAmount;
		}

		public String getPaymentText()
		{
			return this.paymentText;
		}
		public int getDocumentSource()
		{
			return this.documentSource;
		}

		public String getDueDate()
		{
			return this.dueDate;
		}

		public double getExchangeRate()
		{
			return this.exchangeRate;
		}

		public String getInvoiceDate()
		{
			return this.invoiceDate;
		}

		public int getInvoiceNumber()
		{
			return this.invoiceNumber;
		}

		public void setAmountBal(double amountBal)
		{
			this.amountBal = amountBal;
		}

		public void setCustomerId(int customerId)
		{
		}

		public void setDivisionId(int divisionId)
		{
		}

		public String getInvoicePrefix()
		{
			return this.invoicePrefix;
		}

		public int getDocumentType()
		{
			return this.documentType;
		}

		public int getLoyaltyPoints()
		{
			return this.loyaltyPoints;
		}

		public String getOrderStatus()
		{
			return this.orderStatus;
		}

		public double getAllocatedPayment()
		{
			return this.allocatedPayment;
		}

		public double getBalanceAmount()
		{
			return this.balanceAmount;
		}

		public String getSapNo()
		{
			return this.sapNo;
		}

		public double getAmount()
		{
			return this.amount;
		}

		public int getSelectionState()
		{
			return this.selectionState;
		}

		public String documentTypeName;

		public boolean isChecked()
		{
			return this.checked;
		}

		public String getDocumentTypeName()
		{
			return this.documentTypeName;
		}

		// Drops this screen's allocation: allocated goes back to what was already paid.
		public void resetAllocation()
		{
			this.allocatedPayment = this.alreadyPaid;
		}
	}

	// Zeroes the selected row's keyed payment and commits it, which unticks the row and restores
	// its loaded balance.
	public final void clearAmount(CollectionItem invoice)
    {
        invoice.setPayment(AppUtils.convertStringToDouble("0"));
        ((TextView) findViewById(selectedIndex)).setText("0");
        calculateBalance(invoice);
    }

    // In allocation mode, refuses to fill a row while another row already has a negative payment
    // under a different prefix. Example: with INV-5 holding -100, tapping CN-7 shows the
    // one-negative message. Outside allocation mode it fills the row directly.
    public final void selectInvoiceForAllocation(CollectionItem invoice)
    {
        if (RouteConfig.getAllocationEnabled() == 1 && allocationMode)
        {
            boolean checkNegativeValuesSelected = false;
            for (int i = 0; i < allInvoices.size(); i++)
            {
                CollectionItem collectionItem = allInvoices.get(i);
                // The other row must have a different number, or both numbers must be 0, and its
                // prefix must differ.
                if ((collectionItem.getPayment() < 0) && ((invoice.getInvoiceNumber() !=
                        collectionItem.getInvoiceNumber()) || (invoice.getInvoiceNumber() == 0 &&
                        collectionItem.getInvoiceNumber() == 0)) &&
                        (!invoice.getInvoicePrefix().equals(collectionItem.getInvoicePrefix())))
                {
                    checkNegativeValuesSelected = true;
                    break;
                }
            }
            if (checkNegativeValuesSelected == true)
            {
                Toast.makeText(this, getString(R.string.Msg_One_NegativeInvoice_Allocation),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // No conflicting negative row was found, so the full balance is filled in.
            setInvoiceAmount(invoice);
        }
        else
        {
            setInvoiceAmount(invoice);
        }
    }

    // Fills the selected row with its full BalanceAmount rounded to two decimals and then
    // truncated for display, writes it to the row's view through selectedIndex, and commits it.
    // Example: -45.678 becomes -45.68.
    public final void setInvoiceAmount(CollectionItem invoice)
    {
        // The same text sets both the numeric payment and the row view, so they match.
        String paymentText = AppUtils.truncateToConfiguredDecimals(AppUtils.getRoundedValue
                (invoice.getBalanceAmount(), 2));
        invoice.setPayment(AppUtils.convertStringToDouble(paymentText));
        ((TextView) findViewById(selectedIndex)).setText(paymentText);
        calculateBalance(invoice);
    }

    // Adds through BigDecimal.valueOf, which uses each double's shortest decimal form, so 0.1 +
    // 0.2 gives exactly 0.3. It returns 0 only if the addition throws.
    public final double addAmounts(double first, double second)
	{
		try
		{
			BigDecimal firstValue = BigDecimal.valueOf(first);
			BigDecimal secondValue = BigDecimal.valueOf(second);
			BigDecimal sum = firstValue.add(secondValue);

			return sum.doubleValue();
		} catch (Exception e)
		{
			FileLogger.logException("sumTwoDoubleValues", e,
					this.getClass().getSimpleName());
		}
		return 0.0D;
	}
}
