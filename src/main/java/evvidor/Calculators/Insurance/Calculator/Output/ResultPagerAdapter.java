/*
 * Supplies a ViewPager with pre-built result fragments and their tab titles, matched by index, and
 * records which page is currently shown so callers can reach that fragment through
 * getCurrentSection.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public final class ResultPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * titles and sections are paired by position; getCount uses sections alone, so titles needs at
     * least as many entries or getPageTitle fails with an index error.
     */
    private List<PliResultFragment> sections;
    private List<String> titles;
    private int currentPosition = 0;

    ResultPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<PliResultFragment> sections) {
        // 1: only the current fragment is resumed
        super(fragmentManager, 1);
        this.sections = sections;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this as the visible page changes, so currentPosition follows the page
        // the user sees.
        currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing fragment rather than creating one; FragmentPagerAdapter asks for it
        // only when no fragment is attached for that position.
        return sections.get(position);
    }

    /**
     * Returns index 0 until the first call to setPrimaryItem has recorded a position.
     */
    PliResultFragment getCurrentSection() {
        return sections.get(currentPosition);
    }
}
