/*
 * Shows and edits the merchandise details of one selected row as a Fragment: either a brand row or
 * an item row, taken from the stock-check lists in MerchandiseStockCheck when screenType is 1 or
 * from the replenish lists in MerchandiseReplenish when it is 2. onCreate reads the mode and
 * screen type from the arguments. onCreateView then inflates the layout, and initialise finds the
 * fields, wires their listeners, hides or disables controls for the mode and loads the row at
 * selectedIndex into them. Numeric fields bypass the soft keyboard: touching one records it in
 * focusedId and notifies the host, and setValue later writes text into that field. The field views
 * and both save methods are static, so other code can copy the edited text back into the row
 * without holding a fragment, and they act on the views assigned by the most recent initialise.
 */
package app.promotion.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMain;
import com.evdenor.xnappsales.ulph.R;

import app.model.OrderModels;
import app.ui.DashboardCallback;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import java.util.ArrayList;

/**
 * Mixes per-instance state (mode, units, focus, listener) with static state (screen type, selected
 * row, field views) that every instance shares, so a second instance that runs onCreate and
 * initialise changes what the static methods of the first one see.
 */
public class MerchandiseStockDetails2 extends Fragment implements View.OnClickListener {

    /**
     * 1 selects the stock-check lists and 2 the replenish lists; any other value loads and saves
     * nothing, though item mode still shows the OOS and unit buttons for it. Set from argument
     * param2 in onCreate and shared by all instances.
     */
    public static int screenType = 0;
    /**
     * A value of -1 means no row is selected. It is copied from
     * MerchandiseStockDetailsMain.stockCheckPosition only when the view is built, so later changes
     * there have no effect until then.
     */
    public static int selectedIndex = -1;
    /**
     * True shows brand rows (brandRows or stockCategories), false shows item rows (itemRows or
     * stockItems); read from argument param1 in onCreate.
     */
    public boolean isCategoryMode;
    /**
     * The field views are static and reassigned by each initialise, so the static getters and save
     * methods read whichever views were assigned last and need initialise to have run first.
     */
    public static EditText totalQty;
    /**
     * Shows the row's unit of measure; cycleUnit changes it and saveItemDetails stores its text
     * back into the stock-check item row.
     */
    public static TextView unitText;
    public static EditText pickQty;
    public static EditText facingMrp;
    public static EditText comp1Name;
    public static EditText comp1Mrp;
    public static EditText comp2Name;
    public static EditText comp2Mrp;
    public static EditText otherName;
    public static EditText otherMrp;

    /**
     * Out-of-stock and unit buttons, both handled in onClick; hidden in category mode and on
     * screen 2.
     */
    public ImageButton oosButton;
    public ImageButton unitButton;

    /**
     * Null until an item load fills it from UomHelper.getItemUoms plus the two entries addUnits
     * appends; each item load replaces the list, and cycleUnit does nothing while it is null.
     */
    public ArrayList<OrderModels.CatalogUom> units = null;
    /**
     * Position in units of the unit last chosen by cycleUnit; it starts at 0 even though the label
     * starts with the row's own unit text.
     */
    public int unitIndex = 0;

    public View rootView;
    /**
     * Id of the numeric field touched last; setValue writes into the view with this id. It stays 0
     * until a numeric field is touched.
     */
    public int focusedId;
    /**
     * Host activity, set in onAttach only when it implements DashboardCallback; the touch and
     * focus handlers call onSave and onBack on it.
     */
    public DashboardCallback listener;

