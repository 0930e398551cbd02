/*
 * Shows the CmpPromotion text of the selected stock row in an edit field and writes it back on
 * request. loadPromoValue reads the row index from MerchandiseStockDetailsMain.stockCheckPosition
 * and the mode from MerchandiseStockDetailsMainV1.screenType. In mode 2 it reads from
 * MerchandiseReplenish.stockCategories and locks the field. In mode 1 it reads from
 * MerchandiseStockCheck.brandRows and leaves the field editable. The field and the index are
 * static, so savePromotions can be called without an instance, but only after onCreateView has
 * assigned them.
 */
package app.promotion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMainV1;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMain;
import com.evdenor.xnappsales.ulph.R;

import app.util.FileLogger;

public class MerchandiseCmpPromoFragment extends Fragment {

    View rootView;

    ////////////////
    // controls
    static EditText promoEditText;

    ////////////////////
    // useful variables
    static int selectedIndex = -1;

    public MerchandiseCmpPromoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_merchandise_stockdetails_cmp_promo, container, false);

        // load promo value
        loadPromoValue();

        return rootView;
    }

    public static void savePromotions() {
        try {
            // Always writes into MerchandiseStockCheck.brandRows, whichever list the value was
            // loaded from.
            if (selectedIndex != -1) {
                MerchandiseStockCheck.brandRows.get(selectedIndex).setCmpPromotion(promoEditText.getText().toString());
            }
        } catch (Exception ex) {
            FileLogger.logException("setValuesCmpPromo", ex, "MerchandiseStockDetails");
        }
    }

    private void loadPromoValue() {
        try {
            // get selected entry index
            selectedIndex = MerchandiseStockDetailsMain.stockCheckPosition;

            // bind control
            promoEditText = (EditText) rootView.findViewById(R.id.etCmpPromo);

            // get promo of selected entry: 2 = replenish, 1 = stock check
            int screenMode = MerchandiseStockDetailsMainV1.screenType;
            // For screen types other than 1 and 2, the field keeps the text from the layout.
            if (screenMode == 2) {
                promoEditText.setText(MerchandiseReplenish.stockCategories.get(selectedIndex).getCmpPromotion());

                // disable editing and change appearance
                lockPromoField();

            } else if (screenMode == 1) {
                promoEditText.setText(MerchandiseStockCheck.brandRows.get(selectedIndex).getCmpPromotion());
            }
        } catch (Exception ex) {
            FileLogger.logException("initialise", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Makes the field read-only and gives it the edit_readonly_bg background.
     */
    private void lockPromoField() {
        promoEditText.setEnabled(false);
        promoEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
    }
}
