/*
 * Shows a list of post offices in a RecyclerView, one card per entry, with the pincode, a rounded
 * distance, and a title and caption chosen by office type and delivery status. Callers replace the
 * whole list through setItems, which copies the entries into the adapter's own list and redraws
 * every row. When a bound card is tapped, it reports its own PostOffice to the listener given at
 * construction.
 */
package evvidor.PincodeDictionary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import evvidor.Custom.CustomViewHolder;
import evvidor.PincodeDictionary.x.PostOffice;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class NearestPoAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    /**
     * The adapter's own list of displayed entries; it is never replaced, only cleared and refilled
     * by setItems.
     */
    private List<PostOffice> items = new ArrayList<>();
    private OnPoClickListener listener;

    public interface OnPoClickListener {
        void onPoSelected(PostOffice postOffice);
    }

    NearestPoAdapter(OnPoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewRecycled(@NonNull CustomViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Clears before adding, so each call fully replaces the rows. A null argument throws from
     * addAll after the old rows are already gone.
     */
    synchronized void setItems(List<PostOffice> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so every position reports the same type and
        // onCreateViewHolder ignores viewType.
        return 1;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearest_po, parent, false);
        return new NearestPoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class NearestPoViewHolder extends CustomViewHolder {
        MaterialCardView cardView;
        MaterialTextView titleView;
        MaterialTextView captionView;
        MaterialTextView distanceView;
        MaterialButton pincodeButton;

        NearestPoViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.rootView);
            titleView = itemView.findViewById(R.id.title);
            captionView = itemView.findViewById(R.id.caption);
            distanceView = itemView.findViewById(R.id.distance);
            pincodeButton = itemView.findViewById(R.id.pincode);
        }

        /**
         * Values under 1000 print whole meters, e.g. 850 gives "~ 850 meters". Exact thousands
         * print as an integer, e.g. 2000 gives "~ 2 Km". Anything else uses float division and two
         * decimals, e.g. 1500 gives "~ 1.50 Km", with the decimal separator taken from the device
         * locale.
         */
        private String formatDistance(long value) {
            if(value< 1000) {
                return "~ "+ value+" meters";
            } else {
                return "~ "+
                        ((value % 1000 == 0) ?
                        (value/1000): String.format(Locale.getDefault(), "%.2f", value/1000f))
                        +" Km";
            }
        }

        @Override
        protected void onBind() {
            titleView.setText("");
            captionView.setText("");
            distanceView.setText("");
            pincodeButton.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            PostOffice postOffice = items.get(position);
            pincodeButton.setText(postOffice.pincode);
            distanceView.setText(formatDistance(postOffice.distance));
            // Only the types "PO", "BO" and "HO" set title and caption; any other type leaves both
            // with whatever text the views already hold. type must be non-null, and for the three
            // handled types deliveryStatus must be non-null too, or the switch or the equals call
            // throws.
            switch (postOffice.type) {
                case "PO": {
                    titleView.setText(postOffice.title);
                    captionView.setText(postOffice.deliveryStatus.equals("D")?
                            "Delivery Post Office":"Non-Delivery Post Office");
                    break;
                }
                case "BO": {
                    titleView.setText(postOffice.title);
                    captionView.setText(postOffice.deliveryStatus.equals("D")?
                            "Delivery Branch Office":"Non-Delivery Branch Office");
                    break;
                }
                case "HO": {
                    titleView.setText(postOffice.title);
                    captionView.setText(postOffice.deliveryStatus.equals("D")?
                            "Delivery Head Office":"Non-Delivery Head Office");
                    break;
                }
            }

            // The lambda captures this binding's entry, so a tap reports the office currently
            // shown in the card; a null listener makes taps do nothing.
            cardView.setOnClickListener(v->{
                if(listener!=null) {
                    listener.onPoSelected(postOffice);
                }
            });
        }
    }
}
