package evvidor.Custom;

import android.view.View;

/**
 * Custom Button click listener
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * The id given here is reported, not the clicked view's id, so one callback can tell buttons
     * apart.
     */
    private int viewId;
    private int payload;
    private ClickCallback listener;

    /**
     * Constructor
     *
     * @param id       - Button ID
     * @param listener - Click callback
     * @param payload  - Some data
     */
    public ItemClickListener(final int id, final ClickCallback listener, final int payload) {
        viewId = id;
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, clicks are ignored.
        if (listener != null) {
            listener.onItemClick(viewId, v, payload);
        }
    }

    /**
     * ButtonClickCallback Interface
     */
    public interface ClickCallback {
        /**
         * Button click callback interface
         *
         * @param id      - Button ID
         * @param v       - Button View
         * @param payload - Some data
         */
        void onItemClick(int id, View v, int payload);
    }
}
