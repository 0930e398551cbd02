/*
 * Builds a currency picker dialog from the rows that DbCommon.getCurrencyCodes returns, and
 * reports the user's choice through CurrencySelectionListener. onAttach takes the host as the
 * listener, onCreateDialog loads the rows, preselects one and wires the buttons, and onDetach
 * drops the listener so that later button presses reach no one. selectedIndex is shared by the
 * preselection loop, the single-choice click handler and the OK button. With showDescription set,
 * the dialog is a read-only list of code and description.
 */
package app.promotion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.currency.Currency;
import app.customer.InvoiceWriter;
import app.data.DbCommon;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;
import app.util.FileLogger;

import java.util.ArrayList;

public class CurrencyDialogFragment extends DialogFragment {

	/**
	 * useDefaultCurrency is passed to the database query and also decides which reference code the
	 * loop matches when it preselects a row.
	 */
	public boolean showDescription, useDefaultCurrency;
	public int selectedIndex = 0;
	public CurrencySelectionListener listener;
	public ArrayList<Currency> currencies;
	
	/**
	 * onConfirmed receives the chosen index as which, along with the labels shown and the loaded
	 * rows, so the receiver can look up the full record.
	 */
	public interface CurrencySelectionListener {
		void onConfirmed(DialogInterface dialog, int which, CharSequence[] list, ArrayList<Currency> currencies);
		void onCancelled(DialogInterface dialog, int which);
	}
    
	public CurrencyDialogFragment() {
	}

	/**
	 * When the framework recreates the fragment it uses the empty constructor, so both flags go
	 * back to false and the listener comes only from onAttach.
	 */
	public CurrencyDialogFragment(CurrencySelectionListener listener, boolean showDescription, boolean showDefaultCurrency) {
		 this.listener = listener;
    	 this.showDescription = showDescription;
    	 this.useDefaultCurrency = showDefaultCurrency;
	}

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }
	
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	try {
	    		currencies = DbCommon.getCurrencyCodes(getContext(), useDefaultCurrency);
	    		
	    		CharSequence[] list = new String[currencies.size()];
	    		
	    		for(int i = 0; i < currencies.size(); i++) {
	    			// Without the flag, the row whose code equals the shared sessionKey is
	    			// preselected; with it, the row matching InvoiceWriter.getInvoiceNote() is.
	    			// The last matching row wins, and if no row matches, the index keeps its
	    			// earlier value, which is 0 on a fresh instance.
	    			if (!useDefaultCurrency && currencies.get(i).getCurrencyCode().equals(XnappPreSalesMain.sessionKey)) {
	    				selectedIndex = i;
	    			} else if (useDefaultCurrency && currencies.get(i).getCurrencyCode().equals(InvoiceWriter.getInvoiceNote())) {
	    				selectedIndex = i;
	    			}
	    			
	    			if (showDescription) {
	    				list[i] = currencies.get(i).getCurrencyCode() + " - " + currencies.get(i).getDescription();
	    			} else {
	    			
		    			// Rows with a null or empty code get an empty entry in list.
		    			if (currencies.get(i).getCurrencyCode() != null && !currencies.get(i).getCurrencyCode().equals(""))
		    				list[i] = currencies.get(i).getCurrencyCode();
		    			else
		    				list[i] = "";
	    			}
	    		}
	    		
				if (showDescription) {
					builder.setTitle(R.string.MenuBtnText_Available_Currencies);
					// No item listener is set here, so tapping a row never changes selectedIndex;
					// OK still reports the preselected index.
					builder.setItems(list, null);
				} else {
					builder.setTitle(R.string.LblText_Select_Currency);
					builder.setSingleChoiceItems(list, selectedIndex, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
						}
					});
				}
				
				 builder.setPositiveButton(R.string.LblText_Ok, new Dialog.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	if (listener != null)
		                		listener.onConfirmed(dialog, selectedIndex, list, currencies);
		                }
		            });
					
					builder.setNegativeButton(R.string.button_cancel, new Dialog.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	if (listener != null)
		                		listener.onCancelled(dialog, id);
		                }
		            });
	        		
	        } catch (Exception ex) {
	        	// If loading or building fails, the exception is logged and the dialog built so
	        	// far is still returned, possibly with no items or buttons.
	        	FileLogger.logException("onCreateDialog", ex, (CurrencyDialogFragment.class).getSimpleName());
	        } 
	        return builder.create();
	    }
	    
		@Override
	    public void onDetach() {
	        super.onDetach();
	        try {
	             listener = null;
	            
	        } catch (Exception ex) {
	        	FileLogger.logException("onDetach", ex, (CurrencyDialogFragment.class).getSimpleName());
	        }
	    }
	
	    @Override
	    public void onAttach(Context activity) {
	        super.onAttach(activity);
	        // Verify that the host activity implements the callback interface
	        try {
	            // Take the host as the listener so we can send events to it
	        	listener = (CurrencySelectionListener) activity;
	        } catch (Exception ex) {
	        	// The host doesn't implement the interface; log it
	        	FileLogger.logException("onAttach", ex, (CurrencyDialogFragment.class).getSimpleName());
	        }
	    }
}
