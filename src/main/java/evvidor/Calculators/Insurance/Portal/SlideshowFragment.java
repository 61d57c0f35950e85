/*
 * Runs an auto-advancing image slideshow for the portal screen. onCreate takes the host as both
 * context and SlideListener, and onCreateView finds the pager. onResume then sets the adapter and
 * starts a handler runnable that moves one slide every five seconds, wraps to the first and tells
 * the listener which image is now shown. onPause cancels the runnable; dragging pauses it, and
 * lifting the finger restarts it after ten seconds.
 */
package evvidor.Calculators.Insurance.Portal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import evvidor.Custom.pagetransform.DepthPageTransformer;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;

public final class SlideshowFragment extends Fragment implements View.OnTouchListener {

    /**
     * Nine raw resource ids in display order; the adapter and the listener callback both index
     * into this list.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private List<Integer> slideIds = new ArrayList<Integer>() {
        {
            add(R.raw.pli_slide_001);
            add(R.raw.pli_slide_002);
            add(R.raw.pli_slide_003);
            add(R.raw.pli_slide_004);
            add(R.raw.pli_slide_005);
            add(R.raw.pli_slide_006);
            add(R.raw.pli_slide_007);
            add(R.raw.pli_slide_008);
            add(R.raw.pli_slide_009);
        }
    };

    /**
     * Each call makes a new Handler on the calling thread's looper and a new runnable, so callers
     * must cancel the old one first and post the new one themselves. Trace with nine slides: at
     * item 8 the pager goes to 0 and nextPage stays 0; at item 3 it goes to 4. The listener gets
     * slideIds.get(nextPage), the id of the slide now shown. While paused is true the runnable
     * does not re-post, which ends the chain until a restart.
     */
    private void startAutoSlide(final int slideCount) {
        handler = new Handler();
        slideRunnable = () -> {
            if (!paused) {
                int nextPage = 0;
                if (SlideshowFragment.this.viewPager.getCurrentItem() == slideCount - 1) {
                    SlideshowFragment.this.viewPager.setCurrentItem(0, true);
                } else {
                    nextPage = SlideshowFragment.this.viewPager.getCurrentItem() + 1;
                    SlideshowFragment.this.viewPager.setCurrentItem(SlideshowFragment.this.viewPager.getCurrentItem() + 1, true);
                }
                if (listener != null) {
                    listener.onSlideChanged(slideIds.get(nextPage));
                }
                handler.postDelayed(SlideshowFragment.this.slideRunnable, 5000L);
            }
        };
    }

    @Override
    public void onPause() {
        if (handler != null) {
            // Stop the automatic slide show.
            handler.removeCallbacks(slideRunnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // A fresh adapter is set on each resume. The pager exists because onCreateView has run by
        // now, and context was set in onCreate.
        viewPager.setAdapter(new SlideAdapter(context, slideIds));
        int slideCount = slideIds.size();
        startAutoSlide(slideCount);
        handler.postDelayed(slideRunnable, 5000L);
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pli_slide, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setOnTouchListener(this);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        return view;
    }

    private ViewPager viewPager;
    private Handler handler;
    private Runnable slideRunnable;
    private boolean paused = false;
    private Context context;

    // Lets the host activity update its views when the slide changes
    public interface SlideListener {
        void onSlideChanged(final Integer resId);
    }

    private SlideListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The host must implement SlideListener, or this cast throws ClassCastException.
        listener = (SlideListener) context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Stops parent views from taking over the gesture while the finger is on the pager.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Any drag pauses the show and cancels the pending step; the check keeps repeated
                // move events from doing this more than once.
                if (handler != null && !paused) {
                    paused = true;
                    handler.removeCallbacks(slideRunnable);
                }
                break;

            // Also runs after a tap with no drag. The old runnable is cancelled before a new one
            // is built, so only one chain runs, and the longer ten-second delay leaves the user on
            // the chosen slide.
            case MotionEvent.ACTION_UP:
                if (slideIds != null && slideIds.size() != 0) {
                    if (handler != null) {
                        handler.removeCallbacks(slideRunnable);
                    }
                    paused = false;
                    startAutoSlide(slideIds.size());
                    handler.postDelayed(slideRunnable, 10000L);
                }
                break;
        }
        // Returning false lets the ViewPager still handle the swipe itself.
        return false;
    }

}
