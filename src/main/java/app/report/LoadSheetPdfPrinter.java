/*
 * Renders the load-sheet rows as a PDF with Android's PdfDocument, one or more 595 x 842 point
 * (A4) pages, and saves it as LoadSheetDetails.pdf under AppConstants.baseDir. printLoadSheet
 * converts the map rows with toDetailList and, when the UOM mode is not 0, splits them with
 * expandByUom. It counts the rows that will be drawn and then opens one page at a time. The
 * drawing methods share mutable state. pageCanvas is the current page, and yPosition is the
 * vertical cursor that advanceLine moves. rowPointer and sNo carry the next row index and the
 * serial number from page to page. The header is drawn only on page one, and the signature footer
 * only on the page numbered totalPages.
 */
package app.report;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LoadSheetPdfPrinter {
	
	public PdfDocument pdfDocument;
	public Context context;
	public Paint paint = new Paint();
	/**
	 * Vertical distance between text lines in PDF points. Each drawn row moves yPosition by this
	 * amount.
	 */
	public float lineSpacing = 15;
	public float yPosition = 0L;
    public Paint rightAlignPaint = new Paint();
    /**
     * X positions of the column starts. The S.No and Qty values are drawn right-aligned at colSno
     * + 10 and colQty + 20.
     */
    public float colSno = 40;
    public float colItem = 80;
    public float colDesc = 170;
    public float colUom = 450;
    public float colQty = 530;
    public Canvas pageCanvas;
    /**
     * Index of the next list row to process. It persists between drawItemRows calls so that each
     * page continues where the previous one stopped, and it is not reset by printLoadSheet.
     */
    public int rowPointer = 0; 
    public Typeface fontNormal;
    public Typeface fontBold;
    /**
     * Running serial number shown in the S.No column. Like rowPointer, it carries across pages and
     * across calls on the same instance.
     */
    public int sNo = 1;
    /**
     * When false, drawItemRows draws every remaining row on the current page with no 40-row limit.
     */
    public boolean isPaged = false; 

	@SuppressLint("NewApi")
	public void printLoadSheet(Context ctx, ArrayList<HashMap<String, String>> detailsMapList) {

		 this.context = ctx;	
		 ArrayList<StatsRecord> detailsArrayList =  new ArrayList<StatsRecord>();	 
		 detailsArrayList = this.toDetailList(detailsMapList);
		 
		 try {	
	            pdfDocument = new PdfDocument();
	            // 595 x 842 points is the A4 page size. Every page reuses this PageInfo.
	            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create(); // PageSize 
	            paint.setColor(Color.BLACK);
	            paint.setTextSize(9);
	            
	            // Both fonts load from the app's assets. If a file is missing, the exception is
	            // caught below and no PDF is written.
	            fontNormal = Typeface.createFromAsset(context.getAssets(),"Garuda.ttf");
	            fontBold = Typeface.createFromAsset(context.getAssets(),"Garuda-Bold.ttf");	
	            
	            paint.setTypeface(fontNormal);
	            rightAlignPaint.setColor(Color.BLACK);
	            rightAlignPaint.setTextSize(9);
	            rightAlignPaint.setTextAlign(Align.RIGHT);
	            rightAlignPaint.setTypeface(fontNormal);
	            
	            int pageNo = 0;
	            // Counts only positive-quantity rows of the list that will be drawn, after any UOM splitting.
	            int totalLines = this.countLines(LocationConfig.getUomMode() == 0 ? detailsArrayList : this.expandByUom(context, detailsArrayList));
	            int linesPerPage = 40;
	          
	            // More than 40 drawable rows turns on the per-page limit in drawItemRows.
	            if(totalLines > 40){
	            	isPaged = true;
	            }
	            
	            int totalPages = AppUtils.getPageCount(totalLines, linesPerPage);
	           
	            // A do-while always produces at least one page, even when totalPages is below 1.
	            // In that case the footer is never drawn, because pageNo never equals totalPages.
	            do {
	            	
				    yPosition = 0L;
					pageNo++;
				    //Create next page and prepare Canvas
					PdfDocument.Page page = pdfDocument.startPage(pageInfo);
					pageCanvas = page.getCanvas();   
	        	   
					// After the header, page one's rows start at y = 150. Later pages skip five
					// lines, so their first row sits at y = 75.
					if(pageNo == 1){
						drawHeader();
					}else{
						this.advanceLines(5);
					}
					
	            	// In UOM mode the split list is rebuilt for every page. rowPointer indexes
	            	// into each fresh copy, so each rebuild must return the rows in the same
	            	// order.
	            	if ( LocationConfig.getUomMode() == 0 ){ // common
	            		drawItemRows(detailsArrayList);
	            	}else{ // UOM wise
	            		drawItemRows( this.expandByUom(context, detailsArrayList) );
	            	}
	            	
				    // On a full page one, the last row sits at 150 + 39 × 15 = 735 and the cursor
				    // then moves to 750. The footer then lands at 780 and 825, still inside the
				    // 842-point height.
				    if(pageNo == totalPages){
		            	drawFooter();
		            }
	        	   				 
		            // Finish the page
		            pdfDocument.finishPage(page);
		        	 
	            }while( pageNo < totalPages );
	       
	       
	        // Any existing file at this path is deleted before the new document is written.
	        String filePath = AppConstants.baseDir + "/" + "LoadSheetDetails.pdf";
	        File pdfFile = new File(filePath);
	        
	        // Delete the file if it already exists
	        if (pdfFile.exists()) {
	        pdfFile.delete();
	        }	        
	        // Write the document content
	        try (FileOutputStream pdfOut = new FileOutputStream(pdfFile)) {
	            pdfDocument.writeTo(pdfOut);
	        }
	         
	    }catch (Exception ex) {
	    	 FileLogger.logException("printLSDetails", ex, LoadSheetPdfPrinter.class.getSimpleName());
	    } finally {
	    	// Closes the document on success and on failure alike. Only an already written file
	    	// remains afterwards.
	    	pdfDocument.close();    
	    }
	}
	
	public final ArrayList<StatsRecord> toDetailList(ArrayList<HashMap<String, String>> detailMapList) {
	    ArrayList<StatsRecord> result = new ArrayList<>();
	    try {
	        for (int idx = 0; idx < detailMapList.size(); idx++) {
	            HashMap<String, String> row = detailMapList.get(idx);
	            StatsRecord rec = new StatsRecord();
	            rec.setTypeCode(Integer.parseInt(row.get("ItemNumber")));
	            rec.setLabel(row.get("ItemCode"));
	            rec.setValueF(Double.parseDouble(row.get("LoadQuantity")));
	            rec.setNameB(row.get("Desc"));
	            rec.setNameD(row.get("UnitsOfMeasure"));
	            rec.setNameH(row.get("LoadQuantityDisplay"));
	            result.add(rec);
	        }
	    } catch (Exception ex) {
	        FileLogger.logException("getDetailsArrayList", ex, LoadSheetPdfPrinter.class.getSimpleName());
	    }
	    return result;
	}
	
	public final ArrayList<StatsRecord> expandByUom(Context ctx, ArrayList<StatsRecord> masterList) {
	    ArrayList<StatsRecord> result = new ArrayList<>();
	    try {
	        for (StatsRecord master : masterList) {
	            if (master.getValueF() > 0) {
	                // this.context is passed, so printLoadSheet must have set it before this runs.
	                ArrayList<StatsRecord> uomSplits = UomHelper.getDetailUomsForStockRequest(this.context, master.getNameH(), master);
	                for (StatsRecord split : uomSplits) {
	                    double qty = split.getRangeD();
	                    if (qty > 0) {
	                        StatsRecord row = new StatsRecord();
	                        row.setTypeCode(master.getTypeCode());
	                        row.setLabel(master.getLabel());
	                        row.setNameB(master.getNameB());
	                        row.setNameD(split.getNameD());
	                        row.setValueF(qty);
	                        result.add(row);
	                    }
	                }
	            }
	        }
	    } catch (Exception ex) {
	        FileLogger.logException("getRequestDetailsUOM", ex, LoadSheetPdfPrinter.class.getSimpleName());
	    }
	    return result;
	}
	
	/**
	 * Counts the rows with a positive valueF, the same test drawItemRows uses, so the page count
	 * matches the rows that are actually drawn.
	 */
	public final int countLines(ArrayList<StatsRecord> detailsList) {
	    int lineCount = 0;
	    try {
	        for (int i = 0; i < detailsList.size(); i++) {
	            StatsRecord rec = detailsList.get(i);
	            if (rec.getValueF() > 0) lineCount++;
	        }
	    } catch (Exception ex) {
	        FileLogger.logException("getTotalLinesCount", ex, LoadSheetPdfPrinter.class.getSimpleName());
	    }
	    return lineCount;
	}

	public final void advanceLine() {
		yPosition += lineSpacing;
	}
	
	public final void advanceLines(int lines) {
		yPosition += lines * lineSpacing;
	}

	/**
	 * Draws from rowPointer onward. pageLineCount is raised before the check and rowPointer only
	 * after, so the 41st row is left for the next page. Zero-quantity rows take none of the
	 * 40 slots, draw nothing and do not move yPosition.
	 */
	public final void drawItemRows(ArrayList<StatsRecord> detailsList) {
	    try {
	        int pageLineCount = 0;
	        for (int idx = rowPointer; idx < detailsList.size(); idx++) {
	            if (detailsList.get(idx).getValueF() > 0) pageLineCount++;
	            // With paging off this check never fires, and the loop runs to the end of the
	            // list.
	            if (isPaged && pageLineCount > 40) {
	                return;
	            }
	            rowPointer++;
	            StatsRecord rec = detailsList.get(idx);
	            double qty = rec.getValueF();
	            if (qty > 0) {
	                String code = rec.getLabel();
	                String desc = rec.getNameB();
	                String unit = rec.getNameD();

	                // Both serial and quantity use the right-aligned paint, so their digits end at
	                // x = 50 and x = 550.
	                pageCanvas.drawText(String.valueOf(sNo), colSno + 10, yPosition, rightAlignPaint);
	                pageCanvas.drawText(code, colItem, yPosition, paint);
	                pageCanvas.drawText(desc, colDesc, yPosition, paint);
	                pageCanvas.drawText(unit, colUom, yPosition, paint);
	                pageCanvas.drawText(String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(qty, AppStartup.getSequenceLength()))), colQty + 20, yPosition, rightAlignPaint);

	                advanceLine();
	                sNo++;
	            }
	        }
	    } catch (Exception ex) {
	        FileLogger.logException("printLRBody", ex, LoadSheetPdfPrinter.class.getSimpleName());
	    }
	}
	
	public final void drawFooter(){
		try{
			advanceLines(2);
			pageCanvas.drawText("SalesMan: " + AppUtils.repeatString("_", 25), colSno, yPosition, paint);
			advanceLines(3);
	        pageCanvas.drawText("Supervisor: " + AppUtils.repeatString("_", 25), colSno, yPosition, paint);
		}catch(Exception ex){
			FileLogger.logException("printFooter", ex, LoadSheetPdfPrinter.class.getSimpleName());
		}  
	}

	/**
	 * Starting from y = 0, four lines are skipped, so the title sits at 60. Each following line
	 * adds 15: print date 75, salesman 90, route 105, document 120, column headings 135. The
	 * cursor is left at 150 for the first row.
	 */
	public final void drawHeader() {
	    try {
	        Calendar cal = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	        String printDate = sdf.format(cal.getTime());

	        paint.setTypeface(fontBold);
	        this.advanceLines(4);
	        pageCanvas.drawText("Stock Replenishment Report", 297, yPosition, paint);
	        advanceLine();

	        paint.setTypeface(fontNormal);
	        // Labels are right-aligned to end at x = 110, and each value starts at x = 120. This
	        // leaves a 10-point gap between them.
	        pageCanvas.drawText("Print Date: ", 110, yPosition, rightAlignPaint);
	        pageCanvas.drawText(printDate, 120, yPosition, paint);
	        advanceLine();

	        pageCanvas.drawText("Salesman: ", 110, yPosition, rightAlignPaint);
	        pageCanvas.drawText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 120, yPosition, paint);
	        advanceLine();

	        pageCanvas.drawText("Route: ", 110, yPosition, rightAlignPaint);
	        pageCanvas.drawText(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 120, yPosition, paint);
	        advanceLine();

	        pageCanvas.drawText("Document: ", 110, yPosition, rightAlignPaint);
	        pageCanvas.drawText(RtDocumentCache.getInventoryPrefix() + "-" + RtDocumentCache.getInventoryNumber(), 120, yPosition, paint);
	        advanceLine();

	        paint.setTypeface(fontBold);
	        pageCanvas.drawText("S.No", colSno, yPosition, paint);
	        pageCanvas.drawText("Item", colItem, yPosition, paint);
	        pageCanvas.drawText("Description", colDesc, yPosition, paint);
	        pageCanvas.drawText("UOM", colUom, yPosition, paint);
	        pageCanvas.drawText("Qty", colQty, yPosition, paint);
	        advanceLine();

	        paint.setTypeface(fontNormal);
	    } catch (Exception ex) {
	        FileLogger.logException("printHeader", ex,
	                LoadSheetPdfPrinter.class.getSimpleName());
	    }
	}
	
}
