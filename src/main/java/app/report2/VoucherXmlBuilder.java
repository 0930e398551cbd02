/*
 * Writes one XML voucher file per call into the app's external files directory, named from the
 * document prefix, number and current time. The file holds the voucher header, the customer, one
 * LineItem per order line, voucher totals, and device and user details. Line totals are summed
 * into fields during the loop and written after it. After the file is closed, a print-result
 * broadcast is sent only when copyNumber equals copyCount.
 */
package app.report2;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.model.OrderModels;

import app.util.AppUtils;
import app.util.FileLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class VoucherXmlBuilder {
    /**
     * Derived from the route type before the Voucher element is written.
     */
    public String voucherDefinition;
    public int documentNumber;
    public String itemDescription;
    public String voucherDate;
    public String shortDate;
    public String fileName;
    public String documentPrefix;
    /**
     * Parsed from BalanceDueAmount and written, rounded, as grandTotal.
     */
    public double balanceDue=0D;
    /**
     * Running sum of selling price times quantity, written as the voucher-level discount.
     */
    public double totalAmount=0D;
    /**
     * Running sum of line net amounts, written as subTotal.
     */
    public double subTotal=0D;
    public double unitPrice=0D;

    /**
     * TIN is written as given into the customer element. copyCount and copyNumber only decide
     * whether the broadcast is sent.
     */
    public void writeXml(Context context, ArrayList<OrderModels.OrderLine2> itemList,
                         Map<String,String> valueMap, int copyCount,
                         int copyNumber, String TIN){
        FileOutputStream fout=null;
        try{
            // DocumentPrefix and DocumentNumber must be present; both are trimmed before use.
            documentPrefix=valueMap.get("DocumentPrefix").trim();
            documentNumber = AppUtils.convertStringToInteger(valueMap.get("DocumentNumber").trim());

            // The yyyy-MM-dd HH:mm:ss stamp loses its dashes, colons and space to become the
            // 14-digit yyyyMMddHHmmss. shortDate then drops the first two digits, giving the
            // 12-digit yyMMddHHmmss.
            voucherDate=AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
            if (voucherDate!=null) {
                if (voucherDate.contains("-"))
                    voucherDate=voucherDate.replaceAll("-","");
                if (voucherDate.contains(":"))
                    voucherDate=voucherDate.replaceAll(":","");
                if (voucherDate.contains(" "))
                    voucherDate=voucherDate.replaceAll("\\s","");
                shortDate=voucherDate;
                shortDate=shortDate.substring(2);
            }

            // Prefix "INV" and number 42 give "VOU_INV42_" plus the 12-digit stamp plus ".xml".
            fileName="VOU_"+documentPrefix+documentNumber+"_"+shortDate+".xml";
            String path=context.getExternalFilesDir("")+"/"+fileName;
            File xmlFile=new File(path);

            if (!xmlFile.exists()){
                xmlFile.createNewFile();
                fout=new FileOutputStream(xmlFile);
            }else {
                // An existing file is overwritten, so a second document in the same second
                // replaces the first one in that file.
                fout=new FileOutputStream(xmlFile,false);
                fout.flush();
            }
        }catch (Exception ex){
            FileLogger.logException("generateXML",ex,VoucherXmlBuilder.class.getSimpleName());
        }
        // The serializer writes UTF-8 to the stream opened above, with a standalone declaration
        // and indented output.
        XmlSerializer serializer= Xml.newSerializer();
        try{
            serializer.setOutput(fout,"UTF-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            String elements1[];
            String values1[];

            serializer.startTag(null, "VoucherXml");

            balanceDue= AppUtils.convertStringToDouble(valueMap.get("BalanceDueAmount"));
            // Route type 2 maps to "106", 0 to "102", 1 to "108", 4 or 11 to "101", and any other
            // type to "109".
            if (RouteControl.getRouteType()==2)
                voucherDefinition="106";
            else if (RouteControl.getRouteType()==0)
                voucherDefinition="102";
            else if(RouteControl.getRouteType()==1)
                voucherDefinition="108";
            else if (RouteControl.getRouteType()==4||RouteControl.getRouteType()==11)
                voucherDefinition="101";
            else
                voucherDefinition="109";

            // PaymentType 0 gives CASH; every other value, including unparsable ones, leaves
            // CREDIT.
            String saleType="CREDIT";
            int sl=AppUtils.convertStringToInteger(valueMap.get("PaymentType"));

            if (sl==0)
                saleType="CASH";
            if (sl==1)
                saleType="CREDIT";

            serializer.startTag(null,"Voucher");
            // Names and values are parallel arrays and must keep the same length and order.
            elements1=new String[]{"code","voucherDefnition","date","grandTotal", "salesmode"};
            values1= new String[]{documentPrefix+documentNumber,voucherDefinition,voucherDate,
                    String.valueOf(AppUtils.roundDecimal(balanceDue,AppStartup.getSequenceLength())), String.valueOf(saleType)};
            serializer=AppUtils.writeXmlElements(serializer,elements1,values1);


            // customer is nested inside Voucher, so customer is closed before Voucher.
            serializer.startTag(null,"customer");
            elements1=new String[]{"code","name","TIN"};
            values1= new String[]{CustomerSession.getCustomerCode(),CustomerSession.getCustomerName(),TIN};
            serializer=AppUtils.writeXmlElements(serializer,elements1,values1);
            serializer.endTag(null,"customer");
            serializer.endTag(null,"Voucher");

            // Element names for each line; item_dataArr supplies their values in the same order.
            String[] item_eleArr=new String[]{"unitAmount",
                    "quantity",
                    "totalAmount",
                    "taxType",
                    "taxAmount"
            };

            String[] item_MasterEle=new String[]{"code",
                    "name",
                    "category"
            };

            String[] item_valueEle=new String[]{"discount","additionalCharge"};

            for (int i=0;i<itemList.size();i++){
                OrderModels.OrderLine2 item=itemList.get(i);


                itemDescription=item.getItemDescription();


                // Descriptions longer than 38 characters are cut to the first 38.
                if (itemDescription.length()>38)
                    itemDescription=itemDescription.substring(0,38);

                // Free items are written with a zero unit amount
                if(item.getFreeFlag()==1)
                    unitPrice=0;
                else
                    unitPrice=item.getListPrice();

                // taxType is fixed at "1". taxAmount is unit price times quantity, rounded; for
                // example, 2.5 × 4 gives 10.0.
                String item_dataArr[]=new String[]{String.valueOf(AppUtils.roundDecimal(unitPrice,AppStartup.getSequenceLength())),
                        String.valueOf(AppUtils.roundDecimal(item.getQuantity(),AppStartup.getSequenceLength())),
                        String.valueOf(AppUtils.roundDecimal(item.getNetAmount(),AppStartup.getSequenceLength())),
                        "1",
                        String.valueOf(AppUtils.roundDecimal((item.getUnitPrice()*item.getQuantity()),AppStartup.getSequenceLength()))
                };
                serializer.startTag(null,"LineItem");
                serializer=AppUtils.writeXmlElements(serializer,item_eleArr,item_dataArr);
                serializer.startTag(null,"item");
                serializer=AppUtils.writeXmlElements(serializer,item_MasterEle,new String[]{String.valueOf(item.getItemCode()),
                        itemDescription,
                        item.getCategory()});
                serializer.endTag(null,"item");

                serializer.startTag(null,"lineItemValues");
                // The line discount is selling price times quantity, unrounded, and
                // additionalCharge is always "0".
                serializer=AppUtils.writeXmlElements(serializer,item_valueEle,new String[]{String.valueOf((item.getSellingPrice()*item.getQuantity())),"0"});
                serializer.endTag(null,"lineItemValues");
                serializer.endTag(null,"LineItem");
                // Sums are taken after each line is written and are emitted once in voucherValues.
                totalAmount+=(item.getSellingPrice()*item.getQuantity());
                subTotal+=(item.getNetAmount());
            }

            serializer.startTag(null,"voucherValues");
            elements1=new String[]{"discount","additionalCharge","subTotal"};
            values1= new String[]{String.valueOf(AppUtils.roundDecimal(totalAmount,AppStartup.getSequenceLength())),
                    "0",
                    String.valueOf(AppUtils.roundDecimal(subTotal,AppStartup.getSequenceLength()))};
            serializer=AppUtils.writeXmlElements(serializer,elements1,values1);
            serializer.endTag(null,"voucherValues");

            serializer.startTag(null,"Activity");
            serializer.startTag(null,"deviceName");
            // The device model string from the platform build information.
            serializer.text(""+ Build.MODEL);
            serializer.endTag(null,"deviceName");

            serializer.startTag(null,"user");
            elements1=new String[]{"employeeCode","fullName","userName"};
            // Salesman id, name and code fill employeeCode, fullName and userName.
            values1=new String[]{String.valueOf(SalesmanSession.getSalesmanId()),SalesmanSession.getSalesmanName(),SalesmanSession.getSalesmanCode()};
            serializer=AppUtils.writeXmlElements(serializer,elements1,values1);
            serializer.endTag(null, "user");

            serializer.endTag(null,"Activity");

            serializer.endTag(null,"VoucherXml");
            serializer.endDocument();

            // Pending output is flushed before the stream is closed.
            serializer.flush();
            fout.close();

            // Only the final copy sends the broadcast, with status 2 and "prefix-number|", e.g.
            // "INV-42|".
            if (copyCount==copyNumber){
                String msg=documentPrefix+"-"+documentNumber+"|";
                AppUtils.sendPrintResultBroadcast(context, 2,msg);
            }
        }catch (Exception exc){
            FileLogger.logException("generateXML",exc,VoucherXmlBuilder.class.getSimpleName());
        }
    }
}
