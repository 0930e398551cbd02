/*
 * Binds a list of string maps to rows of up to six text cells, reading each cell's value from its
 * row map under the matching key in columns. Construction weights set each cell's share of the row
 * width, visibleColumns caps how many cells stay shown, and selectedPosition picks the row drawn
 * with the highlighted background. getView inflates layoutResId once per recycled view and caches
 * its children in a ViewHolder stored as the view's tag. On every call it then rebinds text,
 * widths, alignment, visibility, background and an AvgValue-driven text colour. Exceptions are
 * logged through FileLogger rather than thrown to the list.
 */
package app.ui;

import app.data.AppStartup;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * Backing data, where each map is one row read by the keys in columns. The constructor stores
	 * the caller's list itself, so getCount and getView see later changes made to that list or
	 * through this public field.
	 */
	public ArrayList<HashMap<String, String>> rows;
	/**
	 * Keys into each row map, in display order: columns[i] fills text(i+1). Its length decides
	 * which of text2 to text6 are bound. columns[0] also selects the customer-quota layout, in
	 * which columns[4] supplies the customer name.
	 */
	public String[] columns;
	/**
	 * Read from the weights array by index: weights[0] is the row's weight sum and weights[1..6]
	 * are the cells' weights. For example, {10, 4, 3, 3} gives text1 four tenths of the width and
	 * text2 and text3 three tenths each. Entries past the array's end stay 0, and a 0 in weight1
	 * or weight2 hides cells in getView.
	 */
	public float rowWeightSum, weight1, weight2, weight3, weight4, weight5, weight6;
	/**
	 * selectedPosition is the row drawn with the dull green background, visibleColumns caps how
	 * many text cells stay visible, and layoutResId is the row layout inflated for new views.
	 */
	public int selectedPosition, visibleColumns, layoutResId;
	/**
	 * Column indices 1 to 5 whose cells are right-aligned with 8 pixels of end padding. The
	 * constructor leaves the list empty, so only indices added later through this public field
	 * take effect.
	 */
	public ArrayList<Integer> highlightedColumns;
	public Context context;
	/**
	 * Stores its arguments as given. A null weights array throws before visibleColumns,
	 * selectedPosition and highlightedColumns are set; the exception is only logged, which leaves
	 * those fields at 0, 0 and null.
	 */
	public ListViewAdapter(Context context, int layoutResId, String[] columns, ArrayList<HashMap<String, String>> rows, float[] weights, int visibleColumns, int selectedPosition)
	{
		try
		{
			this.context = context;
			LayoutInflater.from(context);
			this.rows = rows;
			this.columns = columns;
			this.layoutResId = layoutResId;
			if (weights.length > 0) this.rowWeightSum = weights[0];
			if (weights.length > 1) this.weight1 = weights[1];
			if (weights.length > 2) this.weight2 = weights[2];
			if (weights.length > 3) this.weight3 = weights[3];
			if (weights.length > 4) this.weight4 = weights[4];
			if (weights.length > 5) this.weight5 = weights[5];
			if (weights.length > 6) this.weight6 = weights[6];
			this.visibleColumns = visibleColumns;
			this.selectedPosition = selectedPosition;
			highlightedColumns = new ArrayList<Integer>();
		}
		catch (Exception ex)
		{
			FileLogger.logException("ListViewAdapter", ex, ListViewAdapter.class.getSimpleName());
		}
	}
 
    @Override
    public int getCount() {
        
    	// One list row per map. A null rows list throws here, outside any catch.
    	return rows.size();
    }
 
    @Override
    public Object getItem(int position) {

        // Returns the position itself rather than the row map, so code that needs the data must
        // index rows.
        return position;
    }
 
    @Override
    public long getItemId(int position) {

        return position;
    }
    
    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     * textColor1 to textColor4 keep the layout's original colour lists, which are used to undo red
     * or green text set for an earlier row.
     */
    public class ViewHolder{
    	public LinearLayout row, separatorRow;
    	public TextView customerNameText;
        public TextView text1, text2, text3, text4, text5, text6;
        public ImageView icon1, icon2, icon3, icon4, icon6;
        public ColorStateList textColor1, textColor2, textColor3, textColor4;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        ViewHolder holder = null;
        
        try
        {
        	// A recycled view already carries its ViewHolder as the tag, so only a fresh view is
        	// inflated and looked up.
        	if (convertView != null)
	        {
	          holder = (ViewHolder) convertView.getTag();
	        }
	        else
	        {
	        	holder = new ViewHolder();
	        	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	             // Inflated with no parent, so the layout params written on the root in XML are
	             // not applied to it.
	             convertView = vi.inflate(layoutResId, null);
	             holder.row = (LinearLayout) convertView.findViewById(R.id.lstRow1);
	             holder.separatorRow = (LinearLayout) convertView.findViewById(R.id.lstRow);
	             holder.text1 = (TextView) convertView.findViewById(R.id.tv1);
	             holder.text2 = (TextView) convertView.findViewById(R.id.tv2);
		         holder.text3 = (TextView) convertView.findViewById(R.id.tv3);
		         holder.text4 = (TextView) convertView.findViewById(R.id.tv4);
		         holder.text5 = (TextView) convertView.findViewById(R.id.tv5);
		         holder.text6 = (TextView) convertView.findViewById(R.id.tv6);
		         holder.customerNameText = (TextView) convertView.findViewById(R.id.tvCustName);
		         
		         holder.icon1 = (ImageView) convertView.findViewById(R.id.imageView1);
		         holder.icon2 = (ImageView) convertView.findViewById(R.id.imageView2);
		         holder.icon3 = (ImageView) convertView.findViewById(R.id.imageView3);
		         holder.icon4 = (ImageView) convertView.findViewById(R.id.imageView4);
		         holder.icon6 = (ImageView) convertView.findViewById(R.id.imageView6);
		         // Captured right after inflation and before any recolouring, so these are the
		         // layout's own colours.
		         holder.textColor1 = holder.text1.getTextColors();
		         holder.textColor2 = holder.text2.getTextColors();
		         holder.textColor3 = holder.text3.getTextColors();
		         holder.textColor4 = holder.text4.getTextColors();
		         
	          convertView.setTag(holder);
	        }
        
        // A recycled view with no tag yields a null holder and is returned as it came.
        if (holder == null) return convertView;
        
        	 // A position outside rows throws here and is caught below, which returns the view
        	 // unbound.
        	 HashMap<String, String> row = rows.get(position);
        	 
        	 //If the layout is customer product last quota then show the separator row.
        	 if (columns[0].equalsIgnoreCase("CustomerCodeQuota"))
        	 {
        		 // This branch reads columns[4], so the customer-quota layout needs at least five
        		 // columns. With fewer, the lookup throws, the exception is logged, and the rest
        		 // of the row stays unbound.
        		 holder.separatorRow.setVisibility(View.VISIBLE);

        		 //CustomerName
        		 holder.customerNameText.setText(row.get(columns[4])); 
        		 
        	 }
        	 else
        	 {
        		 holder.separatorRow.setVisibility(View.GONE);
        	 }
        	 
        	 // The row takes the full width and its own weight. setWeightSum on the next line
        	 // makes each cell's weight a fraction of rowWeightSum rather than of the total of the
        	 // cell weights.
        	 holder.row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        			 LinearLayout.LayoutParams.WRAP_CONTENT, rowWeightSum));
        	 
        	 holder.row.setWeightSum(rowWeightSum);
        	 
        	 // A width of 0 with a weight lets LinearLayout size the cell purely by its share of
        	 // the weight sum.
        	 holder.text1.setLayoutParams(new LinearLayout.LayoutParams(0,
        			 LinearLayout.LayoutParams.WRAP_CONTENT, weight1));
        	 holder.text1.setText(row.get(columns[0]));
        	 
        	 // Each further cell is made visible and bound only when columns has that index. Cells
        	 // past columns.length keep whatever visibility and text they already had, from the
        	 // layout or from a previous bind.
        	 if (columns.length > 1)
        	 {
        		 holder.text2.setVisibility(View.VISIBLE);
            	 holder.text2.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight2));
            	 
            	 //Set the text alignment if forced
            	 if (highlightedColumns.contains(1)) { holder.text2.setGravity(Gravity.RIGHT); holder.text2.setPadding(0,0,8,0); };
            	 //End of forcing text alignment
            	 
            	 holder.text2.setText(row.get(columns[1]));
        	 }
        	 if (columns.length > 2)
        	 {
        		 holder.text3.setVisibility(View.VISIBLE);
            	 holder.text3.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight3));
            	 
            	 //Set the text alignment if forced
            	 if (highlightedColumns.contains(2)) { holder.text3.setGravity(Gravity.RIGHT); holder.text3.setPadding(0,0,8,0); };
            	 //End of forcing text alignment
            	 
            	 holder.text3.setText(row.get(columns[2]));
        	 }
        	 if (columns.length > 3)
        	 {
        		 holder.text4.setVisibility(View.VISIBLE);
            	 holder.text4.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight4));
            	 // The fourth value is rounded and right-aligned only when the adapter's Context
            	 // is exactly a ProductInfo. The check compares full class names, so subclasses do
            	 // not match. No end padding is added in this case.
            	 ProductInfo pdtClass = new ProductInfo();
            	 int comp = context.getClass().getName().compareTo(pdtClass.getClass().getName());
            	 if (comp == 0)
            	 {
            		 holder.text4.setGravity(Gravity.RIGHT); 
            		 // The value is parsed as a double and rounded to
            		 // AppStartup.getSequenceLength() places. A missing or non-numeric value
            		 // throws and is logged by the outer catch, which leaves the later cells,
            		 // visibility caps, background and colours unset for this row.
            		 holder.text4.setText(String.valueOf(AppUtils.roundDecimal(Double.valueOf(row.get(columns[3])), AppStartup.getSequenceLength())));
            	 }
            	 else
            	 {
            		 //Set the text alignment if forced
                	 if (highlightedColumns.contains(3)) { holder.text4.setGravity(Gravity.RIGHT); holder.text4.setPadding(0,0,8,0); };
                	 //End of forcing text alignment
                	 
                	 holder.text4.setText(row.get(columns[3]));
            	 }
        	 }
        	 if (columns.length > 4)
        	 {
        		 holder.text5.setVisibility(View.VISIBLE);
            	 holder.text5.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight5));

            	 //Set the text alignment if forced
            	 if (highlightedColumns.contains(4)) { holder.text5.setGravity(Gravity.RIGHT); holder.text5.setPadding(0,0,8,0); };
            	 //End of forcing text alignment
            	 
            	 holder.text5.setText(row.get(columns[4]));
        	 }
        	 if (columns.length > 5)
        	 {
        		 holder.text6.setVisibility(View.VISIBLE);
            	 holder.text6.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight6));
            	 
            	 //Set the text alignment if forced
            	 if (highlightedColumns.contains(5)) { holder.text6.setGravity(Gravity.RIGHT); holder.text6.setPadding(0,0,8,0); };
            	 //End of forcing text alignment
            	 
            	 holder.text6.setText(row.get(columns[5]));
        	 }
        	 
        	//In case the weight passed is zero, there is no need to display the title or icon.
        	 if (weight1 == 0) 
         	{
         		// A weight1 of 0 hides the first cell and icon1. The next check hides the second
         		// cell and also icon1 when weight2 is 0.
         		holder.text1.setVisibility(View.GONE);
         		holder.icon1.setVisibility(View.GONE);
         	}
        	 if (weight2 == 0) 
         	{
         		holder.icon1.setVisibility(View.GONE);
         		holder.text2.setVisibility(View.GONE);
         	}
        	
        	
             // These caps run after the column blocks, so they override the VISIBLE set there.
             // Each level hides one text cell and one icon. For example, visibleColumns 3 hides
             // text4 to text6 and icon3, icon4 and icon6, while text2 and text3 stay.
             if (visibleColumns < 6) 
             {
            	 holder.icon6.setVisibility(View.GONE);
    			 holder.text6.setVisibility(View.GONE);
             }
             
             if (visibleColumns < 5) 
             {
            	 holder.icon4.setVisibility(View.GONE);
    			 holder.text5.setVisibility(View.GONE);
             }
             
             if (visibleColumns < 4) 
             {
            	 holder.icon3.setVisibility(View.GONE);
    			 holder.text4.setVisibility(View.GONE);
             }
             if (visibleColumns < 3) 
             {
            	 holder.icon2.setVisibility(View.GONE);
    			 holder.text3.setVisibility(View.GONE);
             }
             if (visibleColumns < 2) 
             {
            	 // Below 2, icon1 and text2 are hidden as well, so of the text cells only text1
            	 // can remain.
            	 holder.icon1.setVisibility(View.GONE);
    			 holder.text2.setVisibility(View.GONE);
             }
             
             
        	//First pick the row background: highlighted for the selected row, plain otherwise
 	        if (position == selectedPosition)
 	        {
 	        	
 	        	// Large screens use the large drawable unless AppSettings.forceScreenSize is 34.
 	        	// The same test picks the unselected background below.
 	        	if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
 						&& AppSettings.forceScreenSize != 34)
 					holder.row.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
 				else
 					holder.row.setBackgroundResource(R.drawable.lstrow_dullgreen);
 	        }
 	        else
 	        {
 	        	if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
 						&& AppSettings.forceScreenSize != 34)
 	 				holder.row.setBackgroundResource(R.drawable.lstrow_large);
 	 			else
 	 				holder.row.setBackgroundResource(R.drawable.lstrow);
 	        }
 	        
 	       
 	       
	       //Second make the colour for this Average Value
 	       
 	       try {
				
			     	
							// This block has its own try, so a failure is printed and does not
							// reach the outer log. Only text1 to text4 are coloured. A missing
							// AvgValue, or one other than "true" or "false" (any case), keeps the
							// layout's default colours.
							holder.text1.setTextColor(holder.textColor1);
							// Colours are reset to the saved defaults before any recolouring.
							// Otherwise a recycled view that showed a red or green row would carry
							// that colour into a row without an AvgValue verdict.
							holder.text2.setTextColor(holder.textColor2);
							holder.text3.setTextColor(holder.textColor3);
							holder.text4.setTextColor(holder.textColor4);
							// An AvgValue of "false", in any case, paints the first four cells
							// red; "true" paints them green in the branch below.
							if (rows.get(position).get("AvgValue")!=null && rows.get(position).get("AvgValue").equalsIgnoreCase("false"))
						  	  { 	  
							  
							  	 holder.text1.setTextColor(context.getResources().getColor(R.color.red)); 
								 holder.text2.setTextColor(context.getResources().getColor(R.color.red)); 
								 holder.text3.setTextColor(context.getResources().getColor(R.color.red));
								 holder.text4.setTextColor(context.getResources().getColor(R.color.red));
								 
				   			}
			     	
			     	else  if (rows.get(position).get("AvgValue")!=null && rows.get(position).get("AvgValue").equalsIgnoreCase("true"))
			     	{
			     		
			     		holder.text1.setTextColor(context.getResources().getColor(R.color.green)); 
						 holder.text2.setTextColor(context.getResources().getColor(R.color.green)); 
						 holder.text3.setTextColor(context.getResources().getColor(R.color.green));
						 holder.text4.setTextColor(context.getResources().getColor(R.color.green));
  			    			
			     	}
			     	
 	       }
 	      
 	        catch (Exception ex) 
 	        {
							ex.printStackTrace();
				}
 	        
 	       
 	        
 	       //End of making the colour for this Average Value
 	        
        
        
        }
        catch (Exception ex)
        {
        	// Any failure above ends binding at that step. The view is still returned as it
        	// stands, possibly only partly bound.
        	FileLogger.logException("getView", ex, ListViewAdapter.class.getSimpleName());
        }
        
        return convertView;
    }
}
