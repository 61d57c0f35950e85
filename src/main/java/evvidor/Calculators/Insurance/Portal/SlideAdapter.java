/*
 * Builds the slideshow's ViewPager pages, one image per raw resource id in the list it is given.
 * Each page is inflated when the pager asks for it, added to the container and returned as its own
 * key. That is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package evvidor.Calculators.Insurance.Portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import info.evvidor.R;

import java.util.List;

public final class SlideAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> slideIds;

    /**
     * Keeps the caller's list rather than a copy, so getCount follows any change to it.
     */
    SlideAdapter(Context context, List<Integer> slideIds) {
        this.context = context;
        this.slideIds = slideIds;
    }

    @Override
    public int getCount() {
        return this.slideIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pli_slide, container, false);
        AppCompatImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(slideIds.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
