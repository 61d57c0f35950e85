package evvidor.Custom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base ViewHolder class
 */
public abstract class CustomViewHolder extends RecyclerView.ViewHolder {

    /**
     * Constructor
     * @param v - Item view
     */
    public CustomViewHolder(final View v) {
        super(v);
    }

    /**
     * ViewHolder bind handler
     */
    protected abstract void onBind();

    /**
     * Bind ViewHolder to data
     * @param position - Current item position
     */
    public void bind(final int position) {
        // The position is not passed on; subclasses bind from their own state in onBind.
        onBind();
    }
}
