/*
 * Binds string-map rows to a row layout with up to six text cells, using a shifted mapping:
 * columns[0] fills text6, and columns[1] to columns[5] fill text1 to text5. Right-aligned column
 * indices are fixed at construction, and an optional flag shows a base-pack separator row. getView
 * inflates layoutResId once per recycled view and caches its children in an ExtendViewHolder tag.
 * On every call it sets widths, text, alignment, visibility caps and the selected-row background,
 * logging any exception instead of throwing it.
 */
package app.ui;

import app.util.FileLogger;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewExtendAdapter extends BaseAdapter {
	public ArrayList<HashMap<String, String>> rows;
	public String[] columns;
	/**
	 * weights[0] is the row's weight sum, and weights[1..5] size text1 to text5; text6 gets no
	 * weight here. Missing entries stay 0, and a weight1 or weight2 of 0 hides cells.
	 */
	public float rowWeightSum, weight1, weight2, weight3, weight4, weight5;
	public int selectedPosition, visibleColumns, layoutResId;
	/**
	 * Only the nine-argument constructor sets this. When it is false, getView leaves the
	 * separator's visibility untouched.
	 */
	public boolean showSeparator = false; //When true, the base pack separator row is shown
	/**
	 * Indices into columns, from 1 to 5, whose cells get Gravity.END and 8 pixels of end padding.
	 * An index of 0 has no effect, because the cell for columns[0] is never aligned.
	 */
	public ArrayList<Integer> rightAlignedColumns;
	public Context context;
	/**
	 * Copies rightAlignedColumns into the list, where null means no right-aligned columns. A null
	 * weights array throws before the later fields are set; the exception is only logged, which
	 * leaves rightAlignedColumns null.
	 */
	public ListViewExtendAdapter(Context context, int layoutResId, String[] columns, ArrayList<HashMap<String, String>> rows, float[] weights, int visibleColumns, int selectedPosition, int[] rightAlignedColumns )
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
			this.visibleColumns = visibleColumns;
			this.selectedPosition = selectedPosition;
			this.rightAlignedColumns = new ArrayList<Integer>();
			if (rightAlignedColumns != null)
			{
				int length = rightAlignedColumns.length;
				for (int i=0; i<length; i++)
				{
					int col = rightAlignedColumns[i];
					this.rightAlignedColumns.add(col);
				}
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("ListViewExtendAdapter", ex, ListViewExtendAdapter.class.getSimpleName());
		}
	}

	/**
	 * Repeats the other constructor's steps and also stores showSeparator.
	 */
	public ListViewExtendAdapter(Context context, int layoutResId, String[] columns, ArrayList<HashMap<String, String>> rows, float[] weights, int visibleColumns, int selectedPosition, int[] rightAlignedColumns, boolean showSeparator )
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
			this.visibleColumns = visibleColumns;
			this.selectedPosition = selectedPosition;
			this.showSeparator = showSeparator;
			this.rightAlignedColumns = new ArrayList<Integer>();
			if (rightAlignedColumns != null)
			{
				int length = rightAlignedColumns.length;
				for (int i=0; i<length; i++)
				{
					int col = rightAlignedColumns[i];
					this.rightAlignedColumns.add(col);
				}
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("ListViewExtendAdapter", ex, ListViewExtendAdapter.class.getSimpleName());
		}
	}
 
    @Override
    public int getCount() {
    	return rows.size();
    }
 
    @Override
    public Object getItem(int position) {
        // Returns the position, not the row map.
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Caches the views of one inflated row. It saves no text colours, since this adapter never
     * recolours text.
     */
    public class ExtendViewHolder{
    	public LinearLayout row, separatorRow;
        public TextView text1, text2, text3, text4, text5, text6;
        public ImageView icon1, icon2, icon3, icon4;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
    	ExtendViewHolder holder = null;
        
        try
        {
        	// Only a fresh view is inflated and looked up; a recycled view brings its holder in
        	// its tag.
        	if (convertView == null)
	        {
	            holder = new ExtendViewHolder();
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = vi.inflate(layoutResId, null);
		         holder.text1 = (TextView) convertView.findViewById(R.id.tv1);
		         holder.text2 = (TextView) convertView.findViewById(R.id.tv2);
		         holder.text3 = (TextView) convertView.findViewById(R.id.tv3);
		         holder.text4 = (TextView) convertView.findViewById(R.id.tv4);
		         holder.text5 = (TextView) convertView.findViewById(R.id.tv5);
		         holder.text6 = (TextView) convertView.findViewById(R.id.tv6);
		         holder.icon1 = (ImageView) convertView.findViewById(R.id.imageView1);
		         holder.icon2 = (ImageView) convertView.findViewById(R.id.imageView2);
		         holder.icon3 = (ImageView) convertView.findViewById(R.id.imageView3);
		         holder.icon4 = (ImageView) convertView.findViewById(R.id.imageView4);
		         holder.row = (LinearLayout) convertView.findViewById(R.id.lstRow1);
		         holder.separatorRow = (LinearLayout) convertView.findViewById(R.id.linBasePackSeparator);
	            convertView.setTag(holder);
	        }
	        else
	        {
	        	holder = (ExtendViewHolder) convertView.getTag();
	        }
        
        // A recycled view with no tag yields a null holder and is returned unbound.
        if (holder == null) return convertView;
        
        	// The separator is only ever set VISIBLE here. With the flag false, it keeps the
        	// visibility from its layout or from an earlier bind of the same view.
        	if (this.showSeparator) holder.separatorRow.setVisibility(View.VISIBLE);
        	 holder.row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        			 LinearLayout.LayoutParams.WRAP_CONTENT, rowWeightSum));
        	 
        	 // Makes each cell's weight a fraction of rowWeightSum.
        	 holder.row.setWeightSum(rowWeightSum);
        	 HashMap<String, String> row = rows.get(position);
        	 
             // The first key's value goes to text6. That cell gets no layout params or visibility
             // change here, so its width and visibility come from the layout.
             holder.text6.setText((CharSequence) row.get(columns[0]));
             
             // columns[i] fills text(i) with weight(i) for i from 1 to 5. For example, columns of
             // length 3 binds text6, text1 and text2, and text3 to text5 keep their previous
             // state.
             if (columns.length > 1)
        	 {
        		 holder.text1.setVisibility(View.VISIBLE);
            	 holder.text1.setLayoutParams(new LinearLayout.LayoutParams(0,
            			LinearLayout.LayoutParams.WRAP_CONTENT, weight1));

            	 //Set the text right alignment if forced
            	 if (rightAlignedColumns.contains(1)) 
            	 { 
            		 // END follows the layout direction, so it means right in left-to-right
            		 // locales and left in right-to-left ones.
            		 holder.text1.setGravity(Gravity.END);
            		 holder.text1.setPadding(0,0,8,0); 
            	 };
            	 
            	 holder.text1.setText((CharSequence) row.get(columns[1]));
            	
        	 }
             
        	 if (columns.length > 2)
        	 {
        		 holder.text2.setVisibility(View.VISIBLE);
            	 holder.text2.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight2));

            	//Set the text right alignment if forced
            	 if (rightAlignedColumns.contains(2)) 
            	 { 
            		 holder.text2.setGravity(Gravity.END);
            		 holder.text2.setPadding(0,0,8,0); 
            	 };
            	 
            	 holder.text2.setText((CharSequence) row.get(columns[2]));
        	 }
        	 if (columns.length > 3)
        	 {
        		 holder.text3.setVisibility(View.VISIBLE);
            	 holder.text3.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight3));
            	 

            	//Set the text right alignment if forced
            	 if (rightAlignedColumns.contains(3)) 
            	 { 
            		 holder.text3.setGravity(Gravity.END);
            		 holder.text3.setPadding(0,0,8,0); 
            	 };
            	 
            	 holder.text3.setText((CharSequence) row.get(columns[3]));
        	 }
        	 if (columns.length > 4)
        	 {
        		 holder.text4.setVisibility(View.VISIBLE);
            	 holder.text4.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight4));
            	 
            	//Set the text right alignment if forced
            	 if (rightAlignedColumns.contains(4)) 
            	 { 
            		 holder.text4.setGravity(Gravity.END);
            		 holder.text4.setPadding(0,0,8,0); 
            	 };
            	 
            	 holder.text4.setText((CharSequence) row.get(columns[4]));
        	 }
        	 if (columns.length > 5)
        	 {
        		 holder.text5.setVisibility(View.VISIBLE);
            	 holder.text5.setLayoutParams(new LinearLayout.LayoutParams(0,
            			 LinearLayout.LayoutParams.WRAP_CONTENT, weight5));
            	 
            	//Set the text right alignment if forced
            	 if (rightAlignedColumns.contains(5)) 
            	 { 
            		 holder.text5.setGravity(Gravity.END);
            		 holder.text5.setPadding(0,0,8,0); 
            	 };
            	 
            	 holder.text5.setText((CharSequence) row.get(columns[5]));
        	 }
        	 
        	//In case the weight passed is zero, there is no need to display the title or icon.
        	 if (weight1 == 0) 
         	{
         		// A weight1 of 0 hides text1 and icon1. A weight2 of 0 hides text2 and also icon1.
         		holder.text1.setVisibility(View.GONE);
         		holder.icon1.setVisibility(View.GONE);
         	}
        	 if (weight2 == 0) 
         	{
         		holder.icon1.setVisibility(View.GONE);
         		holder.text2.setVisibility(View.GONE);
         	}
        	
             
             // The caps apply after the column blocks and override them. There is no cap below 3,
             // so text1, text2 and icon1 stay unless their weights are 0. For example,
             // visibleColumns 3 hides text4, text5, icon3 and icon4.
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
             
             
        	//Highlight the selected row, plain background otherwise
 	        if (position == selectedPosition)
 	        {
 	        	// The selected row is drawn dull green and other rows use lstrow_row1. There is no
 	        	// large-screen variant here.
 	        	holder.row.setBackgroundResource(R.drawable.lstrow_dullgreen);
 	        }
 	        else
 	        {
 	        	holder.row.setBackgroundResource(R.drawable.lstrow_row1);
 	        }
 	        
             
        }
        catch (Exception ex)
        {
        	// Binding stops at the failing step, and the view is returned as it stands.
        	FileLogger.logException("getView", ex, ListViewExtendAdapter.class.getSimpleName());
        }
        
        return convertView;
    }
}
