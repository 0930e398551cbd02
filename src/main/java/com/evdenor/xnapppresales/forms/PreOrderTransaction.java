/*
 * Lists the current customer's saved pre-orders and routes the user into OrderTakingV2, passing
 * the chosen pre-order through the static AppConstants.preOrderFilePrefix rather than an intent
 * extra. onCreate sets the layout and toolbar, then initListView reads the isFromOperationMenu
 * extra and wires row clicks, and only then loadPreOrderList fills preOrderNames; that order
 * matters because loading reads fromOperationMenu and listView. The same preOrderNames list backs
 * the adapter rows, the dialog's duplicate check and its cancel decision. NewPreOrderDialog takes
 * a new name, appends "_" and starts order taking as a pre-order.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.PreOrderStore;
import app.util.AppConstants;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the current customer's saved pre-orders. Picking one opens order taking with
 * AppConstants.preOrderFilePrefix set. With none saved, it either opens order taking directly (from
 * the operation menu) or asks for a new name.
 */
public class PreOrderTransaction extends SaleAchievementReportBase {

    public ListView listView;
    /**
     * Row indices match list positions; names ending in "_" are shown without it by the adapter,
     * and the dialog compares typed names against this list with "_" added.
     */
    public ArrayList<String> preOrderNames;
    public PreOrderAdapter adapter;
    /**
     * Set from the launching intent in initListView; it hides toolbar item 140 and decides the
     * PreOrder extra and the empty-list behaviour.
     */
    public boolean fromOperationMenu = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.preorder_transaction);
            // Registers footer item 140, the new pre-order action handled in onCustomMenuItemClick
            // and hidden in initListView when opened from the operation menu.
            setupToolbars(true, false, true, true, true, new int[]{140}, null, getString(R.string.TitleText_PreOrderTransaction));
            // Must run before loadPreOrderList, which needs fromOperationMenu and listView already
            // set.
            initListView();
            loadPreOrderList();


        } catch(Exception e){
            FileLogger.logException("onCreate",e,this.getClass().getSimpleName());
        }

    }

    public void initListView(){

        try {

            if(getIntent() != null){
                // Defaults to false when the extra is absent, so the screen behaves as a pre-order
                // picker.
                fromOperationMenu = getIntent().getBooleanExtra("isFromOperationMenu", false);
            }

            // Hide the option for creating a new pre-order when this screen is called from OperationMenu
            if(fromOperationMenu){
                // The footer item is looked up as a view with the same id 140 that was passed to
                // setupToolbars.
                footerToolbar.findViewById(140).setVisibility(View.GONE);
            }

            listView = findViewById(R.id.listViewPreorder);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The field is static, so the chosen name stays set for later screens until
                    // something overwrites it; it must be set before launchOrderTaking starts the
                    // next screen.
                    AppConstants.preOrderFilePrefix = preOrderNames.get(position); // Sets document no for order taking screen

                    // Both paths use order type 4; only the PreOrder extra differs, false when
                    // opened from the operation menu.
                    if(fromOperationMenu){
                        launchOrderTaking(4, false);
                    } else {
                        launchOrderTaking(4, true);
                    }

                    finish(); // Close this screen after launching OrderTaking screen
                }
            });

        } catch(Exception e){
            FileLogger.logException("initialise",e,this.getClass().getSimpleName());
        }

    }

    public void loadPreOrderList(){

        try {
            // Reloads the names for the current customer id; the list object kept here is also the
            // one the adapter and the dialog read.
            preOrderNames = PreOrderStore.listPreOrderIds(CustomerSession.getCustomerId());

            // Empty list: no adapter is set, and the screen either leaves at once or asks for a
            // name.
            if(preOrderNames.size()>0){
                adapter = new PreOrderAdapter(preOrderNames);
                listView.setAdapter(adapter);

            } else {
                if(fromOperationMenu) {
                    launchOrderTaking(0, false); // Launch presales screen if no pre-order exists when selected from Operation Menu
                    finish(); // Close this screen after launching OrderTaking screen
                } else {
                    createNewPreOrder(); // Prompt for new pre-order name if no pre-order exists
                }

            }

        } catch(Exception e){

            FileLogger.logException("loadPreOrderlist",e,this.getClass().getSimpleName());
        }

    }

    /**
     * Resets and seeds the static OrderTransaction state with route year, default delivery date
     * and customer code, then starts OrderTakingV2 with the given type and PreOrder flag; it does
     * not finish this activity, so callers do.
     */
    public final void launchOrderTaking(int orderType, boolean isPreOrder){

        try {
            // Clears static order state first, so only the values set next are applied on top of a
            // fresh state.
            OrderTransaction.resetState();
            OrderTransaction.noOpShort((short) RouteControl.getRouteYear());
            OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());
            OrderTransaction.noOpText(CustomerSession.getCustomerCode());

            Intent intent = null;

            if(RouteConfig.getParamInt329()!= 0)
                intent = new Intent(this, OrderTakingV2.class);
            else
                intent = new Intent(this, OrderTakingV2.class);

            intent.putExtra("OrderType", orderType);
            intent.putExtra("PreOrder", isPreOrder);

            CommonMethodsV2.launchPendingIntent(this, intent, 0);

        } catch(Exception e){

            FileLogger.logException("startOrderTakingActivity", e, this.getClass().getSimpleName());

        }

    }

    /**
     * Reached when no pre-order exists (not from the operation menu) and from footer item 140.
     */
    public void createNewPreOrder(){
        try {
            NewPreOrderDialog newPreOrderDialog = new NewPreOrderDialog(this);
            newPreOrderDialog.show();
        } catch (Exception e){
            FileLogger.logException("createNewPreOrder",e,this.getClass().getSimpleName());
        }

    }

    public class PreOrderAdapter extends BaseAdapter {

        public ArrayList<String> names = new ArrayList<String>();

        public PreOrderAdapter(ArrayList<String> namesList){

            try {
                // Keeps the caller's list reference, so the adapter and preOrderNames point to the
                // same ArrayList.
                this.names = namesList;
            }catch(Exception e){
                FileLogger.logException("CustomerSelectionAdapter",e,PreOrderAdapter.class.getSimpleName());
            }

        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int i) {
            return names.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            try {
                PreOrderViewHolder holder;
                // Recycled rows reuse the holder stored in the view tag, avoiding repeated inflate
                // and findViewById.
                if (view == null) {

                    holder = new PreOrderViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.preorder_transaction_row, null);
                    holder.nameView = view.findViewById(R.id.tvPreorderName);
                    holder.dateView= view.findViewById(R.id.tvPreorderDate);
                    view.setTag(holder);

                } else {

                    holder = (PreOrderViewHolder) view.getTag();
                }

                // Fetch lastModified Date attribute for corresponding file
                String filePath = AppConstants.baseDir + "/PreOrder/" + names.get(i) + CustomerSession.getCustomerId() + ".json";
                long lastModifiedTime = new File(filePath).lastModified();
                Date date = new Date(lastModifiedTime);

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm ");
                String dateString = formatter.format(date);

                if (holder != null) {

                    // A trailing underscore is dropped for display, so "Week1_" shows as "Week1"
                    // while "Week1" shows unchanged; an empty name makes substring throw, which
                    // the catch logs and the row stays unfilled.
                    if (names.get(i).substring(names.get(i).length() - 1).equals("_")) {
                        holder.nameView.setText(names.get(i).substring(0, names.get(i).length() - 1));
                    } else {
                        holder.nameView.setText(names.get(i));
                    }

                    holder.dateView.setText(dateString);

                }

            } catch(Exception e){
                FileLogger.logException("getView",e,PreOrderAdapter.class.getSimpleName());
            }

            return view;
        }
    }

    public class PreOrderViewHolder {
        public TextView nameView;
        public TextView dateView;
    }

    /**
     * Modal name prompt; its buttons read preOrderNames from the enclosing activity.
     */
    public class NewPreOrderDialog extends Dialog {

        public NewPreOrderDialog(Context context) {
            super(context);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(getResources().getString(R.string.TitleText_Enter_PreOrderName));
            setContentView(R.layout.preorder_namepopup);
            // Back and outside touches do not dismiss it, so only Cancel or a successful Done
            // closes it.
            setCancelable(false);


            try {

                final EditText docName = findViewById(R.id.etPreOrderDocName);

                Button cancelBtn = findViewById(R.id.btnCancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // With saved names present only the dialog closes and the list stays
                            // on screen.
                            if (preOrderNames.size() == 0) {
                                NewPreOrderDialog.this.dismiss();
                                finish(); // close PreOrderTransaction as the user has not given any name for the new pre-order
                            } else {
                                NewPreOrderDialog.this.dismiss();

                            }

                        } catch (Exception e) {
                            FileLogger.logException("onClick Done: ", e, OrderSummary.class.getSimpleName());
                        }

                    }
                });

                Button doneBtn = findViewById(R.id.btnDone);
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Only an empty field is rejected; a name of spaces passes this check.
                            if (!docName.getText().toString().isEmpty()) {


                                // Typed names are compared with "_" appended, e.g. typing "Week1"
                                // while "Week1_" is listed shows the duplicate toast and keeps the
                                // dialog open.
                                if (preOrderNames.contains(docName.getText().toString() + "_"))
                                    Toast.makeText(PreOrderTransaction.this, getString(R.string.Msg_PreOrderName_DuplicateName), Toast.LENGTH_LONG).show();
                                else {
                                    AppConstants.preOrderFilePrefix = (docName.getText().toString() + "_");// Sets document no for order taking screen - '_' appended
                                    Intent intent = new Intent(PreOrderTransaction.this, OrderTakingV2.class);
                                    intent.putExtra("PreOrder", true);
                                    // Starts OrderTakingV2 directly rather than through
                                    // launchOrderTaking, so OrderTransaction is neither reset nor
                                    // seeded on this path.
                                    intent.putExtra("OrderType", 0);

                                    CommonMethodsV2.launchPendingIntent(PreOrderTransaction.this, intent, 0);

                                    NewPreOrderDialog.this.dismiss();
                                    PreOrderTransaction.this.finish(); // Close this screen after launching OrderTaking screen
                                }

                            } else {

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Msg_PreOrderName_Error), Toast.LENGTH_LONG).show();

                            }

                        } catch (Exception e) {
                            FileLogger.logException("onClick Done: ", e, OrderSummary.class.getSimpleName());
                        }
                    }
                });
            } catch (Exception e) {
                FileLogger.logException("Dialog onCreate: ", e, NewPreOrderDialog.class.getSimpleName());
            }

        }

    }

    /**
     * Only item 140 is handled here; any other id returns false.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        switch (item.getItemId()){

            case 140:
                createNewPreOrder();
                return true;

            default:
                return false;
        }
    }

}