    /**
     * Static helper the anonymous listeners use to reach the listener of the enclosing instance.
     */
    public static DashboardCallback getListener(MerchandiseStockDetails2 ui){
        return ui.listener;
    }
    /**
     * These getters return the shared static views, so they give the views of the most recently
     * initialised instance, or null before any initialise has run.
     */
    public static EditText getTotalQty(){
        return  totalQty;
    }
    public static EditText getPickQty(){
        return  pickQty;
    }
    public static EditText getFacingMrp(){
        return  facingMrp;
    }
    public static EditText getComp1Name(){
        return  comp1Name;
    }
    public static EditText getComp1Mrp(){
        return  comp1Mrp;
    }
    public static EditText getComp2Name(){
        return  comp2Name;
    }
    public static EditText getComp2Mrp(){
        return  comp2Mrp;
    }
    public static EditText getOtherName(){
        return  otherName;
    }
    public static EditText getOtherMrp(){
        return  otherMrp;
    }


    /**
     * Packs the mode under param1 and three ints under param2 to param4 into the fragment's
     * arguments, which Android keeps when it recreates the fragment; param2 becomes screenType in
     * onCreate. isCategoryMode must be non-null, since unboxing it for putBoolean would throw.
     */
    public static MerchandiseStockDetails2 newInstance(Boolean isCategoryMode, int param2, int param3, int param4) {
        MerchandiseStockDetails2 fragment = new MerchandiseStockDetails2();
        Bundle args = new Bundle();
        args.putBoolean("param1", isCategoryMode);
        args.putInt("param2", param2);
        args.putInt("param3", param3);
        args.putInt("param4", param4);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_merchandise_stockdetails, container, false);
        // initialise reads rootView, so it must come after the inflate; by this point onCreate has
        // already set isCategoryMode and screenType from the arguments.
        initialise();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isCategoryMode stays false and screenType keeps whatever value an
        // earlier instance left in the static field.
        if (getArguments() != null) {
            isCategoryMode = getArguments().getBoolean("param1");
            screenType = getArguments().getInt("param2");
            getArguments().getInt("param3");
            getArguments().getInt("param4");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initialise() {
        try {
            // Taken before the fields load, since both load methods index the lists with it.
            selectedIndex = MerchandiseStockDetailsMain.stockCheckPosition;

            totalQty = (EditText) rootView.findViewById(R.id.etTotalQty);
            // Touch handler for a numeric field: it resets the edtKeypadValue field to 0, records
            // this field in focusedId, calls the host's onSave and then focuses the field. It runs
            // for every touch event, down, move and up alike, since the action is not checked.
            totalQty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                    focusedId = getTotalQty().getId();
                    getListener(MerchandiseStockDetails2.this).onSave();
                    getTotalQty().requestFocus();
                    // Returning true consumes the touch, so the EditText's own touch handling,
                    // such as placing the cursor or opening the soft keyboard, does not run;
                    // setValue writes into the field recorded in focusedId instead.
                    return true;

                }
            });
            // Calls the host's onBack whenever focus changes, on gaining and on losing it alike,
            // since hasFocus is not checked; requestFocus in the touch handler can also trigger it
            // when focus moves.
            totalQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    getListener(MerchandiseStockDetails2.this).onBack();
                }
            });
            // Pick quantity follows the same touch and focus pattern as totalQty.
            pickQty = (EditText) rootView.findViewById(R.id.etPickQty);
            pickQty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                    focusedId = getPickQty().getId();
                    getListener(MerchandiseStockDetails2.this).onSave();
                    getPickQty().requestFocus();
                    return true;

                }
            });
            pickQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    getListener(MerchandiseStockDetails2.this).onBack();
                }
            });
            // facingMrp holds the total facing in category mode and the MRP in item mode;
            // showCategoryControls and showItemControls switch the label above it to match.
            facingMrp = (EditText) rootView.findViewById(R.id.etMRPFacing);
            facingMrp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                    focusedId = getFacingMrp().getId();
                    getListener(MerchandiseStockDetails2.this).onSave();
                    getFacingMrp().requestFocus();
                    return true;
                }
            });
            facingMrp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    getListener(MerchandiseStockDetails2.this).onBack();
                }
            });
            comp1Name = (EditText) rootView.findViewById(R.id.etCmp1Name);
            // Name fields keep the default touch handling; on any focus change, gained or lost,
            // the soft keyboard for their window is hidden.
            comp1Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // getActivity is looked up when focus changes, so the fragment must still be
                    // attached at that moment.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getComp1Name().getWindowToken(), 0);
                }
            });
            comp1Mrp = (EditText) rootView.findViewById(R.id.etCmp1MRPFacing);
            comp1Mrp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                    focusedId = getComp1Mrp().getId();
                    getListener(MerchandiseStockDetails2.this).onSave();
                    getComp1Mrp().requestFocus();
                    return true;
                }
            });
            comp1Mrp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    getListener(MerchandiseStockDetails2.this).onBack();
                }
            });
            comp2Name = (EditText) rootView.findViewById(R.id.etCmp2Name);
            comp2Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getComp2Name().getWindowToken(), 0);
                }
            });
            comp2Mrp = (EditText) rootView.findViewById(R.id.etCmp2MRPFacing);
            comp2Mrp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                    focusedId = getComp2Mrp().getId();
                    getListener(MerchandiseStockDetails2.this).onSave();
                    getComp2Mrp().requestFocus();
                    return true;
                }
            });
            comp2Mrp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    getListener(MerchandiseStockDetails2.this).onBack();
                }
            });
            otherName = (EditText) rootView.findViewById(R.id.etCmpOtherName);
            otherName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getOtherName().getWindowToken(), 0);
                }
            });
            otherMrp = (EditText) rootView.findViewById(R.id.etCmpOtherMRPFacing);
            otherMrp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) rootView.findViewById(R.id.edtKeypadValue)).setText("0");
                    focusedId = getOtherMrp().getId();
                    getListener(MerchandiseStockDetails2.this).onSave();
                    getOtherMrp().requestFocus();
                    return true;
                }
            });
            otherMrp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    getListener(MerchandiseStockDetails2.this).onBack();
                }
            });

            // Both buttons route to this fragment's onClick, which tells them apart by view id.
            oosButton = (ImageButton) rootView.findViewById(R.id.imageButtonOOS);
            oosButton.setOnClickListener(MerchandiseStockDetails2.this);
            unitButton = (ImageButton) rootView.findViewById(R.id.imageButtonUNIT);
            unitButton.setOnClickListener(MerchandiseStockDetails2.this);

            unitText = (TextView) rootView.findViewById(R.id.txtUnit);

            // This runs before the mode-specific setup. In item mode, showItemControls keeps the
            // OOS and unit buttons hidden on screen 2.
            if (screenType == 2){
                // showCategoryControls and showItemControls change visibility only, so the fields
                // disabled here stay disabled.
                setFieldsReadOnly();
            }

            // Each branch sets visibility before loading values, and the loaders read the
            // selectedIndex and screenType already set above and in onCreate.
            if (isCategoryMode){
                showCategoryControls();
                loadControlValuesByCategory();
            }
            else{
                showItemControls();
                loadControlValuesByItem();
            }

        }catch(Exception e){
            // One try covers the whole setup, so an exception at any step, such as a view not
            // found in the layout, is logged and every later step is skipped, leaving the
            // remaining fields unwired.
            FileLogger.logException("initialise", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement DashboardCallback for the touch and focus handlers to reach it;
        // otherwise listener keeps its earlier value.
        if (activity instanceof DashboardCallback)
            listener = (DashboardCallback) activity;
    }
    @Override
    public void onClick(View view){
        // Only the OOS and unit buttons are registered with this listener; any other id matches no
        // case and nothing happens.
        switch (view.getId()){
            case R.id.imageButtonOOS:
                applyOutOfStock();
                break;

            case R.id.imageButtonUNIT:
                cycleUnit();
                break;
        }
    }

    public final void showCategoryControls(){
        try{
            // In category mode the quantity field, its label and the unit controls are hidden;
            // INVISIBLE rather than GONE keeps their space in the layout.
            totalQty.setVisibility(View.INVISIBLE);
            pickQty.setVisibility(View.VISIBLE);
            facingMrp.setVisibility(View.VISIBLE);
            comp1Name.setVisibility(View.VISIBLE);
            comp1Mrp.setVisibility(View.VISIBLE);
            comp2Name.setVisibility(View.VISIBLE);
            comp2Mrp.setVisibility(View.VISIBLE);
            otherName.setVisibility(View.VISIBLE);
            otherMrp.setVisibility(View.VISIBLE);

            oosButton.setVisibility(View.INVISIBLE);
            unitButton.setVisibility(View.INVISIBLE);

            ((TextView)rootView.findViewById(R.id.txtFacingOrMRP)).setText("Facing");
            ((TextView)rootView.findViewById(R.id.txtQty)).setVisibility(View.INVISIBLE);
            unitText.setVisibility(View.INVISIBLE);

        }catch(Exception e){
            FileLogger.logException("visibleControlByCategory", e, this.getClass().getSimpleName());
        }

    }
    public final void showItemControls(){
        try{
            // Item mode shows every field, and shows the OOS and unit buttons unless screenType is
            // 2.
            totalQty.setVisibility(View.VISIBLE);
            pickQty.setVisibility(View.VISIBLE);
            facingMrp.setVisibility(View.VISIBLE);
            comp1Name.setVisibility(View.VISIBLE);
            comp1Mrp.setVisibility(View.VISIBLE);
            comp2Name.setVisibility(View.VISIBLE);
            comp2Mrp.setVisibility(View.VISIBLE);
            otherName.setVisibility(View.VISIBLE);
            otherMrp.setVisibility(View.VISIBLE);

            oosButton.setVisibility(screenType == 2 ? View.INVISIBLE : View.VISIBLE);
            unitButton.setVisibility(screenType == 2 ? View.INVISIBLE : View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);

            ((TextView)rootView.findViewById(R.id.txtFacingOrMRP)).setText("MRP");
            ((TextView)rootView.findViewById(R.id.txtQty)).setVisibility(View.VISIBLE);

        }catch(Exception e){
            FileLogger.logException("visibleControlByItem", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Disables the competitor and pick fields with the read-only background for screen 2, and
     * facingMrp too in item mode; totalQty stays editable, and in category mode so does facingMrp,
     * and these are the two fields that saveItemDetails and saveBrandDetails write back on screen
     * 2.
     */
    public final void setFieldsReadOnly(){
        pickQty.setEnabled(false);
        pickQty.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        comp1Name.setEnabled(false);
        comp1Name.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        comp1Mrp.setEnabled(false);
        comp1Mrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        comp2Name.setEnabled(false);
        comp2Name.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        comp2Mrp.setEnabled(false);
        comp2Mrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        otherName.setEnabled(false);
        otherName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        otherMrp.setEnabled(false);
        otherMrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

        if (!isCategoryMode){
            facingMrp.setEnabled(false);
            facingMrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        }

        // Hidden here as well, so the buttons stay hidden on screen 2 whichever mode follows.
        oosButton.setVisibility(View.INVISIBLE);
        unitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Category mode never fills totalQty, which stays hidden. Nothing loads when selectedIndex is
     * -1 or screenType is neither 1 nor 2, so the fields keep their layout text.
     */
    public final void  loadControlValuesByCategory(){
        try {
            if (selectedIndex != -1){
                if (screenType == 1){
                    facingMrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.brandRows.get(selectedIndex).getTotalFacingBefore()));
                    pickQty.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.brandRows.get(selectedIndex).getPickQty()));
                    comp1Name.setText(MerchandiseStockCheck.brandRows.get(selectedIndex).getCmp1Name());
                    comp1Mrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.brandRows.get(selectedIndex).getCmp1TotalFacing()));
                    comp2Name.setText(MerchandiseStockCheck.brandRows.get(selectedIndex).getCmp2Name());
                    comp2Mrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.brandRows.get(selectedIndex).getCmp2TotalFacing()));
                    otherName.setText(MerchandiseStockCheck.brandRows.get(selectedIndex).getCmpOther());
                    otherMrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.brandRows.get(selectedIndex).getCmpOtherTotalFacing()));
                }
                else if (screenType == 2){
                    // On screen 2, facingMrp shows the category's unit value, the only value
                    // saveBrandDetails writes back for this screen.
                    facingMrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockCategories.get(selectedIndex).getUnitValue()));
                    pickQty.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockCategories.get(selectedIndex).getPickQty()));
                    comp1Name.setText(MerchandiseReplenish.stockCategories.get(selectedIndex).getCmp1Name());
                    comp1Mrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockCategories.get(selectedIndex).getCmp1TotalFacing()));
                    comp2Name.setText(MerchandiseReplenish.stockCategories.get(selectedIndex).getCmp2Name());
                    comp2Mrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockCategories.get(selectedIndex).getCmp2TotalFacing()));
                    otherName.setText(MerchandiseReplenish.stockCategories.get(selectedIndex).getCmpOther());
                    otherMrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockCategories.get(selectedIndex).getCmpOtherTotalFacing()));
                }
            }

        }catch(Exception e){
            FileLogger.logException("getControlValuesByCategory", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads the item row at selectedIndex together with its unit list and unit label.
     */
    public final void  loadControlValuesByItem(){
        try {
            if (screenType == 1){
                // Replaces units with the item's units from UomHelper, then addUnits appends KGS
                // and LTS to that fresh list, so the list is rebuilt on each load rather than
                // growing.
                units = UomHelper.getItemUoms(getActivity(), MerchandiseStockCheck.itemRows.get(selectedIndex).getItemCode(), true);
                addUnits();
                // The label starts as the row's stored unit text, which need not match the entry
                // at unitIndex in units.
                unitText.setText(MerchandiseStockCheck.itemRows.get(selectedIndex).getUnitsOfMeasure());
                if (selectedIndex != -1){
                    totalQty.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.itemRows.get(selectedIndex).getTotalQtyBefore()));
                    facingMrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.itemRows.get(selectedIndex).getMRP()));
                    pickQty.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.itemRows.get(selectedIndex).getPickQty()));
                    comp1Name.setText(MerchandiseStockCheck.itemRows.get(selectedIndex).getCmp1Name());
                    comp1Mrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.itemRows.get(selectedIndex).getCmp1MRP()));
                    comp2Name.setText(MerchandiseStockCheck.itemRows.get(selectedIndex).getCmp2Name());
                    comp2Mrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.itemRows.get(selectedIndex).getCmp2MRP()));
                    otherName.setText(MerchandiseStockCheck.itemRows.get(selectedIndex).getCmpOtherName());
                    otherMrp.setText(AppUtils.formatDecimal(2, MerchandiseStockCheck.itemRows.get(selectedIndex).getCmpOtherMRP()));
                }
            }
            else if (screenType == 2){
                // Units for screen 2 are looked up through MerchandiseReplenish.itemList, as are
                // the values below.
                units = UomHelper.getItemUoms(getActivity(), MerchandiseReplenish.stockItems.get(selectedIndex).getItemCode(), true);
                addUnits();
                unitText.setText(MerchandiseReplenish.stockItems.get(selectedIndex).getUnitsOfMeasure());
                if (selectedIndex != -1){
                    // On screen 2, totalQty shows the item's stock value, the only value
                    // saveItemDetails writes back for this screen.
                    totalQty.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockItems.get(selectedIndex).getStockValue()));
                    facingMrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockItems.get(selectedIndex).getMRP()));
                    pickQty.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockItems.get(selectedIndex).getPickQty()));
                    comp1Name.setText(MerchandiseReplenish.stockItems.get(selectedIndex).getCmp1Name());
                    comp1Mrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockItems.get(selectedIndex).getCmp1MRP()));
                    comp2Name.setText(MerchandiseReplenish.stockItems.get(selectedIndex).getCmp2Name());
                    comp2Mrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockItems.get(selectedIndex).getCmp2MRP()));
                    otherName.setText(MerchandiseReplenish.stockItems.get(selectedIndex).getCmpOtherName());
                    otherMrp.setText(AppUtils.formatDecimal(2, MerchandiseReplenish.stockItems.get(selectedIndex).getCmpOtherMRP()));
                }
            }
        }catch(Exception e){
            FileLogger.logException("getControlValuesByItem", e, this.getClass().getSimpleName());
        }
    }
    /**
     * Copies the static view values back into the category row at selectedIndex. Stock check writes
     * every field, the location id and the modified flag. Replenish writes only the replenish
     * facing from facingMrp. Nothing is written when selectedIndex is -1.
     */
    public static void saveBrandDetails() {
        try {
            if (selectedIndex != -1) {
                if (screenType == 1) {
                    // merchLocationId is read from MerchandiseStockDetailsMain at save time, so
                    // the row takes the location current when saving, not the one current when it
                    // was loaded.
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setMerchLocationId(String.valueOf(MerchandiseStockDetailsMain.merchLocationId));
                    // Numeric text is parsed back with AppUtils.convertStringToDouble, the
                    // counterpart of the formatDecimal calls used when loading.
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setTotalFacingBefore(AppUtils.convertStringToDouble(facingMrp.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setPickQty(AppUtils.convertStringToDouble(pickQty.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setCmp1Name(comp1Name.getText().toString());
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setCmp1TotalFacing(AppUtils.convertStringToDouble(comp1Mrp.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setCmp2Name(comp2Name.getText().toString());
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setCmp2TotalFacing(AppUtils.convertStringToDouble(comp2Mrp.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setCmpOther(otherName.getText().toString());
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setCmpOtherTotalFacing(AppUtils.convertStringToDouble(otherMrp.getText().toString()));
                    // Sets the row's selected flag on every save that reaches this branch, whether
                    // or not any value changed.
                    MerchandiseStockCheck.brandRows.get(selectedIndex).setSelected(Boolean.TRUE);

                } else if (screenType == 2) {
                    MerchandiseReplenish.stockCategories.get(selectedIndex).setUnitValue(AppUtils.convertStringToDouble(facingMrp.getText().toString()));
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setValuesByCategory", e, "MerchandiseStockDetails");
        }
    }

    /**
     * Item counterpart of saveBrandDetails. Stock check writes every field, including the
     * displayed unit, and marks the row modified. Replenish writes only the replenish quantity
     * from totalQty.
     */
    public static void saveItemDetails() {
        try {
            if (selectedIndex != -1) {
                if (screenType == 1) {
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setMerchLocationId(String.valueOf(MerchandiseStockDetailsMain.merchLocationId));
                    // totalQtyBefore is written before the check below, so it is stored even when
                    // the text is empty.
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setTotalQtyBefore(AppUtils.convertStringToDouble(totalQty.getText().toString()));

                    // The check flag moves from "0" to "1" only when totalQty has text; for
                    // example, a flag of "0" with text "12" becomes "1", while empty text or any
                    // other flag value leaves it unchanged.
                    if (!totalQty.getText().toString().equals("")) {
                        if (MerchandiseStockCheck.itemRows.get(selectedIndex).getInvCheckFlag().equals("0"))
                            MerchandiseStockCheck.itemRows.get(selectedIndex).setInvCheckFlag("1");
                    }
                    // Stores the label text, which cycleUnit may have changed, so the unit shown
                    // is saved with the row.
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setUnitsOfMeasure(unitText.getText().toString());
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setMRP(AppUtils.convertStringToDouble(facingMrp.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setPickQty(AppUtils.convertStringToDouble(pickQty.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setCmp1Name(comp1Name.getText().toString());
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setCmp1MRP(AppUtils.convertStringToDouble(comp1Mrp.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setCmp2Name(comp2Name.getText().toString());
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setCmp2MRP(AppUtils.convertStringToDouble(comp2Mrp.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setCmpOtherName(otherName.getText().toString());
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setCmpOtherMRP(AppUtils.convertStringToDouble(otherMrp.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(selectedIndex).setSelected(Boolean.TRUE);
                } else if (screenType == 2) {
                    MerchandiseReplenish.stockItems.get(selectedIndex).setStockValue(AppUtils.convertStringToDouble(totalQty.getText().toString()));
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setValuesByItem", e, "MerchandiseStockDetails");
        }
    }

    /**
     * Writes mVal into the view whose id is in focusedId, the numeric field touched last; nothing
     * is written when rootView has no view with that id.
     */
    public void setValue(String mVal) {
        try {
            TextView t = (TextView) rootView.findViewById(focusedId);
            if (t != null)
                t.setText(mVal);
        }catch(Exception e){
            FileLogger.logException("setValue", e, this.getClass().getSimpleName());
        }
    }

    public void applyOutOfStock(){
        try{
            // Acts only on stock-check items; the OOS button is hidden in category mode and on
            // screen 2.
            if (selectedIndex != -1 && screenType == 1){
                MerchandiseStockCheck.itemRows.get(selectedIndex).setMerchLocationId(String.valueOf(MerchandiseStockDetailsMain.merchLocationId));
                // Stores the quantity shown before zeroing it, then the field shows 0; for
                // example, with text "7" the row's totalQtyBefore becomes 7, and a later
                // saveItemDetails copies the field's new text "0" into totalQtyBefore.
                MerchandiseStockCheck.itemRows.get(selectedIndex).setTotalQtyBefore(AppUtils.convertStringToDouble(getTotalQty().getText().toString()));
                getTotalQty().setText("0");
            }
        }catch (Exception e) {
            FileLogger.logException("btnOOS", e, "MerchandiseStockDetails");
        }
    }

    // Moves to the next unit of measure, wrapping around at the end of the list
    public void cycleUnit(){
        try{
            if (units != null){

                // Steps unitIndex forward and wraps to 0 at the end: with four units, presses give
                // 1, 2, 3, 0. The first press shows the unit at index 1, since unitIndex starts at
                // 0.
                if (units.size() > unitIndex){
                    unitIndex = (unitIndex+1);
                    if (units.size() == unitIndex){
                        unitIndex = 0;
                    }
                }

                unitText.setText(units.get(unitIndex).getUom());
                // The new unit is written straight into the stock-check item row, without waiting
                // for saveItemDetails.
                MerchandiseStockCheck.itemRows.get(selectedIndex).setUnitsOfMeasure(units.get(unitIndex).getUom());
            }
        }catch (Exception e) {
            FileLogger.logException("btnUnit", e, "MerchandiseStockDetails");
        }
    }

    // Appends the fixed KGS and LTS units to the unit list
    public final void addUnits() {
        try {
            // CatalogUom is an inner class of OrderModels, so each instance is created through an
            // OrderModels object.
            OrderModels models = new OrderModels();
            OrderModels.CatalogUom objUnit = models.new CatalogUom();

            // Both added units share id 1, factor 1, size 1 and type 1, and differ only in their
            // unit text.
            objUnit.setUomId("1");
            objUnit.setConversionFactor(1);
            objUnit.setUomSize(1);
            objUnit.setUomType("1");
            objUnit.setUom("KGS");

            // units must be non-null here; loadControlValuesByItem assigns it just before calling
            // this, and if it were null the add would throw and be logged with nothing appended.
            units.add(objUnit);

            objUnit = models.new CatalogUom();

            objUnit.setUomId("1");
            objUnit.setConversionFactor(1);
            objUnit.setUomSize(1);
            objUnit.setUomType("1");
            objUnit.setUom("LTS");

            units.add(objUnit);

        }catch (Exception e) {
            FileLogger.logException("adddNewUnits", e, "MerchandiseStockDetails");
        }
    }
}
