/*
 * Supplies two fixed pages to a ViewPager2: index 0 is the PLI input form and index 1 the RPLI
 * form.
 */
package evvidor.Calculators.Insurance.Calculator.Input;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class InputPagerAdapter extends FragmentStateAdapter {
    /**
     * Both fragments are created once, with the adapter, and getFragment returns these same
     * instances.
     */
    private Fragment[] fragments = {new PliInputFragment(), new RpliInputFragment()};

    InputPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Any position other than 0 yields the second fragment.
        if (position == 0) return fragments[0];

        else return fragments[1];
    }

    Fragment getFragment(int position) {
        return fragments[position];
    }
}
