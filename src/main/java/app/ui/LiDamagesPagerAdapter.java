/*
 * Gives a FragmentPagerAdapter a caller-supplied page count. Each position is matched against the
 * LiDamagesV1 tab constants and gets either a damages or a van spoil fragment, with the matching
 * title. A position matching neither constant falls back to the damages page and title.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.promotion.ui.DamagesFragment;
import app.promotion.ui.VanSpoilFragment;
import com.evdenor.xnapppresales.forms.inventory.LiDamagesV1;
import com.evdenor.xnappsales.ulph.R;

public class LiDamagesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Context context;

    /**
     * getCount returns this value unchanged; positions past the known tabs still get the damages
     * fallback.
     */
    public int pageCount = 0;

    public LiDamagesPagerAdapter(FragmentManager fm, Context context, int pageCount) {
        super(fm);
        this.context = context;
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == LiDamagesV1.damagesTab)
            return context.getResources().getString(R.string.TitleText_VanDamages);
        else if (position == LiDamagesV1.vanSpoilsTab)
            return context.getResources().getString(R.string.TitleText_VanSpoils);
        else
            return context.getResources().getString(R.string.TitleText_VanDamages);
    }

    /**
     * Creates a new fragment per call; FragmentPagerAdapter asks for one only when no fragment for
     * that position is attached yet.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == LiDamagesV1.damagesTab)
            return new DamagesFragment();
        else if (position == LiDamagesV1.vanSpoilsTab)
            return new VanSpoilFragment();
        else
            return new DamagesFragment();
    }
}
